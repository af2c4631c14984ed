/*
 * Declares only a callback type for handing one chosen stage entity to a listener.
 */
package com.elvelin.framework.belvonia.ui.v2;

import com.elvelin.framework.belvonia.ui.v2.entity.StageEntity;

import app.base.AppDialogFragment;

public class SelectStageDialogFragment extends AppDialogFragment {

    public interface OnSelectListener {
        void onSelect(StageEntity entity);
    }
}
