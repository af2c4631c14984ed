/*
 * A single column name constant, record, alongside the inherited _ID and _COUNT.
 */
package com.elvelin.framework.db.columns;

import android.provider.BaseColumns;

public interface RecordColumns extends BaseColumns {
    String record="record";
}
