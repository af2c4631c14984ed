/*
 * Drives the payment screen for one order through a chain of LiveData. Setting Params triggers
 * fetchOrderInfo, and a successful response fills orderInfoData. buildPaymentInfo turns that
 * response into PayWay and StagePayWay objects, buildViewData splits them into paid and listed
 * ways, and selectedPayWay is re-derived from the first checked way. Combined payments, status
 * queries and results arriving through PayResultCache all end in another fetchOrderInfo, so the
 * whole chain rebuilds from fresh server data. Outcomes reach the screen through postResult, and
 * the loading flag blocks a new payment, submit or status query while a request is running.
 */
package com.elvelin.framework.cashier.v2.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.cashier.v2.req.CombinePayReq;
import com.elvelin.framework.cashier.v2.response.OrderPaymentInfoResponse;
import com.elvelin.framework.cashier.v2.response.PayResponse;
import com.elvelin.framework.cashier.v2.response.entity.PayEntity;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.repository.bean.response.OrderPaymentSituationRes;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import cashier.cache.PayResultCache;
import h.a.a.cashier.pay.PayRepository;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.util.ImageUtils;
import app.util.NumberFormatter;
import app.util.StringUtils;
import app.util.UserEntityStore;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayActivity3VM extends ResultViewModel {

    /**
     * Raw order payment data from the last successful fetch; every derived value below is rebuilt
     * from it.
     */
    public MediatorLiveData<OrderPaymentInfoResponse.Data> orderInfoData;
    /**
     * Parsed pay ways. checkPayWay mutates these objects in place and re-posts the same instance.
     */
    public MediatorLiveData<OrderPaymentInfo> paymentInfo;
    public MediatorLiveData<ViewData> viewData;
    public MutableLiveData<Params> paramsLiveData;
    public MutableLiveData<Boolean> loading;

    /**
     * The first checked way in viewData.payWays, or null. It is recomputed on every viewData
     * change.
     */
    public MediatorLiveData<PayWay> selectedPayWay;

    public static class Params implements Serializable {
        public String orderId;

        public Params(String orderId) {
            this.orderId = orderId;
        }
    }


    public static class OrderPaymentInfo implements Serializable {
        public String orderTotalAmount;
        public String orderToPayAmount;
        public List<PayWay> payWays;

        public OrderPaymentInfo(String orderTotalAmount, String orderToPayAmount, List<PayWay> payWays) {
            this.orderTotalAmount = orderTotalAmount;
            this.orderToPayAmount = orderToPayAmount;
            this.payWays = payWays;
        }
    }

    public static class ViewData implements Serializable {
        public String orderTotalAmount;
        public String orderToPayAmount;
        public List<PayWay> payedWays;
        public List<PayWay> payWays;

        public ViewData(String orderTotalAmount, String orderToPayAmount, List<PayWay> payedWays, List<PayWay> payWays) {
            this.orderTotalAmount = orderTotalAmount;
            this.orderToPayAmount = orderToPayAmount;
            this.payedWays = payedWays;
            this.payWays = payWays;
        }
    }

    /**
     * One payment method as the screen uses it. Amounts stay as strings and are parsed with
     * NumberFormatter only where they are compared.
     */
    public static class PayWay implements Serializable {
        public final static int PAY_STATE_NORMAL = 0;
        public final static int PAY_STATE_PAYING = 1;
        public final static int PAY_STATE_PAY_SUCCESS = 2;
        public final static int PAY_STATE_PAY_FAIL = 3;
        public String id;
        public String name;
        public boolean checked;
        public boolean enable;
        public boolean combine;
        public int payState;
        public String payAmount;

        public BigDecimal getPayAmount() {
            return null;
        }

        public PayWay(String id, String name) {
            this.id = id;
            this.name = name;
            enable = true;
        }

        /**
         * payState is chosen in order: paying gives PAYING with payedamount. Otherwise a
         * totalamount above zero gives PAY_SUCCESS with that amount. Otherwise the state stays
         * NORMAL and payAmount stays null, as with a totalamount of "0.00".
         */
        public PayWay(OrderPaymentInfoResponse.PayWay payWay) {
            id = payWay.code;
            name = payWay.name;
            enable = payWay.isEnable();

            if (payWay.isPaying()) {
                payState = PAY_STATE_PAYING;
                payAmount = payWay.payedamount;
            } else if (NumberFormatter.parseDecimal(payWay.totalamount).compareTo(BigDecimal.ZERO) > 0) {
                payState = PAY_STATE_PAY_SUCCESS;
                payAmount = payWay.totalamount;
            }

            combine = payWay.combine();
        }

        public void setPayData(int payState, String payAmount) {
            this.payState = payState;
            this.payAmount = payAmount;
        }

        public boolean payable() {
            return true;
        }

        /**
         * True for PAYING, PAY_SUCCESS and PAY_FAIL alike, so any non-zero state counts as paid.
         */
        public boolean payed() {
            return payState != PAY_STATE_NORMAL;
        }

        public boolean checkable() {
            return enable
                    && payable();
        }
    }

    /**
     * A pay way with a credit state and an available amount. buildViewData may force it
     * uncheckable while another stage way is in use.
     */
    public static class StagePayWay extends PayWay {
        public final static int STAGE_STATE_UNKNOWN = 0;
        public final static int STAGE_STATE_NORMAL = 1;
        public final static int STAGE_STATE_UNAPPLY = 2;
        public final static int STAGE_STATE_APPLYING = 3;
        public final static int STAGE_STATE_APPLY_FAIL = 4;
        public final static int STAGE_STATE_OTHER = 5;

        public int stageState;
        public String availableAmount;
        public boolean asNeedBindVipCard;

        public void setsStateAndAvailableAmount(int stageState, String availableAmount) {
            this.stageState = stageState;
            this.availableAmount = availableAmount;
        }

        /**
         * When payWay.available() is false, only creditstatus "2", "3" and "4" set a state. Any
         * other value leaves stageState at STAGE_STATE_UNKNOWN. asNeedBindVipCard is set
         * separately and is true only for "-1".
         */
        public StagePayWay(OrderPaymentInfoResponse.PayWay payWay) {
            super(payWay);
            availableAmount = payWay.quota;
            if (payWay.available()) {
                stageState = STAGE_STATE_NORMAL;
            } else {
                if ("2".equals(payWay.creditstatus)) {
                    stageState = STAGE_STATE_APPLYING;
                } else if ("3".equals(payWay.creditstatus)) {
                    stageState = STAGE_STATE_APPLY_FAIL;
                } else if ("4".equals(payWay.creditstatus)) {
                    stageState = STAGE_STATE_UNAPPLY;
                }
            }

            asNeedBindVipCard = "-1".equals(payWay.creditstatus);
        }

        public StagePayWay(String id, String name) {
            super(id, name);
        }

        @Override
        public boolean payable() {
            return super.payable();
        }

        @Override
        public boolean checkable() {
            // forceUnCheckable is written only by buildViewData, so before that pass this matches
            // PayWay.checkable().
            return super.checkable() && !forceUnCheckable;
        }

        public boolean forceUnCheckable;
        public String forceUnCheckableMsg;

        /**
         * True when amount is at most availableAmount. With 100 available, 100 passes and 100.01
         * fails.
         */
        public boolean isAvailableAmountEnough(BigDecimal amount) {
            return amount.compareTo(NumberFormatter.parseDecimal(availableAmount)) <= 0;
        }

        public boolean isAvailableAmountEnough(String amount) {
            return isAvailableAmountEnough(NumberFormatter.parseDecimal(amount));
        }
    }

    /**
     * The sources are chained in the order params, orderInfoData, paymentInfo, viewData,
     * selectedPayWay. Each mediator only runs its observer while something observes it or a
     * downstream mediator.
     */
    public PayActivity3VM(@NonNull Application application) {
        super(application);
        UserEntityStore.loadUserEntity();

        paramsLiveData = new MutableLiveData<>();
        orderInfoData = new MediatorLiveData<>();
        paymentInfo = new MediatorLiveData<>();
        viewData = new MediatorLiveData<>();
        selectedPayWay = new MediatorLiveData<>();
        loading = new MutableLiveData<>();

        // A null Params is ignored, so clearing the params does not clear the displayed data.
        orderInfoData.addSource(paramsLiveData, new Observer<Params>() {
            @Override
            public void onChanged(@Nullable Params params) {
                if (params != null) {
                    fetchOrderInfo(params, null);
                }
            }
        });

        paymentInfo.addSource(orderInfoData, new Observer<OrderPaymentInfoResponse.Data>() {
            @Override
            public void onChanged(@Nullable OrderPaymentInfoResponse.Data data) {
                buildPaymentInfo(data);
            }
        });


        // Results dispatched to PayResultCache for this ViewModel trigger a refetch that reports
        // the result. onCleared removes this registration.
        getResult().addSource(PayResultCache.payResults.liveDataFor(this), new Observer<Pair<Pay3AmountVM.Params, PayResultVM.PayResultData>>() {
            @Override
            public void onChanged(@Nullable Pair<Pay3AmountVM.Params, PayResultVM.PayResultData> payResultDataPair) {
                onPayResult(payResultDataPair);
            }
        });

        viewData.addSource(paymentInfo, new Observer<OrderPaymentInfo>() {
            @Override
            public void onChanged(@Nullable OrderPaymentInfo orderPaymentInfo) {
                buildViewData(orderPaymentInfo);
            }
        });

        selectedPayWay.addSource(viewData, new Observer<ViewData>() {
            @Override
            public void onChanged(@Nullable ViewData viewData) {
                selectedPayWay.setValue(findCheckedPayWay(viewData));
            }
        });

    }

    /**
     * Codes "15" and "41" become StagePayWay, and "B1" is dropped. A null payment list yields a
     * null payWays, which every reader below treats as having no ways. A null data clears
     * paymentInfo and, through the chain, viewData and the selection.
     */
    public void buildPaymentInfo(@Nullable OrderPaymentInfoResponse.Data data) {
        if (data == null) {
            paymentInfo.setValue(null);
            return;
        }

        List<PayWay> payWaysInfo = null;

        if (data.payment != null) {
            payWaysInfo = new ArrayList<>();

            for (OrderPaymentInfoResponse.PayWay payWay : data.payment) {
                PayWay payWayInfo;
                if ("15".equals(payWay.code) || "41".equals(payWay.code)) {//分期支付
                    payWayInfo = new StagePayWay(payWay);
                } else if ("B1".equals(payWay.code)) {//不单独显示
                    continue;
                } else {
                    payWayInfo = new PayWay(payWay);
                }
                payWaysInfo.add(payWayInfo);
            }
        }

        paymentInfo.setValue(new OrderPaymentInfo(data.totalamount, data.topayamount, payWaysInfo));
    }

    /**
     * A paid way goes into payedWays and also into payWays. The exception is a "15" stage way
     * whose stageState is not NORMAL: it is left out of payWays and of the stage bookkeeping, but
     * it stays in payedWays if it is paid.
     */
    public void buildViewData(@Nullable OrderPaymentInfo orderPaymentInfo) {
        if (orderPaymentInfo == null) {
            viewData.setValue(null);
            return;
        }

        List<PayWay> payWays = new ArrayList<>();
        List<PayWay> payedWays = new ArrayList<>();
        List<StagePayWay> stagePayWays = new ArrayList<>();
        List<StagePayWay> payingStagePayWays = new ArrayList<>();

        if (orderPaymentInfo.payWays != null) {
            for (PayWay payWay : orderPaymentInfo.payWays) {
                if (payWay.payed()) {
                    payedWays.add(payWay);
                }

                if (payWay instanceof StagePayWay) {
                    StagePayWay stagePayWay = (StagePayWay) payWay;
                    if ("15".equals(stagePayWay.id) && stagePayWay.stageState != StagePayWay.STAGE_STATE_NORMAL) {
                        continue;
                    }

                    payWays.add(payWay);
                    stagePayWays.add(stagePayWay);

                    if (stagePayWay.payState == StagePayWay.PAY_STATE_PAYING
                            || stagePayWay.payState == StagePayWay.PAY_STATE_PAY_SUCCESS) {
                        payingStagePayWays.add(stagePayWay);
                    }

                } else {
                    payWays.add(payWay);
                }
            }


            // Stage ways that are paying or have succeeded stay checkable, and every other stage
            // way is forced uncheckable with a message. With one such way the message names it;
            // with two or more it uses a generic name. When none is paying, the flags are not
            // touched here.
            if (payingStagePayWays.size() > 0) {
                String otherPayingStagePayName = payingStagePayWays.size() == 1 ? payingStagePayWays.get(0).name : "其它分期";
                String forceUnCheckableMsg = "不可与“" + otherPayingStagePayName + "”同时使用";

                for (StagePayWay stagePayWay : stagePayWays) {
                    stagePayWay.forceUnCheckable = !payingStagePayWays.contains(stagePayWay);
                    stagePayWay.forceUnCheckableMsg = stagePayWay.forceUnCheckable ? forceUnCheckableMsg : null;
                }
            }

        }

        viewData.setValue(new ViewData(orderPaymentInfo.orderTotalAmount, orderPaymentInfo.orderToPayAmount, payedWays, payWays));
    }

    /**
     * Returns the first checked way in list order, or null when nothing is checked or viewData is
     * empty.
     */
    public @Nullable
    PayWay findCheckedPayWay(ViewData viewData) {
        if (viewData == null || viewData.payWays == null) {
            return null;
        }

        for (PayWay payWay : viewData.payWays) {
            if (payWay.checked) {
                return payWay;
            }
        }

        return null;
    }

    /**
     * Matches by id, so exactly the ways sharing that id become checked and all others are
     * unchecked. checkable() is not consulted. Re-setting the same instance makes buildViewData
     * and the selection run again.
     */
    public void checkPayWay(PayWay payWay) {
        OrderPaymentInfo orderPaymentInfo = paymentInfo.getValue();
        if (orderPaymentInfo == null) {
            return;
        }
        if (orderPaymentInfo.payWays == null) {
            return;
        }
        if (payWay == null) {
            return;
        }

        for (PayWay tempPayWay : orderPaymentInfo.payWays) {
            tempPayWay.checked = tempPayWay.id.equals(payWay.id);
        }
        paymentInfo.setValue(orderPaymentInfo);
    }


    /**
     * On full success the order is refetched with a pair marked PAY_SUCCESS for the paid amount,
     * so fetchOrderInfo also posts a pay result. The four failure branches each post their own
     * UiState instead.
     */
    public void payCombined(Pay3AmountVM.Params pay3AmountParam) {
        boolean isLoading = ImageUtils.isTrue(loading);
        if (isLoading) {
            return;
        }
        setLoading(true);
        LiveData<PayResponse> payLiveData = PayRepository.payCombined(new CombinePayReq(pay3AmountParam.params.orderId, pay3AmountParam.payWay.id, pay3AmountParam.payAmount));
        payLiveData.observeForever(new Observer<PayResponse>() {
            @Override
            public void onChanged(@Nullable PayResponse msg) {
                setLoading(false);

                if (msg == null) {
                    notifyPayRequestError(PayActivity3VM.this, UiState.createWithInt(R.string.requesterror));
                } else if (!msg.isSuccess()) {
                    notifyPayFailed(PayActivity3VM.this, UiState.createWithString(msg.Message));
                } else {
                    PayEntity body = msg.Data;
                    if (body == null) {
                        notifyPayDataError(PayActivity3VM.this, UiState.createWithString("收款结果数据异常"));
                    } else if (!body.isSuccess()) {
                        notifyPayEntityFailed(PayActivity3VM.this, UiState.createWithString(msg.Data.message_desc));
                    } else {
                        //刷新订单支付信息
                        fetchOrderInfo(pay3AmountParam.params, new Pair<Pay3AmountVM.Params, PayResultVM.PayResultData>(pay3AmountParam, new PayResultVM.PayResultData(pay3AmountParam.payAmount, PayResultVM.PayResultData.PAY_RESULT_PAY_SUCCESS)));
                    }
                }
            }
        });
    }

    /**
     * Requires a non-empty to-pay amount, a non-null pay way list, no request in flight and a
     * selected way. The selected way is then handed to the screen in a UiState with code 3.
     */
    public void submitPay() {
        OrderPaymentInfo orderPaymentInfo = paymentInfo.getValue();
        if (StringUtils.isEmpty(orderPaymentInfo == null ? null : orderPaymentInfo.orderToPayAmount)) {
            return;
        }
        if (orderPaymentInfo.payWays == null) {
            return;
        }

        Boolean isLoading = loading.getValue();
        if (isLoading != null && isLoading) {
            return;
        }

        PayWay payWay = selectedPayWay.getValue();
        if (payWay == null) {
            postResult(UiState.createWithString("请选择收款方式"));
            return;
        }

        postResult(new UiState(3, payWay));

    }

    /**
     * Does nothing without params or while loading. A success or fail status refetches the order.
     * Any other status posts the server message as a conflict. A response with no Data only clears
     * loading.
     */
    public void queryPayStatus(PayWay payWay) {
        Params params = paramsLiveData.getValue();
        if (params == null) {
            return;
        }
        boolean isLoading = ImageUtils.isTrue(loading);
        if (isLoading) {
            return;
        }

        setLoading(true);

        // Each call adds another source to getResult(), removed again once it answers. Adding the
        // same LiveData twice with a different observer throws in MediatorLiveData.
        final LiveData<OrderPaymentSituationRes> situationLiveData = PayRepository.cancelPayment(params.orderId, payWay.id);
        getResult().addSource(situationLiveData, new Observer<OrderPaymentSituationRes>() {
            @Override
            public void onChanged(@Nullable OrderPaymentSituationRes res) {
                getResult().removeSource(situationLiveData);
                setLoading(false);
                if (res == null) {
                    notifySituationRequestError(PayActivity3VM.this, UiState.createWithInt(R.string.requesterror));
                } else if (!res.isSuccess()) {
                    notifySituationFailed(PayActivity3VM.this, UiState.createWithString(res.Message));
                } else {
                    if (res.Data == null) {
                        return;
                    }
                    if (res.Data.isPaySuccess() || res.Data.isPayFail()) {
                        fetchOrderInfo(params, null);
                    } else {
                        notifyPayConflict(PayActivity3VM.this, UiState.createWithString(res.Data.message));
                    }
                }
            }
        });
    }

    /**
     * Sets loading without checking it, so this can overlap other requests. The shop value from
     * the application's global data is dereferenced directly and must already be set.
     */
    public final void fetchOrderInfo(@NonNull Params params, @Nullable Pair<Pay3AmountVM.Params, PayResultVM.PayResultData> payResultPair) {
        setLoading(true);
        MaisidiApplication maisidiApplication = (MaisidiApplication) getApplication();
        ShopsEntity shopsEntity = maisidiApplication.getGlobalData().getShop().getValue();
        LiveData<OrderPaymentInfoResponse> payLiveData = PayRepository.getOrderPayInfo(shopsEntity.organ, shopsEntity.shopkeeperid, params.orderId);
        payLiveData.observeForever(new Observer<OrderPaymentInfoResponse>() {
            @Override
            public void onChanged(@Nullable OrderPaymentInfoResponse orderPaymentInfoResponse) {
                setLoading(false);
                if (orderPaymentInfoResponse == null) {
                    notifyOrderInfoRequestError(PayActivity3VM.this, UiState.createWithInt(R.string.requesterror));
                } else if (!orderPaymentInfoResponse.isSuccess()) {
                    notifyOrderInfoFailed(PayActivity3VM.this, UiState.createWithString(orderPaymentInfoResponse.Message));
                } else {
                    orderInfoData.setValue(orderPaymentInfoResponse.Data);
                    // Runs only when a pay result is being reported. Ways that are paying add
                    // their payedamount to payedAmount, and every way adds its totalamount to
                    // unPayedAmount. For example, way A is paying with payedamount 30 and
                    // totalamount 0, and way B has totalamount 50; this gives payedAmount 30 and
                    // unPayedAmount 50. These are passed as OrderPaymentData's payedAmount and
                    // payingAmount in that order.
                    if (payResultPair != null && orderPaymentInfoResponse.Data != null) {
                        BigDecimal payedAmount = BigDecimal.ZERO;
                        BigDecimal unPayedAmount = BigDecimal.ZERO;

                        List<OrderPaymentInfoResponse.PayWay> orderPaymentInfoPayWays = orderPaymentInfoResponse.Data.payment;
                        if (orderPaymentInfoPayWays != null) {
                            for (OrderPaymentInfoResponse.PayWay payWay : orderPaymentInfoPayWays) {
                                if (payWay.isPaying()) {
                                    payedAmount = payedAmount.add(NumberFormatter.parseDecimal(payWay.payedamount));
                                }
                                unPayedAmount = unPayedAmount.add(NumberFormatter.parseDecimal(payWay.totalamount));
                            }
                        }

                        notifyPayResult(PayActivity3VM.this, new UiState(20, new PayResultVM.Data(payResultPair.first, payResultPair.second, new PayResultVM.OrderPaymentData(orderPaymentInfoResponse.Data.totalamount, unPayedAmount.toString(), payedAmount.toString(), orderPaymentInfoResponse.Data.topayamount))));

                    }
                }
            }
        });
    }

    /**
     * Refetches for the order in the pair's params and forwards the pair, so the refreshed data is
     * reported together with the result.
     */
    public void onPayResult(@Nullable Pair<Pay3AmountVM.Params, PayResultVM.PayResultData> payResultPair) {
        if (payResultPair == null) {
            return;
        }

        fetchOrderInfo(payResultPair.first.params, payResultPair);
    }

    public void setParams(Params params) {
        paramsLiveData.setValue(params);
    }

    public MutableLiveData<Params> getParamsLiveData() {
        return paramsLiveData;
    }

    public MediatorLiveData<ViewData> getViewData() {
        return viewData;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public void setLoading(Boolean loading) {
        this.loading.setValue(loading);
    }

    public MediatorLiveData<PayWay> getSelectedPayWay() {
        return selectedPayWay;
    }

    /**
     * These static helpers only forward to fetchOrderInfo or postResult; the notify variants
     * differ in name only.
     */
    public static void requestOrderInfo(PayActivity3VM payActivity3VM, Params params, Pair pair) {
        payActivity3VM.fetchOrderInfo(params, pair);
    }

    public static void notifyOrderInfoRequestError(PayActivity3VM payActivity3VM, UiState uiState) {
        payActivity3VM.postResult(uiState);
    }

    public static void notifyPayConflict(PayActivity3VM payActivity3VM, UiState uiState) {
        payActivity3VM.postResult(uiState);
    }

    public static void notifyOrderInfoFailed(PayActivity3VM payActivity3VM, UiState uiState) {
        payActivity3VM.postResult(uiState);
    }

    public static void notifyPayResult(PayActivity3VM payActivity3VM, UiState uiState) {
        payActivity3VM.postResult(uiState);
    }

    public static void notifyPayRequestError(PayActivity3VM payActivity3VM, UiState uiState) {
        payActivity3VM.postResult(uiState);
    }

    public static void notifyPayFailed(PayActivity3VM payActivity3VM, UiState uiState) {
        payActivity3VM.postResult(uiState);
    }

    public static void notifyPayDataError(PayActivity3VM payActivity3VM, UiState uiState) {
        payActivity3VM.postResult(uiState);
    }

    public static void notifyPayEntityFailed(PayActivity3VM payActivity3VM, UiState uiState) {
        payActivity3VM.postResult(uiState);
    }

    public static void notifySituationRequestError(PayActivity3VM payActivity3VM, UiState uiState) {
        payActivity3VM.postResult(uiState);
    }

    public static void notifySituationFailed(PayActivity3VM payActivity3VM, UiState uiState) {
        payActivity3VM.postResult(uiState);
    }

    /**
     * Drops this ViewModel's PayResultCache registration before the base class clears its state.
     */
    @Override
    public void onCleared() {
        PayResultCache.payResults.remove(this);
        super.onCleared();
    }
}
