/*
 * RecyclerView adapter that turns RechargeRecordEntity items into order rows with vendor and goods
 * images, price text and state-dependent buttons. Callers fill the list through getRecords and
 * must notify the adapter themselves. A pay tap starts PayActivity, a repeat tap broadcasts a
 * close action, and a row tap opens the order detail. Cancelling runs CancelOrderListener, then a
 * confirm dialog, then CancelDialogConfirmListener, then a progress dialog, then cancelOrder. The
 * server reply then triggers either a refresh broadcast or an error message.
 */
package app.recharge;

import android.content.Context;
import android.content.Intent;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.elvelin.framework.recharge.activity.RechargeOrderDetailActivity;
import com.elvelin.framework.recharge.entity.RechargeRecordEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.ProgressDialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RechargeRecordAdapter extends RecyclerView.Adapter<RechargeRecordAdapter.RechargeRecordViewHolder> {

    /**
     * Starts empty; getRecords returns this same list object, so changes made through it show up
     * directly in onBindViewHolder and getItemCount.
     */
    public List<RechargeRecordEntity> records;
    public Context context;
    /**
     * Supplies seller_id for cancel requests and is passed whole to PayActivity as the
     * "UserEntity" extra.
     */
    public UserEntity user;

    public RechargeRecordAdapter(Context context, UserEntity user) {
        this.context = context;
        this.user = user;
        records = new ArrayList<>();
    }

    public List<RechargeRecordEntity> getRecords() {
        return records;
    }

    @Override
    public RechargeRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // With a null parent the XML layout params are lost, so the next line sets full width and
        // wrap-content height by hand.
        View view = inflater.inflate(R.layout.recharge_recork_item, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RechargeRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RechargeRecordViewHolder holder, int position) {
        final RechargeRecordEntity record = records.get(position);

        // The logo drawable is passed for all three fallback slots, so a missing or failing vendor
        // logo URL still shows the app logo.
        ImageLoader2.loadImageWithOptions(
                context,
                record.vendor.logo,
                holder.recordImage,
                R.drawable.logo,
                R.drawable.logo,
                R.drawable.logo,
                1);
        ImageLoader2.loadImageWithOptions(
                context,
                record.good.img,
                holder.rechargeImage,
                R.drawable.logo,
                R.drawable.logo,
                R.drawable.logo,
                1);
        holder.payStyleText.setText(record.state_desc);
        holder.styleText.setText(record.vendor.name);
        holder.nameText.setText(record.good.name);
        // The phone label is built by plain concatenation of the localized prefix and the mobile
        // number.
        holder.phoneText.setText(context.getString(R.string.order_recharge_phone) + record.good.mobile);
        holder.amountText.setText("￥" + record.good.real_price);
        // 合计
        holder.allNumText.setText(String.format(context.getString(R.string.order_shoppingnum), record.good.goods_nums));
        // The amount is turned into a String by appending "" and formatted to two decimal places;
        // the freight line below does the same inside its format string.
        holder.realPayText.setText(AppUtil.formatDecimal(record.payable_amount + "", 2));
        holder.freightText.setText(String.format(context.getString(R.string.order_yunfei), AppUtil.formatDecimal(record.payable_freight + "", 2)));

        // State 1 shows both pay and cancel; states 2, 3 and 5 show only a repeat button. For any
        // other state neither branch runs, so a recycled holder keeps the visibility, text and pay
        // listener left by the item it last showed.
        int state = record.state;
        if (state == 1) {
            holder.payButton.setVisibility(View.VISIBLE);
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.cancelButton.setText(context.getString(R.string.goldticket_trade_cancel_order));
            holder.payButton.setText(context.getString(R.string.recharge_order_gopay));
            holder.payButton.setTextColor(context.getResources().getColor(R.color.order_label));
            holder.payButton.setBackgroundResource(R.drawable.ico_box_red_empty);
            holder.cancelButton.setTextColor(context.getResources().getColor(R.color.order_manager_canal));
            holder.cancelButton.setBackgroundResource(R.drawable.ico_box_gray);

            // 去支付
            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The address extra is a new, empty AddressEntity and totalScore is 0. The
                    // amount is sent twice: as a String under "totalPrice" and as the raw value
                    // under "pay_amount".
                    Intent intent = new Intent();
                    AddressEntity address = new AddressEntity();
                    intent.putExtra("totalPrice", record.payable_amount + "");
                    intent.putExtra("orderId", record.orderid + "");
                    intent.putExtra("orderNo", record.order_no);
                    intent.putExtra("pay_orderId", record.zpay_orderid);
                    intent.putExtra("UserEntity", user);
                    intent.putExtra("AddressEntity", address);
                    intent.putExtra("totalScore", 0);
                    intent.putExtra("distinguish", "com.selberix.rms.ACTION_ORDEROTHERRETURN");
                    intent.putExtra("ordertype", 2);
                    intent.putExtra("pay_amount", record.payable_amount);
                    intent.setClass(context, PayActivity.class);
                    context.startActivity(intent);
                }
            });

        } else if (state == 2 || state == 3 || state == 5) {
            holder.payButton.setVisibility(View.VISIBLE);
            holder.cancelButton.setVisibility(View.GONE);
            holder.cancelButton.setText(context.getString(R.string.goldticket_trade_cancel_order));
            holder.payButton.setText(context.getString(R.string.order_repeat));
            holder.payButton.setTextColor(context.getResources().getColor(R.color.order_label));
            holder.payButton.setBackgroundResource(R.drawable.ico_box_red_empty);
            holder.cancelButton.setTextColor(context.getResources().getColor(R.color.order_manager_canal));
            holder.cancelButton.setBackgroundResource(R.drawable.ico_box_gray);

            // 再次充值，关闭充值记录
            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The repeat action only broadcasts the close action; no recharge is started
                    // here.
                    context.sendBroadcast(new Intent("com.selberix.rms.ACTION_CLOSE_RECHARGERECORD"));
                }
            });
        }

        // 取消订单
        holder.cancelButton.setOnClickListener(new CancelOrderListener(this, record));

        // 进入充值记录详情
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "order_or_hf" preference is written as "2" before the detail screen starts,
                // so the detail screen can read it on launch.
                PrefsManager.getInstance().putString2("order_or_hf", "2");
                context.startActivity(new Intent(context, RechargeOrderDetailActivity.class)
                        .putExtra("order_no", record.order_no));
            }
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Caches every row view once per holder so that binding does no view lookups.
     */
    public class RechargeRecordViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout parentLayout;
        public ImageView recordImage, rechargeImage;
        public TextView styleText, payStyleText, nameText, phoneText, amountText, allNumText, realPayText, freightText, cancelButton, payButton;

        public RechargeRecordViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.linear_recharge_parent);
            recordImage = itemView.findViewById(R.id.recharge_record_img);
            rechargeImage = itemView.findViewById(R.id.recharge_img);
            styleText = itemView.findViewById(R.id.recharge_record_style);
            payStyleText = itemView.findViewById(R.id.recharge_record_paystyle);
            nameText = itemView.findViewById(R.id.recharge_name);
            phoneText = itemView.findViewById(R.id.recharge_phone);
            amountText = itemView.findViewById(R.id.recharge_amount);
            allNumText = itemView.findViewById(R.id.recharge_allnum);
            realPayText = itemView.findViewById(R.id.recharge_realpay);
            freightText = itemView.findViewById(R.id.recharge_freight);
            cancelButton = itemView.findViewById(R.id.recharge_cancel);
            payButton = itemView.findViewById(R.id.recharge_pay);
            // The holder is stored as the item view's tag, so code holding only the view can get
            // it back.
            itemView.setTag(this);
        }
    }

    // 取消订单
    public class CancelOrderListener implements View.OnClickListener {

        private RechargeRecordAdapter adapter;
        private RechargeRecordEntity record;

        public CancelOrderListener(RechargeRecordAdapter adapter, RechargeRecordEntity record) {
            this.adapter = adapter;
            this.record = record;
        }

        @Override
        public void onClick(View v) {
            // The dialog's negative button gets a null listener, so pressing it only closes the
            // dialog.
            AlertDialog.OnClickListener confirmListener = new CancelDialogConfirmListener(this);

            //dialog参数设置
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(adapter.context);  //先得到构造器
            builder.setTitle(adapter.context.getString(R.string.order_cancel_toast)); //设置标题
            builder.setPositiveButton(adapter.context.getString(R.string.confirm), confirmListener);
            builder.setNegativeButton(adapter.context.getString(R.string.cancel), null);
            builder.show(); //参数都设置完成了，创建并显示出来
        }

        public class CancelDialogConfirmListener implements DialogInterface.OnClickListener {
            private CancelOrderListener listener;

            public CancelDialogConfirmListener(CancelOrderListener listener) {
                this.listener = listener;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog opened here is closed first thing in cancelOrder's response
                // handler.
                ProgressDialogHelper.showProgress(adapter.context, adapter.context.getString(R.string.loading));
                listener.adapter.cancelOrder(listener.record.zpay_orderid);
            }
        }
    }

    /**
     * Posts a JSON body with the fields orderAction "cancelorder_info", pay_orderid and the user's
     * seller_id. A reply Code of "0000" sends the recharge-record refresh broadcast; any other
     * Code shows the server Message as a toast.
     */
    public final void cancelOrder(String zpay_orderid) {
        try {
            JSONObject object = new JSONObject();
            object.put("orderAction", "cancelorder_info");
            object.put("pay_orderid", zpay_orderid);
            object.put("seller_id", user.getSeller_id());
            String params = object.toString();
            // The response listener handles the reply in three ways: a null content body, a parsed
            // JSON reply, and any exception thrown while parsing.
            AsyncHttpUtils.getInstance().post2(params, ApiConstants.ORDER_ENDPOINT, ApiConstants.ORDER_BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        ProgressDialogHelper.dismissProgress();
                        if (content != null) {
                            JSONObject jsonObject = new JSONObject(content);
                            // getString throws when Code or Message is missing; the catch below
                            // reports it as a data error.
                            String Code = jsonObject.getString("Code");
                            String Message = jsonObject.getString("Message");
                            if (Code.equals("0000")) {
                                // 发送广播刷新
                                context.sendBroadcast(new Intent("com.selberix.rms.ACTION_RECHARGE_RECORD"));
                            } else {
                                Toast.makeText(context, Message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // When content is null, message code 0 carrying the data-error text
                            // goes to the application's handler instead of a toast.
                            MaisidiApplication.getInstance().handler.obtainMessage(0, context.getString(R.string.dataerr)).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parsing failure, including a missing Code or Message, reports the
                        // same data-error text through the application's handler.
                        MaisidiApplication.getInstance().handler.obtainMessage(0, context.getString(R.string.dataerr)).sendToTarget();
                    }
                }
            });
        } catch (Exception e) {
            // This catch covers only failures while building or posting the body, which are just
            // printed.
            e.printStackTrace();
        }
    }
}
