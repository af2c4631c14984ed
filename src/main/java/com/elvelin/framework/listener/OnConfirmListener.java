package com.elvelin.framework.listener;

/** The user confirmed a dialog. */
public interface OnConfirmListener {

    void onConfirm();
}
