/*
 * Implements the order operations by turning each call into a JSON body and posting it through the
 * shared AsyncHttpUtils client to a path under ApiConstants.BASE_URL. Each method creates a fresh
 * MutableLiveData, returns it at once, and fills it later from the response listener by parsing
 * the response text with JsonUtils into the declared response type. Most bodies are built with
 * org.json's JSONObject, but submitOrder serializes a SubmitOrderReq instead, which flattens
 * brands and their confirmed products into a request tree. One instance is shared through
 * getInstance, and no other state is kept between calls.
 */
package com.elvelin.framework.co_user.order;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.co_user.address.Address;
import com.elvelin.framework.co_user.order.invoice.OrderInvoiceModel;
import com.elvelin.framework.co_user.order.list.OrdersRes;
import com.elvelin.framework.co_user.order.order_confirm.OrderConfirmProduct;
import com.elvelin.framework.co_user.order.upload_payment_info.ReceiveAccountResponse;
import com.elvelin.framework.co_user.products_prices.BrandProducts;
import com.elvelin.framework.co_user.products_prices.Product;
import com.elvelin.framework.evaluate.FileBase64Data;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.util.AsyncHttpUtils;

import app.api.ApiConstants;
import app.order.confirm2.OrderConfirmViewModel;
import app.util.JsonUtils;
import app.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderRepo implements IOrderRepo {
    /**
     * Null until getInstance first runs; afterwards it holds the shared instance.
     */
    public static OrderRepo instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static OrderRepo getInstance() {
        if (instance == null) {
            instance = new OrderRepo();
        }
        return instance;
    }

    /**
     * Posts seller_id and orderid to the cancel endpoint. The listener does not read statusCode or
     * error, so whatever JsonUtils parses from the response text is published, whether or not the
     * request succeeded.
     */
    @Override
    public LiveData<BaseResponse> cancle(final String sellerId, final String orderid) {
        final MutableLiveData<BaseResponse> data = new MutableLiveData<>();
        try {
            JSONObject json = new JSONObject();
            json.put("seller_id", sellerId);
            json.put("orderid", orderid);

            AsyncHttpUtils.getInstance().post2(json.toString(), ApiConstants.CANCEL_ORDER_URL, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    // LiveData.setValue must run on the main thread, so this depends on the
                    // listener being delivered there; every method in this class publishes its
                    // result the same way.
                    data.setValue(JsonUtils.fromJson(response, BaseResponse.class));
                }
            });

        } catch (Exception e) {
            // If building or posting the request throws, only the trace is printed; the returned
            // LiveData is then never set and its observers receive nothing.
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Sends the mobile number and vcode with the order. Only JSONException is caught here, so any
     * other exception thrown by post2 reaches the caller instead of being printed.
     */
    @Override
    public LiveData<BaseResponse> confirmReception(final String sellerId, final String orderid, String mobile, String vcode) {
        final MutableLiveData<BaseResponse> data = new MutableLiveData<>();
        try {
            JSONObject json = new JSONObject();
            json.put("seller_id", sellerId);
            json.put("orderid", orderid);
            json.put("mobile", mobile);
            json.put("vcode", vcode);
            AsyncHttpUtils.getInstance().post2(json.toString(), ApiConstants.CONFIRM_RECEPTION_URL, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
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

    /**
     * Same two-field body as cancle, parsed into OrdersRes rather than BaseResponse.
     */
    @Override
    public LiveData<OrdersRes> getOrderDetail(final String sellerId, final String orderid) {
        final MutableLiveData<OrdersRes> data = new MutableLiveData<>();
        try {
            JSONObject json = new JSONObject();
            json.put("seller_id", sellerId);
            json.put("orderid", orderid);

            AsyncHttpUtils.getInstance().post2(json.toString(), ApiConstants.ORDER_DETAIL_URL, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    data.setValue(JsonUtils.fromJson(response, OrdersRes.class));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    /**
     * pagesize and pageindex go into the body as JSON numbers, not strings, while state and
     * clientid are sent as given.
     */
    @Override
    public LiveData<OrdersRes> getOrdersList(String sellerId, String state, String clientid, int pageIndex, int pageSize, String storeType) {
        final MutableLiveData<OrdersRes> data = new MutableLiveData<>();
        try {
            JSONObject json = new JSONObject();
            json.put("seller_id", sellerId);
            json.put("pagesize", pageSize);
            json.put("state", state);
            json.put("pageindex", pageIndex);
            json.put("clientid", clientid);
            // Only null is replaced by "0"; an empty string or any other value is sent unchanged.
            json.put("storetype", storeType == null ? "0" : storeType);

            AsyncHttpUtils.getInstance().post2(json.toString(), ApiConstants.ORDER_DETAIL_URL, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    data.setValue(JsonUtils.fromJson(response, OrdersRes.class));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    /**
     * Same body as getOrderDetail, posted to the pre-distribute detail endpoint.
     */
    @Override
    public LiveData<OrdersRes> getPreDistributeOrderDetail(final String sellerId, final String orderid) {
        final MutableLiveData<OrdersRes> data = new MutableLiveData<>();
        try {
            JSONObject json = new JSONObject();
            json.put("seller_id", sellerId);
            json.put("orderid", orderid);

            AsyncHttpUtils.getInstance().post2(json.toString(), ApiConstants.PRE_DISTRIBUTE_ORDER_DETAIL_URL, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    data.setValue(JsonUtils.fromJson(response, OrdersRes.class));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    /**
     * Unlike getOrdersList, no state or storetype is sent, only paging and the client id.
     */
    @Override
    public LiveData<OrdersRes> getPreDistributeOrdersList(String sellerId, int pageIndex, int pageSize, String clientid) {
        final MutableLiveData<OrdersRes> data = new MutableLiveData<>();
        try {
            JSONObject json = new JSONObject();
            json.put("seller_id", sellerId);
            json.put("pagesize", pageSize);
            json.put("pageindex", pageIndex);
            json.put("clientid", clientid);

            AsyncHttpUtils.getInstance().post2(json.toString(), ApiConstants.PRE_DISTRIBUTE_ORDERS_URL, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    data.setValue(JsonUtils.fromJson(response, OrdersRes.class));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    /**
     * Posts seller_id and orderid to the remove endpoint and publishes the parsed BaseResponse.
     */
    @Override
    public LiveData<BaseResponse> remove(String sellerId, String orderid) {
        final MutableLiveData<BaseResponse> data = new MutableLiveData<>();
        try {
            JSONObject json = new JSONObject();
            json.put("seller_id", sellerId);
            json.put("orderid", orderid);

            AsyncHttpUtils.getInstance().post2(json.toString(), ApiConstants.REMOVE_ORDER_URL, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    data.setValue(JsonUtils.fromJson(response, BaseResponse.class));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Posts seller_id, orderid and mobile to SEND_CONFIRM_CODE_URL; confirmReception later sends
     * these same three fields plus vcode. As there, only JSONException is caught.
     */
    @Override
    public LiveData<BaseResponse> sendConfirmReceptionCode(String sellerId, String orderid, String mobile) {
        final MutableLiveData<BaseResponse> data = new MutableLiveData<>();
        try {
            JSONObject json = new JSONObject();
            json.put("seller_id", sellerId);
            json.put("orderid", orderid);
            json.put("mobile", mobile);
            AsyncHttpUtils.getInstance().post2(json.toString(), ApiConstants.SEND_CONFIRM_CODE_URL, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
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

    /**
     * Builds a body of order, remark, image URLs, bank account id and bank serial number, and
     * posts it to SUBMIT_URL.
     */
    @Override
    public LiveData<BaseResponse> submit(String sellerId, String orderid, String remark, ReceiveAccountResponse.Data accountsInfo, String finalBankSerialNo, List<String> imgs) {
        final MutableLiveData<BaseResponse> data = new MutableLiveData<>();
        try {
            JSONObject json = new JSONObject();
            json.put("seller_id", sellerId);
            json.put("orderid", orderid);
            json.put("remark", remark);
            JSONArray imgArr = new JSONArray();
            // A null or empty imgs list leaves the array empty, so imageUrls is always in the
            // body, as [] in that case.
            if (imgs != null && imgs.size() > 0) {
                for (String img : imgs) {
                    imgArr.put(img);
                }
            }
            json.put("imageUrls", imgArr);
            // JSONObject.put removes the key when the value is null, so a null accountsInfo leaves
            // bankAccounts_id out of the body rather than sending a null.
            json.put("bankAccounts_id", accountsInfo == null ? null : accountsInfo.accounts_id);
            // Likewise, when defaultIfEmpty returns null the bankSerialNo key is left out.
            json.put("bankSerialNo", StringUtils.defaultIfEmpty(finalBankSerialNo, null));

            AsyncHttpUtils.getInstance().post2(json.toString(), ApiConstants.SUBMIT_URL, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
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

    /**
     * Unlike the other methods, the body is not a JSONObject but SubmitOrderReq turned into JSON
     * by JsonUtils.toJson; the broader Exception catch also covers failures raised while that
     * request is built.
     */
    @Override
    public LiveData<StringResponse> submitOrder(String sellerId, List<BrandProducts> product, OrderConfirmViewModel.OrderTotals totals, Address address, String storageId, String preassignedOrderId, OrderInvoiceModel orderInvoice) {
        final MutableLiveData<StringResponse> data = new MutableLiveData<>();
        try {
            SubmitOrderReq req = new SubmitOrderReq(sellerId, product, totals, address, storageId, preassignedOrderId, orderInvoice);
            // The endpoint depends on preassignedOrderId: null or empty posts to SUBMIT_ORDER_URL,
            // while an id such as "A1" posts to SUBMIT_ORDER_ALT_URL, with the id also carried
            // inside the body.
            AsyncHttpUtils.getInstance().post2(JsonUtils.toJson(req), StringUtils.isEmpty(preassignedOrderId) ? ApiConstants.SUBMIT_ORDER_URL : ApiConstants.SUBMIT_ORDER_ALT_URL, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    data.setValue(JsonUtils.fromJson(response, StringResponse.class));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Request body for submitOrder; its public fields hold the values that JsonUtils.toJson turns
     * into JSON.
     */
    public static class SubmitOrderReq implements Serializable {
        public String seller_id;
        /**
         * Fixed values not taken from the constructor, so every request carries orderSource
         * "android" and payType "1".
         */
        public String orderSource = "android";
        public String payType = "1";
        public String allGoodsCount;
        public String orderAmount;
        public String storage_id;

        public Address address;
        public OrderInvoiceModel invoice;
        public List<ReqBrand> product;
        public String preassignedOrderId;

        public SubmitOrderReq(String sellerId, List<BrandProducts> product, OrderConfirmViewModel.OrderTotals totals, Address address, String storageId, String preassignedOrderId, OrderInvoiceModel orderInvoice) {
            seller_id = sellerId;
            // Totals become strings: a count of 3 gives "3". A null totals leaves allGoodsCount
            // and orderAmount both null, and a totals with a null amount leaves only orderAmount
            // null.
            allGoodsCount = totals == null ? null : totals.count + "";
            orderAmount = (totals == null || totals.amount == null) ? null : totals.amount.toString();
            storage_id = storageId;
            this.address = address;
            this.invoice = orderInvoice == null ? null : orderInvoice;
            // A null product list leaves this.product null rather than an empty list.
            if (product != null) {
                this.product = new ArrayList<>(product.size());
                for (BrandProducts p : product) {
                    // Brands that are null or have no product list are skipped, so the request can
                    // hold fewer brands than the input.
                    if (p == null || p.products == null) continue;
                    List<ReqProduct> list = new ArrayList<>(p.products.size());
                    for (Product product1 : p.products) {
                        // Only OrderConfirmProduct entries carry changedPrice and changedCount, so
                        // any other product is dropped, and a brand whose products are all dropped
                        // is still added with an empty list. For example, a brand with two
                        // products, one of them an OrderConfirmProduct, yields one ReqBrand
                        // holding one ReqProduct.
                        if (!(product1 instanceof OrderConfirmProduct)) continue;
                        OrderConfirmProduct product2 = (OrderConfirmProduct) product1;
                        // The product's own price becomes original_price, its changed price
                        // becomes price, and its changed count becomes num.
                        list.add(new ReqProduct(product1.id, product1.name, product1.price, product2.changedPrice, product2.changedCount));
                    }
                    this.product.add(new ReqBrand(p.id, p.brandName, list));
                }
            }
            this.preassignedOrderId = preassignedOrderId;
        }

        /**
         * One brand entry in the request: the constructor stores brandName as name and the product
         * list as productList.
         */
        public static class ReqBrand implements Serializable {
            public ReqBrand(String id, String brandName, List<ReqProduct> skuList) {
                this.id = id;
                this.name = brandName;
                this.productList = skuList;
            }

            public String id;
            public String name;
            public String circle_url;
            public String large_url;
            public List<ReqProduct> productList;
        }

        /**
         * Whatever the parameter names say, submitOrder passes the product's id, name, price,
         * changed price and changed count, which land in id, name, original_price, price and num.
         */
        public static class ReqProduct implements Serializable {
            public ReqProduct(String skuId, String brand_name, String salePrice, String wholesaleMarketPrice, String quantity) {
                this.id = skuId;
                this.name = brand_name;
                this.original_price = salePrice;
                this.price = wholesaleMarketPrice;
                this.num = quantity;
            }

            public String id;
            public String original_price;
            public String price;
            public String name;
            public String num;
        }
    }

    /**
     * Sends one image as Base64 text with its extension. fileData must not be null: reading its
     * fileName would throw NullPointerException, which the JSONException handler does not catch.
     */
    @Override
    public LiveData<StringResponse> uploadImg(String sellerId, String orderid, FileBase64Data fileData) {
        final MutableLiveData<StringResponse> data = new MutableLiveData<>();
        try {
            JSONObject json = new JSONObject();
            json.put("seller_id", sellerId);
            json.put("orderid", orderid);
            String imageSuffix = "jpg";
            // The suffix is the text after the last dot: "a.b.png" gives "png" and a name ending
            // in a dot gives "". A null name, or one without a dot, keeps the default "jpg".
            int suffixIndex = fileData.fileName == null ? -1 : fileData.fileName.lastIndexOf(".");
            if (suffixIndex >= 0) {
                imageSuffix = fileData.fileName.substring(suffixIndex + 1);
            }
            json.put("imageSuffix", imageSuffix);//png jpg
            // fileBase64 is sent exactly as held in fileData; nothing here encodes or checks it.
            json.put("imageBinary", fileData.fileBase64);

            AsyncHttpUtils.getInstance().post2(json.toString(), ApiConstants.UPLOAD_IMG_URL, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    data.setValue(JsonUtils.fromJson(response, StringResponse.class));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
