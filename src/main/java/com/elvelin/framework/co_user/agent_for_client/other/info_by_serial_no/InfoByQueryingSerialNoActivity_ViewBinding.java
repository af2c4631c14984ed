/*
 * Binds InfoByQueryingSerialNoActivity's five view fields from a root view and wires three click
 * targets: confirm to confirm(View), close to close() and code to code(View). unbind clears every
 * field and listener, and can only run once.
 */
package com.elvelin.framework.co_user.agent_for_client.other.info_by_serial_no;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InfoByQueryingSerialNoActivity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; null afterwards marks the bindings as gone.
     */
    public InfoByQueryingSerialNoActivity target;

    /**
     * The three click targets are kept so unbind can detach their listeners.
     */
    public View closeView;
    public View confirmView;
    public View codeView;

    @UiThread
    public InfoByQueryingSerialNoActivity_ViewBinding(final InfoByQueryingSerialNoActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.progress = Utils.findRequiredView(source, com.selberix.rms.R.id.progress, "field 'progress'");
        target.input = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.input, "field 'input'", EditText.class);
        // One lookup serves both the confirm field and its click handler; the description names
        // both for the error raised if the view is missing.
        view = Utils.findRequiredView(source, com.selberix.rms.R.id.confirm, "field 'confirm' and method 'confirm'");
        target.confirm = view;
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.confirm(clicked);
            }
        });
        target.lv = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.lv, "field 'lv'", ExpandableListView.class);
        view = Utils.findRequiredView(source, com.selberix.rms.R.id.close, "method 'close'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.close();
            }
        });
        // Clicks on the code view start the scanner through code(View).
        view = Utils.findRequiredView(source, com.selberix.rms.R.id.code, "method 'code'");
        codeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.code(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InfoByQueryingSerialNoActivity target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.progress = null;
        target.input = null;
        target.confirm = null;
        target.lv = null;

        // Removing the listeners stops these views from calling into the activity after unbind.
        confirmView.setOnClickListener(null);
        confirmView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        codeView.setOnClickListener(null);
        codeView = null;
    }
}
