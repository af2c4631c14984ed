/*
 * Tracks the outcome of one payment attempt on the result screen. setResultData publishes the
 * result and, while it is PAYING, schedules queryPayResult five seconds later on a Handler. Each
 * query reads the payment situation through a one-shot source added to resultData. A success or
 * fail result updates the current PayResultData and dispatches it with payParams to
 * PayResultCache, which PayActivity3VM observes. Any other status schedules another query.
 * setPayParams must be called before queries do anything.
 */
package com.elvelin.framework.cashier.v2.viewmodel;

import android.app.Application;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.repository.bean.response.OrderPaymentSituationRes;

import cashier.cache.PayResultCache;
import h.a.a.cashier.pay.PayRepository;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.util.ImageUtils;

import java.io.Serializable;

public class PayResultVM extends ResultViewModel {
    public MediatorLiveData<PayResultData> resultData;
    public MutableLiveData<Boolean> loading;
    public MutableLiveData<OrderPaymentData> paymentData;
    /**
     * Identifies the order and pay way to poll. While it is null, queryPayResult returns at once.
     */
    public Pay3AmountVM.Params payParams;
    public Handler handler;


    public static class Data implements Serializable {
        public Pay3AmountVM.Params payParams;
        public PayResultVM.OrderPaymentData orderPaymentData;
        public PayResultData payResultData;

        public Data(Pay3AmountVM.Params payParams, PayResultData payResultData, OrderPaymentData orderPaymentData) {
            this.payParams = payParams;
            this.payResultData = payResultData;
            this.orderPaymentData = orderPaymentData;
        }
    }

    public static class OrderPaymentData implements Serializable {
        public String totalPayAmount;
        public String payedAmount;
        public String payingAmount;
        public String toPayAmount;
        public String score;

        public OrderPaymentData(String totalPayAmount, String payedAmount, String payingAmount, String toPayAmount) {
            this(totalPayAmount, payedAmount, payingAmount, toPayAmount, "0");
        }

        public OrderPaymentData(String totalPayAmount, String payedAmount, String payingAmount, String toPayAmount, String score) {
            this.totalPayAmount = totalPayAmount;
            this.payedAmount = payedAmount;
            this.payingAmount = payingAmount;
            this.toPayAmount = toPayAmount;
            this.score = score;
        }
    }

    public static class PayResultData implements Serializable {
        public final static int PAY_RESULT_UNKNOWN = 0;
        public final static int PAY_RESULT_PAYING = 1;
        public final static int PAY_RESULT_PAY_SUCCESS = 2;
        public final static int PAY_RESULT_PAY_FAIL = 3;

        public int currentPayResult;
        public String currentPayAmount;

        public PayResultData(String currentPayAmount, int currentPayResult) {
            this.currentPayAmount = currentPayAmount;
            this.currentPayResult = currentPayResult;
        }
    }


    public PayResultVM(@NonNull Application application) {
        super(application);
        resultData = new MediatorLiveData<>();
        paymentData = new MutableLiveData<>();
        loading = new MutableLiveData<>();
        // The Handler is bound to the looper of the constructing thread, which must have one.
        // Posted runnables are removed when the VM is cleared.
        handler = new Handler();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Each call posts one more runnable five seconds out, so repeated calls can queue several
     * queries. The loading check in queryPayResult drops those that overlap.
     */
    public final void scheduleQueryDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryPayResult();
            }
        }, 5000);
    }

    public void setLoading(Boolean loading) {
        this.loading.setValue(loading);
    }

    /**
     * Only a PAYING result starts polling. Success, fail, unknown and null just publish.
     */
    public void setResultData(PayResultData resultData) {
        this.resultData.setValue(resultData);
        if (resultData != null && resultData.currentPayResult == PayResultData.PAY_RESULT_PAYING) {
            scheduleQueryDelayed();
        }
    }

    public MutableLiveData<PayResultData> getResultData() {
        return resultData;
    }

    public void setPaymentData(OrderPaymentData paymentData) {
        this.paymentData.setValue(paymentData);
    }

    public MutableLiveData<OrderPaymentData> getPaymentData() {
        return paymentData;
    }

    public void setPayParams(Pay3AmountVM.Params payParams) {
        this.payParams = payParams;
    }

    /**
     * Polling ends without a retry if a query is skipped while loading, or if the response is
     * null, unsuccessful or has no Data. Only a still-undecided status reschedules.
     */
    public final void queryPayResult() {
        if (payParams == null) {
            return;
        }
        boolean isLoading = ImageUtils.isTrue(loading);
        if (isLoading) {
            return;
        }
        setLoading(true);

        final LiveData<OrderPaymentSituationRes> source = PayRepository.getPaySituation(payParams.params.orderId, payParams.payWay.id);
        resultData.addSource(source, new Observer<OrderPaymentSituationRes>() {
            @Override
            public void onChanged(@Nullable OrderPaymentSituationRes res) {
                // Removing the source first keeps each query's observer to one delivery and lets
                // the next query add a fresh source.
                resultData.removeSource(source);
                setLoading(false);
                if (res == null) {
                    return;
                } else if (!res.isSuccess()) {
                    return;
                } else {
                    if (res.Data == null) {
                        return;
                    }

                    Integer payResult = null;

                    if (res.Data.isPaySuccess()) {
                        payResult = PayResultData.PAY_RESULT_PAY_SUCCESS;
                    } else if (res.Data.isPayFail()) {
                        payResult = PayResultData.PAY_RESULT_PAY_FAIL;
                    }

                    // The current resultData value is updated in place and dispatched to the cache
                    // paired with payParams. A UiState with code 1 is then posted to this screen.
                    if (payResult != null) {
                        // 更新当前支付结果并发布
                        PayResultData pay = PayResultVM.this.resultData.getValue();
                        pay.currentPayResult = payResult;
                        PayResultCache.payResults.dispatch(new Pair<>(payParams, pay), true);
                        showError(PayResultVM.this, new UiState(1));
                    } else {
                        scheduleQuery(PayResultVM.this);
                    }
                }
            }
        });
    }

    /**
     * These static helpers only forward to the instance field or methods of the given ViewModel.
     */
    public static Pay3AmountVM.Params getPayParams(PayResultVM payResultVM) {
        return payResultVM.payParams;
    }

    public static void showError(PayResultVM payResultVM, UiState uiState) {
        payResultVM.postResult(uiState);
    }

    public static void scheduleQuery(PayResultVM payResultVM) {
        payResultVM.scheduleQueryDelayed();
    }

    public static void runQuery(PayResultVM payResultVM) {
        payResultVM.queryPayResult();
    }
}
