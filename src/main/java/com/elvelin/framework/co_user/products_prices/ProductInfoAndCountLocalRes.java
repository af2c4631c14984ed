/*
 * A response-shaped holder for brand product lists built locally, reusing BaseResponse's Code and
 * Message so it can be checked the same way as a server answer.
 */
package com.elvelin.framework.co_user.products_prices;

import com.elvelin.framework.http.BaseResponse;

import java.util.List;

/**
 * 货品信息及数量 本地版
 */
public class ProductInfoAndCountLocalRes extends BaseResponse {

    public String time;
    public List<BrandProducts> brandsProducts;

    /**
     * time and brandsProducts stay null on failure.
     */
    public static ProductInfoAndCountLocalRes fail(String code, String message) {
        ProductInfoAndCountLocalRes it = new ProductInfoAndCountLocalRes();
        it.Code = code;
        it.Message = message;
        return it;
    }

    /**
     * Message is left unset on success.
     */
    public static ProductInfoAndCountLocalRes success(String time, List<BrandProducts> brandsProducts) {
        ProductInfoAndCountLocalRes it = new ProductInfoAndCountLocalRes();
        it.Code = BaseResponse.CODE_SUCCESS;
        it.time = time;
        it.brandsProducts = brandsProducts;
        return it;
    }

    /**
     * Copies status and time and swaps in the given list; the old list is neither copied nor
     * changed.
     */
    public ProductInfoAndCountLocalRes copyWith(List<BrandProducts> newBrandsProducts) {
        ProductInfoAndCountLocalRes res = new ProductInfoAndCountLocalRes();
        res.Code = this.Code;
        res.Message = this.Message;
        res.time = this.time;
        res.brandsProducts = newBrandsProducts;
        return res;
    }

}
