package com.elvelin.framework.listener;

/**
 * Called when the user confirms a dialog (ConfirmDialog, OkDialog, ...).
 */
public interface OnConfirmListener {
    void onConfirm();
}
