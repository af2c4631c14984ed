/*
 * Connects RedEnvelopeActivity to its views. The constructor looks up each view by id in source,
 * stores it in the activity's public fields, and attaches click listeners that call the activity's
 * handler methods. unbind reverses this work. ButterKnife's required lookups throw
 * IllegalStateException when an id is absent or the view has the wrong type, so a layout that does
 * not match fails at bind time instead of later. Each envelope container is found once and used
 * both as a field and as a click target. The views that get listeners are also kept here so that
 * unbind can detach them.
 */
package com.elvelin.framework.cashier.v2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RedEnvelopeActivity_ViewBinding implements Unbinder {
  /**
   * The target is non-null from construction until unbind, and unbind uses null to mean the
   * bindings were already cleared.
   */
  public RedEnvelopeActivity target;

  /**
   * These references exist only so unbind can remove the listeners. The activity's own fields are
   * cleared separately.
   */
  public View viewRedEnvelope100;

  public View viewRedEnvelope5;

  public View viewRedEnvelope10;

  public View viewRedEnvelope20;

  public View viewRedEnvelope50;

  public View viewActionbarBack;

  @UiThread
  public RedEnvelopeActivity_ViewBinding(final RedEnvelopeActivity target, View source) {
    this.target = target;

    View view;
    // Each message names the field or method being bound, so a failed lookup says which binding
    // broke.
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.red_envelope_5, "field 'red_envelope_5' and method 'red_envelope_5'");
    target.red_envelope_5 = Utils.castView(view, R.id.red_envelope_5, "field 'red_envelope_5'", FrameLayout.class);
    viewRedEnvelope5 = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that comes right after another
    // debounced click, before clicks are re-enabled. A quick double tap therefore does not run the
    // envelope handler twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.red_envelope_5();
      }
    });
    view = Utils.findRequiredView(source, R.id.red_envelope_10, "field 'red_envelope_10' and method 'red_envelope_10'");
    target.red_envelope_10 = Utils.castView(view, R.id.red_envelope_10, "field 'red_envelope_10'", FrameLayout.class);
    viewRedEnvelope10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.red_envelope_10();
      }
    });
    view = Utils.findRequiredView(source, R.id.red_envelope_20, "field 'red_envelope_20' and method 'red_envelope_20'");
    target.red_envelope_20 = Utils.castView(view, R.id.red_envelope_20, "field 'red_envelope_20'", FrameLayout.class);
    viewRedEnvelope20 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.red_envelope_20();
      }
    });
    view = Utils.findRequiredView(source, R.id.red_envelope_50, "field 'red_envelope_50' and method 'red_envelope_50'");
    target.red_envelope_50 = Utils.castView(view, R.id.red_envelope_50, "field 'red_envelope_50'", FrameLayout.class);
    viewRedEnvelope50 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.red_envelope_50();
      }
    });
    view = Utils.findRequiredView(source, R.id.red_envelope_100, "field 'red_envelope_100' and method 'red_envelope_100'");
    target.red_envelope_100 = Utils.castView(view, R.id.red_envelope_100, "field 'red_envelope_100'", FrameLayout.class);
    viewRedEnvelope100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.red_envelope_100();
      }
    });
    // The faces are bound as fields only, without listeners, because taps are handled on their
    // containers.
    target.red_envelope_5_font = Utils.findRequiredViewAsType(source, R.id.red_envelope_5_font, "field 'red_envelope_5_font'", ImageView.class);
    target.red_envelope_5_back = Utils.findRequiredViewAsType(source, R.id.red_envelope_5_back, "field 'red_envelope_5_back'", ImageView.class);
    target.red_envelope_10_font = Utils.findRequiredViewAsType(source, R.id.red_envelope_10_font, "field 'red_envelope_10_font'", ImageView.class);
    target.red_envelope_10_back = Utils.findRequiredViewAsType(source, R.id.red_envelope_10_back, "field 'red_envelope_10_back'", ImageView.class);
    target.red_envelope_20_font = Utils.findRequiredViewAsType(source, R.id.red_envelope_20_font, "field 'red_envelope_20_font'", ImageView.class);
    target.red_envelope_20_back = Utils.findRequiredViewAsType(source, R.id.red_envelope_20_back, "field 'red_envelope_20_back'", ImageView.class);
    target.red_envelope_50_font = Utils.findRequiredViewAsType(source, R.id.red_envelope_50_font, "field 'red_envelope_50_font'", ImageView.class);
    target.red_envelope_50_back = Utils.findRequiredViewAsType(source, R.id.red_envelope_50_back, "field 'red_envelope_50_back'", ImageView.class);
    target.red_envelope_100_font = Utils.findRequiredViewAsType(source, R.id.red_envelope_100_font, "field 'red_envelope_100_font'", ImageView.class);
    target.red_envelope_100_back = Utils.findRequiredViewAsType(source, R.id.red_envelope_100_back, "field 'red_envelope_100_back'", ImageView.class);
    // The back button is bound only for its click method, and no activity field receives it.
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
    RedEnvelopeActivity target = this.target;
    // A second call throws instead of repeating the work on already-cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's view fields are null, so its click handlers, resetRotation
    // and animation listener must not run after unbind.
    target.actionbar_title = null;
    target.red_envelope_5 = null;
    target.red_envelope_10 = null;
    target.red_envelope_20 = null;
    target.red_envelope_50 = null;
    target.red_envelope_100 = null;
    target.red_envelope_5_font = null;
    target.red_envelope_5_back = null;
    target.red_envelope_10_font = null;
    target.red_envelope_10_back = null;
    target.red_envelope_20_font = null;
    target.red_envelope_20_back = null;
    target.red_envelope_50_font = null;
    target.red_envelope_50_back = null;
    target.red_envelope_100_font = null;
    target.red_envelope_100_back = null;

    // Removing the listeners makes the views drop the anonymous listeners, which hold a reference
    // to the activity.
    viewRedEnvelope5.setOnClickListener(null);
    viewRedEnvelope5 = null;
    viewRedEnvelope10.setOnClickListener(null);
    viewRedEnvelope10 = null;
    viewRedEnvelope20.setOnClickListener(null);
    viewRedEnvelope20 = null;
    viewRedEnvelope50.setOnClickListener(null);
    viewRedEnvelope50 = null;
    viewRedEnvelope100.setOnClickListener(null);
    viewRedEnvelope100 = null;
    viewActionbarBack.setOnClickListener(null);
    viewActionbarBack = null;
  }
}
