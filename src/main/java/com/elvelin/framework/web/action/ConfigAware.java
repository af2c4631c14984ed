/*
 * Callback interface that hands an implementer the WebInitConfig instance.
 */
package com.elvelin.framework.web.action;

import com.elvelin.framework.web.WebInitConfig;

/**
 * Config aware.
 */
public interface ConfigAware {
    void setConfig(WebInitConfig webInitConfig);
}
