/*
 * Renders a single-item share card with the same host lookup and submitting mediator as the goods
 * card, but it binds any non-null item. The main image is the first URL of imgUrls. It counts as
 * loaded only after ImageResizerOnWidth reports completion or Fresco reports a failure. The code
 * image is a QR bitmap of item.url, otherwise the last URL, otherwise nothing. onDestroyView
 * removes the mediator and then unbinds the ButterKnife views.
 */
package com.elvelin.framework.micro_weapon_v2.one;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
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
import butterknife.Unbinder;

import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.common.ImageResizerOnWidth;
import com.elvelin.framework.micro_weapon_v2.entity.WeaponsListRes;
import com.elvelin.framework.util.LD;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.fennolix.share.item.ShareItemViewModel;
import app.util.StringUtils;
import app.util.ImageUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import app.shared.data.GlobalData;

public class ShareSingleFragment extends Fragment {

    @BindView(R.id.store)
    public TextView store;

    @BindView(R.id.name)
    public TextView name;

    @BindView(R.id.desc)
    public TextView desc;

    @BindView(R.id.img)
    public SimpleDraweeView img;

    @BindView(R.id.code)
    public SimpleDraweeView code;

    public ShareItemViewModel viewModel;
    public MediatorLiveData mediator;
    public MutableLiveData<Boolean> imageLoaded = new MutableLiveData<>();
    public MutableLiveData<Boolean> codeLoaded = new MutableLiveData<>();
    /**
     * Kept from ButterKnife.bind so onDestroyView can null the bound view fields.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_single, container, false);
    }

    @Override
    public void onDestroyView() {
        // Removes the mediator first so this view's image flags stop driving the shared submitting
        // flag. Then unbind nulls img, code and the text views.
        viewModel.getSubmitting().removeSource(mediator);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        roundImageCorners();

        if (getParentFragment() instanceof OneShareDialog) {
            viewModel = ((OneShareDialog) getParentFragment()).viewModel;
        }
        else if (getActivity() instanceof OneShareActivity) {
            viewModel = ((OneShareActivity) getActivity()).vm;
        }

        viewModel.getSelectedItem().observe(getViewLifecycleOwner(), new Observer<WeaponsListRes.Item>() {
            @Override
            public void onChanged(WeaponsListRes.Item item) {
                // Any non-null item is bound, not only a ProductItem, so every selected item needs
                // a non-null imgUrls with at least one entry.
                if (item != null) {
                    bindItem(item);
                }
            }
        });
        // Stays busy until both the main image and the code image have finished loading
        mediator = LD.wrap(viewModel.getSubmitting())
                .combineTwo(imageLoaded, codeLoaded, new LD.OnChanged2<Boolean, Boolean>() {
                    @Override
                    public void onChanged(Boolean submitting, Boolean codeLoaded) {
                        // Submitting becomes false only when both combined values are non-null and
                        // true; any null or false value sets it true.
                        boolean loaded = submitting != null && submitting && codeLoaded != null && codeLoaded;
                        viewModel.setSubmitting(!loaded);
                    }
                });
    }

    /**
     * Only img is rounded and given a zero fade here; code keeps its default fade.
     */
    public void roundImageCorners() {
        float r = ImageUtils.dpToPx(getContext(), 13.0F);
        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = img.getHierarchy();
        hierarchy.setFadeDuration(0);
        RoundingParams rounding = new RoundingParams();
        rounding.setCornersRadii(new float[] { r, r, r, r, 0, 0, 0, 0 });
        hierarchy.setRoundingParams(rounding);
    }

    public final void bindItem(WeaponsListRes.Item item) {
        // store and name both show the shopkeeper name. The getValue() results are dereferenced,
        // so GlobalData must already hold the shop and the sale shop.
        GlobalData globalData = ((MaisidiApplication) getContext().getApplicationContext()).getGlobalData();
        ShopsEntity shopsEntity = globalData.getShop().getValue();
        store.setText(shopsEntity.shopkeepername);
        name.setText(shopsEntity.shopkeepername);
        desc.setText(globalData.getSaleShops().getValue().name + "向您推荐");

        imageLoaded.setValue(false);
        // imgUrls.get(0) needs at least one URL. The same list also supplies the code image below.
        img.setController(Fresco.getDraweeControllerBuilderSupplier().get()
                .setUri(item.imgUrls.get(0))
                .setControllerListener(new BaseControllerListener<ImageInfo>() {

                    // One resizer per listener. Its onComplete, rather than onFinalImageSet, marks
                    // a successful load as finished, whatever the success value, so imageLoaded
                    // also waits for the resize step.
                    public ImageResizerOnWidth resizer = new ImageResizerOnWidth(img, new ImageResizerOnWidth.OnCompleteListener() {
                        @Override
                        public void onComplete(boolean success) {
                            imageLoaded.setValue(true);
                        }
                    });

                    @Override
                    public void onFailure(String imageUrl, Throwable throwable) {
                        super.onFailure(imageUrl, throwable);
                        imageLoaded.setValue(true);
                    }

                    @Override
                    public void onFinalImageSet(String imageUrl, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(imageUrl, imageInfo, animatable);
                        resizer.onFinalImageSet(imageUrl, imageInfo, animatable);
                    }
                })
                .build());

        // Code source priority: a non-empty url becomes a QR bitmap drawn synchronously, so
        // codeLoaded is already true when this method returns. Otherwise, with two or more URLs
        // the last one is loaded (with three, index 2), since index 0 is the main image. With
        // exactly one URL the code view is cleared.
        codeLoaded.setValue(false);
        if (StringUtils.isNotEmpty(item.url)) {
            code.setImageBitmap(ImageUtils.createQrCode(item.url));
            codeLoaded.setValue(true);
        }
        else if (item.imgUrls.size() > 1) {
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
    }
}
