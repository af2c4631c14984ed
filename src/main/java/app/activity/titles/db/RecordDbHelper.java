/*
 * Opens a SQLite database file named "remote" at schema version 1. On first creation it builds
 * record, for shared rows, and remote and activity, for detail rows that point at record.id
 * through record_id. getInstance caches one helper so every DAO shares its database.
 */
package app.activity.titles.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordDbHelper extends SQLiteOpenHelper {

	public static RecordDbHelper instance;

	public RecordDbHelper(Context context) {
		// The application context is passed so the cached helper does not keep the caller's
		// context alive.
		super(context.getApplicationContext(), "remote", null, 1);
	}

	public static RecordDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new RecordDbHelper(context);
		}
		return instance;
	}

	@Override
	public void finalize() throws Throwable {
		close();
		super.finalize();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database has no schema version yet, and "if not exists"
		// makes each statement a no-op for a table that is already present. record_id carries no
		// foreign key, so deleting a record row never removes detail rows; RecordDao deletes from
		// each table itself.
		String recordSql = "create table if not exists record (" +
				"id INTEGER primary key autoincrement," +
				"type text," +
				"time INTEGER," +
				"special INTEGER)";

		String remoteSql = "create table if not exists remote (" +
				"id INTEGER primary key autoincrement," +
				"record_id INTEGER," +
				"url text," +
				"method_name text," +
				"request text," +
				"info text," +
				"start_time INTEGER," +
				"end_time INTEGER," +
				"version_code INTEGER," +
				"version_name text," +
				"response_raw text," +
				"response text)";

		String activitySql = "create table if not exists activity (" +
				"id INTEGER primary key autoincrement," +
				"record_id INTEGER," +
				"name text," +
				"info text," +
				"time INTEGER)";

		db.execSQL(recordSql);
		db.execSQL(remoteSql);
		db.execSQL(activitySql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
