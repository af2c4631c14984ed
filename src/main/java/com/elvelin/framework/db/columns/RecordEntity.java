/*
 * A Serializable holder for one record string, matching the RecordColumns.record column.
 */
package com.elvelin.framework.db.columns;

import java.io.Serializable;

public class RecordEntity implements Serializable {
    public String record;
}
