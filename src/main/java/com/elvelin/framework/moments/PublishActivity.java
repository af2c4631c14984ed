/*
 * Lets the user write a moment, optionally add images, and publish it. Picked images are appended
 * to the grid adapter in onActivityResult. On publish, a moment without images is sent at once;
 * otherwise compressTask first compresses the images one by one, from the last index down to 0.
 * After the last compression, MomentPublishTask encodes every image to base64 in the background,
 * and setMomentAdd posts the text and images, broadcasts two refresh actions on success and closes
 * the screen. The progress dialog opened by the task stays up until the post's callback or a
 * failure closes it.
 */
package com.elvelin.framework.moments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.ixsania.adapter.ImgAdapter;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.listener.OnResponseProgressListener;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.widget.FixedGridView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppLog;
import app.util.AppUtil;
import app.util.BitmapFileUtils;
import app.util.JsonUtils;
import app.util.SoapRequestBuilder;
import app.util.UrlEncoder;
import app.util.UserEntityStore;
import app.util.StringUtils;
import app.media.picker.ImageEngineFactory;
import app.media.picker.LocalMediaPathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 发布朋友圈
 */
public class PublishActivity extends SuperActivity implements View.OnClickListener {
    private EditText et_content;
    private FixedGridView gridview;

    private ImgAdapter adapter;
    /**
     * Value given to ImgAdapter when the grid is built.
     */
    private int max = 9;

    private UserEntity userEntity;
    /**
     * From the "addImage" extra; it only decides whether the image grid is shown.
     */
    private boolean addImage;

    /**
     * Runs between compression and posting: it encodes each image path in place into imgstr, then
     * calls setMomentAdd on the main thread.
     */
    public class MomentPublishTask extends AsyncTask<Object, Integer, Boolean> {
        public String content;
        public List<ImgEntity> imgEntities;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(R.string.loading);
        }

        @Override
        public Boolean doInBackground(Object... params) {
            // Arguments arrive in the order execute received them: content first, image list
            // second, as both callers pass them.
            content = (String) params[0];
            imgEntities = (List<ImgEntity>) params[1];

            // Any single failure, Exception or Error, stops encoding and returns false, so nothing
            // is posted.
            try {
                // An empty list skips the loop and returns true, so a text-only moment goes
                // straight to setMomentAdd.
                for (int i = 0; i < imgEntities.size(); i++) {
                    ImgEntity entity = imgEntities.get(i);
                    String imgstr = AppUtil.fileToBase64(entity.imgPath);
                    imgEntities.get(i).imgstr = imgstr;
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }

            return false;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Failure closes the dialog and shows the image error; success leaves the dialog open
            // until setMomentAdd's callback closes it.
            if (!result) {
                hideProgressDialog();

                showToast(R.string.moments_publish_img_error);
                return;
            }

            setMomentAdd(content, imgEntities);
        }
    }

