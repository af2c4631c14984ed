/*
 * Lists the user's saved addresses fetched from a SOAP service and lets the caller pick, edit or
 * add one. onCreate builds the action bar, then initView reads the user and isglobal extras,
 * registers a delete receiver and starts AddressLoadTask; the task's JSON reply fills the
 * adapter's list. That list is the shared state: row taps, the delete broadcast, the edit callback
 * and the back key all read or change it. Tapping a row returns that AddressEntity, the edit and
 * add screens either return an entity to forward or cause a reload, and the back key returns the
 * whole list.
 */
package com.elvelin.framework.belvonia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.adapter.AddressAdapter;
import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.qrcode.ProgressDialogHelper;
import app.util.AppUtil;
import app.util.SoapClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressActivity extends SuperActivity implements View.OnClickListener,AddressAdapter.OnOperationListener {

    /**
     * Read from the launching intent's UserEntity extra; its seller id is the user_id of the load
     * request, and it is passed on to the edit and add screens.
     */
    public UserEntity userEntity;
    /** 添加联系人按钮 **/
    public Button addAddressBtn;
    public LinearLayout address_rl;
    /** 联系人列表 **/
    public ListView listView;
    /** 没有联系人时的布局 **/
    public LinearLayout no_address_ll;
    public Button no_addressBtn;
    public AddressAdapter addressAdapter;
    /**
     * Read from the isglobal extra, false when absent; it is only forwarded to the edit and add
     * screens.
     */
    private boolean isglobal;


    /**
     * Must run after initView, because it uses the button, list and adapter that initView creates.
     */
    private void addlistener(){
        addAddressBtn.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Picking an address works by returning the tapped entity under AddressEntity with
                // RESULT_OK and closing at once.
                AddressEntity entity = addressAdapter.getList().get(pos);
                Intent it = new Intent();
                it.putExtra("AddressEntity", entity);
                AddressActivity.this.setResult(Activity.RESULT_OK, it);

                AddressActivity.this.finish();
            }
        });
    }

    /**
     * Drops from the shown list the entry whose id matches the broadcast's id extra, without a
     * reload from the server.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.selberix.rms.ACTION_ADDRESS_DELET")) {
                String id = null;
                if (intent.hasExtra("id")){
                    // The id arrives as a String and is compared with the entity's numeric id
                    // through String.valueOf, so id "42" matches entity.id 42L.
                    id =(String) intent.getSerializableExtra("id");
                }
                // A broadcast without an id extra leaves the list unchanged.
                if (id == null){
                    return;
                }
                for (int i = 0; i<addressAdapter.getList().size();i++){
                    AddressEntity entity = addressAdapter.getList().get(i);
                    if(id.equals(String.valueOf(entity.id))){
                        addressAdapter.getList().remove(entity);
                        addressAdapter.notifyDataSetChanged();
                    }
                }

            }
        }
    };


    /**
     * Order matters here: the adapter must be set and userEntity read before the load task starts,
     * since doInBackground uses the seller id and parseResponse fills this adapter.
     */
    private void initView(){

        addAddressBtn = (Button) findViewById(R.id.addressee_list_activity_button);
        no_address_ll = (LinearLayout) findViewById(R.id.addressee_list_activity_no_addressee_ll);
        no_addressBtn = (Button) findViewById(R.id.addressee_list_activity_no_addresseeBtn);
        address_rl = (LinearLayout) findViewById(R.id.addressee_list_activity_rl);
        listView = (ListView) findViewById(R.id.addressee_list_activity_listView);


        addressAdapter = new AddressAdapter(this.getApplicationContext());
        addressAdapter.setOperationListener(this);
        listView.setAdapter(addressAdapter);

        userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        isglobal = getIntent().getBooleanExtra("isglobal",false);
        IntentFilter it = new IntentFilter();
        it.addAction("com.selberix.rms.ACTION_ADDRESS_DELET");
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        this.registerReceiver(receiver, it);
        // This dialog is closed in parseResponse when the task finishes.
        showProgressDialog(R.string.loading);
        new AddressLoadTask().execute();


    }

    /**
     * Used by the back key: returns the entire current list under AddressEntitylist, including any
     * removals made by delete broadcasts.
     */
    private void setResult() {
        Intent it = new Intent();
        it.putExtra("AddressEntitylist", addressAdapter.getList());
        this.setResult(Activity.RESULT_OK, it);

        finish();
    }

    /**
     * Adapter callback for a row's edit action. It opens EdtAddressActivity with request code 1
     * and passes the entity, the user, the list size as Num and the isglobal flag.
     */
    @Override
    public void edit(int position) {

        AddressEntity entity = addressAdapter.getList().get(position);
        Intent it = new Intent();
        it.putExtra("AddressEntity", entity);
        it.putExtra("UserEntity",userEntity);
        it.putExtra("Num",addressAdapter.getList().size());
        it.putExtra("isglobal", isglobal);
        it.setClass(this, EdtAddressActivity.class);
        startActivityForResult(it, 1);
    }


    /**
     * Fetches the address list off the main thread and returns the raw response text;
     * onPostExecute then fills the adapter on the main thread.
     */
    public class AddressLoadTask extends AsyncTask<Integer, Object, String>{
        @Override
        public String doInBackground(Integer... params) {
            String response = null;
            try {
                boolean isWifi = AppUtil.isWifiConnected();
                boolean isNetWork = AppUtil.isNetworkConnected();
                // With neither wifi nor any other network, no request is sent and null is
                // returned.
                if (!isWifi && !isNetWork) {
                    showToast("亲，没网络哦");
                    return null;
                }
                JSONObject jo = new JSONObject();
                // Request body example: {"addressAction":"getuser_address","user_id":seller id},
                // sent through SoapClient.request2 to the service URL and method.
                jo.put("addressAction", "getuser_address");
                jo.put("user_id", userEntity.getSeller_id());
                String requestStr = jo.toString();
                response = SoapClient.getInstance().request2(requestStr, ApiConstants.SERVICE_URL, ApiConstants.SERVICE_METHOD);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
        /**
         * Success is recognised only when Message equals 成功; Data then holds one JSON object per
         * address.
         */
        public final void parseResponse(String response){
            // Hidden first, so the dialog closes whatever the parse outcome.
            hideProgressDialog();
            try {
                JSONObject jo = new JSONObject(response);
                if (jo.has("Message") && jo.getString("Message").equals("成功")) {
                    JSONArray ja = jo.getJSONArray("Data");
                    // isNull(0) is true for an empty Data array, because org.json reports a
                    // missing index as null. An empty list therefore shows the no-address layout
                    // with its own add button.
                    if (ja.isNull(0)) {
                        no_address_ll.setVisibility(View.VISIBLE);
                        address_rl.setVisibility(View.GONE);

                        no_addressBtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {


                                Intent it = new Intent();
                                it.putExtra("UserEntity", userEntity);
                                it.setClass(AddressActivity.this, EdtAddAddressActivity.class);

                                // Uses the same request code 2 as the toolbar add button, so
                                // onActivityResult handles both the same way.
                                startActivityForResult(it, 2);
                            }
                        });
                        return;

                    } else {
                        no_address_ll.setVisibility(View.GONE);
                        address_rl.setVisibility(View.VISIBLE);
                        // Cleared before refilling, so a reload after an edit or add replaces the
                        // list instead of appending duplicates.
                        addressAdapter.getList().clear();
                        for (int i = 0; i < ja.length(); i++) {
                            // an unparsable item aborts the whole list
                            String j = ja.get(i).toString();
                            JSONObject jo2 = new JSONObject(j);
                            // An item missing any required key is skipped and the rest still load;
                            // only the three *_name keys are optional and default to empty text.
                            try {
                                AddressEntity entity = new AddressEntity();
                                entity.address = jo2.getString("address");
                                entity.accept_name = jo2.getString("accept_name");
                                entity.country = jo2.getInt("country");
                                entity.isDefault = jo2.getInt("default");
                                entity.id = jo2.getLong("id");
                                entity.mobile = jo2.getString("mobile");
                                entity.province = jo2.getInt("province");
                                entity.city = jo2.getInt("city");
                                entity.area = jo2.getInt("area");
                                entity.telphone = jo2.getString("telphone");
                                entity.zip = jo2.getString("zip");
                                entity.province_name = jo2.has("province_name") ? jo2.getString("province_name") : "";
                                entity.city_name = jo2.has("city_name") ? jo2.getString("city_name") : "";
                                entity.area_name = jo2.has("area_name") ? jo2.getString("area_name") : "";
                                entity.card_no = jo2.getString("card_no");
                                addressAdapter.getList().add(entity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        addressAdapter.notifyDataSetChanged();

                    }
                } else {
                    // Any other Message is shown as a toast; a reply with no Message makes
                    // getString throw, and the outer catch swallows it.
                    if (jo.has("Message") && jo.getString("Message").equals("数据错误")) {
                        showToast(jo.getString("Message"));
                        return;
                    }
                    showToast(jo.getString("Message"));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(String result) {
            // Dismisses the helper's dialog and then parses; parseResponse separately hides the
            // one opened by showProgressDialog.
            ProgressDialogHelper.dismissProgress();
            parseResponse(result);
        }

    }

    /**
     * Request 1 comes from edit and 2 from add, and both behave alike. A returned AddressEntity is
     * passed straight back to this screen's caller and the screen closes. A RESULT_OK without one
     * triggers a fresh load, and other result codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            AddressEntity entity = null;
            switch (requestCode) {
                case 1:
                    if (data.hasExtra("AddressEntity")) {
                        entity = (AddressEntity) data.getSerializableExtra("AddressEntity");
                    }
                    if (entity == null) {
                        new AddressLoadTask().execute();
                    } else {
                        Intent it = new Intent();
                        it.putExtra("AddressEntity", entity);
                        AddressActivity.this.setResult(Activity.RESULT_OK, it);
                        finish();
                    }
                    break;
                case 2:
                    if (data.hasExtra("AddressEntity")) {
                        entity = (AddressEntity) data.getSerializableExtra("AddressEntity");
                    }
                    if (entity == null) {
                        new AddressLoadTask().execute();
                    } else {
                        Intent it = new Intent();
                        it.putExtra("AddressEntity", entity);
                        AddressActivity.this.setResult(Activity.RESULT_OK, it);
                        finish();
                    }
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    public void onBackPressed() {
        setResult();
    }

    @Override
    public void onClick(View v) {
        Intent it = null;
        switch (v.getId()) {
            // Toolbar back finishes without setting a result, unlike the back key, which returns
            // the whole list.
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.addressee_list_activity_button:
                it = new Intent();
                it.putExtra("UserEntity", userEntity);
                it.putExtra("isglobal", isglobal);
                it.setClass(this, EdtAddAddressActivity.class);
                startActivityForResult(it, 2);
                break;
            default:
                break;
        }
    }


    /**
     * The custom action bar view must be set before actionbar_back, option_text and
     * actionbar_title are looked up. initView and then addlistener follow in that order.
     */
    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addressee_list_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();

        //加载自定义布局
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbarView=getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(actionbarView, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_text).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.actionbar_title)).setText(R.string.belvonia_order_user_address);

        initView();
        addlistener();


    }


    /**
     * Unregisters the receiver that initView registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(receiver);
    }


}
