/*
 * Fills the five view fields of a ClassifiedMessageListAdapter.VH from its row view and empties
 * them again on unbind. Each lookup goes through Utils.findRequiredViewAsType, which fails with an
 * exception naming the field when the id is absent or the view has another type. A row layout
 * missing any of these ids therefore breaks when the holder is created, not when a row is bound.
 */
package com.elvelin.framework.message_v3;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class ClassifiedMessageListAdapter$VH_ViewBinding implements Unbinder {
  public ClassifiedMessageListAdapter.VH target;

  @UiThread
  public ClassifiedMessageListAdapter$VH_ViewBinding(ClassifiedMessageListAdapter.VH target, View source) {
    this.target = target;

    target.ico = Utils.findRequiredViewAsType(source, R.id.ico, "field 'ico'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, butterknife.R.id.time, "field 'time'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassifiedMessageListAdapter.VH target = this.target;
    // target is cleared before the view fields, so a repeated unbind throws here rather than
    // resetting the holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ico = null;
    target.title = null;
    target.content = null;
    target.time = null;
    target.count = null;
  }
}
