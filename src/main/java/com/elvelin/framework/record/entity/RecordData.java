package com.elvelin.framework.record.entity;

import com.elvelin.framework.record.database.Record;

import java.util.List;

/** What the record list shows: the records read, and whether only special ones were asked for. */
public class RecordData {

    public List<Record> records;
    public boolean justSpecial;
}
