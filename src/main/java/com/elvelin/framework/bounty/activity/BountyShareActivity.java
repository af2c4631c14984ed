/*
 * Shows the task rows of one share bounty and, for unfinished rows, offers a dialog that jumps to
 * a tab of TabActivity. onCreate reads the bounty id, bounty type, title and user from the Intent,
 * sets up the list and starts ShareTaskDetailLoader, which sends get_wealth_detail_task on a
 * worker thread; getData fills the adapter from the reply. Taps are acted on only when
 * Bountytype_id is "2". NewTask then maps the row's type_id to one of five dialog texts and an
 * action code. The dialog's positive button opens TabActivity on tab 3, 0 or 1 for action "1", "2"
 * or "3".
 */
package com.elvelin.framework.bounty.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.elvelin.framework.bounty.adapter.BountyShareAdapter;
import com.elvelin.framework.bounty.entiy.BountyShareEntity;
import com.elvelin.framework.bounty.response.MyBountyShareEntityResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;

import org.json.JSONObject;

public class BountyShareActivity extends SuperActivity implements View.OnClickListener {

    public ListView listView;

    public BountyShareAdapter adapter;

    public UserEntity userEntity;
    private String Bountyid;
    private String Ixsania_name;
    /**
     * Read from the "Bountytype_id" extra and compared with equals on every tap, so a missing
     * extra makes any tap throw NullPointerException.
     */
    private String Bountytype_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novicetask);
        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        ActionBar yActionBar = getSupportActionBar();
        yActionBar.show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        yActionBar.setCustomView(v, params);
        yActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        Bountyid = getIntent().getStringExtra("Bountyid");
        Bountytype_id = getIntent().getStringExtra("Bountytype_id");
        Ixsania_name = getIntent().getStringExtra("Ixsania_name");
        ((TextView) findViewById(R.id.actionbar_title)).setText(Ixsania_name);
        // ShareTaskDetailLoader reads userEntity.getSeller_id() without a null check, so the
        // "UserEntity" extra must be present.
        this.userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        initView();
        // onPostExecute is queued behind the rest of onCreate on the main thread, so the dialog
        // shown next is always up before getData hides it.
        new ShareTaskDetailLoader().execute();
        showProgressDialog(R.string.loading);
    }

    private void initView() {
        listView = findViewById(R.id.reward_task_app_listView);
        adapter = new BountyShareAdapter(this);
        listView.setAdapter(adapter);

        addlistener();
    }

    private void addlistener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Bounty types other than "2" never reach NewTask, so their rows open no dialog.
                if (BountyShareActivity.this.Bountytype_id.equals("2")) {
                    NewTask(position);
                } else if (BountyShareActivity.this.Bountytype_id.equals("3")) {

                } else if (BountyShareActivity.this.Bountytype_id.equals("4")) {

                }
            }

            // Maps each unfinished row to a dialog text and an action. type_id "1" gives dialog 1
            // and action "1" (tab 3). "2" gives dialog 2 and action "2", and "3" gives dialog 3
            // and action "2" (both tab 0). "4" gives dialog 4 and action "3", and "5" gives dialog
            // 5 and action "3" (both tab 1). Finished rows and other type_id values open no
            // dialog.
            private void NewTask(int position) {
                //仅未完成的任务弹出提示
                if (adapter.getList().get(position).type_id.equals("1")) {
                    if (adapter.getList().get(position).is_finished.equals("1")) {

                    } else if (adapter.getList().get(position).is_finished.equals("0")) {
                        showDialog_Layout(BountyShareActivity.this, 1, "1");
                    }
                }
                else if (adapter.getList().get(position).type_id.equals("2")) {
                    if (adapter.getList().get(position).is_finished.equals("1")) {

                    } else if (adapter.getList().get(position).is_finished.equals("0")) {
                        showDialog_Layout(BountyShareActivity.this, 2, "2");
                    }
                }
                else if (adapter.getList().get(position).type_id.equals("3")) {
                    if (adapter.getList().get(position).is_finished.equals("1")) {
                    } else if (adapter.getList().get(position).is_finished.equals("0")) {
                        showDialog_Layout(BountyShareActivity.this, 3, "2");
                    }
                }
                else if (adapter.getList().get(position).type_id.equals("4")) {
                    if (adapter.getList().get(position).is_finished.equals("1")) {
                    } else if (adapter.getList().get(position).is_finished.equals("0")) {
                        showDialog_Layout(BountyShareActivity.this, 4, "3");
                    }
                }
                else if (adapter.getList().get(position).type_id.equals("5")) {
                    if (adapter.getList().get(position).is_finished.equals("1")) {
                    } else if (adapter.getList().get(position).is_finished.equals("0")) {
                        showDialog_Layout(BountyShareActivity.this, 5, "3");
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
     * Same handling as the novice screen: hide the dialog, append parsed rows, or show data_error
     * for a null result or empty Data, then redraw.
     */
    private void getData(String jsonData) {
        hideProgressDialog();
        MyBountyShareEntityResponse response = JsonUtils.fromJson(jsonData, MyBountyShareEntityResponse.class);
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
    public class ShareTaskDetailLoader extends AsyncTask<String, Object, String> {
        /**
         * Worker-thread request with the same body as the novice loader. It returns null when
         * offline, after posting networkerr, or when any exception is caught.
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
     * The dialog argument chooses one of five string pairs, and action decides which tab the
     * positive button opens. The dialog is not cancelable, and the negative button only dismisses
     * it.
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
        builder.setCancelable(false);
        builder.setView(view);
        builder.setPositiveButton("立即前往", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each action opens TabActivity with FLAG_ACTIVITY_CLEAR_TOP, passes userEntity
                // and tabNum, and finishes this screen. Example: an unfinished type_id "4" row
                // passes action "3", so the user lands on tab 1.
                if (action.equals("1")) {
                    Intent intent = new Intent();
                    intent.setClass(BountyShareActivity.this, TabActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("UserEntity", userEntity);
                    intent.putExtra("tabNum", 3);
                    startActivity(intent);
                    finish();
                } else if (action.equals("2")) {
                    Intent intent = new Intent();
                    intent.setClass(BountyShareActivity.this, TabActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("UserEntity", userEntity);
                    intent.putExtra("tabNum", 0);
                    startActivity(intent);
                    finish();
                } else if (action.equals("3")) {
                    Intent intent = new Intent();
                    intent.setClass(BountyShareActivity.this, TabActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("UserEntity", userEntity);
                    intent.putExtra("tabNum", 1);
                    startActivity(intent);
                    finish();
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
