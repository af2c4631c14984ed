/*
 * Bottom dialog built from a PayWay passed as a serialized argument and the PayActivity3VM shared
 * with the host activity. onViewCreated reads both, shows the outstanding amount from the view
 * model's current ViewData, and starts in the summary layout. changeToModificationMode switches to
 * the input layout. confirm then checks that the amount is positive, not above what is
 * outstanding, and within a stage pay way's available amount before it dismisses and calls
 * payCombined.
 */
package com.elvelin.framework.cashier.v2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elvelin.framework.cashier.v2.viewmodel.Pay3AmountVM;
import com.elvelin.framework.cashier.v2.viewmodel.PayActivity3VM;
import com.selberix.rms.R;

import java.math.BigDecimal;

import app.dialog.BottomDialog2;
import app.util.NumberFormatter;
import app.util.ToastUtils;

/**
 * Asks how much to collect with the pay way chosen on PayActivity3. By default the whole amount
 * still to pay is collected; a combinable pay way can switch to entering a part of it. Confirm
 * hands the amount to PayActivity3VM.payCombined.
 */
public class Pay3AmountDialog extends BottomDialog2 {

    /**
     * Public view fields filled by ButterKnife.bind in onCreateView and cleared through the
     * unbinder in onDestroyView; layout is the summary panel and layout2 the amount input panel.
     */
    public TextView title;
    public EditText pay_amount;
    public View layout;
    public View layout2;
    public TextView info;
    public TextView info2;
    public TextView modify;
    public View clear;
    public TextView confirm;

    private Unbinder unbinder;
    /**
     * Read from the arguments in onViewCreated. When it is null, the title has no pay-way name,
     * modify stays hidden and confirm just dismisses.
     */
    private PayActivity3VM.PayWay payWay;
    private PayActivity3VM vm;
    /**
     * Set only by changeToModificationMode. While it is false, confirm collects the full
     * outstanding amount and ignores pay_amount.
     */
    private boolean modification;

    public static Pay3AmountDialog newInstance(PayActivity3VM.PayWay payWay) {
        Pay3AmountDialog dialog = new Pay3AmountDialog();
        Bundle args = new Bundle();
        args.putSerializable("payWay", payWay);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setupWindow();
        View view = inflater.inflate(R.layout.ui_pay3_amount, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        payWay = (PayActivity3VM.PayWay) getArguments().getSerializable("payWay");
        // Scoping to the activity returns the same view model instance the host screen holds, so
        // the outstanding amount and params read here are the host's.
        vm = ViewModelProviders.of(getActivity()).get(PayActivity3VM.class);
        // The texts are formatted once here and are not refreshed if the view data changes while
        // the dialog is open.
        String toPay = NumberFormatter.formatBigDecimal(shouldPay());
        title.setText((payWay == null ? "" : payWay.name) + "收款");
        info.setText("本次收款：¥" + toPay);
        StringBuilder hint = new StringBuilder("待收金额：¥").append(toPay);
        // The available amount is added only for a StagePayWay whose availableAmount is not empty;
        // other pay ways show just the outstanding amount.
        if (payWay instanceof PayActivity3VM.StagePayWay && !TextUtils.isEmpty(((PayActivity3VM.StagePayWay) payWay).availableAmount)) {
            hint.append("，可用额度：¥").append(((PayActivity3VM.StagePayWay) payWay).availableAmount);
        }
        info2.setText(hint);
        // Only a pay way that can be combined with others may collect part of the amount.
        modify.setVisibility(payWay != null && payWay.combine ? View.VISIBLE : View.GONE);
        // Every fresh view starts in the summary layout with the input layout hidden.
        layout.setVisibility(View.VISIBLE);
        layout2.setVisibility(View.GONE);
    }

    /**
     * Returns zero when there is no view model or no ViewData yet. Confirm then rejects every
     * amount: the full amount fails the greater-than-zero check, and any typed amount exceeds
     * zero.
     */
    private BigDecimal shouldPay() {
        PayActivity3VM.ViewData data = vm == null ? null : vm.getViewData().getValue();
        return data == null ? BigDecimal.ZERO : NumberFormatter.parseDecimal(data.orderToPayAmount);
    }

    public void changeToModificationMode() {
        modification = true;
        layout.setVisibility(View.GONE);
        layout2.setVisibility(View.VISIBLE);
        // Clears any earlier text so the cashier types the part amount from scratch.
        pay_amount.setText("");
        pay_amount.requestFocus();
    }

    /** Fills in the whole amount still to pay. */
    public void payAllShouldPay() {
        // Fills the input with the same figure confirm compares against, so this value always
        // passes the upper-bound check.
        pay_amount.setText(NumberFormatter.formatBigDecimal(shouldPay()));
        pay_amount.setSelection(pay_amount.getText().length());
    }

    public void close() {
        dismiss();
    }

    public void confirm() {
        // Without a pay way or view model there is nothing to pay with, so the dialog just closes.
        if (payWay == null || vm == null) {
            dismiss();
            return;
        }
        BigDecimal shouldPay = shouldPay();
        BigDecimal amount = shouldPay;
        if (modification) {
            // Thousands separators are stripped before parsing, e.g. "1,200.50" becomes "1200.50".
            String text = pay_amount.getText().toString().trim().replace(",", "");
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showMessage("请输入收款金额");
                return;
            }
            amount = NumberFormatter.parseDecimal(text);
        }
        // Example with 100.00 outstanding: typing 0 is stopped here, typing 120 is stopped by the
        // next check, and 60 goes on.
        if (amount.compareTo(BigDecimal.ZERO) <= 0) {
            ToastUtils.showMessage("收款金额须大于0");
            return;
        }
        if (amount.compareTo(shouldPay) > 0) {
            ToastUtils.showMessage("收款金额不能大于待收金额");
            return;
        }
        // The credit check runs only when a stage pay way reports an availableAmount; with none,
        // any amount up to the outstanding sum is accepted.
        if (payWay instanceof PayActivity3VM.StagePayWay
                && !TextUtils.isEmpty(((PayActivity3VM.StagePayWay) payWay).availableAmount)
                && !((PayActivity3VM.StagePayWay) payWay).isAvailableAmountEnough(amount)) {
            ToastUtils.showMessage("可用额度不足");
            return;
        }
        // Dismissing comes before payCombined, so the dialog is already closing when the payment
        // starts.
        dismiss();
        // Passes the view model's current params, the chosen pay way and the amount as a formatted
        // string.
        vm.payCombined(new Pay3AmountVM.Params(vm.getParamsLiveData().getValue(), payWay,
                NumberFormatter.formatBigDecimal(amount)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset keep a repeat call from unbinding twice, which would throw.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
