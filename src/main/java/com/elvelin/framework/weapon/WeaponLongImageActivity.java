/*
 * Shows one weapon item as a shareable card: the shop name, a main image sized to the screen, and
 * an optional second image in the qrcode view. The item comes in as a serializable intent extra
 * and is put into a WeaponViewModel, and observers on that model and on the application's shop
 * value fill the views. Each finished image load sets a flag on the item and republishes it, and
 * save and share refuse to run until both flags are set. Both capture the content layout as a
 * JPEG: save writes it to the public downloads folder, and share writes it to the cache directory
 * and passes its uri to ShareHelper.
 */
package com.elvelin.framework.weapon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.weapon.entity.WeaponSubEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.android.material.appbar.AppBarLayout;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.framework.common.share.ShareHelper;
import app.image2.TextNormalizer;
import app.util.AppUtil;
import app.util.BitmapUtil;
import app.util.BitmapFileUtils;
import app.util.DateUtils;
import app.util.FileUriUtils;
import app.image2.ImageLoader2;
import app.util.PackageInfoUtil;
import app.util.ToastUtils;
import app.weapon.viewmodel.WeaponViewModel;
import com.facebook.drawee.controller.BaseControllerListener;

import java.io.File;
import java.util.ArrayList;

public class WeaponLongImageActivity extends SuperActivity {
    @BindView(R.id.actionbar_title)
    public TextView actionbar_title;
    @BindView(R.id.content)
    public LinearLayout content;
    @BindView(R.id.shopName)
    public TextView shopName;
    @BindView(R.id.img)
    public SimpleDraweeView img;
    @BindView(R.id.qrcode)
    public SimpleDraweeView qrcode;

    private WeaponViewModel longImageModel;

    @OnClick(R.id.actionbar_back)
    public void actionbar_back() {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_weapon_long_image);

        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        v.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        getSupportActionBar().setCustomView(v, lp);

        ButterKnife.bind(this);

        actionbar_title.setText(R.string.cashier_v2_weapon_title);

        longImageModel = ViewModelProviders.of(this, new WeaponViewModel.WeaponViewModelFactory(this.getApplication())).get(WeaponViewModel.class);

        // Without an "entity" extra the model gets no value from the intent, so the weapon
        // observer draws nothing, and save and share only show the tip.
        WeaponSubEntity entity = null;
        if (getIntent() != null && getIntent().hasExtra("entity")) {
            entity = (WeaponSubEntity) getIntent().getSerializableExtra("entity");
            longImageModel.getWeapon().setValue(entity);
        }

