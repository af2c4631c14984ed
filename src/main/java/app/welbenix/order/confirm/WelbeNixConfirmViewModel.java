/*
 * Drives the pickup confirmation screen through LiveData. sendCode asks the repository to text the
 * pickup code for the order and refuses resends within 60 seconds of the last successful one;
 * confirm submits the order number with the entered code. Each request raises its busy flag and
 * listens to the returned LiveData with a forever observer that removes itself on the first value;
 * errors and CONFIRMED go out through postResult, while a successful send only updates info and
 * lastSendTime. A timer ticks every second for the cooldown display and is cancelled in onCleared.
 */
package app.welbenix.order.confirm;

import android.app.Application;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.util.StringUtils;
import app.util.UserEntityStore;
import app.welbenix.repo.WelbeNixRepoProvider;

/**
 * Light-store pickup: sends the pickup code to the customer and confirms the order with the six
 * characters the customer gives. Results: type 2 a message, type 5 the order is confirmed.
 */
public class WelbeNixConfirmViewModel extends ResultViewModel {

    /**
     * The UiState type posted when the backend accepts the code.
     */
    public static final int CONFIRMED = 5;

    public final MutableLiveData<String> info = new MutableLiveData<>();
    public final MutableLiveData<String> code = new MutableLiveData<>();
    public final MutableLiveData<String> orderNo = new MutableLiveData<>();
    public final MutableLiveData<Boolean> sending = new MutableLiveData<>();
    public final MutableLiveData<Boolean> confirming = new MutableLiveData<>();
    public final MutableLiveData<Long> lastSendTime = new MutableLiveData<>();
    public final MutableLiveData<Long> ticker = new MutableLiveData<>();
    public CountDownTimer timer;

    public WelbeNixConfirmViewModel(@NonNull Application application) {
        super(application);
        info.setValue("请输入顾客出示的6位提货码");
        code.setValue("");
        sending.setValue(false);
        confirming.setValue(false);
        // A last send time of zero makes the first sendCode pass the cooldown, since the elapsed
        // time is then the whole clock value.
        lastSendTime.setValue(0L);
        // 每秒一次，刷新发送按钮的冷却显示
        timer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ticker.setValue(millisUntilFinished);
            }

            @Override
            public void onFinish() {
            }
        };
        // Integer.MAX_VALUE milliseconds is about 24.8 days, so in practice the ticks go on until
        // onCleared cancels the timer.
        timer.start();
    }

    public void setOrderNo(String orderNo) {
        this.orderNo.setValue(orderNo);
    }

    /**
     * Keeps at most six characters.
     */
    public void setCode(String code) {
        // Longer input is cut to its first six characters, e.g. "1234567" becomes "123456".
        if (code != null && code.length() > 6) {
            code = code.substring(0, 6);
        }
        // The value is set only on a change, so repeating the same text does not notify observers
        // again.
        if (!StringUtils.equalsNullSafe(code, this.code.getValue())) {
            this.code.setValue(code);
        }
    }

    public void sendCode() {
        Boolean busy = sending.getValue();
        // While a send is in flight, further taps do nothing.
        if (busy != null && busy) {
            return;
        }
        Long last = lastSendTime.getValue();
        long delay = System.currentTimeMillis() - (last == null ? 0L : last);
        // Example: 15000 ms after the last send, the message asks the user to wait (60000 - 15000)
        // / 1000 = 45 seconds; at exactly 60000 ms it still refuses and shows 0.
        if (delay <= 60000) {
            postResult(UiState.createWithString("请" + (60000 - delay) / 1000 + "秒后再发送提货码"));
            return;
        }
        if (StringUtils.isEmpty(orderNo.getValue())) {
            postResult(UiState.createWithString("没有订单号"));
            return;
        }
        // The seller id comes from the stored profile, which falls back to the saved seller_id (10
        // when none was saved).
        UserEntity user = UserEntityStore.loadUserEntity();
        // The flag is set before the request, so a second tap during the call returns early.
        sending.setValue(true);
        final LiveData<BaseResponse> response = WelbeNixRepoProvider.getRepo()
                .sendConfirmDeliveryCode(user.getSeller_id(), orderNo.getValue());
        response.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse baseResponse) {
                // Removed on the first value, so each request is handled once and its forever
                // observer does not outlive it.
                response.removeObserver(this);
                sending.setValue(false);
                if (baseResponse == null) {
                    // A null response means the request itself failed, so the generic
                    // request-error text is shown.
                    postResult(UiState.createWithInt(R.string.requesterror));
                } else if (!baseResponse.isSuccess()) {
                    postResult(UiState.createWithString(baseResponse.Message));
                } else {
                    // Only a successful send starts the 60-second cooldown; a failed send can be
                    // retried at once.
                    lastSendTime.setValue(System.currentTimeMillis());
                    info.setValue("提货码已发送至顾客手机");
                }
            }
        });
    }

    public void confirm() {
        Boolean busy = confirming.getValue();
        if (busy != null && busy) {
            return;
        }
        String c = code.getValue();
        // Together with setCode's six-character cap, text entered through setCode reaches the
        // backend only when it is exactly six characters long.
        if (c == null || c.length() < 6) {
            postResult(UiState.createWithString("请填写6位提货码"));
            return;
        }
        if (StringUtils.isEmpty(orderNo.getValue())) {
            postResult(UiState.createWithString("没有订单号"));
            return;
        }
        UserEntity user = UserEntityStore.loadUserEntity();
        confirming.setValue(true);
        // Sends the seller id and mobile from the stored profile with the order number and code.
        final LiveData<BaseResponse> response = WelbeNixRepoProvider.getRepo()
                .confirmDelivery(user.getSeller_id(), user.getMobile(), orderNo.getValue(), c);
        response.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse baseResponse) {
                response.removeObserver(this);
                confirming.setValue(false);
                if (baseResponse == null) {
                    postResult(UiState.createWithInt(R.string.requesterror));
                } else if (!baseResponse.isSuccess()) {
                    postResult(UiState.createWithString(baseResponse.Message));
                } else {
                    postResult(new UiState(CONFIRMED));
                }
            }
        });
    }

    public LiveData<UiState> getState() {
        return getResult();
    }

    public LiveData<String> getCode() {
        return code;
    }

    public LiveData<Boolean> getSending() {
        return sending;
    }

    public LiveData<Long> getLastSendTime() {
        return lastSendTime;
    }

    public LiveData<Long> getTicker() {
        return ticker;
    }

    @Override
    protected void onCleared() {
        // Without cancel, the timer would keep ticking for days, and its pending messages would
        // keep this view model reachable.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onCleared();
    }
}
