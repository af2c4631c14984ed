/*
 * Checks, at the request level, how a goods gets onto seller 1001's shop, with each call posted
 * synchronously and read back as parsed JSON. specs fetches a goods' SKUs with their suggested
 * price band, and putOnShop sends addgood_seller with one product line and a price. searchRows
 * reads page 1 of the goods search for a keyword. The tests run against the data held by the
 * BackendRule. They follow goods 503 from its band to the seller_goods rows, then to the refusal
 * of a second add. They then check how the search row's onseller, shops_price and avg_profits
 * change once the goods is on the shop.
 */
package com.elvelin.framework.belvonia;

import static org.junit.Assert.assertEquals;

import android.app.Application;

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
 * Putting goods on the seller's shop (NewPutawayFirstActivity): the SKU with its suggested price
 * band (getgood_specs), then addgood_seller with the chosen price; read as the screen reads them.
 * The calls go through SoapClient.request2, which posts the same envelope (SoapRequestBuilder) as the
 * screens' AsyncHttpUtils.post2 and answers synchronously.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PutawayTest {

    /**
     * JUnit creates a new test instance, and so a new rule, for each test method;
     * backend.server.data() is what the tests read to see what the calls stored.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    private JSONObject specs(long goodsId) throws Exception {
        JSONObject tJsonObject = new JSONObject();
        tJsonObject.put("goodAction", "getgood_specs");
        tJsonObject.put("good_id", goodsId);
        tJsonObject.put("seller_id", 1001);
        // request2 returns the reply envelope as a string with Message and Data, and Data is
        // itself a JSON string, which is why the test parses it a second time.
        return new JSONObject(SoapClient.getInstance().request2(tJsonObject.toString(), ApiConstants.SERVICE_URL, ApiConstants.SERVICE_NAMESPACE));
    }

    /**
     * Sends one product line in the products array; the price travels as a string, com_id is fixed
     * at 0, and the caller reads the outcome from the reply's Message.
     */
    private JSONObject putOnShop(long goodsId, String productId, String productNo, String price) throws Exception {
        JSONArray tJsonArray = new JSONArray();
        JSONObject tJsonObject1 = new JSONObject();
        tJsonObject1.put("products_id", productId);
        tJsonObject1.put("products_no", productNo);
        tJsonObject1.put("price", price);
        tJsonArray.put(tJsonObject1);
        JSONObject tJsonObject = new JSONObject();
        tJsonObject.put("goodAction", "addgood_seller");
        tJsonObject.put("goods_id", goodsId);
        tJsonObject.put("seller_id", 1001);
        tJsonObject.put("com_id", 0);
        tJsonObject.put("products", tJsonArray);
        return new JSONObject(SoapClient.getInstance().request2(tJsonObject.toString(), ApiConstants.SERVICE_URL, ApiConstants.SERVICE_NAMESPACE));
    }

    @Test
    public void goodsGoesOnTheShopAtAPriceInsideTheBand() throws Exception {
        JSONObject specs = specs(503);
        assertEquals("成功", specs.getString("Message"));
        // Only the first SKU of the parsed Data array is used; its product_id and product_no are
        // passed straight back to putOnShop.
        JSONObject sku = new JSONArray(specs.getString("Data")).getJSONObject(0);
        assertEquals("黑色", sku.getString("spec"));
        // The band bounds come back as strings with one decimal; the price 169 sent below lies
        // inside the band, between 149 and 199.
        assertEquals("149.0", sku.getString("ztag_price_min"));
        assertEquals("199.0", sku.getString("ztag_price_max"));

        JSONObject done = putOnShop(503, sku.getString("product_id"), sku.getString("product_no"), "169");
        assertEquals("成功", done.getString("Message"));
        // seller_id was sent as a number but is matched here as the string "1001"; the added row
        // makes three.
        assertEquals(3, backend.server.data().findAll("seller_goods", "seller_id", "1001").size()); // with the two seeded

        // The same goods, SKU and price sent again is refused with this message instead of adding
        // a fourth row.
        assertEquals("该商品已在您的店铺中", putOnShop(503, sku.getString("product_id"), sku.getString("product_no"), "169").getString("Message"));
    }

    /** BelvoniaSearchActivity.GoodsSearchTask: page 1 of the goods found by name. */
    private JSONArray searchRows(String keyword) throws Exception {
        JSONObject reqInfo = new JSONObject();
        reqInfo.put("goodAction", "get_AllClassGoods");
        reqInfo.put("keyword", keyword);
        reqInfo.put("seller_id", 1001);
        reqInfo.put("offset", 1);
        reqInfo.put("rows", "10");
        // The search goes to GOODS_SERVICE_URL and GOODS_SERVICE_METHOD rather than the pair specs
        // uses; offset 1 asks for the first page, and rows is sent as the string "10".
        JSONObject token = new JSONObject(SoapClient.getInstance().request2(reqInfo.toString(), ApiConstants.GOODS_SERVICE_URL, ApiConstants.GOODS_SERVICE_METHOD));
        return new JSONArray(token.getString("Data"));
    }

    @Test
    public void searchShowsWhetherTheGoodsIsOnTheShop() throws Exception {
        JSONObject row = searchRows("耳机").getJSONObject(0);
        assertEquals("false", row.getString("onseller"));
        assertEquals("10.0", row.getString("avg_profits"));

        // Uses a fixed product id and number for goods 503 instead of reading them from specs, and
        // a price of 189 that lies inside the band.
        putOnShop(503, "5031", "G503-B", "189");
        row = searchRows("耳机").getJSONObject(0);
        assertEquals("true", row.getString("onseller"));
        assertEquals("189.0", row.getString("shops_price"));
        // avg_profits moves from 10.0 before the goods is on the shop to 40.0 after.
        assertEquals("40.0", row.getString("avg_profits"));
        // An empty keyword still returns rows, and exactly 10 of them, the size asked for in rows.
        assertEquals(10, searchRows("").length());
    }
}
