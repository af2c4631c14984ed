/*
 * Shows a dialog at the bottom of the screen where the user enters a numeric code on an on-screen
 * keypad, asks for the code to be sent, and confirms receipt of an order. Clicks go one way, into
 * ReceiveCodeViewModel. The observers registered in onViewCreated redraw the hint, the code
 * display, the resend button and the confirm button from the view model's live values. The order
 * number and phone arrive through the fragment arguments set in newInstance. A type 5 result posts
 * a refresh event and closes the dialog, and a type 2 result shows a toast.
 */
package com.elvelin.framework.co_user.order.confirm_reception;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.util.LD;
import com.selberix.rms.R;

import app.AppEvents;
import app.order.confirm.ReceiveCodeViewModel;
import app.ui.result.UiState;
import app.util.ImageUtils;
import app.util.StringUtils;
import app.util.ToastUtils;

public class ConfirmReceptionDialog extends AppCompatDialogFragment {

    @BindView(R.id.textView1) public TextView textView1;
    @BindView(R.id.textView2) public TextView textView2;
    @BindView(R.id.textView3) public TextView textView3;
    @BindView(R.id.textView4) public TextView textView4;
    @BindView(R.id.textView5) public TextView textView5;
    @BindView(R.id.textView6) public TextView textView6;
    @BindView(R.id.textView7) public TextView textView7;
    @BindView(R.id.textView8) public TextView textView8;
    @BindView(R.id.textView9) public TextView textView9;
    @BindView(R.id.textView10) public TextView textView10;
    @BindView(R.id.back) public View back;
    @BindView(R.id.confirm) public TextView confirm;
    @BindView(R.id.info) public TextView info;
    @BindView(R.id.code) public TextView code;
    @BindView(R.id.get_code) public TextView get_code;

    public ReceiveCodeViewModel viewModel;

    /**
     * Both colours are shared by the resend button and the confirm button: the first marks an
     * active look, the second an inactive one.
     */
    public int enabledColor = 0xFFFFD04B;
    public int disabledColor = 0xFFB6BDCC;

