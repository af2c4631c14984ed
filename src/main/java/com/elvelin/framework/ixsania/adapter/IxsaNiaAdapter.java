/*
 * List adapter for the bounty task feed, with one RewardTaskEntity per row. Each bind fills
 * counts, the icon, reward text taken from reward_str, a star rating, a style tag, a horizontal
 * strip of joined users, a label, the title and publisher line, and a status badge. The style tag
 * depends on activity type, publisher type and t_type, and the title and publisher line depend on
 * publisher type. The strip's layout and touch handling are set once per inflated row, and its
 * adapter is replaced on every bind. Tapping the row opens the task detail screen, and tapping the
 * users area opens the participant list; both pass the task id as a string.
 */
package com.elvelin.framework.ixsania.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.ixsania.activity.BountyPartUserActivity;
import com.elvelin.framework.ixsania.activity.newtask.entity.RewardTaskEntity;
import com.elvelin.framework.ixsania.launch.activity.LaunchItemActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.bounty.adapter.BountyUserAdapter;
import app.image2.AvatarLoader;
import h.a.a.mainpage.TouchBlockingListener;
import app.util.AppUtil;
import app.image2.ImageLoader2;

import java.util.ArrayList;

public class IxsaNiaAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read strings and colors, and start activities from the click
     * listeners.
     */
    private Context context;
    public ArrayList<RewardTaskEntity> list;
    public IxsaNiaAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<RewardTaskEntity>();
    }
    public int getCount() {
        // A null list counts as empty, so the feed shows no rows instead of failing.
        return null != list ? list.size() : 0;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }
    public ArrayList<RewardTaskEntity> getList() {
        return list;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final IxsaNiaViewHolder holder;
        // Inflation, view lookups and setup of the users strip run only for new rows; recycled
        // rows keep that setup and take their holder back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            holder = new IxsaNiaViewHolder();
            convertView = inflater.inflate(R.layout.activity_ixsania_list_item, null);
            holder.usersList = convertView.findViewById(R.id.ixsania_users);
            // Marks the strip's size as not depending on its adapter contents, so swapping the
            // adapter on each bind does not change the strip's own size.
            holder.usersList.setHasFixedSize(true);
            holder.usersList.setItemAnimator(new DefaultItemAnimator());
            holder.usersList.setLayoutManager(new LinearLayoutManager(context
                    , LinearLayoutManager.HORIZONTAL, false));
            // The touch listener is added only here because adding it on every bind would stack
            // duplicate listeners on recycled rows.
            holder.usersList.addOnItemTouchListener(new TouchBlockingListener());
            holder.taskLayout = convertView.findViewById(R.id.ixsania);
            holder.hotImage = convertView.findViewById(R.id.hotimg);
            holder.tagText = convertView.findViewById(R.id.tag);
            holder.titleText = convertView.findViewById(R.id.hottitle);
            holder.overplusText = convertView.findViewById(R.id.overplus_num);
            holder.taskCountText = convertView.findViewById(R.id.hot_ixsania);
            holder.playUserText = convertView.findViewById(R.id.hot_playuser);
            holder.receiveStateImage = convertView.findViewById(R.id.hot_receivestate);
            holder.ratingBar = convertView.findViewById(R.id.hot_rat);
            holder.partUserLayout = convertView.findViewById(R.id.partuser);
            holder.oneText = convertView.findViewById(R.id.hot_one);
            holder.threeText = convertView.findViewById(R.id.hot_three);
            holder.styleText = convertView.findViewById(R.id.ixsania_style);
            holder.nickNameLayout = convertView.findViewById(R.id.nick_name_layout);
            holder.headImage  = convertView.findViewById(R.id.head_imgurl);
            holder.nickNameText = convertView.findViewById(R.id.nick_name);
            convertView.setTag(holder);
        } else {
            holder = (IxsaNiaViewHolder) convertView.getTag();
        }
        final RewardTaskEntity record = list.get(position);
        // 用户
        holder.playUserText.setText("" + record.join_count);
        // The remaining count follows the left-times label: a surplus_number of 4 shows the label
        // then 4.
        holder.overplusText.setText(context.getString(R.string.ixsania_item_left_times)
                +record.surplus_number);

        ImageLoader2.loadScaled(holder.hotImage,record.icon,60,60,true);
        // reward_str is split on '<' or '>' and read at indexes 0, 1 and 2; missing parts are left
        // blank. For example, "a<5>b" gives "a", "5", "b"; the middle part is formatted to two
        // decimals.
        String[] rewards = record.reward_str.split("<|>", -1);
        // split always returns at least one element, even for an empty string, so index 0 needs no
        // length check.
        holder.oneText.setText("" + rewards[0]);
        holder.threeText.setText(rewards.length > 2 ? rewards[2] : "");
        holder.taskCountText.setText(rewards.length > 1 ? AppUtil.formatDecimal(""+rewards[1],2) : "");

        // hots is a double; it reaches the rating bar as a float through its string form, so 3.5
        // becomes 3.5f.
        float f = Float.valueOf(""+record.hots);
        holder.ratingBar.setRating(f);

        // The style tag is chosen in this order: activity types 2 and 4, then activity type 3,
        // then publisher type 2, then t_type "1". Any other record makes the tag INVISIBLE, which
        // keeps its space in the row. Example: activity_type 1, type 1, t_type "1" and p_count 3
        // show the multi-task text, ":3", the ci string, "/" and the person string, in the
        // ixsania_more color on the orange background.
        if(record.activity_type == 2||record.activity_type==4){
            holder.styleText.setVisibility(View.VISIBLE);
            holder.styleText.setBackgroundResource(R.drawable.box_conner_light_red_background);
            holder.styleText.setText(context.getString(R.string.ixsania_new_cuxy2));
            holder.styleText.setTextColor(context.getResources().getColor(
                    R.color.white));
        }else if(record.activity_type == 3){
            holder.styleText.setVisibility(View.VISIBLE);
            holder.styleText.setBackgroundResource(R.drawable.box_conner_light_red_background);
            holder.styleText.setText(context.getString(R.string.ixsania_new_cuxy3));
            holder.styleText.setTextColor(context.getResources().getColor(
                    R.color.white));
        }
        else{
            {
                if(record.type==2){
                    holder.styleText.setVisibility(View.VISIBLE);
                    holder.styleText.setBackgroundResource(R.drawable.box_conner_light_red_background);
                    holder.styleText.setText(context.getString(R.string.ixsania_new_cuxy));
                    holder.styleText.setTextColor(context.getResources().getColor(
                            R.color.white));
                }else{
                    // Only the exact string "1" counts as multi-use; any other value, including
                    // the entity's default "0", falls to the hidden tag.
                    if(record.t_type.equals("1")) {//多次
                        holder.styleText.setVisibility(View.VISIBLE);
                        holder.styleText.setBackgroundResource(R.drawable.ixsania_round_conner_orange);
                        holder.styleText.setTextColor(context.getResources().getColor(
                                R.color.ixsania_more));
                        holder.styleText.setText(context.getString(R.string.ixsania_item_multi_task)
                                +":"+record.p_count+context.getString(R.string.ci) +"/"+
                                context.getString(R.string.person));
                    }else{
                        holder.styleText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }


        // 用户头像
        if(record.join_detail.size() == 0) {
            // With no join details the strip adapter gets join_count and a last argument of 1;
            // otherwise it gets the list size and 0. A new adapter is made on every bind and
            // replaces the one that a recycled row held.
            BountyUserAdapter adapter = new BountyUserAdapter(context,record.join_count,record.join_detail,1);
            holder.usersList.setAdapter(adapter);
        }else {
            BountyUserAdapter adapter = new BountyUserAdapter(context,record.join_detail.size(),record.join_detail,0);
            holder.usersList.setAdapter(adapter);
        }

        // The detail screen gets the id, stateType "1" and restart "0" as strings, and the
        // listener keeps the record of this bind.
        holder.taskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, LaunchItemActivity.class)
                        .putExtra("id", ""+record.id).putExtra("stateType", "1").putExtra("restart","0"));
            }
        });

        holder.partUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "HotFragmentEntity" extra holds only the task id as a string, and the
                // participant screen reads it under that key.
                context.startActivity(new Intent(context, BountyPartUserActivity.class)
                        .putExtra("HotFragmentEntity", ""+record.id ));
            }
        });


        // TextUtils.isEmpty treats null and empty alike, so both hide the label; the text is still
        // set each time so a recycled row never shows the previous label.
        holder.tagText.setVisibility(TextUtils.isEmpty(record.taskLable)? View.GONE : View.VISIBLE);
        holder.tagText.setText(record.taskLable);


        // Publisher type 2 gets an orange-red title and no nickname row. Type 1 gets a
        // black_custom4 title plus the publisher's avatar and nickname. Any other type gets the
        // black_custom4 title without the nickname row.
        if(record.type == 2){
            holder.titleText.setText(record.title);
            holder.titleText.setTextColor(context.getResources().getColor(
                    R.color.orange_red));
            holder.nickNameLayout.setVisibility(View.GONE);
        }else if(record.type == 1) {
            holder.titleText.setText(record.title);
            holder.titleText.setTextColor(context.getResources().getColor(
                    R.color.black_custom4));
            holder.nickNameLayout.setVisibility(View.VISIBLE);
            // The publisher avatar is requested round at size 20, with the ico_my_head drawable
            // passed to the loader.
            AvatarLoader.loadScaledRoundImage(context, record.head_imgurl, holder.headImage, 20,R.drawable.ico_my_head);
            holder.nickNameText.setText(record.nick_name);
        }
         else{
            holder.titleText.setText(record.title);
            holder.titleText.setTextColor(context.getResources().getColor(
                    R.color.black_custom4));
            holder.nickNameLayout.setVisibility(View.GONE);
        }


        // A newstate of 0 shows the new-task badge whatever task_state is. Otherwise task_state 5,
        // 7 and 10 each pick a badge, and any other state hides it with INVISIBLE so the row
        // layout does not shift.
        if (record.newstate==0) {
            holder.receiveStateImage.setImageResource(R.drawable.image_bountymissions_newmissions);
            holder.receiveStateImage.setVisibility(View.VISIBLE);
        }else{
            if (record.task_state  == 5) {
                holder.receiveStateImage.setImageResource(R.drawable.image_bountymissions_reward);
                holder.receiveStateImage.setVisibility(View.VISIBLE);
            } else if (record.task_state ==  7) {
                holder.receiveStateImage
                        .setImageResource(R.drawable.image_bountymissions_end);
                holder.receiveStateImage.setVisibility(View.VISIBLE);
            }
            else if (record.task_state ==10) {
                //活动过期状态
                holder.receiveStateImage.setVisibility(View.VISIBLE);
                holder.receiveStateImage.setImageResource(R.drawable.pic_end);
            }
            else {
                holder.receiveStateImage.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }


    /**
     * Views found once for each inflated row, including the users strip with its layout already
     * set, and reused on every later bind of that row.
     */
    public class IxsaNiaViewHolder  {
        public RecyclerView usersList;
        public LinearLayout taskLayout;
        public SimpleDraweeView hotImage;
        public TextView tagText;
        public TextView titleText;
        public TextView overplusText;
        public TextView taskCountText;
        public TextView playUserText;
        public ImageView receiveStateImage;
        public TextView oneText;
        public TextView threeText;
        public RatingBar ratingBar;
        public LinearLayout partUserLayout;
        public TextView styleText;
        public LinearLayout nickNameLayout;
        public ImageView headImage;
        public TextView nickNameText;

    }
}
