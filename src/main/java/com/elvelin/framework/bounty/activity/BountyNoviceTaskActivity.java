/*
 * Shows a seller the task rows of one bounty and acts when a row is tapped. onCreate reads the
 * bounty id, title and user from the starting Intent, builds the list and starts
 * NoviceTaskDetailLoader, which sends a get_wealth_detail_task request on a worker thread; getData
 * then parses the reply into the adapter. A tap on a finished row sends set_wealth_task_closed
 * through CloseTaskTask, and a tap on an unfinished row writes guide state to ChatDatabase and
 * leaves this screen. The adapter's list is the shared state: the loaders fill and mark it, and
 * the click handler reads it by position.
 */
package com.elvelin.framework.bounty.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.adapter.IxsaNiaNewAdapter;
import com.elvelin.framework.bounty.entiy.BountyNewEntity;
import com.elvelin.framework.bounty.response.MyBountyNewEntityResponse;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.db.ChatDatabase;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;

import org.json.JSONObject;

/**
 * Registers itself as the click listener for the custom action bar's back view, which onClick
 * handles by finishing.
 */
public class BountyNoviceTaskActivity extends SuperActivity implements View.OnClickListener {

    public ListView listView;

    public IxsaNiaNewAdapter adapter;

    public UserEntity userEntity;
    /**
     * Bounty id from the "Bountyid" extra, sent as wealthTask_id in the detail request; null when
     * the extra is absent.
     */
    private String Bountyid;
    /**
     * Taken from the "Ixsania_name" extra and used only as the action bar title.
     */
    private String Ixsania_name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novicetask);
        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        ActionBar yActionBar = getSupportActionBar();
        yActionBar.show();
        // The custom view fills the whole bar, and setting DISPLAY_SHOW_CUSTOM alone hides the
        // default title and home items, so the inflated actionbar_view provides the title and back
        // controls.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        yActionBar.setCustomView(v, params);
        yActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // This lookup comes after setCustomView, so the inflated back view is already attached to
        // the Toolbar and findViewById can reach it.
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        // Bountyid, Ixsania_name and UserEntity come from the starting Intent. The loader
        // dereferences userEntity without a null check, so callers must pass "UserEntity".
        Bountyid = getIntent().getStringExtra("Bountyid");
        Ixsania_name = getIntent().getStringExtra("Ixsania_name");
        ((TextView) findViewById(R.id.actionbar_title)).setText(Ixsania_name);
        this.userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        // initView must run before the loader starts, because getData writes into the adapter that
        // initView creates.
        initView();
        // onPostExecute is posted to the main thread, which is still inside onCreate here, so
        // getData's hideProgressDialog cannot run before this showProgressDialog call.
        new NoviceTaskDetailLoader().execute();
        showProgressDialog(R.string.loading);
    }

    private void initView() {
        listView = findViewById(R.id.reward_task_app_listView);
        adapter = new IxsaNiaNewAdapter(this);
        listView.setAdapter(adapter);

        addlistener();
    }

    /**
     * Row taps are the only input besides the back button; every branch reads the row's fields
     * again through adapter.getList() by position.
     */
    private void addlistener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                NewTask(position);
            }

            // Picks the action from the row's type_id and is_finished strings. Rows that are both
            // finished and closed are ignored. For type_id "1" to "7", a finished row ("1") starts
            // CloseTaskTask for that position and shows a loading dialog. An unfinished row ("0")
            // first calls updateGuideByState(-1, 2), then sets one or two guide steps to 0 and
            // navigates. Any other type_id or is_finished value does nothing, and a null
            // is_finished or type_id throws NullPointerException.
            private void NewTask(int position) {
                //已完成且已关闭的任务不处理
                if (adapter.getList().get(position).is_finished.equals("1")) {
                    if (adapter.getList().get(position).is_closed.equals("1")) {
                        return;
                    }
                }
                // Example: type_id "1" with is_finished "0" sets guide step (2, 6) to 0. It then
                // opens TabActivity on tab 3 with FLAG_ACTIVITY_CLEAR_TOP, so activities above an
                // existing TabActivity are removed, and finishes this screen.
                if (adapter.getList().get(position).type_id.equals("1")) {
                    if (adapter.getList().get(position).is_finished.equals("1")) {
                        new CloseTaskTask().execute(position);
                        showProgressDialog(R.string.loading);
                    } else if (adapter.getList().get(position).is_finished.equals("0")) {
                        ChatDatabase.getInstance().updateGuideByState(-1, 2);
                        // 更新某一步的状态
                        ChatDatabase.getInstance().updateGuideByStep(2, 6, 0);
                        Intent intent = new Intent();
                        intent.setClass(BountyNoviceTaskActivity.this, TabActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("UserEntity", userEntity);
                        intent.putExtra("tabNum", 3);
                        startActivity(intent);
                        finish();
                    }
                }
                else if (adapter.getList().get(position).type_id.equals("2")) {
                    if (adapter.getList().get(position).is_finished.equals("1")) {
                        new CloseTaskTask().execute(position);
                        showProgressDialog(R.string.loading);
                    } else if (adapter.getList().get(position).is_finished.equals("0")) {
                        ChatDatabase.getInstance().updateGuideByState(-1, 2);
                        // 更新某一步的状态
                        ChatDatabase.getInstance().updateGuideByStep(1, 4, 0);
                        ChatDatabase.getInstance().updateGuideByStep(2, 2, 0);
                        finish();
                    }
                }
                else if (adapter.getList().get(position).type_id.equals("3")) {
                    if (adapter.getList().get(position).is_finished.equals("1")) {
                        new CloseTaskTask().execute(position);
                        showProgressDialog(R.string.loading);
                    } else if (adapter.getList().get(position).is_finished.equals("0")) {
                        ChatDatabase.getInstance().updateGuideByState(-1, 2);
                        // 更新某一步的状态
                        ChatDatabase.getInstance().updateGuideByStep(1, 2, 0);
                        Intent intent = new Intent();
                        intent.setClass(BountyNoviceTaskActivity.this, TabActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("UserEntity", userEntity);
                        intent.putExtra("tabNum", 0);
                        startActivity(intent);
                        finish();
                    }
                }
                else if (adapter.getList().get(position).type_id.equals("4")) {
                    if (adapter.getList().get(position).is_finished.equals("1")) {
                        new CloseTaskTask().execute(position);
                        showProgressDialog(R.string.loading);
                    } else if (adapter.getList().get(position).is_finished.equals("0")) {
                        ChatDatabase.getInstance().updateGuideByState(-1, 2);
                        // 更新某一步的状态
                        ChatDatabase.getInstance().updateGuideByStep(1, 4, 0);
                        ChatDatabase.getInstance().updateGuideByStep(2, 3, 0);
                        finish();
                    }
                }
                else if (adapter.getList().get(position).type_id.equals("5")) {
                    if (adapter.getList().get(position).is_finished.equals("1")) {
                        new CloseTaskTask().execute(position);
                        showProgressDialog(R.string.loading);
                    } else if (adapter.getList().get(position).is_finished.equals("0")) {
                        ChatDatabase.getInstance().updateGuideByState(-1, 2);
                        // 更新某一步的状态
                        ChatDatabase.getInstance().updateGuideByStep(1, 4, 0);
                        ChatDatabase.getInstance().updateGuideByStep(2, 4, 0);
                        finish();
                    }
                }
                else if (adapter.getList().get(position).type_id.equals("6")) {
                    if (adapter.getList().get(position).is_finished.equals("1")) {
                        new CloseTaskTask().execute(position);
                        showProgressDialog(R.string.loading);
                    } else if (adapter.getList().get(position).is_finished.equals("0")) {
                        ChatDatabase.getInstance().updateGuideByState(-1, 2);
                        // 更新某一步的状态
                        ChatDatabase.getInstance().updateGuideByStep(2, 5, 0);
                        //保存任务类型
                        String type_id = BountyNoviceTaskActivity.this.adapter.getList().get(position).type_id;
                        // This branch is reached only when type_id is "6", so the stored value is
                        // always "6".
                        PrefsManager.getInstance().putString2("bounty_typeid", type_id);
                        finish();
                    }
                }
                else if (adapter.getList().get(position).type_id.equals("7")) {
                    if (adapter.getList().get(position).is_finished.equals("1")) {
                        new CloseTaskTask().execute(position);
                        showProgressDialog(R.string.loading);
                    } else if (adapter.getList().get(position).is_finished.equals("0")) {
                        ChatDatabase.getInstance().updateGuideByState(-1, 2);
                        // 更新某一步的状态
                        ChatDatabase.getInstance().updateGuideByStep(2, 7, 0);
                        Intent intent = new Intent(BountyNoviceTaskActivity.this, TabActivity.class);
                        intent.putExtra("UserEntity", userEntity);
                        intent.putExtra("tabNum", 3);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.actionbar_back) {
            finish();
        }
    }


    /**
     * Runs on the main thread from onPostExecute and hides the loading dialog first. If parsing
     * yields null, or a reply whose Data is null or empty, the data_error toast is shown.
     * Otherwise the rows are appended to whatever the list already holds. The list is refreshed in
     * both cases.
     */
    private void getData(String jsonData) {
        hideProgressDialog();
        MyBountyNewEntityResponse response = JsonUtils.fromJson(jsonData, MyBountyNewEntityResponse.class);
        if (response != null && response.Data != null && response.Data.size() != 0) {
            adapter.getList().addAll(response.Data);
        } else {
            showToast(R.string.data_error);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取数据
     */
    public class NoviceTaskDetailLoader extends AsyncTask<String, Object, String> {
        /**
         * Runs on a worker thread. It builds a JSON body with ActivityAction, seller_id and
         * wealthTask_id and sends it through SoapClient.request2. When offline, it posts the
         * networkerr message to the application handler and returns null. An exception is printed
         * and also yields null, which getData reports as data_error.
         */
        @Override
        public String doInBackground(String... params) {
            String result = null;
            try {
                if (AppUtil.isNetworkConnected()) {
                    JSONObject json = new JSONObject();
                    json.put("ActivityAction", "get_wealth_detail_task");
                    json.put("seller_id", userEntity.getSeller_id());
                    json.put("wealthTask_id", Bountyid);
                    String content = json.toString();
                    result = SoapClient.getInstance().request2(content, ApiConstants.serviceUrl, ApiConstants.serviceAction);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String s) {
            getData(s);
        }
    }


    /**
     * Closes one task on the server. The row index passed to execute is stored in position so that
     * onPostExecute updates the same row. doInBackground reads adapter.getList() on the worker
     * thread, so the list should stay unchanged while a request is pending.
     */
    public class CloseTaskTask extends AsyncTask<Integer, Object, String> {

        public int position;

        @Override
        public String doInBackground(Integer... params) {
            position = params[0];
            String result = null;
            try {
                if (AppUtil.isNetworkConnected()) {
                    String content = null;
                    JSONObject json = new JSONObject();
                    json.put("ActivityAction", "set_wealth_task_closed");
                    json.put("seller_id", userEntity.getSeller_id());
                    // The server identifies the task by the row's Id, sent as n_task_id.
                    json.put("n_task_id", adapter.getList().get(position).Id);
                    content = json.toString();
                    result = SoapClient.getInstance().request2(content, ApiConstants.serviceUrl, ApiConstants.serviceAction);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;

        }

        /**
         * Only a reply whose Code is exactly "0000" sets the row's is_closed to "1". After that,
         * NewTask ignores taps on the row because it is both finished and closed. Any other Code,
         * an empty Code or an unparseable result leaves the row unchanged, but the list is redrawn
         * either way.
         */
        public final void handleCloseResult(final String result, final int position) {
            hideProgressDialog();
            BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                adapter.getList().get(position).is_closed = "1";
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPostExecute(String result) {
            // hideProgressDialog runs first inside handleCloseResult, so the loading dialog is
            // dismissed even if a later step throws, for example an index that is no longer in the
            // list. The exception is printed and dropped.
            try {
                handleCloseResult(result, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a dialog from dialoglayout. Values 1 to 5 of dialog choose a pair of task strings for
     * the two text views, and any other value leaves the texts from the layout.
     */
    private void showDialog_Layout(final Context context, int dialog, final String action) {

        View view = LayoutInflater.from(this).inflate(R.layout.dialoglayout, null);
        TextView tv_1 = view.findViewById(R.id.dialogtxt1);
        TextView tv_2 = view.findViewById(R.id.dialogtxt2);
        if (1 == dialog) {
            tv_1.setText(R.string.task1);
            tv_2.setText(R.string.task2);
        } else if (2 == dialog) {
            tv_1.setText(R.string.task3);
            tv_2.setText(R.string.task4);
        } else if (3 == dialog) {
            tv_1.setText(R.string.task5);
            tv_2.setText(R.string.task6);
        } else if (4 == dialog) {
            tv_1.setText(R.string.task7);
            tv_2.setText(R.string.task8);
        } else if (5 == dialog) {
            tv_1.setText(R.string.task9);
            tv_2.setText(R.string.task10);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Because the dialog is not cancelable, back presses and outside taps do not dismiss it;
        // only the two buttons do.
        builder.setCancelable(false);
        builder.setView(view);
        builder.setPositiveButton("立即前往", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (action.equals("1")) {
                } else if (action.equals("2")) {
                } else if (action.equals("3")) {
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }
}
