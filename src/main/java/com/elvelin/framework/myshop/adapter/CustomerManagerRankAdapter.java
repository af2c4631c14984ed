/*
 * Backs a ranking list of customer managers. Callers fill the list, through getList or the public
 * field, and getView binds each entity's avatar, name, phone, order count, order total and profit
 * into a row. Rows are inflated once and afterwards recycled through the ViewHolder stored in the
 * row's tag.
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.image2.ImageLoader2;

import com.elvelin.framework.myshop.entity.CustomerManagerEntity;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

public class CustomerManagerRankAdapter extends BaseAdapter {

    public Context context;
    /**
     * Starts empty from the constructor and is filled by callers; after changing it, calling
     * notifyDataSetChanged on the adapter is what makes the list show the change.
     */
    public ArrayList<CustomerManagerEntity> list;

    public CustomerManagerRankAdapter(Context context){
        this.context = context;
        this.list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // The null check covers the public field being set to null, in which case the list shows
        // no rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes what the adapter shows.
     */
    public List<CustomerManagerEntity> getList() {
        return list;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views are looked up once, then cached in the tag; a
        // recycled row reuses that holder and skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflating with a null parent means the item layout's root layout parameters are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.customer_manager_rank_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.customer_manager_rank_item_image);
            holder.name = (TextView) convertView.findViewById(R.id.customer_manager_rank_item_detail_name);
            holder.phone = (TextView) convertView.findViewById(R.id.customer_manager_rank_item_detail_phone);
            holder.orderNum = (TextView) convertView.findViewById(R.id.customer_manager_rank_item_detail_orderNum);
            holder.orderMoney = (TextView) convertView.findViewById(R.id.customer_manager_rank_item_detail_ordermoney);
            holder.profits = (TextView) convertView.findViewById(R.id.customer_manager_rank_item_detail_zorder_profits);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CustomerManagerEntity entity = list.get(position);
        ImageLoader2.loadImage(context,entity.getHead_icoUrl(),holder.image);
        holder.name.setText(entity.getTrue_name());
        holder.phone.setText(entity.getTelephone());
        // For example, an order count of 5 and an amount of 120 show as "共5笔交易 ," and "订单总额120元".
        holder.orderNum.setText("共" + entity.getOrder_count() + "笔交易 ,");
        holder.orderMoney.setText("订单总额" + entity.getOrder_amount() + "元");
        holder.profits.setText(entity.getZorder_profits());
        return convertView;
    }

    /**
     * One holder per inflated row, kept in its tag so rebinding only sets content.
     */
    public class ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView phone;
        public TextView orderNum;
        public TextView orderMoney;
        public TextView profits;
    }
}
