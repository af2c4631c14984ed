/*
 * Connects BusinessCardFragment's bound fields and click methods to the views of its inflated
 * layout, and undoes this on unbind. The constructor looks up each view by id, stores it in the
 * matching fragment field, and for clickable views installs a listener that calls the fragment
 * method. It keeps those clickable views in its own fields too, so unbind can detach their
 * listeners. unbind clears the fragment's view fields and the listeners, and may run only once.
 */
package com.elvelin.framework.myself.custom.bussiness_card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class BusinessCardFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the binding as already released.
   */
  public BusinessCardFragment target;

  /**
   * Kept only so unbind can detach the edit listener.
   */
  public View editView;

  public View shareView;

  /**
   * btn_edit, btn_preview, debug and close only trigger methods, so the fragment has no field for
   * them.
   */
  public View btnEditView;

  public View btnPreviewView;

  public View debugView;

  public View closeView;

  @UiThread
  public BusinessCardFragment_ViewBinding(final BusinessCardFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, if the layout lacks the id or the view has
    // another type.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrClassicFrameLayout.class);
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    // One view is both the fragment's edit field and the click target for edit().
    view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'edit'");
    target.edit = view;
    editView = view;
    // A debouncing listener ignores clicks that come right after one it has just handled, so a
    // quick double tap starts the edit screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.edit();
      }
    });
    target.view = Utils.findRequiredViewAsType(source, R.id.view, "field 'view'", TextView.class);
    target.good = Utils.findRequiredViewAsType(source, R.id.good, "field 'good'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.job = Utils.findRequiredViewAsType(source, R.id.job, "field 'job'", TextView.class);
    target.layout2 = Utils.findRequiredViewAsType(source, R.id.layout2, "field 'layout2'", ViewGroup.class);
    target.services = Utils.findRequiredViewAsType(source, R.id.services, "field 'services'", GridView.class);
    target.shopName = Utils.findRequiredViewAsType(source, R.id.shopName, "field 'shopName'", TextView.class);
    target.shopname = Utils.findRequiredViewAsType(source, R.id.shopname, "field 'shopname'", TextView.class);
    target.tel = Utils.findRequiredViewAsType(source, R.id.tel, "field 'tel'", TextView.class);
    target.manager = Utils.findRequiredViewAsType(source, R.id.manager, "field 'manager'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    view = Utils.findRequiredView(source, R.id.share, "field 'share' and method 'share'");
    // Found untyped first because the same view also gets a listener; the cast then checks that it
    // is an ImageView.
    target.share = Utils.castView(view, R.id.share, "field 'share'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
    target.temp = Utils.findRequiredViewAsType(source, R.id.temp, "field 'temp'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_edit, "method 'btn_edit'");
    btnEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btn_edit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_preview, "method 'btn_preview'");
    btnPreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btn_preview();
      }
    });
    // The binding requires the debug view even when it is hidden; setupViews only switches its
    // visibility.
    view = Utils.findRequiredView(source, R.id.debug, "method 'debug'");
    debugView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.debug();
      }
    });
    // The close button maps to onFinish, which finishes the whole activity.
    view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessCardFragment target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // The fragment must not touch these view fields after unbind.
    target.swipeRefreshLayout = null;
    target.sv = null;
    target.img = null;
    target.edit = null;
    target.view = null;
    target.good = null;
    target.name = null;
    target.job = null;
    target.layout2 = null;
    target.services = null;
    target.shopName = null;
    target.shopname = null;
    target.tel = null;
    target.manager = null;
    target.address = null;
    target.share = null;
    target.temp = null;

    // Detaching the listeners stops clicks reaching the fragment after unbind.
    editView.setOnClickListener(null);
    editView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    btnEditView.setOnClickListener(null);
    btnEditView = null;
    btnPreviewView.setOnClickListener(null);
    btnPreviewView = null;
    debugView.setOnClickListener(null);
    debugView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
