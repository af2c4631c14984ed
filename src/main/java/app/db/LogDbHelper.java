/*
 * Creates and upgrades the log table for LogDatabase. onCreate builds the full table, including
 * cpu, for a new file. onUpgrade adds cpu only to files older than version 47. addColumn guards
 * its ALTER with tableExists and hasColumn, so running it against a table that already has the
 * column does nothing.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.elvelin.framework.common.SQLConstants;

import app.util.AppLog;

public class LogDbHelper extends SQLiteOpenHelper implements SQLConstants {

    public String tag = LogDbHelper.class.getSimpleName();

    public LogDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * _id is an integer primary key and so aliases rowid, the key deleteOldestLogs orders by;
     * every other column is text.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        AppLog.verbose(tag, "onCreate()>>" + db.getPath());

        StringBuffer buffer = new StringBuffer();
        buffer.append("create table if not exists ");
        buffer.append("log");
        buffer.append("(_id integer primary key autoincrement,");
        buffer.append("user_id");
        buffer.append(" text,");
        buffer.append("name");
        buffer.append(" text,");
        buffer.append("code");
        buffer.append(" text,");
        buffer.append("manufacturer");
        buffer.append(" text,");
        buffer.append("brand");
        buffer.append(" text,");
        buffer.append("model");
        buffer.append(" text,");
        buffer.append("createdate");
        buffer.append(" text,");
        buffer.append("isdebug");
        buffer.append(" text,");
        buffer.append("system_version");
        buffer.append(" text,");
        buffer.append("apptype");
        buffer.append(" text,");
        buffer.append("text");
        buffer.append(" text");
        buffer.append(",");
        buffer.append("cpu");
        buffer.append(" text");
        buffer.append(")");
        db.execSQL(buffer.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLog.verbose(tag, "onUpgrade()>>" + db.getPath() + " upgrade from " + oldVersion + " to " + newVersion);
        // Moving from 46 to any later version adds cpu. From 47 or above nothing changes, as those
        // files were created with the column.
        if (oldVersion < 47) {
            this.addColumn(db, "log", "cpu", "text", "");
        }
    }

    /**
     * 添加表字段
     */
    public final void addColumn(SQLiteDatabase db, String tableName, String column, String condition, String defaultValue) {
        if (tableName == null) {
            return;
        }
        // For the upgrade call this builds "alter table log add column cpu text "; the empty
        // default value adds no default clause.
        StringBuffer columnBuffer = new StringBuffer();
        columnBuffer.append("alter table ");
        columnBuffer.append(tableName);
        columnBuffer.append(" add column ");
        columnBuffer.append(column);
        columnBuffer.append(" ");
        columnBuffer.append(condition);
        if (!TextUtils.isEmpty(defaultValue)) {
            columnBuffer.append(" default ");
            columnBuffer.append(defaultValue);
        }
        columnBuffer.append(" ");
        // Runs only when the table exists and the column is not found, so repeating the upgrade
        // does not fail on a duplicate column.
        if (this.tableExists(db, tableName) && !this.hasColumn(db, tableName, column)) {
            db.execSQL(columnBuffer.toString());
            AppLog.verbose(this.tag, "addColumn: " + columnBuffer.toString());
        }
    }

    /**
     * 判断表字段是否存在
     */
    public final boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
        boolean hasColumn = false;
        try {
            // Matches the name as a substring of the table's stored CREATE statement, and LIKE
            // ignores ASCII case, so any occurrence of that text counts. Exactly one sqlite_master
            // row must match.
            Cursor cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ? ", new String[]{tableName, "%" + columnName + "%"});
            if (cursor.getCount() == 1) {
                hasColumn = true;
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return hasColumn;
    }

    /**
     * 判断表是否存在
     */
    public final boolean tableExists(SQLiteDatabase db, String tableName) {
        boolean tableExists = false;
        String selectSql = "select count(*) as c from sqlite_master where type='table' and name=? ";
        try {
            // The name is trimmed before binding. addColumn returns early on a null table name, so
            // that path never reaches here with null.
            Cursor cursor = db.rawQuery(selectSql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    tableExists = true;
                }
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return tableExists;
    }
}
