/*
 * Connects ClientAccountBalanceActivity's title, progress and lv fields to views found under a
 * root view and sends clicks on the close view to close(). The constructor fails fast through
 * Utils.findRequiredView if any id is missing. unbind clears the fields and the listener, and can
 * only run once.
 */
package com.elvelin.framework.co_user.agent_for_client.other.client_account_balance;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ClientAccountBalanceActivity_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can clear the activity's fields; set to null there, which marks the bindings
     * as cleared.
     */
    public ClientAccountBalanceActivity target;

    /**
     * Kept only so unbind can detach its click listener.
     */
    public View closeView;

    @UiThread
    public ClientAccountBalanceActivity_ViewBinding(final ClientAccountBalanceActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.title, "field 'title'", TextView.class);
        target.progress = Utils.findRequiredView(source, com.selberix.rms.R.id.progress, "field 'progress'");
        target.lv = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.lv, "field 'lv'", ExpandableListView.class);
        view = Utils.findRequiredView(source, com.selberix.rms.R.id.close, "method 'close'");
        closeView = view;
        // A DebouncingOnClickListener drops clicks that follow too quickly on an earlier one, so a
        // fast double tap calls close once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.close();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ClientAccountBalanceActivity target = this.target;
        // A second unbind finds target null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.progress = null;
        target.lv = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}
