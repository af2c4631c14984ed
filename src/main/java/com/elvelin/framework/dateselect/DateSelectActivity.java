/*
 * Builds the last MONTHS months as PunchSummary rows, each holding PunchStatus cells: blank
 * padding cells first, then one cell per day. MonthSelectAdapter shows these rows. A tap goes
 * through select, which updates start and end, and then mark, which flags the cells and rewrites
 * the range text. confirm returns the range. buildMonths must fill months before the adapter is
 * made, and mark needs both the adapter and rangeText in place. Each date is read as getIndex,
 * getMinutes, getTotal in that order, in both the tap listener and mark.
 */
package com.elvelin.framework.dateselect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.dateselect.adapter.MonthSelectAdapter;
import com.selberix.rms.R;

import app.punch.model.PunchStatus;
import app.punch.model.PunchSummary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期范围选择：第一次点选开始日，第二次点选结束日；确定后以 START_YEAR/START_MONTH/START_DAY、
 * END_YEAR/END_MONTH/END_DAY（月份从 1 起）返回。只选一天时结束日同开始日。
 */
public class DateSelectActivity extends SuperActivity {

    /**
     * The number of month rows; changing it widens or narrows the range, while the scroll still
     * lands on the last row.
     */
    public static final int MONTHS = 12;

    public List<PunchSummary> months = new ArrayList<>();
    public MonthSelectAdapter adapter;
    public TextView rangeText;
    /** 已选的开始日与结束日（年、月、日），未选为 null */
    public int[] start;
    public int[] end;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dateselect);
        rangeText = findViewById(R.id.tv_range);
        RecyclerView recyclerView = findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives this list after it is filled and shares it with mark, which flags
        // cells in place.
        buildMonths();
        adapter = new MonthSelectAdapter(this, months);
        adapter.setDateSelectListener(new MonthSelectAdapter.OnDateSelectListener() {
            @Override
            public void onSelect(int day, int position) {
                PunchStatus status = months.get(position).getRecords().get(day);
                select(new int[]{status.getIndex(), status.getMinutes(), status.getTotal()});
            }
        });
        recyclerView.setAdapter(adapter);
        // Rows run from oldest to the current month, so the last position shows the current month
        // first.
        recyclerView.scrollToPosition(months.size() - 1);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    /** 最近 12 个月，每月前面补齐到星期几的空格 */
    public void buildMonths() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Day 1 is needed so that DAY_OF_WEEK below gives the weekday on which each month starts.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Going back MONTHS − 1 months makes the loop's final row the current month.
        calendar.add(Calendar.MONTH, -(MONTHS - 1));
        for (int i = 0; i < MONTHS; i++) {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            List<PunchStatus> days = new ArrayList<>();
            // SUNDAY is 1, so weeks start on Sunday: a month starting on Wednesday (DAY_OF_WEEK 4)
            // gets 3 padding cells, each with day 0.
            int blank = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            for (int b = 0; b < blank; b++) {
                days.add(new PunchStatus(year, month, 0, false, false));
            }
            // 28 to 31 depending on the month and leap year.
            int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int d = 1; d <= max; d++) {
                days.add(new PunchStatus(year, month, d, false, false));
            }
            PunchSummary summary = new PunchSummary();
            // The row's year and month are stored through setTotal and setCount.
            summary.setTotal(year);
            summary.setCount(month);
            summary.setRecords(days);
            months.add(summary);
            calendar.add(Calendar.MONTH, 1);
        }
    }

    /**
     * Packs a date as year·10000 + month·100 + day, so integer order follows date order; month 5,
     * day 9 of year Y gives Y·10000 + 509.
     */
    public static int key(int[] date) {
        return date[0] * 10000 + date[1] * 100 + date[2];
    }

    public void select(int[] date) {
        // A first tap, or any tap after a finished range, starts a new range.
        if (start == null || end != null) {
            start = date;
            end = null;
        } else if (key(date) < key(start)) {
            end = start;
            start = date;
        } else {
            // Tapping the start day again sets end equal to start, which gives a one-day range.
            end = date;
        }
        mark();
    }

    /** 开始、结束日标为 late，其间的日子标为 early，由 DaySelectAdapter 画出选中背景 */
    public void mark() {
        int from = start == null ? -1 : key(start);
        // With no end, to equals from, so only the start cell is flagged late and no cell can be
        // flagged early.
        int to = end == null ? from : key(end);
        for (PunchSummary summary : months) {
            for (PunchStatus status : summary.getRecords()) {
                // Padding cells carry day 0 and are never flagged.
                if (status.getTotal() == 0) continue;
                int k = key(new int[]{status.getIndex(), status.getMinutes(), status.getTotal()});
                status.setLate(k == from || k == to);
                status.setEarly(k > from && k < to);
            }
        }
        adapter.notifyDataSetChanged();
        if (start == null) {
            rangeText.setText("请选择开始日期");
        } else if (end == null) {
            rangeText.setText(String.format(Locale.CHINA, "%1$d-%2$02d-%3$02d 至 ？", start[0], start[1], start[2]));
        } else {
            rangeText.setText(String.format(Locale.CHINA, "%1$d-%2$02d-%3$02d 至 %4$d-%5$02d-%6$02d",
                    start[0], start[1], start[2], end[0], end[1], end[2]));
        }
    }

    public void confirm() {
        if (start == null) {
            showToast("请选择日期");
            return;
        }
        Intent data = new Intent();
        data.putExtra("START_YEAR", start[0]);
        data.putExtra("START_MONTH", start[1]);
        data.putExtra("START_DAY", start[2]);
        // With no end chosen, the end fields repeat the start date.
        int[] last = end != null ? end : start;
        data.putExtra("END_YEAR", last[0]);
        data.putExtra("END_MONTH", last[1]);
        data.putExtra("END_DAY", last[2]);
        setResult(RESULT_OK, data);
        finish();
    }
}
