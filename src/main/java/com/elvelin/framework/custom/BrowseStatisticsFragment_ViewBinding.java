/*
 * Connects BrowseStatisticsFragment to its inflated layout. The constructor looks up each view by
 * id, stores it in the matching fragment field and sets click listeners that call the fragment's
 * handler methods. Views that carry listeners are also kept in fields here so unbind can detach
 * them later. unbind clears the fragment's view fields and those listeners, and may run only once
 * per binding.
 */
package com.elvelin.framework.custom;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.selberix.rms.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class BrowseStatisticsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  public BrowseStatisticsFragment target;

  /**
   * Clickable views kept only so unbind can remove their listeners.
   */
  public View viewToday;

  public View viewYesterday;

  public View viewLastSevenDay;

  public View viewLastThirtyDay;

  public View viewShopBrowseLayout;

  public View viewOrderCountLayout;

  public View viewCardBrowseLayout;

  public View viewUpvoteLayout;

  /**
   * The view with id date_select, whose clicks call date_select on the fragment.
   */
  public View viewDateSelect;

  /**
   * Must run on the main thread after the layout is inflated. findRequiredView throws when an id
   * is missing, naming the field or method from its description string, and castView throws when
   * the view has the wrong type.
   */
  @UiThread
  public BrowseStatisticsFragment_ViewBinding(final BrowseStatisticsFragment target, View source) {
    this.target = target;

    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.today, "field 'today' and method 'today'");
    target.today = butterknife.internal.Utils.castView(view, R.id.today, "field 'today'", TextView.class);
    viewToday = view;
    // The debouncing listener ignores further clicks until the main looper has handled the first
    // one, so a double tap does not fire the handler twice.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.today();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.yesterday, "field 'yesterday' and method 'yesterday'");
    target.yesterday = butterknife.internal.Utils.castView(view, R.id.yesterday, "field 'yesterday'", TextView.class);
    viewYesterday = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yesterday();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.last_seven_day, "field 'last_seven_day' and method 'last_seven_day'");
    target.last_seven_day = butterknife.internal.Utils.castView(view, R.id.last_seven_day, "field 'last_seven_day'", TextView.class);
    viewLastSevenDay = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.last_seven_day();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.last_thirty_day, "field 'last_thirty_day' and method 'last_thirty_day'");
    target.last_thirty_day = butterknife.internal.Utils.castView(view, R.id.last_thirty_day, "field 'last_thirty_day'", TextView.class);
    viewLastThirtyDay = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.last_thirty_day();
      }
    });
    // Views without a click handler are looked up and cast in a single call.
    target.date_select_txt = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.date_select_txt, "field 'date_select_txt'", TextView.class);
    target.date_select_ico = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.date_select_ico, "field 'date_select_ico'", ImageView.class);
    target.mPtrFrame = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'mPtrFrame'", PtrClassicFrameLayout.class);
    target.date_filter = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.date_filter, "field 'date_filter'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.shop_browse_layout, "field 'shop_browse_layout' and method 'shop_browse_layout'");
    target.shop_browse_layout = butterknife.internal.Utils.castView(view, R.id.shop_browse_layout, "field 'shop_browse_layout'", LinearLayout.class);
    viewShopBrowseLayout = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shop_browse_layout();
      }
    });
    target.shop_browse = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.shop_browse, "field 'shop_browse'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.order_count_layout, "field 'order_count_layout' and method 'order_count_layout'");
    target.order_count_layout = butterknife.internal.Utils.castView(view, R.id.order_count_layout, "field 'order_count_layout'", LinearLayout.class);
    viewOrderCountLayout = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.order_count_layout();
      }
    });
    target.order_count = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.order_count, "field 'order_count'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.card_browse_layout, "field 'card_browse_layout' and method 'card_browse_layout'");
    target.card_browse_layout = butterknife.internal.Utils.castView(view, R.id.card_browse_layout, "field 'card_browse_layout'", LinearLayout.class);
    viewCardBrowseLayout = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.card_browse_layout();
      }
    });
    target.card_browse = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.card_browse, "field 'card_browse'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.upvote_layout, "field 'upvote_layout' and method 'upvote_layout'");
    target.upvote_layout = butterknife.internal.Utils.castView(view, R.id.upvote_layout, "field 'upvote_layout'", LinearLayout.class);
    viewUpvoteLayout = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.upvote_layout();
      }
    });
    target.upvote = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.upvote, "field 'upvote'", TextView.class);
    target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    // Only a method is bound to this id, so no fragment field is set.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.date_select, "method 'date_select'");
    viewDateSelect = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.date_select();
      }
    });
  }

  /**
   * Call once per binding; a second call finds target null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    BrowseStatisticsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared first so the binding no longer refers to the fragment.
    this.target = null;

    // Nulling the fragment's fields lets the destroyed view tree be collected while the fragment
    // lives on; any use of these fields after unbind throws NullPointerException.
    target.today = null;
    target.yesterday = null;
    target.last_seven_day = null;
    target.last_thirty_day = null;
    target.date_select_txt = null;
    target.date_select_ico = null;
    target.mPtrFrame = null;
    target.date_filter = null;
    target.shop_browse_layout = null;
    target.shop_browse = null;
    target.order_count_layout = null;
    target.order_count = null;
    target.card_browse_layout = null;
    target.card_browse = null;
    target.upvote_layout = null;
    target.upvote = null;
    target.mRecyclerView = null;

    // Listeners are removed so the views stop holding the anonymous listeners, each of which
    // references target.
    viewToday.setOnClickListener(null);
    viewToday = null;
    viewYesterday.setOnClickListener(null);
    viewYesterday = null;
    viewLastSevenDay.setOnClickListener(null);
    viewLastSevenDay = null;
    viewLastThirtyDay.setOnClickListener(null);
    viewLastThirtyDay = null;
    viewShopBrowseLayout.setOnClickListener(null);
    viewShopBrowseLayout = null;
    viewOrderCountLayout.setOnClickListener(null);
    viewOrderCountLayout = null;
    viewCardBrowseLayout.setOnClickListener(null);
    viewCardBrowseLayout = null;
    viewUpvoteLayout.setOnClickListener(null);
    viewUpvoteLayout = null;
    viewDateSelect.setOnClickListener(null);
    viewDateSelect = null;
  }
}
