/*
 * Column name constants for product, price, stock, vendor, user and date fields, each string equal
 * to its field name. Prefixed names such as is_xg and zbegin_date are used exactly as written. The
 * inherited _ID and _COUNT come from BaseColumns, so this table's products_id and goods_id are
 * separate columns from the row id.
 */
package com.elvelin.framework.db.columns;

import android.provider.BaseColumns;

public interface TrolleyColumns extends BaseColumns {
    String products_id = "products_id";
    String market_price = "market_price";
    String goods_id = "goods_id";
    String cost_price = "cost_price";
    String products_no = "products_no";
    String number = "number";
    String spec_array = "spec_array";
    String img = "img";
    String name = "name";
    String userid = "userid";
    String sell_price = "sell_price";
    String store_nums = "store_nums";
    String updatetime = "updatetime";
    String vendor_id = "vendor_id";
    String is_xg = "is_xg";
    String xg_begindate = "xg_begindate";
    String xg_enddate = "xg_enddate";
    String xgnum = "xgnum";
    String logo = "logo";
    String nick_name = "nick_name";
    String currentBuyNum = "currentBuyNum";
    String zbegin_date = "zbegin_date";
    String zend_date = "zend_date";
    String zis_special_price = "zis_special_price";
    String usertype = "usertype";
}
