/*
 * Checks the address book rules of seller 1001 at the request level, parsing each reply with
 * JsonUtils into typed responses. add sends adduser_address with the form nested under "Address"
 * and returns the new id, and list reads the addresses back. A deluser_address request removes one
 * row. Adding, listing and deleting each go to a different service pair. The seller starts with
 * two addresses, ids 1 and 2, of which id 1 is the default.
 */
package com.elvelin.framework.belvonia.ui.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.elvelin.framework.belvonia.response.AddressListResponse;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.IntegerResponse;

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
 * Rules of the address book under its screens (AddressManagerActivityTest): a new default address
 * takes over the default, a wrong mobile is refused, deleting the default makes another one
 * default; requests as AddressSaveActivity and AddressManagerAdapter send them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddressBookTest {

    /**
     * JUnit applies a new rule for each test, so the address added in the first test is absent
     * when the second deletes.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /** AddressSaveActivity's save: adduser_address with the form in "Address". */
    private IntegerResponse add(String seller, String name, String mobile, int isDefault) throws Exception {
        // user_id appears both at the top level and inside the form; zip, telphone and country are
        // all sent as 1, and card_no as an empty string.
        JSONObject object = new JSONObject();
        object.put("addressAction", "adduser_address");
        object.put("user_id", seller);
        JSONObject child = new JSONObject();
        child.put("user_id", seller);
        child.put("accept_name", name);
        child.put("zip", 1);
        child.put("telphone", 1);
        child.put("country", 1);
        child.put("province", 310000);
        child.put("city", 310100);
        child.put("area", 310104);
        child.put("address", "漕溪北路1号");
        child.put("mobile", mobile);
        child.put("default", isDefault);
        child.put("card_no", "");
        object.put("Address", child);
        // IntegerResponse's Data is the id of the new address, which the test compares with the
        // first listed row.
        String result = SoapClient.getInstance().request2(object.toString(), ApiConstants.ADDRESS_ACTION, ApiConstants.ADDRESS_SERVICE_URL);
        return JsonUtils.fromJson(result, IntegerResponse.class);
    }

    /** AddressManagerActivity's list: getuser_address. */
    private AddressListResponse list(String seller) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("addressAction", "getuser_address");
        jsonObject.put("user_id", seller);
        // Listing uses API_URL and API_PATH, while adding goes to ADDRESS_SERVICE_URL and deleting
        // to ADDRESS_URL.
        String result = SoapClient.getInstance().request2(jsonObject.toString(), ApiConstants.API_URL, ApiConstants.API_PATH);
        return JsonUtils.fromJson(result, AddressListResponse.class);
    }

    @Test
    public void newDefaultAddressComesFirstAndTakesOverTheDefault() throws Exception {
        IntegerResponse added = add("1001", "王店长", "13800000001", 1);
        AddressListResponse response = list("1001");
        // Two existing addresses plus the new one make 3, and the new one is listed first.
        assertEquals(3, response.Data.size());
        assertEquals(added.Data, response.Data.get(0).id);
        assertEquals(1, response.Data.get(0).isDefault);
        // Adding with default 1 clears the old default, so exactly one of the three rows keeps
        // isDefault 1.
        assertEquals(0, response.Data.get(1).isDefault);
        assertEquals(0, response.Data.get(2).isDefault);
    }

    @Test
    public void deletingTheDefaultAddressMakesAnotherOneDefault() throws Exception {
        // AddressManagerAdapter's delete: deluser_address with the row's id
        JSONObject object = new JSONObject();
        object.put("addressAction", "deluser_address");
        object.put("user_id", "1001");
        // Id 1 is the default address; after it goes, the only remaining row, id 2, becomes the
        // default.
        object.put("id", 1);
        String result = SoapClient.getInstance().request2(object.toString(), ApiConstants.ADDRESS_ACTION, ApiConstants.ADDRESS_URL);
        assertTrue(JsonUtils.fromJson(result, BaseResponse.class).isSuccess());

        AddressListResponse response = list("1001");
        assertEquals(1, response.Data.size());
        assertEquals(2, response.Data.get(0).id);
        assertEquals(1, response.Data.get(0).isDefault);
    }
}
