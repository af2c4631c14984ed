/*
 * Binds the scanner activity's preview, containers, tip, confirm button and input, and routes
 * clicks on the confirm and actionbar_back views through debouncing listeners. The views that only
 * carry click handlers are kept in fields so that unbind can detach them. unbind nulls every bound
 * field and removes both listeners, and a second call throws.
 */
package com.elvelin.framework.cashier.v2;

import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class ScanCodeActivity_ViewBinding implements Unbinder {
  public ScanCodeActivity target;

  public View confirmView;

  public View actionbarBackView;

  @UiThread
  public ScanCodeActivity_ViewBinding(final ScanCodeActivity target, View source) {
    this.target = target;

    View view;
    target.scanPreview = Utils.findRequiredViewAsType(source, R.id.capture_preview, "field 'scanPreview'", SurfaceView.class);
    target.scanContainer = Utils.findRequiredViewAsType(source, R.id.capture_container, "field 'scanContainer'", RelativeLayout.class);
    target.scanCropView = Utils.findRequiredViewAsType(source, R.id.capture_crop_view, "field 'scanCropView'", RelativeLayout.class);
    target.realsSanCropView = Utils.findRequiredViewAsType(source, R.id.real_crop_view, "field 'realsSanCropView'", RelativeLayout.class);
    target.scansn_tip = Utils.findRequiredViewAsType(source, R.id.scansn_tip, "field 'scansn_tip'", TextView.class);
    // The confirm view is both a bound field and a click target, so it is looked up once, cast for
    // the field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.confirm();
      }
    });
    target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
    // actionbar_back has no field on the activity, so this binding holds the only reference that
    // unbind needs.
    view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
    actionbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.actionbar_back();
      }
    });
  }

  @Override
  public void unbind() {
    ScanCodeActivity target = this.target;
    // A null target shows that unbind already ran, so repeating it fails instead of clearing views
    // a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scanPreview = null;
    target.scanContainer = null;
    target.scanCropView = null;
    target.realsSanCropView = null;
    target.scansn_tip = null;
    target.confirm = null;
    target.input = null;

    // The listeners are removed so that the views no longer call into the activity after
    // unbinding.
    confirmView.setOnClickListener(null);
    confirmView = null;
    actionbarBackView.setOnClickListener(null);
    actionbarBackView = null;
  }
}
