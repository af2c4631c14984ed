/*
 * Extends the base select-holder binding with the two text views of SelectAccountAdapter.VH. The
 * super constructor runs first with the same target and source. unbind() clears this class's
 * fields and then hands off to super.unbind(); a second call throws.
 */
package com.elvelin.framework.co_user.order.upload_payment_info;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.elvelin.framework.order.detail.delivery_goods.SuperSelectAdapter$VH_ViewBinding;
import com.selberix.rms.R;

public class SelectAccountAdapter$VH_ViewBinding extends SuperSelectAdapter$VH_ViewBinding {
    public SelectAccountAdapter.VH target;

    @UiThread
    public SelectAccountAdapter$VH_ViewBinding(SelectAccountAdapter.VH target, View source) {
        super(target, source);

        this.target = target;

        // The layout's textView1 and textView2 map to tv1 and tv2.
        target.tv1 = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'tv1'", TextView.class);
        target.tv2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'tv2'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectAccountAdapter.VH target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv1 = null;
        target.tv2 = null;

        super.unbind();
    }
}
