/*
 * Renders one order's detail screen: status banner, receiver block, timestamp rows, products with
 * totals, payment proof and the buttons allowed for the current state. startWith launches it with
 * either a serialized ResOrder or an order number, and onCreate hands whichever arrived to
 * OrderDetailViewModel. The activity observes the view model's order-detail LiveData and redraws
 * every section on each non-null value, also caching that value in orderDetailInfo. A second
 * observer on the result LiveData shows toasts or closes the screen. Most action handlers first
 * check vm.getMessage() and show any non-empty message instead of acting; returning from the
 * upload screen triggers a refresh.
 */
package com.elvelin.framework.co_user.order.detail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.co_user.order.confirm_reception.ConfirmReceptionDialog;
import com.elvelin.framework.co_user.order.list.OrdersRes;
import com.elvelin.framework.co_user.order.order_confirm.OrderConfirmAdapter;
import com.elvelin.framework.co_user.order.upload_payment_info.UploadPaymentInfoActivity;
import com.elvelin.framework.listener.OnConfirmListener;
import com.selberix.rms.R;

import app.dialog.ConfirmDialog;
import app.order.OrderStatus2;
import app.order.detail.OrderDetailViewModel;
import app.order.detail.OrderKey;
import app.ui.result.UiState;
import app.util.ImageUtils;
import app.util.NumberFormatter;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends SuperActivity {

    /**
     * Used both to launch UploadPaymentInfoActivity and to recognise its return in
     * onActivityResult.
     */
    public static final int REQ_CODE_UPLOAD_PAYMENT_INFO = 0x01;

    @BindView(R.id.address_layout)
    public View address_layout;

    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.address)
    public TextView address;

    @BindView(R.id.img)
    public ImageView stateImg;
    @BindView(R.id.state)
    public TextView state;
    @BindView(R.id.prompt)
    public TextView prompt;

    /**
     * Lists the label/value timestamp rows built by getOrderDetailInfoList.
     */
    @BindView(butterknife.R.id.info)
    public RecyclerView info;

    public OrderDetailInfoAdapter infoAdapter;

    @BindView(R.id.products)
    public RecyclerView products;
    public OrderConfirmAdapter productsAdapter;
    @BindView(R.id.count)
    public TextView count;
    @BindView(R.id.amount)
    public TextView amount;

    @BindView(R.id.action_layout)
    public View action_layout;
    @BindView(R.id.action)
    public TextView action;
    @BindView(R.id.action0)
    public TextView action0;
    @BindView(R.id.action1)
    public TextView action1;

    @BindView(R.id.pay_info)
    public View pay_info;

    @BindView(R.id.pictures)
    public RecyclerView pictures;

    public OrderDetailPicAdapter picAdapter;

    @BindView(R.id.content)
    public TextView content;

    /**
     * Column count for the pictures grid. The item decoration also uses it to tell first-row cells
     * from the rest.
     */
    public final int PIC_COUNT_PER_ROW = 3;

    /**
     * Computed in onCreate before initView. Corner radii, padding and picture spacing all depend
     * on it, and it stays zero until then.
     */
    public int pxOf10dp;

    public OrderDetailViewModel vm;

    /**
     * Passes the whole order under the "order" extra. onCreate checks this key first and shows it
     * without a fetch.
     */
    public static void startWith(Activity activity, OrdersRes.ResOrder order, int requestCode) {
        activity.startActivityForResult(new Intent(activity, OrderDetailActivity.class).putExtra("order", order), requestCode);
    }

    /**
     * Uses the key "orderNO", which must match the getStringExtra lookup in onCreate exactly.
     */
    public static void startWith(Activity activity, String orderNo, int requestCode) {
        activity.startActivityForResult(new Intent(activity, OrderDetailActivity.class).putExtra("orderNO", orderNo), requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Binding must come before the next two lines, because both dpToPx and initView read bound
        // views.
        ButterKnife.bind(this);
        pxOf10dp = ImageUtils.dpToPx(action.getContext(), 10.0F);
        initView();
        // The view model is scoped to this activity, so it is shared by both observers and all the
        // action handlers.
        this.vm = ViewModelProviders.of(this).get(OrderDetailViewModel.class);

        Serializable order = getIntent().getSerializableExtra("order");
        // A serialized ResOrder is shown directly. Anything else, including a missing extra, falls
        // back to fetching by order number, which may itself be null.
        if (order instanceof OrdersRes.ResOrder) {
            vm.showOrder(((OrdersRes.ResOrder) order));
        } else {
            vm.refreshOrder(getIntent().getStringExtra("orderNO"));
        }
        vm.getOrderDetail().observe(this, new Observer<OrderDetail>() {
            @Override
            public void onChanged(@Nullable OrderDetail orderDetailInfo) {
                // A null emission is ignored, so whatever was last drawn stays on screen.
                if (orderDetailInfo == null) {
                    return;
                }
                // Cached so the receiver-name click and its dial callback can read the latest
                // detail.
                OrderDetailActivity.this.orderDetailInfo = orderDetailInfo;
                updateStateView(orderDetailInfo);
                updateAddressView(orderDetailInfo);
                infoAdapter.setData(getOrderDetailInfoList(orderDetailInfo));
                productsAdapter.setData(orderDetailInfo == null ? null : orderDetailInfo.brands);
                final String cnt = orderDetailInfo == null ? "0" : orderDetailInfo.goodsCount;
                // The amount arrives as a string, is parsed to BigDecimal and is shown with a ￥
                // prefix.
                BigDecimal amt = orderDetailInfo == null ? BigDecimal.ZERO : NumberFormatter.parseDecimal(orderDetailInfo.amount);
                count.setText(cnt);
                amount.setText("￥" + NumberFormatter.formatBigDecimal(orderDetailInfo == null ? BigDecimal.ZERO : amt));

                updatePayInfoView(orderDetailInfo);
                updateActionView(orderDetailInfo);
            }
        });


        vm.getResult().observe(this, new Observer<UiState>() {
            @Override
            public void onChanged(@Nullable UiState uiState) {
                if (uiState == null) {
                    return;
                }
                // Type 2 shows a toast: an Integer payload is treated as a string resource id, and
                // a String as literal text; other payload types show nothing. Type 1 closes the
                // screen. All other types are ignored.
                switch (uiState.type) {
                    case 2:

                        if (uiState.payload instanceof Integer) {
                            ToastUtils.showToastResource((Integer) uiState.payload);
                        } else if (uiState.payload instanceof String) {
                            ToastUtils.showMessage((String)uiState.payload);
                        }

                        break;
                    case 1: {
                        finish();
                        break;
                    }

                }

            }
        });

    }

    /**
     * Hidden when there is no detail or no payment info. Visible when there is at least one
     * picture or non-empty text, so an empty pic list with empty text stays hidden.
     */
    private void updatePayInfoView(OrderDetail orderDetailInfo) {
        if (orderDetailInfo == null) {
            pay_info.setVisibility(View.GONE);
            return;
        }

        if (orderDetailInfo.paymentInfo == null) {
            pay_info.setVisibility(View.GONE);
            return;
        }

        pay_info.setVisibility(
                (orderDetailInfo.paymentInfo.pics != null && orderDetailInfo.paymentInfo.pics.size() > 0)
                        || !StringUtils.isEmpty(orderDetailInfo.paymentInfo.text)
                        ? View.VISIBLE
                        : View.GONE
        );

        // The adapter and text are filled even when the section is hidden.
        picAdapter.setData(orderDetailInfo.paymentInfo.pics);
        content.setText(orderDetailInfo.paymentInfo.text);

    }

    /**
     * Joins the receiver name and phone into one line, passing four spaces as the phone's
     * separator. A null detail clears both name and address.
     */
    private void updateAddressView(OrderDetail orderDetailInfo) {
        String nameText = null;
        if (orderDetailInfo != null) {
            StringUtils.Builder builder = StringUtils.createBuilder();
            builder.appendIfNotEmpty(orderDetailInfo.receiverName);
            builder.prependIfNotEmpty(orderDetailInfo.receiverPhone, "    ");
            nameText = builder.build();
        }
        name.setText(nameText);
        address.setText(orderDetailInfo == null ? null : orderDetailInfo.receiverAddress);
    }

    /**
     * The status label comes from OrderStatus2. Each known state code picks a hint and icon; any
     * other code leaves icon id 0 and a null hint.
     */
    private void updateStateView(OrderDetail orderDetailInfo) {
        final String status = orderDetailInfo == null ? null : orderDetailInfo.state;

        state.setText(OrderStatus2.getStatusText(status));

        String hint = null;
        int iconResId = 0;
        if ("100".equals(status)) {
            hint = "订单已提交成功，等待受理，请及时上传付款凭证";
            iconResId = R.drawable.daichuli;
        } else if ("0".equals(status)) {
            iconResId = R.drawable.daifukuan2;
            hint = "订单已受理，请及时上传付款凭证";
        } else if ("103".equals(status)) {
            hint = "付款图片上传成功，等待确认";
            iconResId = R.drawable.daichuli;
        } else if ("102".equals(status)) {
            iconResId = R.drawable.daifahuo;
            hint = "付款确认成功，商品将于24小时内打包发出，请耐心等待";
        } else if ("101".equals(status)) {
            iconResId = R.drawable.daishouhuo2;
            // Builds a two-line hint from the logistics company and tracking number.
            hint = "您的商品由" + orderDetailInfo.logisticsCompany + "负责配送\n物流单号" + orderDetailInfo.logisticsNo;
        } else if ("3".equals(status)) {
            iconResId = R.drawable.yiwancheng;
            hint = "本次订单已签收完成，感谢支持，期待与您的下次合作";
        } else if ("11".equals(status)) {
            iconResId = R.drawable.yiquxiao2;
            hint = "h很遗憾订单已取消，下单过程中存在问题可与我们沟通反馈";
        }

        stateImg.setImageResource(iconResId);
        prompt.setText(hint);

    }

    /**
     * The latest non-null detail from the observer. It stays null until the first one arrives.
     */
    public OrderDetail orderDetailInfo;


    /**
     * Click on the receiver line. Once confirmed it opens the dialer through ACTION_DIAL with a
     * tel: URI, which fills in the number without placing the call.
     */
    @OnClick(R.id.name)
    public void name() {
        if (orderDetailInfo == null || orderDetailInfo.receiverPhone.length() <= 0) {
            return;
        }

        ConfirmDialog cd = ConfirmDialog.newInstance(getString(R.string.cashier_cancel_dialog_title), "是否拨打收货人电话？", "拨打", "取消");
        cd.setConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The phone is read when the user confirms, so a detail refreshed while the dialog
                // was open supplies the number.
                String phone = orderDetailInfo.receiverPhone;
                Uri data = Uri.parse("tel:" + phone);
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(data);
                startActivity(intent);
            }
        });

        cd.show(getSupportFragmentManager(), ConfirmDialog.class.getName());
    }

    @OnClick
    public void close() {
        finish();
    }

    /**
     * Returns null for a null detail. Otherwise it always lists the order number, creation time
     * and submit time, then adds more rows by state: state "3" gives five rows, "11" gives four,
     * and "100" gives three.
     */
    public List<OrderKey> getOrderDetailInfoList(OrderDetail orderDetailInfo) {
        List<OrderKey> items = null;
        if (orderDetailInfo != null) {
            items = new ArrayList<>();
            items.add(new OrderKey("订单编号", orderDetailInfo.orderNo, true));
            items.add(new OrderKey("下单时间", orderDetailInfo.createTime));
            items.add(new OrderKey("提交受理", orderDetailInfo.submitTime));
            // Accept time is shown only for these five states.
            if ("0".equals(orderDetailInfo.state) || "103".equals(orderDetailInfo.state) || "102".equals(orderDetailInfo.state) || "101".equals(orderDetailInfo.state) || "3".equals(orderDetailInfo.state)) {
                items.add(new OrderKey("受理完成", orderDetailInfo.acceptTime));
            }
            if ("11".equals(orderDetailInfo.state)) {
                items.add(new OrderKey("取消时间", orderDetailInfo.cancelTime));
            }
            if ("3".equals(orderDetailInfo.state)) {
                items.add(new OrderKey("收货完成", orderDetailInfo.receiveTime));
            }
        }
        return items;
    }


    /**
     * Must run after binding and after pxOf10dp is set, since the backgrounds and spacing use that
     * value.
     */
    public void initView() {
        GradientDrawable background;
        background = new GradientDrawable();
        background.setColor(0xffffffff);
        // The radii come in four corner pairs: top-left, top-right, bottom-right, bottom-left.
        // This gives square top corners and 10dp rounded bottom corners.
        background.setCornerRadii(new float[]{0, 0, 0, 0, pxOf10dp, pxOf10dp, pxOf10dp, pxOf10dp});
        address_layout.setBackground(background);

        this.infoAdapter = new OrderDetailInfoAdapter();
        this.info.setFocusable(false);
        this.info.setLayoutManager(new LinearLayoutManager(this));
        this.info.setAdapter(infoAdapter);

        this.productsAdapter = new OrderConfirmAdapter(null);
        this.products.setFocusable(false);
        this.products.setLayoutManager(new LinearLayoutManager(this));
        this.products.setAdapter(productsAdapter);

        this.picAdapter = new OrderDetailPicAdapter(this);
        this.pictures.setFocusable(false);
        this.pictures.setLayoutManager(new GridLayoutManager(this, PIC_COUNT_PER_ROW));
        // The container's right padding balances the left offset each cell gets from the
        // decoration below.
        this.pictures.setPaddingRelative(0, 0, pxOf10dp, 0);
        this.pictures.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                final int position = parent.getChildAdapterPosition(view);
                boolean isFirstRow = position < PIC_COUNT_PER_ROW;
                int r = position % PIC_COUNT_PER_ROW;
                // Every cell gets a 10dp left gap, and cells outside the first row also get a 10dp
                // top gap. Position 2 gets no top gap; position 4 gets 10dp.
                outRect.set(pxOf10dp, isFirstRow ? 0 : pxOf10dp, 0, 0);
            }
        });
        this.pictures.setAdapter(picAdapter);
        GradientDrawable gradientDrawable;

        gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0xFFFFD04B);
        gradientDrawable.setStroke(ImageUtils.dpToPx(action.getContext(), 0.5f), 0xFFFFD04B);
        // A radius of half the layout height gives a pill shape. This reads the fixed height from
        // the layout params, using integer division.
        gradientDrawable.setCornerRadius(action.getLayoutParams().height / 2);
        action.setBackground(gradientDrawable);

        gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(ImageUtils.dpToPx(action0.getContext(), 0.5f), 0xFF888E99);
        gradientDrawable.setCornerRadius(action0.getLayoutParams().height / 2);
        action0.setBackground(gradientDrawable);

        gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(ImageUtils.dpToPx(action1.getContext(), 0.5f), 0xFF888E99);
        gradientDrawable.setCornerRadius(action1.getLayoutParams().height / 2);
        action1.setBackground(gradientDrawable);
    }

    /**
     * Hides every button for a missing or PC-placed order. Otherwise each state code gets its own
     * button set, and listeners are re-set on every update. States not matched here, such as "103"
     * and "102", hide the whole bar.
     */
    public void updateActionView(final OrderDetail orderDetailInfo) {

        if (orderDetailInfo == null || orderDetailInfo.isPcOrder()) {
            action_layout.setVisibility(View.GONE);
            action.setVisibility(View.GONE);
            action0.setVisibility(View.GONE);
            action1.setVisibility(View.GONE);
            return;
        }

        final String state = orderDetailInfo.state;

        // States "100" and "0" offer the same pair: upload payment proof as the main button and
        // cancel as the secondary one.
        if ("100".equals(state)) {

            action_layout.setVisibility(View.VISIBLE);

            action.setVisibility(View.VISIBLE);
            action.setText("上传付款凭证");
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUploadPaymentInfo();
                }
            });
            action0.setVisibility(View.GONE);
            action1.setVisibility(View.VISIBLE);
            action1.setText("取消订单");
            action1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancle();
                }
            });

        } else if ("0".equals(state)) {

            action_layout.setVisibility(View.VISIBLE);

            action.setVisibility(View.VISIBLE);
            action.setText("上传付款凭证");
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUploadPaymentInfo();
                }
            });
            action0.setVisibility(View.GONE);
            action1.setVisibility(View.VISIBLE);
            action1.setText("取消订单");
            action1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancle();
                }
            });

        } else if ("101".equals(state)) {

            action_layout.setVisibility(View.VISIBLE);

            action.setVisibility(View.VISIBLE);
            action.setText("确认收货");
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the detail captured when the buttons were drawn, not the field, so it
                    // matches what the user saw.
                    onConfirmReception(orderDetailInfo);
                }
            });
            action0.setVisibility(View.GONE);
            action1.setVisibility(View.VISIBLE);
            action1.setText("查看物流信息");
            action1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showMessage("目前不支持该功能");
                }
            });

        } else if ("3".equals(state)) {

            action_layout.setVisibility(View.VISIBLE);

            action.setVisibility(View.VISIBLE);
            action.setText("再次购买");
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBuyAgain();
                }
            });
            action0.setVisibility(View.GONE);
            action1.setVisibility(View.GONE);

        } else if ("11".equals(state)) {

            action_layout.setVisibility(View.VISIBLE);

            action.setVisibility(View.VISIBLE);
            action.setText("再次购买");
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBuyAgain();
                }
            });
            action0.setVisibility(View.VISIBLE);
            action0.setText("删除");
            action0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRemove();
                }
            });
            action1.setVisibility(View.GONE);

        } else {

            action_layout.setVisibility(View.GONE);
            action.setVisibility(View.GONE);
            action0.setVisibility(View.GONE);
            action1.setVisibility(View.GONE);

        }
    }

    /**
     * Reads the order number straight from the view model's current value. This relies on the
     * button appearing only after a detail has been rendered.
     */
    public void onUploadPaymentInfo() {
        final String errMsg = vm.getMessage().getValue();
        if (!StringUtils.isEmpty(errMsg)) {
            ToastUtils.showMessage(errMsg);
            return;
        }

        UploadPaymentInfoActivity.startWith(this, vm.getOrderDetail().getValue().orderNo, REQ_CODE_UPLOAD_PAYMENT_INFO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes whenever the upload screen returns, whatever the result code, as long as a
        // detail is loaded.
        if (requestCode == REQ_CODE_UPLOAD_PAYMENT_INFO && vm.getOrderDetail().getValue() != null) {
            vm.refreshOrder(vm.getOrderDetail().getValue().orderNo);
        }
    }

    public void onConfirmReception(OrderDetail orderDetailInfo) {
        final String errMsg = vm.getMessage().getValue();
        if (!StringUtils.isEmpty(errMsg)) {
            ToastUtils.showMessage(errMsg);
            return;
        }
        // The dialog receives the order number and receiver phone.
        ConfirmReceptionDialog.newInstance(orderDetailInfo.orderNo, orderDetailInfo.receiverPhone).show(getSupportFragmentManager(), ConfirmReceptionDialog.class.getSimpleName());
    }

    /**
     * Unlike the other handlers, this one does not check vm.getMessage() first.
     */
    private void onBuyAgain() {
        vm.buyAgain();
    }

    private void onRemove() {
        final String errMsg = vm.getMessage().getValue();
        if (!StringUtils.isEmpty(errMsg)) {
            ToastUtils.showMessage(errMsg);
            return;
        }

        // A null negative listener just closes the dialog. Deletion runs only on confirm.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要删除该订单？")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        vm.deleteOrder();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Same guard-then-confirm flow as onRemove, but confirming calls cancelOrder.
     */
    public void onCancle() {
        final String errMsg = vm.getMessage().getValue();
        if (!StringUtils.isEmpty(errMsg)) {
            ToastUtils.showMessage(errMsg);
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要取消该订单？")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        vm.cancelOrder();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

}
