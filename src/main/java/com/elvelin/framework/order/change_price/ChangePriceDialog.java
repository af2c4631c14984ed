/*
 * Shows one order item's name, quantity, original price and changed price, and on confirm reports
 * the changed price back to the host. The item travels in the fragment arguments: newInstance
 * stores it and onCreate reads it back, so it stays available when the fragment is recreated from
 * saved state. The host becomes the listener in onAttach when it implements
 * OnUpdateChangedPriceListener; without one, confirm only dismisses.
 */
package com.elvelin.framework.order.change_price;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.order.entity.MallOrderListResponse;
import com.selberix.rms.R;

import app.util.ImageUtils;

import java.math.BigDecimal;

/**
 * 改价对话框
 */
public class ChangePriceDialog extends AppCompatDialogFragment {

  @BindView(R.id.name) public TextView name;
  @BindView(R.id.num) public TextView num;
  @BindView(R.id.price) public TextView price;
  @BindView(R.id.price2) public TextView price2;

  public OnUpdateChangedPriceListener listener;
  public MallOrderListResponse.ResOrderProductWithChangedPrice item;

  public static ChangePriceDialog newInstance(
      MallOrderListResponse.ResOrderProductWithChangedPrice item) {
    Bundle args = new Bundle();
    args.putSerializable("item",item);
    ChangePriceDialog fragment = new ChangePriceDialog();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof OnUpdateChangedPriceListener)
      listener = (OnUpdateChangedPriceListener) context;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Relies on the fragment having been made through newInstance; with no arguments set,
    // getArguments returns null and this line throws.
    item = (MallOrderListResponse.ResOrderProductWithChangedPrice) getArguments().getSerializable("item");
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_change_price, container, false);
  }

  @Override public void onResume() {
    super.onResume();
    Window window = getDialog().getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    // Sets the window width from 270 through ImageUtils.dpToPx on every resume, once the dialog
    // window exists.
    params.width = ImageUtils.dpToPx(getContext(), (float) 270.0);
    window.setAttributes(params);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);

    // Runs after binding because initData writes into the bound views.
    setTransparentBackground();
    initData();
  }

  public final void setTransparentBackground() {
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  public final void initData(){
    name.setText(item.goodsname);
    num.setText("x"+item.nums);
    price.setText(""+item.price);
    // price2 starts as the item's current changed price, so confirming without editing sends that
    // value back.
    price2.setText(""+item.changedPrice);
  }

  @OnClick(R.id.cancel) public void close() {
    dismiss();
  }

  @OnClick(R.id.confirm) public void confirm() {
    if (listener != null) {
      // The text is parsed with BigDecimal and then converted to double, so "12.50" arrives as
      // 12.5. Text that is not a decimal number, such as blank text, makes the constructor throw
      // NumberFormatException.
      listener.onUpdateChangedPrice(item,new BigDecimal(price2.getText().toString()).doubleValue());
    }
    dismiss();
  }

  public interface OnUpdateChangedPriceListener {
    void onUpdateChangedPrice(MallOrderListResponse.ResOrderProductWithChangedPrice item, double price);
  }
}
