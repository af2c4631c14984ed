package app.message.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.util.JsonUtils;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.message.GetMessageCenterReq;
import com.elvelin.framework.util.AsyncHttpUtils;

/**
 * 消息中心页面的ViewModel
 */

public class MessageCenterViewModel extends AndroidViewModel {
    public MutableLiveData<BaseResponse> responseLiveData = new MutableLiveData<>();

    public MessageCenterViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<BaseResponse> getResponse() {
        return responseLiveData;
    }

    public void loadMessageCenter(GetMessageCenterReq req) {
        String requestStr = JsonUtils.toJson(req);
        AsyncHttpUtils.getInstance().post2(requestStr, "RetailMainService", app.api.ApiConstants.service("GoodsWebService"), new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int status, String result, Throwable throwable) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                responseLiveData.postValue(baseResponse);
            }
        });
    }

    public static class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        @NonNull
        public final Application application;

        public ViewModelFactory(@NonNull Application application) {
            this.application = application;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new MessageCenterViewModel(application);
        }
    }
}
