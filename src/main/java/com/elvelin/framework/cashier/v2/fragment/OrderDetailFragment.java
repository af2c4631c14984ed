/*
 * Shows the detail of one sale order fetched from the retail service and offers to continue or
 * cancel its payment. onCreate takes GlobalData from the application. onCreateView puts a custom
 * action bar into the toolbar and binds the views. onViewCreated reads the order id and source
 * from the arguments, sets up the goods list and calls loadOrderDetail. loadOrderDetail needs the
 * current shop and sales person, posts the request and fills totals, payment breakdown, time,
 * remark and member fields from the response. The loaded entity is kept as the pay button's tag,
 * so pay() can resume payment for that order. cancel() asks for confirmation, cancels the order
 * and navigates back.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.cashier.v2.PayActivity3;
import com.elvelin.framework.cashier.v2.adapter.GoodsAdapter;
import com.elvelin.framework.cashier.v2.contract.OrderDetailContract;
import com.elvelin.framework.cashier.v2.response.OrderDetailResponse;
import com.elvelin.framework.cashier.v2.response.entity.GoodsEntity;
import com.elvelin.framework.cashier.v2.response.entity.OrderDetailEntity;
import com.elvelin.framework.cashier.v2.response.entity.PayDetailEntity;
import com.elvelin.framework.cashier.v2.response.entity.SaleShopsEntity;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.dialog.ConfirmDialog;
import app.util.DateUtils;
import app.util.DecimalMath;
import app.util.JsonUtils;
import app.util.MoneyFormat;
import app.api.ApiConstants;
import app.shared.data.GlobalData;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailFragment extends BaseMvpFragment implements OrderDetailContract.View {
    /**
     * Set in onCreate; loadOrderDetail reads the current shop and sales values from it on every
     * call.
     */
    public GlobalData globalData;
    @BindView(R.id.actionbar_title)
    public TextView actionbar_title;

    @BindView(R.id.order_no)
    public TextView order_no;
    @BindView(R.id.pay_time)
    public TextView pay_time;
    @BindView(R.id.store_name)
    public TextView store_name;
    @BindView(R.id.sales_name)
    public TextView sales_name;
    @BindView(R.id.memberid)
    public TextView memberid;
    @BindView(R.id.score)
    public TextView score;
    @BindView(R.id.amount)
    public TextView amount;
    @BindView(R.id.amount_total)
    public TextView amount_total;
    @BindView(R.id.amount_pay)
    public TextView amount_pay;
    @BindView(R.id.amount_get)
    public TextView amount_get;
    @BindView(R.id.pay_type)
    public TextView pay_type;
    @BindView(R.id.pay_layout)
    public LinearLayout pay_layout;
    @BindView(R.id.member_score_layout)
    public LinearLayout member_score_layout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.llyt_remark)
    public LinearLayout llyt_remark;
    @BindView(R.id.remark)
    public TextView remark;
    @BindView(R.id.count)
    public TextView count;
    @BindView(R.id.agiomoney)
    public TextView agiomoney;
    @BindView(R.id.agiomoney_layout)
    public LinearLayout agiomoney_layout;
    @BindView(R.id.pay)
    public TextView pay;
    @BindView(R.id.combine_layout)
    public LinearLayout combine_layout;
    @BindView(R.id.order_finish_layout)
    public LinearLayout order_finish_layout;
    /**
     * Created in onViewCreated and filled with the order's goods lines when the detail arrives.
     */
    public GoodsAdapter goodsAdapter;
    /**
     * Read from the "orderid" and "ordersource" arguments; both go into the detail request, and
     * orderId is also what cancel() cancels.
     */
    public String orderId, orderSource;

    public OrderDetailContract.Presenter presenter;

    /**
     * The args bundle is expected to carry "orderid" and "ordersource", which onViewCreated reads
     * without checking.
     */
    public static OrderDetailFragment newInstance(Bundle args) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(OrderDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public OrderDetailContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onViewCreated, so globalData is set by the time loadOrderDetail
        // runs.
        globalData = ((MaisidiApplication) getContext().getApplicationContext()).getGlobalData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_cashier_v2_order_detail, container, false);
        // The fragment's own toolbar becomes the activity's action bar, and DISPLAY_SHOW_CUSTOM as
        // the only option leaves just the custom view on it.
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionbar_view = getActivity().getLayoutInflater().inflate(R.layout.actionbar_view, null);
        actionbar_view.setBackgroundResource(R.drawable.dot_line_bottom);
        ActionBar.LayoutParams actionbar_lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(actionbar_view, actionbar_lp);
        // Binding runs after setCustomView, so the custom bar's views, such as actionbar_title and
        // actionbar_back, now sit inside the toolbar and can be found from root.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both values are read here rather than in onCreate, right before the list is set up and
        // the first load starts.
        orderId = getArguments().getString("orderid");
        orderSource = getArguments().getString("ordersource");
        goodsAdapter = new GoodsAdapter(getActivity());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(goodsAdapter);
        //订单详情
        loadOrderDetail(orderId);
    }

    @OnClick({R.id.actionbar_back})
    public void actionbar_back() {
        getActivity().onBackPressed();
    }

    /**
     * 载入订单详情
     *
     * @param orderId 订单ID
     */
    public final void loadOrderDetail(String orderId) {

        // The request needs both a shop and a sales person; if either is missing, a toast is shown
        // and nothing is sent.
        ShopsEntity shops = globalData.getShop().getValue();
        SaleShopsEntity sales = globalData.getSaleShops().getValue();
        if (shops == null) {
            showToast(R.string.cashier_v2_scansn_tip1);
            return;
        }
        if (sales == null) {
            showToast(R.string.cashier_v2_scansn_tip6);
            return;
        }
        showProgressDialog(R.string.loading);
        JsonObject params = new JsonObject();
        params.addProperty("RetailAction", "get_saleorderdetail");
        params.addProperty("shopkeeperid", shops.shopkeeperid);
        params.addProperty("ordersource", orderSource);
        params.addProperty("seller", sales.id);
        params.addProperty("orderid", orderId);
        // The callback handles success, server error and exceptions; the progress dialog is hidden
        // first in each case.
        AsyncHttpUtils.getInstance().post2(params.toString(), "RetailMainService", ApiConstants.API_KEY, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    hideProgressDialog();
                    OrderDetailResponse response = JsonUtils.fromJson(s, OrderDetailResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                        // The tag holds the loaded entity for pay(). The pay section is shown only
                        // when state is "9" or "待支付".
                        pay.setTag(response.Data);
                        //state	String	支付状态
                        pay_layout.setVisibility("9".equals(response.Data.state) || "待支付".equals(response.Data.state) ? View.VISIBLE : View.GONE);
                        // Goods lines are appended to the adapter's current list.
                        goodsAdapter.getGoods().addAll(response.Data.detail);
                        goodsAdapter.notifyDataSetChanged();
                        amount.setText(String.format(getString(R.string.money_param), MoneyFormat.formatMoney(response.Data.acceptmoney)));

                        //saledate	String	销售时间
                        if (!TextUtils.isEmpty(response.Data.saledate)) {
                            String timeText = response.Data.saledate;
                            // Keeps the text between the first "(" and the last ")", so
                            // "/Date(123456)/" becomes "123456", which is parsed as a long for
                            // HH:mm:ss formatting. Without parentheses, substring(0, -1) throws
                            // outside the inner try, and the outer catch shows the generic error.
                            timeText = timeText.substring(timeText.indexOf("(") + 1, response.Data.saledate.lastIndexOf(")"));
                            // A number that fails to parse is only logged, and the time field
                            // keeps its previous text.
                            try {
                                pay_time.setText(DateUtils.formatDate("HH:mm:ss", Long.parseLong(timeText)));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            pay_time.setText("");
                        }
                        //orderid	String	订单ID
                        order_no.setText(response.Data.orderid);
                        //shopkeepername	String	门店名称
                        store_name.setText(response.Data.shopkeepername);
                        //sellername	String	导购员名称
                        sales_name.setText(response.Data.sellername);

                        //remark	String	备注
                        llyt_remark.setVisibility(TextUtils.isEmpty(response.Data.remark) ? View.GONE : View.VISIBLE);
                        remark.setText(response.Data.remark);

                        //订单中商品总数量
                        int total = 0;
                        // For example, lines with counts 2 and 3 make the total 5.
                        for (GoodsEntity item : response.Data.detail) {
                            total += item.count;
                        }
                        count.setText(String.valueOf(total));
                        // The discount row appears only for a positive agiomoney, though its text
                        // is always set.
                        agiomoney_layout.setVisibility(response.Data.agiomoney > 0 ? View.VISIBLE : View.GONE);
                        agiomoney.setText(String.format(getString(R.string.money_param2), MoneyFormat.formatMoney(response.Data.agiomoney)));
                        amount_total.setText(String.format(getString(R.string.money_param), MoneyFormat.formatMoney(response.Data.summoney)));
                        amount_get.setText(String.format(getString(R.string.money_param), MoneyFormat.formatMoney(response.Data.acceptmoney)));

                        //paydetail	支付方式明细
                        if (response.Data.paydetail != null && response.Data.paydetail.size() != 0) {
                            // Exactly one payment method names both the pay type and the title;
                            // two or more show the combined label; none keeps the plain title and
                            // leaves pay_type unchanged.
                            if (response.Data.paydetail.size() == 1) {
                                //payname	String	支付方式名称
                                pay_type.setText(response.Data.paydetail.get(0).payname);
                                actionbar_title.setText(response.Data.paydetail.get(0).payname);
                            } else {
                                pay_type.setText("组合收款");
                                actionbar_title.setText("组合收款");
                            }
                        } else {
                            actionbar_title.setText("订单详情");
                        }

                        //组合收款
                        double paidAmount = 0;
                        // paidAmount adds every paymoney through DecimalMath.add2, so 10.5 and
                        // 20.25 give 30.75; with no payment details it stays 0.
                        List<PayDetailEntity> payDetailEntities = response.Data.paydetail;
                        // Only a combined payment gets one inflated breakdown row per method in
                        // combine_layout; a single method adds only its amount.
                        if (payDetailEntities != null && payDetailEntities.size() > 1) {
                            for (PayDetailEntity paydetail : response.Data.paydetail) {
                                View combine_detail_item = LayoutInflater.from(getActivity()).inflate(R.layout.activity_cashier_v2_order_detail_item, null);
                                TextView payname = combine_detail_item.findViewById(R.id.payname);
                                //payname	String	支付方式名称
                                payname.setText(paydetail.payname);
                                paidAmount = DecimalMath.add2(paidAmount, paydetail.paymoney).doubleValue();
                                TextView paymoney = combine_detail_item.findViewById(R.id.paymoney);
                                //paymoney	String	支付方式明细支付金额
                                paymoney.setText(String.format(getString(R.string.money_param), MoneyFormat.formatMoney(paydetail.paymoney)));
                                combine_layout.addView(combine_detail_item);
                            }
                        } else if (payDetailEntities != null && payDetailEntities.size() == 1) {
                            paidAmount = DecimalMath.add2(paidAmount, payDetailEntities.get(0).paymoney).doubleValue();
                        }

                        //实付金额
                        amount_pay.setText(String.format(getString(R.string.money_param), MoneyFormat.formatMoney(paidAmount)));

                        //会员卡号不为空, 显示 积分抵现
                        member_score_layout.setVisibility(!TextUtils.isEmpty(response.Data.cardno) ? View.VISIBLE : View.GONE);
                        //cardno	String	会员卡号
                        memberid.setText(response.Data.cardno);
                        //score	String	积分
                        score.setText(response.Data.score);
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                } catch (Exception ex) {
                    // Any exception during parsing or view updates is logged and reported with the
                    // generic request error toast.
                    ex.printStackTrace();
                    showToast(R.string.requesterror);
                }
            }
        });
    }

    /**
     * 继续支付
     */
    @OnClick(R.id.pay)
    public void pay() {
        // The tag is set only after a successful load, so clicks before that do nothing.
        if (pay.getTag() != null && pay.getTag() instanceof OrderDetailEntity) {
            OrderDetailEntity orderDetailEntity = (OrderDetailEntity) pay.getTag();
            PayActivity3.pay(getActivity(), orderDetailEntity.orderid);
        }
    }

    /**
     * 取消支付
     */
    @OnClick(R.id.cancel)
    public void cancel() {
        // The order is cancelled only after the user confirms, and the screen closes only when
        // CommonTask reports it finished.
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.cashier_cancel_dialog_title), getString(R.string.cashier_cancel_dialog_msg), getString(R.string.confirm), getString(R.string.cancel));
        dialog.setConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                new CommonTask(getActivity()).cancelShopSaleOrder(orderId, new CommonTask.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        getActivity().onBackPressed();
                    }
                });
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), ConfirmDialog.class.getName());
    }
}
