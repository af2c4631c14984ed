/*
 * Attaches the order detail activity to its layout. The constructor looks up every view field by
 * id and wires three click handlers along the way: the logistic row, the storage select button and
 * the close button. It also resolves two colors from resources into the activity. unbind, allowed
 * once, nulls every view field and detaches those handlers; it leaves the two color fields as they
 * are.
 */
package com.elvelin.framework.light_store.order.detail;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class WelbeNixOrderDetailActivity_ViewBinding implements Unbinder {
  public WelbeNixOrderDetailActivity target;

  public View logisticLayoutView;

  public View selectView;

  public View closeView;

  @UiThread
  public WelbeNixOrderDetailActivity_ViewBinding(final WelbeNixOrderDetailActivity target,
      View source) {
    this.target = target;

    // These four fields are typed as plain View, so no type check is done; the typed lookups
    // further down throw if a view has a different class.
    target.topBar = Utils.findRequiredView(source, R.id.topBar, "field 'topBar'");
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.scrollView = Utils.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    // The field stateImg is filled from the view with id img, so renaming either side must keep
    // this pairing.
    target.stateImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'stateImg'", ImageView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.prompt = Utils.findRequiredViewAsType(source, R.id.prompt, "field 'prompt'", TextView.class);
    View view;
    // logistic_layout is both a field and a click target, so the same view is stored twice: on the
    // activity, and here for unbind.
    view = Utils.findRequiredView(source, R.id.logistic_layout, "field 'logistic_layout' and method 'onSeeLogistic'");
    target.logistic_layout = view;
    logisticLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeeLogistic();
      }
    });
    target.logistic = Utils.findRequiredViewAsType(source, R.id.logistic, "field 'logistic'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.address_layout = Utils.findRequiredView(source, R.id.address_layout, "field 'address_layout'");
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.layout2 = Utils.findRequiredView(source, R.id.layout2, "field 'layout2'");
    target.stock = Utils.findRequiredViewAsType(source, R.id.stock, "field 'stock'", TextView.class);
    view = Utils.findRequiredView(source, R.id.select, "field 'select' and method 'selectStock'");
    // The select view is found untyped first so it can take the listener; castView then checks it
    // is a TextView before assigning the field, and throws on a mismatch.
    target.select = Utils.castView(view, R.id.select, "field 'select'", TextView.class);
    selectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectStock();
      }
    });
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", RecyclerView.class);
    target.products = Utils.findRequiredViewAsType(source, R.id.products, "field 'products'", RecyclerView.class);
    target.info2 = Utils.findRequiredViewAsType(source, R.id.info2, "field 'info2'", RecyclerView.class);
    target.action_layout = Utils.findRequiredView(source, R.id.action_layout, "field 'action_layout'");
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
    target.action0 = Utils.findRequiredViewAsType(source, R.id.action0, "field 'action0'", TextView.class);
    target.action1 = Utils.findRequiredViewAsType(source, R.id.action1, "field 'action1'", TextView.class);
    // Close has only a handler, with no matching field on the activity.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    // Both colors are read once, at bind time, through the layout's context and stored on the
    // activity as ints.
    final Context context = source.getContext();
    target.activeColor = ContextCompat.getColor(context,R.color.yellow_custom6);
    target.inactiveColor = ContextCompat.getColor(context,R.color.gray_custom15);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelbeNixOrderDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail at the check above instead of nulling the
    // fields again.
    this.target = null;

    target.topBar = null;
    target.progress = null;
    target.scrollView = null;
    target.layout = null;
    target.stateImg = null;
    target.state = null;
    target.prompt = null;
    target.logistic_layout = null;
    target.logistic = null;
    target.time = null;
    target.address_layout = null;
    target.name = null;
    target.address = null;
    target.layout2 = null;
    target.stock = null;
    target.select = null;
    target.info = null;
    target.products = null;
    target.info2 = null;
    target.action_layout = null;
    target.action = null;
    target.action0 = null;
    target.action1 = null;

    // These are the only three views given handlers in the constructor; clearing them removes the
    // links from the views back to the activity.
    logisticLayoutView.setOnClickListener(null);
    logisticLayoutView = null;
    selectView.setOnClickListener(null);
    selectView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
