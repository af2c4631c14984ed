/*
 * Shows a read-only preview of the seller's business card with a QR code, and lets the user save
 * the whole preview as a JPEG. onCreate sets up a custom action bar, obtains
 * BusinessCardViewModel, registers observers for the card and the VIP response, then requests
 * both. The card observer fills the name, shop, job tier styling, contact rows and service grid.
 * The VIP observer loads the QR image and marks it loaded through the view's tag. Saving is
 * refused until that tag is set; then the content view is captured, written to the public Pictures
 * folder and announced to the media scanner.
 */
package com.elvelin.framework.myself.custom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.gridlayout.widget.GridLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.response.VipResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.custom.bussiness_card.BusinessCardFragment;
import com.elvelin.framework.myself.custom.bussiness_card.BussinessCard;
import com.elvelin.framework.myself.custom.req.GenerateQrCodeReq;
import com.elvelin.framework.repository.bean.request.GetBussinessCardReq;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.selberix.rms.R;

import app.dialog.OkDialog;
import app.util.BitmapUtil;
import app.util.AppUtil;
import app.image2.ImageLoader2;
import app.util.FileUriUtils;
import app.util.UserEntityStore;
import h.a.a.t0.viewmodel.BusinessCardViewModel;
import app.image2.TextNormalizer;

import java.io.File;
import java.util.List;

public class CardPreviewActivity extends SuperActivity {

    @BindView(R.id.actionbar_title) public TextView actionbar_title;
    @BindView(R.id.option_text) public TextView option_text;
    @BindView(R.id.llyt_content) public View llyt_content;
    @BindView(R.id.layout) public CardView card;
    @BindView(R.id.shopName) public TextView shopName;
    @BindView(R.id.img) public SimpleDraweeView img;
    @BindView(R.id.name) public TextView name;
    @BindView(R.id.job) public TextView job;
    @BindView(R.id.edit) public View edit;
    @BindView(R.id.ico) public View ico;
    @BindView(R.id.layout2) public ViewGroup layout2;
    @BindView(R.id.qrcode) public SimpleDraweeView qrcode;
    @BindView(R.id.qrcode_desc) public TextView qrcode_desc;
    @BindView(R.id.grid_service) public GridLayout grid_service;

