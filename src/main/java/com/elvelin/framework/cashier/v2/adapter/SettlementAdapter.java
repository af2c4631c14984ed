/*
 * Shows the products of a settlement as RecyclerView rows with image, name, prices, count and line
 * amount, and lets a row be swiped to reveal an edit action. The adapter relies on an
 * ItemTouchHelperExtension set through setItemTouchHelper: a touch down on a row starts a drag
 * through it, and a tap on edit reports the row's current position to the OnActionListener and
 * then closes the opened row. setItemTouchHelper must therefore be called before rows are touched
 * or edited. The product list is held by reference; setProducts swaps it and redraws all rows.
 */
package com.elvelin.framework.cashier.v2.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.cashier.v2.response.entity.ProductEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;
import com.selberix.rms.R;

import app.util.MoneyFormat;
import app.util.NumberUtils;
import app.image2.ImageLoader2;
import app.ui.swipe.SwipeActionViewHolder;
import app.image2.ClipboardUtil;

import java.util.ArrayList;
import java.util.List;

public class SettlementAdapter extends RecyclerView.Adapter<SettlementAdapter.ItemViewHolder> {
    /**
     * Static reader of the helper field, called from the inner classes as
     * getItemTouchHelper(SettlementAdapter.this).
     */
    public static ItemTouchHelperExtension getItemTouchHelper(SettlementAdapter settlementAdapter) {
        return settlementAdapter.itemTouchHelper;
    }

    public interface OnActionListener {
        /**
         * Receives the position at click time, which can differ from the position the row was
         * bound with.
         */
        public void edit(int position);
    }

    public Context context;
    public List<ProductEntity> products;
    public ItemTouchHelperExtension itemTouchHelper;
    public OnActionListener actionListener;

    public SettlementAdapter(Context context) {
        this.context = context;
        this.products = new ArrayList<>();
    }

    public List<ProductEntity> getProducts() {
        return products;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so ItemViewHolder sets its own layout params to
        // fill the width and wrap the height.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_cashier_v2_settlement_item, null));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        ProductEntity productEntity = products.get(position);
        holder.mainContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.mActionViewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition reflects moves since binding and returns
                // RecyclerView.NO_POSITION while the row is being removed; the opened row is
                // closed even without a listener.
                if (actionListener != null) actionListener.edit(holder.getAdapterPosition());
                getItemTouchHelper(SettlementAdapter.this).closeOpened();
            }
        });
        ImageLoader2.loadScaled(holder.icon, productEntity.img, 80, 80, true);
        holder.name.setText(productEntity.goodsname);
        // Differing prices show both, e.g. sale price 8.5 against price 10 shows 8.5 with 10
        // struck through; equal prices show one value.
        if (productEntity.saleprice != productEntity.price) {
            holder.saleprice.setText(String.format(context.getString(R.string.cashier_v2_settlement_price), MoneyFormat.formatMoney(NumberUtils.parseDoubleSafe(ClipboardUtil.formatPrice(productEntity.saleprice)))));
            holder.price.setText(String.format(context.getString(R.string.cashier_v2_settlement_price), MoneyFormat.formatMoney(productEntity.price)));
            // Show the original price struck through
            holder.price.getPaint().setFlags(holder.price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.price.setVisibility(View.VISIBLE);
        } else {
            holder.saleprice.setText(String.format(context.getString(R.string.cashier_v2_settlement_price), MoneyFormat.formatMoney(productEntity.price)));
            // INVISIBLE rather than GONE keeps the space of the price view, so rows with and
            // without a struck price line up.
            holder.price.setVisibility(View.INVISIBLE);
        }
        holder.count.setText(String.format(context.getString(R.string.cashier_v2_settlement_count), String.valueOf(productEntity.count)));
        // The line amount is rounded through ClipboardUtil.formatPrice before money formatting,
        // e.g. saleprice 9.99 with count 3 gives 29.97.
        holder.amount.setText(String.format(context.getString(R.string.cashier_v2_settlement_amount), MoneyFormat.formatMoney(NumberUtils.parseDoubleSafe(ClipboardUtil.formatPrice(productEntity.saleprice * productEntity.count)))));
        // Giveaway rows override what was just set: the amount is blanked and the sale price text
        // becomes 赠品, while the price view keeps what the branch above chose.
        if (productEntity.isGiveaway) {
            holder.amount.setText("");
            holder.saleprice.setText("赠品");
        }
    }

    @Override
    public int getItemCount() {
        return products != null ? products.size() : 0;
    }

    public void setProducts(List<ProductEntity> products) {
        // The caller's list is stored as is; a null list gives zero rows through getItemCount.
        this.products = products;
        notifyDataSetChanged();
    }

    public void setItemTouchHelper(ItemTouchHelperExtension itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public class ItemViewHolder extends SwipeActionViewHolder {
        @BindView(butterknife.R.id.icon)
        public SimpleDraweeView icon;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.saleprice)
        public TextView saleprice;
        @BindView(R.id.price)
        public TextView price;
        @BindView(R.id.count)
        public TextView count;
        @BindView(R.id.amount)
        public TextView amount;

        @BindView(R.id.view_list_repo_action_container)
        public View mActionContainer;
        @BindView(R.id.view_list_repo_action_edit)
        public View mActionViewEdit;

        public View mainContent;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Needed because the null-parent inflate leaves the row without layout params of its
            // own.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Looked up by hand rather than bound, this view is what getSwipeView hands to the
            // swipe handling.
            mainContent = itemView.findViewById(R.id.view_list_main_content);
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN starts a drag, but returning true consumes every touch
                    // event, so the row view's own touch handling never sees them.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        getItemTouchHelper(SettlementAdapter.this).startDrag(ItemViewHolder.this);
                    }
                    return true;
                }
            });
        }

        @Override
        public View getSwipeView() {
            return mainContent;
        }

        @Override
        public View getContentView() {
            return mActionContainer;
        }

    }
}
