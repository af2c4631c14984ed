/*
 * Shows recently browsed customers in a RecyclerView, using an item list that callers fill through
 * getItems(). Each row shows an avatar, nickname, a count inserted into a string resource, VIP and
 * follow badges, and a browse-time label. Tapping a row opens the customer's detail screen.
 * bindBrowseTime compares the browse timestamp with the current time and picks a label: just now,
 * today, yesterday, the day before yesterday, or a date.
 */
package com.elvelin.framework.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.custom.entity.ContactsEntity;
import com.elvelin.framework.customer.detail.CustomerDetailActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.TextNormalizer;
import app.util.BooleanParser;
import app.util.DateParseUtils;
import app.util.DateUtils;
import app.image2.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class OverviewAdapter extends RecyclerView.Adapter<OverviewAdapter.ItemViewHolder> {

    public LayoutInflater inflater;
    public Context context;
    public List<ContactsEntity> items;

    public OverviewAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
    }

    public List<ContactsEntity> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        // Unlike ContactsAdapter, there is no null check; the constructor's list is relied on.
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final ContactsEntity entity = items.get(position);
        holder.flyt_content.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                CustomerDetailActivity.withCustomerId(context, entity.customerid);
            }
        });
        ImageLoader2.loadScaled(holder.head_portrait, entity.head_portrait, 40, 40,true);
        holder.nick_name.setText(TextNormalizer.nullToEmpty(entity.nick_name));
        holder.num.setText(String.format(context.getString(R.string.customer_overview_item_num), TextNormalizer.nullToEmpty(entity.num)));
        // The current time is read once and passed in, so every comparison within one row uses the
        // same moment.
        bindBrowseTime(holder, position, entity, System.currentTimeMillis());
        holder.is_vip.setVisibility(BooleanParser.parseSafe(entity.is_vip) ? View.VISIBLE : View.GONE);
        holder.is_follow.setVisibility(DateParseUtils.parseIntSafe(entity.is_follow) == 1 ? View.VISIBLE : View.GONE);
    }

    public final void bindBrowseTime(ItemViewHolder h, int pos, ContactsEntity entity, long now) {
        long br_ts = entity.browse_timestamp;
        long offset = now - br_ts;
        // Holders are recycled, so the title is made visible first; otherwise a GONE left from an
        // earlier row would carry over to the cases that set it.
        h.title.setVisibility(View.VISIBLE);
        // Anything under one hour (3,600,000 ms) shows 刚刚 ("just now") with no title. For example,
        // browsing at 09:30 seen at 10:00 gives an offset of 1,800,000. A timestamp in the future
        // gives a negative offset and lands here too.
        if (offset < 1000 * 60 * 60) {
            h.title.setVisibility(View.GONE);
            h.browse_time.setText("刚刚");
        } else if (DateUtils.toDayNumber(br_ts) == DateUtils.toDayNumber(now)) {
            h.title.setVisibility(View.GONE);
            h.browse_time.setText(DateUtils.formatDate("HH:mm:ss", br_ts));
        } else if (DateUtils.toDayNumber(br_ts) + 1L == DateUtils.toDayNumber(now)) {
            h.title.setText("昨天");
            h.browse_time.setText(DateUtils.formatDate("HH:mm:ss", br_ts));
        } else if (DateUtils.toDayNumber(br_ts) + 2L == DateUtils.toDayNumber(now)) {
            h.title.setText("前天");
            h.browse_time.setText(DateUtils.formatDate("HH:mm:ss", br_ts));
        } else if (DateUtils.toDayNumber(br_ts) + 3L <= DateUtils.toDayNumber(now)) {
            if (DateUtils.startOfYear(br_ts) == DateUtils.startOfYear(now)) {
                h.title.setText(DateUtils.formatDate("MM-dd", br_ts));
                h.browse_time.setText(DateUtils.formatDate("HH:mm:ss", br_ts));
            } else {
                h.title.setText(DateUtils.formatDate("yyyy-MM-dd", br_ts));
                h.browse_time.setText(DateUtils.formatDate("HH:mm:ss", br_ts));
            }
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        // Inflating against the parent with attachToRoot false keeps the view detached, and
        // RecyclerView adds it itself.
        return new ItemViewHolder(inflater.inflate(R.layout.fragment_custom_overview_item, parent, false));
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.flyt_content) public FrameLayout flyt_content;
        @BindView(R.id.head_portrait) public SimpleDraweeView head_portrait;
        @BindView(R.id.nick_name) public TextView nick_name;
        @BindView(R.id.num) public TextView num;
        @BindView(R.id.title) public TextView title;
        @BindView(R.id.browse_time) public TextView browse_time;
        @BindView(R.id.is_vip) public ImageView is_vip;
        @BindView(R.id.is_follow) public ImageView is_follow;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView and must run before onBindViewHolder uses
            // them.
            ButterKnife.bind(this, itemView);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
