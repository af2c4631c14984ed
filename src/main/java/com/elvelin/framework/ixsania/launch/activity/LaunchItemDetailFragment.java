/*
 * Displays the details of one reward task, filled only when a broadcast with the action
 * "com.selberix.rms.ACTION_LAUNCH_LOADING" carries a Serializable RewardTaskEntity. onViewCreated
 * registers the receiver and then runs initView, which finds the views and attaches one image
 * adapter. Broadcasts are delivered on the main thread after onViewCreated returns, so the views
 * exist by the time bindData runs. Each broadcast replaces taskEntity and rebinds every view, and
 * onDestroy unregisters the receiver.
 */
package com.elvelin.framework.ixsania.launch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.ixsania.activity.newtask.entity.RewardTaskEntity;
import com.elvelin.framework.ixsania.adapter.BountyGuidViewAdapter;
import com.elvelin.framework.ixsania.photo.activity.NoScrollGridView;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.image2.ImageLoader2;
import app.util.AppUtil;

import java.io.Serializable;

/**
 * 任务详情fragment
 *
 */
public class LaunchItemDetailFragment extends BaseFragment {


    public TextView alreadyPartText, allPartText, newTaskText, ixsaNia, allTask,
            bountyAmountName, hotOneSecond, hotThreeSecond, launchBounty, allBounty, clientType, launchAllAmount;
    public TextView hotOne, bountyContent, validity, bountyAmount, hotTitle, hotThree, launchNum,launchTask;
    public ImageView hotImage, detailImageGone;
    public RatingBar ratingBar;
    public NoScrollGridView imageGrid;//详情图
    public BountyGuidViewAdapter imageAdapter;
    public ContentLoadingProgressBar partProgress, rewardProgress;
    /**
     * Null until the first broadcast, and replaced by each later one.
     */
    public RewardTaskEntity taskEntity;
    public LinearLayout btnGone, numSingle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ixsania_new_launch_detail, container, false);

    }

    @Override
    public void onDestroy() {
        // This pairs with the registration in onViewCreated, so the receiver stops getting
        // broadcasts once the fragment is destroyed.
        getActivity().unregisterReceiver(loadingReceiver);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.rms.ACTION_LAUNCH_LOADING");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        getActivity().registerReceiver(loadingReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        initView(view);
    }

    public BroadcastReceiver loadingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored. Otherwise only the loading action is handled.
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.selberix.rms.ACTION_LAUNCH_LOADING")) {
                taskEntity = (RewardTaskEntity) intent.getSerializableExtra("RewardTaskEntity");
                bindData();
            }

        }
    };

    /**
     * Besides looking up views, it fixes visibility: btnGone and detailImageGone are hidden, and
     * numSingle is shown. The grid's adapter is created once here and reused by each bindData
     * call.
     */
    public final void initView(View view) {
        hotImage = view.findViewById(R.id.hotimg);
        hotTitle = view.findViewById(R.id.hottitle);
        launchNum = view.findViewById(R.id.launch_num);
        ratingBar = view.findViewById(R.id.hot_rat);
        hotOne = view.findViewById(R.id.hot_one);
        hotThree = view.findViewById(R.id.hot_three);
        hotOneSecond = view.findViewById(R.id.hot_one2);
        hotThreeSecond = view.findViewById(R.id.hot_three2);
        ixsaNia = view.findViewById(R.id.hot_ixsania);
        allTask = view.findViewById(R.id.hot_alltask);
        btnGone = view.findViewById(R.id.launch_btn_gone);
        btnGone.setVisibility(View.GONE);
        numSingle = view.findViewById(R.id.launch_num_single);
        numSingle.setVisibility(View.VISIBLE);
        detailImageGone = view.findViewById(R.id.launch_detailimg_gone);
        detailImageGone.setVisibility(View.GONE);
        partProgress = view.findViewById(R.id.progresspart);
        rewardProgress = view.findViewById(R.id.progressreward);
        newTaskText = view.findViewById(R.id.newtask);
        alreadyPartText = view.findViewById(R.id.ycanyu);
        allPartText = view.findViewById(R.id.allfen);
        bountyAmountName = view.findViewById(R.id.bounty_aomunt_name);
        launchBounty = view.findViewById(R.id.launch_bounty);
        allBounty = view.findViewById(R.id.all_bounty);
        bountyAmount = view.findViewById(R.id.bounty_aomunt);
        bountyContent = view.findViewById(R.id.bounty_content);
        validity = view.findViewById(R.id.launch_yxq);
        clientType = view.findViewById(R.id.launch_pt);
        launchTask = view.findViewById(R.id.launch_task);
        launchAllAmount = view.findViewById(R.id.launch_all_amount);
        imageGrid = view.findViewById(R.id.noScrollgridview);
        imageAdapter = new BountyGuidViewAdapter(getActivity());
        imageGrid.setAdapter(imageAdapter);
    }


    public final void bindData() {
        ImageLoader2.loadImageWithOptions(getActivity(), taskEntity.icon, hotImage, R.drawable.ico_my_head, R.drawable.ico_my_head, R.drawable.ico_my_head, 1);
        hotTitle.setText(taskEntity.title);
        launchNum.setText(getString(R.string.ixsania_item_left_times) + taskEntity.surplus_number);
        String hot="" +taskEntity.hots;
        // hots is formatted to one decimal with AppUtil and then parsed into the star rating.
        float starNum = Float.valueOf(AppUtil.formatDecimal(hot, 1));
        ratingBar.setRating(starNum);
        // The regex splits on either "<" or ">", and the -1 limit keeps trailing empty parts, so
        // "Cash<2.50>Points" gives ["Cash", "2.50", "Points"]. Element 0 always exists.
        String[] reward = taskEntity.reward_str.split("<|>", -1);
        hotOne.setText("" + reward[0]);
        // Parts missing from reward_str are shown as empty text instead of being read out of
        // range.
        hotThree.setText(reward.length > 2 ? reward[2] : "");
        ixsaNia.setText(reward.length > 1 ? AppUtil.formatDecimal("" + reward[1], 2) : "");
        hotOneSecond.setText("" + reward[0]);
        hotThreeSecond.setText(reward.length > 2 ? reward[2] : "");
        launchBounty.setText(reward.length > 1 ? AppUtil.formatDecimal("" + reward[1], 2) : "");
        // Only t_type "1" shows the multi-task badge, which displays p_count per person.
        if (taskEntity.t_type.equals("1")) {
            allTask.setBackgroundResource(R.drawable.ixsania_round_conner_orange);
            allTask.setText(getString(R.string.ixsania_item_multi_task) + "：" + taskEntity.p_count + getString(R.string.ci) + "/" + getString(R.string.person));
            allTask.setVisibility(View.VISIBLE);
        } else {
            allTask.setVisibility(View.GONE);
        }


        // Remaining slots are floored at zero. With 10 slots and 12 joins it shows 0, and with 10
        // slots and 4 joins it shows 6.
        int newTask = taskEntity.join_count < taskEntity.task_number ? taskEntity.task_number - taskEntity.join_count : 0;
        newTaskText.setText(newTask + "");
        partProgress.setMax(taskEntity.task_number);
        partProgress.setProgress(taskEntity.join_count);

        // The product of amount and joins is truncated. With amount 2.5 and 4 joins the progress
        // is 10, and the max is truncated as well.
        int progressrewardnum = (int) (taskEntity.amount * taskEntity.join_count);
        rewardProgress.setMax((int) taskEntity.task_amount);
        rewardProgress.setProgress(progressrewardnum);

        alreadyPartText.setText(getString(R.string.ixsania_new_alreadypart) + taskEntity.join_count + getString(R.string.person));
        allPartText.setText(getString(R.string.ixsania_new_alltotal) + String.format(getString(R.string.annualmeeting_meeting_rob_count), taskEntity.task_number));
        allBounty.setText(getText(R.string.ixsania_new_allamount) + AppUtil.formatDecimal("" + taskEntity.task_amount, 2) + getString(R.string.ixsania_part_yuan));
        bountyAmountName.setText(taskEntity.reward_name + ":");
        // Remaining bounty is task_amount minus joins times the per-join amount from reward[1],
        // floored at zero. With 100, 3 joins and "20" it shows 40.0. With zero joins task_amount
        // is used directly and reward[1] is not parsed.
        double bountytaskamount = taskEntity.join_count != 0 ? (taskEntity.task_amount - taskEntity.join_count * Double.parseDouble(reward[1])) < 0 ? 0 : (taskEntity.task_amount - taskEntity.join_count * Double.parseDouble(reward[1])) :
                taskEntity.task_amount;
        bountyAmount.setText(bountytaskamount + getString(R.string.ixsania_part_yuan));
        // Each carriage return becomes a newline, so "\r\n" turns into two line breaks.
        bountyContent.setText(taskEntity.content.replace("\r","\n"));
        // The list is cleared before refilling, so repeated broadcasts do not pile up images from
        // earlier tasks.
        imageAdapter.getList().clear();
        if (taskEntity.img_str != null && taskEntity.img_str.size() != 0) {
            imageAdapter.getList().addAll(taskEntity.img_str);
        }
        imageAdapter.notifyDataSetChanged();
        validity.setText(getString(R.string.coupon_use_scope_validity) + taskEntity.begin_time + getString(R.string.goods_detail_coupon_item_to) + taskEntity.end_time);
        // Only client_type "0", "1" and "10" set a label. Any other value leaves the text from the
        // previous bind or the layout.
        if (taskEntity.client_type.equals("0"))
            clientType.setText(String.format(getString(R.string.ixsania_new_commit_client_type), getString(R.string.android)));
        else if (taskEntity.client_type.equals("1"))
            clientType.setText(String.format(getString(R.string.ixsania_new_commit_client_type), getString(R.string.ios)));
        else if (taskEntity.client_type.equals("10"))
            clientType.setText(String.format(getString(R.string.ixsania_new_commit_client_type), getString(R.string.ios) + getString(R.string.and) + getString(R.string.android)));
        launchTask.setText(taskEntity.reward_name + "："+taskEntity.amount + getString(R.string.ixsania_part_yuan));
        launchAllAmount.setText(taskEntity.task_amount + getString(R.string.ixsania_part_yuan));
        // The listener reads taskEntity when tapped, so after a newer broadcast it opens the
        // latest task's images.
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                startActivity(new Intent(getActivity(), ImageDetailActivity.class).
                        putExtra("list", (Serializable) LaunchItemDetailFragment.this.taskEntity.img_str)
                        .putExtra("position", i));
            }
        });
    }
}
