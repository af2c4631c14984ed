/*
 * Dialog that lets the user adjust the price and quantity of one product. newInstance stores the
 * product in the fragment arguments, and onCreate reads it back. onViewCreated binds the views and
 * fills them from the product, and the minus and add buttons step the quantity text. Confirm hands
 * the edited price and count strings to the listener, which is taken from the host in onAttach,
 * and then closes. Close dismisses without reporting anything.
 */
package com.elvelin.framework.co_user.order.order_confirm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import app.util.ImageUtils;
import app.util.NumberFormatter;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selberix.rms.R;

import java.math.BigDecimal;

public class ChangePriceAndCountDialog extends AppCompatDialogFragment {

    @BindView(R.id.name) public TextView name; // 商品名称
    @BindView(R.id.price) public TextView price; // 商品价格
    @BindView(R.id.price2) public EditText price2; // 修改价格

    @BindView(R.id.minus) public View minus;
    @BindView(R.id.count) public TextView count; // 修改数量
    @BindView(R.id.add) public View add;

    public OrderConfirmProduct product;

    public OnUpdateChangedPriceListener listener;

    /**
     * The dialog must be created here, because onCreate reads the product back from the arguments
     * under the key "item" and a directly constructed instance has no arguments.
     */
    public static ChangePriceAndCountDialog newInstance(OrderConfirmProduct product) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", product);

        ChangePriceAndCountDialog changePriceAndCountDialog = new ChangePriceAndCountDialog();
        changePriceAndCountDialog.setArguments(bundle);
        return changePriceAndCountDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        product = (OrderConfirmProduct) getArguments().getSerializable("item");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_change_price_or_count, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before initData, which writes into the bound views.
        ButterKnife.bind(this, view);

        setTransparentBackground();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The width is set to 270 dp each time the dialog resumes; the height keeps its layout
        // value.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ImageUtils.dpToPx(getContext(), 270.0F);
        window.setAttributes(attributes);
     }

     public final void setTransparentBackground() {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
     }

    public final void initData() {
        name.setText(product.name);
        // The read-only price shows the original price with two decimals. The editable field
        // starts from changedPrice, and the count starts from changedCount.
        price.setText("￥" + NumberFormatter.formatTwoDecimals(product.price));
        price2.setText(product.changedPrice);
        count.setText("" + product.changedCount);
    }

    @OnClick(R.id.minus) public void minus() { // 商品数量减1
        // The value is read back from the displayed text rather than from a field, then floored at
        // 1: "3" gives 2, and "1" gives 0, which is raised to 1. intValue drops any fraction.
        BigDecimal countValue = NumberFormatter.parseDecimal(count.getText().toString());
        count.setText("" + countValue.subtract(BigDecimal.ONE).max(BigDecimal.ONE).intValue()); // 商品数量最少是1
    }

    @OnClick(R.id.add) public void add() { // 商品数量加1
        // No upper bound is applied, so "3" becomes 4.
        BigDecimal countValue = NumberFormatter.parseDecimal(count.getText().toString());
        count.setText("" + countValue.add(BigDecimal.ONE).intValue());
    }

    @OnClick(R.id.close) public void close() {
        dismiss();
    }

    @OnClick(R.id.confirm) public void confirm() {
        if (listener != null) {
            // Both values are passed as raw text, and the listener is notified before the dialog
            // is dismissed.
            listener.onUpdateChangedPrice(product, price2.getText().toString(), count.getText().toString()); // 需要注意处理输入框为空的情况
        }
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host context is picked up only if it implements the interface. Otherwise listener
        // keeps whatever was assigned to it directly, and if that is null, confirm only dismisses.
        if (context instanceof OnUpdateChangedPriceListener) {
            OnUpdateChangedPriceListener onUpdateChangedPriceListener = (OnUpdateChangedPriceListener) context;
            this.listener = onUpdateChangedPriceListener;
        }
    }

    public interface OnUpdateChangedPriceListener {
        public void onUpdateChangedPrice(OrderConfirmProduct product, String changedPrice, String changedCount);
    }
}
