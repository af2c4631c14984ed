/*
 * Lists stored messages of one type, chosen by the launching intent's type extra. onCreate builds
 * the toolbar and ListView adapter, registers for system-message broadcasts and then parses the
 * intent. onNewIntent parses the new intent, so an existing instance switches type and title.
 * refreshList reloads messages from ChatDatabase, writes to the conversation row for that type and
 * broadcasts a refresh that MessageActivity listens for. The receiver reloads only for system
 * broadcasts carrying the same type.
 */
package com.elvelin.framework.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.db.ChatDatabase;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.message.adapter.MessageListAdapter;
import com.elvelin.framework.message.entity.ConversationEntity;
import com.elvelin.framework.message.entity.MessageEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import java.util.List;

public class MessageListActivity extends SuperActivity implements View.OnClickListener {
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

        // The first element of getScreenSize is passed to the adapter as the width.
        int width = AppUtil.getScreenSize()[0];
        mListView = findViewById(android.R.id.list);
        adapter = new MessageListAdapter(this, width);
        mListView.setAdapter(adapter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_SYSTEM_MESSAGE");
        // Only system-message broadcasts are watched; the receiver filters them further by type.
        registerReceiver(receiver, filter);

        parseIntent(getIntent());

        PrefsManager.getInstance().getPrefs().getInt("message_type", 0);
            MessageEntity entity = new MessageEntity();
            entity.id = "1234567890";
            entity.title = "营销学院消息标题";
            entity.content = "描述性内容";
            entity.imgurl = "http://www.baidu.com";
            entity.link = "http://www.baidu.com";
            entity.action = "阅读全文";
            entity.type = 1;
            String json = JsonUtils.toJson(entity);
            ConversationEntity entity1 = new ConversationEntity();
            entity1.type = 1;
            entity1.title = "营销学院";
            entity1.message = json;
            entity1.desc = "营销学院描述";
            entity1.icon = "";
            entity1.timestamp = "2015/04/13 15:27:00";
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void parseIntent(Intent intent) {
        // Each extra is read afresh: a missing type becomes 0 and a missing title yields null.
        userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");
        type = intent.getIntExtra("type", 0);
        title = intent.getStringExtra("title");

        ((TextView) findViewById(R.id.actionbar_title)).setText(title);

        // Needs the adapter, which onCreate builds before calling parseIntent.
        refreshList();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            if (intent.getAction().equals("com.selberix.rms.ACTION_SYSTEM_MESSAGE")) {
                // Broadcasts without a type, or with another type, are ignored so that other lists
                // do not reload this one.
                if (!intent.hasExtra("type")) {
                    return;
                }
                if (type != intent.getIntExtra("type", 0)) {
                    return;
                }
                refreshList();
            }
        }
    };

    /**
     * Clears, refills and notifies the adapter. It then writes 0 to the conversation matched on
     * column type, passing the type as text: type 3 gives the where value "3". The final broadcast
     * makes MessageActivity reload its conversations.
     */
    private void refreshList() {
        List<MessageEntity> list = ChatDatabase.obtainInstance().findMessages(type);
        adapter.getList().clear();
        if (null != list && list.size() > 0) {
            adapter.getList().addAll(list);
        }
        adapter.notifyDataSetChanged();
        String where = String.valueOf(type);
        ChatDatabase.getInstance().updateConversation(0, "type", where);
        Intent intent = new Intent("com.selberix.rms.ACTION_MESSAGE_REFRESH");
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_back) {
            finish();
        }
    }

}
