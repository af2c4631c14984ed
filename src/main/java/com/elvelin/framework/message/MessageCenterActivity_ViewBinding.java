/*
 * ButterKnife binder for MessageCenterActivity: the constructor looks up the required title view
 * in source and stores it on the activity, and unbind clears both references.
 */
package com.elvelin.framework.message;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class MessageCenterActivity_ViewBinding implements Unbinder {
    public MessageCenterActivity target;

    @UiThread
    public MessageCenterActivity_ViewBinding(MessageCenterActivity target, View source) {
        this.target = target;
        // Throws if the layout lacks this id, rather than leaving the field null.
        target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageCenterActivity target = this.target;
        // A second unbind throws because the first one set target to null.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.actionbar_title = null;
    }
}
