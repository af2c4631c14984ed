/*
 * Creates four identical tables in record.db, record_belvonia, record_order, record_customer and
 * record_account, each holding an autoincrement _id and one record text column for RecordDao.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvelin.framework.common.SQLConstants;

public class RecordDbHelper extends SQLiteOpenHelper implements SQLConstants {
    public RecordDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table if not exists record_belvonia(_id integer primary key autoincrement,record text) ";
        db.execSQL(sql);

        sql = "create table if not exists record_order(_id integer primary key autoincrement,record text) ";
        db.execSQL(sql);

        sql = "create table if not exists record_customer(_id integer primary key autoincrement,record text) ";
        db.execSQL(sql);

        sql = "create table if not exists record_account(_id integer primary key autoincrement,record text) ";
        db.execSQL(sql);
    }

    /**
     * Empty, so a table added to onCreate exists only where the database file is created fresh,
     * not on devices that already have it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
