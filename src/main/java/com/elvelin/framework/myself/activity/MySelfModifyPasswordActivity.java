/*
 * Screen where a signed-in user changes their password by entering the old and new one. Text and
 * focus listeners keep the submit button and the per-field clear buttons in step with what has
 * been typed. On submit, both passwords are trimmed, checked, MD5-hashed and sent by
 * ModifyPasswordTask together with the seller id of the stored user. On a success reply the new
 * hash is saved to preferences and a confirmation dialog closes the screen. Otherwise the server
 * message or a failure string is toasted.
 */
package com.elvelin.framework.myself.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance acts as click, text and focus listener for every widget, so each callback tells
 * widgets apart by view id or by which field has focus.
 */
public class MySelfModifyPasswordActivity extends SuperActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {
    private Button bClearNewPwd;
    private Button bClearoldPwd;
    private Button mModify_password_btn;
    private EditText mNewPwd1;
    private EditText mOldpwd;
    private Button mpwd1;
    private Button mpwd2;
    private LinearLayout linear_lxkf;
    private TextView text_downline;

    //最新密码
    private String newpassword = null;

    //原密码
    private String oldpassword = null;
    /**
     * Raw trimmed input as typed, kept separate from the hashed values that are actually sent.
     */
    private String oldPwd = null;
    private String newPwd1 = null;
    /**
     * True while the old-password field is masked; isPwd2 plays the same role for the new-password
     * field.
     */
    private boolean isPwd = true;
    private boolean isPwd2 = true;
    /**
     * Replaced in initView by the stored user; the task reads its seller id off the UI thread.
     */
    public UserEntity userEntity = new UserEntity();

    /**
     * Must run after initView, because every field used here is still null until findViewById has
     * filled it.
     */
    private void initEvent() {
        this.mModify_password_btn.setOnClickListener(this);
        this.mpwd1.setOnClickListener(this);
        this.mpwd2.setOnClickListener(this);
        this.mOldpwd.addTextChangedListener(this);
        this.mNewPwd1.addTextChangedListener(this);
        this.bClearoldPwd.setOnClickListener(this);
        this.bClearNewPwd.setOnClickListener(this);
        this.mOldpwd.setOnFocusChangeListener(this);
        this.mNewPwd1.setOnFocusChangeListener(this);
        this.linear_lxkf.setOnClickListener(this);
    }

    private void initView() {
        this.userEntity = UserEntityStore.loadUserEntity();
        this.mOldpwd = (EditText) findViewById(R.id.oldpwd);
        this.mNewPwd1 = (EditText) findViewById(R.id.newpwd);
        this.bClearoldPwd = (Button) findViewById(R.id.clearoldPwd);
        this.bClearNewPwd = (Button) findViewById(R.id.clearNewPwd1);
        this.mModify_password_btn = (Button) findViewById(R.id.myself_modifypwd_btn);
        this.mpwd1 = (Button) findViewById(R.id.mpwd1);
        this.mpwd2 = (Button) findViewById(R.id.mpwd2);
        this.linear_lxkf = (LinearLayout) findViewById(R.id.linear_lxkf);
        this.text_downline = (TextView) findViewById(R.id.text_downline);
        // Paint flag 8 is Paint.UNDERLINE_TEXT_FLAG; setFlags replaces every other paint flag with
        // it, so the text is drawn underlined.
        this.text_downline.getPaint().setFlags(8);
    }

