/*
 * Declares the data calls for the light-store screens: store types, product sync, the order list
 * and detail, taking and delivering orders, redelivery checks, delivery codes, the outer product
 * list and stock edits. Every call returns a LiveData, so callers observe the result instead of
 * blocking. Implementations decide how each request is made and what is emitted.
 */
package com.elvelin.framework.light_store.repo;

import androidx.lifecycle.LiveData;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.light_store.order.entity.WelbeNixOrderListResponse;
import com.elvelin.framework.light_store.order.entity.WelbeNixOuterListResponse;
import com.elvelin.framework.light_store.order.entity.NeedRedeliveryRes;
import com.elvelin.framework.light_store.order.entity.SonpreStoreResponse;
import com.elvelin.framework.light_store.stock.WelbeNixStockEditActivity;
import com.elvelin.framework.order.entity.ExpressCompaniesResponse;

import java.util.List;

public interface IWelbeNixRepo {
    LiveData<SonpreStoreResponse> getStoreTypeList(String userId);

    /**
     * userId is an int here, while every other call takes it as a String.
     */
    LiveData<BaseResponse> sync(int userId, String barcode, WelbeNixOuterListResponse.OuterItem item);

    /**
     * Paging is passed as a page index plus a page size, together with a pull-to-refresh flag. How
     * these combine is up to the implementation.
     */
    LiveData<WelbeNixOrderListResponse> getOrdersList(String userId,
                                                        String keyword,
                                                        String statusTag,
                                                        boolean pullToRefresh,
                                                        int currentPageIndex,
                                                        int pageSize,
                                                        String orderId);

    LiveData<WelbeNixOrderListResponse> getOrderDetail(String orderId,String userId,String statusTag);

    LiveData<BaseResponse> takeOrder(String orderId, String userId,String keyword);

    /**
     * type is a byte, and list carries the per-product IMEI entries that go with the shipment.
     */
    LiveData<BaseResponse> delivery(String userId, String expressNo, String orderId,
                                    String expressId, String itemId,
                                    byte type, ExpressCompaniesResponse.Data express, String itemSkuId,String customerId,
                                    List<WelbeNixOrderListResponse.ResOrderProductWithImei> list);

    LiveData<NeedRedeliveryRes> needReDelivery(String orderId, String result);

    LiveData<BaseResponse> sendConfirmDeliveryCode(String userId, String gravity_code);

    LiveData<BaseResponse> confirmDelivery(String confirmcode, String customerid_email, String orderId, String entityid);

    /**
     * All filters are passed as Strings; only page and pageSize are ints.
     */
    LiveData<WelbeNixOuterListResponse> getOuterProducts(String userId, String welbeNixId, String keyword, String type, String stockFlag, String storeTypeFilter, int page, int pageSize, String storeIds);

    //编辑库存
    LiveData<BaseResponse> updateOuterStock(String userid, String welbenix_id, List<WelbeNixStockEditActivity.ProductStockChange> productStockChanges);

}
