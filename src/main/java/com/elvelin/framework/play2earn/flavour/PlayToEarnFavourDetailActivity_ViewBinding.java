/*
 * Binds the activity's views after setContentView. It fills tabLayout and vp by id, failing if a
 * view is missing or of the wrong type, and routes clicks on the close view to onFinish. unbind
 * clears those references and the listener and may run only once; a second call throws.
 */
package com.elvelin.framework.play2earn.flavour;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.selberix.rms.R;

public class PlayToEarnFavourDetailActivity_ViewBinding implements Unbinder {
    public PlayToEarnFavourDetailActivity target;

    public View closeView;

    @UiThread
    public PlayToEarnFavourDetailActivity_ViewBinding(final PlayToEarnFavourDetailActivity target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
        View view;
        view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
        closeView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not call
        // onFinish twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFinish();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PlayToEarnFavourDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields is what makes a second unbind hit the check above.
        this.target = null;

        target.tabLayout = null;
        target.vp = null;

        closeView.setOnClickListener(null);
        closeView = null;

    }
}
