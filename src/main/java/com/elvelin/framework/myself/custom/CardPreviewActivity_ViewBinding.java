/*
 * Binds CardPreviewActivity's views to its fields by id and wires two debounced click handlers,
 * one calling option_text and one calling actionbar_back. unbind undoes all of it by nulling the
 * fields and detaching both listeners. The constructor needs the inflated layout as source, and
 * unbind may run only once per binding.
 */
package com.elvelin.framework.myself.custom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.gridlayout.widget.GridLayout;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CardPreviewActivity_ViewBinding implements Unbinder {
    public CardPreviewActivity target;

    @UiThread
    public CardPreviewActivity_ViewBinding(CardPreviewActivity target, View source) {
        this.target = target;

        target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.option_text, "field 'option_text' and method 'option_text'");
        target.option_text = Utils.castView(view, R.id.option_text, "field 'option_text'", TextView.class);
        // Kept so unbind can detach this listener later.
        option_textView = view;
        // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
        // released on the next frame, so a quick double tap triggers only one save.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.option_text();
            }
        });
        target.llyt_content = Utils.findRequiredView(source, R.id.llyt_content, "field 'llyt_content'");
        target.card = Utils.findRequiredViewAsType(source, R.id.layout, "field 'card'", CardView.class);
        target.shopName = Utils.findRequiredViewAsType(source, R.id.shopName, "field 'shopName'", TextView.class);
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.job = Utils.findRequiredViewAsType(source, R.id.job, "field 'job'", TextView.class);
        target.edit = Utils.findRequiredView(source, R.id.edit, "field 'edit'");
        target.ico = Utils.findRequiredView(source, R.id.ico, "field 'ico'");
        target.layout2 = Utils.findRequiredViewAsType(source, R.id.layout2, "field 'layout2'", ViewGroup.class);
        target.qrcode = Utils.findRequiredViewAsType(source, R.id.qrcode, "field 'qrcode'", SimpleDraweeView.class);
        target.qrcode_desc = Utils.findRequiredViewAsType(source, R.id.qrcode_desc, "field 'qrcode_desc'", TextView.class);
        target.grid_service = Utils.findRequiredViewAsType(source, R.id.grid_service, "field 'grid_service'", GridLayout.class);
        // actionbar_back binds only a method, so no activity field is set; the view is stored for
        // unbinding.
        view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
        actionbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.actionbar_back();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws because target is already null.
        CardPreviewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are nulled so the activity no longer holds these views after unbinding.
        target.actionbar_title = null;
        target.option_text = null;
        target.llyt_content = null;
        target.card = null;
        target.shopName = null;
        target.img = null;
        target.name = null;
        target.job = null;
        target.edit = null;
        target.ico = null;
        target.layout2 = null;
        target.qrcode = null;
        target.qrcode_desc = null;
        target.grid_service = null;

        // Listeners are removed so the views stop referring back to the activity through their
        // handlers.
        option_textView.setOnClickListener(null);
        option_textView = null;

        actionbarBackView.setOnClickListener(null);
        actionbarBackView = null;
    }

    /**
     * Views that carry click listeners; set in the constructor and cleared in unbind.
     */
    public View option_textView;
    public View actionbarBackView;
}
