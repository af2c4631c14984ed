/*
 * Backs a screen that confirms an order's receipt. It holds the order number, the phone and a
 * verification code of up to six characters typed one digit at a time, requests that code, and
 * submits the confirmation through the repository from RepoProvider. Both actions first pass
 * isNotLoading and validateInputs, and every outcome is reported as a UiState through postResult.
 * sendCode allows one request per 60 seconds, tracked in lastSendTime. A CountDownTimer started in
 * the constructor pushes a value into countdown each second until onCleared cancels it.
 */
package app.order.confirm;

import android.app.Application;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.http.BaseResponse;
import com.selberix.rms.R;

import app.ui.repo.RepoProvider;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.util.StringUtils;
import app.util.UserEntityStore;

public class ReceiveCodeViewModel extends ResultViewModel {
    public MediatorLiveData<Long> countdown;
    public MutableLiveData<String> orderNo = new MutableLiveData<>();
    public MutableLiveData<String> phone = new MutableLiveData<>();
    public MediatorLiveData<String> code = new MediatorLiveData<>();
    // 上次发送验证码的时间（毫秒）
    public MediatorLiveData<Long> lastSendTime = new MediatorLiveData<>();
    public CountDownTimer countDownTimer;

    public MediatorLiveData<Boolean> loading = new MediatorLiveData<Boolean>();

