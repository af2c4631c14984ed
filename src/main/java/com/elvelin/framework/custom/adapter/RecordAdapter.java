/*
 * Binds browsing records to list rows and decides, in mergeData, whether new data is appended to
 * the shown rows or replaces them. showCustomer is fixed at construction: when true each row shows
 * the customer's portrait, nickname, VIP and follow icons and opens customer details on click;
 * when false that block is hidden and the row does nothing on click. mergeData can replace the
 * items field, so a list obtained earlier from getItems may no longer be the one shown.
 */
package com.elvelin.framework.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.custom.entity.ContactsEntity;
import com.elvelin.framework.customer.detail.CustomerDetailActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.BooleanParser;
import app.util.DateParseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览记录列表。showCustomer 为 false 时（客户详情内）不显示客户头像与昵称，点击也不再打开客户详情。
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    public List<ContactsEntity> items;
    public boolean showCustomer;

    /**
     * Without the flag the customer block is shown and rows are clickable.
     */
    public RecordAdapter(Context context) {
        this(context, true);
    }

    public RecordAdapter(Context context, boolean showCustomer) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        this.showCustomer = showCustomer;
    }

    public List<ContactsEntity> getItems() {
        return items;
    }

    /**
     * Shows records: when every shown record is still in the list, only the new ones are appended
     * and the result tells whether there were any; otherwise the list is replaced (true).
     */
    public boolean mergeData(List<ContactsEntity> records) {
        // Appending needs a non-empty shown list and a records list that contains every shown item
        // under ContactsEntity equality. Example: shown [A, B] and records [A, B, C] insert C at
        // position 2 and return true; records [A, B] insert nothing and return false; records [B,
        // C] fail the check and replace everything, returning true.
        if (records != null && items.size() != 0 && records.containsAll(items)) {
            List<ContactsEntity> added = new ArrayList<>(records);
            // removeAll drops every element equal to a shown item, including repeats, so only
            // records not yet shown remain.
            added.removeAll(items);
            int start = items.size();
            // New records go to the end in their order within records, even if records placed them
            // before the shown ones.
            items.addAll(added);
            notifyItemRangeInserted(start, added.size());
            return added.size() > 0;
        }
        // Null records empty the list. In both cases a new list replaces the field, and the whole
        // list is redrawn.
        items = records != null ? new ArrayList<>(records) : new ArrayList<ContactsEntity>();
        notifyDataSetChanged();
        return true;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(inflater.inflate(R.layout.fragment_custom_record_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        final ContactsEntity entity = items.get(position);
        // Only entries flagged showTitle show the header, and the header text is browse_time.
        holder.title.setVisibility(entity.showTitle ? View.VISIBLE : View.GONE);
        holder.title.setText(entity.browse_time);
        holder.customer.setVisibility(showCustomer ? View.VISIBLE : View.GONE);
        if (showCustomer) {
            ImageLoader2.loadScaled(holder.headPortrait, entity.head_portrait, 35, 35, true);
            holder.nickName.setText(entity.nick_name);
            holder.isVip.setVisibility(BooleanParser.parseSafe(entity.is_vip) ? View.VISIBLE : View.GONE);
            // is_follow is parsed as an int, and only the value 1 shows the follow icon.
            holder.isFollow.setVisibility(DateParseUtils.parseIntSafe(entity.is_follow) == 1 ? View.VISIBLE : View.GONE);
            // The listener is set on every bind, so a recycled holder opens the customer of its
            // current row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomerDetailActivity.withCustomerId(context, entity.customerid);
                }
            });
        } else {
            // Clearing the listener keeps a row without the customer block from keeping an earlier
            // click action.
            holder.itemView.setOnClickListener(null);
        }
        holder.content.setText(entity.content);
        holder.time.setText(entity.browse_time);
    }

    @Override
    public int getItemCount() {
        // Guards against the public items field being set to null from outside.
        return items != null ? items.size() : 0;
    }

    public static class RecordViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public View customer;
        public SimpleDraweeView headPortrait;
        public TextView nickName;
        public ImageView isVip;
        public ImageView isFollow;
        public TextView content;
        public TextView time;

        public RecordViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.record_title);
            customer = itemView.findViewById(R.id.record_customer);
            headPortrait = itemView.findViewById(R.id.head_portrait);
            nickName = itemView.findViewById(R.id.nick_name);
            isVip = itemView.findViewById(R.id.is_vip);
            isFollow = itemView.findViewById(R.id.is_follow);
            content = itemView.findViewById(R.id.record_content);
            time = itemView.findViewById(R.id.record_time);
        }
    }
}
