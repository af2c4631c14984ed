/*
 * Tests coupon-centre rules by sending the screens' JSON bodies through the app's SOAP client to
 * the BackendRule server. coupons reads a catalog's coupons for a seller, take claims one, and
 * goodsCoupons asks which coupons apply to given SKU ids. The tests order these calls so that a
 * claim is seen afterwards in the catalog state, in the sold-out replies, and in the coupons a
 * goods detail shows as owned.
 */
package com.elvelin.framework.belvonia;

import static backend.BackendRule.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvelin.framework.couponcenter.response.CouponCenterDetailResponse;
import com.elvelin.framework.couponcenter.response.CouponCenterResponse;
import com.elvelin.framework.couponcenter.response.CouponCenterSubResponse;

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
 * Rules of the coupon centre under its screen (CouponCenterActivityTest): a coupon is taken once
 * and runs out, and the goods detail is offered the coupons for its goods.
 * The calls go through SoapClient.request2, which posts the same envelope (SoapRequestBuilder) as the
 * screens' AsyncHttpUtils.post2 and answers synchronously.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CouponCentreTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * offset_id "0" asks for the first page of the catalog.
     */
    private CouponCenterSubResponse coupons(String catalogId, String sellerId) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("CouponsAction", "get_couponcenter_content");
        jsonObject.put("seller_id", sellerId);
        jsonObject.put("catalog_id", catalogId);
        jsonObject.put("offset_id", "0");
        return call(jsonObject, ApiConstants.COUPONS_API, ApiConstants.API_HOST, CouponCenterSubResponse.class);
    }

    /**
     * The reply is kept as a raw JSONObject so that Code and Message can be read even from a
     * refusal.
     */
    private JSONObject take(String contentId, String sellerId) throws Exception {
        JSONObject json = new JSONObject();
        json.put("CouponsAction", "set_couponcenter_coupon");
        json.put("seller_id", sellerId);
        json.put("content_id", contentId);
        return new JSONObject(SoapClient.getInstance().request2(json.toString(), ApiConstants.COUPONS_API, ApiConstants.API_HOST));
    }

    @Test
    public void aCouponIsTakenOnceAndRunsOut() throws Exception {
        // "0000" is the success code for a claim.
        assertEquals("0000", take("102", "1001").getString("Code"));
        // After the claim, the second entry of catalog 1 reports state 2 for this seller.
        assertEquals(2, coupons("1", "1001").Data.get(1).state);
        assertEquals("您已领取过该优惠券", take("102", "1001").getString("Message"));
        // A different seller also gets sold out for coupon 102, so its stock ran out after the one
        // claim; coupon 301 is sold out without any claim.
        assertEquals("优惠券已抢光", take("102", "1003").getString("Message"));
        assertEquals("优惠券已抢光", take("301", "1001").getString("Message"));
    }

    /** GoodsDetailActivity.getCouponInfo with the ids of the goods' SKUs */
    private CouponCenterDetailResponse goodsCoupons(long... productIds) throws Exception {
        // The SKU ids go as a JSON array of numbers; this call uses the COUPON_MAIN path on
        // COUPON_URL, not the API used for claims.
        JSONArray ids = new JSONArray();
        for (long id : productIds) {
            ids.put(id);
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("CouponsAction", "get_goods_couponcenter");
        jsonObject.put("seller_id", "1001");
        jsonObject.put("product_Ids", ids);
        return call(jsonObject, ApiConstants.COUPON_MAIN, ApiConstants.COUPON_URL, CouponCenterDetailResponse.class);
    }

    @Test
    public void goodsDetailOffersTheCouponsForItsGoods() throws Exception {
        CouponCenterDetailResponse forCooker = goodsCoupons(5011, 5012);
        // Three coupons are offered for these SKUs and none are owned yet, because nothing has
        // been claimed in this test.
        assertEquals(3, forCooker.Data.couponContent.size());
        assertEquals("家电满减券", forCooker.Data.couponContent.get(2).name);
        assertEquals(0, forCooker.Data.coupon.size());
        // A SKU from another goods also gets three offers.
        assertEquals(3, goodsCoupons(5021).Data.couponContent.size());

        // Claiming coupon 101 first makes it show up in the owned list for SKU 5011.
        take("101", "1001");
        CouponCenterDetailResponse after = goodsCoupons(5011);
        assertEquals(1, after.Data.coupon.size());
        // The amount is a double, so it is compared within 0.001.
        assertEquals(10.0, after.Data.coupon.get(0).amount, 0.001);
    }
}
