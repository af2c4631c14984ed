/*
 * Records logins in the local record table and counts them through one lazily created shared
 * instance. addLoginRecord stamps an account with the current date-time and inserts it. countToday
 * and countTodayByAccount format today as yyyy-MM-dd and count rows whose dateStr contains it.
 * Every database call goes through getDatabase, and failures are caught and logged, giving an
 * empty list or a skipped insert instead of an exception.
 */
package app.core.common.login;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elvelin.framework.login.entity.LoginRecordEntity;
import com.selberix.asdsellerapk.MaisidiApplication;

import app.util.AppLog;
import app.util.PackageInfoUtil;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 管理登陆数据记录
 */
public class LoginRecordManager {
	public final String tag = LoginRecordManager.class.getSimpleName();

	public LoginRecordDbHelper dbHelper;

	public volatile static LoginRecordManager instance;

	public static synchronized LoginRecordManager getInstance() {
		if (instance == null) {
			synchronized (LoginRecordManager.class) {
				instance = (instance == null ? new LoginRecordManager() : instance);
			}
		}
		return instance;
	}

	public LoginRecordManager() {
		// The database version is the app's version code, so each rise in it runs the helper's
		// onUpgrade.
		dbHelper = new LoginRecordDbHelper(MaisidiApplication.getInstance(), "login_record.db", null, PackageInfoUtil.getVersionCode());
	}

	public final SQLiteDatabase getDatabase() {
		if (dbHelper == null) {
			// A null here makes the callers' query or insert throw, which their catch blocks log.
			return null;
		} else {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db == null)
				return null;

			if (!db.isOpen()) {
				dbHelper.onOpen(db);
			}

			return db;
		}
	}

	public final LoginRecordEntity readRecord(Cursor cursor) {
		LoginRecordEntity record = new LoginRecordEntity();
		record.account = cursor.getString(cursor.getColumnIndex("account"));
		record.dateStr = cursor.getString(cursor.getColumnIndex("dateStr"));
		return record;
	}

	public final ContentValues toContentValues(LoginRecordEntity record) {
		ContentValues values = new ContentValues();
		values.put("account", record.account);
		values.put("dateStr", record.dateStr);
		return values;
	}

	/**
	 * 根据时间进行搜索
	 */
	public final List<LoginRecordEntity> findRecords(String dateKey) {
		List<LoginRecordEntity> records = new ArrayList<>();
		try {
			// Grouping by account returns one row per account, so the list size is the number of
			// distinct accounts whose dateStr contains dateKey; the % wrapping lets the key match
			// anywhere in the string.
			Cursor c = getDatabase().query("record", null, "dateStr LIKE ? ",
					new String[]{"%" + dateKey + "%"}, "account", null, null);

			if (c == null) {
				return records;
			} else {
				// Walks from the last row back to the first, so records come out in reverse cursor
				// order.
				c.moveToLast();
				while (!c.isBeforeFirst()) {
					records.add(readRecord(c));
					c.moveToPrevious();
				}
				c.close();
			}
		} catch (Exception e) {
			AppLog.error(tag, "findRecord>>" + e.toString());
			e.printStackTrace();
		}
		return records;
	}

	/**
	 * 查询登陆记录
	 */
	public final List<LoginRecordEntity> findRecordsByAccount(String account, String dateKey) {
		List<LoginRecordEntity> records = new ArrayList<>();
		try {
			// There is no grouping here, so each matching login of the account is its own row; two
			// logins today give 2.
			Cursor c = getDatabase().query("record", null, "account = ? AND dateStr LIKE ? ",
					new String[]{account, "%" + dateKey + "%"}, null, null, null);

			if (c == null) {
				return records;
			} else {
				c.moveToLast();
				while (!c.isBeforeFirst()) {
					records.add(readRecord(c));
					c.moveToPrevious();
				}
				c.close();
			}
		} catch (Exception e) {
			AppLog.error(tag, "findRecordById>>" + e.toString());
			e.printStackTrace();
		}
		return records;
	}

	public final void insertRecord(LoginRecordEntity record) {
		try {
			getDatabase().insert("record", null, toContentValues(record));
		} catch (Exception e) {
			AppLog.error(tag, "saveRecord>>" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 计算今天登陆过的账号数
	 */
	public int countToday() {
		String time = DateUtils.formatDate("yyyy-MM-dd", new Date().getTime());
		// An empty date would make the pattern "%%", which matches every row, so zero is returned
		// instead.
		if (TextUtils.isEmpty(time)) {
			return 0;
		}

		return findRecords(time).size();
	}

	public int countTodayByAccount(String account) {
		String time = DateUtils.formatDate("yyyy-MM-dd", new Date().getTime());
		if (TextUtils.isEmpty(time)) {
			return 0;
		}

		return findRecordsByAccount(account, time).size();
	}

	/**
	 * 添加一条记录
	 */
	public void addLoginRecord(String account) {
		// Empty or null accounts are not stored.
		if (TextUtils.isEmpty(account)) return;

		LoginRecordEntity record = new LoginRecordEntity();
		record.account = account;
		record.dateStr = DateUtils.currentDateTime();
		insertRecord(record);
	}
}
