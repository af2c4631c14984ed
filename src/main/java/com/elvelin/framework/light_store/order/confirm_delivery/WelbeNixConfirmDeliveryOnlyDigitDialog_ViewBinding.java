/*
 * Binds the number-pad dialog's fields and thirteen clickable views to its layout, then releases
 * them on unbind. The six cells, the info line and the send view are found by id and cast, and
 * binding fails if one is missing or of the wrong type. Send, back, cancel and the ten number keys
 * each get a debounced listener that calls the matching dialog method, and each number key passes
 * its own view to num. The clicked views are kept only so unbind can detach their listeners.
 */
package com.elvelin.framework.light_store.order.confirm_delivery;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WelbeNixConfirmDeliveryOnlyDigitDialog_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which throws if it finds it already null.
   */
  public WelbeNixConfirmDeliveryOnlyDigitDialog target;

  /**
   * Kept only so unbind can remove its listener.
   */
  public View getCodeView;

  public View backView;

  public View cancelView;

  /**
   * One field per number key, textView1 through textView10 in order, each held for unbind.
   */
  public View num1View;

  public View num2View;

  public View num3View;

  public View num4View;

  public View num5View;

  public View num6View;

  public View num7View;

  public View num8View;

  public View num9View;

  public View num10View;

  @UiThread
  public WelbeNixConfirmDeliveryOnlyDigitDialog_ViewBinding(
      final WelbeNixConfirmDeliveryOnlyDigitDialog target, View source) {
    this.target = target;

    View view;
    // The display cells are bound as fields only and get no click handling in this dialog.
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.textView11, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.textView12, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.textView13, "field 'tv3'", TextView.class);
    target.tv4 = Utils.findRequiredViewAsType(source, R.id.textView14, "field 'tv4'", TextView.class);
    target.tv5 = Utils.findRequiredViewAsType(source, R.id.textView15, "field 'tv5'", TextView.class);
    target.tv6 = Utils.findRequiredViewAsType(source, R.id.textView16, "field 'tv6'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, butterknife.R.id.info, "field 'info'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send, "field 'get_code' and method 'get_code'");
    target.get_code = Utils.castView(view, R.id.send, "field 'get_code'", TextView.class);
    getCodeView = view;
    // Debouncing means rapid repeated taps on send reach get_code() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.get_code();
      }
    });
    // back and cancel are bound by method only, so the dialog holds no field for them.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    // Passing v lets num tell which key was pressed; the ten blocks differ only in id and holding
    // field.
    view = Utils.findRequiredView(source, R.id.textView1, "method 'num'");
    num1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.num(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView2, "method 'num'");
    num2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.num(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView3, "method 'num'");
    num3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.num(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView4, "method 'num'");
    num4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.num(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView5, "method 'num'");
    num5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.num(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView6, "method 'num'");
    num6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.num(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView7, "method 'num'");
    num7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.num(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView8, "method 'num'");
    num8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.num(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView9, "method 'num'");
    num9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.num(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView10, "method 'num'");
    num10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.num(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WelbeNixConfirmDeliveryOnlyDigitDialog target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the eight bound fields are cleared, because the back, cancel and number views were
    // never stored on the dialog.
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
    target.tv5 = null;
    target.tv6 = null;
    target.info = null;
    target.get_code = null;

    // Each stored view loses its listener and then its reference, in the same order the views were
    // bound.
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    backView.setOnClickListener(null);
    backView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    num1View.setOnClickListener(null);
    num1View = null;
    num2View.setOnClickListener(null);
    num2View = null;
    num3View.setOnClickListener(null);
    num3View = null;
    num4View.setOnClickListener(null);
    num4View = null;
    num5View.setOnClickListener(null);
    num5View = null;
    num6View.setOnClickListener(null);
    num6View = null;
    num7View.setOnClickListener(null);
    num7View = null;
    num8View.setOnClickListener(null);
    num8View = null;
    num9View.setOnClickListener(null);
    num9View = null;
    num10View.setOnClickListener(null);
    num10View = null;
  }
}
