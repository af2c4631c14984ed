/*
 * Shows a ranked list of store services in a RecyclerView and opens a service detail screen when a
 * row is tapped. The rows come only from items, which starts empty. getItems returns that live
 * list, so whatever is added to it is what getItemCount counts and onBindViewHolder draws;
 * entities is kept as passed in and only returned by getEntities. Each bind fills the rank badge,
 * image, title and count, and sets a click listener that reads the shop name and browse request
 * from the view model when the tap happens.
 */
package com.elvelin.framework.custom.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.custom.ServiceDetailActivity;
import com.elvelin.framework.custom.StatisticsDetailActivity;
import com.elvelin.framework.custom.entity.StoreServiceEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.DateParseUtils;
import app.stats.viewmodel.SellerViewModel;
import app.image2.TextNormalizer;

import java.util.ArrayList;
import java.util.List;

public class StatisticsServiceAdapter extends RecyclerView.Adapter<StatisticsServiceAdapter.ItemViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    public SellerViewModel viewModel;
    public List<StoreServiceEntity> entities;
    public List<StoreServiceEntity> items;

    public StatisticsServiceAdapter(Context context, SellerViewModel viewModel, List<StoreServiceEntity> entities) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.viewModel = viewModel;
        this.entities = entities;
        this.items = new ArrayList<>();
    }

    public List<StoreServiceEntity> getItems() {
        return items;
    }

    public List<StoreServiceEntity> getEntities() {
        return entities;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // The rank is taken from the adapter position rather than the entity, so reordering items
        // moves the medals with it.
        final StoreServiceEntity entity = items.get(position);
        // The first three ranks show a medal icon instead of the number
        if (position <= 2) {
            holder.position_icon.setVisibility(View.VISIBLE);
            // Both views are reset on every bind because recycled holders keep old state;
            // INVISIBLE still reserves the text slot's space.
            holder.position_text.setVisibility(View.INVISIBLE);
            if (position == 0) {
                holder.position_icon.setImageResource(R.drawable.ico_numberone);
            } else if (position == 1) {
                holder.position_icon.setImageResource(R.drawable.ico_numbertwo);
            } else {
                holder.position_icon.setImageResource(R.drawable.ico_numberthree);
            }
        } else {
            holder.position_icon.setVisibility(View.INVISIBLE);
            holder.position_text.setVisibility(View.VISIBLE);
            // Ranks start at one: position 5 shows "6".
            holder.position_text.setText(String.valueOf(position + 1));
        }
        // Service images are requested at 40 by 40, smaller than the 60 by 60 product images.
        ImageLoader2.loadScaled(holder.imgUrl, entity.imgUrl, 40, 40, true);
        // A null title shows as empty text.
        holder.title.setText(TextNormalizer.nullToEmpty(entity.title));
        // The formatted count gets the ci string resource appended.
        holder.num.setText(DateParseUtils.formatNum(entity.num) + context.getString(R.string.ci));
        // Each bind replaces the previous listener, so a tap always opens the entity this holder
        // was last bound to.
        holder.llyt_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ServiceDetailActivity.class);
                intent.putExtra("type", viewModel.getShopName().getValue());
                // The cast only holds when the adapter was built with a StatisticsDetailActivity
                // as its context; any other context throws ClassCastException on tap.
                intent.putExtra("name", ((StatisticsDetailActivity) context).getActionBarTitle());
                intent.putExtra("service", entity);
                intent.putExtra("browseStatisticsReq", viewModel.getBrowseStatisticsReq().getValue());
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to RecyclerView.
        return new ItemViewHolder(inflater.inflate(R.layout.fragment_custom_statistics_service_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.llyt_content)
        public LinearLayout llyt_content;
        @BindView(R.id.position_icon)
        public ImageView position_icon;
        @BindView(R.id.position_text)
        public TextView position_text;
        @BindView(R.id.imgUrl)
        public SimpleDraweeView imgUrl;
        @BindView(butterknife.R.id.title)
        public TextView title;
        @BindView(R.id.num)
        public TextView num;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Replaces the inflated layout params so the row spans the full width and wraps its
            // height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(params);
        }
    }
}
