/*
 * Holds the cart screen's state as LiveData and keeps it in step with remote responses and local
 * edits. loadProducts joins a price response and a cart response into productsInfo.
 * filteredProducts is derived from productsInfo by keeping only valid products, and mergedProducts
 * picks one of the two according to editing. The count methods change Product objects inside the
 * current productsInfo value in place, set that same value again to notify observers, and pass the
 * new count to ProductCountUpdateService. The balance follows the cart state's client, and the
 * order state counts follow orderStateNums; each reload detaches the previous request's LiveData
 * from its mediator before attaching the new one.
 */
package app.cart;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.activity.response.GetClientStateRes;
import com.elvelin.framework.activity.response.GetProvidePriceAgentableClientRes;
import com.elvelin.framework.co_user.agent_for_client.other.client_account_balance.ClientAccountBalanceInfoRes;
import com.elvelin.framework.co_user.products_prices.BrandProducts;
import com.elvelin.framework.co_user.products_prices.Product;
import com.elvelin.framework.co_user.products_prices.ProductCountUpdateService;
import com.elvelin.framework.co_user.products_prices.ProductInfoAndCountLocalRes;
import com.elvelin.framework.co_user.products_prices.ProductInfoAndCountRemoteRes;
import com.elvelin.framework.co_user.products_prices.ProductsPricesRes;
import com.elvelin.framework.co_user.repo.IProductsPriceRepo;
import com.elvelin.framework.co_user.shop_cart.CartRes;
import com.elvelin.framework.my.entity.OrderStateNumEntity;
import com.elvelin.framework.my.response.OrderStateNumResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.LD;
import com.selberix.rms.R;

import app.client.api.ClientRequests;
import app.ui.repo.RepoProvider;
import app.ui.repo.SellerInfoApi;
import app.util.DateParseUtils;
import app.util.DelayedRunner;
import app.util.NumberFormatter;
import app.util.StringUtils;
import app.util.ToastUtils;

