package com.elvelin.framework.listener;

/** The user cancelled a dialog. */
public interface OnCancelListener {

    void onCancel();
}
