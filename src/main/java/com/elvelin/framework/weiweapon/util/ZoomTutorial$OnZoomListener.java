/*
 * Declares two no-argument callbacks, onExpanded and onThumbed, for implementers to handle.
 */
package com.elvelin.framework.weiweapon.util;

public interface ZoomTutorial$OnZoomListener {
        void onExpanded();
        void onThumbed();
    }
