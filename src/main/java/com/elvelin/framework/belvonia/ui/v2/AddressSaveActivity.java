/*
 * Lets the user create or edit a delivery address and submit it to the address service. onCreate
 * reads the intent extras to choose edit mode (a passed AddressEntity prefills the form) or add
 * mode (a fresh entity), and to learn whether the caller was the order-submission flow. The shared
 * entity is filled in by the region picker dialog and by contacts chosen through the system
 * contacts picker. save then validates the form, copies it into the entity and posts it as JSON.
 * On success the activity broadcasts refresh or close notices, returns the entity to the caller
 * when it came from order submission, and finishes.
 */
package com.elvelin.framework.belvonia.ui.v2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.IntegerResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.elvelin.framework.belvonia.ui.v2.dialog.SelectPhoneFragment;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.widget.CityPicker;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 收货地址新增/编辑页面
 */
public class AddressSaveActivity extends SuperActivity implements View.OnClickListener {
    private EditText accept_name; //收货人
    private EditText mobile;
    private TextView area;
    private EditText address;
    private CheckBox isDefault;
    private TextView save;

    /**
     * Stays false unless the fromSubmit extra says otherwise; it sets the save button label and
     * decides which broadcasts go out after a successful save.
     */
    private boolean fromSubmit; //是否在提交订单界面跳转到此页面的
    /**
     * The single address object this screen edits: prefilled from the intent or newly created in
     * onCreate, then updated by the region dialog and by save. Its id decides between adding and
     * updating.
     */
    private AddressEntity entity;
    private UserEntity userEntity;

