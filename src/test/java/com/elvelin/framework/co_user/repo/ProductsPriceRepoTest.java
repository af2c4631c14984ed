/*
 * Calls ProductsPriceRepo against the BackendRule server and checks its LiveData replies for the
 * price list, the cart and cart updates; one test drives the cart tab's minus and plus buttons.
 * The private await observes a LiveData and blocks until its first value arrives, so each
 * repository call can be read in sequence. pulledDownCart is public and also used by
 * OrderConfirmActivityTest. It switches the tab pager to the cart and fires the refresh listener,
 * while row lays the cart list out and returns its first product row.
 */
package com.elvelin.framework.co_user.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.co_user.products_prices.ProductsPricesRes;
import com.elvelin.framework.co_user.shop_cart.CartRes;
import com.elvelin.framework.co_user.shop_cart.ShopCartAdapter;
import com.elvelin.framework.co_user.shop_cart.ShopCartFragment;
import com.elvelin.framework.http.BaseResponse;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import app.util.SignedIn;
import backend.BackendRule;

/**
 * The B2B cart screen's data: the price list of a storage and the seller's cart, loaded through
 * the app's repository (AsyncHttpUtils) from the backend stand-in, and a count change sent back;
 * on the cart screen, − and + lower and raise a count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ProductsPriceRepoTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** Waits for the reply the repository posts to the main thread. */
    private static <T> T await(LiveData<T> live) throws Exception {
        // One-element arrays let the anonymous observer write values that the enclosing method
        // reads after the wait.
        final Object[] box = new Object[1];
        final boolean[] done = new boolean[1];
        // observeForever needs no lifecycle owner; the observer is never removed, so it stays
        // attached to the LiveData.
        live.observeForever(new Observer<T>() {
            @Override
            public void onChanged(T t) {
                box[0] = t;
                // done is kept apart from box so that a null reply still ends the wait.
                done[0] = true;
            }
        });
        BackendRule.await(() -> done[0]);
        @SuppressWarnings("unchecked") T t = (T) box[0];
        return t;
    }

    @Test
    public void priceListOfAStorageIsGroupedByBrand() throws Exception {
        // Storage S001 of seller 1003; the reply groups the supplier's products by brand.
        ProductsPricesRes res = await(ProductsPriceRepo.getInstance().getBrandsProductsInfo("1003", "S001"));
        assertNotNull(res);
        assertTrue(res.Message, res.isSuccess());
        ProductsPricesRes.Supplier supplier = res.Data.supplier.get(0);
        assertEquals("1", supplier.isPlatformGoods);
        assertEquals(2, supplier.brands.size());
        assertEquals("华为", supplier.brands.get(0).name);
        assertEquals(2, supplier.brands.get(0).productList.size());
        ProductsPricesRes.ResProduct redmi = supplier.brands.get(1).productList.get(0);
        assertEquals("P003", redmi.id);
        // P003, the first product of the second brand, is reported invalid by isValid.
        assertFalse(redmi.isValid());
        assertTrue(supplier.brands.get(0).productList.get(0).isValid());
    }

    @Test
    public void countChangesReachTheCart() throws Exception {
        CartRes before = await(ProductsPriceRepo.getInstance().getCart("1003"));
        assertTrue(before.isSuccess());
        assertEquals(2, before.Data.get(0).goodsInfo.size());

        BaseResponse set = await(ProductsPriceRepo.getInstance().updateCart("1003", "P101", "3"));
        assertTrue(set.Message, set.isSuccess());
        // A count of 0 removes P001 instead of storing zero, so after P101 is added there are
        // still two goods.
        BaseResponse removed = await(ProductsPriceRepo.getInstance().updateCart("1003", "P001", "0"));
        assertTrue(removed.isSuccess());

        CartRes after = await(ProductsPriceRepo.getInstance().getCart("1003"));
        assertEquals(2, after.Data.get(0).goodsInfo.size());
        // P001 is gone, P002 stays first, and the newly added P101 follows with count 3.
        assertEquals("P002", after.Data.get(0).goodsInfo.get(0).goodsid);
        assertEquals("P101", after.Data.get(0).goodsInfo.get(1).goodsid);
        assertEquals("3", after.Data.get(0).goodsInfo.get(1).num);
    }

    /**
     * The cart screen. The only screen test of this class: lifecycle's ViewModelProviders keeps its
     * factory, with the application of the first test that asks, for the rest of the JVM.
     */
    @Test
    public void minusAndPlusInTheCartLowerAndRaiseTheCount() throws Exception {
        // Seller 1003 is the same seller whose cart the repository tests read.
        SignedIn.as(1003, "13900000003", "1");
        TabActivity tabs = SignedIn.tabsAfterTransition();
        final ShopCartFragment cart = pulledDownCart(tabs);
        // Position 0 is not a product row, so more than one item is needed before row reads
        // position 1.
        BackendRule.await(() -> cart.adapter.getItemCount() > 1);
        assertEquals("2", row(cart).count.getText().toString());

        // Each click updates the shown count: 2 minus one gives 1, then two plus clicks give 3.
        row(cart).minus.performClick();
        assertEquals("1", row(cart).count.getText().toString());
        row(cart).add.performClick();
        row(cart).add.performClick();
        assertEquals("3", row(cart).count.getText().toString());
    }

    /** The cart's first product row (华为畅享 20), laid out afresh. */
    private static ShopCartAdapter.ProductVH row(ShopCartFragment cart) {
        // Idling, then a fresh measure and layout, rebinds the rows so the holder shows the latest
        // count.
        shadowOf(Looper.getMainLooper()).idle();
        cart.rv.measure(0, 0);
        cart.rv.layout(0, 0, 1080, 1920);
        return (ShopCartAdapter.ProductVH) cart.rv.findViewHolderForAdapterPosition(1);
    }

    @Test
    public void unknownProductsAndNegativeCountsAreRefused() throws Exception {
        // The server does not know P999 and answers with the message 商品不存在.
        BaseResponse unknown = await(ProductsPriceRepo.getInstance().updateCart("1003", "P999", "1"));
        assertFalse(unknown.isSuccess());
        assertEquals("商品不存在", unknown.Message);
        // A negative count is refused as well.
        BaseResponse negative = await(ProductsPriceRepo.getInstance().updateCart("1003", "P001", "-1"));
        assertFalse(negative.isSuccess());
    }

    /** The 进货车 tab (the third of an offer role's), pulled down: its cart loads. */
    public static ShopCartFragment pulledDownCart(TabActivity tabs) throws Exception {
        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(2);
        // The page switch attaches the cart fragment only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        ShopCartFragment cart = SignedIn.tab(tabs, ShopCartFragment.class);
        // SwipeRefreshLayout offers no getter for its listener, so reflection reads the private
        // mListener field; calling onRefresh does what a pull-down does.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(cart.swipeRefreshLayout)).onRefresh();
        return cart;
    }
}
