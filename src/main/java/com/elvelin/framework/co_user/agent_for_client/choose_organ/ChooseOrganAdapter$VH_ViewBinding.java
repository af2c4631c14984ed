/*
 * Fills the three view fields of a ChooseOrganAdapter.VH from one inflated row; the VH constructor
 * reaches this through ButterKnife.bind. unbind nulls those fields and throws if called a second
 * time.
 */
package com.elvelin.framework.co_user.agent_for_client.choose_organ;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class ChooseOrganAdapter$VH_ViewBinding implements Unbinder {
  public ChooseOrganAdapter.VH target;

  @UiThread
  public ChooseOrganAdapter$VH_ViewBinding(ChooseOrganAdapter.VH target, View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id, so the layout must contain layout, ico
    // and textView1.
    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    target.ico = Utils.findRequiredViewAsType(source, R.id.ico, "field 'ico'", ImageView.class);
    target.textView1 = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'textView1'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseOrganAdapter.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.ico = null;
    target.textView1 = null;
  }
}
