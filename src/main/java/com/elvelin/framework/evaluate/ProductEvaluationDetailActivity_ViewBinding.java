/*
 * The constructor finds every view in source by id, stores it on the activity's fields and sends
 * clicks on cancel, close, confirm and copy to methods of the same names. findRequiredView throws
 * when an id is missing from the layout, so a layout without one of these ids fails at bind time,
 * not later. unbind nulls each activity field, detaches the four click listeners and clears
 * target. Calls must come in the order: constructor once, then unbind once.
 */
package com.elvelin.framework.evaluate;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRatingBar;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

/**
 * Binds ProductEvaluationDetailActivity views by id and forwards cancel clicks; unbind may run
 * only once.
 */
public class ProductEvaluationDetailActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and a null target is how unbind detects a second call.
   */
  public ProductEvaluationDetailActivity target;

  /**
   * The four clickable views are kept only so unbind can detach their listeners; close has no
   * field on the activity, so this is its only reference.
   */
  public View viewcancel;
  public View viewclose;
  public View viewconfirm;
  public View viewcopy;

  @UiThread
  public ProductEvaluationDetailActivity_ViewBinding(final ProductEvaluationDetailActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the exception message when the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'cancel'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    viewcancel = view;
    // The debouncing listener ignores a second click until the current one has been handled, so a
    // fast double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    // close is bound as a method only, with no field on the activity.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    viewclose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    viewconfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.copy, "field 'copy' and method 'copy'");
    target.copy = Utils.castView(view, R.id.copy, "field 'copy'", TextView.class);
    viewcopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copy();
      }
    });
    // This finds the view and casts it to the given class in one call; a view of another type
    // throws.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", AppCompatRatingBar.class);
    target.info2 = Utils.findRequiredViewAsType(source, R.id.info2, "field 'info2'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", GridView.class);
    target.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", SimpleDraweeView.class);
    target.name1 = Utils.findRequiredViewAsType(source, R.id.name1, "field 'name1'", TextView.class);
    target.order_no = Utils.findRequiredViewAsType(source, R.id.order_no, "field 'order_no'", TextView.class);
    target.order_time = Utils.findRequiredViewAsType(source, R.id.order_time, "field 'order_time'", TextView.class);
    target.evaluate_time = Utils.findRequiredViewAsType(source, R.id.evaluate_time, "field 'evaluate_time'", TextView.class);
    // review_content is kept as a plain View, without a cast.
    target.review_content = Utils.findRequiredView(source, R.id.review_content, "field 'review_content'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductEvaluationDetailActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.name = null;
    target.info = null;
    target.price = null;
    target.num = null;
    target.ratingBar = null;
    target.info2 = null;
    target.content = null;
    target.count = null;
    target.rv = null;
    target.confirm = null;
    target.portrait = null;
    target.name1 = null;
    target.order_no = null;
    target.copy = null;
    target.order_time = null;
    target.evaluate_time = null;
    target.cancel = null;
    target.review_content = null;

    // The anonymous listeners hold the activity, so removing them lets the views stop referencing
    // it.
    viewcancel.setOnClickListener(null);
    viewcancel = null;
    viewclose.setOnClickListener(null);
    viewclose = null;
    viewconfirm.setOnClickListener(null);
    viewconfirm = null;
    viewcopy.setOnClickListener(null);
    viewcopy = null;
  }
}
