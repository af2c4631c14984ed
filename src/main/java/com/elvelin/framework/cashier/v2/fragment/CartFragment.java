/*
 * Shows the cashier cart, a swipeable product list with a total amount and a settlement button.
 * The initial products, order id and member id come from the hosting activity's intent. Adapter
 * actions change the shared product list and broadcast it under the cart-refresh action. The
 * registered receiver replaces the adapter contents with the broadcast list and recomputes the
 * summary; it also tracks member and order broadcasts. The add and settlement buttons pass the
 * current products, order id and member id on to the scan or settlement screen.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.cashier.v2.ScanSNActivity;
import com.elvelin.framework.cashier.v2.SettlementActivity;
import com.elvelin.framework.cashier.v2.adapter.CartAdapter;
import com.elvelin.framework.cashier.v2.contract.CartContract;
import com.elvelin.framework.cashier.v2.response.entity.ProductEntity;
import com.elvelin.framework.listener.OnConfirmListener;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;
import com.selberix.rms.R;

import app.dialog.ConfirmDialog;
import app.ui.swipe.SwipeTouchCallback;
import app.util.DecimalMath;
import app.util.MoneyFormat;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车
 */
public class CartFragment extends BaseMvpFragment implements CartContract.View {
    @BindView(R.id.actionbar_title)
    public TextView actionbar_title;
    @BindView(R.id.option_text)
    public TextView option_text;
    @BindView(R.id.total_amount)
    public TextView total_amount;
    @BindView(R.id.settlement)
    public TextView settlement;
    @BindView(android.R.id.list)
    public RecyclerView mRecyclerView;

    /**
     * Only stored and returned here; no method in this class calls into it.
     */
    public CartContract.Presenter presenter;

    public CartAdapter adapter;

    /**
     * orderId starts as empty text when the intent lacks it, but becomes null after an
     * order-refresh broadcast without one; memberId becomes null on member clear. Both are
     * forwarded unchanged to the next screen.
     */
    public String orderId;
    public String memberId;

    public ItemTouchHelperExtension.Callback callback;
    public ItemTouchHelperExtension touchHelper;

