/*
 * Opens the SQLite file for login records. On first creation it makes the record table with an
 * autoincrement _id, an account and a dateStr text column. Upgrades only log the old and new
 * versions, so rows and schema carry over unchanged.
 */
package app.core.common.login;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvelin.framework.common.SQLConstants;

import app.util.AppLog;

/**
 * 操作 数据库 类
 */
public class LoginRecordDbHelper extends SQLiteOpenHelper implements SQLConstants {
    public String tag = LoginRecordDbHelper.class.getSimpleName();

    public LoginRecordDbHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, dbName, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AppLog.verbose(tag, "onCreate()>>" + db.getPath());

        // 创建登录记录表
        db.execSQL("create table if not exists record(_id integer primary key autoincrement,account text, dateStr text) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLog.verbose(tag, "onUpgrade()>>" + db.getPath() + " upgrade from " + oldVersion + " to " + newVersion);
    }
}
