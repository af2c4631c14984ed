/*
 * Fills a row holder's three view fields from the inflated row and clears them in unbind. The VH
 * constructor reads layout and ico right after binding, so both must be set here first.
 */
package com.elvelin.framework.co_user.agent_for_client.choose_stock;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class ChooseStockAdapter$VH_ViewBinding implements Unbinder {
    public ChooseStockAdapter.VH target;

    @UiThread
    public ChooseStockAdapter$VH_ViewBinding(ChooseStockAdapter.VH target, View source) {
        this.target = target;

        target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
        target.ico = Utils.findRequiredViewAsType(source, R.id.ico, "field 'ico'", ImageView.class);
        target.textView1 = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'textView1'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseStockAdapter.VH target = this.target;
        // A second unbind finds target null and throws, so each binding is cleared at most once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
        target.ico = null;
        target.textView1 = null;
    }
}
