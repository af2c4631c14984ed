/*
 * Binds ChangePriceActivity to its layout. It fills the activity's view fields from the source
 * view and hooks the confirm and close views to the activity's methods through debounced click
 * listeners. It also resolves the two tint colors from the source's context. unbind clears the
 * view fields and listeners once and throws if called again.
 */
package com.elvelin.framework.order.change_price;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChangePriceActivity_ViewBinding implements Unbinder {
  public ChangePriceActivity target;

  public View confirmView;

  public View closeView;

  @UiThread
  public ChangePriceActivity_ViewBinding(ChangePriceActivity target, View source) {
    this.target = target;

    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.scrollView = Utils.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.order_no = Utils.findRequiredViewAsType(source, R.id.order_no, "field 'order_no'", TextView.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
    target.products = Utils.findRequiredViewAsType(source, R.id.products, "field 'products'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    // The confirm view serves both as a field and as a click target, so it is looked up once and
    // then cast; castView throws if the view is not a TextView.
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });

    // Colors are resolved through ContextCompat against the layout's context, so they follow that
    // context's theme and configuration.
    Context context = source.getContext();
    target.activeColor = ContextCompat.getColor(context, R.color.yellow_custom6);
    target.inactiveColor = ContextCompat.getColor(context, R.color.gray_custom15);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePriceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.scrollView = null;
    target.order_no = null;
    target.remark = null;
    target.products = null;
    // The color ints are left as they are; only view references are released.
    target.confirm = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
