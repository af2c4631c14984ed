/*
 * Shows the static rules page of the lucky draw: it inflates the rules layout, sets the action-bar
 * title and closes itself when the back control is tapped.
 */
package com.elvelin.framework.lottery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.rms.R;

/**
 * 抽奖规则: the rules of the lucky draw (LotteryDrawActivity's "规则" link).
 */
public class LotteryRuleActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_rule);
        ((TextView) findViewById(R.id.actionbar_title)).setText("抽奖规则");
        // The back control only finishes this screen, returning to whatever screen started it.
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
