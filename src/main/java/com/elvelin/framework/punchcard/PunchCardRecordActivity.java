/*
 * Shows one day's punch records under an expandable calendar. Records are fetched a month at a
 * time with the task_month_punched action and cached in map under their "yyyy-MM" key. A date
 * click draws from the cache when that month is present and fetches it otherwise. Both paths end
 * in initPunchData, which filters the month down to the chosen day and inflates one row per punch.
 * onCreate sets up the user and map first, then loads the current month and today's rows.
 */
package com.elvelin.framework.punchcard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.punchcard.response.PunchResponse;
import com.elvelin.framework.punchcard.response.entity.PunchEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import sun.bob.mcalendarview.CellConfig;
import sun.bob.mcalendarview.vo.DateData;
import sun.bob.mcalendarview.listeners.OnDateClickListener;
import sun.bob.mcalendarview.listeners.OnMonthScrollListener;

import sun.bob.mcalendarview.views.ExpCalendarView;

public class PunchCardRecordActivity extends SuperActivity implements View.OnClickListener {
    /**
     * True while the calendar is in month view; expand() flips it after each toggle.
     */
    private boolean ifExpand = true;
    private UserEntity userEntity;
    private TextView dateTxt;
    private ExpCalendarView expCalendarView;
    private LinearLayout record;
    /**
     * Keys are "yyyy-MM" strings. A month stays cached even when the server sent a null list, so
     * it is not fetched again while the screen lives.
     */
    private Map<String, List<PunchEntity>> map;//缓存的签到记录

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punchcard_record);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setLayoutParams((AppBarLayout.LayoutParams) toolbar.getLayoutParams());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View cv = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        cv.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(cv, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.punchcard_record_title);

        findViewById(R.id.option_icon).setOnClickListener(this);
        findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.ico_kaoqinchakan);

        dateTxt = findViewById(R.id.date);
        expCalendarView = findViewById(R.id.calendar_exp);
        record = findViewById(R.id.record);

        dateTxt.setText(DateUtils.formatDate("yyyy-MM-dd EEEE", DateUtils.currentTimeMillis()));
        expCalendarView.setOnDateClickListener(new OnDateClickListener() {
            @Override
            public void onDateClick(View view, DateData calendarDay) {
                super.onDateClick(view, calendarDay);
                int year = calendarDay.getYear();
                int month = calendarDay.getMonth();
                int day = calendarDay.getDay();
                Calendar c = Calendar.getInstance();
                // Calendar months count from 0, while the code treats DateData months as counting
                // from 1, hence month - 1. For example, a DateData month of 3 becomes index 2,
                // March.
                c.set(year, month - 1, day);
                // set() keeps the current time of day, which does not matter because only the date
                // parts are formatted.
                long selectMillis = c.getTimeInMillis();
                String yd = DateUtils.formatDate("yyyy-MM", selectMillis);
                String ymd = DateUtils.formatDate("yyyy-MM-dd", selectMillis);
                dateTxt.setText(DateUtils.formatDate("yyyy-MM-dd EEEE", selectMillis));
                // The date label changes first either way. A cached month is drawn at once;
                // otherwise the rows appear when the fetch reply arrives.
                if (map != null && map.containsKey(yd)) {
                    initPunchData(yd, ymd);
                } else {
                    taskMonthPunched(yd, ymd);
                }
            }
        }).setOnMonthScrollListener(new OnMonthScrollListener() {
            @Override
            public void onMonthChange(int year, int month) {

            }

            @Override
            public void onMonthScroll(float y) {

            }
        });

        // The user and map must exist before the first fetch, because its request reads the user
        // and its reply writes the map.
        userEntity = UserEntityStore.loadUserEntity();
        map = new HashMap<>();
        long currentTimeMillis = DateUtils.currentTimeMillis();
        taskMonthPunched(DateUtils.formatDate("yyyy-MM", currentTimeMillis), DateUtils.formatDate("yyyy-MM-dd", currentTimeMillis));
    }

    /**
     * Back finishes the screen, the option icon toggles month and week views, and the date id
     * marks today on the calendar.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back: {
                finish();
                break;
            }
            case R.id.option_icon: {
                expand();
                break;
            }
            case R.id.date: {
                // Calendar.MONTH counts from 0, so + 1 gives the 1-based month used with DateData
                // above.
                expCalendarView.markDate(Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR), Calendar.getInstance(Locale.CHINA).get(Calendar.MONTH) + 1, Calendar.getInstance(Locale.CHINA).get(Calendar.DATE));
                break;
            }
        }
    }

    /**
     * Saves the current position into the shared CellConfig before toggling, so the view can
     * restore it.
     */
    private void expand() {
        if (ifExpand) {
            //shrink
            CellConfig.Month2WeekPos = CellConfig.middlePosition;
            CellConfig.ifMonth = false;
            expCalendarView.shrink();
        } else {
            CellConfig.Week2MonthPos = CellConfig.middlePosition;
            CellConfig.ifMonth = true;
            expCalendarView.expand();
        }
        ifExpand = !ifExpand;
    }

    /**
     * Clears the rows, then adds one row per punch whose day equals ymd, in the order of the month
     * list. An empty map, a missing month or an empty list leaves no rows.
     */
    private void initPunchData(String yd, String ymd) {
        record.removeAllViews();
        if (map == null || map.size() == 0) {
            return;
        }
        List<PunchEntity> list = new ArrayList<>();
        List<PunchEntity> monthList = map.get(yd);
        if (monthList == null || monthList.size() == 0) {
            return;
        }
        for (PunchEntity pe : monthList) {
            // A punch shows only when getPunchtimeStr equals ymd exactly, so both must use the
            // "yyyy-MM-dd" form.
            if (pe.getPunchtimeStr().equals(ymd)) {
                list.add(pe);
            }
        }
        for (PunchEntity pe : list) {
            View itemView = getLayoutInflater().inflate(R.layout.activity_punchcard_record_item, null);
            // punchtime is taken as seconds. The long 1000L makes the product long, so a large
            // second count cannot overflow int. The row text then uses punchcard_record_shangban
            // for type 1 and punchcard_record_xiaban for any other type, each filled with this
            // HH:mm:ss time.
            String time = DateUtils.formatDate("HH:mm:ss", pe.punchtime * 1000L);
            ((TextView) itemView.findViewById(R.id.type)).setText(String.format(getString(pe.type == 1 ? R.string.punchcard_record_shangban : R.string.punchcard_record_xiaban), time));
            ((TextView) itemView.findViewById(R.id.shopname)).setText(pe.shopname);
            // Each row spans the width and is 58 dp tall, which is 116 px at density 2.0 after the
            // int cast.
            record.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (AppUtil.getScreenDensity() * 58.0F)));
        }

    }

    /**
     * Shows a loading dialog and posts task_month_punched with the seller id, mobile and the
     * "yyyy-MM" month. On success it caches the month's list, gives the list to the calendar view
     * as its tag and draws the rows for ymd.
     */
    private void taskMonthPunched(final String month, final String ymd) {
        showProgressDialog(R.string.loading);
        JsonObject jsonElements = new JsonObject();
        jsonElements.addProperty("RewardTaskAction", "task_month_punched");
        jsonElements.addProperty("seller_id", Integer.valueOf(userEntity.seller_id));
        jsonElements.addProperty("mobile", userEntity.mobile);
        jsonElements.addProperty("month", month);
        AsyncHttpUtils.getInstance().post2(jsonElements.toString(), ApiConstants.TASK_SERVICE, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
            public final void handleResponse(String json) throws Exception {
                // The dialog is hidden and old rows are cleared before the reply is checked. A
                // failed fetch therefore leaves no rows and caches nothing, so a later click on
                // that month fetches again.
                hideProgressDialog();
                record.removeAllViews();
                PunchResponse punchResponse = JsonUtils.fromJson(json, PunchResponse.class);
                // Success here means Code equals "0000" exactly. On failure the server Message is
                // toasted, or the generic error when there is none.
                if (punchResponse == null || TextUtils.isEmpty(punchResponse.Code) || !punchResponse.Code.equals("0000")) {
                    if (punchResponse != null && !TextUtils.isEmpty(punchResponse.Message)) {
                        showToast(punchResponse.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                    return;
                }
                map.put(month, punchResponse.Data);
                expCalendarView.setTag(punchResponse.Data);
                initPunchData(month, ymd);
            }

            @Override
            public void onResponse(int status, String json, Throwable throwable) {
                // Status and throwable are not looked at; exceptions are printed and dropped.
                try {
                    this.handleResponse(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
