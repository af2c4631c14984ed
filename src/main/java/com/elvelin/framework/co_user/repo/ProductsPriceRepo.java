/*
 * Sends the price list, cart and cart update requests of the co-user service. Each one posts a
 * JSON body with its action name to CO_USER_BASE_URL. Every method returns a new LiveData at once
 * and fills it with the parsed reply when the response arrives, so callers observe it instead of
 * waiting. The status code and error are not checked here.
 */
package com.elvelin.framework.co_user.repo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.co_user.products_prices.ProductsPricesRes;
import com.elvelin.framework.co_user.shop_cart.CartRes;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.AsyncHttpUtils;

import app.api.ApiConstants;
import app.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Price list and cart requests of the B2B service, in the form of OrderRepo.
 */
public class ProductsPriceRepo implements IProductsPriceRepo {

    /**
     * Action names that post2 sends together with the JSON body.
     */
    public static final String GET_PRODUCTS_PRICES = "GetProductsPrices";
    public static final String GET_CART = "GetCart";
    public static final String UPDATE_CART = "UpdateCart";

    /**
     * Created on the first getInstance call and reused after that.
     */
    public static ProductsPriceRepo instance = null;

    public static ProductsPriceRepo getInstance() {
        if (instance == null) {
            instance = new ProductsPriceRepo();
        }
        return instance;
    }

    @Override
    public LiveData<ProductsPricesRes> getBrandsProductsInfo(String sellerId, String storageId) {
        final MutableLiveData<ProductsPricesRes> data = new MutableLiveData<>();
        try {
            JSONObject json = new JSONObject();
            json.put("seller_id", sellerId);
            // A null storageId is sent as an empty string, so the key is always present.
            json.put("storage_id", storageId == null ? "" : storageId);
            AsyncHttpUtils.getInstance().post2(json.toString(), GET_PRODUCTS_PRICES, ApiConstants.CO_USER_BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    // setValue needs the main thread, so this relies on post2 calling back there.
                    // The reply is parsed whatever the status code is.
                    data.setValue(JsonUtils.fromJson(response, ProductsPricesRes.class));
                }
            });
        } catch (JSONException e) {
            // If the body can't be built, no request is sent and the returned LiveData never gets
            // a value.
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public LiveData<CartRes> getCart(String sellerId) {
        final MutableLiveData<CartRes> data = new MutableLiveData<>();
        try {
            JSONObject json = new JSONObject();
            json.put("seller_id", sellerId);
            AsyncHttpUtils.getInstance().post2(json.toString(), GET_CART, ApiConstants.CO_USER_BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    data.setValue(JsonUtils.fromJson(response, CartRes.class));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public LiveData<BaseResponse> updateCart(String sellerId, String productId, String count) {
        final MutableLiveData<BaseResponse> data = new MutableLiveData<>();
        try {
            JSONObject json = new JSONObject();
            json.put("seller_id", sellerId);
            // The product id goes under goodsid, and the count, kept as a string, goes under num.
            json.put("goodsid", productId);
            json.put("num", count);
            AsyncHttpUtils.getInstance().post2(json.toString(), UPDATE_CART, ApiConstants.CO_USER_BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    data.setValue(JsonUtils.fromJson(response, BaseResponse.class));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
