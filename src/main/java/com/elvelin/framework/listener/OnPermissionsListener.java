package com.elvelin.framework.listener;

/**
 * Implemented by screens that ask for runtime permissions: called once every asked permission is
 * granted.
 */
public interface OnPermissionsListener {
    void onPermissionsGrant();
}
