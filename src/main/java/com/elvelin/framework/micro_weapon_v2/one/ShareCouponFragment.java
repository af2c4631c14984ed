/*
 * Renders a coupon share card from the selected CouponItem. It also reports through the shared
 * view model's submitting flag when the code image has finished loading. The model comes from the
 * parent OneShareDialog or, failing that, the OneShareActivity host. The observer runs bindCoupon
 * for coupon items only, and bindCoupon fills the texts from the item and the app's global shop
 * data. The parent waits for submitting to turn false before capturing the card, so the flag has
 * to be reset on load success, on load failure and when there is no URL.
 */
package com.elvelin.framework.micro_weapon_v2.one;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.cashier.v2.response.entity.SaleShopsEntity;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.micro_weapon_v2.entity.WeaponsListRes;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.NumberFormatter;
import app.util.ImageUtils;
import app.fennolix.share.item.ShareItemViewModel;
import app.shared.data.GlobalData;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;

public class ShareCouponFragment extends Fragment {

    @BindView(R.id.store)
    public TextView store;
    @BindView(R.id.name)
    public TextView name;

    @BindView(R.id.desc)
    public TextView desc;

    @BindView(R.id.meet_amount)
    public TextView meet_amount;

    @BindView(R.id.amount)
    public TextView amount;

    @BindView(R.id.date2)
    public TextView date2;

    /**
     * Top image with rounded top corners, configured in setupImageStyle.
     */
    @BindView(R.id.img)
    public SimpleDraweeView img;

    /**
     * Loaded from the last entry of the coupon's imgUrls.
     */
    @BindView(R.id.code)
    public SimpleDraweeView code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_coupon,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
        // Styling is applied before observing, so the first bind already uses the rounded,
        // fade-free hierarchy.
        setupImageStyle();


        // The parent dialog is checked first because a fragment inside the dialog can also have
        // OneShareActivity as its activity. If neither host matches, viewModel stays null and the
        // next line throws.
        if(getParentFragment() instanceof OneShareDialog){
            viewModel = ((OneShareDialog) getParentFragment()).viewModel;
        }else if(getActivity() instanceof OneShareActivity){
            viewModel = ((OneShareActivity) getActivity()).vm;
        }

        // Tied to the view lifecycle, so the observer is dropped when the view is destroyed and
        // added again on the next onViewCreated.
        viewModel.getSelectedItem().observe(getViewLifecycleOwner(), new Observer<WeaponsListRes.Item>() {
            @Override
            public void onChanged(WeaponsListRes.Item item) {
                // Emissions of other subtypes, and null, leave the card unchanged.
                if(item instanceof WeaponsListRes.CouponItem){


                    WeaponsListRes.CouponItem couponItem = (WeaponsListRes.CouponItem) item;



                    updateCoupon(ShareCouponFragment.this,couponItem);
                }
            }
        });

    }

    public void setupImageStyle() {
        float cornerRadius = ImageUtils.dpToPx(getContext(), 13f);
        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = img.getHierarchy();
        // A fade duration of 0 draws each image at full opacity as soon as it is set.
        hierarchy.setFadeDuration(0);
        RoundingParams roundingParams = new RoundingParams();
        // Fresco reads eight values as x,y radius pairs for the top-left, top-right, bottom-right
        // and bottom-left corners. Only the top two corners are rounded.
        roundingParams.setCornersRadii(new float[]{cornerRadius,cornerRadius,cornerRadius,cornerRadius,0,0,0,0});
        hierarchy.setRoundingParams(roundingParams);

        img.setImageURI("res:///2131231428");
    }

    public ShareItemViewModel viewModel;

    public static void updateCoupon(ShareCouponFragment shareCouponFragment, WeaponsListRes.CouponItem couponItem) {
        shareCouponFragment.bindCoupon(couponItem);
    }

    /**
     * The submitting flag goes true before the code image loads and back to false on every path,
     * which is what triggers the parent's capture.
     */
    public final void bindCoupon(WeaponsListRes.CouponItem couponItem) {

        if(couponItem.imgUrls!=null && couponItem.imgUrls.size()>0){
            viewModel.setSubmitting(true);
            // Uses the last URL. With three URLs, index 2 is loaded.
            code.setController(Fresco.getDraweeControllerBuilderSupplier().get().setUri(couponItem.imgUrls.get(couponItem.imgUrls.size()-1)).setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    // Failure also clears submitting, so the parent still captures, just without
                    // the code image.
                    viewModel.setSubmitting(false);
                }

                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);

                    viewModel.setSubmitting(false);
                }
            }).build());
        }else {
            // With no URLs, submitting is cleared at once and the code view is emptied.
            viewModel.setSubmitting(false);
            code.setImageURI("");
        }


        GlobalData globalData = ((MaisidiApplication) getContext().getApplicationContext()).getGlobalData();
        LiveData<SaleShopsEntity> shopData = globalData.getSaleShops();

        ShopsEntity shopsEntity = globalData.getShop().getValue();

        // store and name both show the current shop's shopkeepername. desc uses the sale shop's
        // name.
        store.setText(shopsEntity.shopkeepername);
        name.setText(shopsEntity.shopkeepername);
        desc.setText(shopData.getValue().name+"向您推荐");
        meet_amount.setText("满"+couponItem.meet_amount+"元可用");
        SpannableString spannableString = new SpannableString("￥"+ NumberFormatter.formatInteger(couponItem.amount));
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(14,true);
        // Only index 0, the "￥" sign, gets the 14dip size. For "￥50" the digits keep the
        // TextView's own text size.
        spannableString.setSpan(span,0,1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        amount.setText(spannableString);
        date2.setText(couponItem.coupon_date);
    }

}
