/*
 * Robolectric tests of the seller task screens against BackendRule's fake backend. A task detail
 * activity is built from intent extras, and its start button fires an intent that is checked for
 * the form class. The form is then built from that intent, filled in, and submitted through the
 * AlertDialog that BackendRule.dialog hands back. Each submission is checked against the row
 * stored in the backend's seller_task_details table. setUp saves user 1001 through both AppUtil
 * and PrefsManager before each test.
 */
package com.elvelin.framework.ixsania.launch.activity;

import static backend.BackendRule.await;
import static backend.BackendRule.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.ixsania.activity.BountyPartUserActivity;
import com.elvelin.framework.ixsania.activity.BountySubmitActivityBackup;
import com.elvelin.framework.ixsania.activity.BountySubmitV2Activity;
import com.luck.picture.lib.entity.LocalMedia;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * A seller stock task (悬赏 task, activity type 3) as a task list or banner opens it: the detail
 * shows the task; 开始任务 opens the stock form, every sort gets a stock, and the submission is
 * recorded under review. A photo task taken from the 任务 tab: its form takes pictures one by one and the
 * submission goes under review. A task's 参与用户 lists who joined it. The phone sales form names each of its photo slots.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class SellerTaskTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
        // The same id also goes under PrefsManager's userid key. The photo test later finds its
        // submission among the rows with seller_id 1001.
        PrefsManager.getInstance().putString2("userid", "1001");
    }

    /**
     * Walks two levels. Each child of content holds a childContent layout of sort rows, and each
     * sort row's stock EditText is collected in view order. In the stock test, 2 groups give 3
     * fields.
     */
    private static List<EditText> stocks(LinearLayout content) {
        List<EditText> out = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            LinearLayout sorts = content.getChildAt(i).findViewById(R.id.childContent);
            for (int j = 0; j < sorts.getChildCount(); j++) {
                out.add((EditText) sorts.getChildAt(j).findViewById(R.id.stock));
            }
        }
        return out;
    }

    @Test
    public void theStockFormIsFilledInAndSubmittedForReview() throws Exception {
        Intent open = new Intent(MaisidiApplication.getInstance(), LaunchItemActivity.class)
                .putExtra("id", "301").putExtra("stateType", "1").putExtra("restart", "0");
        // Extra id 301 selects the stock task. stateType and restart are passed as strings.
        final LaunchItemActivity detail = Robolectric.buildActivity(LaunchItemActivity.class, open).setup().get();
        final TextView title = detail.findViewById(R.id.hottitle);
        // The detail loads asynchronously, so the title is polled until the task name appears.
        await(() -> "门店库存上报".equals(title.getText().toString()));
        assertEquals("门店库存上报", title.getText().toString());
        TextView start = detail.findViewById(R.id.item_but);
        // The button must show the start-task text from resources before it is clicked, so the
        // form that follows is a fresh submission.
        assertEquals(detail.getString(R.string.ixsania_record_start), start.getText().toString());

        start.performClick();
        Intent toForm = shadowOf(detail).getNextStartedActivity();
        assertEquals(SellerTaskSubmitActivity.class.getName(), toForm.getComponent().getClassName());
        final SellerTaskSubmitActivity form = Robolectric.buildActivity(SellerTaskSubmitActivity.class, toForm).setup().get();
        final LinearLayout content = form.findViewById(R.id.content);
        // Waits until the form has added both of its group rows before the stock fields are
        // gathered.
        await(() -> content.getChildCount() == 2);
        List<EditText> stocks = stocks(content);
        assertEquals(3, stocks.size());
        TextView submit = form.findViewById(R.id.submit);
        // Submit is checked before each fill, so it stays disabled while any field is empty. After
        // 10 and 11 are typed it is still off, and it turns on only once the third field gets 12.
        for (int i = 0; i < stocks.size(); i++) {
            assertFalse(submit.isEnabled());
            stocks.get(i).setText(String.valueOf(10 + i));
        }
        assertTrue(submit.isEnabled());

        // The submit click opens a confirmation AlertDialog, and its positive button sends the
        // form. The form then finishes once the backend has answered.
        dialog(AlertDialog.class, 0, submit::performClick).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> form.isFinishing());
        assertTrue(form.isFinishing());
        JsonObject recorded = backend.server.data().find("seller_task_details", "t_id", "301");
        // State 2 is the under-review state that the record screen's 审核中 tab lists.
        assertEquals(2, recorded.get("task_state").getAsInt());
        // The last stock typed, 12, must appear as a string value in the stored submit_content
        // JSON.
        assertTrue(recorded.get("submit_content").getAsString().contains("\"stock\":\"12\""));
    }

    @Test
    public void theTasksJoinedUsersShowWithTheirJoinsAndRewards() throws Exception {
        Intent open = new Intent(MaisidiApplication.getInstance(), LaunchItemActivity.class)
                .putExtra("id", "302").putExtra("stateType", "1").putExtra("restart", "0");
        LaunchItemActivity detail = Robolectric.buildActivity(LaunchItemActivity.class, open).setup().get();
        detail.findViewById(R.id.partuser).performClick();
        // The users activity is built from the intent that the partuser click started on the
        // detail.
        final BountyPartUserActivity users = Robolectric.buildActivity(BountyPartUserActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        await(() -> users.adapter.getCount() == 2);
        assertEquals("赵报价", users.adapter.getList().get(0).nick_name); // the latest join first
        assertEquals("王店长", users.adapter.getList().get(1).nick_name);
        // Compared with a 0.001 tolerance because total is a floating-point reward.
        assertEquals(3.0, users.adapter.getList().get(1).total, 0.001); // the reward of his approved join
        assertEquals(0.0, users.adapter.getList().get(0).total, 0.001);
    }

    @Test
    public void aPhotoTaskIsTakenFromTheTaskTabWithPictures() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        // Gives the user a role menu with 任务 and 促销员任务, so TabActivity shows the task list used
        // below.
        SignedIn.withRole(1001, SignedIn.menu("任务", "促销员任务"));
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        final RecyclerView list = tabs.findViewById(R.id.taskList);
        // The list fills asynchronously, so this waits for all four tasks before laying it out.
        await(() -> list.getAdapter().getItemCount() == 4);
        // Without a layout pass the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.layout(0, 0, 1080, 2400);
        // The task at position 2 is the photo task. Its submission is later found with t_id 303.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ixsania).performClick();
        final LaunchItemActivity detail = Robolectric.buildActivity(LaunchItemActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        final TextView start = detail.findViewById(R.id.item_but);
        await(() -> detail.getString(R.string.ixsania_record_start).equals(start.getText().toString()));
        start.performClick();

        Intent toForm = shadowOf(detail).getNextStartedActivity();
        assertEquals(BountySubmitActivityBackup.class.getName(), toForm.getComponent().getClassName());
        // Storage permission is granted before the form is built, so the form starts with it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final BountySubmitActivityBackup form = Robolectric.buildActivity(BountySubmitActivityBackup.class, toForm).setup().get();
        GridView pictures = form.findViewById(R.id.noScrollgridview);
        for (int i = 0; i < 2; i++) { // one picture a pick; the add tile follows those picked
            // Tile i is the add tile on each pass. At i = 0 it is the only tile, and after one
            // picture it sits at position 1.
            pictures.getAdapter().getView(i, null, pictures).findViewById(R.id.item_img).performClick();
            File picture = new File(form.getCacheDir(), "poster" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // A real 40 by 30 JPEG is written so the picked path points to a file that can be
                // decoded.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            ArrayList<LocalMedia> picked = new ArrayList<>();
            picked.add(new LocalMedia(picture.getPath(), null, null));
            // Answers the picker intent that the tile click started, handing back the picked media
            // under the picture library's result key.
            shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("com.luck.picture.lib.RESULT", picked));
        }
        ((EditText) form.findViewById(R.id.bountytxt)).setText("门口展架");
        dialog(AlertDialog.class, 0, () -> form.findViewById(R.id.ixsania_success_but).performClick()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> form.isFinishing());

        assertTrue(form.isFinishing());
        JsonArray mine = backend.server.data().findAll("seller_task_details", "seller_id", "1001");
        // The last row for seller 1001 is taken as the submission just made.
        JsonObject taken = mine.get(mine.size() - 1).getAsJsonObject();
        assertEquals("303", taken.get("t_id").getAsString());
        assertEquals(2, taken.get("task_state").getAsInt());
        // Two pictures were picked, one on each pass of the loop.
        assertEquals(2, taken.get("pictures").getAsInt());
        assertEquals("门口展架", taken.get("submit_content").getAsString());
    }

    @Test
    public void thePhoneTaskFormShowsItsPhotoSlots() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        // as LaunchItemActivity leaves the task before opening the form
        PrefsManager.getInstance().putString2("BountySubmitDesc", "{\"id\":304,\"d_id\":\"\",\"task_state\":8}");
        // The form is opened directly with a title, stateType and an int ocr_check of 0, and reads
        // its task from the preference written just above.
        Intent open = new Intent(MaisidiApplication.getInstance(), BountySubmitV2Activity.class)
                .putExtra("title", "手机销售").putExtra("stateType", "1").putExtra("ocr_check", 0);
        BountySubmitV2Activity form = Robolectric.buildActivity(BountySubmitV2Activity.class, open).setup().get();
        // Each upload slot layout has its own item_desc. Slots 2 and 6 are checked for their
        // labels.
        TextView box = form.findViewById(R.id.llyt_upload2).findViewById(R.id.item_desc);
        assertEquals("手机盒子（盒子带串码正面）", box.getText().toString());
        TextView signed = form.findViewById(R.id.llyt_upload6).findViewById(R.id.item_desc);
        assertEquals("顾客签收照片", signed.getText().toString());
    }
}
