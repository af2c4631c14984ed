package app.ui.pricelist;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A product of the B2B price list with the count put in the cart (table product_info_and_count).
 */
@Entity(tableName = "product_info_and_count")
public class ProductInfoAndCount {

    @PrimaryKey
    @NonNull
    public String product_id = "";
    public String brand_id;
    public String brand_logo_url;
    public String brand_circle_logo_url;
    public String brand_name;
    public String name;
    public String price;
    public String time;
    public boolean has_stock;
    public String count;
}
