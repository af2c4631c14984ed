/*
 * Binds each view field of the adapter's row holder to the view with the matching id inside an
 * inflated row, and clears those fields again on unbind. The constructor looks up every field by
 * id from the given source view. The findRequired helpers throw instead of returning null when a
 * view is missing or has the wrong type, and the message names the field. unbind may run only
 * once: it drops the holder reference and nulls each field, and any later call throws
 * IllegalStateException.
 */
package com.elvelin.framework.myself.custom.order.list;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.Utils;

public class PayoffOrderListAdpater$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; it is null once unbind has run, which is how a repeated unbind
   * is detected.
   */
  public PayoffOrderListAdpater.ViewHolder target;

  @UiThread
  public PayoffOrderListAdpater$ViewHolder_ViewBinding(PayoffOrderListAdpater.ViewHolder target,
      View source) {
    this.target = target;

    // action_layout is found as a plain View with no type check, because it is only shown or
    // hidden.
    target.action_layout = Utils.findRequiredView(source, R.id.action_layout, "field 'action_layout'");
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.time = Utils.findRequiredViewAsType(source, butterknife.R.id.time, "field 'time'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.action1 = Utils.findRequiredViewAsType(source, R.id.action1, "field 'action1'", TextView.class);
    target.action0 = Utils.findRequiredViewAsType(source, R.id.action0, "field 'action0'", TextView.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
    target.order_no = Utils.findRequiredViewAsType(source, R.id.order_no, "field 'order_no'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, butterknife.R.id.info, "field 'info'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayoffOrderListAdpater.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes the check above fail on any later call, even
    // if the nulling below were interrupted.
    this.target = null;

    target.action_layout = null;
    target.img = null;
    target.time = null;
    target.state = null;
    target.action1 = null;
    target.action0 = null;
    target.action = null;
    target.order_no = null;
    target.title = null;
    target.info = null;
    target.lv = null;
  }
}
