/*
 * Binds the eight views of an OverviewAdapter row into its ItemViewHolder fields. The constructor
 * looks up and casts each required id under source, throwing if one is missing. unbind nulls the
 * fields once, and a second call throws IllegalStateException.
 */
package com.elvelin.framework.custom.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.Utils;

public class OverviewAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  public OverviewAdapter.ItemViewHolder target;

  @UiThread
  public OverviewAdapter$ItemViewHolder_ViewBinding(OverviewAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.flyt_content = Utils.findRequiredViewAsType(source, R.id.flyt_content, "field 'flyt_content'", FrameLayout .class);
    target.head_portrait = Utils.findRequiredViewAsType(source, R.id.head_portrait, "field 'head_portrait'", SimpleDraweeView.class);
    target.nick_name = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nick_name'", TextView.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
    // The title id is read from butterknife.R, not from the app's R class used for the other
    // lookups.
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    target.browse_time = Utils.findRequiredViewAsType(source, R.id.browse_time, "field 'browse_time'", TextView.class);
    target.is_vip = Utils.findRequiredViewAsType(source, R.id.is_vip, "field 'is_vip'", ImageView.class);
    target.is_follow = Utils.findRequiredViewAsType(source, R.id.is_follow, "field 'is_follow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OverviewAdapter.ItemViewHolder target = this.target;
    // A null target means unbind already ran, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears each field set in the constructor so the holder drops its view references.
    target.flyt_content = null;
    target.head_portrait = null;
    target.nick_name = null;
    target.num = null;
    target.title = null;
    target.browse_time = null;
    target.is_vip = null;
    target.is_follow = null;
  }
}
