/*
 * Payment screen for an order known only by its id. pay starts it, initData wraps the id in
 * PayActivity3VM.Params, and the view model supplies everything else. ViewData feeds Pay3Adapter,
 * the selected pay way sets the confirm button's label and colours, and the loading flag toggles a
 * progress view. One-off UiState results show a toast, open Pay3AmountDialog to enter the amount
 * for a pay way, or open PayResultActivity with the result data. Every way out, whether close, the
 * orders button or Back, goes to the order list through toOrders.
 */
package com.elvelin.framework.cashier.v2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.v2.adapter.Pay3Adapter;
import com.elvelin.framework.cashier.v2.viewmodel.PayActivity3VM;
import com.elvelin.framework.cashier.v2.viewmodel.PayResultVM;
import com.selberix.rms.R;

import app.ui.result.UiState;
import app.util.StringUtils;
import app.util.ToastUtils;

public class PayActivity3 extends SuperActivity {

    @BindView(R.id.rv)
    public RecyclerView rv;
    @BindView(R.id.confirm)
    public TextView confirm;
    @BindView(R.id.progress)
    public View progress;
    /**
     * Created in initView before vm is fetched; the listener callbacks read vm only when a list
     * item is tapped, and by then it is set.
     */
    private Pay3Adapter adapter;
    public LinearLayoutManager layoutManager;
    public PayActivity3VM vm;

    /**
     * Colour pairs for the confirm button: the active pair is used when a pay way is selected, the
     * inactive pair when none is.
     */
    public int activeColor;
    public int activeTextColor;
    public int inactiveColor;
    public int inactiveTextColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_pay3);
        ButterKnife.bind(this);
        initView();
        vm = ViewModelProviders.of(this).get(PayActivity3VM.class);
        // Params are set only on a fresh start; a recreated activity keeps the params its view
        // model already holds.
        if (savedInstanceState == null) {
            initData(getIntent());
        }
        vm.getViewData().observe(this, new Observer<PayActivity3VM.ViewData>() {
            @Override
            public void onChanged(@Nullable PayActivity3VM.ViewData viewData) {
                adapter.setViewData(viewData);
            }
        });
        vm.getSelectedPayWay().observe(this, new Observer<PayActivity3VM.PayWay>() {
            @Override
            public void onChanged(@Nullable PayActivity3VM.PayWay payWay) {
                updateBottomView(payWay);
            }
        });
        vm.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean submitting) {
                // A null value hides the progress view.
                progress.setVisibility(submitting != null && submitting ? View.VISIBLE : View.GONE);
            }
        });
        vm.getResult().observe(this, new Observer<UiState>() {
            @Override
            public void onChanged(@Nullable UiState uiState) {
                // A null state is ignored; type codes other than 2, 3 and 20 fall through the
                // switch with no effect.
                if (uiState == null) {
                    return;
                }
                switch (uiState.type) {
                    // show a message (string resource or text)
                    case 2:
                        if (uiState.payload instanceof Integer) {
                            ToastUtils.showToastResource((Integer) uiState.payload);
                        } else if (uiState.payload instanceof String) {
                            ToastUtils.showMessage((String) uiState.payload);
                        }
                        break;
                    // ask for the amount of the chosen pay way
                    case 3:
                        // The payload must be a PayActivity3VM.PayWay; the dialog is added to the
                        // fragment manager under its class name as the tag.
                        Pay3AmountDialog.newInstance((PayActivity3VM.PayWay) uiState.payload).show(getSupportFragmentManager(), Pay3AmountDialog.class.getSimpleName());
                        break;
                    // payment result
                    case 20:
                        onPayResult((PayResultVM.Data) uiState.payload);
                        break;
                }
            }
        });
    }

    private void onPayResult(PayResultVM.Data data) {
        // A missing result payload is ignored rather than opening the result screen.
        if (data == null) {
            return;
        }
        PayResultActivity.open(this, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData(intent);
    }

    private void initData(Intent intent) {
        // A missing extra yields Params with a null order id.
        vm.setParams(new PayActivity3VM.Params(intent.getStringExtra("orderId")));
    }

    public void initView() {
        activeColor = ContextCompat.getColor(this, R.color.yellow_custom4);
        activeTextColor = 0xff191a1c;
        inactiveColor = 0xffe9edf7;
        inactiveTextColor = 0xff888e99;

        // The adapter takes this activity as its context, plus a listener for three list actions.
        adapter = new Pay3Adapter(this, new Pay3Adapter.Listener() {
            @Override
            public void onCheckPayWay(PayActivity3VM.PayWay payWay) {
                vm.checkPayWay(payWay);
            }

            @Override
            public void onUnbindVipCard() {
                // Shows a message dialog: its positive button goes to the order list through
                // toOrders, and its negative button only dismisses.
                new AlertDialog.Builder(PayActivity3.this)
                        .setMessage("使用桔子分期支付需关联示例商城会员卡，如需继续请先挂单处理")
                        .setPositiveButton("挂单", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                toOrders();
                            }
                        }).setNegativeButton(R.string.cancel, null)
                        .show();
            }

            @Override
            public void onCancelPayWay(final PayActivity3VM.PayWay payWay) {
                new AlertDialog.Builder(PayActivity3.this)
                        .setMessage("确定取消该收款吗？")
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming asks the view model to query the status of this pay
                                // way; cancel only dismisses.
                                vm.queryPayStatus(payWay);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        });
        layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
    }

    private void updateBottomView(PayActivity3VM.PayWay payWay) {
        if (payWay != null) {
            // The label is built from the pay way name followed by fixed trailing text.
            StringUtils.Builder builder = StringUtils.createBuilder();
            builder.appendIfNotEmpty(payWay.name);
            builder.append("收款");
            confirm.setText(builder.build());
            confirm.setTextColor(activeTextColor);
        } else {
            confirm.setTextColor(inactiveTextColor);
            confirm.setText("请选择收款方式");
        }
        // The rounded background is created on the first call and reused after that: later calls
        // find the PaintDrawable already set and only change its colour filter.
        PaintDrawable drawable = null;
        if (confirm.getBackground() instanceof PaintDrawable) {
            drawable = (PaintDrawable) confirm.getBackground();
        } else {
            drawable = new PaintDrawable();
            // The corner radius is half the layout height in integer division, which gives rounded
            // ends; for example, a 96 px height gives a 48 px radius.
            drawable.setCornerRadius(confirm.getLayoutParams().height / 2);
            confirm.setBackground(drawable);
        }
        // PorterDuff SRC replaces the drawable's paint colour with the chosen colour, so only the
        // filter colour shows.
        drawable.setColorFilter(payWay != null ? activeColor : inactiveColor, PorterDuff.Mode.SRC);
    }

    @OnClick({R.id.close, R.id.orders})
    public void toOrders() {
        // Opens the order list with argument 0; this method does not call finish.
        TabActivity.startAndToOrderList(this, 0);
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        vm.submitPay();
    }

    public static void pay(Context context, String orderId) {
        context.startActivity(new Intent(context, PayActivity3.class)
                .putExtra("orderId", orderId));
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish the activity the default way; it goes to
        // the order list instead.
        toOrders();
    }
}
