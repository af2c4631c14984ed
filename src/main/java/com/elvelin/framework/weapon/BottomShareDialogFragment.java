/*
 * Builds a shareable card from a WeaponSubEntity, showing the shop keeper's name, the first image
 * and, when a second URL exists, a QR code image. The user can send a snapshot of the card through
 * ShareHelper or save it to Downloads. The entity arrives in the arguments bundle, goes into a
 * WeaponViewModel's weapon LiveData in onViewCreated, and an observer on that LiveData copies the
 * description to the clipboard and starts both image loads. Each load callback sets a loaded flag
 * on the entity and republishes it; save and share refuse to capture the content layout as a JPEG
 * until both flags are true.
 */
package com.elvelin.framework.weapon;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.weapon.entity.WeaponSubEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.BitmapUtil;
import app.util.PackageInfoUtil;
import app.util.DateUtils;
import app.util.AppUtil;
import app.util.ToastUtils;
import app.util.BitmapFileUtils;
import app.image2.ImageLoader2;
import app.util.FileUriUtils;
import app.weapon.viewmodel.WeaponViewModel;
import app.framework.common.share.ShareHelper;
import app.base.AppDialogFragment;
import app.image2.ClipboardUtil;
import app.image2.TextNormalizer;
import com.facebook.drawee.controller.BaseControllerListener;

import java.io.File;
import java.util.ArrayList;

public class BottomShareDialogFragment extends AppDialogFragment {

    @BindView(R.id.img)
    public SimpleDraweeView img;
    @BindView(R.id.qrcode)
    public SimpleDraweeView qrcode;
    @BindView(R.id.shopName)
    public TextView shopName;

    @BindView(R.id.content)
    public LinearLayout content;

    /**
     * The view model is created in onCreate and scoped to this fragment; it holds the entity whose
     * load flags gate save and share.
     */
    public WeaponViewModel viewModel;

    public IWXAPI wxApi;

    /**
     * The anonymous image-load listeners use this static accessor to reach the outer fragment's
     * view model.
     */
    public static WeaponViewModel getViewModel(BottomShareDialogFragment fragment) {
        return fragment.viewModel;
    }

