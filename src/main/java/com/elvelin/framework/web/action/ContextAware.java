/*
 * Callback interface that gives an implementer an Android Context.
 */
package com.elvelin.framework.web.action;

import android.content.Context;

public interface ContextAware {
    void setContext(Context context);
}
