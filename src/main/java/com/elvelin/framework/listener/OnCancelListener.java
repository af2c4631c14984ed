package com.elvelin.framework.listener;

/**
 * Called when the user cancels a dialog (ConfirmDialog's cancel button).
 */
public interface OnCancelListener {
    void onCancel();
}
