/*
 * Fills the time, tv and layout fields shared by all MessageListAdapter holders from the row view,
 * and clears them again on unbind. MessageItemVH is the common base, so every holder subclass goes
 * through these same three required lookups. item_message_1 must therefore provide all three ids.
 */
package com.elvelin.framework.message_v3;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MessageListAdapter$MessageItemVH_ViewBinding implements Unbinder {
  public MessageListAdapter.MessageItemVH target;

  @UiThread
  public MessageListAdapter$MessageItemVH_ViewBinding(MessageListAdapter.MessageItemVH target, View source) {
    this.target = target;

    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.tv = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.tv, "field 'tv'", TextView.class);
    target.layout = Utils.findRequiredView(source, com.selberix.rms.R.id.layout, "field 'layout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageListAdapter.MessageItemVH target = this.target;
    // The first unbind nulled target, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.tv = null;
    target.layout = null;
  }
}
