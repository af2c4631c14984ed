/*
 * Wraps several backend requests that the app fires from a SuperActivity. Most methods build a
 * JSON body naming an action plus the seller id, post it through the shared AsyncHttpUtils
 * instance, and react in an anonymous callback. A response counts as a success when its Code is
 * "0000" (or isSuccess() says so). On success a method starts a detail activity, stores data in
 * prefs or the application's global data, or sends a broadcast for other screens. On failure it
 * usually shows the server Message as a toast or a generic error. The context and the user
 * snapshot taken in the constructor are shared by every request.
 */
package com.elvelin.framework.http.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.v2.response.SaleShopsResponse;
import com.elvelin.framework.cashier.v2.response.ShopStorageResponse;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.SellerBasicInfoResponse;
import com.elvelin.framework.http.response.ShoppingShareResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.http.response.entity.ShoppingShareEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.v2.GoodsDetailActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.belvonia.ui.v2.response.GoodResponse;
import com.elvelin.framework.recharge.activity.NewRechargeAndFlowActivity;
import com.elvelin.framework.evlazo.activity.ScoreShoppingPutawayDetailActivity;
import com.elvelin.framework.evlazo.entry.EvlaZoGoodsEntry;
import com.elvelin.framework.stage.entity.StageAmountEntity;
import com.elvelin.framework.stage.entity.StageEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.dialog.ShareDialog;
import app.qrcode.ProgressDialogHelper;
import app.util.AppLog;
import app.util.DateParseUtils;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.UserEntityStore;

import org.json.JSONObject;

/** 公共接口 */
public class CommonTask {
    /**
     * Used to start activities and send broadcasts, and cast to SuperActivity for progress dialogs
     * and toasts, so every method that shows UI needs a SuperActivity here.
     */
    public Context context;
    /**
     * Snapshot loaded once by the constructor; most requests read its seller id.
     * requestSellerBasicInfo saves a fresh user through a local variable of the same name and does
     * not reassign this field.
     */
    public UserEntity userEntity;
    /**
     * Log tag used when the public IP is logged.
     */
    public String className = CommonTask.class.getName();

    public CommonTask(Context context) {
        this.context = context;
        userEntity = UserEntityStore.loadUserEntity();
    }

    /**
     * Called by cancelShopSaleOrder only after the cancel succeeds and the refresh broadcast is
     * sent.
     */
    public interface OnFinishListener {
        void onFinish();
    }

    /** 获取商品模型（积分商品、普通商品） */
    public void requestGoodModel(String goodId) {
        // A staging value of 0 leaves is_staging out of the request body altogether.
        requestGoodModelWithStaging(goodId, 0);
    }

