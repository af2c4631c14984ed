/*
 * Backs a list of customer orders. Each row shows the first goods item's image, name, price and
 * count, plus the buyer, consignee, phone, a joined address, order number and time, and a state
 * button. Callers fill the list returned by getList; getView inflates or recycles a row, caches
 * its views in a ViewHolder tag, then binds the entity at that position. getView also writes the
 * bound position and row into the public index and view fields, so those fields hold whatever was
 * bound last.
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image2.ImageLoader2;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.OrderManagerOrderEntity;
import com.elvelin.framework.belvonia.entity.GoodsEntity;
import com.selberix.rms.R;

import java.util.ArrayList;

public class CustomerOrderManagerOrderAdapter extends BaseAdapter {

    public Context context;
    /**
     * Set by getView to the position it last bound; because the list binds rows as they scroll
     * into view, this is not necessarily the row a user touched.
     */
    public int index;
    /**
     * The row view most recently returned by getView, overwritten on every call.
     */
    public View view;
    public ArrayList<OrderManagerOrderEntity> list;

    public UserEntity userEntity;

    public CustomerOrderManagerOrderAdapter(Context context, UserEntity userEntity){
        this.context = context;
        this.userEntity = userEntity;
        this.list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Returns zero rows when the public list has been set to null.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Returns the live list; callers add orders to it directly.
     */
    public ArrayList<OrderManagerOrderEntity> getList() {
        return list;
    }

    @SuppressLint({"ResourceAsColor", "InflateParams", "NewApi"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        // All binding runs inside this try, so an exception leaves the row partly bound, with a
        // recycled row keeping older text in the fields not yet set, and the row is still
        // returned.
        try {
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.order_manager_order_item, null);
                holder.image = (ImageView) view.findViewById(R.id.order_manager_order_item_image);
                holder.shopName = (TextView) view.findViewById(R.id.order_manager_order_item_shopName);
                holder.sellingPrice = (TextView) view.findViewById(R.id.order_manager_order_item_sellingPrice);
                holder.shopNum = (TextView) view.findViewById(R.id.order_manager_order_item_shopNum);
                holder.buyer = (TextView) view.findViewById(R.id.order_manager_order_item_buyer);
                holder.consignee = (TextView) view.findViewById(R.id.order_manager_order_item_consignee);
                holder.phone = (TextView) view.findViewById(R.id.order_manager_order_item_phone);
                holder.address = (TextView) view.findViewById(R.id.order_manager_order_item_address);
                holder.orderNo = (TextView) view.findViewById(R.id.order_manager_order_item_consignee_orderState_order_no);
                holder.orderTime = (TextView) view.findViewById(R.id.order_manager_order_item_consignee_orderState_order_time);
                holder.stateBtn = (Button) view.findViewById(R.id.order_manager_order_item_consignee_orderState_order_statebtn);
                holder.payMoneyBtn = (Button) view.findViewById(R.id.order_manager_order_item_consignee_orderState_order_payMoneybtn);
                holder.userLayout = (LinearLayout) view.findViewById(R.id.order_manager_order_item_consignee_orderState_user_ll);
                // Hidden only when a row is created; nothing here shows it again, so recycled rows
                // keep it hidden too.
                holder.userLayout.setVisibility(View.GONE);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            this.view = view;
            final OrderManagerOrderEntity entity = list.get(position);
            this.index = position;
            ArrayList<GoodsEntity> goodsEntities = entity.getGoodsEntities();
            // Only the first goods item is shown. An empty goods list makes get(0) throw here,
            // which the catch prints, leaving the rest of the row unbound.
            ImageLoader2.loadImage(context, goodsEntities.get(0).getImgUrl(), holder.image);
            holder.shopName.setText(goodsEntities.get(0).getName());
            holder.sellingPrice.setText(goodsEntities.get(0).getPrice());
            holder.shopNum.setText(goodsEntities.get(0).getGoods_nums());
            String buyer = entity.getBuyer();

            // A null, empty or "null" buyer shows as 匿名.
            if (TextUtils.isEmpty(buyer) || "".equals(buyer) || "null".equals(buyer))
                buyer = "匿名";

            holder.buyer.setText(buyer);
            holder.consignee.setText(entity.getConsignee());
            holder.phone.setText(entity.getConsigneePhone());
            // city holds the province and city1 holds the city.
            String city = entity.getProvince();
            String city1 = entity.getCity();
            String area = entity.getArea();
            String address = entity.getAddress();
            // Each part is cleared when empty or "null" before they are joined.
            if (TextUtils.isEmpty(city) || "null".equals(city))
                city = "";
            if (TextUtils.isEmpty(city1) || "".equals(city1) || "null".equals(city1))
                city1 = "";
            if (TextUtils.isEmpty(area) || "null".equals(area))
                area = "";
            if (TextUtils.isEmpty(address) || "null".equals(address))
                address = "";
            // Parts are joined with no separator; for example, a province "A", a city of "null",
            // an area "B" and an address "C" give "ABC".
            String detailAddress = city + city1 + area + address;
            holder.address.setText(detailAddress);
            holder.orderNo.setText(entity.getOrder_no());
            holder.orderTime.setText(entity.getOrderTime());

            // Every known state shows the same grey, non-clickable state button with the state as
            // its text and hides the pay button. An unknown or empty state hides both buttons.
            if (!TextUtils.isEmpty(entity.getCurrentState()) && entity.getCurrentState().equals("待付款")) {
                // Each state branch sets the visibility of both buttons, so a recycled row never
                // keeps the previous order's button state.
                holder.payMoneyBtn.setVisibility(View.GONE);
                holder.stateBtn.setVisibility(View.VISIBLE);
                holder.stateBtn.setTextColor(context.getResources().getColor(R.color.dkgray));
                holder.stateBtn.setBackgroundResource(R.color.order_item_bottom_background);
                holder.stateBtn.setText("待付款");
                holder.stateBtn.setClickable(false);
                holder.payMoneyBtn.setClickable(false);
            } else if (!TextUtils.isEmpty(entity.getCurrentState()) && entity.getCurrentState().equals("待发货")) {
                holder.payMoneyBtn.setVisibility(View.GONE);
                holder.stateBtn.setVisibility(View.VISIBLE);
                holder.stateBtn.setTextColor(context.getResources().getColor(R.color.dkgray));
                holder.stateBtn.setBackgroundResource(R.color.order_item_bottom_background);
                holder.stateBtn.setText("待发货");
                holder.stateBtn.setClickable(false);
                holder.payMoneyBtn.setClickable(false);
            } else if (!TextUtils.isEmpty(entity.getCurrentState()) && entity.getCurrentState().equals("受理中")) {
                holder.payMoneyBtn.setVisibility(View.GONE);
                holder.stateBtn.setVisibility(View.VISIBLE);
                holder.stateBtn.setTextColor(context.getResources().getColor(R.color.dkgray));
                holder.stateBtn.setBackgroundResource(R.color.order_item_bottom_background);
                holder.stateBtn.setText("受理中");
                holder.stateBtn.setClickable(false);
                holder.payMoneyBtn.setClickable(false);
            } else if (!TextUtils.isEmpty(entity.getCurrentState()) && entity.getCurrentState().equals("已发货")) {
                holder.payMoneyBtn.setVisibility(View.GONE);
                holder.stateBtn.setVisibility(View.VISIBLE);
                holder.stateBtn.setTextColor(context.getResources().getColor(R.color.dkgray));
                holder.stateBtn.setBackgroundResource(R.color.order_item_bottom_background);
                holder.stateBtn.setText("已发货");
                holder.stateBtn.setClickable(false);
                holder.payMoneyBtn.setClickable(false);
            } else if (!TextUtils.isEmpty(entity.getCurrentState()) && entity.getCurrentState().equals("已完成")) {
                holder.payMoneyBtn.setVisibility(View.GONE);
                holder.stateBtn.setVisibility(View.VISIBLE);
                holder.stateBtn.setTextColor(context.getResources().getColor(R.color.dkgray));
                holder.stateBtn.setBackgroundResource(R.color.order_item_bottom_background);
                holder.stateBtn.setText("已完成");
                holder.stateBtn.setClickable(false);
                holder.payMoneyBtn.setClickable(false);
            } else if (!TextUtils.isEmpty(entity.getCurrentState()) && entity.getCurrentState().equals("已取消")) {
                holder.payMoneyBtn.setVisibility(View.GONE);
                holder.stateBtn.setVisibility(View.VISIBLE);
                holder.stateBtn.setTextColor(context.getResources().getColor(R.color.dkgray));
                holder.stateBtn.setBackgroundResource(R.color.order_item_bottom_background);
                holder.stateBtn.setText("已取消");
                holder.stateBtn.setClickable(false);
                holder.payMoneyBtn.setClickable(false);
            } else if (!TextUtils.isEmpty(entity.getCurrentState()) && entity.getCurrentState().equals("已退款")) {
                holder.payMoneyBtn.setVisibility(View.GONE);
                holder.stateBtn.setVisibility(View.VISIBLE);
                holder.stateBtn.setTextColor(context.getResources().getColor(R.color.dkgray));
                holder.stateBtn.setBackgroundResource(R.color.order_item_bottom_background);
                holder.stateBtn.setText("已退款");
                holder.stateBtn.setClickable(false);
                holder.payMoneyBtn.setClickable(false);
            } else {
                // An unknown, null or empty state hides both buttons; their text and colour are
                // left as they were, but they are not visible.
                holder.payMoneyBtn.setVisibility(View.GONE);
                holder.stateBtn.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // The trace is printed and not rethrown, so the list keeps drawing the other rows.
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Caches one row's view lookups; one instance is created per inflated row and stored in its
     * tag.
     */
    public class ViewHolder {

        public ImageView image;
        public TextView shopName;
        public TextView sellingPrice;
        public TextView shopNum;
        public TextView buyer;
        public TextView consignee;
        public TextView phone;
        public TextView address;
        public TextView orderNo;
        public TextView orderTime;
        public Button stateBtn;
        public Button payMoneyBtn;
        public LinearLayout userLayout;
    }
}
