/*
 * Binds the goods of one order to list rows and holds request helpers for actions on that order.
 * getView reuses rows through OrderItemHolder and fills image, name, price, quantity, a refund
 * label driven by the shared orderEntity status, and a value line taken from receivetel when type
 * is 2 or from the goods_array JSON otherwise. The list starts empty and is filled by callers
 * through getList(). The private helpers each build a JSON body containing the seller id and post
 * it with AsyncHttpUtils.post2. In the callback they dismiss the progress dialog before showing a
 * message, broadcasting an order refresh or starting an activity.
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.OrderManagerDetailEntity;
import com.elvelin.framework.myshop.entity.OrdergoodsEntity;
import com.elvelin.framework.belvonia.ui.v2.GoodsDetailActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.evlazo.activity.ScoreShoppingPutawayDetailActivity;
import com.elvelin.framework.evlazo.entry.EvlaZoGoodsEntry;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ImageLoader2;
import app.qrcode.ProgressDialogHelper;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderManagerOrderListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read string resources, send broadcasts and start activities.
     */
    public Context context;
    /**
     * Supplies the seller id for every request and is passed as an extra to some of the screens
     * opened from callbacks.
     */
    public UserEntity userEntity;
    /**
     * Selects what the value line shows: 2 shows the recharge phone from receivetel, and any other
     * value shows the value field of each row's goods_array.
     */
    public int type;
    public ArrayList<OrdergoodsEntity> list;
    public View view;
    /**
     * Read only when type is 2.
     */
    public String receivetel;
    /**
     * One order shared by all rows; only its status is read while binding.
     */
    public OrderManagerDetailEntity orderEntity;

    public OrderManagerOrderListAdapter(Context context, UserEntity userEntity, OrderManagerDetailEntity orderEntity, int type, String receivetel) {
        this.context = context;
        this.userEntity = userEntity;
        this.orderEntity = orderEntity;
        this.type = type;
        this.receivetel = receivetel;
        // Starts empty; the owner fills it through getList().
        list = new ArrayList<OrdergoodsEntity>();

    }

    /**
     * Returns 0 if the public list field has been set to null, but getItem and getView still
     * assume a non-null list.
     */
    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list; the ListView only asks
        // for 0 to getCount()-1.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; BaseAdapter's default hasStableIds is false, so the ListView
        // does not rely on these ids.
        return 0;
    }

    /**
     * Returns the live list itself, so items added here show only after notifyDataSetChanged is
     * called.
     */
    public ArrayList<OrdergoodsEntity> getList() {
        return list;
    }

    @SuppressLint({"ResourceAsColor", "InflateParams", "NewApi"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any failure while binding, such as a missing "value" key or unparsable goods_array, is
        // caught and printed. A goods_array failure leaves the value field blank; an earlier failure
        // leaves the row as the recycled view last showed it, or unbound on a fresh view.
        try {
            OrderItemHolder holder;
            if (convertView == null) {
                holder = new OrderItemHolder();
                // Inflating with a null parent means the item layout's own root layout_ parameters
                // are ignored and the ListView supplies defaults, which the InflateParams
                // suppression accepts.
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.order_manager_order_detail_activity_item,
                        null);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.order_manager_order_item_image);
                holder.shopName = (TextView) convertView
                        .findViewById(R.id.order_manager_order_item_shopName);
                holder.sellingPrice = (TextView) convertView
                        .findViewById(R.id.order_manager_order_item_sellingPrice);
                holder.shopNum = (TextView) convertView
                        .findViewById(R.id.order_manager_order_item_shopNum);
                holder.value = convertView.findViewById(R.id.order_value);
                holder.refund = convertView.findViewById(R.id.order_tuikuan);
                ListView list = (ListView) convertView.findViewById(R.id.list);
                LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.linear_order_c);

                convertView.setTag(holder);
            } else {
                holder = (OrderItemHolder) convertView.getTag();
            }
            // Always ends up pointing at the most recently bound row, not at any particular
            // position.
            view = convertView;
            OrdergoodsEntity entity = list.get(position);
            // The same logo resource is passed for all three drawable arguments, so whichever of
            // them the loader uses, the row falls back to the logo.
            ImageLoader2.loadImageWithOptions(context, entity.img, holder.image, R.drawable.logo, R.drawable.logo, R.drawable.logo, 1);
            holder.shopName.setText(entity.name);
            // real_price is turned into a string by appending an empty string, passed to
            // AppUtil.formatDecimal with 2 and prefixed with the ￥ sign; the quantity below
            // follows an X, so 3 items read X3.
            holder.sellingPrice.setText("￥" + AppUtil.formatDecimal(entity.real_price + "", 2));
            holder.shopNum.setText("X"
                    + entity.goods_nums);
            // The label depends only on the order, so for status 6 every row shows it and for any
            // other status every row hides it; both branches set visibility because the row may be
            // recycled.
            if (orderEntity.status == 6) {
                holder.refund.setVisibility(View.VISIBLE);
                holder.refund.setText(context.getString(R.string.order_tuikuan));
            } else {
                holder.refund.setVisibility(View.GONE);
            }
            // goods_array is parsed before the type check, so even a type 2 row shows no phone
            // text when goods_array is not valid JSON.
            holder.value.setText("");
            JSONObject jo = new JSONObject(entity.goods_array);
            if (type == 2) {
                // The label string and receivetel are joined directly, with no separator added
                // between them.
                holder.value.setText(context.getString(R.string.order_recharge_phone)+receivetel);
            } else {
                holder.value.setText(jo.getString("value"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }

    /**
     * Cache of one row's child views, created when a row is inflated and stored as its tag so
     * recycled rows skip findViewById.
     */
    public class OrderItemHolder {
        public ImageView image;
        public TextView shopName;
        public TextView shopNum;
        public TextView sellingPrice;
        public TextView value;
        public TextView refund;

    }

    /**
     * Posts the order id with the seller id to the finish-order path. A non-empty response sends
     * its Data text to the application handler as message 0 and then broadcasts an order refresh.
     * Code is not read, so both steps run whatever result the server reports, while a response
     * without Data throws inside the callback and skips both.
     */
    private void getFinishOrderTask(final String pay_orderid) {
        String url = ApiConstants.FINISH_ORDER_PATH;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("pay_orderid", pay_orderid);
            jsonObj.put("seller_id", userEntity.getSeller_id());
            String entityStr = jsonObj.toString();
            AsyncHttpUtils.getInstance().post2(entityStr, url, ApiConstants.ORDER_BASE_URL,
                    new AsyncHttpUtils.OnResponseListener() {

                        @Override
                        public void onResponse(int arg0, String response,
                                               Throwable arg2) {

                            try {
                                // Dismissed first so the dialog closes even when the response is
                                // empty or fails to parse.
                                ProgressDialogHelper.dismissProgress();
                                if (TextUtils.isEmpty(response)) {
                                    return;
                                }
                                final JSONObject jo = new JSONObject(response);
                                MaisidiApplication.getInstance().handler.obtainMessage(0, jo.getString("Data")).sendToTarget();
                                context.sendBroadcast(new Intent("com.selberix.rms.ACTION_ORDER_REFRESH"));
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
     * 查看物流
     */
    private void getGetExpressUrlTask(String outcode, final String out, final String printCode, final String status) {
        // Asks the express endpoint for a template URL under the key expressUrl; the response body
        // itself is used as the template, not parsed as JSON.
        String url = ApiConstants.EXPRESS_URL_PATH;
        try {
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("key", "expressUrl");
            jsonobj.put("seller_id", userEntity.getSeller_id());
            String entityStr = jsonobj.toString();
            AsyncHttpUtils.getInstance().post2(entityStr, url, ApiConstants.EXPRESS_BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int arg0, String result,
                                       Throwable arg2) {
                    try {
                        ProgressDialogHelper.dismissProgress();
                        if (!TextUtils.isEmpty(result)) {
                            String getTtCode = "#";
                            String dCode = "{dCode}";
                            String fcode = "{fcode}";
                            String fname = "{fname}";
                            String checkurlStr = result;
                            // Placeholders are filled in order: each # becomes &, then {dCode}
                            // takes out, {fcode} takes status and {fname} takes printCode. For
                            // example a?n={dCode}#c={fcode} with out 123 and status AB becomes
                            // a?n=123&c=AB. Because # is replaced first, a # inside out, status or
                            // printCode is kept as is.
                            String repalceStr = checkurlStr.replace(getTtCode, "&");
                            repalceStr = repalceStr.replace(dCode, out);
                            repalceStr = repalceStr.replace(fcode, status);
                            repalceStr = repalceStr.replace(fname, printCode);


                            // The filled URL is opened in WebViewActivity under the url extra.
                            context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", repalceStr));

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
     * 取消订单
     */
    private void getCancelOrderNO(final String TagPayId) {
        // Sends a cancelorder_info action for the given pay order id. Code and Data are both read
        // before Code is checked, so a response missing either key throws and shows nothing. The
        // refresh broadcast goes out only for Code 0000, while the Data text is shown as message 0
        // for any code.
        String url = ApiConstants.CANCEL_ORDER_PATH;
        try {
            JSONObject obj = new JSONObject();
            obj.put("orderAction", "cancelorder_info");
            obj.put("pay_orderid", TagPayId);
            obj.put("seller_id", userEntity.getSeller_id());
            String aString = obj.toString();
            AsyncHttpUtils.getInstance().post2(aString, url, ApiConstants.ORDER_BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int arg0, String result,
                                       Throwable arg2) {
                    try {
                        ProgressDialogHelper.dismissProgress();
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        JSONObject jo = new JSONObject(result);
                        String code = jo.getString("Code");
                        String message = jo.getString("Data");
                        if (code.equals("0000")) {
                            OrderManagerOrderListAdapter.this.context.sendBroadcast(new Intent("com.selberix.rms.ACTION_ORDER_REFRESH"));
                        }
                        MaisidiApplication.getInstance().handler.obtainMessage(0, message).sendToTarget();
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
     * Loads the goods model for good_id and opens a detail screen for it. Success needs a Code of
     * 0000 after trimming. Then Data.good_type 0 opens GoodsDetailActivity with a GoodsEntity, 1
     * opens ScoreShoppingPutawayDetailActivity with an EvlaZoGoodsEntry, and any other type opens
     * nothing.
     */
    private void getGoodShowModelTask(String good_id) {
        String url = ApiConstants.GOOD_SHOW_MODEL_PATH;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("goodAction", "get_good_showmodel");
            jsonObj.put("seller_id", userEntity.getSeller_id());
            jsonObj.put("good_id", good_id);
            String entityStr = jsonObj.toString();
            AsyncHttpUtils.getInstance().post2(entityStr, url, ApiConstants.GOODS_BASE_URL,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int arg0, String response,
                                               Throwable arg2) {

                            try {
                                ProgressDialogHelper.dismissProgress();
                                if (TextUtils.isEmpty(response)) {
                                    return;
                                }
                                JSONObject obj = new JSONObject(response);

                                if (obj.has("Code") && !TextUtils.isEmpty(obj.getString("Code")) && obj.getString("Code").trim().equals("0000")) {

                                    JSONObject jsonObject2 = obj.getJSONObject("Data").getJSONObject("good_model");
                                    if (obj.getJSONObject("Data").getInt("good_type") == 0) {
                                        GoodsEntity entity = JsonUtils.fromJson(jsonObject2.toString(),
                                                GoodsEntity.class);
                                        // A null entity from the JSON mapping opens nothing.
                                        if (entity != null) {
                                            context.startActivity(
                                                    new Intent(context, GoodsDetailActivity.class)
                                                            .putExtra("entity",
                                                                    entity));
                                        }
                                    } else if (obj.getJSONObject("Data").getInt("good_type") == 1) {
                                        EvlaZoGoodsEntry evlaZoGoodsEntry = JsonUtils.fromJson(obj.getJSONObject("Data").getJSONObject("good_model").toString(), EvlaZoGoodsEntry.class);
                                        // produbasecturl must already be stored in preferences;
                                        // when it is absent or empty the callback returns without
                                        // opening the score goods screen.
                                        String producturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
                                        if (TextUtils.isEmpty(producturl)) {
                                            return;
                                        }
                                        Intent intent1 = new Intent(context, ScoreShoppingPutawayDetailActivity.class);
                                        // The screen receives the user entity, the base product
                                        // URL and the parsed goods entry as extras.
                                        intent1.putExtra("UserEntity", userEntity);
                                        intent1.putExtra("producturl", producturl);
                                        intent1.putExtra("EvlaZoGoodsEntry", evlaZoGoodsEntry);
                                        context.startActivity(intent1);
                                    }

                                } else {
                                    // For any other code the server Message is shown only when
                                    // present and non-empty; otherwise the failure shows nothing.
                                    if (obj.has("Message") && !TextUtils.isEmpty(obj.getString("Message"))) {
                                        MaisidiApplication.getInstance().handler.obtainMessage(0, obj.getString("Message")).sendToTarget();
                                    }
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
     * Adds only the first goods entry of the given order to the cart, sending the seller id under
     * user_id. An order with no goods throws at goods.get(0), which the outer catch prints, and no
     * request is sent.
     */
    private void addCartInfo(OrderManagerDetailEntity entity) {
        String url = ApiConstants.ADD_CART_PATH;
        try {
            JSONObject obj = new JSONObject();
            obj.put("orderAction", "addcart_info");
            obj.put("user_id", userEntity.getSeller_id());
            obj.put("products_id", entity.goods.get(0).products_id);
            obj.put("goods_id", entity.goods.get(0).goods_id);
            obj.put("goods_nums", entity.goods.get(0).goods_nums);
            obj.put("vendor_id", entity.goods.get(0).vendor_id);
            AsyncHttpUtils.getInstance().post2(obj.toString(), url, ApiConstants.ORDER_BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    // After dismissing the dialog the callback opens TabActivity on tab 3 whatever
                    // Code or Message the parsed response holds.
                    ProgressDialogHelper.dismissProgress();
                    BaseResponse baseResponse = JsonUtils.fromJson(s, StringResponse.class);
                    if (baseResponse != null && !TextUtils.isEmpty(baseResponse.Code) && baseResponse.Code.equals("0000")) {
                    } else if (baseResponse != null && !TextUtils.isEmpty(baseResponse.Message)) {
                    }
                    Intent intent = new Intent();
                    intent.setClass(context, TabActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing TabActivity
                    // in the task, so the user lands back on it instead of on a deeper stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("UserEntity", userEntity);
                    intent.putExtra("tabNum", 3);
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
