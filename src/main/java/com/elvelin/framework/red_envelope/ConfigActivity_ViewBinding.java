/*
 * Connects ConfigActivity to its layout. The constructor finds each view by id, casts it into the
 * matching public field of the activity, and attaches click listeners that call the activity's
 * handler methods. The views that have listeners are also kept here so that unbind can detach
 * them. unbind then nulls the activity fields and releases those views; it can run only once per
 * binding.
 */
package com.elvelin.framework.red_envelope;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ConfigActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target is how a second unbind call is detected.
     */
    public ConfigActivity target;

    /**
     * Kept only so unbind can remove their click listeners; views without click handlers need no
     * field here.
     */
    public View actionbarBackView;
    public View optionTextView;
    public View resetView;
    public View sendView;

    @UiThread
    public ConfigActivity_ViewBinding(final ConfigActivity target, View source) {
        this.target = target;

        View view;
        // Required lookups fail at bind time when the id is missing from the layout. The message
        // string names the field and method being bound, for that error.
        view = Utils.findRequiredView(source, R.id.actionbar_back, "field 'actionbar_back' and method 'actionbar_back'");
        target.actionbar_back = Utils.castView(view, R.id.actionbar_back, "field 'actionbar_back'", ImageView.class);
        actionbarBackView = view;
        // Clicks go through DebouncingOnClickListener, which limits repeated taps on send and reset
        // that would otherwise post duplicate requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.actionbar_back();
            }
        });
        target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.option_text, "field 'option_text' and method 'option_text'");
        target.option_text = Utils.castView(view, R.id.option_text, "field 'option_text'", TextView.class);
        optionTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.option_text();
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);

        target.llyt_total_data = Utils.findRequiredViewAsType(source, R.id.llyt_total_data, "field 'llyt_total_data'", LinearLayout.class);
        target.send_count = Utils.findRequiredViewAsType(source, R.id.send_count, "field 'send_count'", TextView.class);
        target.send_amount = Utils.findRequiredViewAsType(source, R.id.send_amount, "field 'send_amount'", TextView.class);
        target.left_count = Utils.findRequiredViewAsType(source, R.id.left_count, "field 'left_count'", TextView.class);
        target.left_amount = Utils.findRequiredViewAsType(source, R.id.left_amount, "field 'left_amount'", TextView.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
        view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'send'");
        target.send = Utils.castView(view, R.id.send, "field 'send'", TextView.class);
        sendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.send();
            }
        });
        // reset is bound only as a click handler; ConfigActivity has no field for this view.
        view = Utils.findRequiredView(source, R.id.reset, "method 'reset'");
        resetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.reset();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ConfigActivity target = this.target;
        // Calling unbind twice throws here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity fields drops its references to the view tree; clicks after this
        // would reach nulls, which is why the listeners are removed below.
        target.actionbar_back = null;
        target.actionbar_title = null;
        target.option_text = null;
        target.mRecyclerView = null;
        target.llyt_total_data = null;
        target.send_count = null;
        target.send_amount = null;
        target.left_count = null;
        target.left_amount = null;
        target.count = null;
        target.send = null;

        actionbarBackView.setOnClickListener(null);
        actionbarBackView = null;
        optionTextView.setOnClickListener(null);
        optionTextView = null;
        sendView.setOnClickListener(null);
        sendView = null;
        resetView.setOnClickListener(null);
        resetView = null;
    }
}
