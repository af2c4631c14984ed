package com.elvelin.framework.punchcard;

import static backend.BackendRule.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvelin.framework.punchcard.response.PunchResponse;
import com.elvelin.framework.punchcard.response.entity.PunchEntity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.api.ApiConstants;
import app.util.DateUtils;
import backend.BackendRule;

/**
 * Staff tools (part P8) that no screen test covers, with the screens' operations and addresses,
 * through the app's SOAP client against the backend stand-in: the month's punch record
 * (PunchCardRecordActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StaffToolsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void punchRecordOfTheMonthShowsTodaysClockIn() throws Exception {
        long now = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        json.put("RewardTaskAction", "task_month_punched");
        json.put("seller_id", 1001);
        json.put("mobile", "13800000001");
        json.put("month", DateUtils.formatDate("yyyy-MM", now));
        PunchResponse response = call(json, ApiConstants.TASK_SERVICE, ApiConstants.BASE_URL, PunchResponse.class);
        assertTrue(response.isSuccess());
        String today = DateUtils.formatDate("yyyy-MM-dd", now);
        PunchEntity clockIn = null;
        for (PunchEntity e : response.Data) {
            if (e.getPunchtimeStr().equals(today)) {
                clockIn = e;
            }
        }
        assertNotNull(clockIn);
        assertEquals(1, clockIn.type);
        assertEquals("一号门店", clockIn.shopname);
        assertEquals(DateUtils.formatDate("dd", now), clockIn.getPunchDayStr());
    }
}
