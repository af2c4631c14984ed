/*
 * Shows the user's conversations in a RecyclerView and reloads them whenever one of three app
 * broadcasts arrives. The hosting activity must implement IUserData: onAttach keeps it, and
 * onCreateView reads the user from it before initView builds the list, adapter and first load.
 * loadConversations is the one path that refills the adapter. It is reached from initView and,
 * through refreshConversations, from the receiver, which stays registered from onCreate to
 * onDestroy.
 */
package com.elvelin.framework.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.message.entity.ConversationEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.db.ChatDatabase;
import app.message.adapter.ConversationAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment {
	
	/**
	 * Static entry point used by the receiver's anonymous class; it only forwards to
	 * loadConversations on the given fragment.
	 */
	public static void refreshConversations(MessageFragment fragment) {
		fragment.loadConversations();
	}

	public RecyclerView recyclerView;
	public LinearLayoutManager layoutManager;
	public ConversationAdapter adapter;

	public IUserData userData;
	public UserEntity userEntity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException when the activity does not implement IUserData, so
		// the fragment can only be attached to such activities.
		userData = (IUserData) activity;
	}
	
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context,
                              Intent intent) {
			if (intent == null)
				return;
			// The filter registered in onCreate delivers only these three actions, so every
			// delivered intent passes this test and triggers a reload.
			if(intent.getAction().equals("com.selberix.rms.ACTION_CHAT_MESSAGE") ||
					intent.getAction().equals("com.selberix.rms.ACTION_SYSTEM_MESSAGE") ||
					intent.getAction().equals("com.selberix.rms.ACTION_MESSAGE_REFRESH")){
				MessageFragment.refreshConversations(MessageFragment.this);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.rms.ACTION_CHAT_MESSAGE");
		filter.addAction("com.selberix.rms.ACTION_SYSTEM_MESSAGE");
		filter.addAction("com.selberix.rms.ACTION_MESSAGE_REFRESH");
		// Registered in onCreate and unregistered in onDestroy, so broadcasts can arrive while no
		// view exists; loadConversations then uses an adapter from an earlier view, or does nothing
		// when none exists yet.
		getActivity().registerReceiver(receiver, filter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onAttach runs before onCreateView, so userData is already set here; the user read now is
		// the one the new adapter keeps.
		userEntity=userData.getUserData();
		View v = inflater.inflate(R.layout.tabmessage, container, false);
		initView(v);
		return v;
	}

	public final void initView(View v){
		v.findViewById(R.id.actionbar_view).setBackgroundColor(getResources().getColor(R.color.material_deep_orange_A400));
		v.findViewById(R.id.actionbar_back).setVisibility(View.GONE);
	    TextView tvTitle = (TextView) v.findViewById(R.id.actionbar_title);
	    tvTitle.setText(R.string.myself_message);
		
		recyclerView = (RecyclerView) v.findViewById(android.R.id.list);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
        // A new adapter replaces any earlier one each time a view is built; until this line runs,
        // loadConversations returns early.
        adapter = new ConversationAdapter(getActivity(), userEntity);
        recyclerView.setAdapter(adapter);
        loadConversations();
	}
	
	// Builds and stores the default conversation list when none is saved yet
	public final List<ConversationEntity> createDefaultConversations() {
		List<ConversationEntity> datas = new ArrayList<ConversationEntity>();
		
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
		
		ConversationEntity entity4 = new ConversationEntity();
		entity4.title = getString(R.string.custom_OpenIM);
		entity4.desc = "";
		entity4.type = 0;
		entity4.unread = 0;
		// Only the fourth entry gets a chat id and a timestamp; the other three keep the entity's
		// defaults for both.
		entity4.chatId = "7";
		entity4.timeMillis = System.currentTimeMillis();
		
		ChatDatabase.getInstance().saveInitConversation(entity1);
		ChatDatabase.getInstance().saveInitConversation(entity2);
		ChatDatabase.getInstance().saveInitConversation(entity3);
		ChatDatabase.getInstance().saveInitConversation(entity4);
		
		// The list is built in the reverse of the save order, so the fourth entry shows first and
		// the first entry shows last.
		datas.add(entity4);
		datas.add(entity3);
		datas.add(entity2);
		datas.add(entity1);

		return datas;
	}
	
	/**
	 * Reads stored conversations; an empty or null result seeds the four defaults, so the list is
	 * never left empty after a load. Does nothing until initView has built the adapter.
	 */
	public final void loadConversations() {
		if (adapter == null)
			return;
		List<ConversationEntity> datas = ChatDatabase.obtainInstance().findConversations();
		if(datas == null || datas.size() == 0){
			datas = createDefaultConversations();
		}
		// The adapter's own list is cleared and refilled in place rather than replaced, so the
		// adapter keeps the same list object across reloads.
		adapter.getConversations().clear();
		if(datas != null && datas.size() > 0){
			adapter.getConversations().addAll(datas);
		}
		// Whole-list refresh, so no per-item change animations run.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		try{
			// unregisterReceiver throws IllegalArgumentException if the receiver is not
			// registered; catching it lets super.onDestroy still run.
			getActivity().unregisterReceiver(receiver);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		// Adds nothing beyond the base class behaviour.
		super.setMenuVisibility(menuVisible);
	}
}
