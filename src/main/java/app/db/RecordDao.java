/*
 * Stores short text records in tables of record.db, taking the table name from the caller on every
 * call, so it must be one of the tables RecordDbHelper creates. saveRecord adds one trimmed
 * string, findRecords returns up to ten distinct entries, optionally filtered by a substring, and
 * deleteRecords empties a whole table.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elvelin.framework.db.columns.RecordEntity;
import com.selberix.asdsellerapk.MaisidiApplication;

import app.util.AppLog;
import app.util.PackageInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordDao {
    public final String tag = RecordDao.class.getSimpleName();
    public RecordDbHelper dbHelper;
    public static volatile RecordDao instance;

    public static synchronized RecordDao getInstance() {
        if (instance == null) {
            synchronized (RecordDao.class) {
                instance = (instance == null) ? new RecordDao() : instance;
            }
        }

        return instance;
    }

    public RecordDao() {
        // As for the log database, the version passed here is the app's version code.
        dbHelper = new RecordDbHelper(MaisidiApplication.getInstance().getApplicationContext(), "record.db", null, PackageInfoUtil.getVersionCode());
    }

    public final RecordEntity cursorToEntity(Cursor cursor) {
        RecordEntity entity = new RecordEntity();
        entity.record = cursor.getString(cursor.getColumnIndex("record"));
        return entity;
    }

    public final ContentValues toContentValues(RecordEntity item) {
        ContentValues values = new ContentValues();
        values.put("record", item.record);
        return values;
    }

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
    public void saveRecord(String tableName, String item) {
        // Null or empty strings are skipped; a string of only spaces passes this check and is
        // stored as an empty record after trimming.
        if (TextUtils.isEmpty(item)) return;
        try {
            SQLiteDatabase db = getDatabase();
            RecordEntity entity = new RecordEntity();
            entity.record=item.trim();
            ContentValues values = toContentValues(entity);
            db.insert(tableName, null, values);
        } catch (Exception e) {
            AppLog.error(tag, "saveRecord>>" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 删除
     *
     */
    public void deleteRecords(String tableName) {
        try {
            SQLiteDatabase db = getDatabase();
            // A null where clause removes every row of the named table.
            db.delete(tableName, null, null);
        } catch (Exception e) {
            AppLog.error(tag, "deleteRecord>>" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 查询10条数据
     * 匹配搜索关键字
     *
     * @return 数据列表
     */
    public List<RecordEntity> findRecords(String tableName, String searchKey) {
        List<RecordEntity> item = null;
        try {
            Cursor cursor = null;
            SQLiteDatabase db = getDatabase();
            // Grouping by record returns each distinct text once, ordered by _id descending, and
            // the limit " 0,10 " means offset 0 and at most 10 rows.
            if (TextUtils.isEmpty(searchKey))
                cursor = db.query(tableName, null, null, null, "record", null, "_id DESC ", " 0,10 ");
            else {
                // The key is wrapped as %key% for a substring match with LIKE; a % or _ inside the
                // key also acts as a wildcard, since it is not escaped.
                StringBuilder builder = new StringBuilder();
                builder.append("%")
                        .append(searchKey)
                        .append("%");
                cursor = db.query(tableName, null, "record LIKE ? ", new String[]{builder.toString()}, "record", null, "_id DESC ", " 0,10 ");
            }
            if (cursor == null)
                return null;
            item = new ArrayList<RecordEntity>();
            // Reading back from the last row reverses the descending order: with distinct records
            // at ids 1 to 12 the query yields 12 down to 3 and the list runs from 3 up to 12.
            cursor.moveToLast();
            while (!cursor.isBeforeFirst()) {
                item.add(cursorToEntity(cursor));
                cursor.moveToPrevious();
            }
            cursor.close();
        } catch (Exception e) {
            AppLog.error(tag, "findRecord>>" + e.toString());
            e.printStackTrace();
        }
        return item;
    }
}
