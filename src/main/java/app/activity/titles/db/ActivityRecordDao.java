/*
 * Inserts and deletes rows of the "activity" table through the writable database opened by the
 * shared RecordDbHelper. RecordDao calls insertActivityRecord only after inserting the parent
 * record row, so recordId already holds that row's id. deleteNotIn expects a parenthesized id list
 * such as "(3,7)".
 */
package app.activity.titles.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elvelin.framework.record.database.ActivityRecord;

import app.util.JsonUtils;

public class ActivityRecordDao {

	/**
	 * Built on the first getInstance call and reused afterwards. The context passed to later calls
	 * is ignored.
	 */
	public static ActivityRecordDao instance;
	public SQLiteDatabase database;

	public ActivityRecordDao(RecordDbHelper helper) {
		database = helper.getWritableDatabase();
	}

	public static ActivityRecordDao getInstance(Context context) {
		if (instance == null) {
			instance = new ActivityRecordDao(RecordDbHelper.getInstance(context));
		}
		return instance;
	}

	public void clearAll() {
		database.delete("activity", null, null);
	}

	public void deleteNotIn(String values) {
		// The list is concatenated into the SQL text as is. "(3,7)" removes every row whose
		// record_id is neither 3 nor 7. SQLite accepts an empty "()", which matches every row and
		// so removes them all.
		database.delete("activity", "record_id not in " + values, null);
	}

	public void insertActivityRecord(ActivityRecord activityRecord) {
		// SQLiteDatabase.insert returns -1 instead of throwing on most failures. That result is
		// not checked here, so the log line is written even when no row was stored.
		database.insert("activity", null, toContentValues(activityRecord));
		Log.e("ActivityRecordDao", "保存activityRecord:" + JsonUtils.toJson(activityRecord));
	}

	public ContentValues toContentValues(ActivityRecord activityRecord) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("record_id", activityRecord.recordId);
		contentValues.put("time", activityRecord.time);
		contentValues.put("name", activityRecord.name);
		contentValues.put("info", activityRecord.info);
		return contentValues;
	}
}
