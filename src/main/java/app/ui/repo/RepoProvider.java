/*
 * Static access to the order and product-price repositories. Each getter returns whatever its
 * class's getInstance() gives, typed as the interface, so callers depend only on the interface.
 */
package app.ui.repo;

import com.elvelin.framework.co_user.order.IOrderRepo;
import com.elvelin.framework.co_user.order.OrderRepo;
import com.elvelin.framework.co_user.repo.IProductsPriceRepo;
import com.elvelin.framework.co_user.repo.ProductsPriceRepo;

/**
 * The repositories of the B2B screens.
 */
public class RepoProvider {

    public static IOrderRepo getOrderRepo() {
        return OrderRepo.getInstance();
    }

    public static IProductsPriceRepo getProductsPriceRepo() {
        return ProductsPriceRepo.getInstance();
    }
}
