package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.activity.popup.ImgPopupWindow;
import com.elvelin.framework.activity.popup.ListPopupWindow;
import com.elvelin.framework.activity.popup.MsgPopupWindow;
import com.elvelin.framework.activity.popup.NewUserPopupWindow;
import com.elvelin.framework.activity.popup.UpdatePopupWindow;
import com.elvelin.framework.activity.popup.entity.PopupTypeEntity;
import com.elvelin.framework.activity.popup.entity.response.PopupResponse;
import com.elvelin.framework.activity.response.GetRoleInfoRes;
import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.cashier.v2.OrderListActivity;
import com.elvelin.framework.couponcenter.activity.CouponCenterActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.widget.UnScrollableViewPager;
import com.elvelin.framework.zxing.activity.CaptureActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.role.repo.CartState;
import app.db.ChatDatabase;
import app.shared.data.GlobalData;
import app.menu.MenuTabMapper;
import app.products.model.MenuItem2;
import app.share.ui.BountyShareController;
import app.util.StringUtils;
import app.util.CacheManager;
import app.util.JsonUtils;
import app.util.PackageInfoUtil;
import app.util.PrefsManager;
import app.util.PushConfig;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 主活动
 */
public class TabActivity extends SuperActivity implements IUserData {

	public UserEntity userEntity;

	private boolean isResume;

	public TabHost mTabHost;
	public View msgTabView;

	private GlobalData globalData;
	private TabsAdapter mTabsAdapter;
	private UnScrollableViewPager mViewPager;

	public int lastIndex;
	public int currentIndex;

	/**
	 * 分享类型
	 */
	private int shareType = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		globalData = ((MaisidiApplication) getApplication()).getGlobalData();
		CartState cartState = globalData.getCartState().getValue();
		// Tabs are built only from the role menu, so without it the activity closes at once. In
		// that case onDestroy runs before the receiver below was ever registered.
		if (cartState == null || cartState.role == null || cartState.role.role_menu == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_main);
		Toolbar mToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().hide();

		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionbarView, layoutParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ImageView iv_back = findViewById(R.id.actionbar_back);
		TextView titleView = findViewById(R.id.actionbar_title);
		iv_back.setImageResource(R.drawable.fragment_belvonia_title_classify);
		titleView.setText("选货");

		ImageView iv_option = findViewById(R.id.option_icon);
		findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
		iv_option.setImageResource(R.drawable.ico_search);

		CheckBox checkbox = findViewById(R.id.actionbar_check);
		checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean aa = ((CheckBox) findViewById(R.id.actionbar_check)).isChecked();

