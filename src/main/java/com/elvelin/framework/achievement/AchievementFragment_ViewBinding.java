/*
 * Connects AchievementFragment to its inflated layout. The constructor looks up each required view
 * by id, stores it in the fragment's matching field, and routes clicks on the info view to
 * showRank through a debouncing listener. unbind reverses this by clearing the fields and the
 * click listener.
 */
package com.elvelin.framework.achievement;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.elvelin.framework.widget.AchivementPercentView2;
import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AchievementFragment_ViewBinding implements Unbinder {
    public AchievementFragment target;

    public View infoView;

    @UiThread
    public AchievementFragment_ViewBinding(final AchievementFragment target, View source){
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
        target.week_day = Utils.findRequiredViewAsType(source, R.id.week_day, "field 'week_day'", TextView.class);
        target.month_day = Utils.findRequiredViewAsType(source, R.id.month_day, "field 'month_day'", TextView.class);
        target.percent = Utils.findRequiredViewAsType(source, R.id.percent, "field 'percent'", TextView.class);
        target.percentView = Utils.findRequiredViewAsType(source, R.id.percentView, "field 'percentView'",AchivementPercentView2.class);
        target.space = Utils.findRequiredViewAsType(source, R.id.space, "field 'space'", Space.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'",RecyclerView.class);

        // The info view is kept here only so that unbind can detach its listener. Like the fields,
        // it must be present in the layout for the lookup to succeed.
        infoView = Utils.findRequiredView(source, R.id.info, "method 'showRank'");
        infoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.showRank();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AchievementFragment target = this.target;
        // A second call to unbind throws, because the first call clears the target reference.
        if(target==null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields removes the fragment's references to these views, so the fragment no
        // longer holds the old view tree.
        target.name = null;
        target.date = null;
        target.week_day = null;
        target.month_day = null;
        target.percent = null;
        target.percentView = null;
        target.space = null;
        target.rv = null;

        infoView.setOnClickListener(null);
        infoView = null;
    }
}
