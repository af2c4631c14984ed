/*
 * Holds the observable state of a red-envelope screen in LiveData fields, which are exposed both
 * directly and through getters. sendRedEnvelope is the only network path. It serializes a request
 * to JSON, posts it to the reward service and publishes the parsed reply on responseLiveData. The
 * code, count, loading, message, url and send fields change only through their setters, and each
 * setter replaces the current value and notifies observers. The nested factory lets a
 * ViewModelProvider build the model with the Application it needs.
 */
package app.viewmodel2;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.cashier.response.RedEnvelopeResponse;
import com.elvelin.framework.cashier.v2.req.RedEnvelopeReq;
import com.elvelin.framework.red_envelope.entity.SendEntity;
import com.elvelin.framework.util.AsyncHttpUtils;

import app.api.ApiConstants;
import app.util.JsonUtils;

public class RedEnvelopeViewModel extends AndroidViewModel {
    public MutableLiveData<RedEnvelopeReq> requestLiveData = new MutableLiveData<>();
    public MutableLiveData<RedEnvelopeResponse> responseLiveData = new MutableLiveData<>();
    public MutableLiveData<String> messageLiveData = new MutableLiveData<>();
    public MutableLiveData<String> urlLiveData = new MutableLiveData<>();
    public MutableLiveData<SendEntity> sendLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> codeLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> countLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();


    public RedEnvelopeViewModel(@NonNull Application application) {
        super(application);
        // created but never kept
        new MutableLiveData<>();
    }

    public MutableLiveData<Integer> getCodeLiveData() {
        return codeLiveData;
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public MutableLiveData<Integer> getCountLiveData() {
        return countLiveData;
    }

    public MutableLiveData<String> getMessageLiveData() {
        return messageLiveData;
    }

    /**
     * Passes the Application to the constructor, because NewInstanceFactory's own no-argument
     * instantiation cannot supply it.
     */
    public static class RedEnvelopeViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        @NonNull
        public final Application application;
        public RedEnvelopeViewModelFactory(@NonNull Application application) {
            this.application=application;
        }

        /**
         * Ignores modelClass and always builds a RedEnvelopeViewModel. The unchecked cast
         * therefore holds only when the requested class is RedEnvelopeViewModel or a supertype of
         * it. Any other class fails with ClassCastException where the caller uses the result.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new RedEnvelopeViewModel(application);
        }
    }

    public void sendRedEnvelope(RedEnvelopeReq redEnvelopeReq){
        String jsonStr= JsonUtils.toJson(redEnvelopeReq);
        AsyncHttpUtils.getInstance().post2(jsonStr, "RewardMainService",
                ApiConstants.REWARD_ACTION, new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        // statusCode and error are not consulted. Whatever JsonUtils returns for
                        // content is posted, and that may be null.
                        RedEnvelopeResponse redEnvelopeResponse= JsonUtils.fromJson(content,RedEnvelopeResponse.class);
                        // postValue works from any thread and hands the value to the main thread.
                        // If several replies arrive before that hand-off runs, observers see only
                        // the last one.
                        responseLiveData.postValue(redEnvelopeResponse);
                    }
                });
    }

    public MutableLiveData<RedEnvelopeReq> getRequestLiveData() {
        return requestLiveData;
    }

    public MutableLiveData<RedEnvelopeResponse> getResponseLiveData() {
        return responseLiveData;
    }

    public MutableLiveData<String> getUrlLiveData() {
        return urlLiveData;
    }

    public MutableLiveData<SendEntity> getSendLiveData() {
        return sendLiveData;
    }

    /**
     * This and the other setters use setValue, so they must be called on the main thread. Active
     * observers are notified before the call returns.
     */
    public void setCode(int code){
        codeLiveData.setValue(code);
    }

    public void setLoading(boolean isLoading){
        loadingLiveData.setValue(isLoading);
    }

    public void setCount(int count){
        countLiveData.setValue(count);
    }

    public void setMessage(String message){
        messageLiveData.setValue(message);
    }

    public void setUrl(String url){
        urlLiveData.setValue(url);
    }

    public void setSend(SendEntity send){
        sendLiveData.setValue(send);
    }
}
