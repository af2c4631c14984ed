/*
 * Looks up each required view of the choose-organ screen, assigns it to the activity's fields and
 * attaches debounced click handlers. The confirm view calls confirm(), while both the close view
 * and the cancel view call cancel(). unbind reverses all of this and may run only once.
 */
package com.elvelin.framework.co_user.agent_for_client.choose_organ;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChooseOrganActivity_ViewBinding implements Unbinder {
  public ChooseOrganActivity target;

  public View confirmView;

  public View closeView;

  public View cancelView;

  @UiThread
  public ChooseOrganActivity_ViewBinding(final ChooseOrganActivity target, View source) {
    this.target = target;

    View view;
    // title is looked up via butterknife.R.id, while all the other views use com.selberix.rms.R.id.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.search = Utils.findRequiredView(source, com.selberix.rms.R.id.search, "field 'search'");
    target.input = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.input, "field 'input'", EditText.class);
    target.lv = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.lv, "field 'lv'", ListView.class);
    // The message names both the field and the method because this one view supplies both; a
    // missing view throws with that text.
    view = Utils.findRequiredView(source, com.selberix.rms.R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, com.selberix.rms.R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    // Handlers run in doClick of DebouncingOnClickListener, not in onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    target.layout = Utils.findRequiredView(source, com.selberix.rms.R.id.layout, "field 'layout'");
    view = Utils.findRequiredView(source, com.selberix.rms.R.id.close, "field 'close' and method 'cancel'");
    target.close = view;
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    // The cancel view is used only for its click handler and gets no field on the activity; it is
    // kept here so unbind can detach it.
    view = Utils.findRequiredView(source, com.selberix.rms.R.id.cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseOrganActivity target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of silently repeating
    // the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.search = null;
    target.input = null;
    target.lv = null;
    target.confirm = null;
    target.layout = null;
    target.close = null;

    // The listeners capture the activity, so they are detached along with the field references.
    confirmView.setOnClickListener(null);
    confirmView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
