/*
 * Lists orders in a RecyclerView with one extra trailing row, which is a load-more footer or, when
 * there are no orders, a "no data" view. getItemViewType picks the row kind by comparing the
 * position with the size of entities, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder fills an order row in several steps: the numeric status selects the state text,
 * button label and visible sections; status 2 adds a countdown from the first package's prepare
 * deadline; goods lines give the total price and item count. Taps go to OnActionListener: stockUp
 * from the status-2 button, goDetail from the other buttons and the row itself, and loadMore from
 * the footer only while hasMore is set. setEntities and setEntitiesAndHasMore replace the data and
 * rebind everything.
 */
package com.elvelin.framework.perfectPerformOrder.adaptar;

import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.perfectPerformOrder.entity.PerformOrderGoodsEntity;
import com.elvelin.framework.perfectPerformOrder.entity.PerformOrderListEntity;
import com.elvelin.framework.perfectPerformOrder.entity.PerformOrderPackageEntity;
import com.selberix.rms.R;

import app.util.StringUtils;
import app.order.adapter.GoodsAdapter2;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PerformOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types are ITEM_TYPE ordinals, and getItemViewType produces them the same way, so
        // reordering the enum keeps the two in step. Any type other than normal or load-more gets
        // the no-data layout.
        if(viewType == ITEM_TYPE.ITEM_TYPE_NORMAL.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.perform_order_list_item, parent, false);
            return new OrderViewHolder(view);
        }
        else if(viewType == ITEM_TYPE.ITEM_TYPE_LOADMORE.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_loadmore_view, parent, false);
            return new LoadMoreViewHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_data_view, parent, false);
            return new NoDataViewHolder(view);
        }
    }

    /**
     * Splits a second count into days, hours, minutes and seconds with division and remainder.
     * Days appear only when above zero; hours, minutes and seconds always appear. Example: 90061
     * gives 1 day (86400), leaving 3661, which is 1 hour, 1 minute and 1 second, so the result is
     * "1天1小时1分1秒". 3725 gives "1小时2分5秒".
     */
    public final String formatDuration(long second)
    {
        int day   = Math.toIntExact(second/(24*3600));
        int hour  = Math.toIntExact((second%(24*3600))/3600);
        int minute  = Math.toIntExact((second%3600)/60);
        int s  = Math.toIntExact(second%60);

        String dateString = "";
        if(day > 0)
            dateString += String.valueOf(day) + "天";

        dateString += String.valueOf(hour) + "小时" + String.valueOf(minute) + "分" + String.valueOf(s) + "秒";

        return dateString;
    }

    /**
     * A null deadline yields an empty string. Replacing "T" turns a date-T-time timestamp into the
     * space-separated form the pattern expects. Any other shape makes parse throw ParseException,
     * which the caller catches, leaving the title empty. Parsing uses the formatter's default time
     * zone.
     */
    public final String formatCountdown(String latestPrepareTime) throws ParseException {
        String countDown = "";
        if(latestPrepareTime != null)
        {
            Date now = new Date();
            latestPrepareTime = latestPrepareTime.replace("T", " ");
            Date latestPrepareDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(latestPrepareTime);

            // Picking the branch by comparison means formatDuration always gets a non-negative
            // count. Dividing the millisecond difference by 1000 drops the fraction. Equal times
            // fall into the overdue branch and show zero hours, minutes and seconds.
            if(now.getTime() < latestPrepareDate.getTime())
            {
                countDown = "该订单备货时间剩余 " + formatDuration((latestPrepareDate.getTime() - now.getTime()) / 1000);
            }
            else
            {
                String countDownTitle = "该订单备货时间已超时 ";
                countDown = countDownTitle + formatDuration((now.getTime() - latestPrepareDate.getTime()) / 1000);
            }
        }
        return countDown;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof OrderViewHolder)
        {
            OrderViewHolder orderViewHolder = (OrderViewHolder) holder;

            // This else branch is reached only when an order holder is bound while entities is
            // empty. The empty case is normally routed to the no-data view by getItemViewType.
            if(entities.size() > 0) {
                if (position < entities.size()) {
                    final PerformOrderListEntity entity = entities.get(position);

                    orderViewHolder.getOrderNo().setText(String.valueOf(entity.order_no));

                    if (StringUtils.isNotEmpty(entity.nick)) {
                        orderViewHolder.getNickLayout().setVisibility(View.VISIBLE);
                        orderViewHolder.getNick().setText(entity.nick);
                    } else {
                        orderViewHolder.getNickLayout().setVisibility(View.GONE);
                    }

                    // Status is parsed again for each comparison, so a non-numeric status throws
                    // NumberFormatException during binding. Branches set section visibility
                    // explicitly because holders are reused across orders with different statuses.
                    if (Integer.parseInt(entity.status) == 2) {
                        orderViewHolder.getCountDownLayout().setVisibility(View.VISIBLE);
                        orderViewHolder.getRefundAmountLayout().setVisibility(View.GONE);
                        orderViewHolder.getTimeRemainingLayout().setVisibility(View.GONE);
                        orderViewHolder.getRefundReasonLayout().setVisibility(View.GONE);
                        orderViewHolder.getBottomButtonsLayout().setVisibility(View.VISIBLE);
                        orderViewHolder.getStateDesc().setText("卖家已接单");

                        // This is the only status whose button calls stockUp; every other status
                        // routes the button to goDetail.
                        orderViewHolder.getClickButton().setText("备货完成");
                        orderViewHolder.getClickButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null)
                                    listener.stockUp(entity);
                            }
                        });

                        // Only the first package's deadline drives the countdown; with no packages
                        // the title is cleared.
                        if (entity.omni_packagelist.size() > 0) {
                            PerformOrderPackageEntity amsOrderPackage = entity.omni_packagelist.get(0);
                            String countDownString = "";
                            try {
                                countDownString = formatCountdown(amsOrderPackage.latest_prepare_time);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            orderViewHolder.getCountDownTitle().setText(countDownString);
                        } else {
                            orderViewHolder.getCountDownTitle().setText("");
                        }
                    } else if (Integer.parseInt(entity.status) == 20) {
                        orderViewHolder.getCountDownLayout().setVisibility(View.GONE);
                        orderViewHolder.getRefundAmountLayout().setVisibility(View.GONE);
                        orderViewHolder.getTimeRemainingLayout().setVisibility(View.GONE);
                        orderViewHolder.getRefundReasonLayout().setVisibility(View.GONE);
                        orderViewHolder.getBottomButtonsLayout().setVisibility(View.VISIBLE);
                        orderViewHolder.getStateDesc().setText("卖家已接单");

                        orderViewHolder.getClickButton().setText("查看详情");
                        orderViewHolder.getClickButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null)
                                    listener.goDetail(entity);
                            }
                        });
                    } else if (Integer.parseInt(entity.status) == 5) {
                        orderViewHolder.getCountDownLayout().setVisibility(View.GONE);
                        orderViewHolder.getRefundAmountLayout().setVisibility(View.GONE);
                        orderViewHolder.getTimeRemainingLayout().setVisibility(View.GONE);
                        orderViewHolder.getRefundReasonLayout().setVisibility(View.GONE);
                        orderViewHolder.getBottomButtonsLayout().setVisibility(View.VISIBLE);
                        orderViewHolder.getStateDesc().setText("揽件完成");

                        orderViewHolder.getClickButton().setText("已揽件");
                        orderViewHolder.getClickButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null)
                                    listener.goDetail(entity);
                            }
                        });
                    } else if (Integer.parseInt(entity.status) == 7) {
                        orderViewHolder.getCountDownLayout().setVisibility(View.GONE);
                        orderViewHolder.getRefundAmountLayout().setVisibility(View.GONE);
                        orderViewHolder.getTimeRemainingLayout().setVisibility(View.VISIBLE);
                        orderViewHolder.getRefundReasonLayout().setVisibility(View.GONE);
                        orderViewHolder.getBottomButtonsLayout().setVisibility(View.VISIBLE);
                        orderViewHolder.getStateDesc().setText("卖家已发货");

                        orderViewHolder.getClickButton().setText("查看详情");
                        orderViewHolder.getClickButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null)
                                    listener.goDetail(entity);
                            }
                        });
                    } else if (Integer.parseInt(entity.status) == 8) {
                        // Status 8 sets the state text, countdown, time-remaining and button
                        // sections; it leaves the refund sections as they are.
                        orderViewHolder.getStateDesc().setText("交易完成");
                        orderViewHolder.getCountDownLayout().setVisibility(View.GONE);
                        orderViewHolder.getTimeRemainingLayout().setVisibility(View.GONE);
                        orderViewHolder.getBottomButtonsLayout().setVisibility(View.VISIBLE);

                        orderViewHolder.getClickButton().setText("查看详情");
                        orderViewHolder.getClickButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null)
                                    listener.goDetail(entity);
                            }
                        });
                    } else {
                        // Statuses not listed above get an empty state description but still a
                        // details button.
                        orderViewHolder.getCountDownLayout().setVisibility(View.GONE);
                        orderViewHolder.getRefundAmountLayout().setVisibility(View.GONE);
                        orderViewHolder.getTimeRemainingLayout().setVisibility(View.GONE);
                        orderViewHolder.getRefundReasonLayout().setVisibility(View.GONE);
                        orderViewHolder.getBottomButtonsLayout().setVisibility(View.VISIBLE);
                        orderViewHolder.getStateDesc().setText("");

                        orderViewHolder.getClickButton().setText("查看详情");
                        orderViewHolder.getClickButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null)
                                    listener.goDetail(entity);
                            }
                        });
                    }

                    // Sums real_price times goods_nums as exact decimals; both fields must parse
                    // as numbers.
                    BigDecimal totalMoney = BigDecimal.ZERO;
                    // Multiplies each line's real_price by goods_nums in exact decimal arithmetic.
                    // Example: price "12.50" with count "3" adds 37.50. Only the price is trimmed,
                    // so spaces around goods_nums make parseInt throw. toPlainString keeps the
                    // total out of exponent notation.
                    for (PerformOrderGoodsEntity goods : entity.ordergoodslist) {
                        BigDecimal goodsMoney = new BigDecimal(goods.real_price.trim());
                        int goodsCount = Integer.parseInt(goods.goods_nums);
                        totalMoney = totalMoney.add(goodsMoney.multiply(BigDecimal.valueOf(goodsCount)));
                    }
                    orderViewHolder.getGoodsTotalPrice().setText("¥" + totalMoney.toPlainString());

                    // The "T" is replaced only for display here; the time is not parsed.
                    String acceptTime = entity.create_time.replace("T", " ");
                    orderViewHolder.getAcceptInfo().setText(entity.accept_name + " | " + acceptTime);
                    // Rebinding hands this order's goods to the holder's own nested adapter, so a
                    // reused holder never shows the previous order's lines.
                    orderViewHolder.bindGoods(entity.ordergoodslist);

                    // Adds up quantities, not lines. Example: two lines with counts 2 and 3 show
                    // "共5件商品".
                    int totalGoodsCount = 0;
                    for (int index = 0; index < entity.ordergoodslist.size(); index++)
                        totalGoodsCount += Integer.parseInt(entity.ordergoodslist.get(index).goods_nums);

                    orderViewHolder.getGoodsCount().setText("共" + String.valueOf(totalGoodsCount) + "件商品");
                    // Tapping anywhere on the row opens details for every status, including status
                    // 2, whose button does stock-up instead.
                    orderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.goDetail(entity);
                        }
                    });

                }
            }
            else
            {
                orderViewHolder.bindGoods(null);
            }
        }
        else if(holder instanceof LoadMoreViewHolder)
        {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            // The footer's text and color switch on hasMore. The click handler reads hasMore again
            // at tap time, so taps do nothing once hasMore is false.
            if(hasMore) {
                loadMoreViewHolder.loadMoreText.setText("查看更多");
                loadMoreViewHolder.loadMoreText.setTextColor(context.getResources().getColor(R.color.gray_custom));
            }
            else {
                loadMoreViewHolder.loadMoreText.setText("没有更多数据了");
                loadMoreViewHolder.loadMoreText.setTextColor(context.getResources().getColor(R.color.black_custom8));
            }
            loadMoreViewHolder.loadMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(hasMore && listener != null) {
                        listener.loadMore();
                    }
                }
            });
        }
        else if(holder instanceof NoDataViewHolder)
        {
            NoDataViewHolder viewHolder = (NoDataViewHolder) holder;
            viewHolder.noDataText.setText("暂无订单～");
        }
    }

    /**
     * Example: three orders give four rows, positions 0–2 orders and 3 the footer. No orders give
     * one row, which getItemViewType makes the no-data view.
     */
    @Override
    public int getItemCount() {
        // One extra row for the load-more footer or the empty view.
        return entities.size() + 1;
    }



    @Override
    public int getItemViewType(int position) {
        // Checking for an empty list first makes position 0 the no-data row rather than a footer.
        if(entities.size() == 0)
            return ITEM_TYPE.ITEM_TYPE_NO_DATA.ordinal();

        if(position < entities.size())
            return ITEM_TYPE.ITEM_TYPE_NORMAL.ordinal();
        else
            return ITEM_TYPE.ITEM_TYPE_LOADMORE.ordinal();
    }

    /**
     * Copies the list and keeps the current hasMore, so the footer text stays as it was.
     */
    public void setEntities(List<PerformOrderListEntity> entities)
    {
        this.entities = new ArrayList<>(entities);
        notifyDataSetChanged();
    }

    /**
     * Setting both before a single notify keeps the footer text consistent with the new page of
     * data.
     */
    public void setEntitiesAndHasMore(List<PerformOrderListEntity> entities, boolean hasMore)
    {
        this.entities = new ArrayList<>(entities);
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder
    {
        public TextView loadMoreText;

        public LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            loadMoreText = (TextView) itemView.findViewById(R.id.footer_loadmore);
        }
    }

    public class NoDataViewHolder extends RecyclerView.ViewHolder
    {
        public TextView noDataText;

        public NoDataViewHolder(@NonNull View itemView) {
            super(itemView);
            noDataText = (TextView) itemView.findViewById(R.id.no_data_desc);
        }
    }

    /**
     * Holds the views of one order row. It is an inner class so its constructor can use the outer
     * adapter's context for the nested goods adapter and layout manager. Each holder owns its own
     * GoodsAdapter2, so rows never share a goods list.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder{
        public TextView countDownTitle;
        public LinearLayout nickLayout;
        public TextView nick;
        public TextView orderNo;
        public TextView stateDesc;
        public TextView goodsCount;
        public TextView goodsTotalPrice;
        public RecyclerView goodsRecycler;
        public GoodsAdapter2 goodsAdapter;
        public TextView acceptInfo;
        public LinearLayout countDownLayout;
        public LinearLayout timeRemainingLayout;
        public LinearLayout refundAmountLayout;
        public LinearLayout refundReasonLayout;
        public LinearLayout bottomButtonsLayout;
        public Button clickButton;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);

            LinearLayout bg = (LinearLayout) itemView.findViewById(R.id.content_bg);

            countDownTitle = (TextView) itemView.findViewById(R.id.count_down_title);
            TextView countDown = (TextView) itemView.findViewById(R.id.count_down_text);

            nickLayout = (LinearLayout) itemView.findViewById(R.id.order_nick_layout);
            nick = (TextView) itemView.findViewById(R.id.order_nick);
            orderNo = (TextView) itemView.findViewById(R.id.order_no);
            stateDesc = (TextView) itemView.findViewById(R.id.state_desc);
            goodsCount = (TextView) itemView.findViewById(R.id.goods_count);
            goodsTotalPrice = (TextView) itemView.findViewById(R.id.goods_total_price);
            goodsRecycler = (RecyclerView) itemView.findViewById(R.id.goods_recycle_view);
            acceptInfo = (TextView) itemView.findViewById(R.id.accept_info);
            TextView timeRemainingTitle = (TextView) itemView.findViewById(R.id.time_remaining);

            clickButton = (Button) itemView.findViewById(R.id.click_button);

            countDownLayout = (LinearLayout) itemView.findViewById(R.id.count_down_layout);
            timeRemainingLayout = (LinearLayout) itemView.findViewById(R.id.time_remaining_layout);
            refundAmountLayout = (LinearLayout) itemView.findViewById(R.id.refund_amount_layout);
            refundReasonLayout = (LinearLayout) itemView.findViewById(R.id.refund_reason_layout);
            bottomButtonsLayout = (LinearLayout) itemView.findViewById(R.id.bottom_buttons_layout);

            goodsAdapter = new GoodsAdapter2(context);

            // A vertical linear layout lists the goods lines inside the order row.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            goodsRecycler.setLayoutManager(linearLayoutManager);
        }

        public TextView getOrderNo() {
            return orderNo;
        }

        public TextView getNick() {
            return nick;
        }

        public TextView getCountDownTitle() {
            return countDownTitle;
        }

        public TextView getGoodsTotalPrice() {
            return goodsTotalPrice;
        }

        public LinearLayout getCountDownLayout() {
            return countDownLayout;
        }

        public LinearLayout getTimeRemainingLayout() {
            return timeRemainingLayout;
        }

        public LinearLayout getRefundAmountLayout() {
            return refundAmountLayout;
        }

        public LinearLayout getRefundReasonLayout() {
            return refundReasonLayout;
        }

        public LinearLayout getBottomButtonsLayout() {
            return bottomButtonsLayout;
        }

        public LinearLayout getNickLayout()
        {
            return this.nickLayout;
        }

        /**
         * Hands the list to the holder's goods adapter and then sets that adapter on the nested
         * RecyclerView, so each bind shows the given goods. The empty-list branch of
         * onBindViewHolder passes null.
         */
        public void bindGoods(List<PerformOrderGoodsEntity> goods)
        {
            goodsAdapter.setGoodsList(goods);
            goodsRecycler.setAdapter(goodsAdapter);
        }

        public TextView getStateDesc() {
            return stateDesc;
        }

        public Button getClickButton() {
            return clickButton;
        }

        public TextView getAcceptInfo()
        {
            return this.acceptInfo;
        }

        public TextView getGoodsCount()
        {
            return this.goodsCount;
        }
    }

    /**
     * Starts empty and is replaced by copies in the setters. Its size drives both the row count
     * and the view type.
     */
    public List<PerformOrderListEntity> entities;
    public Context context;
    /**
     * May be null; every callback site checks it before calling.
     */
    public OnActionListener listener;

    /**
     * Row actions the adapter reports without acting on them itself; new data arrives through the
     * setters.
     */
    public interface OnActionListener {
        void goDetail(PerformOrderListEntity entity);
        void stockUp(PerformOrderListEntity entity);
        void loadMore();
    }

    /**
     * Only the ordinals are used, as RecyclerView view type numbers.
     */
    public enum ITEM_TYPE
    {
        ITEM_TYPE_NORMAL,
        ITEM_TYPE_LOADMORE,
        ITEM_TYPE_NO_DATA
    }

    /**
     * Starts true in the constructor, so the footer offers more results until
     * setEntitiesAndHasMore clears it.
     */
    public boolean hasMore;

    public PerformOrderListAdapter(Context context, OnActionListener listener)
    {
        this.context = context;
        this.entities = new ArrayList<>();
        this.listener = listener;
        this.hasMore = true;
    }
}
