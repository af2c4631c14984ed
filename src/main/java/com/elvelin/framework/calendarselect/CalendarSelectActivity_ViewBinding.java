/*
 * Connects the calendar activity's fields to views found under the given root and routes four
 * views' clicks to its handler methods; unbind reverses this. Each lookup names the field or
 * method it serves, so a missing or mistyped view fails during construction. The click views are
 * kept in fields so unbind can detach their listeners.
 */
package com.elvelin.framework.calendarselect;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CalendarSelectActivity_ViewBinding implements Unbinder {
  public CalendarSelectActivity target;

  public View viewOptionText;

  public View viewLeft;

  public View viewRight;

  public View viewActionbarBack;

  @UiThread
  public CalendarSelectActivity_ViewBinding(final CalendarSelectActivity target, View source) {
    this.target = target;

    View view;
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    // option_text is both a bound field and a click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.option_text, "field 'option_text' and method 'option_text'");
    target.option_text = Utils.castView(view, R.id.option_text, "field 'option_text'", TextView.class);
    viewOptionText = view;
    // Clicks go through DebouncingOnClickListener, so rapid repeated taps on the arrows or "today"
    // are limited to its debounce handling.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.option_text();
      }
    });
    view = Utils.findRequiredView(source, R.id.left, "field 'left' and method 'left'");
    target.left = Utils.castView(view, R.id.left, "field 'left'", TextView.class);
    viewLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.left();
      }
    });
    view = Utils.findRequiredView(source, R.id.right, "field 'right' and method 'right'");
    target.right = Utils.castView(view, R.id.right, "field 'right'", TextView.class);
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.right();
      }
    });
    target.monthTitle = Utils.findRequiredViewAsType(source, R.id.monthTitle, "field 'monthTitle'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.record = Utils.findRequiredViewAsType(source, R.id.record, "field 'record'", LinearLayout.class);
    // The back view only gets a click handler and has no field on the activity.
    view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
    viewActionbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.actionbar_back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared first, so a second unbind throws instead of clearing the fields again.
    CalendarSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar_title = null;
    target.option_text = null;
    target.left = null;
    target.right = null;
    target.monthTitle = null;
    target.mViewPager = null;
    target.record = null;

    // Removing the listeners stops these views from calling into the activity after unbind.
    viewOptionText.setOnClickListener(null);
    viewOptionText = null;
    viewLeft.setOnClickListener(null);
    viewLeft = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
    viewActionbarBack.setOnClickListener(null);
    viewActionbarBack = null;
  }
}
