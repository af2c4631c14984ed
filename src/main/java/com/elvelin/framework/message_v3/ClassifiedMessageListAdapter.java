/*
 * Renders message categories as list rows. setData keeps only the categories that hold at least
 * one message. onBindViewHolder fills each row from the category's push type, its first message
 * and its unread count. The push type drives both the icon from getIconRes and the click target,
 * while formatTime, helped by two, turns the first message's send time into a short label relative
 * to now. Every setData call rebuilds all rows through notifyDataSetChanged.
 */
package com.elvelin.framework.message_v3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.message_v3.entity.ClassifiedMessageListRes;
import com.elvelin.framework.message_v3.entity.MessageListRes;
import com.selberix.rms.R;

import app.util.CalendarUtils;
import app.util.ImageUtils;
import app.message.MessageTypeNames;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClassifiedMessageListAdapter extends RecyclerView.Adapter<ClassifiedMessageListAdapter.VH> {

    /**
     * Holds only the filtered list that setData assigns. It stays null until the first call, which
     * getItemCount treats as zero rows.
     */
    public List<ClassifiedMessageListRes.ClassifiedMessage> messages;

    /**
     * Left-pads by string length to two digits: 7 gives "07", while 12 stays "12".
     */
    public final String two(int v) {
        String tv = v + "";
        if (tv.length() < 2) {
            tv = 0 + tv;
        }

        return tv;
    }

    /**
     * Picks the shortest label that still places the message in time relative to the current
     * clock.
     */
    public final String formatTime(String tv) {
        long time = CalendarUtils.parseMsDateMillis(tv);

        Calendar cn = Calendar.getInstance();
        Calendar ct = Calendar.getInstance();
        ct.setTimeInMillis(time);

        // Anything sent less than a minute ago, or stamped later than the current clock, gets the
        // fixed label. With now at 10:00:30 and a send time of 09:59:45, the 45 s gap is under 60
        // s.
        if (cn.getTimeInMillis() < time + 60 * 1000L) {
            return "刚刚";
        }

        // ctYear, ctMonth and ctDay come from cn, the current moment; year through minute come
        // from ct, the message's moment.
        int ctYear = cn.get(Calendar.YEAR);
        int ctMonth = cn.get(Calendar.MONTH);
        int ctDay = cn.get(Calendar.DAY_OF_MONTH);

        int year = ct.get(Calendar.YEAR);
        int month = ct.get(Calendar.MONTH);
        int day = ct.get(Calendar.DAY_OF_MONTH);
        int hour = ct.get(Calendar.HOUR_OF_DAY);
        int minute = ct.get(Calendar.MINUTE);

        // The same calendar day shows only the clock, so 9:05 becomes "09:05". The same year adds
        // month and day, and older messages add the year as well.
        if (ctYear == year && ctMonth == month && ctDay == day)
            return two(hour) + ":" + two(minute);
        else if (ctYear == year) {
            // Calendar.MONTH is zero-based, hence the +1: month index 2 prints as "03".
            return two(month + 1) + "-" + two(day) + " " + two(hour) + ":" + two(minute);
        } else
            return year + "-" + two(month + 1) + "-" + two(day) + " " + two(hour) + ":" + two(minute);
    }

    @NonNull
    @Override
    public ClassifiedMessageListAdapter.VH onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classified_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        // A position past the end of messages leaves the recycled row untouched rather than
        // reading out of range.
        if (messages.size() <= position) return;

        final ClassifiedMessageListRes.ClassifiedMessage item = messages.get(position);
        holder.ico.setImageResource(getIconRes(item.pushtype));
        holder.title.setText(MessageTypeNames.getTypeName(item.pushtype));

        MessageListRes.Message msg = null;
        // Only the first element of item.dt is shown. With no element, content and time are
        // hidden, so a recycled row does not keep an earlier message's text.
        if (item.dt != null && item.dt.size() != 0) {
            msg = item.dt.get(0);
        }

        if (msg == null) {
            holder.content.setVisibility(View.GONE);
            holder.time.setVisibility(View.GONE);
        } else {
            holder.content.setText(msg.alert);
            holder.time.setText(formatTime(msg.sendtime));
            holder.content.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.VISIBLE);
        }

        // Counts above 99 are capped: 150 shows "99+" and 7 shows "7". Zero uses INVISIBLE rather
        // than GONE, so the badge keeps its space and the row layout does not shift.
        holder.count.setText(item.noreadcount > 99 ? "99+" : (item.noreadcount + ""));
        holder.count.setVisibility(item.noreadcount == 0 ? View.INVISIBLE : View.VISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Push type -1 hands off to an ImageUtils helper. Every other type opens
                // MessageListActivity for that type with requireNanTask false.
                if (item.pushtype == -1) {
                    ImageUtils.openEnterpriseWeChat(v.getContext());
                } else
                    MessageListActivity.start(v.getContext(), item.pushtype, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    /**
     * Builds a new list instead of filtering in place, so the caller's list is left as it was. For
     * example, three categories where one has an empty dt leave two rows.
     */
    public void setData(List<ClassifiedMessageListRes.ClassifiedMessage> classifiedMessages) {

        // only categories that contain messages are shown
        final List<ClassifiedMessageListRes.ClassifiedMessage> data = new ArrayList<>();
        for (ClassifiedMessageListRes.ClassifiedMessage it : classifiedMessages) {
            if (it.dt != null && it.dt.size() > 0) data.add(it);
        }

        messages = data;
        notifyDataSetChanged();
    }

    /**
     * Maps push types -1, 1, 2, 3, 4 and 6 to drawables; any other value returns 0.
     */
    public final int getIconRes(int pushtype) {
        if (pushtype == -1) {
            return R.drawable.dxm_client_massage_bill_manager;
        }
        if (pushtype == 1) {
            return R.drawable.dxm_massage_systemmessage;
        }
        if (pushtype == 2) {
            return R.drawable.dxm_massage_listmassage;
        }
        if (pushtype == 3) {
            return R.drawable.dxm_massage_miguide;
        }
        if (pushtype == 4) {
            return R.drawable.dxm_massage_billmanager;
        }
        if (pushtype == 6) {
            return R.drawable.dxm_message_salebill;
        }
        return 0;
    }


    /**
     * Row holder; ButterKnife.bind in the constructor fills the five view fields through the
     * matching binding class before onBindViewHolder can use them.
     */
    public static class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.ico)
        public ImageView ico;
        @BindView(R.id.title)
        public TextView title;
        @BindView(R.id.content)
        public TextView content;
        @BindView(R.id.time)
        public TextView time;
        @BindView(R.id.count)
        public TextView count;

        public VH(@NonNull View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
