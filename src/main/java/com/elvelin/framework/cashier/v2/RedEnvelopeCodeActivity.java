/*
 * Displays red envelope codes for one amount as QR images, showing each code for ten seconds
 * before moving to the next. onCreate builds a RedEnvelopeReq from the "value" extra, stores it in
 * RedEnvelopeViewModel's request LiveData and sends it. The response LiveData observer checks for
 * success and starts the rotation. startTimer shows the last code in the response list, removes it
 * and restarts a CountDownTimer. When the list runs out, it sends the stored request again.
 * Pull-to-refresh resends the same request.
 */
package com.elvelin.framework.cashier.v2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.response.RedEnvelopeResponse;
import com.elvelin.framework.cashier.response.entity.RedEnvelopeEntity;
import com.elvelin.framework.cashier.v2.req.RedEnvelopeReq;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.google.android.material.appbar.AppBarLayout;
import com.selberix.rms.R;

import h.a.a.alert.QrCodeBitmaps;
import app.util.UserEntityStore;
import app.viewmodel2.RedEnvelopeViewModel;
import app.image2.ClipboardUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class RedEnvelopeCodeActivity extends SuperActivity {

    @BindView(R.id.qrcode)
    public ImageView qrcode;

    @BindView(R.id.tv_timer)
    public TextView tv_timer;

    @BindView(R.id.tv_count)
    public TextView tv_count;

    @BindView(R.id.swipe_refresh_widget)
    public PtrClassicFrameLayout mPtrFrame;

    /**
     * The timer is created once in startTimer and reused after that. It is cancelled on every
     * response and in onDestroy.
     */
    private CountDownTimer timer;
    private UserEntity userEntity;

    private RedEnvelopeViewModel redEnvelopeModel;

    /**
     * A flag of 0 shows the progress dialog. Pull-to-refresh passes 1 and relies on the refresh
     * header instead.
     */
    private void loadListData(final int flag) {

        RedEnvelopeReq req = redEnvelopeModel.getRequestLiveData().getValue();
        // No request exists when the screen is opened without a "value" extra. refreshComplete
        // still ends any pull state that onRefreshBegin started.
        if (req == null) {
            mPtrFrame.refreshComplete();
            return;
        }

        if (flag == 0) {
            showProgressDialog();
        }
        // Nothing is returned here, and the screen reacts only when the response LiveData observed
        // in onCreate changes.
        redEnvelopeModel.sendRedEnvelope(req);
    }

    private void resetTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    // Shows the last remaining code, then moves on to the next one when the countdown ends.
    private void startTimer(boolean next) {
        RedEnvelopeResponse response = redEnvelopeModel.getResponseLiveData().getValue();


        // next is false when called from onFinish, so an exhausted list triggers a new request.
        // When next is true (from the observer), an empty list just returns.
        if (response == null || response.Data == null || response.Data.size() == 0) {
            if (!next) {
                loadListData(0);
            }
            return;
        }

        int codeCount = response.Data.size();
        // Example: with 3 codes, Data[2] is shown, the count text reads 2 and the removal below
        // leaves 2 codes.
        tv_count.setText(String.format(getString(R.string.cashier_v2_red_envelope_code_count), String.valueOf(codeCount - 1)));
        try {
            // If encoding fails, the error is only printed, and the code is still removed and the
            // countdown still runs.
            Bitmap bitmap = QrCodeBitmaps.encodeQrBitmap(response.Data.get(codeCount - 1).url,8);

            qrcode.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The code is removed from the list inside the LiveData without calling setValue, so
        // observers are not notified and onChanged does not cancel the timer and start over.
        redEnvelopeModel.getResponseLiveData().getValue().Data.remove(codeCount - 1);

        // Calling start on the existing timer begins a new full countdown.
        if (timer != null) {
            timer.start();
            return;
        }

        // The timer runs 10,000 ms with a tick every 1,000 ms, so each code stays on screen about
        // ten seconds.
        timer = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining milliseconds become fractional seconds, which are passed to
                // ClipboardUtil.roundTo with 0, and the result is cast to int for display.
                int count = (int) ClipboardUtil.roundTo(millisUntilFinished / 1000.0d, 0);
                tv_timer.setText(String.format(getString(R.string.cashier_v2_red_envelope_code_timer), String.valueOf(count)));
            }

            @Override
            public void onFinish() {
                // onTick is not called at zero, so 0 is written here before moving on to the next
                // code.
                tv_timer.setText(String.format(getString(R.string.cashier_v2_red_envelope_code_timer), String.valueOf(0)));
                startTimer(false);
            }
        }.start();

    }

    @OnClick
    public void back() {
        onBackPressed();
    }

    @OnClick
    public void list() {
        startActivity(new Intent(this, RedEnvelopeReceptionActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_red_envelope_code);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setLayoutParams((AppBarLayout.LayoutParams) toolbar.getLayoutParams());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View mcontext = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        mcontext.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(mcontext, layout);
        getSupportActionBar().hide();
        ButterKnife.bind(this);

        userEntity = UserEntityStore.loadUserEntity();

        // The factory receives the Application, and the ViewModel is scoped to this activity.
        redEnvelopeModel = ViewModelProviders.of(this, new RedEnvelopeViewModel.RedEnvelopeViewModelFactory(getApplication())).get(RedEnvelopeViewModel.class);

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when PtrDefaultHandler reports that the content can
                // be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }
        });

        redEnvelopeModel.getResponseLiveData().observe(this, new Observer<RedEnvelopeResponse>() {
            @Override
            public void onChanged(@Nullable RedEnvelopeResponse response) {
                // Any running countdown is cancelled first, so it cannot advance while new data is
                // handled.
                resetTimer();
                hideProgressDialog();
                mPtrFrame.refreshComplete();

                // The response is treated as failed when it is null, has no Code, or isSuccess is
                // false. The server's Message is shown when present, and a generic error
                // otherwise.
                if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                    return;
                }
                // A successful but empty response leaves the previous QR on screen with the timer
                // stopped.
                if (response.Data == null || response.Data.size() == 0) {
                    return;
                }

                startTimer(true);
            }
        });

        if (getIntent() != null && getIntent().hasExtra("value")) {
            // The default of 5 applies only when the extra exists but cannot be read as an int.
            int value = getIntent().getIntExtra("value", 5);

            RedEnvelopeReq req = new RedEnvelopeReq();
            req.dxm_seller = userEntity.getSeller_id();

            // Only one amount is requested per screen.
            req.vals = new int[]{value};

            redEnvelopeModel.getRequestLiveData().setValue(req);
        }

        // This runs with or without a request; when there is none, loadListData only completes the
        // refresh.
        loadListData(0);

    }

    @Override
    public void onDestroy() {
        // The countdown is cancelled so that onFinish cannot call startTimer after the activity is
        // destroyed.
        resetTimer();
        super.onDestroy();
    }
}
