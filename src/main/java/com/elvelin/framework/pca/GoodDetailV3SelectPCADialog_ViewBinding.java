/*
 * Connects the dialog's six view fields to views in its layout. It also routes clicks on the
 * province, city, area and close views to the matching dialog methods through debouncing
 * listeners. The constructor keeps each clicked view so that unbind can remove its listener.
 * unbind nulls the fields and listeners, and it may run only once.
 */
package com.elvelin.framework.pca;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class GoodDetailV3SelectPCADialog_ViewBinding implements Unbinder {
    public GoodDetailV3SelectPCADialog target;

    public View provinceView;

    public View cityView;

    public View areaView;

    public View closeView;

    @UiThread
    public GoodDetailV3SelectPCADialog_ViewBinding(final GoodDetailV3SelectPCADialog target, View source) {
        this.target = target;

        View view;
        // The province view is both a field and a click target, so it is found once as a plain
        // view, then cast to TextView for the field and kept for unbind.
        view = Utils.findRequiredView(source, R.id.province, "field 'provinceTv' and method 'clearProvince'");
        target.provinceTv = Utils.castView(view, R.id.province, "field 'provinceTv'", TextView.class);
        provinceView = view;
        // The debouncing listener drops rapid repeat clicks, so a quick double tap calls
        // clearProvince once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearProvince();
            }
        });
        view = Utils.findRequiredView(source, R.id.city, "field 'cityTv' and method 'clearCity'");
        target.cityTv = Utils.castView(view, R.id.city, "field 'cityTv'", TextView.class);
        cityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearCity();
            }
        });
        view = Utils.findRequiredView(source, R.id.area, "field 'areaTv' and method 'clearArea'");
        target.areaTv = Utils.castView(view, R.id.area, "field 'areaTv'", TextView.class);
        areaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearArea();
            }
        });
        target.select = Utils.findRequiredView(source, R.id.select, "field 'select'");
        target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
        // close has no field, only a click handler, so its view is found but never cast or
        // assigned to the target.
        view = Utils.findRequiredView(source, R.id.close, "method 'close'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GoodDetailV3SelectPCADialog target = this.target;
        // A null target means the bindings were already cleared; a second unbind throws instead of
        // touching views that are now null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.provinceTv = null;
        target.cityTv = null;
        target.areaTv = null;
        target.select = null;
        target.tv = null;
        target.rv = null;

        // Removing the listeners drops the references that the views' click handlers hold to the
        // dialog.
        provinceView.setOnClickListener(null);
        provinceView = null;
        cityView.setOnClickListener(null);
        cityView = null;
        areaView.setOnClickListener(null);
        areaView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
