/*
 * Lists reward tasks in a RecyclerView, followed by one footer row that shows nothing, a loading
 * spinner or a load-more text depending on footerState. Positions 0 to size-1 map straight onto
 * rewardTasks, and the position equal to size is the footer, which is why getItemCount adds one
 * and getItemViewType returns 2 there. Binding fills each task row from its entity: the reward
 * parts, the rating, a style label chosen by activity type and then task type, a title style and a
 * state badge. Tapping a row opens either a web page or the task detail screen.
 */
package app.ixsania.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.ixsania.activity.newtask.entity.RewardTaskEntity;
import com.elvelin.framework.ixsania.launch.activity.LaunchItemActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.AvatarLoader;
import app.util.AppUtil;
import app.image2.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class IxsaNiaAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    /**
     * Starts as an empty list. getTasks hands out this same object, so tasks added through it are
     * the ones bound here.
     */
    public List<RewardTaskEntity> rewardTasks;

    // 底部状态：0=什么都不显示 1=正在加载 2=加载更多按钮
    public int footerState = 0;

    public IxsaNiaAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        rewardTasks = new ArrayList<>();
    }

    /**
     * Counts the tasks only, without the footer row that getItemCount includes.
     */
    public int getTaskCount(){
        return rewardTasks == null ? 0 : rewardTasks.size();
    }

    public List<RewardTaskEntity> getTasks(){
        return rewardTasks;
    }

    /**
     * Only stores the state and requests no redraw, so the footer shows the new state the next
     * time it is bound, for example after the adapter is notified.
     */
    public void setFooterState(int footerState) {
        this.footerState = footerState;
    }

    @Override
    public int getItemCount() {
        // With 5 tasks this returns 6: positions 0 to 4 are tasks and position 5 is the footer. An
        // empty list still yields one row, the footer alone.
        return rewardTasks == null ? 0 : rewardTasks.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == rewardTasks.size() ? 2 : 0;  // 最后一项为底部
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FooterHolder) {
            // INVISIBLE rather than GONE keeps the footer's size the same in every state. A state
            // other than 0, 1 or 2 leaves both views as they were last set.
            if (footerState == 0) {
                ((FooterHolder) holder).moreText.setVisibility(View.INVISIBLE);
                ((FooterHolder) holder).progressBar.setVisibility(View.INVISIBLE);
            } else if (footerState == 1) {
                ((FooterHolder) holder).moreText.setVisibility(View.INVISIBLE);
                ((FooterHolder) holder).progressBar.setVisibility(View.VISIBLE);
            } else if (footerState == 2) {
                ((FooterHolder) holder).moreText.setVisibility(View.VISIBLE);
                ((FooterHolder) holder).progressBar.setVisibility(View.INVISIBLE);
            }
        } else if(holder instanceof ItemHolder){
            // Every branch below sets the visibility of the style label, tag, nickname row and
            // state badge, so a recycled holder shows nothing left over from its previous task.
            // The state badge checks newstate first, so a task with newstate 0 shows the new badge
            // whatever its task_state is.
            final RewardTaskEntity task = rewardTasks.get(position);

            ((ItemHolder) holder).leftTimesText.setText(context.getString(R.string.ixsania_item_left_times) + task.surplus_number);
            ImageLoader2.loadScaled(((ItemHolder) holder).hotImage, task.icon, 60, 60, true);
            // The regex "<|>" splits on every '<' and every '>'. For example "a<b>c" gives ["a",
            // "b", "c"], so reward[1] is the middle part. A string with fewer than two markers
            // leaves the missing parts blank.
            String[] reward = task.reward_str.split("<|>", -1);
            ((ItemHolder) holder).hotOneText.setText(reward[0] + "");
            ((ItemHolder) holder).hotThreeText.setText(reward.length > 2 ? reward[2] : "");
            ((ItemHolder) holder).rewardText.setText(reward.length > 1 ? AppUtil.formatDecimal(reward[1] + "", 2) : "");    // 保留两位小数

            // hots goes through its string form into a float for the rating bar; for example, a
            // value of 3 becomes a rating of 3.0.
            float hots = Float.valueOf(task.hots + "");
            ((ItemHolder) holder).ratingBar.setRating(hots);

            // 活动类型标签
            if (task.activity_type == 2 || task.activity_type == 4 || task.activity_type == 9) {
                ((ItemHolder) holder).styleText.setVisibility(View.VISIBLE);
                ((ItemHolder) holder).styleText.setBackgroundResource(R.drawable.box_conner_light_red_background);
                ((ItemHolder) holder).styleText.setText(context.getString(R.string.ixsania_new_cuxy2));
                ((ItemHolder) holder).styleText.setTextColor(context.getResources().getColor(R.color.white));
            }else if(task.activity_type == 3 || task.activity_type == 5){
                ((ItemHolder) holder).styleText.setVisibility(View.VISIBLE);
                ((ItemHolder) holder).styleText.setBackgroundResource(R.drawable.box_conner_light_red_background);
                ((ItemHolder) holder).styleText.setText(context.getString(R.string.ixsania_new_cuxy3));
                ((ItemHolder) holder).styleText.setTextColor(context.getResources().getColor(R.color.white));
            }else if(task.activity_type == 6){      // 点击跳转web地址
                ((ItemHolder) holder).styleText.setVisibility(View.VISIBLE);
                ((ItemHolder) holder).styleText.setBackgroundResource(R.drawable.box_conner_light_red_background);
                ((ItemHolder) holder).styleText.setText(context.getString(R.string.ixsania_new_cuxy4));
                ((ItemHolder) holder).styleText.setTextColor(context.getResources().getColor(R.color.white));
            }else{      // 其他活动类型
                // This branch is reached only when activity_type is not 2, 3, 4, 5 or 6, so those
                // activity labels take precedence over both the type 2 label and the multi-task
                // label.
                if(task.type == 2){
                    ((ItemHolder) holder).styleText.setVisibility(View.VISIBLE);
                    ((ItemHolder) holder).styleText.setBackgroundResource(R.drawable.box_conner_light_red_background);
                    ((ItemHolder) holder).styleText.setText(context.getString(R.string.ixsania_new_cuxy));
                    ((ItemHolder) holder).styleText.setTextColor(context.getResources().getColor(R.color.white));
                }else{
                    // When t_type is "1", the label joins the multi-task text, a colon, p_count
                    // and the per-person units. Any other t_type hides the label but keeps its
                    // space in the row.
                    if (task.t_type.equals("1")) {
                        ((ItemHolder) holder).styleText.setVisibility(View.VISIBLE);
                        ((ItemHolder) holder).styleText.setBackgroundResource(R.drawable.ixsania_round_conner_orange);
                        ((ItemHolder) holder).styleText.setTextColor(context.getResources().getColor(R.color.ixsania_more));
                        ((ItemHolder) holder).styleText.setText(context.getString(R.string.ixsania_item_multi_task) + ":" + task.p_count + context.getString(R.string.ci) + "/" + context.getString(R.string.person));
                    } else {
                        ((ItemHolder) holder).styleText.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // 点击进入详情界面
            ((ItemHolder) holder).taskContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tasks with activity_type 6 pass content as the url to the web screen. Every
                    // other task opens the detail screen with its id as a string and fixed
                    // stateType and restart values.
                    if(task.activity_type == 6){
                        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url",task.content));
                    }else {
                        context.startActivity(new Intent(context, LaunchItemActivity.class)
                                .putExtra("id", task.id + "")
                                .putExtra("stateType", "1")
                                .putExtra("restart", "0"));
                    }
                }
            });

            // 标签
            ((ItemHolder) holder).tagText.setVisibility(TextUtils.isEmpty(task.taskLable) ? View.GONE : View.VISIBLE);
            ((ItemHolder) holder).tagText.setText(task.taskLable);

            // 任务标题和发布者
            if (task.type == 2) {       // 红色标题
                ((ItemHolder) holder).titleText.setText(task.title);
                ((ItemHolder) holder).titleText.setTextColor(context.getResources().getColor(R.color.orange_red));

                ((ItemHolder) holder).nickNameLayout.setVisibility(View.GONE);
            }else if(task.type == 1){       // 显示发布者头像和昵称
                ((ItemHolder) holder).titleText.setText(task.title);
                ((ItemHolder) holder).titleText.setTextColor(context.getResources().getColor(R.color.black_custom4));

                ((ItemHolder) holder).nickNameLayout.setVisibility(View.VISIBLE);
                // Only type 1 tasks show the publisher row, so the avatar and nickname are loaded
                // only for them. Type 2 gets the orange-red title, and every other type gets the
                // dark title.
                AvatarLoader.loadScaledRoundImage(context, task.head_imgurl, ((ItemHolder) holder).headImage, 20, R.drawable
                        .ico_my_head);
                ((ItemHolder) holder).nickNameText.setText(task.nick_name);

            }else{      // 黑色标题
                ((ItemHolder) holder).titleText.setText(task.title);
                ((ItemHolder) holder).titleText.setTextColor(context.getResources().getColor(R.color.black_custom4));

                ((ItemHolder) holder).nickNameLayout.setVisibility(View.GONE);
            }

            // 任务状态图片
            if (task.newstate == 0) {
                // 新任务
                ((ItemHolder) holder).stateImage.setImageResource(R.drawable.image_bountymissions_newmissions);
                ((ItemHolder) holder).stateImage.setVisibility(View.VISIBLE);
            } else if (task.task_state == 5) {
                // 奖励
                ((ItemHolder) holder).stateImage.setImageResource(R.drawable.image_bountymissions_reward);
                ((ItemHolder) holder).stateImage.setVisibility(View.VISIBLE);
            } else if (task.task_state == 7) {
                // 已结束
                ((ItemHolder) holder).stateImage.setImageResource(R.drawable.image_bountymissions_end);
                ((ItemHolder) holder).stateImage.setVisibility(View.VISIBLE);
            }else if(task.task_state == 10){        // 结束
                ((ItemHolder) holder).stateImage.setVisibility(View.VISIBLE);
                ((ItemHolder) holder).stateImage.setImageResource(R.drawable.pic_end);
            } else {
                ((ItemHolder) holder).stateImage.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 is the footer, and every other type value gets a task row.
        if (viewType == 2) {
            // Inflating with no parent drops the layout root's own size, so each holder sets
            // match-parent width and wrap-content height on its item view itself.
            return new FooterHolder(inflater.inflate(R.layout.footerview_new, null));
        } else {
            return new ItemHolder(inflater.inflate(R.layout.activity_ixsania_list_item, null));
        }
    }


    /** 底部（更多）ViewHolder */
    public class FooterHolder extends RecyclerView.ViewHolder {
        public TextView moreText;
        public ContentLoadingProgressBar progressBar;

        public FooterHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            moreText = itemView.findViewById(R.id.more_text);
            progressBar = itemView.findViewById(R.id.more_progressbar);
        }
    }

    /** 常规项ViewHolder */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout taskContainer;
        public SimpleDraweeView hotImage;
        public TextView tagText;
        public TextView titleText;
        public TextView leftTimesText;
        public TextView rewardText;
        public ImageView stateImage;
        public RatingBar ratingBar;
        public TextView hotOneText;
        public TextView hotThreeText;
        public TextView styleText;

        public LinearLayout nickNameLayout;
        public ImageView headImage;
        public TextView nickNameText;

        /**
         * Looks up every row view once, so each bind reuses these fields instead of searching the
         * view tree again.
         */
        public ItemHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            taskContainer = itemView.findViewById(R.id.ixsania);
            hotImage = itemView.findViewById(R.id.hotimg);
            tagText = itemView.findViewById(R.id.tag);
            titleText = itemView.findViewById(R.id.hottitle);
            leftTimesText = itemView.findViewById(R.id.overplus_num);
            rewardText = itemView.findViewById(R.id.hot_ixsania);
            stateImage = itemView.findViewById(R.id.hot_receivestate);
            ratingBar = itemView.findViewById(R.id.hot_rat);
            hotOneText = itemView.findViewById(R.id.hot_one);
            hotThreeText = itemView.findViewById(R.id.hot_three);
            styleText = itemView.findViewById(R.id.ixsania_style);

            nickNameLayout = itemView.findViewById(R.id.nick_name_layout);
            headImage = itemView.findViewById(R.id.head_imgurl);
            nickNameText = itemView.findViewById(R.id.nick_name);
        }
    }
}
