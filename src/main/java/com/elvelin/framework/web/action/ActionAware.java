/*
 * Callback interface that hands an implementer a WebInitConfig.OptionAction value.
 */
package com.elvelin.framework.web.action;

import com.elvelin.framework.web.WebInitConfig;

/**
 * OptionAction aware.
 */
public interface ActionAware {
    void setActionInfo(WebInitConfig.OptionAction parameter);
}
