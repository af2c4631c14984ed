/*
 * Connects SendDetailActivity's annotated fields to views found under a source view and routes
 * clicks on the back view to actionbar_back; unbind reverses both. Each lookup is required, so a
 * missing id or a view of the wrong type throws when the constructor runs, not later when the
 * field is used. The back view is kept in its own field because unbind must remove its click
 * listener after the target's fields are already cleared.
 */
package com.elvelin.framework.red_envelope;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SendDetailActivity_ViewBinding implements Unbinder {
  public SendDetailActivity target;

  /**
   * Held so unbind can remove the click listener it set.
   */
  public View actionbarBackView;

  @UiThread
  public SendDetailActivity_ViewBinding(final SendDetailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.actionbar_back, "field 'actionbar_back' and method 'actionbar_back'");
    target.actionbar_back = Utils.castView(view, R.id.actionbar_back, "field 'actionbar_back'", ImageView.class);
    actionbarBackView = view;
    // The debouncing listener drops a second tap that arrives in quick succession, so the back
    // action is not fired twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.actionbar_back();
      }
    });
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    target.sendList = Utils.findRequiredViewAsType(source, R.id.sendList, "field 'sendList'", RecyclerView.class);
    target.total_count = Utils.findRequiredViewAsType(source, R.id.total_count, "field 'total_count'", TextView.class);
    target.total_amount = Utils.findRequiredViewAsType(source, R.id.total_amount, "field 'total_amount'", TextView.class);
    target.llyt_get = Utils.findRequiredViewAsType(source, R.id.llyt_get, "field 'llyt_get'", LinearLayout.class);
    target.getList = Utils.findRequiredViewAsType(source, R.id.getList, "field 'getList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendDetailActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind fails the check above.
    this.target = null;

    target.actionbar_back = null;
    target.actionbar_title = null;
    target.sendList = null;
    target.total_count = null;
    target.total_amount = null;
    target.llyt_get = null;
    target.getList = null;

    actionbarBackView.setOnClickListener(null);
    actionbarBackView = null;
  }
}
