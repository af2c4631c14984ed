/*
 * Collects the store part of a verification application into a StoreAuthViewModel, mirrors its
 * live values into the views, and posts the whole application as one JSON request. onCreate reads
 * the first step's entity and card photo tags from the intent, gives the entity to the view model
 * and registers observers. Clicks open a region dialog, an address screen, a brand sheet or the
 * gallery, and onActivityResult feeds each pick back into the view model. submit checks the values
 * in a fixed order and stops at the first gap with a toast; on success it broadcasts a refresh and
 * finishes. uploadImgs is a separate static helper that walks image tags recursively.
 */
package com.elvelin.framework.auth;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.elvelin.framework.auth.entity.BrandEntity;
import com.elvelin.framework.auth.entity.ImgTag;
import com.elvelin.framework.auth.entity.UserAuthEntity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.img.OnLoadingListener;
import com.elvelin.framework.http.img.OnSuccessWithUrlListener;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.widget.AddressSelector;
import com.smarttop.library.widget.BottomDialog;
import com.smarttop.library.widget.OnAddressSelectedListener;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.evvanor.StoreAuthViewModel;
import app.image.upload.ImageUploader;
import app.media.picker.ImageEngineFactory;
import app.media.picker.LocalMediaPathUtils;
import app.model.StringTriple;
import app.ui.result.UiState;
import app.util.FileUriUtils;
import app.util.JsonUtils;
import app.util.StringUtils;

import java.io.File;
import java.util.List;

/**
 * Second step of identity verification (store): shop name, region, address, main brand and the
 * shop front and inside photos; then the whole application (with the first step's name, ID card
 * and card photos) is submitted.
 */
