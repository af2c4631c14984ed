/*
 * Shows the delivery tracking page and the delivery address for a won gift, and lets the user
 * choose an address. getData reads the MyGiftEntry and UserEntity from the launching intent,
 * stores the gift's draw_id in preferences and starts two tasks. ExpressLookupTask builds a
 * tracking URL and loads it into the WebView, and AddressLoadTask fetches the saved prize address.
 * Tapping either address panel opens AddressListActivity; the chosen address comes back through
 * onActivityResult and is sent by AddressSaveTask. When the server accepts it, AddressLoadTask
 * runs again. The address tasks read draw_id back from preferences rather than from the gift
 * entry.
 */
package com.elvelin.framework.evlazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.elvelin.framework.belvonia.ui.v2.AddressListActivity;
import com.elvelin.framework.evlazo.entry.MyGiftEntry;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.webutil.WebViewSetup;

import org.json.JSONException;
import org.json.JSONObject;

public class EvlaZoFollowUpActivity extends SuperActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Gift being followed up. It comes from the launching intent; its state picks which address
     * panel starts visible, and its company and delivery codes build the tracking URL.
     */
    public MyGiftEntry orderDetailEntity;
    public UserEntity userEntity;
    private LinearLayout mEvlazo_giftliaear;
    private LinearLayout evlazo_giftshow;
    private TextView musedname;
    private TextView userphone;
    private TextView useraddress;
    private ImageView table_arrow;
    public WebView webView;
    /**
     * Address chosen in AddressListActivity. It is set only in onActivityResult just before
     * AddressSaveTask starts, and that task reads its fields.
     */
    public AddressEntity addressEntity;

    private void initView() {
        webView = findViewById(R.id.belvonia_putaway_detail_webView);
    }

    /**
     * Applies the shared WebView settings before each load, so the tracking page opens with them.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView(String url) {
        WebViewSetup.setup(webView);
        webView.loadUrl(url);
    }

    private void getData() {
        Intent intent = getIntent();
        this.orderDetailEntity = (MyGiftEntry) (intent.getSerializableExtra("MyGiftEntry"));
        // Both address tasks read this preference back as draw_id, so it must be stored before
        // they start.
        PrefsManager.getInstance().putString2("mygift_drawid", this.orderDetailEntity.draw_id);
        this.userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");
        mEvlazo_giftliaear = findViewById(R.id.evlazo_giftliaear);
        evlazo_giftshow = findViewById(R.id.evlazo_giftshow);
        musedname = findViewById(R.id.usedname);
        userphone = findViewById(R.id.userphone);
        useraddress = findViewById(R.id.useraddress);
        table_arrow = findViewById(R.id.table_arrow);
        // The tasks start before initView finds the WebView. onPostExecute runs on the main
        // thread, which is busy until onCreate returns, so webView is already assigned when the
        // tracking URL is loaded.
        new ExpressLookupTask().execute("expressUrl");
        new AddressLoadTask().execute();
        // State "1" shows the panel for choosing an address. Any other state shows the address
        // panel disabled and without its arrow, so taps on it are ignored; a successful
        // AddressLoadTask later shows the address panel in every state.
        if (this.orderDetailEntity.state.equals("1")) {
            mEvlazo_giftliaear.setVisibility(View.VISIBLE);
            evlazo_giftshow.setVisibility(View.GONE);
        } else {
            table_arrow.setVisibility(View.GONE);
            evlazo_giftshow.setEnabled(false);
            mEvlazo_giftliaear.setVisibility(View.GONE);
            evlazo_giftshow.setVisibility(View.VISIBLE);

        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mygift_followup_activity);

        this.setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        this.getSupportActionBar().show();

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View common_actionbar = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        this.getSupportActionBar().setCustomView(common_actionbar, layoutParams);
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        this.findViewById(R.id.actionbar_back).setOnClickListener(this);
        TextView titleText = findViewById(R.id.actionbar_title);
        titleText.setText(R.string.evlazo_address);

        // getData must run before initEvent, because initEvent attaches listeners to panels that
        // getData finds.
        getData();
        initView();
        initEvent();
        addlistener();

    }

    private void initEvent() {
        mEvlazo_giftliaear.setOnClickListener(this);
        evlazo_giftshow.setOnClickListener(this);
    }

    private void addlistener() {

    }

    /**
     * Asks the express service for a tracking page prefix, using the key passed to execute and the
     * seller id, then appends the gift's codes and loads the page.
     */
    public class ExpressLookupTask extends AsyncTask<String, Object, String> {

        @Override
        public String doInBackground(String... params) {
            String result = null;
            try {
                // Without a network connection the result stays null and no page is loaded.
                if (AppUtil.isNetworkConnected()) {
                    String key = params[0];
                    JSONObject updateStr = new JSONObject();
                    updateStr.put("key", key);
                    updateStr.put("seller_id", userEntity.getSeller_id());
                    result = SoapClient.getInstance().request2(updateStr.toString(),
                            ApiConstants.EXPRESS_URL, ApiConstants.EXPRESS_KEY);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                if (result != null) {
                    // The service returns the tracking page prefix before the first '{'
                    String express = result.substring(0,
                            result.indexOf("{"));
                    // Example: a reply "P{…}" with company code C and delivery code D loads
                    // "PC&dCode=D&type=b2b".
                    express = express
                                    + orderDetailEntity.company_code
                                    + "&dCode="
                                    + orderDetailEntity.delivery_code + "&type=b2b";
                    loadWebView(express);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fetches the address saved for this gift's draw and shows it in the address panel.
     */
    public class AddressLoadTask extends AsyncTask<Object, Integer, String> {
        @Override
        public String doInBackground(Object... params) {

            String result = null;
            try {
                boolean wifi_is_in_use = AppUtil.isWifiConnected();
                boolean is_network_connected = AppUtil.isNetworkConnected();
                // The request is skipped only when both the Wi-Fi check and the general network
                // check fail; result then stays null.
                if (!wifi_is_in_use && !is_network_connected) {
                    showToast("亲，没网络哦");
                } else {

                    JSONObject updateStr = new JSONObject();
                    updateStr.put("addressAction", "get_prize_address");
                    // draw_id is read from the preference that getData stored, so it may be null
                    // there if that value was never saved.
                    updateStr.put("draw_id", PrefsManager.getInstance().getPrefs().getString("mygift_drawid", null));
                    updateStr.put("user_id", userEntity.getSeller_id());
                    updateStr.put("activity_id", orderDetailEntity.activity_id);
                    String json=updateStr.toString();
                    result = SoapClient.getInstance().request2(json,
                            ApiConstants.PRIZE_ADDRESS_URL,
                            ApiConstants.REQUEST_KEY);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * The Code field is not read here: any reply whose Data parses switches to the address
         * panel and fills the name, phone and address. A reply without Data throws, and
         * onPostExecute only logs it.
         */
        @SuppressLint("InflateParams")
        public final void showAddress(String result) throws JSONException {
            if (result != null) {

                JSONObject jsonObject = new JSONObject(result);
                JSONObject data = new JSONObject(jsonObject.getString("Data"));
                mEvlazo_giftliaear.setVisibility(View.GONE);
                evlazo_giftshow.setVisibility(View.VISIBLE);
                musedname.setText(data.getString("receive"));
                userphone.setText(data.getString("mobile"));
                useraddress.setText(data.getString("address"));
            } else {
                showToast(R.string.data_error);
            }
        }

        @Override
        public void onPostExecute(String result) {
            try {
                showAddress(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends the address chosen in AddressListActivity as the prize address for this draw, then
     * reloads it on success.
     */
    public class AddressSaveTask extends AsyncTask<Object, Integer, String> {
        @Override
        public String doInBackground(Object... params) {

            String result = null;
            try {
                boolean wifi_is_in_use = AppUtil.isWifiConnected();
                boolean is_network_connected = AppUtil.isNetworkConnected();
                if (!wifi_is_in_use && !is_network_connected) {
                    showToast("亲，没网络哦");
                } else {

                    JSONObject updateStr = new JSONObject();
                    updateStr.put("addressAction", "set_prize_address");
                    updateStr.put("draw_id", PrefsManager.getInstance().getPrefs().getString("mygift_drawid", null));
                    // addressEntity must already be set by onActivityResult; every address field
                    // is copied into the request.
                    updateStr.put("name", addressEntity.accept_name);
                    updateStr.put("postcode", addressEntity.zip);
                    updateStr.put("province", addressEntity.province);
                    updateStr.put("city", addressEntity.city);
                    updateStr.put("area", addressEntity.area);
                    updateStr.put("address", addressEntity.address);
                    updateStr.put("mobile", addressEntity.mobile);
                    updateStr.put("user_id", userEntity.getSeller_id());
                    updateStr.put("activity_id", orderDetailEntity.activity_id);
                    String json=updateStr.toString();
                    result = SoapClient.getInstance().request2(json,
                            ApiConstants.PRIZE_ADDRESS_URL,
                            ApiConstants.REQUEST_KEY);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @SuppressLint("InflateParams")
        public final void handleSaveResult(String result) throws JSONException {
            if (result != null) {

                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("Code");
                // Only "0000" triggers a reload. Other codes show an error message.
                if (code.equals("0000")) {
                    new AddressLoadTask().execute();
                } else {
                    showToast(R.string.data_error);
                }
            } else {
                showToast(R.string.data_error);
            }
        }

        @Override
        public void onPostExecute(String result) {
            try {
                handleSaveResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * RESULT_OK brings only an address. Result code 1 also replaces the gift entry before saving,
     * which changes the activity_id that AddressSaveTask sends. Both cases need a non-null data
     * intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The address list answers RESULT_OK with the chosen AddressEntity only; the gift stays
        // the one this screen shows.
        switch (resultCode) {
            case RESULT_OK:
                if (data != null) {
                    this.addressEntity = (AddressEntity) data.getSerializableExtra("AddressEntity");
                    new AddressSaveTask().execute();
                }
                break;
            case 1:
                if (data != null) {
                    this.orderDetailEntity = (MyGiftEntry) data.getSerializableExtra("MyGiftEntry");
                    this.addressEntity = (AddressEntity) data.getSerializableExtra("AddressEntity");
                    new AddressSaveTask().execute();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Both address panels open the same address list for a result, passing the user and the gift;
     * the back button closes the screen.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.evlazo_giftliaear:
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("MyGiftEntry", this.orderDetailEntity);
                intent.setClass(this.getApplicationContext(),
                        AddressListActivity.class);
                startActivityForResult(intent, ApiConstants.REQUEST_ADDRESS_LIST);
                break;
            case R.id.evlazo_giftshow:
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("MyGiftEntry", this.orderDetailEntity);
                intent.setClass(this.getApplicationContext(),
                        AddressListActivity.class);
                startActivityForResult(intent, ApiConstants.REQUEST_ADDRESS_LIST);
                break;
            case R.id.actionbar_back:
                finish();
            default:
                break;
        }

    }

    /**
     * A pull to refresh reloads only the address, not the tracking page.
     */
    @Override
    public void onRefresh() {
        new AddressLoadTask().execute();

    }
}
