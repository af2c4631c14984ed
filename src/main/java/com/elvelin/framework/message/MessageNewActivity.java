/*
 * Conversation list loaded from the chat server rather than the local database. onCreate sets up
 * the toolbar and RecyclerView, registers for a new-message refresh broadcast, loads the stored
 * user and calls getMessageList. Each matching broadcast calls it again. getMessageList posts a
 * GetMessageList request with the seller id as uid. Its callback hides the progress dialog shown
 * before the request and replaces the adapter contents with the returned conversations.
 */
package com.elvelin.framework.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiConstants;
import app.message.adapter.ConversationAdapter2;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.message.response.ConversationNewResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

public class MessageNewActivity extends SuperActivity implements View.OnClickListener{
    private UserEntity userEntity;
    private ConversationAdapter2 adapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        //custom actionbar
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        actionBarView.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(actionBarView, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myself_message);

        mRecyclerView = findViewById(android.R.id.list);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_MESSAGE_NEW_REFRESH");
        registerReceiver(receiver, filter);


        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // Must be loaded before getMessageList, which reads the seller id from it.
        userEntity = UserEntityStore.loadUserEntity();

        adapter = new ConversationAdapter2(this, userEntity);
        mRecyclerView.setAdapter(adapter);

        getMessageList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_back) {
            finish();
        }
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            if (intent.getAction().equals("com.selberix.rms.ACTION_MESSAGE_NEW_REFRESH")) {
                getMessageList();
            }
        }
    };

    private void getMessageList() {
        showProgressDialog(R.string.loading);
        JsonObject object = new JsonObject();
        object.addProperty("FAction", "GetMessageList");
        object.addProperty("uid", userEntity.getSeller_id());

        // The listener ignores state and error and works only from the content string.
        AsyncHttpUtils.getInstance().post2(object.toString(), "IchatMain", ApiConstants.CHAT_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int state, String content, Throwable error) {
                try {
                    hideProgressDialog();
                    // Items are cleared before the response is checked, so any failure leaves an
                    // empty list on screen.
                    adapter.getItems().clear();
                    adapter.notifyDataSetChanged();

                    ConversationNewResponse response = JsonUtils.fromJson(content, ConversationNewResponse.class);
                    // Success means a non-empty Code equal to 0000. Otherwise the server Message
                    // is toasted, or a generic request error when no message is present.
                    if (null == response || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                        if (null == response || TextUtils.isEmpty(response.Message)) {
                            showToast(R.string.requesterror);
                        } else {
                            showToast(response.Message);
                        }
                        return;
                    }

                    // Missing or empty Data counts as success with nothing to show.
                    if (null == response.Data || response.Data.size() == 0) {
                        return;
                    }

                    // Inserting at index 0 of the just-cleared list shows the conversations in
                    // server order.
                    adapter.getItems().addAll(0, response.Data);
                    adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
