/*
 * Fills a ChooseClientForAgentAdapter.VH's five view fields from an item layout and clears them on
 * unbind. Each lookup is required, so a missing id fails when the holder is created. VH reaches
 * this through ButterKnife.bind before it touches layout or ico, so both are already set by then.
 */
package com.elvelin.framework.co_user.agent_for_client.choose_client;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class ChooseClientForAgentAdapter$VH_ViewBinding implements Unbinder {
  public ChooseClientForAgentAdapter.VH holder;

  @UiThread
  public ChooseClientForAgentAdapter$VH_ViewBinding(ChooseClientForAgentAdapter.VH holder,
      View source) {
    this.holder = holder;

    // layout stays a plain View, because the holder only sets its background resource.
    holder.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    holder.ico = Utils.findRequiredViewAsType(source, R.id.ico, "field 'ico'", ImageView.class);
    holder.textView1 = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'textView1'", TextView.class);
    holder.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
    holder.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseClientForAgentAdapter.VH holder = this.holder;
    // A repeated unbind throws here, because holder was cleared the first time.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.layout = null;
    holder.ico = null;
    holder.textView1 = null;
    holder.textView2 = null;
    holder.balance = null;
  }
}
