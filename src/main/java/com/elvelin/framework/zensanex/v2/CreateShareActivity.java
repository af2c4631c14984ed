/*
 * Loads a goods item by weapons_id, lets the user pick images and edit text, and sends them to
 * several share targets. onCreate binds the views, sizes the preview and calls getWwqInfo, whose
 * response fills the image adapter, the description box (its tag holds the share URL), the card
 * views through initWeapon, and the QR code. onClick reads that view state: an image share needs
 * the adapter and at least one checked image already in the image pipeline's disk cache.
 * ShareImageTask then copies the cached files, adds a capture of layout_invisible, and hands the
 * URIs to ShareHelper. onChange, onClick and the task all reach cached images through
 * getCacheFile.
 */
package com.elvelin.framework.zensanex.v2;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.zensanex.v2.adapter.WeaponImageAdapter;
import com.elvelin.framework.zensanex.v2.response.entity.WeaponEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.vip.entity.WwqEntity;
import com.elvelin.framework.vip.response.WwqResponse;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.material.appbar.AppBarLayout;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.BitmapFileUtils;
import app.util.BitmapUtil;
import app.util.DateUtils;
import app.util.FileUriUtils;
import app.util.JsonUtils;
import app.util.PackageInfoUtil;
import app.util.UserEntityStore;
import app.image2.ClipboardUtil;
import h.a.a.alert.QrCodeBitmaps;
import app.framework.common.share.ShareHelper;
import app.api.ApiConstants;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

/**
 * 详情-生成分享
 */
