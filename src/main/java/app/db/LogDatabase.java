/*
 * Stores client log entries in a separate "log.db" file through one shared instance, writing each
 * LogEntity as a row and reading them back in bulk. saveLog, findLog and the two delete methods
 * all go through getDatabase. logToValues and cursorToLog must use the column names LogDbHelper
 * creates. Errors are caught and logged, so callers get null or no effect rather than an
 * exception.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvelin.framework.entry.LogEntity;
import com.selberix.asdsellerapk.MaisidiApplication;

import app.util.AppLog;
import app.util.PackageInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * log.db 数据库操作管理
 */
public class LogDatabase {

    public final String tag = LogDatabase.class.getSimpleName();

    public static volatile LogDatabase instance;

    public LogDbHelper helper;

    public LogDatabase() {
        // The file name is fixed, so unlike ChatDatabase the log store does not change with the
        // seller. The app version code is the version LogDbHelper.onUpgrade compares.
        helper = new LogDbHelper(MaisidiApplication.getInstance().getApplicationContext(),
                "log.db", null, PackageInfoUtil.getVersionCode());
    }

    /**
     * Synchronized on LogDatabase.class, so only one instance is created. The inner block also
     * takes ChatDatabase's class lock while it runs.
     */
    public static synchronized LogDatabase getInstance() {
        if (instance == null) {
            synchronized (ChatDatabase.class) {
                instance = instance == null ? new LogDatabase() : instance;
            }
        }
        return instance;
    }

    /**
     * 获取一个用于读写的数据库
     */
    public final SQLiteDatabase getDatabase() {
        if (helper == null) {
            return null;
        }
        SQLiteDatabase database = helper.getWritableDatabase();
        if (database != null && !database.isOpen()) {
            helper.onOpen(database);
        }
        return database;
    }

    /**
     * 删除 log 表所有日志数据
     */
    public void deleteAllLog() {
        try {
            SQLiteDatabase database = getDatabase();
            database.delete("log", null, null);
        } catch (Exception e) {
            AppLog.error(this.tag, "deleteAllLog>>" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 删除最早的 count 条日志: the rows a findLog read, when rows stored since have larger rowids
     */
    public void deleteOldestLogs(int count) {
        try {
            // count is bound as the LIMIT: 50 deletes the 50 lowest rowids, 0 deletes nothing, and
            // a negative count means no limit in SQLite, so every row is deleted.
            getDatabase().execSQL("DELETE FROM log WHERE rowid IN (SELECT rowid FROM log ORDER BY rowid LIMIT ?)", new Object[]{count});
        } catch (Exception e) {
            AppLog.error(this.tag, "deleteOldestLogs>>" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 查找日志列表
     */
    public List<LogEntity> findLog() {
        List<LogEntity> list = null;
        try {
            SQLiteDatabase database = getDatabase();
            Cursor cursor = database.query("log", null, null, null, null, null, null);
            if (cursor == null) {
                return null;
            }
            list = new ArrayList<>();
            // No ORDER BY is given and the loop reads from last to first, so the list reverses the
            // order the query yields. With no rows the list is empty; a failure before it exists
            // returns null.
            cursor.moveToLast();
            while (!cursor.isBeforeFirst()) {
                list.add(cursorToLog(cursor));
                cursor.moveToPrevious();
            }
            cursor.close();
        } catch (Exception e) {
            AppLog.error(this.tag, "findLog>>" + e.toString());
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 保存单条日志信息的实体
     *
     * @param log {@link LogEntity} log 实体
     */
    public void saveLog(LogEntity log) {
        if (log == null) {
            return;
        }
        try {
            SQLiteDatabase database = getDatabase();
            database.insert("log", null, logToValues(log));
        } catch (Exception e) {
            AppLog.error(this.tag, "saveLog>>" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Column names must match LogDbHelper's log table, including cpu, which older files gain in
     * onUpgrade.
     */
    public final ContentValues logToValues(LogEntity log) {
        ContentValues values = new ContentValues();
        values.put("user_id", log.user_id);
        values.put("name", log.name);
        values.put("code", log.code);
        values.put("manufacturer", log.manufacturer);
        values.put("brand", log.brand);
        values.put("model", log.model);
        values.put("createdate", log.createdate);
        values.put("isdebug", log.isdebug);
        values.put("system_version", log.system_version);
        values.put("apptype", log.apptype);
        values.put("text", log.text);
        values.put("cpu", log.cpu);
        return values;
    }

    /**
     * Reads the twelve text columns written by logToValues; the _id column is not mapped.
     */
    public final LogEntity cursorToLog(Cursor cursor) {
        LogEntity log = new LogEntity();
        log.user_id = cursor.getString(cursor.getColumnIndex("user_id"));
        log.name = cursor.getString(cursor.getColumnIndex("name"));
        log.code = cursor.getString(cursor.getColumnIndex("code"));
        log.manufacturer = cursor.getString(cursor.getColumnIndex("manufacturer"));
        log.brand = cursor.getString(cursor.getColumnIndex("brand"));
        log.model = cursor.getString(cursor.getColumnIndex("model"));
        log.createdate = cursor.getString(cursor.getColumnIndex("createdate"));
        log.isdebug = cursor.getString(cursor.getColumnIndex("isdebug"));
        log.system_version = cursor.getString(cursor.getColumnIndex("system_version"));
        log.apptype = cursor.getString(cursor.getColumnIndex("apptype"));
        log.text = cursor.getString(cursor.getColumnIndex("text"));
        log.cpu = cursor.getString(cursor.getColumnIndex("cpu"));

        return log;
    }

}
