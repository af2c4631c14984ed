/*
 * Inserts and deletes rows of the "remote" table through the writable database of the shared
 * RecordDbHelper. RecordDao.saveRemoteRecord calls insertRemoteRecord after inserting the parent
 * record row, so recordId must already hold that row's id. deleteRecords passes a parenthesized id
 * list such as "(3,7)" to deleteNotIn.
 */
package app.activity.titles.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elvelin.framework.record.database.RemoteRecord;

import app.util.JsonUtils;

public class RemoteRecordDao {

	/**
	 * Created by the first getInstance call and kept for the life of the process. Later contexts
	 * are ignored.
	 */
	public static RemoteRecordDao instance;
	public SQLiteDatabase database;

	public RemoteRecordDao(RecordDbHelper helper) {
		database = helper.getWritableDatabase();
	}

	public static RemoteRecordDao getInstance(Context context) {
		if (instance == null) {
			instance = new RemoteRecordDao(RecordDbHelper.getInstance(context));
		}
		return instance;
	}

	public void clearAll() {
		database.delete("remote", null, null);
	}

	public void deleteNotIn(String values) {
		// The list text is spliced into the SQL. "(3,7)" keeps only rows for records 3 and 7,
		// while "()" matches and deletes every row.
		database.delete("remote", "record_id not in " + values, null);
	}

	public void insertRemoteRecord(RemoteRecord remoteRecord) {
		// A failed insert returns -1 rather than throwing. The result is not checked, so the log
		// line is written either way.
		database.insert("remote", null, toContentValues(remoteRecord));
		Log.e("RemoteRecordDao", "保存remoteRecord:" + JsonUtils.toJson(remoteRecord));
	}

	/**
	 * jsonStr is stored as "request" and result as "response". RecordDao.queryRemoteRecords reads
	 * these same column names back, so renaming a column means changing both places.
	 */
	public ContentValues toContentValues(RemoteRecord remoteRecord) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("record_id", remoteRecord.recordId);
		contentValues.put("url", remoteRecord.url);
		contentValues.put("method_name", remoteRecord.methodName);
		contentValues.put("request", remoteRecord.jsonStr);
		contentValues.put("info", remoteRecord.info);
		contentValues.put("start_time", remoteRecord.startTimeMillis);
		contentValues.put("end_time", remoteRecord.endTimeMillis);
		contentValues.put("version_code", remoteRecord.appVersionCode);
		contentValues.put("version_name", remoteRecord.appVersionName);
		contentValues.put("response_raw", remoteRecord.responseRaw);
		contentValues.put("response", remoteRecord.result);
		return contentValues;
	}
}
