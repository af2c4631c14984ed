/*
 * Fills the public view fields of a detail row holder from its item view and clears them again on
 * unbind. The constructor resolves nine required views by id, one image view and eight text views.
 * It fails at once if any of them is missing or has the wrong type. There are no click listeners,
 * so unbind only drops the holder reference and nulls the fields, and a second call throws.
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

public class SellerRewardAdapter$DetailViewHolder_ViewBinding implements Unbinder {
    public SellerRewardAdapter.DetailViewHolder target;

    @UiThread
    public SellerRewardAdapter$DetailViewHolder_ViewBinding(SellerRewardAdapter.DetailViewHolder target, View source) {
        this.target = target;

        target.ico = Utils.findRequiredViewAsType(source, R.id.ico, "field 'ico'", SimpleDraweeView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
        // The name1/value1 through name3/value3 pairs are the three fixed sub-item slots that
        // DetailViewHolder.bind fills or blanks.
        target.name1 = Utils.findRequiredViewAsType(source, R.id.name1, "field 'name1'", TextView.class);
        target.value1 = Utils.findRequiredViewAsType(source, R.id.value1, "field 'value1'", TextView.class);
        target.name2 = Utils.findRequiredViewAsType(source, R.id.name2, "field 'name2'", TextView.class);
        target.value2 = Utils.findRequiredViewAsType(source, R.id.value2, "field 'value2'", TextView.class);
        target.name3 = Utils.findRequiredViewAsType(source, R.id.name3, "field 'name3'", TextView.class);
        target.value3 = Utils.findRequiredViewAsType(source, R.id.value3, "field 'value3'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SellerRewardAdapter.DetailViewHolder target = this.target;
        // Guards against calling unbind() twice on the same binding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ico = null;
        target.name = null;
        target.amount = null;
        target.name1 = null;
        target.value1 = null;
        target.name2 = null;
        target.value2 = null;
        target.name3 = null;
        target.value3 = null;
    }
}