public class UserAuthSubmitActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult. The two picture codes also tell onActivityResult
     * which shop photo a pick is for, so all three must differ.
     */
    public static final int PIC_FRONT = 0;
    public static final int PIC_INSIDE = 1;
    public static final int REQUEST_ADDRESS = 2;

    /**
     * Called once every image of uploadImgs has a URL.
     */
    public interface OnSucessOrCompleteListener {
        void onSucessOrComplete();
    }

    /**
     * Uploads, one after the other from index, the images that are local and have no URL yet,
     * writing each returned URL into its tag; when all have one the listener is called. A failed
     * upload stops the chain (ImageUploader shows the error).
     */
    public static void uploadImgs(final int sellerId, final int index, final OnSucessOrCompleteListener listener,
                                  final OnLoadingListener loadingListener, final ImgTag... tags) {
        // Example: tags {with URL, path only, null}. Index 0 is skipped, index 1 uploads, its
        // success moves to index 2, which is skipped, and index 3 ends the chain and calls the
        // listener. A null or empty tags array calls the listener at once.
        if (tags == null || index >= tags.length) {
            if (listener != null) listener.onSucessOrComplete();
            return;
        }
        final ImgTag tag = tags[index];
        if (tag == null || StringUtils.isNotEmpty(tag.img_url) || StringUtils.isEmpty(tag.imgPath)) {
            uploadImgs(sellerId, index + 1, listener, loadingListener, tags);
            return;
        }
        // The next index is visited only from inside the success callback, so uploads run one at a
        // time and the listener fires after the last reply.
        ImageUploader.upload(sellerId, tag.imgPath, new OnSuccessWithUrlListener() {
            @Override
            public void onSuccess(String img_url) {
                // The URL is written into the caller's own tag object, so the caller's array holds
                // the URLs afterwards.
                tag.img_url = img_url;
                uploadImgs(sellerId, index + 1, listener, loadingListener, tags);
            }
        }, loadingListener);
    }

    /**
     * Holds all form state except the shop name, which is read straight from mdname in submit.
     */
    private StoreAuthViewModel vm;
    private EditText mdname;
    private TextView pca;
    private TextView address;
    private TextView brand;
    private SimpleDraweeView dmphotot;
    private SimpleDraweeView dmphoton;
    private TextView submit;
    /**
     * First-step data. An Id above zero makes submit send an update instead of an add.
     */
    private UserAuthEntity entity;
    /**
     * The card photos from the first step are only read in submit; either may be null, and then an
     * empty string is sent.
     */
    private ImgTag photozm;
    private ImgTag photobm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userauthsubmit_act);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View customBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customBarView.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams p = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(customBarView, p);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText("门店认证");

        mdname = findViewById(R.id.mdname);
        pca = findViewById(R.id.pca);
        address = findViewById(R.id.address);
        brand = findViewById(R.id.brand);
        dmphotot = findViewById(R.id.dmphotot);
        dmphoton = findViewById(R.id.dmphoton);
        submit = findViewById(R.id.submit);
        pca.setOnClickListener(this);
        address.setOnClickListener(this);
        brand.setOnClickListener(this);
        dmphotot.setOnClickListener(this);
        dmphoton.setOnClickListener(this);
        submit.setOnClickListener(this);

        Intent intent = getIntent();
        // Without the "entity" extra a new UserAuthEntity stands in, and its Name, Cardid and
        // company go into the request as they are.
        entity = intent.hasExtra("entity") ? (UserAuthEntity) intent.getSerializableExtra("entity") : new UserAuthEntity();
        photozm = (ImgTag) intent.getSerializableExtra("photozm");
        photobm = (ImgTag) intent.getSerializableExtra("photobm");
        // The shop name is copied from the entity once; later edits are not written back to the
        // entity.
        mdname.setText(entity.Mdname);

        vm = ViewModelProviders.of(this).get(StoreAuthViewModel.class);
        vm.setAuthEntity(entity);
        vm.getRegionNames().observe(this, new Observer<String[]>() {
            @Override
            public void onChanged(@Nullable String[] names) {
                // The three parts are joined with no separator, and a null part counts as empty:
                // {"广东省", "广州市", null} shows "广东省广州市". The array needs at least three entries,
                // which showRegionDialog supplies.
                pca.setText(names == null ? null : StringUtils.defaultIfEmpty(names[0], "") + StringUtils.defaultIfEmpty(names[1], "") + StringUtils.defaultIfEmpty(names[2], ""));
            }
        });
        vm.getBrand().observe(this, new Observer<BrandEntity>() {
            @Override
            public void onChanged(@Nullable BrandEntity entity) {
                brand.setText(entity == null ? null : entity.Name);
            }
        });
        vm.getLocation().observe(this, new Observer<StringTriple>() {
            @Override
            public void onChanged(@Nullable StringTriple location) {
                // Only the address text is shown; the first two parts hold the latitude and
                // longitude set in onActivityResult.
                address.setText(location == null ? null : location.third);
            }
        });
        vm.getShopFrontImg().observe(this, new Observer<ImgTag>() {
            @Override
            public void onChanged(@Nullable ImgTag tag) {
                updateImg(dmphotot, tag);
            }
        });
        vm.getShopInsideImg().observe(this, new Observer<ImgTag>() {
            @Override
            public void onChanged(@Nullable ImgTag tag) {
                updateImg(dmphoton, tag);
            }
        });
        vm.getStatusMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // The status message doubles as the busy flag. While it holds text, the button
                // shows that text and is disabled; an empty or null message restores "提交" and
                // enables it.
                boolean idle = StringUtils.isEmpty(s);
                submit.setText(idle ? "提交" : s);
                submit.setEnabled(idle);
            }
        });
        // The shop photos upload only while the result is observed; its messages show as toasts.
        vm.getResult().observe(this, new Observer<UiState>() {
            @Override
            public void onChanged(@Nullable UiState uiState) {
                // An Integer payload is passed on as a resource id, the way submit passes R.string
                // values. A String is shown as it is, and any other payload is ignored.
                if (uiState != null && uiState.payload instanceof Integer) {
                    showToast((Integer) uiState.payload);
                } else if (uiState != null && uiState.payload instanceof String) {
                    showToast((String) uiState.payload);
                }
            }
        });
    }

    /**
     * An uploaded URL wins over a local path. A null tag clears the image, and a tag with neither
     * URL nor path leaves the old image in place.
     */
    private void updateImg(SimpleDraweeView view, @Nullable ImgTag tag) {
        if (tag == null) {
            view.setImageURI("");
        } else if (StringUtils.isNotEmpty(tag.img_url)) {
            view.setImageURI(tag.img_url);
        } else if (StringUtils.isNotEmpty(tag.imgPath)) {
            view.setImageURI(FileUriUtils.toUri(new File(tag.imgPath)));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.pca:
                showRegionDialog();
                break;
            case R.id.address:
                startActivityForResult(new Intent(this, UserAuthAddressActivity.class), REQUEST_ADDRESS);
                break;
            case R.id.brand:
                showBrandDialog();
                break;
            case R.id.dmphotot:
            case R.id.dmphoton:
                // Without the permission this tap only asks for it, and the gallery is not opened.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                    return;
                }
                // Single-image pick with compression. The request code follows the tapped view, so
                // the result lands in the right slot.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(ImageEngineFactory.create())
                        .selectionMode(PictureConfig.SINGLE)
                        .isPreviewImage(true)
                        .isCompress(true)
                        .compressQuality(100)
                        .forResult(v.getId() == R.id.dmphotot ? PIC_FRONT : PIC_INSIDE);
                break;
            case R.id.submit:
                submit();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results with no data, are dropped for every request code.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_ADDRESS) {
            // Missing coordinates become 0.0 and then the string "0.0". The triple order
            // (latitude, longitude, address) is what submit reads back.
            vm.setLocation(new StringTriple(String.valueOf(data.getDoubleExtra("latitude", 0d)),
                    String.valueOf(data.getDoubleExtra("longitude", 0d)), data.getStringExtra("address")));
        } else if (requestCode == PIC_FRONT || requestCode == PIC_INSIDE) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Only the first selected item is used.
            if (selectList == null || selectList.size() == 0 || selectList.get(0) == null) {
                return;
            }
            // true selects the front photo, false the inside photo.
            vm.setLocalImage(requestCode == PIC_FRONT, LocalMediaPathUtils.getPath(selectList.get(0)));
        }
    }

    private void showBrandDialog() {
        // Reads the brands already loaded at this moment; if none are there yet, the user only
        // gets a toast.
        List<BrandEntity> brands = vm.getBrands().getValue();
        if (brands == null || brands.isEmpty()) {
            showToast("暂无可选品牌");
            return;
        }
        BrandFragment fragment = BrandFragment.newInstance(brands);
        fragment.setOnConfirmListener(new BrandFragment.OnConfirmListener() {
            @Override
            public void onConfirm(BrandEntity entity) {
                vm.setBrand(entity);
            }
        });
        fragment.show(getSupportFragmentManager(), BrandFragment.class.getName());
    }

    private void showRegionDialog() {
        final BottomDialog dialog = new BottomDialog(this);
        dialog.setOnAddressSelectedListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Province province, City city, County county, Street street) {
                dialog.dismiss();
                // Codes are kept for the request and names for the label. The street level is
                // ignored.
                vm.setRegionCodes(new String[]{province.code, city.code, county.code});
                vm.setRegionNames(new String[]{province.name, city.name, county.name});
            }
        });
        dialog.setDialogDismisListener(new AddressSelector.OnDialogCloseListener() {
            @Override
            public void dialogclose() {
                dialog.dismiss();
            }
        });
        dialog.setTitleText(R.string.userauth_pca_select);
        dialog.setTextSize(14);
        dialog.setIndicatorBackgroundColor(R.color.orange_red);
        dialog.setTextSelectedColor(R.color.black_custom4);
        dialog.setTextUnSelectedColor(R.color.orange_red);
        dialog.show();
    }

    private void submit() {
        // The checks run in screen order, and each failure shows one toast and stops the submit.
        String name = mdname.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入门店名称");
            return;
        }
        String[] codes = vm.getRegionCodes().getValue();
        // A province code is rejected when it is empty, the literal "null" or "0". City and area
        // codes are sent without a check.
        if (codes == null || TextUtils.isEmpty(codes[0]) || "null".equals(codes[0]) || "0".equals(codes[0])) {
            showToast(R.string.userauthsubmit_pca_tip);
            return;
        }
        StringTriple location = vm.getLocation().getValue();
        if (location == null || TextUtils.isEmpty(location.third)) {
            showToast("请选择门店地址");
            return;
        }
        BrandEntity brandEntity = vm.getBrand().getValue();
        // An Id of zero or below counts as no brand chosen.
        if (brandEntity == null || brandEntity.Id <= 0) {
            showToast("请选择主营品牌");
            return;
        }
        ImgTag front = vm.getShopFrontImg().getValue();
        ImgTag inside = vm.getShopInsideImg().getValue();
        // A local path alone does not pass: each shop photo needs a URL, which means its upload
        // must have finished.
        if (front == null || StringUtils.isEmpty(front.img_url)) {
            showToast("请上传门头照片");
            return;
        }
        if (inside == null || StringUtils.isEmpty(inside.img_url)) {
            showToast("请上传店内照片");
            return;
        }

        // The progress dialog shown here is hidden first thing in the response callback, on every
        // outcome.
        showProgressDialog(R.string.loading);
        JsonObject json = new JsonObject();
        // An existing application (Id > 0) is updated under its Id; otherwise a new one is added.
        if (entity.Id > 0) {
            json.addProperty("RewardTaskAction", "up_authentication");
            json.addProperty("Id", entity.Id);
        } else {
            json.addProperty("RewardTaskAction", "add_authentication");
        }
        json.addProperty("seller_id", vm.user.seller_id);
        json.addProperty("Name", entity.Name);
        json.addProperty("Cardid", entity.Cardid);
        json.addProperty("Mdname", name);
        json.addProperty("Province", codes[0]);
        json.addProperty("City", codes[1]);
        json.addProperty("Area", codes[2]);
        json.addProperty("Addres", location.third);
        json.addProperty("Latitude", location.first);
        json.addProperty("Longitude", location.second);
        json.addProperty("Brandid", brandEntity.Id);
        json.addProperty("Photozm", photozm == null ? "" : photozm.img_url);
        json.addProperty("Photobm", photobm == null ? "" : photobm.img_url);
        json.addProperty("Dmphotot", front.img_url);
        json.addProperty("Dmphoton", inside.img_url);
        json.addProperty("companyid", entity.company);
        AsyncHttpUtils.getInstance().post2(json.toString(), ApiConstants.REWARD_TASK_PATH, ApiConstants.BASE_URL,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String text, Throwable error) {
                        hideProgressDialog();
                        // The body is parsed whatever the status code. A null result or a failure
                        // with no Message falls to the generic error toast.
                        StringResponse response = JsonUtils.fromJson(text, StringResponse.class);
                        if (response != null && response.isSuccess()) {
                            // setPackage keeps the refresh broadcast inside this app.
                            sendBroadcast(new Intent("com.selberix.rms.ACTION_USERAUTH_REFRESH").setPackage(getPackageName()));
                            showToast(TextUtils.isEmpty(response.Data) ? "提交成功" : response.Data);
                            finish();
                        } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                });
    }
}
