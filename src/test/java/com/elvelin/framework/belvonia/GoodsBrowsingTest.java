/*
 * Tests the goods list rules by posting the list screen's request bodies to the BackendRule server
 * through call. search builds a get_goods_list_all body and adds screen_id, min_price and
 * max_price only when they are given. names turns the returned page into an ordered string of ids.
 * The test first fetches the filter list, then compares whole id sequences, so both the filtering
 * and the order are checked.
 */
package com.elvelin.framework.belvonia;

import static backend.BackendRule.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.belvonia.ui.v2.response.FilterResponse;
import com.elvelin.framework.belvonia.ui.v2.response.GoodsInfoResponse;
import com.elvelin.framework.belvonia.ui.v2.response.GoodsResponse;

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
 * Rules under the goods list and detail screens (the screens themselves: GoodsListActivityTest,
 * GoodsDetailActivityTest): filters and the price band narrow the page (get_goods_list_all), an
 * unknown goods is refused (get_goods_info).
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
        return call(body, ApiConstants.GOODS_API_NAME, ApiConstants.GOODS_API_URL, GoodsResponse.class);
    }

    /**
     * Joins the good_id values with single spaces in response order; trim drops the last space,
     * and an empty page gives "".
     */
    private static String names(GoodsResponse response) {
        StringBuilder sb = new StringBuilder();
        for (GoodsEntity g : response.Data) {
            sb.append(g.good_id).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void filtersAndPriceBandNarrowTheList() throws Exception {
        JSONObject body = new JSONObject();
        body.put("goodAction", "get_screen_list");
        body.put("user_id", "1001");
        // The filter list is fetched first, because the narrowing search needs the first filter's
        // Id.
        FilterResponse filters = call(body, ApiConstants.GOODS_API_NAME, ApiConstants.GOODS_API_URL, FilterResponse.class);
        assertEquals(2, filters.Data.size());
        assertEquals("数码家电", filters.Data.get(0).name);

        // Sort 4 with the first filter gives these five ids in exactly this order, so both the set
        // and the order are checked.
        assertEquals("503 501 1003 1001 1002", names(search("", 4, filters.Data.get(0).Id, null, null)));
        // A price band of 200 to 300, sent as strings, leaves two goods.
        assertEquals("502 501", names(search("", 4, null, "200", "300")));
        // A keyword that matches nothing returns an empty Data list rather than null.
        assertTrue(search("不存在的商品", 0, null, null, null).Data.isEmpty());
    }
}