import app.shared.data.GlobalData;
import app.role.repo.CartState;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CartViewModel {

    /**
     * True while loadProducts waits for its two responses; set false on a null or failed response,
     * or once both have arrived.
     */
    public MutableLiveData<Boolean> loading;

    /**
     * Unfiltered cart content, including invalid products; the count methods edit the Product
     * objects of its current value directly.
     */
    public MediatorLiveData<ProductInfoAndCountLocalRes> productsInfo;
    /**
     * Set to false in the constructor; a null value is treated as not editing by both
     * toggleEditing and mergedProducts.
     */
    public MediatorLiveData<Boolean> editing;

    // 仅保留有效商品
    public MediatorLiveData<ProductInfoAndCountLocalRes> filteredProducts;

    // 编辑状态下为 filteredProducts（仅有效商品），否则为 productsInfo（包含失效商品）
    public MediatorLiveData<ProductInfoAndCountLocalRes> mergedProducts;

    public IProductsPriceRepo productsPriceRepo;

    /**
     * The qmBalance of the first non-null item of the latest balance response, or null when there
     * is no client or no item.
     */
    public MediatorLiveData<String> balance;

    public GlobalData userViewModel;

    /**
     * Built with 2 * 1000 in the constructor and used only by setProductCountAsync.
     */
    public DelayedRunner executor;
    public MediatorLiveData<List<OrderStateNumEntity>> orderStateNums;
    /**
     * Derived from orderStateNums by countOrderStates; null whenever orderStateNums is null.
     */
    public MediatorLiveData<OrderCount> orderStateCounts;
    public Context context;

    /**
     * These source fields remember the request LiveData currently attached, so that a new request
     * can detach it and an older response can no longer reach the mediator.
     */
    private LiveData<ProductsPricesRes> productsPricesSource;
    private LiveData<CartRes> cartSource;
    private LiveData<ClientAccountBalanceInfoRes> balanceSource;
    private LiveData<OrderStateNumResponse> orderStateNumSource;

    /**
     * Carries the number parsed from the entry whose state is "199"; it stays 0 when no such entry
     * exists.
     */
    public static class OrderCount {
        public int count;
    }

    /**
     * Only wires the derived LiveData; no product request starts here, and the balance observer
     * runs loadAccountBalance each time the cart state emits while balance is being observed.
     */
    public CartViewModel(GlobalData globalData, Context context) {
        this.context = context;
        userViewModel = globalData;
        loading = new MutableLiveData<>();
        productsInfo = new MediatorLiveData<>();
        balance = new MediatorLiveData<>();
        productsPriceRepo = RepoProvider.getProductsPriceRepo();
        editing = new MediatorLiveData<>();
        editing.setValue(false);
        filteredProducts = new MediatorLiveData<>();
        filteredProducts.addSource(productsInfo,
                new Observer<ProductInfoAndCountLocalRes>() {
                    @Override public void onChanged(ProductInfoAndCountLocalRes productInfoAndCountLocalRes) {
                        // A null input also clears the filtered list, so in editing mode
                        // mergedProducts becomes null too.
                        if (productInfoAndCountLocalRes == null) {
                            filteredProducts.setValue(null);
                            return;
                        }
                        List<BrandProducts> brandProducts = null;
                        // A null brand list passes through as null via copyWith.
                        if(productInfoAndCountLocalRes.brandsProducts != null) {
                            brandProducts = new ArrayList<>();
                            for (BrandProducts brandProd : productInfoAndCountLocalRes.brandsProducts) {
                                List<Product> newProducts = new ArrayList<>();
                                for (Product prod : brandProd.products) {
                                    if (prod.isValid()) {
                                        newProducts.add(prod);
                                    }
                                }
                                // Brands with no valid product left are dropped: a brand with
                                // three products of which one is invalid is copied with the other
                                // two, and a brand whose three products are all invalid
                                // disappears.
                                if (newProducts.size() > 0) {
                                    brandProducts.add(brandProd.copyWith(newProducts));
                                }
                            }
                        }
                        filteredProducts.setValue(productInfoAndCountLocalRes.copyWith(brandProducts));
                    }
                });

        mergedProducts = new MediatorLiveData<>();
        // Emits whenever one of the three sources changes. In editing mode it shows only valid
        // products, otherwise the full list including invalid ones.
        LD.wrap(mergedProducts)
                .combineThree(productsInfo, filteredProducts, editing,
                        new LD.OnChanged3<ProductInfoAndCountLocalRes, ProductInfoAndCountLocalRes, Boolean>() {
                    @Override public void onChanged(@Nullable ProductInfoAndCountLocalRes allProducts,
                                                        @Nullable ProductInfoAndCountLocalRes validProducts, @Nullable Boolean aBoolean) {
                        // A null editing value falls back to the full list.
                        if (aBoolean != null && aBoolean) {
                            mergedProducts.setValue(validProducts);
                        } else {
                            mergedProducts.setValue(allProducts);
                        }
                    }
                });

        balance.addSource(globalData.getCartState(), new Observer<CartState>() {
            @Override public void onChanged(@Nullable CartState goldenState) {
                // A null cart state is handled like having no client, which clears the balance.
                loadAccountBalance(goldenState == null ? null : goldenState.client);
            }
        });

        executor = new DelayedRunner(2 * 1000);

        orderStateNums = new MediatorLiveData<>();
        orderStateCounts = new MediatorLiveData<>();
        orderStateCounts.addSource(orderStateNums, new Observer<List<OrderStateNumEntity>>() {
            @Override public void onChanged(List<OrderStateNumEntity> orderStateNumEntities) {
                countOrderStates(orderStateNumEntities);
            }
        });
    }

    public MediatorLiveData<String> getBalanceLiveData() {
        return balance;
    }

    public MediatorLiveData<ProductInfoAndCountLocalRes> getMergedProducts() {
        return mergedProducts;
    }

    public MediatorLiveData<Boolean> getEditing() {
        return editing;
    }

    public void toggleEditing() {
        Boolean oldValue = editing.getValue();
        // Null toggles to true, so the first toggle from an unset value enters editing.
        editing.setValue(oldValue == null || !oldValue);
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * Finds a valid product with this id, adds one and caps the result at stock: count "4" with
     * stock "5" gives 5, and count "5" stays 5. Invalid products are skipped, so their count
     * cannot grow.
     */
    public void increaseProductCount(final String id) {
        ProductInfoAndCountLocalRes info = productsInfo.getValue();
        if(info == null) {
            return;
        }
        List<BrandProducts> brandProductsList = info.brandsProducts;
        if(brandProductsList == null) {
            return;
        }
        for (BrandProducts brandProducts : brandProductsList) {
            for (Product product : brandProducts.products) {
                if(!product.isValid()) {
                    continue;
                }
                if(StringUtils.equalsNullSafe(product.id, id)) {
                    BigDecimal count = NumberFormatter.parseDecimal(product.count).add(BigDecimal.ONE);
                    count = count.min(NumberFormatter.parseDecimal(product.stock));
                    product.count = "" + count.intValue();
                    // The same object is set again so that observers, including filteredProducts
                    // and, through it, mergedProducts, recompute from the changed products.
                    productsInfo.setValue(info);
                    ProductCountUpdateService.updateProductCount(context, id, product.count, false);
                    break;
                }
            }
        }
    }

    /**
     * Unlike increaseProductCount this also matches invalid products, so their count can still be
     * lowered; the result never goes below zero, e.g. "3" becomes 2 and "0" stays 0.
     */
    public void decreaseProductCount(final String id) {
        ProductInfoAndCountLocalRes info = productsInfo.getValue();
        if(info == null) {
            return;
        }
        List<BrandProducts> brandProductsList = info.brandsProducts;
        if(brandProductsList == null) {
            return;
        }
        for (BrandProducts brandProducts : brandProductsList) {
            for (Product product : brandProducts.products) {
                if(StringUtils.equalsNullSafe(product.id, id)) {
                    BigDecimal count = NumberFormatter.parseDecimal(product.count)
                            .subtract(BigDecimal.ONE).max(BigDecimal.ZERO);
                    product.count = "" + count.intValue();
                    productsInfo.setValue(info);
                    ProductCountUpdateService.updateProductCount(context, id, product.count, false);
                    break;
                }
            }
        }
    }

    /**
     * 向购物车追加商品数量
     * @param count key 商品id，value 添加数量
     */
    public boolean addProductsToCart(SimpleArrayMap<String, String> count) {
        // Returns true only when every requested id is found, the product is valid and the new
        // total fits within stock; in every other case no product count is changed.
        if(count == null || count.size() == 0) {
            return false;
        }
        ProductInfoAndCountLocalRes info = productsInfo.getValue();
        if(info == null || info.brandsProducts == null) {
            return false;
        }

        // 先暂存到新集合，如果修改所有商品都成功了，再更新到现集合（串行、同步操作）
        int size = count.size();
        List<Pair<Product, String>> tmp = new ArrayList<>(size);
        for (BrandProducts brandProducts : info.brandsProducts) {
            for (Product p : brandProducts.products) {
                // Each matched id is removed from the caller's map as it is staged.
                if(count.containsKey(p.id)) {
                    if(!p.isValid()) {
                        return false;
                    }
                    BigDecimal curCount = NumberFormatter.parseDecimal(p.count);
                    BigDecimal addCount = NumberFormatter.parseDecimal(count.get(p.id));
                    curCount = curCount.add(addCount);
                    // The sum must not exceed stock: a current "3" plus "2" against stock "4"
                    // gives 5 > 4, and the whole call returns false.
                    if(curCount.compareTo(NumberFormatter.parseDecimal(p.stock)) > 0) {
                        return false;
                    }
                    tmp.add(new Pair<>(p, curCount.intValue() + ""));
                    count.remove(p.id);
                    if(count.size() == 0) {
                        break;
                    }
                }
            }
        }

        // size was taken before any removal, so equality means every requested id was staged;
        // because a key is removed at its first match, the same id appearing again later is not
        // staged twice.
        if(tmp.size() == size) {
            for (Pair<Product, String> item : tmp) {
                item.first.count = item.second;
                ProductCountUpdateService.updateProductCount(context, item.first.id, item.second, false);
            }
            // Observers are notified once, after all counts have been written and sent to the
            // update service.
            productsInfo.setValue(info);
            return true;
        }

        return false;
    }

    public void clearCartProducts(ArrayList<String> productIds) {
        if(productIds == null || productIds.size() == 0) {
            return;
        }
        // The stored counts are cleared even when no product list has been loaded yet.
        ProductCountUpdateService.clearProductCount(context, productIds);
        ProductInfoAndCountLocalRes productsInfoVal = productsInfo.getValue();
        if(productsInfoVal == null || productsInfoVal.brandsProducts == null) {
            return;
        }
        for (BrandProducts b : productsInfoVal.brandsProducts) {
            for (Product p : b.products) {
                // Matched ids are removed from the caller's list as their count is set to "0".
                if(productIds.contains(p.id)) {
                    p.count = "0";
                    productIds.remove(p.id);
                    if(productIds.size() == 0) {
                        break;
                    }
                }
            }
        }
        productsInfo.setValue(productsInfoVal);
    }

    public void loadCurrentProducts() {
        // Uses the storage_id of the cart state's stock, or null when no stock is set.
        GetClientStateRes.Stock storage = userViewModel.getCartState().getValue().stock;
        loadProducts(
                userViewModel.getUser().getValue().getSeller_id(),
                storage == null ? null : storage.storage_id);
    }

    /**
     *  @param sellerId       用户的 seller_id
     * @param storageId      店铺 storage_id
     */
    public void loadProducts(String sellerId, String storageId) {
        setLoading(true);
        // received[0] marks the price response and received[1] the cart response; arrays let the
        // anonymous observers write these values, and the two parts are merged only once both
        // flags are set.
        final boolean[] received = new boolean[] {false, false};
        final ProductInfoAndCountRemoteRes[] remoteResult =
                new ProductInfoAndCountRemoteRes[] {new ProductInfoAndCountRemoteRes()};
        // Detaching the previous request's sources keeps a slower, older response from overwriting
        // the new one.
        if (productsPricesSource != null) {
            productsInfo.removeSource(productsPricesSource);
        }
        if (cartSource != null) {
            productsInfo.removeSource(cartSource);
        }
        productsPricesSource = productsPriceRepo.getBrandsProductsInfo(sellerId, storageId);
        cartSource = productsPriceRepo.getCart(sellerId);
        productsInfo.addSource(productsPricesSource,
                new Observer<ProductsPricesRes>() {
                    @Override public void onChanged(@Nullable ProductsPricesRes productsPricesRes) {
                        // On a null or failed response loading ends and the flag stays unset, so
                        // onRemoteResultsReady is not called and productsInfo keeps its previous
                        // value.
                        if (productsPricesRes == null) {
                            setLoading(false);
                            ToastUtils.showToastResource(R.string.requesterror);
                            return;
                        }
                        if (!productsPricesRes.isSuccess()) {
                            setLoading(false);
                            ToastUtils.showMessage(productsPricesRes.Message);
                            return;
                        }
                        remoteResult[0].productsPricesRes = productsPricesRes;
                        received[0] = true;
                        // Whichever response arrives second triggers the merge; a later emission
                        // from either source after both have arrived merges again with the latest
                        // parts.
                        if (received[1]) {
                            onRemoteResultsReady(remoteResult[0]);
                        }
                    }
                });
        productsInfo.addSource(cartSource,
                new Observer<CartRes>() {
                    @Override public void onChanged(@Nullable CartRes cartRes) {
                        if (cartRes == null) {
                            setLoading(false);
                            ToastUtils.showToastResource(R.string.requesterror);
                            return;
                        }
                        if (!cartRes.isSuccess()) {
                            setLoading(false);
                            ToastUtils.showMessage(cartRes.Message);
                            return;
                        }
                        remoteResult[0].cartRes = cartRes;
                        received[1] = true;
                        if (received[0]) {
                            onRemoteResultsReady(remoteResult[0]);
                        }
                    }
                });
    }

    public void setLoading(boolean l) {
        loading.setValue(l);
    }

    /**
     * Both parts are required: a missing one publishes null rather than a partial list, and a
     * failed part publishes a fail result with that response's Code and Message, with prices
     * checked before the cart.
     */
    public final void onRemoteResultsReady(ProductInfoAndCountRemoteRes remoteResult) {
        setLoading(false);
        if(remoteResult == null || remoteResult.productsPricesRes == null
                || remoteResult.cartRes == null) {
            productsInfo.setValue(null);
            return;
        }
        if(!remoteResult.productsPricesRes.isSuccess()) {
            productsInfo.setValue(ProductInfoAndCountLocalRes.fail(remoteResult.productsPricesRes.Code,
                    remoteResult.productsPricesRes.Message));
            return;
        }
        if(!remoteResult.cartRes.isSuccess()) {
            productsInfo.setValue(ProductInfoAndCountLocalRes.fail(remoteResult.cartRes.Code,
                    remoteResult.cartRes.Message));
            return;
        }
        productsInfo.setValue(ProductInfoAndCountLocalRes.success(remoteResult.getTime(), remoteResult.getBrandsProducts()));
    }

    /**
     * Each call with a client replaces the previous balance request as the source of balance.
     */
    public void loadAccountBalance(GetProvidePriceAgentableClientRes.Client client) {
        // The old request is detached first, so a response for a previous client cannot overwrite
        // the balance of the current one.
        if (balanceSource != null) {
            balance.removeSource(balanceSource);
            balanceSource = null;
        }
        if(client == null) {
            balance.setValue(null);
            return;
        }
        UserEntity user = userViewModel.getUser().getValue();
        LiveData<ClientAccountBalanceInfoRes> balanceLiveData =
                ClientRequests.fetchClientAccountBalance(user.seller_id, client.client_id);
        balanceSource = balanceLiveData;
        balance.addSource(balanceLiveData, new Observer<ClientAccountBalanceInfoRes>() {
            @Override public void onChanged(ClientAccountBalanceInfoRes res) {
                // On a null or failed response the balance keeps its last value and only a toast
                // is shown.
                if(res == null) {
                    ToastUtils.showToastResource(R.string.requesterror);
                    return;
                }
                if(!res.isSuccess()) {
                    ToastUtils.showMessage(res.Message);
                    return;
                }

                // 可能有空数据
                if (res.Data != null) {
                    // Null items are removed in place so that the first remaining item can be
                    // read; a list of only nulls ends up empty and yields a null balance.
                    for (Iterator<ClientAccountBalanceInfoRes.Item> iterator = res.Data.iterator(); iterator.hasNext(); ) {
                        ClientAccountBalanceInfoRes.Item item = iterator.next();
                        if (item == null) {
                            iterator.remove();
                        }
                    }
                }

                String qmBalance = null;
                if(res.Data !=null && res.Data.size()>0) {
                    qmBalance = res.Data.get(0).qmBalance;
                }
                balance.setValue(qmBalance);
            }
        });
    }

    /**
     * 加载订单各状态数量
     */
    public void loadOrderStates() {
        UserEntity user = userViewModel.getUser().getValue();
        // Without a logged-in user the list is set to null, which in turn sets orderStateCounts to
        // null.
        if (user != null && user.isLogin()) {
            int seller_id = user.seller_id;
            fetchOrderStateNums(seller_id);
        } else {
            orderStateNums.setValue(null);
        }
    }

    public void fetchOrderStateNums(int sellerId) {
        // Replaces any earlier request so that only the newest response is published; a null or
        // failed response leaves orderStateNums unchanged.
        if (orderStateNumSource != null) {
            orderStateNums.removeSource(orderStateNumSource);
        }
        orderStateNumSource = SellerInfoApi.getOrderStateNum(sellerId + "");
        orderStateNums.addSource(orderStateNumSource,
                new Observer<OrderStateNumResponse>() {
            @Override public void onChanged(OrderStateNumResponse res) {
                if (res == null) {
                    ToastUtils.showToastResource(R.string.requesterror);
                    return;
                }
                if (!res.isSuccess()) {
                    ToastUtils.showMessage(res.Message);
                    return;
                }
                orderStateNums.setValue(res.Data);
            }
        });
    }

    public final void countOrderStates(List<OrderStateNumEntity> orderStateNums) {
        if (orderStateNums == null) {
            orderStateCounts.setValue(null);
            return;
        }
        OrderCount orderCount = new OrderCount();
        for (OrderStateNumEntity item : orderStateNums) {
            // 只有状态 "199" 的数量被记录，其余已知状态仅解析数量
            if ("100".equals(item.state)) {
                DateParseUtils.parseNumber(item.num);
            } else if ("0".equals(item.state)) {
                DateParseUtils.parseNumber(item.num);
            } else if ("103".equals(item.state)) {
                DateParseUtils.parseNumber(item.num);
            } else if ("102".equals(item.state)) {
                DateParseUtils.parseNumber(item.num);
            } else if ("101".equals(item.state)) {
                DateParseUtils.parseNumber(item.num);
            } else if ("3".equals(item.state)) {
                DateParseUtils.parseNumber(item.num);
            } else if ("11".equals(item.state)) {
                DateParseUtils.parseNumber(item.num);
            } else if ("199".equals(item.state)) {
                // When several entries have state "199", the last one wins.
                orderCount.count = DateParseUtils.parseNumber(item.num);
            }
        }
        orderStateCounts.setValue(orderCount);
    }

    public void setProductCountAsync(final String id, final int count) {
        // The update runs through executor and is always applied with push false.
        executor.schedule(new Runnable() {
            @Override public void run() {
                setProductCount(id, count, false);
            }
        });
    }

    /**
     * Sets an absolute count capped at stock: asking for 8 with stock "5" stores 5. An invalid
     * product only accepts 0, so it can be cleared but not refilled. push is passed unchanged to
     * the update service.
     */
    public void setProductCount(final String id, final int count, final boolean push) {
        ProductInfoAndCountLocalRes info = productsInfo.getValue();
        if(info == null) {
            return;
        }
        List<BrandProducts> brandProductsList = info.brandsProducts;
        if(brandProductsList == null) {
            return;
        }
        for (BrandProducts brandProducts : brandProductsList) {
            for (Product product : brandProducts.products) {
                if(StringUtils.equalsNullSafe(product.id, id)) {
                    if(!product.isValid() && count != 0) {
                        break;
                    }
                    int c = Math.min(count, NumberFormatter.parseDecimal(product.stock).intValue());
                    product.count = "" + c;
                    productsInfo.setValue(info);
                    ProductCountUpdateService.updateProductCount(context, id, product.count, push);
                    break;
                }
            }
        }
    }

}
