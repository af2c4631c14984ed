/*
 * Shows the confirmed order as one scrolling list: setData takes BrandProducts and rebuildItems
 * flattens them into items, with each brand's BrandItem followed by one ProductItem per product.
 * Each item's getType picks the row, 0 for a brand logo row and 1 for a product row, and view
 * holder creation and binding follow that type. Product rows show the edited price and count when
 * the product is an OrderConfirmProduct. They offer an action that calls the listener only when
 * one was given.
 */
package com.elvelin.framework.co_user.order.order_confirm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.co_user.products_prices.BrandProducts;
import com.elvelin.framework.co_user.products_prices.Product;
import com.elvelin.framework.co_user.products_prices.ProductsPricesAdapterItem;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.ui.pricelist.BrandItem;
import app.ui.pricelist.ProductItem;
import app.util.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null makes every product row hide its action view.
     */
    public OnChangePriceOrCountListener listener;
    /**
     * Held as passed to setData; items reflect it only after rebuildItems runs.
     */
    public List<BrandProducts> brands;
    public List<ProductsPricesAdapterItem> items; // 由 brands 展开得到的列表项

    public OrderConfirmAdapter(OnChangePriceOrCountListener listener) {
        this.listener = listener;
    }

    /***
     * 越界或列表为空时返回 null
     */
    public ProductsPricesAdapterItem getItem(int index) {
        try {
            return items.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Example: brand A with two products and brand B with one give five items: brand A, its two
     * products, brand B, its product. A null brands list gives null items, so the list shows
     * nothing.
     */
    public void rebuildItems() {
        if (brands == null) {
            items = null;
        } else {
            items = new ArrayList<>();
            for (BrandProducts b : brands) {
                items.add(new BrandItem(b));
                for (Product p : b.products) {
                    items.add(new ProductItem(p));
                }
            }
        }
        // The whole list is redrawn because items is replaced, not patched.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself and must be 0 or 1 to match onCreateViewHolder.
        return getItem(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductsPricesAdapterItem item = getItem(position);
        // Both the holder and the item are type-checked, so a mismatched pair is left unbound.
        if (holder instanceof BrandVH && item instanceof BrandItem) {
            ((BrandVH) holder).bind((BrandItem) item);
        } else if (holder instanceof ProductVH && item instanceof ProductItem) {
            ((ProductVH) holder).bind((ProductItem) item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            return new BrandVH(inflater.inflate(R.layout.item_order_confirm_brand, parent, false));
        } else if (viewType == 1) {
            return new ProductVH(inflater.inflate(R.layout.item_order_confirm_product, parent, false));
        } else return null;
    }

    /**
     * The caller's list is stored directly; later changes to it show only after another setData.
     */
    public void setData(List<BrandProducts> brands) {
        this.brands = brands;
        rebuildItems();
    }

    public class BrandVH extends RecyclerView.ViewHolder {
        @BindView(R.id.logo) public SimpleDraweeView logo;

        public BrandVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(BrandItem brandItem) {
            BrandProducts brand = brandItem.brandProducts;
            // The logo is loaded from the brand's logoUrl into the drawee view.
            logo.setImageURI(brand.logoUrl);
        }
    }

    public class ProductVH extends RecyclerView.ViewHolder {
        @BindView(R.id.name) public TextView name;
        @BindView(R.id.price) public TextView price;
        @BindView(R.id.count) public TextView count;
        @BindView(R.id.action) public View action;

        public ProductVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final ProductItem item) {
            Product product = item.product;
            name.setText(product.name);

            String cg_price; // 将要显示的价格
            String cg_count; // 将要显示的数量
            // OrderConfirmProduct rows show the edited price and count; any other Product shows
            // its own price and count.
            if (product instanceof OrderConfirmProduct) {
                OrderConfirmProduct ocp = (OrderConfirmProduct) product;
                cg_price = ocp.changedPrice;
                cg_count = ocp.changedCount;
            } else {
                cg_price = product.price;
                cg_count = product.count;
            }
            // The price is formatted to two decimals after a currency sign; the count is shown as
            // stored.
            price.setText("￥" + NumberFormatter.formatTwoDecimals(cg_price));
            count.setText(cg_count);

            // The listener is attached on every bind because holders are reused across rows;
            // without one, the action is hidden.
            if (listener != null) {
                action.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        listener.onItem(item); // 通知用户操作
                    }
                });
                action.setVisibility(View.VISIBLE);
            } else {
                action.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Implemented in OrderConfirmActivity to open the price and count dialog for the tapped
     * product row.
     */
    public interface OnChangePriceOrCountListener {
        void onItem(ProductItem item);
    }
}
