package com.elvelin.framework.co_user.repo;

import androidx.lifecycle.LiveData;

import com.elvelin.framework.co_user.products_prices.ProductsPricesRes;
import com.elvelin.framework.co_user.shop_cart.CartRes;
import com.elvelin.framework.http.BaseResponse;

/**
 * 货品价格与购物车
 */
public interface IProductsPriceRepo {

    /**
     * 价格表; storageId may be null when no stock is chosen.
     */
    LiveData<ProductsPricesRes> getBrandsProductsInfo(String sellerId, String storageId);

    LiveData<CartRes> getCart(String sellerId);

    /**
     * Sets the cart count of one product ("0" takes it out of the cart).
     */
    LiveData<BaseResponse> updateCart(String sellerId, String productId, String count);
}
