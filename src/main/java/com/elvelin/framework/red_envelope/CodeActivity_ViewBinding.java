/*
 * Binds CodeActivity's six view fields to views found in the given source view and sends clicks on
 * the back arrow and option text to actionbar_back() and option_text(). Lookups throw if a
 * required view is missing or has the wrong type. unbind nulls the fields, detaches both click
 * listeners and may run only once, since it throws when the activity reference is already cleared.
 */
package com.elvelin.framework.red_envelope;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CodeActivity_ViewBinding implements Unbinder {
  public CodeActivity activity;

  /**
   * Only the two clickable views are kept, because unbind has to remove their listeners; the other
   * bound views need nothing beyond nulling the activity fields.
   */
  public View actionbarBackView;

  public View optionTextView;

  @UiThread
  public CodeActivity_ViewBinding(final CodeActivity activity, View source) {
    this.activity = activity;

    View view;
    // One lookup serves both the field and the click method, hence the combined description used
    // in the error message.
    view = Utils.findRequiredView(source, R.id.actionbar_back, "field 'actionbar_back' and method 'actionbar_back'");
    activity.actionbar_back = Utils.castView(view, R.id.actionbar_back, "field 'actionbar_back'", ImageView.class);
    actionbarBackView = view;
    // Debounced, so clicks arriving right after one is handled are dropped rather than pressing
    // back twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.actionbar_back();
      }
    });
    activity.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.option_text, "field 'option_text' and method 'option_text'");
    activity.option_text = Utils.castView(view, R.id.option_text, "field 'option_text'", TextView.class);
    optionTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.option_text();
      }
    });
    activity.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", ImageView.class);
    activity.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", TextView.class);
    activity.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CodeActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a second unbind hits the check above.
    this.activity = null;

    target.actionbar_back = null;
    target.actionbar_title = null;
    target.option_text = null;
    target.code = null;
    target.refresh = null;
    target.count = null;

    // The listeners hold the activity, so they are removed before the view references are dropped.
    actionbarBackView.setOnClickListener(null);
    actionbarBackView = null;
    optionTextView.setOnClickListener(null);
    optionTextView = null;
  }
}
