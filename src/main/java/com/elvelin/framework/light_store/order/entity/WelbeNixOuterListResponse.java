/*
 * Models an item-list response in which each OuterItem carries its own fields and a list of SKU
 * variants. Quantity is an int on OuterItem but a String on OuterSKUItem. OuterSKUItem.getName
 * builds a readable variant name from the encoded property string.
 */
package com.elvelin.framework.light_store.order.entity;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class WelbeNixOuterListResponse extends BaseResponse {


    public List<OuterItem> Data;

    public static class OuterItem implements Serializable {


        public String ItemId;
        public String StoreId;
        public String OrganId;
        public String ShopKeeperId;
        public String Title;
        public String Barcode;
        public String DetailUrl;
        public String Nick;
        public int Quantity;
        public String CreatedTime;
        public String ModifiedTime;

        public List<OuterSKUItem> sku_items;

    }

    public static class OuterSKUItem implements Serializable {

        public String ItemId;
        public String SkuId;
        public String OuterId;
        public String code;
        public String Properties;
        public String Properties_Name;

        public String StoreId;
        public String Quantity;
        public String RmsQuantity;
        public String tmpQuantity;
        public String Price;
        public String finalprice;

        /**
         * Parses Properties_Name the same way as ResOrderProduct.getSpec. Each ';'-separated part
         * keeps only its text after the last colon and is followed by two spaces, so "a:x;b:y"
         * gives "x  y  ". A null value gives "".
         */
        public String getName() {
            StringBuilder sb = new StringBuilder();
            if (Properties_Name != null) {
                String[] specs = Properties_Name.split(";");
                for (String spec : specs) {
                    sb.append(spec.substring(spec.lastIndexOf(":") + 1)).append("  ");
                }
            }
            return sb.toString();
        }
    }

}
