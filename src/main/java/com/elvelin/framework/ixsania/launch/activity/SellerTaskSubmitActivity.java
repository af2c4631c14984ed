/*
 * Shows a seller task's stock-entry form, grouped by brand and then by sort, and either submits
 * the entered stock or leads on to the reward screen, depending on the task state passed in the
 * launching Intent. onCreate reads the task id, the detail id and three state integers, and
 * initSubmitBtn turns them into a status image, a submit-button look and the stockEnabled flag.
 * That flag picks the data source: editable tasks load rows through review_task_cover, and the
 * others load earlier submitted content through get_task_detail_Info. Both requests refill the
 * shared list and rebuild the rows through initList. Edits are written back into that list and
 * re-checked by checkInput, and a confirmed submit posts the list as JSON, broadcasts a refresh
 * and closes.
 */
package com.elvelin.framework.ixsania.launch.activity;

import android.content.DialogInterface;
import android.content.Intent;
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

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ixsania.entity.SellerTaskEntity;
import com.elvelin.framework.ixsania.entity.SellerTaskSubEntity;
import com.elvelin.framework.ixsania.response.SellerTaskDetailResponse;
import com.elvelin.framework.ixsania.response.SellerTaskInfoResponse;
import com.elvelin.framework.ixsania.response.SellerTaskResponse;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.myred.activity.MyRedActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so the action-bar back view and the submit button share
 * one onClick that dispatches on the view id.
 */
