/*
 * Binds PlayToEarnView's view fields to views in a layout by id. It also routes clicks on
 * personInfoLayout to seeUserPlayToEarnInfo through a debouncing listener. unbind clears those
 * fields and the click listener, and it is meant to run once per binding.
 */
package com.elvelin.framework.play2earn.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.gridlayout.widget.GridLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.framework.widget.Bottom2TopTextSwitcher;
import com.elvelin.framework.widget.PageScrollView;
import com.selberix.rms.R;

public class PlayToEarnView_ViewBinding implements Unbinder {
    public PlayToEarnView target;
    /**
     * Kept so unbind can remove the click listener it set.
     */
    public View personInfoLayout;

    @UiThread
    public PlayToEarnView_ViewBinding(final PlayToEarnView fragment, View source) {
        this.target = fragment;

        // Each lookup throws if the id is absent or the view has the wrong type; the message names
        // the field being bound.
        fragment.pageSv = Utils.findRequiredViewAsType(source, R.id.pageSv, "field 'pageSv'", PageScrollView.class);
        fragment.contentlayout = Utils.findRequiredViewAsType(source, R.id.contentlayout, "field 'contentlayout'", LinearLayout.class);
        fragment.tvIncoming = Utils.findRequiredViewAsType(source, R.id.tvIncoming, "field 'tvIncoming'", TextView.class);
        fragment.tvRank = Utils.findRequiredViewAsType(source, R.id.tvRank, "field 'tvRank'", TextView.class);
        fragment.tvLastFlavor = Utils.findRequiredViewAsType(source, R.id.tvLastFlavor, "field 'tvLastFlavor'", TextView.class);
        fragment.tvNewFlavor = Utils.findRequiredViewAsType(source, R.id.tvNewFlavor, "field 'tvNewFlavor'", TextView.class);
        fragment.tsHeaderInCircle = Utils.findRequiredViewAsType(source, R.id.tsHeaderInCircle, "field 'tsHeaderInCircle'", Bottom2TopTextSwitcher.class);
        fragment.tvRankTitle = Utils.findRequiredViewAsType(source, R.id.tvRankTitle, "field 'tvRankTitle'", TextView.class);
        fragment.lvRank = Utils.findRequiredViewAsType(source, R.id.lvRank, "field 'lvRank'", ListView.class);
        fragment.ico_rank_more = Utils.findRequiredView(source, R.id.ico_rank_more, "field 'ico_rank_more'");
        fragment.grdvActEntry = Utils.findRequiredViewAsType(source, R.id.grdvActEntry, "field 'grdvActEntry'", GridLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.personInfoLayout, "method 'seeUserPlayToEarnInfo'");
        this.personInfoLayout = view;
        // The debouncing listener suppresses rapid repeat clicks, so the info screen is not opened
        // twice by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.seeUserPlayToEarnInfo();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PlayToEarnView target = this.target;
        // A second call to unbind finds target null and fails here instead of silently clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pageSv = null;
        target.contentlayout = null;
        target.tvIncoming = null;
        target.tvRank = null;
        target.tvLastFlavor = null;
        target.tvNewFlavor = null;
        target.tsHeaderInCircle = null;
        target.tvRankTitle = null;
        target.lvRank = null;
        target.ico_rank_more = null;
        target.grdvActEntry = null;

        View view;
        view = this.personInfoLayout;
        // Detaching the listener drops its reference to the fragment, so the view no longer
        // reaches the fragment once the binding is cleared.
        view.setOnClickListener(null);
        this.personInfoLayout = null;
    }
}