    /**
     * Runs when the submit button is pressed: it validates, hashes, checks the network and then
     * starts the request.
     */
    private void modifyPassSuc() {
        this.oldPwd = this.mOldpwd.getText().toString().trim();
        this.newPwd1 = this.mNewPwd1.getText().toString().trim();
        // Each password must have no spaces and at least 6 characters after trimming; for example
        // " abc12 " trims to "abc12", which has 5 characters and fails. The old password is
        // checked first, so only one toast shows.
        if (!(AppUtil.hasNoSpaces(this.oldPwd) && this.oldPwd.length() >= 6)) {
            showToast(R.string.passwordyuan);
        } else if (AppUtil.hasNoSpaces(this.newPwd1) && this.newPwd1.length() >= 6) {
            try {
                // Only these MD5 digests go into the request. The new-password digest is also what
                // gets stored under "epwd" on success.
                this.newpassword = AppUtil.md5(this.newPwd1);
                this.oldpassword = AppUtil.md5(this.oldPwd);
                if (AppUtil.isNetworkConnected()) {
                    // The task's result arrives later on the main thread, where hideProgressDialog
                    // runs, so showing the dialog right after execute still happens before it is
                    // hidden.
                    new ModifyPasswordTask().execute(new String[0]);
                    showProgressDialog(R.string.loading);
                } else {
                    showToast(R.string.networkerr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showToast(R.string.passwordnew);
        }
    }

    /**
     * Builds the success dialog; its only button dismisses it and closes this screen.
     */
    private void showReleaseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.create();
        dialog.show();
        // AlertDialog installs its own layout when first shown, so the custom layout is set on the
        // window after show() to replace it.
        Window window = dialog.getWindow();
        window.setContentView(R.layout.activity_user_modifypwd_dialog);
        ((TextView) window.findViewById(R.id.text_dialog)).setText(getString(R.string.modify_pwd_dialog));
        ((TextView) window.findViewById(R.id.text_dialog2)).setText(getString(R.string.modify_pwd_dialog2));
        window.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MySelfModifyPasswordActivity.this.finish();
            }
        });
    }

    /**
     * Runs after either field changes. The focused field decides whether the submit button is
     * greyed out or its clear button is revealed. The button is re-enabled only when both fields
     * are non-empty; for example, with old "abc" and new "", it stays grey.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String oldpwd = this.mOldpwd.getText().toString().trim();
        String newPwd = this.mNewPwd1.getText().toString().trim();
        if (this.mOldpwd.hasFocus()) {
            if (TextUtils.isEmpty(oldpwd)) {
                this.mModify_password_btn.setEnabled(false);
                this.mModify_password_btn.setBackgroundResource(R.drawable.btn_round_conner_gray);
            } else {
                this.bClearoldPwd.setVisibility(1);
            }
        }
        if (this.mNewPwd1.hasFocus()) {
            if (TextUtils.isEmpty(newPwd)) {
                this.mModify_password_btn.setEnabled(false);
                this.mModify_password_btn.setBackgroundResource(R.drawable.btn_round_conner_gray);
            } else {
                this.bClearNewPwd.setVisibility(1);
            }
        }
        // Uses the trimmed text, so a field holding only spaces counts as empty here.
        if (!oldpwd.equals("") && !newPwd.equals("")) {
            this.mModify_password_btn.setEnabled(true);
            this.mModify_password_btn.setBackgroundResource(R.drawable.btn_round_conner_orange);
        }
    }

    /**
     * The back arrow from the action bar shares this handler because onCreate registers this
     * activity on it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                return;
            case R.id.clearNewPwd1:
                // Clearing the text fires afterTextChanged, which greys the submit button again if
                // this field has focus.
                this.mNewPwd1.setText("");
                this.bClearNewPwd.setVisibility(View.INVISIBLE);
                return;
            case R.id.clearoldPwd:
                this.mOldpwd.setText("");
                this.bClearoldPwd.setVisibility(View.INVISIBLE);
                return;
            case R.id.linear_lxkf:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:0000-00000000")));
                return;
            case R.id.mpwd1:
                // Each press flips between plain and masked text and swaps the eye icon to match.
                if (this.isPwd) {
                    this.isPwd = false;
                    this.mOldpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    this.mpwd1.setBackgroundResource(R.drawable.pw_show_true);
                    return;
                } else if (!this.isPwd) {
                    this.isPwd = true;
                    this.mOldpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    this.mpwd1.setBackgroundResource(R.drawable.pw_show_false);
                    return;
                } else {
                    return;
                }
            case R.id.mpwd2:
                if (this.isPwd2) {
                    this.isPwd2 = false;
                    this.mNewPwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    this.mpwd2.setBackgroundResource(R.drawable.pw_show_true);
                    return;
                } else if (!this.isPwd2) {
                    this.isPwd2 = true;
                    this.mNewPwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    this.mpwd2.setBackgroundResource(R.drawable.pw_show_false);
                    return;
                } else {
                    return;
                }
            case R.id.myself_modifypwd_btn:
                modifyPassSuc();
                return;
            default:
                return;
        }
    }

    /**
     * Builds a custom action bar view and then wires up the screen; initView must precede
     * initEvent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_modifypassword);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        // -1, -1 are MATCH_PARENT for width and height, and 17 is Gravity.CENTER, so the custom
        // bar view fills the bar.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(-1, -1, 17);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        v.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(v, params);
        // 16 is ActionBar.DISPLAY_SHOW_CUSTOM, which shows only the custom view set above.
        getSupportActionBar().setDisplayOptions(16);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myset_modfpass);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        initView();
        initEvent();
    }

    /**
     * The clear button shows only for the field that has focus and holds text. Focusing a
     * non-empty field also hides the other field's clear button.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.newpwd:
                if (!hasFocus || TextUtils.isEmpty(this.mNewPwd1.getText().toString())) {
                    this.bClearNewPwd.setVisibility(View.INVISIBLE);
                    return;
                } else {
                    this.bClearNewPwd.setVisibility(View.VISIBLE);
                    this.bClearoldPwd.setVisibility(View.INVISIBLE);
                    return;
                }
            case R.id.oldpwd:
                if (!hasFocus || TextUtils.isEmpty(this.mOldpwd.getText().toString())) {
                    this.bClearoldPwd.setVisibility(View.INVISIBLE);
                    return;
                } else {
                    this.bClearoldPwd.setVisibility(View.VISIBLE);
                    this.bClearNewPwd.setVisibility(View.INVISIBLE);
                    return;
                }
            default:
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Sends the password change off the UI thread, and its result goes to handleResponse on the
     * main thread.
     */
    public class ModifyPasswordTask extends AsyncTask<String, Object, String> {
        public String result = null;

        /**
         * Reads the hashed passwords the activity set in modifyPassSuc. A JSONException leaves
         * result null, which handleResponse reports as failure.
         */
        @Override
        public String doInBackground(String... arg0) {
            try {
                JSONObject object = new JSONObject();
                object.put("seller_id", MySelfModifyPasswordActivity.this.userEntity.getSeller_id());
                object.put("old_pwd", MySelfModifyPasswordActivity.this.oldpassword);
                object.put("new_pwd", MySelfModifyPasswordActivity.this.newpassword);
                this.result = SoapClient.getInstance().request2(object.toString(), ApiConstants.MODIFY_PWD, ApiConstants.BASE_URL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this.result;
        }

        /**
         * Always hides the progress dialog first. A null result or unparsable JSON shows the
         * generic failure toast. A reply without both Code and Message also lands in the catch.
         */
        public final void handleResponse(String result) {
            MySelfModifyPasswordActivity.this.hideProgressDialog();
            try {
                if (result == null) {
                    MySelfModifyPasswordActivity.this.showToast(R.string.modifynew_pwdfalse);
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                String Code = jsonObject.getString("Code");
                String Message = jsonObject.getString("Message");
                // "0000" is the success code checked here. Any other code shows the server's
                // Message text as the toast.
                if (Code.equals("0000")) {
                    // Saves the hash that was just sent, not the plain password.
                    PrefsManager.getInstance().putString2("epwd", MySelfModifyPasswordActivity.this.newpassword);
                    // Showing a dialog on a finishing activity would fail, so the dialog is
                    // skipped if the screen is already closing.
                    if (!MySelfModifyPasswordActivity.this.isFinishing()) {
                        MySelfModifyPasswordActivity.this.showReleaseDialog();
                    }
                } else {
                    MySelfModifyPasswordActivity.this.showToast(Message);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                MySelfModifyPasswordActivity.this.showToast(R.string.modifynew_pwdfalse);
            }
        }

        @Override
        public void onPostExecute(String result) {
            handleResponse(result);
        }
    }
}