public class SellerTaskSubmitActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Signed-in user, read once in onCreate from UserEntityStore; every request sends its
     * seller_id, so all requests assume it was loaded before they run.
     */
    private UserEntity userEntity;

    /**
     * Task id taken from the "taskid" extra, or an empty string when the extra is absent; it is
     * sent as taskid or t_id.
     */
    private String taskid;

    private ImageView state;

    private LinearLayout content;

    /**
     * Model behind the form: one entry per brand, each holding its sort entries. Text watchers
     * write into it by index, so it must stay aligned with the rows that initList built.
     */
    private List<SellerTaskEntity> list = new ArrayList<SellerTaskEntity>();

    private TextView submit;

    /**
     * Set by initSubmitBtn and cleared after a successful submit; it decides whether stock fields
     * are editable, which request loads the rows and what the submit button does.
     */
    private boolean stockEnabled;   //是否可以输入原始库存

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_seller_task_submit);

        Toolbar toolbar = this.findViewById(R.id.toolbar);
        toolbar.setLayoutParams((AppBarLayout.LayoutParams) toolbar.getLayoutParams());
        this.setSupportActionBar(toolbar);
        // Only the custom view is shown, so the title and back item come from actionbar_view, and
        // its back item is routed to onClick.
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View customView = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customView.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        this.getSupportActionBar().setCustomView(customView, layout);
        this.findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.actionbar_title)).setText(R.string.seller_task_submit_title);

        this.state = findViewById(R.id.state);
        this.content = findViewById(R.id.content);

        this.submit = findViewById(R.id.submit);
        this.submit.setOnClickListener(this);

        // Loaded before any request, because each request reads seller_id from it.
        userEntity = UserEntityStore.loadUserEntity();

        // hasExtra guards give empty strings instead of null, so later TextUtils checks and
        // addProperty calls get "" for a missing id.
        this.taskid = this.getIntent().hasExtra("taskid") ? this.getIntent().getStringExtra("taskid") : "";
        this.d_id = this.getIntent().hasExtra("d_id") ? this.getIntent().getStringExtra("d_id") : "";

        // Missing ints default to 0. For example, a launch with no extras gives stateType 0 and
        // task_state 0, which matches the first branch of initSubmitBtn (stateType != 1 and
        // task_state 0) and opens an editable form.
        this.stateType = this.getIntent().getIntExtra("stateType", 0);
        this.t_type = this.getIntent().getIntExtra("t_type", 0);
        this.task_state = this.getIntent().getIntExtra("task_state", 0);

        // Must run before the branch below, since it sets stockEnabled, which chooses the request.
        this.initSubmitBtn();

        if (stockEnabled) {
            this.reviewTaskCover();
        } else {
            this.getTaskDetailInfo();
        }
    }

    /**
     * Detail id of an existing submission, from the "d_id" extra or ""; getTaskDetailInfo sends
     * it, and getTaskInfo may overwrite it from the server.
     */
    private String d_id;

    /**
     * Launch state from the Intent, 0 when absent; the value 1 adds a confirmation on back and is
     * the main case split in initSubmitBtn.
     */
    private int stateType;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                this.back();
                break;
            case R.id.submit:
                // In editable states, submit asks for confirmation and then calls submitTask.
                // Otherwise the button is enabled only by the two completed-state branches of
                // initSubmitBtn, and a click there opens the reward dialog.
                if (stockEnabled) {
                    new AlertDialog.Builder(this)
                            .setMessage(this.getString(R.string.ixsania_submit_is))
                            .setPositiveButton(this.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    submitTask();
                                }
                            }).setNegativeButton(this.getString(R.string.ixsania_new_dialog_negative), null).show();
                } else {
                    this.showDialog();
                }
                break;
        }
    }

    /**
     * Branches are tested top to bottom and the first match wins, so order matters where
     * conditions overlap. If none matches, the image, the button and stockEnabled keep their
     * current values (stockEnabled is false on the first call from onCreate).
     */
    private void initSubmitBtn() {
        //type=1 && t_type=0 && task_state=0 || type=1 && t_type=1 && task_state =0||type!=1&&task_state=0
        if ((stateType == 1 && t_type == 0 && task_state == 0)
                || (stateType == 1 && t_type == 1 && task_state == 0)
                || (stateType != 1 && task_state == 0)
        ) {
            this.state.setImageResource(R.drawable.ixsania_tijiao);
            stockEnabled = true;
            this.submit.setBackgroundColor(this.getResources().getColor(R.color.gray_custom));
            this.submit.setEnabled(false);
            this.submit.setText(R.string.ixsania_record_submit);
            //type=1 && t_type=0 && task_state=2 || type!=1 && task_state=2
        } else if ((stateType == 1 && t_type == 0 && task_state == 2) || (stateType != 1 && task_state == 2)) {
            this.state.setImageResource(R.drawable.ixsania_shenhezhong);
            stockEnabled = false;
            this.submit.setBackgroundColor(this.getResources().getColor(R.color.gray_custom));
            this.submit.setEnabled(false);
            this.submit.setText(R.string.ixsania_record_shenhe);
            //type=1 && t_type=0 && task_state=3
        } else if ((stateType == 1 && t_type == 0 && task_state == 3)) {
            this.state.setImageResource(R.drawable.ixsania_wancheng);
            stockEnabled = false;
            this.submit.setBackgroundColor(this.getResources().getColor(R.color.orange_red));
            this.submit.setEnabled(true);
            this.submit.setText(R.string.ixsania_record_success_get);
            //type=1 && t_type=0 && task_state=5 || type!=1 && task_state=5
        } else if ((stateType == 1 && t_type == 0 && task_state == 5) || (stateType != 1 && task_state == 5)) {
            this.state.setImageResource(R.drawable.ixsania_wancheng);
            stockEnabled = false;
            this.submit.setBackgroundColor(this.getResources().getColor(R.color.orange_red));
            this.submit.setEnabled(true);
            this.submit.setText(R.string.ixsania_record_success);
            //type=1 && t_type=1 && task_state不为7、9、10
        } else if (stateType == 1 && t_type == 1 && task_state != 7 && task_state != 9 && task_state != 10) {
            this.state.setImageResource(R.drawable.ixsania_tijiao);
            stockEnabled = true;
            this.submit.setBackgroundColor(this.getResources().getColor(R.color.gray_custom));
            this.submit.setEnabled(false);
            this.submit.setText(R.string.ixsania_record_submit);
            //(type=1 && t_type=0 && task_state=6) || (type!=1&&task_state=6)
        } else if ((stateType == 1 && t_type == 0 && task_state == 6) || (stateType != 1 && task_state == 6)) {
            this.state.setImageResource(R.drawable.ixsania_shenhezhong);
            stockEnabled = false;
            this.submit.setBackgroundColor(this.getResources().getColor(R.color.gray_custom));
            this.submit.setEnabled(false);
            this.submit.setText(R.string.ixsania_record_shenhe);
            //(type=1 && t_type=0 && task_state=7)||(type=1 && t_type=1 && task_state=7)||(type!=1&&task_state=7)
        } else if ((stateType == 1 && t_type == 0 && task_state == 7) || (stateType == 1 && t_type == 1 && task_state == 7)
                || (stateType != 1 && task_state == 7)) {
            this.state.setImageResource(R.drawable.ixsania_wancheng);
            stockEnabled = false;
            this.submit.setBackgroundColor(this.getResources().getColor(R.color.gray_custom));
            this.submit.setEnabled(false);
            this.submit.setText(R.string.ixsania_record_end);
            //(type=1 && t_type=0 && task_state=8)||type!=1&&task_state=8
        } else if ((stateType == 1 && t_type == 0 && task_state == 8) || (stateType != 1 && task_state == 8)) {
            this.state.setImageResource(R.drawable.ixsania_tijiao);
            stockEnabled = true;
            this.submit.setBackgroundColor(this.getResources().getColor(R.color.gray_custom));
            this.submit.setEnabled(false);
            this.submit.setText(R.string.ixsania_record_submit);
            //(type=1 && t_type=1 && task_state=9)
        } else if ((stateType == 1 && t_type == 1 && task_state == 9)) {
            this.state.setImageResource(R.drawable.ixsania_wancheng);
            stockEnabled = false;
            this.submit.setBackgroundColor(this.getResources().getColor(R.color.gray_custom));
            this.submit.setEnabled(false);
            this.submit.setText(R.string.ixsania_more);
            //(type=1 && t_type=0 && task_state=10)||(type=1 && t_type=1 && task_state=10)||type!=1&&task_state=10
        } else if ((stateType == 1 && t_type == 0 && task_state == 10)
                || (stateType == 1 && t_type == 1 && task_state == 10) || (stateType != 1 && task_state == 10)
        ) {
            this.state.setImageResource(R.drawable.ixsania_wancheng);
            stockEnabled = false;
            this.submit.setBackgroundColor(this.getResources().getColor(R.color.gray_custom));
            this.submit.setEnabled(false);
            this.submit.setText(R.string.ixsania_new_end);
            //type=2 && t_type=1 && task_state=3（复核中）
        } else if (stateType == 2 && t_type == 1 && task_state == 3) {
            this.state.setImageResource(R.drawable.ixsania_shenhezhong);
            stockEnabled = false;
            this.submit.setBackgroundColor(this.getResources().getColor(R.color.gray_custom));
            this.submit.setEnabled(false);
            this.submit.setText(R.string.ixsania_record_fuhezhong);
        }
    }

    /**
     * With stateType 1 the user must confirm before the screen closes; the negative button only
     * dismisses the dialog.
     */
    private void back() {
        if (stateType == 1) {
            new AlertDialog.Builder(this)
                    .setMessage(this.getString(R.string.ixsania_submit_back))
                    .setPositiveButton(this.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setNegativeButton(this.getString(R.string.ixsania_new_dialog_negative), null).show();
        } else {
            this.finish();
        }
    }

    /**
     * Builds one item view per brand and nests one subitem per sort in it. Views are appended
     * without clearing, so callers clear both list and content before refilling.
     */
    private void initList() {
        for (int i = 0; i < list.size(); i++) {
            View view = this.getLayoutInflater().inflate(R.layout.activity_seller_task_submit_item, null);
            TextView brand = view.findViewById(R.id.brand);
            final LinearLayout childContent = view.findViewById(R.id.childContent);
            final SellerTaskEntity sellerTaskEntity = list.get(i);
            brand.setText(sellerTaskEntity.brand);
            for (int j = 0; j < sellerTaskEntity.sorts.size(); j++) {
                View child = this.getLayoutInflater().inflate(R.layout.activity_seller_task_submit_subitem, null);
                TextView sortname = child.findViewById(R.id.sortname);
                EditText stock = child.findViewById(R.id.stock);

                SellerTaskSubEntity subEntity = sellerTaskEntity.sorts.get(j);
                sortname.setText(subEntity.sortname);

                // Rows follow the same stockEnabled flag, so read-only states still show the
                // stored values.
                stock.setEnabled(stockEnabled);
                // Text is set before the watcher is attached, so filling the form writes nothing
                // back and does not run checkInput. The button stays as initSubmitBtn left it
                // until the first edit.
                stock.setText(subEntity.stock);

                // Captured indices tie this watcher to one list entry; they stay valid only while
                // list is not rebuilt under the existing views.
                final int row = i;
                final int col = j;
                stock.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Trimmed text is stored, so a field holding only spaces counts as empty
                        // in checkInput and in the submitted content.
                        String content = s.toString().trim();
                        list.get(row).sorts.get(col).stock = content;
                        checkInput();
                    }
                });
                childContent.addView(child);
            }
            content.addView(view);
        }
    }

    private int t_type;
    private int task_state;

    /**
     * Loads the rows for an editable task, keyed by seller, task id and mobile; the response Data
     * is already a list of brand entities.
     */
    private void reviewTaskCover() {
        this.showProgressDialog(R.string.loading);
        JsonObject param = new JsonObject();
        param.addProperty("RewardTaskAction", "review_task_cover");

        param.addProperty("seller_id", Integer.valueOf(userEntity.seller_id));
        param.addProperty("taskid", this.taskid);
        param.addProperty("mobile", this.userEntity.mobile);

        AsyncHttpUtils.getInstance().post2(param.toString(), ApiConstants.BASE_URL, ApiConstants.SERVICE_PATH, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String responseBody, Throwable throwable) {
                try {
                    hideProgressDialog();
                    // Clears before parsing, so a response replaces any earlier rows; on an error
                    // code the form stays empty.
                    list.clear();
                    content.removeAllViews();

                    SellerTaskResponse response = (SellerTaskResponse) JsonUtils.fromJson(responseBody, SellerTaskResponse.class);
                    // Only code "0000" counts as success; a successful but empty Data leaves the
                    // form blank without a message.
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        if (response.Data != null && response.Data.size() != 0) {
                            list.addAll(response.Data);
                            initList();
                        }
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Loads the content already submitted for detail id d_id, used for the non-editable states.
     */
    private void getTaskDetailInfo() {
        this.showProgressDialog(R.string.loading);
        JsonObject param = new JsonObject();
        param.addProperty("RewardTaskAction", "get_task_detail_Info");

        param.addProperty("seller_id", Integer.valueOf(userEntity.seller_id));
        param.addProperty("detail_id", this.d_id);

        AsyncHttpUtils.getInstance().post2(param.toString(), ApiConstants.BASE_URL, ApiConstants.SERVICE_PATH, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String responseBody, Throwable throwable) {
                try {
                    hideProgressDialog();
                    list.clear();
                    content.removeAllViews();

                    SellerTaskDetailResponse response = (SellerTaskDetailResponse) JsonUtils.fromJson(responseBody, SellerTaskDetailResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        // submit_content arrives as a JSON string and is parsed a second time with
                        // a TypeToken into the same brand-entity list. A null Data throws here,
                        // and the catch below shows the request-error toast.
                        List<SellerTaskEntity> subs = (List<SellerTaskEntity>) JsonUtils.fromJson(response.Data.submit_content, new TypeToken<List<SellerTaskEntity>>() {
                        }.getType());
                        if (subs != null && subs.size() != 0) {
                            list.addAll(subs);
                            initList();
                        }
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                } catch (Exception e) {
                    showToast(R.string.requesterror);
                }
            }
        });
    }

    /**
     * Sends exactly one of t_id or detail_id as non-empty, preferring d_id when it is set. On
     * success it overwrites d_id, t_type and task_state and reruns initSubmitBtn, but it does not
     * reload the rows.
     */
    private void getTaskInfo() {
        this.showProgressDialog(R.string.loading);
        JsonObject param = new JsonObject();
        param.addProperty("RewardTaskAction", "get_task_Info");

        param.addProperty("seller_id", Integer.valueOf(userEntity.seller_id));
        if (TextUtils.isEmpty(this.d_id)) {
            param.addProperty("t_id", this.taskid);
            param.addProperty("detail_id", "");
        } else {
            param.addProperty("t_id", "");
            param.addProperty("detail_id", this.d_id);
        }

        AsyncHttpUtils.getInstance().post2(param.toString(), ApiConstants.BASE_URL, ApiConstants.SERVICE_PATH, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String responseBody, Throwable throwable) {
                try {
                    hideProgressDialog();
                    SellerTaskInfoResponse response = (SellerTaskInfoResponse) JsonUtils.fromJson(responseBody, SellerTaskInfoResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        d_id = response.Data.d_id;
                        t_type = response.Data.t_type;
                        task_state = response.Data.task_state;
                        initSubmitBtn();
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Sends the whole edited list as one JSON string in "content", so the server receives it
     * nested as a string inside the request object. The detail_id is empty, and type 2,
     * activity_type "3" and an empty imglist are fixed.
     */
    private void submitTask() {
        this.showProgressDialog(R.string.loading);
        JsonObject param = new JsonObject();
        param.addProperty("RewardTaskAction", "submit_task");

        param.addProperty("seller_id", Integer.valueOf(userEntity.seller_id));
        param.addProperty("t_id", this.taskid);
        param.addProperty("detail_id", "");
        param.addProperty("content", JsonUtils.toJson(this.list));
        param.addProperty("type", 2);
        param.add("imglist", new JsonArray());
        param.addProperty("activity_type", "3");

        AsyncHttpUtils.getInstance().post2(param.toString(), ApiConstants.BASE_URL, ApiConstants.SERVICE_PATH, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String responseBody, Throwable throwable) {
                try {
                    hideProgressDialog();
                    BaseResponse response = (StringResponse) JsonUtils.fromJson(responseBody, StringResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        // After success the form is marked non-editable, and the refresh broadcast
                        // tells any registered receiver to reload task details before this screen
                        // closes.
                        stockEnabled = false;
                        sendBroadcast(new Intent("com.selberix.rms.ACTION_TASKDETAIL_REFRESH"));
                        finish();
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Scans every sort of every brand. The break leaves only the inner loop, but isOk never
     * returns to true, so the outer loop's extra passes do not change the result. For example,
     * with two brands where the second has one empty field, the button stays disabled and grey.
     */
    private void checkInput() {
        boolean isOk = true;
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).sorts.size(); j++) {
                if (TextUtils.isEmpty(list.get(i).sorts.get(j).stock)) {
                    isOk = false;
                    break;
                }
            }
        }
        this.submit.setEnabled(isOk);
        this.submit.setBackgroundColor(this.getResources().getColor(isOk ? R.color.orange_red : R.color.gray_custom));
    }

    /**
     * Routes the system back key through the same confirmation as the action-bar back item when
     * stateType is 1.
     */
    @Override
    public void onBackPressed() {
        if (stateType == 1) {
            this.back();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * On confirm, opens MyRedActivity with the current user and unRemoved=1, then finishes this
     * screen; cancelling leaves it open.
     */
    private void showDialog() {
        ConfirmDialog dialog = ConfirmDialog.create();
        dialog.setConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                startActivity(new Intent(SellerTaskSubmitActivity.this, MyRedActivity.class).putExtra("UserEntity", userEntity).putExtra("unRemoved", 1));
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), ConfirmDialog.class.getName());
    }
}
