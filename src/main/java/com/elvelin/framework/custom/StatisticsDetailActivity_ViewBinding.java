/*
 * Connects a StatisticsDetailActivity to its layout using ButterKnife. The constructor looks up
 * each required view under source and stores the typed views in the activity's fields. For
 * clickable views it also attaches a debounced listener that calls the activity method of the same
 * name. The clickable views are also kept in the view* fields so that unbind can detach their
 * listeners. unbind is meant to run once after construction: it nulls the activity's view fields
 * and removes every listener, and a second call throws IllegalStateException.
 */
package com.elvelin.framework.custom;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class StatisticsDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is how unbind recognises that
   * the bindings were already cleared.
   */
  public StatisticsDetailActivity target;

  /**
   * Each view* field holds one view that received a click listener, so unbind can clear it later.
   * This includes actionbar_back, date_select and more_layout, which have no field on the activity
   * and would otherwise be unreachable.
   */
  public View viewToday;

  public View viewYesterday;

  public View viewLastSevenDay;

  public View viewLastThirtyDay;

  public View viewArrowLayout;

  public View viewActionbarBack;

  public View viewDateSelect;

  public View viewMoreLayout;

  /**
   * Utils.findRequiredView and findRequiredViewAsType throw when an id is absent from source, with
   * the quoted description in the message. A layout missing any of these ids therefore fails here
   * instead of leaving a null field on the activity.
   */
  @UiThread
  public StatisticsDetailActivity_ViewBinding(StatisticsDetailActivity target, View source) {
    this.target = target;

    View view;
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    // The same view serves as both a field and a click source, so it is looked up once with
    // Utils.findRequiredView and then cast with Utils.castView.
    view = Utils.findRequiredView(source, R.id.today, "field 'today' and method 'today'");
    target.today = Utils.castView(view, R.id.today, "field 'today'", TextView.class);
    viewToday = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous click has been
    // handled and re-enabled, so a fast double tap calls target.today() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target here is the constructor parameter, not this.target, so nulling this.target in
        // unbind does not stop this call. That is why unbind also removes the listener itself.
        target.today();
      }
    });
    view = Utils.findRequiredView(source, R.id.yesterday, "field 'yesterday' and method 'yesterday'");
    target.yesterday = Utils.castView(view, R.id.yesterday, "field 'yesterday'", TextView.class);
    viewYesterday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.yesterday();
      }
    });
    view = Utils.findRequiredView(source, R.id.last_seven_day, "field 'last_seven_day' and method 'last_seven_day'");
    target.last_seven_day = Utils.castView(view, R.id.last_seven_day, "field 'last_seven_day'", TextView.class);
    viewLastSevenDay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.last_seven_day();
      }
    });
    view = Utils.findRequiredView(source, R.id.last_thirty_day, "field 'last_thirty_day' and method 'last_thirty_day'");
    target.last_thirty_day = Utils.castView(view, R.id.last_thirty_day, "field 'last_thirty_day'", TextView.class);
    viewLastThirtyDay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.last_thirty_day();
      }
    });
    target.date_select_txt = Utils.findRequiredViewAsType(source, R.id.date_select_txt, "field 'date_select_txt'", TextView.class);
    target.date_select_ico = Utils.findRequiredViewAsType(source, R.id.date_select_ico, "field 'date_select_ico'", ImageView.class);
    target.date_filter = Utils.findRequiredViewAsType(source, R.id.date_filter, "field 'date_filter'", TextView.class);
    target.count_text = Utils.findRequiredViewAsType(source, R.id.count_text, "field 'count_text'", TextView.class);
    // The field name differs from the layout id: mPtrFrame is the view with id
    // swipe_refresh_widget, cast to the pull-to-refresh frame layout.
    target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'mPtrFrame'", PtrClassicFrameLayout .class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView .class);
    target.topList = Utils.findRequiredViewAsType(source, R.id.topList, "field 'topList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.arrow_layout, "field 'arrow_layout' and method 'arrow_layout'");
    target.arrow_layout = Utils.castView(view, R.id.arrow_layout, "field 'arrow_layout'", LinearLayout.class);
    viewArrowLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.arrow_layout();
      }
    });
    target.arrow_icon = Utils.findRequiredViewAsType(source, R.id.arrow_icon, "field 'arrow_icon'", ImageView.class);
    target.detailList = Utils.findRequiredViewAsType(source, R.id.detailList, "field 'detailList'", RecyclerView.class);
    target.more_text = Utils.findRequiredViewAsType(source, R.id.more_text, "field 'more_text'", TextView.class);
    target.more_progressbar = Utils.findRequiredViewAsType(source, R.id.more_progressbar, "field 'more_progressbar'", ContentLoadingProgressBar .class);
    // Click-only binding: the activity keeps no field for this view, only the actionbar_back()
    // handler.
    view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
    viewActionbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.actionbar_back();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_select, "method 'date_select'");
    viewDateSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.date_select();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_layout, "method 'more_layout'");
    viewMoreLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.more_layout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticsDetailActivity target = this.target;
    // Calling unbind twice reaches this line with target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every activity field set in the constructor, so the activity no longer refers to views
    // after unbinding.
    target.actionbar_title = null;
    target.today = null;
    target.yesterday = null;
    target.last_seven_day = null;
    target.last_thirty_day = null;
    target.date_select_txt = null;
    target.date_select_ico = null;
    target.date_filter = null;
    target.count_text = null;
    target.mPtrFrame = null;
    target.scrollView = null;
    target.topList = null;
    target.arrow_layout = null;
    target.arrow_icon = null;
    target.detailList = null;
    target.more_text = null;
    target.more_progressbar = null;

    // Listeners are removed after the fields are cleared. The anonymous listeners capture the
    // activity, and a view still holding one would keep the activity reachable.
    viewToday.setOnClickListener(null);
    viewToday = null;
    viewYesterday.setOnClickListener(null);
    viewYesterday = null;
    viewLastSevenDay.setOnClickListener(null);
    viewLastSevenDay = null;
    viewLastThirtyDay.setOnClickListener(null);
    viewLastThirtyDay = null;
    viewArrowLayout.setOnClickListener(null);
    viewArrowLayout = null;
    viewActionbarBack.setOnClickListener(null);
    viewActionbarBack = null;
    viewDateSelect.setOnClickListener(null);
    viewDateSelect = null;
    viewMoreLayout.setOnClickListener(null);
    viewMoreLayout = null;
  }
}
