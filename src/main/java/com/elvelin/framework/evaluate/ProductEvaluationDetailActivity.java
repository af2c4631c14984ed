/*
 * Shows one product evaluation in one of two modes, chosen by the "review" intent extra. In edit
 * mode the user rates, writes up to 500 characters and adds pictures, then submits. In review mode
 * an existing comment is shown read-only and can be passed, or rejected with a reason. Screen
 * state lives in one serializable ProductEvaluationDetailData object: the update* methods redraw
 * from it, and user input writes back into it. Submitting runs a LiveData chain, compressImgs,
 * encodeImgs, onUploadImgs, then onSubmit, whose busy flags drive the confirm button text.
 * onCreate binds views and runs initView before any data arrives, because the update methods need
 * the adapter and colors it sets.
 */
package com.elvelin.framework.evaluate;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.common.ui.SimpleTextWatcher;
import app.evaluation.EvaluationRepository;
import app.media.picker.ImageEngineFactory;
import app.media.picker.LocalMediaPathUtils;
import app.image2.ImageLoader2;
import app.util.ImageUtils;
import app.util.NumberFormatter;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the reason dialog's listener so that a rejection reason typed in the dialog opened by
 * cancel() comes back through onFilledNotPassReason.
 */
public class ProductEvaluationDetailActivity extends SuperActivity implements EvaluationNotPassReasonDialog.ConfirmListener {
    /**
     * Request code passed to the picture selector; onActivityResult only handles results carrying
     * this code.
     */
    private static final int REQUEST_CODE_PICTURES = 188;
    /**
     * Used both as the input length filter on the content box and as the denominator of the
     * "n/500" counter.
     */
    private static final int MAX_LENGTH_OF_CONTENT = 500;
    @BindView(R.id.img)
    public SimpleDraweeView img;
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.info)
    public TextView info;
    @BindView(R.id.price)
    public TextView price;
    @BindView(R.id.num)
    public TextView num;
    @BindView(R.id.ratingBar)
    public AppCompatRatingBar ratingBar;
    @BindView(R.id.info2)
    public TextView info2;
    @BindView(R.id.content)
    public EditText content;
    @BindView(R.id.count)
    public TextView count;
    @BindView(R.id.rv)
    public GridView rv;
    @BindView(R.id.confirm)
    public TextView confirm;
    @BindView(R.id.portrait)
    public SimpleDraweeView portrait;
    @BindView(R.id.name1)
    public TextView name1;
    @BindView(R.id.order_no)
    public TextView order_no;
    @BindView(R.id.copy)
    public TextView copy;
    @BindView(R.id.order_time)
    public TextView order_time;
    @BindView(R.id.evaluate_time)
    public TextView evaluate_time;
    @BindView(R.id.cancel)
    public TextView cancel;
    @BindView(R.id.review_content)
    public View review_content;

    /**
     * Created in initView; updateImgsView pushes the current image list into it.
     */
    public ProductEvaluationImagesAdapter adapter;
    /**
     * Null until onCreate restores or builds it; nearly every method returns early while it is
     * null.
     */
    public ProductEvaluationDetailData data;

    /**
     * Resolved in initView and used by updateConfirmView to tint the confirm button, so initView
     * must run before the first update.
     */
    public int activeColor;
    public int inactiveColor;

    /**
     * Review mode keys the data by comment id and evaluator details; edit mode keys it by sortId
     * and goodId, which onSubmit later sends.
     */
    private ProductEvaluationDetailData createData(String sortId, String goodId, boolean review, String commentId, String name, String portait) {
        if (review) {
            return new ProductEvaluationDetailData(commentId, name, portait, true);
        } else {
            return new ProductEvaluationDetailData(sortId, goodId, false);
        }
    }

    private ProductEvaluationDetailData createExampleData() {
        return new ProductEvaluationDetailData(
                new ProductEvaluationDetailData.ProductInfo("", "商品名称商品名称商品名称商品名称商品名称", "128G 1280*720", "12340.00", "1"),
                "456", 5, "内容内容内容内容内容内容内容内容内容内容内容内容内容内容内容内容内容内容内容内容，商品名称商品名称商品名称商品名称商品名称", null);
    }

    /**
     * Review-mode fill. Rate, content and images go into both the current and the orgin fields, so
     * isEvaluationChanged reports false right after loading. The score string is parsed through
     * NumberFormatter and narrowed to float, e.g. "4.5" becomes 4.5f.
     */
    private ProductEvaluationDetailData fillByResData(EvaluationInfoRes.Data data) {
        if (this.data != null && data != null) {
            EvaluationInfoRes.ProductInfo goodsInfo = data.GoodsInfo;
            if (goodsInfo != null) {
                this.data.productInfo = new ProductEvaluationDetailData.ProductInfo(goodsInfo.img_url, goodsInfo.goodssname, goodsInfo.attribute, goodsInfo.price, goodsInfo.count);
            }
            EvaluationInfoRes.EvaluationInfo commentDetail = data.CommentDetail;
            if (commentDetail != null) {
                this.data.orginRate = this.data.rate = NumberFormatter.parseDecimal(commentDetail.goods_score).floatValue();
                this.data.orginContent = this.data.content = commentDetail.comment_content;
                this.data.orginImgs = this.data.imgs = commentDetail.imgs;
                this.data.orderNo = commentDetail.orderno;
                this.data.orderTime = commentDetail.buyingtime;
                this.data.evaluateTime = commentDetail.commenttime;
            }
        }
        return this.data;
    }

    /**
     * Edit-mode fill: only the product header comes from the server, and rate, content and images
     * stay as the user left them.
     */
    private ProductEvaluationDetailData fillByResData(EvaluationGoodsInfoRes.Data data) {
        if (this.data != null) {
            if (data != null) {
                this.data.productInfo = new ProductEvaluationDetailData.ProductInfo(data.img_url, data.goodssname, data.attribute, data.price, data.count);
            }
        }
        return this.data;
    }

    /**
     * Calls update with a skeleton object first, so the screen has data before the request
     * returns. The response then fills that same object and redraws it.
     */
    private void initData(boolean review) {
        update(createData(
                getIntent().getStringExtra("goodId"),
                getIntent().getStringExtra("productId"),
                review,
                getIntent().getStringExtra("commentId"),
                getIntent().getStringExtra("evaluatorName"),
                getIntent().getStringExtra("evaluatorPortrait")
        ));
        if (review) {
            EvaluationRepository.getCommentDetails(getIntent().getStringExtra("commentId")).observe(this, res -> {
                if (res == null) {
                    showToast(R.string.requesterror);
                    return;
                }
                if (res.isSuccess()) {
                    update(fillByResData(res.Data));
                } else {
                    showToast(res.Message);
                }
            });
        } else {
            // Edit mode assumes the global shop LiveData already holds a value, since getValue()
            // is dereferenced without a null check.
            EvaluationRepository.getGoodsInfo(((MaisidiApplication) getApplication()).getGlobalData().getShop().getValue().shopkeeperid, getIntent().getStringExtra("productId")).observe(this, res -> {
                if (res == null) {
                    showToast(R.string.requesterror);
                    return;
                }
                if (res.isSuccess()) {
                    update(fillByResData(res.Data));
                } else {
                    showToast(res.Message);
                }
            });
        }
    }

    /**
     * This is the last step of the compress, encode, upload, submit chain. The rate is cut to an
     * int, so a half-star rating such as 3.5 is sent as 3. urls is null only when there were no
     * local images to upload.
     */
    private void onSubmit(List<String> urls) {
        if (data == null) {
            return;
        }
        setSubmiting(true);
        EvaluationRepository.addComment(
                data.sortId, data.goodId, (int) data.rate, data.content, urls).observe(
                this, baseResponse -> {
                    setSubmiting(false);
                    if (baseResponse == null) {
                        showToast(R.string.requesterror);
                        return;
                    }

                    showToast(baseResponse.Message);
                    if (baseResponse.isSuccess()) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
        );
    }

    /**
     * Uploads the base64 payloads. The repository LiveData is observed as a growing list of
     * results, and each result contributes the first returned path.
     */
    private void onUploadImgs(List<FileBase64Data> encodedFiles) {
        LiveData<List<ImgsUploadRes>> data = EvaluationRepository.uploadImages(encodedFiles);
        // Like the other chain steps, a list shorter than count means progress. With 3 files and 1
        // result, the button shows picture 2 as uploading.
        int count = encodedFiles == null ? 0 : encodedFiles.size();
        data.observe(this, resList -> {
            // A null list falls through; it submits with imgPaths left null only when nothing was
            // to be uploaded.
            if (resList != null && resList.size() != count) {
                setUploadingPics(true, resList.size() + 1);
                return;
            }
            // Busy state is cleared before the result check, so a failed upload leaves the button
            // usable for another try.
            setUploadingPics(false, 0);
            List<String> imgPaths = null;
            if (resList != null) {
                imgPaths = new ArrayList<>(resList.size());
                for (ImgsUploadRes result : resList) {
                    if (result != null && result.isSuccess() && result.Data != null && result.Data.size() > 0) {
                        imgPaths.add(result.Data.get(0).allpath);
                    }
                }
            }
            // Any upload that failed or returned no path makes imgPaths shorter than count, so the
            // whole submission is dropped with an error toast rather than sent with fewer
            // pictures.
            if (count > 0 && (imgPaths == null || imgPaths.size() != count)) {
                showToast(R.string.requesterror);
                return;
            }
            onSubmit(imgPaths);
        });
    }

    /**
     * Starts review mode. The caller gets RESULT_OK when the pass or reject call succeeds.
     */
    public static void review(Activity context, String commentId, String productId, String name, String portrait, int req) {
        context.startActivityForResult(new Intent(context, ProductEvaluationDetailActivity.class)
                .putExtra("commentId", commentId)
                .putExtra("productId", productId)
                .putExtra("evaluatorName", name)
                .putExtra("evaluatorPortrait", portrait)
                .putExtra("review", true), req
        );
    }

    /**
     * The sortId goes under the "goodId" key and goodId under "productId". initData reads them
     * back in that order, so both land in the matching fields of the data object.
     */
    public static void startWith(Activity context, String sortId, String goodId, int req) {
        context.startActivityForResult(new Intent(context, ProductEvaluationDetailActivity.class)
                .putExtra("goodId", sortId)
                .putExtra("productId", goodId)
                .putExtra("review", false), req
        );
    }

    /**
     * Replaces the whole state object and redraws every section.
     */
    private void update(ProductEvaluationDetailData data) {
        this.data = data;
        updateView();
    }

    /**
     * Label priority: a submit or review request first, then compressing, encoding and uploading
     * progress, then the idle label for the mode.
     */
    private void updateConfirmView() {
        if (data == null) {
            return;
        }
        String confirm = data.submiting || data.reviewing ?
                "数据提交中，请稍等..." : data.compressingPics ?
                "正在压缩第" + data.picCompressing + "张图片..." : data.encodingPics ?
                "正在编码第" + data.picEncoding + "张图片..." : data.uploadingPics ?
                "正在上传第" + data.picUploading + "张图片..." :
                data.review ? "通过" : "提交";
        this.confirm.setText(confirm);
        boolean confirmable = confirmable(false);
        // confirmable(false) checks without toasting. The text turns dark on the active background
        // and white on the inactive one.
        this.confirm.setTextColor(confirmable ? 0xFF191A1C : 0xFFFFFFFF);
        // SRC mode replaces the background drawable's own colors with the chosen tint.
        this.confirm.getBackground().setColorFilter(confirmable ? activeColor : inactiveColor, PorterDuff.Mode.SRC);
    }

    private void updateContentView() {
        if (data == null) {
            return;
        }
        // setText fires the text watcher, but the watcher sees the text equal to data.content and
        // returns early, so there is no feedback loop.
        content.setText(data.content);
        // Puts the cursor after the last character.
        this.content.setSelection(this.content.getText().toString().length());
        count.setText(new StringBuilder().append(data.content == null ? 0 : data.content.length()).append("/").append(MAX_LENGTH_OF_CONTENT).toString());
    }

    private void updateImgsView() {
        if (data == null) {
            return;
        }
        // The review flag is passed along with the list, so the adapter can show the images
        // read-only in review mode.
        adapter.setData(data.review, data.imgs);
        // The invalidate is posted to the view's queue, so the redraw runs after the current pass
        // rather than inside setData.
        rv.post(new Runnable() {
            @Override
            public void run() {
                rv.invalidate();
            }
        });
    }

    private void updateRatingView() {
        if (data == null) {
            return;
        }
        // This programmatic setRating reaches the change listener with fromUser false, which the
        // listener ignores.
        ratingBar.setRating(data.rate);
        // The rating hint text only appears in edit mode.
        info2.setVisibility(data.review ? View.GONE : View.VISIBLE);
        info2.setText(data.getRateDesc());
    }

    private void updateReviewView() {
        if (data == null) {
            return;
        }
        // Shows the evaluator passed in by review(). Each of the three lines below falls back to a
        // placeholder when its value is missing.
        ImageLoader2.loadUrl(portrait, data.evaluatorPortait);
        name1.setText(data.evaluatorName);
        StringUtils.Builder orderNoText = StringUtils.createBuilder();
        orderNoText.append("订单编号：");
        orderNoText.appendWithFallback(data.orderNo, "无");
        order_no.setText(orderNoText.build());
        StringUtils.Builder orderTimeText = StringUtils.createBuilder();
        orderTimeText.append("购买时间：");
        orderTimeText.appendWithFallback(data.orderTime, "无");
        order_time.setText(orderTimeText.build());
        StringUtils.Builder evaluateTimeText = StringUtils.createBuilder();
        evaluateTimeText.append("评价时间：");
        evaluateTimeText.appendWithFallback(data.evaluateTime, "无");
        evaluate_time.setText(evaluateTimeText.build());
        // Hides the copy button when there is no order number, matching the guard in copy().
        copy.setVisibility(TextUtils.isEmpty(data.orderNo) ? View.GONE : View.VISIBLE);
    }

    private void updateTopView() {
        if (data == null) {
            return;
        }
        ProductEvaluationDetailData.ProductInfo productInfo = data.productInfo;
        // The product header can be absent until the server response arrives, so that section is
        // skipped.
        if (productInfo == null) {
            return;
        }
        ImageLoader2.loadUrl(img, productInfo.imgUrl);
        name.setText(data.productInfo.name);
        info.setText(data.productInfo.info);
        // The price string is formatted to two decimals with a yuan sign; the quantity gets an "X"
        // prefix.
        price.setText("￥" + NumberFormatter.formatTwoDecimals(data.productInfo.price));
        num.setText("X" + data.productInfo.num);
    }

    /**
     * The section order doesn't matter for correctness, because each section reads data
     * independently.
     */
    private void updateView() {
        if (data == null) {
            return;
        }
        updateTopView();
        updateRatingView();
        updateContentView();
        updateImgsView();
        updateReviewView();
        updateConfirmView();
    }

    /**
     * Only review mode opens the reject-reason dialog. The reason comes back through
     * onFilledNotPassReason.
     */
    @OnClick(R.id.cancel)
    public void cancel() {
        if (data == null) {
            return;
        }
        if (data.review) {
            EvaluationNotPassReasonDialog dialog = new EvaluationNotPassReasonDialog();
            dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
        }
    }

    /**
     * Also used for the back key. A confirmation dialog appears while any step is busy, or in edit
     * mode when rate, content or images differ from the loaded values.
     */
    @OnClick(R.id.close)
    public void close() {
        if (data == null) {
            finish();
        } else {
            String msg = data.compressingPics || data.encodingPics || data.uploadingPics || data.submiting || data.reviewing ? "数据处理中，退出将不能保证数据处理/提交结果，确认退出？"
                    :
                    !data.review && data.isEvaluationChanged() ? "未提交的商品评价将不会被保存，是否确认退出并取消发布？" : null;
            if (msg != null) {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage(msg)
                        .setPositiveButton(R.string.confirm, (dialog, which) -> finish())
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            } else {
                finish();
            }
        }
    }

    /**
     * First step of the submit chain: copies only local pictures to the cache. The URLs already on
     * the server are excluded by getLocalImgs.
     */
    public void compressImgs() {
        if (data == null) {
            return;
        }
        List<String> localImgs = data.getLocalImgs();
        // This local variable hides the data field inside this method; the observer below uses it
        // only for the LiveData.
        LiveData<List<String>> data = EvaluationRepository.copyImagesToCache(this, localImgs);
        // With no local images, count is 0. The first empty list then matches and moves straight
        // on to encoding.
        int count = localImgs == null ? 0 : localImgs.size();
        data.observe(this, resList -> {
            if (resList != null && resList.size() != count) {
                setCompressingPics(true, resList.size() + 1);
                return;
            }
            setCompressingPics(false, 0);
            encodeImgs(resList);
        });
    }

    /**
     * In review mode the button means "pass" and skips validation. In edit mode, validation toasts
     * the first unmet rule before the chain starts.
     */
    @OnClick(R.id.confirm)
    public void confirm() {
        if (data == null) {
            return;
        }
        if (data.review) {
            review(true, null);
            return;
        }
        if (!confirmable(true)) {
            return;
        }
        compressImgs();
    }

    /**
     * Expects data to be non-null; both callers check that first. Rules are checked in order (not
     * busy, rated, content present, at least one image), and only the first failure is reported.
     */
    public boolean confirmable(boolean showToast) {
        if (data.compressingPics || data.encodingPics || data.uploadingPics || data.submiting) {
            if (showToast) {
                ToastUtils.showMessage("数据处理中喔，请稍等");
            }
            return false;
        } else if (data.rate == 0) {
            if (showToast) {
                ToastUtils.showMessage("请评分");
            }
            return false;
        } else if (TextUtils.isEmpty(data.content)) {
            if (showToast) {
                ToastUtils.showMessage("请填写内容");
            }
            return false;
        } else if (data.imgs == null || data.imgs.size() == 0) {
            if (showToast) {
                ToastUtils.showMessage("请至少上传一张图片");
            }
            return false;
        }
        return true;
    }

    /**
     * Copies the order number to the clipboard under the label "orderNO" and shows a toast only
     * when the clipboard service is available.
     */
    @OnClick(R.id.copy)
    public void copy() {
        if (data == null || TextUtils.isEmpty(data.orderNo)) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("orderNO", data.orderNo));
            ToastUtils.showMessage("已复制");
        }
    }

    /**
     * Second chain step: encodes the cached copies and hands the finished list to onUploadImgs.
     */
    public void encodeImgs(List<String> imgPaths) {
        LiveData<List<FileBase64Data>> data = EvaluationRepository.encodeImages(imgPaths);
        int count = imgPaths == null ? 0 : imgPaths.size();
        data.observe(this, resList -> {
            // Same progress rule as compressing: 2 of 4 done shows picture 3.
            if (resList != null && resList.size() != count) {
                setEncodingPics(true, resList.size() + 1);
                return;
            }
            setEncodingPics(false, 0);
            onUploadImgs(resList);
        });
    }

    /**
     * Configures inputs for the mode: in review the rating bar is an indicator only, the content
     * box is disabled and wraps its text, and the reviewer panel and reject button are shown.
     */
    public void initView(boolean review) {
        activeColor = ContextCompat.getColor(this, R.color.yellow_custom4);
        inactiveColor = ContextCompat.getColor(this, R.color.gray_custom14);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Ignores programmatic changes such as setRating in updateRatingView, and changes
                // that arrive before data exists.
                if (data == null || !fromUser) {
                    return;
                }
                data.rate = rating;
                updateRatingView();
                updateConfirmView();
            }
        });
        ratingBar.setIsIndicator(review);
        // The length filter keeps typed content within 500 characters, so the counter cannot pass
        // its maximum from typing.
        content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH_OF_CONTENT)});
        content.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Equal text means the change came from updateContentView; returning here avoids
                // redundant redraws.
                if (data == null || TextUtils.equals(content, data.content)) {
                    return;
                }
                data.content = content;
                count.setText(new StringBuilder().append(content.length()).append("/").append(MAX_LENGTH_OF_CONTENT).toString());
                updateConfirmView();
            }
        });
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        // Edit mode uses a fixed 100dp box; review mode sizes to the saved text.
        layoutParams.height = review ? ViewGroup.LayoutParams.WRAP_CONTENT : ImageUtils.dpToPx(this, 100);
        content.setLayoutParams(layoutParams);
        content.setEnabled(!review);
        adapter = new ProductEvaluationImagesAdapter(new ProductEvaluationImagesAdapter.ActionListener() {
            @Override
            public void onAdd() {
                // Without storage permission this only asks for it and returns without opening the
                // gallery.
                if (ProductEvaluationDetailActivity.this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ProductEvaluationDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                    return;
                }
                PictureSelector.create(ProductEvaluationDetailActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(ImageEngineFactory.create())//图片加载引擎
                        .selectionMode(PictureConfig.MULTIPLE)
                        .maxSelectNum(9)
                        .isPreviewImage(true)
                        .forResult(REQUEST_CODE_PICTURES);
            }

            @Override
            public void onRemove(String path) {
                // Removal is blocked in review mode, where the images are the evaluator's.
                if (data == null || data.imgs == null || review) {
                    return;
                }
                if (data.imgs.remove(path)) {
                    updateImgsView();
                    updateConfirmView();
                }
            }
        });
        rv.setNumColumns(3);
        rv.setAdapter(adapter);
        review_content.setVisibility(review ? View.VISIBLE : View.GONE);
        GradientDrawable strokeDrawable = new GradientDrawable();
        // Outline drawn in the copy button's text color: a 0.5dp stroke with 2dp corners.
        strokeDrawable.setStroke(ImageUtils.dpToPx(this, 0.5f), copy.getCurrentTextColor());
        strokeDrawable.setCornerRadius(ImageUtils.dpToPx(this, 2));
        copy.setBackground(strokeDrawable);

        cancel.setVisibility(review ? View.VISIBLE : View.GONE);
        // The reject button always uses the inactive tint.
        cancel.getBackground().setColorFilter(inactiveColor, PorterDuff.Mode.SRC);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PICTURES:
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList == null || selectList.size() == 0) {
                    return;
                }
                // The parameter named data hides the field, so the state object is reached through
                // this.data, which must already exist.
                if (this.data.imgs == null) {
                    this.data.imgs = new ArrayList<>();
                }
                for (LocalMedia media : selectList) {
                    // Stores local file paths; getLocalImgs later tells them apart from uploaded
                    // URLs because they don't start with "http".
                    String path = LocalMediaPathUtils.getPath(media);
                    this.data.imgs.add(path);
                }
                updateImgsView();
                updateConfirmView();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_product_evaluation_detail);
        ButterKnife.bind(this);
        // Read before initView because the mode decides which views are enabled and shown.
        boolean review = getIntent().getBooleanExtra("review", false);
        initView(review);
        ProductEvaluationDetailData data = null;
        if (savedInstanceState != null) {
            data = (ProductEvaluationDetailData) savedInstanceState.getSerializable("data");
        }
        if (data == null) {
            initData(review);
        } else {
            // Without this reset, restored busy flags would make confirmable reject every tap and
            // close always warn, since no request is still feeding them.
            data.submiting = data.compressingPics = data.encodingPics = data.uploadingPics = data.reviewing = false;
            update(data);
        }
    }

    /**
     * Called by the reason dialog; sends a not-pass state together with the typed reason.
     */
    @Override
    public void onFilledNotPassReason(String reason) {
        review(false, reason);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole data object, including busy flags, is serialized. The observers are not saved,
        // so onCreate clears the busy flags when it restores data.
        outState.putSerializable("data", data);
    }

    /**
     * Progress setters: each stores a flag and a 1-based picture index, then refreshes only the
     * confirm button.
     */
    public void setCompressingPics(boolean compressingPics, int picCompressing) {
        if (data == null) {
            return;
        }
        data.compressingPics = compressingPics;
        data.picCompressing = picCompressing;
        updateConfirmView();
    }

    public void setEncodingPics(boolean encodingPics, int picEncoding) {
        if (data == null) {
            return;
        }
        data.encodingPics = encodingPics;
        data.picEncoding = picEncoding;
        updateConfirmView();
    }

    public void setReviewing(boolean reviewing) {
        if (data == null) {
            return;
        }
        data.reviewing = reviewing;
        updateConfirmView();
    }

    public void setSubmiting(boolean submiting) {
        if (data == null) {
            return;
        }
        data.submiting = submiting;
        updateConfirmView();
    }

    public void setUploadingPics(boolean uploadingPics, int picUploading) {
        if (data == null) {
            return;
        }
        data.uploadingPics = uploadingPics;
        data.picUploading = picUploading;
        updateConfirmView();
    }

    /**
     * Sends the pass or reject decision for data.id. The reviewing flag blocks a second request
     * while one is in flight, and the activity finishes with RESULT_OK on success.
     */
    private void review(boolean state, String notPassReason) {
        if (data == null) {
            return;
        }
        if (data.reviewing) {
            ToastUtils.showMessage("数据处理中喔，请稍等");
            return;
        }
        setReviewing(true);
        EvaluationRepository.updateCommentState(data.id, state, notPassReason).observe(
                this, baseResponse -> {
                    setReviewing(false);
                    if (baseResponse == null) {
                        showToast(R.string.requesterror);
                        return;
                    }

                    showToast(baseResponse.Message);
                    if (baseResponse.isSuccess()) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
        );
    }

    /**
     * Serializable so onSaveInstanceState can keep it across recreation, and the nested
     * ProductInfo is serializable for the same reason.
     */
    public static class ProductEvaluationDetailData implements Serializable {
        public String id;
        public boolean review;

        public String evaluatorName;
        public String evaluatorPortait;

        public String sortId;
        public String goodId;

        public ProductInfo productInfo;

        public String orderNo;
        public String orderTime;
        public String evaluateTime;

        public float rate;
        public String content;
        public List<String> imgs;

        /**
         * Baseline copies of rate, content and images as last loaded; isEvaluationChanged compares
         * against them.
         */
        public float orginRate;
        public String orginContent;
        public List<String> orginImgs;
        /**
         * Busy flags and 1-based progress indexes for the submit chain and the review request;
         * updateConfirmView reads them.
         */
        public boolean submiting;
        public boolean compressingPics;
        public int picCompressing;
        public boolean encodingPics;
        public int picEncoding;
        public boolean uploadingPics;
        public int picUploading;
        public boolean reviewing;

        public ProductEvaluationDetailData(ProductInfo productInfo) {
            this.productInfo = productInfo;
        }

        public ProductEvaluationDetailData(ProductInfo productInfo, String id, float rate, String content, List<String> imgs) {
            this.productInfo = productInfo;

            this.id = id;
            this.orginRate = this.rate = rate;
            orginContent = this.content = content;
            orginImgs = this.imgs = imgs;
        }

        public ProductEvaluationDetailData(String sortId, String goodId, boolean review) {
            this.sortId = sortId;
            this.goodId = goodId;
            this.review = review;
        }

        public ProductEvaluationDetailData(String id, String evaluatorName, String evaluatorPortait, boolean review) {
            this.id = id;
            this.evaluatorName = evaluatorName;
            this.evaluatorPortait = evaluatorPortait;
            this.review = review;
        }

        /**
         * Returns entries that don't start with "http", which are pictures not yet uploaded. Null
         * means no image list at all, and an empty list means all images are already remote.
         */
        public List<String> getLocalImgs() {
            if (imgs == null) {
                return null;
            }
            ArrayList<String> locals = new ArrayList<>(imgs.size());
            for (String img : imgs) {
                if (!img.startsWith("http")) {
                    locals.add(img);
                }
            }
            return locals;
        }

        /**
         * Buckets by upper bound, so 3.5 reads as the "<= 4" text and only values above 4 get the
         * top text.
         */
        public String getRateDesc() {
            if (rate <= 0) {
                return "请评分";
            } else if (rate <= 1) {
                return "做得不够好喔";
            } else if (rate <= 2) {
                return "再加把劲儿";
            } else if (rate <= 3) {
                return "继续加油";
            } else if (rate <= 4) {
                return "鼓励一下";
            } else {
                return "点赞";
            }
        }

        /**
         * Rate uses exact float comparison: 4.0 against 4.5 counts as changed.
         */
        public boolean isEvaluationChanged() {
            return orginRate != rate || !(StringUtils.equalsIgnoringEmpty(content, orginContent)) || !ImageUtils.objectsEqual(imgs, orginImgs);
        }

        public static class ProductInfo implements Serializable {
            public String imgUrl;
            public String name;
            public String info;
            public String price;
            public String num;

            public ProductInfo(String imgUrl, String name, String info, String price, String num) {
                this.imgUrl = imgUrl;
                this.name = name;
                this.info = info;
                this.price = price;
                this.num = num;
            }
        }
    }
}
