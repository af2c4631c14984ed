/*
 * Order detail screen: onCreate builds the presenter and reads the order id, onViewCreated
 * attaches the goods adapter and requests the order, and the presenter answers through updateView.
 * updateView fills the address, price, payment and status rows, then picks the action buttons from
 * order.status. Pay opens PayChannelActivity; cancel and delete open confirmation dialogs whose
 * positive button calls the presenter. The success callbacks broadcast a list refresh and then
 * reload this order or close the screen. The tag on more_layout holds the expanded state shared by
 * updateView, its click handler and updateMoreText.
 */
package com.elvelin.framework.myself.custom.order.detail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.custom.order.PayoffOrderEntity;
import com.elvelin.framework.myself.custom.order.list.PayOffOrderListActivity;
import com.elvelin.framework.myself.custom.order.list.PayoffOrderGoodsAdpater;
import com.elvelin.framework.myself.custom.order.pay.PayChannelActivity;
import com.elvelin.framework.myshop.entity.OrderManagerDetailEntity;
import com.elvelin.framework.myshop.entity.OrdergoodsEntity;
import com.selberix.rms.R;

import presenter.payoffdetail.PayoffOrderDetailPresenter;
import app.repository.RepositoryProvider;
import app.util.UserEntityStore;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class PayoffOrderDetailFragment extends BaseMvpFragment implements PayoffOrderDetailContract$View {
    @BindView(R.id.sv) public ScrollView sv;
    @BindView(R.id.order_no) public TextView orderNoTv;//订单信息
    @BindView(R.id.state) public TextView state;//订单信息
    @BindView(R.id.time) public TextView time;//订单信息
    @BindView(R.id.addr) public TextView addr;//收货人信息
    @BindView(R.id.contact) public TextView contact;//收货人信息
    @BindView(R.id.remark) public TextView remark;//收货人信息
    @BindView(R.id.vendor_name) public TextView vendorName;//商家信息
    @BindView(R.id.lv) public ListView lv;
    @BindView(R.id.more_layout) public View more_layout;
    @BindView(R.id.more) public TextView more;
    @BindView(R.id.flag) public ImageView flag;
    @BindView(R.id.goodPrice) public TextView goodPrice;//商品信息
    @BindView(R.id.postPrice) public TextView postPrice;//商品信息
    @BindView(R.id.total) public TextView total;
    @BindView(R.id.container) public ViewGroup container;
    @BindView(R.id.pay_way_layout) public View payWayLayout;//支付方式
    @BindView(R.id.pay_way) public TextView payWay;//支付方式
    @BindView(R.id.action_layout) public View action_layout;
    @BindView(R.id.action1) public TextView action1;// 删除订单
    @BindView(R.id.action) public TextView action;// 当面支付
    @BindView(R.id.action0) public TextView action0;// 取消订单

    /**
     * Formats the order's creation time in updateView, for example "2016-05-03 14:07".
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Always two decimal places, so a freight of 8 shows as "8.00".
     */
    public DecimalFormat priceFormat = new DecimalFormat("0.00");

    public PayoffOrderGoodsAdpater goodsAdapter;
    public String orderId;
    public UserEntity user;
    /**
     * Filled only through setPresenter; onCreate builds the presenter with this view but keeps no
     * reference to it itself.
     */
    public PayoffOrderDetailContract$Presenter presenter;

    /**
     * Stores the order id under "data" in the arguments, which the framework keeps when the
     * fragment is recreated; onCreate reads it back from there.
     */
    public static PayoffOrderDetailFragment newInstance(String orderId) {
        
        Bundle args = new Bundle();
        args.putString("data", orderId);
        PayoffOrderDetailFragment fragment = new PayoffOrderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this view and a repository built from the current context.
        new PayoffOrderDetailPresenter(this, RepositoryProvider.createRepository(getContext()));
        orderId = getArguments().getString("data");
        goodsAdapter = new PayoffOrderGoodsAdpater(0, 3);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_off_order_detail, container, false);
        ButterKnife.bind(this, view);
        // Loaded here because initData and both dialogs read the seller id from user, and
        // onCreateView always runs before onViewCreated.
        user = UserEntityStore.loadUserEntity();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must be attached before initData, since the presenter's updateView writes
        // into it.
        setupList();
        initData();
    }

    public final void setupList() {
        lv.setAdapter(goodsAdapter);
        // Posted so the scroll happens after the first layout pass, leaving the screen at its top.
        sv.post(new Runnable() {
            @Override
            public void run() {
                sv.smoothScrollTo(0, 0);
            }
        });
    }

    public final void initData() {
        presenter.getOrderDetail(user.getSeller_id(), orderId);
    }

    @Override
    public PayoffOrderDetailContract$Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(PayoffOrderDetailContract$Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The request code is ignored; every request shows the same progress dialog.
     */
    @Override
    public void showLoading(int req) {
        showProgressDialog("加载中...");
    }

    @Override
    public void stopLoading(int req) {
        hideProgressDialog();
    }

    /**
     * A null or false tag means collapsed: the text shows the hidden count, the adapter's item
     * count minus 3, so 5 goods give "还有2件", with the arrow at 0°. A true tag means expanded: "收起"
     * with the arrow turned 180°.
     */
    public final void updateMoreText() {
        Boolean flag = (Boolean) this.more_layout.getTag();
        if (flag != null && flag) {
            this.more.setText(new StringBuilder().append("收起"));
            this.flag.setRotation(180);
        } else {
            int goodNum =goodsAdapter.getDataItemsNum() - 3;
            this.more.setText( new StringBuilder().append("还有").append(goodNum).append("件"));
            this.flag.setRotation(0);
        }
    }
    @Override
    public void updateView(final PayoffOrderEntity order) {
        // The list is replaced on every call, including the reload after payment or cancellation.
        goodsAdapter.setData(null, order.goods);
        more_layout.setVisibility(order.goods != null && order.goods.size() > 3 ? View.VISIBLE : View.GONE); // 如果多于3个商品，则显示 更多
        // Runs before any click, so the text comes from whatever tag is already on more_layout; a
        // reload keeps the earlier expanded state.
        updateMoreText();
        more_layout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the new tag and the item limit come from the old flag: old true gives tag
                // false and a limit of 3, old null or false gives tag true and a limit of 0.
                Boolean flag = (Boolean) more_layout.getTag();
                more_layout.setTag(!(flag != null && flag));
                int maxNum = flag != null && flag ? 3 : 0; // from close to open, max num set to 0
                goodsAdapter.setMaxItemsNum(maxNum);
                // Refreshes the label from the tag just stored, so the text matches the new state.
                toggleMore(PayoffOrderDetailFragment.this);
            }
        });

        state.setText(order.getStatusDesc());
        orderNoTv.setText("订单号：" + order.order_no);
        // The parts are joined without separators, and a null part shows as the text "null".
        addr.setText(order.province + order.city + order.area + order.address);
        contact.setText(order.accept_name + " " + order.mobile);
        vendorName.setText(order.getTitle());
        // TextUtils.isEmpty is true for both null and "", so either case shows "无".
        remark.setText(TextUtils.isEmpty(order.note) ? "无" : order.note);
        postPrice.setText("+￥" + priceFormat.format(order.payable_freight)); // + freight
        // Unlike the freight, this total is not passed through priceFormat, so 3316 shows as
        // "+￥3316.0".
        goodPrice.setText("+￥" + order.getGoodsAmount()); // + amount

        // Clearing the rows and hiding the payment line first stops a reload from leaving rows
        // from the previous order.
        container.removeAllViews();
        payWayLayout.setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Entries with is_show fill the single payment-method line, and if several have it the
        // last one wins; every other entry becomes a "-￥amount" deduction row.
        if (order.pay != null && order.pay.size() > 0) {
            for (OrderManagerDetailEntity.pay pay : order.pay) {
                if (pay.is_show) {
                    payWayLayout.setVisibility(View.VISIBLE);
                    payWay.setText(pay.name);
                    continue;
                }
                View view = inflater.inflate(R.layout.item_pay_offline_detail, container, false);
                ((TextView)view.findViewById(R.id.name)).setText(pay.name);
                ((TextView)view.findViewById(R.id.amount)).setText("-￥" + pay.amount);
                container.addView(view);
            }
        }

        // An order_amount of 5880 shows as "应付款：￥5880.00".
        SpannableStringBuilder totalText = new SpannableStringBuilder("应付款：￥").append(priceFormat.format(order.order_amount));
        total.setText(totalText);

        time.setText(order.getTime(dateFormat));

        // Status 1 shows pay and cancel, 3 or 4 shows only delete, and 5 or any other value hides
        // the whole action bar.
        int status = order.status;
        if (status == 1) { // 待支付
            action_layout.setVisibility(View.VISIBLE);
            action.setVisibility(View.VISIBLE);
            action0.setVisibility(View.VISIBLE);
            action1.setVisibility(View.GONE);
            action.setText("当面支付");
            action0.setText("取消订单");
            action0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmCancel(PayoffOrderDetailFragment.this, order);
                }
            });
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the amount payable and the order number, with request code 0;
                    // onActivityResult reloads the order when the result is RESULT_OK.
                    startActivityForResult(new Intent(v.getContext(),PayChannelActivity.class).putExtra("data", order.order_amount).putExtra("orderNo",order.order_no), 0);
                }
            });
        } else if (status == 5) { // 完成，交易成功 无Action
            action_layout.setVisibility(View.GONE);
            action.setVisibility(View.GONE);
            action0.setVisibility(View.GONE);
        } else if (status == 3 || status == 4) { // 已经取消或关闭等 可删除
            action_layout.setVisibility(View.VISIBLE);
            action.setVisibility(View.GONE);
            action0.setVisibility(View.GONE);
            action1.setVisibility(View.VISIBLE);
            action1.setText("删除订单");
            action1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmRemove(PayoffOrderDetailFragment.this, order);
                }
            });
        } else {
            action_layout.setVisibility(View.GONE);
            action.setVisibility(View.GONE);
            action0.setVisibility(View.GONE);
        }
    }

    /**
     * Static helper that only refreshes the expand label of the given fragment.
     */
    public static void toggleMore(PayoffOrderDetailFragment activity) {
        activity.updateMoreText();
    }

    /**
     * Wired to the close button by the generated view binding.
     */
    @OnClick(R.id.close)
    public void onFinish() {
        getActivity().finish();
    }

    /**
     * Static helper that only opens the removal dialog on the given fragment.
     */
    public static void confirmRemove(PayoffOrderDetailFragment activity, final PayoffOrderEntity order) {
        activity.showRemoveDialog(order);
    }

    /**
     * Static helper that only opens the cancellation dialog on the given fragment.
     */
    public static void confirmCancel(PayoffOrderDetailFragment activity, final PayoffOrderEntity order) {
        activity.showCancelDialog(order);
    }

    /**
     * Only the positive button reaches the presenter; the negative button has no listener and just
     * closes the dialog.
     */
    public final void showCancelDialog(final PayoffOrderEntity order) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.order_cancel_toast)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.cancelOrder(user.getSeller_id(),order);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Same dialog pattern as cancellation, but the positive button asks the presenter to remove
     * the order.
     */
    public final void showRemoveDialog(final PayoffOrderEntity order) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.order_remove_toast)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.removeOrder(user.getSeller_id(),order);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onRemoveSuccess(PayoffOrderEntity entity){
        // Tells the order list to refresh before this screen closes, because the removed order no
        // longer exists.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(PayOffOrderListActivity.REFRESH));
        onFinish();
    }
    @Override
    public void onCancleSuccess(PayoffOrderEntity entity){
        // Refreshes the list, then reloads this order so that its new status and buttons appear.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(PayOffOrderListActivity.REFRESH));
        initData();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK triggers a reload, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            initData();
        }
    }
}
