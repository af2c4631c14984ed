/*
 * Lets the user edit a remark of up to 50 characters for one customer and save it on the server.
 * onCreate reads the customer, user and current remark from the launching Intent, then binds the
 * views, then attaches listeners. getData must run before initView, which shows the remark, and
 * initView before addlistener, which uses the bound views. Tapping the action bar "完成" text sends
 * the note through SetRemarkTask off the main thread. Its reply goes to
 * getSubmitCustomerRemarkTask, which on success returns the remark to the caller, broadcasts it
 * and closes the screen. The fields remarkReturn and currentSize are shared by the click handler,
 * the task and the text watcher.
 */
package com.elvelin.framework.myshop.customer.management.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.CustomerManagerEntity;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.qrcode.ProgressDialogHelper;
import app.util.AppUtil;
import app.util.SoapClient;

import org.json.JSONObject;

public class CustomerManagerDetailRemarkActivity extends SuperActivity implements View.OnClickListener {

    public EditText eText;
    public ImageButton delButton;
    public TextView limit_tv;
    /**
     * Character cap kept by the text watcher and shown as the counter's denominator, e.g. "12/50".
     */
    private int maxLen = 50;
    /**
     * Current text length, written by the watcher and initView and read whenever the counter label
     * is refreshed.
     */
    public int currentSize = 0;
    /**
     * Remark passed in by the launching Intent; null when that extra is absent.
     */
    public String remark;
    /**
     * Text sent to the server and, on success, returned in the result Intent and in the broadcast.
     */
    public String remarkReturn;
    public CustomerManagerEntity customerManagerEntity;
    public UserEntity userEntity;

    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_manager_detail_remark);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbar = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(actionbar, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // The back arrow and the option text both route to this activity's onClick.
        this.findViewById(R.id.actionbar_back).setOnClickListener(this);
        this.findViewById(R.id.option_text).setOnClickListener(this);
        this.findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) this.findViewById(R.id.actionbar_title)).setText("客户详情");
        ((TextView) this.findViewById(R.id.option_text)).setText("完成");

        getData();
        initView();
        addlistener();
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:// 返回

                this.finish();

                break;
            case R.id.option_text:// 提交

                remarkReturn = eText.getText().toString();

                // Empty input or the literal text "null" is sent as an empty note, so clearing the
                // field removes the remark.
                if (remarkReturn.isEmpty() || "null".equals(remarkReturn)) {
                    remarkReturn = "";
                }
                SetRemarkTask setRemarkTask = new SetRemarkTask();
                // The request runs on a background thread, and the screen stays open until the
                // reply is handled.
                setRemarkTask.execute();

                break;

            case R.id.customer_manager_detail_remark_imgBtn:// 删除按钮

                remark = "";
                // Clearing the Editable fires the text watcher, which sets currentSize to 0, so
                // the counter reads 0/50.
                eText.getText().clear();

                Editable remarkText = eText.getText();
                currentSize = remarkText.length();

                if (currentSize > maxLen) {
                    int selEndIndex = Selection.getSelectionEnd(remarkText);
                    String str = remarkText.toString();
                    // 截取新字符串
                    String newStr = str.substring(0, maxLen);
                    eText.setText(newStr);
                    remarkText = eText.getText();
                    // 新字符串的长度
                    int newLen = remarkText.length();
                    // 旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = remarkText.length();
                    }
                    // 设置新光标所在的位置
                    Selection.setSelection(remarkText, selEndIndex);
                }

                limit_tv.setText(currentSize + "/" + maxLen);

                break;
        }
    }

    /**
     * Sends seller_id, user_id and the note with userAction set_user_note as one JSON string
     * through SoapClient; it takes no parameters.
     */
    public class SetRemarkTask extends AsyncTask<Integer, Integer, String> {
        public SetRemarkTask() {

        }

        @Override
        public String doInBackground(Integer... params) {
            String result = null;
            try {
                boolean wifi = AppUtil.isWifiConnected();
                boolean net = AppUtil.isNetworkConnected();
                // With neither Wifi nor another network the request is skipped and null is
                // returned.
                if (!wifi && !net) {
                    showToast("亲，没网络哦");
                } else {
                    JSONObject json = new JSONObject();
                    json.put("seller_id", userEntity.getSeller_id());
                    json.put("userAction", "set_user_note");
                    json.put("user_id", customerManagerEntity.getUser_id());
                    json.put("note", remarkReturn);
                    String param = json.toString();
                    result = SoapClient.getInstance().request2(param, ApiConstants.SET_USER_NOTE_METHOD, ApiConstants.SET_USER_NOTE_SERVICE);
                }
            } catch (Exception e) {
                // A JSON or network error also leaves result null.
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread, so the handler may update views and finish the activity.
            getSubmitCustomerRemarkTask(result);
        }
    }

    /**
     * Handles the server reply on the main thread. Only Message "成功" counts as success. Any other
     * Message is shown as a toast and the screen stays open. A null or non-JSON result throws
     * inside the try, and a failure toast is shown.
     */
    private void getSubmitCustomerRemarkTask(String result) {
        try {
            ProgressDialogHelper.dismissProgress();
            JSONObject json = new JSONObject(result);
            if (json.has("Message") && json.getString("Message").equals("成功")) {

                // The remark goes back under the key "remark" to a caller that started this screen
                // for a result.
                Intent data = new Intent();
                data.putExtra("remark", remarkReturn);
                this.setResult(RESULT_OK, data);
                this.finish();
                // CustomerManagerRankFragment listens for this action and reloads its list from
                // page 1 when it arrives.
                Intent broadIntent = new Intent("com.selberix.rms.ACTION_REMARK_SUCCESS");
                broadIntent.putExtra("remark", remarkReturn);
                this.sendBroadcast(broadIntent);
                showToast("备注成功");
                ProgressDialogHelper.dismissProgress();

            } else {
                if (json.has("Message") && json.getString("Message").equals("数据错误")) {
                    showToast(json.getString("Message"));
                } else {
                    showToast(json.getString("Message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("备注失败");
        }
    }

    private void addlistener() {
        delButton.setOnClickListener(this);
        // Truncates any text longer than maxLen. Example: a paste that makes the text 60
        // characters long with the cursor at 60 cuts it to the first 50 and moves the cursor to
        // 50. setText re-enters this watcher. That nested pass finds 50 characters, skips
        // truncation and sets currentSize to 50, so the counter ends at 50/50.
        eText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Editable remarkText = eText.getText();
                // 获得字符串长度
                currentSize = remarkText.length();

                if (currentSize > maxLen) {
                    // 获取光标位置
                    int selEndIndex = Selection.getSelectionEnd(remarkText);
                    String str = remarkText.toString();
                    // 截取新字符串
                    String newStr = str.substring(0, maxLen);
                    eText.setText(newStr);
                    remarkText = eText.getText();
                    // 新字符串的长度
                    int newLen = remarkText.length();
                    // 旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = remarkText.length();
                    }
                    // 设置新光标所在的位置
                    Selection.setSelection(remarkText, selEndIndex);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes the counter after each edit from the currentSize set in onTextChanged.
                limit_tv.setText(currentSize + "/" + maxLen);
            }

        });

    }


    private void initView() {

        eText = findViewById(R.id.customer_manager_detail_remark_et);
        delButton = findViewById(R.id.customer_manager_detail_remark_imgBtn);
        limit_tv = findViewById(R.id.customer_manager_detail_remark_et_Limit);

        // TextUtils.isEmpty covers both a null and an empty extra, so the field then stays blank.
        if (!TextUtils.isEmpty(remark) && !"".equals(remark)) {
            eText.setText(remark);
        }

        // The watcher is not attached yet, so a prefilled remark is counted here but not
        // truncated.
        currentSize = eText.getText().length();
        limit_tv.setText(currentSize + "/" + maxLen);

    }

    private void getData() {
        Intent intent = getIntent();
        // Both entities must be in the extras, because getExtras() returns null for an Intent
        // without extras and this line would then throw.
        customerManagerEntity = (CustomerManagerEntity) intent.getExtras().getSerializable("CustomerManagerEntity");
        userEntity = (UserEntity) intent.getExtras().getSerializable("UserEntity");
        // A missing "remark" extra leaves remark null.
        remark = intent.getStringExtra("remark");
    }
}
