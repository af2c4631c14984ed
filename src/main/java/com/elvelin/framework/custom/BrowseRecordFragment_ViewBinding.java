/*
 * Connects BrowseRecordFragment's annotated view fields and its load-more click handler to a view
 * tree, and reverses it in unbind. The constructor resolves six views by id with type checks and
 * sets a debounced listener on the more_layout view that calls more_layout; unbind nulls the
 * fields, detaches that listener and refuses to run twice.
 */
package com.elvelin.framework.custom;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class BrowseRecordFragment_ViewBinding implements Unbinder {

  public BrowseRecordFragment target;

  public View moreLayoutView;

  @UiThread public BrowseRecordFragment_ViewBinding(final BrowseRecordFragment fragment,
      View source) {
    this.target = fragment;

    // Each required lookup throws if the id is missing from source or the view has a different
    // type, and the message names the field.
    fragment.mPtrFrame =
        Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'mPtrFrame'", PtrClassicFrameLayout.class);
    fragment.scrollView =
        Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    fragment.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'",
        RecyclerView.class);
    fragment.empty_view =
        Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", LinearLayout.class);
    fragment.more_text =
        Utils.findRequiredViewAsType(source, R.id.more_text, "field 'more_text'", TextView.class);
    fragment.more_progressbar = Utils.findRequiredViewAsType(source, R.id.more_progressbar,
        "field 'more_progressbar'", ContentLoadingProgressBar.class);
    this.moreLayoutView = Utils.findRequiredView(source, R.id.more_layout, "method 'more_layout'");
    // Debounced, so a burst of taps on the load-more row produces one more_layout call, that is
    // one loadListData(2).
    moreLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        fragment.more_layout();
      }
    });
  }

  @Override @CallSuper public void unbind() {
    BrowseRecordFragment fragment = this.target;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    fragment.mPtrFrame = null;
    fragment.scrollView = null;
    fragment.mRecyclerView = null;
    fragment.empty_view = null;
    fragment.more_text = null;
    fragment.more_progressbar = null;

    // The listener is removed before the reference is dropped so the view no longer calls back
    // into the fragment.
    this.moreLayoutView.setOnClickListener(null);
    this.moreLayoutView = null;
  }
}
