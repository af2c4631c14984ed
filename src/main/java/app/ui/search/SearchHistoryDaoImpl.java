/*
 * Reads, adds and clears search history by hand on the Room database given to the constructor.
 * getAll maps a raw query's cursor into new SearchHistory objects, newest first. insert and
 * deleteAll write through the open helper's writable database.
 */
package app.ui.search;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.elvelin.framework.co_user.search.SearchHistoryDao;

import java.util.ArrayList;
import java.util.List;

/**
 * SearchHistoryDao over the Room database's search_history table.
 */
public class SearchHistoryDaoImpl implements SearchHistoryDao {

    private final RoomDatabase db;

    public SearchHistoryDaoImpl(RoomDatabase db) {
        this.db = db;
    }

    @Override
    public List<SearchHistory> getAll() {
        List<SearchHistory> list = new ArrayList<>();
        // No bind arguments are needed, and ORDER BY time DESC puts the latest search at index 0.
        Cursor cursor = db.query("SELECT * FROM search_history ORDER BY time DESC", null);
        try {
            while (cursor.moveToNext()) {
                SearchHistory history = new SearchHistory();
                history.shid = cursor.getInt(cursor.getColumnIndexOrThrow("shid"));
                history.text = cursor.getString(cursor.getColumnIndexOrThrow("text"));
                history.time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                list.add(history);
            }
        } finally {
            // Runs even when a column lookup throws, so the cursor never stays open.
            cursor.close();
        }
        return list;
    }

    @Override
    public void insert(SearchHistory history) {
        SupportSQLiteDatabase database = db.getOpenHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("text", history.text);
        values.put("time", history.time);
        // shid is left out of the values so SQLite assigns the next id. The returned row id is
        // written back into the caller's object and is -1 if the insert failed.
        history.shid = (int) database.insert("search_history", SQLiteDatabase.CONFLICT_REPLACE, values);
    }

    @Override
    public void deleteAll() {
        // A null where clause and null arguments delete every row.
        db.getOpenHelper().getWritableDatabase().delete("search_history", null, null);
    }
}
