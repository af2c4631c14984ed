package com.elvelin.framework.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.store.adapter.SearchAdapter;
import com.elvelin.framework.store.response.StoreSearchResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import java.io.Serializable;

import org.json.JSONObject;

public class StoreSearchActivity extends SuperActivity implements View.OnClickListener{

	private ListView mListView;

	private UserEntity userEntity;

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.actionbar_back:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View headerView = getLayoutInflater().inflate(R.layout.actionbar_view,null);
		headerView.setBackgroundResource(R.drawable.dot_white_line_bottom);
		getSupportActionBar().setCustomView(headerView,new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER));

		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView)findViewById(R.id.actionbar_title)).setText(R.string.store_nearby_search);

		mListView = findViewById(android.R.id.list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StoreSearchActivity.this.startActivity(new Intent(StoreSearchActivity.this, StoreDetailActivity.class).putExtra("entity", (Serializable) ((SearchAdapter)mListView.getAdapter()).getList().get(position)));
			}
		});

		keyword = this.getIntent().getStringExtra("keyword");

		userEntity = UserEntityStore.loadUserEntity();

		getSearchStore();
	}

	private String keyword;

	/**
	 * 获取门店列表
	 */
	private void getSearchStore() {
		try {
			showProgressDialog(R.string.loading);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("YngStoreAction", "get_search_store");
			jsonObject.put("seller_id", userEntity.getSeller_id());
			jsonObject.put("keyword", keyword);
			AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.SERVICE_URL, ApiConstants.SERVICE_NAME,
					new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int arg0, String response, Throwable arg2) {
							hideProgressDialog();
							try {
								handleResponse(response);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						private void handleResponse(String response) throws Exception {
							StoreSearchResponse result = JsonUtils.fromJson(response, StoreSearchResponse.class);
							if (result != null && !TextUtils.isEmpty(result.Code)
									&& result.Code.equals("0000")) {
								SearchAdapter adapter = new SearchAdapter(StoreSearchActivity.this, result.Data);
								mListView.setAdapter(adapter);
							} else if (result != null && !TextUtils.isEmpty(result.Message)) {
								showToast(result.Message);
							} else {
								showToast(R.string.requesterror);
							}
						}

					});
		} catch (Exception E) {
			E.printStackTrace();
		}
	}

}
