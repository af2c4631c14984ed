/*
 * Shows a scan-to-pay screen for one order. It reads the pay type, amount and order id from the
 * fragment arguments, shows the amount and an icon chosen by pay type, and for type "31" first
 * fetches a stage list whose selected rate adds a fee to the shown amount. Leaving the screen can
 * open a chain of confirm dialogs that either re-query the order's pay state or ask the server to
 * cancel payment. Both requests end in handlePayStateResponse, which closes the screen on state 1
 * or 2 and otherwise reopens the finish dialog. Every request posts JSON with a RetailAction field
 * to RetailMainService, and the host activity must be a SuperOldActivity.
 */
package com.elvelin.framework.code;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import butterknife.OnClick;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.cashier.StageBottomDialogFragment;
import com.elvelin.framework.cashier.response.OrderStateResponse;
import com.elvelin.framework.cashier.response.StageResponse;
import com.elvelin.framework.cashier.response.entity.OrderState;
import com.elvelin.framework.cashier.response.entity.StageEntity;
import com.elvelin.framework.cashier.v2.viewmodel.Pay3AmountVM;
import com.elvelin.framework.cashier.v2.viewmodel.PayResultVM;
import com.elvelin.framework.listener.OnCancelListener;
import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.api.ApiConstants;
import cashier.cache.PayResultCache;
import app.dialog.ConfirmDialog;
import app.image2.ClipboardUtil;
import app.util.JsonUtils;
import app.util.MoneyFormat;
import app.util.NumberUtils;
import app.util.UserEntityStore;

public class ScanCodePayFragment extends ScanCodeFragment {

    public TextView amountView;
    public ImageView payIconView;
    public View backView;

    /**
     * Filled once in onViewCreated; payType and orderNo are sent with every pay-state and cancel
     * request.
     */
    public String payType;
    public String orderNo;
    public double amount;
    public UserEntity user;
    /**
     * Non-null only when the arguments carry a "params" entry; it then overrides the plain
     * argument keys and turns on result dispatch in handlePayStateResponse.
     */
    public Pay3AmountVM.Params payParams;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scan_code_pay;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backView = (ImageView) view.findViewById(R.id.back);
        amountView = (TextView) view.findViewById(R.id.amount);
        payIconView = (ImageView) view.findViewById(R.id.icon);
        // The arguments must be non-null and hold either "params" or "pay_type"; payType is
        // compared with equals below, so a missing pay type throws.
        Bundle data = getArguments();
        payParams = (Pay3AmountVM.Params) data.getSerializable("params");
        if (payParams == null) {
            payType = data.getString("pay_type");
            // A missing "amount" defaults to 0 and is shown as zero money.
            amount = data.getDouble("amount", 0);
            orderNo = data.getString("orderNo");
        } else {
            payType = payParams.payWay.id;
            amount = NumberUtils.parseDoubleSafe(payParams.payAmount);
            orderNo = payParams.params.orderId;
        }
        amountView.setText(String.format(getString(R.string.money_param), MoneyFormat.formatMoney(amount)));
        // The stored user supplies seller_id for the pay-state and cancel requests, so it must
        // load before either runs.
        user = UserEntityStore.loadUserEntity();

