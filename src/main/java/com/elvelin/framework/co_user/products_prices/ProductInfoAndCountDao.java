/*
 * Room data-access object for the product_info_and_count table. It offers a live query of all rows
 * and synchronous reads of all rows, all rows except given ids, or one id. It also inserts with
 * replace, and deletes and updates by entity.
 */
package com.elvelin.framework.co_user.products_prices;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import app.ui.pricelist.ProductInfoAndCount;

import java.util.List;

@Dao
public interface ProductInfoAndCountDao {

    @Query("SELECT * FROM product_info_and_count")
    LiveData<List<ProductInfoAndCount>> getAll();

    @Query("SELECT * FROM product_info_and_count")
    List<ProductInfoAndCount> getAllSync();

    /**
     * Returns rows whose product_id is not among the given ids.
     */
    @Query("SELECT * FROM product_info_and_count WHERE product_id not in (:productIds)")
    List<ProductInfoAndCount> getItemsExclude(List<String> productIds);

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM product_info_and_count WHERE product_id = :productId")
    ProductInfoAndCount getItem(String productId);

    /**
     * REPLACE makes a row with an existing primary key overwrite the stored one; the returned row
     * ids follow the input order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(ProductInfoAndCount... items);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<ProductInfoAndCount> items);

    /**
     * Rows are matched by primary key, and the count of rows removed is returned.
     */
    @Delete
    int deleteAll(List<ProductInfoAndCount> items);

    @Delete
    int delete(ProductInfoAndCount item);

    @Update
    int update(ProductInfoAndCount item);

}
