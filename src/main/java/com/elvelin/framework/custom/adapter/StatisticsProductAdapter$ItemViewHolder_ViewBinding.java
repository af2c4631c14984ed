/*
 * Binds the product row holder's six view fields to their views by id, and releases them again on
 * unbind. The constructor looks each view up in the row's root view and casts it to the declared
 * type, so a missing view fails at bind time rather than on first use. unbind then nulls the same
 * fields, so the holder no longer keeps the views alive.
 */
package com.elvelin.framework.custom.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

public class StatisticsProductAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null, which marks the bindings as cleared.
     */
    public StatisticsProductAdapter.ItemViewHolder target;

    @UiThread
    public StatisticsProductAdapter$ItemViewHolder_ViewBinding(StatisticsProductAdapter.ItemViewHolder target, View source) {
        this.target = target;
        target.llyt_content = Utils.findRequiredViewAsType(source, R.id.llyt_content, "field 'llyt_content'", LinearLayout.class);
        target.position_icon = Utils.findRequiredViewAsType(source, R.id.position_icon, "field 'position_icon'", ImageView.class);
        target.position_text = Utils.findRequiredViewAsType(source, R.id.position_text, "field 'position_text'", TextView.class);
        target.img_url = Utils.findRequiredViewAsType(source, R.id.img_url, "field 'img_url'", SimpleDraweeView.class);
        target.sortName = Utils.findRequiredViewAsType(source, R.id.sortName, "field 'sortName'", TextView.class);
        target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StatisticsProductAdapter.ItemViewHolder target = this.target;
        // Unbind works only once: a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.llyt_content = null;
        target.position_icon = null;
        target.position_text = null;
        target.img_url = null;
        target.sortName = null;
        target.num = null;
    }
}
