/*
 * Holds the parsed price list reply. Data carries the server time and the suppliers; each supplier
 * holds its brands and each brand its products, with ids, prices and stock kept as strings.
 */
package com.elvelin.framework.co_user.products_prices;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 货品价格表: suppliers, their brands and each brand's products, with the server time.
 */
public class ProductsPricesRes extends BaseResponse {

    /**
     * Named Data to match the key in the reply.
     */
    public ResData Data;

    public static class ResData implements Serializable {
        public String time;
        public List<Supplier> supplier;
    }

    public static class Supplier implements Serializable {
        /**
         * "1": 平台商品
         */
        public String isPlatformGoods;
        public List<ResBrand> brands;
    }

    public static class ResBrand implements Serializable {
        public String id;
        public String name;
        public String large_url;
        public String circle_url;
        public List<ResProduct> productList;
    }

    public static class ResProduct implements Serializable {
        public String id;
        public String name;
        public String price;
        public String stockNum;
        /**
         * "1": 有效
         */
        public String state;

        /**
         * Only the exact string "1" counts as valid; a null or any other state is invalid.
         */
        public boolean isValid() {
            return "1".equals(state);
        }
    }
}
