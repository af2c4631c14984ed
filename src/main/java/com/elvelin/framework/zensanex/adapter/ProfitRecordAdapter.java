/*
 * A RecyclerView adapter lists profit records as date and amount rows, with an optional header
 * view and footer view around them. The caller fills the list returned by getEntities and installs
 * the header and footer views. getItemViewType marks position 0 as the header (type 1), the last
 * position as the footer (type 2) and the rest as rows (type 0). onCreateViewHolder builds holders
 * by those types. onBindViewHolder shifts the adapter position back by one when a header exists
 * before indexing the list. Tapping a row opens ProfitRecordItemActivity for that row's date.
 */
package com.elvelin.framework.zensanex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.zensanex.activity.ProfitRecordItemActivity;
import com.elvelin.framework.zensanex.entity.ProfitRecordEntity;
import com.selberix.rms.R;

import app.util.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收益记录页
 */
public class ProfitRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * The adapter never fills this list itself; callers add records through getEntities() and must
     * notify the adapter afterwards.
     */
    public List<ProfitRecordEntity> entities;
    public LayoutInflater inflater;
    public View headerView;
    public View footerView;
    public LinearLayout.LayoutParams itemLayoutParams;

    public ProfitRecordAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        entities = new ArrayList<>();

        // Full width, content height.
        itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The header view changes the item count and the position mapping, so the adapter must be
     * notified if it is set after binding.
     */
    public void addHeaderView(View headerView) {
        this.headerView = headerView;
        this.headerView.setLayoutParams(itemLayoutParams);
    }

    public void addFooterView(View footerView) {
        this.footerView = footerView;
        this.footerView.setLayoutParams(itemLayoutParams);
    }

    public List<ProfitRecordEntity> getEntities() {
        return entities;
    }

    public View getFooterView() {
        return footerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 wraps the stored header view and type 2 the stored footer view, so each is reused
        // as a single view rather than inflated.
        if (viewType == 1) {
            return new HeaderViewHolder(headerView);
        } else if (viewType == 2) {
            return new FooterViewHolder(footerView);
        } else {
            // The row is inflated without a parent, so its XML root layout params are lost;
            // ItemViewHolder replaces them with full-width params.
            View view = inflater.inflate(R.layout.activity_profit_record_item, null);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof  ItemViewHolder) {
            // With a header, adapter position 3 maps to entity index 2; without one the position
            // is used directly.
            if(headerView != null) position--;
            final ProfitRecordEntity entity = entities.get(position);

            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            itemViewHolder.dateText.setText(entity.dates);
            itemViewHolder.profitText.setText(AppUtil.formatDecimal(""+entity.profit, 2));
            itemViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is cast to Activity, so the adapter must be created with an
                    // Activity for row taps to work.
                    context.startActivity(new Intent((Activity) context,ProfitRecordItemActivity.class).putExtra("date", entity.dates));
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, a footer and 5 records the count is 7: position 0 is the header, position
        // 6 the footer, and positions 1 to 5 are rows.
        if (headerView != null && position == 0) {
            return 1;
        } else if ((headerView != null && footerView == null && position + 1 == getItemCount())
                || (headerView == null && footerView != null && position + 1 == getItemCount())
                || (headerView != null && footerView != null && position + 1 == getItemCount())) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // The header and footer each add one slot only when set, so an empty list with both gives
        // 2.
        return entities.size() + (headerView == null ? 0 : 1) + (footerView == null ? 0 : 1);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout parentLayout;
        public TextView dateText;
        public TextView profitText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // This supplies the width that the parentless inflate dropped, so rows stretch across
            // the list.
            itemView.setLayoutParams(itemLayoutParams);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.profitrecord_parent);
            dateText = (TextView) itemView.findViewById(R.id.profit_date);
            profitText = (TextView) itemView.findViewById(R.id.profit_monery);
            itemView.setTag(this);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }


    public class ImgEntity implements Serializable {
        public String imgurl;
    }
}
