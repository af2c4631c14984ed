/*
 * Binds each order card of a RecyclerView: nickname, order number, status text, a nested ListView
 * of the order's products, an optional ListView of extra name-value rows, a summary line with
 * product count and amount, and at most one action button chosen from the order's state. Taps on
 * the card, a product row or an extra row all go to OnActionListener.onDetail, and the action
 * button goes to onAccept, onDeliver or onConfirmReachment. The listener is read at click time, so
 * a null listener makes taps do nothing.
 */
package com.elvelin.framework.light_store.order.list;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ui.BaseListAdapter;
import app.util.ImageUtils;
import app.util.NumberFormatter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.light_store.order.entity.WelbeNixOrderListResponse;
import com.selberix.rms.R;

import java.math.BigDecimal;
import java.util.List;

public class WelbeNixOrderListAdapter extends BaseListAdapter<WelbeNixOrderListResponse.ResOrder, WelbeNixOrderListAdapter.OrderVH> {
    public final LayoutInflater inflater;
    public OnActionListener listener;

    public WelbeNixOrderListAdapter(Context context, OnActionListener listener) {
        inflater = LayoutInflater.from(context);
        ImageUtils.dpToPx(context, 1);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final OrderVH holder, int position) {
        final WelbeNixOrderListResponse.ResOrder order = items.get(position);


        // Listeners are set anew on each bind because holders are recycled; each closure captures
        // the order for this position, not whatever the holder shows later.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetail(order);
                }
            }
        });

        holder.order_nick.setText(order.nick);
        holder.order_no.setText(order.order_no);
        holder.state.setText(order.getDesc());
        // A new products adapter is built per bind, so the nested list shows only this order's
        // ordergoodslist, and a null list shows no rows.
        WelbeNixOrderProductsAdapter adapter = new WelbeNixOrderProductsAdapter(order.ordergoodslist);
        holder.lv.setAdapter(adapter);
        // Product rows get the same detail action as the card, so tapping inside the nested list
        // leads where tapping the card does.
        holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onDetail(order);
                }
            }
        });
        List<Pair<String, String>> moreList = order.getMoreData();
        // With no extra rows the section is hidden and its adapter cleared, so a recycled holder
        // does not keep the rows of the order it showed before.
        if (moreList != null && moreList.size() > 0) {
            holder.more.setAdapter(new WelbeNixOrderMoreAdapter(moreList));
            holder.more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        listener.onDetail(order);
                    }
                }
            });
            holder.more_layout.setVisibility(View.VISIBLE);
        } else {
            holder.more_layout.setVisibility(View.GONE);
            holder.more.setAdapter(null);
        }

        // The summary is a text prefix, the product count, more text, then ¥ and real_amount
        // formatted by NumberFormatter; the BigDecimal constructor throws if real_amount is not a
        // number.
        SpannableStringBuilder sb = new SpannableStringBuilder("共")
                .append("" + order.getProductsCount())
                .append("件商品，")
                .append("¥")
                .append(NumberFormatter.formatBigDecimal(new BigDecimal(order.real_amount)));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xff191a1c);
        // The span runs from the first ¥ to the end, so only the price part is colored; the count
        // before it is digits and holds no ¥.
        sb.setSpan(foregroundColorSpan, sb.toString().indexOf("¥"), sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.info.setText(sb);

        // Only the first matching state applies. toHandle shows the accept button, toDelivery
        // shows the deliver button, and toReceive with takeself "2" shows the confirm-reached
        // button. toReceive with takeself "0", or any other case, hides the whole action area. The
        // visible branches also hide action0 and action1, since a recycled holder may have shown
        // them.
        if (order.toHandle()) {
            holder.action_layout.setVisibility(View.VISIBLE);
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText("接单");
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAccept(order);
                    }
                }
            });

            holder.action0.setVisibility(View.GONE);
            holder.action1.setVisibility(View.GONE);
        } else if (order.toDelivery()) {
            holder.action_layout.setVisibility(View.VISIBLE);
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText("发货");
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeliver(order);
                    }
                }
            });

            holder.action0.setVisibility(View.GONE);
            holder.action1.setVisibility(View.GONE);
        } else if (order.toReceive() && "0".equals(order.takeself)) {
            holder.action_layout.setVisibility(View.GONE);
        } else if (order.toReceive() && "2".equals(order.takeself)) {
            holder.action_layout.setVisibility(View.VISIBLE);
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText("确认送达");
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onConfirmReachment(order);
                    }
                }
            });

            holder.action0.setVisibility(View.GONE);
            holder.action1.setVisibility(View.GONE);
        } else {
            holder.action_layout.setVisibility(View.GONE);
        }


    }

    @NonNull
    @Override
    public OrderVH onCreateViewHolder(@NonNull ViewGroup p, int t) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the layout's params apply.
        return new OrderVH(inflater.inflate(R.layout.item_order3, p, false));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Each callback receives the order bound to the row that was tapped.
     */
    public interface OnActionListener {
        void onDetail(WelbeNixOrderListResponse.ResOrder order);

        void onAccept(WelbeNixOrderListResponse.ResOrder order);

        void onDeliver(WelbeNixOrderListResponse.ResOrder order);

        void onConfirmReachment(WelbeNixOrderListResponse.ResOrder order);

        void onSeeLogistics(WelbeNixOrderListResponse.ResOrder order);

    }

    public static class OrderVH extends RecyclerView.ViewHolder {

        @BindView(R.id.order_nick) public TextView order_nick; // 昵称
        @BindView(R.id.order_no) public TextView order_no; // 订单号
        @BindView(R.id.state) public TextView state; // 显示的状态
        @BindView(R.id.lv) public ListView lv;

        @BindView(butterknife.R.id.time) public TextView time;
        @BindView(butterknife.R.id.info) public TextView info;

        @BindView(R.id.action_layout) public ViewGroup action_layout;
        @BindView(R.id.action) public TextView action;
        @BindView(R.id.action0) public TextView action0;
        @BindView(R.id.action1) public TextView action1;

        @BindView(R.id.more_layout) public ViewGroup more_layout;
        @BindView(R.id.more) public ListView more; // 更多数据

        public OrderVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // time is hidden for every holder and never set when binding, so cards show no time.
            time.setVisibility(View.GONE);
        }
    }
}
