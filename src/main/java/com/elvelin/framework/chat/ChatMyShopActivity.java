/*
 * Shows a static contact-support screen with a fixed title and two described accounts. Taps on
 * their rows copy the matching literal to the clipboard, and the phone row opens the dialer.
 */
package com.elvelin.framework.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.util.PrefsManager;
import app.util.UserEntityStore;
import app.image2.ClipboardUtil;

/**
 * Handles the back button and the row taps in one onClick switch.
 */
public class ChatMyShopActivity extends SuperActivity implements View.OnClickListener {
    private String tag = getClass().getSimpleName();
    private LinearLayout checkchat;
    private LinearLayout sendphone;
    private LinearLayout copy_wx;
    private LinearLayout copy_QQ;
    private LinearLayout chat_wx;
    private LinearLayout chat_qq;
    private UserEntity userEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshop_chat);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        androidx.appcompat.app.ActionBar.LayoutParams params = new androidx.appcompat.app.ActionBar.LayoutParams(
                androidx.appcompat.app.ActionBar.LayoutParams.MATCH_PARENT, androidx.appcompat.app.ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customNav = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        // Sets a bottom-line background on the custom bar, which ChatActivity does not do.
        customNav.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(customNav, params);
        getSupportActionBar().setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        TextView title_view = this.findViewById(R.id.actionbar_title);
        title_view.setText("联系客服");
        initView();
        initEvent();
    }

    /**
     * Only these four rows and the back button, wired in onCreate, reach onClick.
     */
    private void initEvent() {
        checkchat.setOnClickListener(this);
        sendphone.setOnClickListener(this);
        copy_wx.setOnClickListener(this);
        copy_QQ.setOnClickListener(this);
    }

    private void initView() {
        userEntity = UserEntityStore.loadUserEntity();
        checkchat = findViewById(R.id.checkchat);
        sendphone = findViewById(R.id.sendphone);
        copy_wx = findViewById(R.id.copy_wx);
        copy_QQ = findViewById(R.id.copy_QQ);
        chat_wx = findViewById(R.id.chat_wx);
        chat_qq = findViewById(R.id.chat_qq);
        TextView wx_desc = findViewById(R.id.myshop_wx_desc);
        // Uses the same literal that copy_wx copies in onClick, so change the two together.
        wx_desc.setText(String.format(getString(R.string.myshop_wx_desc), "EXAMPLESHOP"));
        TextView qq_desc = findViewById(R.id.myshop_qq_desc);
        qq_desc.setText(String.format(getString(R.string.myshop_qq_desc), "100000001"));
        // When the pref "dt_seller_type" is "1", the chat_wx and chat_qq rows are hidden. The
        // default "0" keeps them visible.
        if (PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0").equals("1")) {
            chat_wx.setVisibility(View.GONE);
            chat_qq.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                ChatMyShopActivity.this.finish();
                break;
            case R.id.copy_wx:
                ClipboardUtil.copyText(ChatMyShopActivity.this, "EXAMPLESHOP");
                break;
            case R.id.copy_QQ:
                // Copies the same literal that is shown in the myshop_qq_desc text.
                ClipboardUtil.copyText(ChatMyShopActivity.this, "100000001");
                break;
            case R.id.sendphone:
                // ACTION_DIAL opens the dialer with the number filled in and places no call, so it
                // needs no call permission.
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000"));
                startActivity(i);
                break;
        }
    }
}
