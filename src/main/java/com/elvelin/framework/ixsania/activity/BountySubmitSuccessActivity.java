/*
 * Shows one bounty submission read back from shared preferences rather than from the intent.
 * onCreate parses the stored JSON into a RewardTaskEntity, fills the state, date, content and
 * review views, and loads the task's pictures into the grid adapter. stateText turns the numeric
 * task state into the label shown at the top. Tapping a picture opens ImageDetailActivity over the
 * whole picture list at that position.
 */
package com.elvelin.framework.ixsania.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ixsania.activity.newtask.entity.RewardTaskEntity;
import com.elvelin.framework.ixsania.adapter.BountyGuidViewAdapter;
import com.elvelin.framework.ixsania.photo.activity.NoScrollGridView;
import com.selberix.rms.R;

import app.util.JsonUtils;
import app.util.PrefsManager;

import java.io.Serializable;

/**
 * 悬赏任务-已提交: shows what the seller submitted for a task (text and pictures) and its review
 * state. The task detail comes from the preference "BountySubmitDesc", written by the caller just
 * before it starts this screen; the title comes from the "title" extra.
 */
public class BountySubmitSuccessActivity extends SuperActivity {

    /**
     * Kept as a field because the grid's click listener reads its picture list after onCreate has
     * returned.
     */
    private RewardTaskEntity task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bounty_submit_success);
        ((TextView) findViewById(R.id.actionbar_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // When this yields null, the screen takes the request-error branch below and fills nothing
        // else.
        task = JsonUtils.fromJson(PrefsManager.getInstance().getPrefs().getString("BountySubmitDesc", ""), RewardTaskEntity.class);
        TextView state = (TextView) findViewById(R.id.submit_state);
        TextView date = (TextView) findViewById(R.id.submit_date);
        TextView content = (TextView) findViewById(R.id.submit_content);
        TextView review = (TextView) findViewById(R.id.review_content);
        NoScrollGridView grid = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        final BountyGuidViewAdapter adapter = new BountyGuidViewAdapter(this);
        // The adapter is attached before the null check, so the grid is set up but left empty when
        // no task was stored.
        grid.setAdapter(adapter);
        if (task == null) {
            state.setText(R.string.requesterror);
            return;
        }
        state.setText(stateText(task.task_state));
        // A null date or content is shown as empty text rather than passed to setText.
        date.setText(task.create_time == null ? "" : task.create_time);
        content.setText(task.content == null ? "" : task.content);
        // The review line is shown only for a non-empty review comment; otherwise GONE removes it
        // from the layout.
        if (task.review_content != null && task.review_content.length() != 0) {
            review.setText("审核意见：" + task.review_content);
            review.setVisibility(View.VISIBLE);
        } else {
            review.setVisibility(View.GONE);
        }
        if (task.img_str != null) {
            adapter.getList().addAll(task.img_str);
            adapter.notifyDataSetChanged();
        }
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is passed straight through, which lines up with task.img_str
                // because the adapter was filled from that list in order.
                startActivity(new Intent(BountySubmitSuccessActivity.this, ImageDetailActivity.class)
                        .putExtra("list", (Serializable) task.img_str).putExtra("position", position));
            }
        });
    }

    /** Review states as the record list shows them: 2 审核中, 3 复核中, 4 已驳回, 5 已完成, 7 已关闭. */
    static String stateText(int taskState) {
        // Any state other than 2, 3, 4, 5 and 7, for example 0 or 6, falls to the plain "已提交"
        // label.
        switch (taskState) {
            case 2:
                return "已提交，审核中";
            case 3:
                return "已提交，复核中";
            case 4:
                return "审核未通过";
            case 5:
                return "已完成";
            case 7:
                return "已关闭";
            default:
                return "已提交";
        }
    }
}
