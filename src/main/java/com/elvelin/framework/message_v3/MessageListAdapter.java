/*
 * Displays the messages of one type as rows of a shared layout, choosing a holder class from each
 * item's getType value. onCreateViewHolder maps the view type to a MessageItemVH subclass, and
 * onBindViewHolder passes the item to that holder's bind. The base bind writes the time and a
 * two-line styled text. Subclasses then decide whether the extra layout view is shown; only
 * OrderMessageVH can show it and make the row open an order detail screen. The item list itself
 * lives in items, inherited from BaseListAdapter.
 */
package com.elvelin.framework.message_v3;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.light_store.order.detail.WelbeNixOrderDetailActivity;
import com.elvelin.framework.order.detail.mall_order.OrderDetailActivity;
import com.elvelin.framework.perfectPerformOrder.activity.PerformOrderDetailActivity;
import com.selberix.rms.R;

import app.common.ui.BaseListAdapter;
import app.message.item.AccountMessageItem;
import app.message.item.BaseMessageItem;
import app.message.item.GuideMessageItem;
import app.message.item.OrderMessageItem;
import app.message.item.SystemMessageItem;

public class MessageListAdapter extends BaseListAdapter<BaseMessageItem, MessageListAdapter.MessageItemVH> {

    @NonNull
    @Override
    public MessageItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Types 1, 2, 3, 4 and 6 each get a holder over item_message_1. Types 4 and 6 share
        // SimpleMessageVH, so items of both types must be AccountMessageItem instances.
        if (viewType == 1) {
            return new SystemMessageVH(inflater.inflate(R.layout.item_message_1, parent, false));
        } else if (viewType == 2) {
            return new OrderMessageVH(inflater.inflate(R.layout.item_message_1, parent, false));
        } else if (viewType == 3) {
            return new GuideMessageVH(inflater.inflate(R.layout.item_message_1, parent, false));
        } else if (viewType == 4) {
            return new SimpleMessageVH(inflater.inflate(R.layout.item_message_1, parent, false));
        } else if (viewType == 6) {
            return new SimpleMessageVH(inflater.inflate(R.layout.item_message_1, parent, false));
        }

        return null;
    }

    public static class SystemMessageVH extends MessageItemVH<SystemMessageItem> {

        public SystemMessageVH(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bind(SystemMessageItem item) {
            super.bind(item);
            // System, account and guide rows always hide layout; only order rows can show it.
            layout.setVisibility(View.GONE);
        }
    }

    public static class SimpleMessageVH extends MessageItemVH<AccountMessageItem> {

        public SimpleMessageVH(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bind(AccountMessageItem item) {
            super.bind(item);
            layout.setVisibility(View.GONE);
        }
    }

    public static class GuideMessageVH extends MessageItemVH<GuideMessageItem> {

        public GuideMessageVH(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bind(GuideMessageItem item) {
            super.bind(item);
            layout.setVisibility(View.GONE);
        }
    }

    public static class OrderMessageVH extends MessageItemVH<OrderMessageItem> {

        public OrderMessageVH(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final OrderMessageItem item) {
            super.bind(item);
            // layout visibility and the click listener both follow item.linked. Holders are reused
            // across positions, so the else branch clears a listener left behind by an earlier
            // linked item.
            layout.setVisibility(item.linked ? View.VISIBLE : View.GONE);
            if (item.linked) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        // The flags are tested in order, so the first true one wins:
                        // welbeNixOrder, then perfectFulfillmentOrder, then mallOrder, and
                        // otherwise the cashier detail screen. Each destination receives orderId
                        // under its own extra key, "order_no" or "orderid", or through its
                        // startWith helper.
                        if (item.welbeNixOrder)
                            WelbeNixOrderDetailActivity.startWith(context, item.orderId);
                        else if (item.perfectFulfillmentOrder){
                            Intent intent=new Intent(context, PerformOrderDetailActivity.class);
                            intent.putExtra("order_no",item.orderId);
                            context.startActivity(intent);
                        }else if (item.mallOrder)
                            OrderDetailActivity.startWith(context, item.orderId);
                        else
                            context.startActivity(new Intent(context, com.elvelin.framework.cashier.v2.OrderDetailActivity.class).putExtra("orderid", item.orderId));
                    }
                });
            } else {
                itemView.setOnClickListener(null);
            }
        }
    }

    /**
     * Base holder for every row. T fixes which item class bind accepts, and ButterKnife.bind in
     * the constructor fills time, tv and layout.
     */
    public abstract static class MessageItemVH<T extends BaseMessageItem> extends RecyclerView.ViewHolder {

        @BindView(R.id.time)
        public TextView time;

        @BindView(R.id.tv)
        public TextView tv;

        @BindView(R.id.layout)
        public View layout;

        public MessageItemVH(@NonNull View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        /**
         * Subclasses call this first and then adjust layout.
         */
        public void bind(final T item) {
            time.setText(item.time);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The title comes first, so its span range is simply 0 to its length. Title "Order"
            // and alert "Paid" give "Order\nPaid", with both spans covering indices 0 to 5 only.
            builder.append(item.title).append('\n').append(item.alert);

            // Both spans cover only the title: a fixed color, and a size of 14 in dip units
            // because of the true flag. The alert keeps the TextView's own style.
            builder.setSpan(new ForegroundColorSpan(0xff191a1c), 0, item.title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(14, true), 0, item.title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(builder);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MessageItemVH holder, int position) {
        // The holder was created for this position's getType value, so bind receives the item
        // class it was built for. If getType and the item class disagree, the cast inside bind
        // throws ClassCastException.
        holder.bind(items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        BaseMessageItem item = items.get(position);
        // The item decides its own view type, and onCreateViewHolder turns that value into a
        // holder class.
        return item.getType();
    }

    @Override
    public int getItemCount() {
        // A null items list counts as zero rows.
        return items == null ? 0 : items.size();
    }
}
