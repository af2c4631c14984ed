/*
 * Shows one share task: it loads the task page into a WebView and offers a button that opens a
 * share popup for the task's share link. onCreate sets up a custom action bar, then calls
 * initView, initData and addListener in that order. That order matters because initData loads the
 * page into the WebView found by initView, and addListener attaches to the button found there. The
 * task fields arrive as Intent extras under the keys ShareTaskActivity writes, and the share id is
 * kept in a static field that ShareId() exposes.
 */
package com.elvelin.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.share.ui.BountyShareController;
import app.util.AppUtil;

public class ShareH5Activity extends SuperActivity implements View.OnClickListener {
    private String link_url;

    private String share_url;

    /**
     * Static, so it outlives the activity and holds the share_id of the most recently created
     * instance; ShareId() reads it without a reference to any activity.
     */
    private static int mId=0;
    private int shareNumber;

    private String title;

    private Button mShareButton;

    private WebView mWebView;

    private String mICon;

    private double anward;

    private UserEntity userentity;

    /**
     * Passed to the share popup as its type and never changed here, so every share from this
     * screen uses 1.
     */
    private int shareType = 1;

    private UserEntity userEntity;


    private void initView() {

        mShareButton = (Button)findViewById(R.id.share_bt_play);
        mWebView = (android.webkit.WebView) findViewById(R.id.webview);
    }

    private void addListener() {


        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new controller is built on each click from the current icon, share link and
                // title, and its popup is anchored to the bounty_main_share view.
                new BountyShareController(ShareH5Activity.this, mICon, MaisidiApplication.getInstance().api,
                        share_url, " ", title , shareType,"1","0").showSharePopup(findViewById(R.id.bounty_main_share));
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();

        link_url = intent.getStringExtra("link_url");
        share_url = intent.getStringExtra("share_url");
        title = intent.getStringExtra("title");

        // Every new instance overwrites the static id; it is 0 when the extra is absent.
        mId = intent.getIntExtra("share_id",0);
        mICon = intent.getStringExtra("icon");
        // Replaces the value read in onCreate under the "UserEntity" key with the one under
        // "userEntity", which is the key ShareTaskActivity writes.
        userEntity = (UserEntity)(intent.getSerializableExtra("userEntity"));

        // Needs initView to have run first, since mWebView is null until then.
        AppUtil.loadWebPage(mWebView, link_url);

    }

    public static int ShareId(){

        return mId;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_h5_activtiy);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The custom actionbar_view replaces the default title display, and the back and option
        // ids used below are found in that inflated view.
        getSupportActionBar().show();
        ActionBar.LayoutParams ActionbarParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER);
        View mActionBarView = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mActionBarView, ActionbarParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        TextView mTvTitle = (TextView)findViewById(R.id.actionbar_title);

        mTvTitle.setText("每日分享任务");

        // The option icon serves as a refresh button that reloads link_url in onClick.
        findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        ((ImageView)findViewById(R.id.option_icon)).setImageResource(R.drawable.ico_renew);
        findViewById(R.id.option_icon).setOnClickListener(this);

        userEntity = (UserEntity)(getIntent().getSerializableExtra("UserEntity"));

        initView();
        initData();
        // The Tencent instance and its UserInfo are stored on the application singleton each time
        // this screen is created, replacing any earlier ones.
        MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        MaisidiApplication.getInstance().mInfo = new UserInfo(this, MaisidiApplication.getInstance().mTencent.getQQToken());
        addListener();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case  R.id.option_icon:
                // Reloads the original link_url, not the page the WebView may have navigated to.
                AppUtil.loadWebPage(mWebView, link_url);
                break;
            case R.id.actionbar_back:
                finish();
                break;
        }

    }
}
