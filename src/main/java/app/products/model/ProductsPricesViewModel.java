/*
 * Builds the product-price menu tabs from the current role, and tracks which tab is shown and the
 * total count of the merged products. The constructor maps the menus once from the cart state's
 * role menus. currentMenu is derived from menus and selectedMenu, and defaults to the
 * products-prices tab, or else the first tab, when nothing is selected. totalCount follows the
 * shared cart view model's merged products and sums the counts of valid products. GlobalData and
 * its cart view model are shared with other screens, so changes made through them are visible
 * outside this view model.
 */
package app.products.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.activity.response.GetRoleInfoRes;
import com.elvelin.framework.co_user.products_prices.BrandProducts;
import com.elvelin.framework.co_user.products_prices.Product;
import com.elvelin.framework.co_user.products_prices.ProductInfoAndCountLocalRes;
import com.elvelin.framework.util.LD;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.cart.CartViewModel;
import app.shared.data.GlobalData;
import app.role.repo.CartState;
import app.menu.MenuTabMapper;
import app.util.NumberFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductsPricesViewModel extends AndroidViewModel {
    public MediatorLiveData<List<MenuItem2>> menus = new MediatorLiveData<>();
    public MediatorLiveData<MenuItem2> currentMenu = new MediatorLiveData<>();
    public MediatorLiveData<MenuItem2> selectedMenu = new MediatorLiveData<>();
    public MediatorLiveData<Integer> totalCount = new MediatorLiveData<>();

    public final GlobalData globalData;
    public CartViewModel repository;

    public ProductsPricesViewModel(@NonNull Application application) {
        super(application);

        globalData = ((MaisidiApplication) application).getGlobalData();
        repository = globalData.cartViewModel;

        CartState cartState = globalData.getCartState().getValue();
        // Menus stay null unless a role exists, its isProvidePrice() is true and it has a menu
        // list. Entries that MenuTabMapper maps to null are skipped.
        if (cartState == null || cartState.role == null || !cartState.role.isProvidePrice() || cartState.role.role_menu == null) {
            menus.setValue(null);
        } else {
            List<MenuItem2> items = new ArrayList<>();
            for (GetRoleInfoRes.Menu menu : cartState.role.role_menu) {
                MenuItem2 item = MenuTabMapper.toMenuItem(menu);
                if (item != null) {
                    items.add(item);
                }
            }
            menus.setValue(items);
        }

        LD.wrap(currentMenu).combineTwo(menus, selectedMenu, new LD.OnChanged2<List<MenuItem2>, MenuItem2>() {
            @Override
            public void onChanged(@Nullable List<MenuItem2> menuList, @Nullable MenuItem2 selected) {
                // An empty or null menu list clears currentMenu, whatever the selection is.
                if (menuList == null || menuList.size() == 0) {
                    currentMenu.setValue(null);
                    return;
                }

                if (selected == null) {
                    MenuItem2 targetItem = null;
                    for (MenuItem2 menu : menuList) {
                        if (menu.titleResId == R.string.index_products_prices) {
                            targetItem = menu;
                            break;
                        }
                    }
                    // Falls back to the first tab when no tab uses the products-prices title. For
                    // example, menus [A, B] without that title give A.
                    targetItem = targetItem == null ? menuList.get(0) : targetItem;

                    currentMenu.setValue(targetItem);
                    // Only the default choice clears the cart state's pendingMenu; an explicit
                    // selection leaves it alone.
                    clearGlobalMenu();
                } else {
                    // A selection is used as it is, even if it is not in the current menu list.
                    currentMenu.setValue(selected);
                }
            }
        });

        // The total follows the merged products; the products of the current state are loaded
        // once the observer is attached.
        totalCount.addSource(repository.getMergedProducts(), new Observer<ProductInfoAndCountLocalRes>() {
            @Override
            public void onChanged(@Nullable ProductInfoAndCountLocalRes productInfo) {
                updateTotalCount(productInfo);
            }
        });
        repository.loadCurrentProducts();
    }

    public void clearGlobalMenu() {
        CartState cartState = globalData.getCartState().getValue();
        if (cartState == null) {
            return;
        }
        // Only the field is cleared and no LiveData value is set, so observers of the cart state
        // are not notified.
        cartState.pendingMenu = null;
    }

    public MediatorLiveData<Integer> getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount.setValue(totalCount);
    }

    public final void updateTotalCount(ProductInfoAndCountLocalRes data) {
        BigDecimal sum = BigDecimal.ZERO;
        // Products are summed across all brands. Brands without a product list and products whose
        // isValid() is false are skipped, and null data gives 0.
        if (data != null && data.brandsProducts != null) {
            for (BrandProducts product : data.brandsProducts) {
                if (product.products == null) {
                    continue;
                }

                for (Product product1 : product.products) {
                    if (!product1.isValid()) {
                        continue;
                    }
                    // BigDecimal keeps fractional counts exact while they are summed, and intValue
                    // at the end drops any fraction. For example, counts 1.5 and 2.25 sum to 3.75,
                    // which becomes 3.
                    sum = sum.add(NumberFormatter.parseDecimal(product1.count));
                }
            }
        }

        setTotalCount(sum.intValue());
    }

    public void selectMenu(MenuItem2 selectedMenu) {
        this.selectedMenu.setValue(selectedMenu);
    }
}
