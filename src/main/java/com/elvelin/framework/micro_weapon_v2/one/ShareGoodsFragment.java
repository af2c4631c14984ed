/*
 * Renders a product share card. It takes the ShareItemViewModel from the hosting OneShareDialog or
 * OneShareActivity and binds each selected ProductItem into shop, name, price and group text plus
 * two Fresco images. It reports loading progress through the view model's submitting flag.
 * bindProduct resets imageLoaded and codeLoaded to false, and each image listener sets its flag
 * back to true on success or on failure. The mediator built in onViewCreated turns both flags into
 * a setSubmitting call, and onDestroyView detaches it from getSubmitting so a destroyed view stops
 * driving that flag.
 */
package com.elvelin.framework.micro_weapon_v2.one;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.micro_weapon_v2.entity.WeaponsListRes;
import com.elvelin.framework.util.LD;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.fennolix.share.item.ShareItemViewModel;
import app.util.NumberFormatter;
import app.util.ImageUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import app.shared.data.GlobalData;

public class ShareGoodsFragment extends Fragment {

    @BindView(R.id.store)
    public TextView store;

    @BindView(R.id.desc)
    public TextView desc;

    @BindView(R.id.group)
    public TextView group;

    @BindView(R.id.name)
    public TextView name;

    @BindView(R.id.price)
    public TextView price;

    @BindView(R.id.price2)
    public TextView price2;

    @BindView(R.id.img)
    public SimpleDraweeView img;

    @BindView(R.id.code)
    public SimpleDraweeView code;

