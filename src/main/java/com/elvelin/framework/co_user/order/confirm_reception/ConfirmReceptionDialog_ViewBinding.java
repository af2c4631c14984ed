/*
 * Connects the views of the reception dialog's layout to its public fields and sends their clicks
 * to its methods; ButterKnife.bind in the dialog's onViewCreated constructs it. Each clickable
 * view gets a DebouncingOnClickListener, which ignores a click that follows another too quickly,
 * and the view is also kept in a field here so unbind can detach the listener. unbind may run
 * once: it clears the dialog's view fields, then removes every listener.
 */
package com.elvelin.framework.co_user.order.confirm_reception;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class ConfirmReceptionDialog_ViewBinding implements Unbinder {
  /**
   * Set back to null by unbind, which is how a second unbind is detected.
   */
  public ConfirmReceptionDialog target;

  /**
   * Each of these view fields exists only so unbind can remove that view's listener; the dialog's
   * own fields are cleared separately.
   */
  public View viewTextView1;

  public View viewTextView2;

  public View viewTextView3;

  public View viewTextView4;

  public View viewTextView5;

  public View viewTextView6;

  public View viewTextView7;

  public View viewTextView8;

  public View viewTextView9;

  public View viewTextView10;

  public View viewBack;

  public View viewConfirm;

  public View viewGetCode;

  /**
   * The close view has no field in the dialog, so this is the only reference kept for it.
   */
  public View viewClose;

  @UiThread
  public ConfirmReceptionDialog_ViewBinding(final ConfirmReceptionDialog target, View source) {
    this.target = target;

    View view;
    // All ten keypad keys call the same num method, which tells the digits apart by the id of the
    // clicked view passed in as v.
    view = Utils.findRequiredView(source, R.id.textView1, "field 'textView1' and method 'num'");
    target.textView1 = Utils.castView(view, R.id.textView1, "field 'textView1'", TextView.class);
    viewTextView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.num(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView2, "field 'textView2' and method 'num'");
    target.textView2 = Utils.castView(view, R.id.textView2, "field 'textView2'", TextView.class);
    viewTextView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.num(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView3, "field 'textView3' and method 'num'");
    target.textView3 = Utils.castView(view, R.id.textView3, "field 'textView3'", TextView.class);
    viewTextView3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.num(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView4, "field 'textView4' and method 'num'");
    target.textView4 = Utils.castView(view, R.id.textView4, "field 'textView4'", TextView.class);
    viewTextView4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.num(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView5, "field 'textView5' and method 'num'");
    target.textView5 = Utils.castView(view, R.id.textView5, "field 'textView5'", TextView.class);
    viewTextView5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.num(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView6, "field 'textView6' and method 'num'");
    target.textView6 = Utils.castView(view, R.id.textView6, "field 'textView6'", TextView.class);
    viewTextView6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.num(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView7, "field 'textView7' and method 'num'");
    target.textView7 = Utils.castView(view, R.id.textView7, "field 'textView7'", TextView.class);
    viewTextView7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.num(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView8, "field 'textView8' and method 'num'");
    target.textView8 = Utils.castView(view, R.id.textView8, "field 'textView8'", TextView.class);
    viewTextView8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.num(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView9, "field 'textView9' and method 'num'");
    target.textView9 = Utils.castView(view, R.id.textView9, "field 'textView9'", TextView.class);
    viewTextView9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.num(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView10, "field 'textView10' and method 'num'");
    target.textView10 = Utils.castView(view, R.id.textView10, "field 'textView10'", TextView.class);
    viewTextView10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.num(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'back'");
    // back is stored as a plain View, so unlike the keys no cast to TextView is applied.
    target.back = view;
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    // info and code only display text, so they get no listener and no view reference is kept for
    // unbind.
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
    // get_code is both a field the dialog styles for the countdown and a click target that asks
    // the view model for a code.
    view = Utils.findRequiredView(source, R.id.get_code, "field 'get_code' and method 'get_code'");
    target.get_code = Utils.castView(view, R.id.get_code, "field 'get_code'", TextView.class);
    viewGetCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.get_code();
      }
    });
    // The text mentions only a method because the dialog has no field for close.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and nulling the field first makes a repeated unbind throw instead
    // of clearing fields twice.
    ConfirmReceptionDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the dialog holds no references into the view tree, so any later use of these
    // fields in the dialog would meet null.
    target.textView1 = null;
    target.textView2 = null;
    target.textView3 = null;
    target.textView4 = null;
    target.textView5 = null;
    target.textView6 = null;
    target.textView7 = null;
    target.textView8 = null;
    target.textView9 = null;
    target.textView10 = null;
    target.back = null;
    target.confirm = null;
    target.info = null;
    target.code = null;
    target.get_code = null;

    // Listeners are removed through the kept references because the dialog's fields are already
    // null at this point; info and code never had listeners, so they need no step here.
    viewTextView1.setOnClickListener(null);
    viewTextView1 = null;
    viewTextView2.setOnClickListener(null);
    viewTextView2 = null;
    viewTextView3.setOnClickListener(null);
    viewTextView3 = null;
    viewTextView4.setOnClickListener(null);
    viewTextView4 = null;
    viewTextView5.setOnClickListener(null);
    viewTextView5 = null;
    viewTextView6.setOnClickListener(null);
    viewTextView6 = null;
    viewTextView7.setOnClickListener(null);
    viewTextView7 = null;
    viewTextView8.setOnClickListener(null);
    viewTextView8 = null;
    viewTextView9.setOnClickListener(null);
    viewTextView9 = null;
    viewTextView10.setOnClickListener(null);
    viewTextView10 = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewGetCode.setOnClickListener(null);
    viewGetCode = null;
    // The close view is released last; after this no reference taken in the constructor remains.
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
