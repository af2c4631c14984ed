/*
 * Turns a list of Achievement records into grid cards showing rank, sales amount, monthly target,
 * percent done and a status flag, and reports taps through OnSelectAchievementListener. Data
 * enters through setData (full replace), addData (append) or refreshData, which picks one of those
 * two. Each item picks one of two layouts by its isRow flag, and the view holder finds whichever
 * optional views that layout has. For row items the holder also attaches a MarginAttachListener,
 * which later resizes the right-hand part of the card once its width is known.
 */
package com.elvelin.framework.achievement;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.achievement.entity.Achievement;
import com.elvelin.framework.widget.AchivementPercentView;
import com.selberix.rms.R;

import app.util.CalendarUtils;
import app.util.NumberFormatter;
import app.util.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 展示任务达成信息
 *
 * @see #setData(List)
 * @see #addData(List)
 * @see #refreshData(List)
 */
public class AchievementRvGridAdapter extends RecyclerView.Adapter<AchievementRvGridAdapter.AchievementViewHolder> {

    public LayoutInflater inflater;
    public List<Achievement> achievements;

    public OnSelectAchievementListener selectListener;

    public AchievementRvGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Always builds a new list and copies into it, so changes to the caller's list afterwards do
     * not affect the adapter; a null argument leaves an empty list.
     */
    public void setData(List<Achievement> data){
        achievements = new ArrayList<>();
        if(data != null) {
            achievements.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends without touching existing rows and notifies only the inserted range; for example, 3
     * current items plus 2 new ones notifies insertion at position 3 with count 2.
     */
    public void addData(List<Achievement> data){
        if(data == null || data.size() == 0){
            return;
        }
        if(achievements == null){
            achievements = new ArrayList<>();
        }
        int oldCount = getItemCount();
        achievements.addAll(data);
        int addedCount = data.size();
        notifyItemRangeInserted(oldCount, addedCount);
    }

    /**
     * Appends only when every current item (by equals) is still present in newDatum; otherwise it
     * falls back to a full reset. Example: current [A,B], new [A,B,C] gives copy [C], so C is
     * appended and true is returned. New [A] does not contain B, so the list is reset to [A]. The
     * reset branch always returns true, and false comes back only when nothing was added.
     */
    public boolean refreshData(List<Achievement> newDatum) {
        boolean hasNew = true;
        if(newDatum == null || achievements == null || achievements.size() == 0 || !newDatum.containsAll(achievements)){
            setData(newDatum);
        } else {
            List<Achievement> copy = new ArrayList<>(newDatum);
            copy.removeAll(achievements);
            hasNew = copy.size() > 0;
            addData(copy);
        }
        return hasNew;
    }


    public Achievement getItem(int position){
        return achievements.get(position);
    }

    @Override
    public AchievementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 uses item_achievement_2 and view type 1 uses item_achievement_3;
        // getItemViewType below maps row items to 1.
        View root = inflater.inflate(viewType == 0 ? R.layout.item_achievement_2 : R.layout.item_achievement_3, parent, false);
        return new AchievementViewHolder(root, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isRow() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(AchievementViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        final Achievement achievement = achievements.get(position);
        holder.title.setText(achievement.taskname);
        // A rank of zero or less shows the text 未知 instead of a number.
        int rank = achievement.getSort();
        holder.rank.setText(rank <= 0 ? "未知": "" + rank);
        // Only one layout has the brand image. There, ranks 1 to 3 replace the rank text with a
        // medal icon; in the other layout, ranks 1 to 3 get a yellow background and every other
        // rank gets a gray one.
        if(holder.brand != null) {
            if(rank > 0 && rank < 4) {
                holder.brand.setVisibility(View.VISIBLE);
                holder.rank.setVisibility(View.GONE);
                if(rank == 1){
                    holder.brand.setImageResource(R.drawable.ico_numberone);
                } else if(rank == 2){
                    holder.brand.setImageResource(R.drawable.ico_numbertwo);
                } else {
                    holder.brand.setImageResource(R.drawable.ico_numberthree);
                }
            } else {
                holder.brand.setVisibility(View.GONE);
                holder.rank.setVisibility(View.VISIBLE);
            }
        } else if(holder.background != null) {
            holder.background.setBackgroundResource(rank > 0 && rank < 4 ? R.drawable.pic_rankinglist_yellow : R.drawable.pic_rankinglist_gray);
            holder.rank.setVisibility(View.VISIBLE);
        }

        BigDecimal sale = NumberFormatter.parseDecimal(achievement.sale);
        BigDecimal saleT = NumberFormatter.parseDecimal(achievement.sale_t);
        // A zero target counts as "not issued". It shows 未下达, fixes progress at 1 to avoid
        // dividing by zero, hides the percent text and keeps the status at normal.
        boolean isZeroSaleTarget = BigDecimal.ZERO.compareTo(saleT) == 0;

        holder.amount.setText(achievement.sale);

        StringUtils.Builder targetText = StringUtils.createBuilder();
        targetText.append("本月目标：");
        // Row-type cards put the target value on its own line after the label; for type 0 the
        // empty string adds nothing.
        targetText.appendIfNotEmpty(itemViewType == 1 ? "\n" : "");
        targetText.append(isZeroSaleTarget ? "未下达" : achievement.sale_t);
        holder.target.setText(targetText.build());

        // The ratio is rounded half-up to two decimals, so a sale of 750 against a target of 1000
        // gives 0.75.
        float progress = isZeroSaleTarget ? 1 : sale.divide(saleT, 2, RoundingMode.HALF_UP).floatValue();

        float monthProcess = CalendarUtils.getMonthProgress();

        // Achieved needs the target reached while the month-progress value is still below 1.
        // Unachieved means more than 0.01 behind that value; for example, month progress 0.5 with
        // progress 0.45 is unachieved, while progress 0.6 shows normal. Once month progress
        // reaches 1, a fully met target falls through to normal.
        if(!isZeroSaleTarget && progress >= 1 && monthProcess < 1) {
            holder.showAchieved();
        } else {
            if(!isZeroSaleTarget && progress < monthProcess - 0.01) {
                holder.showUnachieved();
            } else {
                holder.showNormal();
            }
        }

        if(isZeroSaleTarget){
            holder.percent.setVisibility(View.GONE);
        } else {
            // The percentage is truncated, not rounded, and is not capped: 0.75 shows 75%, and
            // 1.25 shows 125%.
            holder.percent.setText("已完成:" + ((int)(progress * 100)) + "%");
            holder.percent.setVisibility(View.VISIBLE);
        }

        holder.percentView.setPercent(progress, !isZeroSaleTarget);

        // The listener is set again on every bind, so a recycled view reports the achievement from
        // its latest bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectListener != null) {
                    selectListener.onSelectAchievement(achievement);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return achievements == null ? 0 : achievements.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the adapter position, so it does not follow an item that moves to
        // another position.
        return position;
    }

    public void setOnSelectAchievementListener(OnSelectAchievementListener listener){
        this.selectListener = listener;
    }

    public interface OnSelectAchievementListener {
        void onSelectAchievement(Achievement achievement);
    }

    /**
     * Views missing from a layout stay null after findViewById; onBindViewHolder relies on brand
     * or background being null to tell the two layouts apart.
     */
    public static class AchievementViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView rank;
        public TextView amount;
        public TextView target;
        public TextView percent;
        public TextView flag;
        public ImageView brand;
        public View background;
        public AchivementPercentView percentView;

        /**
         * A background of 0 clears the flag's background, a null text hides the flag, and the
         * colors are ARGB values applied to the percent text.
         */
        public static final StatusStyle NORMAL_STYLE = new StatusStyle(0, null, 0xff999999);
        public static final StatusStyle ACHIEVED_STYLE = new StatusStyle(R.drawable.box_red_f86161_r8, "已达成", 0xff333333);
        public static final StatusStyle UNACHIEVED_STYLE = new StatusStyle(R.drawable.box_gray_666666_r8, "未达成", 0xff999999);

        public AchievementViewHolder(View itemView, int viewType) {
            super(itemView);
            title = itemView.findViewById(butterknife.R.id.title);
            rank = itemView.findViewById(R.id.rank);
            amount = itemView.findViewById(R.id.amount);
            target = itemView.findViewById(R.id.target);
            percent = itemView.findViewById(R.id.percent);
            flag = itemView.findViewById(R.id.flag);
            brand = itemView.findViewById(R.id.brand);
            background = itemView.findViewById(R.id.bg);
            percentView = itemView.findViewById(R.id.percentView);
            // Only row-type cards attach the margin listener, which needs right_layout to be
            // present in item_achievement_3.
            if(viewType == 1){
                View container = itemView.findViewById(R.id.right_layout);
                itemView.addOnAttachStateChangeListener(new MarginAttachListener(this, itemView, container));
            }
        }

        public void showUnachieved() {
            applyStyle(UNACHIEVED_STYLE);
        }

        public void showAchieved() {
            applyStyle(ACHIEVED_STYLE);
        }

        public void showNormal() {
            applyStyle(NORMAL_STYLE);
        }

        public void applyStyle(StatusStyle style) {
            flag.setText(style.text);
            flag.setVisibility(TextUtils.isEmpty(style.text) ? View.GONE : View.VISIBLE);
            flag.setBackgroundResource(style.background);
            percent.setTextColor(style.textColor);
        }

        public static class StatusStyle {
            public int background;
            public String text;
            public int textColor;

            public StatusStyle(int background, String text, int textColor) {
                this.background = background;
                this.text = text;
                this.textColor = textColor;
            }
        }
    }

}
