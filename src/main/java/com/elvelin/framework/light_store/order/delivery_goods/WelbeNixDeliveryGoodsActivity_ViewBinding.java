/*
 * Attaches WelbeNixDeliveryGoodsActivity to its layout. The constructor looks up each required
 * view by id and stores it in the activity's public fields. It connects the clickable views to the
 * activity's handlers through debouncing listeners and resolves four colours from the view's
 * context. unbind reverses all of this once, clearing the fields and removing the listeners.
 */
package com.elvelin.framework.light_store.order.delivery_goods;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class WelbeNixDeliveryGoodsActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, which is how a second unbind call is detected.
     */
    public WelbeNixDeliveryGoodsActivity activity;
    /**
     * Clickable views are kept here so unbind can detach their listeners after the activity fields
     * are already null.
     */
    public View expressView;
    public View storeView;
    public View closeView;
    public View companyView;
    public View codeView;
    public View deliveryView;

    @UiThread
    public WelbeNixDeliveryGoodsActivity_ViewBinding(WelbeNixDeliveryGoodsActivity activity, View source) {
        this.activity = activity;

        // findRequiredView throws when the layout lacks the id, so a missing view fails at binding
        // time rather than later as a null field.
        activity.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);

        activity.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
        activity.scrollView = Utils.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
        activity.orderNo = Utils.findRequiredViewAsType(source, R.id.order_no, "field 'orderNo'", TextView.class);
        activity.address_layout = Utils.findRequiredView(source, R.id.address_layout, "field 'address_layout'");
        activity.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        activity.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
        activity.remark_layout = Utils.findRequiredView(source, R.id.remark_layout, "field 'remark_layout'");
        activity.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);

        // express, store and delivery are both fields and click targets, so each is found once as
        // a plain View, cast for the field and then given its listener.
        expressView = Utils.findRequiredView(source, R.id.express, "field 'express' and method 'express'");
        activity.express = Utils.castView(expressView, R.id.express, "field 'express'", TextView.class);
        // The debouncing listener drops a repeated tap that arrives before the previous click has
        // finished being handled. A quick double tap on delivery therefore calls deliver only
        // once.
        expressView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.express();
            }
        });
        storeView = Utils.findRequiredView(source, R.id.store, "field 'store' and method 'store'");
        activity.store = Utils.castView(storeView, R.id.store, "field 'store'", TextView.class);
        storeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.store();
            }
        });

        activity.express_layout = Utils.findRequiredView(source, R.id.express_layout, "field 'express_layout'");
        activity.companyName = Utils.findRequiredViewAsType(source, R.id.companyName, "field 'companyName'", TextView.class);
        activity.express_number = Utils.findRequiredViewAsType(source, R.id.number, "field 'express_number'", TextView.class);
        activity.remark2 = Utils.findRequiredViewAsType(source, R.id.remark2, "field 'remark2'", TextView.class);

        deliveryView = Utils.findRequiredView(source, R.id.delivery, "field 'delivery' and method 'delivery'");
        activity.delivery = Utils.castView(deliveryView, R.id.delivery, "field 'delivery'", TextView.class);
        deliveryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.delivery();
            }
        });

        // close, company and code are click-only, so only their listeners are set and no activity
        // field is written.
        closeView = Utils.findRequiredView(source, R.id.close, "method 'close'");
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.close();
            }
        });
        companyView = Utils.findRequiredView(source, R.id.company, "method 'company'");
        companyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.company();
            }
        });
        codeView = Utils.findRequiredView(source, R.id.code, "method 'code'");
        codeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed on because code() switches on its id to pick the
                // scanner request code.
                activity.code(v);
            }
        });

        // Colours are resolved through ContextCompat with the view's context, so they follow the
        // current configuration.
        Context context = source.getContext();
        activity.activeColor = ContextCompat.getColor(context, R.color.yellow_custom6);
        activity.inactiveColor = ContextCompat.getColor(context, R.color.gray_custom15);
        activity.activeColor2 = ContextCompat.getColor(context, R.color.black_custom7);
        activity.inactiveColor2 = ContextCompat.getColor(context, R.color.gray_custom14);
    }

    @CallSuper
    @Override
    public void unbind() {
        // The activity reference is read and nulled first. Any later unbind then finds null and
        // throws instead of clearing twice.
        WelbeNixDeliveryGoodsActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        activity.title = null;

        activity.progress = null;
        activity.scrollView = null;
        activity.orderNo = null;
        activity.address_layout = null;
        activity.name = null;
        activity.address = null;
        activity.remark_layout = null;
        activity.remark = null;
        activity.express = null;
        activity.store = null;

        activity.express_layout = null;
        activity.companyName = null;
        activity.express_number = null;
        activity.remark2 = null;
        activity.delivery = null;

        // The listeners capture the activity, so they are removed before the view references are
        // dropped; this keeps a view outliving the screen from holding it.
        expressView.setOnClickListener(null);
        expressView = null;
        storeView.setOnClickListener(null);
        storeView = null;
        deliveryView.setOnClickListener(null);
        deliveryView = null;

        closeView.setOnClickListener(null);
        closeView = null;
        companyView.setOnClickListener(null);
        companyView = null;
        codeView.setOnClickListener(null);
        codeView = null;
    }
}
