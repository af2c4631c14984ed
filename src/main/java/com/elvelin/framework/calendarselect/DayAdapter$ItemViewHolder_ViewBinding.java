/*
 * Binds a day cell holder's tv_day text view and tv_state image from the cell view; unbind nulls
 * both.
 */
package com.elvelin.framework.calendarselect;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class DayAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  public DayAdapter.ItemViewHolder target;

  @UiThread
  public DayAdapter$ItemViewHolder_ViewBinding(DayAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.tv_day = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tv_day'", TextView.class);
    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DayAdapter.ItemViewHolder target = this.target;
    // Clearing the target first makes a repeated unbind fail instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_day = null;
    target.tv_state = null;
  }
}
