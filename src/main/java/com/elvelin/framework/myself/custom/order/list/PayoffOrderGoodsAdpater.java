/*
 * Lists an order's goods as rows of name, quantity and price, read from the list given to setData.
 * getCount applies the optional row cap, while getDataItemsNum reports the full size, so comparing
 * the two shows whether rows are hidden. Changing the cap through setMaxItemsNum redraws the list.
 */
package com.elvelin.framework.myself.custom.order.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.myshop.entity.OrdergoodsEntity;
import com.selberix.rms.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 买单订单的商品行：名称、数量、单价。maxItemsNum 大于 0 时只显示前几行（详情页收起状态）；
 * bgColor 为 0 时不设背景。
 */
public class PayoffOrderGoodsAdpater extends BaseAdapter {

    public int bgColor;
    public int maxItemsNum;
    public String orderNo;
    public List<OrdergoodsEntity> goods = new ArrayList<>();
    /**
     * Always two decimals: a price of 12.5 shows as ￥12.50.
     */
    public DecimalFormat priceFormat = new DecimalFormat("0.00");

    public PayoffOrderGoodsAdpater(int bgColor) {
        // A cap of 0 means no limit.
        this(bgColor, 0);
    }

    public PayoffOrderGoodsAdpater(int bgColor, int maxItemsNum) {
        this.bgColor = bgColor;
        this.maxItemsNum = maxItemsNum;
    }

    public void setData(String orderNo, List<OrdergoodsEntity> goods) {
        this.orderNo = orderNo;
        // Null becomes an empty list; otherwise the given list is kept as the backing list.
        this.goods = goods != null ? goods : new ArrayList<OrdergoodsEntity>();
        notifyDataSetChanged();
    }

    public void setMaxItemsNum(int maxItemsNum) {
        this.maxItemsNum = maxItemsNum;
        notifyDataSetChanged();
    }

    /** 全部商品行数（不受 maxItemsNum 限制） */
    public int getDataItemsNum() {
        return goods.size();
    }

    @Override
    public int getCount() {
        // A cap of 2 with 5 goods gives 2 rows, a cap of 3 with 1 good gives 1 row, and a cap of 0
        // gives all 5.
        return maxItemsNum > 0 ? Math.min(maxItemsNum, goods.size()) : goods.size();
    }

    @Override
    public OrdergoodsEntity getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payoff_order_goods, parent, false);
            // The background is set only when a row is first inflated. Reused rows already carry
            // it, since one adapter has one color.
            if (bgColor != 0) {
                convertView.setBackgroundColor(bgColor);
            }
        }
        // The quantity gets an x prefix, so 3 shows as x3.
        OrdergoodsEntity item = getItem(position);
        ((TextView) convertView.findViewById(R.id.goods_name)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.goods_num)).setText("x" + item.goods_nums);
        ((TextView) convertView.findViewById(R.id.goods_price)).setText("￥" + priceFormat.format(item.real_price));
        return convertView;
    }
}
