/*
 * Lists the customers of a statistics detail using RecordAdapter's row layout and view holder.
 * Each row shows the portrait, nickname, VIP and follow icons, the browse count as text, and
 * browse_time; clicking a row opens customer details. The group header is hidden on every row. The
 * customer block's visibility is not set here, so it keeps the layout's setting.
 */
package com.elvelin.framework.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.custom.entity.ContactsEntity;
import com.elvelin.framework.customer.detail.CustomerDetailActivity;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.BooleanParser;
import app.util.DateParseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计明细中的客户列表：每行客户头像、昵称与浏览次数，点击打开客户详情。
 */
public class StatisticsDetailAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    public List<ContactsEntity> items;

    public StatisticsDetailAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
    }

    public List<ContactsEntity> getItems() {
        return items;
    }

    @Override
    public RecordAdapter.RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordAdapter.RecordViewHolder(inflater.inflate(R.layout.fragment_custom_record_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordAdapter.RecordViewHolder holder, int position) {
        final ContactsEntity entity = items.get(position);
        // The header is hidden on every row regardless of the entity's showTitle flag.
        holder.title.setVisibility(View.GONE);
        ImageLoader2.loadScaled(holder.headPortrait, entity.head_portrait, 35, 35, true);
        holder.nickName.setText(entity.nick_name);
        holder.isVip.setVisibility(BooleanParser.parseSafe(entity.is_vip) ? View.VISIBLE : View.GONE);
        holder.isFollow.setVisibility(DateParseUtils.parseIntSafe(entity.is_follow) == 1 ? View.VISIBLE : View.GONE);
        // A null num leaves the content empty; otherwise, for example, num "3" becomes "浏览3次".
        holder.content.setText(entity.num == null ? "" : "浏览" + entity.num + "次");
        holder.time.setText(entity.browse_time);
        // The listener is set on every bind, so a recycled holder opens the customer of its
        // current row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerDetailActivity.withCustomerId(context, entity.customerid);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Guards against the public items field being set to null from outside.
        return items != null ? items.size() : 0;
    }
}
