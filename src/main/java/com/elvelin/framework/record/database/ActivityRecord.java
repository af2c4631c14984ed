package com.elvelin.framework.record.database;

import java.io.Serializable;

/** A screen opened or closed, as recorded (the "activity" table): its class name, what happened and when. */
public class ActivityRecord implements Serializable {

    public static final int TYPE = 2;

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
        return TYPE;
    }
}
