/*
 * Shows one chat thread between the logged-in seller and the contact named by the intent's
 * "chatId" extra. Each incoming intent disables input, shows a progress dialog and runs
 * SellerInfoTask, which posts both ids as JSON to a SOAP endpoint. On a "0000" code it caches
 * seller entries by id, sets the title, stores them, and reloads the thread from ChatDatabase
 * through refreshList. Sent text is saved as a conversation and a message before it is appended.
 * The receiver appends pushed messages from the current contact, and pull-to-refresh prepends
 * earlier history through OlderMessagesTask.
 */
package com.elvelin.framework.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.message.entity.ConversationEntity;
import com.elvelin.framework.message.entity.MessageEntity;
import com.elvelin.framework.widget.ChatInputView;
import com.elvelin.framework.widget.SimpleInputView;
import com.elvelin.push.http.entity.SellerInfoEntity;
import com.elvelin.push.http.response.SellerInfoResponse;
import com.selberix.rms.R;

import app.db.ChatDatabase;
import app.message.adapter.MessageAdapter;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the back button's click listener and as the input view's operation listener, whose
 * onSendContent receives the typed text.
 */
public class ChatActivity extends SuperActivity implements View.OnClickListener, SimpleInputView.OnOperationListener {


    private RecyclerView mRecyclerView;
    private MessageAdapter adapter;
    private String chatId;
    private String seller_id;
    private ChatInputView chatInputView;
    /**
     * Keys are String.valueOf(sellerid), and lookups use the chatId and seller_id strings, so ids
     * must be formatted the same way; an int 42 is found only under "42".
     */
    private Map<String, SellerInfoEntity> sellerInfos = new HashMap<>();
    private PtrClassicFrameLayout mPtrFrame;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Refreshed on every scroll and read by OlderMessagesTask to place the viewport after rows are
     * prepended.
     */
    private int lastVisibleItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        Toolbar toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        androidx.appcompat.app.ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT
                , Gravity.CENTER);
        View customNav = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(customNav, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        mPtrFrame = this.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets the pull start only when the list cannot scroll further up, so a pull
                // always asks for earlier history.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each pull starts a new task, and the task's onPostExecute calls refreshComplete
                // to close the header.
                new OlderMessagesTask().execute();
            }

        });



        mRecyclerView = findViewById(android.R.id.list);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            }
        });
        chatInputView = this.findViewById(R.id.chatInputView);
        chatInputView.setOnOperationListener(this);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLinearLayoutManager = new LinearLayoutManager(this);
        // Anchors the rows to the bottom, so the newest messages are in view when the thread
        // loads.
        mLinearLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The id is stored as an int, so a missing pref becomes "0". It must be read before the
        // adapter is built and before parseIntent, because both use it.
        seller_id = String.valueOf(PrefsManager.getInstance().getPrefs().getInt("seller_id", 0));
        adapter = new MessageAdapter(this, seller_id);

        mRecyclerView.setAdapter(adapter);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_CHAT_MESSAGE");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. This registration is paired
        // with the unregister in onDestroy.
        this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        // Runs last because parseIntent touches chatInputView and starts the task that fills the
        // adapter.
        parseIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is reused, the new chatId replaces the current one and the seller info
        // and messages are loaded again.
        parseIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pref names the chat on screen only while the activity is resumed. It is emptied here
        // and set again in onResume.
        PrefsManager.getInstance().putString2("message_current_chat", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        PrefsManager.getInstance().putString2("message_current_chat", chatId);
    }

    private void parseIntent(Intent intent) {
        chatId = intent.getStringExtra("chatId");
        PrefsManager.getInstance().getPrefs().getString("message_chat", "").equals(chatId);
        // Input stays off until SellerInfoTask finishes. A successful handleResponse then enables
        // the send button and the edit text.
        chatInputView.setEnabled(false);
        this.showProgressDialog(R.string.loading);
        // The single array {seller_id, chatId} arrives as strings[0] in doInBackground, so both
        // ids are sent as contact_id.
        new SellerInfoTask().execute(new String[][]{{seller_id, chatId}});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        this.unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Fetches chat profiles for the seller and the contact off the main thread, then applies them
     * to the UI and the database on the main thread.
     */
    public class SellerInfoTask extends AsyncTask<String[], Integer, String> {
        @Override
        public String doInBackground(String[]... strings) {
            String data = null;
            String[] chatusers = strings[0];
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sellerAction", "get_seller_chatinfo");
                jsonObject.put("seller_id", seller_id);
                JSONArray array = new JSONArray();
                for (int i = 0; i < chatusers.length; i++) {
                    array.put(chatusers[i]);
                }
                jsonObject.put("contact_id", array);
                // Any exception leaves data null, and the response handler treats that as a
                // failure.
                data = SoapClient.getInstance().request2(jsonObject.toString(), ApiConstants.SELLER_CHAT_URL, ApiConstants.SOAP_NAMESPACE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        public void onPostExecute(String data) {
            super.onPostExecute(data);
            try {
                // Exceptions from handleResponse are only logged. The progress dialog is hidden
                // first, so it never stays open.
                handleResponse(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void handleResponse(String data) {
            hideProgressDialog();
            SellerInfoResponse response = JsonUtils.fromJson(data, SellerInfoResponse.class);
            // Takes the failure path when the response is null, has an empty Code, or has a Code
            // other than "0000" after trimming; " 0000 " passes.
            if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.trim().equals("0000")) {
                showToast(R.string.platform_customer_fail);
                chatInputView.sendButton.setEnabled(false);
                chatInputView.messageEditText.setEnabled(false);
                return;
            }
            if (response.Data != null) {
                // Cleared before the refill, so entries from a previous chat do not remain.
                sellerInfos.clear();
                for (int i = 0; i < response.Data.size(); i++) {
                    SellerInfoEntity entity = response.Data.get(i);
                    sellerInfos.put(String.valueOf(entity.sellerid), entity);
                }
                // The title changes only when the contact appears in the returned list; otherwise
                // the previous title stays.
                if (sellerInfos.containsKey(chatId)) {
                    TextView title_view = ChatActivity.this.findViewById(R.id.actionbar_title);
                    title_view.setText(sellerInfos.get(chatId).nick_name);
                }
                ChatDatabase.getInstance().saveSellerInfos(response.Data);
            }
            // Also reached when Data is null, so input is enabled with an empty cache.
            chatInputView.sendButton.setEnabled(true);
            chatInputView.messageEditText.setEnabled(true);
            refreshList();
        }
    }

    /**
     * Replaces the adapter's whole list with the stored thread, updates this chat's conversation
     * row, and broadcasts ACTION_MESSAGE_REFRESH.
     */
    private void refreshList() {
        List<MessageEntity> list = ChatDatabase.obtainInstance().findChatMessages(chatId, 0, 0, 0);
        adapter.getMessages().clear();
        adapter.getMessages().addAll(list);
        adapter.notifyDataSetChanged();

        ChatDatabase.getInstance().updateConversation(0, "chatId", chatId);
        sendBroadcast(new Intent("com.selberix.rms.ACTION_MESSAGE_REFRESH"));
    }

    @Override
    public void onSendContent(String text) {
        // The current time serves as both the local message id and its timestamp.
        long message_id = System.currentTimeMillis();
        ConversationEntity entity = new ConversationEntity();

        entity.type = 0;
        entity.title = chatId;
        entity.desc = text;
        entity.timeMillis = message_id;
        entity.chatId = chatId;
        entity.unread = 0;

        // The message is stored and shown only if the conversation save returns true; otherwise
        // the text is dropped.
        if (ChatDatabase.getInstance().saveChatConversation(entity, false)) {
            MessageEntity message = new MessageEntity();

            message.type = entity.type;
            // The sender's name and avatar come from the seller's own cache entry. Without one,
            // the title falls back to seller_id and the image to null.
            message.title = sellerInfos.containsKey(seller_id) ? String.valueOf(sellerInfos.get(seller_id).nick_name) : seller_id;
            message.imgurl = sellerInfos.containsKey(seller_id) ? sellerInfos.get(seller_id).zlogo_url : null;
            message.content = text;
            message.receiver = chatId;
            message.sender = seller_id;
            message.timeMillis = message_id;
            message.status = 0;

            ChatDatabase.getInstance().saveMessage(message, message.type);
            adapter.getMessages().add(message);
            adapter.notifyDataSetChanged();

            // Scrolls to the last index, so with 5 messages it scrolls to position 4.
            mRecyclerView.scrollToPosition(adapter.getMessages().size() - 1);
            sendBroadcast(new Intent("com.selberix.rms.ACTION_MESSAGE_REFRESH"));
        }
    }

    /**
     * Appends a pushed message only when its sender equals the open chatId; messages from any
     * other contact are ignored here.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("com.selberix.rms.ACTION_CHAT_MESSAGE")) {

                    if (!intent.hasExtra("message")) {
                        return;
                    }
                    // The extra must be a Serializable MessageEntity. A missing or null one ends
                    // the handler.
                    MessageEntity message = (MessageEntity) intent.getSerializableExtra("message");
                    if (message == null) {
                        return;
                    }
                    if (!message.sender.equals(chatId)) {
                        return;
                    }
                    // Fills the name and avatar from the contact's cache entry, falling back to
                    // chatId and a null image.
                    message.title = sellerInfos.containsKey(chatId) ? String.valueOf(sellerInfos.get(chatId).nick_name) : chatId;
                    message.imgurl = sellerInfos.containsKey(chatId) ? sellerInfos.get(chatId).zlogo_url : null;
                    adapter.getMessages().add(message);
                    adapter.notifyDataSetChanged();
                    mRecyclerView.scrollToPosition(adapter.getMessages().size() - 1);

                    ChatDatabase.getInstance().updateConversation(0, "chatId", chatId);
                    sendBroadcast(new Intent("com.selberix.rms.ACTION_MESSAGE_REFRESH"));
                }
            }
        }
    };

    /**
     * Loads messages older than the earliest one shown and inserts them at the top of the list.
     */
    public class OlderMessagesTask extends AsyncTask<String, Integer, List<MessageEntity>> {

        /**
         * Stays 0 when the list is empty.
         */
        public long oldestTimeMillis;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            int size = adapter.getMessages().size();
            if (size > 0) {
                oldestTimeMillis = adapter.getMessages().get(adapter.getMessages().size() - 1).timeMillis;
                // Sent and pushed messages are appended at the end, so index 0 holds the earliest
                // timestamp and sets the query cutoff.
                oldestTimeMillis = adapter.getMessages().get(0).timeMillis;
            }
        }

        @Override
        public List<MessageEntity> doInBackground(String... strings) {
            return ChatDatabase.obtainInstance().findChatMessages(chatId, 0, oldestTimeMillis, 2);
        }

        @Override
        public void onPostExecute(List<MessageEntity> messageEntities) {
            super.onPostExecute(messageEntities);
            // Closes the pull header before the list changes, so it closes even when nothing older
            // is found.
            mPtrFrame.refreshComplete();
            adapter.getMessages().addAll(0, messageEntities);
            adapter.notifyDataSetChanged();
            // Places the view relative to the prepended rows: with 10 loaded and lastVisibleItem
            // 4, it scrolls to position 13.
            mRecyclerView.scrollToPosition(messageEntities.size() + lastVisibleItem - 1);
        }
    }
}
