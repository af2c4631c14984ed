/*
 * An outer RecyclerView adapter that shows one month per PunchSummary. Each item gets a header
 * built from getTotal() and getCount(), plus a nested seven-column grid backed by a new
 * DaySelectAdapter over that summary's getRecords(). A tap on a day cell reaches the inner
 * adapter's listener, which forwards the day's index together with this item's current position to
 * the outer OnDateSelectListener.
 */
package com.elvelin.framework.dateselect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selberix.rms.R;

import app.punch.model.PunchSummary;

import java.util.List;

public class MonthSelectAdapter extends RecyclerView.Adapter<MonthSelectAdapter.MonthViewHolder> {

    public Context context;
    public List<PunchSummary> months;

    public MonthSelectAdapter(Context context, List<PunchSummary> months) {
        this.context = context;
        this.months = months;
    }

    @NonNull
    @Override
    public MonthViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_dateselect_item_month, parent, false);
        return new MonthViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MonthViewHolder holder, int position) {
        RecyclerView mRecyclerView = ((MonthViewHolder) holder).recyclerView;
        // A new layout manager and inner adapter are attached on every bind. Seven columns match
        // the position % 7 row logic in DaySelectAdapter.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mRecyclerView.getContext(), 7));
        // The inner adapter is given the summary's list itself, so both adapters read the same
        // records.
        DaySelectAdapter daySelectAdapter = new DaySelectAdapter(context, months.get(position).getRecords());
        daySelectAdapter.setDateSelectListener(new DaySelectAdapter.onDateSelectListener() {
            @Override
            public void onSelect(int day) {
                // The month index is read from the holder at tap time, so it follows any later
                // reordering of months.
                if (dateSelectListener != null)
                    dateSelectListener.onSelect(day, holder.getAdapterPosition());
            }
        });

        ((MonthViewHolder) holder).recyclerView.setAdapter(daySelectAdapter);
        ((MonthViewHolder) holder).recyclerView.setHasFixedSize(true);

        // The header reads getTotal() as the year and getCount() as the month, exactly as
        // concatenated here.
        PunchSummary month = months.get(position);
        ((MonthViewHolder) holder).monthText.setText(month.getTotal() + "年" + month.getCount() + "月");
    }

    @Override
    public int getItemCount() {
        return months.size();
    }

    public class MonthViewHolder extends RecyclerView.ViewHolder {
        public TextView monthText;
        public RecyclerView recyclerView;
        public MonthViewHolder(View itemView) {
            super(itemView);
            monthText = itemView.findViewById(R.id.tv_year_month);
            recyclerView = itemView.findViewById(R.id.mRecyclerView);
        }
    }

    public OnDateSelectListener dateSelectListener;

    public void setDateSelectListener(OnDateSelectListener dateSelectListener) {
        this.dateSelectListener = dateSelectListener;
    }

    /**
     * day indexes the month's getRecords() list, blank cells included; position indexes months.
     */
    public interface OnDateSelectListener {
        void onSelect(int day, int position);
    }
}
