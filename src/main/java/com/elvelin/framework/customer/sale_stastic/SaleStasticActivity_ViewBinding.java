/*
 * Connects SaleStasticActivity to its inflated layout with Butter Knife: the constructor looks up
 * each view by resource id inside source, stores it in the matching field of the activity, and
 * gives clickable views a DebouncingOnClickListener that calls the activity's handler method. The
 * views that get listeners are also kept in this object's own fields, so unbind can detach those
 * listeners after clearing the activity's references. unbind works once; a second call throws
 * because target is already null.
 */
package com.elvelin.framework.customer.sale_stastic;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.appbar.AppBarLayout;
import com.selberix.rms.R;

public class SaleStasticActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, which also marks the binding as cleared.
   */
  public SaleStasticActivity target;

  /**
   * Views that received a click listener, kept so unbind can remove it; moreTab and close get no
   * field on the activity, so these are the only references held to them here.
   */
  public View dateSelectView;

  public View todayView;

  public View monthView;

  public View tabSaleView;

  public View tabPayWayView;

  public View tabSalerView;

  public View moreTabView;

  public View closeView;

  @UiThread
  public SaleStasticActivity_ViewBinding(final SaleStasticActivity target, View source) {
    this.target = target;

    // Holds each clickable view between its lookup and the setup of its listener.
    View view;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    view = Utils.findRequiredView(source, R.id.date_select, "field 'date_select' and method 'date_select'");
    target.date_select = view;
    dateSelectView = view;
    // Butter Knife's debouncing listener ignores further clicks on any debounced view until a
    // runnable it posts to the view has run, so a quick double tap triggers only one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.date_select();
      }
    });
    view = Utils.findRequiredView(source, R.id.today, "field 'today' and method 'today'");
    // One lookup feeds two places: the activity field gets the view cast to TextView, while
    // todayView keeps the plain View for the listener.
    target.today = Utils.castView(view, R.id.today, "field 'today'", TextView.class);
    todayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.today();
      }
    });
    view = Utils.findRequiredView(source, R.id.month, "field 'month' and method 'month'");
    target.month = Utils.castView(view, R.id.month, "field 'month'", TextView.class);
    monthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.month();
      }
    });
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.text1 = Utils.findRequiredView(source, R.id.text1, "field 'text1'");
    target.text2 = Utils.findRequiredView(source, butterknife.R.id.text2, "field 'text2'");
    target.textView1 = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'textView1'", TextView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
    target.textView3 = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'textView3'", TextView.class);
    target.textView4 = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'textView4'", TextView.class);
    target.graph = Utils.findRequiredView(source, R.id.graph, "field 'graph'");
    // The gauges are bound to the custom view classes, one PercentView3 and three PercentView4; a
    // layout with another class at these ids fails the type check.
    target.percentView = Utils.findRequiredViewAsType(source, R.id.percentView, "field 'percentView'", PercentView3.class);
    target.percentView1 = Utils.findRequiredViewAsType(source, R.id.percentView1, "field 'percentView1'", PercentView4.class);
    target.percentView2 = Utils.findRequiredViewAsType(source, R.id.percentView2, "field 'percentView2'", PercentView4.class);
    target.percentView3 = Utils.findRequiredViewAsType(source, R.id.percentView3, "field 'percentView3'", PercentView4.class);
    target.mainNum = Utils.findRequiredViewAsType(source, R.id.mainNum, "field 'mainNum'", TextView.class);
    target.accessoriesNum = Utils.findRequiredViewAsType(source, R.id.accessoriesNum, "field 'accessoriesNum'", TextView.class);
    target.servicesAmount = Utils.findRequiredViewAsType(source, R.id.servicesAmount, "field 'servicesAmount'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.order_num = Utils.findRequiredViewAsType(source, R.id.order_num, "field 'order_num'", TextView.class);
    target.interest = Utils.findRequiredViewAsType(source, R.id.interest, "field 'interest'", TextView.class);
    target.return_num = Utils.findRequiredViewAsType(source, R.id.return_num, "field 'return_num'", TextView.class);
    target.return_amount = Utils.findRequiredViewAsType(source, R.id.return_amount, "field 'return_amount'", TextView.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", RecyclerView.class);
    target.amount2 = Utils.findRequiredViewAsType(source, R.id.amount2, "field 'amount2'", TextView.class);
    target.info2 = Utils.findRequiredViewAsType(source, R.id.info2, "field 'info2'", TextView.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChart.class);
    target.main = Utils.findRequiredView(source, R.id.main, "field 'main'");
    target.list_bar = Utils.findRequiredView(source, R.id.list_bar, "field 'list_bar'");
    // Each tab view is stored on the activity and routes its clicks to its own handler: tabSale,
    // tabPayWay and tabSaler.
    view = Utils.findRequiredView(source, R.id.tab_sale, "field 'tab_sale' and method 'tabSale'");
    target.tab_sale = view;
    tabSaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tabSale();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_pay_way, "field 'tab_pay_way' and method 'tabPayWay'");
    target.tab_pay_way = view;
    tabPayWayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tabPayWay();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_saler, "field 'tab_saler' and method 'tabSaler'");
    target.tab_saler = view;
    tabSalerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tabSaler();
      }
    });
    target.tab_sale_tv = Utils.findRequiredViewAsType(source, R.id.tab_sale_tv, "field 'tab_sale_tv'", TextView.class);
    target.tab_saler_tv = Utils.findRequiredViewAsType(source, R.id.tab_saler_tv, "field 'tab_saler_tv'", TextView.class);
    target.tab_pay_way_tv = Utils.findRequiredViewAsType(source, R.id.tab_pay_way_tv, "field 'tab_pay_way_tv'", TextView.class);
    target.line1 = Utils.findRequiredView(source, butterknife.R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line3 = Utils.findRequiredView(source, butterknife.R.id.line3, "field 'line3'");
    target.list_title_layout = Utils.findRequiredView(source, R.id.list_title_layout, "field 'list_title_layout'");
    target.list_title_1 = Utils.findRequiredViewAsType(source, R.id.list_title_1, "field 'list_title_1'", TextView.class);
    target.list_title_2 = Utils.findRequiredViewAsType(source, R.id.list_title_2, "field 'list_title_2'", TextView.class);
    target.list_title_3 = Utils.findRequiredViewAsType(source, R.id.list_title_3, "field 'list_title_3'", TextView.class);
    target.left = Utils.findRequiredView(source, R.id.left, "field 'left'");
    target.right = Utils.findRequiredView(source, R.id.right, "field 'right'");
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    // moreTab and close are bound for clicks only: the description names just the method, and the
    // activity gets no field for them.
    view = Utils.findRequiredView(source, R.id.moreTab, "method 'moreTab'");
    moreTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.moreTab();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SaleStasticActivity target = this.target;
    // Reading and nulling target first makes a repeated unbind fail at once instead of clearing
    // everything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the layout views; any later use of these fields in the
    // activity sees null.
    target.swipeRefreshLayout = null;
    target.appBarLayout = null;
    target.progressBar = null;
    target.date_select = null;
    target.today = null;
    target.month = null;
    target.date = null;
    target.text1 = null;
    target.text2 = null;
    target.textView1 = null;
    target.textView2 = null;
    target.textView3 = null;
    target.textView4 = null;
    target.graph = null;
    target.percentView = null;
    target.percentView1 = null;
    target.percentView2 = null;
    target.percentView3 = null;
    target.mainNum = null;
    target.accessoriesNum = null;
    target.servicesAmount = null;
    target.amount = null;
    target.order_num = null;
    target.interest = null;
    target.return_num = null;
    target.return_amount = null;
    target.tabs = null;
    target.amount2 = null;
    target.info2 = null;
    target.chart = null;
    target.main = null;
    target.list_bar = null;
    target.tab_sale = null;
    target.tab_pay_way = null;
    target.tab_saler = null;
    target.tab_sale_tv = null;
    target.tab_saler_tv = null;
    target.tab_pay_way_tv = null;
    target.line1 = null;
    target.line2 = null;
    target.line3 = null;
    target.list_title_layout = null;
    target.list_title_1 = null;
    target.list_title_2 = null;
    target.list_title_3 = null;
    target.left = null;
    target.right = null;
    target.rv = null;

    // Each listener captured target, so removing it releases that reference as well; the views are
    // nulled only after their listener is gone, since these fields are the only handle on them
    // here.
    dateSelectView.setOnClickListener(null);
    dateSelectView = null;
    todayView.setOnClickListener(null);
    todayView = null;
    monthView.setOnClickListener(null);
    monthView = null;
    tabSaleView.setOnClickListener(null);
    tabSaleView = null;
    tabPayWayView.setOnClickListener(null);
    tabPayWayView = null;
    tabSalerView.setOnClickListener(null);
    tabSalerView = null;
    moreTabView.setOnClickListener(null);
    moreTabView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
