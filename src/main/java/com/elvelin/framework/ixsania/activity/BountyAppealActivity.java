/*
 * Shows the appeal screen for a bounty task. It fills the bounty_appeal layout, swaps the action
 * bar for a custom title view, and reveals the submit button. Back closes the screen. Submit opens
 * BountyAppealingActivity, which reuses the same layout.
 */
package com.elvelin.framework.ixsania.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.rms.R;

/**
 * 申诉
 * 申诉提交界面
 */
public class BountyAppealActivity extends SuperActivity implements View.OnClickListener {

    private Button appeal_submit;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bounty_appeal);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().show();
        // -1 is MATCH_PARENT for width and height, so the custom view fills the whole action bar
        // and its content is centred.
        androidx.appcompat.app.ActionBar.LayoutParams params = new androidx.appcompat.app.ActionBar.LayoutParams(-1,
                -1, Gravity.CENTER);
        // Inflated with no parent, so its size comes only from the params passed to setCustomView.
        View customView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customView.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(customView, params);
        // Setting only DISPLAY_SHOW_CUSTOM clears every other display flag, so the default title
        // and home icon are hidden and only the custom view shows.
        getSupportActionBar().setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.bounty_shensu);
        initView();
        initEvent();
    }

    private void initView(){
        appeal_submit = findViewById(R.id.appeal_submit);
        // The layout is shared with BountyAppealingActivity; this screen reveals only the submit
        // button, and that screen reveals the in-progress section.
        appeal_submit.setVisibility(View.VISIBLE);
    }

    private void initEvent(){
        appeal_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.appeal_submit:
                startActivity(new Intent(this, BountyAppealingActivity.class));
                break;
            default:
                break;
        }
    }
}
