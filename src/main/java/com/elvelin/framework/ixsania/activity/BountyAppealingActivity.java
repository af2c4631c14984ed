/*
 * Shows the screen reached after an appeal is submitted. It loads the same bounty_appeal layout
 * and custom action bar as BountyAppealActivity, then reveals the in-progress section instead of
 * the submit button. Only the back control has a click action, and it closes the screen.
 */
package com.elvelin.framework.ixsania.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.rms.R;

/**
 * 申诉中界面
 * 申诉提交后，进入的界面
 */
public class BountyAppealingActivity extends SuperActivity implements View.OnClickListener {

    private LinearLayout linear_appealing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bounty_appeal);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().show();
        // Same MATCH_PARENT (-1) sizing and custom-only display options as the submit screen, so
        // both screens get the same title bar.
        androidx.appcompat.app.ActionBar.LayoutParams params = new androidx.appcompat.app.ActionBar.LayoutParams(-1
                , -1, Gravity.CENTER);
        View customView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customView.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(customView, params);
        getSupportActionBar().setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.bounty_shensu);
        initView();
    }

    private void initView(){
        linear_appealing = findViewById(R.id.linear_appealing);
        // Showing this section, rather than appeal_submit, is what turns the shared layout into
        // the appeal-in-progress state.
        linear_appealing.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The back view is the only one given this listener, so no other id reaches this switch.
        switch (v.getId()){
            case R.id.actionbar_back:
                finish();
                break;
            default:
                break;
        }
    }
}
