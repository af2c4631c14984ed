/*
 * Binds a list of orders to list rows, choosing the status label, amounts and two action buttons
 * from each order's status, pay_status, distribution_status and type. getView fills a recycled
 * ViewHolder, gives each row a fresh nested goods adapter, and attaches click handlers. These
 * handlers open detail, payment, recharge or web screens, or post JSON requests to the order,
 * cart, config and installment endpoints. Cancel and finish requests go through the separate
 * listener classes, which call getCancelOrderNO and getFinishOrderTask on this adapter. Delete and
 * cancel responses with code "0000", and every parsed finish response, broadcast
 * ACTION_ORDER_REFRESH. These callbacks never edit list themselves.
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.group.GroupDetailActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.income.activity.MyIncomeWealthFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.OrderManagerDetailEntity;
import com.elvelin.framework.myshop.order.management.rebate.OrderDetailActivity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.elvelin.framework.belvonia.ui.v2.TrolleyActivity;
import com.elvelin.framework.rebate.RebateMallActivity;
import com.elvelin.framework.recharge.activity.NewRechargeAndFlowActivity;
import com.elvelin.framework.recharge.activity.RechargeOrderDetailActivity;
import com.elvelin.framework.stage.response.StageWebpayResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.web.WebViewStagePayActivity;
import com.elvelin.framework.widget.FixedListView;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.PrefsManager;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.api.ApiConstants;
import app.qrcode.ProgressDialogHelper;
import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several handlers cast context to Activity, and the installment path casts it to SuperActivity,
 * so those clicks work only when the adapter is built with such an activity.
 */
public class OrderManagerOrderAdapter extends BaseAdapter {
    /**
     * Public so the Cancel, Finish and ReceiveConfirm listener classes can build their alerts and
     * progress dialogs from it.
     */
    public Context context;
    /**
     * Supplies seller_id for every request and is forwarded to the detail and payment screens
     * under the key "UserEntity".
     */
    public UserEntity userEntity;
    /**
     * Backing rows, one order each. Callers fill it through getList() and must notify the adapter
     * themselves.
     */
    public ArrayList<OrderManagerDetailEntity> list;
    /**
     * Reassigned on every getView call, so it always refers to the nested adapter of the row bound
     * most recently, not to any particular order.
     */
    public OrderManagerOrderListAdapter goodsAdapter;
    public View view;