    /**
     * Province, city and area, in that order, as codes and as display names; the region dialog's
     * confirm handler replaces both arrays with the picker's own arrays.
     */
    private String[] citycodes = new String[3];
    private String[] citystrings = new String[3];
    /**
     * Reassigned each time the region dialog is built, so the confirm handler reads the picker of
     * the dialog just shown.
     */
    private CityPicker cityPicker;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_save);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        getSupportActionBar().show();

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbarview = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        actionbarview.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(actionbarview, lp);
        // Setting only DISPLAY_SHOW_CUSTOM clears the other display flags, so only the inflated
        // bar view shows, and its back button finishes the activity through onClick.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        accept_name = findViewById(R.id.accept_name);
        mobile = findViewById(R.id.mobile);
        area = findViewById(R.id.area);
        address = findViewById(R.id.address);
        isDefault = findViewById(R.id.isDefault);
        save = findViewById(R.id.save);


        /*
         处理跳转过来的数据
         */
        Intent intent = getIntent();

        //是否从提交订单页面跳到选择地址页面,来自选择地址页面
        if (intent.hasExtra("fromSubmit")) {
            fromSubmit = intent.getBooleanExtra("fromSubmit", false);
            save.setText(fromSubmit ? R.string.address_v2_save_address_btn : R.string.save);
        }

        //有无默认收货地址
        if (intent.hasExtra("isEmpty")) {
            // When this is true the box is forced checked and disabled, so the saved address goes
            // out with default set to 1 and the user cannot clear it.
            boolean isEmpty = intent.getBooleanExtra("isEmpty", false);
            isDefault.setChecked(isEmpty);
            isDefault.setEnabled(!isEmpty);
        }

        //传递的地址信息
        if (intent.hasExtra("AddressEntity")) {
            ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.address_v2_save_title_edit);
            // Edit mode: the entity's codes and names go into the arrays and its text fields go
            // into the form, so saving without reopening the region dialog resends the same
            // region.
            entity = (AddressEntity) intent.getSerializableExtra("AddressEntity");
            accept_name.setText(entity.accept_name);
            mobile.setText(entity.mobile);
            citycodes[0] = String.valueOf(entity.province);
            citycodes[1] = String.valueOf(entity.city);
            citycodes[2] = String.valueOf(entity.area);
            citystrings[0] = entity.province_name;
            citystrings[1] = entity.city_name;
            citystrings[2] = entity.area_name;
            // The label joins the three names with no separator, so the names A, B and C show as
            // ABC.
            area.setText(citystrings[0] + citystrings[1] + citystrings[2]);
            address.setText(entity.address);

            // An address that is already the default stays checked and locked, so editing cannot
            // unset it; other addresses leave the box free.
            isDefault.setChecked(entity.isDefault == 1);
            isDefault.setEnabled(entity.isDefault != 1);
        } else {
            ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.address_v2_save_title_add);
            entity = new AddressEntity();
        }

        // saveUserAddress sends this user's seller id as user_id at both the top level and inside
        // the nested Address object.
        userEntity = UserEntityStore.loadUserEntity();
    }


    /**
     * Only the name and mobile are filled; the region and street fields are left as they were.
     */
    private void initContacts(AddressEntity addressEntity) {
        accept_name.setText(addressEntity.accept_name);
        mobile.setText(addressEntity.mobile);
    }

    /**
     * Fields are checked in order: name, mobile, area, then address. The first empty one shows its
     * toast and stops the save. Fields already validated stay copied into the entity, so a later
     * attempt starts from those values.
     */
    private void save() {
        String accept_name_str = accept_name.getText().toString().trim();
        if (TextUtils.isEmpty(accept_name_str)) {
            showToast(R.string.address_v2_save_accept_name_tip);
            return;
        }
        entity.accept_name = accept_name_str;

        String mobile_str = mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile_str)) {
            showToast(R.string.address_v2_save_mobile_tip);
            return;
        }
        entity.mobile = mobile_str;

        // Only the label is checked here; the region codes sent to the server come from the
        // entity, which was set by the passed address or by the region dialog.
        String area_str = area.getText().toString().trim();
        if (TextUtils.isEmpty(area_str)) {
            showToast(R.string.address_v2_save_area_tip);
            return;
        }

        String address_str = address.getText().toString().trim();
        if (TextUtils.isEmpty(address_str)) {
            showToast(R.string.address_v2_save_address_tip);
            return;
        }
        entity.address = address_str;

        entity.isDefault = isDefault.isChecked() ? 1 : 0;

        // The progress dialog shown here is hidden at the start of the response callback, whatever
        // the outcome.
        showProgressDialog(R.string.loading);
        saveUserAddress();
    }

    private void saveUserAddress() {
        try {
            JSONObject object = new JSONObject();

            // An id of 0 means a new address. For example, id 0 sends adduser_address with no id
            // in the child object, while id 7 sends updateuser_address with id 7.
            if (entity.id == 0) {
                object.put("addressAction", "adduser_address");
            } else {
                object.put("addressAction", "updateuser_address");
            }

            object.put("user_id", userEntity.getSeller_id());

            JSONObject child = new JSONObject();
            child.put("user_id", userEntity.getSeller_id());
            if (entity.id > 0) {
                child.put("id", entity.id);
            }
            child.put("accept_name", entity.accept_name);
            child.put("zip", 1);
            child.put("telphone", 1);
            child.put("country", 1);
            child.put("province", entity.province);
            child.put("city", entity.city);
            child.put("area", entity.area);
            child.put("address", entity.address);
            child.put("mobile", entity.mobile);
            child.put("default", entity.isDefault);
            child.put("card_no", entity.card_no);

            object.put("Address", child);

            AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.ADDRESS_ACTION, ApiConstants.ADDRESS_SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    hideProgressDialog();
                    // Success needs a parsed response whose Code is exactly "0000". Otherwise the
                    // server's Message is shown if it has one, and the generic request error if
                    // not.
                    IntegerResponse response = JsonUtils.fromJson(content, IntegerResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        // For a new address the server's Data becomes its id, so the entity that
                        // is broadcast and returned below already carries it.
                        if (entity.id == 0) {
                            entity.id = response.Data;
                        }

                        if (fromSubmit) {
                            //发送通知，关闭通信录页面和选择地址页面
                            sendBroadcast(new Intent("com.selberix.rms.ACTION_ADDRESS_MANAGER_FINISH"));
                            //发送通知， 用于刷新提交订单页面
                            sendBroadcast(new Intent("com.selberix.rms.ACTION_ADDRESS_RETURN").putExtra("AddressEntity", entity));
                            // The result intent carries the same entity as the
                            // ACTION_ADDRESS_RETURN broadcast, so the caller receives the saved
                            // address either way.
                            setResult(RESULT_OK, new Intent().putExtra("AddressEntity", entity));
                        } else {
                            //发送通知，用于刷新选择地址页面
                            sendBroadcast(new Intent("com.selberix.rms.ACTION_ADDRESS_REFRESH"));
                        }
                        finish();
                        return;
                    }

                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                        return;
                    }

                    showToast(R.string.requesterror);
                }
            });
        } catch (Exception e) {
            // An exception while building the JSON is only printed.
            e.printStackTrace();
        }


    }


    private void showSelectAreaDialog() {
        View all_view = getLayoutInflater().inflate(R.layout.citypicker_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        cityPicker = all_view.findViewById(R.id.citypicker);
        cityPicker.setOnSelectingListener(new CityPicker.OnSelectingListener() {
            @Override
            public void selected(boolean selected) {
            }
        });

        builder.setTitle("选择城市列表");
        builder.setView(all_view);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming replaces both arrays with the picker's current selection and mirrors
                // it into the entity. The codes are parsed as ints because the entity stores the
                // region as numbers. Cancel leaves everything unchanged.
                citycodes = cityPicker.getCity_code_strings();
                citystrings = cityPicker.getCity_strings();

                entity.province = Integer.parseInt(citycodes[0]);
                entity.city = Integer.parseInt(citycodes[1]);
                entity.area = Integer.parseInt(citycodes[2]);
                entity.province_name = citystrings[0];
                entity.city_name = citystrings[1];
                entity.area_name = citystrings[2];

                area.setText(citystrings[0] + citystrings[1] + citystrings[2]);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    //跳到系统通讯录
    private void start() {
        // Request code 1 is the value onActivityResult checks to recognise the picked contact.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
    }


    /**
     * Asks for READ_CONTACTS through the SuperActivity overload; onPermissionsGrant then opens the
     * contact picker.
     */
    public void checkPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_CONTACTS);
        checkPermissions(permissions, false);
    }

    @Override
    public void onPermissionsGrant() {
        super.onPermissionsGrant();
        start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that returns a contact URI is handled; a cancelled picker leaves
        // the form unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);


            List<AddressEntity> list = new ArrayList<>();
            // For each contact row, its display name and _ID are read, and the phone table is
            // queried for that contact id. Every number found becomes a separate candidate that
            // carries the same name.
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                Cursor forName = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                while (forName.moveToNext()) {
                    AddressEntity addressEntity = new AddressEntity();
                    addressEntity.accept_name = name;
                    String number = forName.getString(forName.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                    //去除空格，横杠和+86
                    number = number.replaceAll(" ", "");
                    number = number.replaceAll("-", "");
                    // replaceAll takes a regular expression, so the plus sign is escaped; a bare
                    // leading plus would be rejected as a dangling quantifier.
                    number = number.replaceAll("\\+86", "");
                    addressEntity.mobile = number;
                    list.add(addressEntity);
                }
                forName.close();
            }
            cursor.close();


            // No numbers means nothing changes. A single number fills the form directly. Two or
            // more, for example one contact with a home and a mobile number, open
            // SelectPhoneFragment so the user can pick one.
            if (list.size() == 0) {
                return;
            }

            if (list.size() == 1) {
                initContacts(list.get(0));
            } else {
                SelectPhoneFragment fragment = SelectPhoneFragment.newInstance(list);
                fragment.setListener(new SelectPhoneFragment.OnSelectListener() {
                    @Override
                    public void onSelect(AddressEntity entity) {
                        initContacts(entity);
                    }
                });
                fragment.show(getSupportFragmentManager(), SelectPhoneFragment.class.getName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes the activity without saving. The select, area and save views start the
        // contacts flow, the region dialog and validation.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.select:
                //跳转到通讯录
                checkPermissions();
                break;
            case R.id.area:
                //选择收货地区
                showSelectAreaDialog();
                break;
            case R.id.save:
                save();
                break;
        }
    }
}
