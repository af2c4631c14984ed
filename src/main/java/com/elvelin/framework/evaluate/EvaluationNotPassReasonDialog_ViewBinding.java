/*
 * Connects an EvaluationNotPassReasonDialog to its inflated layout. The constructor looks up the
 * content, count and confirm views and stores them in the dialog's fields. It also routes confirm
 * and close taps to the dialog's methods through debouncing listeners. unbind undoes this once,
 * clearing the fields and listeners, and a second call throws. Each lookup fails if the view is
 * missing or has the wrong type, and the description string names the field or method in that
 * error.
 */
package com.elvelin.framework.evaluate;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EvaluationNotPassReasonDialog_ViewBinding implements Unbinder {
  public EvaluationNotPassReasonDialog target;

  public View confirmView;
  public View closeView;

  @UiThread
  public EvaluationNotPassReasonDialog_ViewBinding(EvaluationNotPassReasonDialog target,
      View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    View confirmView;
    // The confirm view is stored both on the dialog and here, so unbind can still remove its
    // listener after the dialog's field is cleared.
    target.confirm = Utils.castView(confirmView = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'"), R.id.confirm, "field 'confirm'", TextView.class);
    this.confirmView = confirmView;
    // Debouncing drops rapid repeat taps, so a double tap does not send the reason twice.
    confirmView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.confirm();
      }
    });

    this.closeView = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EvaluationNotPassReasonDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeat unbind fail the check above instead of calling
    // setOnClickListener on null views.
    this.target = null;

    target.content = null;
    target.count = null;
    target.confirm = null;

    this.confirmView.setOnClickListener(null);
    this.confirmView = null;
    this.closeView.setOnClickListener(null);
    this.closeView = null;
  }
}
