/*
 * Drives the payment-status screen of one pay attempt. Setting params starts a combined-pay
 * request, and the reply's message updates statusLiveData. cancelPay and checkPayStatus query the
 * order with the current params and pass the reply to handleSituation. That method either records
 * a final pay result in PayResultCache and posts UiState(1), or posts an error message. Outcomes
 * go out through the result mediator of ResultViewModel, and loadingLiveData marks a query in
 * flight.
 */
package h.a.a.cashier.pay;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import cashier.cache.PayResultCache;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.util.ImageUtils;

import com.elvelin.framework.cashier.v2.response.PayJsonResponse;
import com.elvelin.framework.cashier.v2.viewmodel.Pay3AmountVM;
import com.elvelin.framework.cashier.v2.viewmodel.PayResultVM;
import com.elvelin.framework.repository.bean.response.OrderPaymentSituationRes;
import com.selberix.rms.R;

public class PayStatusViewModel extends ResultViewModel {
    public MediatorLiveData<Pay3AmountVM.Params> paramsLiveData = new MediatorLiveData<>();
    public MediatorLiveData<String> statusLiveData = new MediatorLiveData<>();
    public MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();

    public PayStatusViewModel(@NonNull Application application) {
        super(application);

        // A MediatorLiveData follows its sources only while it has an active observer. Setting
        // params therefore starts no payment until statusLiveData is observed, and each new
        // non-null params value then starts another combinePay request.
        statusLiveData.addSource(paramsLiveData, new Observer<Pay3AmountVM.Params>() {
            @Override
            public void onChanged(@Nullable Pay3AmountVM.Params params) {
                if (params == null) return;
                // observeForever is used because a ViewModel has no lifecycle owner to observe
                // with.
                PayRepository.combinePay(params.params.orderId, params.payWay.id, params.payAmount).observeForever(new Observer<PayJsonResponse>() {
                    @Override
                    public void onChanged(@Nullable PayJsonResponse resp) {
                        if (resp == null) {
                            postResult(UiState.createWithInt(R.string.requesterror));
                            return;
                        }
                        if (!resp.isSuccess()) {
                            postResult(UiState.createWithString(resp.Message));
                            return;
                        }
                        // A successful reply without Data leaves the status unchanged and posts
                        // nothing.
                        if (resp.Data == null) {
                            return;
                        }

                        statusLiveData.setValue(resp.Data.message_pay);
                    }
                });
            }
        });
    }

    public void cancelPay() {
        final Pay3AmountVM.Params params = paramsLiveData.getValue();
        if(params == null ) return;
        // When ImageUtils.isTrue reports the loading flag as set, the call is skipped. Combined
        // with setLoading(true) just below, this keeps a repeated tap from sending another request
        // before the first reply clears the flag.
        if (ImageUtils.isTrue(loadingLiveData)) return;
        setLoading(true);
        // The source is added to the shared result mediator and removed after its first emission.
        final LiveData<OrderPaymentSituationRes> source = PayRepository.cancelPayment(params.params.orderId, params.payWay.id);
        getResult().addSource(source, new Observer<OrderPaymentSituationRes>() {
            @Override
            public void onChanged(@Nullable OrderPaymentSituationRes result) {
                // Removing the source first makes this a one-shot handler. params is the value
                // captured at call time, so a later setParams does not change which attempt this
                // reply applies to.
                getResult().removeSource(source);
                setLoading(false);
                handleSituation(result, params);

            }
        });
    }

    public void checkPayStatus() {
        final Pay3AmountVM.Params params = paramsLiveData.getValue();
        if (params == null) return;
        if (ImageUtils.isTrue(loadingLiveData)) return;
        setLoading(true);
        final LiveData<OrderPaymentSituationRes> source = PayRepository.getPaySituation(params.params.orderId, params.payWay.id);
        getResult().addSource(source, new Observer<OrderPaymentSituationRes>() {
            @Override
            public void onChanged(@Nullable OrderPaymentSituationRes realResult) {
                getResult().removeSource(source);
                setLoading(false);
                handleSituation(realResult, params);

            }
        });
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public MediatorLiveData<String> getStatusLiveData() {
        return statusLiveData;
    }

    public MediatorLiveData<Pay3AmountVM.Params> getParamsLiveData() {
        return paramsLiveData;
    }

    /**
     * Status codes are chosen in order: success gives 2, failure 3 and paying 1, so Data that
     * reports both success and failure counts as success. With a code, the pair of params and
     * PayResultData(payAmount, code) is dispatched to PayResultCache and UiState(1) is posted.
     * With no code, Data.message is posted as the text.
     */
    public void handleSituation(@Nullable OrderPaymentSituationRes realResult, Pay3AmountVM.Params params) {
        if (realResult == null) {
            postResult(UiState.createWithInt(R.string.requesterror));
            return;
        }
        if (!realResult.isSuccess()) {
            postResult(UiState.createWithString(realResult.Message));
            return;
        }
        // Missing Data posts nothing, and the caller has already cleared loading.
        if (realResult.Data == null) {
            return;
        }
        Integer payResult = null;
        if (realResult.Data.isPaySuccess()) {
            payResult = 2;
        } else if (realResult.Data.isPayFail()) {
            payResult = 3;
        } else if (realResult.Data.isPaying()) {
            payResult = 1;
        }
        if (payResult != null) {
            PayResultCache.payResults.dispatch(new Pair<>(params, new PayResultVM.PayResultData(params.payAmount, payResult)), true);
            postResult(new UiState(1));
        } else {
            String message = realResult.Data.message;
            postResult(UiState.createWithString(message));
        }
    }

    /**
     * setValue requires the main thread, and the same holds for setParams.
     */
    public void setLoading(Boolean isLoading) {
        loadingLiveData.setValue(isLoading);
    }

    public void setParams(Pay3AmountVM.Params params) {
        paramsLiveData.setValue(params);

    }
}
