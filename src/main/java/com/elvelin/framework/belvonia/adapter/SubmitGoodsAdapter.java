/*
 * Binds cart products to the rows of the order-submission goods list. The adapter owns a list that
 * starts empty and is handed out by getList, so callers fill that same list, and count, item
 * lookup and row binding all read it by position. getView reuses each row through a holder kept in
 * the view's tag. It then writes the row's image, name, spec text, a special-price or promotion
 * block with its end date, the price and the quantity.
 */
package com.elvelin.framework.belvonia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.belvonia.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.SpecEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.selberix.rms.R;

import app.util.DateUtils;
import app.util.JsonUtils;
import app.image2.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class SubmitGoodsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater; // 声明布局管理者对象
    /**
     * Backing rows for the adapter; getList returns this same instance, so changes made through it
     * are seen by the next getCount and getView calls.
     */
    private List<ProductCartInfoEntity> list;// 数据集合

    public SubmitGoodsAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context); // 创建布局管理者到对象
        list = new ArrayList<>();
    }

    /**
     * 获取数量
     *
     * @return 数据总数
     */
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    public List<ProductCartInfoEntity> getList() {
        return list;
    }

    /**
     * 获取视图
     *
     * @param positon     位置
     * @param convertView 缓存视图
     * @param parent      父视图
     * @return 视图
     */
    @Override
    public View getView(int positon, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;
        // A null convertView means no recycled row is available, so a fresh layout is inflated and
        // its child views are cached in a holder stored as the tag; otherwise the tag returns the
        // holder built earlier, which avoids repeating the findViewById lookups.
        if (convertView == null) {
            holder = new GoodsViewHolder();
            convertView = inflater.inflate(R.layout.activity_submit_item_good_item, null);
            holder.image = convertView.findViewById(R.id.img);
            holder.name = convertView.findViewById(R.id.name);
            holder.spec = convertView.findViewById(R.id.spec);
            holder.specialPriceParent = convertView.findViewById(R.id.special_price_parent);
            holder.promotionsParent = convertView.findViewById(R.id.promotions_parent);
            holder.specialPriceDate = convertView.findViewById(R.id.special_price_date);
            holder.promotionDate = convertView.findViewById(R.id.promotions_date);
            holder.costPrice = convertView.findViewById(R.id.cost_price);
            holder.quantity = convertView.findViewById(R.id.num);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }
        ProductCartInfoEntity mList = list.get(positon);

        ImageLoader2.displayImage(holder.image, mList.img);
        holder.name.setText(mList.name);
        // spec_array is a JSON array of spec entries. Each value is written with a trailing space,
        // so ["red","64G"] shows as "red 64G ". When the field is empty or does not parse, the
        // spec text is left empty.
        holder.spec.setText("");
        if (!TextUtils.isEmpty(mList.spec_array)) {
            List<SpecEntity> specList = JsonUtils.fromJson(mList.spec_array, new TypeToken<List<SpecEntity>>() {
            }.getType());
            if (specList != null) {
                StringBuilder spec_value = new StringBuilder();
                for (SpecEntity item : specList) {
                    spec_value.append(item.value).append(" ");
                }
                holder.spec.setText(spec_value.toString());
            }
        }

        // zis_special_price picks the badge block: 0 hides both blocks, 1 shows the special-price
        // block and 2 shows the promotion block, each with its end date.
        switch (mList.zis_special_price) {
            case 0:
                holder.specialPriceParent.setVisibility(View.GONE);
                holder.promotionsParent.setVisibility(View.GONE);
                break;
            case 1:
                holder.specialPriceParent.setVisibility(View.VISIBLE);
                holder.promotionsParent.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mList.zend_date)) {
                    // zend_date must wrap epoch milliseconds in parentheses; the text between the
                    // first "(" and the last ")" is parsed as a long, so "x(86400000)y" yields
                    // 86400000, which is then formatted as month/day into the localized date
                    // string.
                    String endMillis = mList.zend_date.substring(mList.zend_date.indexOf("(") + 1, mList.zend_date.lastIndexOf(")"));
                    String date = DateUtils.formatDate("MM/dd", Long.valueOf(endMillis));
                    holder.specialPriceDate.setText(String.format(context.getString(R.string.trolley_v2_sub_item_date), date));
                } else {
                    // With no end date, the text is cleared so a recycled row does not show the
                    // previous item's date.
                    holder.specialPriceDate.setText("");
                }
                break;
            case 2:
                holder.specialPriceParent.setVisibility(View.GONE);
                holder.promotionsParent.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mList.zend_date)) {
                    // Same parsing as the special-price case, written to the promotion date view.
                    String endMillis = mList.zend_date.substring(mList.zend_date.indexOf("(") + 1, mList.zend_date.lastIndexOf(")"));
                    String date = DateUtils.formatDate("MM/dd", Long.valueOf(endMillis));
                    holder.promotionDate.setText(String.format(context.getString(R.string.trolley_v2_sub_item_date), date));
                } else {
                    holder.promotionDate.setText("");
                }
                break;
        }

        // Price and quantity are shown as raw values behind a yuan sign and a multiplication sign,
        // without number formatting.
        holder.costPrice.setText("￥" + mList.cost_price);
        holder.quantity.setText("×" + mList.number);
        return convertView; // 显示视图
    }

    /**
     * Caches the row's child views so that binding does not search the view tree each time.
     */
    public class GoodsViewHolder {
        public SimpleDraweeView image;
        public TextView name;
        public TextView spec;
        public LinearLayout specialPriceParent;
        public LinearLayout promotionsParent;
        public TextView specialPriceDate;
        public TextView promotionDate;
        public TextView costPrice;
        public TextView quantity;
    }
}
