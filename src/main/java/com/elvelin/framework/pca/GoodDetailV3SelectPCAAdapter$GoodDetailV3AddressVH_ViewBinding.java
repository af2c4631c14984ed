/*
 * Binds the holder's tv field to the required TextView with id tv in the item view, and unbind
 * clears that field again. Unbind can run only once, because it nulls target and a second call
 * throws.
 */
package com.elvelin.framework.pca;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class GoodDetailV3SelectPCAAdapter$GoodDetailV3AddressVH_ViewBinding implements Unbinder {
    public GoodDetailV3SelectPCAAdapter.GoodDetailV3AddressVH target;

    @UiThread
    public GoodDetailV3SelectPCAAdapter$GoodDetailV3AddressVH_ViewBinding(GoodDetailV3SelectPCAAdapter.GoodDetailV3AddressVH target, View source) {
        this.target = target;

        // The lookup fails right away if the view is missing or is not a TextView, so a layout
        // mismatch shows up at bind time.
        target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GoodDetailV3SelectPCAAdapter.GoodDetailV3AddressVH target = this.target;
        // A null target means unbind already ran, and throwing here makes a repeated call fail
        // loudly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv = null;
    }
}
