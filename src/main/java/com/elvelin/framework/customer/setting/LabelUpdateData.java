/*
 * Carries the edit screen's result; an empty newLabel with an oldLabel is taken as a delete.
 */
package com.elvelin.framework.customer.setting;

import java.io.Serializable;

public class LabelUpdateData implements Serializable {
    public final String oldLabel;
    public final String newLabel;

    public LabelUpdateData(String oldLabel, String newLabel) {
        this.oldLabel = oldLabel;
        this.newLabel = newLabel;
    }
}
