/*
 * Butter Knife binding that runs the parent binding, then looks up the required R.id.back view and
 * routes its debounced clicks to ScanCodePayFragment.back().
 */
package com.elvelin.framework.code;

import android.view.View;

import androidx.annotation.UiThread;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ScanCodePayFragment_ViewBinding extends ScanCodeFragment_ViewBinding {
    public ScanCodePayFragment target;
    public View backButton;

    @UiThread
    public ScanCodePayFragment_ViewBinding(final ScanCodePayFragment target, View view) {
        super(target, view);
        this.target = target;

        view = Utils.findRequiredView(view, R.id.back, "method 'back'");
        this.backButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        // Unbinding twice throws because target is nulled on the first call; the back listener is
        // detached before the parent binding is released.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        View view;
        view = this.backButton;
        view.setOnClickListener(null);
        this.backButton = null;

        super.unbind();
    }
}
