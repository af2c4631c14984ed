/*
 * Shows the HTML from its "data" argument in a WebView, inside a white panel with rounded corners,
 * styled cancel and confirm buttons, and a window sized to 80% of the screen. Create it through
 * newInstance so the argument exists, because setupViews reads it right after ButterKnife binds
 * the views in onViewCreated. Confirm posts a confirm_protocol request with the stored seller id.
 * The dialog only opens RalviTecActivity and dismisses after a successful answer. A null or failed
 * answer shows a toast and leaves the dialog open. Close and cancel both just dismiss it.
 */
package com.elvelin.framework.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.cashier.v2.RalviTecActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.base.AppDialogFragment;
import app.util.ImageUtils;
import app.util.JsonUtils;
import app.util.ToastUtils;
import app.util.UserEntityStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog that shows HTML passed in "data" and, on confirm, reports protocol acceptance before
 * opening RalviTecActivity.
 */
public class RalviTecProtocalDialog extends AppDialogFragment {
    @BindView(R.id.confirm)
    public TextView confirm;
    @BindView(R.id.cancel)
    public TextView cancel;
    @BindView(R.id.wv)
    public WebView wv;

    /**
     * Keeping the HTML in the arguments Bundle means it is restored along with the fragment when
     * the system recreates it.
     */
    public static RalviTecProtocalDialog newInstance(String data) {
        Bundle args = new Bundle();
        args.putString("data", data);
        RalviTecProtocalDialog fragment = new RalviTecProtocalDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A public no-argument constructor is needed because the fragment framework re-instantiates
     * fragments reflectively.
     */
    public RalviTecProtocalDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_ralvitec_protocal, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setupViews();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // A transparent window background keeps the default dialog frame from showing around the
        // rounded panel that setupViews sets on the root view.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    public final void adjustDialogSize() {
        // The resize is posted to the view so it runs after the dialog window is shown and its
        // attributes can be changed. For example, a 1080×1920 screen gives an 864×1536 window.
        getView().post(new Runnable() {
            @Override
            public void run() {
                Window dialogWindow = getDialog().getWindow();
                WindowManager.LayoutParams p = dialogWindow.getAttributes();
                DisplayMetrics d = getResources().getDisplayMetrics();
                p.width = (int) (d.widthPixels * 0.8);
                p.height = (int) (d.heightPixels * 0.8);
                dialogWindow.setAttributes(p);
            }
        });
    }

    public void setupViews() {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(ImageUtils.dpToPx(getContext(), 10));
        bg.setColor(Color.WHITE);
        // The rounded white background is set on the inflated root view, not on the window, which
        // is transparent.
        getView().setBackground(bg);

        GradientDrawable cancelBg = new GradientDrawable();
        // The cancel button gets an outline only: a 0.5 dp grey stroke with no fill colour.
        // Confirm, below, gets a solid fill with no stroke.
        cancelBg.setStroke(ImageUtils.dpToPx(getContext(), 0.5f), 0xff808080);
        cancelBg.setCornerRadius(ImageUtils.dpToPx(getContext(), 4));
        cancel.setBackground(cancelBg);

        GradientDrawable confirmBg = new GradientDrawable();
        confirmBg.setCornerRadius(ImageUtils.dpToPx(getContext(), 4));
        confirmBg.setColor(0xffffb129);
        confirm.setBackground(confirmBg);

        // Because the base URL is null, relative links in the HTML have no base to resolve
        // against.
        wv.loadDataWithBaseURL(null, getArguments().getString("data"), "text/html", "utf-8", null);

        adjustDialogSize();
    }

    @OnClick({R.id.close, R.id.cancel})
    public void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        try {
            JSONObject object = new JSONObject();
            // The seller id comes from the stored user at tap time. A JSONException from building
            // the body is caught below, and in that case nothing is sent.
            object.put("seller_id", UserEntityStore.loadUserEntity().getSeller_id());
            object.put("RewardTaskAction", "confirm_protocol");
            AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.REWARD_TASK_SERVICE, ApiConstants.REWARD_TASK_BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int status, String message, Throwable e) {
                    // Exceptions while parsing the answer or starting the activity are caught and
                    // printed, so a malformed reply does not reach the main loop.
                    try {
                        BaseResponse response = JsonUtils.fromJson(message, BaseResponse.class);
                        if (response == null) {
                            ToastUtils.showToastResource(R.string.requesterror);
                        } else if (!response.isSuccess()) {
                            ToastUtils.showMessage(response.Message);
                        } else {
                            // The dialog is dismissed only after RalviTecActivity is started, so
                            // the user must accept successfully before moving on.
                            startActivity(new Intent(getActivity(), RalviTecActivity.class));
                            dismiss();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
