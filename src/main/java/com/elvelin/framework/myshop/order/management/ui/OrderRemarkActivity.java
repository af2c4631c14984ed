/*
 * Lets the user edit the remark on one order and save it to the server. onCreate sets up a custom
 * action bar. getData then reads the remark, order number and user from the launching Intent, and
 * initView fills the edit box and the counter. addListener wires the clear button and a watcher
 * that caps input at maxLen characters. Tapping save runs UpdateRemarkTask, which captures the
 * text on the UI thread, posts it with the seller id and order number, and passes the reply to
 * getUpdateOrderRemarkData. On a success message the new remark goes back to the caller as the
 * result and the screen closes.
 */
package com.elvelin.framework.myshop.order.management.ui;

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
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.qrcode.ProgressDialogHelper;
import app.util.AppUtil;
import app.util.SoapClient;

import org.json.JSONObject;

public class OrderRemarkActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Character cap enforced by the watcher and shown in the counter as currentSize/maxLen, for
     * example 12/50.
     */
    private int maxLen = 50;
    /**
     * Length of the edit box text. The watcher's onTextChanged keeps it current, and
     * afterTextChanged reads it to redraw the counter.
     */
    public int currentSize = 0;
    public EditText setNameEv;
    public ImageButton imageButton;
    public TextView sizeTv;
    /**
     * Starts as the remark passed in, then holds the edited text captured in onPreExecute. That
     * value is what gets sent and, on success, returned in the result Intent.
     */
    public String remark;
    public String order_no;
    public MyShopEntity myShopEntity = new MyShopEntity();
    public UserEntity userEntity;

    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myshop_set_shop_name);

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // The custom view replaces the default title, and the back and save items come from its
        // layout, so their listeners are set only after setCustomView has attached it.
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_text).setOnClickListener(this);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(R.string.order_manager_remark_et);
        TextView oprtion = (TextView) findViewById(R.id.option_text);
        oprtion.setText(R.string.belvonia_save);

        // Order matters here: initView uses the remark read by getData, and addListener uses the
        // views that initView looks up.
        getData();
        initView();
        addListener();
    }

    /**
     * The launching Intent must carry extras holding remark and order_no, or getExtras() returns
     * null and this throws. A UserEntity extra is needed for saving, because doInBackground reads
     * its seller id.
     */
    private void getData() {
        Intent intent = this.getIntent();
        this.remark = intent.getExtras().getString("remark");
        this.order_no = intent.getExtras().getString("order_no");
        this.userEntity = (UserEntity)intent.getSerializableExtra("UserEntity");
    }

    private void initView() {
        this.setNameEv = (EditText) findViewById(R.id.myshop_set_shop_name_et);
        this.imageButton = (ImageButton) findViewById(R.id.myshop_set_shop_name_imgBtn);
        this.sizeTv = (TextView) findViewById(R.id.myshop_set_shop_name_tv);
        this.setNameEv.setHint(R.string.order_manager_remark_hint);

        // Only a non-empty remark prefills the box, so the hint stays visible otherwise. The
        // counter is then set from the actual text, for example 7/50 for a seven-character remark.
        if (!TextUtils.isEmpty(this.remark) && !"".equals(this.remark)) {
            this.setNameEv.setText(this.remark);
        }
        this.currentSize = this.setNameEv.getText().length();
        this.sizeTv.setText(this.currentSize + "/" + this.maxLen);
    }

    private void addListener() {
        this.imageButton.setOnClickListener(this);
        this.setNameEv.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the live text from the box rather than s, so the length matches what the
                // box now holds.
                Editable editable = OrderRemarkActivity.this.setNameEv.getText();
                OrderRemarkActivity.this.currentSize = editable.length();
                // Over the cap, the text is cut to its first maxLen characters and the cursor is
                // put back, clamped to the new end. For example, pasting up to 60 characters with
                // the cursor at 60 leaves 50 characters and the cursor at 50. setText fires this
                // watcher again, but the length is then 50, so it goes no deeper.
                if (OrderRemarkActivity.this.currentSize > OrderRemarkActivity.this.maxLen) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String string = editable.toString().substring(0, OrderRemarkActivity.this.maxLen);
                    OrderRemarkActivity.this.setNameEv.setText(string);
                    editable = OrderRemarkActivity.this.setNameEv.getText();
                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the truncating setText, so the counter always
                // shows the capped length.
                OrderRemarkActivity.this.sizeTv.setText(OrderRemarkActivity.this.currentSize + "/" + OrderRemarkActivity.this.maxLen);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                this.finish();
                break;
            case R.id.myshop_set_shop_name_imgBtn:
                // Clears both the stored remark and the box, which brings the counter to 0/maxLen.
                this.remark = "";
                this.setNameEv.getText().clear();
                    Editable editable = this.setNameEv.getText();
                    this.currentSize = editable.length();
                    if (this.currentSize > this.maxLen) {
                        int selEndIndex = Selection.getSelectionEnd(editable);
                        String string = editable.toString().substring(0, this.maxLen);
                        this.setNameEv.setText(string);
                        editable = this.setNameEv.getText();
                        int newLen = editable.length();
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        Selection.setSelection(editable, selEndIndex);
                    }
                this.sizeTv.setText(this.currentSize + "/" + this.maxLen);
                break;
            case R.id.option_text:
                // Each tap starts a new task; the remark counts as saved only once the server
                // answers.
                UpdateRemarkTask task = new OrderRemarkActivity.UpdateRemarkTask();
                task.execute();
                break;
        }
    }

    /**
     * Runs with no input parameters and reads order_no, remark and userEntity from the enclosing
     * activity.
     */
    public class UpdateRemarkTask extends AsyncTask<String, Object, String> {
        @Override
        public void onPreExecute() {
            OrderRemarkActivity.this.remark = OrderRemarkActivity.this.setNameEv.getText().toString();
        }

        @Override
        public String doInBackground(String... params) {
            String result = null;
            try {
                boolean isWifiCon = AppUtil.isWifiConnected();
                boolean isMobileCon = AppUtil.isNetworkConnected();
                // Both checks failing means there is no connection at all; no request is made and
                // result stays null.
                if (!isWifiCon && !isMobileCon) {
                    OrderRemarkActivity.this.showToast("亲，没网络哦");
                } else {
                    // remark was read from the view on the UI thread in onPreExecute, before the
                    // request, so the saved value is what gets returned on success.
                    JSONObject json = new JSONObject();
                    json.put("orderAction", "update_note");
                    json.put("order_no", OrderRemarkActivity.this.order_no);
                    json.put("note",  OrderRemarkActivity.this.remark);
                    json.put("seller_id",  OrderRemarkActivity.this.userEntity.getSeller_id());
                    // Called on the background thread; any exception thrown while building or
                    // sending the request leaves result null.
                    result = SoapClient.getInstance().request2(json.toString(),
                            ApiConstants.ORDER_UPDATE_METHOD, ApiConstants.ORDER_SERVICE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }


        @Override
        public void onPostExecute(String result) {
            // A null result, from no network or a failed request, makes the JSONObject constructor
            // in getUpdateOrderRemarkData throw. That is caught and a failure toast is shown.
            OrderRemarkActivity.this.getUpdateOrderRemarkData(result);
        }
    }

    private void getUpdateOrderRemarkData(String response) {
        try {
            // Dismisses any progress dialog first, then parses the response as JSON and branches
            // on its Message field.
            ProgressDialogHelper.dismissProgress();
            JSONObject jsonObj = new JSONObject(response);
            // Only the exact success text in Message counts as saved. The edited remark goes back
            // in a RESULT_OK Intent, a success string resource is posted to the application
            // handler as message 0, and the activity finishes.
            if (jsonObj.has("Message") && jsonObj.getString("Message").equals("成功")) {
                Intent data = new Intent();
                data.putExtra("remark", this.remark);
                this.setResult(RESULT_OK, data);
                MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.order_manage_remark_success)
                        .sendToTarget();
                this.finish();
            } else if (jsonObj.has("Message") && jsonObj.getString("Message").equals("数据错误")) {
                this.showToast(jsonObj.getString("Message"));
            }
            else
            {
                // Any other reply shows the server's Message text. A reply without Message makes
                // getString throw, which lands in the catch and shows the save-failed toast.
                this.showToast(jsonObj.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.showToast("保存失败");
        }

    }
}
