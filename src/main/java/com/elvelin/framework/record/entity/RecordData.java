package com.elvelin.framework.record.entity;

import com.elvelin.framework.record.database.Record;

import java.util.List;

/**
 * The records loaded for the record screen, and whether only the special ones were asked for.
 */
public class RecordData {
    public List<Record> records;
    public boolean justSpecial;
}
