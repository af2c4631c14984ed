package com.elvelin.framework.belvonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.belvonia.ui.v2.response.FilterResponse;
import com.elvelin.framework.belvonia.ui.v2.response.GoodsInfoResponse;
import com.elvelin.framework.belvonia.ui.v2.response.GoodsResponse;
import com.elvelin.framework.belvonia.ui.v2.response.SpecInfoResponse;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.SoapClient;
import backend.BackendRule;

/**
 * Search and goods detail: the goods list screen's page request (get_goods_list_all with keyword,
 * sort, filters and price band) and the detail screen's two requests (get_goods_info, then the
 * SKUs with get_goodseller_info), against the stand-in.
 * The calls go through SoapClient.request2, which posts the same envelope (SoapRequestBuilder) as the
 * screens' AsyncHttpUtils.post2 and answers synchronously.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoodsBrowsingTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** GoodsListActivity.getGoodsListAll */
    private GoodsResponse search(String keyword, int sort, String screenId, String minPrice, String maxPrice) throws Exception {
        JSONObject body = new JSONObject();
        body.put("goodAction", "get_goods_list_all");
        body.put("seller_id", "1001");
        body.put("sort", sort);
        body.put("offset", 0);
        body.put("rows", 10);
        body.put("keyword", keyword);
        body.put("search_type", 0);
        if (screenId != null) body.put("screen_id", screenId);
        if (minPrice != null) body.put("min_price", minPrice);
        if (maxPrice != null) body.put("max_price", maxPrice);
        return JsonUtils.fromJson(SoapClient.getInstance().request2(body.toString(), ApiConstants.GOODS_API_NAME, ApiConstants.GOODS_API_URL), GoodsResponse.class);
    }

    private static String names(GoodsResponse response) {
        StringBuilder sb = new StringBuilder();
        for (GoodsEntity g : response.Data) {
            sb.append(g.good_id).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void searchFindsByNameAndSortsByPrice() throws Exception {
        GoodsResponse all = search("", 4, null, null, null);
        assertTrue(all.Message, all.isSuccess());
        assertEquals("503 502 501", names(all));
        assertEquals("501 502 503", names(search("", 3, null, null, null)));
        assertEquals("502", names(search("奶粉", 0, null, null, null)));
        assertEquals("502 501 503", names(search("", 1, null, null, null)));
    }

    @Test
    public void filtersAndPriceBandNarrowTheList() throws Exception {
        JSONObject body = new JSONObject();
        body.put("goodAction", "get_screen_list");
        body.put("user_id", "1001");
        FilterResponse filters = JsonUtils.fromJson(SoapClient.getInstance().request2(body.toString(), ApiConstants.GOODS_API_NAME, ApiConstants.GOODS_API_URL), FilterResponse.class);
        assertEquals(2, filters.Data.size());
        assertEquals("数码家电", filters.Data.get(0).name);

        assertEquals("503 501", names(search("", 4, filters.Data.get(0).Id, null, null)));
        assertEquals("502 501", names(search("", 4, null, "200", "300")));
        assertTrue(search("不存在的商品", 0, null, null, null).Data.isEmpty());
    }

    @Test
    public void detailShowsTheGoodsAndItsCheapestSku() throws Exception {
        // GoodsDetailActivity.GetGoodsInfo
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("goodAction", "get_goods_info");
        jsonObject.put("seller_id", "1001");
        jsonObject.put("goods_id", 501);
        GoodsInfoResponse info = JsonUtils.fromJson(SoapClient.getInstance().request2(jsonObject.toString(), ApiConstants.GOODS_MAIN, ApiConstants.GOODS_URL), GoodsInfoResponse.class);
        assertTrue(info.Message, info.isSuccess());
        assertEquals("家用智能电饭煲 4L", info.Data.product.pName);
        assertEquals(5011, info.Data.product.minPrice_product);

        // GoodsDetailActivity.GetGoodSellerInfo
        jsonObject = new JSONObject();
        jsonObject.put("goodAction", "get_goodseller_info");
        jsonObject.put("seller_id", "1001");
        jsonObject.put("goodid", 501);
        SpecInfoResponse specs = JsonUtils.fromJson(SoapClient.getInstance().request2(jsonObject.toString(), ApiConstants.GOODS_MAIN, ApiConstants.GOODS_URL), SpecInfoResponse.class);
        assertEquals(2, specs.Data.products.size());
        assertEquals(20, specs.Data.products.get(0).store_nums);
        assertEquals("美家电器旗舰店", specs.Data.products.get(1).vendor_name);
    }

    @Test
    public void unknownGoodsIsRefused() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("goodAction", "get_goods_info");
        jsonObject.put("seller_id", "1001");
        jsonObject.put("goods_id", 9999);
        GoodsInfoResponse info = JsonUtils.fromJson(SoapClient.getInstance().request2(jsonObject.toString(), ApiConstants.GOODS_MAIN, ApiConstants.GOODS_URL), GoodsInfoResponse.class);
        assertFalse(info.isSuccess());
        assertEquals("商品不存在", info.Message);
    }
}
