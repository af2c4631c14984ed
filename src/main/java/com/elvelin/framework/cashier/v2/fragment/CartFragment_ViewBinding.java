/*
 * Wires a CartFragment's views to its fields and click handlers and tears that wiring down again.
 * The constructor finds each required view in the root, stores it on the fragment, and gives the
 * four clickable views a debouncing listener that calls the matching fragment method. unbind()
 * reverses all of it and works once per binding.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CartFragment_ViewBinding implements Unbinder {
  public CartFragment target;

  /**
   * Kept apart from the fragment's fields so unbind() can still remove listeners after nulling
   * them; viewClear and viewActionbarBack have no fragment field at all.
   */
  public View viewOptionText;

  public View viewClear;

  public View viewActionbarBack;

  public View viewSettlement;

  @UiThread
  public CartFragment_ViewBinding(final CartFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, naming the field, so a
    // layout mismatch fails at bind time.
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.option_text, "field 'option_text' and method 'option_text'");
    target.option_text = Utils.castView(view, R.id.option_text, "field 'option_text'", TextView.class);
    viewOptionText = view;
    // The debouncing wrapper ignores further clicks until a reset posted to the main thread runs,
    // so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.option_text();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.total_amount = Utils.findRequiredViewAsType(source, R.id.total_amount, "field 'total_amount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.settlement, "field 'settlement' and method 'settlement'");
    target.settlement = Utils.castView(view, R.id.settlement, "field 'settlement'", TextView.class);
    viewSettlement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.settlement();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear, "method 'clear'");
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clear();
      }
    });
    view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
    viewActionbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.actionbar_back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CartFragment target = this.target;
    // A second call throws here, before any view reference is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar_title = null;
    target.option_text = null;
    target.mRecyclerView = null;
    target.total_amount = null;
    target.settlement = null;

    viewOptionText.setOnClickListener(null);
    viewOptionText = null;
    viewSettlement.setOnClickListener(null);
    viewSettlement = null;
    viewClear.setOnClickListener(null);
    viewClear = null;
    viewActionbarBack.setOnClickListener(null);
    viewActionbarBack = null;
  }
}
