/*
 * Feedback form. The seller types a suggestion and an optional contact, and a counter follows the
 * suggestion's length. Submit posts both as a JSON request, together with the saved seller id and
 * password. The response is parsed into a StringResponse. On success the screen shows the server's
 * text or a default thanks and closes. On failure it shows the server message or a generic error,
 * and the form stays open.
 */
package com.elvelin.framework.myself.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.PrefsManager;

/**
 * 改进建议: the seller writes a suggestion (and optionally a contact) and sends it
 * (sellerAction set_seller_advice).
 */
public class MySetAdviceActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Used only as the figure after the slash in the length counter.
     */
    public static final int MAX_LENGTH = 200;

    private EditText content;
    private EditText contact;
    private TextView count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myset_advice);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customActionBarView.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(customActionBarView, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) findViewById(R.id.actionbar_title)).setText("改进建议");
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        content = (EditText) findViewById(R.id.advice_content);
        contact = (EditText) findViewById(R.id.advice_contact);
        count = (TextView) findViewById(R.id.advice_count);
        findViewById(R.id.advice_submit).setOnClickListener(this);
        // Only afterTextChanged does any work; for example, 15 characters show as 15/200.
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw text, spaces included, while submit sends the trimmed text.
                count.setText(s.length() + "/" + MAX_LENGTH);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.advice_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // The text is trimmed first, so input made only of spaces counts as empty and is not sent.
        String text = content.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showToast("请填写您的建议");
            return;
        }
        // The progress dialog appears before the request, and hiding it is the first step of the
        // response handler on every outcome.
        showProgressDialog(R.string.loading);
        JsonObject json = new JsonObject();
        json.addProperty("sellerAction", "set_seller_advice");
        // The seller id and password come from saved preferences; a missing key sends an empty
        // string.
        json.addProperty("seller_id", PrefsManager.getInstance().getPrefs().getString("euserId", ""));
        json.addProperty("pwd", PrefsManager.getInstance().getPrefs().getString("epwd", ""));
        json.addProperty("content", text);
        // The contact is optional and is sent trimmed, so it may be empty.
        json.addProperty("contact", contact.getText().toString().trim());
        AsyncHttpUtils.getInstance().post2(json.toString(), ApiConstants.SELLER_SERVICE, ApiConstants.SELLER_ENDPOINT,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String text, Throwable error) {
                        hideProgressDialog();
                        // If parsing yields null, neither success nor server message applies, and
                        // the last branch shows the generic request error.
                        StringResponse response = JsonUtils.fromJson(text, StringResponse.class);
                        if (response != null && response.isSuccess()) {
                            // An empty Data falls back to the built-in thanks. Only this success
                            // branch closes the screen.
                            showToast(TextUtils.isEmpty(response.Data) ? "提交成功，感谢您的建议" : response.Data);
                            finish();
                        } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                });
    }
}
