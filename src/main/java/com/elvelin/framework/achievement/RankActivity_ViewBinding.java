/*
 * Wires RankActivity to its layout by finding each view under source, casting it and storing it in
 * the target's fields. The clickable views get DebouncingOnClickListener handlers that call the
 * matching target method. These views are also kept in this object's own fields, so unbind can
 * detach their listeners later. unbind clears the target's view fields and the listeners, and it
 * may run only once: a second call throws.
 */
package com.elvelin.framework.achievement;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RankActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  public RankActivity target;

  /**
   * Clickable views are held here only so unbind can remove their listeners.
   */
  public View viewMore;

  public View viewToday;

  public View viewYesterday;

  public View viewLastSevenDay;

  public View viewMonth;

  public View viewClose;

  public View viewDateSelect;

  public View viewMoreTab;

  @UiThread
  public RankActivity_ViewBinding(final RankActivity target, View source) {
    this.target = target;

    // Reused for each view that is both a field and a click target: the view is found once, then
    // cast.
    View view;
    // findRequiredViewAsType throws when the id is missing or the view has the wrong type, using
    // the quoted field name in its message.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", RecyclerView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.more, "field 'more' and method 'more'");
    target.more = Utils.castView(view, R.id.more, "field 'more'", TextView.class);
    viewMore = view;
    // Debouncing drops rapid repeated clicks, so a double tap does not fire the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.more();
      }
    });
    target.dateLayout = Utils.findRequiredView(source, R.id.dateLayout, "field 'dateLayout'");
    view = Utils.findRequiredView(source, R.id.today, "field 'today' and method 'today'");
    target.today = Utils.castView(view, R.id.today, "field 'today'", TextView.class);
    viewToday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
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
    view = Utils.findRequiredView(source, R.id.month, "field 'month' and method 'month'");
    target.month = Utils.castView(view, R.id.month, "field 'month'", TextView.class);
    viewMonth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.month();
      }
    });
    target.ico_date_select = Utils.findRequiredViewAsType(source, R.id.ico_date_select, "field 'ico_date_select'", ImageView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.rank = Utils.findRequiredView(source, R.id.rank, "field 'rank'");
    // close, date_select and moreTab are click targets only and have no matching field on the
    // activity.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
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
    view = Utils.findRequiredView(source, R.id.moreTab, "method 'moreTab'");
    viewMoreTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.moreTab();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RankActivity target = this.target;
    // A second call fails fast instead of working on cleared references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the bound views.
    target.swipeRefreshLayout = null;
    target.tabs = null;
    target.rv = null;
    target.title = null;
    target.more = null;
    target.dateLayout = null;
    target.today = null;
    target.yesterday = null;
    target.last_seven_day = null;
    target.month = null;
    target.ico_date_select = null;
    target.date = null;
    target.rank = null;

    // Listeners are removed because each one holds the target activity.
    viewMore.setOnClickListener(null);
    viewMore = null;
    viewToday.setOnClickListener(null);
    viewToday = null;
    viewYesterday.setOnClickListener(null);
    viewYesterday = null;
    viewLastSevenDay.setOnClickListener(null);
    viewLastSevenDay = null;
    viewMonth.setOnClickListener(null);
    viewMonth = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewDateSelect.setOnClickListener(null);
    viewDateSelect = null;
    viewMoreTab.setOnClickListener(null);
    viewMoreTab = null;
  }
}
