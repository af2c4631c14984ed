/*
 * Response listing sellers; Tab(ShopSellersRes.Seller) turns each one into a tab, with dxm_seller
 * as the id and name as the label.
 */
package com.elvelin.framework.achievement.entity;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ShopSellersRes extends BaseResponse {
    public List<Seller> Data;

    public static class Seller implements Serializable {
        public String dxm_seller;
        public String name;
        public String shopseller;

    }
}
