/*
 * Fills a list row's holder fields from its inflated view. Each lookup by id throws if the view is
 * absent, and every field except root is also checked against its widget type. unbind nulls the
 * same six fields and the holder reference, and throws if it is called again.
 */
package com.elvelin.framework.play2earn.flavour;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class PlayToEarnFavourDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
    public PlayToEarnFavourDetailAdapter.ViewHolder holder;

    @UiThread
    public PlayToEarnFavourDetailAdapter$ViewHolder_ViewBinding(final PlayToEarnFavourDetailAdapter.ViewHolder holder, View source) {
        this.holder = holder;

        holder.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", ImageView.class);
        holder.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        holder.ivUserType = Utils.findRequiredViewAsType(source, R.id.ivUserType, "field 'ivUserType'", ImageView.class);
        holder.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
        holder.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
        // root is looked up without a type check because the adapter only needs it as a View for
        // click handling.
        holder.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    }

    @Override
    @CallSuper
    public void unbind() {
        PlayToEarnFavourDetailAdapter.ViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the holder reference first is what makes a repeated unbind fail the check
        // above.
        this.holder = null;

        holder.portrait = null;
        holder.tvName = null;
        holder.ivUserType = null;
        holder.tvNum = null;
        holder.tvTime = null;
        holder.root = null;
    }
}
