/*
 * Shows the cart's product lines in a RecyclerView. Each row shows an image, name, imei, price and
 * count, with add and reduce controls and a delete action that swipe reveals. Clicks are passed to
 * OnActionListener as the row's current adapter position; the adapter never edits products itself,
 * so the listener has to change the list and notify. Any touch on a row's root view starts a drag
 * through the ItemTouchHelperExtension, which must be supplied through setItemTouchHelper before
 * rows can be touched.
 */
package com.elvelin.framework.cashier.v2.adapter;

import android.content.Context;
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

import app.ui.swipe.SwipeActionViewHolder;
import app.image2.ImageLoader2;
import app.util.MoneyFormat;

import com.elvelin.framework.cashier.v2.response.entity.ProductEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ItemViewHolder> {
    public Context context;
    /**
     * Null until setItemTouchHelper runs; the row touch listener dereferences it on every
     * ACTION_DOWN with no null check.
     */
    public ItemTouchHelperExtension itemTouchHelper;
    /**
     * May be null, and every click handler checks for that before forwarding.
     */
    public OnActionListener actionListener;

    /**
     * Callers fill and edit this list through getProducts and must call a notify method
     * afterwards, since the adapter never observes it.
     */
    public List<ProductEntity> products;

    public CartAdapter(Context context) {
        this.context = context;
        this.products = new ArrayList<>();
    }

    /**
     * Static accessor that the inner holder's touch listener uses to reach the helper.
     */
    public static ItemTouchHelperExtension getItemTouchHelper(CartAdapter adapter) {
        return adapter.itemTouchHelper;
    }

    public List<ProductEntity> getProducts() {
        return products;
    }

    @Override
    public CartAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout's root params are dropped; the holder constructor
        // sets full width and wrap-content height in their place.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_cashier_v2_cart_item, null);
        return new ItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final ProductEntity productEntity = products.get(position);

        // The main content gets no other listener here.
        holder.mainContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no action; the listener only makes the content clickable
            }
        });

        // Each listener reads getAdapterPosition at click time, not the bound position, so the
        // index follows later moves; RecyclerView reports -1 for a row pending removal, and that
        // value is passed through unchanged.
        holder.mActionViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.remove(holder.getAdapterPosition());
                }
            }
        });

        holder.reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.reduce(holder.getAdapterPosition());
                }
            }
        });

        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.add(holder.getAdapterPosition());
                }
            }
        });

        // The image is requested at 80 by 80.
        ImageLoader2.loadScaled(holder.icon, productEntity.img, 80, 80, true);
        holder.name.setText(productEntity.goodsname);

        holder.imei.setText(productEntity.imei);
        // The price is formatted by MoneyFormat first and then placed into the money_param string
        // resource.
        holder.price.setText(String.format(context.getString(R.string.money_param), MoneyFormat.formatMoney(productEntity.price)));
        holder.count.setText(String.valueOf(productEntity.count));

        // Type 1 lines have a fixed quantity, so all three controls are disabled. Otherwise add and
        // count are enabled and reduce is toggled, off at a count of 1 so the count never drops
        // below 1 from here.
        if (productEntity.type == 1) {
            holder.reduce.setEnabled(false);
            holder.count.setEnabled(false);
            holder.add.setEnabled(false);
        } else {
            // A recycled view may last have shown a type 1 line, so add and count are re-enabled.
            holder.count.setEnabled(true);
            holder.add.setEnabled(true);
            holder.reduce.setEnabled(productEntity.count > 1);
        }
    }

    /**
     * Must run before the first touch on a row (see itemTouchHelper).
     */
    public void setItemTouchHelper(ItemTouchHelperExtension itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        // Null-safe, so an adapter whose products field was set to null shows no rows.
        return products != null ? products.size() : 0;
    }

    /**
     * Every callback gets an adapter position into products.
     */
    public interface OnActionListener {
        void remove(int pos);

        void add(int pos);

        void reduce(int pos);
    }

    /**
     * The swipe base class is given mainContent as the swipe view and the action container, which
     * holds the delete button, as the content view.
     */
    public class ItemViewHolder extends SwipeActionViewHolder {
        @BindView(butterknife.R.id.icon)
        public SimpleDraweeView icon;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.imei)
        public TextView imei;
        @BindView(R.id.price)
        public TextView price;
        @BindView(R.id.reduce)
        public TextView reduce;
        @BindView(R.id.count)
        public TextView count;
        @BindView(R.id.add)
        public TextView add;
        @BindView(R.id.view_list_repo_action_delete)
        public View mActionViewDelete;
        @BindView(R.id.view_list_repo_action_container)
        public View mActionContainer;

        /**
         * Not bound by annotation; the constructor looks it up after ButterKnife.bind.
         */
        public View mainContent;

        @Override
        public View getContentView() {
            return mActionContainer;
        }

        @Override
        public View getSwipeView() {
            return mainContent;
        }

        public ItemViewHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
            // Replaces the params lost by inflating without a parent.
            rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mainContent = rootView.findViewById(R.id.view_list_main_content);
            // Every ACTION_DOWN that reaches the root starts a drag of this holder. Returning true
            // claims the rest of that gesture for the root.
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 按下拖拽
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        getItemTouchHelper(CartAdapter.this).startDrag(ItemViewHolder.this);
                    }
                    return true;
                }
            });
        }
    }
}
