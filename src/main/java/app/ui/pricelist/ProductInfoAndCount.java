package app.ui.pricelist;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A product of the B2B price list with the count put in the cart (table product_info_and_count).
 */
@Entity(tableName = "product_info_and_count")
public class ProductInfoAndCount {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "product_id")
    public String product_id = "";

    @ColumnInfo(name = "brand_id")
    public String brand_id;

    @ColumnInfo(name = "brand_logo_url")
    public String brand_logo_url;

    @ColumnInfo(name = "brand_circle_logo_url")
    public String brand_circle_logo_url;

    @ColumnInfo(name = "brand_name")
    public String brand_name;

    @ColumnInfo(name = "name")
    public String name;

    @ColumnInfo(name = "price")
    public String price;

    @ColumnInfo(name = "time")
    public String time;

    @ColumnInfo(name = "has_stock")
    public boolean has_stock;

    @ColumnInfo(name = "count")
    public String count;
}
