/*
 * Shows the earn-by-sharing screen: on create it fetches the seller's share details from the
 * address service in a background task, and the share button opens a share popup with them.
 * LoadShareInfoTask fills the link, title, text and logo fields when the server answers with Code
 * "0000". The share button reads those fields at tap time, so before a successful load they are
 * still null. onCreate also stores a Tencent SDK instance and user info on the application
 * singleton. onActivityResult routes returning results either to that SDK with qqShareListener or
 * to the URI handler.
 */
package com.elvelin.framework.myself.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.share.ui.BountyShareController;
import app.util.SoapClient;
import app.util.UriHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickMakeMoneyActivity extends SuperActivity implements android.view.View.OnClickListener {

    private ImageView bountymoney_sharebtn;
    /**
     * Share title, text and logo taken from the Data object by applyShareData and passed to the
     * share popup.
     */
    private String tname, tcontent, titleimg;
    public UserEntity userEntity;
    private WebView mWebView;
    /**
     * urltype is set by applyShareData to Data.url, the link the share popup uses.
     */
    private String Bountyid, Bountytype_id, Ixsania_name, urltype;
    public ListView listView;
    private String img_url;
    /**
     * Share type passed to the popup; it stays 1 here.
     */
    private int shareType = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_makemoney);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customActionBarView = getLayoutInflater().inflate(
                R.layout.actionbar_view, null);
        customActionBarView
                .setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(customActionBarView, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(R.string.myself_moenyapp);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        // Read before initView, whose task sends this entity's seller id.
        userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");

        initView();
        initEvent();
        // The SDK instance and user info are kept on the application object; the user info takes
        // its token from the instance created on the line before, so this order is needed.
        MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        MaisidiApplication.getInstance().mInfo = new UserInfo(this, MaisidiApplication.getInstance().mTencent.getQQToken());
    }

    private void initEvent() {
        bountymoney_sharebtn.setOnClickListener(this);
    }

    /**
     * 初始化view
     */
    private void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
        bountymoney_sharebtn = (ImageView) findViewById(R.id.bountymoney_sharebtn);
        // The task starts before the dialog is shown, but its onPostExecute runs later on the main
        // thread, so hideProgressDialog comes after showProgressDialog.
        new LoadShareInfoTask().execute();
        showProgressDialog(R.string.loading);


    }

    /**
     * 获取分享数据
     */
    public class LoadShareInfoTask extends AsyncTask<String, Object, String> {

        /**
         * Set in doInBackground; it stays null when building the request throws a JSONException.
         */
        public String result = null;

        @Override
        public String doInBackground(String... params) {
            try {
                JSONObject json;
                json = new JSONObject();
                // Request body: the share-url action and the seller id.
                json.put("addressAction", "get_share_url");
                json.put("seller_id", userEntity.getSeller_id());
                String request = json.toString();
                result = SoapClient.getInstance().request2(request,
                        ApiConstants.ADDRESS_SERVICE, ApiConstants.ADDRESS_SERVICE_URL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread with the server reply, or with null if the request was never
            // sent.
            applyShareData(result);
        }


        /**
         * Only Code "0000" fills the share fields. Any other code posts the server Message to the
         * application handler, and a JSON error posts a data error to the application handler.
         */
        public final void applyShareData(String result) {
            // Hides the dialog first so it closes on every outcome, including a null result, which
            // leaves the fields unchanged.
            hideProgressDialog();
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("Code");
                    String message = json.optString("Message");
                    if (code.equals("0000")) {
                        // jsonObject对象保存结果
                        JSONObject jsonObject = new JSONObject(
                                json.getString("Data"));

                        // Data holds a JSON string, so it is parsed a second time; a missing key
                        // throws and goes to the data error path, keeping any fields already set
                        // before it.
                        urltype = jsonObject.getString("url");
                        tname = jsonObject.getString("title");
                        tcontent = jsonObject.getString("txt");
                        titleimg = jsonObject.getString("logo");
                        img_url = jsonObject.getString("img_url");
                    } else {
                        // interface错误
                        MaisidiApplication.getInstance().handler
                                .obtainMessage(0, message).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MaisidiApplication.getInstance().handler
                            .obtainMessage(0, R.string.data_error).sendToTarget();
                }
            }

        }
    }

    /**
     * Receives the results that onActivityResult forwards to the Tencent SDK.
     */
    public IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {
            if (shareType != 1) {
            }
        }
    };

    /**
     * Request code 10103 with result -1, the value of RESULT_OK, is handed to the Tencent SDK to
     * finish through qqShareListener; request code 0 with RESULT_OK passes a returned non-null URI
     * to UriHandler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10103) {
            if (resultCode == -1) {
                Tencent.handleResultData(data, qqShareListener);
            }
        } else if (resultCode == RESULT_OK && requestCode == 0) {
            if (data != null && data.getData() != null) {
                UriHandler.handleUri(this, data.getData());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;

            case R.id.bountymoney_sharebtn:
                // Built anew on every tap so the popup uses the values loaded so far, together
                // with the application's api object.
                BountyShareController bountyshareController = new
                        BountyShareController(QuickMakeMoneyActivity.this, titleimg, MaisidiApplication.getInstance().api,
                        urltype, tname, tcontent, shareType, "1", "1");
                // The popup is anchored to the screen's root layout bounty_main_rl.
                bountyshareController.showSharePopup(findViewById(R.id.bounty_main_rl));
                break;

        }
    }
}
