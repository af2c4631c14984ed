/*
 * Wires ChooseClientForAgentActivity's layout to its fields and click handlers, then undoes this
 * in unbind. The constructor fills input, lv, confirm, layout and close, and attaches debouncing
 * click listeners. confirm calls confirm(), while both the close view and a separate cancel view
 * call cancel(). The three clicked views are also kept in their own fields so unbind can detach
 * their listeners after the activity's fields are cleared.
 */
package com.elvelin.framework.co_user.agent_for_client.choose_client;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class ChooseClientForAgentActivity_ViewBinding implements Unbinder {
  public ChooseClientForAgentActivity activity;

  public View viewClose;

  public View viewConfirm;

  public View viewCancel;

  @UiThread
  public ChooseClientForAgentActivity_ViewBinding(final ChooseClientForAgentActivity target,
      View source) {
    this.activity = target;

    View view;
    target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    // One lookup serves both the confirm field and its click handler, so a layout without
    // R.id.confirm fails here.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'cancel'");
    target.close = view;
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    // The activity has no field for cancel; only this binding holds the view, so it can detach the
    // listener later.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseClientForAgentActivity target = activity;
    // Nulling activity first makes a second unbind throw rather than touch cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.input = null;
    target.lv = null;
    target.confirm = null;
    target.layout = null;
    target.close = null;

    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