    public ReceiveCodeViewModel(@NonNull Application application) {
        super(application);

        countdown = new MediatorLiveData<>();
        // Starting from an empty string, not null, is needed because appendDigit and deleteDigit
        // do nothing while the value is null.
        code.setValue("");
        // Zero makes the first send pass checkSendCooldown, because the time elapsed since the
        // epoch is far more than 60 seconds.
        lastSendTime.setValue(0L);
        // 每秒更新一次，用于刷新发送冷却的显示
        countDownTimer = new CountDownTimer(Integer.MAX_VALUE,1000){
            @Override
            public void onTick(long millisUntilFinished) {
                // The value is the timer's remaining milliseconds, counting down from
                // Integer.MAX_VALUE (about 24.8 days). It is not the cooldown time left.
                countdown.setValue(millisUntilFinished);
            }
            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();

        loading.setValue(false);
    }
    /**
     * Checks the given fields in the order they are passed and stops at the first failure, posting
     * only that message. Fields are matched by identity with this object's own LiveData fields, so
     * any other LiveData is skipped. A null array passes.
     */
    public boolean validateInputs(LiveData... params) {
        if (params != null) {
            for (LiveData param : params) {
                if (param == orderNo) {
                    if (StringUtils.isEmpty(orderNo.getValue())) {
                        postResult(UiState.createWithString("没有订单号"));
                        return false;
                    }
                } else if (param == phone) {
                    if (StringUtils.isEmpty(phone.getValue())) {
                        postResult(UiState.createWithString("没有手机号"));
                        return false;
                    }
                } else if (param == code) {
                    if (StringUtils.isEmpty(code.getValue())) {
                        postResult(UiState.createWithString("请填写有效的验证码"));
                        return false;
                    }
                } else if (param == lastSendTime) {
                    if (checkSendCooldown(lastSendTime.getValue()))  return false;
                }
            }
        }
        return true;
    }

    /**
     * A digit is appended only while the code is shorter than six characters. At "12345" one more
     * digit makes six, and any further calls are ignored.
     */
    public void appendDigit(String digit) {
        String currentValue = code.getValue();
        if (currentValue == null) {
            return;
        }
        if (currentValue.length() < 6) {
            code.setValue(currentValue + digit);
        }
    }

    /**
     * Removes the last character. An empty code stays empty.
     */
    public void deleteDigit() {
        String currentValue = code.getValue();
        if (currentValue == null) {
            return;
        }
        if (currentValue.length() > 0) {
            code.setValue(currentValue.substring(0, currentValue.length() - 1));
        }
    }

    public void confirmReception() {
        if (isNotLoading()) {
            if (validateInputs(orderNo, phone, code)) {
                // Passes the seller id first, then order number, phone and code; the order of
                // these arguments must stay matched to what the real repository expects.
                final LiveData<BaseResponse> response = RepoProvider.getOrderRepo()
                        .confirmReception(
                                UserEntityStore.loadUserEntity().getSeller_id(),
                                orderNo.getValue(),
                                phone.getValue(),
                                code.getValue()
                        );
                // Loading is set before observing, because observeForever delivers a value the
                // LiveData already holds right away. The callback then clears loading, and setting
                // it afterwards would leave it stuck on true.
                setLoading(true);
                response.observeForever(new Observer<BaseResponse>() {
                    @Override
                    public void onChanged(@Nullable BaseResponse baseResponse) {
                        setLoading(false);
                        // The observer detaches on its first value, so each request is handled
                        // once and nothing stays registered on the repository's LiveData.
                        response.removeObserver(this);
                        if (baseResponse == null) {
                            postResult(UiState.createWithInt(R.string.requesterror));
                        } else if (!baseResponse.isSuccess()) {
                            postResult(UiState.createWithString(baseResponse.Message));
                        } else {
                            postResult(UiState.createEmpty());
                        }
                    }
                });
            }
        }

    }

    public MediatorLiveData<String> getCode() {
        return code;
    }

    public MediatorLiveData<Boolean> getLoading() {
        return loading;
    }

    @Override
    public void onCleared() {
        // Cancelling stops the ticks from setting countdown after the ViewModel is cleared.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onCleared();
    }

    public LiveData<String> getPhone() {
        return phone;
    }

    public MediatorLiveData<Long> getLastSendTime() {
        return lastSendTime;
    }

    public MediatorLiveData<Long> getCountdown() {
        return countdown;
    }

    /**
     * Returns true when sending is blocked. For example, 20,000 ms after the last send it posts
     * "请40秒后再获取验证码" ((60,000 - 20,000) / 1000). Integer division drops the fraction, so 20,500 ms
     * gives 39. A null time counts as 0.
     */
    public final boolean checkSendCooldown(Long lastSendTime) {
        if (lastSendTime == null) {
            lastSendTime = 0L;
        }
        long now = System.currentTimeMillis();
        if (now - lastSendTime > 1000 * 60) {
            return false;
        } else {
            postResult(UiState.createWithString("请" + (1000 * 60 - (now - lastSendTime)) / 1000 + "秒后再获取验证码"));
            return true;
        }
    }

    /**
     * A null loading value counts as not loading. While loading, it posts a wait message and
     * returns false.
     */
    public boolean isNotLoading() {
        Boolean loading = this.loading.getValue();
        boolean r = loading != null && loading ;
        if (r) {
            postResult(UiState.createWithString("请稍后..."));
        }
        return !r;
    }

    public void sendCode() {
        if (isNotLoading()) {
            // Phone is checked first, then the order number, then the cooldown, and this order
            // decides which message the user sees.
            if (validateInputs(phone, orderNo, lastSendTime)) {
                // The send time is stamped before the request, so repeated taps are blocked while
                // it is pending. sendCode never sets loading, so only the cooldown stops repeats
                // here.
                setLastSendTime(System.currentTimeMillis());
                final LiveData<BaseResponse> response = RepoProvider.getOrderRepo().sendConfirmReceptionCode(
                        UserEntityStore.loadUserEntity().getSeller_id(),
                        orderNo.getValue(),
                        phone.getValue()
                );
                response.observeForever(new Observer<BaseResponse>() {
                    @Override
                    public void onChanged(@Nullable BaseResponse baseResponse) {
                        response.removeObserver(this);
                        // A failure with a non-null response posts its message here, resets the
                        // send time and returns.
                        if (baseResponse != null && !baseResponse.isSuccess()) {
                            postResult(UiState.createWithString(baseResponse.Message));
                            setLastSendTime(0L);
                            return;
                        }
                        if (baseResponse != null && baseResponse.isSuccess()) {
                            return;
                        }
                        // A null reply posts the generic request error and resets the send time,
                        // so the user can ask again at once.
                        if (baseResponse == null) {
                            postResult(UiState.createWithInt(R.string.requesterror));
                        } else {
                            postResult(UiState.createWithString(baseResponse.Message));
                        }
                        setLastSendTime(0L);
                    }
                });
            }
        }
    }
    public void setLoading(boolean b) {
        this.loading.setValue(b);
    }

    public void setOrderNo(String orderNo) {
        this.orderNo.setValue(orderNo);
    }

    /**
     * The value is set only when StringUtils.equalsNullSafe reports a change, so observers are not
     * notified when the same phone is set again.
     */
    public void setPhone(String phone) {
        if (!StringUtils.equalsNullSafe(phone, this.phone.getValue())) {
            this.phone.setValue(phone);
        }
    }

    public void setLastSendTime(long lastSendTime) {
        this.lastSendTime.setValue(lastSendTime);
    }
}
