/*
 * Shows one order's details, fetched by the order id passed in the launching intent under "data".
 * onCreate either restores a saved screen model or calls initData. createOrderDetralByRes turns
 * the repository result into rows, a removable flag and action buttons, and update and updateView
 * push these into the adapter and the bottom bar. Cancel, refund and delete share one pattern:
 * confirm in a dialog, refuse if a request is already showing as refreshing, call the repository,
 * then on success reload through onOrderChanged, which also broadcasts the fresh order locally.
 * The swipe-refresh spinner doubles as the busy flag that loading checks.
 */
package com.elvelin.framework.ralvitec.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.ralvitec.other.RalvitecPayDialog;
import com.elvelin.framework.ralvitec.repo.RalviTecOrderDetailRes;
import com.elvelin.framework.ralvitec.repo.RalviTecResOrder;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.rms.R;

import app.ralvitec.repo.RalviTecOrderRepo;
import app.api.ApiConstants;
import app.util.DateUtils;
import app.util.ImageUtils;
import app.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class RalviTecOrderDetailActivity extends SuperActivity {

    /**
     * Request code matched in onActivityResult; a RESULT_OK result under it reloads the order and
     * broadcasts the change.
     */
    public static final int REQ_PAY = 1;

    public static final String AI_BAO = "AI_BAO";

    /**
     * The order id travels as the "data" string extra, which getOrderId reads back for every
     * request.
     */
    public static void startWithOrderId(Context context, String orderId) {
        context.startActivity(new Intent(context, RalviTecOrderDetailActivity.class)
                .putExtra("data", orderId));
    }

    /**
     * Screen model kept across recreation through onSaveInstanceState, which is why it and the row
     * interface are Serializable; resData feeds the pay dialog, removable shows the delete view,
     * items go to the adapter and actions become buttons.
     */
    public static class RalviTecOrderDetailData implements Serializable {

        public static final int TYPE_TO_PAY = 1;
        public static final int TYPE_TO_VALID = 2;
        public static final int TYPE_CHECK_FAIL = 3;
        public static final int TYPE_CANCELED = 4;
        public static final int TYPE_REFUND = 5;

        public RalviTecResOrder resData;
        public boolean removable;
        /**
         * May hold null rows, such as the refund time row when there is none; the adapter's
         * setData filters them out.
         */
        public List<? extends RalviTecOrderDetailItem> items;
        public List<ActionItem> actions;

        public RalviTecOrderDetailData(RalviTecResOrder resData, boolean removable,
                                    List<? extends RalviTecOrderDetailItem> items,
                                    List<ActionItem> actions) {
            this.resData = resData;
            this.removable = removable;
            this.items = items;
            this.actions = actions;
        }
    }

    public RalvitecOrderDetailAdapter adapter;
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rv)
    public RecyclerView rv;
    @BindView(R.id.remove)
    public View remove;
    @BindView(R.id.actions)
    public ViewGroup actions;

    /**
     * Null until the first successful load or restore; updateView and pay do nothing while it is
     * null, and the receiver ignores broadcasts until it is set.
     */
    public RalviTecOrderDetailData data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_ralvitec_order_detail);
        // Binding fills the @BindView fields that initView uses, so it has to come first.
        ButterKnife.bind(this);
        // initView must run before the first update, since updateView uses the adapter it creates.
        initView();
        // A saved model skips the network load after recreation, for example after rotation;
        // onSaveInstanceState stored it under the same key.
        RalviTecOrderDetailData updateData = savedInstanceState == null ? null :
                (RalviTecOrderDetailData) savedInstanceState.getSerializable("data");
        if (updateData == null) {
            initData(false);
        } else {
            update(updateData);
        }
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(receiver, new IntentFilter("com.selberix.rms.ACTION_SUCCESS"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null if the screen goes away before any load finished, in which case onCreate
        // loads again.
        outState.putSerializable("data", data);
    }

    private void update(RalviTecOrderDetailData updateData) {
        this.data = updateData;
        updateView();
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only once a first model exists, and passes orderChanged false, so this
            // refresh does not send another order_changed event.
            if ("com.selberix.rms.ACTION_SUCCESS".equals(intent.getAction()) && data != null) {
                initData(false);
            }
        }
    };

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void updateView() {
        if (data != null) {
            adapter.setData(data.items);
            remove.setVisibility(data.removable ? View.VISIBLE : View.GONE);
            // update runs after every reload, so the bar is cleared first; without this, buttons
            // from earlier loads would pile up.
            this.actions.removeAllViews();
            if (data.actions != null) {
                for (ActionItem item : data.actions) {
                    View v = getActionView(item);
                    this.actions.addView(v);
                }
            }
        }
    }

    /**
     * Builds one pill-shaped 86 by 30 dp button. The corner radius is half the height (15 dp), a 1
     * dp stroke or a fill is applied only when that color is non-zero, and a 10 dp end margin
     * spaces the buttons apart.
     */
    private View getActionView(ActionItem action) {
        TextView tv = new TextView(this);
        tv.setText(action.name);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setTextColor(action.nameColor);
        tv.setGravity(Gravity.CENTER);
        final int height = ImageUtils.dpToPx(this, 30);
        GradientDrawable drawable = new GradientDrawable();
        if (action.strokeColor != 0) {
            drawable.setStroke(ImageUtils.dpToPx(this,1), action.strokeColor);
        }
        if (action.bgColor != 0) {
            drawable.setColor(action.bgColor);
        }
        drawable.setCornerRadius(height / 2);
        tv.setBackground(drawable);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ImageUtils.dpToPx(this, 86), height);
        final int margin = ImageUtils.dpToPx(this, 10);
        params.setMarginEnd(margin);
        tv.setLayoutParams(params);
        // The action codes come from createOrderDetralByRes; any other code makes the tap do
        // nothing.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 = pay, 2 = cancel, 3 = refund
                if (action.action == 1) {
                    pay();
                } else if (action.action == 2) {
                    cancel();
                } else if (action.action == 3) {
                    refund();
                }
            }
        });
        return tv;
    }

    public void cancel() {
        // The request runs only after the user confirms; the negative button just dismisses the
        // dialog.
        new AlertDialog.Builder(this).setMessage("确定取消该订单?")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // loading treats a visible refresh spinner as a request in flight, so a
                        // tap during any load shows a toast instead of sending a second request.
                        if (loading()) return;
                        // Turning the spinner on marks this request as busy; each outcome branch
                        // below turns it off first.
                        swipeRefreshLayout.setRefreshing(true);
                        RalviTecOrderRepo.cancelOrder(getOrderId())
                                .observe(RalviTecOrderDetailActivity.this, new Observer<StringResponse>() {
                                    @Override
                                    public void onChanged(@Nullable StringResponse response) {
                                        swipeRefreshLayout.setRefreshing(false);
                                        // A null response counts as a request failure; otherwise
                                        // the server's Message is shown unless the call succeeded.
                                        if (response == null) {
                                            showToast(R.string.requesterror);
                                            return;
                                        }
                                        if (response.isSuccess()) {
                                            // Success reloads with orderChanged true, so other
                                            // screens are told through a local broadcast.
                                            onOrderChanged();
                                        } else {
                                            showToast(response.Message);
                                        }
                                    }
                                });
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Read from the launching intent each time; it is null if the screen was started without the
     * extra.
     */
    private String getOrderId() {
        return getIntent().getStringExtra("data");
    }

    /**
     * Opens the pay dialog with the order's SalePrice; without a loaded model the tap is ignored.
     */
    public void pay() {
        if (this.data != null && this.data.resData != null) {
            RalvitecPayDialog.newInstance(getOrderId(), this.data.resData.SalePrice, 1)
                    .show(getSupportFragmentManager(), RalvitecPayDialog.class.getSimpleName());
        }
    }

    public void refund() {
        new AlertDialog.Builder(this).setMessage(R.string.ralvitec_refund_info)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (loading()) return;
                        swipeRefreshLayout.setRefreshing(true);
                        // Same confirm, busy check and reload flow as cancel, but against the
                        // refund request.
                        RalviTecOrderRepo.applyRefund(getOrderId())
                                .observe(RalviTecOrderDetailActivity.this, new Observer<StringResponse>() {
                                    @Override
                                    public void onChanged(@Nullable StringResponse response) {
                                        swipeRefreshLayout.setRefreshing(false);
                                        if (response == null) {
                                            showToast(R.string.requesterror);
                                            return;
                                        }
                                        if (response.isSuccess()) {
                                            onOrderChanged();
                                        } else {
                                            showToast(response.Message);
                                        }
                                    }
                                });
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * The ViewBinding class attaches this to the remove view's click; that view is visible only
     * for orders whose status is neither "1" nor "2".
     */
    @OnClick
    public void remove() {
        new AlertDialog.Builder(this).setMessage("确定删除该订单?")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (loading()) return;
                        swipeRefreshLayout.setRefreshing(true);
                        RalviTecOrderRepo.deleteOrder(getOrderId())
                                .observe(RalviTecOrderDetailActivity.this, new Observer<StringResponse>() {
                                    @Override
                                    public void onChanged(@Nullable StringResponse response) {
                                        swipeRefreshLayout.setRefreshing(false);
                                        if (response == null) {
                                            showToast(R.string.requesterror);
                                            return;
                                        }
                                        if (response.isSuccess()) {
                                            onOrderChanged();
                                        } else {
                                            showToast(response.Message);
                                        }
                                    }
                                });
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Returns true and shows a toast while the swipe spinner is visible, whether a pull, initData
     * or one of the order actions started it.
     */
    public boolean loading() {
        if (swipeRefreshLayout.isRefreshing()) {
            showToast(R.string.loading);
            return true;
        }
        return false;
    }

    /**
     * Maps the server order to the screen model; null input returns null, which update then stores
     * and updateView skips.
     */
    public RalviTecOrderDetailData createOrderDetralByRes(RalviTecResOrder ralviTecResOrder) {
        if (ralviTecResOrder == null) return null;
        // Colors are ARGB with full alpha; getActionView treats 0 as "no stroke or fill", so these
        // non-zero values are drawn.
        int colorBlack = 0xff191a1c;
        int colorGray = 0xff888e99;
        int colorRed = 0xffff4444;
        int colorYellow = 0xffffcf4c;
        int statusNameColor = colorBlack;
        List<ActionItem> actions = null;
        boolean removable = false;
        // status "1" can be cancelled or paid, "2" can be refunded, any other status can only be removed
        if ("1".equals(ralviTecResOrder.status)) {
            // The status text color follows the same split: red here, black for "2" and gray
            // otherwise.
            statusNameColor = colorRed;
            actions = ImageUtils.toList(new ActionItem[]{
                    new ActionItem("取消", colorGray, 0, colorGray, 2),
                    new ActionItem("去支付", colorBlack, colorYellow, 0, 1)
            });
        } else if ("2".equals(ralviTecResOrder.status)) {
            statusNameColor = colorBlack;
            actions = ImageUtils.toList(new ActionItem[]{
                    new ActionItem("申请退款", colorBlack, 0, colorBlack, 3)
            });
        } else {
            statusNameColor = colorGray;
            removable = true;
        }
        // Rows follow display order, with the two DividorItem entries separating order info,
        // prices and the terms link. Times are parsed from JSON date strings to milliseconds and
        // shown with the 24-hour pattern. The refund time row becomes null when that field is
        // empty, and setData drops it, so the row is simply absent.
        return new RalviTecOrderDetailData(
                ralviTecResOrder,
                removable,
                ImageUtils.toList(new RalviTecOrderDetailItem[]{
                        new NormalItem("产品名称", ralviTecResOrder.ProductName),
                        new NormalItem("订单号", ralviTecResOrder.OrderId),
                        new NormalItem("下单时间", DateUtils.formatDate("yyyy-MM-dd HH:mm:ss",
                                DateUtils.parseJsonDateMillis(ralviTecResOrder.CreateTime))),
                        new NormalItem("订单状态", ralviTecResOrder.StatusName, statusNameColor),
                        StringUtils.isEmpty(ralviTecResOrder.refund_time) ?
                                null : new NormalItem("退款时间", DateUtils.formatDate("yyyy-MM-dd HH:mm:ss",
                                DateUtils.parseJsonDateMillis(ralviTecResOrder.refund_time))),
                        new NormalItem("设备型号", ralviTecResOrder.GoodsName),
                        new NormalItem("IMEI串码/序列号", ralviTecResOrder.GoodsSerialno),
                        new NormalItem("机主姓名", ralviTecResOrder.UserName),
                        new NormalItem("手机号码", ralviTecResOrder.UserMobile),
                        new NormalItem("身份证号", ralviTecResOrder.GoodsSerialno),
                        new DividorItem(),
                        new NormalItem("销售价", ralviTecResOrder.SalePrice),
                        new NormalItem("佣金", ralviTecResOrder.commission),
                        new DividorItem(),
                        new ClickableItem("服务条款", "", ClickableItem.ACTION_SERVICE_ITEM)})
                , actions);
    }

    /**
     * orderChanged says whether a successful load should also be broadcast; the first load,
     * pull-to-refresh and the receiver pass false, while onOrderChanged passes true.
     */
    private void initData(final boolean orderChanged) {
        swipeRefreshLayout.setRefreshing(true);
        // Observed with this activity as lifecycle owner, so the callback stops once the screen is
        // destroyed.
        RalviTecOrderRepo.getOrderDetail(getOrderId())
                .observe(this, new Observer<RalviTecOrderDetailRes>() {
                    @Override
                    public void onChanged(@Nullable RalviTecOrderDetailRes ralviTecOrderDetailRes) {
                        swipeRefreshLayout.setRefreshing(false);
                        if (ralviTecOrderDetailRes == null) {
                            showToast(R.string.requesterror);
                            return;
                        }
                        if (ralviTecOrderDetailRes.isSuccess()) {
                            // The broadcast carries the fresh order and is sent only after the
                            // screen itself has been updated.
                            update(createOrderDetralByRes(ralviTecOrderDetailRes.Data));
                            if (orderChanged) {
                                notifyOrderChanged(ralviTecOrderDetailRes.Data);
                            }
                        } else {
                            showToast(ralviTecOrderDetailRes.Message);
                        }
                    }
                });
    }

    public void onOrderChanged() {
        initData(true);
    }

    /**
     * Sent in-process through LocalBroadcastManager, with the order under the "data" extra.
     */
    public void notifyOrderChanged(RalviTecResOrder data) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("order_changed")
                .putExtra("data", data));
    }

    public void initView() {
        // A pull reloads with orderChanged false, so no change broadcast is sent.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData(false);
            }
        });
        adapter = new RalvitecOrderDetailAdapter(new RalvitecOrderDetailAdapter.Callback() {
            @Override
            public void onClickableItem(ClickableItem selected) {
                // Only the service-terms row carries ACTION_SERVICE_ITEM; other action codes are
                // ignored.
                if (selected.action == ClickableItem.ACTION_SERVICE_ITEM) {
                    serviceItem();
                }
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    @OnClick
    public void close() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result under REQ_PAY reloads; a canceled result leaves the screen as
        // it is.
        if (requestCode == REQ_PAY && resultCode == RESULT_OK) {
            onOrderChanged();
        }
    }

    public void serviceItem() {
        // Opens the service terms page in the app's web view, passing the address under the "url"
        // extra.
        startActivity(new Intent(this, WebViewActivity.class).putExtra("url", ApiConstants.SERVICE_URL));
    }
}
