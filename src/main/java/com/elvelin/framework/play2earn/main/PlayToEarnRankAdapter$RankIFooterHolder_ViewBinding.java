/*
 * Looks up the footer's three views (invite, see-more and its loading indicator) and stores them
 * in a RankIFooterHolder. unbind nulls them once and throws if called again. All three are bound
 * as plain View, so the layout may use any widget type for them.
 */
package com.elvelin.framework.play2earn.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class PlayToEarnRankAdapter$RankIFooterHolder_ViewBinding implements Unbinder {
    public PlayToEarnRankAdapter.RankIFooterHolder target;

    @UiThread
    public PlayToEarnRankAdapter$RankIFooterHolder_ViewBinding(PlayToEarnRankAdapter.RankIFooterHolder rankIFooterHolder, View view) {
        this.target = rankIFooterHolder;
        // Each lookup throws IllegalStateException naming the quoted field when the id is missing
        // from the footer layout.
        rankIFooterHolder.inviteFriends = Utils.findRequiredView(view, R.id.inviteFriends, "field 'inviteFriends'");
        rankIFooterHolder.seeMoreRank = Utils.findRequiredView(view, R.id.seeMoreRank, "field 'seeMoreRank'");
        rankIFooterHolder.seeMoreRankLoadingView = Utils.findRequiredView(view, R.id.seeMoreRankLoadingView, "field 'seeMoreRankLoadingView'");
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        PlayToEarnRankAdapter.RankIFooterHolder rankIFooterHolder = this.target;
        if (rankIFooterHolder != null) {
            this.target = null;
            rankIFooterHolder.inviteFriends = null;
            rankIFooterHolder.seeMoreRank = null;
            rankIFooterHolder.seeMoreRankLoadingView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
