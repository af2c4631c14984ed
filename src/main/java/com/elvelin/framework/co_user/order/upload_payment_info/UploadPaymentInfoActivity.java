/*
 * Collects a payment proof for one target id and keeps it in an UploadPaymentInfoVM: a receiving
 * account picked in a dialog, a serial number, a remark and pictures from a gallery picker. The
 * activity writes user input into the view model and redraws from its LiveData: the picked
 * account, the picture list, the loading progress and the result. Subclasses change the target
 * through getTargetId, getTargetText and getScreenTitle. A result of type 5 sends RESULT_OK and
 * the target id back to the caller.
 */
package com.elvelin.framework.co_user.order.upload_payment_info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.order.detail.delivery_goods.SelectDialog;
import com.elvelin.framework.order.detail.delivery_goods.SuperSelectAdapter;
import com.elvelin.framework.util.ImageLoader;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.selberix.rms.R;

import app.common.ui.SimpleTextWatcher;
import app.media.picker.ImageEngineFactory;
import app.media.picker.LocalMediaPathUtils;
import app.ui.result.UiState;
import app.util.ImageUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传付款凭证 for one B2B order: the receiving account, the bank serial number, a remark and the
 * pictures of the payment. Pictures are compressed and uploaded one by one, then the proof is
 * submitted; the caller gets RESULT_OK.
 */
public class UploadPaymentInfoActivity extends SuperActivity implements SelectDialog.Callback {

    /**
     * Request code for the gallery picker; onActivityResult handles only results that carry this
     * code.
     */
    public static final int REQ_PICTURES = 188;

