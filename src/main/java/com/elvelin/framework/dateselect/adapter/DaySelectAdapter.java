/*
 * A RecyclerView adapter that draws one calendar cell per PunchStatus, laid out in rows of seven:
 * positions 0-6 form the first row, 7-13 the second, and so on. Each bind compares getIndex(),
 * getMinutes() - 1 and getTotal() with the current year, zero-based month and day of month to flag
 * today and to disable later days of the current month. A cell whose isLate() or isEarly() is true
 * is drawn as marked. Its background edges come from isSelectedAt on its neighbours, and its
 * gradient colours come from getWeekRangeColors over its row. Taps report the cell's adapter
 * position to dateSelectListener.
 */
package com.elvelin.framework.dateselect.adapter;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.widget.CalendarTextView;
import com.selberix.rms.R;

import app.punch.model.PunchStatus;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DaySelectAdapter extends RecyclerView.Adapter<DaySelectAdapter.DayViewHolder> {

    /**
     * One shared evaluator, reused by getWeekRangeColors on every bind instead of being created
     * per cell.
     */
    public final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    public Context context;
    /**
     * Indexed directly by adapter position. Entries whose getTotal() is 0 are blank padding cells.
     */
    public List<PunchStatus> days;

    public DaySelectAdapter(Context context, List<PunchStatus> days) {
        this.context = context;
        this.days = days;
    }

    @NonNull
    @Override
    public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_dateselect_item_day, parent, false);
        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DayViewHolder holder, int position) {
        final PunchStatus day = days.get(position);
        // Reads the current time on each bind, so "today" follows the clock while scrolling.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Calendar.MONTH is zero-based, hence the - 1. For example, an entry with getMinutes() 3
        // and getTotal() 15 is today when the date is March 15 (MONTH 2).
        if (day.getIndex() == calendar.get(Calendar.YEAR) // 判断年
                && day.getMinutes() - 1 == calendar.get(Calendar.MONTH) //判断月
                && day.getTotal() == calendar.get(Calendar.DATE)) // 判断日
            ((DayViewHolder)holder).dayText.setToday(true);
        else
            ((DayViewHolder)holder).dayText.setToday(false);
        // Only days later in the current month are disabled. Days in any other month stay enabled.
        if (day.getIndex() == calendar.get(Calendar.YEAR) // 判断年
                && day.getMinutes() - 1 == calendar.get(Calendar.MONTH) // 判断月
                && day.getTotal() > calendar.get(Calendar.DATE)) // 判断日
            ((DayViewHolder)holder).dayText.setEnabled(false);
        else
            ((DayViewHolder)holder).dayText.setEnabled(true);
        // Holders are recycled, so the blank branch resets text, click listener, selection and
        // colours that an earlier day may have left behind. In the other branch, a marked run's
        // background opens at the first column, at the entry with getTotal() 1, or where the
        // previous cell is unmarked. It closes at the last column, at the last item, or where the
        // next cell is unmarked. With marked cells at 8-10, 8 opens and 10 closes.
        if (day.getTotal() == 0) {
            holder.itemView.setBackgroundColor(0);
            ((DayViewHolder)holder).dayText.setText("");
            ((DayViewHolder)holder).dayText.setOnClickListener(null);
            ((DayViewHolder)holder).dayText.setSelected(false);
            ((DayViewHolder)holder).dayText.setStartColor(0);
            ((DayViewHolder)holder).dayText.setEndColor(0);
        } else {
            ((DayViewHolder)holder).dayText.setText(String.valueOf(day.getTotal()));
            ((DayViewHolder)holder).dayText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at tap time rather than capturing position, so it stays
                    // correct after items move.
                    if (dateSelectListener != null)
                        dateSelectListener.onSelect(holder.getAdapterPosition());
                }
            });

            ((DayViewHolder)holder).dayText.setLineSelectedStart((day.isLate() && day.getOvertime()) || position % 7 == 0 || (day.getTotal() == 1 || !isSelectedAt(position, -1)));
            ((DayViewHolder)holder).dayText.setLineSelectedEnd((day.isLate() && day.getOvertime()) || position % 7 == 6 || (position == days.size() - 1 || !isSelectedAt(position, 1)));

            ((DayViewHolder)holder).dayText.setSelected(day.isLate() || day.isEarly());
            // Null for unmarked days, which the next two lines turn into colour 0.
            Pair<Integer, Integer> range = getWeekRangeColors(position);
            ((DayViewHolder)holder).dayText.setStartColor(range != null ? range.first : 0);
            ((DayViewHolder)holder).dayText.setEndColor(range != null ? range.second : 0);

            // Relies on setEnabled having run above: enabled days get black_custom4 and disabled
            // ones gray_custom.
            if (day.isLate() || day.isEarly())
                ((DayViewHolder)holder).dayText.setTextColor(ContextCompat.getColor(context, R.color.white));
            else
                ((DayViewHolder)holder).dayText.setTextColor(ContextCompat.getColor(context, ((DayViewHolder)holder).dayText.isEnabled() ? R.color.black_custom4 : R.color.gray_custom));
        }
    }

    // 迟到/早退背景渐变颜色
    public final Pair<Integer, Integer> getWeekRangeColors(int position) {
        // Only the cell at position decides whether any colours are returned.
        PunchStatus day = days.get(position);

        if (!(day.isLate() || day.isEarly())) return null;

        // start is the first index of the row. For position 10, start is 7 and end is min(13, size
        // - 1).
        int start = position - position % 7;
        int end = Math.min(start + 7 - 1, days.size() - 1);

        // total counts marked non-empty cells in the row, and rank counts those that come before
        // position.
        int total = 0, t1 = -1, rank = 0;
        for ( ; start <= end; start++) {
            PunchStatus t = days.get(start);
            if (t.getTotal() != 0 && (t.isLate() || t.isEarly())) {
                total++;
                if (t1 == -1) t1 = start;
                if (start < position) rank++;
            }
        }

        int size = total;
        // Splits the gradient evenly over the marked days in the row. With 4 marked days and this
        // one second (rank = 1), the cell runs from fraction 0.25 to 0.5. Marked days
        // that are not next to each other use their rank among the marked days.
        int value1 = (int) argbEvaluator.evaluate(rank * 1F / size, -12213, -434078);
        // The end fraction of rank equals the start fraction of rank + 1, so neighbouring marked
        // cells share a boundary colour and the row reads as one gradient.
        int value2 = (int) argbEvaluator.evaluate((rank + 1) * 1F / size, -12213, -434078);
        return new Pair<>(value1, value2);
    }

    // 相邻这天是不是选中状态， 用于显示选中背景方向
    public boolean isSelectedAt(int position, int count) {
        int t = position + count;
        // An index past either end of the list counts as unmarked, which closes the run's edge.
        if (t < 0 || t >= days.size()) return false;
        PunchStatus status = days.get(t);
        return status.isLate() || status.isEarly();
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    /**
     * May stay null; taps are then ignored.
     */
    public onDateSelectListener dateSelectListener;

    public void setDateSelectListener(onDateSelectListener dateSelectListener) {
        this.dateSelectListener = dateSelectListener;
    }

    public class DayViewHolder extends RecyclerView.ViewHolder {
        public CalendarTextView dayText;
        public DayViewHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.tv_day);
        }
    }

    /**
     * The argument is an index into days, including blank cells, not the day number shown.
     */
    public interface onDateSelectListener {
        void onSelect(int position);
    }
}
