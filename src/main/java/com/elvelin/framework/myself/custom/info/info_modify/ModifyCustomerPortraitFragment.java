/*
 * Screen for changing a profile picture. It first shows the current image from the url in the
 * "data" argument, then lets the user pick and crop a new one from the gallery. The PhotoView's
 * tag holds an ImageBean that records the shown path and whether it still needs saving; loadImage
 * sets it, and confirm reads it to decide between closing and calling savePortrait. A bottom bar
 * with confirm and cancel slides in after a successful pick and slides out on either choice.
 * Loading and the final RESULT_OK go through the same View callbacks as the other edit screens.
 */
package com.elvelin.framework.myself.custom.info.info_modify;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.ImageLoader;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.selberix.rms.R;

import app.repository.RepositoryProvider;
import app.util.UserEntityStore;
import h.a.a.t0.modify.factory.ModifyCustomerInfoPresenter;
import app.media.picker.ImageEngineFactory;
import app.media.picker.LocalMediaPathUtils;

import java.io.Serializable;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ModifyCustomerPortraitFragment extends BaseMvpFragment implements ModifyCustomerInfoContract.View {
    @BindView(R.id.img)
    public PhotoView img;
    @BindView(R.id.action)
    public View action;

    public UserEntity userEntity;
    public ModifyCustomerInfoContract.Presenter presenter;
    /**
     * The "data" value is the current image url, loaded as a remote image by initData.
     */
    public static ModifyCustomerPortraitFragment newInstance(String data) {
        Bundle bundle = new Bundle();
        bundle.putString("data", data);

        ModifyCustomerPortraitFragment fragment = new ModifyCustomerPortraitFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public ModifyCustomerInfoContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(ModifyCustomerInfoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void initData() {
        // isFile false tags the image as already uploaded, so confirming without a new pick just
        // closes.
        loadImage(getArguments().getString("data") , false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter instance is not stored; the presenter field is set only by setPresenter.
        new ModifyCustomerInfoPresenter(this, RepositoryProvider.createRepository(getContext()));

        userEntity = UserEntityStore.loadUserEntity();
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        android.view.View v = inflater.inflate(R.layout.modify_portrait,container,false);

        ButterKnife.bind(this,v);

        return v;
    }

    @OnClick
    public void onFinish() {
        getActivity().finish();
    }

    @Override
    public void onSaved() {
        getActivity().setResult(Activity.RESULT_OK);
        onFinish();
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews();
        // setupViews runs before initData; both need img and action, which onCreateView has bound
        // by now.
        initData();
    }

    @OnClick
    public void more(){
        // Without the storage permission this only requests it under code 1001 and returns; the
        // gallery opens on a later tap once the permission is held.
        if(getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1001);
            return;
        }
        // Single-image gallery with preview and a square 1:1 crop; the choice returns through
        // onActivityResult under request code 188.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(ImageEngineFactory.create())
                .selectionMode(PictureConfig.SINGLE)
                .isPreviewImage(true)
                .isEnableCrop(true)
                .withAspectRatio(1,1)
                .forResult(188);
    }

    @OnClick
    public void cancel() {
        // Reloading the original url also resets the tag to uploaded, so a following confirm just
        // closes.
        initData();
        hideAction();
    }

    @OnClick
    public void confirm() {
        // The tag is null only if loadImage has never run; after a pick it holds the local path
        // with uploadSuccess false, and that path goes to savePortrait.
        ImageBean tag = (ImageBean) img.getTag();
        if (tag == null || tag.uploadSuccess) {
            onFinish();
        } else {
            presenter.savePortrait(userEntity.getSeller_id(), tag.path);
        }

        // Runs on both branches, so the bar slides away whether the screen is closing or a save
        // has been started.
        hideAction();
    }

    public void setupViews() {
    }

    public void loadImage(String url , boolean isFile) {
        // A remote url counts as already uploaded; a picked local file still needs saving
        img.setTag(new ImageBean(url , !isFile));
        // A null or empty url clears the image with resource id 0 and skips the loader.
        if (TextUtils.isEmpty(url)) {
            img.setImageResource(0);
        } else {
            ImageLoader.getInstance().load(getContext(), (isFile ? "file://" : "") + url, img, R.drawable.transparent);
        }
    }

    /**
     * Stored as the PhotoView's tag: path is what loadImage received, and uploadSuccess tells
     * confirm whether anything is left to save.
     */
    public static class ImageBean implements Serializable {
        public String path;
        public boolean uploadSuccess;

        public void setUploadSuccess(boolean uploadSuccess) {
            this.uploadSuccess = uploadSuccess;
        }

        /**
         * This constructor leaves uploadSuccess false.
         */
        public ImageBean(String path) {
            this.path = path;
        }
        public ImageBean(String path , boolean uploadSuccess){
            this.path = path;
            this.uploadSuccess = uploadSuccess;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the current image and the bar untouched.
        if(resultCode != Activity.RESULT_OK) return;

        if(requestCode == 188){
            List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
            // Only the first entry is used, which fits single selection; a null or empty list, or
            // a null first item, is ignored.
            if(localMedias != null && localMedias.size() != 0 && localMedias.get(0) != null){
                loadImage(LocalMediaPathUtils.getPath(localMedias.get(0)) , true);
                // The confirm and cancel bar appears only after a pick has been loaded.
                showAction();
            }
        }
    }

    public void showAction() {
        action.post(new Runnable() {
            @Override
            public void run() {
                // Skipped when the bar is already visible, so picking again does not restart the
                // slide-in.
                if (action.getVisibility() != android.view.View.VISIBLE) {
                    action.setVisibility(android.view.View.VISIBLE);
                    // Slides the bar from one bar height below its place up to its place in 200
                    // ms.
                    TranslateAnimation animation = new TranslateAnimation(0, 0, action.getHeight(), 0);
                    animation.setDuration(200);
                    action.startAnimation(animation);
                }
            }
        });
    }

    public void hideAction() {
        // Skipped once GONE; while sliding out the bar is still VISIBLE, so a repeat call starts
        // the slide again.
        if (action.getVisibility() != android.view.View.GONE) {
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, action.getHeight());
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE is applied only when the slide ends, so the bar stays drawn while it
                    // moves down.
                    action.setVisibility(android.view.View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            action.startAnimation(animation);
        }
    }

    @Override
    public void showLoading(int reqCode) {
        // reqCode is ignored; every request shows the same dialog, which stopLoading hides.
        showProgressDialog(getString(R.string.loading));
    }

    @Override
    public void stopLoading(int reqCode) {
        hideProgressDialog();
    }

}
