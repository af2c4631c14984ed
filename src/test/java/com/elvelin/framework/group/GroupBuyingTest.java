/*
 * Calls the group-buying service directly through BackendRule.call, with no screen involved. Each
 * call sends a JSON request to a service and an address and parses the reply into the given
 * response class. One test asks for a goods type's list and checks both its goods and its forming
 * groups. The other asks for one group's details twice, changing only seller_id, to compare a
 * seller who has not joined with one who has.
 */
package com.elvelin.framework.group;

import static backend.BackendRule.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvelin.framework.group.response.DetailResponse;
import com.elvelin.framework.group.response.GroupResponse;
import com.elvelin.framework.group.response.MyGrouponResponse;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.api.ApiConstants;
import backend.BackendRule;

/**
 * Group buying as GroupSubFragment, GroupDetailActivity and MyGroupSubFragment ask for it,
 * through the app's SOAP client, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupBuyingTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void groupListShowsTheGoodsOfATypeAndTheFormingGroups() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", "get_groupon_list");
        jsonObject.put("curpage", 1);
        jsonObject.put("type_id", "1");
        jsonObject.put("seller_id", 1001);
        // The list goes to GROUPON_SERVICE at BASE_URL, whereas the detail calls below go to
        // API_HOST and API_PATH.
        GroupResponse response = call(jsonObject, ApiConstants.GROUPON_SERVICE, ApiConstants.BASE_URL, GroupResponse.class);
        assertTrue(response.isSuccess());
        assertEquals(2, response.Data.F4.size());
        assertEquals("五常有机大米 5kg", response.Data.F4.get(0).name);
        assertEquals(3, response.Data.F4.get(0).groupon_number);
        // group 9001 (one of three) and 9002 (full) were seeded: only 9001 is forming
        assertEquals(1, response.Data.F3.size());
        // For group 9001, one of three places is taken, so 3 − 1 = 2 are still open.
        assertEquals(2, response.Data.F3.get(0).last_number);
    }

    @Test
    public void groupDetailTellsWhetherTheSellerHasJoined() throws Exception {
        JSONObject param = new JSONObject();
        param.put("action", "get_groupon_info");
        param.put("curpage", 1);
        param.put("groupon_id", 9001);
        param.put("seller_id", 1001);
        DetailResponse notJoined = call(param, ApiConstants.API_HOST, ApiConstants.API_PATH, DetailResponse.class);
        assertEquals(1, notJoined.Data.state);
        assertEquals(2, notJoined.Data.F2.last_number);
        assertEquals("李会员", notJoined.Data.F2.user_list.get(0).nick_name);
        // end_time is checked only by its /Date( prefix, since the rest depends on the seeded
        // time.
        assertTrue(notJoined.Data.F2.end_time.startsWith("/Date("));

        // JSONObject.put replaces the earlier seller_id, so the second request differs from the
        // first only in the seller.
        param.put("seller_id", 1002);
        DetailResponse joined = call(param, ApiConstants.API_HOST, ApiConstants.API_PATH, DetailResponse.class);
        // State 4 for seller 1002, against state 1 for 1001 above.
        assertEquals(4, joined.Data.state);
    }
}
