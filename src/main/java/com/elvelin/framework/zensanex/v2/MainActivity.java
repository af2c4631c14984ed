/*
 * Shows a seller's goods grouped by type. On creation it loads the saved user, requests the share
 * banner and the type list, and builds one tab per type. Selecting a tab records that type on the
 * TabLayout's tag and refreshes its list. The footer, or a scroll to the very bottom, requests the
 * next page of 20. Paging state lives in view tags: the list's tag holds the last loaded page
 * number, and the footer's tag marks a load-more in flight. Replies whose type no longer matches
 * the stored tab are dropped.
 */
package com.elvelin.framework.zensanex.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;

import app.zensanex.util.AuthStateHelper;
import app.api.ApiConstants;
import app.image2.ImageLoader2;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.zensanex.v2.adapter.WeaponAdapter;
import com.elvelin.framework.zensanex.v2.dialog.TipDialogFragment;
import com.elvelin.framework.zensanex.v2.response.GoodsTypeResponse;
import com.elvelin.framework.zensanex.v2.response.WeaponResponse;
import com.elvelin.framework.zensanex.v2.response.entity.GoodsTypeEntity;
import com.elvelin.framework.zensanex.v2.response.entity.SubmitEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.widget.FixedListView;
import com.emilsjolander.components.StickyScrollViewItems.StickyScrollView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends SuperActivity implements View.OnClickListener,
		TabLayout.OnTabSelectedListener {

	private TabLayout tabLayout;
	private SimpleDraweeView share_img_url;
	private FixedListView mListView;
	private ContentLoadingProgressBar more_progressbar;
	private TextView more_text;
	private View footerView;
	private WeaponAdapter adapter;
	private UserEntity userEntity;
	private StickyScrollView scrollView;
	/**
	 * Holds one MainSubFragment per tab, in tab order, rebuilt on each successful type-list reply.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * Requests the banner image and goods types for the user's seller. userEntity must already be
	 * set, as onCreate does before calling this.
	 */
	private void getGoodsShare() {
		try {
			showProgressDialog(R.string.loading);
			JSONObject obj = new JSONObject();
			obj.put("goodAction", "get_Goods_share");
			obj.put("seller_id", userEntity.getSeller_id());

			AsyncHttpUtils.getInstance().post2(obj.toString(), ApiConstants.SERVER_URL, ApiConstants.SERVER_PATH, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int i, String s, Throwable throwable) {
					// The dialog is hidden before parsing, so it closes on success, on an error
					// code and on a parse exception alike.
					hideProgressDialog();
					try {
						final GoodsTypeResponse response = JsonUtils.fromJson(s, GoodsTypeResponse.class);
						// Only code "0000" counts as success. Otherwise the server's Message is
						// shown, or a generic error if the message is blank or the body did not
						// parse.
						if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
							List<GoodsTypeEntity> types = response.Data.goods_type;
							// An empty or missing type list leaves the previous tabs, banner and
							// list as they were.
							if (types == null || types.size() == 0) {
								return;
							}

							ImageLoader2.loadUrl(share_img_url, response.Data.share_img_url);
							fragments.clear();

							tabLayout.removeAllTabs();
							// More than four types switch to scrolling tabs: five types scroll,
							// while four or fewer share the width.
							tabLayout.setTabMode(response.Data.goods_type.size() > 4 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
							for (int x = 0; x < response.Data.goods_type.size(); x++) {
								GoodsTypeEntity typeEntity = response.Data.goods_type.get(x);
								fragments.add(MainSubFragment.newInstance(userEntity, typeEntity.type_id, x));

								TabLayout.Tab newTab = tabLayout.newTab();
								newTab.setText(typeEntity.type_name);
								newTab.setTag(typeEntity);
								// Adding the first tab to the emptied layout selects it, so
								// onTabSelected fires and loads the first type's list without an
								// explicit call.
								tabLayout.addTab(newTab);
							}
						} else {
							if (response != null && !TextUtils.isEmpty(response.Message)) {
								showToast(response.Message);
							} else {
								showToast(R.string.requesterror);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts one request for a page of 20 goods of a type. mode is passed through so the callback
	 * knows whether to replace the list (0) or record the page for load-more (2).
	 */
	private void getTypeGoodsList(final int mode, final long type_id, final int page) {
		try {
			JSONObject json = new JSONObject();
			json.put("goodAction", "get_type_goods_list");
			json.put("seller_id", userEntity.getSeller_id());
			json.put("type_id", type_id);
			json.put("curPage", page);
			json.put("pageSize", 20);

			AsyncHttpUtils.getInstance().post2(json.toString(),
					ApiConstants.SERVER_URL, ApiConstants.SERVER_PATH, new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int i, String s, Throwable throwable) {
							hideProgressDialog();
							more_progressbar.setVisibility(View.INVISIBLE);
							more_text.setVisibility(View.VISIBLE);
							// The in-flight flag is cleared before the stale-type check, so a
							// dropped reply still lets the footer request again.
							footerView.setTag(false);

							// Ignore a response for a type that is no longer the selected tab.
							GoodsTypeEntity current = (GoodsTypeEntity) tabLayout.getTag();
							if (current == null || current.type_id != type_id) {
								return;
							}

							try {
								WeaponResponse response = JsonUtils.fromJson(s, WeaponResponse.class);

								if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
									switch (mode) {
										case 0:
											// Clears again so the refreshed page replaces whatever
											// the list holds when the reply arrives.
											adapter.getList().clear();
											break;
										case 2:
											// The page number is saved only when the page brought
											// items. After a refresh the tag is 1 and a load-more
											// asks for page 2. If page 2 is empty, the tag stays
											// 1, so the next load-more asks for page 2 again.
											if (response.Data != null && response.Data.size() > 0) {
												mListView.setTag(page);
											}
											break;
									}
									adapter.getList().addAll(response.Data);
									adapter.notifyDataSetChanged();
								} else {
									if (response != null && !TextUtils.isEmpty(response.Message)) {
										showToast(response.Message);
									} else {
										showToast(R.string.requesterror);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载武器列表数据
	 *
	 * @param mode     提交模式：0、刷新；2, 加载更多
	 * @param type_id    商品类型ID
	 */
	private void loadListData(int mode, long type_id) {
		int page = 0;
		switch (mode) {
			case 0:
				adapter.getList().clear();
				adapter.notifyDataSetChanged();
				// Resets the counter that load-more increments. onTabSelected always runs this
				// before any mode 2 call, so the later int cast finds a value.
				mListView.setTag(1);
				showProgressDialog(R.string.loading);
				page = 1;
				break;
			// Mode 1 sends page 0 with no list, dialog or footer changes.
			case 1:
				break;
			case 2:
				Object isRefresh = footerView.getTag();
				// The footer tag is true while a load-more is outstanding, so repeated
				// bottom-of-scroll events send a single request.
				if (null != isRefresh && isRefresh instanceof Boolean && (boolean) isRefresh) {
					return;
				} else {
					footerView.setTag(true);
					// For example, with tag 3 this requests page 4; the tag itself advances only
					// once the reply has items.
					int currentPage = (int) mListView.getTag();
					page = ++currentPage;
					more_progressbar.setVisibility(View.VISIBLE);
					more_text.setVisibility(View.INVISIBLE);
				}
				break;
		}
		getTypeGoodsList(mode, type_id, page);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored. On RESULT_OK the data intent must carry a SubmitEntity
		// under "entity".
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		SubmitEntity entity = (SubmitEntity) data.getSerializableExtra("entity");
		// The returned entity's message and wechat value fill a tip dialog with confirm and cancel
		// labels.
		TipDialogFragment.newInstance(entity.msg,
				getString(R.string.share_earn_v2_main_dialog_submit_comfirm),
				getString(R.string.share_earn_v2_main_dialog_submit_cancel),
				entity.wechat, 1)
				.show(getSupportFragmentManager(), TipDialogFragment.class.getName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				finish();
				break;
			case R.id.option_icon:
				startActivity(new Intent(this, ProfitInfoActivity.class));
				break;
			case R.id.share_img_url:
				startActivity(new Intent(this, WebViewActivity.class)
						.putExtra("url", "https://share.example/functions/article/shareintro/shareintro.html"));
				break;
			case R.id.more_layout:
				// Uses the type stored by onTabSelected; before any tab is selected the tag is
				// still the layout's "sticky" text.
				Object tag = tabLayout.getTag();
				if (tag instanceof GoodsTypeEntity) {
					loadListData(2, ((GoodsTypeEntity) tag).type_id);
				}
				break;
		}
	}

	/**
	 * Builds the custom action bar, then the list with its load-more footer and paging triggers.
	 * It loads the user before the adapter and the share request, since both read it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_zensanex_v2_main);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
		toolbar.setLayoutParams(layoutParams);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View topview = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		topview.setBackgroundResource(R.drawable.dot_white_line_bottom);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		getSupportActionBar().setCustomView(topview, params);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.share_earn_v2_main);
		findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.option_icon).setOnClickListener(this);
		((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.share_ico_shouyi);

		scrollView = (StickyScrollView) findViewById(R.id.scrollView);
		share_img_url = (SimpleDraweeView) findViewById(R.id.share_img_url);

		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		tabLayout.setOnTabSelectedListener(this);

		mListView = (FixedListView) findViewById(android.R.id.list);
		footerView = getLayoutInflater().inflate(R.layout.footerview_new, null);
		more_text = (TextView) footerView.findViewById(R.id.more_text);
		more_progressbar = (ContentLoadingProgressBar) footerView.findViewById(R.id.more_progressbar);
		// The footer is added as non-selectable and there is no header, so item click positions
		// index straight into the adapter list.
		mListView.addFooterView(footerView, null, false);
		footerView.setOnClickListener(this);
		more_text.setVisibility(View.VISIBLE);
		more_progressbar.setVisibility(View.INVISIBLE);
		more_text.setText(R.string.footerview_more);

		// Load the next page once the scroll view reaches its bottom
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
				@Override
				public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
					// Fires only on an exact match of bottom edge and content height, i.e. when
					// fully scrolled down. The listener API exists from M onward, per
					// the guard above.
					if (scrollY + v.getMeasuredHeight() == scrollView.getChildAt(0).getHeight()) {
						Object tag = tabLayout.getTag();
						if (tag instanceof GoodsTypeEntity) {
							loadListData(2, ((GoodsTypeEntity) tag).type_id);
						}
					}
				}
			});
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				showProgressDialog(R.string.loading);
				// Opens the clicked good through CommonTask by its good_id; the progress dialog is
				// shown before that request.
				new CommonTask(MainActivity.this).requestGoodModel(adapter.getList().get(position).good_id);
			}
		});

		userEntity = UserEntityStore.loadUserEntity();

		String weapons_id = null;
		if (getIntent().hasExtra("weapons_id")) {
			weapons_id = getIntent().getStringExtra("weapons_id");
		}

		// The auth check runs only when a non-empty weapons_id extra was passed to this activity.
		if (!TextUtils.isEmpty(weapons_id)) {
			AuthStateHelper.checkAuthState(this, userEntity.getSeller_id(), weapons_id);
		}

		adapter = new WeaponAdapter(this, userEntity);
		mListView.setAdapter(adapter);

		// This request produces the tabs and, through the first tab's selection, the first list.
		getGoodsShare();
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		if (tab.getTag() != null && tab.getTag() instanceof GoodsTypeEntity) {
			GoodsTypeEntity tag = (GoodsTypeEntity) tab.getTag();
			// The stored type is the shared current type read by the stale-reply check, the footer
			// click and the scroll listener.
			tabLayout.setTag(tag);
			loadListData(0, tag.type_id);
		}
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	/**
	 * Reselecting the current tab does nothing, so tapping it again does not reload the list.
	 */
	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}
}