public class CreateShareActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Horizontal list of selectable images; its adapter is set only after a successful info
     * response, and onClick relies on that.
     */
    private RecyclerView mRecyclerView;
    /**
     * Holds the editable share text; its tag carries the share URL for the copy-link action.
     */
    private EditText TEXT_DESCRIPTION;

    private String weapons_id;
    private UserEntity userEntity;

    /**
     * Container that ShareImageTask captures to a bitmap to build the composite share image.
     */
    private View layout_invisible;
    private TextView title, coupon_amount, sell_price, pay_price, date;
    private ImageView img_url, qrcode;
    private LinearLayout key_words, qrcode_layout;
    /**
     * Multiplier from AppUtil.getScreenDensity applied to the 12 and 38 sizes below to get pixel
     * values.
     */
    private float density;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zensanex_v2_createshare);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(layoutParams);

        this.setSupportActionBar(toolbar);
        // With DISPLAY_SHOW_CUSTOM as the only option, the default title and home views are hidden
        // and the custom view inflated next fills the bar.
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams layoutParams1 = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        this.getSupportActionBar().setCustomView(view, layoutParams1);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.share_earn_v2_createshare);


        mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
        TEXT_DESCRIPTION = (EditText) findViewById(R.id.TEXT_DESCRIPTION);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Horizontal, non-reversed layout, so the images scroll sideways.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        layout_invisible = findViewById(R.id.layout_invisible);
        title = (TextView) findViewById(R.id.title);
        coupon_amount = (TextView) findViewById(R.id.coupon_amount);
        img_url = (ImageView) findViewById(R.id.img_url);
        key_words = (LinearLayout) findViewById(R.id.key_words);
        qrcode_layout = (LinearLayout) findViewById(R.id.qrcode_layout);
        qrcode = (ImageView) findViewById(R.id.qrcode);
        sell_price = (TextView) findViewById(R.id.sell_price);
        pay_price = (TextView) findViewById(R.id.pay_price);
        date = (TextView) findViewById(R.id.date);

        // The first entry of the screen size is used for both width and height, so the preview is
        // square and centred (-1 is RelativeLayout.TRUE).
        int[] size = AppUtil.getScreenSize();
        density = AppUtil.getScreenDensity();
        int imgWH = size[0];
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWH, imgWH);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        img_url.setLayoutParams(params);

        // userEntity must be loaded before getWwqInfo runs, because the request reads its seller
        // id.
        weapons_id = getIntent().getStringExtra("weapons_id");
        userEntity = UserEntityStore.loadUserEntity();

        getWwqInfo(weapons_id);
    }

    /**
     * Posts a JSON request with action get_wwq_info, the seller id and the item id to the wwq info
     * endpoint; a progress dialog covers the call until any response arrives.
     */
    private void getWwqInfo(String weapon_id) {
        try {
            showProgressDialog(R.string.loading);
            JSONObject object = new JSONObject();
            object.put("sellerAction", "get_wwq_info");
            object.put("seller_id", userEntity.getSeller_id());
            object.put("wwq_id", weapon_id);
            AsyncHttpUtils.getInstance().post2(object.toString(),
                    ApiConstants.wwqInfoUrl,
                    ApiConstants.wwqInfoKey, new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int i, String s, Throwable throwable) {
                            // The dialog is hidden before parsing, so a parse or UI error below
                            // still clears it; such errors are only printed.
                            hideProgressDialog();
                            try {
                                handleResponse(s);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        public final void handleResponse(String body) throws Exception {
                            WwqResponse response = JsonUtils.fromJson(body, WwqResponse.class);
                            // Only Code "0000" counts as success; otherwise the server message is
                            // shown, or a generic error when the response or its message is
                            // missing.
                            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {

                                final WeaponImageAdapter adapter = new WeaponImageAdapter(CreateShareActivity.this, response.Data.IMG_LIST);
                                // On every selection change, the preview switches to the last
                                // checked image in list order.
                                adapter.setOnChangeListener(new WeaponImageAdapter.OnChangeListener() {
                                    @Override
                                    public void onChange() {
                                        List<ImgEntity> list = adapter.getList();
                                        ImgEntity entity;
                                        File cacheFile;
                                        // The scan runs from the end, so the first checked entry
                                        // found is the last one; it stops there even if that image
                                        // is not cached yet, leaving the preview unchanged.
                                        for (int i = list.size() - 1; i >= 0; i--) {
                                            entity = list.get(i);
                                            if (entity.check) {
                                                cacheFile = getCacheFile(entity.img_url);
                                                if (null != cacheFile && cacheFile.exists()) {
                                                    img_url.setImageURI(FileUriUtils.toUri(cacheFile));
                                                }
                                                break;
                                            }
                                        }
                                    }
                                });
                                mRecyclerView.setAdapter(adapter);
                                // The tag keeps the raw share URL apart from the editable text, so
                                // copy-link still copies the URL after the user edits the
                                // description.
                                TEXT_DESCRIPTION.setTag(response.Data.SHARE_GOODS_URL);
                                TEXT_DESCRIPTION.setText(response.Data.TEXT_DESCRIPTION);
                                // initWeapon runs before the QR step, so an exception from it
                                // skips the QR code, while the adapter and text are already set.
                                initWeapon(response.Data);
                                Bitmap qrbitmap = QrCodeBitmaps.encodeQrBitmap(response.Data.SHARE_GOODS_URL, 0);
                                // A null bitmap leaves the QR view as it was.
                                if (null != qrbitmap)
                                    qrcode.setImageBitmap(qrbitmap);
                            } else {
                                if (response != null && !TextUtils.isEmpty(response.Message)) {
                                    showToast(response.Message);
                                } else {
                                    showToast(R.string.requesterror);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the card views from the response: title, coupon amount, keyword row, sell price, price
     * after coupon and coupon validity dates.
     */
    private void initWeapon(WwqEntity data) {
        title.setText(data.goods_name);
        String pri = getString(R.string.money) + data.coupon_amount;
        SpannableStringBuilder str = new SpannableStringBuilder(pri);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) (density * 12));
        // Shrinks only the first character (index 0 to 1) to 12 times density in pixels; with
        // density 3 that is 36px.
        str.setSpan(sizeSpan, 0, 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        coupon_amount.setText(str);

        // A null or empty keyword list hides the row; otherwise one TextView per keyword is
        // appended, without clearing views added earlier.
        if (data.key_words == null || data.key_words.size() == 0) {
            key_words.setVisibility(View.GONE);
        } else {
            key_words.setVisibility(View.VISIBLE);
            for (WeaponEntity.KeywordEntity keyword : data.key_words) {
                TextView txt = (TextView) getLayoutInflater().inflate(R.layout.textview, null);
                txt.setGravity(Gravity.CENTER);
                // Width 0 with weight 1 splits the row equally among keywords; the height is 38
                // times density in pixels.
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, (int) (38 * density), 1);
                txt.setBackgroundColor(getResources().getColor(R.color.transparent));
                txt.setTextColor(getResources().getColor(R.color.white));
                txt.setTextSize(14);
                txt.setText(keyword.key_words);
                key_words.addView(txt, p);
            }
        }
        sell_price.setText(getString(R.string.share_earn_v2_share_market_price) + data.sell_price);

        // Pay price is sell_price minus coupon_amount, for example 59.9 - 10 gives about 49.9
        // before ClipboardUtil.formatPrice formats it.
        pri = getString(R.string.money) + ClipboardUtil.formatPrice((data.sell_price - data.coupon_amount));
        str = new SpannableStringBuilder(pri);
        sizeSpan = new AbsoluteSizeSpan((int) (density * 12));
        str.setSpan(sizeSpan, 0, 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        // If the text has a '.', the span from the point to the end also gets the 12 size; for a
        // 7-character text with '.' at index 4 that covers indexes 4 to 7, so only the whole part
        // keeps the full size.
        int index = pri.lastIndexOf(".");
        if (index >= 0) {
            sizeSpan = new AbsoluteSizeSpan((int) (density * 12));
            str.setSpan(sizeSpan, index, pri.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        pay_price.setText(str);

        // Each coupon time string must contain '(' and ')': the text between the first '(' and the
        // last ')' is parsed with Long.valueOf and formatted as yyyy.MM.dd, so "x(1500)" yields
        // 1500. Missing parentheses make substring throw, and non-digits make Long.valueOf throw;
        // either one propagates up to onResponse, which prints it.
        String spr = data.coupon_begin_time;
        String begin = spr.substring(spr.indexOf("(") + 1, data.coupon_begin_time.lastIndexOf(")"));
        spr = data.coupon_end_time;
        String end = spr.substring(spr.indexOf("(") + 1, data.coupon_end_time.lastIndexOf(")"));
        String sDate = DateUtils.formatDate("yyyy.MM.dd", Long.valueOf(begin));
        String eDate = DateUtils.formatDate("yyyy.MM.dd", Long.valueOf(end));
        date.setText(String.format(getString(R.string.share_earn_v2_share_market_date), sDate, eDate));
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id: back finishes, the four image targets run ShareImageTask, and the
        // rest share text, copy text or the URL, or save the QR code.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;

            case R.id.share_wechat://微信
            case R.id.share_pyq://朋友圈
            case R.id.share_qq://qq
            case R.id.share_qqzone://qqzone
                // The text is read and trimmed before any check, then passed to the task
                // unchanged.
                String text = TEXT_DESCRIPTION.getText().toString().trim();
                // Before the info request succeeds there is no adapter yet, so nothing is shared.
                WeaponImageAdapter adapter = (WeaponImageAdapter) mRecyclerView.getAdapter();
                if (adapter == null) {
                    return;
                }
                List<ImgEntity> list = adapter.getList();
                List<ImgEntity> checkList = new ArrayList<>();
                for (ImgEntity entity : list) {
                    if (entity.check) {
                        checkList.add(entity);
                    }
                }
                if (checkList.size() == 0) {
                    showToast(R.string.share_earn_v2_createshare_select_image_tip);
                    return;
                }
                // The last checked image must already be in the disk cache; it is put into img_url
                // before ShareImageTask captures layout_invisible. If it is not cached, the user
                // is told it is still loading and nothing is shared.
                File file = getCacheFile(checkList.get(checkList.size() - 1).img_url);
                if (null != file && file.exists()) {
                    img_url.setImageURI(FileUriUtils.toUri(file));
                } else {
                    showToast(R.string.loading_image);
                    return;
                }
                showProgressDialog(R.string.loading);
                // The params are positional (view id, text, checked list) and are read back in
                // doInBackground in that order; onPostExecute hides this dialog.
                new ShareImageTask().execute(v.getId(), text, checkList);
                break;
            case R.id.share_duanxin://短信
                ShareHelper.shareBySms(this, TEXT_DESCRIPTION.getText().toString().trim());
                break;
            case R.id.share_lianjie://copy 连接
                // Copies the share URL stored as the tag in getWwqInfo; before a successful
                // response there is no tag, so nothing is copied.
                if (null != TEXT_DESCRIPTION.getTag() && TEXT_DESCRIPTION.getTag() instanceof String) {
                    ClipboardUtil.copyText(this, (String) TEXT_DESCRIPTION.getTag());
                }
                break;
            case R.id.share_erweima://下载二维码
                try {
                    // Captures the QR container and writes it to one fixed name in the public
                    // Downloads folder, so each save targets the same path; only success is
                    // reported to the user.
                    Bitmap destBitmap = BitmapUtil.captureView(qrcode_layout);
                    if (destBitmap != null) {
                        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                                + File.separator + "qrcode.jpg";
                        boolean isSuccess = BitmapUtil.saveJpeg(destBitmap, path);
                        if (isSuccess) {
                            showToast(getString(R.string.save_success) + path);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.copy://copy 文案
                ClipboardUtil.copyText(this, TEXT_DESCRIPTION.getText().toString().trim());
                break;
            default:
                break;
        }
    }


    /**
     * Finds the file the Fresco image pipeline keeps in its main disk cache for a URL, using the
     * encoded cache key the pipeline builds for that request; returns null when the image is not
     * cached. The cast relies on that cache returning file-backed resources.
     */
    private File getCacheFile(String source) {
        ImageRequest mImageRequest = ImageRequest.fromUri(source);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(mImageRequest, null);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        return (resource == null) ? null : ((FileBinaryResource) resource).getFile();
    }

    //多张图分享，先生成一张视图图，和剩下的图一起分享-----------------------------
    public class ShareImageTask extends AsyncTask<Object, Integer, ArrayList<Uri>> {
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs after it.
         */
        public int shareTargetId;
        public String shareText;

        @Override
        public ArrayList<Uri> doInBackground(Object... params) {
            // Uncached images and failed copies are skipped, so the returned list can be shorter
            // than checkList.
            ArrayList<Uri> list = new ArrayList<>();
            shareTargetId = (int) params[0];
            shareText = (String) params[1];
            List<ImgEntity> checkList = (List<ImgEntity>) params[2];
            File file;
            for (ImgEntity entity : checkList) {
                file = getCacheFile(entity.img_url);
                if (null != file && file.exists()) {
                    try {
                        String image = entity.img_url;
                        // The copy takes the URL's last path segment as its name, so
                        // .../a/b/pic.jpg becomes pic.jpg; two URLs with the same last segment map
                        // to one file, and the later copy overwrites the earlier.
                        image = image.substring(image.lastIndexOf("/") + 1);
                        String destPath = BitmapFileUtils.getCacheDirectory().getPath() + File.separator + image;
                        File destFile = new File(destPath);
                        FileUtils.copyFile(file, destFile, true);
                        list.add(FileUriUtils.toUri(destFile));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return list;
        }

        @Override
        public void onPostExecute(ArrayList<Uri> result) {
            super.onPostExecute(result);

            // The capture is saved under a new UUID name in the cache directory. On success it
            // replaces the last URI, normally the last checked image that onClick put in the
            // preview, so the composite goes out with the remaining images; if capture or save
            // fails, only the copies are shared.
            Bitmap destBitmap = BitmapUtil.captureView(layout_invisible);
            if (destBitmap != null) {
                String path = BitmapFileUtils.getCacheDirectory().getPath() + File.separator + AppUtil.generateUuid() + ".jpg";
                boolean isSuccess = BitmapUtil.saveJpeg(destBitmap, path);
                if (isSuccess) {
                    if (null != result && result.size() > 0) {
                        result.remove(result.size() - 1);//clear
                    }
                    result.add(FileUriUtils.toUri(new File(path)));
                }
            }

            // The dialog is hidden before dispatch, so it is cleared on every path, including the
            // early returns when an app is missing.
            hideProgressDialog();

            // Each target first checks that its app package is installed; if not, a message with
            // what 0 and a string id goes to the application handler and nothing is shared. Two
            // targets copy the text to the clipboard and send images only, while the other two
            // pass the text along with the images.
            switch (shareTargetId) {
                case R.id.share_wechat://微信
                    if (!PackageInfoUtil.isPackageInstalled("com.tencent.mm")) {
                        MaisidiApplication.getInstance().handler.obtainMessage(
                                0,
                                R.string.noweixin).sendToTarget();
                        return;
                    }
                    ClipboardUtil.copyText(CreateShareActivity.this, shareText);
                    ShareHelper.shareImagesToWechat(CreateShareActivity.this, result);
                    break;
                case R.id.share_pyq://朋友圈
                    if (!PackageInfoUtil.isPackageInstalled("com.tencent.mm")) {
                        MaisidiApplication.getInstance().handler.obtainMessage(
                                0,
                                R.string.noweixin).sendToTarget();
                        return;
                    }
                    ShareHelper.shareToWechatMoments(CreateShareActivity.this, shareText, result);
                    break;
                case R.id.share_qq://qq
                    if (!PackageInfoUtil.isPackageInstalled("com.tencent.mobileqq")) {
                        MaisidiApplication.getInstance().handler.obtainMessage(
                                0,
                                R.string.noqq).sendToTarget();
                        return;
                    }
                    ClipboardUtil.copyText(CreateShareActivity.this, shareText);
                    ShareHelper.shareImagesToQq(CreateShareActivity.this, result);
                    break;
                case R.id.share_qqzone://qzone
                    if (!PackageInfoUtil.isPackageInstalled("com.qzone")) {
                        MaisidiApplication.getInstance().handler.obtainMessage(
                                0,
                                R.string.noqzone).sendToTarget();
                        return;
                    }
                    ShareHelper.shareToQzone(CreateShareActivity.this, shareText, result);
                    break;
                default:
                    break;
            }
        }
    }
}