    /**
     * The order number goes in the "orderNo" extra, which getTargetId reads back, and the caller's
     * requestCode gets RESULT_OK after a successful submit.
     */
    public static void startWith(Activity activity, String orderNo, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UploadPaymentInfoActivity.class).putExtra("orderNo", orderNo), requestCode);
    }

    /**
     * Public so subclasses can reach it. It is created in onCreate, so a subclass may use it only
     * after super.onCreate returns, as the client variant does.
     */
    public UploadPaymentInfoVM vm;
    public TextView title;
    public TextView orderNo;
    public TextView account;
    public EditText number;
    public EditText remark;
    public LinearLayout images;
    public TextView progress;

    /**
     * The id the proof is filed under: the order number here.
     */
    public String getTargetId() {
        return getIntent().getStringExtra("orderNo");
    }

    /**
     * Shown in the order_no view; subclasses change the label and the id together.
     */
    public String getTargetText() {
        return "订单编号：" + getTargetId();
    }

    public String getScreenTitle() {
        return "上传付款凭证";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_payment_info);
        title = (TextView) findViewById(R.id.title);
        orderNo = (TextView) findViewById(R.id.order_no);
        account = (TextView) findViewById(R.id.account);
        number = (EditText) findViewById(R.id.number);
        remark = (EditText) findViewById(R.id.remark);
        images = (LinearLayout) findViewById(R.id.images);
        progress = (TextView) findViewById(R.id.progress);
        // The title and the target text come from the overridable getters, so a subclass gets its
        // own labels with this same layout.
        title.setText(getScreenTitle());
        orderNo.setText(getTargetText());

        vm = ViewModelProviders.of(this).get(UploadPaymentInfoVM.class);
        // The target id goes to the view model before any listener is set, so no submit can start
        // without it.
        vm.setName(getTargetId());

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so the close button also asks before dropping what
                // was entered.
                onBackPressed();
            }
        });
        account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AccountSelectDialog().show(getSupportFragmentManager(), AccountSelectDialog.class.getName());
            }
        });
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up to 9 images can be picked each time the gallery opens; the chosen files come
                // back in onActivityResult under REQ_PICTURES.
                PictureSelector.create(UploadPaymentInfoActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(ImageEngineFactory.create())
                        .selectionMode(PictureConfig.MULTIPLE)
                        .maxSelectNum(9)
                        .forResult(REQ_PICTURES);
            }
        });
        findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null loading value means an upload or submit is running, so a second tap
                // does nothing until the view model clears it.
                if (vm.getLoading().getValue() != null) {
                    return;
                }
                vm.submitImages();
            }
        });
        number.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is copied straight into the view model, so it holds the current text
                // when submit is tapped.
                vm.number.setValue(s.toString());
            }
        });
        remark.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                vm.setAccount(s.toString());
            }
        });

        // observed while the screen is open, so the accounts load (and the form is free) before the picker opens
        vm.accounts.observe(this, new Observer<List<ReceiveAccountResponse.Data>>() {
            @Override
            public void onChanged(@Nullable List<ReceiveAccountResponse.Data> data) {
            }
        });
        vm.selectedAccount.observe(this, new Observer<ReceiveAccountResponse.Data>() {
            @Override
            public void onChanged(@Nullable ReceiveAccountResponse.Data data) {
                // With no account picked the row shows a prompt; otherwise it shows the linkman,
                // then four spaces, then the bank name and the account number.
                account.setText(data == null ? "请选择收款账户" : data.accounts_linkman + "    " + data.bank_name + " " + data.bank_accounts);
            }
        });
        vm.getImages().observe(this, new Observer<List<UploadPaymentInfoVM.Img>>() {
            @Override
            public void onChanged(@Nullable List<UploadPaymentInfoVM.Img> imgs) {
                showImages(imgs);
            }
        });
        vm.getLoading().observe(this, new Observer<UploadPaymentInfoVM.LoadingInfo>() {
            @Override
            public void onChanged(@Nullable UploadPaymentInfoVM.LoadingInfo info) {
                // A null info means nothing is running, so the progress line is hidden.
                if (info == null) {
                    progress.setVisibility(View.GONE);
                    return;
                }
                progress.setVisibility(View.VISIBLE);
                String name = info.getActionName();
                // Without an action name the line shows a plain wait text; otherwise it counts the
                // pictures, e.g. action name A with which 2 and total 5 gives "A第2/5张图片...".
                progress.setText(name == null ? "请稍后..." : name + "第" + info.which + "/" + info.total + "张图片...");
            }
        });
        vm.getResult().observe(this, new Observer<UiState>() {
            @Override
            public void onChanged(@Nullable UiState state) {
                // Type 2 carries a message, either as a string resource id or as text. Type 5
                // means the proof was submitted. Other types are ignored here.
                if (state == null) return;
                if (state.type == 2) {
                    if (state.payload instanceof Integer) {
                        ToastUtils.showToastResource((Integer) state.payload);
                    } else if (state.payload instanceof String) {
                        ToastUtils.showMessage((String) state.payload);
                    }
                } else if (state.type == 5) {
                    // The target id goes back under "data", so the caller knows which order or
                    // client got the proof.
                    setResult(RESULT_OK, new Intent().putExtra("data", getTargetId()));
                    finish();
                }
            }
        });
    }

    /**
     * Rebuilds the whole strip from the list on each change; a null list leaves it empty.
     */
    public void showImages(List<UploadPaymentInfoVM.Img> imgs) {
        images.removeAllViews();
        if (imgs == null) return;
        // Each thumbnail is a 72dp square with an 8dp gap on its right, cropped to fill.
        int size = ImageUtils.dpToPx(this, 72);
        for (final UploadPaymentInfoVM.Img img : imgs) {
            ImageView view = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = ImageUtils.dpToPx(this, 8);
            view.setLayoutParams(lp);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().load(this, "file://" + img.local, view, R.drawable.transparent);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(UploadPaymentInfoActivity.this).setMessage("删除这张图片？")
                            .setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(android.content.DialogInterface dialog, int which) {
                                    // The captured img is the picture this thumbnail was built
                                    // for.
                                    vm.removeImage(img);
                                }
                            }).setNegativeButton(R.string.cancel, null).show();
                }
            });
            images.addView(view);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored; each chosen file path is added in
        // the order the picker returns them.
        if (requestCode == REQ_PICTURES && resultCode == RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null) {
                for (LocalMedia media : selectList) {
                    vm.addImage(LocalMediaPathUtils.getPath(media));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Asks only when the view model reports changes; confirming calls finish directly instead
        // of going through super.onBackPressed.
        if (vm.hasChanges()) {
            new AlertDialog.Builder(this).setMessage("放弃已填写的内容？")
                    .setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public SelectDialog.Data getSelectedData() {
        // The dialog marks the account picked now, or no account when this is null.
        return vm.selectedAccount.getValue();
    }

    @Override
    public void onSelect(SelectDialog.Data data) {
        // The cast holds because the dialog's choices come only from getSelectiveData, which wraps
        // the entries of vm.accounts.
        vm.selectedAccount.setValue((ReceiveAccountResponse.Data) data);
    }

    @Override
    public LiveData<List<SelectDialog.Data>> getSelectiveData() {
        // Each call makes a new MediatorLiveData that mirrors vm.accounts. Every list is copied
        // into a List<SelectDialog.Data>, and a null list stays null.
        final MediatorLiveData<List<SelectDialog.Data>> liveData = new MediatorLiveData<>();
        liveData.addSource(vm.accounts, new Observer<List<ReceiveAccountResponse.Data>>() {
            @Override
            public void onChanged(List<ReceiveAccountResponse.Data> data) {
                liveData.setValue(data == null ? null : new ArrayList<SelectDialog.Data>(data));
            }
        });
        return liveData;
    }

    /**
     * The picker of receiving accounts: the select dialog with the account rows.
     */
    public static class AccountSelectDialog extends SelectDialog {
        /**
         * Only the row adapter differs from the base SelectDialog.
         */
        @Override
        public SuperSelectAdapter createAdapter(SuperSelectAdapter.OnItemClickListener listener) {
            return new SelectAccountAdapter(listener);
        }
    }
}
