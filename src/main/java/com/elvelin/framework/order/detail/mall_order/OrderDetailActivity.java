/*
 * Shows one mall order fetched by its number. startWith passes the number as the "orderNo" extra,
 * and onCreate reads it and binds the views. Every onResume calls load, which asks OrderRepository
 * for the detail and hands a successful reply that has Data to show. show fills the state,
 * receiver, info and payment texts, gives the goods list a fresh adapter and sets the single
 * action button. Because loading happens in onResume, coming back from the delivery, change-price
 * or web screen refreshes the order.
 */
package com.elvelin.framework.order.detail.mall_order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.order.change_price.ChangePriceActivity;
import com.elvelin.framework.order.detail.delivery_goods.DeliveryGoodsActivity;
import com.elvelin.framework.order.entity.MallOrderDetailResponse;
import com.elvelin.framework.order.entity.MallOrderListResponse;
import com.elvelin.framework.order.list.MallOrderProductsAdapter;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.order.repository.OrderRepository;
import app.shared.data.GlobalData;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UserEntityStore;

/**
 * 商城订单详情: the order's state, receiver, goods and payments, with the one action the order
 * allows (发货, 查看物流 or 修改价格, in the order the list uses). Reloads when it comes back.
 */
public class OrderDetailActivity extends SuperActivity {

    /**
     * The activity reads the number back under the same "orderNo" key, so it needs no other
     * extras.
     */
    public static void startWith(Context context, String orderNo) {
        context.startActivity(new Intent(context, OrderDetailActivity.class).putExtra("orderNo", orderNo));
    }

    /**
     * Set once in onCreate and sent with every load.
     */
    public String orderNo;
    /**
     * show keeps the last displayed order here; the button listeners use the parameter they
     * captured instead.
     */
    public MallOrderDetailResponse.ResDetailOrder order;
    public View progress;
    public TextView state;
    public TextView receiver;
    public TextView info;
    public TextView pay;
    public TextView action;
    public ListView products;
    /**
     * The LiveData of the latest request, kept so the next load can detach its observer.
     */
    private LiveData<MallOrderDetailResponse> request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_order_detail);
        orderNo = getIntent().getStringExtra("orderNo");
        progress = findViewById(R.id.progress);
        state = (TextView) findViewById(R.id.state);
        receiver = (TextView) findViewById(R.id.address);
        info = (TextView) findViewById(R.id.info);
        pay = (TextView) findViewById(R.id.pay_info);
        action = (TextView) findViewById(R.id.action);
        products = (ListView) findViewById(R.id.products);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    public void load() {
        GlobalData globalData = ((MaisidiApplication) getApplication()).getGlobalData();
        progress.setVisibility(View.VISIBLE);
        // Without removing the old observer, a request from an earlier resume could still call
        // show after a newer one, and observers would pile up each time the screen returns.
        if (request != null) {
            request.removeObservers(this);
        }
        // Assumes a user entity is stored and the shared sale shop already holds a value, because
        // both are dereferenced without checks.
        request = OrderRepository.getMarketOrderDetail(UserEntityStore.loadUserEntity().getSeller_id(),
                globalData.getSaleShop().getValue().id, orderNo);
        request.observe(this, new Observer<MallOrderDetailResponse>() {
            @Override
            public void onChanged(@Nullable MallOrderDetailResponse response) {
                // The spinner is hidden for every outcome, including errors, so it never stays up
                // after a reply.
                progress.setVisibility(View.GONE);
                if (response == null) {
                    ToastUtils.showToastResource(R.string.requesterror);
                } else if (!response.isSuccess()) {
                    ToastUtils.showMessage(response.Message);
                } else if (response.Data != null) {
                    show(response.Data);
                }
            }
        });
    }

    public void show(final MallOrderDetailResponse.ResDetailOrder order) {
        this.order = order;
        state.setText(order.getOrderState().getStatusText());
        StringUtils.Builder builder = StringUtils.createBuilder();
        builder.appendIfNotEmpty(order.accept_name);
        builder.prependIfNotEmpty(order.accept_mobile, "    ");
        // Receiver block: the built name and mobile line, then the address on a second line, or an
        // empty string when the address is empty.
        receiver.setText(builder.build() + "\n" + StringUtils.defaultIfEmpty(order.accept_address, ""));

        StringBuilder text = new StringBuilder();
        text.append("订单编号：").append(order.order_no)
                .append("\n下单时间：").append(StringUtils.defaultIfEmpty(order.create_time, ""))
                .append("\n配送方式：").append(StringUtils.defaultIfEmpty(order.delivery_type, ""))
                .append("\n订单金额：¥").append(order.order_amount)
                .append("\n应付金额：¥").append(order.payable_amount)
                .append("\n备注：").append(StringUtils.defaultIfEmpty(order.note, "无"));
        // The payment time and courier lines appear only when those fields have text, so an unpaid
        // or unshipped order shows fewer lines.
        if (StringUtils.isNotEmpty(order.pay_time)) {
            text.append("\n付款时间：").append(order.pay_time);
        }
        if (StringUtils.isNotEmpty(order.freightName)) {
            text.append("\n快递：").append(order.freightName).append(" ").append(StringUtils.defaultIfEmpty(order.freightcode, ""));
        }
        info.setText(text);

        StringBuilder pays = new StringBuilder();
        // Each payment becomes one "name：¥amount" line. Two payments give two lines joined by one
        // newline; none gives empty text, and the block is then hidden.
        if (order.paylist != null) {
            for (MallOrderDetailResponse.Pay p : order.paylist) {
                if (pays.length() > 0) pays.append('\n');
                pays.append(p.name).append("：¥").append(p.payedamount);
            }
        }
        pay.setText(pays);
        pay.setVisibility(pays.length() > 0 ? View.VISIBLE : View.GONE);

        // A new adapter on each show, so a reload replaces the goods list rather than adding to
        // it.
        products.setAdapter(new MallOrderProductsAdapter(order.goodslist));

        // Made visible first because an earlier show may have hidden it.
        action.setVisibility(View.VISIBLE);
        // Only the first flag equal to "1" wins, checked in this order: can_delivery, delivery,
        // can_changprice. For example, can_delivery "0", delivery "1" and can_changprice "1" shows
        // 查看物流. If no flag is "1", the button is hidden.
        if ("1".equals(order.can_delivery)) {
            action.setText("发货");
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeliveryGoodsActivity.start(OrderDetailActivity.this, order.order_no);
                }
            });
        } else if ("1".equals(order.delivery)) {
            action.setText("查看物流");
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the order's delivery_url in WebViewActivity under the "url" extra.
                    startActivity(new Intent(OrderDetailActivity.this, WebViewActivity.class).putExtra("url", order.delivery_url));
                }
            });
        } else if ("1".equals(order.can_changprice)) {
            action.setText("修改价格");
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChangePriceActivity.start(OrderDetailActivity.this, order);
                }
            });
        } else {
            action.setVisibility(View.GONE);
        }
    }
}
