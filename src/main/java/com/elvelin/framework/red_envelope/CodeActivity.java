/*
 * Shows a code image for a red envelope round and refreshes it every ten seconds. onCreate sets up
 * a transparent toolbar with a custom action bar view, binds views, loads the stored user and the
 * RedEnvelopeViewModel, taking the round from the "roundid" extra when present, then requests the
 * reward once and starts the timer. Each time the timer finishes it requests again and restarts,
 * so get_redenvelope_reward and startTimer form a loop that lasts until onDestroy cancels the
 * timer. Leaving through back or the action bar arrow sets RESULT_OK.
 */
package com.elvelin.framework.red_envelope;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.red_envelope.response.RewardResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.util.JsonUtils;
import app.util.UserEntityStore;
import h.a.a.alert.QrCodeBitmaps;
import app.viewmodel2.RedEnvelopeViewModel;
import app.image2.ClipboardUtil;
import app.api.ApiConstants;

public class CodeActivity extends SuperActivity {

    @BindView(R.id.actionbar_back)
    public ImageView actionbar_back;
    @BindView(R.id.actionbar_title)
    public TextView  actionbar_title;
    @BindView(R.id.option_text)
    public TextView  option_text;

    @BindView(R.id.code)
    public ImageView code;

    @BindView(R.id.refresh)
    public TextView refresh;

    @BindView(R.id.count)
    public TextView count;

    /**
     * Created on the first start and reused afterwards; onFinish restarts this same instance.
     */
    private CountDownTimer timer;

    /**
     * Loaded in onCreate before the first request, which reads its seller id.
     */
    private UserEntity userEntity;

    private RedEnvelopeViewModel redEnvelopeModel;

    /**
     * Posts a JSON body with RedEnvelopeAction, dxm_seller and round to REWARD_URL for
     * RewardMainService, then shows the returned code and count or a message.
     */
    private void get_redenvelope_reward() {
        showProgressDialog();

        JsonObject root = new JsonObject();
        root.addProperty("RedEnvelopeAction", "get_redenvelope_reward");
        root.addProperty("dxm_seller", userEntity.getSeller_id());
        // round is the view model's current url value, set from the "roundid" extra when the
        // intent carries one.
        root.addProperty("round", redEnvelopeModel.getUrlLiveData().getValue());

        AsyncHttpUtils.getInstance().post2(root.toString(), "RewardMainService", ApiConstants.REWARD_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    // The progress dialog is hidden first so it closes on every outcome, including
                    // a parse failure caught below.
                    hideProgressDialog();
                    RewardResponse response = JsonUtils.fromJson(s, RewardResponse.class);
                    // Success needs a parsed response with a non-empty Code and isSuccess();
                    // Data.url is then passed to QrCodeBitmaps.encodeQrBitmap with 8, and
                    // Data.count fills the count text.
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                        Bitmap bitmap = QrCodeBitmaps.encodeQrBitmap(response.Data.url, 8);
                        code.setImageBitmap(bitmap);
                        count.setText(String.format(getString(R.string.red_envelope_v2_code_count), String.valueOf(response.Data.count)));
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                } catch (Exception e) {
                    // Any exception, including one from null Data, is only printed; the image and
                    // count keep their previous values.
                    e.printStackTrace();
                }
            }
        });
    }

    // Reloads the code every 10 seconds and shows the countdown
    private void startTimer() {
        if (timer == null) {
            // Ten seconds in total, ticking once per second.
            timer = new CountDownTimer(1000 * 10, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Milliseconds become seconds as a double, e.g. 7400 becomes 7.4, which
                    // ClipboardUtil.roundTo receives with 0 before the result is cast to int for
                    // the refresh text.
                    int seconds = (int) ClipboardUtil.roundTo(millisUntilFinished / 1000.0, 0);
                    refresh.setText(String.format(getString(R.string.red_envelope_v2_code_refresh), String.valueOf(seconds)));
                }

                public void onFinish() {
                    // Requests a fresh code and restarts the countdown; since timer is no longer
                    // null, startTimer only calls start() on the same timer.
                    get_redenvelope_reward();
                    startTimer();
                }
            };
        }
        timer.start();
    }

    @OnClick(R.id.option_text)
    public void option_text() {
        startActivity(new Intent(this, SendListActivity.class));
    }

    @OnClick(R.id.actionbar_back)
    public void actionbar_back() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Set before super so the caller receives RESULT_OK when this activity finishes.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_envelope_code);
        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(params);
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        setSupportActionBar(toolbar);
        // With only DISPLAY_SHOW_CUSTOM, the inflated actionbar_view replaces the default title
        // and home button.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundColor(getResources().getColor(R.color.transparent));
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(view, layoutParams);
        // Binding comes after setCustomView because actionbar_back, actionbar_title and
        // option_text live in the custom action bar view, which must be in the window to be found.
        ButterKnife.bind(this);
        actionbar_back.setImageResource(R.drawable.ic_menu_back_red);
        actionbar_title.setText(R.string.cashier_v2_red_envelope_title);
        actionbar_title.setTextColor(getResources().getColor(R.color.white));
        option_text.setVisibility(View.VISIBLE);
        option_text.setText(R.string.red_envelope_v2_text);
        option_text.setTextColor(getResources().getColor(R.color.white));

        userEntity = UserEntityStore.loadUserEntity();
        ViewModelProvider provider = ViewModelProviders.of(CodeActivity.this, new RedEnvelopeViewModel.RedEnvelopeViewModelFactory(getApplication()));
        redEnvelopeModel = provider.get(RedEnvelopeViewModel.class);
        // Without the extra the view model keeps whatever url it already holds.
        if (getIntent().hasExtra("roundid")) {
            redEnvelopeModel.setUrl(getIntent().getStringExtra("roundid"));
        }

        get_redenvelope_reward();
        startTimer();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops the loop, so onFinish no longer sends requests or restarts the timer
        // after destruction.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
