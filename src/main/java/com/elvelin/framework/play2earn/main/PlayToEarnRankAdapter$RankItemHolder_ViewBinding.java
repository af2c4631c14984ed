/*
 * Connects a RankItemHolder to the six views of one inflated rank row and releases them on unbind.
 * The constructor requires every id to exist in the row. root stays a plain View, portrait must be
 * an ImageView, and num, name, money and act must be TextViews, or the typed lookup fails at
 * binding time. unbind clears target and all six fields, and a second call throws because target
 * is already null.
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

public class PlayToEarnRankAdapter$RankItemHolder_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and the first unbind.
     */
    public PlayToEarnRankAdapter.RankItemHolder target;

    @UiThread
    public PlayToEarnRankAdapter$RankItemHolder_ViewBinding(PlayToEarnRankAdapter.RankItemHolder rankItemHolder, View view) {
        this.target = rankItemHolder;
        rankItemHolder.root = Utils.findRequiredView(view, R.id.root, "field 'root'");
        rankItemHolder.portrait = Utils.findRequiredViewAsType(view, R.id.portrait, "field 'portrait'", ImageView.class);
        rankItemHolder.num = Utils.findRequiredViewAsType(view, R.id.num, "field 'num'", TextView.class);
        rankItemHolder.name = Utils.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
        rankItemHolder.money = Utils.findRequiredViewAsType(view, R.id.money, "field 'money'", TextView.class);
        rankItemHolder.act = Utils.findRequiredViewAsType(view, R.id.act, "field 'act'", TextView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        PlayToEarnRankAdapter.RankItemHolder rankItemHolder = this.target;
        if (rankItemHolder != null) {
            this.target = null;
            rankItemHolder.root = null;
            rankItemHolder.portrait = null;
            rankItemHolder.num = null;
            rankItemHolder.name = null;
            rankItemHolder.money = null;
            rankItemHolder.act = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
