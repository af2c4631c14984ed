/*
 * Collects a region, a company, a staff type and a seller type for an authentication request, then
 * posts them as JSON together with the name, ID number and photo tags passed in through the
 * Intent. Picks made on screen are kept between clicks as view state: the region codes go into
 * `citycodes`, the company id into the tag of `shop`, and the two radio choices into Integer tags
 * on their groups. The submit click checks these in a fixed order before `addAuthentication` reads
 * them. A company pick needs a server round trip in `getcompanytypeinfo`, while the region comes
 * from a bottom address dialog. On success the screen broadcasts a refresh action and closes.
 */
package com.elvelin.framework.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.auth.entity.CompanyEntity;
import com.elvelin.framework.auth.entity.ImgTag;
import com.elvelin.framework.auth.entity.UserAuthEntity;
import com.elvelin.framework.auth.response.CompanysResponse;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.img.OnLoadingListener;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.widget.AddressSelector;
import com.smarttop.library.widget.BottomDialog;
import com.smarttop.library.widget.OnAddressSelectedListener;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.api.ApiConstants;

/**
 * 提交认证申请
 */
public class UserAuthSubmitYHJActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Shows the concatenated province, city and county names; submit only checks that this text is
     * non-empty.
     */
    private TextView pca;
    /**
     * Its tag holds the chosen company id as a String, set only in the company list callback;
     * submit rejects any non-String tag.
     */
    private TextView shop;
    /**
     * Its tag stays null until a button is checked, then holds Integer 1 or 2; that value is sent
     * as stafftype.
     */
    private RadioGroup rg_stafftype;
    /**
     * Same tag scheme as the staff group, sent as sellertype.
     */
    private RadioGroup rg_sellertype;
    /**
     * Loaded in onCreate; both requests read seller_id from it, so neither may run before
     * onCreate.
     */
    private UserEntity userEntity;
    /**
     * Taken from the "entity" extra or created empty; its Id decides between update and add, and
     * its Name and Cardid are sent.
     */
    private UserAuthEntity entity;
    /**
     * Front and back photo tags from the Intent; each is serialized into the request only when
     * isNew is set.
     */
    private ImgTag photozmTag;
    private ImgTag photobmTag;
    //地址id
    private String[] citycodes = new String[3];
    //地址名称
    private String[] citystrings = new String[3];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any findViewById call below.
        setContentView(R.layout.userauthsubmit_yhj_act);
        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        // With only DISPLAY_SHOW_CUSTOM set, the bar shows the inflated actionbar_view in place of
        // the default title and home views.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent; its layout params come from the setCustomView call instead.
        View view = inflater.inflate(R.layout.actionbar_view, null);
        view.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(view, params);
        View actionbar_back = findViewById(R.id.actionbar_back);
        actionbar_back.setOnClickListener(this);
        TextView actionbar_title = (TextView) findViewById(R.id.actionbar_title);
        actionbar_title.setText(R.string.userauth_submit_title_yhj);

        pca = (TextView) findViewById(R.id.pca);
        shop = (TextView) findViewById(R.id.shop);
        rg_stafftype = (RadioGroup) findViewById(R.id.rg_stafftype);
        rg_sellertype = (RadioGroup) findViewById(R.id.rg_sellertype);

        rg_stafftype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // A checked id matching neither button leaves the previous tag unchanged.
                if (checkedId == R.id.rbtn_stafftype1) {
                    rg_stafftype.setTag(1);
                } else if (checkedId == R.id.rbtn_stafftype2) {
                    rg_stafftype.setTag(2);
                }
            }
        });
        rg_sellertype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rbtn_sellertype1) {
                    rg_sellertype.setTag(1);
                } else if (checkedId == R.id.rbtn_sellertype2) {
                    rg_sellertype.setTag(2);
                }
            }
        });
        // Must run before any click, because the request methods dereference userEntity.
        userEntity = UserEntityStore.loadUserEntity();
        Intent intent = getIntent();
        // With no extra, the new entity's Id is what addAuthentication tests to choose the add
        // path.
        if (intent.hasExtra("entity")) this.entity = (UserAuthEntity) intent.getSerializableExtra("entity");
        else this.entity = new UserAuthEntity();
        // These tags are null when the extras are absent, and addAuthentication then sends an
        // empty array for that side.
        this.photozmTag = intent.hasExtra("photozm") ? (ImgTag) intent.getSerializableExtra("photozm") : null;
        this.photobmTag = intent.hasExtra("photobm") ? (ImgTag) intent.getSerializableExtra("photobm") : null;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; both shop and shop_arrow open the company list.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.pca:
                showDialog();
                break;
            case R.id.shop:
            case R.id.shop_arrow:
                getcompanytypeinfo();
                break;
            case R.id.submit:
                // Checks run in the order region, company, staff type, seller type, and the first
                // failure shows its toast and stops. For example, with a region picked but no
                // company, only the company tip appears.
                if (TextUtils.isEmpty(pca.getText().toString().trim())) {
                    showToast(R.string.userauthsubmit_pca_tip);
                    return;
                }

                // The instanceof test also fails on null, so a tag that is missing or not a String
                // is rejected the same way.
                if (shop.getTag() == null || !(shop.getTag() instanceof String)) {
                    showToast(R.string.userauth_submit_name_tip);
                    return;
                }
                if (rg_stafftype.getTag() == null || !(rg_stafftype.getTag() instanceof Integer)) {
                    showToast(R.string.userauth_submit_type_tip);
                    return;
                }
                if (rg_sellertype.getTag() == null || !(rg_sellertype.getTag() instanceof Integer)) {
                    showToast(R.string.userauth_submit_role_tip);
                    return;
                }
                // Name and card id come from the passed entity, not from this screen, and the
                // photo tags go straight into the request with no upload step.
                addAuthentication(entity.Name, entity.Cardid, photozmTag, photobmTag);
                break;
        }
    }

    /**
     * 提交申请
     */
    private void addAuthentication(final String mName, final String mCardid, ImgTag photozm, ImgTag photobm) {
        // The progress dialog stays up until the response callback hides it.
        showProgressDialog(R.string.loading);
        JsonObject jsonObject = new JsonObject();
        // 判断是重新提交认证还是新增认证申请
        if (entity.Id > 0) {
            jsonObject.addProperty("RewardTaskAction", "up_authentication");
            jsonObject.addProperty("Id", entity.Id);
        } else {
            jsonObject.addProperty("RewardTaskAction", "add_authentication");
        }

        jsonObject.addProperty("seller_id", userEntity.seller_id);
        jsonObject.addProperty("Name", mName);
        jsonObject.addProperty("Cardid", mCardid);
        // Store name, address and coordinates are sent as empty strings, and Brandid is fixed at
        // 1.
        jsonObject.addProperty("Mdname", "");//门店名称
        // These codes stay null until an address is picked; the submit check on pca's text is what
        // guarantees a pick happened.
        jsonObject.addProperty("Province", citycodes[0]);
        jsonObject.addProperty("City", citycodes[1]);
        jsonObject.addProperty("Area", citycodes[2]);
        jsonObject.addProperty("Addres", "");
        jsonObject.addProperty("Brandid", 1);
        jsonObject.addProperty("Longitude", "");//门店经度
        jsonObject.addProperty("Latitude", "");//门店纬度

        // Holds at most one item: a random UUID file name ending in .jpg plus the tag's imgstr.
        // When the tag is null or not new, an empty array is sent.
        JsonArray photozm_img = new JsonArray();
        if (photozm != null && photozm.isNew) {
            JsonObject item = new JsonObject();
            item.addProperty("imgname", AppUtil.generateUuid() + ".jpg");
            item.addProperty("imgstr", photozm.imgstr);
            photozm_img.add(item);
        }
        jsonObject.add("Photozm", photozm_img);

        JsonArray photobm_img = new JsonArray();
        if (photobm != null && photobm.isNew) {
            JsonObject item = new JsonObject();
            item.addProperty("imgname", AppUtil.generateUuid() + ".jpg");
            item.addProperty("imgstr", photobm.imgstr);
            photobm_img.add(item);
        }
        jsonObject.add("Photobm", photobm_img);

        // onClick has already checked these tags' types, so the casts match; (int) unboxes the
        // stored Integer.
        jsonObject.addProperty("companyid", (String) shop.getTag());
        jsonObject.addProperty("stafftype", (int) rg_stafftype.getTag());
        jsonObject.addProperty("sellertype", (int) rg_sellertype.getTag());
        AsyncHttpUtils.getInstance().post2(jsonObject.toString(),
                ApiConstants.URL, ApiConstants.PATH, new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String text, Throwable error) {
                        try {
                            // Hidden first so the dialog closes on every outcome, even if parsing
                            // throws.
                            hideProgressDialog();
                            // Success needs a parsed response, a non-empty Code and isSuccess().
                            // The refresh broadcast, the Data toast and finish then run in that
                            // order.
                            StringResponse response = JsonUtils.fromJson(text, StringResponse.class);
                            // 提交成功, 刷新列表, 关闭页面
                            if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                                Intent intent = new Intent("com.selberix.rms.ACTION_USERAUTH_REFRESH");
                                sendBroadcast(intent);
                                showToast(response.Data);
                                finish();
                            } else {
                                // Falls back to a generic error string when the server gives no
                                // message or the body did not parse.
                                if (response != null && !TextUtils.isEmpty(response.Message))
                                    showToast(response.Message);
                                else
                                    showToast(R.string.requesterror);
                            }
                        } catch (Exception e) {
                            // Exceptions are only logged, and no toast is shown for them.
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Fetches the company list for this seller and opens a picker only when the list is non-empty;
     * a successful but empty list shows nothing at all.
     */
    private void getcompanytypeinfo() {
        showProgressDialog(R.string.loading);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("RewardTaskAction", "getcompanytypeinfo");
        jsonObject.addProperty("seller_id", userEntity.getSeller_id());
        AsyncHttpUtils.getInstance().post2(jsonObject.toString(),
                ApiConstants.URL, ApiConstants.PATH, new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String text, Throwable error) {
                        try {
                            hideProgressDialog();
                            CompanysResponse response = JsonUtils.fromJson(text, CompanysResponse.class);
                            if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                                if (response.Data != null && response.Data.companys != null && response.Data.companys.size() != 0) {
                                    ListFragment listFragment = ListFragment.newInstance(getString(R.string.userauth_submit_name_tip), response.Data.companys);
                                    listFragment.setOnItemClickListener(new ListFragment.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(CompanyEntity entity) {
                                            // The id goes into the tag that submit validates and
                                            // sends as companyid, and the name becomes the visible
                                            // text.
                                            shop.setTag(entity.id);
                                            shop.setText(entity.name);
                                        }
                                    });
                                    listFragment.show(getSupportFragmentManager(), ListFragment.class.getName());
                                }
                            } else {
                                if (response != null && !TextUtils.isEmpty(response.Message))
                                    showToast(response.Message);
                                else
                                    showToast(R.string.requesterror);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 弹出地址选择对话框
     */
    private void showDialog() {
        // Local and final so both listeners can dismiss this same dialog instance.
        final BottomDialog dialog = new BottomDialog(this);
        // 数据处理完成后回调
        dialog.setOnAddressSelectedListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Province province, City city, County county, Street street) {
                // Dismissed before the fields are updated. The street argument is ignored, and
                // only three levels are stored.
                dialog.dismiss();
                //省-市-区县ID
                citycodes[0] = province.code;
                citycodes[1] = city.code;
                citycodes[2] = county.code;

                //省-市-区县 名称
                citystrings[0] = province.name;
                citystrings[1] = city.name;
                citystrings[2] = county.name;

                // Names are joined with no separator; for example, province "A", city "B" and
                // county "C" display as "ABC".
                pca.setText(citystrings[0] + citystrings[1] + citystrings[2]);
            }
        });
        // 关闭事件
        dialog.setDialogDismisListener(new AddressSelector.OnDialogCloseListener() {
            @Override
            public void dialogclose() {
                // A close request from the selector only dismisses the dialog, leaving earlier
                // picks unchanged.
                dialog.dismiss();
            }
        });
        dialog.setTitleText(R.string.userauth_pca_select);
        dialog.setTextSize(14);
        // These color setters receive resource ids, not color values.
        dialog.setIndicatorBackgroundColor(R.color.orange_red);
        dialog.setTextSelectedColor(R.color.black_custom4);
        dialog.setTextUnSelectedColor(R.color.orange_red);
        dialog.show();
    }


    /**
     * 上传图片后提交申请
     */
    private void submit(final String mName, final String mCardid, final ImgTag photozm, final ImgTag photobm) {
        // Uploads the photos through UserAuthSubmitActivity.uploadImgs with the seller id and 0,
        // then calls addAuthentication with the same arguments when the upload listener reports
        // success or completion.
        UserAuthSubmitActivity.uploadImgs(userEntity.seller_id, 0, new UserAuthSubmitActivity.OnSucessOrCompleteListener() {
            @Override
            public void onSucessOrComplete() {
                addAuthentication(mName, mCardid, photozm, photobm);
            }
        }, new OnLoadingListener() {
            @Override
            public void onLoading(boolean isLoading) {
                // The loading listener shows a fixed upload message while isLoading is true and
                // hides the dialog when it turns false.
                if (isLoading) showProgressDialog("上传图片...");
                else hideProgressDialog();
            }
        }, photozm, photobm);
    }

}
