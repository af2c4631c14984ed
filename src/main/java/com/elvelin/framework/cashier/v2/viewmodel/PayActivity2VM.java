/*
 * Drives payment of one order. It loads the shop's pay channels, merges them with an optional
 * combined-payment entry into payWays, and tracks which way is checked. On submit it either hands
 * a single way back to the UI as a result or sends a combined payment request. The amount LiveData
 * feeds onAmountChanged, which clears selections or triggers a channel load. channelPayWays and
 * combinePayWay are the two sources of payWays, and each rebuild puts the combined entry last.
 * addCombinePayWay and pay both send orderNo, so setOrderNo should come first.
 */
package com.elvelin.framework.cashier.v2.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.cashier.v2.req.CombinePayReq;
import com.elvelin.framework.cashier.v2.response.PayChannelResponse;
import com.elvelin.framework.cashier.v2.response.PayResponse;
import com.elvelin.framework.cashier.v2.response.entity.PayChannelEntity;
import com.elvelin.framework.cashier.v2.response.entity.PayEntity;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import h.a.a.cashier.pay.PayRepository;
import app.shared.data.GlobalData;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.util.NumberFormatter;
import app.util.PrefsManager;
import app.util.StringUtils;
import app.util.UserEntityStore;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayActivity2VM extends ResultViewModel {

    /**
     * Entered amount text; every non-null value set here runs onAmountChanged through the observer
     * registered in the constructor.
     */
    @NonNull
    public MutableLiveData<String> amount = new MutableLiveData<>();
    /**
     * Single channels from loadPayChannels; the channel with code "B1" is never placed here.
     */
    public MutableLiveData<List<PayWay>> channelPayWays = new MutableLiveData<>();
    /**
     * Combined entry built by addCombinePayWay; it stays null until that request succeeds.
     */
    public MutableLiveData<CombinePayWay> combinePayWay = new MutableLiveData<>();
    /**
     * The merged list the UI reads. setPayWays also writes it directly, so selection changes
     * republish the same list and objects without touching either source.
     */
    public MediatorLiveData<List<PayWay>> payWays = new MediatorLiveData<>();
    /**
     * True while a combined pay request is in flight; submit returns early while it is true.
     */
    public MutableLiveData<Boolean> submitting = new MutableLiveData<>();

    public String orderNo;
    /**
     * Supplies the current shop, whose organ and shopkeeperid are sent with both channel requests.
     */
    public GlobalData globalData;

    public PayActivity2VM(@NonNull Application application) {
        super(application);

        UserEntityStore.loadUserEntity();
        globalData = ((MaisidiApplication) application).getGlobalData();

        // observeForever needs no lifecycle owner, so this observer runs for the whole life of the
        // view model; null amounts are ignored.
        amount.observeForever(new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (s != null) {
                    onAmountChanged(s);
                }
            }
        });

        // Rebuilds the list when the channels change: it copies the channels, then appends the
        // current combined entry. For example, channels [A, C] plus combined entry B1 give [A, C,
        // B1].
        payWays.addSource(channelPayWays, new Observer<List<PayWay>>() {
            @Override
            public void onChanged(@Nullable List<PayWay> payWays) {
                List<PayWay> list = new ArrayList<>();
                if (payWays != null) {
                    list.addAll(payWays);
                }
                CombinePayWay combinePayWay = PayActivity2VM.this.combinePayWay.getValue();
                if (combinePayWay != null) {
                    list.add(combinePayWay);
                }
                PayActivity2VM.this.payWays.setValue(list);
            }
        });

        // Same rebuild, driven by the combined entry; a null entry simply drops it from the list.
        payWays.addSource(combinePayWay, new Observer<CombinePayWay>() {
            @Override
            public void onChanged(@Nullable CombinePayWay combinePayWay) {
                List<PayWay> list = new ArrayList<>();
                List<PayWay> channelPayWays = PayActivity2VM.this.channelPayWays.getValue();
                if (channelPayWays != null) {
                    list.addAll(channelPayWays);
                }
                if (combinePayWay != null) {
                    list.add(combinePayWay);
                }
                payWays.setValue(list);
            }
        });

    }

    public void setPayWays(List<PayWay> payWays) {
        this.payWays.setValue(payWays);
    }

    /**
     * Sub ways toggle like checkboxes and leave their siblings alone. Every other way acts like a
     * radio button: picking an unchecked way checks it and unchecks the rest, while picking one
     * that is already checked changes nothing.
     */
    public void selectPayWay(PayWay payWay) {
        List<PayWay> value = payWays.getValue();
        if (value == null || payWay == null) {
            return;
        }
        if (payWay instanceof CombinePayWay.SubPayWay) {
            payWay.checked = !payWay.checked;
            // Sub ways are not top-level entries, so the loop looks for the first CombinePayWay to
            // update focus and then stops.
            for (PayWay payWay2 : value) {
                if (payWay2 instanceof CombinePayWay) {
                    for (CombinePayWay.SubPayWay subPayWay : ((CombinePayWay) payWay2).subPayWays) {
                        // Checking sub X gives needFocus to X only; unchecking X clears needFocus
                        // on every sub.
                        subPayWay.needFocus = subPayWay.id.equals(payWay.id) && payWay.checked;
                    }
                    break;
                }
            }
            setPayWays(value);
        } else {
            if (!payWay.checked) {
                for (PayWay payWay2 : value) {
                    // Matching is by id, so entries that share an id are checked together.
                    payWay2.checked = payWay2.id.equals(payWay.id);
                }
                setPayWays(value);
            }
        }
    }

    /**
     * Returns silently on an empty amount, a missing list or a submit still in flight. After that,
     * the first checked way in list order is the one used.
     */
    public void submit() {
        if (StringUtils.isEmpty(amount.getValue())) {
            return;
        }

        List<PayWay> value = payWays.getValue();
        if (value == null) {
            return;
        }

        Boolean submitting = this.submitting.getValue();
        if (submitting != null && submitting) {
            return;
        }

        PayWay selectedPayWay = null;
        for (PayWay payWay : value) {
            if (payWay.checked) {
                selectedPayWay = payWay;
                break;
            }
        }
        if (selectedPayWay == null) {
            postResult(UiState.createWithString("\u8bf7\u9009\u62e9\u652f\u4ed8\u65b9\u5f0f"));
            return;
        }

        // A combined way is validated and paid here. A single way goes back as a UiState with code
        // 3, carrying the way for the UI to handle.
        if (selectedPayWay instanceof CombinePayWay) {
            CombinePayWay combinePayWay = (CombinePayWay) selectedPayWay;
            if (combinePayWay.subPayWays == null) {
                postResult(UiState.createWithString("\u6ca1\u6709\u53ef\u7528\u7684\u7ec4\u5408\u652f\u4ed8\u65b9\u5f0f"));
                return;
            }

            // Sums the amounts of the checked subs; for example, subs checked with "30" and "20.5"
            // total 50.5. A total of zero or less, which includes the case where no sub is
            // checked, stops the submit with a message.
            CombinePayWay.CombinePayInfo combinePayInfo = combinePayWay.getCombinePayInfo();
            BigDecimal zero = BigDecimal.ZERO;
            BigDecimal realPayment = combinePayInfo.amount;
            if (zero.compareTo(realPayment) >= 0) {
                postResult(UiState.createWithString("\u6ca1\u6709\u7ec4\u5408\u652f\u4ed8\u65b9\u5f0f\u5e76\u586b\u5199\u5927\u4e8e0\u7684\u652f\u4ed8\u91d1\u989d"));
                return;
            }

            pay(combinePayInfo);
        } else {
            postResult(new UiState(3, selectedPayWay));
        }
    }

    /**
     * Returns the mutable amount, so callers can write to it directly, and each write runs
     * onAmountChanged.
     */
    @NonNull
    public MutableLiveData<String> getAmount2() {
        return amount;
    }

    public MutableLiveData<Boolean> getSubmitting() {
        return submitting;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Requests the offline channels for the current shop and order, turns each returned channel
     * into a SubPayWay, and publishes a new CombinePayWay with the given code and name. A null
     * response posts requesterror, and an unsuccessful one posts the server Message.
     */
    public final void addCombinePayWay(String code, String name) {
        ShopsEntity shopsEntity = globalData.getShop().getValue();
        PayRepository.getOfflinePayChannels(shopsEntity.organ, shopsEntity.shopkeeperid, orderNo).observeForever(new Observer<PayChannelResponse>() {
            @Override
            public void onChanged(@Nullable PayChannelResponse response) {
                if (response == null) {
                    postResult(UiState.createWithInt(R.string.requesterror));
                } else if (response.isSuccess()) {
                    List<CombinePayWay.SubPayWay> subPayWays = null;
                    // When Data is null the entry is still published, with null subs; submit later
                    // rejects that case.
                    if (response.Data != null) {
                        subPayWays = new ArrayList<>();
                        for (PayChannelEntity payChannelEntity : response.Data) {
                            subPayWays.add(new CombinePayWay.SubPayWay(payChannelEntity));
                        }
                    }
                    combinePayWay.setValue(new CombinePayWay(code, name, subPayWays));
                } else {
                    postResult(UiState.createWithString(response.Message));
                }
            }
        });
    }

    /**
     * Fetches the shop's channels and turns each one into a PayWay, except the channel with code
     * "B1", which starts addCombinePayWay instead. That request completes on its own, separately
     * from this list.
     */
    public final void loadPayChannels() {
        ShopsEntity shopsEntity = globalData.getShop().getValue();
        PayRepository.getPayChannels(shopsEntity.organ, shopsEntity.shopkeeperid).observeForever(new Observer<PayChannelResponse>() {
            @Override
            public void onChanged(@Nullable PayChannelResponse response) {
                if (response == null) {
                    postResult(UiState.createWithInt(R.string.requesterror));
                } else if (response.isSuccess()) {
                    List<PayWay> payWays = null;
                    if (response.Data != null) {
                        payWays = new ArrayList<>();
                        for (PayChannelEntity payChannelEntity : response.Data) {
                            // 组合支付渠道单独加载其子渠道
                            if ("B1".equals(payChannelEntity.code)) {
                                addCombinePayWay(payChannelEntity.code, payChannelEntity.name);
                            } else {
                                payWays.add(new PayWay(payChannelEntity));
                            }
                        }
                    }
                    // With null Data this sets null, and payWays then holds only the combined
                    // entry, if there is one.
                    channelPayWays.setValue(payWays);
                } else {
                    postResult(UiState.createWithString(response.Message));
                }
            }
        });
    }

    /**
     * Any new amount unchecks every top-level way and clears the amount and check of every sub,
     * then republishes, so the user must select again. When no list exists yet, it loads the
     * channels instead.
     */
    public void onAmountChanged(@NonNull String amount) {
        List<PayWay> value = payWays.getValue();
        if (value != null) {
            for (PayWay payWay : value) {
                payWay.checked = false;
                if (payWay instanceof CombinePayWay) {
                    List<CombinePayWay.SubPayWay> subPayWays = ((CombinePayWay) payWay).subPayWays;
                    if (subPayWays != null) {
                        for (CombinePayWay.SubPayWay subPayWay : subPayWays) {
                            subPayWay.amount = null;
                            subPayWay.checked = false;
                        }
                    }
                }
            }
            setPayWays(value);
        } else {
            // 重新加载
            reloadPayChannels();
        }
    }

    /**
     * Same request as loadPayChannels; onAmountChanged calls it when payWays has no value.
     */
    public final void reloadPayChannels() {
        loadPayChannels();
    }

    /**
     * Marks submitting before the request and clears it on any response, so submit unlocks again.
     * It sends orderNo, the combined info and the stored "ip" preference, which is empty when that
     * preference is missing.
     */
    public final void pay(final CombinePayWay.CombinePayInfo combinePayInfo) {
        setSubmitting(true);
        PayRepository.payCombined(new CombinePayReq(orderNo, combinePayInfo, PrefsManager.getInstance().getPrefs().getString("ip", ""))).observeForever(new Observer<PayResponse>() {
            @Override
            public void onChanged(@Nullable PayResponse response) {
                setSubmitting(false);
                if (response == null) {
                    postResult(UiState.createWithInt(R.string.requesterror));
                } else if (response.isSuccess()) {
                    PayEntity payEntity = response.Data;
                    if (payEntity == null) {
                        postResult(UiState.createWithString("\u652f\u4ed8\u7ed3\u679c\u6570\u636e\u5f02\u5e38"));
                    } else if (payEntity.isSuccess()) {
                        postResult(new UiState(4, combinePayInfo.amount));
                    } else {
                        postResult(UiState.createWithString(response.Data.message_desc));
                    }
                } else {
                    postResult(UiState.createWithString(response.Message));
                }
            }
        });
    }

    public void setSubmitting(Boolean b) {
        submitting.setValue(b);
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public MutableLiveData<List<PayWay>> getPayWays() {
        return payWays;
    }

    /**
     * LiveData.setValue notifies observers even for an unchanged value, so setting the same amount
     * again still clears all selections.
     */
    public void setAmount(@NonNull String s) {
        amount.setValue(s);
    }

    /**
     * One selectable way, identified by the channel code in id. The base getAmount and getInfo
     * return null, and the subclasses override them.
     */
    public static class PayWay implements Serializable {
        public String id;
        public String name;
        public boolean checked;

        public PayWay(String id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * checked starts false whatever the channel's own checked field holds.
         */
        public PayWay(PayChannelEntity payChannelEntity) {
            this.id = payChannelEntity.code;
            this.name = payChannelEntity.name;
        }

        public BigDecimal getAmount() {
            return null;
        }

        public String getInfo() {
            return null;
        }
    }

    /**
     * Splits one payment across several sub channels; its amount is the sum of the checked subs.
     */
    public static class CombinePayWay extends PayWay {
        public List<SubPayWay> subPayWays;

        public CombinePayWay(String id, String name, List<SubPayWay> subPayWays) {
            super(id, name);
            this.subPayWays = subPayWays;
        }

        @Override
        public BigDecimal getAmount() {
            return getCombinePayInfo().amount;
        }

        /**
         * Builds a fresh snapshot on each call. With null subPayWays the list is null and the
         * total is zero.
         */
        public CombinePayInfo getCombinePayInfo() {
            BigDecimal realPayment = BigDecimal.ZERO;
            List<SubPayWay> selectedSubPayWays = null;
            if (subPayWays != null) {
                selectedSubPayWays = new ArrayList<>();
                for (SubPayWay subPayWay : subPayWays) {
                    if (subPayWay.checked) {
                        selectedSubPayWays.add(subPayWay);
                        realPayment = realPayment.add(NumberFormatter.parseDecimal(subPayWay.amount));
                    }
                }
            }
            return new CombinePayInfo(selectedSubPayWays, realPayment);
        }

        @Override
        public String getInfo() {
            // Joins the names of the checked subs with "+", so subs named Cash and Card give
            // "Cash+Card". It returns null when the subs are null or empty, and an empty builder's
            // text when none is checked.
            StringBuilder payWaySb = null;
            if (subPayWays != null && subPayWays.size() > 0) {
                payWaySb = new StringBuilder();
                for (SubPayWay subPayWay : subPayWays) {
                    if (subPayWay.checked) {
                        String payWayName = subPayWay.name;
                        payWaySb.append(payWayName).append("+");
                    }
                }

                // 去掉末尾的 "+"
                if (payWaySb.length() > 0) {
                    payWaySb.deleteCharAt(payWaySb.length() - 1);
                }
            }

            return payWaySb != null ? payWaySb.toString() : null;
        }

        /**
         * amount holds the text entered for this channel, and needFocus is set by selectPayWay.
         */
        public static class SubPayWay extends PayWay {
            public String amount;
            public boolean needFocus;

            public SubPayWay(PayChannelEntity payChannelEntity) {
                super(payChannelEntity);
            }

            @Override
            public BigDecimal getAmount() {
                return NumberFormatter.parseDecimal(amount);
            }
        }

        /**
         * The checked subs and their total; pay sends this in a CombinePayReq and reports the
         * total on success.
         */
        public static class CombinePayInfo implements Serializable {
            public List<SubPayWay> selectedSubPayWays;
            public BigDecimal amount;

            public CombinePayInfo(List<SubPayWay> selectedSubPayWays, BigDecimal realPayment) {
                this.selectedSubPayWays = selectedSubPayWays;
                this.amount = realPayment;
            }
        }
    }
}