				// The current checked state is sent so the page can select or clear all items to
				// match it.
				sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_SELECT_ALL").putExtra("selectAll", aa));
			}
		});

		int current_versionCode = PackageInfoUtil.getVersionCode();
		// The cache is cleared once for each new version code. The stored code is written only
		// after a successful clear, so a failed clear is tried again on the next launch.
		if (PrefsManager.getInstance().getPrefs().getInt("last_versionCode", 0) < current_versionCode) {
			new VersionSaveTask().execute(current_versionCode);
		}

		userEntity = UserEntityStore.loadUserEntity();
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mTabHost.getTabWidget().setDividerDrawable(null);

		mViewPager = findViewById(R.id.pager);
		// Keeps up to four pages on each side of the current one alive, so switching tabs does not
		// rebuild their fragments.
		mViewPager.setOffscreenPageLimit(4);
		// Paging happens only through the tab bar or setCurrentItem calls, never by swiping.
		mViewPager.setCanScroll(false);
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);

		GetRoleInfoRes.Role role = cartState.role;
		// The index is the menu's position in role_menu. Menus that map to no MenuItem2 are
		// skipped and get no tab.
		for (int index = 0; index < role.role_menu.size(); index++) {
			GetRoleInfoRes.Menu menu = role.role_menu.get(index);
			MenuItem2 menuItem = MenuTabMapper.toMenuItem(menu);
			if (menuItem != null) {
				View indicatorView = getIndicatorView(getString(menuItem.titleResId));
				// The message tab's indicator is kept so setMsgUnread can update its badge later.
				if ("消息".equals(menu.menu_name)) {
					msgTabView = indicatorView;
				} else if ("收银台".equals(menu.menu_name) || "服务".equals(menu.menu_name)) {
					// If several menus match, the last matching one decides the start page.
					currentIndex = mTabsAdapter.getCount();
				}
				mTabsAdapter.addTab(mTabHost.newTabSpec(menuItem.fragmentClass.getSimpleName()).setIndicator(indicatorView), menuItem.fragmentClass, null);
			}
		}

		PrefsManager.getInstance().putString2("userid", userEntity.getSeller_id());
		// Selecting the start page runs onPageSelected, which sets up the action bar for that
		// page.
		mViewPager.setCurrentItem(currentIndex);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selberix.rms.ACTION_TOURIST_LOGIN");
		intentFilter.addAction("com.selberix.rms.ACTION_TAB_CURRENTITEM");
		intentFilter.addAction("com.selberix.rms.ACTION_POPUP_CLOSE");
		intentFilter.addAction("com.selberix.rms.ACTIO   N_POPUP_SHARE");
		// Not exported, so only broadcasts from inside this app reach the receiver.
		this.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

		intPushSet();
		PushConfig.resetPush(this);
		PushConfig.generateAliasSequence(this, userEntity.getSeller_id());
		ChatDatabase.getInstance().resetMessageStatus();

		new CommonTask(this).requestSaleShops();

		getPopupWindow();

		globalData.unreadMsgCount.observe(this, new Observer<Integer>() {
			@Override
			public void onChanged(Integer integer) {
				// A null unread count is shown as zero, which hides the badge.
				setMsgUnread(integer == null ? 0 : integer);
			}
		});
	}

	// 清理缓存后存储版本号
	public class VersionSaveTask extends AsyncTask<Integer, Integer, Boolean> {

		public int versionCode;

		private VersionSaveTask() {
		}

		@Override
		public Boolean doInBackground(Integer... params) {
			versionCode = params[0];
			return CacheManager.getInstance().clearCache();
		}

		@Override
		public void onPostExecute(Boolean result) {
			// If the clear fails, last_versionCode keeps its old value and the check in onCreate
			// fires again next time.
			if (result)
				PrefsManager.getInstance().putInt2("last_versionCode", versionCode);
		}
	}

	private View getIndicatorView(String name) {
		View view = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
		ImageView iv_tab = (ImageView) view.findViewById(R.id.iv_tab);
		TextView tv_tab = (TextView) view.findViewById(R.id.tv_tab);
		if (name.equals(getString(R.string.main_info))) {

			iv_tab.setImageResource(R.drawable.tabwidget_btn_chat_bg);
			tv_tab.setText(R.string.main_info);
		} else if (name.equals(getString(R.string.main_task))) {
			iv_tab.setImageResource(R.drawable.tabwidget_btn_task_bg);
			tv_tab.setText(R.string.main_task);
		} else if (name.equals(getString(R.string.square_title))) {
			iv_tab.setImageResource(R.drawable.tabwidget_btn_golbal_bg);
			tv_tab.setText(R.string.square_title);
		} else if (name.equals(getString(R.string.shopping_trolley))) {
			iv_tab.setImageResource(R.drawable.tabwidget_btn_cart_bg);
			tv_tab.setText(R.string.shopping_trolley);
		} else if (name.equals(getString(R.string.main_pm))) {
			iv_tab.setImageResource(R.drawable.tabwidget_btn_contact_bg);
			tv_tab.setText(R.string.main_pm);
		} else if (name.equals(getString(R.string.main_bounty))) {
			iv_tab.setImageResource(R.drawable.tabwidget_btn_discovery_bg);
			tv_tab.setText(R.string.main_bounty);
		} else if (name.equals(getString(R.string.main_my))) {
			iv_tab.setImageResource(R.drawable.tabwidget_btn_user_bg);
			tv_tab.setText(R.string.main_my);
		} else if (name.equals(getString(R.string.myself_message))) {
			iv_tab.setImageResource(R.drawable.tabwidget_btn_message_bg);
			tv_tab.setText(R.string.myself_message);
		} else if (name.equals(getString(R.string.main_fl))) {
			iv_tab.setImageResource(R.drawable.tabwidget_btn_fl_bg);
			tv_tab.setText(R.string.main_fl);
		} else if (name.equals(getString(R.string.main_stage))) {
			iv_tab.setImageResource(R.drawable.tabwidget_btn_stage_bg);
			tv_tab.setText(R.string.main_stage);
		} else if (name.equals(getString(R.string.main_moments))) {
			iv_tab.setImageResource(R.drawable.tabwidget_btn_moments_bg);
			tv_tab.setText(R.string.main_moments);
		} else if (name.equals(getString(R.string.main_customer))) {
			iv_tab.setImageResource(R.drawable.tabwidget_btn_customer_bg);
			tv_tab.setText(R.string.main_customer);
		} else if (name.equals(getString(R.string.main_service))) {
			iv_tab.setImageResource(R.drawable.tabwidget_btn_service_bg);
			tv_tab.setText(R.string.main_service);
		} else if (name.equals(getString(R.string.main_checkout_counter))) {
			iv_tab.setImageResource(R.drawable.tabwidget_btn_cashier_bg);
			tv_tab.setText(R.string.main_checkout_counter);
		} else if (name.equals(getString(R.string.main_conversation))) {
			iv_tab.setImageResource(R.drawable.tabwidget_btn_conversation_bg);
			tv_tab.setText(R.string.main_conversation);
		} else if (name.equals(getString(R.string.main_training))) {
			iv_tab.setImageResource(R.drawable.tabwidget_btn_service_bg);
			tv_tab.setText(R.string.main_training);
		} else if (name.equals(getString(R.string.main_work_desk))) {
			iv_tab.setImageResource(R.drawable.tabwidget_btn_service_bg);
			tv_tab.setText(R.string.main_work_desk);
		}
		return view;
	}

	private PopupWindow popupWindow;

	private void getPopupWindow() {
		try {
			JSONObject body1 = new JSONObject();
			body1.put("seller_id", userEntity.getSeller_id());
			body1.put("key", PackageInfoUtil.getVersionCode());
			body1.put("versionName", PackageInfoUtil.getVersionName());
			body1.put("manufacturer", Build.MANUFACTURER);
			body1.put("brand", Build.BRAND);
			body1.put("model", Build.MODEL);
			body1.put("cpu_abi", Build.CPU_ABI);
			body1.put("release", Build.VERSION.RELEASE);
			body1.put("sdk_int", Build.VERSION.SDK_INT);
			body1.put("is_appstore", "0");
			AsyncHttpUtils.getInstance().post2(body1.toString(), ApiConstants.POPUP_LIST_URL, ApiConstants.API_KEY, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int code, String content, Throwable error) {
					PopupResponse result = JsonUtils.fromJson(content, PopupResponse.class);
					// "0000" is the success code. Any other code, or a body that cannot be parsed,
					// shows no popups.
					if (result != null && !TextUtils.isEmpty(result.Code) && result.Code.equals("0000")) {
						if (result.Data != null && result.Data.size() != 0) { // 有弹窗数据
							try {
								showPopupWindow(result.Data, 0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return;
					}
					if (result != null && TextUtils.isEmpty(result.Message)) {
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void intPushSet() {
		// The default push settings are written only on the first run. After that, whatever the
		// user has chosen is left alone.
		if (!PrefsManager.getInstance().getPrefs().getBoolean("push_init", false)) {
			PrefsManager.getInstance().putBoolean2("push_init", true);
			PrefsManager.getInstance().putBoolean2("push_switch", true);
			PrefsManager.getInstance().putBoolean2("push_school", true);
			PrefsManager.getInstance().putBoolean2("push_system", true);
			PrefsManager.getInstance().putBoolean2("push_newproduct", true);
			PrefsManager.getInstance().putBoolean2("push_order", true);
			PrefsManager.getInstance().putBoolean2("push_account", true);
			PrefsManager.getInstance().putBoolean2("notification_sound", true);
			PrefsManager.getInstance().putBoolean2("notification_vibrate", true);
			// The window is stored in milliseconds: 8 h = 28,800,000 and 22 h = 79,200,000.
			PrefsManager.getInstance().putLong2("push_start_time", (long) 8 * 60 * 60 * 1000);
			PrefsManager.getInstance().putLong2("push_end_time", (long) 22 * 60 * 60 * 1000);
		}
	}

	@Override
	public void onPause() {
		isResume = false;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		isResume = false;
		// Unregistering throws if onCreate returned early before registering, so the exception is
		// caught and logged.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();
		isResume = true;
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			if (intent.getAction().equals("com.selberix.rms.ACTION_TOURIST_LOGIN")) {
				userEntity = UserEntityStore.loadUserEntity();
			}

			if (intent.getAction().equals("com.selberix.rms.ACTION_TAB_CURRENTITEM")) {// 切换底部栏
				if (intent.hasExtra("item")) {
					// The item extra must exist. 4 is used only if it is not an int.
					mViewPager.setCurrentItem(intent.getIntExtra("item", 4), intent.getBooleanExtra("smoothScroll", false));
				}
			} else if (intent.getAction().equals("com.selberix.rms.ACTION_POPUP_CLOSE")) { // 关闭弹窗
				String window_type_id = intent.getStringExtra("window_type_id");
				String window_type = intent.getStringExtra("window_type");
				updateWindowState(window_type_id, window_type);
			} else if (intent.getAction().equals("com.selberix.rms.ACTIO   N_POPUP_SHARE")) { // 分享
				ShareInfo shareInfo = (ShareInfo) intent.getSerializableExtra("shareInfo");
				BountyShareController bountyShareController = new BountyShareController(TabActivity.this, shareInfo.imgUrl, MaisidiApplication.getInstance().api, shareInfo.shareUrl,
						shareInfo.title, shareInfo.content, shareType, "2", "0"); // 分享
				bountyShareController.showSharePopup(findViewById(R.id.parent));
			}
		}

	};

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The saved user replaces the one loaded from the store in onCreate.
		userEntity = (UserEntity) savedInstanceState.getSerializable("userEntity");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The user entity is saved before the superclass state so it survives the activity being
		// recreated.
		outState.putSerializable("userEntity", userEntity);
		super.onSaveInstanceState(outState);
	}

	@Override
	public UserEntity getUserData() {
		return userEntity;
	}

	public static void startAndToOrderList(Context context, int item) {
		Intent intent = new Intent(context, TabActivity.class);
		intent.putExtra("orderList", item);
		// Clears any activities above an existing TabActivity. The new extras are then handled in
		// onNewIntent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.hasExtra("tabNum")) {
			// A tabNum of 36 is not a tab. It opens the coupon center instead.
			if (intent.getIntExtra("tabNum", 0) == 36) {
				startActivity(new Intent(this, CouponCenterActivity.class));
			} else {
				mViewPager.setCurrentItem(intent.getIntExtra("tabNum", 4));
			}

		}

		if (intent.hasExtra("couponCenter")) {
			startActivity(new Intent(this, CouponCenterActivity.class));
		}

		// -1 means no order list was asked for, and any value of 0 or more opens it at that item.
		int item = intent.getIntExtra("orderList", -1);
		if (item >= 0) {
			startActivity(new Intent(this, OrderListActivity.class).putExtra("item", item));
		}
	}

	/**
	 * 底部TabWidget适配器
	 *
	 */
	public class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
		private final Context mContext;
		private final TabHost mTabHost;
		private final UnScrollableViewPager mViewPager;
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

		public final class TabInfo {
			public final Class<?> tabClass;
			public final Bundle tabArgs;

			public TabInfo(String tag, Class<?> _class, Bundle _args) {
				this.tabClass = _class;
				this.tabArgs = _args;
			}

			public Class getTabClass(TabInfo tabInfo) {
				return tabInfo.tabClass;
			}

			public Bundle getTabArgs(TabInfo tabInfo) {
				return tabInfo.tabArgs;
			}
		}

		public class DummyTabFactory implements TabHost.TabContentFactory {
			private final Context mContext;

			public DummyTabFactory(Context context) {
				mContext = context;
			}

			@Override
			public View createTabContent(String tag) {
				View v = new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		public TabsAdapter(FragmentActivity activity, TabHost tabHost, UnScrollableViewPager pager) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
			mTabHost = tabHost;
			mViewPager = pager;
			mTabHost.setOnTabChangedListener(this);
			mViewPager.setAdapter(this);
			mViewPager.addOnPageChangeListener(this);
		}

		public void addTab(TabHost.TabSpec tabSpec, Class<?> _class, Bundle _args) {
			// The tab host only shows an empty placeholder. The real page content comes from the
			// pager's fragments.
			tabSpec.setContent(new DummyTabFactory(mContext));
			String mTag = tabSpec.getTag();

			TabInfo info = new TabInfo(mTag, _class, _args);
			mTabs.add(info);
			mTabHost.addTab(tabSpec);
			// The pager is told about every new tab so that getCount and its pages stay in step
			// with mTabs.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			TabInfo info = mTabs.get(position);
			// A fragment is built from the stored class and arguments. FragmentPagerAdapter asks
			// for one only when the fragment manager has none for that position.
			return Fragment.instantiate(mContext, info.getTabClass(info).getName(), info.getTabArgs(info));
		}

		@Override
		public void onTabChanged(String tabId) {
			int position = mTabHost.getCurrentTab();
			// Tab clicks drive the pager, and page selection drives the tab host. The loop stops
			// because setting the page or tab that is already current does nothing more.
			mViewPager.setCurrentItem(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Page 3 is never recorded in lastIndex or currentIndex, so returning from it goes
			// back to the page selected before.
			if (position != 3) {
				lastIndex = currentIndex;
				currentIndex = position;
			}
			switch (position) {
			case 0:
				findViewById(R.id.actionbar_back).setVisibility(View.VISIBLE);

				((TextView) findViewById(R.id.actionbar_title)).setText(R.string.main_info);

				findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
				findViewById(R.id.option_text).setVisibility(View.GONE);
				((TextView) findViewById(R.id.option_text)).setText("");
				((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.ico_search);
				// On page 0 the check box text decides between the normal bar, with back and
				// search, and the select mode bar, with select all, cancel and add.
				if (TextUtils.isEmpty(((CheckBox) findViewById(R.id.actionbar_check)).getText())) {
					findViewById(R.id.actionbar_check).setVisibility(View.GONE);
					findViewById(R.id.actionbar_check_text).setVisibility(View.GONE);
					findViewById(R.id.option_text).setVisibility(View.GONE);
					findViewById(R.id.option_text_left).setVisibility(View.GONE);
					findViewById(R.id.actionbar_back).setVisibility(View.VISIBLE);
					findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.option_text)).setText("");
					((TextView) findViewById(R.id.option_text_left)).setText("");
				} else {
					findViewById(R.id.actionbar_back).setVisibility(View.GONE);
					findViewById(R.id.option_icon).setVisibility(View.GONE);
					findViewById(R.id.actionbar_check).setVisibility(View.VISIBLE);
					findViewById(R.id.actionbar_check_text).setVisibility(View.VISIBLE);
					findViewById(R.id.option_text).setVisibility(View.VISIBLE);
					findViewById(R.id.option_text_left).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.option_text)).setText(R.string.belvonia_addshop);
					((TextView) findViewById(R.id.option_text_left)).setText(R.string.cancel);
				}
				break;
			case 1:
				findViewById(R.id.actionbar_back).setVisibility(View.GONE);

				((TextView) findViewById(R.id.actionbar_title)).setText(R.string.main_found);

				findViewById(R.id.option_icon).setVisibility(View.GONE);
				findViewById(R.id.option_text).setVisibility(View.GONE);
				((TextView) findViewById(R.id.option_text)).setText("");
				findViewById(R.id.actionbar_check).setVisibility(View.GONE);
				findViewById(R.id.actionbar_check_text).setVisibility(View.GONE);
				findViewById(R.id.option_text).setVisibility(View.GONE);
				findViewById(R.id.option_text_left).setVisibility(View.GONE);
				break;
			case 2:
				findViewById(R.id.actionbar_back).setVisibility(View.GONE);

				((TextView) findViewById(R.id.actionbar_title)).setText(R.string.main_bounty);

				findViewById(R.id.option_icon).setVisibility(View.GONE);
				findViewById(R.id.option_text).setVisibility(View.GONE);
				((TextView) findViewById(R.id.option_text)).setText("");
				findViewById(R.id.actionbar_check).setVisibility(View.GONE);
				findViewById(R.id.actionbar_check_text).setVisibility(View.GONE);
				findViewById(R.id.option_text).setVisibility(View.GONE);
				findViewById(R.id.option_text_left).setVisibility(View.GONE);
				break;

			case 3:
				findViewById(R.id.actionbar_back).setVisibility(View.GONE);

				((TextView) findViewById(R.id.actionbar_title)).setText(R.string.main_my);

				findViewById(R.id.option_icon).setVisibility(View.GONE);
				findViewById(R.id.option_text).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.option_text)).setText(R.string.myself_mingxi);
				findViewById(R.id.actionbar_check).setVisibility(View.GONE);
				findViewById(R.id.actionbar_check_text).setVisibility(View.GONE);
				findViewById(R.id.option_text_left).setVisibility(View.GONE);
				break;

			case 4:
				findViewById(R.id.actionbar_back).setVisibility(View.GONE);

				((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myself_message);

				findViewById(R.id.option_icon).setVisibility(View.GONE);
				findViewById(R.id.option_text).setVisibility(View.GONE);
				((TextView) findViewById(R.id.option_text)).setText("");
				findViewById(R.id.actionbar_check).setVisibility(View.GONE);
				findViewById(R.id.actionbar_check_text).setVisibility(View.GONE);
				findViewById(R.id.option_text).setVisibility(View.GONE);
				findViewById(R.id.option_text_left).setVisibility(View.GONE);
				break;

			}
			TabWidget widget = mTabHost.getTabWidget();
			// Descendant focus is blocked while the tab follows the page, so the tab widget does
			// not take focus from the page. The old setting is then restored.
			int oldFocusability = widget.getDescendantFocusability();
			widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			mTabHost.setCurrentTab(position);
			widget.setDescendantFocusability(oldFocusability);

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * 显示弹窗
	 */
	private void showPopupWindow(final List<PopupTypeEntity> entities, final int index) throws Exception {
		// Popups are shown one after another. Each dismiss shows the next, and the chain ends past
		// the last entry.
		if (index >= entities.size()) {
			return;
		}
		PopupTypeEntity popupTypeEntity = entities.get(index);
		// The window type is trimmed before matching, so spaces around the server value do not
		// matter.
		if (!TextUtils.isEmpty(popupTypeEntity.window_type) && popupTypeEntity.window_type.trim().equals("PW1")) {
			popupWindow = new ListPopupWindow(this, popupTypeEntity);
			((ListPopupWindow) popupWindow).setOnDismissListener(new ListPopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					try {
						showPopupWindow(entities, index + 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			popupWindow.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
		} else if (!TextUtils.isEmpty(popupTypeEntity.window_type) && popupTypeEntity.window_type.trim().equals("PW2_1")) {
			popupWindow = new UpdatePopupWindow(this, popupTypeEntity);
			((UpdatePopupWindow) popupWindow).setOnDismissListener(new UpdatePopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					try {
						showPopupWindow(entities, index + 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			((UpdatePopupWindow) popupWindow).setOnUpdateListener(new UpdatePopupWindow.OnUpdateListener() {
				@Override
				public void onUpdate(PopupTypeEntity popupTypeEntity) {
					// Only the first data entry's url is opened, and only when it is not empty.
					if (popupTypeEntity.Data != null && popupTypeEntity.Data.size() != 0) {
						if (!StringUtils.isEmpty(popupTypeEntity.Data.get(0).url)) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(popupTypeEntity.Data.get(0).url));
							startActivity(intent);
						}
					}
				}
			});
			popupWindow.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
		} else if (!TextUtils.isEmpty(popupTypeEntity.window_type) && popupTypeEntity.window_type.trim().equals("PW2_2")) {
			popupWindow = new MsgPopupWindow(this, popupTypeEntity);
			((MsgPopupWindow) popupWindow).setOnDismissListener(new MsgPopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					try {
						showPopupWindow(entities, index + 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			popupWindow.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
		} else if (!TextUtils.isEmpty(popupTypeEntity.window_type) && (popupTypeEntity.window_type.trim().equals("PW3_1") || popupTypeEntity.window_type.trim().equals("PW3_2")
				|| popupTypeEntity.window_type.trim().equals("PW3_3") || popupTypeEntity.window_type.trim().equals("PW3_4") || popupTypeEntity.window_type.trim().equals("PW3_5")
				|| popupTypeEntity.window_type.trim().equals("PW3_6") || popupTypeEntity.window_type.trim().equals("PW6"))) {
			// Image popups are not shown while the activity is not resumed. That also ends the
			// chain, so later entries are not shown.
			if (!isResume) return;
			popupWindow = new ImgPopupWindow(this, popupTypeEntity);
			((ImgPopupWindow) popupWindow).setOnDismissListener(new ImgPopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					try {
						showPopupWindow(entities, index + 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			popupWindow.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
		} else if (!TextUtils.isEmpty(popupTypeEntity.window_type) && popupTypeEntity.window_type.trim().equals("PW5")) {
			popupWindow = new NewUserPopupWindow(this, popupTypeEntity);
			((NewUserPopupWindow) popupWindow).setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					try {
						showPopupWindow(entities, index + 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			popupWindow.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
		} else {
			// An empty or unknown window type is skipped, and the next entry is tried at once.
			showPopupWindow(entities, index + 1);
		}
	}

	/**
	 * 更新弹窗状态
	 */
	private void updateWindowState(String window_type_id, String window_type) {
		try {
			JSONObject body1 = new JSONObject();
			body1.put("seller_id", userEntity.getSeller_id());
			body1.put("window_type_id", window_type_id);
			body1.put("window_type", window_type);
			body1.put("state", "0");
			// Tells the server the popup was closed, with state "0". The reply is only parsed, and
			// nothing changes here whatever it says.
			AsyncHttpUtils.getInstance().post2(body1.toString(), ApiConstants.UPDATE_WINDOW_STATE_URL, ApiConstants.API_KEY, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int code, String content, Throwable error) {
					BaseResponse result = JsonUtils.fromJson(content, BaseResponse.class);
					if (result != null && !TextUtils.isEmpty(result.Code) && result.Code.equals("0000")) {
						return;
					}
					if (result != null && TextUtils.isEmpty(result.Message)) {
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 申请相机权限
	 */
	public void checkPermissions() {
		// Only the camera permission is requested, and the false flag is passed through to
		// SuperActivity.
		List<String> permissionList = new ArrayList<String>();
		permissionList.add("android.permission.CAMERA");
		checkPermissions(permissionList, false);
	}

	private void start() {
		startActivity(new Intent(this, CaptureActivity.class).putExtra("from", TabActivity.class.getName()));
	}

	@Override
	public void onPermissionsGrant() {
		super.onPermissionsGrant();
		start();
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while a popup is showing, so the popup chain is not cut short. Otherwise
		// the task goes to the background and the activity is not finished.
		if (popupWindow != null && popupWindow.isShowing()) {
			return;
		}
		moveTaskToBack(true);
	}

	public void setMsgUnread(int count) {
		if (msgTabView != null) {
			TextView textView = msgTabView.findViewById(R.id.unread_msg_label);
			textView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
			// Counts above 99 are capped, for example 100 is shown as "99+". A count of zero hides
			// the label.
			textView.setText(count > 99 ? "99+" : String.valueOf(count));
		}
	}
}
