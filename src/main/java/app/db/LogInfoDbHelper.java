/*
 * Creates and versions loginfo.db, whose single loginfo table has an autoincrement _id key plus
 * one column for each field LogInfoDao reads and writes.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvelin.framework.common.SQLConstants;

import app.util.AppLog;

public class LogInfoDbHelper extends SQLiteOpenHelper implements SQLConstants {
    public String tag = LogInfoDbHelper.class.getSimpleName();

    public LogInfoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AppLog.verbose(tag, "onCreate()>>" + db.getPath());
        // Runs only when the database file is first created; because onUpgrade only logs, a column
        // added here never reaches devices that already have the table.
        String sql = "create table if not exists loginfo(_id integer primary key autoincrement,seller_id text,mobile_model text,sreen_size text,imei text,apk_version integer,os_version text,network_type text,service_providers_name text,location text,key text,value text,task_type text,task_id text,logon_time integer,time_zone text,up_seller_id text,brand text,mac_address text,android_id text,simSerialNumber text,page text)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLog.verbose(tag, "onUpgrade()>>" + db.getPath() + " upgrade from " + oldVersion + " to " + newVersion);
    }

}
