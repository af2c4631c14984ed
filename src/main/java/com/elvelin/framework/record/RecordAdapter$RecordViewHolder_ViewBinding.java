/*
 * Binds the RecordViewHolder fields to views in an item layout by id, and clears them again later.
 * The constructor does the lookup and unbind reverses it, and unbind can succeed only once per
 * binding.
 */
package com.elvelin.framework.record;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class RecordAdapter$RecordViewHolder_ViewBinding implements Unbinder {
  public RecordAdapter.RecordViewHolder holder;

  /**
   * Every lookup is required, so a layout lacking any of these ids fails at once with the quoted
   * field name in the error, rather than leaving a null field.
   */
  @UiThread
  public RecordAdapter$RecordViewHolder_ViewBinding(RecordAdapter.RecordViewHolder holder,
      View source) {
    this.holder = holder;
    holder.what = Utils.findRequiredViewAsType(source, R.id.what, "field 'what'", TextView.class);
    holder.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    holder.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    holder.info = Utils.findRequiredViewAsType(source, butterknife.R.id.info, "field 'info'", TextView.class);
    holder.spec = Utils.findRequiredViewAsType(source, R.id.spec, "field 'spec'", TextView.class);
    holder.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
    holder.flag = Utils.findRequiredView(source, R.id.flag, "field 'flag'");
    holder.space = Utils.findRequiredView(source, R.id.space, "field 'space'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The holder reference is cleared before the fields, so a second unbind finds null and throws.
    RecordAdapter.RecordViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.what = null;
    holder.date = null;
    holder.state = null;
    holder.info = null;
    holder.spec = null;
    holder.content = null;
    holder.flag = null;
    holder.space = null;
  }
}
