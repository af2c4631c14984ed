/*
 * Drives a ListView of play-to-earn rankings with three row kinds: one header showing the first
 * three entries, one row per further entry, and a closing footer with invite and see-more buttons.
 * getView inflates the layout for a position's type and attaches a holder as the view's tag. On
 * reuse it takes that holder back and rebinds it against the whole list. The holders are inner
 * classes, so they read the adapter's listener, current user and loading flag at bind or click
 * time. setData, addData and setLoadingRank refresh the list, but setUserEntity does not.
 */
package com.elvelin.framework.play2earn.main;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.response.PlayToEarnResponse;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayToEarnRankAdapter extends BaseAdapter {

    /**
     * TOP3
     */
    public static final int VIEW_TYPE_HEADER = 0;

    /**
     * TOP OTHERS
     */
    public static final int VIEW_TYPE_ITEM = 1;

    /**
     * SEE MORE AND INVITE BUTTONS
     */
    public static final int VIEW_TYPE_FOOTER = 2;

    /**
     * Layout for each view type, keyed by the VIEW_TYPE constants and read by getView only when it
     * inflates a new row.
     */
    public static final SparseIntArray viewTypeToResId = new SparseIntArray();

    static {
        viewTypeToResId.put(VIEW_TYPE_HEADER, R.layout.header_play_to_earn_rank);
        viewTypeToResId.put(VIEW_TYPE_ITEM, R.layout.item_play_to_earn_rank);
        viewTypeToResId.put(VIEW_TYPE_FOOTER, R.layout.footer_play_to_earn_rank);
    }

    /**
     * Null until setData or addData is first called, and getCount reports zero rows while it is
     * null.
     */
    private List<PlayToEarnResponse.Top> mData;
    public RankAdapterListener rankAdapterListener;
    public UserEntity userEntity;
    /**
     * While true, the footer shows its loading view and disables see-more.
     */
    public boolean mLoadingRank;

    public PlayToEarnRankAdapter(UserEntity userEntity) {
        this.userEntity = userEntity;
    }

    /**
     * Appends to the existing list, creating one on first use, so each new page of results lands
     * after the earlier ones.
     */
    public void addData(List<PlayToEarnResponse.Top> tops) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        // If the list came from setData, this appends into the caller's own list.
        mData.addAll(tops);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // The header covers three entries and the footer adds one row, so n entries give 1 + (n -
        // 3) + 1 = n - 1 rows. For 10 entries that is 9 rows at positions 0 to 8. Math.max keeps
        // an empty list at zero.
        return mData != null ? Math.max(0, mData.size() - 1) : 0;
    }

    @Override
    public PlayToEarnResponse.Top getItem(int position) {
        // Indexes the list directly by row position, without the two-entry shift that item rows
        // apply.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row 0 gets id 1. Any later row p gets p + 3, one more than the entry index p + 2 it
        // shows, so row 1 (entry 3) has id 4.
        return position == 0 ? (position + 1) : position + 3;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three VIEW_TYPE constants so ListView keeps a separate recycle pool per
        // type and only hands getView a convertView of the same type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else if (position == (mData.size() - 2)) {
            return VIEW_TYPE_FOOTER;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder holder;
        // The type is only computed when inflating. A recycled view is assumed to carry a holder
        // of the right kind, which per-type recycling provides.
        if (convertView == null) {
            int type = this.getItemViewType(position);
            convertView = LayoutInflater.from(parent.getContext()).inflate(viewTypeToResId.get(type), parent, false);
            switch (type) {
                case VIEW_TYPE_HEADER:
                    holder = new RankHeaderHolder(convertView);
                    break;
                case VIEW_TYPE_FOOTER:
                    holder = new RankIFooterHolder(convertView);
                    break;
                case VIEW_TYPE_ITEM:
                default:
                    holder = new RankItemHolder(convertView);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }
        // Every holder gets the full list and its row position and picks its own entries from
        // them.
        holder.bind(mData, position);
        return convertView;
    }

    public void setData(List<PlayToEarnResponse.Top> data) {
        // Keeps the passed list itself rather than a copy.
        mData = data;
        notifyDataSetChanged();
    }

    public void setUserEntity(UserEntity userEntity) {
        // No refresh is triggered, so rows pick up the new user only when they are next bound.
        this.userEntity = userEntity;
    }

    public void setRankAdapterListener(RankAdapterListener rankAdapterListener) {
        this.rankAdapterListener = rankAdapterListener;
    }

    public void setLoadingRank(boolean loadingRank) {
        mLoadingRank = loadingRank;
        // Refreshes so the footer rebinds with the new loading state.
        notifyDataSetChanged();
    }

    /**
     * Callbacks fired from row clicks. Each click checks for a listener at that moment, so a
     * listener set after binding still receives clicks.
     */
    public interface RankAdapterListener {
        void onInviteFriends();

        void seeMoreRank();

        void onUserClick(PlayToEarnResponse.Top top);
    }

    /**
     * Inner rather than static, so subclasses reach rankAdapterListener, userEntity and
     * mLoadingRank of the owning adapter.
     */
    public abstract class RankViewHolder {

        public abstract void bind(List<PlayToEarnResponse.Top> tops, int position);
    }

    public class RankHeaderHolder extends RankViewHolder {
        @BindView(R.id.root1)
        public View root1;
        @BindView(R.id.root2)
        public View root2;
        @BindView(R.id.root3)
        public View root3;

        @BindView(R.id.portrait1)
        public ImageView portrait1;
        @BindView(R.id.portrait2)
        public ImageView portrait2;
        @BindView(R.id.portrait3)
        public ImageView portrait3;

        @BindView(R.id.name1)
        public TextView name1;
        @BindView(R.id.name2)
        public TextView name2;
        @BindView(R.id.name3)
        public TextView name3;

        @BindView(R.id.money1)
        public TextView money1;
        @BindView(R.id.money2)
        public TextView money2;
        @BindView(R.id.money3)
        public TextView money3;

        @BindView(R.id.ivAct1)
        public ImageView ivAct1;
        @BindView(R.id.ivAct2)
        public ImageView ivAct2;
        @BindView(R.id.ivAct3)
        public ImageView ivAct3;

        /**
         * ButterKnife.bind fills the annotated fields through the generated RankHeaderHolder
         * binding class.
         */
        public RankHeaderHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(List<PlayToEarnResponse.Top> tops, int position) {
            // Reads entries 0, 1 and 2, so the list must hold at least three entries whenever the
            // header is bound.
            final PlayToEarnResponse.Top top1 = tops.get(0);
            final PlayToEarnResponse.Top top2 = tops.get(1);
            final PlayToEarnResponse.Top top3 = tops.get(2);

            // Every portrait passes ico_head_2 in all three drawable slots. The last argument is a
            // dp value converted to pixels for the current display: 22 for the first entry and 20
            // for the other two.
            ImageLoader2.loadImageWithOptions(portrait1.getContext(), top1.head_img, portrait1, R.drawable.ico_head_2, R.drawable.ico_head_2, R.drawable.ico_head_2, AppUtil.dpToPx(portrait1.getContext(), 22));
            ImageLoader2.loadImageWithOptions(portrait2.getContext(), top2.head_img, portrait2, R.drawable.ico_head_2, R.drawable.ico_head_2, R.drawable.ico_head_2, AppUtil.dpToPx(portrait2.getContext(), 20));
            ImageLoader2.loadImageWithOptions(portrait3.getContext(), top3.head_img, portrait3, R.drawable.ico_head_2, R.drawable.ico_head_2, R.drawable.ico_head_2, AppUtil.dpToPx(portrait3.getContext(), 20));

            name1.setText(top1.nick_name);
            name2.setText(top2.nick_name);
            name3.setText(top3.nick_name);

            // The currency sign is prepended, and the span over index 0 to 1 draws just that sign
            // at 10 dp. The profit digits keep the TextView's own size.
            SpannableString money = new SpannableString("￥" + top1.profit);
            money.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            money1.setText(money);

            money = new SpannableString("￥" + top2.profit);
            money.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            money2.setText(money);

            money = new SpannableString("￥" + top3.profit);
            money.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            money3.setText(money);
            // Label images pass logo_gray in every drawable slot and 0 as the last argument.
            ImageLoader2.loadImageWithOptions(ivAct1.getContext(), top1.lable_img, ivAct1, R.drawable.logo_gray, R.drawable.logo_gray, R.drawable.logo_gray, 0);
            ImageLoader2.loadImageWithOptions(ivAct2.getContext(), top2.lable_img, ivAct2, R.drawable.logo_gray, R.drawable.logo_gray, R.drawable.logo_gray, 0);
            ImageLoader2.loadImageWithOptions(ivAct3.getContext(), top3.lable_img, ivAct3, R.drawable.logo_gray, R.drawable.logo_gray, R.drawable.logo_gray, 0);

            // Listeners are set again on each bind, so a reused header reports the entries of the
            // latest bind. The captured top values decide what onUserClick receives.
            root1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rankAdapterListener != null) {
                        rankAdapterListener.onUserClick(top1);
                    }
                }
            });
            root2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rankAdapterListener != null) {
                        rankAdapterListener.onUserClick(top2);
                    }
                }
            });
            root3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rankAdapterListener != null) {
                        rankAdapterListener.onUserClick(top3);
                    }
                }
            });
        }
    }

    public class RankItemHolder extends RankViewHolder {

        @BindView(R.id.root)
        public View root;

        @BindView(R.id.portrait)
        public ImageView portrait;

        @BindView(R.id.num)
        public TextView num;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.money)
        public TextView money;

        @BindView(R.id.act)
        public TextView act;

        public RankItemHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(List<PlayToEarnResponse.Top> tops, int position) {
            // Row position p shows entry p + 2 because the header already took entries 0 to 2. For
            // example, row 1 shows entry 3.
            final PlayToEarnResponse.Top top = tops.get(position + 2);
            ImageLoader2.loadImageWithOptions(portrait.getContext(), top.head_img, portrait, R.drawable.ico_head_2, R.drawable.ico_head_2, R.drawable.ico_head_2, AppUtil.dpToPx(portrait.getContext(), 14));

            // Shows the entry's own top field as its rank number, rather than a number derived
            // from the position.
            num.setText(String.valueOf(top.top));
            name.setText(top.nick_name);
            act.setText(top.lable);
            SpannableString money = new SpannableString("￥" + top.profit);
            money.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            this.money.setText(money);

            // Highlights the row whose user_id equals the current user's seller_id with a light
            // grey background, red name and money text, and a red number box.
            if (userEntity != null && userEntity.seller_id == top.user_id) {
                root.setBackgroundColor(0xFFF7F7F7);
                name.setTextColor(0xFFF33E45);
                num.setBackgroundResource(R.drawable.box_red_f33e45_corner);
                this.money.setTextColor(0xFFF33E45);
            } else {
                // Every value set in the highlight branch is reset here, because a recycled row
                // may have been the highlighted one.
                root.setBackgroundColor(0x00000000);
                name.setTextColor(0xFF1C1C1C);
                this.money.setTextColor(0xFF1C1C1C);
                num.setBackgroundResource(R.drawable.box_gray_999_corner);
            }
            // Rebound each time so the click reports the entry this row now shows.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rankAdapterListener != null) {
                        rankAdapterListener.onUserClick(top);
                    }
                }
            });
        }
    }

    public class RankIFooterHolder extends RankViewHolder {
        @BindView(R.id.inviteFriends)
        public View inviteFriends;

        @BindView(R.id.seeMoreRank)
        public View seeMoreRank;
        @BindView(R.id.seeMoreRankLoadingView)
        public View seeMoreRankLoadingView;

        public RankIFooterHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(List<PlayToEarnResponse.Top> tops, int position) {
            // The footer ignores tops and position. Only the adapter's listener and loading flag
            // affect it.
            inviteFriends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rankAdapterListener != null) {
                        rankAdapterListener.onInviteFriends();
                    }
                }
            });
            seeMoreRank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rankAdapterListener != null) {
                        rankAdapterListener.seeMoreRank();
                    }
                }
            });

            // While a load runs, the loading view is shown and see-more is disabled. It cannot be
            // pressed again until setLoadingRank(false) rebinds the footer.
            if (mLoadingRank) {
                seeMoreRankLoadingView.setVisibility(View.VISIBLE);
            } else {
                seeMoreRankLoadingView.setVisibility(View.GONE);
            }
            setSeeMoreRankEnabled(!mLoadingRank);
        }

        /**
         * Only toggles the enabled state. The listener set in bind stays attached.
         */
        public final void setSeeMoreRankEnabled(boolean enabled) {
            seeMoreRank.setEnabled(enabled);
        }
    }
}
