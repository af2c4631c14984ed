/*
 * Declares the Room database at schema version 1 over the search history and product tables; only
 * a search history DAO is exposed.
 */
package com.elvelin.framework.room_db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.elvelin.framework.co_user.search.SearchHistoryDao;

import app.ui.pricelist.ProductInfoAndCount;
import app.ui.search.SearchHistory;

@Database(entities = {SearchHistory.class, ProductInfoAndCount.class}, version = 1)
public abstract class MyRoomDatabase extends RoomDatabase {
    public abstract SearchHistoryDao getSearchHistoryDao();
}
