/*
 * ButterKnife view binding for BountySubmitV2OCRFragment, used when the fragment calls
 * ButterKnife.bind. The constructor looks up each required view in the inflated layout, assigns it
 * to the fragment's field, and wires click views to the fragment's handler methods through
 * debounced listeners. The clickable views are also kept in fields here, so that unbind can remove
 * their listeners after clearing the fragment's fields. unbind may run only once per binding.
 */
package com.elvelin.framework.ixsania;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.gridlayout.widget.GridLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class BountySubmitV2OCRFragment_ViewBinding implements Unbinder {
  public BountySubmitV2OCRFragment target;

  /**
   * These references exist so unbind can detach the listeners; the back and scan views have no
   * fragment field, so these are their only references.
   */
  public View uploadView2;
  public View uploadView3;
  public View uploadView4;
  public View uploadView6;
  public View submitView;
  public View backView;
  public View scanView;

  @UiThread
  public BountySubmitV2OCRFragment_ViewBinding(final BountySubmitV2OCRFragment target, View source) {
    this.target = target;

    // Fails with an exception that names the field if the id is missing from the layout or the
    // view is of another type.
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    target.record_liucheng = Utils.findRequiredViewAsType(source, R.id.record_liucheng, "field 'record_liucheng'", ImageView.class);
    target.scan_input = Utils.findRequiredViewAsType(source, R.id.scan_input, "field 'scan_input'", EditText.class);
    target.grid_layout = Utils.findRequiredViewAsType(source, R.id.grid_layout, "field 'grid_layout'", GridLayout.class);
    target.cb_gift = Utils.findRequiredViewAsType(source, R.id.cb_gift, "field 'cb_gift'", CheckBox.class);
    View view;
    // The description names both the field and the click method, so a missing view is reported for
    // both uses.
    view = Utils.findRequiredView(source, R.id.llyt_upload2, "field 'llyt_upload2' and method 'onUpload2'");
    target.llyt_upload2 = Utils.castView(view, R.id.llyt_upload2, "field 'llyt_upload2'", LinearLayout.class);
    uploadView2 = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the first one is handled,
    // so a double tap cannot open two pickers or submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUpload2();
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_upload3, "field 'llyt_upload3' and method 'onUpload3'");
    target.llyt_upload3 = Utils.castView(view, R.id.llyt_upload3, "field 'llyt_upload3'", LinearLayout.class);
    uploadView3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUpload3();
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_upload4, "field 'llyt_upload4' and method 'onUpload4'");
    target.llyt_upload4 = Utils.castView(view, R.id.llyt_upload4, "field 'llyt_upload4'", LinearLayout.class);
    uploadView4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUpload4();
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_upload6, "field 'llyt_upload6' and method 'onUpload6'");
    target.llyt_upload6 = Utils.castView(view, R.id.llyt_upload6, "field 'llyt_upload6'", LinearLayout.class);
    uploadView6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUpload6();
      }
    });
    target.llyt_upload6_content = Utils.findRequiredViewAsType(source, R.id.llyt_upload6_content, "field 'llyt_upload6_content'", LinearLayout.class);
    target.consumername = Utils.findRequiredViewAsType(source, R.id.consumername, "field 'consumername'", EditText.class);
    target.consumerphone = Utils.findRequiredViewAsType(source, R.id.consumerphone, "field 'consumerphone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onSubmit'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmit();
      }
    });
    // Only the click method needs this view, so no fragment field is assigned.
    view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.scan, "method 'onScan'");
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScan();
      }
    });
  }

  /**
   * Clears every bound field and detaches every listener so the views stop referring to the
   * fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    BountySubmitV2OCRFragment target = this.target;
    // A second call fails here, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar_title = null;
    target.record_liucheng = null;
    target.scan_input = null;
    target.grid_layout = null;
    target.cb_gift = null;
    target.llyt_upload2 = null;
    target.llyt_upload3 = null;
    target.llyt_upload4 = null;
    target.llyt_upload6 = null;
    target.llyt_upload6_content = null;
    target.consumername = null;
    target.consumerphone = null;
    target.submit = null;

    // Listeners are removed because the views, not the binding, hold them; without this the views
    // would keep calling into the fragment.
    uploadView2.setOnClickListener(null);
    uploadView2 = null;
    uploadView3.setOnClickListener(null);
    uploadView3 = null;
    uploadView4.setOnClickListener(null);
    uploadView4 = null;
    uploadView6.setOnClickListener(null);
    uploadView6 = null;
    submitView.setOnClickListener(null);
    submitView = null;
    backView.setOnClickListener(null);
    backView = null;
    scanView.setOnClickListener(null);
    scanView = null;
  }
}
