/*
 * Wires ShopCartFragment to its layout in the ButterKnife way. The constructor looks up each
 * required view by id, stores it in the fragment's public fields, and attaches click listeners
 * that call edit(), confirm() and all(). The three clicked views are also kept here so that unbind
 * can detach their listeners. Build one instance per inflated view; unbind clears the fragment's
 * fields and may be called only once.
 */
package com.elvelin.framework.co_user.shop_cart;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class ShopCartFragment_ViewBinding implements Unbinder {
    public ShopCartFragment target;

    public View editView;
    public View confirmView;
    public View allView;

    @UiThread
    public ShopCartFragment_ViewBinding(final ShopCartFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing from the layout, and names the field in
        // the message. The quoted strings serve only that message.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        // edit is both a field and a click target, so the view is found once, kept in view for the
        // listener, and cast to TextView.
        target.edit = Utils.castView(view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'edit'"), R.id.edit, "field 'edit'", TextView.class);
        editView = view;
        // ButterKnife's debouncing listener suppresses rapid repeat clicks before forwarding to
        // the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.edit();
            }
        });
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", ImageView.class);
        target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
        target.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
        target.confirm = Utils.castView(view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'"), R.id.confirm, "field 'confirm'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirm();
            }
        });
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
        // The select-all view is not stored in the fragment; only its click handler is bound.
        view = Utils.findRequiredView(source, R.id.all, "method 'all'");
        allView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.all();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ShopCartFragment target = this.target;
        // The target is nulled first, so a second call fails here instead of clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.edit = null;
        target.indicator = null;
        target.amount = null;
        target.balance = null;
        target.confirm = null;
        target.rv = null;

        // Detaching the listeners stops clicks on a still-attached view from reaching a fragment
        // whose view fields are now null.
        editView.setOnClickListener(null);
        editView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        allView.setOnClickListener(null);
        allView = null;
    }
}
