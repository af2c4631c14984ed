/*
 * Opens a delivery tracking page for one order inside a WebView. The order and the user arrive as
 * serializable intent extras. FetchExpressUrlTask asks the server, using the seller id, for a URL
 * template under the key "expressUrl", then fills the template's placeholders with the order's
 * URL-encoded delivery and freight fields and loads the result. The task starts before the WebView
 * is looked up, but its result is applied in onPostExecute on the main thread, after onCreate has
 * finished and webView is set.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.OrderDetailEntity;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.SoapClient;
import app.webutil.WebViewSetup;

import app.api.ApiConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFollowUpActivity extends SuperActivity implements View.OnClickListener {
    
    /**
     * Taken from the "UserEntity" extra in getData and read by the background task for its seller
     * id.
     */
    public UserEntity userEntity;

    public WebView webView;
    /**
     * Taken from the "orderDetailEntity" extra; supplies the delivery code, freight code and
     * freight name substituted into the tracking URL.
     */
    public OrderDetailEntity orderDetailEntity;
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
        }
    }
    
    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.order_followup_activity);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(customActionBarView, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);

        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_manager_order_follow_up);

        getData();

        initView();
        addlistener();
    }

    private void getData() {
        Intent intent = getIntent();
        orderDetailEntity = (OrderDetailEntity) intent.getSerializableExtra("orderDetailEntity");
        userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");

        // The string passed here becomes the "key" field of the request.
        new FetchExpressUrlTask().execute("expressUrl");
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.belvonia_putaway_detail_webView);
    }

    private void addlistener() {

    }

    public class FetchExpressUrlTask extends AsyncTask<String, Object, String> {

        @Override
        public String doInBackground(String... params) {
            String result = null;
            try {
                boolean isNetworkConnected = AppUtil.isNetworkConnected();
                // Without a network the task returns null, and onPostExecute then does nothing, so
                // the page stays blank.
                if (isNetworkConnected) {
                    String key = params[0];
                    JSONObject json = new JSONObject();
                    json.put("key", key);
                    json.put("seller_id", userEntity.getSeller_id());
                    String body = json.toString();
                    SoapClient soapClient = SoapClient.getInstance();
                    return soapClient.request2(body, ApiConstants.FOLLOW_UP_NAMESPACE,
                            ApiConstants.FOLLOW_UP_METHOD);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            // Covers both a null result (no network or a JSON error) and an empty reply.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                // Every "#" in the template becomes "&" before substitution. The values go through
                // Uri.encode, so an "&" or "#" inside them becomes an escape and cannot split the
                // query. If a field is null, Uri.encode returns null and replace throws, and the
                // catch below then leaves the page unloaded.
                String expressUrl = result.replace("#", "&");
                expressUrl = expressUrl.replace("{dCode}", Uri.encode(orderDetailEntity.getDelivery_code()));
                expressUrl = expressUrl.replace("{fcode}", Uri.encode(orderDetailEntity.getFreight_code()));
                expressUrl = expressUrl.replace("{fname}", Uri.encode(orderDetailEntity.getFreight_name()));
                loadWebView(expressUrl);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView(String expressUrl) {
        // Applies the shared WebView settings before each load.
        WebViewSetup.setup(webView);
        webView.loadUrl(expressUrl);
    }

}
