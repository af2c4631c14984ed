/*
 * Lets the user pick one value for each spec kind of a good, then reports the good id and the
 * matching product's id to a listener. Starting data comes from newInstance arguments or saved
 * state and is wrapped in GoodSelectSpecData. That object keeps the picks as a kind id to value id
 * map and finds the products whose spec ids contain them. setSpecData installs it and calls
 * refreshAll. Each value tap edits the map, then redraws the price, stock, id, spec rows and
 * confirm color. Views must be bound before setSpecData runs, because refreshAll writes to them.
 */
package com.elvelin.framework.evaluate;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.dialog.BottomDialog2;
import app.util.NumberFormatter;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.image2.ImageLoader2;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodSelectSpecDialog extends BottomDialog2 {

    @BindView(R.id.id) public TextView id;
    @BindView(R.id.stock) public TextView stock;
    @BindView(R.id.price) public TextView price;
    @BindView(R.id.spec_layout) public ViewGroup spec_layout;
    @BindView(R.id.img) public SimpleDraweeView img;
    @BindView(R.id.confirm) public View confirm;
    /**
     * Current selection state, saved under the key data so picks survive recreation. It is null
     * until onViewCreated sets it, and while null refreshAll does nothing.
     */
    public GoodSelectSpecData specData;

    /**
     * Confirm background colors, read in onCreate so they exist before refreshConfirmColor first
     * runs from onViewCreated.
     */
    public int enabledColor, disabledColor;
    /**
     * Set only when the host activity implements the interface; otherwise confirm still dismisses,
     * but nobody receives the choice.
     */
    public ProductEvaluateListener productEvaluateListener;

    public GoodSelectSpecDialog() {
        new DecimalFormat("0.00");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof ProductEvaluateListener) {
            productEvaluateListener = (ProductEvaluateListener) getActivity();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enabledColor = ContextCompat.getColor(getContext(), R.color.yellow_custom4);
        disabledColor = ContextCompat.getColor(getContext(), R.color.gray_custom14);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        setupWindow();
        return inflater.inflate(R.layout.dialog_good_select_spec, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("data", specData);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // A saved GoodSelectSpecData wins over the arguments and keeps the user's picks. Without
        // one, initData rebuilds the default selection from the arguments.
        GoodSelectSpecData data = savedInstanceState == null ? null : (GoodSelectSpecData) savedInstanceState.getSerializable("data");
        if (data != null) {
            setSpecData(data);
        } else {
            initData();
        }
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        // Does nothing while spec data is missing. Otherwise it requires a value for every kind,
        // then a product matching the full selection, before notifying the listener and closing.
        if (specData != null && specData.productsAndSpecData != null) {
            ProductsAndSpecRes.Data data = specData.productsAndSpecData;

            // Kinds are checked in list order, so the toast names the first kind with no chosen
            // value.
            for (ProductsAndSpecRes.SubSpec spec : data.spec) {
                if (StringUtils.isEmpty(specData.userSelectedSpecs.get(spec.kindid))) {
                    ToastUtils.showMessage("请选择商品“" + spec.kindname + "”");
                    return;
                }
            }

            ProductsAndSpecRes.Product selectedProduct = getSelectedProduct();
            if (selectedProduct == null) {
                // Every kind has a value, but no product carries that combination.
                ToastUtils.showMessage("没有所选规格商品");
            } else {
                if (productEvaluateListener != null)
                    productEvaluateListener.onProductEvaluate(specData.goodId, selectedProduct.product_id);
                dismiss();
            }
        }
    }

    // 只有所有规格都选了才会返回非null
    @Nullable
    public final ProductsAndSpecRes.Product getSelectedProduct() {
        if (specData == null || specData.productsAndSpecData == null) return null;
        // Compares counts only. With three kinds and two entries in the map, it returns null
        // before searching any product.
        if (specData.productsAndSpecData.spec.size() > specData.userSelectedSpecs.size()) return null;

        List<ProductsAndSpecRes.Product> products = specData.getUserSelectedProducts();
        // If several products contain all chosen values, the first one in the list wins.
        return (products == null || products.size() == 0) ? null : products.get(0);
    }

    /**
     * Reads the four arguments written by newInstance. productId may be absent, in which case the
     * first product seeds the selection.
     */
    public final void initData() {
        setSpecData(new GoodSelectSpecData(getArguments().getString("goodId"),
                getArguments().getString("productId"),
                getArguments().getString("imgUrl"),
                (ProductsAndSpecRes.Data) getArguments().getSerializable("productsAndSpecData"))
        );
    }

    /**
     * Replaces the whole state and redraws everything, discarding any earlier selection.
     */
    public final void setSpecData(GoodSelectSpecData data) {
        specData = data;
        refreshAll();
    }

    /**
     * The color is only a cue: confirm stays clickable and checks the selection itself.
     */
    public final void refreshConfirmColor() {
        confirm.setBackgroundColor(getSelectedProduct() == null ? disabledColor : enabledColor);
    }

    public final void loadImage() {
        if (specData == null) return;
        ImageLoader2.loadUrl(img, specData.imgUrl);
    }

    /**
     * Shows 0.00, the id placeholder and a blank stock text until a full selection matches a
     * product.
     */
    public final void updatePriceAndStock() {
        ProductsAndSpecRes.Product selectedProduct = getSelectedProduct();
        SpannableStringBuilder span = new SpannableStringBuilder("￥");
        span.append(NumberFormatter.formatTwoDecimals(selectedProduct == null ? "0.00" : selectedProduct.price));
        // The currency sign gets 16dp, and the next span gives 16dp to everything from the first
        // dot onward. For example, if the formatted price is 12.50, the text is ￥12.50, the dot
        // sits at index 3, and .50 is sized to 16dp. The integer digits keep the view's own size.
        span.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        int dotIndex = span.toString().indexOf('.');
        if (dotIndex >= 0)
            span.setSpan(new AbsoluteSizeSpan(16, true), dotIndex, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        price.setText(span);

        StringUtils.Builder idBuilder = StringUtils.createBuilder();
        idBuilder.append("商品编号：");
        idBuilder.append(selectedProduct == null ? "无" : selectedProduct.product_id);
        id.setText(idBuilder.build());

        stock.setText(selectedProduct == null ? "" : (selectedProduct.hasStock() ? "有货" : "无货"));
    }

    /**
     * Rebuilds every kind row from scratch, recreating all value views and their click listeners.
     * Old rows are removed first, even when spec data is missing.
     */
    public final void buildSpecViews() {
        spec_layout.removeAllViews();
        if (specData == null || specData.productsAndSpecData == null) return;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (ProductsAndSpecRes.SubSpec subSpec : specData.productsAndSpecData.spec) {
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.ui_good_one_spec_layout, spec_layout, false);
            TextView name = layout.findViewById(R.id.name);
            name.setText(subSpec.kindname);
            ViewGroup content = layout.findViewById(R.id.content);
            // Products that match every chosen value except this kind's own; they decide which
            // values in this row can still lead to a product. Example: with red and M chosen, the
            // size row tests products containing red, so S is enabled if some red product has S.
            List<ProductsAndSpecRes.Product> products = specData.getUserSelectedProducts(subSpec.kindid);
            for (ProductsAndSpecRes.SubSpec.SubSpecMember member : subSpec.detail) {
                View inner = inflater.inflate(R.layout.ui_good_spec_item, layout, false);
                TextView tv = inner.findViewById(R.id.tv);
                tv.setText(member.valuename);

                // A value counts as available only when at least one of those products lists its
                // id.
                boolean hasProduct = false;
                if (products != null) {
                    for (ProductsAndSpecRes.Product p : products) {
                        if (p.getSpecs().contains(member.valueid)) {
                            hasProduct = true;
                            break;
                        }
                    }
                }
                // An unavailable value is disabled and struck through. Android performs no click
                // on a disabled view, so such a value cannot be tapped.
                tv.setEnabled(hasProduct);
                // Selected state tests the value id against the chosen values of every kind, not
                // only this row's.
                tv.setSelected(hasProduct && this.specData.userSelectedSpecs.values().contains(member.valueid));
                tv.getPaint().setStrikeThruText(!hasProduct);

                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the chosen value of a kind clears that kind, and tapping another
                        // value replaces it, so each kind holds at most one value.
                        if (StringUtils.equalsNullSafe(specData.userSelectedSpecs.get(subSpec.kindid), member.valueid)) {
                            specData.userSelectedSpecs.remove(subSpec.kindid);
                        } else {
                            specData.userSelectedSpecs.put(subSpec.kindid, member.valueid);
                        }
                        // Each redraw reads the map just changed. Rebuilding the rows also
                        // replaces the view that was tapped.
                        refreshPrice(GoodSelectSpecDialog.this);
                        rebuildSpecViews(GoodSelectSpecDialog.this);
                        refreshConfirmButton(GoodSelectSpecDialog.this);
                    }
                });

                content.addView(inner);
            }
            spec_layout.addView(layout);
        }
    }

    public final void refreshAll() {
        if (specData == null) return;
        loadImage();
        updatePriceAndStock();
        buildSpecViews();
        refreshConfirmColor();
    }

    /**
     * Serializable state kept across recreation: the good id, the image URL, the server spec data
     * and the user's picks.
     */
    public static class GoodSelectSpecData implements Serializable {

        public String goodId;
        public String imgUrl;
        public ProductsAndSpecRes.Data productsAndSpecData;
        public SerializableMap<String, String> userSelectedSpecs;

        /**
         * Seeds the selection from one product. If productId is set and several products share
         * that id, the last match is used, because the loop has no break. Otherwise the first
         * product is used.
         */
        public GoodSelectSpecData(String goodId, String productId, String url, ProductsAndSpecRes.Data productsAndSpecData) {
            this.goodId = goodId;
            this.imgUrl = url;
            this.productsAndSpecData = productsAndSpecData;
            this.userSelectedSpecs = new SerializableMap<>();

            // With no product list the map stays empty and nothing is preselected.
            if (productsAndSpecData == null || productsAndSpecData.product == null || productsAndSpecData.product.size() <= 0)
                return;

            ProductsAndSpecRes.Product tempProduct = null;
            if (!StringUtils.isEmpty(productId)) {
                for (ProductsAndSpecRes.Product p : productsAndSpecData.product) {
                    if (productId.equals(p.product_id)) {
                        tempProduct = p;
                    }
                }
            }

            ProductsAndSpecRes.Product firstAvailableProduct = tempProduct == null ? productsAndSpecData.product.get(0) : tempProduct;
            List<String> specs = firstAvailableProduct.getSpecs();

            // Each spec id of the seed product goes to the first kind whose values contain it, and
            // then the search moves to the next spec id. Ids found in no kind are skipped.
            specLoop:
            for (String spec : specs) {
                for (ProductsAndSpecRes.SubSpec subSpec : productsAndSpecData.spec) {
                    for (ProductsAndSpecRes.SubSpec.SubSpecMember subSpecMember : subSpec.detail) {
                        if (subSpecMember.valueid.equals(spec)) {
                            this.userSelectedSpecs.put(subSpec.kindid, subSpecMember.valueid);
                            continue specLoop;
                        }
                    }
                }
            }
        }

        public List<ProductsAndSpecRes.Product> getUserSelectedProducts() {
            return getUserSelectedProducts(null);
        }

        /**
         * Returns products whose spec ids contain every chosen value id. When a kind id is given,
         * that kind's chosen value is left out of the test. An empty map matches every product,
         * and missing data gives an empty list rather than null.
         */
        public List<ProductsAndSpecRes.Product> getUserSelectedProducts(@Nullable String subSpecId) {
            List<ProductsAndSpecRes.Product> results = new ArrayList<>();
            if (productsAndSpecData == null || productsAndSpecData.product == null || userSelectedSpecs == null)
                return results;
            for (ProductsAndSpecRes.Product p : productsAndSpecData.product) {
                // The copy is remade for each product, so removing an id never touches the map
                // itself.
                List<String> userSpecIds = new ArrayList<>(userSelectedSpecs.values());
                if (!StringUtils.isEmpty(subSpecId)) {
                    String oldSpecValueId = userSelectedSpecs.get(subSpecId);
                    if (!StringUtils.isEmpty(oldSpecValueId)) userSpecIds.remove(oldSpecValueId);
                }
                if (p.getSpecs().containsAll(userSpecIds)) results.add(p);
            }
            return results;
        }
    }

    /**
     * All four values go into the arguments, so a dialog rebuilt by the system can recover them in
     * initData.
     */
    public static GoodSelectSpecDialog newInstance(String goodId, String productId, String url, ProductsAndSpecRes.Data data) {
        Bundle args = new Bundle();
        args.putSerializable("goodId", goodId);
        args.putSerializable("productId", productId);
        args.putSerializable("imgUrl", url);
        args.putSerializable("productsAndSpecData", data);
        GoodSelectSpecDialog dialog = new GoodSelectSpecDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Static wrappers used by the value click listener; each calls the matching instance method on
     * the given dialog.
     */
    public static void refreshPrice(GoodSelectSpecDialog dialog) {
        dialog.updatePriceAndStock();
    }

    public static void rebuildSpecViews(GoodSelectSpecDialog dialog) {
        dialog.buildSpecViews();
    }

    public static void refreshConfirmButton(GoodSelectSpecDialog dialog) {
        dialog.refreshConfirmColor();
    }

}
