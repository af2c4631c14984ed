/*
 * Keeps device and event log entries in the loginfo table of loginfo.db through one shared
 * instance. toContentValues and cursorToEntity map a LogInfoEntity to and from a row by column
 * name, so those names must match the create statement in LogInfoDbHelper. saveLog inserts one
 * entry, findLogInfos reads every row and deleteLogInfos removes entries by _id in one
 * transaction. Each operation catches and logs its own exceptions, so callers see failure at most
 * as a null result from findLogInfos.
 */
package app.db;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elvelin.framework.entry.LogInfoEntity;
import com.selberix.asdsellerapk.MaisidiApplication;

import app.util.AppLog;
import app.util.PackageInfoUtil;
import app.util.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class LogInfoDao {
    public final String tag = LogInfoDao.class.getSimpleName();
    public LogInfoDbHelper dbHelper;
    public static volatile LogInfoDao instance;

    /**
     * Creates the instance on the first call and returns the same one afterwards; the method is
     * synchronized, so only one thread at a time runs the check and the construction.
     */
    public static synchronized  LogInfoDao getInstance(){
        if (instance == null) {
            synchronized (ChatDatabase.class) {
                instance = (instance == null) ? new LogInfoDao() : instance;
            }
        }

        return instance;
    }

    public LogInfoDao(){
        // The database version is the app's version code, so an install with a higher code runs
        // the helper's onUpgrade, which leaves the table as it is.
        dbHelper = new LogInfoDbHelper(MaisidiApplication.getInstance().getApplicationContext(), "loginfo.db", null, PackageInfoUtil.getVersionCode());
    }

    /**
     * Reads the cursor's current row by column name, so the caller must have moved the cursor onto
     * a valid row first.
     */
    public final LogInfoEntity cursorToEntity(Cursor cursor) {
        LogInfoEntity entity = new LogInfoEntity();
        entity._id = cursor.getInt(cursor.getColumnIndex("_id"));
        entity.seller_id = cursor.getString(cursor.getColumnIndex("seller_id"));
        // A seller_id that is null, empty or "0" after trimming is replaced by the int stored
        // under seller_id in the preferences, default 0: a stored " 0 " with a preference of 42
        // becomes "42", and with no preference it becomes "0".
        if (TextUtils.isEmpty(entity.seller_id) || entity.seller_id.trim().equals("0")){
        	SharedPreferences preferences = PrefsManager.getInstance().getPrefs();
        	entity.seller_id = String.valueOf(preferences.getInt("seller_id", 0));
        }
        entity.mobile_model = cursor.getString(cursor.getColumnIndex("mobile_model"));
        entity.sreen_size = cursor.getString(cursor.getColumnIndex("sreen_size"));
        entity.imei = cursor.getString(cursor.getColumnIndex("imei"));
        entity.apk_version = cursor.getInt(cursor.getColumnIndex("apk_version"));
        entity.os_version = cursor.getString(cursor.getColumnIndex("os_version"));
        entity.network_type = cursor.getString(cursor.getColumnIndex("network_type"));
        entity.service_providers_name = cursor.getString(cursor.getColumnIndex("service_providers_name"));
        entity.location = cursor.getString(cursor.getColumnIndex("location"));
        entity.key = cursor.getString(cursor.getColumnIndex("key"));
        entity.value = cursor.getString(cursor.getColumnIndex("value"));
        entity.task_type = cursor.getString(cursor.getColumnIndex("task_type"));
        entity.task_id = cursor.getString(cursor.getColumnIndex("task_id"));
        entity.logon_time = cursor.getLong(cursor.getColumnIndex("logon_time"));
        entity.time_zone = cursor.getString(cursor.getColumnIndex("time_zone"));
        entity.up_seller_id = cursor.getString(cursor.getColumnIndex("up_seller_id"));
        entity.brand = cursor.getString(cursor.getColumnIndex("brand"));
        entity.mac_address = cursor.getString(cursor.getColumnIndex("mac_address"));
        entity.android_id = cursor.getString(cursor.getColumnIndex("android_id"));
        entity.simSerialNumber = cursor.getString(cursor.getColumnIndex("simSerialNumber"));
        entity.page = cursor.getString(cursor.getColumnIndex("page"));
        return entity;
    }

    /**
     * _id is left out so that insert lets SQLite assign a new autoincrement key.
     */
    public final ContentValues toContentValues(LogInfoEntity item) {
        ContentValues values = new ContentValues();
        values.put("seller_id", item.seller_id);
        values.put("mobile_model", item.mobile_model);
        values.put("sreen_size", item.sreen_size);
        values.put("imei", item.imei);
        values.put("apk_version", item.apk_version);
        values.put("os_version", item.os_version);
        values.put("network_type", item.network_type);
        values.put("service_providers_name", item.service_providers_name);
        values.put("location", item.location);
        values.put("key", item.key);
        values.put("value", item.value);
        values.put("task_type", item.task_type);
        values.put("task_id", item.task_id);
        values.put("logon_time", item.logon_time);
        values.put("time_zone", item.time_zone);
        values.put("up_seller_id", item.up_seller_id);
        values.put("brand", item.brand);
        values.put("mac_address", item.mac_address);
        values.put("android_id", item.android_id);
        values.put("simSerialNumber", item.simSerialNumber);
        values.put("page", item.page);
        return values;
    }

    /**
     * Returns null without a helper, otherwise the writable handle, which SQLiteOpenHelper opens
     * on demand and creates, running onCreate, when the file does not exist yet; onOpen is called
     * here only if that handle reports itself closed.
     */
    public final SQLiteDatabase getDatabase() {
        if (dbHelper == null)
            return null;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null && !db.isOpen()) {
            dbHelper.onOpen(db);
        }

        return db;
    }

    /**
     * 插入一条数据
     *
     * @param item 要插入的数据
     */
    public void saveLog(LogInfoEntity item) {
        // A null entry is ignored rather than inserted.
        if (item == null) return;
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = toContentValues(item);
            // insert signals a failed row by returning -1 instead of throwing, so such a failure
            // reaches neither the catch block nor the caller.
            db.insert("loginfo", null, values);
        } catch (Exception e) {
            AppLog.error(tag, "saveLog>>" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 删除
     *
     * @param item 要删除的数据
     */
    public void deleteLogInfos(List<LogInfoEntity> item) {
        // A null or empty list does nothing and opens no transaction.
        if (item == null || item.size() == 0) return;
        try {
            SQLiteDatabase db = getDatabase();
            db.beginTransaction();
            try {
                for (int i = 0; i < item.size(); i++) {
                    // Only each entity's _id is used, so the entities must carry the row key, as
                    // those from findLogInfos do; an _id with no row deletes nothing.
                    db.delete("loginfo", "_id=? ", new String[]{String.valueOf(item.get(i)._id)});
                }
                // Marking success after the loop commits all deletes together; if any delete
                // throws, this line is skipped and none of them take effect.
                db.setTransactionSuccessful();
            } finally {
                // The transaction is always ended here, so a failed delete rolls it back and
                // leaves no transaction open on this connection.
                db.endTransaction();
            }
        } catch (Exception e) {
            AppLog.error(tag, "deleteLogInfoById>>" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 查询
     *
     * @return 数据列表
     */
    public List<LogInfoEntity> findLogInfos() {
        // Stays null if the query returns no cursor or throws before the list is created, so
        // callers must handle null as well as an empty list.
        List<LogInfoEntity> item = null;
        try {
            SQLiteDatabase db = getDatabase();
            Cursor cursor = db.query("loginfo", null, null, null, null, null, null);
            if (cursor == null)
                return null;
            item = new ArrayList<LogInfoEntity>();
            // Walks from the last row back to the first, so the list holds rows in the reverse of
            // the query's order; on an empty result isBeforeFirst is true at once and an empty
            // list is returned.
            cursor.moveToLast();
            while (!cursor.isBeforeFirst()) {
                item.add(cursorToEntity(cursor));
                cursor.moveToPrevious();
            }
            cursor.close();
        } catch (Exception e) {
            AppLog.error(tag, "findLogInfos>>" + e.toString());
            e.printStackTrace();
        }
        return item;
    }
}
