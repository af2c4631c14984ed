/*
 * Shows marketing messages fetched from a remote service for the seller carried in the launching
 * intent. parseIntent reads the UserEntity, type and title extras, sets the title, shows a
 * progress dialog and starts SchoolMessageTask; onNewIntent repeats this. The task sends a JSON
 * request through SoapClient in the background. Back on the main thread, it parses a
 * MessageResponse whose items each hold JSON for a ConversationEntity, whose message field holds
 * JSON for a MessageEntity. Only items that decode at both levels reach the adapter.
 */
package com.elvelin.framework.message;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.message.adapter.MessageListAdapter;
import com.elvelin.framework.message.entity.ConversationEntity;
import com.elvelin.framework.message.entity.MessageEntity;
import com.elvelin.framework.message.response.MessageResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.json.JSONObject;

public class SchoolMessageListActivity extends SuperActivity implements View.OnClickListener {
    public UserEntity userEntity;
    public int type;
    public String title;

    private MessageListAdapter adapter;

    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        //custom actionbar
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(actionBarView, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);

        int width = AppUtil.getScreenSize()[0];
        mListView = findViewById(android.R.id.list);
        adapter = new MessageListAdapter(this, width);
        mListView.setAdapter(adapter);

        // Runs after the adapter is built because the task's result handler fills it.
        parseIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
    }

    private void parseIntent(Intent intent) {
        // The intent must carry a UserEntity, since the background request reads its seller id.
        userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");
        type = intent.getIntExtra("type", 0);
        title = intent.getStringExtra("title");

        ((TextView) findViewById(R.id.actionbar_title)).setText(title);

        showProgressDialog(R.string.loading);
        new SchoolMessageTask().execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_back) {
            finish();
        }
    }

    /**
     * Each parseIntent starts a new instance, so a new intent triggers a fresh fetch while an
     * older one may still be running.
     */
    public class SchoolMessageTask extends AsyncTask<String, Object, String> {
        public String result = null;

        @Override
        public String doInBackground(String... params) {
            try {
                if (AppUtil.isNetworkConnected()) {
                    JSONObject jo = new JSONObject();
                    jo.put("addressAction", "get_marketing_mess");
                    jo.put("seller_id", userEntity.getSeller_id());
                    result = SoapClient.getInstance().request2(jo.toString(), ApiConstants.ADDRESS_URL, ApiConstants.SERVICE_METHOD);
                    return result;
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
                MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                hideProgressDialog();
                // When no response object comes out, the method returns without a toast; the
                // offline and failure paths have already posted a network error.
                MessageResponse response = JsonUtils.fromJson(result, MessageResponse.class);
                // Code is trimmed before the comparison with 0000, so a padded code still counts
                // as success; on failure only a non-empty server Message is shown.
                if (null == response || TextUtils.isEmpty(response.Code) || !response.Code.trim().equals("0000")) {
                    if (null != response && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    }
                    return;
                }

                // Cleared only after a successful response, so a failed reload keeps the previous
                // list.
                adapter.getList().clear();
                if (response.Data != null) {
                    for (int i = 0; i < response.Data.size(); i++) {
                        // Two-level decode: the item's content becomes a ConversationEntity, and
                        // its message field becomes a MessageEntity. Items failing either step are
                        // skipped.
                        ConversationEntity conversationEntity = JsonUtils.fromJson(response.Data.get(i).content, ConversationEntity.class);
                        if (null == conversationEntity) {
                            continue;
                        }
                        MessageEntity entity = JsonUtils.fromJson(conversationEntity.message, MessageEntity.class);
                        if (null != entity) {
                            // The outer record's timestamp and type overwrite the inner message's,
                            // so the adapter sees the conversation's values.
                            entity.timestamp = conversationEntity.timestamp;
                            entity.type = conversationEntity.type;
                            adapter.getList().add(entity);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
