/*
 * Connects BrowseOverviewFragment's annotated view fields and click handlers to a given view tree,
 * and undoes all of it in unbind. The constructor looks up each view by id with a type check and
 * wires the filter and search views to filter_layout and search; unbind then clears every field
 * and listener so the fragment keeps no view references.
 */
package com.elvelin.framework.custom;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class BrowseOverviewFragment_ViewBinding implements Unbinder {

  public BrowseOverviewFragment target;

  public View filterLayoutView;
  public View searchView;

  @UiThread public BrowseOverviewFragment_ViewBinding(final BrowseOverviewFragment fragment,
      View source) {
    this.target = fragment;

    // Each required lookup throws if the id is absent from source or the view has another type,
    // and the message names the field.
    fragment.customer_count = Utils.findRequiredViewAsType(source, R.id.customer_count, "field 'customer_count'",
        TextView.class);
    fragment.filter_txt =
        Utils.findRequiredViewAsType(source, R.id.filter_txt, "field 'filter_txt'", TextView.class);
    fragment.mPtrFrame =
        Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'mPtrFrame'", PtrClassicFrameLayout.class);
    fragment.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'",
        RecyclerView.class);
    fragment.empty_view =
        Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", LinearLayout.class);
    this.filterLayoutView = Utils.findRequiredView(source, R.id.filter_layout, "method 'filter_layout'");
    // Debounced listener, so rapid repeated taps collapse into a single call.
    filterLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        fragment.filter_layout();
      }
    });
    this.searchView = Utils.findRequiredView(source, R.id.search, "method 'search'");
    searchView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        fragment.search();
      }
    });
  }

  @Override @CallSuper public void unbind() {
    BrowseOverviewFragment fragment = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    fragment.customer_count = null;
    fragment.filter_txt = null;
    fragment.mPtrFrame = null;
    fragment.mRecyclerView = null;
    fragment.empty_view = null;

    this.filterLayoutView.setOnClickListener(null);
    this.filterLayoutView = null;
    this.searchView.setOnClickListener(null);
    this.searchView = null;
  }
}
