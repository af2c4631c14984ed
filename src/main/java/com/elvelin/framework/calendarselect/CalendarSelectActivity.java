/*
 * Shows a 24-month punch calendar ending at the current month, with one ViewPager page per month
 * and a panel below listing the selected day's punches. monthList is built once in onCreate and
 * shared with the pager adapter, and the selection lives as a flag on the day records. Turning to
 * a page fetches that month's punches and caches them as the panel's tag. It then attaches them to
 * the day cells, refreshes the visible grids and rebuilds the panel. Day taps, the arrows and the
 * today button all feed the same refresh-then-initPunch sequence.
 */
package com.elvelin.framework.calendarselect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.punchcard.response.PunchResponse;
import com.elvelin.framework.punchcard.response.entity.PunchEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.api.ApiConstants;
import h.a.a.calendar.CalendarPagerAdapter;
import app.punch.model.PunchStatus;
import app.punch.model.PunchSummary;
import app.util.AppUtil;
import app.util.DateParseUtils;
import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarSelectActivity extends SuperActivity {

	@BindView(R.id.actionbar_title) public TextView actionbar_title;
	@BindView(R.id.option_text) public TextView option_text;
	@BindView(R.id.left) public TextView left;
	@BindView(R.id.right) public TextView right;
	@BindView(R.id.monthTitle) public TextView monthTitle;
	@BindView(R.id.pager) public ViewPager mViewPager;
	@BindView(R.id.record) public LinearLayout record;

	/**
	 * Oldest month first: index 0 is 23 months back and the last index is the current month.
	 * getTotal holds the year, getCount holds the 1-based month, and the records are the grid
	 * cells.
	 */
	private List<PunchSummary> monthList = new ArrayList<>();
	/**
	 * Every request reads seller_id and mobile from this, so it is loaded before any page change
	 * can start one.
	 */
	private UserEntity userEntity;

	public CalendarPagerAdapter adapter;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_select);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
		toolbar.setLayoutParams(lp);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View customNav = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		customNav.setBackgroundResource(R.drawable.dot_white_line_bottom);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
			ActionBar.LayoutParams.MATCH_PARENT,
			ActionBar.LayoutParams.MATCH_PARENT,
			Gravity.CENTER
		);
		actionBar.setCustomView(customNav, layout);
		ButterKnife.bind(this);

		userEntity = UserEntityStore.loadUserEntity();
		
		actionbar_title.setText(R.string.punchcard_record_title);
		option_text.setVisibility(View.VISIBLE);
		option_text.setText(R.string.today);

		initData();

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				// The neighbour labels wrap, so month 1 shows 12 on the left and month 12 shows 1
				// on the right. The right arrow is hidden only on the last page.
				int y = monthList.get(position).getTotal();
				int m = monthList.get(position).getCount();
				if (position + 1 == monthList.size()) {
					right.setVisibility(View.INVISIBLE);
				} else {
					right.setVisibility(View.VISIBLE);
				}
				left.setText((m == 1 ? 12 : m-1) + "月");
				right.setText((m == 12 ? 1 : m + 1) + "月");
				monthTitle.setText(y + "年" + m + "月");
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, y);
				calendar.set(Calendar.MONTH, m - 1);
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				// The first day of the page's month gives the yyyy-MM key that is sent to the
				// server.
				String month = DateUtils.formatDate("yyyy-MM", calendar.getTimeInMillis());
				String monthStart = DateUtils.formatDate("yyyy-MM-dd", calendar.getTimeInMillis());
				taskMonthPunched(month, monthStart);
			}
		});

		adapter = new CalendarPagerAdapter(this, monthList);
		// Every cell of every month is cleared before the tapped one is marked, so at most one
		// cell across all pages is selected. The panel then reloads from the cached list.
		adapter.setSelectListener(new OnSelectListener() {
			@Override
			public void onSelect(int monthIndex, int dayIndex) {
				//清除所有选择
				for (int i=0; i<monthList.size(); i++) {
					for (int j=0; j<monthList.get(i).getRecords().size(); j++) {
						monthList.get(i).getRecords().get(j).setLate(false);
					}
				}
				//选中
				monthList.get(monthIndex).getRecords().get(dayIndex).setLate(true);
				refreshData();
				initPunch(monthIndex);
			}
		});
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(monthList.size() - 1);
	}

	/**
	 * Builds the summaries by offsetting today by -23 to 0 months and fills each with its cells.
	 * It then selects today in the current month, so the panel has a day to show once punches
	 * arrive.
	 */
	private void initData() {
		for (int i=-23; i<=0; i++) {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MONTH, i);
			int y = calendar.get(Calendar.YEAR);
			int m = calendar.get(Calendar.MONTH) + 1;
			PunchSummary summary = new PunchSummary();
			summary.setTotal(y);
			summary.setCount(m);
			monthList.add(summary);
		}

		handleData();
		for (int i=0; i<monthList.get(monthList.size()-1).getRecords().size(); i++) {
			if (monthList.get(monthList.size()-1).getRecords().get(i).getTotal() == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
				monthList.get(monthList.size()-1).getRecords().get(i).setLate(true);
				break;
			}
		}
	}

	private void handleData() {
		List<PunchStatus> list;
		for (int i=0; i<monthList.size(); i++) {
			list = getDayList(monthList.get(i));
			monthList.get(i).setRecords(list);
		}
	}

	/**
	 * Returns one PunchStatus per cell. Blanks, with year, month and day all 0, push the 1st under
	 * its weekday in a Sunday-first row, and one entry per day follows. Example: a 30-day month
	 * starting on a Wednesday (DAY_OF_WEEK 4) gets 3 blanks and then days 1 to 30, 33 entries in
	 * all.
	 */
	private List<PunchStatus> getDayList(PunchSummary summary) {
		List<PunchStatus> list = new ArrayList<>();

		int month = summary.getCount();
		int year = summary.getTotal();

		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, 1);//当月1号
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH);

		//获取1号位于星期几,1对应周日,星期日默认为0,所以逻辑上的星期日为nowDay-1
		int nowDay = cal.get(Calendar.DAY_OF_WEEK);
		int lastMonthDayCount = nowDay-1;

		cal.add(Calendar.MONTH, 1);//下个月1号
		cal.add(Calendar.DAY_OF_MONTH, -1);//当前月的最后一天
		int day = cal.get(Calendar.DAY_OF_MONTH);

		for (int i = 0; i < lastMonthDayCount; i++) {
			list.add(new PunchStatus(0, 0, 0, false, false));
		}
		for (int i = 0; i < day; i++) {
			list.add(new PunchStatus(y, m + 1, i + 1, false, false));
		}

		return list;
	}

	/**
	 * Leaves the panel untouched when no day is selected (day 0) or when no successful fetch has
	 * left a List on record's tag.
	 */
	private void initPunch(int monthIndex) {
		int day = 0;
		for (int i=0; i<monthList.get(monthIndex).getRecords().size(); i++) {
			if (monthList.get(monthIndex).getRecords().get(i).isLate()) {
				day = monthList.get(monthIndex).getRecords().get(i).getTotal();
				break;
			}
		}
		if (day == 0) {
			return;
		}
		if (record.getTag() == null || !(record.getTag() instanceof List)) {
			return;
		}
		initPunchData((List<PunchEntity>) record.getTag(), monthIndex, day);
	}

	/**
	 * Keeps the entities whose punchDayStr parses to the given day and adds one 60dp row per
	 * punch. Row height is scaled by the screen density, so density 3 gives 180 px.
	 */
	private void initPunchData(List<PunchEntity> list, int monthIndex, int day) {
		List<PunchEntity> singleList = new ArrayList<>();
		for (PunchEntity entity :
				list) {
			if (DateParseUtils.parseDay(entity.getPunchDayStr()) == day) {
				singleList.add(entity);
			}
		}
		record.removeAllViews();

		for (PunchEntity entity :
				singleList) {
			View view = getLayoutInflater().inflate(R.layout.activity_punchcard_record_item, null);
			String timeStr = DateUtils.formatDate("HH:mm:ss", entity.punchtime * 1000L);
			((TextView)view.findViewById(R.id.type)).setText(String.format(getString(entity.type == 1 ? R.string.punchcard_record_shangban : R.string.punchcard_record_xiaban), timeStr));
			((TextView)view.findViewById(R.id.shopname)).setText(entity.shopname);
			record.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(60 * AppUtil.getScreenDensity())));

		}

		int y = monthList.get(monthIndex).getTotal();
		int m = monthList.get(monthIndex).getCount();

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int de = calendar.get(Calendar.DAY_OF_MONTH);
		// Today and later days of the current month stop here, so they never get placeholder rows.
		if (y == year && m == month && day >= de) {
			return;
		}
		// For other days a gap is filled. No punch gives one default row, and a single type 1
		// punch gets the xiaban_default row after it. Any other single type gets shangban_default
		// inserted at index 0, above it. Two or more punches add nothing.
		if (singleList.size() == 0) {
			View view = getLayoutInflater().inflate(R.layout.activity_punchcard_record_item_default, null);
			record.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(60 * AppUtil.getScreenDensity())));
		} else if (singleList.size() == 1) {
			PunchEntity entity = singleList.get(0);
			View view = getLayoutInflater().inflate(R.layout.activity_punchcard_record_item_default, null);
			if (entity.type == 1) {
				((TextView)view.findViewById(R.id.type)).setText(R.string.punchcard_record_xiaban_default);
				record.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(60 * AppUtil.getScreenDensity())));
			} else {
				((TextView)view.findViewById(R.id.type)).setText(R.string.punchcard_record_shangban_default);
				record.addView(view, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(60 * AppUtil.getScreenDensity())));
			}

		}
	}

	/**
	 * Only pages the ViewPager currently holds as RecyclerView children are notified, and each
	 * child's adapter is cast to DayAdapter.
	 */
	private void refreshData() {
		for (int i=0; i<mViewPager.getChildCount(); i++) {
			View view = mViewPager.getChildAt(i);
			if (view instanceof RecyclerView) {
				((DayAdapter)((RecyclerView) view).getAdapter()).notifyDataSetChanged();
			}
		}
	}

	/**
	 * Runs only when option_text's tag is Boolean true, then resets it, so one tap applies once. A
	 * tap made on another page therefore waits until the current month's response calls this.
	 * Every selection is then cleared and today is marked in the last month.
	 */
	private void setToday() {
		if (option_text.getTag() == null || !(option_text.getTag() instanceof Boolean) || !((Boolean)option_text.getTag())) {
			return;
		}
		option_text.setTag(false);
		for (int i=0; i<monthList.size(); i++) {
			for (int j=0; j<monthList.get(i).getRecords().size(); j++) {
				monthList.get(i).getRecords().get(j).setLate(false);
				if ((i + 1 == monthList.size()) &&
						monthList.get(i).getRecords().get(j).getTotal() == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
					monthList.get(i).getRecords().get(j).setLate(true);
				}

			}
		}
	}

	@OnClick(R.id.actionbar_back) public void actionbar_back() {
		onBackPressed();
	}

	/**
	 * On the current month the cached list is reused at once. Otherwise the pager scrolls there,
	 * the page change fetches the month, and the response handler applies the pending selection.
	 */
	@OnClick(R.id.option_text) public void option_text() {
		option_text.setTag(true);
		int index = mViewPager.getCurrentItem();
		if (index+1 == monthList.size()) {
			setToday();
			refreshData();
			initPunch(index);
		} else {
			mViewPager.setCurrentItem(monthList.size() - 1, true);
		}
	}

	@OnClick(R.id.left) public void left() {
		int index = mViewPager.getCurrentItem();
		if (index == 0) {
			return;
		}
		mViewPager.setCurrentItem(index - 1, true);
	}

	@OnClick(R.id.right) public void right() {
		int index = mViewPager.getCurrentItem();
		if (index + 1 == monthList.size()) {
			return;
		}
		mViewPager.setCurrentItem(index + 1, true);
	}

	private void taskMonthPunched(final String month, String startMonth) {
		showProgressDialog(R.string.loading);
		// The captured page index lets the handler drop a response that arrives after the user has
		// paged away.
		final int pageIndex = mViewPager.getCurrentItem();
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("RewardTaskAction", "task_month_punched");
		jsonObj.addProperty("seller_id", Integer.valueOf(userEntity.seller_id));
		jsonObj.addProperty("mobile", userEntity.mobile);
		jsonObj.addProperty("month", month);
		AsyncHttpUtils.getInstance().post2(jsonObj.toString(), ApiConstants.REWARD_TASK_METHOD, ApiConstants.REWARD_TASK_URL, new AsyncHttpUtils.OnResponseListener() {
			@Override
			public void onResponse(int code, String data, Throwable headers) {
				try {
					if (pageIndex != mViewPager.getCurrentItem()) {
						return;
					}
					hideProgressDialog();
					// The panel and its cache are cleared before parsing, so a failed response
					// leaves no punches from another month.
					record.setTag(null);
					record.removeAllViews();
					PunchResponse resp = JsonUtils.fromJson(data, PunchResponse.class);
					// Success needs Code equal to 0000; otherwise the server's Message, or a
					// generic error if there is none, is shown.
					if (resp == null || TextUtils.isEmpty(resp.Code) || !resp.Code.equals("0000")) {
						if (resp != null && !TextUtils.isEmpty(resp.Message)) {
							showToast(resp.Message);
						} else {
							showToast(R.string.requesterror);
						}
						return;
					}
					// A missing list becomes empty, so the tag still marks a completed fetch and
					// initPunch can show placeholders.
					if (resp.Data == null) {
						resp.Data = new ArrayList<>();
					}
					record.setTag(resp.Data);
					int index = mViewPager.getCurrentItem();
					for (int i=0; i<resp.Data.size(); i++) {
						PunchEntity entity = resp.Data.get(i);
						// Days come from punchtime seconds formatted as dd, and blank cells hold
						// 0, so they never match. Type 1 fills clockIn and any other type fills
						// clockOut. A later list entry of the same kind on one day overwrites the
						// earlier one.
						int d = DateParseUtils.parseDay(DateUtils.formatDate("dd", entity.punchtime * 1000L));
						for (int j=0; j<monthList.get(index).getRecords().size(); j++) {
							if (monthList.get(index).getRecords().get(j).getTotal() == d) {
								if (entity.type == 1) {
									monthList.get(index).getRecords().get(j).clockIn = entity;
								} else {
									monthList.get(index).getRecords().get(j).clockOut = entity;
								}
							}
						}
					}
					setToday();
					refreshData();
					initPunch(index);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		});
	}
}
