/*
 * ButterKnife binding that connects the four clickable views of BottomDetailShareDialogFragment's
 * layout to its click methods and later detaches them. The constructor, run by ButterKnife.bind,
 * looks up each view by id and keeps a reference to it so that unbind can reach it. It then sets a
 * debouncing listener that forwards the click to the target fragment. unbind clears those
 * listeners and references, so the views no longer call into the fragment.
 */
package com.elvelin.framework.weapon;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BottomDetailShareDialogFragment_ViewBinding implements Unbinder {
  public BottomDetailShareDialogFragment target;

  public View viewShareWechat;

  public View viewShareTimeline;

  public View viewShareSave;

  public View viewCancel;

  @UiThread
  public BottomDetailShareDialogFragment_ViewBinding(final BottomDetailShareDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id; the quoted text names the bound method
    // in the error message.
    view = Utils.findRequiredView(source, R.id.llyt_share_wechat, "method 'llyt_share_wechat'");
    viewShareWechat = view;
    // The debouncing listener drops repeated taps that arrive before the previous click has been
    // handled.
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
    // A second unbind fails at once instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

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