    /**
     * The keys "orderNO" and "phone" must match the keys read back in onViewCreated; a null value
     * is stored and later passed on to the view model as it is.
     */
    public static ConfirmReceptionDialog newInstance(String orderNO, String phone) {
        Bundle args = new Bundle();
        args.putString("orderNO", orderNO);
        args.putString("phone", phone);
        ConfirmReceptionDialog fragment = new ConfirmReceptionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_confirm_reception, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Must run before the countdown observer is registered, because that observer casts
        // get_code's background to GradientDrawable and this call is what installs that drawable.
        applyWindowStyle();

        viewModel = ViewModelProviders.of(this).get(ReceiveCodeViewModel.class);

        // Missing arguments give null values here rather than an exception.
        viewModel.setOrderNo(getArguments() == null ? null : getArguments().getString("orderNO"));
        viewModel.setPhone(getArguments() == null ? null : getArguments().getString("phone"));
        LD.combineTwo(viewModel.getPhone(), viewModel.getCode(), this, new LD.OnChanged2<String, String>() {
            @Override
            public void onChanged(@Nullable String phone, @Nullable String code) {
                // The hint names the last four characters of the phone only while no code has been
                // typed; a null phone or one shorter than four characters blanks it, which also
                // keeps substring in range. For phone "13800001234" and an empty code the hint
                // ends with "1234".
                if (StringUtils.isEmpty(code) && phone != null && phone.length() >= 4) {
                    info.setText("确认收货验证码（手机尾号" + phone.substring(phone.length() - 4) + "）");
                } else {
                    info.setText("");
                }
            }
        });


        viewModel.getCountdown().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long data) {
                // The emitted countdown value is not read; the label is recomputed from the last
                // send time, and null counts as 0 so the button starts in its active state.
                Long time = viewModel.getLastSendTime().getValue();
                if (time == null) {
                    time = 0L;
                }
                GradientDrawable drawable = (GradientDrawable) get_code.getBackground();
                long now = System.currentTimeMillis();
                // a new code may be requested 60 seconds after the last one
                if (now - time > 60 * 1000) {
                    get_code.setText("获取验证码");
                    get_code.setTextColor(0xFF191A1C);
                    drawable.setColor(enabledColor);
                } else {
                    // Example: if the last code went out 20,000 ms ago, remain is 40,000 and the
                    // label shows 40; at exactly 60,000 ms the else branch still runs and shows 0.
                    long remain = 60 * 1000 - (now - time);
                    get_code.setText("重新获取（" + (remain / 1000) + "）");
                    get_code.setTextColor(0xFFFFFFFF);
                    drawable.setColor(disabledColor);
                }
            }
        });

        viewModel.getCode().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                code.setText(toSpacedText(s));
            }

            @Nullable
            private StringBuilder toSpacedText(String text) {
                // A null code sets null text; otherwise every character gets a trailing space, so
                // "123" becomes "1 2 3 ".
                if (text == null) {
                    return null;
                }
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < text.length(); ++i) {
                    builder.append(text.charAt(i))
                            .append(" ");
                }
                return builder;
            }
        });

        LD.combineTwo(viewModel.getCode(), viewModel.getLoading(), this, new LD.OnChanged2<String, Boolean>() {
            @Override
            public void onChanged(@Nullable String code, @Nullable Boolean loading) {
                // A null loading flag counts as not loading.
                boolean _loading = loading != null && loading;
                // The confirm button takes the inactive colour while StringUtils.isEmpty reports
                // the code empty or a request is loading; only its colour and label change here.
                confirm.setBackgroundColor(StringUtils.isEmpty(code) || _loading ? disabledColor : enabledColor);
                confirm.setText(_loading ? "请稍后" : "确认\n收货");
            }
        });

        viewModel.getResult().observe(this, new Observer<UiState>() {
            @Override
            public void onChanged(@Nullable UiState state) {
                if (state == null) {
                    return;
                }
                // Type 5 posts the refresh event before the dialog is dismissed; type 2 carries
                // either a string resource id or a message text, and any other type or payload
                // type does nothing.
                if (state.type == 5) {
                    AppEvents.RefreshEvents.post(true);
                    dismiss();
                } else if (state.type == 2) {
                    Object error = state.payload;
                    if (error instanceof Integer) {
                        ToastUtils.showToastResource((Integer) error);
                    } else if (error instanceof String) {
                        ToastUtils.showMessage((String) error);
                    }
                }
            }
        });
    }

    public void applyWindowStyle() {
        // Relies on both the dialog and the fragment view existing, as they do when called from
        // onViewCreated.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        PaintDrawable rectShape = new PaintDrawable(Color.WHITE);
        int radius = ImageUtils.dpToPx(getContext(), 13);
        // only the top corners are rounded
        rectShape.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        getView().setBackground(rectShape);

        GradientDrawable drawable = new GradientDrawable();
        // Half the layout height gives the button fully rounded ends, e.g. height 80 px gives
        // radius 40; the drawable has no fill until the countdown observer sets one.
        drawable.setCornerRadius(get_code.getLayoutParams().height / 2);
        get_code.setBackground(drawable);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Applied each time the dialog resumes; with the bottom gravity set earlier, the window
        // then spans the full width along the bottom edge.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @OnClick
    public void num(View view) {
        String digit = null;
        // textView10 is the 0 key; any other view id leaves digit null and nothing is appended.
        switch (view.getId()) {
            case R.id.textView1: digit = "1"; break;
            case R.id.textView2: digit = "2"; break;
            case R.id.textView3: digit = "3"; break;
            case R.id.textView4: digit = "4"; break;
            case R.id.textView5: digit = "5"; break;
            case R.id.textView6: digit = "6"; break;
            case R.id.textView7: digit = "7"; break;
            case R.id.textView8: digit = "8"; break;
            case R.id.textView9: digit = "9"; break;
            case R.id.textView10: digit = "0"; break;
        }
        if (digit != null) {
            viewModel.appendDigit(digit);
        }
    }

    @OnClick
    public void back() {
        // The code display changes only through the code observer, not directly here.
        viewModel.deleteDigit();
    }

    @OnClick
    public void confirm() {
        viewModel.confirmReception();
    }

    @OnClick
    public void get_code() {
        viewModel.sendCode();
    }

    @OnClick
    public void close() {
        dismiss();
    }
}