    @Override
    public CartContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(CartContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated, so the adapter already exists; the list extra may be absent
        // and is cast without a type check.
        List<ProductEntity> list = (List<ProductEntity>) getActivity().getIntent().getSerializableExtra("list");

        orderId = getActivity().getIntent().hasExtra("orderid") ?
                getActivity().getIntent().getStringExtra("orderid") : "";
        memberId = getActivity().getIntent().hasExtra("memberid") ?
                getActivity().getIntent().getStringExtra("memberid") : "";
        // The add option is shown only when an order id is present.
        option_text.setVisibility(TextUtils.isEmpty(orderId) ? View.GONE : View.VISIBLE);


        if (list != null && list.size() > 0) {
            adapter.getProducts().addAll(list);
        }
        // Notifies and refreshes the summary even for an empty list, so the total and button show
        // their empty state.
        adapter.notifyDataSetChanged();
        updateSummary();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_cashier_v2_cart, container, false);
        // Showing only the custom view hides the home arrow and default title; the inflated
        // actionbar_view then fills the whole bar.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        //去掉显示的返回键
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        //隐去原本的actionbar
        View actionbarview = getActivity().getLayoutInflater().inflate(R.layout.actionbar_view, null);
        actionbarview.setBackgroundResource(R.drawable.dot_line_bottom);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(actionbarview, layout);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering can throw if the receiver was never registered; the exception is printed
        // and ignored so teardown continues.
        try {
            getActivity().unregisterReceiver(cartReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionbar_title.setText(R.string.cashier_v2_cart_title);
        option_text.setText(R.string.cashier_v2_cart_add);
        // The adapter is created here, before onActivityCreated fills it.
        adapter = new CartAdapter(getActivity());
        adapter.setActionListener(new CartAdapter.OnActionListener() {
            @Override
            public void add(int position) {
                List<ProductEntity> list = adapter.getProducts();
                // Changes the shared list in place, then broadcasts the whole list; the display
                // refreshes only when the receiver handles that broadcast.
                list.get(position).count++;
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_CASHIER_CART_REFRESH").setPackage(getActivity().getPackageName()).putExtra("list", (Serializable) list));
            }

            @Override
            public void reduce(int position) {
                List<ProductEntity> list = adapter.getProducts();
                // Decrements the count in place and broadcasts the list the same way as add.
                list.get(position).count--;
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_CASHIER_CART_REFRESH").setPackage(getActivity().getPackageName()).putExtra("list", (Serializable) list));
            }

            @Override
            public void remove(int position) {
                List<ProductEntity> list = adapter.getProducts();
                // Removes by index, then broadcasts the shortened list.
                list.remove(position);
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_CASHIER_CART_REFRESH").setPackage(getActivity().getPackageName()).putExtra("list", (Serializable) list));
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);
        callback = new SwipeTouchCallback<ProductEntity>(true);
        touchHelper = new ItemTouchHelperExtension(callback);
        touchHelper.attachToRecyclerView(mRecyclerView);
        // The adapter receives the same helper that is attached to the list for swipe handling.
        adapter.setItemTouchHelper(touchHelper);
        //注册购物车监听器
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_CASHIER_CART_REFRESH");
        filter.addAction("com.selberix.rms.ACTION_CASHIER_MEMBER_ADD");
        filter.addAction("com.selberix.rms.ACTION_CASHIER_MEMBER_CLEAR");
        filter.addAction("com.selberix.rms.ACTION_CASHIER_ORDER_REFRESH");
        // Not exported, so only broadcasts from this app arrive; the sends above also limit
        // themselves to this package.
        getActivity().registerReceiver(cartReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public BroadcastReceiver cartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            //过滤action
            if (TextUtils.equals(intent.getAction(), "com.selberix.rms.ACTION_CASHIER_CART_REFRESH")) {
                //刷新列表
                List<ProductEntity> list = intent.hasExtra("list") ?
                        (List<ProductEntity>) intent.getSerializableExtra("list") : null;
                if (list == null) {
                    return;
                }
                // Replaces the contents in place, so the adapter and its action listener keep
                // working on the same list object.
                adapter.getProducts().clear();
                adapter.getProducts().addAll(list);
                adapter.notifyDataSetChanged();
                updateSummary();
            } else if (TextUtils.equals(intent.getAction(), "com.selberix.rms.ACTION_CASHIER_MEMBER_ADD")) {
                //绑定会员
                memberId = intent.getStringExtra("memberid");
            } else if (TextUtils.equals(intent.getAction(), "com.selberix.rms.ACTION_CASHIER_MEMBER_CLEAR")) {
                //解绑会员
                memberId = null;
            } else if (TextUtils.equals(intent.getAction(), "com.selberix.rms.ACTION_CASHIER_ORDER_REFRESH")) {
                //刷新订单
                orderId = intent.hasExtra("orderid") ? intent.getStringExtra("orderid") : null;
            }
        }
    };

    @OnClick
    public void actionbar_back() {
        getActivity().onBackPressed();
    }

    /**
     * 添加
     */
    @OnClick
    public void option_text() {
        // Hands the current cart, order id and member id to the scan screen, then leaves this
        // screen.
        startActivity(new Intent(getActivity(), ScanSNActivity.class)
                .putExtra("list", (Serializable) adapter.getProducts())
                .putExtra("orderid", orderId)
                .putExtra("memberid", memberId));
        getActivity().onBackPressed();
    }

    @OnClick
    public void clear() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.cashier_v2_cart_dialog_title),
                getString(R.string.cashier_v2_cart_dialog_msg),
                getString(R.string.confirm),
                getString(R.string.cancel));
        dialog.setConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Clearing changes only this adapter; unlike add, reduce and remove, it sends no
                // refresh broadcast.
                adapter.getProducts().clear();
                adapter.notifyDataSetChanged();
                updateSummary();
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), ConfirmDialog.class.getName());
    }

    /**
     * Sums price times count for each product with DecimalMath.add2 and totals the counts; for
     * example, 12.5 x 2 plus 3.0 x 1 gives 28.0 and a count of 3.
     */
    public final void updateSummary() {
        double money = 0;
        int count = 0;
        for (ProductEntity entity : adapter.getProducts()) {
            money = DecimalMath.add2(money, entity.price * entity.count).doubleValue();
            count += entity.count;
        }
        String content = String.format(getString(R.string.cashier_v2_scansn_total_amount), MoneyFormat.formatMoney(money));
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        if (adapter.getProducts().size() > 0) {
            // Colors from the fourth character to the end of the formatted total, dark when the
            // cart has items and gray when it is empty; only with items is settlement enabled and
            // shown with the item count.
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_custom7)), 3, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            settlement.setEnabled(true);
            settlement.setText(String.format(getString(R.string.cashier_v2_scansn_settlement), String.valueOf(count)));
        } else {
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom10)), 3, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            settlement.setEnabled(false);
            settlement.setText(R.string.cashier_v2_scansn_settlement_default);
        }
        total_amount.setText(ssb);
    }

    @OnClick
    public void settlement() {
        // Stops on an empty cart, which updateSummary also covers by disabling the button.
        if (adapter.getProducts() == null || adapter.getProducts().size() == 0) {
            return;
        }
        startActivity(new Intent(getActivity(), SettlementActivity.class)
                .putExtra("list", (Serializable) adapter.getProducts())
                .putExtra("orderid", orderId)
                .putExtra("memberid", memberId));
    }
}
