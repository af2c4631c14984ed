/*
 * Renders one month's grid cells from the shared monthList, picked by monthIndex, so several
 * instances can read the same list for different pages. Each bind marks whether the cell is today
 * and picks the background and punch icon from the cell's flags and punches. Taps on real days are
 * forwarded to the select listener. Model changes made elsewhere show only after
 * notifyDataSetChanged.
 */
package com.elvelin.framework.calendarselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selberix.rms.R;

import app.punch.model.PunchStatus;
import app.punch.model.PunchSummary;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DayAdapter extends RecyclerView.Adapter<DayAdapter.ItemViewHolder> {
    /**
     * This list is shared with the activity, and binding not only reads it but also writes each
     * cell's early flag back into it.
     */
    public List<PunchSummary> monthList;
    public int monthIndex;
    public OnSelectListener selectListener;

    public DayAdapter(Context context, List<PunchSummary> monthList, int monthIndex) {
        this.monthList = monthList;
        this.monthIndex = monthIndex;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_calendar_select_item_day, null);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        final PunchStatus status = monthList.get(monthIndex).getRecords().get(position);

        // Today is judged by the device clock. getIndex holds the year and getMinutes the 1-based
        // month, hence the minus one. Blank cells, which are all 0, never match.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        if ((status.getIndex() == c.get(Calendar.YEAR)) && (status.getMinutes() - 1 == c.get(Calendar.MONTH)) && status.getTotal() == c.get(Calendar.DAY_OF_MONTH)) {
            monthList.get(monthIndex).getRecords().get(position).setEarly(true);
        } else {
            monthList.get(monthIndex).getRecords().get(position).setEarly(false);
        }

        // A background is set for selected or today cells and cleared for every other cell.
        if (monthList.get(monthIndex).getRecords().get(position).isLate()) {
            holder.tv_day.setBackgroundResource(R.drawable.shape_oval_yellow_custom4);
        } else if (monthList.get(monthIndex).getRecords().get(position).isEarly()){
            holder.tv_day.setBackgroundResource(R.drawable.shape_oval_gray_custom13);
        } else {
            holder.tv_day.setBackgroundResource(0);
        }

        // Blank cells show no number or icon. Otherwise two punches show the two-punch icon and
        // one punch shows the one-punch icon, and either icon is hidden while the cell is
        // selected.
        if (status.getTotal() == 0) {
            holder.tv_day.setText("");
            holder.tv_state.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_day.setText(String.valueOf(status.getTotal()));
            if (status.clockIn != null && status.clockOut != null) {
                holder.tv_state.setImageResource(R.drawable.ico_calendar_daily_two);
                if (monthList.get(monthIndex).getRecords().get(position).isLate()) {
                    holder.tv_state.setVisibility(View.INVISIBLE);
                } else {
                    holder.tv_state.setVisibility(View.VISIBLE);
                }
            } else {
                if (status.clockIn == null && status.clockOut == null) {
                    holder.tv_state.setVisibility(View.INVISIBLE);
                } else {
                    if (monthList.get(monthIndex).getRecords().get(position).isLate()) {
                        holder.tv_state.setVisibility(View.INVISIBLE);
                    } else {
                        holder.tv_state.setVisibility(View.VISIBLE);
                    }
                    holder.tv_state.setImageResource(R.drawable.ico_calendar_daily_one);
                }
            }
        }

        // The listener captures the bind-time position. Blank cells ignore taps, and nothing
        // happens when no listener is set.
        holder.tv_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status.getTotal() == 0) {
                    return;
                }
                if (DayAdapter.this.selectListener != null) {
                    selectListener.onSelect(monthIndex, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is the leading blanks plus the days of the month.
        return monthList.get(monthIndex).getRecords().size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_day) public TextView tv_day;
        @BindView(R.id.tv_state) public ImageView tv_state;
        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

}