    /**
     * 发布朋友圈
     */
    private void setMomentAdd(String content, List<ImgEntity> imgEntities) {
        // Content is URL-encoded as UTF-8, or sent as an empty string. Each encoded image becomes
        // an object with a random .jpg name, its base64 data, and its w and h.
        JsonObject dataJson = new JsonObject();
        dataJson.addProperty("MomentsAction", "set_moment_add");
        dataJson.addProperty("seller_id", userEntity.seller_id);
        dataJson.addProperty("content", TextUtils.isEmpty(content) ? "" : UrlEncoder.encode(content, "utf-8"));

        JsonArray array = new JsonArray();
        for (ImgEntity entity : imgEntities) {
            // Images whose encoding left no data are skipped instead of failing the post.
            if (TextUtils.isEmpty(entity.imgstr)) {
                continue;
            }

            JsonObject imgfiles = new JsonObject();
            imgfiles.addProperty("name", AppUtil.generateUuid() + ".jpg");
            imgfiles.addProperty("data", entity.imgstr);
            imgfiles.addProperty("w", entity.w);
            imgfiles.addProperty("h", entity.h);

            array.add(imgfiles);
        }
        dataJson.add("imgfiles", array);

        // 上传进度监听
        AsyncHttpUtils httpUtils = new AsyncHttpUtils(SoapRequestBuilder.getInstance(this), new OnResponseProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                System.out.println(bytesRead);
                System.out.println(contentLength);
                System.out.println(done);
                // Prints the share sent so far in whole percent; for example, 512 of 2048 bytes
                // gives 51200 / 2048 = 25, printed as "25% done".
                System.out.format("%d%% done\n", (100 * bytesRead) / contentLength);
            }
        });

        // Uses this AsyncHttpUtils built with the progress listener instead of
        // AsyncHttpUtils.getInstance().
        httpUtils.post2(dataJson.toString(), ApiConstants.MOMENTS_METHOD, ApiConstants.MOMENTS_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int httpCode, String data, Throwable error) {
                try {
                    // Closes the dialog opened by MomentPublishTask before checking the result.
                    hideProgressDialog();

                    final BaseResponse response = JsonUtils.fromJson(data, BaseResponse.class);

                    // On failure the screen stays open with its text and images, so the user can
                    // publish again.
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }

                        return;
                    }

                    // 刷新
                    sendBroadcast(new Intent("com.selberix.rms.ACTION_MYMOMENTS_REFRESH"));
                    // The my-moments action reloads MyMomentsActivity's list through its receiver;
                    // the other action goes to other listeners.
                    sendBroadcast(new Intent("com.selberix.rms.ACTION_MOMENTS_REFRESH"));

                    // The screen closes only after a successful post.
                    finish();
                } catch (Exception e) {}
            }
        });
    }

    /**
     * Compresses the image at index, replaces its imgPath with the compressed file and recurses to
     * index - 1; after index 0 it starts MomentPublishTask. With 3 images the order is 2, 1, 0,
     * then publish. A missing file or a compression error shows that image's index and stops the
     * chain, so nothing is posted and no dialog is open yet.
     */
    private void compressTask(final String content, final List<ImgEntity> imgEntities, final int index) {
        if (imgEntities == null || imgEntities.size() == 0) {
            showToast(R.string.load_image_error);
            return;
        }

        String imgPath = imgEntities.get(index).imgPath;
        if (StringUtils.isEmpty(imgPath) || !new File(imgPath).exists()) {
            showToast(String.format(getString(R.string.load_image_error_pos), String.valueOf(index)));
            return;
        }

        // ignoreBy(100) sets Luban's size threshold below which an image is left uncompressed;
        // output goes to the app's cache directory.
        Luban.with(this).load(imgPath).ignoreBy(100)
                .setTargetDir(BitmapFileUtils.getCacheDirectory().getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        AppLog.verbose(tag, "compress start");
                    }

                    @Override
                    public void onSuccess(File file) {
                        AppLog.verbose(tag, "compress success: " + file.getPath());

                        // Later encoding reads this compressed path instead of the original.
                        imgEntities.get(index).imgPath = file.getPath();
                        // 是否完毕
                        if (index == 0) {
                            new MomentPublishTask().execute(content, imgEntities);
                        } else {
                            // Each step starts only after the previous one succeeds, so
                            // compressions run one at a time.
                            compressTask(content, imgEntities, index - 1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.verbose(tag, "compress error");
                        showToast(String.format(getString(R.string.load_image_error_pos), String.valueOf(index)));
                    }
                }).launch();
    }

    /**
     * Sets up the toolbar with its back and publish actions, the text field and the image grid.
     * The stored user is loaded here because setMomentAdd needs its seller_id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moments_pulish);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        final View customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customActionBarView.setBackgroundResource(R.drawable.dot_white_line_bottom);
        final ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(customActionBarView, lp1);

        // 返回按钮
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        // 标题
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.moments_publish_title);
        // 发布
        findViewById(R.id.option_text).setOnClickListener(this);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.option_text)).setText(R.string.publish);

        et_content = findViewById(R.id.et_content);
        gridview = findViewById(R.id.gridview);

        userEntity = UserEntityStore.loadUserEntity();

        addImage = getIntent().getBooleanExtra("addImage", false);

        gridview.setVisibility(addImage ? View.VISIBLE : View.GONE);

        // 图片列表
        adapter = new ImgAdapter(this, true, true, max, new ImgAdapter.ImgAdapterListener() {
            // Without storage permission it only requests it and returns. Otherwise it opens the
            // gallery for a single image under request code 0xBC.
            public void pickImage(int pos, boolean removeable) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PublishActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x03E9);
                    return;
                }

                PictureSelector.create(PublishActivity.this).openGallery(PictureMimeType.ofImage())
                        .imageEngine(ImageEngineFactory.create())
                        .selectionMode(PictureConfig.SINGLE)
                        .isPreviewImage(true)
                        .forResult(0xBC);
            }
        });
        gridview.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // onClick also routes the back button here, so both ways out hide the keyboard.
        AppUtil.hideKeyboard(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick for 0xBC is used, and only its first image.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode != 0xBC) {
            return;
        }

        final List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

        if (selectList == null || selectList.size() == 0 || selectList.get(0) == null) {
            return;
        }

        final String imgPath = LocalMediaPathUtils.getPath(selectList.get(0));

        // Each pick appends one entity holding just a path; compression and encoding fill in the
        // rest at publish time.
        List<ImgEntity> imgEntities = new ArrayList<ImgEntity>();
        ImgEntity entity = new ImgEntity();
        entity.imgPath = imgPath;
        imgEntities.add(entity);

        // 刷新界面
        adapter.getList().addAll(imgEntities);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                onBackPressed();
                break;
            case R.id.option_text: {
                AppUtil.hideKeyboard(this);

                // Text is trimmed; empty text is still allowed and is sent as an empty string.
                String content = et_content.getText().toString().trim();
                List<ImgEntity> imgEntities = adapter.getList();

                // Without images the task starts directly. Otherwise compression starts at the
                // last index, and MomentPublishTask is launched once it reaches 0.
                if (imgEntities == null || imgEntities.size() == 0) {
                    new MomentPublishTask().execute(content, imgEntities);
                } else {
                    compressTask(content, imgEntities, imgEntities.size() - 1);
                }
                break;
            }
        }
    }
}
