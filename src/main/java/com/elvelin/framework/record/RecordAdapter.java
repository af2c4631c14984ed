/*
 * Shows a list of Record items in a RecyclerView, each wrapping either a remote call record or a
 * page record, and reports taps back through EventListener. The list starts null and is filled by
 * replaceRecords, appendRecords or mergeRecords. Binding reads the concrete object of each record
 * to pick its labels, colours and click target. isGapBefore compares neighbouring record times to
 * decide whether a spacer is shown.
 */
package com.elvelin.framework.record;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.record.database.ActivityRecord;
import com.elvelin.framework.record.database.Record;
import com.elvelin.framework.record.database.RemoteRecord;
import com.selberix.rms.R;

import app.activity.titles.ActivityTitles;
import app.util.DateUtils;
import app.ui.swipe.SwipeActionViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {
    public Context context;
    public List<Record> records;
    public EventListener listener;

    public RecordAdapter(Context context, EventListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Ignores a null or empty list; otherwise it adds to the end and notifies only the new range,
     * so with 5 shown and 3 added it reports an insert of 3 items at position 5, as the start
     * index is read before addAll.
     */
    public void appendRecords(List<Record> records) {
        if (null != records) {
            if (records.size() != 0) {
                if (this.records == null) {
                    this.records = new ArrayList<>();
                }
                int startIndex = getItemCount();
                this.records.addAll(records);
                notifyItemRangeInserted(startIndex, records.size());
            }
        }
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        final Record item = this.records.get(position);
        // Holders are reused, so any swipe offset left by an earlier item is reset before the new
        // item is shown.
        holder.resetTranslation(false);
        holder.flag.setVisibility(item.isSpecail() ? View.VISIBLE : View.GONE);
        // The spacer appears only when this record is more than ten seconds from the one before
        // it.
        holder.space.setVisibility(isGapBefore(position) ? View.VISIBLE : View.GONE);
        holder.spec.setText(item.isSpecail() ? "取消关注" : "关注");
        holder.spec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    // Passes the opposite of the current flag, so the same button toggles
                    // following on and off.
                    listener.onItemMarkSpecial(item, !item.isSpecail());
                }
            }
        });
        
        Object concrete = item.concrete;
        if (concrete instanceof RemoteRecord) {
            final RemoteRecord remoteRecord = (RemoteRecord) concrete;
            holder.what.setText("接");
            String startStr = DateUtils.formatDate("MM-dd HH:mm:ss.SSS", remoteRecord.startTimeMillis);
            String endStr = DateUtils.formatDate("MM-dd HH:mm:ss.SSS", remoteRecord.endTimeMillis);
            holder.date.setText(startStr + " 至 " + endStr);
            holder.info.setText(remoteRecord.jsonStr);

            // A null or empty result is shown as 错误 in red. A result containing the "Code":"0000"
            // text is shown as 正常 in gray, and any other result as 异常 in orange.
            if (TextUtils.isEmpty(remoteRecord.result)) {
                holder.state.setText("错误");
                holder.state.setTextColor(ContextCompat.getColor(holder.state.getContext(), R.color.custom_red));
            } else {
                // This is a plain substring check on the raw text, so the key and value must
                // appear exactly like this, with no spaces around the colon.
                if (remoteRecord.result.contains("\"Code\":\"0000\"")) {
                    holder.state.setTextColor(ContextCompat.getColor(holder.state.getContext(), R.color.gray_custom));
                    holder.state.setText("正常");
                } else {
                    holder.state.setText("异常");
                    holder.state.setTextColor(ContextCompat.getColor(holder.state.getContext(), R.color.custom_orange));
                }
            }
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onItemClick(remoteRecord);
                    }
                }
            });
            
        } else if (concrete instanceof ActivityRecord) {
            final ActivityRecord activityRecord = (ActivityRecord) concrete;
            holder.what.setText("页");
            holder.date.setText(DateUtils.formatDate("MM-dd HH:mm:ss.SSS", activityRecord.time));
            // The stored page name is mapped to a display title, and the record's info text goes
            // in the state field.
            holder.info.setText(ActivityTitles.getTitle(activityRecord.name));
            holder.state.setText(activityRecord.info);
            holder.state.setTextColor(ContextCompat.getColor(holder.state.getContext(), R.color.gray_custom));
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onItemClick(activityRecord);
                    }
                }
            });
        }
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(context).inflate(R.layout.item_record, parent, false));
    }

    public void replaceRecords(List<Record> records) {
        // A null list becomes an empty one, and the whole list is redrawn.
        this.records = new ArrayList<>();
        if (null != records) {
            this.records.addAll(records);
        }
        notifyDataSetChanged();
    }

    /**
     * 两记录是否存在 10秒 以上的时间间隔
     *
     * @param position item索引
     * @return 是否存在时间间隔
     */
    public final boolean isGapBefore(int position) {
        // Position 0 never has a gap, and the time difference must exceed 10000 ms. Times 1000 and
        // 12000 differ by 11000 and give a spacer, while a difference of exactly 10000 does not.
        return position - 1 >= 0 && position < this.records.size() && Math.abs(this.records.get(position - 1).time - this.records.get(position).time) > 10000L;
    }

    public boolean mergeRecords(List<Record> records) {
        boolean dataChanged = false;
        // The merge path needs a non-empty current list that is fully contained in the incoming
        // one. contains then keeps only the incoming records not already shown, compared with
        // equals, and these go to the end whatever their order in the incoming list.
        if (null != records && null != this.records && this.records.size() != 0 && records.containsAll(this.records)) {
            List<Record> contains = new ArrayList<>(records);
            contains.removeAll(this.records);
            dataChanged = contains.size() > 0;
            appendRecords(contains);
        } else {
            // Any other case, including null input, replaces the list and always reports a change.
            replaceRecords(records);
            dataChanged = true;
        }
        return dataChanged;
    }

    @Override
    public int getItemCount() {
        return null == records ? 0 : records.size();
    }

    /**
     * Swipe behaviour comes from SwipeActionViewHolder: the content row is returned as the swipe
     * view and the spec label as the content view.
     */
    public static class RecordViewHolder extends SwipeActionViewHolder {

        @BindView(R.id.what)
        public TextView what;
        @BindView(R.id.date)
        public TextView date;
        @BindView(R.id.state)
        public TextView state;
        @BindView(butterknife.R.id.info)
        public TextView info;
        @BindView(R.id.spec)
        public TextView spec;
        @BindView(R.id.content)
        public View content;
        @BindView(R.id.flag)
        public View flag;
        @BindView(R.id.space)
        public View space;

        public RecordViewHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
        }

        @Override
        public View getSwipeView() {
            return content;
        }

        @Override
        public View getContentView() {
            return spec;
        }
    }

    public interface EventListener {
        void onItemMarkSpecial(Record record, boolean special);

        void onItemClick(RemoteRecord remoteRecord);

        void onItemClick(ActivityRecord activityRecord);
    }
}
