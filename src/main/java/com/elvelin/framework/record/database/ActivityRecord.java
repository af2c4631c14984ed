package com.elvelin.framework.record.database;

import java.io.Serializable;

/**
 * A screen opened or closed (row of the "activity" table): the screen's class name, what happened
 * ("打开"/"关闭") and when.
 */
public class ActivityRecord implements Serializable {

    public long id;
    public long recordId;
    public String name;
    public String info;
    public long time;

    public ActivityRecord() {
    }

    public ActivityRecord(String name, String info, long time) {
        this.name = name;
        this.info = info;
        this.time = time;
    }

    public int getType() {
        return Record.TYPE_ACTIVITY;
    }
}
