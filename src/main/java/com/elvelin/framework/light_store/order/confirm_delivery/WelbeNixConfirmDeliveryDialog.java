/*
 * Runs a dialog where the user enters a six-character code for one order and can ask for the code
 * to be sent. The order number arrives in the fragment arguments and is handed to a view model,
 * which holds the typed code, the sending flag, the last send time, the info text and the result
 * state; the dialog mostly mirrors those values. Typing into et feeds the view model, and its code
 * value fills six cells and calls confirm() once six characters exist. A ticker drives the send
 * button's countdown, and a type 5 result posts a refresh event and closes the dialog.
 */
package com.elvelin.framework.light_store.order.confirm_delivery;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selberix.rms.R;

import app.AppEvents;
import app.welbenix.order.confirm.WelbeNixConfirmViewModel;
import app.common.ui.SimpleTextWatcher;
import app.ui.result.UiState;
import app.util.ToastUtils;

public class WelbeNixConfirmDeliveryDialog extends AppCompatDialogFragment {
    /**
     * et receives the real keystrokes, and the six cells below only display its characters, one
     * per cell.
     */
    @BindView(R.id.et)
    public EditText et;
    @BindView(R.id.textView11)
    public TextView tv1;
    @BindView(R.id.textView12)
    public TextView tv2;
    @BindView(R.id.textView13)
    public TextView tv3;
    @BindView(R.id.textView14)
    public TextView tv4;
    @BindView(R.id.textView15)
    public TextView tv5;
    @BindView(R.id.textView16)
    public TextView tv6;

    @BindView(R.id.info)
    public TextView info;
    @BindView(R.id.send)
    public TextView get_code;

    /**
     * Send-button fills as ARGB ints: enabledColor in the ready state, disabledColor while sending
     * or counting down.
     */
    public int enabledColor = 0xffffd04b;
    public int disabledColor = 0xffb6bdcc;


