/*
 * Creates and migrates the app's local SQLite schema of conversation, message, guide and
 * seller_info tables. onCreate builds all four tables with their full column sets, while onUpgrade
 * brings an older database forward through version-keyed steps that create missing tables, add
 * columns, delete conversation rows by type and reinsert one. Column additions go through
 * addColumn, which checks tableExists and then hasColumn before running ALTER TABLE, so repeating
 * a step does nothing once the column is there.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.elvelin.framework.common.SQLConstants;
import com.selberix.rms.R;

import app.util.AppLog;

public class DatabaseHelper extends SQLiteOpenHelper implements SQLConstants {

	public String tag = DatabaseHelper.class.getSimpleName();
	/**
	 * Kept for onUpgrade, which reads a string resource for the conversation row it inserts.
	 */
	public Context context;

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	/**
	 * 增加一列数据
	 *
	 * @param tableName
	 *            表名
	 * @param columnName
	 *            列名
	 * @param columnType
	 *            列类型
	 * @param defaultValue
	 *            默认值
	 */
	public final void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType, String defaultValue) {
		// A null table name returns before any SQL is built; columnName and columnType are not
		// checked.
		if (tableName == null)
			return;

		StringBuffer sql = new StringBuffer();
		sql.append("alter table ");
		sql.append(tableName);
		sql.append(" add column ");
		sql.append(columnName);
		sql.append(" ");
		sql.append(columnType);
		// An empty or null default leaves out the default clause, e.g. (message, flag, integer,
		// "0") builds "alter table message add column flag integer default 0 " while (message,
		// entity, text, "") stops after "text ".
		if (!(TextUtils.isEmpty(defaultValue))) {
			sql.append(" default ");
			sql.append(defaultValue);
		}

		sql.append(" ");

		// The statement only runs when the table exists and the column is not found, so a missing
		// table or an existing column makes the call do nothing.
		if (tableExists(db, tableName)) {
			if (!hasColumn(db, tableName, columnName)) {
				db.execSQL(sql.toString());
				AppLog.verbose(tag, "addColumn: " + sql.toString());
			}
		}
	}

	/**
	 * 判断表中是否包含列
	 */
	public final boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
		boolean result = false;
		try {
			Cursor cursor = null;
			// Looks for the table's row in sqlite_master whose stored CREATE text contains the
			// column name anywhere, so the test is a substring match on that text rather than a
			// lookup of column definitions.
			cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ? ", new String[] { tableName, "%" + columnName + "%" });
			// Exactly one matching row counts as found; an SQLException is printed and yields
			// false.
			if (cursor.getCount() == 1) {
				result = true;
			}
			cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 判断表是否存在
	 */
	public final boolean tableExists(SQLiteDatabase db, String tableName) {
		boolean result = false;
		try {
			Cursor cursor = null;
			String sql = "select count(*) as c from sqlite_master where type='table' and name=? ";
			// The name is trimmed before matching; count(*) returns a single row, so its value
			// alone decides the result.
			cursor = db.rawQuery(sql, new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		AppLog.verbose(tag, "onCreate()>>" + db.getPath());

		// 创建数据表
		String create_conversation_table = "create table if not exists conversation(_id integer primary key autoincrement,"
				+ "type integer,title text,desc text,icon text,timestamp text,unread integer,"
				+ "timeMillis integer,chatId text) ";
		// Each table is created with every column that onUpgrade adds to older databases, so a
		// fresh install needs none of the migration steps.
		db.execSQL(create_conversation_table);
		String create_message_table = "create table if not exists message(_id integer primary key autoincrement,id"
				+ " text,type integer,title text,content text,imgurl text,link text,action"
				+ " text,state text,timestamp text,flag integer,entity text,receiver text,sender"
				+ " text,format integer,timeMillis integer,gid text,status"
				+ " integer default 0) ";
		db.execSQL(create_message_table);
		String create_guide_table = "create table if not exists guide(_id integer primary key autoincrement,step"
				+ " integer,subStep integer,state integer) ";
		db.execSQL(create_guide_table);
		String create_seller_table = "create table if not exists seller_info(_id integer primary key autoincrement,"
				+ "seller_id text,name text,avatar text)";
		db.execSQL(create_seller_table);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		AppLog.verbose(tag, "onUpgrade()>>" + db.getPath() + " upgrade from " + oldVersion + " to " + newVersion);

		// The checks are separate ifs in ascending order, so a database from an old version runs
		// every later step too; e.g. oldVersion 30 skips the first three blocks and runs those for
		// 35, 42, 49 and 60.
		if (oldVersion < 10) {
			addColumn(db, "message", "flag", "integer", "0");
			addColumn(db, "message", "entity", "text", "");
		}

		if (oldVersion < 23) {
			String create_guide_table = "create table if not exists guide(_id integer primary key autoincrement,step"
					+ " integer,subStep integer,state integer) ";
			db.execSQL(create_guide_table);
		}

		if (oldVersion < 25) {
			// This step goes through the ChatDatabase singleton rather than the db argument passed
			// to onUpgrade.
			ChatDatabase.getInstance().updateGuideByStep(2, 6, 2);
			ChatDatabase.getInstance().updateGuideByStep(2, 7, 2);
		}

		if (oldVersion < 35) {
			db.delete("conversation", "type=? ", new String[] { "6" });
		}

		if (oldVersion < 42) {
			//售货员列表 seller_info
			String create_seller_table = "create table if not exists seller_info(_id integer primary key autoincrement,"
					+ "seller_id text,name text,avatar text)";
			db.execSQL(create_seller_table);
			// The seller table and these columns match the onCreate schema; addColumn skips any
			// column the database already has.
			addColumn(db, "conversation", "timeMillis", "integer", "0");
			addColumn(db, "conversation", "chatId", "text", "");
			addColumn(db, "message", "receiver", "text", "");
			addColumn(db, "message", "sender", "text", "");
			addColumn(db, "message", "format", "integer", "0");
			addColumn(db, "message", "timeMillis", "integer", "0");
			addColumn(db, "message", "gid", "text", "");
			addColumn(db, "message", "status", "integer", "0");
		}

		if (oldVersion < 49) {
			//删除客服会话
			db.delete("conversation", "type=? ", new String[] { "0" });
			//添加客服会话
			ContentValues values = new ContentValues();
			// Type 0 rows are deleted first and one replacement inserted, leaving a single type 0
			// conversation titled from a string resource, with unread 0, chatId "7" and the
			// current time.
			values.put("title", context.getString(R.string.custom_OpenIM));
			values.put("desc", "");
			values.put("type", 0);
			values.put("unread", "0");
			values.put("chatId", "7");
			values.put("timeMillis", System.currentTimeMillis());
			db.insert("conversation", null, values);
		}

		if (oldVersion < 60) {
			// Removes conversation rows of types 1 and 3 with two separate deletes.
			db.delete("conversation", "type=? ", new String[] { "1" });
			db.delete("conversation", "type=? ", new String[] { "3" });
		}
	}

}
