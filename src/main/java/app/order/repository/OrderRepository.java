/*
 * Builds JSON request bodies for order operations and posts each one through AsyncHttpUtils.post2.
 * These operations are price changes, self-pickup sale orders, delivery submission, the freight
 * list, order detail and list, the receiving account, exchange-code lookup and per-goods IMEI
 * needs. Every method is static and keeps no state: it creates a fresh MutableLiveData, starts the
 * request and returns that LiveData at once, so callers must observe it to get the answer later.
 * Each listener parses the response content with JsonUtils.fromJson into the method's response
 * type and publishes it with setValue, without looking at the code or error arguments. Most calls
 * go to ORDER_SERVICE at BASE_URL, routed by a YngOrderAction key; createSelfOrder,
 * getExchangeOrder and getReceiveAccount use other services.
 */
package app.order.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.cashier.v2.response.OrderResponse;
import com.elvelin.framework.co_user.order.upload_payment_info.ReceiveAccountResponse;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.order.entity.ExpressCompaniesResponse;
import com.elvelin.framework.order.entity.MallOrderDetailResponse;
import com.elvelin.framework.order.entity.MallOrderListResponse;
import com.elvelin.framework.order.entity.OrderGoodsWhetherNeedImeiResponse;
import com.elvelin.framework.repository.bean.response.TakeBySelfOrderDetailResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.api.ApiConstants;
import app.util.JsonUtils;
import order.delivery.DeliveryType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderRepository {
    /**
     * Sends revised prices for an order's goods under set_ordergoods_price. If building the body
     * throws JSONException, no request is sent and the returned LiveData never receives a value.
     */
    public static LiveData<BaseResponse> updateOrderPrices(String dxmseller, String order_no,
                                                    List<MallOrderListResponse.ResOrderProductWithChangedPrice> products) {
        MutableLiveData<BaseResponse> result = new MutableLiveData<>();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("YngOrderAction", "set_ordergoods_price");
            jsonObject.put("dxmseller", dxmseller);
            JSONArray array = new JSONArray();
            // One pricelist entry per product pairs the new price (new_amount) with the original
            // price (amount); an empty list sends an empty pricelist array.
            for (MallOrderListResponse.ResOrderProductWithChangedPrice product : products) {
                JSONObject json = new JSONObject();
                json.put("new_amount", product.changedPrice);
                json.put("rms_goodsId", product.goods_id);
                json.put("goodsname", product.goodsname);
                json.put("goods_nums", product.nums);
                json.put("amount", product.price);
                array.put(json);
            }
            jsonObject.put("pricelist", array);
            jsonObject.put("order_no", order_no);

            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.ORDER_SERVICE, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String content, Throwable error) {
                    // setValue must run on the main thread, so this relies on post2 calling
                    // onResponse there; the parsed object is published without any check.
                    BaseResponse response = JsonUtils.fromJson(content, BaseResponse.class);
                    result.setValue(response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returned before the server answers; the value arrives later through the listener above.
        return result;
    }

    /**
     * Creates a retail sale order from a self-pickup order's data, whose type is nested in the
     * response that getExchangeOrder returns. Gson's addProperty throws no checked exception, so
     * there is no try/catch and the request is always sent once the body is built.
     */
    public static LiveData<OrderResponse> createSelfOrder(String sellerId, String shopkeeperid, String shopkeeperName, String storageid,
                                                   TakeBySelfOrderDetailResponse.Data tskData) {
        MutableLiveData<OrderResponse> result = new MutableLiveData<>();

        JsonObject data = new JsonObject();
        data.addProperty("RetailAction", "set_shopsaleorder");
        data.addProperty("ordersource", tskData.ordersource);
        data.addProperty("orderid", tskData.yngorderno);
        data.addProperty("storageid", storageid);
        data.addProperty("shopseller", sellerId);
        data.addProperty("shopkeeperid", shopkeeperid);
        data.addProperty("shopkeepername", shopkeeperName);
        data.addProperty("memberid", tskData.memberno);
        data.addProperty("totalmoney", tskData.totalamount);
        data.addProperty("agiomoney", "");
        // Received and accepted money both equal the pay amount and change is 0, so the body
        // describes an exact payment.
        data.addProperty("inceptmoney", tskData.payamount);
        data.addProperty("acceptmoney", tskData.payamount);
        data.addProperty("changemoney", 0);
        data.addProperty("score", tskData.score);
        data.addProperty("seller", sellerId);
        data.addProperty("remark", tskData.remark);

        JsonArray array = new JsonArray();
        // A null goodslist would throw NullPointerException here; each product becomes one goods
        // line with an empty imei and salesprice as both advice and sale price.
        for (TakeBySelfOrderDetailResponse.Product product : tskData.goodslist) {
            JsonObject object = new JsonObject();
            object.addProperty("imei", "");
            object.addProperty("goodsid", product.rmsid);
            object.addProperty("goodsname", product.name);
            object.addProperty("lotnumber", product.lotnumber);
            object.addProperty("count", product.count);
            object.addProperty("adviceprice", product.salesprice);
            object.addProperty("agiomoney", "");
            object.addProperty("saleprice", product.salesprice);
            array.add(object);
        }
        data.add("goods", array);

        data.addProperty("payamount", 0);

        // The payment list holds exactly one entry, of type 40, whose id is the exchange code and
        // whose amount is the whole pay amount.
        JsonArray paylist = new JsonArray();
        JsonObject obj = new JsonObject();
        obj.addProperty("type", 40);
        obj.addProperty("id", tskData.exchangecode);
        obj.addProperty("amount", tskData.payamount);
        paylist.add(obj);
        data.add("payments", paylist);

        data.addProperty("usedaccount_id", "");

        // Posts to the service named by the literal RetailMainService rather than ORDER_SERVICE.
        AsyncHttpUtils.getInstance().post2(data.toString(), "RetailMainService",
                ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int code, String content, Throwable error) {
                        OrderResponse r = JsonUtils.fromJson(content, OrderResponse.class);
                        result.setValue(r);
                    }
                });

        return result;
    }

    /**
     * Submits delivery of a mall order under set_delivery. Totals and payments come from the order
     * detail, goods lines come from the products with their IMEIs, and the mode comes from
     * deliveryType.
     */
    public static LiveData<BaseResponse> submitDelivery(String dxmseller, String sellerId, String shopkeeperid, String shopkeeperName,
                                                 String storageid, MallOrderDetailResponse.ResDetailOrder order,
                                                 List<MallOrderListResponse.ResOrderProductWithImei> products,
                                                 byte deliveryType, ExpressCompaniesResponse.Data express,
                                                 String receiver, String yzm, String remark) {
        MutableLiveData<BaseResponse> result = new MutableLiveData<>();

        try {
            JSONObject data = new JSONObject();
            data.put("YngOrderAction", "set_delivery");
            data.put("ordersource", "erdj");
            data.put("storageid", storageid);
            data.put("shopseller", sellerId);
            data.put("shopkeeperid", shopkeeperid);
            data.put("shopkeepername", shopkeeperName);
            // totalmoney takes payable_amount while inceptmoney and acceptmoney take order_amount;
            // with changemoney 0 no change is reported.
            data.put("totalmoney", order.payable_amount);
            data.put("agiomoney", 0);
            data.put("inceptmoney", order.order_amount);
            data.put("acceptmoney", order.order_amount);
            data.put("changemoney", 0);
            data.put("seller", sellerId);
            data.put("remark", remark);

            JSONArray array = new JSONArray();
            // Each product becomes one goods line carrying its IMEI, with price as both advice and
            // sale price and a zero discount.
            for (MallOrderListResponse.ResOrderProductWithImei product : products) {
                JSONObject object = new JSONObject();
                object.put("imei", product.imei);
                object.put("goodsid", product.goods_id);
                object.put("goodsname", product.goodsname);
                object.put("count", product.nums);
                object.put("adviceprice", product.price);
                object.put("agiomoney", 0);
                object.put("saleprice", product.price);
                array.put(object);
            }
            data.put("goods", array);

            data.put("payamount", 0);

            JSONArray paylist = new JSONArray();
            // Payments are copied one-to-one from the order's own paylist (code and paid amount),
            // so the submitted payments match what the order already records.
            for (MallOrderDetailResponse.Pay pay : order.paylist) {
                JSONObject obj = new JSONObject();
                obj.put("type", pay.code);
                obj.put("amount", pay.payedamount);
                paylist.put(obj);
            }
            data.put("payments", paylist);

            data.put("yngorderno", order.order_no);
            // 0 by default, 1 for pickup, 2 for on-site delivery
            int taskself = 0;
            if (deliveryType == DeliveryType.PICKUP) {
                taskself = 1;
            } else if (deliveryType == DeliveryType.ON_SITE) {
                taskself = 2;
            }
            data.put("taskself", taskself);
            // When no express company is given (null), freightid goes out as an empty string;
            // receiver fills freightcode and yzm fills exchangecode in every mode.
            data.put("freightid", express != null ? express.freight_id : "");
            data.put("freightcode", receiver);
            data.put("exchangecode", yzm);
            data.put("dxmseller", dxmseller);

            AsyncHttpUtils.getInstance().post2(data.toString(), ApiConstants.ORDER_SERVICE, ApiConstants.BASE_URL,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int code, String content, Throwable error) {
                            BaseResponse response = JsonUtils.fromJson(content, BaseResponse.class);
                            result.setValue(response);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Requests the freight company list; the body holds only the action key.
     */
    public static LiveData<ExpressCompaniesResponse> getFreight() {
        MutableLiveData<ExpressCompaniesResponse> responseMutableLiveData = new MutableLiveData<>();

        try {
            JSONObject data = new JSONObject();
            data.put("YngOrderAction", "get_freight");
            AsyncHttpUtils.getInstance().post2(data.toString(), ApiConstants.ORDER_SERVICE, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String content, Throwable error) {
                    ExpressCompaniesResponse response = JsonUtils.fromJson(content, ExpressCompaniesResponse.class);
                    responseMutableLiveData.setValue(response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return responseMutableLiveData;
    }

    /**
     * Fetches one order's detail; shop is always sent as an empty string, alongside both seller
     * ids and the order number.
     */
    public static LiveData<MallOrderDetailResponse> getMarketOrderDetail(String dxmSeller, String sellerId, String order_no) {
        MutableLiveData<MallOrderDetailResponse> data = new MutableLiveData<>();

        try {
            JSONObject object = new JSONObject();
            object.put("YngOrderAction", "get_market_orderdetail");
            object.put("order_no", order_no);
            object.put("shop", "");
            object.put("dxmseller", dxmSeller);
            object.put("shopseller", sellerId);
            AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.ORDER_SERVICE, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String content, Throwable error) {
                    MallOrderDetailResponse res = JsonUtils.fromJson(content, MallOrderDetailResponse.class);
                    data.setValue(res);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Fetches one page of orders filtered by status. startPosition and pageSize are passed through
     * unchanged as offset and row, with no page-to-offset conversion here.
     */
    public static LiveData<MallOrderListResponse> getMarketOrders(String dxmSeller, String sellerId, String shop,
                                                           String orderType, int startPosition, int pageSize) {
        MutableLiveData<MallOrderListResponse> data = new MutableLiveData<>();

        try {
            JSONObject object = new JSONObject();
            object.put("YngOrderAction", "get_market_order");
            object.put("status", orderType);
            object.put("shop", shop);
            object.put("dxmseller", dxmSeller);
            object.put("shopseller", sellerId);
            object.put("offset", startPosition);
            object.put("row", pageSize);

            AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.ORDER_SERVICE, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String content, Throwable error) {
                    MallOrderListResponse res = JsonUtils.fromJson(content, MallOrderListResponse.class);
                    data.setValue(res);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Uses RECEIVE_ACCOUNT_SERVICE at CO_USER_BASE_URL instead of the order service; the body has
     * only seller_id, sent as a number, and no action key.
     */
    public static LiveData<ReceiveAccountResponse> getReceiveAccount(int sellerId) {
        MutableLiveData<ReceiveAccountResponse> data = new MutableLiveData<>();

        try {
            JSONObject object = new JSONObject();
            object.put("seller_id", sellerId);
            AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.RECEIVE_ACCOUNT_SERVICE, ApiConstants.CO_USER_BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String content, Throwable error) {
                    ReceiveAccountResponse res = JsonUtils.fromJson(content, ReceiveAccountResponse.class);
                    data.setValue(res);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Looks up the order behind an exchange code at GoodsCodeMainService, routed by
     * GoodsExchangeAction rather than YngOrderAction; sellerId is sent under the key shop.
     */
    public static LiveData<TakeBySelfOrderDetailResponse> getExchangeOrder(String code, String sellerId, String dxmseller) {
        MutableLiveData<TakeBySelfOrderDetailResponse> responseMutableLiveData = new MutableLiveData<>();
        try {
            JSONObject data = new JSONObject();
            data.put("GoodsExchangeAction", "get_exhcange_origorder");
            data.put("code", code);
            data.put("shop", sellerId);
            data.put("dxmseller", dxmseller);
            AsyncHttpUtils.getInstance().post2(data.toString(), "GoodsCodeMainService",
                    ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int responseCode, String content, Throwable error) {
                            TakeBySelfOrderDetailResponse r = JsonUtils.fromJson(content, TakeBySelfOrderDetailResponse.class);
                            responseMutableLiveData.setValue(r);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return responseMutableLiveData;
    }

    /**
     * Asks which goods of an order need an IMEI, sending only the order number under
     * get_mark_ordergoods.
     */
    public static LiveData<OrderGoodsWhetherNeedImeiResponse> getOrderGoodsNeedImei(String order_no) {
        MutableLiveData<OrderGoodsWhetherNeedImeiResponse> responseMutableLiveData = new MutableLiveData<>();

        try {
            JSONObject data = new JSONObject();
            data.put("YngOrderAction", "get_mark_ordergoods");
            data.put("order_no", order_no);

            AsyncHttpUtils.getInstance().post2(data.toString(), ApiConstants.ORDER_SERVICE, ApiConstants.BASE_URL,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int code, String content, Throwable error) {
                            OrderGoodsWhetherNeedImeiResponse response = JsonUtils.fromJson(content, OrderGoodsWhetherNeedImeiResponse.class);
                            responseMutableLiveData.setValue(response);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return responseMutableLiveData;
    }
}
