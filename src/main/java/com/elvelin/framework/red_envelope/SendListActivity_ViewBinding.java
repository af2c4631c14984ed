/*
 * Connects SendListActivity's annotated fields to views found under a source view and routes
 * clicks on the back view to actionbar_back; unbind nulls the fields and removes the listener.
 * Every lookup is required, so a missing id or wrong view type throws while binding.
 */
package com.elvelin.framework.red_envelope;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SendListActivity_ViewBinding implements Unbinder {
  public SendListActivity target;

  public View actionbarBackView;

  @UiThread
  public SendListActivity_ViewBinding(final SendListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.actionbar_back, "field 'actionbar_back' and method 'actionbar_back'");
    target.actionbar_back = Utils.castView(view, R.id.actionbar_back, "field 'actionbar_back'", ImageView.class);
    actionbarBackView = view;
    // The debouncing listener drops a rapid second tap, so the back action runs once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.actionbar_back();
      }
    });
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    // The list is found by the platform id android.R.id.list, not by an app id.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendListActivity target = this.target;
    // Calling unbind twice throws because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar_back = null;
    target.actionbar_title = null;
    target.mRecyclerView = null;

    actionbarBackView.setOnClickListener(null);
    actionbarBackView = null;
  }
}