    /**
     * Stores the order number under "orderNO", the same key onViewCreated reads back.
     */
    public static WelbeNixConfirmDeliveryDialog newInstance(String orderNo) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNO", orderNo);
        WelbeNixConfirmDeliveryDialog instance = new WelbeNixConfirmDeliveryDialog();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    @Nullable
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_confirm_delivery, container, false);
    }

    /**
     * Assigned in onViewCreated, and the text watcher and every observer there read it.
     */
    public WelbeNixConfirmViewModel viewModel;

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Each edit passes the whole current text, not just the change, to the view model.
        et.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                viewModel.setCode(s.toString());
            }
        });
        viewModel = ViewModelProviders.of(this).get(WelbeNixConfirmViewModel.class);
        // A missing arguments bundle passes null rather than throwing.
        viewModel.setOrderNo(getArguments() == null ? null : getArguments().getString("orderNO"));
        viewModel.info.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                info.setText(s);
            }
        });

        // Runs on every ticker tick to recompute the send button's label, and to change its
        // colours only when the state changes.
        viewModel.getTicker().observe(getViewLifecycleOwner(), new Observer<Long>() {
            // Starts at 0, which no branch below produces, so the first tick always applies
            // colours and background.
            public byte lastState;

            @Override
            public void onChanged(@Nullable Long aLong) {
                String  text  = null;
                byte    state = 0;
                Boolean value = viewModel.getSending().getValue();
                // While a send is in flight the button shows "稍后..." (state 1), whatever the
                // cooldown.
                if (value != null && value) {
                    text = "稍后...";
                    state = 1;
                } else {
                    long value_n = 0;
                    // A missing send time counts as 0, so the delay equals the current epoch time
                    // and the button is ready at once.
                    Long value_l = viewModel.getLastSendTime().getValue();
                    if (value_l != null)
                        value_n = value_l;
                    long now = System.currentTimeMillis();
                    long delay = now - value_n;
                    // The cooldown is 60 s: a send 20,000 ms ago gives (60000 - 20000) / 1000 =
                    // 40, shown as "40s"; at exactly 60,000 ms it still shows "0s", and only
                    // beyond that does it switch to state 2.
                    if (delay > 60000) {
                        state = 2;
                        text = "发送提货码";
                    } else {
                        state = 3;
                        text = (60000 - delay) / 1000 + "s";
                    }
                }
                // Comparing first avoids calling setText with an unchanged label on every tick.
                if (!text.equals(get_code.getText().toString())) {
                    get_code.setText(text);
                }
                if (state != lastState) {
                    // Only state 2 gets dark text and the enabled fill; states 1 and 3 get white
                    // text (-1 is opaque white) and the disabled fill.
                    if (state == 2) {
                        get_code.setTextColor(0xff191a1c);
                        updateGetCodeStyle(true);
                    } else {
                        get_code.setTextColor(-1);
                        updateGetCodeStyle(false);
                    }
                    lastState = state;
                }
            }
        });
        // Spreads up to six characters across the cells and clears unused cells with null;
        // characters past the sixth are not shown.
        viewModel.getCode().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                int len = s == null ? 0 : s.length();
                tv1.setText(len > 0 ? "" + s.charAt(0) : null);
                tv2.setText(len > 1 ? "" + s.charAt(1) : null);
                tv3.setText(len > 2 ? "" + s.charAt(2) : null);
                tv4.setText(len > 3 ? "" + s.charAt(3) : null);
                tv5.setText(len > 4 ? "" + s.charAt(4) : null);
                tv6.setText(len > 5 ? "" + s.charAt(5) : null);
                // Reaching six characters submits automatically, and any further change while the
                // length is above five submits again.
                if (len > 5) {
                    confirm();
                }
            }
        });
        // Type 2 shows a toast from either a string resource id or a plain message, and any other
        // payload type is ignored. Type 5 posts a refresh event, hides the keyboard and dismisses.
        // Other types and null do nothing.
        viewModel.getState().observe(getViewLifecycleOwner(), new Observer<UiState>() {
            @Override
            public void onChanged(@Nullable UiState uiState) {
                if (uiState != null) {
                    if (uiState.type == 2) {
                        Object p = uiState.payload;
                        if (p instanceof Integer) {
                            ToastUtils.showToastResource(((Integer) p).intValue());
                        } else if (p instanceof String) {
                            ToastUtils.showMessage((String) p);
                        }
                    } else if (uiState.type == 5) {
                        AppEvents.RefreshEvents.post(true);
                        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et.getWindowToken(),0);
                        // The keyboard is hidden before dismissing, while et still has a window
                        // token to pass.
                        dismiss();
                    }
                }
            }
        });

    }

    /**
     * Builds a fresh pill-shaped background on each call. The radius is half the layout-param
     * height using integer division, so a height of 81 px gives a radius of 40.
     */
    public void updateGetCodeStyle(boolean enabled) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(enabled ? enabledColor : disabledColor);
        int height = get_code.getLayoutParams().height;
        drawable.setCornerRadius(height / 2);
        get_code.setBackground(drawable);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // Clears the window's default background so only the inflated layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Showing the keyboard is posted to the decor view, so it runs on a later pass of the main
        // loop rather than during this setup.
        window.getDecorView().post(new Runnable() {
            @Override
            public void run() {

                input();
            }
        });
    }

    /**
     * A tap on any of the six cells asks the input method to show the keyboard for et, which is
     * the view that receives the typing.
     */
    @OnClick({R.id.textView11, R.id.textView12, R.id.textView13, R.id.textView14, R.id.textView15, R.id.textView16})
    public void input() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et, 0);
    }

    /**
     * Called by the code observer once six characters are present, and it only delegates to the
     * view model.
     */
    public void confirm() {
        viewModel.confirm();
    }

    /**
     * Only delegates to the view model; the ticker observer reflects the resulting sending flag
     * and cooldown on the button.
     */
    @OnClick(R.id.send)
    public void get_code() {
        viewModel.sendCode();
    }
}
