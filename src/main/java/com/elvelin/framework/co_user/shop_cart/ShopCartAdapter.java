/*
 * Shows cart products grouped by brand in a RecyclerView. setData flattens the brand groups into
 * one list of header and product rows, and the row type picks the holder. Tapping a header or a
 * product's check mark flips the checked flag on CartProduct objects and then calls the data
 * listener. Minus and plus pass the product to the count listener. None of these taps redraws the
 * list here, so new marks or counts appear only when setData is called again.
 */
package com.elvelin.framework.co_user.shop_cart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.co_user.products_prices.BrandProducts;
import com.elvelin.framework.co_user.products_prices.Product;
import com.elvelin.framework.co_user.products_prices.ProductCountChangeListener;
import com.elvelin.framework.co_user.products_prices.ProductsPricesAdapterItem;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.shared.data.GlobalData;
import app.ui.pricelist.BrandItem;
import app.ui.pricelist.ProductItem;
import app.util.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The B2B cart: a header row for each brand (checks or unchecks the brand's products), then its
 * products with a check mark, the price and the count with minus and plus. Check changes go to
 * the data listener, count changes to the count listener.
 */
public class ShopCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    /**
     * Called after any check mark change; the adapter itself only changes the flags.
     */
    public final OnDataChangedListener dataListener;
    public final ProductCountChangeListener countListener;
    public final GlobalData globalData;
    /**
     * Rows in display order; setData replaces this list rather than editing it.
     */
    public List<ProductsPricesAdapterItem> items = new ArrayList<>();

    public ShopCartAdapter(OnDataChangedListener dataListener, ProductCountChangeListener countListener, GlobalData globalData) {
        this.dataListener = dataListener;
        this.countListener = countListener;
        this.globalData = globalData;
    }

    /**
     * Each brand row is followed by its products, e.g. brand A with 2 products and brand B with 1
     * give 5 rows: A, product, product, B, product. A null list gives no rows, and a brand with a
     * null product list still gets its header.
     */
    public void setData(List<BrandProducts> brands) {
        items = new ArrayList<>();
        if (brands != null) {
            for (BrandProducts b : brands) {
                items.add(new BrandItem(b));
                if (b.products != null) {
                    for (Product p : b.products) {
                        items.add(new ProductItem(p));
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type decides the holder: 0 for a brand header, any other value for a
        // product.
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any type other than 0 is built as a product row.
        if (viewType == 0) {
            return new BrandVH(inflater.inflate(R.layout.item_shop_cart_brand, parent, false));
        }
        return new ProductVH(inflater.inflate(R.layout.item_shop_cart_product, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductsPricesAdapterItem item = items.get(position);
        // The item is cast by the holder's class, so a brand holder must only be bound to a
        // BrandItem and a product holder to a ProductItem.
        if (holder instanceof BrandVH) {
            ((BrandVH) holder).bind(((BrandItem) item).brandProducts);
        } else {
            ((ProductVH) holder).bind(((ProductItem) item).product);
        }
    }

    public class BrandVH extends RecyclerView.ViewHolder {
        public final ImageView check;
        public final SimpleDraweeView logo;
        public final TextView name;

        public BrandVH(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.check);
            logo = itemView.findViewById(R.id.logo);
            name = itemView.findViewById(R.id.name);
        }

        public void bind(final BrandProducts brand) {
            // Read once at bind time. The tap below flips from this value, so tapping a brand that
            // has only some products checked checks all of them.
            final boolean allChecked = brand.getBrandProductsInfo().allChecked;
            check.setImageResource(allChecked ? R.drawable.closehuabeid : R.drawable.closehuabeic);
            logo.setImageURI(brand.logoUrl);
            name.setText(brand.brandName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (brand.products != null) {
                        for (Product p : brand.products) {
                            // Only CartProduct rows carry a flag; other products are left alone.
                            if (p instanceof CartProduct) {
                                ((CartProduct) p).checked = !allChecked;
                            }
                        }
                    }
                    dataListener.onDataChanged();
                }
            });
        }
    }

    public class ProductVH extends RecyclerView.ViewHolder {
        public final ImageView check;
        public final TextView name;
        public final TextView price;
        public final TextView count;
        public final View minus;
        public final View add;

        public ProductVH(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.check);
            name = itemView.findViewById(R.id.name);
            price = itemView.findViewById(R.id.price);
            count = itemView.findViewById(R.id.count);
            minus = itemView.findViewById(R.id.minus);
            add = itemView.findViewById(R.id.add);
        }

        public void bind(final Product product) {
            // An invalid product hides its check mark but keeps its space, and its name gets a
            // marker.
            final boolean valid = product.isValid();
            // Products that are not a CartProduct always show as unchecked, and tapping their mark
            // does nothing.
            final boolean checked = product instanceof CartProduct && ((CartProduct) product).checked;
            check.setVisibility(valid ? View.VISIBLE : View.INVISIBLE);
            check.setImageResource(checked ? R.drawable.closehuabeid : R.drawable.closehuabeic);
            name.setText(valid ? product.name : product.name + "（已失效）");
            // The price is shown with a ￥ sign and two decimals through NumberFormatter.
            price.setText("￥" + NumberFormatter.formatTwoDecimals(product.price));
            count.setText(product.count);
            // Flips from the value captured at bind time; the row shows the new mark once it is
            // bound again.
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (product instanceof CartProduct) {
                        ((CartProduct) product).checked = !checked;
                        dataListener.onDataChanged();
                    }
                }
            });
            // Minus and plus only forward the product; the listener decides the new count and any
            // limit.
            minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countListener.onMinus(product);
                }
            });
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countListener.onAdd(product);
                }
            });
        }
    }
}
