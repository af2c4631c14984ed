/*
 * Registration form for seller verification: QQ and WeChat are required, plus a TaoKe yes/no with
 * daily income and a WeChat-group yes/no with member count and screenshots. Radio listeners show
 * or hide the dependent inputs. Images come from the gallery picker (request 188) or an
 * image-result intent (request 9162) and go into the ImgAdapter's list. On submit, onClick
 * validates in order and either calls add_auth_seller at once or starts a chain of ImageUploadTask
 * runs. The chain shrinks large images, fills in each entry's name and encoded string, then
 * submits the whole list as JSON. A "0000" reply is returned to the caller via setResult and the
 * screen closes.
 */
package com.elvelin.framework.zensanex.v2;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.ixsania.adapter.ImgAdapter;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.zensanex.v2.response.SubmitResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.widget.FixedGridView;
import com.google.android.material.appbar.AppBarLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.selberix.rms.R;

import app.media.picker.LocalMediaPathUtils;
import app.util.BitmapUtil;
import app.util.AppUtil;
import app.util.BitmapFileUtils;
import app.util.JsonUtils;
import app.util.FileUriUtils;
import app.util.UserEntityStore;
import app.api.ApiConstants;
import app.media.picker.ImageEngineFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubmitActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Read at the end of onCreate and used only for seller_id in addAuthSeller.
     */
    private UserEntity userEntity;
    private EditText et_qq, et_wechat, et_daily_income, et_wechatgroup_count;
    private RadioGroup rg_taoke, rg_wechatgroup;
    private FixedGridView gridview;
    private ImgAdapter adapter;
    /**
     * Set to the adapter's list at submit time; the upload tasks receive and mutate the same list
     * object.
     */
    private List<ImgEntity> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zensanex_v2_submit);

        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params2 = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(params2);
        setSupportActionBar(toolbar);
        @SuppressWarnings("ConstantConditions") ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View customNav = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customNav.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        actionBar.setCustomView(customNav, params);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.share_earn_v2_submit_title);

        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.option_text)).setTextColor(getResources().getColor(R.color.orange_red));
        ((TextView) findViewById(R.id.option_text)).setText(R.string.share_earn_v2_submit_txt);
        findViewById(R.id.option_text).setOnClickListener(this);

        et_qq = (EditText) findViewById(R.id.et_qq);
        et_wechat = (EditText) findViewById(R.id.et_wechat);
        et_daily_income = (EditText) findViewById(R.id.et_daily_income);
        et_wechatgroup_count = (EditText) findViewById(R.id.et_wechatgroup_count);
        rg_taoke = (RadioGroup) findViewById(R.id.rg_taoke);
        rg_wechatgroup = (RadioGroup) findViewById(R.id.rg_wechatgroup);
        gridview = (FixedGridView) findViewById(R.id.gridview);

        // The listeners are attached before the check calls below, so those calls set the initial
        // visibility of the dependent rows.
        rg_taoke.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Daily income is shown only while "yes" is chosen; onClick requires it only in
                // that case.
                findViewById(R.id.layout_daily_income).setVisibility(checkedId == R.id.taoke_yes ? View.VISIBLE : View.GONE);
            }
        });

        rg_wechatgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // "Yes" on the group question reveals three things: the member-count row, the
                // screenshot title and the image grid.
                findViewById(R.id.layout_wechatgroup_count).setVisibility(checkedId == R.id.wechatgroup_yes ? View.VISIBLE : View.GONE);

                findViewById(R.id.layout_wechatgroup_img_title).setVisibility(checkedId == R.id.wechatgroup_yes ? View.VISIBLE : View.GONE);
                findViewById(R.id.gridview).setVisibility(checkedId == R.id.wechatgroup_yes ? View.VISIBLE : View.GONE);
            }
        });

        // Both questions default to "yes", so all optional sections start visible.
        rg_taoke.check(R.id.taoke_yes);
        rg_wechatgroup.check(R.id.wechatgroup_yes);

        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new ImgAdapter(this, true, true, 9, new ImgAdapter.ImgAdapterListener() {
            @Override
            public void pickImage(int max, boolean allsize) {
                // Without write-storage permission the request is made and the method returns, so
                // the gallery opens only on a later tap once permission is granted.
                if (SubmitActivity.this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SubmitActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,}, 1001);
                    return;
                }

                // The gallery is limited to images with single selection. The result comes back
                // under request code 188, handled in onActivityResult.
                PictureSelector.create(SubmitActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(ImageEngineFactory.create())
                        .selectionMode(PictureConfig.SINGLE)
                        .isPreviewImage(true)
                        .forResult(188);
            }
        });
        gridview.setAdapter(adapter);

        userEntity = UserEntityStore.loadUserEntity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 188 adds the picked gallery images to the grid. For request 9162, flag 1 replaces every entry that has a local path
        // with the returned paths. Any other flag sends the first path to cropping.
        if (requestCode == 9162 && resultCode == RESULT_OK) {
            int flag = data.getIntExtra("flag", 0);
            if (flag == 1) {
                // Walks backward so removing entry i-1 never shifts an entry still to be visited.
                // Example: [A(path), B(url only), C(path)] removes C, keeps B, removes A.
                for (int i = adapter.getList().size(); i > 0; i--) {
                    if (!TextUtils.isEmpty(adapter.getList().get(i - 1).imgPath))
                        adapter.getList().remove(i - 1);
                }
                List<String> paths = data.getStringArrayListExtra("select_result");

                List<ImgEntity> entities = new ArrayList<>();
                for (String fileUrl : paths) {
                    ImgEntity imgEntity = new ImgEntity();
                    imgEntity.imgPath = fileUrl;
                    entities.add(imgEntity);
                }
                // The new paths are appended after whatever survived, such as entries that only
                // had a server URL.
                adapter.getList().addAll(entities);
                adapter.notifyDataSetChanged();

            } else {

                List<String> paths = data.getStringArrayListExtra("select_result");

                // Only the first returned path is cropped; any others are ignored in this branch.
                Uri uri = FileUriUtils.toUri(new File(paths.get(0)));
                AppUtil.startCrop(this, uri);
            }

        } else if (requestCode == 188 && resultCode == RESULT_OK) {
            List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
            for (LocalMedia media : medias) {
                ImgEntity imgEntity = new ImgEntity();
                // Each picked image becomes a local-path entry with no img_url, so the upload task
                // will process it.
                imgEntity.imgPath = LocalMediaPathUtils.getPath(media);
                adapter.getList().add(imgEntity);
            }
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_text:
                // Checks run in order and stop at the first failure with its own toast: QQ,
                // WeChat, then daily income only when TaoKe is "yes".
                final String qq = et_qq.getText().toString().trim();
                if (TextUtils.isEmpty(qq)) {
                    showToast(R.string.share_earn_v2_submit_qq_tip);
                    return;
                }
                final String wechat = et_wechat.getText().toString().trim();
                if (TextUtils.isEmpty(wechat)) {
                    showToast(R.string.share_earn_v2_submit_wechat_tip);
                    return;
                }
                final String taokeFlag = rg_taoke.getCheckedRadioButtonId() == R.id.taoke_yes ? "1" : "0";
                final String dailyIncome = et_daily_income.getText().toString().trim();
                if (rg_taoke.getCheckedRadioButtonId() == R.id.taoke_yes && TextUtils.isEmpty(dailyIncome)) {
                    showToast(R.string.share_earn_v2_submit_daily_income_tip);
                    return;
                }
                final String wechatGroupFlag = rg_wechatgroup.getCheckedRadioButtonId() == R.id.wechatgroup_yes ? "1" : "0";
                // With "no" on the group question, the count and images are skipped and submitted
                // as empty strings, without the upload chain.
                if (rg_wechatgroup.getCheckedRadioButtonId() == R.id.wechatgroup_no) {
                    addAuthSeller(qq, wechat, taokeFlag, dailyIncome, wechatGroupFlag, "", "");
                    return;
                }
                final String wechatGroupCount = et_wechatgroup_count.getText().toString().trim();
                if (TextUtils.isEmpty(wechatGroupCount)) {
                    showToast(R.string.share_earn_v2_submit_wechat_group_count_tip);
                    return;
                }
                List<ImgEntity> list = adapter.getList();
                this.list = list;
                // A null or empty list blocks submission when the group answer is "yes".
                if (list == null || list.size() == 0) {
                    showToast(R.string.share_earn_v2_submit_img);
                    return;
                }
                showProgressDialog(R.string.loading);
                // Starts at the last index, size − 1. The int is boxed as an Integer in the Object
                // varargs and unboxed by the cast in doInBackground.
                new ImageUploadTask().execute(qq, wechat, taokeFlag, dailyIncome, wechatGroupFlag, wechatGroupCount, list.size() - 1, list);
                break;
        }

    }

    // 登记认证信息接口（add_auth_seller）
    private void addAuthSeller(String qq, String wechat, String taokeFlag, String dailyIncome, String wechatGroupFlag, String wechatGroupCount, String imgStr) {

        try {
            // The upload path hides its own dialog just before calling here, so only one dialog is
            // up during the network call.
            showProgressDialog(R.string.loading);
            JSONObject parent = new JSONObject();
            parent.put("goodAction", "add_auth_seller");
            parent.put("seller_id", userEntity.getSeller_id());
            parent.put("QQ", qq);
            parent.put("WeChat", wechat);
            parent.put("TaoKe", taokeFlag);
            parent.put("daily_income", dailyIncome);
            parent.put("wechat_group", wechatGroupFlag);
            parent.put("wechat_group_count", wechatGroupCount);
            // img_str is the JSON of the whole image list, or an empty string when no group
            // screenshots were needed.
            parent.put("img_str", imgStr);

            AsyncHttpUtils.getInstance().post2(parent.toString(), ApiConstants.GOODS_ACTION, ApiConstants.GOODS_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String content, Throwable error) {

                    hideProgressDialog();
                    try {
                        SubmitResponse response;
                        // On "0000" the response Data goes back under the "entity" extra with
                        // RESULT_OK, and the screen closes. Other replies show the server Message
                        // or a generic error and leave the form open.
                        if ((response = JsonUtils.fromJson(content, SubmitResponse.class)) != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                            Intent intent = new Intent();
                            intent.putExtra("entity", response.Data);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (response != null && !TextUtils.isEmpty(response.Message))
                            showToast(response.Message);
                        else
                            showToast(R.string.requesterror);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // 从最后一张开始逐张压缩图片，处理完第一张后提交
    public class ImageUploadTask extends AsyncTask<Object, Integer, Boolean> {

        /**
         * Public fields keep the form values so onPostExecute can forward them unchanged to the
         * next task or to addAuthSeller.
         */
        public String qq;
        public String wechat;
        public String taokeFlag;
        public String dailyIncome;
        public String wechatGroupFlag;
        public String wechatGroupCount;

        public int index;
        public List<ImgEntity> imgList;
        /**
         * Set only when this run writes a shrunk copy; each task is new, so it starts null.
         */
        public String compressedPath;

        private ImageUploadTask() {
        }

        @Override
        public Boolean doInBackground(Object... args) {
            boolean result = true;
            try {
                qq = (String) args[0];
                wechat = (String) args[1];
                taokeFlag = (String) args[2];
                dailyIncome = (String) args[3];
                wechatGroupFlag = (String) args[4];
                wechatGroupCount = (String) args[5];
                index = (int) args[6];

                imgList = (List<ImgEntity>) args[7];
                // Each run handles one entry. The return value means "entry usable", not
                // "uploaded".
                ImgEntity imgEntity = imgList.get(index);
                if (imgEntity == null)
                    return false;
                // An entry that already has a server URL needs no local file, so it succeeds at
                // once.
                if (!TextUtils.isEmpty(imgEntity.img_url)) {
                    return true;
                }
                if (TextUtils.isEmpty(imgEntity.imgPath)) {
                    return false;
                }
                File file = new File(imgEntity.imgPath);
                if (!file.exists() || !file.isFile()) {
                    return false;
                }
                long size = file.length();
                final long MAX_SIZE = 512 * 1024; // 512KB，以字节为单位
                // Files under 512 KB (524288 bytes) are kept as-is, and compressedPath stays null.
                if (size < MAX_SIZE) {
                    return true;
                }

                // The byte ratio scales each side of the image. Example: a 1 MB file gives scale
                // 0.5, so a 4000×3000 photo becomes 2000×1500.
                float scale = (float) MAX_SIZE / size;

                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());

                // OPTIONS_RECYCLE_INPUT releases the full-size decode once the smaller copy
                // exists.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

                File dir = BitmapFileUtils.getCacheDirectory();
                dir.mkdirs();
                // The copy gets a fresh name in the cache directory, so the user's original file
                // is not overwritten.
                compressedPath = dir.getPath() + File.separator + AppUtil.newImageName();

                BitmapUtil.saveBitmap(bitmap, compressedPath);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
            return result;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // The compressed copy is preferred; otherwise the entry's own local path is used.
                String path = !TextUtils.isEmpty(compressedPath) ? compressedPath : imgList.get(index).imgPath;
                imgList.get(index).imgPath = path;
                String name = new File(path).getName();
                // The name is the file's name with ".jpg" appended, and the encoded string is
                // built from the same path.
                imgList.get(index).imgname = name + ".jpg";
                imgList.get(index).imgstr = AppUtil.encodeImage(path);
                // Index 0 is the last entry processed, so every entry has been filled when the
                // list is serialized into img_str.
                if (index == 0) {
                    hideProgressDialog();
                    addAuthSeller(qq, wechat, taokeFlag, dailyIncome, wechatGroupFlag, wechatGroupCount, JsonUtils.toJson(imgList));
                } else {
                    // The next task starts from the main thread only after this one finishes, so
                    // images are handled one at a time, highest index first.
                    new ImageUploadTask().execute(qq, wechat, taokeFlag, dailyIncome, wechatGroupFlag, wechatGroupCount, index - 1, imgList);
                }
            } else {
                hideProgressDialog();
                // The message shows the 1-based position. Example: with three images, a failure at
                // index 1 shows "2". The chain stops, and entries at higher indexes keep their
                // filled-in fields.
                showToast(String.format(getString(R.string.ixsania_new_desc_img_tip), String.valueOf(index + 1)));
            }
        }

    }

}