        // Only these four codes set an icon, any other code leaves the layout's icon as it is, and
        // only "31" also loads the stage list.
        if (payType.equals("20")) {
            payIconView.setImageResource(R.drawable.cashier_weixin);
        } else if (payType.equals("21")) {
            payIconView.setImageResource(R.drawable.cashier_zhifubao);
        } else if (payType.equals("48")) {
            payIconView.setImageResource(R.drawable.cashier_zhifubao);
        } else if (payType.equals("31")) {
            payIconView.setImageResource(R.drawable.cashier_huabei);
            loadStages();
        }
    }

    /**
     * The progress dialog is shown before the post and hidden at the start of the response; a
     * missing or unsuccessful reply toasts the server message or a generic error and closes the
     * activity.
     */
    public final void loadStages() {
        ((SuperOldActivity) getActivity()).showProgressDialog(R.string.loading);
        JsonObject paramObject = new JsonObject();
        paramObject.addProperty("RetailAction", "get_hb_stage");
        AsyncHttpUtils.getInstance().post2(paramObject.toString(), "RetailMainService", ApiConstants.appKey, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String result, Throwable error) {
                try {
                    ((SuperOldActivity) getActivity()).hideProgressDialog();
                    StageResponse resp = JsonUtils.fromJson(result, StageResponse.class);
                    if (resp == null || TextUtils.isEmpty(resp.Code) || !resp.isSuccess()) {
                        if (resp != null && !TextUtils.isEmpty(resp.Message))
                            ((SuperOldActivity) getActivity()).showToast(resp.Message);
                        else
                            ((SuperOldActivity) getActivity()).showToast(R.string.requesterror);
                        getActivity().finish();
                        return;
                    }
                    StageBottomDialogFragment fragment;
                    (fragment = StageBottomDialogFragment.newInstance(resp.Data)).setBackListener(new StageBottomDialogFragment.OnBackListener() {
                        @Override
                        public void onBack() {
                            getActivity().finish();
                        }
                    });
                    fragment.setSelectListener(new StageBottomDialogFragment.OnSelectListener() {
                        @Override
                        public void onSelect(StageEntity entity) {
                            if (entity == null) return;
                            // Fee is amount times rate percent: amount 100 with rate "3" gives
                            // poundage 3.0 and total_amount 103 after formatPrice and parsing
                            // back; the label then uses a fixed currency sign instead of
                            // money_param.
                            entity.poundage = amount * NumberUtils.parseDoubleSafe(entity.rate) / 100;
                            entity.total_amount = NumberUtils.parseDoubleSafe(ClipboardUtil.formatPrice(amount + entity.poundage));
                            amountView.setText("￥" + entity.total_amount);
                            // The chosen stage is kept as the icon view's tag, so a later pick
                            // replaces it.
                            payIconView.setTag(entity);
                        }
                    });
                    fragment.show(getChildFragmentManager(), StageBottomDialogFragment.class.getName());
                } catch (Exception e) {
                    // Any exception in the callback, including a null activity, is only logged.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared handler for queryPayState and cancelPay: a failed reply toasts and calls
     * onPayUnfinished, a success with no data or a state other than 1 or 2 reopens the finish
     * dialog, and state 1 or 2 closes the activity.
     */
    public final void handlePayStateResponse(String response) throws Exception {
        ((SuperOldActivity) getActivity()).hideProgressDialog();
        OrderStateResponse resp = JsonUtils.fromJson(response, OrderStateResponse.class);
        if (resp == null || TextUtils.isEmpty(resp.Code) || !resp.isSuccess()) {
            if (resp != null && !TextUtils.isEmpty(resp.Message))
                ((SuperOldActivity) getActivity()).showToast(resp.Message);
            else
                ((SuperOldActivity) getActivity()).showToast(R.string.requesterror);
            onPayUnfinished();
            return;
        }
        OrderState orderState = resp.Data;
        if (orderState == null || (orderState.state != 1 && orderState.state != 2)) {
            showPayFinishDialog();
            return;
        }
        // State 1 maps to result 2 and state 2 to result 3. The result is dispatched only when
        // payParams is present; with only plain arguments the screen just closes.
        if (payParams != null)
            PayResultCache.payResults.dispatch(new Pair(payParams, new PayResultVM.PayResultData(payParams.payAmount, orderState.state == 1 ? 2 : 3)), true);
        getActivity().finish();
    }

    /**
     * Asks the server for the order's current pay state; user must be non-null and its seller_id
     * must convert through Integer.valueOf.
     */
    public final void queryPayState() {
        ((SuperOldActivity) getActivity()).showProgressDialog(R.string.loading);
        JsonObject param = new JsonObject();
        param.addProperty("RetailAction", "get_retailorder_paystate");
        param.addProperty("seller_id", Integer.valueOf(user.seller_id));
        param.addProperty("orderid", orderNo);
        param.addProperty("paytype", payType);
        AsyncHttpUtils.getInstance().post2(param.toString(), "RetailMainService", ApiConstants.appKey, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String result, Throwable error) {
                try {
                    handlePayStateResponse(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void onPayUnfinished() {

    }

    /**
     * Only a Boolean true tag on backView opens the confirm dialog, whose confirm re-queries the
     * state and cancel calls onPayUnfinished; no tag or any other value closes the activity at
     * once.
     */
    @OnClick
    public void back() {
        if (backView.getTag() != null && backView.getTag() instanceof Boolean && (Boolean) backView.getTag()) {
            ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.cashier_scan_dialog_title), getString(R.string.cashier_scan_dialog_msg), getString(R.string.cashier_scan_dialog_confirm), getString(R.string.cashier_scan_dialog_cancel));
            dialog.setConfirmListener(new OnConfirmListener() {
                @Override
                public void onConfirm() {
                    queryPayState();
                }
            });
            dialog.setCancelListener(new OnCancelListener() {
                @Override
                public void onCancel() {
                    onPayUnfinished();
                }
            });
            dialog.show(getChildFragmentManager(), ConfirmDialog.class.getName());
        } else {
            getActivity().finish();
        }
    }

    /**
     * Confirm re-queries the pay state; cancel leads to showCancelPayDialog instead of closing.
     */
    public final void showPayFinishDialog() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.app_tip), getString(R.string.cashier_scan_dialog_pay_finish_msg), "支付完成", "取消支付");
        dialog.setConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                queryPayState();
            }
        });
        dialog.setCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                showCancelPayDialog();
            }
        });
        dialog.show(getChildFragmentManager(), ConfirmDialog.class.getName());
    }

    /**
     * Confirm resumes by re-querying the state, while cancel asks the server to cancel the
     * payment.
     */
    public final void showCancelPayDialog() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.app_tip), getString(R.string.cashier_scan_dialog_pay_cancel_msg), "继续支付", "确认取消");
        dialog.setConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                queryPayState();
            }
        });
        dialog.setCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                cancelPay();
            }
        });
        dialog.show(getChildFragmentManager(), ConfirmDialog.class.getName());
    }

    /**
     * Sends the same order fields as queryPayState and reuses handlePayStateResponse, so a cancel
     * reply with state 1 or 2 closes the screen and any other state reopens the finish dialog.
     */
    public final void cancelPay() {
        ((SuperOldActivity) getActivity()).showProgressDialog(R.string.loading);
        JsonObject param = new JsonObject();
        param.addProperty("RetailAction", "set_retailorder_paycancel");
        param.addProperty("seller_id", Integer.valueOf(user.seller_id));
        param.addProperty("orderid", orderNo);
        param.addProperty("paytype", payType);
        AsyncHttpUtils.getInstance().post2(param.toString(), "RetailMainService", ApiConstants.appKey, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String result, Throwable error) {
                try {
                    handlePayStateResponse(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
