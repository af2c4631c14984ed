/*
 * Shows an advert image passed in the "advertEntity" intent extra and hands control back to the
 * main tabs after a four-second countdown, a tap on the skip label, or a tap on the image. The
 * isCreate flag links the two click listeners and the timer callbacks. Each click clears it before
 * calling toTab, so the timer stops relabelling the skip label and does not call toTab again when
 * it finishes. A tap on the image also opens a destination chosen by the advert's type, 1 through
 * 10. Any other type only returns to the tabs.
 */
package com.elvelin.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.activity.BountyFriendPlanActivity;
import com.elvelin.framework.bounty.activity.BountyNoviceTaskActivity;
import com.elvelin.framework.entry.AdvertEntity;
import com.elvelin.framework.lottery.activity.LotteryDrawActivity;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.v2.GoodsDetailActivity;
import com.elvelin.framework.service.UploadADLogService;
import com.elvelin.framework.shake.activity.MyShakeActivity;
import com.elvelin.framework.task.TaskActivity;
import com.elvelin.framework.util.ImageLoader;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.AppEvents;
import app.util.PrefsStore;
import app.util.UserEntityStore;
import app.shared.data.GlobalData;
import app.role.repo.CartState;

public class AdActivity extends SuperActivity {
    private ImageView popup_ad_img;
    private TextView popup_ad_close;
    private AdvertEntity advertEntity;
    /**
     * True from onCreate until either click listener runs. Both timer callbacks check it, so after
     * a click dismissal the countdown neither updates the label nor triggers a second toTab.
     */
    private boolean isCreate;

    /**
     * Re-posts the cart state held in the application's GlobalData through AppEvents and turns on
     * its show-tab flag. The cast assumes the value held by getCartState is a CartState.
     */
    private void toTab() {
        GlobalData aApp = ((MaisidiApplication) getApplication()).getGlobalData();
        AppEvents.post((CartState) aApp.getCartState().getValue());
        aApp.setShowTab(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_ad);
        isCreate = true;
        popup_ad_img = (ImageView) findViewById(R.id.popup_ad_img);
        popup_ad_close = (TextView) findViewById(R.id.popup_ad_close);
        popup_ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCreate = false;
                toTab();
            }
        });

        // The extra must be present, because advertEntity is dereferenced at once for its content
        // field and again in the image click handler.
        advertEntity = (AdvertEntity) getIntent().getSerializableExtra("advertEntity");
        ImageLoader.getInstance().load(this, advertEntity.content, popup_ad_img, R.drawable.transparent);

        // Runs 4000 ms with a tick every 500 ms, so each whole second is normally shown on two
        // ticks before onFinish fires.
        new CountDownTimer(4000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!AdActivity.this.isCreate) {
                    return;
                }
                String str = getString(R.string.skip);
                // The cast truncates the remaining time. For example, 3600 ms left gives 3.6,
                // which becomes 3, so the label reads the skip string, a line break, then 3.
                str += "\n" + (int) (millisUntilFinished / 1000f);
                popup_ad_close.setText(str);

            }

            @Override
            public void onFinish() {
                // This only passes if neither button was tapped, so the timer returns to the tabs
                // on its own only when the user did nothing.
                if (!isCreate) {
                    return;
                }
                toTab();
            }
        }.start();
        popup_ad_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before toTab so the running timer goes quiet. The tabs are shown first
                // and the chosen destination is started on top.
                AdActivity.this.isCreate = false;
                toTab();
                // Loaded once per tap. Only cases 3, 4, 5, 6 and 8 forward it, under the
                // "UserEntity" key.
                UserEntity userEntity = UserEntityStore.loadUserEntity();

                switch (advertEntity.type) {

                    case 1: { // 商品详情
                        // Without a model, case 1 does nothing beyond the tab switch. The same
                        // holds for case 2 when link is null or empty.
                        if (advertEntity.model != null) {
                            startActivity(
                                    new Intent(AdActivity.this, GoodsDetailActivity.class).putExtra("entity", advertEntity.model)
                            );
                        }
                        break;
                    }
                    case 2: { // 网页
                        if (!TextUtils.isEmpty(advertEntity.link)) {
                            startActivity(new Intent(AdActivity.this, WebViewActivity.class).putExtra("url", advertEntity.link));
                        }
                        break;
                    }
                    case 3: {// 赚钱
                        startActivity(
                                new Intent(AdActivity.this, ToMakeMoneyActivity.class).putExtra("UserEntity", userEntity)
                        );
                        break;
                    }
                    case 4: {// 新手任务
                        // description and name are forwarded here under "Bountyid" with a capital
                        // B, while cases 5 and 6 use "bountyid". The key each receiving activity
                        // reads must match exactly.
                        startActivity(
                                new Intent(AdActivity.this, BountyNoviceTaskActivity.class)
                                        .putExtra("UserEntity", userEntity)
                                        .putExtra("Bountyid", advertEntity.description)
                                        .putExtra("Ixsania_name", advertEntity.name)
                        );
                        break;
                    }
                    case 5: { //  好友计划
                        startActivity(
                                new Intent(AdActivity.this, BountyFriendPlanActivity.class)
                                        .putExtra("UserEntity", userEntity)
                                        .putExtra("bountyid", advertEntity.description)
                                        .putExtra("Ixsania_name", advertEntity.name)
                        );
                        break;
                    }
                    case 6: {// 摇一摇
                        startActivity(
                                new Intent(AdActivity.this, MyShakeActivity.class)
                                        .putExtra("UserEntity", userEntity)
                                        .putExtra("bountyid", advertEntity.description)
                                        .putExtra("Ixsania_name", advertEntity.name)
                        );
                        break;
                    }
                    case 7: {// 任务
                        startActivity(
                                new Intent(AdActivity.this, TaskActivity.class)
                        );
                        break;
                    }
                    case 8: {// 抽奖
                        startActivity(new Intent(AdActivity.this, LotteryDrawActivity.class).putExtra("UserEntity", userEntity));
                        break;
                    }
                    case 9: {// 上传广告日志
                        // Starts UploadADLogService with no extras, so nothing from this advert is
                        // passed to it.
                        startService(new Intent(AdActivity.this, UploadADLogService.class));
                        break;
                    }
                    case 10: {// 年会
                        // The link is stored under "annualmeeting_url" before the broadcast is
                        // sent. The broadcast intent carries no extras, so receivers can only get
                        // the URL from this stored value.
                        PrefsStore.getInstance().putString3("annualmeeting_url", advertEntity.link);
                        sendBroadcast(new Intent("com.selberix.rms.ACTION_ANNUALMEETING_ENTER_CLICK"));
                        break;
                    }
                }
            }
        });


    }

}
