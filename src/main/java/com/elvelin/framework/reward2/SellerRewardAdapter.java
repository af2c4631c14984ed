/*
 * Shows a mixed list of reward detail rows and remark rows in a RecyclerView. The type number
 * reported by each RewardItem picks the layout and holder class. Binding checks both the item's
 * class and the holder's class before copying fields into views. Each holder binds its own views
 * through ButterKnife in its constructor, and setData swaps the whole list and redraws everything.
 */
package com.elvelin.framework.reward2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;

import java.util.List;

public class SellerRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null until setData is called; getItemCount treats null as an empty list.
     */
    public List<RewardItem> items;

    /**
     * No bounds or null check, so callers must pass a position below getItemCount().
     */
    public RewardItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        final RewardItem item = getItem(position);
        // The returned number selects the layout in onCreateViewHolder: 1 for a detail row, 2 for
        // a remark row.
        return item.getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new DetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward_detail, parent, false));
        } else if (viewType == 2) {
            return new RemarkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward_remark, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RewardItem item = getItem(position);
        // Both the item class and the holder class are checked, so the casts below cannot fail;
        // any other pairing binds nothing.
        if (item instanceof SellerRewardActivity.SellerRewardData.RewardDetail && holder instanceof DetailViewHolder) {
            ((DetailViewHolder) holder).bind((SellerRewardActivity.SellerRewardData.RewardDetail) item);
        } else if (item instanceof SellerRewardActivity.SellerRewardData.RewardRemark && holder instanceof RemarkViewHolder) {
            ((RemarkViewHolder) holder).bind((SellerRewardActivity.SellerRewardData.RewardRemark) item);
        }
    }

    public void setData(List<RewardItem> items) {
        this.items = items;
        // The list is stored by reference, and notifyDataSetChanged rebinds every visible row
        // because no difference between the old and new list is computed.
        notifyDataSetChanged();
    }

    public static class DetailViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ico)
        public SimpleDraweeView ico;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.amount)
        public TextView amount;
        @BindView(R.id.name1)
        public TextView name1;
        @BindView(R.id.value1)
        public TextView value1;
        @BindView(R.id.name2)
        public TextView name2;
        @BindView(R.id.value2)
        public TextView value2;
        @BindView(R.id.name3)
        public TextView name3;
        @BindView(R.id.value3)
        public TextView value3;

        public DetailViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the annotated fields through the matching _ViewBinding class,
            // so they are usable as soon as the constructor returns.
            ButterKnife.bind(this, itemView);
        }

        public void bind(SellerRewardActivity.SellerRewardData.RewardDetail data) {
            // A local drawable resource, if set, takes precedence over the remote icon URL
            ImageLoader2.loadUrl(ico, data.icoResId == 0 ? data.icoUrl : "res:///" + data.icoResId);
            name.setText(data.name);
            amount.setText(data.amount);

            // The three sub-item slots are filled from list positions 0, 1 and 2, and a slot with
            // no entry is blanked so a recycled holder does not keep text from an earlier row. For
            // example, with two sub-items, slots 1 and 2 get text and slot 3 is set to empty.
            if (data.subItems != null && data.subItems.size() > 0) {
                final SellerRewardActivity.SellerRewardData.RewardDetail.SubItem subItem = data.subItems.get(0);
                name1.setText(subItem.name);
                value1.setText(subItem.value);
            } else {
                name1.setText("");
                value1.setText("");
            }

            if (data.subItems != null && data.subItems.size() > 1) {
                final SellerRewardActivity.SellerRewardData.RewardDetail.SubItem subItem = data.subItems.get(1);
                name2.setText(subItem.name);
                value2.setText(subItem.value);
            } else {
                name2.setText("");
                value2.setText("");
            }

            // Sub-items past the third are not displayed.
            if (data.subItems != null && data.subItems.size() > 2) {
                final SellerRewardActivity.SellerRewardData.RewardDetail.SubItem subItem = data.subItems.get(2);
                name3.setText(subItem.name);
                value3.setText(subItem.value);
            } else {
                name3.setText("");
                value3.setText("");
            }
        }
    }

    public static class RemarkViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ico)
        public SimpleDraweeView ico;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.content)
        public TextView content;

        public RemarkViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(SellerRewardActivity.SellerRewardData.RewardRemark data) {
            ImageLoader2.loadUrl(ico, data.icoResId == 0 ? data.icoUrl : "res:///" + data.icoResId);
            name.setText(data.name);
            content.setText(data.content);
        }
    }
}
