/*
 * Binds a list of orders to list rows, showing each order's first goods item, first vendor,
 * amounts and two action buttons whose labels, colors, visibility and click handlers follow the
 * order's current state string. The type given to the constructor picks which orders are bound,
 * and the others get empty views. The pay button starts PayActivity with the order's totals and
 * consignee address. Cancel and confirm-receipt first show a confirmation dialog, then run
 * CancelOrderTask or FinishOrderTask, which post JSON to the order service off the main thread. On
 * a "成功" reply the result handler updates the entity's state in list, broadcasts it and calls
 * notifyDataSetChanged so the row is bound again.
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.OrderManagerOrderEntity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.elvelin.framework.belvonia.entity.GoodsEntity;
import com.elvelin.framework.belvonia.entity.VendorEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.SoapClient;
import app.api.ApiConstants;
import app.qrcode.ProgressDialogHelper;
import app.image2.ImageLoader2;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderAdapter extends BaseAdapter {
    /**
     * Filled by the caller, directly or through getList. getView and both result handlers index
     * into it by position, so if it shrinks before a task's reply arrives, list.get(i) throws
     * inside the handler's try and the update is dropped.
     */
    public ArrayList<OrderManagerOrderEntity> list;
    public Context context;
    /**
     * Overwritten by every getView call with the row about to be returned, together with its
     * position in index.
     */
    public View view;
    public int index;
    /**
     * Supplies seller_id to both server tasks and is passed whole to PayActivity.
     */
    public UserEntity userEntity;
    /**
     * Compared with "1" and "2" in getView to decide which orders get a bound row.
     */
    public String type;

    public OrderAdapter(Context context, UserEntity entity, String type) {
        this.context = context;
        this.userEntity = entity;
        this.type = type;
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // The null check matters because list is public and may be replaced after construction.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint({"ResourceAsColor", "InflateParams", "NewApi"})
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final OrderViewHolder viewHolder;
        try {
            // A new row inflates the layout and caches its child views in a holder. A recycled row
            // reuses the holder stored in its tag; an empty row of a hidden order holds none.
            if (view == null || view.getTag() == null) {
                viewHolder = new OrderViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.order_manager_order_item_new, null);
                LinearLayout orderLayout = (LinearLayout) view.findViewById(R.id.linear_order_c);
                // The goods block is this adapter's: the layout hides it for OrderManagerOrderAdapter, which lists its goods in orderlist.
                orderLayout.setVisibility(View.VISIBLE);

                viewHolder.goodsImage = (ImageView) view.findViewById(R.id.order_manager_order_item_image);

                viewHolder.vendorLogo = (ImageView) view.findViewById(R.id.order_vendor_logo);
                viewHolder.shopName = (TextView) view.findViewById(R.id.order_manager_order_item_shopName);
                viewHolder.sellingPrice = (TextView) view.findViewById(R.id.order_manager_order_item_sellingPrice);
                viewHolder.shopNum = (TextView) view.findViewById(R.id.order_manager_order_item_shopNum);

                viewHolder.vendorName = (TextView) view.findViewById(R.id.order_vendor_txt);
                viewHolder.payStyle = (TextView) view.findViewById(R.id.order_vendor_paystyle);
                viewHolder.realPay = (TextView) view.findViewById(R.id.order_realpay);
                viewHolder.shoppingNum = (TextView) view.findViewById(R.id.order_shoppingnum);
                viewHolder.freight = (TextView) view.findViewById(R.id.order_freight);
                viewHolder.goodsValue = (TextView) view.findViewById(R.id.order_value);

                viewHolder.shopLayout = (LinearLayout) view.findViewById(R.id.linear_shop_c);
                viewHolder.receivable = (TextView) view.findViewById(R.id.order_yingshou);
                viewHolder.refund = (TextView) view.findViewById(R.id.order_tuikuan);
                viewHolder.shopInfo = (TextView) view.findViewById(R.id.order_shop_c);

                viewHolder.stateButton = (TextView) view.findViewById(R.id.order_manager_order_item_consignee_orderState_order_statebtn);
                viewHolder.payMoneyButton = (TextView) view.findViewById(R.id.order_manager_order_item_consignee_orderState_order_payMoneybtn);

                view.setTag(viewHolder);
            } else {
                viewHolder = (OrderViewHolder) view.getTag();
            }

            this.view = view;
            // index therefore always holds the position of the most recent getView call, not of a
            // clicked row.
            OrderManagerOrderEntity entity = list.get(i);
            index = i;

            // setData reads element 0 of both lists. An order with no goods or no vendor throws
            // IndexOutOfBoundsException there, which the catch below absorbs, so the row is
            // returned only partly bound.
            ArrayList<GoodsEntity> entities = entity.getGoodsEntities();
            ArrayList<VendorEntity> vendorEntities = entity.getVendorEntities();
            // With type "1", only orders whose getZusertype equals "1" are bound. With type "2",
            // only orders in state "已取消" are bound. Other orders get an empty row. Neither
            // a null type nor a null getZusertype or getCurrentState is checked; each would throw
            // and be caught above.
            if (type.equals("1") && entity.getZusertype().equals("1")) {
                setData(viewHolder, entities, vendorEntities, entity, i);
            } else if (type.equals("2") && entity.getCurrentState().equals("已取消")) {
                setData(viewHolder, entities, vendorEntities, entity, i);
            } else {
                // The placeholder keeps positions aligned with list, because hidden orders are
                // skipped here rather than removed from the data.
                return new View(context);
            }

        } catch (Exception e) {
            // Any binding failure is printed and the row is still returned as far as it got.
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Fills the holder from one order. It first sets the fields shared by every state, then picks
     * the button set from the state string, then shows or hides the shop block by zusertype.
     * Because rows are recycled, any property a state branch does not set keeps the value left by
     * the order the row showed before. The click handlers capture orderEntity and the position i
     * at bind time and are replaced whenever a branch that sets them runs again.
     */
    private void setData(final OrderViewHolder viewHolder, ArrayList<GoodsEntity> entities, final ArrayList<VendorEntity> vendorEntities, final OrderManagerOrderEntity orderEntity, final int i) {
        ImageLoader2.loadImage(context, entities.get(0).getImgUrl(), viewHolder.goodsImage);
        ImageLoader2.loadImageWithOptions(context, vendorEntities.get(0).getLogo(), viewHolder.vendorLogo, R.drawable.logo,
                R.drawable.logo, R.drawable.logo,
                1);
        viewHolder.shopName.setText(entities.get(0).getName());
        viewHolder.sellingPrice.setText("￥" + entities.get(0).getPrice());
        viewHolder.shopNum.setText("X " + entities.get(0).getGoods_nums());
        viewHolder.vendorName.setText(vendorEntities.get(0).getName());
        // Concatenating with "" turns whatever type getOrder_amount returns into a string before
        // formatDecimal is applied.
        viewHolder.realPay.setText("￥" + AppUtil.formatDecimal("" + orderEntity.getOrder_amount(), 2));

        // The total count comes from the first goods item alone. It is not a sum over all goods in
        // the order.
        viewHolder.shoppingNum.setText(String.format(context.getString(R.string.order_shoppingnum), entities.get(0).getGoods_nums()));
        viewHolder.freight.setText(String.format(context.getString(R.string.order_yunfei), orderEntity.getPayable_freight()));
        // Shows the attribute text of the first goods item only.
        viewHolder.goodsValue.setText(entities.get(0).getGoodsArrayEntities().getValue());
        String buyer = orderEntity.getBuyer();   // 买家名称；
        if (!buyer.isEmpty() && !"".equals(buyer) && !"null".equals(buyer)) {

        }
        String province = orderEntity.getProvince();
        String city = orderEntity.getCity();
        // Only the city is normalized. An empty value or the literal text "null" becomes "", while
        // province, area and address are joined as they come.
        city = TextUtils.isEmpty(city) || "".equals(city) || "null".equals(city) ? "" : city;
        String area = orderEntity.getArea();
        String address = orderEntity.getAddress();
        String fullAddress = province + city + area + address;

        // Each branch is guarded by the same non-empty test, so an empty or unknown state matches
        // none and only the shared fields above change.
        if (!TextUtils.isEmpty(orderEntity.getCurrentState()) && orderEntity.getCurrentState().equals("待付款")) {
            viewHolder.payStyle.setText(context.getText(R.string.order_payno));
            viewHolder.stateButton.setText("取消订单");
            // Uses contains, not equals, so a zusertype such as "10" also takes this branch: the
            // pay button is hidden and only cancel stays visible.
            if (orderEntity.getZusertype().contains("1")) {
                viewHolder.stateButton.setClickable(true);
                viewHolder.payMoneyButton.setClickable(false);
                viewHolder.payMoneyButton.setVisibility(View.GONE);
                viewHolder.stateButton.setVisibility(View.VISIBLE);
                viewHolder.payMoneyButton.setTextColor(context.getResources().getColor(R.color.red));
                viewHolder.payMoneyButton.setBackgroundResource(R.drawable.select_box_red);
                viewHolder.stateButton.setTextColor(context.getResources().getColor(R.color.order_manager_canal));
                viewHolder.stateButton.setBackgroundResource(R.drawable.select_box_gray);
            } else {
                viewHolder.stateButton.setClickable(true);
                viewHolder.payMoneyButton.setClickable(true);
                viewHolder.payMoneyButton.setVisibility(View.VISIBLE);
                viewHolder.stateButton.setVisibility(View.VISIBLE);
                viewHolder.payMoneyButton.setTextColor(context.getResources().getColor(R.color.order_label));
                viewHolder.payMoneyButton.setBackgroundResource(R.drawable.select_box_red);
                viewHolder.stateButton.setTextColor(context.getResources().getColor(R.color.orange_red));
                viewHolder.stateButton.setBackgroundResource(R.drawable.select_box_gray);
            }

            // The pay listener is set in both sub-branches, including the one where the button is
            // GONE.
            viewHolder.payMoneyButton.setText(context.getText(R.string.recharge_order_gopay));
            viewHolder.payMoneyButton.setBackgroundResource(R.drawable.select_box_red);
            viewHolder.payMoneyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies the consignee and region fields into an AddressEntity so PayActivity
                    // receives the delivery address as an extra.
                    AddressEntity addressEntity = new AddressEntity();
                    addressEntity.address = orderEntity.getAddress();
                    addressEntity.province_name = orderEntity.getProvince();
                    addressEntity.city_name = orderEntity.getCity();
                    addressEntity.area_name = orderEntity.getArea();
                    addressEntity.accept_name = orderEntity.getConsignee();
                    addressEntity.mobile = orderEntity.getConsigneePhone();
                    Intent intent = new Intent(context, PayActivity.class);
                    intent.putExtra("totalPrice", orderEntity.getTotalPrice());
                    // The order reaches PayActivity through orderNo and pay_orderId, while orderId
                    // is sent empty.
                    intent.putExtra("orderId", "");
                    intent.putExtra("orderNo", orderEntity.getOrder_no());
                    intent.putExtra("pay_orderId", orderEntity.getZpay_orderid());
                    intent.putExtra("UserEntity", userEntity);
                    intent.putExtra("AddressEntity", addressEntity);
                    intent.putExtra("distinguish", "com.selberix.rms.ACTION_ORDERMANAGERRETURN");
                    // Maps the entity's type to the payment order type. For example, type 2 gives
                    // 2 and every other value, such as 1, gives 0.
                    intent.putExtra("ordertype", orderEntity.type == 2 ? 2 : 0);
                    // getTotalPrice is sent twice: as the string totalPrice and parsed as the
                    // double pay_amount. It must therefore parse as a number, for example "128.50"
                    // gives 128.5.
                    intent.putExtra("pay_amount", Double.parseDouble(orderEntity.getTotalPrice()));
                    context.startActivity(intent);
                }
            });
            viewHolder.stateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The position travels through the task's Object varargs and is cast
                            // back to Integer in doInBackground.
                            new CancelOrderTask().execute(orderEntity.getZpay_orderid(), i);
                        }
                    };

                    // A null negative listener lets the second button simply close the dialog
                    // without acting.
                    AlertDialog dialog = new AlertDialog
                            .Builder(context)
                            .setTitle("亲，您确定取消该订单吗")
                            .setPositiveButton("确定", onClickListener)
                            .setNegativeButton("取消", null)
                            .show();
                }
            });

        } else if (!TextUtils.isEmpty(orderEntity.getCurrentState()) && orderEntity.getCurrentState().equals("待发货")) {
            // This state reuses the shipped label and the tracking text, but hides the pay button.
            // The state button stays clickable with no listener, so tapping it does nothing.
            viewHolder.payMoneyButton.setVisibility(View.GONE);
            viewHolder.stateButton.setVisibility(View.VISIBLE);
            viewHolder.payStyle.setText(context.getText(R.string.order_yifahuo));
            viewHolder.stateButton.setText(context.getString(R.string.order_check_wuliu));
            viewHolder.payMoneyButton.setText(context.getString(R.string.order_shouhuo));
            viewHolder.payMoneyButton.setTextColor(context.getResources().getColor(R.color.order_label));
            viewHolder.payMoneyButton.setBackgroundResource(R.drawable.select_box_red);
            viewHolder.stateButton.setTextColor(context.getResources().getColor(R.color.order_manager_canal));
            viewHolder.stateButton.setBackgroundResource(R.drawable.select_box_gray);
            viewHolder.stateButton.setOnClickListener(null);
            viewHolder.stateButton.setClickable(true);
            viewHolder.payMoneyButton.setClickable(false);

        } else if (!TextUtils.isEmpty(orderEntity.getCurrentState()) && orderEntity.getCurrentState().equals("受理中")) {
            viewHolder.payMoneyButton.setVisibility(View.GONE);
            viewHolder.stateButton.setVisibility(View.VISIBLE);
            viewHolder.stateButton.setTextColor(context.getResources().getColor(R.color.dkgray));
            // setBackgroundResource accepts a color resource too. Together with the muted text
            // color and setClickable(false) it turns the button into a plain status label.
            viewHolder.stateButton.setBackgroundResource(R.color.order_item_bottom_background);
            viewHolder.stateButton.setText("受理中");

            viewHolder.stateButton.setClickable(false);
            viewHolder.payMoneyButton.setClickable(false);
        } else if (!TextUtils.isEmpty(orderEntity.getCurrentState()) && orderEntity.getCurrentState().equals("已发货")) {
            viewHolder.payMoneyButton.setVisibility(View.VISIBLE);
            viewHolder.stateButton.setVisibility(View.VISIBLE);
            viewHolder.payStyle.setText(context.getText(R.string.order_yifahuo));
            viewHolder.stateButton.setText(context.getString(R.string.order_check_wuliu));
            viewHolder.payMoneyButton.setText(context.getString(R.string.order_shouhuo));
            viewHolder.payMoneyButton.setTextColor(context.getResources().getColor(R.color.order_label));
            viewHolder.payMoneyButton.setBackgroundResource(R.drawable.select_box_red);
            viewHolder.stateButton.setTextColor(context.getResources().getColor(R.color.order_manager_canal));
            viewHolder.stateButton.setBackgroundResource(R.drawable.select_box_gray);
            viewHolder.stateButton.setClickable(true);
            viewHolder.payMoneyButton.setClickable(true);

            // Only this state installs the confirm-receipt handler. The handler sits on
            // payMoneyButton, whose label reads as the receipt action.
            viewHolder.stateButton.setOnClickListener(null);
            // Confirming runs FinishOrderTask with the order's pay order id and the row position.
            viewHolder.payMoneyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            new FinishOrderTask().execute(orderEntity.getZpay_orderid(), i);
                        }
                    };

                    AlertDialog dialog = new AlertDialog
                            .Builder(context)
                            .setTitle("亲，您已经收到该商品了吗")
                            .setPositiveButton("确定", onClickListener)
                            .setNegativeButton("取消", null)
                            .show();
                }
            });
        } else if (!TextUtils.isEmpty(orderEntity.getCurrentState()) && orderEntity.getCurrentState().equals("已完成")) {
            // A finished order shows only the right button, labeled for a repeat order. Its
            // listener is cleared, so the tap has no effect.
            viewHolder.payStyle.setText(context.getText(R.string.order_manager_finishGoods));
            viewHolder.payMoneyButton.setVisibility(View.VISIBLE);
            viewHolder.stateButton.setVisibility(View.GONE);
            viewHolder.stateButton.setClickable(false);
            viewHolder.payMoneyButton.setOnClickListener(null);
            viewHolder.payMoneyButton.setClickable(true);
            viewHolder.stateButton.setText(context.getString(R.string.order_check_wuliu));
            viewHolder.payMoneyButton.setText(context.getString(R.string.order_repeat));
            viewHolder.payMoneyButton.setTextColor(context.getResources().getColor(R.color.order_label));
            viewHolder.payMoneyButton.setBackgroundResource(R.drawable.select_box_red);
            viewHolder.stateButton.setTextColor(context.getResources().getColor(R.color.order_manager_canal));
            viewHolder.stateButton.setBackgroundResource(R.drawable.select_box_gray);

        } else if (!TextUtils.isEmpty(orderEntity.getCurrentState()) && orderEntity.getCurrentState().equals("已取消")) {
            // Unlike the other branches, the state text here comes straight from the entity and
            // not from a string resource.
            viewHolder.payStyle.setText(orderEntity.getCurrentState());
            viewHolder.payMoneyButton.setOnClickListener(null);
            viewHolder.payMoneyButton.setVisibility(View.VISIBLE);
            viewHolder.stateButton.setVisibility(View.GONE);
            viewHolder.stateButton.setClickable(false);
            viewHolder.payMoneyButton.setClickable(true);

            viewHolder.payMoneyButton.setText(context.getString(R.string.order_repeat));
            viewHolder.payMoneyButton.setTextColor(context.getResources().getColor(R.color.order_label));
            viewHolder.payMoneyButton.setBackgroundResource(R.drawable.select_box_red);

        } else if (!TextUtils.isEmpty(orderEntity.getCurrentState()) && orderEntity.getCurrentState().equals("已退款")) {
            viewHolder.payMoneyButton.setVisibility(View.VISIBLE);
            viewHolder.stateButton.setVisibility(View.GONE);
            viewHolder.stateButton.setClickable(false);
            viewHolder.payMoneyButton.setClickable(true);

            viewHolder.stateButton.setText(context.getString(R.string.order_check_wuliu));
            viewHolder.payMoneyButton.setText(context.getString(R.string.order_repeat));
            viewHolder.payMoneyButton.setTextColor(context.getResources().getColor(R.color.order_label));
            viewHolder.payMoneyButton.setBackgroundResource(R.drawable.select_box_red);
            viewHolder.stateButton.setTextColor(context.getResources().getColor(R.color.order_manager_canal));
            viewHolder.stateButton.setBackgroundResource(R.drawable.select_box_gray);
            // Only the refund branch sets the refund text, so a recycled row keeps it when it
            // later shows another state.
            viewHolder.refund.setText(context.getString(R.string.order_tuikuan));

        } else if (!TextUtils.isEmpty(orderEntity.getCurrentState()) && orderEntity.getCurrentState().equals("转账待确认")) {
            viewHolder.payMoneyButton.setVisibility(View.GONE);
            viewHolder.stateButton.setVisibility(View.VISIBLE);
            viewHolder.stateButton.setTextColor(context.getResources().getColor(R.color.dkgray));
            viewHolder.stateButton.setBackgroundResource(R.color.order_item_bottom_background);
            viewHolder.stateButton.setText("转账待确认");

            viewHolder.stateButton.setClickable(false);
            viewHolder.payMoneyButton.setClickable(false);
        }

        // Hides the shop block when zusertype contains "0". Otherwise it shows the order number
        // line and the profit. For example, zusertype "1" shows the block with text built from
        // myshop_order, "|", recharge_ordernum and order_no.
        if (orderEntity.getZusertype().contains("0")) {
            viewHolder.shopLayout.setVisibility(View.GONE);
        } else {
            viewHolder.shopLayout.setVisibility(View.VISIBLE);
            viewHolder.shopInfo.setText(context.getString(R.string.myshop_order) + "|" + context.getString(R.string.recharge_ordernum) + orderEntity.getOrder_no());
            viewHolder.receivable.setText(AppUtil.formatDecimal("" + orderEntity.getZorder_profits(), 2));
        }
    }

    /**
     * Call it as execute(payOrderId, position): objects[0] must be the pay order id String and
     * objects[1] the Integer row position. The result string is handed to getFinishOrderTask on
     * the main thread.
     */
    public class FinishOrderTask extends AsyncTask<Object, String, String> {
        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask makes a field set in the
         * background step visible to the post-execute step.
         */
        public int position;

        @Override
        public String doInBackground(Object... objects) {
            String result = null;
            // Read before the try, so the position is stored even if the request fails, and a
            // non-Integer argument fails before any network work.
            position = (Integer) objects[1];
            try {
                boolean isWifi = AppUtil.isWifiConnected();
                boolean isNetwork = AppUtil.isNetworkConnected();
                // Either check is enough to try the request. When both are false, the app handler
                // shows a no-network message and result stays null.
                if (isWifi || isNetwork) {
                    String id = (String) objects[0];
                    JSONObject object = new JSONObject();
                    object.put("pay_orderid", id);
                    object.put("seller_id", userEntity.getSeller_id());
                    String params = object.toString();
                    // Sends the JSON parameters to the finish-order action of the order service
                    // and returns the raw reply text.
                    result = SoapClient.getInstance().request2(params, ApiConstants.FINISH_ORDER_ACTION, ApiConstants.ORDER_SERVICE);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没网络哦").sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String s) {
            // Runs on the main thread, which lets the handler change list and call
            // notifyDataSetChanged.
            getFinishOrderTask(s, position);
        }
    }

    /**
     * Parses the reply and reacts to its Message field: "成功" marks the order "已完成" locally, and
     * "数据错误" and anything else only show a message. A null or non-JSON reply ends in the catch
     * block, so after a no-network result no second message appears.
     */
    private void getFinishOrderTask(String s, int i) {
        try {
            // Dismissing first closes any progress dialog on every path that gets past this line,
            // including the error replies.
            ProgressDialogHelper.dismissProgress();
            JSONObject object = new JSONObject(s);
            if (object.has("Message") && object.getString("Message").equals("成功")) {
                MaisidiApplication.getInstance().handler.obtainMessage(0, "修改成功").sendToTarget();
                list.get(i).setCurrentState("已完成");
                // The broadcast carries the updated entity so other screens can reflect the
                // finished order.
                context.sendBroadcast(new Intent("com.selberix.rms.ACTION_ORDER_FINISH").putExtra("entity", list.get(i)));
                // Rebinding sends the row through setData again, where the "已完成" branch replaces
                // the confirm-receipt handler.
                notifyDataSetChanged();
                ProgressDialogHelper.dismissProgress();
            } else if (object.has("Message") && object.getString("Message").equals("数据错误")) {
                MaisidiApplication.getInstance().handler.obtainMessage(0, "数据错误").sendToTarget();
            } else {
                MaisidiApplication.getInstance().handler.obtainMessage(0, "没有数据").sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消订单
     */
    public class CancelOrderTask extends AsyncTask<Object, String, String> {
        public int position;

        @Override
        public String doInBackground(Object... objects) {
            String result = null;
            // Same call contract as FinishOrderTask: execute(payOrderId, position). The position
            // is stored before the try.
            position = (Integer) objects[1];
            try {
                boolean isWifi = AppUtil.isWifiConnected();
                boolean isNetwork = AppUtil.isNetworkConnected();
                if (isWifi || isNetwork) {
                    String id = (String) objects[0];
                    JSONObject object = new JSONObject();
                    // Unlike the finish request, the cancel request also names its operation in an
                    // orderAction field.
                    object.put("orderAction", "cancelorder_info");
                    object.put("pay_orderid", id);
                    object.put("seller_id", userEntity.getSeller_id());
                    String params = object.toString();
                    result = SoapClient.getInstance().request2(params, ApiConstants.CANCEL_ORDER_ACTION, ApiConstants.ORDER_SERVICE);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没网络哦").sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String s) {
            getCancelOrderTask(s, position);
        }
    }

    /**
     * Handles the cancel reply like getFinishOrderTask, but marks the order "已取消", broadcasts a
     * close action and asks CommonTask to request the seller's basic info again.
     */
    private void getCancelOrderTask(String s, int i) {
        try {
            ProgressDialogHelper.dismissProgress();
            JSONObject object = new JSONObject(s);
            if (object.has("Message") && object.getString("Message").equals("成功")) {
                MaisidiApplication.getInstance().handler.obtainMessage(0, "订单取消成功").sendToTarget();
                list.get(i).setCurrentState("已取消");
                context.sendBroadcast(new Intent("com.selberix.rms.ACTION_ORDER_CLOSE").putExtra("entity", list.get(i)));
                // With type "1" the order stays visible and is rebound through the "已取消" branch.
                // With type "2" it now passes the filter in getView.
                notifyDataSetChanged();
                new CommonTask(MaisidiApplication.getContext()).requestSellerBasicInfo();
                ProgressDialogHelper.dismissProgress();
            } else if (object.has("Message") && object.getString("Message").equals("数据错误")) {
                MaisidiApplication.getInstance().handler.obtainMessage(0, "数据错误").sendToTarget();
            } else {
                MaisidiApplication.getInstance().handler.obtainMessage(0, "没有数据").sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the adapter's own list, so changes made through it show once the caller calls
     * notifyDataSetChanged.
     */
    public ArrayList<OrderManagerOrderEntity> getList() {
        return list;
    }

    /**
     * Stored in each inflated row's tag so a recycled row skips the findViewById lookups.
     */
    public class OrderViewHolder {
        public ImageView goodsImage;      // 商品图片
        public ImageView vendorLogo;      // 供应商图片
        public TextView shopName;       // 商品名称
        public TextView sellingPrice;   // 商品价格
        public TextView shopNum;        // 商品数量
        public TextView vendorName;       // 供应商名称
        public TextView payStyle;       // 订单状态
        public TextView realPay;        // 实付款
        public TextView shoppingNum;    // 商品总量
        public TextView freight;        // 运费
        public TextView goodsValue;     // 商品属性
        /**
         * Left action button: cancel, logistics or a status label, depending on the state.
         */
        public TextView stateButton;
        /**
         * Right action button: pay, confirm receipt or repeat order, depending on the state.
         */
        public TextView payMoneyButton;
        /**
         * Shows the order profit, and only while the shop block is visible.
         */
        public TextView receivable;
        public TextView refund;
        public TextView shopInfo;
        public LinearLayout shopLayout;
    }
}
