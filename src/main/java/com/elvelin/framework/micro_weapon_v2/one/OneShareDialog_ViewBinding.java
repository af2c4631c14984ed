/*
 * Connects OneShareDialog's layout to its four view fields and four click handlers. The
 * constructor looks up progress, img, layout and container. It then attaches debounced listeners
 * that call weixin(), friends(), download() and close(). unbind() clears the fields and listeners,
 * and may be called only once.
 */
package com.elvelin.framework.micro_weapon_v2.one;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OneShareDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards.
   */
  public OneShareDialog target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  public View weixinView;
  public View friendsView;
  public View downloadView;
  public View closeView;

  @UiThread
  public OneShareDialog_ViewBinding(OneShareDialog target, View source) {
    this.target = target;

    // Every lookup is required, so a layout missing any of these ids fails while the dialog's view
    // is being created.
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    // Each button's listener is debounced, so a quick double tap does not start two captures or
    // two shares.
    weixinView = Utils.findRequiredView(source, R.id.weixin, "method 'weixin'");
    weixinView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.weixin();
      }
    });
    friendsView = Utils.findRequiredView(source, R.id.friends, "method 'friends'");
    friendsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.friends();
      }
    });
    downloadView = Utils.findRequiredView(source, R.id.download, "method 'download'");
    downloadView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.download();
      }
    });
    closeView = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OneShareDialog target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the dialog without view references after unbind.
    target.progress = null;
    target.img = null;
    target.layout = null;
    target.container = null;

    // Detaching listeners stops the views from calling back into the dialog.
    weixinView.setOnClickListener(null);
    weixinView = null;
    friendsView.setOnClickListener(null);
    friendsView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
