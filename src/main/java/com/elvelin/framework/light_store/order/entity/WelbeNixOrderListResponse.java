/*
 * Models an order-list response and the display logic built from raw order fields. Each ResOrder
 * carries numeric status codes, an is_handle string flag and a product list. Its predicate methods
 * combine these codes into workflow stages, and getDesc turns the first matching stage into a
 * label. ResOrderProduct holds one line item, and getSpec turns its encoded spec string into
 * readable text. ResOrderProductWithImei copies a product and sets its quantity to one when an
 * IMEI is required.
 */
package com.elvelin.framework.light_store.order.entity;

import androidx.core.util.Pair;

import com.elvelin.framework.http.BaseResponse;

import app.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WelbeNixOrderListResponse extends BaseResponse {

    public List<ResOrder> Data;

    /**
     * Product copy in which a line needing an IMEI always counts as exactly one unit.
     */
    public static class ResOrderProductWithImei extends ResOrderProduct {

        public ResOrderProductWithImei(ResOrderProduct other) {
            super(other);
            // The copy constructor runs first and copies goods_nums as is. Only lines with is_imei
            // "1" are then overwritten to 1, so a copy of a 3-unit IMEI line reports 1.
            if (other.needImei()) {
                this.goods_nums = 1;
            }
        }
    }

    public static class ResOrderProduct implements Serializable {

        public String product_id;
        public String img;
        public String product_name;
        public String goods_array;
        public String outorder_goodscode;
        public int goods_nums;
        public double real_price;
        public String is_imei;
        public String imei;

        /**
         * Keeps only the text after the last colon of each ';'-separated part and ends every part
         * with two spaces. For example, "color:red;size:L" becomes "red  L  ". A part with no
         * colon is kept whole, because lastIndexOf gives -1 and the substring then starts at 0. A
         * null goods_array gives "".
         */
        public String getSpec() {
            StringBuilder sb = new StringBuilder();
            if (goods_array != null) {
                String[] specs = goods_array.split(";");
                for (String spec : specs) {
                    sb.append(spec.substring(spec.lastIndexOf(":") + 1)).append("  ");
                }
            }
            return sb.toString();
        }

        /**
         * Only the exact string "1" counts as true; null or any other value is false.
         */
        public boolean needImei() {
            return "1".equals(is_imei);
        }

        public ResOrderProduct() {

        }

        /**
         * Field-by-field copy. The two String fields and the primitives are all that is copied.
         */
        public ResOrderProduct(ResOrderProduct other) {
            this.product_id = other.product_id;
            this.img = other.img;
            this.product_name = other.product_name;
            this.goods_array = other.goods_array;
            this.outorder_goodscode = other.outorder_goodscode;
            this.goods_nums = other.goods_nums;
            this.real_price = other.real_price;
            this.is_imei = other.is_imei;
            this.imei = other.imei;
        }
    }

    public static class ResOrder implements Serializable {

        public int pay_type;
        public String note;
        public String is_handle;
        public double payable_amount;
        public String order_no;
        public String create_time;
        public String address;
        public String delivery_time;
        public String provincename;
        public String cityname;
        public String delivery_info;
        public String countryname;
        public String enc_acceptname;
        public int status;
        public String shop_code;
        public String accept_time;
        public String id;
        public String takeself;
        public String payable_freight;
        public String enc_mobile;
        public String pay_time;
        public String area;
        public String completion_time;
        public String enc_telphone;
        public String nick;
        public int pay_status;
        public int distribution_status;
        public String province;
        public String send_time;
        public String telphone;
        public String real_freight;
        public String mobile;
        public double real_amount;
        public String enc_address;
        public String postcode;
        public String delivery_url;
        public String city;
        public double order_amount;
        public String accept_name;
        public List<ResOrderProduct> ordergoodslist;

        public String left_time;
        public String apply_return_amount;
        public String tbNick;
        public String return_reason;

        /**
         * Status codes 3 and 4 both count as cancelled, whatever is_handle holds.
         */
        public boolean canceled() {
            return status == 3 || status == 4;
        }

        /**
         * Needs both is_handle "1" and status 8. Status 8 with is_handle "0" matches none of the
         * stage predicates.
         */
        public boolean completed() {
            return "1".equals(is_handle) && status == 8;
        }

        public boolean toTaken() {
            return false;
        }

        /**
         * Status 2 is split by is_handle: "0" makes this true, while "1" makes toDelivery true
         * instead.
         */
        public boolean toHandle() {
            return "0".equals(is_handle) && status == 2;
        }

        public boolean toDelivery() {
            return "1".equals(is_handle) && status == 2;
        }

        /**
         * The only predicate that also checks distribution_status. Status 5 or 7 with
         * distribution_status other than 1 matches no stage.
         */
        public boolean toReceive() {
            return "1".equals(is_handle) && (status == 5 || status == 7) && distribution_status == 1;
        }

        /**
         * Adds up goods_nums across every product, not the number of rows. Two rows of 2 and 3
         * units give 5. A null list gives 0.
         */
        public int getProductsCount() {
            int count = 0;
            if (ordergoodslist != null) {
                for (ResOrderProduct product : ordergoodslist) {
                    count += product.goods_nums;
                }
            }
            return count;
        }

        /**
         * Appends province, city, country and street address in that fixed order through the app's
         * builder, skipping empty parts.
         */
        public String getCompleteAddress() {
            StringUtils.Builder sb = StringUtils.createBuilder();

            sb.appendIfNotEmpty(provincename);
            sb.appendIfNotEmpty(cityname);
            sb.appendIfNotEmpty(countryname);
            sb.appendIfNotEmpty(address);

            return sb.build();
        }

        /**
         * Builds label/value rows in a fixed order: order info, remaining time and refund amount.
         * Each row is added only when its source field is non-empty, so the list may be empty.
         */
        public List<Pair<String, String>> getMoreData() {
            List<Pair<String, String>> data = new ArrayList<>();

            // The order-info row needs at least one of accept_name and create_time. The "|"
            // separator is added only when both are present.
            if (StringUtils.isNotEmpty(accept_name) || StringUtils.isNotEmpty(create_time)) {
                StringBuilder sb = new StringBuilder();
                if (StringUtils.isNotEmpty(accept_name)) {
                    sb.append(accept_name);
                }
                if (StringUtils.isNotEmpty(create_time)) {
                    if (sb.length() > 0) {
                        sb.append("|");
                    }

                    // replace swaps every "T" in the timestamp for two spaces, not just the first
                    // one.
                    sb.append(create_time.replace("T", "  "));
                }
                data.add(new Pair<>("订单信息", sb.toString()));
            }


            if (StringUtils.isNotEmpty(left_time)) {
                data.add(new Pair<>("剩余时间", left_time));
            }
            if (StringUtils.isNotEmpty(apply_return_amount)) {
                data.add(new Pair<>("申请退款金额", apply_return_amount));
            }
            if (StringUtils.isNotEmpty(apply_return_amount)) {
                data.add(new Pair<>("退款原因", return_reason));
            }

            return data;
        }

        /**
         * The checks run in this order and the first match wins. A status/is_handle combination
         * that matches none of them returns null, so callers must handle a missing label.
         */
        public String getDesc() {
            if (toHandle()) {//待接单
                return "未接单";
            } else if (toDelivery()) {//待发货
                return "卖家已接单";
            } else if (canceled()) {//已取消
                return "已取消";
            } else if (toReceive()) {//待收货
                return "待确认收货";
            } else if (completed()) {//已完成
                return "已完成";
            }
            return null;
        }
    }
}