        initLongImageData();
    }

    private void initLongImageData() {
        ((MaisidiApplication) getApplication()).getGlobalData().getShop().observe(this, (shopsEntity) -> {
            if (shopsEntity == null) {
                return;
            }

            shopName.setText(TextNormalizer.nullToEmpty(shopsEntity.shopkeepername));
        });
        // Each setValue below re-runs this observer, which loads both images again. Each flag is
        // set only once, so the re-emitting stops: the first emission loads both images, the main
        // image finishes, imgLoaded becomes true and the item is emitted again, and the next
        // finish sees the flag already set and does not emit.
        longImageModel.getWeapon().observe(this, (weaponEntity) -> {
            if (weaponEntity == null) {
                return;
            }
            ImageLoader2.loadWithListener(img, weaponEntity.imgUrls.get(0), new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animation) {
                    super.onFinalImageSet(id, imageInfo, animation);
                    // A null ImageInfo leaves both the flag and the view height unchanged.
                    if (imageInfo == null) {
                        return;
                    }

                    if (!weaponEntity.imgLoaded) {
                        weaponEntity.imgLoaded = true;
                        longImageModel.getWeapon().setValue(weaponEntity);
                    }

                    final int imageWidth = imageInfo.getWidth();
                    final int imageHeight = imageInfo.getHeight();

                    // 调整图片的高
                    adjustHeight(img, imageWidth, imageHeight);
                }

                public final void adjustHeight(SimpleDraweeView img, int imageWidth, int imageHeight) {
                    ViewGroup.LayoutParams params = img.getLayoutParams();
                    // The height keeps the image's aspect ratio across the first value of
                    // AppUtil.getScreenSize() minus 32 times the density. Example: 1080 at density
                    // 3 gives 1080 − 96 = 984, so an 800 × 1200 image gets 1200 / 800 × 984 =
                    // 1476.
                    params.height = (int) ((float) imageHeight / imageWidth * (AppUtil.getScreenSize()[0] - (int) (32 * AppUtil.getScreenDensity())));
                    img.setLayoutParams(params);
                }
            });

            // With a single URL, qrcodeLoaded is never set in this observer, so save and share
            // keep showing the tip.
            if (weaponEntity.imgUrls.size() > 1) {
                ImageLoader2.loadScaledWithListener(qrcode, weaponEntity.imgUrls.get(1), 106, 106, true, new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animation) {
                        super.onFinalImageSet(id, imageInfo, animation);
                        if (imageInfo == null) {
                            return;
                        }

                        if (!weaponEntity.qrcodeLoaded) {
                            weaponEntity.qrcodeLoaded = true;
                            longImageModel.getWeapon().setValue(weaponEntity);
                        }
                    }
                });
            }
        });
    }

    /**
     * Requires both load flags so the captured card has both images drawn. The file goes in the
     * public downloads folder, named IMG_ plus the current time in yyyyMMdd_HHmmss form, with a
     * .jpg suffix.
     */
    private void save() {
        WeaponSubEntity entity = longImageModel.getWeapon().getValue();
        if (entity == null || !entity.imgLoaded || !entity.qrcodeLoaded) {
            ToastUtils.showToastResource(R.string.cashier_v2_weapon_dialog_bottom_tip);
            return;
        }
        try {
            long now = System.currentTimeMillis();
            String date = DateUtils.formatDate("yyyyMMdd_HHmmss", now);
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "IMG_" + date + ".jpg";
            Bitmap bitmap = BitmapUtil.captureView(content);
            boolean success = BitmapUtil.saveJpeg(bitmap, path);
            if (!success) {
                ToastUtils.showToastResource(R.string.save_err);
                return;
            }

            // Asks the media scanner to index the new file so it shows up in gallery apps.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", FileUriUtils.toUri(new File(path))));

            ToastUtils.showMessage(getString(R.string.save_success));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog position 3 saves to storage, and every other position goes to share(int).
     */
    @OnClick(R.id.share)
    public void share() {
        BottomDetailShareDialogFragment dialog = new BottomDetailShareDialogFragment();
        dialog.setShareListener(new BottomDetailShareDialogFragment.OnShareListener() {
            @Override
            public void onShare(int position) {
                if (position == 3) {
                    save();
                } else {
                    WeaponLongImageActivity.this.share(position);
                }
            }
        });
        dialog.show(this.getSupportFragmentManager(), BottomDetailShareDialogFragment.class.getName());
    }

    private void share(int pos) {
        // This check runs before the load check, so with the package absent the user gets this
        // toast even when the images have not loaded.
        if (!PackageInfoUtil.isPackageInstalled("com.tencent.mm")) {
            ToastUtils.showToastResource(R.string.noweixin);
            return;
        }
        WeaponSubEntity entity = longImageModel.getWeapon().getValue();

        if (entity == null || !entity.imgLoaded || !entity.qrcodeLoaded) {
            ToastUtils.showToastResource(R.string.cashier_v2_weapon_dialog_bottom_tip);
            return;
        }

        try {
            String uuid = AppUtil.generateUuid();
            // A random uuid with no extension names the cache file, so each share writes a new
            // file.
            String path = BitmapFileUtils.getCacheDirectory().getPath() + File.separator + uuid;
            Bitmap bitmap = BitmapUtil.captureView(content);
            boolean success = BitmapUtil.saveJpeg(bitmap, path);
            if (!success) {
                ToastUtils.showToastResource(R.string.save_err);
                return;
            }

            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(FileUriUtils.toUri(new File(path)));
            // Dialog position 1 maps to 0 and any other position maps to 1; for example, 2 gives
            // 1.
            ShareHelper.shareImages(uris, pos == 1 ? 0 : 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
