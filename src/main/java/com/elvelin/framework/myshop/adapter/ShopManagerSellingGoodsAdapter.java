/*
 * Binds goods entries to rows that show image, title, stock state, a special-price or promotion
 * tag with its date range, price and profit. The sortable flag switches every row between two
 * modes. In menu mode the menu icon opens a popup whose edit, sold out, delete and share items
 * call the OnOperationListener with the row position. In sort mode the row shows the sort handle
 * and a checkbox whose state is written back into the list entry, and unchecking any box sends an
 * unselect-all broadcast. Row count comes from the adapter's own list field, while items are
 * fetched through the inherited getItem.
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.selberix.rms.R;

import app.image2.ImageLoader2;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class ShopManagerSellingGoodsAdapter extends ArrayAdapter<GlobalEnty> {

    public Context context;
    public ArrayList<GlobalEnty> list;
    public String filePath;
    public boolean selectAll;
    /**
     * setSortable only stores the flag; rows change mode when the list is next redrawn, so callers
     * must call notifyDataSetChanged after changing it.
     */
    private boolean sortable;
    /**
     * May be null; popup items then only dismiss the popup.
     */
    private OnOperationListener onOperationListener;

    public ShopManagerSellingGoodsAdapter(Context context) {
        this.context = context;
        list = new ArrayList<GlobalEnty>();
    }

    @Override
    public int getCount() {
        // Counts this.list, returning 0 if the public field is set to null.
        return list != null ? list.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Parses the goods id as a long, so a non-numeric id throws NumberFormatException. Since
        // hasStableIds returns true, each goods id must be distinct among the rows and stay with
        // its goods across data changes.
        return Long.parseLong(getItem(position).getGoods_id());
    }

    public ArrayList<GlobalEnty> getList() {
        return list;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SellingGoodsHolder holder = null;
        try {
            if (convertView == null) {
                holder = new SellingGoodsHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.shopping_manage_sellinggoods_item,
                        null);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_Title);
                holder.storeStateView = (TextView) convertView
                        .findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_storeState);
                holder.specialPriceView = (TextView) convertView
                        .findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_special_price);
                holder.marketPriceView = (TextView) convertView
                        .findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_marketPrice);
                holder.profitMoneyView = (TextView) convertView
                        .findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_profitMoney);
                holder.menu = (ImageView) convertView
                        .findViewById(R.id.shopping_manage_sellinggoods_item_menu);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.shopping_manage_sellinggoods_item_image);
                holder.recommendImage = (ImageView) convertView
                        .findViewById(R.id.shopping_manage_sellinggoods_item_image_recommend);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.shopping_manage_sellinggoods_item_check);
                holder.sortView = (ImageView) convertView
                        .findViewById(R.id.shopping_manage_sellinggoods_item_sort);
                holder.specialPriceDateLayout = (LinearLayout) convertView.findViewById(R.id.shopping_manage_sellinggoods_item_special_price_date_ll);
                holder.specialPriceDateView = (TextView) convertView.findViewById(R.id.shopping_manage_sellinggoods_item_special_price_date);
                holder.specialPriceDateLabel = (TextView) convertView.findViewById(R.id.shopping_manage_sellinggoods_item_special_price_dateTv);
                convertView.setTag(holder);
            } else {
                holder = (SellingGoodsHolder) convertView.getTag();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final GlobalEnty item = getItem(position);
        // The recommend badge shows only when commend_id equals 4; INVISIBLE rather than GONE
        // keeps its space in the layout.
        holder.recommendImage
                .setVisibility(TextUtils.isEmpty(item.getCommend_id()) || !item.getCommend_id().equals("4") ? View.INVISIBLE : View.VISIBLE);
        ImageLoader2.loadImage(context, item.getPath(), holder.image);
        holder.titleView.setText(item.getShopTitle());
        // store is parsed outside the try block, so a missing or non-numeric value throws out of
        // getView; 0 or less counts as sold out.
        if (Integer.parseInt(item.getStore()) > 0) {
            holder.storeStateView.setText("有库存");
        } else {
            holder.storeStateView.setText("已售罄");
        }
        // zis_special_price 1 marks a special price and 2 a promotion, each with a visible date
        // range; any other value hides the tag and the dates. The value must be non-null because
        // equals is called on it.
        String specialPrice = item.getZis_special_price();
        if (specialPrice.equals("1")) {
            holder.specialPriceView.setVisibility(View.VISIBLE);
            holder.specialPriceView.setText("特价");
            holder.specialPriceDateLabel.setText("特价日期:");
            holder.specialPriceDateLayout.setVisibility(View.VISIBLE);
            // Each date is cut at its last space, so a date followed by a time shows only the date
            // part; a string without a space gives lastIndexOf -1 and substring throws.
            String begin = item.getZbegin_date().substring(0, item.getZbegin_date().lastIndexOf(" "));
            String end = item.getZend_date().substring(0, item.getZend_date().lastIndexOf(" "));
            holder.specialPriceDateView.setText(begin + "~" + end);

        } else if (specialPrice.equals("2")) {
            holder.specialPriceView.setVisibility(View.VISIBLE);
            holder.specialPriceView.setText("促销");
            holder.specialPriceDateLabel.setText("促销日期:");
            holder.specialPriceDateLayout.setVisibility(View.VISIBLE);
            String begin = item.getZbegin_date().substring(0, item.getZbegin_date().lastIndexOf(" "));
            String end = item.getZend_date().substring(0, item.getZend_date().lastIndexOf(" "));
            holder.specialPriceDateView.setText(begin + "~" + end);
        } else {
            holder.specialPriceView.setVisibility(View.GONE);
            holder.specialPriceDateLayout.setVisibility(View.GONE);
        }
        // sku_nums 0 shows the selling price; any other value, including null, shows min_sell. The
        // profit text is the same in both cases.
        if ("0".equals(item.getSku_nums())) {
            holder.marketPriceView.setText(item.getSellingPrice());
            holder.profitMoneyView.setText(item.getProfitMoney());
        } else {
            holder.marketPriceView.setText(item.getMin_sell());
            holder.profitMoneyView.setText(item.getProfitMoney());
        }

        if (sortable) {
            holder.menu.setVisibility(View.GONE);
            holder.sortView.setVisibility(View.VISIBLE);
        } else {
            holder.sortView.setVisibility(View.GONE);
            holder.menu.setVisibility(View.VISIBLE);
        }

        // The listener is replaced before setChecked so the recycled box no longer writes into the
        // entry it showed before. Because it is already attached, binding a row whose box was
        // checked to an unchecked entry fires it once, setting that entry to false again and
        // sending the unselect-all broadcast.
        holder.checkBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // position is the one captured when the row was bound, so the flag lands
                        // on the entry this row displays.
                        list.get(position).checked = isChecked;
                        if (!isChecked) {
                            context.sendBroadcast(new Intent(
                                    "com.selberix.rms.ACTION_SHOPPINGMANAGER_TAB_UNSELECT_ALL"));
                        }

                    }
                });
        holder.checkBox.setVisibility(sortable ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(item.checked);

        holder.menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(context).inflate(
                        R.layout.popup_shop_manager, null);
                // A new popup is built on each click; the final true makes it focusable so it
                // receives touches and back presses.
                final PopupWindow popupWindow = new PopupWindow(view,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                view.findViewById(R.id.shop_manager_popupeindow_editTv)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                if (onOperationListener != null)
                                    onOperationListener.edit(position);
                            }
                        });

                view.findViewById(R.id.shop_manager_popupeindow_soldOutTv)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                if (onOperationListener != null)
                                    onOperationListener.soldOut(position);
                            }
                        });

                view.findViewById(R.id.shop_manager_popupeindow_deleteTv)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                if (onOperationListener != null)
                                    onOperationListener.delete(position);
                            }
                        });

                view.findViewById(R.id.shop_manager_popupeindow_shareTv)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                if (onOperationListener != null)
                                    onOperationListener.share(position);
                            }
                        });

                // An outside touch dismisses the popup; on older Android versions that only works
                // once a background drawable is set, which the empty BitmapDrawable provides.
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                // Shown directly below the tapped menu icon, with no offset.
                popupWindow.showAsDropDown(v, 0, 0);

            }
        });

        return convertView;
    }

    public boolean isSortable() {
        return sortable;
    }

    public void setOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    /**
     * True ties row identity to getItemId, which uses the goods id.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    public class SellingGoodsHolder {
        public ImageView image;
        public ImageView recommendImage;
        public TextView titleView;
        public TextView storeStateView;
        public TextView specialPriceView;
        public TextView marketPriceView;
        public TextView profitMoneyView;
        public ImageView menu;
        public CheckBox checkBox;
        public ImageView sortView;
        public LinearLayout specialPriceDateLayout;//显示特价日期的布局
        public TextView specialPriceDateView;//显示特价日期
        public TextView specialPriceDateLabel;//显示特价日期提示Label
    }

    /**
     * Each callback gets the position the row had when it was last bound, and the popup is
     * dismissed before the call.
     */
    public interface OnOperationListener {
        void edit(int position);

        void soldOut(int position);

        void delete(int position);

        void share(int position);
    }
}
