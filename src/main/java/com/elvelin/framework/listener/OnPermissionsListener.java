package com.elvelin.framework.listener;

/** Told when the runtime permissions a screen asked for are granted. */
public interface OnPermissionsListener {

    void onPermissionsGrant();
}