    private UserEntity userEntity;
    public BusinessCardViewModel bussinessCardModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_preview_2);

        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar
                .getLayoutParams();
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        // DISPLAY_SHOW_CUSTOM on its own hides the default title and home elements, leaving only
        // the custom view inflated next.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View layoutActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        layoutActionBarView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(layoutActionBarView, params);
        userEntity = UserEntityStore.loadUserEntity();
        ViewModelProvider.Factory viewmodelFactory = new BusinessCardViewModel.ViewModelFactory(getApplication());
        // The factory supplies the Application to the ViewModel, and ViewModelProviders keeps the
        // same instance across configuration changes of this activity.
        bussinessCardModel = ViewModelProviders.of(this, viewmodelFactory).get(BusinessCardViewModel.class);

        // Must run after setContentView and before any @BindView field is used below.
        ButterKnife.bind(this);
        actionbar_title.setText(R.string.custom_card_preview_title);
        option_text.setVisibility(View.VISIBLE);
        option_text.setText(R.string.save);
        card.setCardBackgroundColor(0xFFFAFAFA);
        edit.setVisibility(View.GONE);
        ico.setVisibility(View.GONE);
        // Captured before any observer changes it, so a card with no matching tier falls back to
        // the layout's original job color.
        final int defaultJobColor = job.getCurrentTextColor();
        bussinessCardModel.getBusinessCard().observe(this, new Observer<BussinessCard>() {
            @Override
            public void onChanged(@Nullable BussinessCard bussinessCard) {
                // Hides the progress dialog on every emission, including a null card, before
                // anything else is drawn.
                hideProgressDialog();
                if (bussinessCard == null) {
                    return;
                }
                shopName.setText(TextNormalizer.nullToEmpty(bussinessCard.shopName));
                ImageLoader2.loadScaled(img, bussinessCard.img, 328, 328, true);
                name.setText(TextNormalizer.nullToEmpty(bussinessCard.name));

                int texBackgroundRes = 0;
                int textColor = defaultJobColor;
                // Matched by substring in order, so a job naming more than one tier takes the
                // first match. A null job is treated as empty and matches no tier.
                String jobTitle = TextNormalizer.nullToEmpty(bussinessCard.job);
                if (jobTitle.contains("白银")) {
                    texBackgroundRes = R.drawable.new_good_detail_gbaiyin;
                    textColor = 0xFFDEDFE0;
                } else if (jobTitle.contains("铂金")) {
                    textColor = 0xFFD8AF78;
                    texBackgroundRes = R.drawable.new_good_detail_gbojin;
                } else if (jobTitle.contains("金牌")) {
                    texBackgroundRes = R.drawable.new_good_detail_gjinpai;
                    textColor = 0xFFB6986E;
                } else if (jobTitle.contains("钻石")) {
                    texBackgroundRes = R.drawable.new_good_detail_gzuanshi;
                    textColor = 0xFF1D1D1D;
                }
                // Resource 0 and the layout's text color remain when no tier matches, which shows
                // no icon and plain text.
                job.setCompoundDrawablesRelativeWithIntrinsicBounds(texBackgroundRes, 0, 0, 0);
                job.setText(TextNormalizer.nullToEmpty(bussinessCard.job));
                job.setTextColor(textColor);
                // An empty or null job hides the row entirely, so its icon and color do not matter
                // then.
                job.setVisibility(TextUtils.isEmpty(bussinessCard.job) ? View.GONE : View.VISIBLE);

                // Cleared first so repeated emissions replace the contact rows instead of
                // appending duplicates. Each row is added only when its text is non-empty.
                layout2.removeAllViews();
                LayoutInflater layoutInflater = getLayoutInflater();
                if (!TextUtils.isEmpty(bussinessCard.phone))
                    layout2.addView(BusinessCardFragment.createInfoItem(layoutInflater, layout2,
                            R.drawable.dxm_ico_assistant_phone, bussinessCard.phone));
                if (!TextUtils.isEmpty(bussinessCard.wxname))
                    layout2.addView(BusinessCardFragment.createInfoItem(layoutInflater, layout2,
                            R.drawable.dxm_ico_assistant_wechat, bussinessCard.wxname));
                if (!TextUtils.isEmpty(bussinessCard.address))
                    layout2.addView(BusinessCardFragment.createInfoItem(layoutInflater, layout2,
                            R.drawable.dxm_ico_address, bussinessCard.address));

                // The card name fills the format argument of the QR description string, and a null
                // name becomes empty text.
                qrcode_desc.setText(String.format(getString(R.string.custom_card_preview_qrcode_desc), TextNormalizer.nullToEmpty(bussinessCard.name)));
                initGrid(bussinessCard.services);
            }
        });
        // Shown before the requests start. Only the card observer hides it; the VIP observer does
        // not.
        showProgressDialog();
        GenerateQrCodeReq generateQrCodeReq = new GenerateQrCodeReq();
        generateQrCodeReq.businessid = userEntity.clientid;
        generateQrCodeReq.shipid = userEntity.shopid;
        generateQrCodeReq.seller_id = userEntity.seller_id;
        // Requested before its observer is registered. LiveData delivers the latest value once the
        // observer becomes active, so a quick response is not lost.
        bussinessCardModel.loadVipInfo(generateQrCodeReq);
        bussinessCardModel.getVipResponse().observe(this, new Observer<VipResponse>() {
            @Override
            public void onChanged(@Nullable VipResponse vipResponse) {
                // Success needs a non-null response, a non-empty Code and isSuccess. Otherwise the
                // server Message, or a generic request error when there is none, is toasted.
                if (vipResponse != null && !TextUtils.isEmpty(vipResponse.Code) && vipResponse.isSuccess()) {
                    ImageLoader2.loadWithListener(qrcode, vipResponse.Data.url, new BaseControllerListener() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
                            super.onFinalImageSet(id, imageInfo, anim);
                            // A null imageInfo leaves the tag unset, which keeps saving blocked.
                            if (imageInfo == null) {
                                return;
                            }
                            // The tag is the flag option_text checks before allowing a save.
                            qrcode.setTag(vipResponse.Data.url);
                        }
                    });
                } else {
                    if (vipResponse != null && !TextUtils.isEmpty(vipResponse.Message)) {
                        showToast(vipResponse.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
            }
        });
        // The card request is sent last, after both observers are in place.
        GetBussinessCardReq getBussinessCardReq = new GetBussinessCardReq(userEntity.getSeller_id());
        bussinessCardModel.loadBusinessCard(getBussinessCardReq);
    }

    /**
     * Rebuilds the service grid, and a null or empty list leaves it empty. Each cell is one fifth
     * of the grid width with a 142:150 width-to-height ratio; for example, a 710 px grid gives
     * cells 142 px wide and 150 px tall. If the grid has not been laid out yet, getWidth returns 0
     * and every cell gets size 0.
     */
    private void initGrid(List<BusinessCardFragment.Service> service) {
        grid_service.removeAllViews();
        if (service == null || service.size() == 0) {
            return;
        }

        int width = grid_service.getWidth() / 5;
        // The int cast truncates: for example, width 100 gives 100 / 142 * 150 = 105.6, stored as
        // 105.
        int height = (int) (((double) width) * 1d / 142 * 150);
        for (int i = 0; i < service.size(); i++) {
            BusinessCardFragment.Service s = service.get(i);
            View view = getLayoutInflater().inflate(R.layout.activity_card_preview_service_item, null);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = width;
            params.height = height;
            params.setGravity(Gravity.CENTER);
            // Each icon is requested at the cell's own pixel size.
            ImageLoader2.loadScaled((SimpleDraweeView) view.findViewById(butterknife.R.id.icon), s.img, params.width, params.height, true);
            grid_service.addView(view, params);
        }
    }

    /**
     * Save handler. Without the tag set by a loaded QR image it only shows a tip. Otherwise it
     * captures llyt_content to a bitmap and writes it as a JPEG named by a fresh UUID under the
     * public Pictures directory. A failed write returns silently, with no dialog.
     */
    @OnClick(R.id.option_text) public void option_text() {
        if (qrcode.getTag() == null) {
            showToast(R.string.custom_card_preview_tip);
            return;
        }

        Bitmap bitmap = BitmapUtil.captureView(llyt_content);
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getPath()
                + File.separator + AppUtil.generateUuid() + ".jpg";
        boolean saved = BitmapUtil.saveJpeg(bitmap, path);
        if (!saved) {
            return;
        }

        // The scan broadcast lets the media library index the new file, so it appears in gallery
        // apps; a confirmation dialog is then shown.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileUriUtils.toUri(new File(path))));
        OkDialog.newInstance(getString(R.string.custom_card_preview_dialog_title),
                getString(R.string.custom_card_preview_dialog_msg),
                getString(R.string.confirm))
                .show(getSupportFragmentManager(), OkDialog.class.getName());
    }

    @OnClick(R.id.actionbar_back) public void actionbar_back() {
        // The back arrow behaves like the system back press.
        onBackPressed();
    }
}
