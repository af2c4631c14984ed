/*
 * Binds the shared surfaceView of any ScanCodeFragment from its inflated layout and clears it
 * again on unbind. A second unbind throws because target is already null. The subclass binding
 * calls this constructor first and this unbind last.
 */
package com.elvelin.framework.code;

import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class ScanCodeFragment_ViewBinding implements Unbinder {
    public ScanCodeFragment target;

    @UiThread
    public ScanCodeFragment_ViewBinding(ScanCodeFragment scanCodeFragment, View view) {
        this.target = scanCodeFragment;
        scanCodeFragment.surfaceView = Utils.findRequiredViewAsType(view, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScanCodeFragment scanCodeFragment = this.target;
        if (scanCodeFragment != null) {
            this.target = null;
            scanCodeFragment.surfaceView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
