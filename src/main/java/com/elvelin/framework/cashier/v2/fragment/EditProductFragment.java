/*
 * Lets the cashier edit one product's sale price and quantity in a dialog and hands the result
 * back by list position. The product arrives serialized in the arguments, and its count is copied
 * into tempcount, which the minus and plus buttons change. Confirm checks the typed price against
 * singleprice. It then writes saleprice and count, clears tempcount and calls the
 * OnConfirmListener. Cancel only clears tempcount.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.v2.response.entity.ProductEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.base.AppDialogFragment;
import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;
import app.util.MoneyFormat;
import app.util.NumberUtils;

public class EditProductFragment extends AppDialogFragment {

  @BindView(butterknife.R.id.icon)
  public SimpleDraweeView icon;

  @BindView(R.id.name)
  public TextView name;

  @BindView(R.id.imei)
  public TextView imei;

  @BindView(R.id.price)
  public TextView price;

  @BindView(R.id.input)
  public EditText input;

  @BindView(R.id.reduce)
  public TextView reduce;

  @BindView(R.id.count)
  public TextView count;

  @BindView(R.id.add)
  public TextView add;

  public ProductEntity product;
  public OnConfirmListener confirmListener;

  public void setConfirmListener(OnConfirmListener confirmListener) {
    this.confirmListener = confirmListener;
  }

  /**
   * position goes through so the listener can tell which row to update; title and both button
   * labels are applied in onViewCreated.
   */
  public static EditProductFragment newInstance(String title, int position, ProductEntity product, String confirm, String cancel) {
    final EditProductFragment fragment = new EditProductFragment();

    final Bundle b = new Bundle();
    b.putString("title", title);
    b.putInt("position", position);
    b.putSerializable("entity", product);
    b.putString("confirm", confirm);
    b.putString("cancel", cancel);
    fragment.setArguments(b);

    return fragment;
  }

  /**
   * Zero until onViewCreated reads it back from the arguments.
   */
  public int position;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);

    final View layout = inflater.inflate(R.layout.fragment_dialog_cashier_v2_edit_product, null);

    ButterKnife.bind(this, layout);

    return layout;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    final TextView title = view.findViewById(butterknife.R.id.title);
    title.setText(getArguments().getString("title"));
    this.position = getArguments().getInt("position");
    final TextView confirm = view.findViewById(R.id.confirm);
    confirm.setText(getArguments().getString("confirm"));

    final TextView cancel = view.findViewById(R.id.cancel);
    cancel.setText(getArguments().getString("cancel"));

    product = (ProductEntity) getArguments().getSerializable("entity");
    product.tempcount = product.count;

    reduce.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With count 2, one tap on minus gives tempcount 1 and disables the button, so the buttons
        // never take the quantity below 1; plus from 1 gives 2 and enables it again.
        product.tempcount--;
        count.setText(String.valueOf(product.tempcount));
        reduce.setEnabled(product.tempcount > 1);
      }
    });

    add.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        product.tempcount++;
        count.setText(String.valueOf(product.tempcount));
        reduce.setEnabled(product.tempcount > 1);
      }
    });

    ImageLoader2.loadScaled(icon, product.img, 44, 44, true);
    name.setText(product.goodsname);
    imei.setText(product.imei);
    price.setText(String.format(getString(R.string.cashier_v2_settlement_dialog_edit_product_price), MoneyFormat.formatMoney(product.price)));
    input.setText(ClipboardUtil.formatPrice(product.saleprice));
    // The price field turns orange-red when saleprice differs from price, e.g. 80 against 99, and
    // stays gray when the two are exactly equal.
    input.setTextColor(getActivity().getResources().getColor(product.saleprice != product.price ? R.color.orange_red : R.color.gray_custom11));
    reduce.setEnabled(product.tempcount > 1);
    count.setText(String.valueOf(product.tempcount));

    // Type 1 products keep their quantity fixed: all three count controls are disabled, leaving
    // only the price editable.
    if (product.type == 1) {
      reduce.setEnabled(false);
      count.setEnabled(false);
      add.setEnabled(false);
    }

    view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Cancel leaves count and saleprice as they were.
        product.tempcount = 0;
        dismiss();
      }
    });

    view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final double pprice = NumberUtils.parseDoubleSafe(input.getText().toString().trim());

        // Prices below singleprice are refused with a toast and the dialog stays open; with
        // singleprice 50, an input of 45 is rejected while 50 is accepted.
        if (pprice < product.singleprice) {
          ((SuperActivity) getActivity()).showToast(R.string.cashier_v2_settlement_dialog_edit_product_tip);
          return;
        }

        // These writes go to the same product object handed to the listener, together with the
        // position read from the arguments.
        product.saleprice = pprice;
        product.count = product.tempcount;
        product.tempcount = 0;

        if (confirmListener != null) {
          confirmListener.onConfirm(position, product);
        }

        dismiss();
      }
    });
  }

  public interface OnConfirmListener {
    void onConfirm(int position, ProductEntity product);
  }
}
