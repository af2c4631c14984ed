/*
 * Shows the first page of up to 20 goods for one type in its own list. newInstance packs the user,
 * type id and index into arguments. onViewCreated reads them back, attaches a fresh adapter and
 * starts the request. A "0000" reply appends its items; any other code shows the server message or
 * a generic error.
 */
package com.elvelin.framework.zensanex.v2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.base.BaseFragment;
import app.api.ApiConstants;
import app.util.JsonUtils;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.zensanex.v2.adapter.WeaponAdapter;
import com.elvelin.framework.zensanex.v2.response.WeaponResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import org.json.JSONObject;

public class MainSubFragment extends BaseFragment {

	public ListView listView;
	public UserEntity userEntity;
	public WeaponAdapter adapter;
	public long typeId;

	/**
	 * Arguments survive fragment recreation, so the fields are rebuilt from them in onViewCreated
	 * rather than set here.
	 */
	public static MainSubFragment newInstance(UserEntity userEntity, long typeId, int index) {
		MainSubFragment fragment = new MainSubFragment();

		Bundle args = new Bundle();
		args.putSerializable("userEntity", userEntity);
		args.putLong("type_id", typeId);
		args.putInt("index", index);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Always asks for page 1 and appends without clearing, so it relies on the empty adapter that
	 * onViewCreated creates. userEntity and typeId must already have been read from the arguments.
	 */
	public final void loadGoodsList() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("goodAction", "get_type_goods_list");
			obj.put("seller_id", userEntity.getSeller_id());
			obj.put("curPage", 1);
			obj.put("pageSize", 20);
			obj.put("type_id", typeId);

			AsyncHttpUtils.getInstance().post2(obj.toString(), ApiConstants.SERVER_URL, ApiConstants.SERVER_PATH, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int i, String s, Throwable throwable) {
					try {
						WeaponResponse response = JsonUtils.fromJson(s, WeaponResponse.class);
						if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
							if (response != null && !TextUtils.isEmpty(response.Message)) {
								showToast(response.Message);
							} else {
								showToast(R.string.requesterror);
							}
							return;
						}

						adapter.getList().addAll(response.Data);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_zensanex_v2_main_list, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(android.R.id.list);
		// userEntity is read before the adapter and the request below, both of which use it.
		userEntity = (UserEntity) getArguments().getSerializable("userEntity");
		typeId = getArguments().getLong("type_id");
		getArguments().getInt("index");

		adapter = new WeaponAdapter(getActivity(), userEntity);
		listView.setAdapter(adapter);

		loadGoodsList();
	}
}
