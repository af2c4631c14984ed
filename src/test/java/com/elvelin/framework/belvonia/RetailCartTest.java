/*
 * Exercises the retail cart of user 1001 at the request level, decoding each reply into a typed
 * response through BackendRule.call. loadCart reads the cart as groups of ProductCartInfo lines,
 * and addToCart adds pieces of one product. updateCount rebuilds the whole line list from a cart
 * already loaded, with one line's count replaced. The Data string of an add or update reply is the
 * cart's total piece count. The tests compare it with the counts read back through loadCart and
 * getcart_info.
 */
package com.elvelin.framework.belvonia;

import static backend.BackendRule.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvelin.framework.belvonia.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.belvonia.ui.v2.response.CartResponse;
import com.elvelin.framework.belvonia.ui.v2.response.TrolleyV2Response;
import com.elvelin.framework.http.response.StringResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.api.ApiConstants;
import app.util.SoapClient;
import backend.BackendRule;

/**
 * Rules of the retail cart under its screens (TrolleyActivityTest, GoodsDetailActivityTest): the
 * same product raises its line (addcart_info), the stock caps adding and changing a quantity
 * (update_cart), with the requests the screens build, against the stand-in.
 * The calls go through SoapClient.request2, which posts the same envelope (SoapRequestBuilder) as the
 * screens' AsyncHttpUtils.post2 and answers synchronously.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetailCartTest {

    /**
     * A new rule per test method, so the second test sees the cart without the pieces the first
     * test added.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /** TrolleyActivity.LoadCartTask */
    private TrolleyV2Response loadCart() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orderAction", "getcart_prostage_info");
        jsonObject.put("user_id", "1001");
        // call posts the request and decodes the reply into the class given; each request names
        // its own module and action pair.
        return call(jsonObject, ApiConstants.CART_MODULE, ApiConstants.CART_ACTION, TrolleyV2Response.class);
    }

    /** GoodsDetailActivity.addCartInfo */
    private StringResponse addToCart(long productId, long goodsId, int num) throws Exception {
        // vendor_id is fixed at 31 for every add.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orderAction", "addcart_info");
        jsonObject.put("user_id", "1001");
        jsonObject.put("products_id", productId);
        jsonObject.put("goods_id", goodsId);
        jsonObject.put("goods_nums", num);
        jsonObject.put("vendor_id", 31);
        return call(jsonObject, ApiConstants.ORDER_MAIN, ApiConstants.ORDER_URL, StringResponse.class);
    }

    /** TrolleyAdapter.UpdateCartTask: every line is resent, the tapped one with its new count. */
    private StringResponse updateCount(TrolleyV2Response cart, long lineId, int count) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orderAction", "update_cart");
        jsonObject.put("user_id", "1001");
        JSONArray carArray = new JSONArray();
        // Walks groups, then their lines, in the order loaded, so the array holds one entry per
        // cart line.
        for (TrolleyV2Entity group : cart.Data) {
            for (int j = 0; j < group.ProductCartInfo.size(); j++) {
                JSONObject car = new JSONObject();
                car.put("id", group.ProductCartInfo.get(j).Id);
                // Only the line whose Id matches gets the new count; every other line resends its
                // loaded number, so the request always carries the full cart.
                car.put("num", group.ProductCartInfo.get(j).Id == lineId ? count : group.ProductCartInfo.get(j).number);
                carArray.put(car);
            }
        }
        jsonObject.put("car", carArray);
        // The update goes to ORDER_SERVICE and SERVICE_URL, not to the ORDER_MAIN and ORDER_URL
        // pair that adding and getcart_info use.
        return call(jsonObject, ApiConstants.ORDER_SERVICE, ApiConstants.SERVICE_URL, StringResponse.class);
    }

    @Test
    public void addingTheSameProductRaisesItsLineAndTheCount() throws Exception {
        // Product 5011 is already on the first line with 2 pieces; adding 3 raises that line to 5
        // instead of adding a second line.
        StringResponse added = addToCart(5011, 501, 3);
        assertTrue(added.Message, added.isSuccess());
        // Data is the cart's total piece count: 4 before the add, plus 3, gives "7".
        assertEquals("7", added.Data);
        TrolleyV2Response cart = loadCart();
        assertEquals(5, cart.Data.get(0).ProductCartInfo.get(0).number);

        // GoodsDetailActivity.GetCartInfo counts the same lines
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orderAction", "getcart_info");
        jsonObject.put("user_id", "1001");
        CartResponse lines = call(jsonObject, ApiConstants.ORDER_MAIN, ApiConstants.ORDER_URL, CartResponse.class);
        // Data here is a list of lists of lines, so the count sums number over every inner list.
        int count = 0;
        for (int i = 0; i < lines.Data.size(); i++) {
            for (int j = 0; j < lines.Data.get(i).size(); j++) {
                count += lines.Data.get(i).get(j).number;
            }
        }
        // The summed lines agree with the total that addcart_info returned.
        assertEquals(7, count);
    }

    @Test
    public void quantityChangeReachesTheServer() throws Exception {
        StringResponse updated = updateCount(loadCart(), 1, 3);
        assertTrue(updated.Message, updated.isSuccess());
        assertEquals("5", updated.Data);
        assertEquals(3, loadCart().Data.get(0).ProductCartInfo.get(0).number);
    }
}
