/*
 * Implements the store repository as JSON POST requests through AsyncHttpUtils.post2 to the
 * light-store base URL, with one action constant per operation. Each method builds a JSONObject,
 * starts the request and returns a MutableLiveData at once. The listener later sets that LiveData
 * to whatever JsonUtils.fromJson yields from the content, ignoring the status code and error. A
 * JSONException while building the body is printed, no request is sent, and the returned LiveData
 * never gets a value. getOrderDetail and getOrdersList both go through fetchOrders with fixed
 * defaults, and one lazily created instance is shared through getInstance.
 */
package app.welbenix.repo;

import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.light_store.order.entity.WelbeNixOrderListResponse;
import com.elvelin.framework.light_store.order.entity.WelbeNixOuterListResponse;
import com.elvelin.framework.light_store.order.entity.NeedRedeliveryRes;
import com.elvelin.framework.light_store.order.entity.SonpreStoreResponse;
import com.elvelin.framework.light_store.repo.IWelbeNixRepo;
import com.elvelin.framework.light_store.stock.WelbeNixStockEditActivity;
import com.elvelin.framework.order.entity.ExpressCompaniesResponse;
import com.elvelin.framework.util.AsyncHttpUtils;

import app.api.ApiConstants;
import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelbeNixRepo implements IWelbeNixRepo {

    /**
     * Created on the first getInstance call without locking and kept for the life of the process.
     */
    public static WelbeNixRepo instance;

    public static WelbeNixRepo getInstance() {
        if (instance == null) {
            instance = new WelbeNixRepo();
        }

        return instance;
    }

    /**
     * Shared order-list request used by both getOrderDetail and getOrdersList. It sends empty
     * start_time and end_time, the given page index and size, and the order number as a filter;
     * getOrdersList passes an empty order number.
     */
    public LiveData<WelbeNixOrderListResponse> fetchOrders(final String seller_id, final String shopkeeperid, final String reqState, final Boolean needAccept, final int pageIdx, final int pageSize, final String orderNo, final String storeType) {
        // Returned before the response arrives; callers observe it and receive exactly one value
        // per successful send.
        final MutableLiveData<WelbeNixOrderListResponse> result = new MutableLiveData<>();
        try {
            JSONObject j = new JSONObject();
            j.put("seller_id", seller_id);
            j.put("shopkeeperid", shopkeeperid);
            j.put("state", reqState);
            j.put("pageindex", pageIdx);
            j.put("pagesize", pageSize);
            j.put("order_no", orderNo);
            j.put("start_time", "");
            j.put("end_time", "");
            // A null store type is sent as "0", so the server always receives a storetype field
            // here.
            j.put("storetype", storeType != null ? storeType : "0");
            // Maps needAccept to is_handle: true gives 0, false gives 1, and null gives -1.
            // Example: getOrderDetail passes null, so its request carries is_handle -1.
            j.put("is_handle", needAccept != null ? (needAccept ? 0 : 1) : -1);
            AsyncHttpUtils.getInstance().post2(j.toString(), ApiConstants.ACTION_ORDER_LIST, ApiConstants.LIGHT_STORE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    // The content is parsed whatever the status code; a null result is passed
                    // through as the value, which the ViewModel shows as a request error.
                    WelbeNixOrderListResponse response = JsonUtils.fromJson(content, WelbeNixOrderListResponse.class);
                    result.setValue(response);
                }
            });
        } catch (JSONException e) {
            // On this path no request is sent and the result stays without a value, so an observer
            // never fires.
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public LiveData<BaseResponse> confirmDelivery(final String seller_id, final String account, final String order_no, final String delivery_code) {
        final MutableLiveData<BaseResponse> result = new MutableLiveData<>();
        try {
            JSONObject j = new JSONObject();
            j.put("account", account);
            j.put("seller_id", seller_id);
            j.put("order_no", order_no);
            j.put("delivery_code", delivery_code);
            AsyncHttpUtils.getInstance().post2(j.toString(), ApiConstants.ACTION_CONFIRM_DELIVERY, ApiConstants.LIGHT_STORE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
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
     * Builds the delivery request with a fixed stock_type of 1 and a product_imei array that
     * groups the flat products_list by product id. products_list must be non-null, since it is
     * iterated directly.
     */
    @Override
    public LiveData<BaseResponse> delivery(final String account, final String seller_id, final String shopkeeperid, final String order_no, final String shop_storageid, final byte delivery_type, final ExpressCompaniesResponse.Data freights, final String freightscode, final String remark, final List<WelbeNixOrderListResponse.ResOrderProductWithImei> products_list) {

        final MutableLiveData<BaseResponse> result = new MutableLiveData<>();

        try {
            JSONObject j = new JSONObject();
            j.put("shopkeeperid", shopkeeperid);
            j.put("order_no", order_no);
            j.put("stock_type", 1);
            j.put("shop_storageid", shop_storageid);
            j.put("delivery_type", delivery_type);
            // With no freights selected, both freight id and name are sent as empty strings
            // instead of being omitted.
            j.put("freightsid", freights != null ? freights.freight_id : "");
            j.put("freightsname", freights != null ? freights.freight_name : "");
            j.put("freightscode", freightscode);
            j.put("remark", remark);
            j.put("account", account);
            j.put("seller_id", seller_id);

            // Groups IMEIs by product id, creating each list on first sight of its key. Example:
            // (A, i1), (B, i2), (A, i3) give A → [i1, i3] and B → [i2]. The array below follows
            // the map's iteration order, not the input order.
            SimpleArrayMap<String, List<String>> imeiMap = new SimpleArrayMap<>();

            for (WelbeNixOrderListResponse.ResOrderProductWithImei imeiItem : products_list) {
                //装进map
                List<String> imeiList = imeiMap.get(imeiItem.product_id);
                if (imeiList == null) {
                    imeiList = new ArrayList<>();
                    imeiMap.put(imeiItem.product_id, imeiList);
                }
                imeiList.add(imeiItem.imei);
            }

            JSONArray product_list = new JSONArray();
            //开始构造product list吧
            for (int i = 0; i < imeiMap.size(); i++) {
                JSONObject p = new JSONObject();
                product_list.put(p);

                p.put("product_id", imeiMap.keyAt(i));

                JSONArray imeis = new JSONArray();
                List<String> imeiList = imeiMap.valueAt(i);
                for (String imei : imeiList) {
                    imeis.put(imei);
                }
                p.put("imei", imeis);
            }

            j.put("product_imei", product_list);

            AsyncHttpUtils.getInstance().post2(j.toString(), ApiConstants.ACTION_DELIVERY, ApiConstants.LIGHT_STORE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    BaseResponse response = JsonUtils.fromJson(content, BaseResponse.class);
                    result.setValue(response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public LiveData<WelbeNixOrderListResponse> getOrderDetail(String seller_id, String shopkeeperid, String orderNo) {
        // Looks up a single order by number across all states, using state "-9", no accept filter
        // (is_handle -1), page 0 of size 10, and store type "0".
        return fetchOrders(seller_id, shopkeeperid, "-9", null, 0, 10, orderNo, "0");
    }

    @Override
    public LiveData<WelbeNixOrderListResponse> getOrdersList(String seller_id, String shopkeeperid, String reqState, boolean needAccept, int pageIndex, int pageSize, String storeType) {
        // A null reqState becomes "-9". needAccept is a primitive here, so is_handle is always 0
        // or 1, and no order-number filter is applied.
        return fetchOrders(seller_id, shopkeeperid, reqState == null ? "-9" : reqState, needAccept, pageIndex, pageSize, "", storeType);
    }

    @Override
    public LiveData<WelbeNixOuterListResponse> getOuterProducts(final String seller_id, final String shopkeeperid, final String spuid, final String skuid, final String sapid, final String key, final int pageIndex, final int pageSize, String storeType) {

        final MutableLiveData<WelbeNixOuterListResponse> result = new MutableLiveData<>();

        try {
            JSONObject j = new JSONObject();
            j.put("shopkeeperid", shopkeeperid);
            j.put("seller_id", seller_id);
            j.put("spuid", spuid);
            j.put("skuid", skuid);
            j.put("sapid", sapid);
            j.put("key", key);
            j.put("pageindex", pageIndex);
            j.put("pagesize", pageSize);
            j.put("storetype", storeType);

            AsyncHttpUtils.getInstance().post2(j.toString(), ApiConstants.ACTION_OUTER_PRODUCTS, ApiConstants.LIGHT_STORE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    WelbeNixOuterListResponse response = JsonUtils.fromJson(content, WelbeNixOuterListResponse.class);
                    result.setValue(response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public LiveData<SonpreStoreResponse> getStoreTypeList(String seller_id) {
        final MutableLiveData<SonpreStoreResponse> result = new MutableLiveData<>();

        try {
            JSONObject j = new JSONObject();
            j.put("seller_id", seller_id);

            AsyncHttpUtils.getInstance().post2(j.toString(), ApiConstants.ACTION_STORE_TYPE_LIST, ApiConstants.LIGHT_STORE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    SonpreStoreResponse response = JsonUtils.fromJson(content, SonpreStoreResponse.class);
                    result.setValue(response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public LiveData<NeedRedeliveryRes> needReDelivery(String seller_id, String order_no) {
        final MutableLiveData<NeedRedeliveryRes> result = new MutableLiveData<>();

        try {
            JSONObject j = new JSONObject();
            j.put("seller_id", seller_id);
            j.put("order_no", order_no);

            AsyncHttpUtils.getInstance().post2(j.toString(), ApiConstants.ACTION_NEED_REDELIVERY, ApiConstants.LIGHT_STORE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    NeedRedeliveryRes response = JsonUtils.fromJson(content, NeedRedeliveryRes.class);
                    result.setValue(response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public LiveData<BaseResponse> sendConfirmDeliveryCode(String seller_id, String order_no) {
        final MutableLiveData<BaseResponse> result = new MutableLiveData<>();

        try {
            JSONObject j = new JSONObject();
            j.put("seller_id", seller_id);
            j.put("order_no", order_no);

            AsyncHttpUtils.getInstance().post2(j.toString(), ApiConstants.ACTION_SEND_CONFIRM_DELIVERY_CODE, ApiConstants.LIGHT_STORE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    BaseResponse response = JsonUtils.fromJson(content, BaseResponse.class);
                    result.setValue(response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public LiveData<BaseResponse> sync(int seller_id, String shopkeeperid, WelbeNixOuterListResponse.OuterItem item) {
        final MutableLiveData<BaseResponse> result = new MutableLiveData<>();
        try {
            JSONArray array = new JSONArray();
            for (WelbeNixOuterListResponse.OuterSKUItem skuItem : item.sku_items) {
                JSONObject object = new JSONObject();
                array.put(object);

                object.put("shopkeeperid", shopkeeperid);
                object.put("item_id", item.ItemId);
                object.put("sku_id", skuItem.SkuId);
                object.put("outer_id", skuItem.OuterId);
                object.put("storeid", skuItem.StoreId);
            }

            // The body is built after the loop, so a JSONException in any SKU entry stops the
            // whole request.
            JSONObject j = new JSONObject();
            j.put("seller_id", seller_id);
            j.put("items", array);
            AsyncHttpUtils.getInstance().post2(j.toString(), ApiConstants.ACTION_SYNC, ApiConstants.LIGHT_STORE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    BaseResponse response = JsonUtils.fromJson(content, BaseResponse.class);
                    result.setValue(response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public LiveData<BaseResponse> takeOrder(final String seller_id, final String account, final String order_no) {
        final MutableLiveData<BaseResponse> result = new MutableLiveData<>();

        try {
            JSONObject j = new JSONObject();
            j.put("account", account);
            j.put("seller_id", seller_id);
            j.put("order_no", order_no);
            AsyncHttpUtils.getInstance().post2(j.toString(), ApiConstants.ACTION_TAKE_ORDER, ApiConstants.LIGHT_STORE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    BaseResponse response = JsonUtils.fromJson(content, BaseResponse.class);
                    result.setValue(response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public LiveData<BaseResponse> updateOuterStock(String seller_id, String shopkeeperid, List<WelbeNixStockEditActivity.ProductStockChange> products) {
        final MutableLiveData<BaseResponse> result = new MutableLiveData<>();

        try {
            JSONArray array = new JSONArray();
            for (WelbeNixStockEditActivity.ProductStockChange product : products) {
                JSONObject object = new JSONObject();
                array.put(object);

                object.put("shopkeeperid", shopkeeperid);
                object.put("item_id", product.itemId);
                object.put("sku_id", product.skuId);
                object.put("outer_id", product.outerId);
                // bill_num is read from the clock for each entry, so entries built within the same
                // millisecond share a value.
                object.put("bill_num", System.currentTimeMillis());
                object.put("inventory_type", "CERTAINTY");
                object.put("quantity", product.quantity);
                object.put("bill_type", "TAOBAO_INCLUDED");
                object.put("storeid", product.storeId);
            }

            JSONObject j = new JSONObject();
            j.put("seller_id", seller_id);
            j.put("items", array);
            AsyncHttpUtils.getInstance().post2(j.toString(), ApiConstants.ACTION_UPDATE_OUTER_STOCK, ApiConstants.LIGHT_STORE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    BaseResponse response = JsonUtils.fromJson(content, BaseResponse.class);
                    result.setValue(response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
