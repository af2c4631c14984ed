/*
 * Adapter that shows the items of an order being submitted, one ShoppingTrolleyEntity per row.
 * Callers fill the public list, or the one returned by getList. Each getView call recycles a row
 * through its holder tag, then writes the image, name, sku, formatted unit price, quantity and a
 * special-price or promotion label.
 */
package com.elvelin.framework.belvonia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.rms.R;

import app.order.entity.ShoppingTrolleyEntity;
import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;

import java.util.ArrayList;

//下单列表适配器
public class SubmitOrderAdapter extends BaseAdapter {
    public Context context;// 当前的上下文

    /**
     * Public and replaceable from outside; getCount treats a null list as empty.
     */
    public ArrayList<ShoppingTrolleyEntity> list;

    public SubmitOrderAdapter(Context context) {
        super();
        this.context = context;
        list = new ArrayList<ShoppingTrolleyEntity>();
    }

    @Override
    public int getCount() {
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

    public ArrayList<ShoppingTrolleyEntity> getList() {
        return list;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        // Same recycling pattern as the goods adapter: views are inflated and cached in a holder
        // only when no reusable row is passed in.
        if (convertView == null) {
            holder = new OrderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.submit_order_activity_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.submit_order_activity_item_shopimage);
            holder.title = (TextView) convertView.findViewById(R.id.submit_order_activity_item_Merchandise_Title);
            holder.sku = (TextView) convertView.findViewById(R.id.submit_order_activity_item_sku);
            holder.price = (TextView) convertView.findViewById(R.id.submit_order_activity_item_Price);
            holder.num = (TextView) convertView.findViewById(R.id.submit_order_activity_item_num);
            holder.specialPrice = (TextView) convertView.findViewById(R.id.submit_order_activity_item_special_price);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        ShoppingTrolleyEntity entity = list.get(position);
        ImageLoader2.loadImage(context, entity.getShopImgUrl(), holder.image);
        holder.title.setText(entity.getShopName());
        holder.sku.setText(entity.getShopsku());
        // getUnitPrice must be a numeric string, because it is parsed to a double before
        // formatting; for example, "12.5" becomes 12.5 and is then passed to formatPrice.
        holder.price.setText("￥" + ClipboardUtil.formatPrice(Double.parseDouble(entity.getUnitPrice())));
        holder.num.setText("X " + entity.getShopNum());
        // The flag is compared as a string and must be non-null: "1" shows the special-price
        // label, "2" shows the promotion label, and any other value hides the label so a recycled
        // row does not keep a stale one.
        String s = entity.getSpecialPrice();
        if (s.equals("1")) {
            holder.specialPrice.setVisibility(View.VISIBLE);
            holder.specialPrice.setText("特价");
        } else if (s.equals("2")) {
            holder.specialPrice.setVisibility(View.VISIBLE);
            holder.specialPrice.setText("促销");
        } else holder.specialPrice.setVisibility(View.GONE);
        return convertView;
    }

    public class OrderViewHolder {
        public ImageView image;// 商品图片
        public TextView title;// 商品名称
        public TextView sku;// 商品规格
        public TextView price; // 商品单价
        public TextView num;// 商品数量
        public TextView specialPrice; // 商品特价标识
    }
}
