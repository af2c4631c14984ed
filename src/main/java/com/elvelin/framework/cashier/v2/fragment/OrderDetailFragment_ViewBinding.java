/*
 * Wires the order detail fragment to its layout: the constructor looks up each required view under
 * the given root, stores it in the fragment's fields, and attaches debounced click listeners that
 * call the fragment's pay, actionbar_back and cancel methods. The three clickable views are also
 * kept here so unbind can detach their listeners. unbind reverses all of this: it clears the
 * stored target, nulls every view field on the fragment and removes the listeners. It may be
 * called only once, and afterwards the fragment's view fields must not be used.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OrderDetailFragment_ViewBinding implements Unbinder {
  public OrderDetailFragment target;
  
  public View viewPay;
  
  public View viewActionbarBack;
  
  public View viewCancel;
  
  @UiThread
  public OrderDetailFragment_ViewBinding(final OrderDetailFragment target, View source) {
    this.target = target;
    target.actionbar_title = Utils.<TextView>findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    target.amount = Utils.<TextView>findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.pay_time = Utils.<TextView>findRequiredViewAsType(source, R.id.pay_time, "field 'pay_time'", TextView.class);
    target.order_no = Utils.<TextView>findRequiredViewAsType(source, R.id.order_no, "field 'order_no'", TextView.class);
    target.store_name = Utils.<TextView>findRequiredViewAsType(source, R.id.store_name, "field 'store_name'", TextView.class);
    target.sales_name = Utils.<TextView>findRequiredViewAsType(source, R.id.sales_name, "field 'sales_name'", TextView.class);
    target.llyt_remark = Utils.<LinearLayout>findRequiredViewAsType(source, R.id.llyt_remark, "field 'llyt_remark'", LinearLayout.class);
    target.remark = Utils.<TextView>findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
    // The list is looked up by the platform id android.R.id.list rather than an app id, so the
    // layout must declare its RecyclerView with that id.
    target.mRecyclerView = Utils.<RecyclerView>findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.count = Utils.<TextView>findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.agiomoney_layout = Utils.<LinearLayout>findRequiredViewAsType(source, R.id.agiomoney_layout, "field 'agiomoney_layout'", LinearLayout.class);
    target.agiomoney = Utils.<TextView>findRequiredViewAsType(source, R.id.agiomoney, "field 'agiomoney'", TextView.class);
    target.amount_total = Utils.<TextView>findRequiredViewAsType(source, R.id.amount_total, "field 'amount_total'", TextView.class);
    target.amount_get = Utils.<TextView>findRequiredViewAsType(source, R.id.amount_get, "field 'amount_get'", TextView.class);
    target.pay_type = Utils.<TextView>findRequiredViewAsType(source, R.id.pay_type, "field 'pay_type'", TextView.class);
    target.combine_layout = Utils.<LinearLayout>findRequiredViewAsType(source, R.id.combine_layout, "field 'combine_layout'", LinearLayout.class);
    target.amount_pay = Utils.<TextView>findRequiredViewAsType(source, R.id.amount_pay, "field 'amount_pay'", TextView.class);
    target.order_finish_layout = Utils.<LinearLayout>findRequiredViewAsType(source, R.id.order_finish_layout, "field 'order_finish_layout'", LinearLayout.class);
    target.member_score_layout = Utils.<LinearLayout>findRequiredViewAsType(source, R.id.member_score_layout, "field 'member_score_layout'", LinearLayout.class);
    target.memberid = Utils.<TextView>findRequiredViewAsType(source, R.id.memberid, "field 'memberid'", TextView.class);
    target.score = Utils.<TextView>findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
    target.pay_layout = Utils.<LinearLayout>findRequiredViewAsType(source, R.id.pay_layout, "field 'pay_layout'", LinearLayout.class);
    // The pay view is both a field and a click target, so it is looked up once untyped, then cast,
    // and the same reference is kept for unbind.
    View view = Utils.findRequiredView(source, R.id.pay, "field 'pay' and method 'pay'");
    target.pay = Utils.castView(view, R.id.pay, "field 'pay'", TextView.class);
    viewPay = view;
    // The listeners capture the constructor's target parameter, not the field, so detaching them
    // in unbind is what stops them reaching the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clicked) {
            target.pay();
          }
        });
    // The back and cancel views are only click targets; the fragment gets no field for them, so
    // this class holds the only references.
    view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
    viewActionbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clicked) {
            target.actionbar_back();
          }
        });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clicked) {
            target.cancel();
          }
        });
  }
  
  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field cleared first, so a second call finds null and
    // throws instead of clearing the fields twice.
    OrderDetailFragment target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared."); 
    this.target = null;
    target.actionbar_title = null;
    target.amount = null;
    target.pay_time = null;
    target.order_no = null;
    target.store_name = null;
    target.sales_name = null;
    target.llyt_remark = null;
    target.remark = null;
    target.mRecyclerView = null;
    target.count = null;
    target.agiomoney_layout = null;
    target.agiomoney = null;
    target.amount_total = null;
    target.amount_get = null;
    target.pay_type = null;
    target.combine_layout = null;
    target.amount_pay = null;
    target.order_finish_layout = null;
    target.member_score_layout = null;
    target.memberid = null;
    target.score = null;
    target.pay_layout = null;
    target.pay = null;
    // Removing each listener drops the anonymous object that holds the fragment, then the view
    // reference itself is released.
    this.viewPay.setOnClickListener(null);
    this.viewPay = null;
    this.viewActionbarBack.setOnClickListener(null);
    this.viewActionbarBack = null;
    this.viewCancel.setOnClickListener(null);
    this.viewCancel = null;
  }
}
