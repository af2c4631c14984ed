/*
 * Turns a server order record into a display summary that holds one flat product list and keeps
 * the original record. The ResOrder constructor copies selected fields, flattens the products
 * grouped by brand, and stores the record. getBrandProducts later rebuilds the brand grouping from
 * that record. Both helpers convert each ReqProduct with the Product constructor.
 */
package app.order;

import com.elvelin.framework.co_user.order.OrderRepo;
import com.elvelin.framework.co_user.order.list.OrdersRes;
import com.elvelin.framework.co_user.products_prices.BrandProducts;
import com.elvelin.framework.co_user.products_prices.Product;

import java.util.ArrayList;
import java.util.List;

public class OrderSummary {
    public String orderId;
    public String orderState;
    public String createTime;
    public List<Product> products;
    public String goodsCount;
    public String amount;
    public String phone;
    public String source;
    public String clientName;
    /**
     * Only the ResOrder constructor sets this field, and getBrandProducts reads it.
     */
    public OrdersRes.ResOrder order;
    public String sellerId;

    public OrderSummary(String orderId, String orderState, String createTime, List<Product> products, String goodsCount, String amount, String phone, String source, String clientName, String sellerId) {
        this.orderId = orderId;
        this.orderState = orderState;
        this.createTime = createTime;
        this.products = products;
        this.goodsCount = goodsCount;
        this.amount = amount;
        this.phone = phone;
        this.source = source;
        this.clientName = clientName;
        this.sellerId = sellerId;
    }

    public static ArrayList<BrandProducts> toBrandProducts(OrdersRes.ResOrder order) {
        // A null product list gives null, not an empty list. Brands whose productList is null are
        // skipped, so brands A with 2 products and B with null give one BrandProducts holding 2
        // products.
        if (order.product == null) {
            return null;
        }
        final ArrayList<BrandProducts> brandProducts = new ArrayList<>();
        for (OrderRepo.SubmitOrderReq.ReqBrand brand : order.product) {
            if (brand.productList == null) continue;
            final List<Product> products = new ArrayList<>(brand.productList.size());
            for (OrderRepo.SubmitOrderReq.ReqProduct product : brand.productList) {
                products.add(new Product(product));
            }
            brandProducts.add(new BrandProducts(brand.id, brand.large_url, brand.circle_url, brand.name, products));
        }
        return brandProducts;
    }

    /**
     * Products come out in brand order and then list order, so brands A with 2 and B with 3 give 5
     * products. Brands with a null list add nothing.
     */
    public static List<Product> flattenProducts(List<OrderRepo.SubmitOrderReq.ReqBrand> productList) {
        if (productList == null) {
            return null;
        }
        final List<Product> products = new ArrayList<>();
        for (OrderRepo.SubmitOrderReq.ReqBrand b : productList) {
            if (b.productList == null) continue;
            for (OrderRepo.SubmitOrderReq.ReqProduct p : b.productList) {
                products.add(new Product(p));
            }
        }
        return products;
    }

    public OrderSummary(OrdersRes.ResOrder order) {
        this(
                order.orderid,
                order.state,
                order.createTime,
                flattenProducts(order.product),
                order.allGoodsCount,
                order.orderAmount,
                order.telphone,
                order.orderSource,
                order.clientName,
                order.shSeller_id
        );
        // The record is kept so the grouping by brand can be rebuilt later, because the fields
        // copied above keep only the flattened products.
        this.order = order;
    }

    public ArrayList<BrandProducts> getBrandProducts() {
        return toBrandProducts(order);
    }

    /**
     * The match is case-sensitive, and a null source gives false.
     */
    public boolean isPcSource() {
        return "pc".equals(source);
    }
}
