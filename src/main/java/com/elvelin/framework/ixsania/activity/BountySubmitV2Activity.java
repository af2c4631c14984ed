package com.elvelin.framework.ixsania.activity;

import android.os.Bundle;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ixsania.BountySubmitV2OCRFragment;
import com.selberix.rms.R;

/**
 * 悬赏任务-提交: hosts BountySubmitV2OCRFragment, handing it the extras it was started with
 * ("title", "stateType", "ocr_check" and the task id).
 */
public class BountySubmitV2Activity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bounty_submit_v2);
        if (savedInstanceState == null) {
            Bundle arguments = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, BountySubmitV2OCRFragment.newInstance(arguments))
                    .commit();
        }
    }
}
