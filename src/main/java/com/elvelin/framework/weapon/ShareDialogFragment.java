/*
 * Dialog that loads a WeaponSubEntity and copies to a new file, for the gallery, each of its
 * images already held in the image cache at 80dp size. Its confirm button copies the description
 * to the clipboard and opens WeChat's launcher screen. The entity comes through the "entity"
 * argument into a fragment-scoped WeaponViewModel, and an observer on the weapon LiveData does the
 * copying.
 */
package com.elvelin.framework.weapon;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.weapon.entity.WeaponSubEntity;
import com.selberix.rms.R;

import app.util.PackageInfoUtil;
import app.util.ToastUtils;
import app.util.BitmapFileUtils;
import app.util.AppUtil;
import app.image2.ImageLoader2;
import app.util.FileUriUtils;
import app.weapon.viewmodel.WeaponViewModel;
import app.base.AppDialogFragment;
import app.image2.ClipboardUtil;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class ShareDialogFragment extends AppDialogFragment {

    public WeaponViewModel viewModel;

    public static ShareDialogFragment newInstance(WeaponSubEntity weaponSubEntity) {
        ShareDialogFragment dialogFragment = new ShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", weaponSubEntity);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, which is why
        // it happens here at view creation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        View v = inflater.inflate(R.layout.fragment_dialog_weapon_share, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this, new WeaponViewModel.WeaponViewModelFactory(getActivity().getApplication())).get(WeaponViewModel.class);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("entity")) {
            WeaponSubEntity weapon = (WeaponSubEntity) getArguments().getSerializable("entity");
            viewModel.getWeapon().setValue(weapon);
        }
        // The fragment itself is the lifecycle owner here, so this observer lasts until the
        // fragment is destroyed, not just its view.
        viewModel.getWeapon().observe(this, new Observer<WeaponSubEntity>() {
            @Override
            public void onChanged(@Nullable WeaponSubEntity weaponSubEntity) {
                if (weaponSubEntity == null) {
                    return;
                }
                if (weaponSubEntity.imgUrls == null || weaponSubEntity.imgUrls.size() == 0) {
                    return;
                }
                // The cache lookup uses the resized URL, so only images loaded at this size are
                // found; at density 2 that size is 160 by 160 pixels.
                int px = (int) (80 * AppUtil.getScreenDensity());
                for (String url : weaponSubEntity.imgUrls) {
                    try {
                        File file = ImageLoader2.getCachedFile(ImageLoader2.buildResizeUrl(url, px, px));
                        // Images not yet in the cache are skipped, and nothing here tries them
                        // again.
                        if (file != null && file.exists()) {
                            String newFileName = AppUtil.generateUuid();
                            String path = BitmapFileUtils.getCacheDirectory().getPath() + File.separator + newFileName + ".jpg";
                            String storageState = Environment.getExternalStorageState();
                            // The copy goes to the public Pictures folder when external storage is
                            // mounted, and otherwise to the cache directory. Each copy gets a
                            // fresh UUID name, so every run of the observer writes new files
                            // rather than overwriting.
                            if (!TextUtils.isEmpty(storageState) && TextUtils.equals(storageState, Environment.MEDIA_MOUNTED)) {
                                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + File.separator + newFileName + ".jpg";
                            }
                            File targetFile = new File(path);
                            FileUtils.copyFile(file, targetFile);
                            // The media scan broadcast makes the copied file visible to gallery
                            // apps.
                            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileUriUtils.toUri(targetFile)));
                        }
                    } catch (Exception e) {
                        // A failure on one URL is logged, and the loop continues with the next
                        // URL.
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Checks that WeChat is installed, copies the description when the view model holds an entity,
     * then starts WeChat's LauncherUI as a MAIN/LAUNCHER intent and dismisses. Without the app it
     * only shows a toast, and the dialog stays open.
     */
    @OnClick
    public void confirm() {
        if (!PackageInfoUtil.isPackageInstalled("com.tencent.mm")) {
            ToastUtils.showToastResource(R.string.noweixin);
            return;
        }
        WeaponSubEntity weaponSubEntity = viewModel.getWeapon().getValue();
        if (weaponSubEntity != null) {
            ClipboardUtil.copyTextWithToast(getActivity(),
                    TextUtils.isEmpty(weaponSubEntity.desc) ? "" : weaponSubEntity.desc, false);
        }
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI");
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        // NEW_TASK starts the other app in its own task instead of on this app's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        getActivity().startActivity(intent);
        dismiss();
    }

}