    /** 获取商品模型（积分商品、普通商品），可指定分期 */
    public void requestGoodModelWithStaging(final String goodId, int isStaging) {
        // The callback hides a progress dialog that this method never shows, so a dialog opened by
        // the caller before this call closes when the response arrives.
        try {
            JSONObject json = new JSONObject();
            json.put("goodAction", "get_good_showmodel");
            json.put("seller_id", userEntity.getSeller_id());
            json.put("good_id", goodId);
            // Only positive values are sent; for example 3 adds "is_staging":3, while 0 or -1
            // sends nothing.
            if (isStaging > 0) json.put("is_staging", isStaging);
            AsyncHttpUtils.getInstance()
                    .post2(json.toString(), ApiConstants.GOODS_SERVICE, ApiConstants.GOODS_ENDPOINT, new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            try {
                                ((SuperActivity) context).hideProgressDialog();
                                // Empty content, as after a network failure, ends the callback
                                // with no toast and no navigation.
                                if (!TextUtils.isEmpty(content)) {
                                    JSONObject responseJson = new JSONObject(content);
                                    // Success needs a non-empty Code whose trimmed value is
                                    // "0000"; a Code of " 0000 " still passes.
                                    if (responseJson.has("Code") && !TextUtils.isEmpty(responseJson.getString("Code")) && responseJson.getString("Code").trim().equals("0000")) {
                                        JSONObject goodModelJson = responseJson.getJSONObject("Data").getJSONObject("good_model");
                                        // good_type 0 opens the normal goods detail and 1 opens
                                        // the points-goods detail; any other type does nothing.
                                        if (responseJson.getJSONObject("Data").getInt("good_type") == 0) {
                                            GoodsEntity goodsEntity = JsonUtils.fromJson(goodModelJson.toString(), GoodsEntity.class);
                                            if (goodsEntity != null) {
                                                Intent intent = new Intent(context, GoodsDetailActivity.class);
                                                intent.putExtra("entity", goodsEntity);
                                                // Both installment blocks are optional, and each is
                                                // attached as an extra only when the Data object has
                                                // its key.
                                                if (responseJson.getJSONObject("Data").has("installment_payment")) {
                                                    StageEntity stageEntity = JsonUtils.fromJson(responseJson.getJSONObject("Data").get("installment_payment").toString(), StageEntity.class);
                                                    intent.putExtra("stageEntity", stageEntity);
                                                }
                                                if (responseJson.getJSONObject("Data").has("installment_amount")) {
                                                    StageAmountEntity stageAmountEntity = JsonUtils.fromJson(responseJson.getJSONObject("Data").get("installment_amount").toString(), StageAmountEntity.class);
                                                    intent.putExtra("stageAmountEntity", stageAmountEntity);
                                                }
                                                context.startActivity(intent);
                                            }
                                        } else if (responseJson.getJSONObject("Data").getInt("good_type") == 1) {
                                            // The points-goods screen also needs a product base
                                            // URL from prefs; when none is stored the callback
                                            // returns without opening anything.
                                            EvlaZoGoodsEntry goodsEntity = JsonUtils.fromJson(responseJson.getJSONObject("Data").getJSONObject("good_model").toString(), EvlaZoGoodsEntry.class);
                                            String producturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
                                            if (TextUtils.isEmpty(producturl))
                                                return;
                                            Intent intent = new Intent(context, ScoreShoppingPutawayDetailActivity.class);
                                            intent.putExtra("UserEntity", userEntity);
                                            intent.putExtra("producturl", producturl);
                                            intent.putExtra("EvlaZoGoodsEntry", goodsEntity);
                                            context.startActivity(intent);
                                        }
                                    } else {
                                        // On a failure code a toast appears only when Message is
                                        // non-empty; otherwise the user sees nothing.
                                        if (responseJson.has("Message") && !TextUtils.isEmpty(responseJson.getString("Message")))
                                            ((SuperActivity) context).showToast(responseJson.getString("Message"));
                                    }
                                }
                            } catch (Exception e) {
                                // A missing Data, good_model or good_type key throws a
                                // JSONException that ends here, so nothing opens.
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            // Catches JSONException from building the body, in which case no request is sent.
            e.printStackTrace();
        }

    }

    /** 获取拼团商品详情 */
    public void requestGroupbuyGoodsInfo(final boolean showProgress, final String goodsId) {
        // Any exception before the post, including one from showing the dialog, lands in the outer
        // catch, and no request is sent.
        try {
            // The dialog is shown and hidden under the same flag, which keeps each show paired
            // with one hide.
            if (showProgress)
                ((SuperActivity) context).showProgressDialog(R.string.loading);
            // Logs an analytics event carrying the requested goods id.
            MobclickAgent.onEvent(context, "GroupBuyGoodsID", goodsId);
            JSONObject json = new JSONObject();
            json.put("action", "get_groupon_goods_info");
            json.put("seller_id", userEntity.getSeller_id());
            json.put("goods_id", goodsId);
            AsyncHttpUtils.getInstance()
                    .post2(json.toString(), ApiConstants.SHOP_SERVICE, ApiConstants.GROUPBUY_ENDPOINT, new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            try {
                                if (showProgress)
                                    ((SuperActivity) context).hideProgressDialog();
                                GoodResponse response = JsonUtils.fromJson(content, GoodResponse.class);
                                // A null parse result falls through every branch, so a bad or
                                // empty body shows nothing.
                                if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                                    if (response.Data != null) {
                                        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing
                                        // GoodsDetailActivity in the task and closes the screens
                                        // above it. The isGrouponGoods extra tells that screen it
                                        // shows a group-buy item.
                                        context.startActivity(new Intent(context, GoodsDetailActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                .putExtra("entity", response.Data)
                                                .putExtra("isGrouponGoods", true));
                                    }
                                } else if (response != null && TextUtils.isEmpty(response.Message)) {
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 获取用户公网IP并保存 */
    public void reportPublicIp() {
        // Queries an external service over HTTP GET that echoes the caller's public address. No
        // seller data is sent.
        AsyncHttpUtils.getInstance()
                .get2("http://checkip.amazonaws.com", new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        try {
                            // An empty or failed response stores an empty string; otherwise the
                            // body is trimmed of surrounding whitespace before it is saved and
                            // logged.
                            String ip = "";
                            if (!TextUtils.isEmpty(content))
                                ip = content.trim();
                            PrefsManager.getInstance().putString2("", ip);
                            AppLog.verbose(className, "" + ip);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /** 请求是否开放充值 */
    public void requestRechargeEnable() {
        try {
            JSONObject json = new JSONObject();
            json.put("ActionName", "get_recharge_enable");
            // This request takes the seller id from the "euserId" pref rather than from
            // userEntity, and falls back to an empty string when it is missing.
            json.put("seller_id", PrefsManager.getInstance().getPrefs().getString("euserId", ""));
            String params = json.toString();
            AsyncHttpUtils.getInstance()
                    .post2(params, ApiConstants.RECHARGE_SERVICE, ApiConstants.RECHARGE_ENDPOINT, new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            try {
                                // Dismisses the progress shown through ProgressDialogHelper, not
                                // the SuperActivity dialog.
                                ProgressDialogHelper.dismissProgress();
                                // Only a null body gets the data-error toast. An empty string
                                // fails in the JSONObject constructor and is swallowed by the
                                // catch.
                                if (content == null) {
                                    ((SuperActivity) context).showToast(R.string.dataerr);
                                } else {
                                    JSONObject mJson = new JSONObject(content);
                                    if (mJson.getString("Code").equals("0000")) {
                                        // Data is read as text and parsed again. A missing
                                        // UyouRecharge or FlowRecharge key throws, so the recharge
                                        // screen does not open.
                                        JSONObject data = new JSONObject(mJson
                                                .getString("Data"));
                                        context.startActivity(new Intent(context, NewRechargeAndFlowActivity.class)
                                                .putExtra("UyouRecharge", data
                                                        .getString("UyouRecharge"))
                                                .putExtra("FlowRecharge", data
                                                        .getString("FlowRecharge"))
                                        );
                                    } else
                                        ((SuperActivity) context).showToast(mJson.getString("Message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 请求用户基本信息 */
    public void requestSellerBasicInfo() {
        // The seller id falls back to "10" when the pref is missing, or when it parses to 0 (for
        // example a stored "0").
        String sellerId = PrefsManager.getInstance().getPrefs().getString("euserId", "10");
        if (DateParseUtils.parseIntSafe(sellerId) == 0)
            sellerId = "10";
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("sellerAction", "seller_basic_info");
        jsonObj.addProperty("seller_id", sellerId);
        String params = jsonObj.toString();
        AsyncHttpUtils.getInstance().post2(params, ApiConstants.SELLER_SERVICE, ApiConstants.SELLER_ENDPOINT, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                // No try/catch wraps this callback, unlike the other methods.
                SellerBasicInfoResponse response = JsonUtils.fromJson(content, SellerBasicInfoResponse.class);
                UserEntity userEntity = null;
                // A returned seller id of "10" is treated as no real user, so nothing is saved and
                // the broadcast carries a null entity.
                if (response != null && response.isSuccess() && response.Data != null && !"10".equals(response.Data.getSeller_id())) {
                    userEntity = response.Data;
                    // The user is saved and the global data reloaded before the broadcast goes
                    // out, so receivers that reread the stored user see the new values.
                    UserEntityStore.saveUserEntity(context, response.Data);
                    MaisidiApplication.getInstance().getGlobalData().loadUser();
                }
                // The broadcast is sent in every case, and a non-null entity marks success. A
                // successful response whose Data is null or has seller "10" sends a null entity
                // with no Message.
                Intent intent = new Intent("com.selberix.rms.ACTION_SELLER_BASIC_INFO");
                intent.putExtra("entity", userEntity);
                // A failed response with its own Message forwards that text.
                if (response != null && !response.isSuccess() && !TextUtils.isEmpty(response.Message))
                    intent.putExtra("Message", response.Message);
                // A null response, or a failure without a Message, gets the generic user-info
                // error text.
                if (response == null || (!response.isSuccess() && TextUtils.isEmpty(response.Message)))
                    intent.putExtra("Message", MaisidiApplication.getContext().getString(R.string.myself_info_err));
                // Sent through the application context, so this callback does not depend on the
                // activity.
                MaisidiApplication.getContext().sendBroadcast(intent);
            }
        });
    }

    /** 获取极米登录地址 */
    public void requestJimiLoginUrl(final boolean showProgress) {
        try {
            if (showProgress)
                ((SuperActivity) context).showProgressDialog(R.string.loading);
            JSONObject json = new JSONObject();
            json.put("goodAction", "get_url_jimilogin");
            // Reads the seller id from the constructor snapshot. A null userEntity throws here,
            // and the outer catch swallows it.
            json.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.getInstance()
                    .post2(json.toString(), ApiConstants.GOODS_SERVICE, ApiConstants.GOODS_ENDPOINT, new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            // The dialog is hidden before the try, so a parse exception below
                            // cannot leave it open.
                            if (showProgress)
                                ((SuperActivity) context).hideProgressDialog();
                            try {
                                StringResponse response = JsonUtils.fromJson(content, StringResponse.class);
                                if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                                    // The URL goes into prefs under JIMI_URL, and the broadcast
                                    // carries no extras, so receivers must read the URL from
                                    // prefs.
                                    PrefsManager.getInstance().putString2("JIMI_URL", response.Data);
                                    context.sendBroadcast(new Intent("com.selberix.rms.ACTION_JIMI_URL"));
                                } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                                    ((SuperActivity) context).showToast(response.Message);
                                } else {
                                    ((SuperActivity) context).showToast(R.string.requesterror);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** 获取商户信息 */
    public void requestSaleShops() {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("RetailAction", "get_saleshops");
        // The seller id is sent as a JSON number. A non-numeric id throws NumberFormatException to
        // the caller before any request, since this method has no try.
        jsonObj.addProperty("seller_id", Integer.valueOf(userEntity.seller_id));
        jsonObj.addProperty("mobile", userEntity.mobile);
        AsyncHttpUtils.getInstance()
                .post2(jsonObj.toString(), "RetailMainService", ApiConstants.RETAIL_ENDPOINT, new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        try {
                            SaleShopsResponse response = JsonUtils.fromJson(content, SaleShopsResponse.class);
                            // Every failure is silent, and the shared sale-shops holder changes
                            // only on success.
                            if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess())
                                return;
                            ((MaisidiApplication) context.getApplicationContext()).getGlobalData().getSaleShops().setValue(response.Data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /** 获取商户仓库列表 */
    public void requestShopStorage(String shopkeeperId) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("RetailAction", "get_saleshopstorage");
        jsonObj.addProperty("seller_id", Integer.valueOf(userEntity.seller_id));
        jsonObj.addProperty("shopkeeperid", shopkeeperId);
        AsyncHttpUtils.getInstance()
                .post2(jsonObj.toString(), "RetailMainService", ApiConstants.RETAIL_ENDPOINT, new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        try {
                            ShopStorageResponse response = JsonUtils.fromJson(content, ShopStorageResponse.class);
                            // An empty or missing list is ignored, so the storages and selection
                            // already in global data stay as they were.
                            if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess() || response.Data == null || response.Data.size() == 0)
                                return;
                            ((MaisidiApplication) context.getApplicationContext()).getGlobalData().shopStorages.setValue(response.Data);
                            ((MaisidiApplication) context.getApplicationContext()).getGlobalData().setSelectedShopStorage(response.Data.get(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /** 店中店外—发红包 */
    public void sendShopRedPacket(String orderId, double orderAmount) {
        // The dialog is shown inside the try. The callback hides it before parsing, outside its
        // own try.
        try {
            ((SuperActivity) context).showProgressDialog(R.string.loading);
            JSONObject json = new JSONObject();
            json.put("fc_action", "send_shop_red");
            json.put("order_id", orderId);
            // The amount is sent as a JSON number taken from the double, for example 12.5 becomes
            // 12.5.
            json.put("order_amount", orderAmount);
            json.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.getInstance()
                    .post2(json.toString(), ApiConstants.SHOP_SERVICE, ApiConstants.SHOP_RED_ENDPOINT, new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            ((SuperActivity) context).hideProgressDialog();
                            try {
                                ShoppingShareResponse response = JsonUtils.fromJson(content, ShoppingShareResponse.class);
                                if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                                    // Success passes the share info (image, url, title, content)
                                    // straight to the share dialog.
                                    showShareDialog(response.Data);
                                } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                                    ((SuperActivity) context).showToast(response.Message);
                                } else {
                                    ((SuperActivity) context).showToast(R.string.requesterror);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends two broadcasts so other screens can react, then shows the share dialog through the
     * activity's support fragment manager, tagged with the dialog's class name.
     */
    private void showShareDialog(ShoppingShareEntity shopRedInfo) {
        context.sendBroadcast(new Intent("com.selberix.rms.ACTION_FHB_DIALOG_SHOW"));
        context.sendBroadcast(new Intent("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW"));
        // Reads the entity's fields directly, so a success response with null Data throws inside
        // the caller's try and no dialog appears.
        ShareDialog.newStatusInstance(1, shopRedInfo.img, shopRedInfo.url, shopRedInfo.title, shopRedInfo.content, "")
                .show(((SuperActivity) context).getSupportFragmentManager(), ShareDialog.class.getName());
    }

    /** 取消商户出货订单 */
    public void cancelShopSaleOrder(String orderId, final OnFinishListener listener) {
        ((SuperActivity) context).showProgressDialog(R.string.loading);
        // Only the order id is sent; unlike the other retail calls, no seller id goes with it.
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("RetailAction", "set_shopsaleordercancel");
        jsonObj.addProperty("orderid", orderId);
        // The dialog shown above is hidden first inside the callback's try, so it closes on every
        // response that reaches this callback.
        AsyncHttpUtils.getInstance().post2(jsonObj.toString(), "RetailMainService", ApiConstants.RETAIL_ENDPOINT, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                try {
                    ((SuperActivity) context).hideProgressDialog();
                    BaseResponse response = JsonUtils.fromJson(content, BaseResponse.class);
                    // The refresh broadcast is sent before the listener runs, and a null listener
                    // is allowed.
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                        context.sendBroadcast(new Intent("com.selberix.rms.ACTION_CASHIER_ORDER_LIST_REFRESH"));
                        if (listener != null)
                            listener.onFinish();
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        ((SuperActivity) context).showToast(response.Message);
                    } else {
                        ((SuperActivity) context).showToast(R.string.requesterror);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