    public OrderManagerOrderAdapter(Context context, UserEntity userEntity) {
        super();
        this.context = context;
        this.userEntity = userEntity;
        // Starts empty rather than null, so getCount reports 0 until orders are added.
        list = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy. Additions here appear only after notifyDataSetChanged.
     */
    public ArrayList<OrderManagerDetailEntity> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // The null guard lets a caller null out list without crashing the list view; getItem has
        // no such guard.
        if (list != null)
            return list.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException from ArrayList.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @SuppressLint({"ResourceAsColor", "InflateParams", "NewApi"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The whole bind runs in one try block. An exception, such as an order whose vendor or
        // goods list is empty, is printed, and the partly bound view is still returned.
        try {
            // Recycled rows carry their ViewHolder in the tag set below. Since holders are reused
            // across orders, each status branch must reset the visibility, text, colour and
            // listener of every button it relies on.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                // Inflated with a null parent, so the root layout params from the XML are not
                // applied to the row.
                convertView = LayoutInflater.from(context).inflate(R.layout.order_manager_order_item_new, null);
                LinearLayout detailLayout = (LinearLayout) convertView.findViewById(R.id.linear_order_detail);
                holder.logoView = (ImageView) convertView.findViewById(R.id.order_vendor_logo);
                holder.vendorNameText = (TextView) convertView.findViewById(R.id.order_vendor_txt);
                holder.payStyleText = (TextView) convertView.findViewById(R.id.order_vendor_paystyle);
                holder.realPayTitleText = (TextView) convertView.findViewById(R.id.order_realpay_title);
                holder.realPayText = (TextView) convertView.findViewById(R.id.order_realpay);
                holder.shoppingNumText = (TextView) convertView.findViewById(R.id.order_shoppingnum);
                holder.freightText = (TextView) convertView.findViewById(R.id.order_freight);
                LinearLayout shopRow = (LinearLayout) convertView.findViewById(R.id.linear_shop);
                TextView vendorShopText = (TextView) convertView.findViewById(R.id.order_vendor_shop);
                holder.shopLayout = (LinearLayout) convertView.findViewById(R.id.linear_shop_c);
                holder.profitsText = (TextView) convertView.findViewById(R.id.order_yingshou);
                holder.shopCountText = (TextView) convertView.findViewById(R.id.order_shop_c);
                holder.sendButton = (TextView) convertView.findViewById(R.id.order_manager_order_item_consignee_orderState_order_sendbtn);
                holder.myGroupButton = (TextView) convertView.findViewById(R.id.order_manager_order_item_consignee_orderState_order_myGroupbtn);
                holder.stateButton = (TextView) convertView.findViewById(R.id.order_manager_order_item_consignee_orderState_order_statebtn);
                holder.payMoneyButton = (TextView) convertView.findViewById(R.id.order_manager_order_item_consignee_orderState_order_payMoneybtn);
                holder.cardPwdText = (TextView) convertView.findViewById(R.id.order_manager_order_cardpwd);
                holder.goodsListView = (FixedListView) convertView.findViewById(R.id.orderlist);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.img_delete);
                // Storing the holder in the tag lets later binds of this recycled view skip all
                // the findViewById lookups.
                convertView.setTag(holder);
            }
            view = convertView;
            // Final so the anonymous listeners capture it. Each listener acts on the order bound
            // at that moment and is replaced when the row is rebound to another position.
            final OrderManagerDetailEntity entity = list.get(position);
            // A new nested adapter is made on every bind. Its goods are appended only at the end
            // of this method, after the header fields are set.
            goodsAdapter = new OrderManagerOrderListAdapter(context, userEntity, entity, entity.type, entity.receivetel);
            holder.goodsListView.setAdapter(goodsAdapter);
            // The card-password link is hidden by default; only the completed-status branch can
            // show it again.
            holder.cardPwdText.setVisibility(View.GONE);
            // Tapping any goods line opens an order detail screen chosen by type: 2 opens the
            // recharge detail, 12 the rebate detail, and any other type the general order detail.
            holder.goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    Intent intent = new Intent();
                    if (entity.type == 2) {
                        // "order_or_hf" is written to preferences before the screen starts: "2"
                        // for recharge and rebate orders, "1" for all others.
                        PrefsManager.getInstance().putString2("order_or_hf", "2");
                        intent.putExtra("UserEntity", userEntity);
                        intent.putExtra("order_no", entity.order_no);
                        intent.putExtra("order_state", entity.status);
                        intent.setClass(context, RechargeOrderDetailActivity.class);
                    } else if (entity.type == 12) {//返利订单
                        PrefsManager.getInstance().putString2("order_or_hf", "2");
                        intent.putExtra("UserEntity", userEntity);
                        // The rebate detail screen receives the order number under "orderNo",
                        // while the other two detail screens use "order_no".
                        intent.putExtra("orderNo", entity.order_no);
                        intent.putExtra("order_state", entity.status);
                        intent.setClass(context, OrderDetailActivity.class);
                    } else {
                        PrefsManager.getInstance().putString2("order_or_hf", "1");
                        // "0" here. The card-password links in the shipped and completed branches
                        // write "3" before opening the same detail screen.
                        PrefsManager.getInstance().putString2("ORDER_CARDPWD", "0");
                        intent.putExtra("UserEntity", userEntity);
                        intent.putExtra("order_no", entity.order_no);
                        intent.putExtra("order_state", entity.status);
                        intent.setClass(context, OrderManagerDetailActivity.class);
                    }
                    context.startActivity(intent);
                }
            });
            // Only the first vendor's logo and name are shown; the drawable logo serves as
            // placeholder, error and fallback image.
            ImageLoader2.loadImageWithOptions(context, entity.vendor.get(0).logo, holder.logoView, R.drawable.logo, R.drawable.logo, R.drawable.logo, 1);
            holder.vendorNameText.setText(entity.vendor.get(0).name);

            // A staged order still awaiting its down payment (is_stages true and wait_downPay 1)
            // shows the formatted down-payment rate with a "%" in the title and "￥" plus formatted
            // downpay as the amount. Every other order shows "￥" plus formatted order_amount.
            if (entity.is_stages && entity.wait_downPay == 1) {
                holder.realPayTitleText.setText(String.format(context.getString(R.string.recharge_order_realpay_stage), ClipboardUtil.formatPrice(entity.downpay_rate) + "%"));
                holder.realPayText.setText("￥" + ClipboardUtil.formatPrice(entity.downpay));
            } else {
                holder.realPayTitleText.setText(R.string.recharge_order_realpay);
                holder.realPayText.setText("￥" + ClipboardUtil.formatPrice(entity.order_amount));
            }

            // The quantity comes from the first goods item only, not a sum over all goods in the
            // order.
            holder.shoppingNumText.setText(String.format(context.getString(R.string.order_shoppingnum), String.valueOf(entity.goods.get(0).goods_nums)));

            //是否含税
            if (entity.taxes > 0) {
                // Tax is shown only when taxes is above 0. Freight is formatted to 2 decimals in
                // both cases by passing its string form to formatDecimal.
                holder.freightText.setText(String.format(context.getString(R.string.order_tax_yunfei), ClipboardUtil.formatPrice(entity.taxes), app.util.AppUtil.formatDecimal(entity.payable_freight + "", 2)));
            } else {
                holder.freightText.setText(String.format(context.getString(R.string.order_yunfei), app.util.AppUtil.formatDecimal(entity.payable_freight + "", 2)));
            }

            // The red-packet button is shown only when is_send is 1 and the type is not 6.
            // INVISIBLE keeps its space in the layout, unlike GONE.
            holder.sendButton.setVisibility(entity.is_send == 1 && entity.type != 6 ? View.VISIBLE : View.INVISIBLE);
            holder.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //红包
                    CommonTask sendRedTask = new CommonTask(context);
                    // Passes order_no and payable_amount to CommonTask. The listener is attached
                    // even while the button is invisible.
                    sendRedTask.sendShopRedPacket(entity.order_no, entity.payable_amount);
                }
            });

            holder.myGroupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // groupon_id is parsed to a long for GroupDetailActivity. The button is
                    // visible only for type 6 with is_show_my_group 1, and it is hidden in the
                    // unpaid branch.
                    context.startActivity(new Intent(context, GroupDetailActivity.class).putExtra("groupon_id", Long.parseLong(entity.groupon_id)));
                }
            });

            // The branches cover status 1 (unpaid), status 2 with pay_status 1 split by
            // distribution_status 0 or 1 (awaiting shipment or shipped), 5 (completed), 3 and 4
            // (both shown as cancelled) and 6 (finished). Any other combination, such as status 2
            // with pay_status 0, matches no branch, so the buttons keep the state of the recycled
            // row.
            if (entity.status == 1) {//代付款
                holder.myGroupButton.setVisibility(View.GONE);
                holder.payMoneyButton.setVisibility(View.VISIBLE);
                holder.stateButton.setVisibility(View.VISIBLE);
                holder.payStyleText.setText(context.getText(R.string.order_payno));
                holder.payStyleText.setTextColor(context.getResources().getColor(R.color.order_label));
                holder.stateButton.setText(context.getText(R.string.goldticket_trade_cancel_order));
                holder.payMoneyButton.setText(R.string.recharge_order_gopay);
                holder.payMoneyButton.setTextColor(context.getResources().getColor(R.color.order_label));
                holder.payMoneyButton.setBackgroundResource(R.drawable.ico_box_red_empty);
                holder.stateButton.setTextColor(context.getResources().getColor(R.color.order_manager_canal));
                holder.stateButton.setBackgroundResource(R.drawable.ico_box_gray);
                if (entity.type == 12) {//返利订单
                    holder.payMoneyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean isActivity = context instanceof Activity;
                        }
                    });

                    holder.stateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else {
                    // For non-rebate unpaid orders, staged orders first fetch an installment pay
                    // URL; all others open PayActivity directly.
                    holder.payMoneyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (entity.is_stages) {
                                getInstallmentWebpayUrl(entity);
                            } else {
                                //去支付
                                AddressEntity addressEntity = new AddressEntity();
                                // The shipping address is rebuilt from the order's own fields so
                                // PayActivity can show it without another request.
                                addressEntity.address = entity.address;
                                addressEntity.province_name = entity.province;
                                addressEntity.city_name = entity.city;
                                addressEntity.area_name = entity.area;
                                addressEntity.accept_name = entity.accept_name;
                                addressEntity.mobile = entity.mobile;
                                Intent intent = new Intent();
                                // totalPrice and orderId are passed as strings, while pay_amount
                                // carries the raw order_amount value, so the payment screen
                                // receives the amount in both forms.
                                intent.putExtra("totalPrice", String.valueOf(entity.order_amount));
                                intent.putExtra("orderId", String.valueOf(entity.orderid));
                                intent.putExtra("orderNo", entity.order_no);
                                intent.putExtra("pay_orderId", entity.zpay_orderid);
                                intent.putExtra("UserEntity", userEntity);
                                intent.putExtra("AddressEntity", addressEntity);
                                intent.putExtra("distinguish", "com.selberix.rms.ACTION_ORDERMANAGERRETURN");
                                intent.putExtra("pay_amount", entity.order_amount);
                                // Types 2, 6 and 7 pass through as ordertype, and every other type
                                // is sent as 0. For type 6, an empty groupon_id becomes 0L instead
                                // of being parsed.
                                if (entity.type == 2) {
                                    intent.putExtra("ordertype", 2);
                                } else if (entity.type == 6) {
                                    intent.putExtra("ordertype", 6);
                                    intent.putExtra("groupon_id", !TextUtils.isEmpty(entity.groupon_id) ? Long.parseLong(entity.groupon_id) : 0L);
                                } else if (entity.type == 7) {
                                    intent.putExtra("ordertype", 7);
                                } else {
                                    intent.putExtra("ordertype", 0);
                                }
                                intent.setClass(context, PayActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });

                    // Cancelling goes through CancelOrderListener, which asks for confirmation
                    // before calling getCancelOrderNO with zpay_orderid.
                    holder.stateButton.setOnClickListener(new CancelOrderListener(this, entity));
                }

                // Delete is hidden for unpaid, awaiting-shipment and shipped orders, and offered
                // only for completed, finished and cancelled ones.
                holder.deleteButton.setVisibility(View.GONE);
            } else if (entity.status == 2 && entity.pay_status == 1 && entity.distribution_status == 0) {//已付款 代发货
                // The group button is shown only for group orders (type 6) whose is_show_my_group
                // is 1.
                holder.myGroupButton.setVisibility(entity.type == 6 && entity.is_show_my_group == 1 ? View.VISIBLE : View.GONE);
                holder.payMoneyButton.setVisibility(View.GONE);
                holder.stateButton.setVisibility(View.VISIBLE);
                // Type 2 orders get their own status label here; all other types share the
                // awaiting-shipment label.
                if (entity.type == 2) {
                    holder.payStyleText.setText(context.getText(R.string.order_zzcz));
                } else {
                    holder.payStyleText.setText(context.getText(R.string.order_daifah));
                }
                holder.payStyleText.setTextColor(context.getResources().getColor(R.color.black_custom4));
                holder.stateButton.setText(context.getString(R.string.order_check_wuliu));
                // goods_type comes from the first goods item. The tracking button is hidden only
                // when it equals "2"; a null or empty value keeps it visible.
                String goods_type = entity.goods.get(0).goods_type;
                holder.stateButton.setVisibility(TextUtils.isEmpty(goods_type) || !goods_type.equals("2") ? View.VISIBLE : View.GONE);
                // The text is set, but the pay button stays hidden unless the type-13 block below
                // reveals it.
                holder.payMoneyButton.setText(context.getString(R.string.order_shouhuo));
                holder.payMoneyButton.setTextColor(context.getResources().getColor(R.color.order_label));
                holder.payMoneyButton.setBackgroundResource(R.drawable.ico_box_red_empty);
                holder.stateButton.setTextColor(context.getResources().getColor(R.color.black_custom4));
                holder.stateButton.setBackgroundResource(R.drawable.ico_box_gray);
                holder.stateButton.setClickable(true);
                holder.payMoneyButton.setClickable(false);
                // Shows a loading dialog, then fetches the express URL template. That request's
                // callback dismisses the dialog.
                holder.stateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProgressDialogHelper.showProgress((Activity) context, context.getString(R.string.loading));
                        getGetExpressUrlTask(entity.order_no, entity.freight_code, entity.freight_name, entity.delivery_code);
                    }
                });

                // As with the isEmpty check above, a null goods_type is treated as not "2" here.
                // For these orders the state button turns into a reorder
                // button and receipt confirmation becomes available.
                if (entity.type == 13 || (entity.type == 6 && "2".equals(entity.goods.get(0).goods_type))) {
                    // The state button keeps the visibility set above. For type 6 with goods_type
                    // "2" it stays GONE, so only the receipt button shows. For type 13 it stays
                    // visible unless goods_type is "2", and it becomes a reorder button.
                    holder.payMoneyButton.setVisibility(View.VISIBLE);
                    holder.stateButton.setText(context.getString(R.string.order_repeat));
                    holder.stateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonTask commonTask = new CommonTask(context);
                            // Reorder requests group-buy goods info for the first item's goods_id.
                            commonTask.requestGroupbuyGoodsInfo(true, String.valueOf(entity.goods.get(0).goods_id));
                        }
                    });
                    holder.payMoneyButton.setText(context.getString(R.string.order_shouhuo));
                    // Attaching a click listener makes the view clickable again, undoing the
                    // setClickable(false) above. Receipt is confirmed through
                    // ReceiveConfirmListener and then getFinishOrderTask.
                    holder.payMoneyButton.setOnClickListener(new ReceiveConfirmListener(this, entity));
                }

                holder.deleteButton.setVisibility(View.GONE);
            } else if (entity.status == 2 && entity.pay_status == 1 && entity.distribution_status == 1) {//已发货
                // In the shipped branch both buttons start visible and clickable, then the type
                // checks below relabel and rewire them.
                holder.myGroupButton.setVisibility(entity.type == 6 && entity.is_show_my_group == 1 ? View.VISIBLE : View.GONE);
                holder.payMoneyButton.setVisibility(View.VISIBLE);
                holder.stateButton.setVisibility(View.VISIBLE);
                holder.payStyleText.setTextColor(context.getResources().getColor(R.color.black_custom4));
                holder.payStyleText.setText(context.getText(R.string.order_yifahuo));
                holder.payMoneyButton.setTextColor(context.getResources().getColor(R.color.order_label));
                holder.payMoneyButton.setBackgroundResource(R.drawable.ico_box_red_empty);
                holder.stateButton.setTextColor(context.getResources().getColor(R.color.black_custom4));
                holder.stateButton.setBackgroundResource(R.drawable.ico_box_gray);
                holder.stateButton.setClickable(true);
                holder.payMoneyButton.setClickable(true);
                // For shipped rebate orders, the state button opens the rebate mall and the pay
                // button opens the income screen; no tracking or receipt is offered.
                if (entity.type == 12) {//返利订单
                    holder.stateButton.setText(context.getString(R.string.order_repeat));
                    holder.payMoneyButton.setText(context.getString(R.string.order_see_rebate));
                    holder.stateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            context.startActivity(new Intent(context, RebateMallActivity.class));
                        }
                    });
                    holder.payMoneyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            context.startActivity(new Intent(context, MyIncomeWealthFragment.class));
                        }
                    });
                } else {
                    holder.stateButton.setText(context.getString(R.string.order_check_wuliu));
                    // The same goods_type rule as the awaiting-shipment branch: tracking is hidden
                    // only for goods_type "2".
                    String goods_type = entity.goods.get(0).goods_type;
                    holder.stateButton.setVisibility(TextUtils.isEmpty(goods_type) || !goods_type.equals("2") ? View.VISIBLE : View.GONE);
                    holder.payMoneyButton.setText(context.getString(R.string.order_shouhuo));
                    holder.stateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProgressDialogHelper.showProgress((Activity) context, context.getString(R.string.loading));
                            getGetExpressUrlTask(entity.order_no, entity.freight_code, entity.freight_name, entity.delivery_code);
                        }
                    });
                    // Confirming receipt goes through FinishOrderListener, which shows a confirm
                    // alert before calling getFinishOrderTask.
                    holder.payMoneyButton.setOnClickListener(new FinishOrderListener(this, entity));
                }

                // This runs after the type-12 split and overrides its result for type 13 and for
                // type 6 with goods_type "2". The state button becomes a red card-check button,
                // and receipt is confirmed through ReceiveConfirmRepeatListener.
                if (entity.type == 13 || (entity.type == 6 && "2".equals(entity.goods.get(0).goods_type))) {
                    // Forced visible here, even when the goods_type check above had hidden it.
                    holder.stateButton.setVisibility(View.VISIBLE);
                    holder.stateButton.setText(context.getString(R.string.cp_check));
                    holder.stateButton.setTextColor(context.getResources().getColor(R.color.white));
                    holder.stateButton.setBackgroundResource(R.drawable.ico_box_red);
                    holder.stateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            PrefsManager.getInstance().putString2("order_or_hf", "1");
                            // "3" rather than the "0" written by the goods-line click, before
                            // opening the same detail screen.
                            PrefsManager.getInstance().putString2("ORDER_CARDPWD", "3");
                            intent.putExtra("UserEntity", userEntity);
                            intent.putExtra("order_no", entity.order_no);
                            intent.putExtra("order_state", entity.status);
                            intent.setClass(context, OrderManagerDetailActivity.class);
                            context.startActivity(intent);
                        }
                    });

                    holder.payMoneyButton.setText(context.getString(R.string.order_shouhuo));
                    holder.payMoneyButton.setOnClickListener(new ReceiveConfirmRepeatListener(this, entity));
                }

                holder.deleteButton.setVisibility(View.GONE);
            } else if (entity.status == 5 && entity.pay_status == 1 && entity.distribution_status == 1) {//已完成
                // Completed orders (status 5) show a reorder button. The state button is hidden
                // even though its text and colours are still set.
                holder.myGroupButton.setVisibility(entity.type == 6 && entity.is_show_my_group == 1 ? View.VISIBLE : View.GONE);
                holder.payStyleText.setText(context.getText(R.string.order_manager_finishGoods));
                holder.payMoneyButton.setVisibility(View.VISIBLE);
                holder.stateButton.setVisibility(View.GONE);
                holder.stateButton.setClickable(false);
                holder.payMoneyButton.setClickable(true);
                holder.payStyleText.setTextColor(context.getResources().getColor(R.color.black_custom4));
                holder.stateButton.setText(context.getString(R.string.order_check_wuliu));
                holder.payMoneyButton.setText(context.getString(R.string.order_repeat));
                holder.payMoneyButton.setTextColor(context.getResources().getColor(R.color.order_label));
                holder.payMoneyButton.setBackgroundResource(R.drawable.ico_box_red_empty);
                holder.stateButton.setTextColor(context.getResources().getColor(R.color.black_custom4));
                holder.stateButton.setBackgroundResource(R.drawable.ico_box_gray);

                // The card-password link appears only for type 13, or type 6 with goods_type "2".
                if (entity.type == 13 || (entity.type == 6 && entity.goods.get(0).goods_type.equals("2"))) {
                    holder.cardPwdText.setVisibility(View.VISIBLE);
                } else {
                    holder.cardPwdText.setVisibility(View.GONE);
                }

                // For rebate orders the state button gets a handler, but it stays GONE from above,
                // so only the pay button, which opens the rebate mall, is usable.
                if (entity.type == 12) {//返利订单
                    holder.stateButton.setText(context.getString(R.string.order_see_rebate));
                    holder.stateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.startActivity(new Intent(context, MyIncomeWealthFragment.class));
                        }
                    });
                    holder.payMoneyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //去返利商城页面
                            context.startActivity(new Intent(context, RebateMallActivity.class));
                        }
                    });
                } else {
                    // The link opens the general detail screen with ORDER_CARDPWD "3". Its
                    // listener is set whether or not the link is visible.
                    holder.cardPwdText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            PrefsManager.getInstance().putString2("order_or_hf", "1");
                            PrefsManager.getInstance().putString2("ORDER_CARDPWD", "3");
                            intent.putExtra("UserEntity", userEntity);
                            intent.putExtra("order_no", entity.order_no);
                            intent.putExtra("order_state", entity.status);
                            intent.setClass(context, OrderManagerDetailActivity.class);
                            context.startActivity(intent);
                        }
                    });

                    // Reorder depends on type: 2 opens recharge with UyouRecharge "1", 5 opens it
                    // with FlowRecharge "1", 6 and 7 request group-buy goods info, and the rest
                    // re-add to cart or open the tab screen.
                    holder.payMoneyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (entity.type == 2) {//充值
                                context.startActivity(new Intent(context, NewRechargeAndFlowActivity.class).putExtra("UyouRecharge", "1").putExtra("FlowRecharge", "0"));
                            } else if (entity.type == 5) {//流量
                                context.startActivity(new Intent(context, NewRechargeAndFlowActivity.class).putExtra("UyouRecharge", "0").putExtra("FlowRecharge", "1"));
                            } else if (entity.type == 6 || entity.type == 7) {
                                CommonTask commonTask = new CommonTask(context);
                                commonTask.requestGroupbuyGoodsInfo(true, String.valueOf(entity.goods.get(0).goods_id));
                            } else if (entity.type == 13 || (entity.type == 6 && entity.goods.get(0).goods_type.equals("2"))) {
                                CommonTask commonTask = new CommonTask(context);
                                commonTask.requestGroupbuyGoodsInfo(true, String.valueOf(entity.goods.get(0).goods_id));
                            } else {
                                // The cart is re-filled only when the first item has is_addcart 1
                                // and is_virtual 0. addCartInfo's response callback dismisses the
                                // loading dialog shown here.
                                if (entity.goods.get(0).is_addcart == 1 && entity.goods.get(0).is_virtual == 0) {
                                    ProgressDialogHelper.showProgress((Activity) context, context.getString(R.string.loading));
                                    addCartInfo(entity);
                                } else {
                                    Intent it = new Intent();
                                    it.setClass(context, TabActivity.class);
                                    // With FLAG_ACTIVITY_CLEAR_TOP, an existing TabActivity in the
                                    // task has the activities above it finished and receives this
                                    // intent with tabNum 3.
                                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    it.putExtra("UserEntity", userEntity);
                                    it.putExtra("tabNum", 3);
                                    context.startActivity(it);
                                }
                            }
                        }
                    });
                }

                // Delete is offered here; deleteDialog asks for confirmation before any request is
                // sent.
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDialog(entity.order_no);
                    }
                });
            } else if (entity.status == 3) {//已取消
                // Cancelled orders (status 3) hide the state button and offer only reorder and
                // delete.
                holder.myGroupButton.setVisibility(entity.type == 6 && entity.is_show_my_group == 1 ? View.VISIBLE : View.GONE);
                holder.payStyleText.setText(context.getText(R.string.order_cancelo));
                holder.payStyleText.setTextColor(context.getResources().getColor(R.color.black_custom4));
                holder.payMoneyButton.setVisibility(View.VISIBLE);
                holder.stateButton.setVisibility(View.GONE);
                holder.stateButton.setClickable(false);
                holder.payMoneyButton.setClickable(true);
                holder.payMoneyButton.setText(context.getString(R.string.order_repeat));
                holder.payMoneyButton.setTextColor(context.getResources().getColor(R.color.order_label));
                holder.payMoneyButton.setBackgroundResource(R.drawable.ico_box_red_empty);

                // The same reorder dispatch as the completed branch, but without the type-13 case,
                // so type 13 falls through to the cart-or-tab rule.
                holder.payMoneyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (entity.type == 2) {//充值
                            context.startActivity(new Intent(context, NewRechargeAndFlowActivity.class).putExtra("UyouRecharge", "1").putExtra("FlowRecharge", "0"));
                        } else if (entity.type == 5) {//流量
                            context.startActivity(new Intent(context, NewRechargeAndFlowActivity.class).putExtra("UyouRecharge", "0").putExtra("FlowRecharge", "1"));
                        } else if (entity.type == 6 || entity.type == 7) {
                            CommonTask commonTask = new CommonTask(context);
                            commonTask.requestGroupbuyGoodsInfo(true, String.valueOf(entity.goods.get(0).goods_id));
                        } else {
                            if (entity.goods.get(0).is_addcart == 1 && entity.goods.get(0).is_virtual == 0) {
                                ProgressDialogHelper.showProgress((Activity) context, context.getString(R.string.loading));
                                addCartInfo(entity);
                            } else {
                                Intent it = new Intent();
                                it.setClass(context, TabActivity.class);
                                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                it.putExtra("UserEntity", userEntity);
                                it.putExtra("tabNum", 3);
                                context.startActivity(it);
                            }
                        }
                    }
                });

                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDialog(entity.order_no);
                    }
                });
            } else if (entity.status == 4) {
                // Status 4 uses the same cancelled label and the same reorder and delete handling
                // as status 3.
                holder.myGroupButton.setVisibility(entity.type == 6 && entity.is_show_my_group == 1 ? View.VISIBLE : View.GONE);
                holder.payStyleText.setText(context.getText(R.string.order_cancelo));
                holder.payStyleText.setTextColor(context.getResources().getColor(R.color.black_custom4));
                holder.payMoneyButton.setVisibility(View.VISIBLE);
                holder.stateButton.setVisibility(View.GONE);
                holder.stateButton.setClickable(false);
                holder.payMoneyButton.setClickable(true);
                holder.payMoneyButton.setText(context.getString(R.string.order_repeat));
                holder.payMoneyButton.setTextColor(context.getResources().getColor(R.color.order_label));
                holder.payMoneyButton.setBackgroundResource(R.drawable.ico_box_red_empty);

                holder.payMoneyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (entity.type == 2) {//充值
                            context.startActivity(new Intent(context, NewRechargeAndFlowActivity.class).putExtra("UyouRecharge", "1").putExtra("FlowRecharge", "0"));
                        } else if (entity.type == 5) {//流量
                            context.startActivity(new Intent(context, NewRechargeAndFlowActivity.class).putExtra("UyouRecharge", "0").putExtra("FlowRecharge", "1"));
                        } else if (entity.type == 6 || entity.type == 7) {
                            CommonTask commonTask = new CommonTask(context);
                            commonTask.requestGroupbuyGoodsInfo(true, String.valueOf(entity.goods.get(0).goods_id));
                        } else {
                            if (entity.goods.get(0).is_addcart == 1 && entity.goods.get(0).is_virtual == 0) {
                                ProgressDialogHelper.showProgress((Activity) context, context.getString(R.string.loading));
                                addCartInfo(entity);
                            } else {
                                Intent it = new Intent();
                                it.setClass(context, TabActivity.class);
                                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                it.putExtra("UserEntity", userEntity);
                                it.putExtra("tabNum", 3);
                                context.startActivity(it);
                            }
                        }
                    }
                });

                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDialog(entity.order_no);
                    }
                });
            } else if (entity.status == 6) {//交易完成
                // Status 6 uses the completed label and reorder button, but has no card-password
                // link and no rebate-specific handling.
                holder.myGroupButton.setVisibility(entity.type == 6 && entity.is_show_my_group == 1 ? View.VISIBLE : View.GONE);
                holder.payStyleText.setText(context.getText(R.string.order_manager_finishGoods));
                holder.payStyleText.setTextColor(context.getResources().getColor(R.color.black_custom4));
                holder.payMoneyButton.setVisibility(View.VISIBLE);
                holder.stateButton.setVisibility(View.GONE);
                holder.stateButton.setClickable(false);
                holder.payMoneyButton.setClickable(true);
                holder.stateButton.setText(context.getString(R.string.order_check_wuliu));
                holder.payMoneyButton.setText(context.getString(R.string.order_repeat));
                holder.payMoneyButton.setTextColor(context.getResources().getColor(R.color.order_label));
                holder.payMoneyButton.setBackgroundResource(R.drawable.ico_box_red_empty);
                holder.stateButton.setTextColor(context.getResources().getColor(R.color.black_custom4));
                holder.stateButton.setBackgroundResource(R.drawable.ico_box_gray);

                // The same reorder dispatch as the cancelled branches.
                holder.payMoneyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (entity.type == 2) {//充值
                            context.startActivity(new Intent(context, NewRechargeAndFlowActivity.class).putExtra("UyouRecharge", "1").putExtra("FlowRecharge", "0"));
                        } else if (entity.type == 5) {//流量
                            context.startActivity(new Intent(context, NewRechargeAndFlowActivity.class).putExtra("UyouRecharge", "0").putExtra("FlowRecharge", "1"));
                        } else if (entity.type == 6 || entity.type == 7) {
                            CommonTask commonTask = new CommonTask(context);
                            commonTask.requestGroupbuyGoodsInfo(true, String.valueOf(entity.goods.get(0).goods_id));
                        } else {
                            if (entity.goods.get(0).is_addcart == 1 && entity.goods.get(0).is_virtual == 0) {
                                ProgressDialogHelper.showProgress((Activity) context, context.getString(R.string.loading));
                                addCartInfo(entity);
                            } else {
                                Intent it = new Intent();
                                it.setClass(context, TabActivity.class);
                                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                it.putExtra("UserEntity", userEntity);
                                it.putExtra("tabNum", 3);
                                context.startActivity(it);
                            }
                        }
                    }
                });

                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDialog(entity.order_no);
                    }
                });
            }

            // The shop section appears only when zusertype is non-zero. It shows the shop-order
            // label, a "|" and the order-number label followed by order_no, plus zorder_profits
            // formatted to 2 decimals.
            if (entity.zusertype == 0) {
                holder.shopLayout.setVisibility(View.GONE);
            } else {
                holder.shopLayout.setVisibility(View.VISIBLE);
                holder.shopCountText.setText(context.getString(R.string.myshop_order) + "|" + context.getString(R.string.recharge_ordernum) + entity.order_no);
                holder.profitsText.setText(AppUtil.formatDecimal(entity.zorder_profits + "", 2));
            }

            // Goods are appended only after every header field is bound, and then the nested list
            // is redrawn once.
            goodsAdapter.getList().addAll(entity.goods);
            goodsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // The exception is only printed, and the row is returned as far as it was bound.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Re-adds the first goods item to the cart. TrolleyActivity opens only on code "0000";
     * otherwise a message is shown.
     */
    private void addCartInfo(OrderManagerDetailEntity entity) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The seller id is sent under the key user_id here, while the delete, cancel and
            // finish requests use seller_id.
            jsonObject.put("orderAction", "addcart_info");
            jsonObject.put("user_id", userEntity.getSeller_id());
            jsonObject.put("products_id", entity.goods.get(0).products_id);
            jsonObject.put("goods_id", entity.goods.get(0).goods_id);
            jsonObject.put("goods_nums", entity.goods.get(0).goods_nums);
            jsonObject.put("vendor_id", entity.goods.get(0).vendor_id);
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.CART_ACTION, ApiConstants.ORDER_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int status, String result, Throwable error) {
                    // The loading dialog shown by the caller is dismissed before parsing, so it
                    // closes on every outcome.
                    ProgressDialogHelper.dismissProgress();
                    StringResponse response = JsonUtils.fromJson(result, StringResponse.class);
                    // Code "0000" opens the cart. Any other non-empty code shows Message, or the
                    // generic error when Message is empty.
                    if (response != null && !TextUtils.isEmpty(response.Code)) {
                        //"0000":请求数据正确
                        if (response.Code.equals("0000")) {
                            context.startActivity(new Intent(context, TrolleyActivity.class));
                        } else {
                            Toast.makeText(context, !TextUtils.isEmpty(response.Message) ? response.Message : context.getString(R.string.requesterror), Toast.LENGTH_SHORT).show();
                        }
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        Toast.makeText(context, response.Message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.requesterror), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The alert is not cancelable, so back or an outside tap cannot close it; only the delete or
     * cancel button can.
     */
    private void deleteDialog(final String orderNo) {
        new AlertDialog.Builder(context).setCancelable(false).setMessage(R.string.delete_dialog).setPositiveButton(R.string.delete_confrim, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The alert is dismissed first; the delete request is then sent in the background.
                getDeleteOrder(orderNo);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Posts orderAction del_order with seller_id and order_no to the order endpoint.
     */
    private void getDeleteOrder(String order_no) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderAction", "del_order");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("order_no", order_no);
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.ORDER_ACTION, ApiConstants.ORDER_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int status, String result, Throwable error) {
                    ProgressDialogHelper.dismissProgress();
                    // A null body shows the data-error toast and nothing else.
                    if (result == null) {
                        Toast.makeText(context, context.getString(R.string.data_error), Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONObject j = new JSONObject(result);
                            // On "0000" the Data text is shown and ACTION_ORDER_REFRESH is
                            // broadcast so the list owner can reload. Otherwise Message is shown.
                            // A missing key throws a JSONException, which is printed with no
                            // toast.
                            if (j.getString("Code").equals("0000")) {
                                Toast.makeText(context, j.getString("Data"), Toast.LENGTH_SHORT).show();
                                context.sendBroadcast(new Intent("com.selberix.rms.ACTION_ORDER_REFRESH"));
                            } else {
                                Toast.makeText(context, j.getString("Message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One holder per inflated row, kept in the row's tag, so rebinding reuses these widget
     * references instead of looking them up again.
     */
    public class ViewHolder {
        public ImageView logoView;
        public TextView vendorNameText;
        public TextView payStyleText;
        public TextView realPayTitleText;
        public TextView realPayText;
        public TextView shoppingNumText;
        public TextView freightText;
        public LinearLayout shopLayout;
        public TextView profitsText;
        public TextView shopCountText;
        public TextView sendButton;
        public TextView myGroupButton;
        public TextView stateButton;
        public TextView payMoneyButton;
        public TextView cardPwdText;
        public FixedListView goodsListView;

        public ImageView deleteButton;
    }

    /**
     * Called by CancelOrderDialogListener after it shows a loading dialog; package-private so only
     * classes in this package can call it.
     */
    final void getCancelOrderNO(final String pay_OrderId) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Posts orderAction cancelorder_info with the payment order id and seller_id to the
            // order endpoint.
            jsonObject.put("orderAction", "cancelorder_info");
            jsonObject.put("pay_orderid", pay_OrderId);
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.ORDER_ACTION, ApiConstants.ORDER_URL, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int status, String result, Throwable error) {
                    try {
                        ProgressDialogHelper.dismissProgress();
                        // An empty or null body returns right after dismissing the loading dialog,
                        // with no message.
                        if (TextUtils.isEmpty(result)) return;
                        JSONObject j = new JSONObject(result);
                        String code = j.getString("Code");
                        // getString throws when Data is missing, which skips both the broadcast
                        // and the handler message.
                        String data = j.getString("Data");
                        // The refresh broadcast is sent only on code "0000". The Data text goes to
                        // the application handler as message 0 whatever the code.
                        if (code.equals("0000")) {
                            context.sendBroadcast(new Intent("com.selberix.rms.ACTION_ORDER_REFRESH"));
                        }
                        MaisidiApplication.getInstance().handler.obtainMessage(0, data).sendToTarget();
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
     * 确认收货
     */
    final void getFinishOrderTask(final String pay_OrderId) {
        // Shared by FinishOrderDialogListener, ReceiveConfirmDialogListener and
        // ReceiveConfirmRepeatDialogListener. Unlike the cancel request, the body has no
        // orderAction key; FINISH_ORDER_ACTION selects the action.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pay_orderid", pay_OrderId);
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.FINISH_ORDER_ACTION, ApiConstants.ORDER_URL, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int status, String result, Throwable error) {
                    try {
                        ProgressDialogHelper.dismissProgress();
                        if (TextUtils.isEmpty(result)) return;
                        JSONObject j = new JSONObject(result);
                        // Code is not checked: any parsed body with a Data field posts it to the
                        // handler and broadcasts a refresh. A body without Data throws before
                        // either step.
                        MaisidiApplication.getInstance().handler.obtainMessage(0, j.getString("Data")).sendToTarget();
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
     * Asks the config endpoint for the expressUrl setting and treats the raw response body as a
     * URL template. The caller's delivery_code arrives as orderId and fills {dCode}.
     */
    private void getGetExpressUrlTask(final String orderNO, final String fcode, final String fname, final String orderId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", "expressUrl");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.CONFIG_ACTION, ApiConstants.CONFIG_URL, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int status, String result, Throwable error) {
                    try {
                        ProgressDialogHelper.dismissProgress();
                        if (TextUtils.isEmpty(result)) return;
                        // Every '#' becomes '&' before the placeholders are filled. For example,
                        // "a?x={dCode}#c={fcode}#n={fname}" with orderId "D1", fcode "SF" and
                        // fname "X" gives "a?x=D1&c=SF&n=X".
                        result = result.replace("#", "&").replace("{dCode}", orderId).replace("{fcode}", fcode).replace("{fname}", fname);
                        // The finished URL goes to WebViewActivity under the key "url".
                        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", result));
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
     * Used only for staged unpaid orders. It casts context to SuperActivity for its progress
     * dialog and toasts, and sends order_no and seller_id to the installment endpoint.
     */
    private void getInstallmentWebpayUrl(final OrderManagerDetailEntity entity) {
        try {
            ((SuperActivity) context).showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("InstallmentAction", "get_installment_webpay_url");
            jsonObject.put("order_no", entity.order_no);
            jsonObject.put("seller_id", userEntity.getSeller_id());
            // The action name is the literal "InstallMentMain", not a constant from ApiConstants.
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), "InstallMentMain", ApiConstants.INSTALLMENT_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable t) {
                    ((SuperActivity) context).hideProgressDialog();
                    // The progress dialog is hidden before parsing, so it closes even if parsing
                    // or the intent setup throws.
                    try {
                        StageWebpayResponse response = JsonUtils.fromJson(content, StageWebpayResponse.class);
                        // Success requires Code "0000". Data.is_webpay 0 opens PayActivity and 1
                        // opens WebViewStagePayActivity; any other value starts nothing.
                        if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                            Intent intent = new Intent();
                            intent.putExtra("pay_orderId", entity.zpay_orderid);
                            intent.putExtra("orderNo", entity.order_no);
                            intent.putExtra("ordertype", entity.type);
                            intent.putExtra("pay_amount", entity.order_amount);
                            intent.putExtra("downpay", entity.downpay);
                            // webpay_url is passed as "urlEntity" to whichever screen opens,
                            // together with the down payment and the full order amount.
                            intent.putExtra("urlEntity", response.Data.webpay_url);
                            if (response.Data.is_webpay == 0) {
                                intent.setClass(context, PayActivity.class);
                                context.startActivity(intent);
                            } else if (response.Data.is_webpay == 1) {
                                intent.setClass(context, WebViewStagePayActivity.class);
                                context.startActivity(intent);
                            }
                        } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                            ((SuperActivity) context).showToast(response.Message);
                        } else {
                            ((SuperActivity) context).showToast(R.string.requesterror);
                        }
                    } catch (Exception e) {
                        // A parsing or intent error is only printed; no toast is shown.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
