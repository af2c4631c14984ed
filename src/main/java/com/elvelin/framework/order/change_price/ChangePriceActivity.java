/*
 * Shows one order's products and lets the user change their prices before submitting. The order
 * arrives either as an order number, which the view model fetches, or as a serialized order passed
 * in directly. Both paths feed the view model's LiveData, and this screen renders what it
 * observes: the order header, the product list, a loading state and one-shot results. Price edits
 * come back from ChangePriceDialog and the final submit from ChangePriceConfirmDialog, through
 * listener interfaces this activity implements, and are forwarded to the view model.
 */
package com.elvelin.framework.order.change_price;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.order.entity.MallOrderDetailResponse;
import com.elvelin.framework.order.entity.MallOrderListResponse;
import com.selberix.rms.R;

import order.price.OrderPriceViewModel;
import app.ui.result.UiState;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.util.List;

public class ChangePriceActivity extends SuperActivity implements
    ChangePriceDialog.OnUpdateChangedPriceListener, ChangePriceConfirmDialog.OnDoConfirmListener {

  @BindView(R.id.progress) public View progress;
  @BindView(R.id.scrollView) public View scrollView;
  @BindView(R.id.order_no) public TextView order_no;
  @BindView(R.id.remark) public TextView remark;
  @BindView(R.id.products) public RecyclerView products;
  @BindView(R.id.confirm) public TextView confirm;

  @BindColor(R.color.yellow_custom6) public int activeColor;
  @BindColor(R.color.gray_custom15) public int inactiveColor;

  public ChangePriceGoodsAdapter adapter;
  public OrderPriceViewModel vm;

  /**
   * Starts the screen by order number; onCreate prefers this extra whenever it is non-empty.
   */
  public static void start(Context ctx, String orderNO) {
    ctx.startActivity(new Intent(ctx, ChangePriceActivity.class).putExtra("orderNO", orderNO));
  }

  /**
   * Starts the screen with an order object already in hand, which onCreate hands to the view model
   * instead of fetching.
   */
  public static void start(Context ctx, MallOrderDetailResponse.ResDetailOrder order) {
    ctx.startActivity(new Intent(ctx, ChangePriceActivity.class).putExtra("order", order));
  }

  private void updateOrderView(MallOrderDetailResponse.ResDetailOrder order) {
    order_no.setText("订单编号：" + order.order_no);
    remark.setText("备注：" + StringUtils.defaultIfEmpty(order.note, "无"));
  }

  @OnClick(R.id.close) public void close() {
    finish();
  }

  @OnClick(R.id.confirm) public void confirm() {
    new ChangePriceConfirmDialog().show(getSupportFragmentManager(),
        ChangePriceConfirmDialog.class.getName());
  }

  /**
   * Each row's change-price action opens a ChangePriceDialog for that item. The result returns
   * through onUpdateChangedPrice because the dialog picks this activity up as its listener in
   * onAttach.
   */
  public void initView() {
    adapter =
        new ChangePriceGoodsAdapter(this, new ChangePriceGoodsAdapter.OnChangePriceListener() {
          @Override public void onChangePrice(
              MallOrderListResponse.ResOrderProductWithChangedPrice item) {

            ChangePriceDialog.newInstance(item)
                .show(getSupportFragmentManager(), ChangePriceDialog.class.getName());
          }
        });

    products.setFocusable(false);
    products.setLayoutManager(new LinearLayoutManager(this));
    products.setAdapter(adapter);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_order_change_price);
    // Binding has to come before initView, which uses products, and initView must run before the
    // observers, since the goods observer calls adapter.setData.
    ButterKnife.bind(this);

    initView();

    vm = ViewModelProviders.of(this).get(OrderPriceViewModel.class);

    String orderNO = getIntent().getStringExtra("orderNO");
    // When neither extra is present the view model receives a null order, and the order observer
    // below ignores null values.
    if (StringUtils.isNotEmpty(orderNO)) {
      vm.fetchOrderDetail(orderNO);
    } else {
      vm.setOrder((MallOrderDetailResponse.ResDetailOrder) getIntent().getSerializableExtra(
          "order"));
    }

    vm.getOrder().observe(this, new Observer<MallOrderDetailResponse.ResDetailOrder>() {
      @Override public void onChanged(@Nullable MallOrderDetailResponse.ResDetailOrder
          resDetailOrder) {
        // Null orders are skipped; the content and the confirm button are made visible on the
        // first non-null order.
        if (resDetailOrder == null) return;

        scrollView.setVisibility(View.VISIBLE);
        confirm.setVisibility(View.VISIBLE);

        updateOrderView(resDetailOrder);
      }
    });

    vm.getGoodsList()
        .observe(this,
            new Observer<List<MallOrderListResponse.ResOrderProductWithChangedPrice>>() {
              @Override public void onChanged(
                  List<MallOrderListResponse.ResOrderProductWithChangedPrice> resOrderProducts) {
                adapter.setData(resOrderProducts);
              }
            });
    vm.getLoading().observe(this, new Observer<Boolean>() {
      @Override public void onChanged(@Nullable Boolean isLoading) {
        // A null loading value counts as not loading.
        boolean loading = isLoading != null && isLoading;
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        // Mode.SRC replaces the button's background pixels with the tint, so the button shows the
        // inactive color for as long as loading is true.
        confirm.getBackground().setColorFilter(loading ? inactiveColor : activeColor,
            PorterDuff.Mode.SRC);
      }
    });
    vm.getResult().observe(this, new Observer<UiState>() {
      @Override public void onChanged(@Nullable UiState ui) {
        if (ui == null) return;
        // Only result types 2 and 5 are acted on. Type 2 shows its payload as a toast, taking an
        // Integer as a string resource id and a String as text, and ignores other payloads. Type 5
        // closes the screen.
        switch (ui.type) {
          case 2: {
            Object msg = ui.payload;
            if (msg instanceof Integer) {
              ToastUtils.showToastResource((Integer) msg);
            } else if (msg instanceof String) {
              ToastUtils.showMessage((String) msg);
            }
            break;
          }
          case 5:
            finish();
            break;
        }
      }
    });
  }

  @Override public void onUpdateChangedPrice(
      MallOrderListResponse.ResOrderProductWithChangedPrice item, double price) {

    vm.updateChangedPrice(item, price);
  }

  @Override public void onDoConfirm() {
    vm.submitPriceChange();
  }
}
