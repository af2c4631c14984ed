package com.elvelin.framework.record.database;

import java.io.Serializable;

/**
 * One row of the "record" table: what happened (type: a request or a screen), when, and whether
 * the user marked it special (kept when the others are cleared). concrete holds the detail row
 * (RemoteRecord or ActivityRecord) when it was read through a join.
 */
public class Record implements Serializable {

    public static final int TYPE_REMOTE = 1;
    public static final int TYPE_ACTIVITY = 2;

    public long id;
    public int type;
    public long time;
    public int special;
    public Object concrete;

    public Record() {
    }

    public Record(int type, long time, int special) {
        this.type = type;
        this.time = time;
        this.special = special;
    }

    public String getTableName() {
        return "record";
    }

    public boolean isSpecail() {
        return special == 1;
    }

    /** Two records are the same row when their ids and types match. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Record)) return false;
        Record other = (Record) o;
        return id == other.id && type == other.type;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32)) * 31 + type;
    }
}
