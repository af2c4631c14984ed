/*
 * Shows a ranking list in a RecyclerView. updateRanks replaces the backing list and redraws it,
 * and onBindViewHolder hands each Rank to RankViewHolder.bindRank and wires a click that passes
 * the Rank to the optional listener. The row whose Rank matches selfId through Rank.is gets a
 * tinted background unless its holder was put into plain style. isShop is fixed at construction
 * and copied into every holder, where it decides what the info column shows.
 */
package com.elvelin.framework.achievement;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.achievement.entity.Rank;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * The rank list of RankActivity: shops or sellers by place. The row of selfId (a shop id for shop
 * ranks, a seller id otherwise) is marked.
 */
public class RanksAdapter extends RecyclerView.Adapter<RanksAdapter.RankViewHolder> {

    public final boolean isShop;
    public final String selfId;
    public final OnRankActionListener listener;
    /**
     * Only changed through updateRanks; the entries of the caller's list are added with addAll, so
     * later changes to that caller list don't reach this one.
     */
    public final List<Rank> ranks = new ArrayList<>();

    public RanksAdapter(boolean isShop, String selfId, OnRankActionListener listener) {
        this.isShop = isShop;
        this.selfId = selfId;
        this.listener = listener;
    }

    /** Replaces the list; false when there is nothing to show. */
    public boolean updateRanks(List<Rank> newRanks) {
        // Clearing first means a null argument empties the list instead of keeping the old rows,
        // e.g. updateRanks(null) shows nothing and returns false.
        ranks.clear();
        if (newRanks != null) {
            ranks.addAll(newRanks);
        }
        // A full refresh, since the old and new lists are not compared.
        notifyDataSetChanged();
        return !ranks.isEmpty();
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the holder gets isShop
        // so bindRank can choose the info text.
        return new RankViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank, parent, false), isShop);
    }

    @Override
    public void onBindViewHolder(RankViewHolder holder, int position) {
        // final so the click listener below captures this Rank itself rather than a position that
        // may shift later.
        final Rank rank = ranks.get(position);
        // Whether this is the viewer's own row is decided by Rank.is against selfId.
        holder.bindRank(rank, rank.is(selfId));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without it a row still takes the click but nothing
                // happens.
                if (listener != null) {
                    listener.onRankClick(rank);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ranks.size();
    }

    public interface OnRankActionListener {
        void onRankClick(Rank rank);
    }

    public static class RankViewHolder extends RecyclerView.ViewHolder {
        public final boolean isShop;
        public TextView num, name, info, value;
        public SimpleDraweeView img;
        /**
         * Set by applyPlainStyle and read by bindRank to skip the own-row background; nothing in
         * this class sets it back to false.
         */
        public boolean plain;

        public RankViewHolder(View itemView, boolean isShop) {
            super(itemView);
            this.isShop = isShop;
            num = itemView.findViewById(R.id.rank_num);
            img = itemView.findViewById(R.id.rank_img);
            name = itemView.findViewById(R.id.rank_name);
            info = itemView.findViewById(R.id.rank_info);
            value = itemView.findViewById(R.id.rank_value);
        }

        /** The pinned own row: no highlight of its own. */
        public void applyPlainStyle() {
            // Takes effect on the next bindRank, so call it before binding.
            plain = true;
        }

        /** Shows a rank (null shows nothing); self marks the user's own row. */
        public void bindRank(Rank rank, boolean self) {
            if (rank == null) {
                return;
            }
            // A num of zero or below has no place, e.g. num 0 shows "-" and num 5 shows "5".
            num.setText(rank.num > 0 ? String.valueOf(rank.num) : "-");
            // The first three places stand out.
            num.setTextColor(rank.num > 0 && rank.num <= 3 ? Color.parseColor("#F86161") : Color.parseColor("#333333"));
            name.setText(rank.name);
            // Seller ranks prefer the shop name and fall back to info when it is null; shop ranks
            // always show info.
            info.setText(isShop ? rank.info : (rank.shopName != null ? rank.shopName : rank.info));
            value.setText(rank.value);
            ImageLoader2.loadFresco(img, rank.img);
            // The background is set on every bind, to the tint or to white, so a recycled row does
            // not keep a previous own-row tint.
            itemView.setBackgroundColor(self && !plain ? Color.parseColor("#FFF3F3") : Color.WHITE);
        }
    }
}
