/*
 * Feeds a ListView with payoff orders, one row per order, showing image, title, order time,
 * status, order number, goods lines and a price summary. Rows are recycled: getView inflates the
 * layout and stores a ViewHolder in the view's tag only when no convertView is given, then rebinds
 * every field from the order at that position. The action buttons depend on the order's status
 * code. Their taps either start the pay-channel screen directly or hand the order to the
 * OrderListListener supplied by the owner, which decides what cancel and delete do. setData
 * replaces the rows and addData appends to them, and each redraws the list.
 */
package com.elvelin.framework.myself.custom.order.list;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.custom.order.PayoffOrderEntity;
import com.elvelin.framework.myself.custom.order.detail.PayoffOrderDetailActivity;
import com.elvelin.framework.myself.custom.order.pay.PayChannelActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PayoffOrderListAdpater extends BaseAdapter {
    /**
     * Null until the first setData or non-empty addData, and getCount treats null as zero rows.
     * setData keeps the caller's list object, so a later addData appends into that same list.
     */
    public List<PayoffOrderEntity> data;
    public Context context;
    /**
     * One formatter shared by all rows and passed to each order's getTime, giving year-month-day
     * and hours:minutes.
     */
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    public OrderListListener orderListListener;

    public PayoffOrderListAdpater(Context context, @NonNull OrderListListener orderListListener) {
        this.context = context;
        this.orderListListener = orderListListener;
    }

    public void addData(List<PayoffOrderEntity> addData) {
        // Null or empty input is ignored without a redraw; otherwise the list is created on first
        // use and the new orders go after the existing rows.
        if (addData != null && addData.size() != 0) {
            if (this.data == null) {
                this.data = new ArrayList<>(addData.size());
            }
            this.data.addAll(addData);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.data == null ? 0 : this.data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row gets its holder stored in the tag, and a recycled row reuses it, so views
        // are looked up by id only once per row.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payoff_order, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PayoffOrderEntity item = this.getItem(position);
        ImageLoader2.loadScaled(holder.img, item.userimg, 20 ,20,true);
        holder.title.setText(item.getTitle());
        holder.time.setText("下单时间：" + item.getTime(sdf));
        holder.state.setText(item.getStatusDesc());
        holder.order_no.setText("订单号：" + item.order_no);
        // The nested goods adapter belongs to the holder, so a recycled row's goods list is given
        // this order's number and goods on every bind.
        holder.goodsAdapter.setData(item.order_no, item.goods);
        // Count, amount and freight are appended as they are; for 3 goods the text starts 共3件商品
        // 合计：￥ followed by order_amount, then payable_freight inside the parenthesis.
        holder.info.setText(new StringBuilder("共").append(item.getTotalNum()).append("件商品 合计：￥").append(item.order_amount).append("（含运费￥").append(item.payable_freight).append("）"));

        // Status 1 shows pay and cancel, 3 and 4 show only delete, and 5 or any other code hides
        // the whole action bar. Each visible branch sets all three buttons because a recycled row
        // keeps the previous order's visibility.
        if (item.status == 1) {
            holder.action_layout.setVisibility(View.VISIBLE);
            holder.action.setVisibility(View.VISIBLE);
            holder.action0.setVisibility(View.VISIBLE);
            holder.action1.setVisibility(View.GONE);
            holder.action.setText("确认支付");
            // Listeners are set again on every bind so they capture this row's item, replacing the
            // ones left from the row's previous order.
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pay screen receives the amount under "data" and the order number under
                    // "orderNo".
                    v.getContext().startActivity(new Intent(v.getContext(), PayChannelActivity.class).putExtra("data", item.order_amount).putExtra("orderNo", item.order_no));
                }
            });
            holder.action0.setText("取消支付");
            holder.action0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The constructor requires a listener, but setOrderListListener can still set
                    // it to null, so each call is guarded.
                    if (PayoffOrderListAdpater.this.orderListListener != null) {
                        PayoffOrderListAdpater.this.orderListListener.onCancleOrder(item);
                    }
                }
            });
        } else if (item.status == 5) {
            holder.action_layout.setVisibility(View.GONE);
        } else if (item.status == 4 || item.status == 3) {
            holder.action_layout.setVisibility(View.VISIBLE);
            holder.action.setVisibility(View.GONE);
            holder.action0.setVisibility(View.GONE);
            holder.action1.setVisibility(View.VISIBLE);
            holder.action1.setText("删除订单");
            holder.action1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PayoffOrderListAdpater.this.orderListListener != null) {
                        PayoffOrderListAdpater.this.orderListListener.onRemoveOrder(item);
                    }
                }
            });
        } else {
            holder.action_layout.setVisibility(View.GONE);
        }
        // A tap anywhere on the row, including the disabled goods list, opens the detail screen
        // with the order number under "data".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(v.getContext(), PayoffOrderDetailActivity.class).putExtra("data", item.order_no));
            }
        });
        return convertView;
    }

    @Override
    public PayoffOrderEntity getItem(int position) {
        // No null check, because ListView asks only for positions below getCount, which is zero
        // while data is null.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows are added or replaced.
        return position;
    }

    /**
     * Replaces the rows with the given list as is; null gives an empty list.
     */
    public void setData(List<PayoffOrderEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOrderListListener(OrderListListener listener) {
        this.orderListListener = listener;
    }

    /**
     * Views of one order row, bound by id from item_payoff_order, plus that row's goods adapter,
     * which lives as long as the recycled row.
     */
    public static class ViewHolder {
        @BindView(R.id.action_layout)
        public View action_layout;
        @BindView(R.id.img)
        public SimpleDraweeView img;
        @BindView(R.id.time)
        public TextView time;
        @BindView(R.id.state)
        public TextView state;
        @BindView(R.id.action1)
        public TextView action1;
        @BindView(R.id.action0)
        public TextView action0;
        @BindView(R.id.action)
        public TextView action;
        @BindView(R.id.order_no)
        public TextView order_no;
        @BindView(R.id.title)
        public TextView title;
        @BindView(R.id.info)
        public TextView info;
        @BindView(R.id.lv)
        public ListView lv;
        public PayoffOrderGoodsAdpater goodsAdapter;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // The goods adapter is created with the gray_custom9 color resolved from this row's
            // context.
            goodsAdapter = new PayoffOrderGoodsAdpater(ContextCompat.getColor(view.getContext(), R.color.gray_custom9));
            lv.setAdapter(goodsAdapter);
            lv.setEnabled(false); // the goods lines pass their taps to the row, which opens the detail (a ListView sets itself clickable)
            lv.setClickable(false);
        }
    }

    /**
     * Callbacks through which the adapter hands an order back to its owner; the row buttons here
     * call only the cancel and remove methods.
     */
    public interface OrderListListener {
        UserEntity getUserEntity();

        void goDetail(PayoffOrderEntity item);

        void onCancleOrder(PayoffOrderEntity item);

        void onRemoveOrder(PayoffOrderEntity item);
    }
}
