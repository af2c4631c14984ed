/*
 * Follows a share from the discovery tab to what it records. The test clicks share on the first
 * show's header and picks WeChat in the popup. It then plays WeChat's reply by building
 * WXEntryActivity and calling onResp with an OK SendMessageToWX.Resp. Afterwards the server's data
 * must hold a gift_shares row for gift 504 and a wealth_progress row for task 42, and
 * BountyShareActivity, opened for bounty type 4, must list the share task as finished once. The
 * saved user info and the installed WeChat package are set up before the share click.
 */
package com.elvelin.framework.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.elvelin.framework.bounty.activity.BountyShareActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.util.AppUtil;
import app.util.SignedIn;
import app.util.UserEntityStore;
import backend.BackendRule;

/**
 * A show of the discovery tab (menu 发现) shared to WeChat: once WeChat replies to the app's entry
 * screen, the share counts for the show and for the seller's share task, which the share tasks
 * screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class DiscoveryShareTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aShowSharedToWeChatCountsForTheShowAndTheSellersShareTask() throws Exception {
        final SubDiscoveryFragment page = SignedIn.tab(SignedIn.tabs(1001, "发现"), SubDiscoveryFragment.class);
        // The share button sits in the header of the first show, so the test first waits until the
        // adapter holds the two shows.
        await(() -> page.adapter.getList().size() == 2);
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1"); // the login the share reports read
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers a package named com.tencent.mm with the shadow package manager, so the app
        // finds WeChat installed and offers the share.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        page.headerView.findViewById(R.id.fragment_discovery_item_share).performClick();
        // The share choices appear in the application's latest PopupWindow; R.id.weixin picks
        // WeChat.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.weixin).performClick();

        // WeChat's reply comes back to its entry screen: the share was made
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class).create();
        // The entry screen is only created, then handed an empty intent through newIntent, before
        // onResp is called directly on it.
        entry.newIntent(new Intent());
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        // ERR_OK is the reply code that means the share was made.
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        entry.get().onResp(shared);
        // Both results are checked in the server's data in one condition: exactly one gift_shares
        // row for gift_id 504, and a wealth_progress row for n_task_id 42.
        await(() -> backend.server.data().findAll("gift_shares", "gift_id", "504").size() == 1
                && backend.server.data().find("wealth_progress", "n_task_id", "42") != null);

        // The tasks screen is built with the extras it reads: the stored UserEntity, bounty id and
        // type 4 and the name 分享任务.
        final BountyShareActivity tasks = Robolectric.buildActivity(BountyShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), BountyShareActivity.class)
                .putExtra("UserEntity", UserEntityStore.loadUserEntity()).putExtra("Bountyid", "4").putExtra("Bountytype_id", "4").putExtra("Ixsania_name", "分享任务")).setup().get();
        await(() -> tasks.adapter.getCount() == 2);
        // Of the two tasks, position 1 is 分享门店, and its finished_count is "1" after the single
        // share.
        assertEquals("分享门店", tasks.adapter.getList().get(1).name);
        assertEquals("1", tasks.adapter.getList().get(1).finished_count);
    }
}
