/*
 * Shows a caller-supplied list of store services as rows with a 40×40 image, a title and a count
 * followed by a unit string. The rows have no click handling. The adapter reads the list it was
 * given, so changes the caller makes to that list appear after a notify call.
 */
package com.elvelin.framework.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.custom.entity.StoreServiceEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.image2.TextNormalizer;
import app.util.DateParseUtils;

import java.util.List;

/**
 * 服务明细顶部的服务行：图片、名称与次数，不再点击跳转。
 */
public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ItemViewHolder> {
    public Context context;
    public List<StoreServiceEntity> entities;

    public ServiceAdapter(Context context, List<StoreServiceEntity> entities) {
        this.context = context;
        // The list is stored as given, not copied. It may be null, in which case the adapter shows
        // no rows.
        this.entities = entities;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.fragment_custom_statistics_service_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        StoreServiceEntity entity = entities.get(position);
        // The layout's position icon and position text are hidden on every row here.
        holder.positionIcon.setVisibility(View.GONE);
        holder.positionText.setVisibility(View.GONE);
        ImageLoader2.loadScaled(holder.imgUrl, entity.imgUrl, 40, 40, true);
        holder.title.setText(TextNormalizer.nullToEmpty(entity.title));
        // The count is formatted with DateParseUtils.formatNum, and the R.string.ci text is
        // appended directly to the number.
        holder.num.setText(DateParseUtils.formatNum(entity.num) + context.getString(R.string.ci));
    }

    @Override
    public int getItemCount() {
        return entities != null ? entities.size() : 0;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView positionIcon;
        public TextView positionText;
        public SimpleDraweeView imgUrl;
        public TextView title;
        public TextView num;

        public ItemViewHolder(View itemView) {
            super(itemView);
            positionIcon = itemView.findViewById(R.id.position_icon);
            positionText = itemView.findViewById(R.id.position_text);
            imgUrl = itemView.findViewById(R.id.imgUrl);
            title = itemView.findViewById(butterknife.R.id.title);
            num = itemView.findViewById(R.id.num);
        }
    }
}
