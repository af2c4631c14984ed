/*
 * Fills the fifteen view fields of a RankHeaderHolder from an inflated header layout, and clears
 * them again. The constructor looks up each id inside the given view and assigns the result
 * straight to the holder. unbind then nulls the same fields. It is meant to run once after
 * binding, because a second call finds target null and throws.
 */
package com.elvelin.framework.play2earn.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class PlayToEarnRankAdapter$RankHeaderHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled. It stays set until unbind, and unbind treats a null value here as a
     * repeated call.
     */
    public PlayToEarnRankAdapter.RankHeaderHolder target;

    /**
     * Runs on the UI thread when RankHeaderHolder calls ButterKnife.bind. findRequiredView throws
     * IllegalStateException naming the quoted field if an id is absent from the layout.
     * findRequiredViewAsType also casts, so a layout whose portrait or ivAct views are not
     * ImageViews fails here rather than later.
     */
    @UiThread
    public PlayToEarnRankAdapter$RankHeaderHolder_ViewBinding(PlayToEarnRankAdapter.RankHeaderHolder rankHeaderHolder, View view) {
        this.target = rankHeaderHolder;
        // The three root views stay plain View because the header holder only attaches click
        // listeners to them.
        rankHeaderHolder.root1 = Utils.findRequiredView(view, R.id.root1, "field 'root1'");
        rankHeaderHolder.root2 = Utils.findRequiredView(view, R.id.root2, "field 'root2'");
        rankHeaderHolder.root3 = Utils.findRequiredView(view, R.id.root3, "field 'root3'");
        rankHeaderHolder.portrait1 = Utils.findRequiredViewAsType(view, R.id.portrait1, "field 'portrait1'", ImageView.class);
        rankHeaderHolder.portrait2 = Utils.findRequiredViewAsType(view, R.id.portrait2, "field 'portrait2'", ImageView.class);
        rankHeaderHolder.portrait3 = Utils.findRequiredViewAsType(view, R.id.portrait3, "field 'portrait3'", ImageView.class);
        rankHeaderHolder.name1 = Utils.findRequiredViewAsType(view, R.id.name1, "field 'name1'", TextView.class);
        rankHeaderHolder.name2 = Utils.findRequiredViewAsType(view, R.id.name2, "field 'name2'", TextView.class);
        rankHeaderHolder.name3 = Utils.findRequiredViewAsType(view, R.id.name3, "field 'name3'", TextView.class);
        rankHeaderHolder.money1 = Utils.findRequiredViewAsType(view, R.id.money1, "field 'money1'", TextView.class);
        rankHeaderHolder.money2 = Utils.findRequiredViewAsType(view, R.id.money2, "field 'money2'", TextView.class);
        rankHeaderHolder.money3 = Utils.findRequiredViewAsType(view, R.id.money3, "field 'money3'", TextView.class);
        rankHeaderHolder.ivAct1 = Utils.findRequiredViewAsType(view, R.id.ivAct1, "field 'ivAct1'", ImageView.class);
        rankHeaderHolder.ivAct2 = Utils.findRequiredViewAsType(view, R.id.ivAct2, "field 'ivAct2'", ImageView.class);
        rankHeaderHolder.ivAct3 = Utils.findRequiredViewAsType(view, R.id.ivAct3, "field 'ivAct3'", ImageView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        PlayToEarnRankAdapter.RankHeaderHolder rankHeaderHolder = this.target;
        if (rankHeaderHolder != null) {
            // Target is cleared first so this binding no longer references the holder, and any
            // later call reaches the throw below.
            this.target = null;
            rankHeaderHolder.root1 = null;
            rankHeaderHolder.root2 = null;
            rankHeaderHolder.root3 = null;
            rankHeaderHolder.portrait1 = null;
            rankHeaderHolder.portrait2 = null;
            rankHeaderHolder.portrait3 = null;
            rankHeaderHolder.name1 = null;
            rankHeaderHolder.name2 = null;
            rankHeaderHolder.name3 = null;
            rankHeaderHolder.money1 = null;
            rankHeaderHolder.money2 = null;
            rankHeaderHolder.money3 = null;
            rankHeaderHolder.ivAct1 = null;
            rankHeaderHolder.ivAct2 = null;
            rankHeaderHolder.ivAct3 = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
