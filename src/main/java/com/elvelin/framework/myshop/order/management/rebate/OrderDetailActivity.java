/*
 * Rebate order detail in a view and presenter pair: onCreate builds RebateOrderDetailPresenter
 * with this view and a repository, then asks it for the order named by the orderNo extra. The
 * answer comes back through onGotOrderDetail, which writes the order, goods and payment text.
 * showLoading and stopLoading drive the progress dialog meanwhile.
 */
package com.elvelin.framework.myshop.order.management.rebate;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.repository.bean.response.RebateOrderDetailResponse;
import com.selberix.rms.R;

import app.rebate.detail.RebateOrderDetailPresenter;
import app.repository.RepositoryProvider;
import app.util.ToastUtils;

/**
 * 返利订单详情: started from the order list with the extra "orderNo"; shows the order, its goods
 * and the payment.
 */
public class OrderDetailActivity extends SuperActivity implements OrderDetailContract.View {

    public OrderDetailContract.Presenter presenter;
    public TextView orderInfo;
    public LinearLayout goods;
    public TextView payInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebate_order_detail);
        ((TextView) findViewById(R.id.title)).setText("返利订单详情");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        orderInfo = (TextView) findViewById(R.id.order_info);
        goods = (LinearLayout) findViewById(R.id.goods);
        payInfo = (TextView) findViewById(R.id.pay_info);
        // The instance is not kept here; the presenter field is only filled through setPresenter,
        // and the next line needs it set by then.
        new RebateOrderDetailPresenter(this, RepositoryProvider.createRepository(this));
        presenter.getOrderDetail(getIntent().getStringExtra("orderNo"));
    }

    @Override
    public void onGotOrderDetail(RebateOrderDetailResponse.Data data) {
        // A null result leaves the screen as it is.
        if (data == null) {
            return;
        }
        StringBuilder info = new StringBuilder();
        // The vendor name comes first; without orderInfo the text holds only that name, and
        // without either it is empty.
        if (data.vendor != null) {
            info.append(data.vendor.name).append('\n');
        }
        if (data.orderInfo != null) {
            RebateOrderDetailResponse.OrderInfo o = data.orderInfo;
            info.append("订单号：").append(o.order_no).append('\n')
                    .append("下单时间：").append(o.create_time).append('\n')
                    .append("订单状态：").append(o.status_desc).append('\n')
                    .append("订单金额：￥").append(o.order_amount).append('\n')
                    .append("返利：￥").append(o.commission);
        }
        orderInfo.setText(info);
        // Cleared first so a repeated callback does not duplicate the goods rows.
        goods.removeAllViews();
        if (data.orderGood != null) {
            for (RebateOrderDetailResponse.OrderGood g : data.orderGood) {
                TextView row = new TextView(this);
                // These 8 are raw pixels, not dp.
                row.setPadding(0, 8, 0, 8);
                // Row text is the name, two spaces, ￥ and the price, then × and the count.
                row.setText(g.name + "  ￥" + g.goods_price + " × " + g.goods_nums);
                goods.addView(row);
            }
        }
        // The payment line shows only when payInfo exists and its is_show flag is set; otherwise
        // the view is hidden.
        if (data.payInfo != null && data.payInfo.is_show) {
            payInfo.setVisibility(View.VISIBLE);
            payInfo.setText(data.payInfo.name + "：￥" + data.payInfo.amount);
        } else {
            payInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public OrderDetailContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(OrderDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The message argument is ignored; the dialog always shows the loading string.
     */
    @Override
    public void showLoading(int message) {
        showProgressDialog(R.string.loading);
    }

    @Override
    public void stopLoading(int message) {
        hideProgressDialog();
    }

    @Override
    public void showMsg(String message) {
        ToastUtils.showMessage(message);
    }
}
