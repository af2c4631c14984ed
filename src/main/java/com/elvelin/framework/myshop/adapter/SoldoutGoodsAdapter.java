/*
 * Binds goods entries to rows of the off-shelf list, inflating the same row layout as the selling
 * list and reusing recycled rows through a holder kept in the tag. Each row shows the image,
 * title, stock state, price and profit. The promotion text is filled from the special-price flag
 * and the begin and end dates, but both promotion views are then hidden for every entry. Tapping
 * the menu opens a popup with three actions, each of which dismisses it and reports the row
 * position to the OnOperationListener. Callers fill the list from getList and notify the adapter
 * afterwards.
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.selberix.rms.R;

import app.image2.ImageLoader2;

import java.util.ArrayList;

public class SoldoutGoodsAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and popups and to load item images.
     */
    public Context context;
    /**
     * Starts empty and is handed out live by getList; getCount returns 0 only if a caller sets
     * this public field to null.
     */
    public ArrayList<GlobalEnty> list;
    public String filePath;
    /**
     * Optional; while it is null, popup actions only dismiss the popup.
     */
    private OnOperationListener onOperationListener;

    public SoldoutGoodsAdapter(Context context) {
        super();
        this.context = context;
        this.list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return null != this.list ? this.list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id 0, so rows are told apart only by position.
        return 0;
    }

    /**
     * Returns the adapter's own list, not a copy; callers change it and then call
     * notifyDataSetChanged.
     */
    public ArrayList<GlobalEnty> getList() {
        return list;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SoldoutGoodsViewHolder viewHolder = null;
        try {
            // The layout is inflated and its views are looked up only when no recycled row is
            // offered. Unlike the selling list, the checkbox and sort icon are not cached here and
            // are left as the layout defines them.
            if (convertView == null) {
                viewHolder = new SoldoutGoodsViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.shopping_manage_sellinggoods_item, null);
                viewHolder.title = convertView.findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_Title);
                viewHolder.storeState = convertView.findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_storeState);
                viewHolder.specialPrice = convertView.findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_special_price);
                viewHolder.marketPrice = convertView.findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_marketPrice);
                viewHolder.profitMoney = convertView.findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_profitMoney);
                viewHolder.menu = convertView.findViewById(R.id.shopping_manage_sellinggoods_item_menu);
                viewHolder.image = convertView.findViewById(R.id.shopping_manage_sellinggoods_item_image);
                viewHolder.specialPriceDateLayout = convertView.findViewById(R.id.shopping_manage_sellinggoods_item_special_price_date_ll);
                viewHolder.specialPriceDate = convertView.findViewById(R.id.shopping_manage_sellinggoods_item_special_price_date);
                viewHolder.specialPriceDateLabel = convertView.findViewById(R.id.shopping_manage_sellinggoods_item_special_price_dateTv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SoldoutGoodsViewHolder) convertView.getTag();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every holder view is set again below, because a recycled row still shows its previous
        // entry.
        GlobalEnty bean = this.list.get(position);

        ImageLoader2.loadImage(this.context, bean.getPath(), viewHolder.image);
        viewHolder.title.setText(bean.getShopTitle());

        // The stock value must parse as an integer, or NumberFormatException is thrown. A value
        // above zero shows 有库存, and zero or less shows 已售罄.
        if (Integer.parseInt(bean.getStore()) > 0) {
            viewHolder.storeState.setText("有库存");
        } else {
            viewHolder.storeState.setText("已售罄");
        }
        /**
         * 商品状态（zis_special_price）：1代表特价，2代表促销，其他代表正常售卖
         */
        String zis_special_price = bean.getZis_special_price();
        // The flag must be non-null for equals. The date text keeps what comes before the last
        // space in each value, and a value with no space throws because lastIndexOf returns -1.
        if (zis_special_price.equals("1")) {
            viewHolder.specialPrice.setVisibility(View.VISIBLE);
            viewHolder.specialPriceDateLayout.setVisibility(View.VISIBLE);
            viewHolder.specialPrice.setText("特价");
            viewHolder.specialPriceDateLabel.setText("特价日期:");
            String start_date = bean.getZbegin_date().substring(0, bean.getZbegin_date().lastIndexOf(" "));
            String end_date = bean.getZend_date().substring(0, bean.getZend_date().lastIndexOf(" "));
            viewHolder.specialPriceDate.setText(start_date + "~" + end_date);
        } else if (zis_special_price.equals("2")) {
            viewHolder.specialPrice.setVisibility(View.VISIBLE);
            viewHolder.specialPriceDateLayout.setVisibility(View.VISIBLE);
            viewHolder.specialPrice.setText("促销");
            viewHolder.specialPriceDateLabel.setText("促销日期:");
            String start_date = bean.getZbegin_date().substring(0, bean.getZbegin_date().lastIndexOf(" "));
            String end_date = bean.getZend_date().substring(0, bean.getZend_date().lastIndexOf(" "));
            viewHolder.specialPriceDate.setText(start_date + "~" + end_date);
        }

        // 特价信息在此列表中始终隐藏
        viewHolder.specialPrice.setVisibility(View.GONE);
        // These run after the flag branches for every entry, so the tag and date text set above
        // never become visible.
        viewHolder.specialPriceDateLayout.setVisibility(View.GONE);
        // The constant comes first, so a null sku count goes to the else branch. A count of "0"
        // shows getSellingPrice, and any other value shows getMin_sell.
        if (("0").equals(bean.getSku_nums())) {

            viewHolder.marketPrice.setText(bean.getSellingPrice());
            viewHolder.profitMoney.setText(bean.getProfitMoney());

        } else {
            viewHolder.marketPrice.setText(bean.getMin_sell());
            viewHolder.profitMoney.setText(bean.getProfitMoney());
        }

        // A new popup is built on each tap. Its actions report the position captured when this row
        // was last bound.
        viewHolder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View popupView = LayoutInflater.from(context).inflate(R.layout.popup_soldoutshop_manager, null);
                // The final true makes the popup focusable, so it takes touches while it is open.
                final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupView.findViewById(R.id.soldout_goods_popupeindow_editTv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        if (onOperationListener != null) {
                            onOperationListener.edit(position);
                        }
                    }
                });
                popupView.findViewById(R.id.soldout_goods_popupeindow_addgoodsTv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        if (onOperationListener != null) {
                            onOperationListener.addgoods(position);
                        }
                    }
                });
                popupView.findViewById(R.id.soldout_goods_popupeindow_deleteTv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        if (onOperationListener != null) {
                            onOperationListener.delete(position);
                        }
                    }
                });

                // Together with the background drawable below, this lets a touch outside the popup
                // dismiss it.
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.showAsDropDown(v, 0, 0);
            }
        });
        return convertView;
    }

    /**
     * 商品管理-下架
     */
    public class SoldoutGoodsViewHolder {
        public TextView title;
        public TextView storeState;
        public TextView marketPrice;
        public TextView profitMoney;
        public ImageView menu;
        public ImageView image;
        public TextView specialPrice;
        public LinearLayout specialPriceDateLayout;
        public TextView specialPriceDate;
        public TextView specialPriceDateLabel;
    }

    /**
     * Replaces any earlier listener, and passing null leaves the popup actions only dismissing the
     * popup.
     */
    public void setOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    /**
     * Each method gets the position in getList of the row whose menu was tapped.
     */
    public interface OnOperationListener {
        void edit(int position);

        void addgoods(int position);

        void delete(int position);
    }
}
