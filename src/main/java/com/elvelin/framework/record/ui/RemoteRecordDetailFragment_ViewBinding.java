/*
 * Connects RemoteRecordDetailFragment's annotated fields to the views in its inflated layout and
 * routes clicks on the copy and cancel views to the fragment's copy() and cancel() methods. The
 * constructor does every lookup at once and throws if a required view is absent; unbind reverses
 * each step and may be called only once.
 */
package com.elvelin.framework.record.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RemoteRecordDetailFragment_ViewBinding implements Unbinder {
  public RemoteRecordDetailFragment target;

  /**
   * copyView and cancelView are kept so unbind can detach their listeners after the fragment
   * fields are cleared.
   */
  public View copyView;

  public View cancelView;

  @UiThread
  public RemoteRecordDetailFragment_ViewBinding(final RemoteRecordDetailFragment target,
      View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mListView'", ListView.class);
    view = Utils.findRequiredView(source, com.selberix.rms.R.id.copy, "field 'copy' and method 'copy'");
    target.copy = Utils.castView(view, com.selberix.rms.R.id.copy, "field 'copy'", TextView.class);
    copyView = view;
    // DebouncingOnClickListener drops clicks that arrive right after one is handled, so a fast
    // double tap runs copy() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.copy();
      }
    });
    view = Utils.findRequiredView(source, com.selberix.rms.R.id.cancel, "field 'cancel' and method 'cancel'");
    target.cancel = Utils.castView(view, com.selberix.rms.R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoteRecordDetailFragment target = this.target;
    // A second call finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.mListView = null;
    target.copy = null;
    target.cancel = null;

    // Removing the listeners drops the anonymous classes' reference to the fragment.
    copyView.setOnClickListener(null);
    copyView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
