/*
 * Connects FriendProfileFragment to its inflated layout as a ButterKnife Unbinder. The constructor
 * finds each required view, writes it into the fragment's fields, and attaches click listeners
 * that call onBack, onSend and onMoments. It keeps the three clickable views so that unbind can
 * detach their listeners. unbind clears the fragment's fields and its own, and a second call
 * throws.
 */
package com.elvelin.framework.moments.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

/**
 * 个人信息主页模块
 *
 */
public class FriendProfileFragment_ViewBinding implements Unbinder
{
    /**
     * Becomes null after unbind, which is how a repeated unbind is detected.
     */
    public FriendProfileFragment target;

    /**
     * Kept only so unbind can remove the listener set on each view.
     */
    public View viewBack;
    public View viewSend;
    public View viewMoments;

    @UiThread
    public FriendProfileFragment_ViewBinding(final FriendProfileFragment target, View source)
    {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.header_icon = Utils.findRequiredViewAsType(source, R.id.header_icon, "field 'header_icon'",SimpleDraweeView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.member_id = Utils.findRequiredViewAsType(source, R.id.member_id, "field 'member_id'", TextView.class);
        view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'onBack'");
        viewBack = view;
        // DebouncingOnClickListener suppresses rapid repeated taps, so a quick double tap runs
        // onBack once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.send, "method 'onSend'");
        viewSend = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onSend();
            }
        });

        view = Utils.findRequiredView(source, R.id.llyt_moments, "method 'onMoments'");
        viewMoments = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onMoments();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind()
    {
        FriendProfileFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the views are released, so a second unbind fails here instead of touching
        // views that are already null.
        this.target = null;


        target.header_icon = null;
        target.name = null;
        target.member_id = null;

        // Removing the listeners drops the views' references to the anonymous listeners, each of
        // which captures the fragment.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewSend.setOnClickListener(null);
        viewSend = null;
        viewMoments.setOnClickListener(null);
        viewMoments = null;
    }
}
