/*
 * Fills an AdapterView with achievement cards and recycles each row's views through a ViewHolder
 * stored in the view's tag. A card shows the task name, a rank (an image badge for the top three),
 * the sale amount and target, and a completion ratio. The ratio is compared with how far the month
 * has progressed, and that comparison picks one of three badge styles. A click on a card passes
 * its achievement to the listener when one is set.
 */
package com.elvelin.framework.achievement;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.CalendarUtils;
import app.util.NumberFormatter;
import app.util.StringUtils;

import com.elvelin.framework.achievement.entity.Achievement;
import com.elvelin.framework.widget.AchivementPercentView;
import com.selberix.rms.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class AchievementGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Achievement> list;

    public DecimalFormat df = new DecimalFormat(",##0.00");

    public OnSelectAchievementListener onSelectAchievementListener;

    public AchievementGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public AchievementGridAdapter(Context context, List<Achievement> list) {
        this(context);

        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are reached only after setData or
        // the two-argument constructor has supplied a list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Achievement getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retView;
        ViewHolder viewHolder;
        if (convertView == null) {
            retView = inflater.inflate(R.layout.item_achievement_2, parent, false);
            viewHolder = new ViewHolder(retView);

            // The holder is kept in the tag so that a recycled convertView skips the findViewById
            // lookups.
            retView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            retView = convertView;
        }

        final Achievement achievement = list.get(position);

        viewHolder.title.setText(achievement.taskname);

        int rank = achievement.getSort();
        // Zero or negative ranks show fixed placeholder text. Ranks 1 to 3 hide the text and show
        // a medal image instead, and higher ranks show the number.
        viewHolder.rank.setText(rank <= 0 ? "未知" : rank + "");
        if (rank > 0 && rank < 4) {
            viewHolder.brand.setVisibility(View.VISIBLE);
            viewHolder.rank.setVisibility(View.GONE);
            if (rank == 1) {
                viewHolder.brand.setImageResource(R.drawable.ico_numberone);
            } else if (rank == 2) {
                viewHolder.brand.setImageResource(R.drawable.ico_numbertwo);
            } else {
                viewHolder.brand.setImageResource(R.drawable.ico_numberthree);
            }
        } else {
            viewHolder.brand.setVisibility(View.GONE);
            viewHolder.rank.setVisibility(View.VISIBLE);
        }

        // Both amounts are parsed from strings. A target equal to zero means no target was set: it
        // shows placeholder text in place of the target and counts the card as fully complete.
        BigDecimal currentSale = NumberFormatter.parseDecimal(achievement.sale);
        BigDecimal saleTarget = NumberFormatter.parseDecimal(achievement.sale_t);
        // compareTo ignores scale, so a parsed "0.00" is treated as a zero target here.
        boolean noTarget = BigDecimal.ZERO.compareTo(saleTarget) == 0;

        viewHolder.amount.setText(achievement.sale);
        viewHolder.target.setText(StringUtils.createBuilder().append("本月目标：").append(noTarget?"未下达":achievement.sale_t).build());
        //当月达成率
        float complePecent = noTarget? 1: currentSale.divide(saleTarget, 2, RoundingMode.HALF_UP).floatValue();
        //当前时间的进度
        float monthProgress = CalendarUtils.getMonthProgress();

        // The ratio is sale divided by target, rounded half-up to two places, e.g. 1500/2000 =
        // 0.75. Achieved needs a ratio of at least 1 while month progress is still below 1.
        // Unreached means the ratio trails progress by more than 0.01, e.g. 0.75 against 0.80.
        // Anything else, including every no-target card, gets the neutral style, which has no
        // label.
        if(!noTarget&&complePecent>=1&&monthProgress<1){
            viewHolder.showAchieved();
        }else if(!noTarget&&complePecent<monthProgress-0.01){
            viewHolder.showUnreached();
        }else{
            viewHolder.showNeutral();
        }

        if(noTarget){
            viewHolder.percentText.setVisibility(View.GONE);
        }else{
            // The ratio already has two decimals, so 0.75 prints as 75%.
            viewHolder.percentText.setText("已完成:"+(int) (complePecent*100)+"%");
            viewHolder.percentText.setVisibility(View.VISIBLE);
        }
        // The second argument is false for no-target cards, whose ratio is the forced value of 1.
        viewHolder.percentView.setPercent(complePecent,!noTarget);

        // A new listener is set on every bind, so a recycled view always reports the achievement
        // it currently shows.
        retView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectAchievementListener != null) {
                    onSelectAchievementListener.onSelectAchievement(achievement);
                }
            }
        });

        return retView;
    }

    public void setData(List<Achievement> list){
        this.list = list;

        notifyDataSetChanged();
    }

    public void setOnSelectAchievementListener(OnSelectAchievementListener onSelectAchievementListener) {
        this.onSelectAchievementListener = onSelectAchievementListener;
    }

    public interface OnSelectAchievementListener {
        void onSelectAchievement(Achievement achievement);
    }

    public static class ViewHolder {
        public TextView title;
        public TextView rank, amount, target, percentText, flag;
        public ImageView brand;
        public AchivementPercentView percentView;

        public static class BadgeStyle{
            public int resId;
            public String label;
            public int textColor;

            public BadgeStyle(int resId, String label, int textColor){
                this.resId = resId;
                this.label = label;
                this.textColor = textColor;
            }
        }

        /**
         * Each style sets the flag label, the flag background and the percent text colour.
         * STYLE_NONE has no label and background resource 0, which hides the flag and clears its
         * background.
         */
        public static final BadgeStyle STYLE_ACHIEVED = new BadgeStyle(R.drawable.box_red_f86161_r8,"已达成",0xff333333);
        public static final BadgeStyle STYLE_NOT_ACHIEVED = new BadgeStyle(R.drawable.box_gray_666666_r8,"未达成",0xff999999);
        public static final BadgeStyle STYLE_NONE = new BadgeStyle(0,null,0xff999999);

        public ViewHolder(View rootView) {
            title = (TextView) rootView.findViewById(R.id.title);
            rank = (TextView) rootView.findViewById(R.id.rank);
            amount = (TextView) rootView.findViewById(R.id.amount);
            target = (TextView) rootView.findViewById(R.id.target);
            percentText = (TextView) rootView.findViewById(R.id.percent);
            flag = (TextView) rootView.findViewById(R.id.flag);
            brand = (ImageView) rootView.findViewById(R.id.brand);
            percentView = (AchivementPercentView) rootView.findViewById(R.id.percentView);
        }

        public void showAchieved(){
            applyStyle(STYLE_ACHIEVED);
        }

        public void showUnreached(){applyStyle(STYLE_NOT_ACHIEVED);}

        public void showNeutral(){
            applyStyle(STYLE_NONE);
        }

        public void applyStyle(BadgeStyle style){
            flag.setText(style.label);
            flag.setVisibility(TextUtils.isEmpty(style.label)? View.GONE: View.VISIBLE);
            flag.setBackgroundResource(style.resId);

            percentText.setTextColor(style.textColor);
        }
    }
}
