/*
 * A Butter Knife binding for the order-number dialog. The constructor looks up each view in the
 * inflated source and stores it in the fragment's fields. It routes clicks on the yes, no and
 * close views to yes(), no() and onClose() through debouncing listeners. unbind reverses this,
 * clearing the fragment fields and the listeners; it may run only once.
 */
package com.elvelin.framework.web.action;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InputRebateOrderNoDialogFragment_ViewBinding implements Unbinder {
  public InputRebateOrderNoDialogFragment target;

  /**
   * The clickable views are kept here so that unbind can detach their listeners. The close view
   * has no matching field on the fragment.
   */
  public View yesView, noView, closeView;

  @UiThread
  public InputRebateOrderNoDialogFragment_ViewBinding(final InputRebateOrderNoDialogFragment target, View source) {
    this.target = target;

    // Utils.findRequired* throws if the id is absent from the source view, using the quoted
    // description in its message.
    target.ivTitle = Utils.findRequiredViewAsType(source, R.id.ivTitle, "field 'ivTitle'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.yes, "field 'yes' and method 'yes'");
    target.yes = view;
    yesView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a double
    // tap calls yes() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.yes();
      }
    });
    view = Utils.findRequiredView(source, R.id.no, "field 'no' and method 'no'");
    target.no = view;
    noView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.no();
      }
    });
    target.contentlayout = Utils.findRequiredViewAsType(source, R.id.contentlayout, "field 'contentlayout'", ViewGroup.class);
    target.et = Utils.findRequiredViewAsType(source, R.id.et, "field 'et'", EditText.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InputRebateOrderNoDialogFragment target = this.target;
    // A second unbind fails loudly, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTitle = null;
    target.yes = null;
    target.no = null;
    target.contentlayout = null;
    target.et = null;

    // Removing the listeners breaks their references to the target, so the views no longer keep
    // the fragment alive.
    yesView.setOnClickListener(null);
    yesView = null;
    noView.setOnClickListener(null);
    noView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
