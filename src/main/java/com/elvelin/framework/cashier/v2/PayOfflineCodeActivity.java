/*
 * Shows a QR code for an offline payment and lets the cashier check or cancel it. pay() starts the
 * screen with serialized Pay3AmountVM.Params, and onCreate hands them to a PayStatusViewModel.
 * Four LiveData observers then draw the amount, the QR image, toast messages or screen close, and
 * the progress indicator. The confirm button asks the model to check status. Both the back key and
 * the back button open a confirmation dialog, and only that dialog's confirm callback calls
 * cancelPay, so in this screen cancelling always passes through the dialog.
 */
package com.elvelin.framework.cashier.v2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.v2.viewmodel.Pay3AmountVM;
import com.elvelin.framework.order.detail.take_by_self.TakeBySelfOrderDetailDialog;
import com.selberix.rms.R;

import h.a.a.cashier.pay.PayStatusViewModel;
import app.ui.result.UiState;
import app.util.ImageUtils;
import app.util.NumberFormatter;
import app.util.StringUtils;
import app.util.ToastUtils;

public class PayOfflineCodeActivity extends SuperActivity implements TakeBySelfOrderDetailDialog.DialogListener {
    public PayStatusViewModel vm;

    /**
     * Request code given to the cancel dialog and checked in both dialog callbacks, so those
     * callbacks ignore results for any other request; it is also appended to the dialog's fragment
     * tag.
     */
    public static final int REQ_CODE_CANCEL = 1;

    @BindView(R.id.amount)
    public TextView amount;
    @BindView(R.id.img)
    public ImageView img;
    @BindView(R.id.progress)
    public View progress;

    /**
     * The "params" key must match the key read in onCreate, where the extra is cast back from a
     * Serializable.
     */
    public static void pay(Context context, Pay3AmountVM.Params params) {
        Intent starter = new Intent(context, PayOfflineCodeActivity.class)
                .putExtra("params", params);
        context.startActivity(starter);
    }

    @Override
    public void onBackPressed() {
        // The back key never closes the screen directly; it opens the same cancel confirmation as
        // the back button.
        cancelOrder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_offline_code);
        ButterKnife.bind(this);

        vm = ViewModelProviders.of(this).get(PayStatusViewModel.class);
        // Reads the object put by pay(); a missing extra gives null here, and the amount observer
        // below skips a null value.
        vm.setParams((Pay3AmountVM.Params) getIntent().getSerializableExtra("params"));

        vm.getParamsLiveData().observe(this, new Observer<Pay3AmountVM.Params>() {
            @Override
            public void onChanged(@Nullable Pay3AmountVM.Params params) {
                if (params == null) {
                    return;
                }
                // The amount is shown with two decimals, for example a payAmount of 12.5 would
                // read as 12.50 if the formatter pads as its name says.
                amount.setText(NumberFormatter.formatTwoDecimals(params.payAmount));
            }
        });
        vm.getStatusLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String payJsonString) {
                // The status string is treated as a JSON payload: it is URI-encoded, appended as a
                // query parameter to a fixed page address, and that whole URL becomes the QR
                // content. A null or empty string leaves the previous image in place.
                if (!StringUtils.isEmpty(payJsonString)) {
                    img.setImageBitmap(
                            ImageUtils.createQrCode("http://www.shop.example/download.html?scanAction=dxmScanPay&payJsonString=" + Uri.encode(payJsonString))
                    );
                }
            }
        });

        vm.getResult().observe(this, new Observer<UiState>() {
            @Override
            public void onChanged(@Nullable UiState uiState) {
                if (uiState == null) {
                    return;
                }
                // type 2 carries a message to show, type 1 closes the screen
                if (uiState.type == 2) {
                    Object o = uiState.payload;
                    if (o instanceof Integer) {
                        ToastUtils.showToastResource((Integer) o);
                    } else if (o instanceof String) {
                        ToastUtils.showMessage((String) o);
                    }
                    return;
                }
                if (uiState.type == 1) {
                    finish();
                }
            }
        });

        vm.getLoadingLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // A null value counts as false, so the indicator is visible only while loading is
                // explicitly true.
                progress.setVisibility(aBoolean != null && aBoolean ? View.VISIBLE : View.GONE);
            }
        });
    }

    @OnClick(R.id.back)
    public void cancelOrder() {
        // The dialog asks whether to cancel the current collection, with a continue button and a
        // confirm-cancel button; the tag is the dialog class name plus REQ_CODE_CANCEL.
        TakeBySelfOrderDetailDialog.newInstance("确认要取消当前收款吗？", "", true, "继续收款", "确认取消", REQ_CODE_CANCEL)
                .show(getSupportFragmentManager(), TakeBySelfOrderDetailDialog.class.getName() + REQ_CODE_CANCEL);
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        // Only asks the view model to query again; the outcome arrives later through the status,
        // result or loading observers.
        vm.checkPayStatus();
    }

    @Override
    public void onDialogConfirm(int request) {
        if (request == REQ_CODE_CANCEL) {
            // Cancelling happens only here, after the user confirms in the dialog.
            vm.cancelPay();
        }
    }

    @Override
    public void onDialogCancle(TakeBySelfOrderDetailDialog dialog, int request) {
        if (request == REQ_CODE_CANCEL) {
            // Choosing to continue just closes the dialog and keeps the QR code on screen.
            dialog.dismiss();
        }
    }
}