    /**
     * Stores the entity under the key "entity", which onViewCreated reads back, so the two keys
     * must match.
     */
    public static BottomShareDialogFragment newInstance(WeaponSubEntity weaponSubEntity) {
        BottomShareDialogFragment dialogFragment = new BottomShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", weaponSubEntity);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View v = inflater.inflate(R.layout.fragment_dialog_weapon_bottom_share, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps are ignored, leaving cancel and the three actions as the
        // only ways to close the dialog.
        setCancelable(false);
        setStyle(0, R.style.AppTheme);
        viewModel = ViewModelProviders.of(this, new WeaponViewModel.WeaponViewModelFactory(getActivity().getApplication())).get(WeaponViewModel.class);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "WECHAT_APP_ID_PLACEHOLDER", false);
        // Without the argument, the LiveData keeps whatever the view model already holds, and the
        // observer returns early on null.
        if (getArguments() != null && getArguments().containsKey("entity")) {
            WeaponSubEntity weapon = (WeaponSubEntity) getArguments().getSerializable("entity");
            viewModel.getWeapon().setValue(weapon);
        }
        observeData();
    }

    /**
     * Both observers are bound to the view lifecycle, so they are removed when the dialog's view
     * is destroyed.
     */
    public final void observeData() {
        ((MaisidiApplication) getContext().getApplicationContext()).getGlobalData().getShop().observe(getViewLifecycleOwner(), new Observer<ShopsEntity>() {
            @Override
            public void onChanged(@Nullable ShopsEntity shopsEntity) {
                if (shopsEntity == null) {
                    return;
                }
                shopName.setText(TextNormalizer.nullToEmpty(shopsEntity.shopkeepername));
            }
        });

        viewModel.getWeapon().observe(getViewLifecycleOwner(), new Observer<WeaponSubEntity>() {
            @Override
            public void onChanged(@Nullable WeaponSubEntity weaponSubEntity) {
                if (weaponSubEntity == null) {
                    return;
                }
                // This body reruns each time the value is set, including the republishes from the
                // load callbacks below, so the clipboard copy and both image loads repeat then.
                // The loaded flags end the cycle, because a republish happens only when a flag
                // first turns true.
                ClipboardUtil.copyTextWithToast(getActivity(),
                        TextUtils.isEmpty(weaponSubEntity.desc) ? "" : weaponSubEntity.desc, false);
                ImageLoader2.loadWithListener(img, weaponSubEntity.imgUrls.get(0), new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        // A null ImageInfo leaves imgLoaded unset, so save and share keep showing
                        // the tip toast.
                        if (imageInfo == null) {
                            return;
                        }
                        // Republishing the same object notifies observers again; the flag check
                        // limits this to the first successful load.
                        if (!weaponSubEntity.imgLoaded) {
                            weaponSubEntity.imgLoaded = true;
                            getViewModel(BottomShareDialogFragment.this).getWeapon().setValue(weaponSubEntity);
                        }
                        int width = imageInfo.getWidth();
                        int height = imageInfo.getHeight();
                        adjustHeight(img, width, height);
                    }

                    public final void adjustHeight(SimpleDraweeView view, int width, int height) {
                        ViewGroup.LayoutParams lp = view.getLayoutParams();
                        // Scales the height to the image's aspect ratio over the first value of
                        // getScreenSize() minus 32dp. For example, with a 1000x500 image, a value
                        // of 1080 and density 3: 1080 - 96 = 984, and the height is 0.5 * 984 =
                        // 492.
                        lp.height = (int) (((float) height / width) * (AppUtil.getScreenSize()[0] - ((int) (32 * AppUtil.getScreenDensity()))));
                        view.setLayoutParams(lp);
                    }
                });
                // With a single URL no QR code loads, so qrcodeLoaded keeps the value it arrived
                // with; if that is false, save and share keep refusing.
                if (weaponSubEntity.imgUrls.size() > 1) {
                    ImageLoader2.loadScaledWithListener(qrcode, weaponSubEntity.imgUrls.get(1), 106, 106, true, new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                            super.onFinalImageSet(id, imageInfo, anim);
                            if (imageInfo == null) {
                                return;
                            }
                            if (!weaponSubEntity.qrcodeLoaded) {
                                weaponSubEntity.qrcodeLoaded = true;
                                getViewModel(BottomShareDialogFragment.this).getWeapon().setValue(weaponSubEntity);
                            }
                        }
                    });
                }
            }
        });
    }

    @OnClick
    public void cancel() {
        dismiss();
    }

    @OnClick
    public void llyt_share_wechat() {
        share(1);
        // The dialog closes even when share stops early for a missing app or unloaded images, so a
        // toast is the only feedback.
        dismiss();
    }

    @OnClick
    public void llyt_share_timeline() {
        share(2);
        dismiss();
    }

    @OnClick
    public void llyt_share_save() {
        save();
        dismiss();
    }

    /**
     * Draws the content layout into a JPEG in the public Downloads folder, named IMG_ plus the
     * current time in yyyyMMdd_HHmmss form. It then broadcasts a media scan so gallery apps index
     * the file. A false result from saveJpeg or any exception shows the save error toast.
     */
    public final void save() {
        WeaponSubEntity entity = viewModel.getWeapon().getValue();
        // Both load flags must be set before capture; otherwise only the tip toast is shown and
        // nothing is written.
        if (entity == null || !entity.imgLoaded || !entity.qrcodeLoaded) {
            ToastUtils.showToastResource(R.string.cashier_v2_weapon_dialog_bottom_tip);
            return;
        }
        try {
            String pictureName = DateUtils.formatDate("yyyyMMdd_HHmmss", System.currentTimeMillis());
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "IMG_" + pictureName + ".jpg";
            boolean flag = BitmapUtil.saveJpeg(BitmapUtil.captureView(content), path);
            if (!flag) {
                ToastUtils.showToastResource(R.string.save_err);
                return;
            }
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileUriUtils.toUri(new File(path))));
            ToastUtils.showMessage(getString(R.string.save_success));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastResource(R.string.save_err);
        }
    }

    /**
     * Writes the capture under a random UUID name, with no extension, in BitmapFileUtils' cache
     * directory and hands its Uri to ShareHelper.shareImages. Type 1 is passed on as 0 and any
     * other type as 1. The installed-app check runs first, so a missing WeChat shows its toast
     * even when the images have not loaded.
     */
    public final void share(int type) {
        if (!PackageInfoUtil.isPackageInstalled("com.tencent.mm")) {
            ToastUtils.showToastResource(R.string.noweixin);
            return;
        }
        WeaponSubEntity entity = viewModel.getWeapon().getValue();
        if (entity == null || !entity.imgLoaded || !entity.qrcodeLoaded) {
            ToastUtils.showToastResource(R.string.cashier_v2_weapon_dialog_bottom_tip);
            return;
        }
        try {
            String picName = AppUtil.generateUuid();
            String imagePath = BitmapFileUtils.getCacheDirectory().getPath() + File.separator + picName;
            boolean flag = BitmapUtil.saveJpeg(BitmapUtil.captureView(content), imagePath);
            if (!flag) {
                ToastUtils.showToastResource(R.string.save_err);
                return;
            }
            ArrayList<Uri> paths = new ArrayList<>();
            paths.add(FileUriUtils.toUri(new File(imagePath)));
            ShareHelper.shareImages(paths, type == 1 ? 0 : 1);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastResource(R.string.save_err);
        }
    }

}
