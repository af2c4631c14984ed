/*
 * Shows one pre-distribution order. The view model either takes an order passed in the intent or
 * loads one by its number. The activity renders each detail the view model publishes into a state
 * header, an info list, a product list and an amount list. Only state "199" gets a header icon and
 * text and a visible order button; any other state hides the action bar. Tapping that button while
 * the view model has no pending message opens the order confirm screen with the detail's brand
 * products and closes this screen. A result of type 1 also closes the screen, type 2 toasts its
 * payload, and a non-empty message shows the progress view.
 */
package com.elvelin.framework.co_user.order.pre_distribute;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.co_user.order.detail.OrderDetail;
import com.elvelin.framework.co_user.order.detail.OrderDetailInfoAdapter;
import com.elvelin.framework.co_user.order.list.OrdersRes;
import com.elvelin.framework.co_user.order.order_confirm.OrderConfirmActivity;
import com.elvelin.framework.co_user.order.order_confirm.OrderConfirmAdapter;
import com.elvelin.framework.light_store.order.detail.OrderDetailInfo2Adapter;
import com.selberix.rms.R;

import app.welbenix.order.detail.ChoiceOption;
import app.order.detail.OrderKey;
import app.order.predistribute.PreDistributeOrderDetailViewModel;
import app.ui.result.UiState;
import app.util.ImageUtils;
import app.util.NumberFormatter;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PreDistributeOrderDetailActivity extends SuperActivity {

    /**
     * This launcher passes only the order number under the "orderNO" key, so onCreate must load
     * the detail itself.
     */
    public static void startWith(Activity activity, String orderNo, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PreDistributeOrderDetailActivity.class)
                .putExtra("orderNO", orderNo), requestCode);
    }

    /**
     * Passes the whole order under "order"; onCreate reads it back with getSerializableExtra and
     * prefers it over loading by number.
     */
    public static void startWith(Activity activity, OrdersRes.ResOrder order, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PreDistributeOrderDetailActivity.class)
                .putExtra("order", order), requestCode);
    }

    @BindView(R.id.progress)
    public View progress;
    @BindView(R.id.scrollView)
    public View scrollView;
    @BindView(R.id.img)
    public ImageView stateImg;
    @BindView(R.id.state)
    public TextView state;
    @BindView(R.id.prompt)
    public TextView prompt;

    @BindView(R.id.info)
    public RecyclerView info;
    /**
     * The adapters are created in initView, which onCreate runs before any observer is registered.
     */
    public OrderDetailInfoAdapter infoAdapter;
    @BindView(R.id.products)
    public RecyclerView products;
    public OrderConfirmAdapter productsAdapter;
    @BindView(R.id.amount)
    public RecyclerView amount;
    public OrderDetailInfo2Adapter amountAdapter;

    @BindView(R.id.action_layout)
    public View action_layout;
    @BindView(R.id.action)
    public TextView action;
    @BindView(R.id.action0)
    public TextView action0;
    @BindView(R.id.action1)
    public TextView action1;

    public int pxOf10dp;

    public PreDistributeOrderDetailViewModel vm;

    /**
     * An icon id of 0 clears the image and null text clears the label. Any state other than "199",
     * and a null detail, therefore leave the header empty; the prompt is cleared in every case.
     */
    private void updateStateView(@Nullable OrderDetail detail) {
        String orderState = detail == null ? null : detail.state;

        int iconId = 0;
        String stateText = null;

        if ("199".equals(orderState)) {
            iconId = R.drawable.daichuli;
            stateText = "预分货订单";
        }

        stateImg.setImageResource(iconId);
        state.setText(stateText);
        prompt.setText(null);
    }

    /**
     * Returns null, not an empty list, for a null detail. Otherwise it returns two rows, order
     * number then creation time, and only the number row has the third OrderKey argument set to
     * true.
     */
    public List<OrderKey> getOrderDetailInfoList(OrderDetail detail) {
        List<OrderKey> list = null;
        if (detail != null) {
            String orderState = detail.state;
            list = new ArrayList<>();

            list.add(new OrderKey("预分货单号", detail.orderNo, true));
            list.add(new OrderKey("预分货时间", detail.createTime));
        }

        return list;
    }

    /**
     * Returns three rows: goods count, then the formatted amount shown twice, as goods total and
     * as amount payable. For example, if formatTwoDecimals yields 12.50, both rows read "￥12.50".
     * A null detail gives null.
     */
    public List<ChoiceOption> getOrderDetailAmountList(OrderDetail detail) {
        List<ChoiceOption> list = null;

        if (detail != null) {
            String orderState = detail.state;
            list = new ArrayList<>();

            list.add(new ChoiceOption("商品总数", detail.goodsCount, false, true));
            String amount = "￥" + NumberFormatter.formatTwoDecimals(detail.amount);
            list.add(new ChoiceOption("商品总额", amount, false, true));
            list.add(new ChoiceOption("应付总额", amount, false, true));
        }

        return list;
    }

    /**
     * Must run after ButterKnife.bind because it uses the bound views. It sets up three vertical
     * lists and the backgrounds for the three action buttons.
     */
    public void initView() {
        this.infoAdapter = new OrderDetailInfoAdapter();
        info.setFocusable(false);
        info.setLayoutManager(new LinearLayoutManager(this));
        info.setAdapter(this.infoAdapter);

        this.productsAdapter = new OrderConfirmAdapter(null);
        products.setFocusable(false);
        products.setLayoutManager(new LinearLayoutManager(this));
        products.setAdapter(this.productsAdapter);

        this.amountAdapter = new OrderDetailInfo2Adapter();
        amount.setFocusable(false);
        amount.setLayoutManager(new LinearLayoutManager(this));
        amount.setAdapter(this.amountAdapter);

        GradientDrawable drawable;
        drawable = new GradientDrawable();
        // action is the filled button; action0 and action1 below get outline-only shapes.
        drawable.setColor(0xffffd04b);
        drawable.setStroke(ImageUtils.dpToPx(action.getContext(), 0.5f), 0xffffd04b);
        drawable.setCornerRadius(action.getLayoutParams().height / 2);
        action.setBackground(drawable);

        drawable = new GradientDrawable();
        drawable.setStroke(ImageUtils.dpToPx(action0.getContext(), 0.5f), 0xff888e99);
        drawable.setCornerRadius(action0.getLayoutParams().height / 2);
        action0.setBackground(drawable);

        drawable = new GradientDrawable();
        drawable.setStroke(ImageUtils.dpToPx(action1.getContext(), 0.5f), 0xff888e99);
        drawable.setCornerRadius(action1.getLayoutParams().height / 2);
        action1.setBackground(drawable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail4);
        ButterKnife.bind(this);

        // Needs the bound action view, so it has to come after bind.
        this.pxOf10dp = ImageUtils.dpToPx(action.getContext(), 10);
        initView();
        // The view model is scoped to this activity.
        vm = new ViewModelProvider(this).get(PreDistributeOrderDetailViewModel.class);
        // A ResOrder extra is shown directly. Any other or absent value falls back to loading by
        // the "orderNO" extra, which is null if neither launcher set it.
        Serializable obj = getIntent().getSerializableExtra("order");
        if (obj instanceof OrdersRes.ResOrder)
            vm.showOrder((OrdersRes.ResOrder) obj);
        else
            vm.loadDetail(getIntent().getStringExtra("orderNO"));

        // Null details are ignored. Each non-null detail makes the scroll view visible and then
        // refreshes the header, the three lists and the action bar in that order.
        vm.getDetail().observe(this, new Observer<OrderDetail>() {
            @Override
            public void onChanged(@Nullable OrderDetail detail) {
                if (detail == null)
                    return;

                scrollView.setVisibility(View.VISIBLE);

                updateStateView(detail);

                infoAdapter.setData(getOrderDetailInfoList(detail));

                productsAdapter.setData(detail.brands);

                amountAdapter.setData(getOrderDetailAmountList(detail));

                updateActionView(detail);
            }
        });
        vm.getResult().observe(this, new Observer<UiState>() {
            @Override
            public void onChanged(@Nullable UiState result) {
                if (result != null) {
                    // 2: failed with a message, 1: done
                    if (result.type == 2) {
                        // An Integer payload is shown as a string resource id and a String as
                        // literal text; any other payload shows nothing.
                        Object payload = result.payload;
                        if (payload instanceof Integer)
                            ToastUtils.showToastResource((Integer) payload);
                        else if (payload instanceof String)
                            ToastUtils.showMessage((String) payload);
                    } else if (result.type == 1)
                        finish();
                }
            }
        });

        vm.getMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The message doubles as a busy flag: any non-empty text shows the progress view.
                progress.setVisibility(StringUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @OnClick
    public void close() {
        finish();
    }

    private void doSubmit() {
        // Sends the current detail's brand products and order number to the confirm screen, then
        // closes this screen.
        OrderConfirmActivity.start(this, vm.detail.getValue().getBrandProducts(), vm.detail.getValue().orderNo);
        finish();
    }

    /**
     * A null detail hides the whole action bar and all three buttons, the same outcome as any
     * state other than "199".
     */
    public void updateActionView(OrderDetail detail) {
        if (detail == null) {
            action_layout.setVisibility(View.GONE);
            action.setVisibility(View.GONE);
            action0.setVisibility(View.GONE);
            action1.setVisibility(View.GONE);
            return;
        }

        if ("199".equals(detail.state)) {
            action_layout.setVisibility(View.VISIBLE);
            action.setVisibility(View.VISIBLE);
            action.setText("下单");
            // A new listener is set each time a detail arrives and replaces the previous one.
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSubmit();
                }
            });
            action0.setVisibility(View.GONE);
            action1.setVisibility(View.GONE);
        } else {
            action_layout.setVisibility(View.GONE);
            action.setVisibility(View.GONE);
            action0.setVisibility(View.GONE);
            action1.setVisibility(View.GONE);
        }
    }

    /**
     * A message that is not empty by StringUtils.isEmpty is shown as a toast and the submit is
     * dropped. Null or empty text lets doSubmit run.
     */
    public void onSubmit() {
        String message = vm.getMessage().getValue();
        if (!StringUtils.isEmpty(message)) {
            ToastUtils.showMessage(message);
            return;
        }

        doSubmit();
    }
}
