/*
 * Stores a shared "record" row, holding type, time and a special flag, for each logged event, with
 * its detail in either the "remote" or the "activity" table linked by record_id. Saving inserts
 * the parent first inside a transaction, then hands the generated id to the matching DAO. Reading
 * joins each detail table to record, and queryAllRecords merges both results newest first.
 * Deleting clears either everything or everything not flagged special, across all three tables in
 * one transaction. All three DAOs get their database from the singleton RecordDbHelper, so their
 * writes take part in the transactions begun here.
 */
package app.activity.titles.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.elvelin.framework.record.database.ActivityRecord;
import com.elvelin.framework.record.database.Record;
import com.elvelin.framework.record.database.RemoteRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecordDao {

	public static RecordDao instance;
	public SQLiteDatabase database;
	public RemoteRecordDao remoteDao;
	public ActivityRecordDao activityDao;

	public RecordDao(RecordDbHelper helper, RemoteRecordDao remoteDao, ActivityRecordDao activityDao) {
		database = helper.getWritableDatabase();
		this.remoteDao = remoteDao;
		this.activityDao = activityDao;
	}

	public static RecordDao getInstance(Context context) {
		if (instance == null) {
			// The helper and both detail DAOs are fetched through their own getInstance methods,
			// so every DAO works on the same database object.
			instance = new RecordDao(RecordDbHelper.getInstance(context), RemoteRecordDao.getInstance(context), ActivityRecordDao.getInstance(context));
		}
		return instance;
	}

	/**
	 * Reads only the record table and leaves concrete unset. With specialOnly, the bound argument
	 * "1" limits rows to those flagged special.
	 */
	public List<Record> queryRecords(boolean specialOnly) {

		String whereClause = null;
		String[] whereArgs = null;
		if (specialOnly) {
			whereClause = "special=?";
			whereArgs = new String[]{"1"};
		}
		Cursor cursor = database.query("record", new String[]{"id", "type", "time", "special"},
				whereClause, whereArgs, null, null, "time desc", null);
		List<Record> recordList = new ArrayList<>();
		while (cursor.moveToNext()) {
			Record record = new Record();
			record.id = cursor.getLong(cursor.getColumnIndex("id"));
			record.type = cursor.getInt(cursor.getColumnIndex("type"));
			record.time = cursor.getLong(cursor.getColumnIndex("time"));
			record.special = cursor.getInt(cursor.getColumnIndex("special"));
			recordList.add(record);
		}
		cursor.close();
		return recordList;
	}

	public List<Record> queryAllRecords(boolean specialOnly) {
		List<Record> recordList = new ArrayList<>();
		// Both helpers use inner joins, so a record row without a matching detail row appears in
		// neither list.
		List<Record> remoteRecords = queryRemoteRecords(specialOnly);
		List<Record> activityRecords = queryActivityRecords(specialOnly);
		recordList.addAll(remoteRecords);
		recordList.addAll(activityRecords);

		// Merges the two joined lists into one list with the newest record first. The comparator
		// returns 0 for equal times, so ties are treated as equal.
		Collections.sort(recordList, new Comparator<Record>() {
			@Override
			public int compare(Record lhs, Record rhs) {
				// The times are compared as longs, so a large gap cannot overflow into the
				// wrong sign.
				return Long.compare(rhs.time, lhs.time);
			}
		});

		// Collections.sort is stable, so records with equal times keep remote-before-activity
		// order.
		return recordList;
	}

	public void deleteRecords(boolean all) {
		try {
			database.beginTransaction();
			if (all) {
				database.delete("record", null, null);
				remoteDao.clearAll();
				activityDao.clearAll();
			} else {
				// Reads the special ids inside the open transaction, so the keep-list and the
				// deletes see the same data.
				List<Record> records = queryRecords(true);
				StringBuilder builder = new StringBuilder();
				builder.append('(');
				for (Record record : records) {
					builder.append(record.id);
					builder.append(",");
				}
				// Trims the trailing comma, so ids 3 and 7 give "(3,7)". With no special records
				// the trim is skipped and the result is "()". In SQLite, "not in ()" matches every
				// row, so all three tables are emptied.
				if (builder.length() > 1) {
					builder.deleteCharAt(builder.length() - 1);
				}
				String result = builder.append(')').toString();

				database.delete("record", "id not in " + result, null);
				// The detail tables are filtered on record_id with the same list, so detail rows
				// survive exactly when their parent does.
				remoteDao.deleteNotIn(result);
				activityDao.deleteNotIn(result);
			}
			// Marking success before endTransaction commits all deletes together. If any statement
			// throws, the catch ends the transaction unmarked and every table rolls back.
			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			database.endTransaction();
		}
	}

	@NonNull
	public final List<Record> queryActivityRecords(boolean specialOnly) {
		// Builds "select * from record inner join activity on record.id=activity.record_id", plus
		// an optional filter and a newest-first order. A record with two activity rows would
		// appear twice.
		StringBuilder builder = new StringBuilder();
		builder.append("select * from ").append("record").append(" inner join")
				.append(" ").append("activity").append(" on ")
				.append("record").append(".").append("id").append("=").append("activity")
				.append(".").append("record_id");

		if (specialOnly) {
			builder.append(" where record.special=1");
		}
		builder.append(" order by ").append("time").append(" desc");
		String sql = builder.toString();
		Cursor cursor = database.rawQuery(sql, null);
		List<Record> recordList = new ArrayList<>();
		while (cursor.moveToNext()) {
			Record record = new Record();
			record.id = cursor.getLong(cursor.getColumnIndex("record.id"));
			record.type = cursor.getInt(cursor.getColumnIndex("type"));
			record.time = cursor.getLong(cursor.getColumnIndex("time"));
			record.special = cursor.getInt(cursor.getColumnIndex("special"));

			ActivityRecord activityRecord = new ActivityRecord();
			activityRecord.id = cursor.getLong(cursor.getColumnIndex("activity.id"));
			// Overwrites the value read just above with the last "id" column of the joined
			// result, which belongs to activity.
			activityRecord.id = cursor.getLong(lastColumnIndex(cursor, "id"));
			activityRecord.recordId = cursor.getLong(cursor.getColumnIndex("record_id"));
			activityRecord.name = cursor.getString(cursor.getColumnIndex("name"));
			activityRecord.info = cursor.getString(cursor.getColumnIndex("info"));
			// "time" occurs in both record and activity, so the last "time" column, which belongs
			// to activity, is read here.
			activityRecord.time = cursor.getLong(lastColumnIndex(cursor, "time"));
			// Callers reach the activity detail through concrete, since Record itself holds only
			// the shared columns.
			record.concrete = activityRecord;

			recordList.add(record);
		}
		cursor.close();
		return recordList;
	}

	@NonNull
	public final List<Record> queryRemoteRecords(boolean specialOnly) {
		// Same join shape as queryActivityRecords, but against remote. Columns such as url and
		// response exist only in remote, so they are read by plain name.
		StringBuilder builder = new StringBuilder();
		builder.append("select * from ").append("record").append(" inner join")
				.append(" ").append("remote").append(" on ")
				.append("record").append(".").append("id").append("=").append("remote")
				.append(".").append("record_id");

		if (specialOnly) {
			builder.append(" where record.special=1");
		}
		builder.append(" order by ").append("time").append(" desc");
		String sql = builder.toString();
		Cursor cursor = database.rawQuery(sql, null);
		List<Record> recordList = new ArrayList<>();
		while (cursor.moveToNext()) {
			Record record = new Record();
			record.id = cursor.getLong(cursor.getColumnIndex("record.id"));
			record.type = cursor.getInt(cursor.getColumnIndex("type"));
			record.time = cursor.getLong(cursor.getColumnIndex("time"));
			record.special = cursor.getInt(cursor.getColumnIndex("special"));

			RemoteRecord remoteRecord = new RemoteRecord();
			remoteRecord.id = cursor.getLong(cursor.getColumnIndex("remote.id"));
			remoteRecord.recordId = cursor.getLong(cursor.getColumnIndex("record_id"));
			remoteRecord.url = cursor.getString(cursor.getColumnIndex("url"));
			remoteRecord.methodName = cursor.getString(cursor.getColumnIndex("method_name"));
			remoteRecord.jsonStr = cursor.getString(cursor.getColumnIndex("request"));
			remoteRecord.info = cursor.getString(cursor.getColumnIndex("info"));
			remoteRecord.startTimeMillis = cursor.getLong(cursor.getColumnIndex("start_time"));
			remoteRecord.endTimeMillis = cursor.getLong(cursor.getColumnIndex("end_time"));
			remoteRecord.appVersionCode = cursor.getInt(cursor.getColumnIndex("version_code"));
			remoteRecord.appVersionName = cursor.getString(cursor.getColumnIndex("version_name"));
			remoteRecord.responseRaw = cursor.getString(cursor.getColumnIndex("response_raw"));
			remoteRecord.result = cursor.getString(cursor.getColumnIndex("response"));
			record.concrete = remoteRecord;

			recordList.add(record);
		}
		cursor.close();
		return recordList;
	}

	/**
	 * Updates the in-memory flag first, then the row whose id matches, in the table named by
	 * getTableName(). true is stored as 1, matching the special=1 filters used elsewhere.
	 */
	public void setSpecial(Record record, boolean special) {
		record.special = special?1:0;
		ContentValues contentValues = new ContentValues();
		contentValues.put("special", record.special);
		database.update(record.getTableName(), contentValues, "id=?", new String[]{record.id + ""});
	}

	public final void insertRecord(Record record) {
		// insert returns the new autoincrement id, or -1 on failure. That value becomes record.id
		// and is then copied into the detail row's recordId.
		record.id = database.insert(record.getTableName(), null, toContentValues(record));
	}

	/**
	 * The parent record is inserted first so its generated id can be stored on the detail row, all
	 * in one transaction. This catch calls endTransaction, like saveRemoteRecord.
	 */
	public void saveActivityRecord(ActivityRecord activityRecord) {
		try {
			database.beginTransaction();
			// The record row's time is the current clock at save time, and special starts at 0, so
			// a new entry is never kept by a partial delete.
			Record record = new Record(activityRecord.getType(), System.currentTimeMillis(), 0);
			insertRecord(record);
			activityRecord.recordId = record.id;
			activityDao.insertActivityRecord(activityRecord);
			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			database.endTransaction();
		}
	}

	public void saveRemoteRecord(RemoteRecord remoteRecord) {
		try {
			database.beginTransaction();
			// Mirrors saveActivityRecord: parent row first, its id passed to the remote row, both
			// committed or both rolled back.
			Record record = new Record(remoteRecord.getType(), System.currentTimeMillis(), 0);
			insertRecord(record);
			remoteRecord.recordId = record.id;
			remoteDao.insertRemoteRecord(remoteRecord);
			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			database.endTransaction();
		}
	}

	/**
	 * The id is left out so SQLite assigns it via autoincrement.
	 */
	public final ContentValues toContentValues(Record record) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("type", record.type);
		contentValues.put("time", record.time);
		contentValues.put("special", record.special);
		return contentValues;
	}

	/**
	 * Scans from the end and returns -1 when the name is absent. For record-then-activity columns
	 * id, type, time, special, id, record_id, name, info, time, the name "time" gives 8.
	 */
	private static int lastColumnIndex(Cursor cursor, String name) {
		String[] names = cursor.getColumnNames();
		for (int i = names.length - 1; i >= 0; i--) {
			if (name.equals(names[i])) {
				return i;
			}
		}
		return -1;
	}
}
