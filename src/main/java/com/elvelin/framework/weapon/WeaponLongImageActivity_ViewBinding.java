/*
 * Binds WeaponLongImageActivity's five view fields and its two click handlers, back and share, to
 * views in the given source, and reverses all of it in unbind. Each handler goes through a
 * DebouncingOnClickListener, so a burst of quick taps is collapsed instead of each tap calling the
 * activity method.
 */
package com.elvelin.framework.weapon;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WeaponLongImageActivity_ViewBinding implements Unbinder {
    public WeaponLongImageActivity target;

    public View actionbarBackView;
    public View shareView;

    @UiThread
    public WeaponLongImageActivity_ViewBinding(final WeaponLongImageActivity target, View source) {
        this.target = target;

        View view;
        target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
        // content is the layout that save and share capture as a bitmap, so the layout must
        // contain it.
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
        target.shopName = Utils.findRequiredViewAsType(source, R.id.shopName, "field 'shopName'", TextView.class);
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
        target.qrcode = Utils.findRequiredViewAsType(source, R.id.qrcode, "field 'qrcode'", SimpleDraweeView.class);
        view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
        actionbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.actionbar_back();
            }
        });
        // The same local variable is reused, but the back view was already stored in
        // actionbarBackView, so unbind can still reach both views.
        view = Utils.findRequiredView(source, R.id.share, "method 'share'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.share();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WeaponLongImageActivity target = this.target;
        // Nulling target first makes a second unbind throw instead of touching views that were
        // already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actionbar_title = null;
        target.content = null;
        target.shopName = null;
        target.img = null;
        target.qrcode = null;

        // The listeners are removed because each one captures the activity; leaving them in place
        // would keep the activity referenced from the views.
        actionbarBackView.setOnClickListener(null);
        actionbarBackView = null;
        shareView.setOnClickListener(null);
        shareView = null;
    }
}
