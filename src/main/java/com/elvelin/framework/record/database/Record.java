package com.elvelin.framework.record.database;

import java.io.Serializable;

/**
 * One row of the "record" table: what happened (type: a request or a screen), when, and whether
 * it is kept as special. {@link #concrete} holds the detail row (RemoteRecord or ActivityRecord).
 */
public class Record implements Serializable {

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

    /** Records are the same row when their ids are. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Record && ((Record) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
