/*
 * Lets the user pick a city and hands it back to the caller as a "keyword" string extra with
 * RESULT_OK, then finishes. onCreate builds a custom action bar and inflates a header with a
 * search box, the saved located city and two city grids. It attaches that header to the list
 * before any adapter exists, then posts a get_city_page request. The response callback fills the
 * browse-history and hot-city grids, flattens the grouped city list into one adapter, and loads
 * the side bar with "热" followed by each group's initials. Search, the located city, grid cells
 * and list rows all end the screen the same way.
 */
package com.elvelin.framework.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.gridlayout.widget.GridLayout;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.store.adapter.SwitchListAdapter;
import com.elvelin.framework.store.response.SwitchCityResponse;
import com.elvelin.framework.store.response.entity.CityEntity;
import com.elvelin.framework.store.response.entity.CityListEntity;
import com.elvelin.framework.store.response.entity.CityNameEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.widget.SideBar;
import com.google.android.material.appbar.AppBarLayout;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.UserEntityStore;
import app.api.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SwitchCityActivity extends SuperActivity implements View.OnClickListener {

	private EditText et_keyword;		//搜索关键词
	private ImageView clear;			//清空editText
	private TextView loc_city;			//定位城市
	private GridLayout grid_browse_city;//浏览历史城市
	private GridLayout grid_hot_city;	//当前热门城市
	/**
	 * Holds the inflated header as its single header view, so every adapter row sits one list
	 * position lower.
	 */
	private ListView mListView;			
	private SideBar sideBar;			//侧滑栏
	/**
	 * Passed to sideBar.setTextView before the letter listener is set.
	 */
	private TextView dialog;		
	/**
	 * Null until the city page response is parsed; the side-bar listener checks for that before
	 * using it.
	 */
	private SwitchListAdapter adapter;
	
	/**
	 * Loaded in onCreate before getCityPage runs, because the request reads its seller id.
	 */
	private UserEntity userEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_city);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
		toolbar.setLayoutParams(layoutParams);
		
		setSupportActionBar(toolbar);
		
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View actionNarBar = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		actionNarBar.setBackgroundResource(R.drawable.dot_white_line_bottom);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, 
				ActionBar.LayoutParams.MATCH_PARENT, 
				Gravity.CENTER);
		getSupportActionBar().setCustomView(actionNarBar, layout);
		
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.actionbar_title);
		tv_title.setText(R.string.store_nearby_switch);
		
		View header = getLayoutInflater().inflate(R.layout.activity_switch_city_header, null);
		
		et_keyword = (EditText) header.findViewById(R.id.keyword);
		clear = (ImageView) header.findViewById(R.id.clear);
		loc_city = (TextView) header.findViewById(R.id.loc_city);
		grid_browse_city = (GridLayout) header.findViewById(R.id.grid_browse_city);
		grid_hot_city = (GridLayout) header.findViewById(R.id.grid_hot_city);
		
		mListView = (ListView) findViewById(android.R.id.list);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		dialog = (TextView) findViewById(R.id.dialog);
		
		// Added as not selectable, so taps on the header never reach the item click listener. It
		// still shifts every row down by one, which the click and side-bar handlers below account
		// for.
		mListView.addHeaderView(header, null, false);
		
		et_keyword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only text counts as empty, so the clear icon shows only when there is
				// a real keyword.
				if (s == null || TextUtils.isEmpty(s.toString().trim())) {
					clear.setVisibility(View.GONE);
				} else {
					clear.setVisibility(View.VISIBLE);
				}
			}
		});
		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled, and returning false lets the editor's default
				// handling run for every action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyword = et_keyword.getText().toString().trim();
					// An empty trimmed keyword only hides the keyboard and keeps the screen open.
					// A non-empty one is returned trimmed, e.g. "  Xi'an " comes back as "Xi'an".
					if (TextUtils.isEmpty(keyword)) {
						AppUtil.hideKeyboard(SwitchCityActivity.this);
					} else {
						et_keyword.setText("");
						AppUtil.hideKeyboard(SwitchCityActivity.this);
						Intent intent = new Intent();
						intent.putExtra("keyword", keyword);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
				return false;
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracting the header count maps list position 1, the first city row, to
				// adapter index 0.
				Intent intent = new Intent();
				// list positions include the header view
				intent.putExtra("keyword", adapter.getList().get(position - mListView.getHeaderViewsCount()).city_name);
				setResult(RESULT_OK, intent);
				finish();
			}
			
		});
		
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Index 0 of the side-bar letters is the "热" entry added after loading, so
				// touching it scrolls to the header at position 0.
				if (s.equals(sideBar.getA_Z().get(0))) {
					// '热'
					mListView.setSelection(0);
				} else {
					// getPositionForSelection gives the first adapter row with that initial, and
					// adding one skips the header; e.g. a first "B" city at index 4 scrolls to
					// list position 5. A letter with no match, or a touch before data arrives,
					// leaves the list where it is.
					int pos = adapter == null ? -1 : adapter.getPositionForSelection(s);
					if (pos != -1) {
						mListView.setSelection(pos + 1);
					}
				}

			}
		});
		
		userEntity = UserEntityStore.loadUserEntity();
		
		initCurrentCity();
		getCityPage();
	}
	
	private void initCurrentCity() {
		// The saved "city" preference decides whether the located city can be chosen. The Boolean
		// tag records that decision for onClick.
		String city = PrefsManager.getInstance().getPrefs().getString("city", null);
		if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(city.trim())) {
			loc_city.setTag(true);
			loc_city.setText(city);
			loc_city.setTextColor(getResources().getColor(R.color.orange_red));
		} else {
			loc_city.setTag(false);
			loc_city.setText(R.string.store_nearby_switch_loc_error);
			loc_city.setTextColor(getResources().getColor(R.color.black_custom4));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.clear:
			et_keyword.setText("");
			break;
		case R.id.layout_loc:
			// Returns the city only when initCurrentCity tagged it true, so the error text shown
			// otherwise is never sent back.
			if (loc_city.getTag() != null && ((Boolean) loc_city.getTag())) {
				Intent intent = new Intent();
				intent.putExtra("keyword", loc_city.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void getCityPage() {
		try {
			// The callback hides the dialog before parsing, so a parse failure still dismisses it.
			showProgressDialog(R.string.loading);
			final JSONObject json = new JSONObject();
			json.put("YngStoreAction", "get_city_page");
			json.put("seller_id", userEntity.getSeller_id());
			AsyncHttpUtils.getInstance().post2(json.toString(), ApiConstants.STORE_URL, ApiConstants.APP_KEY, new AsyncHttpUtils.OnResponseListener() {

				@Override
				public void onResponse(int status, String content, Throwable error) {
					hideProgressDialog();
					try {
						parseResponse(content);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				private void parseResponse(String content) throws Exception {
					SwitchCityResponse response = JsonUtils.fromJson(content, SwitchCityResponse.class);
					// Any Code other than "0000" counts as failure. The server Message is shown
					// when present, otherwise the generic request error, and nothing on screen
					// changes.
					if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
						if (response != null && !TextUtils.isEmpty(response.Message)) {
							showToast(response.Message);
						} else {
							showToast(R.string.requesterror);
						}
						return;
					}
					
					// 浏览记录
					if (response.Data.browse_city != null) {
						fillGrid(grid_browse_city, response.Data.browse_city);
					}
					// 热门城市
					if (response.Data.hot_city != null) {
						fillGrid(grid_hot_city, response.Data.hot_city);
					}
					// 列表信息
					List<CityEntity> list = new ArrayList<CityEntity>();
					List<String> A_Z = new ArrayList<String>();
					// Each group adds its initials once to A_Z and one row per city, so rows keep
					// server order and each group's rows stay together. E.g. groups A with 2
					// cities and B with 3 give A_Z [A, B] and five rows, with B starting at index
					// 2.
					for (CityListEntity x : response.Data.city) {
						A_Z.add(x.initials);
						for (CityEntity y : x.city) {
							// A new entity is made so every row carries its group's initials,
							// which the adapter uses for headings and letter lookup.
							CityEntity z = new CityEntity();
							z.initials = x.initials;
							z.city_name = y.city_name;
							z.city_code = y.city_code;
							list.add(z);
						}
					}
					adapter = new SwitchListAdapter(SwitchCityActivity.this, list);
					mListView.setAdapter(adapter);
					// The side bar's list is rebuilt in place: "热" first to match the header, then
					// the initials in row order. postInvalidate then redraws it with the new
					// letters.
					sideBar.getA_Z().clear();
					sideBar.getA_Z().add("热");
					sideBar.getA_Z().addAll(A_Z);
					sideBar.postInvalidate();
				}
				
				private void fillGrid(GridLayout grid, List<CityNameEntity> list) {
					// Each cell is a third of the screen wide and 38 dp high. Cells fill row by
					// row, three per row, starting at grid row 1; e.g. item 4 lands in row 2,
					// column 1.
					int screenWidth = AppUtil.getScreenSize()[0];
					float density = AppUtil.getScreenDensity();
					
					for (int i = 0; i < list.size(); i++) {
						View tmpGridItem = getLayoutInflater().inflate(R.layout.activity_switch_city_grid_item, null);
						
						GridLayout.LayoutParams params = new GridLayout.LayoutParams();
						params.width = screenWidth / 3;
						params.height = (int) (38 * density);
						params.setGravity(Gravity.CENTER);
						params.rowSpec = GridLayout.spec(i / 3 + 1);
						params.columnSpec = GridLayout.spec(i % 3);
						
						final CityNameEntity cityName = list.get(i);
						TextView name = (TextView) tmpGridItem.findViewById(R.id.name);
						name.setText(cityName.name);
						name.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// A blank name does nothing on tap. Otherwise the trimmed name is
								// returned like any other choice.
								if (!TextUtils.isEmpty(cityName.name) && !TextUtils.isEmpty(cityName.name.trim())) {
									Intent intent = new Intent();
									intent.putExtra("keyword", cityName.name.trim());
									setResult(RESULT_OK, intent);
									finish();
								}
							}
						});
						
						// Cells are appended; the grid is not cleared first, so each call adds to
						// what it already holds.
						grid.addView(tmpGridItem, params);
					}
				}
			});
		} catch (Exception e) {
			// Exceptions while building or sending the request are only printed.
			e.printStackTrace();
		}
	}
}
