/*
 * Resolves the icon, name and content views of a remark row into its holder's fields and clears
 * them on unbind. Each lookup is required, so an item layout without one of these ids throws in
 * the constructor.
 */
package com.elvelin.framework.reward2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.Utils;

public class SellerRewardAdapter$RemarkViewHolder_ViewBinding implements Unbinder {
    public SellerRewardAdapter.RemarkViewHolder target;

    @UiThread
    public SellerRewardAdapter$RemarkViewHolder_ViewBinding(SellerRewardAdapter.RemarkViewHolder target, View source) {
        this.target = target;

        target.ico = Utils.findRequiredViewAsType(source, R.id.ico, "field 'ico'", SimpleDraweeView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SellerRewardAdapter.RemarkViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind() call hit the check above.
        this.target = null;

        target.ico = null;
        target.name = null;
        target.content = null;
    }
}
