/*
 * Shows the current user's conversation list and keeps it in step with the local chat database.
 * onCreate loads the stored user, registers one receiver for chat, system and refresh broadcasts,
 * then builds the toolbar and RecyclerView. The first build and every matching broadcast call
 * refreshList, which reloads the conversations from ChatDatabase. When the database holds none,
 * getInitList seeds four default conversations, saves them and shows them. The receiver is removed
 * in onDestroy, so registration and removal must stay paired.
 */
package com.elvelin.framework.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.ChatDatabase;
import app.message.adapter.ConversationAdapter;
import app.util.UserEntityStore;

import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.message.entity.ConversationEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends SuperActivity implements View.OnClickListener {
    public UserEntity userEntity;
    public IUserData iUserData;

    private ConversationAdapter adapter;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Loaded before initView because the adapter is constructed with this user.
        userEntity = UserEntityStore.loadUserEntity();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_CHAT_MESSAGE");
        filter.addAction("com.selberix.rms.ACTION_SYSTEM_MESSAGE");
        filter.addAction("com.selberix.rms.ACTION_MESSAGE_REFRESH");
        // Broadcast callbacks run on the main thread, so none can reach refreshList before
        // initView below has created the adapter.
        registerReceiver(receiver, filter);

        initView();
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(receiver);
        super.onDestroy();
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
            // All three registered actions lead to the same full reload, including the refresh
            // broadcast that MessageListActivity sends after updating a conversation.
            if (intent.getAction().equals("com.selberix.rms.ACTION_CHAT_MESSAGE") || intent.getAction().equals("com.selberix.rms.ACTION_SYSTEM_MESSAGE") || intent.getAction().equals("com.selberix.rms.ACTION_MESSAGE_REFRESH")) {
                refreshList();
            }
        }
    };

    private void initView() {
        //custom actionbar
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(actionBarView, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myself_message);

        // The layout must contain a RecyclerView with the platform list id, or the calls below
        // fail.
        mRecyclerView = findViewById(android.R.id.list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new ConversationAdapter(this, userEntity);
        mRecyclerView.setAdapter(adapter);

        refreshList();
    }

    /**
     * Replaces the adapter contents wholesale by clearing, refilling and notifying. A null or
     * empty database result triggers seeding, so on first use the list shows four defaults instead
     * of nothing.
     */
    private void refreshList() {
        List<ConversationEntity> list = ChatDatabase.obtainInstance().findConversations();
        if (null == list || list.size() == 0) {
            list = getInitList();
        }
        adapter.getConversations().clear();
        // This check covers a null result from findConversations; getInitList itself returns four
        // items.
        if (null != list && list.size() > 0) {
            adapter.getConversations().addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds four default conversations and writes each to the database. It returns them in
     * reverse creation order: the chat entry (type 0, chatId 7, stamped with the current time)
     * comes first, then types 2, 4 and 5.
     */
    private List<ConversationEntity> getInitList() {
        List<ConversationEntity> initList = new ArrayList<>();
        ConversationEntity entity1 = new ConversationEntity();
        entity1.title = "账户消息";
        entity1.desc = "暂无消息";
        entity1.type = 5;
        entity1.unread = 0;
        ConversationEntity entity2 = new ConversationEntity();
        entity2.title = "订单消息";
        entity2.desc = "暂无消息";
        entity2.type = 4;
        entity2.unread = 0;
        ConversationEntity entity3 = new ConversationEntity();
        entity3.title = "系统消息";
        entity3.desc = "暂无消息";
        entity3.type = 2;
        entity3.unread = 0;
        // Only this entry gets a chatId, a current timestamp and an empty description, and its
        // title comes from a string resource rather than a literal.
        ConversationEntity entity4 = new ConversationEntity();
        entity4.title = getString(R.string.custom_OpenIM);
        entity4.desc = "";
        entity4.type = 0;
        entity4.unread = 0;
        entity4.chatId = "7";
        entity4.timeMillis = System.currentTimeMillis();
        // Saved before returning so the next refreshList reads these rows from the database
        // instead of seeding again.
        ChatDatabase.getInstance().saveInitConversation(entity1);
        ChatDatabase.getInstance().saveInitConversation(entity2);
        ChatDatabase.getInstance().saveInitConversation(entity3);
        ChatDatabase.getInstance().saveInitConversation(entity4);
        initList.add(entity4);
        initList.add(entity3);
        initList.add(entity2);
        initList.add(entity1);
        return initList;
    }
}
