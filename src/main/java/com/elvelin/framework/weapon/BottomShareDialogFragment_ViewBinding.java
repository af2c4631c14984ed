/*
 * ButterKnife binding for BottomShareDialogFragment. The constructor, run by ButterKnife.bind in
 * onCreateView, writes the four @BindView fields straight into the fragment. It also attaches
 * debouncing listeners that forward taps on the wechat, timeline, save and cancel views to the
 * fragment's methods, and it keeps references to those views so unbind can remove the listeners.
 * unbind also nulls the fragment's shopName, img, qrcode and content fields, so fragment code that
 * touches them after unbinding meets null.
 */
package com.elvelin.framework.weapon;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BottomShareDialogFragment_ViewBinding implements Unbinder {
  public BottomShareDialogFragment target;

  public View viewShareWechat;

  public View viewShareTimeline;

  public View viewShareSave;

  public View viewCancel;

  @UiThread
  public BottomShareDialogFragment_ViewBinding(final BottomShareDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class, so
    // layout ids and view types must stay in step with these calls.
    target.shopName = Utils.findRequiredViewAsType(source, R.id.shopName, "field 'shopName'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.qrcode = Utils.findRequiredViewAsType(source, R.id.qrcode, "field 'qrcode'", SimpleDraweeView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.llyt_share_wechat, "method 'llyt_share_wechat'");
    viewShareWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.llyt_share_wechat();
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_share_timeline, "method 'llyt_share_timeline'");
    viewShareTimeline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.llyt_share_timeline();
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_share_save, "method 'llyt_share_save'");
    viewShareSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.llyt_share_save();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local so the fragment's fields can still be cleared after
    // this.target is nulled; a second call throws.
    BottomShareDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shopName = null;
    target.img = null;
    target.qrcode = null;
    target.content = null;

    viewShareWechat.setOnClickListener(null);
    viewShareWechat = null;
    viewShareTimeline.setOnClickListener(null);
    viewShareTimeline = null;
    viewShareSave.setOnClickListener(null);
    viewShareSave = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
