/*
 * Collects a list of codes for a seller task, either scanned or typed by hand, and submits them as
 * a JSON array. Scan results arrive as an ACTION_SCANNER_SUCCESS broadcast, which is received only
 * while the activity lives between onCreate and onDestroy. Each result, or a blank row from the
 * add button, is appended to a list that initContent turns into editable rows. That list is kept
 * as the tag of llyt_content and shared by addItem, initContent, the receiver and the submit
 * handler. Submit rejects an empty list or any empty entry and asks for confirmation before
 * posting. On success it broadcasts a refresh and closes the screen.
 */
package com.elvelin.framework.ixsania.launch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.zxing.activity.CaptureActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：[扫码提交]
 */
public class SellerTaskScanSubmitActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Read from the "taskid" extra in onCreate, or the empty string when that extra is absent; it
     * is sent as t_id.
     */
    private String taskid;
    /**
     * Loaded once in onCreate; submitTask reads seller_id from it.
     */
    private UserEntity userEntity;
    /**
     * Holds one row per entry. Its tag is the List<String> behind those rows, or null when there
     * are no rows.
     */
    private LinearLayout llyt_content;

    @Override
    public void onBackPressed() {
        // back() asks for confirmation and finishes the activity itself
        back();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_task_scan_submit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        // With only DISPLAY_SHOW_CUSTOM set, the bar shows the custom view below instead of the
        // default title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View customView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customView.setBackgroundResource(R.drawable.dot_line_bottom);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(customView, params);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.seller_task_submit_title);

        customView.setBackgroundResource(R.drawable.shape_bg_actionbar);
        ((TextView) findViewById(R.id.actionbar_title)).setTextColor(getResources().getColor(R.color.white));
        ((ImageView) findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ic_menu_back_red);
        llyt_content = findViewById(R.id.llyt_content);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_SCANNER_SUCCESS");
        // The receiver is registered as not exported, so only broadcasts sent from within this app
        // reach it.
        this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        userEntity = UserEntityStore.loadUserEntity();
        taskid = getIntent().hasExtra("taskid") ? getIntent().getStringExtra("taskid") : "";
    }

    @Override
    public void onDestroy() {
        // This pairs with the registration in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                back();
                break;
            case R.id.add:
                // Adds an empty row for typing a code by hand. Submit refuses the list until that
                // row is filled.
                addItem("");
                break;
            case R.id.scan:
                startActivity(new Intent(getApplicationContext(), CaptureActivity.class).putExtra("from", getClass().getName()));
                break;
            case R.id.submit:
                // The tag is null when no rows exist, so that case falls to the else branch and
                // shows the same toast as an empty list.
                if (llyt_content.getTag() != null && llyt_content.getTag() instanceof List) {
                    List<String> list = (List<String>) llyt_content.getTag();
                    if (list == null || list.size() == 0) {
                        showToast(R.string.ixsania_submit_null);
                        return;
                    }
                    // A single empty entry blocks the whole submit. Scanned entries are never
                    // empty, because the receiver drops empty results, so only typed or cleared
                    // rows can trip this.
                    boolean has_null = false;
                    for (String s : list) {
                        if (TextUtils.isEmpty(s)) {
                            has_null = true;
                            break;
                        }
                    }
                    if (has_null) {
                        showToast(R.string.ixsania_submit_null);
                        return;
                    }
                    // The list is serialized as a JSON array string, for example ["A1","B2"], and
                    // sent as the content field.
                    final String content = JsonUtils.toJson(list);
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.ixsania_submit_is))
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    submitTask(content);
                                }
                            })
                            .setNegativeButton(getString(R.string.ixsania_new_dialog_negative), null)
                            .show();
                } else {
                    showToast(R.string.ixsania_submit_null);
                }
                break;
        }
    }


    /**
     * Asks before leaving, since finishing discards every unsent row. Both the toolbar back button
     * and the system back key go through here.
     */
    private void back() {
        new AlertDialog.Builder(SellerTaskScanSubmitActivity.this)
                .setMessage(getString(R.string.ixsania_submit_back))
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.ixsania_new_dialog_negative), null)
                .show();
    }

    /**
     * Rebuilds every row from the list. The tag is cleared first and set again only at the end, so
     * an empty or null list leaves the tag null.
     */
    private void initContent(List<String> list) {
        llyt_content.removeAllViews();
        llyt_content.setTag(null);

        if (list == null || list.size() == 0) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.activity_seller_task_scan_result_item, null);
            final EditText result = view.findViewById(R.id.result);
            ImageView delete = view.findViewById(R.id.delete);

            // Each row keeps the index it had at build time. This stays correct because every
            // delete rebuilds all rows with fresh indexes.
            final int index = i;
            result.setText(list.get(i));
            result.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Guards against an index past the end of the list before it is written.
                    if (index < list.size()) {
                        // The text is stored trimmed, so a row holding only spaces becomes empty
                        // and fails the submit check.
                        list.set(index, s.toString().trim());
                    }
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < list.size()) {
                        // For example, deleting index 1 of [A,B,C] leaves [A,C], and the rebuild
                        // gives C's row index 1.
                        list.remove(index);
                        initContent(list);
                    }
                }
            });
            llyt_content.addView(view);
        }
        // The tag holds the same list instance that the row listeners change, so edits are visible
        // to submit without copying.
        llyt_content.setTag(list);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (TextUtils.equals(intent.getAction(), "com.selberix.rms.ACTION_SCANNER_SUCCESS")) {
                String result = intent.getStringExtra("result");
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                if (llyt_content.getTag() != null && llyt_content.getTag() instanceof List) {
                    List<String> list = (List<String>) llyt_content.getTag();
                    // Only the last entry is compared. With [A,B], scanning B again is ignored,
                    // but scanning A appends a second A.
                    if (list != null && list.size() > 0 && TextUtils.equals(result, list.get(list.size() - 1))) {
                        //如果扫码结果重复，不处理
                        return;
                    }
                }

                String new_result = result;
                // The accepted result is sent out in a second broadcast before its row is added.
                // Duplicates and empty results returned above send nothing.
                sendBroadcast(new Intent("com.selberix.rms.ACTION_BEEP_VABRATE").putExtra("result", result));
                addItem(new_result);
            }
        }
    };

    /**
     * Reuses the tagged list, or starts a new one when there are no rows, then appends the value
     * and rebuilds all rows.
     */
    private void addItem(String new_result) {
        List<String> list;
        if (llyt_content.getTag() != null && llyt_content.getTag() instanceof List) {
            list = (List<String>) llyt_content.getTag();
        } else {
            list = new ArrayList<>();
        }
        list.add(new_result);
        initContent(list);
    }

    /**
     * Builds the request body from the seller id, the task id and the serialized list. The other
     * fields are fixed values that come from nothing on this screen.
     */
    private void submitTask(String content) {
        showProgressDialog(R.string.loading);
        JsonObject json = new JsonObject();
        json.addProperty("RewardTaskAction", "submit_task");
        json.addProperty("seller_id", userEntity.seller_id);
        json.addProperty("t_id", taskid);
        json.addProperty("detail_id", "");
        json.addProperty("content", content);
        json.addProperty("type", 0);
        json.add("imglist", new JsonArray());
        json.addProperty("activity_type", "5");
        // The listener receives the raw response text, which is parsed below into a BaseResponse.
        AsyncHttpUtils.getInstance().post2(json.toString(), ApiConstants.REWARD_TASK_SERVICE, ApiConstants.REWARD_TASK_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int requestCode, String content, Throwable error) {
                try {
                    // The progress dialog is hidden first so it closes whatever the outcome.
                    hideProgressDialog();

                    BaseResponse response = JsonUtils.fromJson(content, BaseResponse.class);
                    // Success needs a parsed response with a non-empty Code for which isSuccess()
                    // returns true.
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                        // Others listening for ACTION_TASKDETAIL_REFRESH are told to reload before
                        // this screen closes.
                        sendBroadcast(new Intent("com.selberix.rms.ACTION_TASKDETAIL_REFRESH"));
                        finish();
                        return;
                    }

                    // On failure the server's Message is shown when present, otherwise a generic
                    // request-error string.
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
