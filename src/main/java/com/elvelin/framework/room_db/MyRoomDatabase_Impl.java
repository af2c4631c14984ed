/*
 * Implements the Room database with two tables, search_history and product_info_and_count.
 * createOpenHelper builds a RoomOpenHelper whose delegate creates, drops and validates these
 * tables and forwards lifecycle events to any registered callbacks. The identity hash stored in
 * room_master_table is checked on later opens to detect a schema that no longer matches.
 * createInvalidationTracker lists the same two tables so observers hear of writes to them.
 * clearAllTables empties both tables off the main thread, and getSearchHistoryDao lazily creates
 * one shared DAO.
 */
package com.elvelin.framework.room_db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.elvelin.framework.co_user.search.SearchHistoryDao;

import app.ui.search.SearchHistoryDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class MyRoomDatabase_Impl extends MyRoomDatabase {
  /**
   * volatile so that the unsynchronized first read in getSearchHistoryDao sees a fully built DAO
   * published by another thread.
   */
  public volatile SearchHistoryDao _searchHistoryDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 1 must match the version in the @Database annotation; the identity
    // hash and legacy hash passed after it are what RoomOpenHelper checks against
    // room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must agree with the TableInfo built in
        // onValidateSchema, or validation fails on the next open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`shid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `text` TEXT, `time` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `product_info_and_count` (`product_id` TEXT NOT NULL, `brand_id` TEXT, `brand_logo_url` TEXT, `brand_circle_logo_url` TEXT, `brand_name` TEXT, `name` TEXT, `price` TEXT, `time` TEXT, `has_stock` INTEGER NOT NULL, `count` TEXT, PRIMARY KEY(`product_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row holding the hash, which is what later opens compare
        // against.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1338b29a71baa52a885fbf311c96b966')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `search_history`");
        _db.execSQL("DROP TABLE IF EXISTS `product_info_and_count`");
        // Callbacks learn of a destructive migration only after both tables are dropped; the null
        // check skips notification when there is no callback list.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker initialized before user callbacks run, so
        // queries or observers they start find an open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSearchHistory = new HashMap<String, TableInfo.Column>(3);
        // The Column arguments are name, SQL type, not-null flag, primary key position (0 means
        // not in the key) and default value; shid is the first and only key column.
        _columnsSearchHistory.put("shid", new TableInfo.Column("shid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchHistory.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchHistory.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchHistory = new TableInfo("search_history", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
        // TableInfo.read takes the table's actual columns, keys and indices from the open database
        // so equals can compare them with the expected ones.
        final TableInfo _existingSearchHistory = TableInfo.read(_db, "search_history");
        // The first mismatch returns at once with both descriptions, so product_info_and_count is
        // checked only once search_history passes.
        if (! _infoSearchHistory.equals(_existingSearchHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "search_history(com.elvelin.framework.co_user.search.SearchHistory).\n"
                  + " Expected:\n" + _infoSearchHistory + "\n"
                  + " Found:\n" + _existingSearchHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsProductInfoAndCount = new HashMap<String, TableInfo.Column>(10);
        _columnsProductInfoAndCount.put("product_id", new TableInfo.Column("product_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductInfoAndCount.put("brand_id", new TableInfo.Column("brand_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductInfoAndCount.put("brand_logo_url", new TableInfo.Column("brand_logo_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductInfoAndCount.put("brand_circle_logo_url", new TableInfo.Column("brand_circle_logo_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductInfoAndCount.put("brand_name", new TableInfo.Column("brand_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductInfoAndCount.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductInfoAndCount.put("price", new TableInfo.Column("price", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductInfoAndCount.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // has_stock is the only NOT NULL column here besides the key, matching the CREATE
        // statement.
        _columnsProductInfoAndCount.put("has_stock", new TableInfo.Column("has_stock", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductInfoAndCount.put("count", new TableInfo.Column("count", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProductInfoAndCount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProductInfoAndCount = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProductInfoAndCount = new TableInfo("product_info_and_count", _columnsProductInfoAndCount, _foreignKeysProductInfoAndCount, _indicesProductInfoAndCount);
        final TableInfo _existingProductInfoAndCount = TableInfo.read(_db, "product_info_and_count");
        if (! _infoProductInfoAndCount.equals(_existingProductInfoAndCount)) {
          return new RoomOpenHelper.ValidationResult(false, "product_info_and_count(com.elvelin.framework.co_user.products_prices.ProductInfoAndCount).\n"
                  + " Expected:\n" + _infoProductInfoAndCount + "\n"
                  + " Found:\n" + _existingProductInfoAndCount);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1338b29a71baa52a885fbf311c96b966", "3785da2548394bc548695ada6a26d10a");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration opens the database named in the configuration, with the
    // callback above attached.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views are registered, so a write to either named table notifies only
    // that table's observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "search_history","product_info_and_count");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and VACUUM below block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so the tables are emptied only if both statements
      // succeed.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `search_history`");
      _db.execSQL("DELETE FROM `product_info_and_count`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction so the checkpoint moves the deletions from the write-ahead log
      // into the main file; the cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open, as when clearAllTables is called within another transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SearchHistoryDao getSearchHistoryDao() {
    // Double-checked locking: the fast path reads the volatile field without a lock, and the
    // second check inside synchronized lets only one SearchHistoryDaoImpl be created for this
    // database.
    if (_searchHistoryDao != null) {
      return _searchHistoryDao;
    } else {
      synchronized(this) {
        if(_searchHistoryDao == null) {
          _searchHistoryDao = new SearchHistoryDaoImpl(this);
        }
        return _searchHistoryDao;
      }
    }
  }
}
