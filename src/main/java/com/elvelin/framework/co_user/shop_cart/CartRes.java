/*
 * Parsed cart reply: Data lists the suppliers, each with its cart goods as goodsid and num pairs,
 * both strings.
 */
package com.elvelin.framework.co_user.shop_cart;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车: the cart's goods, grouped by supplier.
 */
public class CartRes extends BaseResponse {

    /**
     * Named Data to match the key in the reply.
     */
    public List<Supplier> Data;

    public static class Supplier implements Serializable {
        /**
         * "1": 平台商品
         */
        public String isPlatformGoods;
        public List<Item> goodsInfo;
    }

    public static class Item implements Serializable {
        public String goodsid;
        public String num;
    }
}
