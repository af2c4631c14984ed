/*
 * Binds a list of goods items to rows of the order detail screen. Each row shows the item's image,
 * name, spec value read from a JSON string, unit price, quantity and a line total. Callers fill
 * list, directly or through getList, and then notify the adapter. Rows are recycled through a
 * holder kept in the view's tag.
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.belvonia.entity.GoodsEntity;
import com.selberix.rms.R;

import app.util.AppLog;
import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情界面，订单商品适配器
 */
public class OrderManagerDetailAdapter extends BaseAdapter {
    public ArrayList<GoodsEntity> list;
    public String filePath;
    /**
     * Used to inflate rows, load images and read color resources.
     */
    public Context context;

    public OrderManagerDetailAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        GoodsViewHolder viewHolder;

        // A recycled row always carries a GoodsViewHolder, because every row this method creates
        // sets one as its tag.
        if (view == null) {
            viewHolder = new GoodsViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.order_manager_order_detail_activity_goods_information_item, null);

            viewHolder.image = (ImageView) view.findViewById(R.id.order_manager_order_detail_activity_goods_information_item_image);
            viewHolder.shopName = (TextView) view.findViewById(R.id.order_manager_order_detail_activity_goods_information_item_shopName);
            viewHolder.sellingPrice = (TextView) view.findViewById(R.id.order_manager_order_detail_activity_goods_information_item_sellingPrice);
            viewHolder.shopNum = (TextView) view.findViewById(R.id.order_manager_order_detail_activity_goods_information_item_shopNum);
            viewHolder.totalPrice = (TextView) view.findViewById(R.id.order_manager_order_detail_activity_goods_information_item_totalprice);
            viewHolder.totalPriceLabel = (TextView) view.findViewById(R.id.order_manager_order_detail_activity_goods_information_item_totalpriceTv);
            viewHolder.standard = (TextView) view.findViewById(R.id.order_manager_order_detail_activity_goods_information_item_standard);

            view.setTag(viewHolder);
        } else
            viewHolder = (GoodsViewHolder) view.getTag();

        GoodsEntity entity = list.get(i);
        ImageLoader2.loadImage(context, entity.getImgUrl(), viewHolder.image);
        viewHolder.shopName.setText(entity.getName());
        String spec_array = entity.getSpec_array();
        AppLog.verbose("spec_array", spec_array);
        String value = null;
        try {
            // spec_array is expected to be a JSON object with a "value" key. If parsing fails or
            // the key is missing, value stays null and the spec text shows empty.
            JSONObject object = new JSONObject(spec_array);
            value = object.getString("value");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        viewHolder.standard.setText(value);
        viewHolder.sellingPrice.setText(entity.getPrice());
        viewHolder.shopNum.setText(entity.getGoods_nums());
        // The line total is the unit price times the quantity. For example, price "12.5" and
        // quantity "3" give 37.5, which is formatted by ClipboardUtil.formatPrice and suffixed
        // with "元". Both strings must parse, since nothing here catches a NumberFormatException.
        viewHolder.totalPrice.setText(ClipboardUtil.formatPrice(Double.parseDouble(entity.getPrice()) * Integer.parseInt(entity.getGoods_nums())) + "元");

        // Colors only the last character of the label's existing text. toString drops spans set on
        // an earlier bind, so recoloring a recycled row does not stack spans.
        String string = viewHolder.totalPriceLabel.getText().toString();
        // The emptiness check also keeps the span start from going negative on an empty label.
        if (!TextUtils.isEmpty(string)) {
            SpannableString spannableString = new SpannableString(string);
            ForegroundColorSpan color = new ForegroundColorSpan(context.getResources().getColor(R.color.order_label));
            spannableString.setSpan(color, string.length() - 1, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.totalPriceLabel.setText(spannableString);
        }
        return view;
    }

    public List<GoodsEntity> getList() {
        return list;
    }

    /**
     * Cached in each row's tag. totalPriceLabel keeps its text from the layout and only has its
     * last character recolored.
     */
    public class GoodsViewHolder {
        public TextView standard;        // 商品规格
        public ImageView image;        // 商品图片
        public TextView shopName;       // 商品名称
        public TextView sellingPrice;   // 商品价格
        public TextView shopNum;        // 商品数量
        public TextView totalPrice;    // 商品总价格
        public TextView totalPriceLabel;
    }
}
