/*
 * Screen where the cashier picks how to pay an order. pay starts it with the amount and order id
 * as extras, initData hands them to PayActivity2VM, and from then on the activity only reflects
 * view-model LiveData. The header amount and pay-way list feed Pay2Adapter, the checked pay way
 * drives the bottom bar (tip text, amount, button label and colour), and the submitting flag swaps
 * the confirm button for a progress view. One-off UiState results close the page, show a toast,
 * open settlement for a pay way, or open FinishActivity.
 */
package com.elvelin.framework.cashier.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.FinishActivity;
import com.elvelin.framework.cashier.v2.adapter.Pay2Adapter;
import com.elvelin.framework.cashier.v2.fragment.SettlementFragment;
import com.elvelin.framework.cashier.v2.viewmodel.PayActivity2VM;
import com.selberix.rms.R;

import app.ui.result.UiState;
import app.util.NumberFormatter;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/**
 * 收银-选择支付方式。
 */
public class PayActivity2 extends SuperActivity {

    /**
     * Confirm button background: active when the checked pay way has a non-zero amount, inactive
     * when the amount is zero or nothing is checked.
     */
    public int activeColor;
    public int inactiveColor;
    @BindView(R.id.info) public TextView info;
    @BindView(R.id.pay_amount) public TextView pay_amount;
    @BindView(R.id.confirm) public TextView confirm;
    @BindView(R.id.progress) public View progress;
    /**
     * Created in initView before the view model exists, so the observers registered later in
     * onCreate can use it.
     */
    private Pay2Adapter adapter;
    @BindView(R.id.rv) public RecyclerView rv;
    /**
     * Kept so a chosen combined pay way can be scrolled to the top of the list.
     */
    public LinearLayoutManager layoutManager;
    public PayActivity2VM vm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_pay2);
        // Binding must come before initView, which uses rv.
        ButterKnife.bind(this);
        initView();
        // The view model survives configuration changes, so it is seeded from the intent only on a
        // fresh start; when savedInstanceState is non-null the values it already holds are kept.
        vm = ViewModelProviders.of(this).get(PayActivity2VM.class);
        if (savedInstanceState == null) {
            initData(getIntent());
        }
        // Observers tied to this activity receive the current value, if one is set, once the
        // activity is started, and then every later change while it stays started.
        vm.getAmount2().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String amount) {
                adapter.setHeaderAmount(amount);
            }
        });
        vm.getPayWays().observe(this, new Observer<List<PayActivity2VM.PayWay>>() {
            @Override
            public void onChanged(@Nullable List<PayActivity2VM.PayWay> payWayList) {
                adapter.setPayWays(payWayList);
                updateBottomView(payWayList);
            }
        });
        vm.getSubmitting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean submitting) {
                // A null value counts as not submitting.
                boolean on = submitting != null && submitting;
                progress.setVisibility(on ? View.VISIBLE : View.GONE);
                confirm.setVisibility(on ? View.GONE : View.VISIBLE);
            }
        });
        vm.getResult().observe(this, new Observer<UiState>() {
            @Override
            public void onChanged(@Nullable UiState uiState) {
                // A null state is ignored, and type codes not listed in the switch have no effect.
                if (uiState == null) {
                    return;
                }
                switch (uiState.type) {
                    // close the page
                    case 1:
                        finish();
                        break;
                    // show a message (string resource or text)
                    case 2:
                        if (uiState.payload instanceof Integer) {
                            ToastUtils.showToastResource((Integer) uiState.payload);
                        } else if (uiState.payload instanceof String) {
                            ToastUtils.showMessage((String) uiState.payload);
                        }
                        break;
                    // open the settlement for the chosen pay way
                    case 3:
                        // The amount sent is the whole amount from getAmount2, parsed to double,
                        // not the pay way's own amount; the payload must be a
                        // PayActivity2VM.PayWay or the cast throws.
                        SettlementFragment.startPayActivity(PayActivity2.this, ((PayActivity2VM.PayWay) uiState.payload).id, vm.getOrderNo(), NumberFormatter.parseDecimal(vm.getAmount2().getValue()).doubleValue());
                        break;
                    // payment finished
                    case 4:
                        // The payload must be a BigDecimal; its value goes to FinishActivity as a
                        // double together with the order number, and then this screen closes.
                        startActivity(new Intent(PayActivity2.this, FinishActivity.class)
                                .putExtra("amount", ((BigDecimal) uiState.payload).doubleValue())
                                .putExtra("orderNo", vm.getOrderNo()));
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        // When the activity receives a new intent, the view model is re-seeded with its amount and
        // order; without this step the previous order would stay on screen.
        super.onNewIntent(intent);
        initData(intent);
    }

    private void initData(Intent intent) {
        // A missing extra gives null; the order travels under the key orderId and is stored as the
        // order number.
        vm.setAmount(intent.getStringExtra("amount"));
        vm.setOrderNo(intent.getStringExtra("orderId"));
    }

    public void initView() {
        activeColor = ContextCompat.getColor(this, R.color.yellow_custom4);
        inactiveColor = ContextCompat.getColor(this, R.color.gray_custom14);
        adapter = new Pay2Adapter(new Pay2Adapter.Listener() {
            @Override
            public void onCheckPayWay(final PayActivity2VM.PayWay payWay) {
                vm.selectPayWay(payWay);
                // Only a combined pay way triggers the scroll. Posting it to rv defers it until
                // this callback has returned, so it acts on the list as it stands after the
                // selection, placing that item at the top with zero offset.
                if (payWay instanceof PayActivity2VM.CombinePayWay) {
                    rv.post(new Runnable() {
                        @Override
                        public void run() {
                            layoutManager.scrollToPositionWithOffset(adapter.indexOfPayWay(payWay), 0);
                        }
                    });
                }
            }

            @Override
            public void onPayWaysAmountChanged() {
                // Refreshes the bottom bar from the current pay-way list after amounts change
                // inside the list.
                updateBottomView(vm.getPayWays().getValue());
            }
        });
        layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
    }

    private void updateBottomView(List<PayActivity2VM.PayWay> payWayList) {
        PayActivity2VM.PayWay payWay = null;
        if (payWayList != null) {
            // Only the first pay way with checked set is used; any later checked items are
            // ignored.
            for (PayActivity2VM.PayWay item : payWayList) {
                if (item.checked) {
                    payWay = item;
                    break;
                }
            }
        }
        if (payWay != null) {
            String tips = payWay.getInfo();
            if (StringUtils.isEmpty(tips)) {
                info.setVisibility(View.GONE);
            } else {
                info.setText(tips);
                info.setVisibility(View.VISIBLE);
            }

            BigDecimal bigDecimal = payWay.getAmount();
            // A pay way with no amount of its own shows the whole amount from getAmount2; for
            // example, a null amount with amount2 "120.00" shows 120.00 and an active button.
            if (bigDecimal == null) {
                bigDecimal = new BigDecimal(vm.getAmount2().getValue());
            }
            pay_amount.setText(NumberFormatter.formatBigDecimal(bigDecimal));
            confirm.setText(payWay.name);
            // compareTo is used rather than equals, so 0 and 0.00 both count as zero and give the
            // inactive colour.
            confirm.setBackgroundColor(bigDecimal.compareTo(BigDecimal.ZERO) == 0 ? inactiveColor : activeColor);
        } else {
            // With nothing checked, the amount text keeps whatever it showed before.
            info.setVisibility(View.GONE);
            confirm.setText("收款");
            confirm.setBackgroundColor(inactiveColor);
        }
    }

    @OnClick(R.id.confirm) public void confirm() {
        vm.submit();
    }

    @OnClick(R.id.close) public void close() {
        finish();
    }

    /**
     * Entry point: both values travel as string extras that initData reads back.
     */
    public static void pay(Context context, String amount, String orderId) {
        context.startActivity(new Intent(context, PayActivity2.class)
                .putExtra("amount", amount)
                .putExtra("orderId", orderId));
    }
}
