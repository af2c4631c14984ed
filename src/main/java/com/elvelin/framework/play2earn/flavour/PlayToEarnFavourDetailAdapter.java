/*
 * Lists the people in one like-detail page as RecyclerView rows. setData replaces the whole list,
 * while appendItems adds a page to the end and announces only the inserted range. onBindViewHolder
 * fills each row with the avatar, nickname, an optional user-type badge, a count text that depends
 * on mode, and the like time. Tapping a row opens that user's profile.
 */
package com.elvelin.framework.play2earn.flavour;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.play2earn.info.PlayToEarnPersonInfoActivity;
import com.elvelin.framework.repository.bean.response.PlayToEarnFavourDetailListResponse;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayToEarnFavourDetailAdapter extends RecyclerView.Adapter<PlayToEarnFavourDetailAdapter.ViewHolder> {
    public List<PlayToEarnFavourDetailListResponse.Item> items;
    /**
     * 0 selects the 赞了你 wording; any other value selects 赞了他.
     */
    public int mode;

    public PlayToEarnFavourDetailAdapter(int mode) {
        this.mode = mode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_earn_favour, parent, false));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Keeps the passed list itself, so later appendItems calls add into that same list; a null
     * list shows no rows.
     */
    public void setData(List<PlayToEarnFavourDetailListResponse.Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void appendItems(List<PlayToEarnFavourDetailListResponse.Item> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // Size is read before adding so the insert notice starts at the old end; for example, 20
        // rows plus 10 new reports 10 items inserted from position 20.
        int currentItemCount = this.items.size();
        // addAll returns false for an empty page, so no change is announced then.
        if (this.items.addAll(items)) {
            notifyItemRangeInserted(currentItemCount, items.size());
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PlayToEarnFavourDetailListResponse.Item item = items.get(position);
        Context context = holder.portrait.getContext();
        // ico_head_1 is passed for all three image slots, and the last argument is 14 dp converted
        // to pixels.
        ImageLoader2.loadImageWithOptions(context, item.head_img, holder.portrait,
                R.drawable.ico_head_1, R.drawable.ico_head_1,
                R.drawable.ico_head_1, AppUtil.dpToPx(holder.portrait.getContext(), 14));
        holder.tvName.setText(item.nick_name);
        // user_type 1 and 2 pick two badge drawables and any other value hides the badge; VISIBLE
        // is set again because a recycled row may have been hidden.
        if (item.user_type == 1) {
            holder.ivUserType.setImageResource(R.drawable.ico_dear_friend_link);
            holder.ivUserType.setVisibility(View.VISIBLE);
        } else if (item.user_type == 2) {
            holder.ivUserType.setImageResource(R.drawable.ico_general_friend_link);
            holder.ivUserType.setVisibility(View.VISIBLE);
        } else {
            holder.ivUserType.setVisibility(View.GONE);
        }
        if (mode == 0) {
            holder.tvNum.setText("赞了你" + item.liked_count + "次");
        }else {
            holder.tvNum.setText("赞了他" + item.liked_count + "次");
        }
        holder.tvTime.setText(item.liked_time);
        // A new listener on each bind captures this row's item, so a recycled holder opens the
        // user currently bound to it.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile screen receives the user id under the extra key id.
                holder.root.getContext().startActivity(new Intent(holder.root.getContext(), PlayToEarnPersonInfoActivity.class).putExtra("id", item.user_id));
            }
        });
    }

    /**
     * ButterKnife.bind in the constructor fills these fields once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.root)
        public View root;

        @BindView(R.id.portrait)
        public ImageView portrait;

        @BindView(R.id.tvName)
        public TextView tvName;

        @BindView(R.id.ivUserType)
        public ImageView ivUserType;

        @BindView(R.id.tvNum)
        public TextView tvNum;

        @BindView(R.id.tvTime)
        public TextView tvTime;

        public ViewHolder(View root) {
            super(root);
            ButterKnife.bind(this, root);
        }
    }

}
