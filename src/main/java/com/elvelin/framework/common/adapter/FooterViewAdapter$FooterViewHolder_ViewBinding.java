/*
 * Binds the footer holder's views. The constructor looks up the R.id.tv TextView and the R.id.img
 * ImageView in the footer row and stores them on the holder, and unbind clears both.
 */
package com.elvelin.framework.common.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class FooterViewAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  public FooterViewAdapter.FooterViewHolder target;

  @UiThread
  public FooterViewAdapter$FooterViewHolder_ViewBinding(FooterViewAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the footer layout or the view has a different
    // type. The footer layout therefore needs both views.
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FooterViewAdapter.FooterViewHolder target = this.target;
    // Unbinding a second time throws, because the first call already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
    target.img = null;
  }
}
