/*
 * Order detail screen driven by an OrderDetailViewModel. It opens with either a full order object
 * or only an order number: the object goes straight to the view model, and the number makes the
 * view model load the order. Each part of the screen is redrawn by a LiveData observer. The order
 * sets state text, logistics, address, info lists and the bottom button; products rebuild the
 * goods list; the message toggles the progress view and button tint; results show toasts; storage
 * sets the warehouse label. Scanned IMEIs come back through onActivityResult and go to the view
 * model by request code.
 */
package com.elvelin.framework.light_store.order.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.v2.ScanCodeActivity;
import com.elvelin.framework.cashier.v2.response.entity.ShopStorageEntity;
import com.elvelin.framework.light_store.order.confirm_delivery.WelbeNixConfirmDeliveryDialog;
import com.elvelin.framework.light_store.order.delivery_goods.WelbeNixDeliveryGoodsActivity;
import com.elvelin.framework.light_store.order.entity.WelbeNixOrderListResponse;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.rms.R;

import app.welbenix.order.detail.ChoiceOption;
import app.welbenix.order.detail.OrderDetailViewModel;
import app.ui.result.UiState;
import app.util.ImageUtils;
import app.util.NumberFormatter;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class WelbeNixOrderDetailActivity extends SuperActivity {

    /**
     * Passes the whole order as a Serializable extra; onCreate prefers this over an order number.
     */
    public static void startWith(Context context, WelbeNixOrderListResponse.ResOrder order) {
        context.startActivity(new Intent(context, WelbeNixOrderDetailActivity.class)
                .putExtra("order", order));
    }

    /**
     * Passes only the order number; onCreate loads the order when no order object is present.
     */
    public static void startWith(Context context, String orderNO) {
        context.startActivity(new Intent(context, WelbeNixOrderDetailActivity.class)
                .putExtra("orderNO", orderNO));
    }

    public OrderDetailViewModel vm;

    /**
     * activeColor and inactiveColor tint the main action button's background in updateActionView2.
     */
    @BindColor(R.color.yellow_custom6)
    public int activeColor;
    @BindColor(R.color.gray_custom15)
    public int inactiveColor;
    @BindView(R.id.topBar)
    public View topBar;
    @BindView(R.id.state)
    public TextView state;
    @BindView(R.id.prompt)
    public TextView prompt;
    @BindView(R.id.img)
    public ImageView stateImg;
    @BindView(R.id.layout)
    public View layout;
    @BindView(R.id.layout2)
    public View layout2;
    @BindView(R.id.address_layout)
    public View address_layout;
    @BindView(R.id.logistic)
    public TextView logistic;
    @BindView(R.id.time)
    public TextView time;
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.address)
    public TextView address;
    @BindView(R.id.info)
    public RecyclerView info;
    @BindView(R.id.info2)
    public RecyclerView info2;
    @BindView(R.id.products)
    public RecyclerView products;
    @BindView(R.id.logistic_layout)
    public View logistic_layout;
    @BindView(R.id.action_layout)
    public View action_layout;
    @BindView(R.id.action1)
    public TextView action1;
    @BindView(R.id.action0)
    public TextView action0;
    @BindView(R.id.action)
    public TextView action;
    @BindView(R.id.stock)
    public TextView stock;
    @BindView(R.id.select)
    public TextView select;
    @BindView(R.id.progress)
    public View progress;
    @BindView(R.id.scrollView)
    public View scrollView;

    /**
     * Two instances of one adapter class: info holds the order facts and info2 the amount rows.
     */
    public OrderDetailInfo2Adapter infoAdapter, info2Adapter;
    public int pxOf10dp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_detail3);
        ButterKnife.bind(this);

        // Must be computed before initView(), which uses it for the address card's corner radii;
        // if the order were swapped, those radii would be 0.
        pxOf10dp = ImageUtils.dpToPx(action.getContext(), 10);
        initView();

        vm = ViewModelProviders.of(this).get(OrderDetailViewModel.class);
        // instanceof is false for a missing extra as well, so any intent without an order object
        // falls back to loading by orderNO.
        final Serializable order = getIntent().getSerializableExtra("order");
        if (order instanceof WelbeNixOrderListResponse.ResOrder) {
            vm.setOrder(((WelbeNixOrderListResponse.ResOrder) order));
        } else {
            vm.loadOrder(getIntent().getStringExtra("orderNO"));
        }

        vm.getOrder().observe(this, new Observer<WelbeNixOrderListResponse.ResOrder>() {
            @Override
            public void onChanged(@Nullable WelbeNixOrderListResponse.ResOrder order) {
                // Null values are skipped. The scroll view is made visible only once a real order
                // arrives.
                if (order == null) return;
                scrollView.setVisibility(View.VISIBLE);
                updateLogistic(order);
                updateAddressView(order);

                // The second section appears only while the order is waiting for delivery.
                layout2.setVisibility(order.toDelivery() ? View.VISIBLE : View.GONE);

                infoAdapter.setData(getOrderDetailInfoList(order));
                info2Adapter.setData(getOrderDetailInfo2List(order));

                updateStateView(order);
                updateActionView(order);
            }
        });

        vm.address.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String address) {
                updateAddressView2(address);
            }
        });

        vm.getProducts().observe(this, new Observer<List<WelbeNixOrderListResponse.ResOrderProductWithImei>>() {
            @Override
            public void onChanged(List<WelbeNixOrderListResponse.ResOrderProductWithImei> products) {
                WelbeNixOrderListResponse.ResOrder order = vm.order.getValue();
                // Each new product list replaces the adapter. Its delivery flag is taken from the
                // order held at that moment, so the IMEI buttons follow the current order state.
                WelbeNixOrderDetailActivity.this.products.setAdapter(new WelbeNixGoodsAdapter(WelbeNixOrderDetailActivity.this, order.toDelivery(), products, new WelbeNixGoodsAdapter.OnGetImeiListner() {
                    @Override
                    public void onGetImei(int position, WelbeNixOrderListResponse.ResOrderProductWithImei orderProduct) {
                        // The row position goes to the scan screen as its last argument.
                        // onActivityResult later hands the request code and the scanned text to
                        // vm.setImei.
                        ScanCodeActivity.start(WelbeNixOrderDetailActivity.this, getString(R.string.cashier_v2_scansn_input_hint), getString(R.string.cashier_v2_scansn_text), position);
                    }
                }));
            }
        });

        vm.getResult().observe(this, new Observer<UiState>() {
            @Override
            public void onChanged(@Nullable UiState state) {
                // Only states of type 2 produce a toast. An Integer payload is shown as a string
                // resource and a String as plain text; other payloads are ignored.
                if (state == null || state.type != 2)
                    return;
                Object payload = state.payload;
                if (payload instanceof Integer)
                    ToastUtils.showToastResource((int) payload);
                else if (payload instanceof String)
                    ToastUtils.showToast((String) payload);
            }
        });

        vm.getMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                // A non-empty message marks work in progress. The progress view is shown and the
                // action button is tinted inactiveColor. An empty or null message hides the
                // progress view and restores activeColor.
                boolean empty = StringUtils.isEmpty(message);
                progress.setVisibility(empty ? View.GONE : View.VISIBLE);
                updateActionView2(empty);
            }
        });

        vm.storage.observe(this, new Observer<ShopStorageEntity>() {
            @Override
            public void onChanged(ShopStorageEntity value) {
                // Builds the warehouse label from a fixed prefix and the chosen storage's name.
                StringUtils.Builder builder = StringUtils.createBuilder();
                builder.append("发货仓库");
                builder.prependIfNotEmpty(value.storagename, "：");
                stock.setText(builder.build());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed scans return early, so the product's IMEI stays unchanged.
        if (resultCode != RESULT_OK) return;

        // The scanned text arrives in the "data" extra. The request code identifies the product
        // row it belongs to.
        String imei = data.getStringExtra("data");
        vm.setImei(requestCode, imei);
    }

    public void initView() {

        // White card with square top and rounded bottom corners of 10dp, using the x/y pair order
        // top-left, top-right, bottom-right, bottom-left.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xFFFFFFFF);
        shape.setCornerRadii(new float[]{0, 0, 0, 0, pxOf10dp, pxOf10dp, pxOf10dp, pxOf10dp});
        address_layout.setBackground(shape);

        infoAdapter = new OrderDetailInfo2Adapter();
        info2Adapter = new OrderDetailInfo2Adapter();

        info.setFocusable(false);
        info.setLayoutManager(new LinearLayoutManager(this));
        info.setAdapter(infoAdapter);
        info2.setFocusable(false);
        info2.setLayoutManager(new LinearLayoutManager(this));
        info2.setAdapter(info2Adapter);
        products.setFocusable(false);
        products.setLayoutManager(new LinearLayoutManager(this));

        // Each button becomes a pill whose radius is half the height from its layout params. This
        // needs an exact height in the layout, because MATCH_PARENT and WRAP_CONTENT are negative
        // constants.
        shape = new GradientDrawable();
        shape.setColor(0xFFFFD04B);
        // The main button is filled and stroked in one colour, while action0 and action1 below get
        // only a grey outline.
        shape.setStroke(ImageUtils.dpToPx(action.getContext(), 0.5f), 0xFFFFD04B);
        shape.setCornerRadius(action.getLayoutParams().height / 2);
        action.setBackground(shape);

        shape = new GradientDrawable();
        shape.setStroke(ImageUtils.dpToPx(action0.getContext(), 0.5f), 0xFF888E99);
        shape.setCornerRadius(action0.getLayoutParams().height / 2);
        action0.setBackground(shape);

        shape = new GradientDrawable();
        shape.setStroke(ImageUtils.dpToPx(action1.getContext(), 0.5f), 0xFF888E99);
        shape.setCornerRadius(action1.getLayoutParams().height / 2);
        action1.setBackground(shape);
    }

    @OnClick
    public void close() {
        finish();
    }

    /**
     * Does nothing while a message is pending, so accepting cannot start twice during a request.
     * Otherwise it asks for confirmation and only the positive button calls vm.takeOrder.
     */
    public void onAccept(final WelbeNixOrderListResponse.ResOrder order) {
        String message = vm.getMessage().getValue();
        if (!StringUtils.isEmpty(message)) return;

        new AlertDialog.Builder(this)
                .setMessage("确定接此订单吗？")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        vm.takeOrder(order);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Checks products in list order and stops at the first one that needs an IMEI but has none,
     * naming it in a toast. Only when all pass does it open the delivery screen with the order,
     * the selected storage and the list. The raw cast requires the list to be an ArrayList at
     * runtime.
     */
    private void onDelivery(WelbeNixOrderListResponse.ResOrder order) {
        List<WelbeNixOrderListResponse.ResOrderProductWithImei> products = vm.products.getValue();
        if (products == null) return;

        for (WelbeNixOrderListResponse.ResOrderProductWithImei product : products) {
            if (product.needImei() && StringUtils.isEmpty(product.imei)) {
                ToastUtils.showToast("请录入" + product.product_name + "的串号");
                return;
            }
        }

        WelbeNixDeliveryGoodsActivity.start(this, order, vm.storage.getValue(), (ArrayList) products);
    }

    /**
     * Reads the order number from the view model's current order, which is set by the time this
     * button exists.
     */
    private void onConfirmReachment() {
        WelbeNixConfirmDeliveryDialog.newInstance(vm.order.getValue().order_no)
                .show(getSupportFragmentManager(), WelbeNixConfirmDeliveryDialog.class.getSimpleName());
    }

    private void updateAddressView2(String address) {
        this.address.setText(address);
    }

    /**
     * SRC mode replaces the background's own colours with the tint, so both fill and stroke take
     * the active or inactive colour.
     */
    private void updateActionView2(boolean progressEnabled) {
        action.getBackground().setColorFilter(progressEnabled? activeColor: inactiveColor, PorterDuff.Mode.SRC);
    }

    /**
     * Builds the contact line from the receiver name and the mobile number.
     */
    private void updateAddressView(WelbeNixOrderListResponse.ResOrder order) {
        address_layout.setVisibility(View.VISIBLE);
        StringUtils.Builder builder = StringUtils.createBuilder();
        builder.append(order.accept_name);
        builder.prependIfNotEmpty(order.mobile, "    ");
        name.setText(builder.build());
    }

    /**
     * The first matching state picks the prompt and icon: awaiting acceptance, then awaiting
     * delivery, whose text depends on toTaken(), then cancelled, awaiting receipt, or completed. A
     * drawable of 0 clears the image, which is what cancelled orders and unmatched states show.
     */
    private void updateStateView(WelbeNixOrderListResponse.ResOrder order) {
        state.setText(order.getDesc());

        String text = "";
        int drawable = 0;

        if (order.toHandle()) {
            text = "等待接单";
            drawable = R.drawable.daifukuan2;
        } else if (order.toDelivery()) {
            text = order.toTaken()? "订单已安排配送，待快递员揽件": "订单已支付，请及时安排配送";
            drawable = R.drawable.daifukuan2;
        } else {
            if (order.canceled()) {
                text = "订单已取消";
            } else if (order.toReceive()) {
                drawable = R.drawable.daishouhuo2;

                // Only takeself values "0", "1" and "2" set a prompt; any other value leaves it
                // empty apart from the remaining-time suffix. For example, "1" with a non-empty
                // left_time gives the self-pickup text followed by the remaining time.
                if ("0".equals(order.takeself)) {
                    text = "卖家已安排发货";
                } else if ("1".equals(order.takeself)) {
                    text = "等待顾客自提";
                } else if ("2".equals(order.takeself)) {
                    text = "订单已安排配送，待及时送货";
                }
                if (StringUtils.isNotEmpty(order.left_time)) {
                    text += "，还剩" + order.left_time + "自动确认 ";
                }

            } else if (order.completed()) {
                text = "顾客已收货，订单完成 ";
                drawable = R.drawable.yiwancheng;
            }
        }

        stateImg.setImageResource(drawable);
        prompt.setText(text);

        // Status 6 gets the pale background on both the top bar and the header; every other status
        // gets the yellow one.
        topBar.setBackgroundColor(order.status == 6? 0xFFFFFBF0: 0xFFFFD04B);
        layout.setBackgroundColor(order.status == 6? 0xFFFFFBF0: 0xFFFFD04B);
    }

    /**
     * The logistics row appears only when delivery_info is non-empty; tapping it runs
     * onSeeLogistic.
     */
    private void updateLogistic(WelbeNixOrderListResponse.ResOrder order) {
        if (StringUtils.isNotEmpty(order.delivery_info)) {
            logistic_layout.setVisibility(View.VISIBLE);
            logistic.setText(order.delivery_info);
            time.setText(order.delivery_time);
        } else {
            logistic_layout.setVisibility(View.GONE);
        }
    }

    /**
     * The two secondary buttons are always hidden first, and only the main button is reused across
     * states. The checks run in a fixed order: awaiting acceptance, then awaiting delivery, then
     * awaiting receipt. In the receipt state, takeself "0" hides the bar, "2" offers
     * confirm-delivered, and anything else falls to the final branch. Each listener captures the
     * order passed to this call and is replaced on the next update.
     */
    public void updateActionView(final WelbeNixOrderListResponse.ResOrder order) {
        if (order == null) {
            action_layout.setVisibility(View.GONE);
            return;
        }

        action0.setVisibility(View.GONE);
        action1.setVisibility(View.GONE);
        if (order.toHandle()) {
            action_layout.setVisibility(View.VISIBLE);
            action.setVisibility(View.VISIBLE);
            action.setText("接单");
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAccept(order);
                }
            });
        } else if (order.toDelivery()) {
            action_layout.setVisibility(View.VISIBLE);
            action.setVisibility(View.VISIBLE);
            action.setText("发货");
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDelivery(order);
                }
            });
        } else if (order.toReceive() && "0".equals(order.takeself)) {
            action_layout.setVisibility(View.GONE);
        } else if (order.toReceive() && "2".equals(order.takeself)) {
            action_layout.setVisibility(View.VISIBLE);
            action.setVisibility(View.VISIBLE);
            action.setText("确认送达");
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConfirmReachment();
                }
            });
        } else {
            action_layout.setVisibility(View.GONE);
            action.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null for a null order. The order number and creation time are always listed. Buyer
     * nickname, source and send time are added only when non-empty. The "T" in the creation time
     * becomes two spaces, splitting the date and time.
     */
    public List<ChoiceOption> getOrderDetailInfoList(WelbeNixOrderListResponse.ResOrder order) {
        List<ChoiceOption> list = null;
        if (order != null) {
            list = new ArrayList<>();
            list.add(new ChoiceOption("订单编号", order.order_no, true, false));
            if (StringUtils.isNotEmpty(order.tbNick)) {
                list.add(new ChoiceOption("买家昵称", order.tbNick, true, false));
            }
            if (StringUtils.isNotEmpty(order.nick)) {
                list.add(new ChoiceOption("订单来源", order.nick));
            }
            list.add(new ChoiceOption("订单时间", order.create_time.replace("T", "  ")));
            if (StringUtils.isNotEmpty(order.send_time)) {
                list.add(new ChoiceOption("发货时间", order.send_time));
            }
        }
        return list;
    }

    /**
     * Returns null for a null order. The goods amount and the total are parsed with new
     * BigDecimal, which throws on null or non-numeric text. Freight is read through
     * NumberFormatter.parseDecimal instead.
     */
    public List<ChoiceOption> getOrderDetailInfo2List(WelbeNixOrderListResponse.ResOrder order) {
        List<ChoiceOption> list = null;
        if (order != null) {
            list = new ArrayList<>();
            list.add(new ChoiceOption("商品金额", "￥" + NumberFormatter.formatBigDecimal(new BigDecimal(order.payable_amount)), false, true));
            BigDecimal freight = NumberFormatter.parseDecimal(order.payable_freight);
            list.add(new ChoiceOption("运费", "￥" + NumberFormatter.formatBigDecimal(freight), false, true));
            list.add(new ChoiceOption("应付总额", "￥" + NumberFormatter.formatBigDecimal(new BigDecimal(order.real_amount)), false, true));
        }
        return list;
    }

    /**
     * Does nothing without a loaded order or a non-empty delivery_url. Otherwise it opens that URL
     * in the web view screen.
     */
    @OnClick(R.id.logistic_layout)
    public void onSeeLogistic() {
        WelbeNixOrderListResponse.ResOrder order = vm.getOrder().getValue();
        if (order == null || !StringUtils.isNotEmpty(order.delivery_url))
            return;

        startActivity(new Intent(this, WebViewActivity.class).putExtra("url", order.delivery_url));
    }

    /**
     * Shows the warehouse picker as a dialog tagged with its class's simple name.
     */
    @OnClick(R.id.select)
    public void selectStock() {
        new StockSelectDialog().show(getSupportFragmentManager(), StockSelectDialog.class.getSimpleName());
    }
}
