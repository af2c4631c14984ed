/*
 * Checks one shop group's rows before checkout and then opens SubmitOrderActivity. onClick finds
 * the group's views by position and walks its adapter list. It stops at the first row with an
 * empty, zero or negative quantity, zero stock, an ended special price or promotion, a quantity
 * above stock or above 999, or a blank or zero total. Out-of-stock and expired rows get a dialog
 * whose confirm button hands this listener and the adapter to a delete listener, and that listener
 * reads position and the activity's delposition.
 */
package com.elvelin.framework.belvonia.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elvelin.framework.belvonia.adapter.GoodsTrolleyAdapter;
import com.elvelin.framework.belvonia.entity.GoodsTrolleyEntity;
import com.elvelin.framework.widget.FixedListView;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import app.image2.DateUtils;
import app.util.PrefsManager;
import app.util.SellerUtils;

/**
 * 处理商品结算
 */

public class SettleAccountsClickListener implements View.OnClickListener {
    /**
     * The activity whose addlinearLayout, indexNum, delposition and userEntity this listener reads
     * and writes; the delete dialog listeners reach the activity back through this field.
     */
    @NonNull
    public final ShoppingtrolleyActivity activity;
    /**
     * Index of this shop group among addlinearLayout's children, fixed when addGoodsView builds
     * the group; it locates the group's views and is passed on to delete.
     */
    public final int position;

    public SettleAccountsClickListener(@NonNull ShoppingtrolleyActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @SuppressWarnings("ConstantConditions")
    @SuppressLint("NewApi")
    @Override
    public void onClick(View arg0) {
        // When SellerUtils.isSellerAccount() returns true, no row is checked and WXEntryActivity
        // is opened with isTourist set to true instead.
        boolean isTourist = SellerUtils.isSellerAccount();

        if (isTourist) {
            this.activity.startActivity(new Intent(this.activity, WXEntryActivity.class).putExtra("isTourist", true));
            return;
        }

        View childView = activity.addlinearLayout.getChildAt(position);

        TextView priceTextView = (TextView) childView.findViewById(R.id.shopping_trolley_activity_ordertotalMoney);
        GoodsTrolleyAdapter adapter = (GoodsTrolleyAdapter) ((FixedListView) childView.findViewById(R.id.shopping_trolley_activity_listView))
                .getAdapter();

        // The total is read from the displayed text, so it is whatever addGoodsView, onCountChange
        // or getUndercarriageTask last formatted into it.
        String totalMoney = priceTextView.getText().toString();
        // Rows are checked in list order, and every failed check shows one dialog and returns, so
        // only the first problem is reported and nothing is submitted.
        for (int i = 0; i < adapter.getList().size(); i++) {
            GoodsTrolleyEntity checkGoods = (GoodsTrolleyEntity) adapter.getList().get(i);
            activity.indexNum = checkGoods.getNumber();
            // delposition is written before the checks so that a delete dialog's listener, which
            // runs later, knows which row to remove.
            activity.delposition = i;
            if (activity.indexNum.isEmpty() || "".equals(activity.indexNum)) {

                new AlertDialog.Builder(this.activity).setMessage("商品数量不能为空").setPositiveButton("确定", null).show();
                return;
            } else if (Integer.parseInt(activity.indexNum) <= 0) {
                new AlertDialog.Builder(this.activity).setMessage("商品数量不能为零或小于零").setPositiveButton("确定", null).show();
                return;
            } else if (Integer.parseInt(checkGoods.getStore_nums()) == 0) {
                //购物车删除

                DeleteOutOfStockListener deleteOutOfStockListener = new DeleteOutOfStockListener(this, adapter);
                // Zero stock offers deletion; the listener is given this object and the adapter,
                // and it reads position and delposition only when 确定 is pressed.
                new AlertDialog.Builder(this.activity).setMessage(checkGoods.getProducts_name() + "该商品暂时没货,————是否删除？？？")
                        .setPositiveButton("确定", deleteOutOfStockListener)
                        .show();
                return;
            } else if (checkGoods.getZis_special_price().equals("1")) {
                //获取当前系统时间
                String newtime = DateUtils.formatCurrentTime();
                long newtimel = DateUtils.parseDateTime(newtime);
                long time = DateUtils.parseDateTime(checkGoods.getZend_date());
                // A special-price row whose zend_date lies before now offers deletion; a row that
                // has not ended falls through to the stock and amount checks below, and the "2"
                // branch does the same for promotions.
                if (newtimel > time) {
                    //购物车删除
                    DeleteExpiredSpecialListener deleteExpiredSpecialListener = new DeleteExpiredSpecialListener(this, adapter);
                    new AlertDialog.Builder(this.activity).setMessage(checkGoods.getProducts_name() + "该商品特价活动已结束,————是否删除？？？")
                            .setPositiveButton("确定", deleteExpiredSpecialListener).show();
                    return;
                }
            } else if (checkGoods.getZis_special_price().equals("2")) {
                String newtime = DateUtils.formatCurrentTime();
                long newtimel = DateUtils.parseDateTime(newtime);
                long time = DateUtils.parseDateTime(checkGoods.getZend_date());
                if (newtimel > time) {
                    //购物车删除
                    DeleteExpiredPromoListener deleteExpiredPromoListener = new DeleteExpiredPromoListener(this, adapter);
                    new AlertDialog.Builder(this.activity).setMessage(checkGoods.getProducts_name() + "该商品促销活动已结束,————是否删除？？？")
                            .setPositiveButton("确定", deleteExpiredPromoListener).show();
                    return;
                }
            }
            // Example: number "5" with store_nums "3" fails here and the message names 3; number
            // 1000 with stock 2000 passes this check and fails the 999 cap next.
            if (Integer.parseInt(activity.indexNum) > Integer.parseInt(checkGoods.getStore_nums())) {

                new AlertDialog.Builder(this.activity)
                        .setMessage(checkGoods.getProducts_name() + "商品库存不足" + checkGoods.getStore_nums() + ",请重新输入")
                        .setPositiveButton("确定", null).show();
                return;
            } else if (Integer.parseInt(activity.indexNum) > 999) {

                new AlertDialog.Builder(this.activity).setMessage("您输入的数目过大，请重新输入").setPositiveButton("确定", null).show();
                return;
            } else if (totalMoney.isEmpty() || "".equals(totalMoney)) {

                // The amount checks do not depend on the row, but they sit in the loop, so they
                // run as soon as one row has passed the checks above.
                new AlertDialog.Builder(this.activity).setMessage("价格错误").setPositiveButton("确定", null).show();
                return;
            } else if (Double.parseDouble(totalMoney) == 0) {

                new AlertDialog.Builder(this.activity).setMessage("价格错误").setPositiveButton("确定", null).show();
                return;
            }
        }
        // This is reached only when every row has passed; isGlobal is stored as "false" before
        // SubmitOrderActivity starts with the group's rows, the user, the displayed total and the
        // istrolley marker.
        PrefsManager.getInstance().putString2("isGlobal", "false");
        Intent intent = new Intent();
        intent.setClass(this.activity.getApplicationContext(), SubmitOrderActivity.class);
        intent.putExtra("goodsTrolleyEntities", adapter.getList());
        intent.putExtra("UserEntity", this.activity.userEntity);
        intent.putExtra("totalprice", totalMoney);
        intent.putExtra("istrolley", "istrolleytrue");

        // vendor_id is taken from the group's first row.
        intent.putExtra("vendor_id", adapter.getList().get(0).getVendor_id());
        this.activity.startActivity(intent);
    }
}
