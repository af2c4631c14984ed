/*
 * Prepares the cart screen's state. The shared cart repository's merged products are reduced to
 * brands with positive counts, wrapped as new CartProduct copies, given back the checked flags
 * from the previous list and published in brandProducts. While summary is observed, each new
 * brandProducts value is turned into a CartSummary of the checked products. Count changes go back
 * to the repository, so the lists only change when its merged products emit again. editMode is a
 * separate flag that the screen toggles.
 */
package app.cart.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.co_user.products_prices.BrandProducts;
import com.elvelin.framework.co_user.products_prices.Product;
import com.elvelin.framework.co_user.products_prices.ProductInfoAndCountLocalRes;
import com.elvelin.framework.co_user.shop_cart.CartProduct;
import com.selberix.asdsellerapk.MaisidiApplication;

import app.cart.CartViewModel;
import app.ui.result.ResultViewModel;
import app.util.NumberFormatter;
import app.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductCartViewModel extends ResultViewModel {

    public MutableLiveData<Boolean> editMode = new MutableLiveData<>();
    public MediatorLiveData<List<BrandProducts>> brandProducts = new MediatorLiveData<>();
    public MediatorLiveData<CartSummary> summary = new MediatorLiveData<>();
    public CartViewModel cartRepository;

    public ProductCartViewModel(@NonNull Application application) {
        super(application);

        // The cart repository is the cart view model on the application's global data; this cast
        // needs the application to be a MaisidiApplication.
        cartRepository = ((MaisidiApplication) application).getGlobalData().cartViewModel;
        setEditMode(false);

        summary.addSource(brandProducts, new Observer<List<BrandProducts>>() {
            @Override
            public void onChanged(@Nullable List<BrandProducts> brandProducts) {
                // computeSummary reads brandProducts.getValue() rather than the argument; inside
                // this callback that is the value just set.
                summary.setValue(computeSummary());
            }
        });
        brandProducts.addSource(
                cartRepository.getMergedProducts(),
                new Observer<ProductInfoAndCountLocalRes>() {
                    @Override
                    public void onChanged(@Nullable ProductInfoAndCountLocalRes res) {
                        // restoreChecked must run before setBrandProducts, because it reads the
                        // previous brandProducts value to copy checked flags. filterInStock builds
                        // fresh CartProduct objects on every emission, so without this step the
                        // checks made on the old list would be lost.
                        setBrandProducts(restoreChecked(filterInStock(res)));
                    }
                }
        );
    }

    public MutableLiveData<List<BrandProducts>> getBrandProducts() {
        return brandProducts;
    }

    public MutableLiveData<Boolean> getEditMode() {
        return editMode;
    }

    /**
     * Sums count and count × price over checked, valid CartProducts, and gathers them into new
     * BrandProducts that hold only the checked products. For example, checked items with count "2"
     * at price "3.50" and count "1" at price "4" give count 3 and total 11.00. allChecked stays
     * false when the list is null but becomes true for an empty list. Non-CartProducts and invalid
     * products are skipped and do not clear allChecked.
     */
    public final CartSummary computeSummary() {
        BigDecimal count = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;

        boolean allChecked = false;

        List<BrandProducts> brands = brandProducts.getValue();
        ArrayList<BrandProducts> checkedBrands = null;
        if (brands != null) {
            allChecked = true;
            for (BrandProducts item : brands) {
                List<Product> products = item.products;
                if(products == null) continue;

                List<Product> checkedProducts = null;

                for (Product product : products) {
                    if(!(product instanceof CartProduct)) continue;
                    CartProduct cartProduct = (CartProduct) product;
                    if(!product.isValid()) continue;

                    if(cartProduct.checked) {
                        BigDecimal subCount = NumberFormatter.parseDecimal(product.count);
                        count = count.add(subCount);
                        total = total.add(subCount.multiply(NumberFormatter.parseDecimal(product.price)));

                        if(checkedProducts == null) {
                            checkedProducts = new ArrayList<>();
                        }
                        checkedProducts.add(product);
                    } else {
                        allChecked = false;
                    }
                }

                if(checkedProducts != null && checkedProducts.size() > 0) {
                    if(checkedBrands == null) {
                        checkedBrands = new ArrayList<>();
                    }
                    checkedBrands.add(new BrandProducts(
                            item.id,
                            item.logoUrl,
                            item.circleLogoUrl,
                            item.brandName,
                            checkedProducts
                    ));
                }
            }
        }
        // intValue truncates the decimal sum, so counts of 1.5 and 1.2 give 2. brands is null when
        // nothing is checked.
        return new CartSummary(allChecked, count.intValue(), total, checkedBrands);
    }

    public MediatorLiveData<CartSummary> getSummary() {
        return summary;
    }

    /**
     * Result of computeSummary; brands holds only checked products, or null when none are checked.
     */
    public static class CartSummary {
        public boolean allChecked;
        public int count;
        public BigDecimal total;
        public ArrayList<BrandProducts> brands;

        public CartSummary(boolean allChecked, int count, BigDecimal total, ArrayList<BrandProducts> brands) {
            this.allChecked = allChecked;
            this.count = count;
            this.total = total;
            this.brands = brands;
        }
    }

    /**
     * Only asks the repository by product id; the screen's lists change when getMergedProducts
     * emits again.
     */
    public void removeProduct(Product product) {
        cartRepository.decreaseProductCount(product.id);
    }

    public void increaseProduct(Product product) {
        cartRepository.increaseProductCount(product.id);
    }

    public void updateCount(Product product, int count) {
        cartRepository.setProductCountAsync(product.id, count);
    }

    /**
     * Iterates summary.brands, which holds only the checked products, and calls setProductCount
     * with 0 and true for each. Nothing happens when there is no summary or nothing is checked.
     */
    public void checkAllProducts() {
        CartSummary summary = this.summary.getValue();
        if(summary == null || summary.brands == null) return;

        for (BrandProducts brand : summary.brands) {
            for (Product product : brand.products) {
                cartRepository.setProductCount(product.id, 0, true);
            }
        }
    }

    public void setBrandProducts(List<BrandProducts> res) {
        brandProducts.setValue(res);
    }

    public void setEditMode(boolean editMode) {
        this.editMode.setValue(editMode);
    }

    public void toggleEditMode() {
        Boolean val = this.editMode.getValue();
        // A null value counts as false, so the first toggle turns edit mode on.
        setEditMode(val == null || !val);
    }

    @Nullable
    public final List<BrandProducts> restoreChecked(@Nullable List<BrandProducts> res) {
        if(res == null) return null;
        List<BrandProducts> oldRes = brandProducts.getValue();
        if(oldRes == null) return res;

        for (BrandProducts brandProducts : res) {
            List<Product> products = brandProducts.products;
            if(products == null) continue;

            for (Product product : products) {
                if(!(product instanceof CartProduct)) continue;

                outer:
                for (BrandProducts oldBrandProducts : oldRes) {
                    List<Product> oldProducts = oldBrandProducts.products;
                    if(oldProducts == null) continue;
                    for (Product oldProduct : oldProducts) {
                        if(!(oldProduct instanceof CartProduct)) continue;
                        if(StringUtils.equalsNullSafe(product.id, oldProduct.id)) {
                            ((CartProduct) product).checked = ((CartProduct) oldProduct).checked;
                            break outer;
                        }
                    }
                }
            }
        }

        return res;
    }

    @Nullable
    public final List<BrandProducts> filterInStock(@Nullable ProductInfoAndCountLocalRes res) {
        List<BrandProducts> result = null;
        List<BrandProducts> brandsProducts = res == null ? null : res.brandsProducts;
        if(brandsProducts != null) {
            for (BrandProducts item : brandsProducts) {
                List<Product> products = item.products;
                if(products == null) continue;
                List<Product> availableProducts = null;
                for (Product product : products) {
                    if(NumberFormatter.parseDecimal(product.count).compareTo(BigDecimal.ZERO) > 0) {
                        if(availableProducts == null) {
                            availableProducts = new ArrayList<>();
                        }
                        availableProducts.add(new CartProduct(product));
                    }
                }
                if(availableProducts != null && availableProducts.size() > 0) {
                    if(result == null) {
                        result = new ArrayList<>();
                    }
                    result.add(new BrandProducts(
                            item.id,
                            item.logoUrl,
                            item.circleLogoUrl,
                            item.brandName,
                            availableProducts
                    ));
                }
            }
        }
        return result;
    }

}
