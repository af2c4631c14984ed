/*
 * Binds WorkDeskFragment's grid view by id and reads its corner and height dimensions from the
 * source view's resources. getDimension returns pixel values for the current display, and the
 * fragment uses them directly as radius and cell height. unbind clears only the grid field; the
 * two dimensions stay set, and a second call throws.
 */
package com.elvelin.framework.co_user.work_desk;

import android.content.res.Resources;
import android.view.View;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class WorkDeskFragment_ViewBinding implements Unbinder {
    public WorkDeskFragment target;

    @UiThread
    public WorkDeskFragment_ViewBinding(WorkDeskFragment target, View source) {
        this.target = target;

        target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", GridView.class);

        Resources res = source.getContext().getResources();
        target.corner = res.getDimension(R.dimen.corner);
        target.height = res.getDimension(R.dimen.height);
    }

    @CallSuper
    @Override
    public void unbind() {
        WorkDeskFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.grid = null;
    }
}
