/*
 * Connects the dialog's fields to views in its inflated layout and routes clicks to its methods,
 * then undoes both on unbind. The constructor looks up each view by id, fails if a view is missing
 * or of the wrong type, assigns it to the dialog's public fields and keeps the clickable ones so
 * their listeners can be removed later. Each of the six cells calls input(), and the send view
 * calls get_code().
 */
package com.elvelin.framework.light_store.order.confirm_delivery;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WelbeNixConfirmDeliveryDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null so a second call can be
   * detected.
   */
  public WelbeNixConfirmDeliveryDialog target;

  /**
   * Held only so unbind can detach the click listener from this same view.
   */
  public View tv1View;

  public View tv2View;

  public View tv3View;

  public View tv4View;

  public View tv5View;

  public View tv6View;

  public View getCodeView;

  @UiThread
  public WelbeNixConfirmDeliveryDialog_ViewBinding(final WelbeNixConfirmDeliveryDialog target,
      View source) {
    this.target = target;

    View view;
    // et gets no click listener; the dialog only needs the reference.
    target.et = Utils.findRequiredViewAsType(source, R.id.et, "field 'et'", EditText.class);
    view = Utils.findRequiredView(source, R.id.textView11, "field 'tv1' and method 'input'");
    target.tv1 = Utils.castView(view, R.id.textView11, "field 'tv1'", TextView.class);
    tv1View = view;
    // Clicks go through DebouncingOnClickListener, so rapid repeated taps are filtered before they
    // reach input().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.input();
      }
    });
    view = Utils.findRequiredView(source, R.id.textView12, "field 'tv2' and method 'input'");
    target.tv2 = Utils.castView(view, R.id.textView12, "field 'tv2'", TextView.class);
    tv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.input();
      }
    });
    view = Utils.findRequiredView(source, R.id.textView13, "field 'tv3' and method 'input'");
    target.tv3 = Utils.castView(view, R.id.textView13, "field 'tv3'", TextView.class);
    tv3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.input();
      }
    });
    view = Utils.findRequiredView(source, R.id.textView14, "field 'tv4' and method 'input'");
    target.tv4 = Utils.castView(view, R.id.textView14, "field 'tv4'", TextView.class);
    tv4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.input();
      }
    });
    view = Utils.findRequiredView(source, R.id.textView15, "field 'tv5' and method 'input'");
    target.tv5 = Utils.castView(view, R.id.textView15, "field 'tv5'", TextView.class);
    tv5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.input();
      }
    });
    view = Utils.findRequiredView(source, R.id.textView16, "field 'tv6' and method 'input'");
    target.tv6 = Utils.castView(view, R.id.textView16, "field 'tv6'", TextView.class);
    tv6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.input();
      }
    });
    target.info = Utils.findRequiredViewAsType(source, butterknife.R.id.info, "field 'info'", TextView.class);
    // The send view is both the get_code field and the trigger for the get_code() method.
    view = Utils.findRequiredView(source, R.id.send, "field 'get_code' and method 'get_code'");
    target.get_code = Utils.castView(view, R.id.send, "field 'get_code'", TextView.class);
    getCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.get_code();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WelbeNixConfirmDeliveryDialog target = this.target;
    // A second unbind throws here instead of failing later on the already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the check above catches any later call.
    this.target = null;

    // Nulling the dialog's fields drops its references to views from this layout.
    target.et = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
    target.tv5 = null;
    target.tv6 = null;
    target.info = null;
    target.get_code = null;

    // Listeners are removed so these views no longer call back into a dialog that has been
    // unbound.
    tv1View.setOnClickListener(null);
    tv1View = null;
    tv2View.setOnClickListener(null);
    tv2View = null;
    tv3View.setOnClickListener(null);
    tv3View = null;
    tv4View.setOnClickListener(null);
    tv4View = null;
    tv5View.setOnClickListener(null);
    tv5View = null;
    tv6View.setOnClickListener(null);
    tv6View = null;
    getCodeView.setOnClickListener(null);
    getCodeView = null;
  }
}
