/*
 * Declares the order operations available for a seller id: listing and viewing orders and
 * pre-distributed orders, cancelling and removing them, confirming receipt with a code tied to a
 * mobile number, uploading payment images, and submitting payment details and new orders. Every
 * method returns LiveData that callers observe, because in OrderRepo the result arrives only after
 * the request completes.
 */
package com.elvelin.framework.co_user.order;

import androidx.lifecycle.LiveData;

import com.elvelin.framework.co_user.address.Address;
import com.elvelin.framework.co_user.order.invoice.OrderInvoiceModel;
import com.elvelin.framework.co_user.order.list.OrdersRes;
import com.elvelin.framework.co_user.order.upload_payment_info.ReceiveAccountResponse;
import com.elvelin.framework.co_user.products_prices.BrandProducts;
import com.elvelin.framework.evaluate.FileBase64Data;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.StringResponse;

import app.order.confirm2.OrderConfirmViewModel;

import java.util.List;

/**
 * 订单相关
 */

public interface IOrderRepo {

    /**
     * pageIndex and pageSize select one page of results; OrderRepo sends a null storeType as "0".
     */
    LiveData<OrdersRes> getOrdersList(String sellerId, String state, String clientid, int pageIndex, int pageSize, String storeType);

    /**
     * 获取订单详情
     */
    LiveData<OrdersRes> getOrderDetail(String sellerId, String orderid);

    LiveData<BaseResponse> cancle(String sellerId, String orderid);

    LiveData<BaseResponse> remove(String sellerId, String orderid);

    LiveData<BaseResponse> sendConfirmReceptionCode(String sellerId, String orderid, String mobile);

    /**
     * Takes the same order and mobile as sendConfirmReceptionCode, plus the vcode to check.
     */
    LiveData<BaseResponse> confirmReception(String sellerId, String orderid, String mobile, String vcode);

    LiveData<OrdersRes> getPreDistributeOrderDetail(String sellerId, String orderid);

    LiveData<OrdersRes> getPreDistributeOrdersList(String sellerId, int pageIndex, int pageSize, String clientid);

    /**
     * imgs and accountsInfo may be null; OrderRepo then sends an empty image array and leaves the
     * account id out.
     */
    LiveData<BaseResponse> submit(String sellerId, String orderid, String remark, ReceiveAccountResponse.Data accountsInfo, String finalBankSerialNo, List<String> imgs);

    LiveData<StringResponse> uploadImg(String sellerId, String orderid, FileBase64Data fileData);

    /**
     * A non-empty preassignedOrderId makes OrderRepo post to a different endpoint.
     */
    LiveData<StringResponse> submitOrder(String sellerId, List<BrandProducts> product, OrderConfirmViewModel.OrderTotals totals, Address address, String storageId, String preassignedOrderId, OrderInvoiceModel orderInvoice);
}
