/*
 * Binds goods entries to rows of a shop management list, reusing recycled rows through a holder
 * kept in each row view's tag. Each row shows the image, title, stock state, price and profit,
 * plus a promotion tag and date range when the entry's special-price flag is "1" or "2". The
 * sortable flag switches rows between a sort mode, with a checkbox and sort icon, and a normal
 * mode, with a menu icon. Checking a box writes the state into the entry, and unchecking one
 * broadcasts an unselect-all intent. The menu opens a popup whose four actions dismiss it and pass
 * the row position to the registered OnOperationListener; callers fill the list from getList and
 * must notify the adapter after changing it or the sortable flag.
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.selberix.rms.R;

import app.image2.ImageLoader2;

import java.util.ArrayList;

public class ShopManagerSellingGoodsSearchAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and popups, to load images and to send the unselect-all broadcast.
     */
    public Context context;
    /**
     * Starts empty and is handed out live by getList, so the null check in getCount only matters
     * if a caller assigns null to this public field.
     */
    public ArrayList<GlobalEnty> list;
    public String filePath;
    /**
     * Read on every bind: true shows the checkbox and sort icon and hides the menu.
     */
    private boolean sortable;
    public boolean selectAll;
    /**
     * Optional; while it is null, popup actions only dismiss the popup.
     */
    private OnOperationListener onOperationListener;


    public ShopManagerSellingGoodsSearchAdapter(Context context) {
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
        // The position serves as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    /**
     * Returns the adapter's own list, not a copy; callers add or remove entries through it and
     * then call notifyDataSetChanged.
     */
    public ArrayList<GlobalEnty> getList() {
        return list;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SellingGoodsViewHolder viewHolder = null;
        try {
            // A null convertView means no recycled row is available, so the layout is inflated and
            // its child views are looked up once and cached in a holder stored as the tag.
            // Recycled rows take the holder back and skip the lookups.
            if (convertView == null) {
                viewHolder = new SellingGoodsViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.shopping_manage_sellinggoods_item, null);
                viewHolder.title = convertView.findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_Title);
                viewHolder.storeState = convertView.findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_storeState);
                viewHolder.marketPrice = convertView.findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_marketPrice);
                viewHolder.profitMoney = convertView.findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_profitMoney);
                viewHolder.menu = convertView.findViewById(R.id.shopping_manage_sellinggoods_item_menu);
                viewHolder.image = convertView.findViewById(R.id.shopping_manage_sellinggoods_item_image);
                viewHolder.check = convertView.findViewById(R.id.shopping_manage_sellinggoods_item_check);
                viewHolder.sort = convertView.findViewById(R.id.shopping_manage_sellinggoods_item_sort);
                viewHolder.specialPrice = convertView.findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_special_price);
                viewHolder.specialPriceDateLayout = convertView.findViewById(R.id.shopping_manage_sellinggoods_item_special_price_date_ll);
                viewHolder.specialPriceDate = convertView.findViewById(R.id.shopping_manage_sellinggoods_item_special_price_date);
                viewHolder.specialPriceDateLabel = convertView.findViewById(R.id.shopping_manage_sellinggoods_item_special_price_dateTv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SellingGoodsViewHolder) convertView.getTag();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every holder view is set again below for this entry, because a recycled row still
        // carries the text and visibility of its previous entry.
        GlobalEnty bean = this.list.get(position);

        ImageLoader2.loadImage(this.context, bean.getPath(), viewHolder.image);
        viewHolder.title.setText(bean.getShopTitle());
        // The stock value must parse as an integer; a null or non-numeric value throws
        // NumberFormatException. For example, "3" shows 有库存, while "0" or a negative count shows
        // 已售罄.
        if (Integer.parseInt(bean.getStore()) > 0) {
            viewHolder.storeState.setText("有库存");
        } else {
            viewHolder.storeState.setText("已售罄");
        }
        /**
         * 商品状态（zis_special_price）：1代表特价，2代表促销，其他代表正常售卖
         */
        String zis_special_price = bean.getZis_special_price();
        // The flag must be non-null, because equals is called on it.
        if (zis_special_price.equals("1")) {
            viewHolder.specialPrice.setVisibility(View.VISIBLE);
            viewHolder.specialPriceDateLayout.setVisibility(View.VISIBLE);
            viewHolder.specialPrice.setText("特价");
            viewHolder.specialPriceDateLabel.setText("特价日期：");
            // Keeps everything before the last space, so a value whose date and time parts are
            // separated by a space shows only the date. A value with no space throws, because
            // lastIndexOf returns -1.
            String start_date = bean.getZbegin_date().substring(0, bean.getZbegin_date().lastIndexOf(" "));
            String end_date = bean.getZend_date().substring(0, bean.getZend_date().lastIndexOf(" "));
            viewHolder.specialPriceDate.setText(start_date + "~" + end_date);
        } else if (zis_special_price.equals("2")) {
            viewHolder.specialPrice.setVisibility(View.VISIBLE);
            viewHolder.specialPriceDateLayout.setVisibility(View.VISIBLE);
            viewHolder.specialPrice.setText("促销");
            viewHolder.specialPriceDateLabel.setText("促销日期：");
            String start_date = bean.getZbegin_date().substring(0, bean.getZbegin_date().lastIndexOf(" "));
            String end_date = bean.getZend_date().substring(0, bean.getZend_date().lastIndexOf(" "));
            viewHolder.specialPriceDate.setText(start_date + "~" + end_date);
        } else {
            // Hiding both views for normal items stops a recycled row that showed a promotion from
            // keeping its tag and dates.
            viewHolder.specialPrice.setVisibility(View.GONE);
            viewHolder.specialPriceDateLayout.setVisibility(View.GONE);
        }

        // The constant comes first, so a null sku count falls to the else branch instead of
        // throwing. A count of "0" shows getSellingPrice, and any other value shows getMin_sell.
        if (("0").equals(bean.getSku_nums())) {
            viewHolder.marketPrice.setText(bean.getSellingPrice());
            viewHolder.profitMoney.setText(bean.getProfitMoney());

        } else {
            viewHolder.marketPrice.setText(bean.getMin_sell());
            viewHolder.profitMoney.setText(bean.getProfitMoney());
        }
        // 排序模式下显示排序图标，否则显示菜单
        if (this.sortable) {
            viewHolder.menu.setVisibility(View.GONE);
            viewHolder.sort.setVisibility(View.VISIBLE);
        } else {
            viewHolder.sort.setVisibility(View.GONE);
            viewHolder.menu.setVisibility(View.VISIBLE);
        }
        // The listener is installed before setChecked below, so restoring this entry's state runs
        // it with the current position. If that restore unchecks the box, it also sends the
        // unselect-all broadcast. Reinstalling it on every bind replaces the listener left from
        // the row's previous entry.
        viewHolder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Storing the state in the entry lets it survive row recycling.
                list.get(position).checked = isChecked;
                if (!isChecked) {
                    // Any single uncheck sends the unselect-all intent, while checking a box sends
                    // nothing.
                    context.sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPINGMANAGER_TAB_UNSELECT_ALL"));
                }
            }
        });
        viewHolder.check.setVisibility(sortable ? View.VISIBLE : View.GONE);
        viewHolder.check.setChecked(bean.checked);
        // A new popup is built on each tap. The position is the one captured when the row was last
        // bound.
        viewHolder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View popupView = LayoutInflater.from(context).inflate(R.layout.popup_shop_manager, null);
                // The final true makes the popup focusable, so it takes touches while it is open.
                final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupView.findViewById(R.id.shop_manager_popupeindow_editTv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        if (onOperationListener != null) {
                            onOperationListener.edit(position);
                        }
                    }
                });
                popupView.findViewById(R.id.shop_manager_popupeindow_soldOutTv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        if (onOperationListener != null) {
                            onOperationListener.soldOut(position);
                        }
                    }
                });
                popupView.findViewById(R.id.shop_manager_popupeindow_deleteTv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        if (onOperationListener != null) {
                            onOperationListener.delete(position);
                        }
                    }
                });
                popupView.findViewById(R.id.shop_manager_popupeindow_shareTv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        if (onOperationListener != null) {
                            onOperationListener.share(position);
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
     * 商品管理-在售
     */
    public class SellingGoodsViewHolder {
        public TextView title;
        public TextView storeState;
        public TextView marketPrice;
        public TextView profitMoney;
        public ImageView menu;
        public ImageView image;
        public CheckBox check;
        public ImageView sort;
        public TextView specialPrice;
        public LinearLayout specialPriceDateLayout;
        public TextView specialPriceDate;
        public TextView specialPriceDateLabel;
    }

    public boolean isSortable() {
        return sortable;
    }

    /**
     * Does not refresh any rows; call notifyDataSetChanged so that getView applies the new mode.
     */
    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public void setOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    /**
     * Each method gets the position in getList of the row whose menu was tapped.
     */
    public interface OnOperationListener {
        void edit(int position);

        void soldOut(int position);

        void delete(int position);

        void share(int position);
    }

}
