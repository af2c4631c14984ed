/*
 * Links MessageListActivity to its content view. The constructor resolves title, progress and rv
 * by id and attaches close() to the view with id close; unbind reverses both steps. closeView is
 * kept only so that unbind can remove the click listener it installed.
 */
package com.elvelin.framework.message_v3;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MessageListActivity_ViewBinding implements Unbinder {
  public MessageListActivity target;

  public View closeView;

  @UiThread
  public MessageListActivity_ViewBinding(final MessageListActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.progress = Utils.findRequiredView(source, com.selberix.rms.R.id.progress, "field 'progress'");
    target.rv = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, com.selberix.rms.R.id.close, "method 'close'");
    closeView = view;
    // Clicks pass through DebouncingOnClickListener, which ignores a repeated click that arrives
    // before the previous one has been handled, and then call target.close().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageListActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.progress = null;
    target.rv = null;

    // Removing the listener drops the reference that the anonymous listener holds from the close
    // view back to the activity.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
