/*
 * Declares a single no-argument onBack callback for implementers to supply.
 */
package com.elvelin.framework.web;

public interface Backable {
    void onBack();
}
