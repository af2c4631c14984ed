/*
 * Column name constants for state and step values, along with the inherited BaseColumns names.
 */
package com.elvelin.framework.db.columns;

import android.provider.BaseColumns;

public interface GuideColumns extends BaseColumns {
    String state = "state";
    String step = "step";
    String subStep = "subStep";
}