    /**
     * Assigned in onViewCreated only when the host is a OneShareDialog or a OneShareActivity;
     * every later use dereferences it, so one of those two hosts is required.
     */
    public ShareItemViewModel viewModel;
    /**
     * Result of combineTwo, kept only so onDestroyView can remove it as a source of getSubmitting.
     */
    public MediatorLiveData mediator;
    /**
     * False while the product image is loading, and true once Fresco reports a final image or a
     * failure.
     */
    public MutableLiveData<Boolean> imageLoaded = new MutableLiveData<>();
    public MutableLiveData<Boolean> codeLoaded = new MutableLiveData<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_goods, container, false);
    }

    @Override
    public void onDestroyView() {
        // The view model belongs to the host and can outlive this view, so the mediator is removed
        // first to stop this view's image flags from setting submitting.
        viewModel.getSubmitting().removeSource(mediator);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        roundImageCorners();

        // The parent dialog is checked first, so inside a OneShareDialog its view model is used
        // even when the activity is a OneShareActivity.
        if (getParentFragment() instanceof OneShareDialog) {
            viewModel = ((OneShareDialog) getParentFragment()).viewModel;
        }
        else if (getActivity() instanceof OneShareActivity) {
            viewModel = ((OneShareActivity) getActivity()).vm;
        }
        // Observing with the view lifecycle owner stops updates once the view is destroyed. Items
        // that are not a ProductItem, including null, are ignored and the previous content stays
        // on screen.
        viewModel.getSelectedItem().observe(getViewLifecycleOwner(), new Observer<WeaponsListRes.Item>() {
            @Override
            public void onChanged(WeaponsListRes.Item item) {
                if (item instanceof WeaponsListRes.ProductItem) {
                    WeaponsListRes.ProductItem product = (WeaponsListRes.ProductItem) item;
                    bindProduct(product);
                }
            }
        });
        // Stays busy until both the product image and the code image have finished loading
        mediator = LD.wrap(viewModel.getSubmitting())
                .combineTwo(imageLoaded, codeLoaded, new LD.OnChanged2<Boolean, Boolean>() {
                    @Override
                    public void onChanged(Boolean submitting, Boolean codeLoaded) {
                        // Submitting becomes false only when both values LD.combineTwo passes are
                        // non-null and true. For example, (true, true) sets it false, while (true,
                        // false) or (true, null) sets it true.
                        boolean loaded = submitting != null && submitting && codeLoaded != null && codeLoaded;
                        viewModel.setSubmitting(!loaded);
                    }
                });
    }

    /**
     * setCornersRadii takes x/y radius pairs for top-left, top-right, bottom-right and
     * bottom-left, so {r,r,r,r,0,0,0,0} rounds only the two top corners of img by 13dp. Both views
     * get a zero fade, so a loaded image is drawn at full opacity at once.
     */
    public void roundImageCorners() {
        float r = ImageUtils.dpToPx(getContext(), 13.0F);
        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = img.getHierarchy();
        hierarchy.setFadeDuration(0);
        RoundingParams rounding = new RoundingParams();
        rounding.setCornersRadii(new float[] { r, r, r, r, 0, 0, 0, 0 });
        hierarchy.setRoundingParams(rounding);

        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy2 = code.getHierarchy();
        hierarchy2.setFadeDuration(0);
    }

    public final void bindProduct(WeaponsListRes.ProductItem item) {
        // Reset before the new load starts, so the mediator sees the card as busy again when one
        // product replaces another.
        imageLoaded.setValue(false);
        img.setController(Fresco.getDraweeControllerBuilderSupplier().get()
                .setUri(item.productImg)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {

                    // A failed load also counts as finished, so a broken image URL ends the busy
                    // state just as a successful load does.
                    @Override
                    public void onFailure(String imageUrl, Throwable throwable) {
                        super.onFailure(imageUrl, throwable);
                        imageLoaded.setValue(true);
                    }

                    @Override
                    public void onFinalImageSet(String imageUrl, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(imageUrl, imageInfo, animatable);
                        imageLoaded.setValue(true);
                    }
                })
                .build());

        // The code image is the last entry of imgUrls; with three URLs, index 2 is loaded. A null
        // or empty list clears the view and sets codeLoaded to true directly, because no listener
        // will fire.
        if (item.imgUrls != null && item.imgUrls.size() > 0) {
            codeLoaded.setValue(false);
            code.setController(Fresco.getDraweeControllerBuilderSupplier().get()
                    .setUri(item.imgUrls.get(item.imgUrls.size() - 1))
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {

                        @Override
                        public void onFailure(String imageUrl, Throwable throwable) {
                            super.onFailure(imageUrl, throwable);
                            codeLoaded.setValue(true);
                        }

                        @Override
                        public void onFinalImageSet(String imageUrl, ImageInfo imageInfo, Animatable animatable) {
                            super.onFinalImageSet(imageUrl, imageInfo, animatable);
                            codeLoaded.setValue(true);
                        }
                    })
                    .build());
        }
        else {
            code.setImageURI("");
            codeLoaded.setValue(true);
        }
        // Both getValue() results are dereferenced directly, so GlobalData must already hold the
        // shop and the sale shop before a product is bound.
        GlobalData globalData = ((MaisidiApplication) getContext().getApplicationContext()).getGlobalData();
        store.setText(globalData.getShop().getValue().shopkeepername);
        desc.setText(globalData.getSaleShops().getValue().name + "向您推荐");
        name.setText(item.productName);
        // Shrinks the currency sign and the decimal part to 13dp while the whole number keeps the
        // TextView's size. For a formatted price "12.50" the text is "￥12.50", the first span
        // covers index 0 to 1 and the second index 3 to 6. The text must contain '.', since
        // indexOf returns -1 otherwise and setSpan rejects a negative start.
        SpannableString spannableString = new SpannableString("￥" + NumberFormatter.formatTwoDecimals(item.goods_price));
        spannableString.setSpan(new AbsoluteSizeSpan(13, true), 0, 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(13, true), spannableString.toString().indexOf("."),
                spannableString.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        price.setText(spannableString);

        // price2 is hidden on every bind of this card.
        price2.setVisibility(View.GONE);
        // A positive count is shown with a fixed suffix; zero or a negative count hides the group
        // label.
        if (item.number > 0) {
            group.setText(item.number + "人团");
            group.setVisibility(View.VISIBLE);
        }
        else {
            group.setVisibility(View.GONE);
        }
    }
}
