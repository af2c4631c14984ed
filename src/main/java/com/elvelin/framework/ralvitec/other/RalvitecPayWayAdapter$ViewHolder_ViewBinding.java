/*
 * ButterKnife binding for one pay-way row: it finds img and tv in the row view, stores them on the
 * ViewHolder, and unbind clears them.
 */
package com.elvelin.framework.ralvitec.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class RalvitecPayWayAdapter$ViewHolder_ViewBinding implements Unbinder {
  public RalvitecPayWayAdapter.ViewHolder target;

  @UiThread
  public RalvitecPayWayAdapter$ViewHolder_ViewBinding(RalvitecPayWayAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if item_ralvitec_pay_way lacks the id.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    // Same rule as img: tv must exist in the row and be a TextView.
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RalvitecPayWayAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.tv = null;
  }
}
