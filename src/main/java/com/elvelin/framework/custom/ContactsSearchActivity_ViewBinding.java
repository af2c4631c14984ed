/*
 * Links the search activity's fields and click handlers to views found under a source view, and
 * later undoes that link. The constructor fills the four view fields and attaches debounced
 * listeners that call clear() and actionbar_back(). It keeps those two views so unbind can detach
 * their listeners. unbind nulls every field, and a second call throws because target is already
 * null.
 */
package com.elvelin.framework.custom;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ContactsSearchActivity_ViewBinding implements Unbinder {
  public ContactsSearchActivity target;

  public View viewClear;
  public View viewActionbarBack;

  @UiThread
  public ContactsSearchActivity_ViewBinding(final ContactsSearchActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type.
    target.option_search = Utils.findRequiredViewAsType(source, R.id.option_search, "field 'option_search'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear, "field 'clear' and method 'clear'");
    target.clear = Utils.castView(view, R.id.clear, "field 'clear'", ImageView.class);
    viewClear = view;
    // The debouncing listener drops clicks that follow too closely, so rapid taps call clear()
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clear();
      }
    });
    target.mListView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mListView'", RecyclerView.class);
    target.result_empty = Utils.findRequiredViewAsType(source, R.id.result_empty, "field 'result_empty'", TextView.class);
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
    ContactsSearchActivity target = this.target;
    // A null target marks bindings already cleared, so the second unbind fails here before
    // touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.option_search = null;
    target.clear = null;
    target.mListView = null;
    target.result_empty = null;

    viewClear.setOnClickListener(null);
    viewClear = null;
    viewActionbarBack.setOnClickListener(null);
    viewActionbarBack = null;
  }
}
