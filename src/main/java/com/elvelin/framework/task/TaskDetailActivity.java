/*
 * Shows one reward task handed over by the launching Intent and lets the seller act on it.
 * onCreate reads the task objects and counters from the Intent extras, fills the views, and uses
 * entity.state and entity.type_id to pick which button panel and labels appear. It then starts
 * TaskRuleTask to load the rule text and ShareUrlTask to fetch share data. In onClick, a button
 * tap either opens another screen or starts a TaskStateTask that posts a state number for the
 * seller; a "0000" reply broadcasts ACTION_TASK_REFRESH and finishes the activity. The click
 * handlers and the inner tasks share the fields entity, mastTask, userEntity, willGet_Amount and
 * shareData.
 */
package com.elvelin.framework.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.QuickMakeMoneyActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.guide.activity.MySelfGuideActivity;
import com.elvelin.framework.task.entity.MastTask;
import com.elvelin.framework.task.entity.ShareData;
import com.elvelin.framework.task.entity.TaskEntity;
import com.elvelin.framework.task.entity.response.FoldResponse;
import com.elvelin.framework.task.entity.response.ShareDataResponse;
import com.elvelin.framework.task.entity.response.TaskDetailResponse;
import com.elvelin.framework.widget.LuckCardDialog;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.share.ui.BountyShareController;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UriHandler;
import app.util.UserEntityStore;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskDetailActivity extends SuperActivity implements View.OnClickListener {

    private TextView name;
    private TextView desc;
    private TextView reward_cash;

    /**
     * Read from the "Is_Start" extra, defaulting to 0. In onCreate it decides the final visibility
     * of the time row: 1 shows the row and any other value hides it.
     */
    private int Is_Start;

    /**
     * Read from the "Is_canTake" extra. A completed task whose type_id is not 6 shows the
     * no-continue button only when this is 1.
     */
    private int Is_canTake;

    private TextView state;
    private ImageView icon;
    private ImageView state_icon;

    /**
     * Read from the "willGet_Amount" extra, defaulting to 0. It is put into the no-continue dialog
     * text and is also the result argument sent with state 4.
     */
    private int willGet_Amount;

    /**
     * Deserialized from the "entity" extra. onCreate dereferences it without a check, so the extra
     * must be present; its type_id then drives onClick and both result handlers.
     */
    private TaskEntity entity;
    /**
     * Supplies endtime for the days-left row and amount and giveup_amount for the give-up
     * confirmation.
     */
    private MastTask mastTask;

    /**
     * Loaded in onCreate before any request starts, because every background task reads its seller
     * id.
     */
    private UserEntity userEntity;

    /**
     * Zero-based list index. onCreate turns it into a drawable name, so position 0 selects
     * "dcg_1".
     */
    private int position;

    /**
     * Passed unchanged to BountyShareController; nothing shown here changes it from 1.
     */
    private int shareType = 1;
    /**
     * Stays null until ShareUrlTask gets a "0000" reply, so share taps before then fall into the
     * retry path in onClick.
     */
    private ShareData shareData;

    /**
     * Routes activity results by request code. Results for request codes other than 10103 and 0
     * are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10103: {// QQ share result
                if (resultCode == RESULT_OK) {
                    Tencent.handleResultData(data, qqShareListener);
                }
                break;
            }
            // Request 0 acts only on RESULT_OK with a non-null Intent that carries a Uri. The Uri
            // goes to UriHandler with this activity as context.
            case 0:
                if (resultCode == RESULT_OK && null != data && null != data.getData()) {
                    UriHandler.handleUri(this, data.getData());
                }
                break;
        }
    }

    /**
     * Tencent.handleResultData reports the share result to this listener for request 10103. None
     * of its callbacks change this screen.
     */
    public IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
        }
    };

    /**
     * Dispatches taps on the action bar back view and the four task buttons registered in
     * onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;

            // The action of this button depends on type_id. Types 2, 5, 8 and 9 open
            // QuickMakeMoneyActivity with the user entity, and type 1 opens the guide screen.
            // Types 3, 6 and 10 go back to tab 0, type 7 posts state 3, and type 4 shares. Any
            // other value, such as 11, does nothing.
            case R.id.activity_task_detail_back:
                switch (entity.type_id) {
                    case 2:
                        startActivity(new Intent(this, QuickMakeMoneyActivity.class).putExtra("UserEntity", userEntity));
                        break;
                    case 8:
                        startActivity(new Intent(this, QuickMakeMoneyActivity.class).putExtra("UserEntity", userEntity));
                        break;
                    case 5:
                        startActivity(new Intent(this, QuickMakeMoneyActivity.class).putExtra("UserEntity", userEntity));
                        break;
                    case 6:
                        // If a TabActivity is already in the task, CLEAR_TOP removes the
                        // activities above it, this one included, and tabNum 0 selects the first
                        // tab.
                        startActivity(new Intent(this, TabActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("tabNum", 0));
                        break;
                    case 3:
                        startActivity(new Intent(this, TabActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("tabNum", 0));
                        break;
                    case 7:
                        showProgressDialog(R.string.loading);
                        // TaskStateTask takes three parameters in order: the state code, whether
                        // to show a result dialog, and the dialog argument. State 3 with type 7 is
                        // handled as a fold response that opens LuckCardDialog.
                        new TaskStateTask().execute(3, false, null);
                        break;
                    case 9:
                        startActivity(new Intent(this, QuickMakeMoneyActivity.class).putExtra("UserEntity", userEntity));
                        break;
                    case 1:
                        startActivity(new Intent(TaskDetailActivity.this, MySelfGuideActivity.class).putExtra("UserEntity", userEntity));
                        break;
                    case 4:
                        if (shareData == null) {
                            // shareData is filled only once ShareUrlTask succeeds. A tap before
                            // then shows a loading message and requests the share address again.
                            showToast(getString(R.string.loading));
                            new ShareUrlTask().execute();
                            break;
                        }
                        try {
                            // Builds the share popup from the fetched share fields and the
                            // application's api object. Any exception is printed and swallowed, so
                            // the tap then does nothing visible.
                            BountyShareController controller = new BountyShareController(this, shareData.logo, MaisidiApplication.getInstance().api, shareData.url, shareData.title, shareData.txt, shareType, "1", "1");
                            // bounty_main_rl is the view the popup is anchored to.
                            View view = findViewById(R.id.bounty_main_rl);
                            controller.showSharePopup(view);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 10:
                        startActivity(new Intent(this, TabActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("tabNum", 0));
                        break;
                }
                break;
            // Type 3 posts state 5 right away with no confirmation, which matches the skip label
            // set in onCreate. Every other type first asks for confirmation with mastTask.amount
            // and giveup_amount.
            case R.id.activity_task_detail_giveup:
                if (entity.type_id == 3) {
                    showProgressDialog(R.string.loading);
                    new TaskStateTask().execute(5, false, null);
                } else {
                    // Both amounts are converted with String.valueOf and placed into the
                    // positional slots of the message template.
                    String msg = String.format(getString(R.string.task_detail_giveup_dialog_message), String.valueOf(mastTask.amount), String.valueOf(mastTask.giveup_amount));
                    new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.task_detail_giveup_dialog_title).setMessage(msg).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showProgressDialog(R.string.loading);
                            // The result dialog appears only when giveup_amount is positive. With
                            // 0 the success path refreshes and finishes silently; with 5 it shows
                            // the result dialog formatted with "5".
                            new TaskStateTask().execute(9, mastTask.giveup_amount > 0, String.valueOf(mastTask.giveup_amount));
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
                }
                break;
            // Type 6 posts state 4 and shows a success dialog carrying willGet_Amount. Other types
            // post state 2 and finish without a dialog when the reply succeeds.
            case R.id.activity_task_detail_next:
                showProgressDialog(R.string.loading);
                if (entity.type_id == 6) {
                    new TaskStateTask().execute(4, true, String.valueOf(willGet_Amount));
                } else
                    new TaskStateTask().execute(2, false, null);

                break;
            case R.id.activity_task_detail_no_continue:
                // Always posts state 4 after the seller confirms. If willGet_Amount is 30, both
                // the confirmation text and the later result text are formatted with "30".
                String msg = String.format(getString(R.string.task_detail_no_continue_dialog_message), String.valueOf(willGet_Amount));
                new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.task_detail_no_continue_dialog_title).setMessage(msg).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog(R.string.loading);
                        new TaskStateTask().execute(4, true, String.valueOf(willGet_Amount));
                    }
                }).setNegativeButton(R.string.cancel, null).show();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the extras, builds the screen, and starts both startup requests. userEntity is loaded
     * before the tasks start so that their background threads can read the seller id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);

        // Replaces the default toolbar title with a custom view. The one-argument
        // setDisplayOptions call sets DISPLAY_SHOW_CUSTOM as the only option, so the built-in
        // title and home views are hidden.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        final View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mActionBarView, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        TextView titleView = findViewById(R.id.actionbar_title);
        titleView.setText(R.string.task_detail_title);

        findViewById(R.id.actionbar_back).setOnClickListener(this);

        icon = findViewById(R.id.activity_task_detail_icon);
        name = findViewById(R.id.activity_task_detail_name);
        desc = findViewById(R.id.activity_task_detail_desc);
        reward_cash = findViewById(R.id.activity_task_detail_reward_cash_text);
        state = findViewById(R.id.activity_task_detail_state);
        state_icon = findViewById(R.id.activity_task_detail_state_icon);

        findViewById(R.id.activity_task_detail_giveup).setOnClickListener(this);
        findViewById(R.id.activity_task_detail_back).setOnClickListener(this);
        findViewById(R.id.activity_task_detail_no_continue).setOnClickListener(this);
        findViewById(R.id.activity_task_detail_next).setOnClickListener(this);

        // Missing int extras default to 0, which selects the hidden or absent cases further down.
        Is_Start = getIntent().getIntExtra("Is_Start", 0);

        Is_canTake = getIntent().getIntExtra("Is_canTake", 0);

        // If these extras are absent, entity and mastTask are null, and the later uses that are
        // not inside the try block throw.
        entity = (TaskEntity) getIntent().getSerializableExtra("entity");
        mastTask = (MastTask) getIntent().getSerializableExtra("mastTask");
        willGet_Amount = getIntent().getIntExtra("willGet_Amount", 0);

        position = getIntent().getIntExtra("position", 0);

        // getIdentifier returns 0 when no drawable with the built name exists.
        icon.setImageResource(getResources().getIdentifier("dcg_" + (position + 1), "drawable", getPackageName()));
        // Text takes the form name, two spaces, then finished/total, so a task with 2 of 5 done
        // ends in "  2/5".
        name.setText(entity.detal_name + "  " + entity.finishedcount + "/" + entity.totalcount);

        // Type ids 1 to 11 each select their own description string. Any other value keeps the
        // text from the layout.
        switch (entity.type_id) {
            default:
                break;
            case 1:
                desc.setText(R.string.task_item_desc1);
                break;
            case 2:
                desc.setText(R.string.task_item_desc2);
                break;
            case 3:
                desc.setText(R.string.task_item_desc3);
                break;
            case 4:
                desc.setText(R.string.task_item_desc4);
                break;
            case 5:
                desc.setText(R.string.task_item_desc5);
                break;
            case 6:
                desc.setText(R.string.task_item_desc6);
                break;
            case 7:
                desc.setText(R.string.task_item_desc7);
                break;
            case 8:
                desc.setText(R.string.task_item_desc8);
                break;
            case 9:
                desc.setText(R.string.task_item_desc9);
                break;
            case 10:
                desc.setText(R.string.task_item_desc10);
                break;
            case 11:
                desc.setText(R.string.task_item_desc11);
                break;
        }
        // The amount is shown after a currency sign using the plain string form of entity.amount.
        reward_cash.setText("￥" + entity.amount);
        userEntity = UserEntityStore.loadUserEntity();

        try {
            // endtime holds the milliseconds between "(" and ")"
            String endtime = mastTask.endtime;
            // The value is parsed from between the first "(" and the first ")". A null endtime or
            // a non-numeric value throws here, and the catch below leaves the time row as the
            // layout set it.
            long t = Long.parseLong(endtime.subSequence(endtime.indexOf("(") + 1, mastTask.endtime.indexOf(")")).toString());
            long millis = System.currentTimeMillis();
            // Days left is the whole-day quotient of the remaining milliseconds over 86,400,000.
            // For example, 36 hours remaining shows 1, and a past time hides the row.
            if (t > millis) {
                findViewById(R.id.activity_task_detail_time).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.activity_task_detail_time_data)).setText(String.valueOf((t - millis) / (1000 * 60 * 60 * 24)));
                ((TextView) findViewById(R.id.activity_task_detail_time_desc)).setText(R.string.task_detail_left_day);
            } else {
                findViewById(R.id.activity_task_detail_time).setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs after the endtime check and overrides its visibility. With Is_Start 1 the row
        // shows even when the end time has passed; otherwise it is hidden even if days remain.
        if (Is_Start == 1) {
            findViewById(R.id.activity_task_detail_time).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.activity_task_detail_time).setVisibility(View.INVISIBLE);
        }
        // The state value chooses the layout. -1 hides the badge and both panels, 0 shows the
        // in-progress panel, and 1 or 3 shows the complete badge. 6, 9 and 5 each show their own
        // stamp drawable with no panels.
        if (entity.state == -1) {
            state.setVisibility(View.GONE);
            findViewById(R.id.activity_task_detail_task_ing).setVisibility(View.GONE);
            findViewById(R.id.activity_task_detail_task_complete).setVisibility(View.GONE);
        } else if (entity.state == 0) {
            state.setText(R.string.task_state_ing);
            state.setBackgroundColor(getResources().getColor(R.color.gray));
            state_icon.setVisibility(View.GONE);
            findViewById(R.id.activity_task_detail_task_complete).setVisibility(View.GONE);
            findViewById(R.id.activity_task_detail_task_ing).setVisibility(View.VISIBLE);

            // In progress, type 3 relabels the give-up button as skip, matching the immediate
            // state 5 post in onClick. All other types keep the give-up label.
            if (entity.type_id == 3) {
                ((Button) findViewById(R.id.activity_task_detail_giveup)).setText(R.string.skip);
                ((Button) findViewById(R.id.activity_task_detail_back)).setText(R.string.task_detail_back);
            } else {
                ((Button) findViewById(R.id.activity_task_detail_giveup)).setText(R.string.task_detail_giveup);
                // The back button label follows its onClick action: type 7 reads random and type 4
                // reads findshare.
                if (entity.type_id == 7) {
                    ((Button) findViewById(R.id.activity_task_detail_back)).setText(R.string.task_detail_random);
                } else if (entity.type_id == 4) {
                    ((Button) findViewById(R.id.activity_task_detail_back)).setText(R.string.findshare);
                } else
                    ((Button) findViewById(R.id.activity_task_detail_back)).setText(R.string.task_detail_back);

            }
        } else if (entity.state == 1 || entity.state == 3) {
            state.setText(R.string.task_state_complete);
            state.setBackgroundColor(getResources().getColor(R.color.orange));
            state_icon.setVisibility(View.VISIBLE);
            state_icon.setImageResource(R.drawable.dcg_yiwancheng);

            // The "showBtn" extra defaults to false. In that case a completed task shows neither
            // panel, apart from type 6 below.
            if (getIntent().getBooleanExtra("showBtn", false)) {
                findViewById(R.id.activity_task_detail_task_ing).setVisibility(View.GONE);
                findViewById(R.id.activity_task_detail_task_complete).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.activity_task_detail_task_ing).setVisibility(View.GONE);
                findViewById(R.id.activity_task_detail_task_complete).setVisibility(View.GONE);
            }
            // Type 6 ignores showBtn and always shows the complete panel with only the next
            // button, labelled as success. Tapping it posts state 4.
            if (entity.type_id == 6) {
                findViewById(R.id.activity_task_detail_task_ing).setVisibility(View.GONE);
                findViewById(R.id.activity_task_detail_task_complete).setVisibility(View.VISIBLE);
                findViewById(R.id.activity_task_detail_no_continue).setVisibility(View.GONE);
                findViewById(R.id.activity_task_detail_next).setVisibility(View.VISIBLE);
                ((Button) findViewById(R.id.activity_task_detail_next)).setText(R.string.task_item_success_btn_text);
            } else {
                // For other types, no-continue appears inside the complete panel only when
                // Is_canTake is 1.
                findViewById(R.id.activity_task_detail_no_continue).setVisibility(Is_canTake == 1 ? View.VISIBLE : View.GONE);
            }
        } else if (entity.state == 6) {
            // State 6 hides the time row again, overriding the Is_Start choice made above.
            findViewById(R.id.activity_task_detail_time).setVisibility(View.INVISIBLE);
            state.setVisibility(View.GONE);
            state_icon.setVisibility(View.VISIBLE);
            state_icon.setImageResource(R.drawable.dcg_yiguoqi);
            findViewById(R.id.activity_task_detail_task_ing).setVisibility(View.GONE);
            findViewById(R.id.activity_task_detail_task_complete).setVisibility(View.GONE);
        } else if (entity.state == 9) {
            state_icon.setVisibility(View.VISIBLE);
            state_icon.setImageResource(R.drawable.dcg_fangqi);
            findViewById(R.id.activity_task_detail_task_ing).setVisibility(View.GONE);
            findViewById(R.id.activity_task_detail_task_complete).setVisibility(View.GONE);
        } else if (entity.state == 5) {
            state_icon.setVisibility(View.VISIBLE);
            state_icon.setImageResource(R.drawable.dcg_tiaoguo);
            findViewById(R.id.activity_task_detail_task_ing).setVisibility(View.GONE);
            findViewById(R.id.activity_task_detail_task_complete).setVisibility(View.GONE);
        }


        // Replaces the shared Tencent instance and QQ user info with ones bound to the application
        // context. Later share callbacks go through the same application fields.
        MaisidiApplication.getInstance().mTencent = Tencent.createInstance("QQ_APP_ID", getApplicationContext());
        // UserInfo takes its token from the Tencent instance created on the line above, so these
        // two assignments must keep this order.
        MaisidiApplication.getInstance().mInfo = new UserInfo(getApplicationContext(), MaisidiApplication.getInstance().mTencent.getQQToken());


        // The receiver registered here must stay paired with the unregisterReceiver call in
        // onDestroy.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.selberix.rms.ACTION_TASK_SHARE_SUCCESS");
        registerReceiver(receiver, mFilter);

        // TaskRuleTask.handleResult hides this progress dialog. ShareUrlTask never touches it, so
        // it runs silently.
        showProgressDialog(R.string.loading);
        new TaskRuleTask().execute();

        // AsyncTask.execute uses a serial executor, so this request starts only after
        // TaskRuleTask's background work finishes.
        new ShareUrlTask().execute();

    }

    /**
     * Unregisters the receiver registered in onCreate before the activity goes away.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * When a share reports success, tells task lists to refresh and closes this screen, which is
     * the same outcome as a successful state change.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null Intent is ignored. A non-null Intent is expected to carry an action, because
            // equals is called on it.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();

            if (action.equals("com.selberix.rms.ACTION_TASK_SHARE_SUCCESS")) {
                sendBroadcast(new Intent("com.selberix.rms.ACTION_TASK_REFRESH"));
                finish();
            }
        }
    };

    /**
     * 任务状态更改
     */
    public class TaskStateTask extends android.os.AsyncTask<Object, Object, String> {
        /**
         * doInBackground fills these fields from its parameters on the worker thread, and
         * onPostExecute reads them back on the main thread.
         */
        public int actionType;
        public boolean showResultDialog;
        public String resultArg;

        @Override
        public String doInBackground(Object... params) {
            // params[0] must be an Integer and params[1] a Boolean; casting a null to a primitive
            // throws. params[2] is read only when the flag is true, so callers pass null
            // otherwise.
            actionType = (int) params[0];
            showResultDialog = (boolean) params[1];
            if (showResultDialog) {
                resultArg = (String) params[2];
            }
            String result = null;
            try {
                JSONObject reqObj = new JSONObject();
                reqObj.put("ActivityAction", "seller_dostate_largeentries");
                // userEntity and the action type go into a JSON body sent to the task endpoint.
                reqObj.put("seller_id", userEntity.getSeller_id());
                reqObj.put("state", actionType);

                // If building the JSON throws, result stays null and that null is what
                // handleResult receives.
                result = SoapClient.getInstance().request2(reqObj.toString(), ApiConstants.TASK_URL, ApiConstants.TASK_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Hides the progress dialog first, so the dialog is cleared even on the early returns. The
         * reply is then parsed as a fold response or as a base response depending on type and
         * action.
         */
        public final void handleResult(String result, int action, boolean showDialog, String arg) {
            hideProgressDialog();
            // Because && binds tighter than ||, this reads as type 7 with action 3, or type 3 with
            // action 5. Only these two pairs open LuckCardDialog.
            if (entity.type_id == 7 && action == 3
                    || (entity.type_id == 3 && action == 5)) {
                FoldResponse response = JsonUtils.fromJson(result, FoldResponse.class);
                if (response == null) {
                    return;
                }
                // Only Code "0000" counts as success. Otherwise the server Message is toasted, and
                // nothing is shown when that message is empty.
                if (!TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {//提交成功
                    FragmentTransaction mFragTransaction = getSupportFragmentManager().beginTransaction();
                    mFragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    LuckCardDialog dialog = new LuckCardDialog();
                    dialog.setOnResponseListener(new LuckCardDialog.OnResponseListener() {
                        @Override
                        public void onResponse() {
                            sendBroadcast(new Intent("com.selberix.rms.ACTION_TASK_REFRESH"));
                            finish();
                        }
                    });
                    Bundle args = new Bundle();
                    // response.Data.fold is passed to the dialog as the "fold" double. A null Data
                    // throws here, and onPostExecute catches it.
                    args.putDouble("fold", response.Data.fold);
                    dialog.setArguments(args);
                    dialog.show(mFragTransaction, LuckCardDialog.class.getSimpleName());
                } else if (!TextUtils.isEmpty(response.Message)) {
                    showToast(response.Message);
                }
            } else {
                // Every other action and type pair expects a plain Code and Message reply.
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                if (response == null) {
                    return;
                }
                if (!TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {//提交成功
                    // The message template depends on type_id: type 6 uses the success text and
                    // other types use the give-up result text, each formatted with arg. Closing
                    // the dialog then refreshes and finishes.
                    if (showDialog) {
                        String msg = String.format(getString(entity.type_id == 6 ? R.string.task_item_success_message : R.string.task_detail_giveup_result_message), arg);
                        new AlertDialog.Builder(TaskDetailActivity.this).setCancelable(false).setTitle(R.string.task_detail_giveup_result_title).setMessage(msg).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendBroadcast(new Intent("com.selberix.rms.ACTION_TASK_REFRESH"));
                                finish();
                            }
                        }).show();
                    } else {
                        // Without a dialog, success refreshes the lists and closes the screen
                        // right away.
                        sendBroadcast(new Intent("com.selberix.rms.ACTION_TASK_REFRESH"));
                        finish();
                    }
                } else if (!TextUtils.isEmpty(response.Message)) {
                    showToast(response.Message);
                }
            }
        }

        @Override
        public void onPostExecute(String result) {
            // Exceptions from handleResult are printed and swallowed, so a malformed reply leaves
            // the activity open.
            try {
                handleResult(result, actionType, showResultDialog, resultArg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 任务规则详情
     */
    public class TaskRuleTask extends android.os.AsyncTask<String, Object, String> {

        @Override
        public String doInBackground(String... params) {
            // Loads the rule and description text for the task from the task endpoint.
            String result = null;
            try {
                JSONObject reqObj = new JSONObject();
                reqObj.put("ActivityAction", "seller_getrule_largeentries");
                reqObj.put("seller_id", userEntity.getSeller_id());
                // Type 6 sends entity.no as the type id, while every other type sends its own
                // type_id.
                reqObj.put("type_id", entity.type_id == 6 ? entity.no : entity.type_id);

                result = SoapClient.getInstance().request2(reqObj.toString(), ApiConstants.TASK_URL, ApiConstants.TASK_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Hides the progress dialog started in onCreate before parsing, so the spinner clears even
         * when the parse fails.
         */
        public final void handleResult(String result) {
            hideProgressDialog();
            TaskDetailResponse response = JsonUtils.fromJson(result, TaskDetailResponse.class);
            if (response == null) {
                return;
            }
            if (!TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {//提交成功
                // A successful reply without Data leaves both text views as the layout set them.
                if (response.Data == null) {
                    return;
                }
                ((TextView) findViewById(R.id.activity_task_detail_task_desc)).setText(response.Data.desc);
                ((TextView) findViewById(R.id.activity_task_detail_rule_desc)).setText(response.Data.guides);
            } else if (!TextUtils.isEmpty(response.Message)) {
                showToast(response.Message);
            }
        }

        @Override
        public void onPostExecute(String result) {
            try {
                handleResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取分享用地址
     */
    public class ShareUrlTask extends android.os.AsyncTask<String, Object, String> {

        /**
         * Holds the raw reply string from request2, which handleResult parses as a
         * ShareDataResponse.
         */
        public String shareUrl = null;

        @Override
        public String doInBackground(String... params) {
            try {
                JSONObject reqObj = new JSONObject();
                reqObj.put("addressAction", "get_share_url");
                reqObj.put("seller_id", userEntity.getSeller_id());

                // The share request uses its own endpoint and key, separate from the task
                // requests.
                shareUrl = SoapClient.getInstance().request2(reqObj.toString(), ApiConstants.SHARE_URL, ApiConstants.SHARE_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return shareUrl;
        }

        /**
         * On success, shareData is set, which enables the share popup in onClick. A failed reply
         * toasts its message and leaves shareData null, so the next share tap retries.
         */
        public final void handleResult(String result) {
            ShareDataResponse response = JsonUtils.fromJson(result, ShareDataResponse.class);
            if (response == null)
                return;
            if (!TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {//提交成功
                // Data is stored as returned, so a successful reply without Data still leaves
                // shareData null.
                shareData = response.Data;

            } else {
                if (!TextUtils.isEmpty(response.Message)) {
                    showToast(response.Message);
                }
            }
        }

        @Override
        public void onPostExecute(String result) {
            // Parse errors are printed and swallowed, so shareData keeps its previous value.
            try {
                handleResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
