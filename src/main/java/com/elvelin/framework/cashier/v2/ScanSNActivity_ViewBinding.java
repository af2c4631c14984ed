/*
 * Wires ScanSNActivity's layout to its fields and click methods in one constructor pass. Each
 * clickable view is looked up and, where the activity keeps a field for it, cast into that field.
 * It is also stored in a view* field and given a DebouncingOnClickListener that calls the
 * same-named activity method. The remaining views are only assigned to fields. unbind reverses all
 * of this: it nulls each activity field, removes each stored listener and drops the stored view,
 * and throws if the target was already cleared.
 */
package com.elvelin.framework.cashier.v2;

import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selberix.rms.R;

/**
 * Binds ScanSNActivity views by id and forwards the back, cart, code type, confirm and settlement
 * clicks; unbind may run only once.
 */
public class ScanSNActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which uses null to detect a repeat call.
   */
  public ScanSNActivity target;

  /**
   * Kept only so unbind can remove the click listeners. actionbar_back has no activity field, so
   * this is the only reference to that view here.
   */
  public View viewactionbar_back;
  public View viewcart;
  public View viewcode_type_goods;
  public View viewcode_type_coupon;
  public View viewcode_type_pickup;
  public View viewconfirm;
  public View viewsettlement;

  @UiThread
  public ScanSNActivity_ViewBinding(final ScanSNActivity target, View source) {
    this.target = target;

    // One local is reused for each clickable view before it is cast and stored.
    View view;
    // The description string is what Utils puts in its exception message if the id is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
    viewactionbar_back = view;
    // ButterKnife's debouncing listener ignores further clicks until the main looper runs again,
    // so a fast double tap calls actionbar_back once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionbar_back();
      }
    });
    view = Utils.findRequiredView(source, R.id.cart, "field 'cart' and method 'cart'");
    // castView throws if the view found under this id is not an ImageView.
    target.cart = Utils.castView(view, R.id.cart, "field 'cart'", ImageView.class);
    viewcart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cart();
      }
    });
    // code_type_goods, code_type_coupon and code_type_pickup are each bound the same way, to a
    // TextView field and a same-named method.
    view = Utils.findRequiredView(source, R.id.code_type_goods, "field 'code_type_goods' and method 'code_type_goods'");
    target.code_type_goods = Utils.castView(view, R.id.code_type_goods, "field 'code_type_goods'", TextView.class);
    viewcode_type_goods = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.code_type_goods();
      }
    });
    view = Utils.findRequiredView(source, R.id.code_type_coupon, "field 'code_type_coupon' and method 'code_type_coupon'");
    target.code_type_coupon = Utils.castView(view, R.id.code_type_coupon, "field 'code_type_coupon'", TextView.class);
    viewcode_type_coupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.code_type_coupon();
      }
    });
    view = Utils.findRequiredView(source, R.id.code_type_pickup, "field 'code_type_pickup' and method 'code_type_pickup'");
    target.code_type_pickup = Utils.castView(view, R.id.code_type_pickup, "field 'code_type_pickup'", TextView.class);
    viewcode_type_pickup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.code_type_pickup();
      }
    });
    // confirm and settlement follow the same pattern as the code type views: a TextView field plus
    // a debounced call to the matching method.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    viewconfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.settlement, "field 'settlement' and method 'settlement'");
    target.settlement = Utils.castView(view, R.id.settlement, "field 'settlement'", TextView.class);
    viewsettlement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settlement();
      }
    });
    // These views need no click handling, so one typed lookup assigns each. A missing id or wrong
    // type throws, leaving the fields and listeners bound above in place.
    target.scanPreview = Utils.findRequiredViewAsType(source, R.id.scanPreview, "field 'scanPreview'", SurfaceView.class);
    target.scanContainer = Utils.findRequiredViewAsType(source, R.id.scanContainer, "field 'scanContainer'", RelativeLayout.class);
    target.scanCropView = Utils.findRequiredViewAsType(source, R.id.scanCropView, "field 'scanCropView'", RelativeLayout.class);
    target.scanLine = Utils.findRequiredViewAsType(source, R.id.scanLine, "field 'scanLine'", ImageView.class);
    target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
    target.total_count = Utils.findRequiredViewAsType(source, R.id.total_count, "field 'total_count'", TextView.class);
    target.total_amount = Utils.findRequiredViewAsType(source, R.id.total_amount, "field 'total_amount'", TextView.class);
    target.code_type_layout = Utils.findRequiredViewAsType(source, R.id.code_type_layout, "field 'code_type_layout'", LinearLayout.class);
    target.scansn_tip = Utils.findRequiredViewAsType(source, R.id.scansn_tip, "field 'scansn_tip'", TextView.class);
    target.realsSanCropView = Utils.findRequiredViewAsType(source, R.id.realsSanCropView, "field 'realsSanCropView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanSNActivity target = this.target;
    // Same single-use rule as the constructor's counterpart: a second unbind finds the target null
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field the constructor set, so the activity keeps no views after unbinding;
    // code that touches them later gets null.
    target.scanPreview = null;
    target.scanContainer = null;
    target.scanCropView = null;
    target.scanLine = null;
    target.input = null;
    target.cart = null;
    target.total_count = null;
    target.total_amount = null;
    target.confirm = null;
    target.settlement = null;
    target.code_type_layout = null;
    target.code_type_goods = null;
    target.code_type_coupon = null;
    target.code_type_pickup = null;
    target.scansn_tip = null;
    target.realsSanCropView = null;

    // Removing the listeners stops clicks from reaching target methods after unbinding. These
    // stored views are non-null here because the constructor either set all seven or threw before
    // unbind could exist.
    viewactionbar_back.setOnClickListener(null);
    viewactionbar_back = null;
    viewcart.setOnClickListener(null);
    viewcart = null;
    viewcode_type_goods.setOnClickListener(null);
    viewcode_type_goods = null;
    viewcode_type_coupon.setOnClickListener(null);
    viewcode_type_coupon = null;
    viewcode_type_pickup.setOnClickListener(null);
    viewcode_type_pickup = null;
    viewconfirm.setOnClickListener(null);
    viewconfirm = null;
    viewsettlement.setOnClickListener(null);
    viewsettlement = null;
  }
}
