/*
 * Lists denomination rows, each with an icon, a count taken from totalAmount minus amount, and
 * minus and plus buttons that edit the row's count. A tap or a held press on a button goes through
 * increaseCount or decreaseCount. These change both the shown text and the entity's count, and
 * then notifyConfigListener tells the host whether any row has a count above zero. Holding a
 * button starts a 500 ms delay timer and then a 100 ms repeat timer; each repeat step also reports
 * the new count to showCountListener, whose onHide runs when the finger lifts. The list starts
 * empty and callers fill it through getEntities.
 */
package com.elvelin.framework.red_envelope;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.red_envelope.entity.ConfigEntity;
import com.selberix.rms.R;

import app.util.DateParseUtils;

import java.util.ArrayList;
import java.util.List;

public class ConfigAdapter extends RecyclerView.Adapter<ConfigAdapter.ItemViewHolder> {

    public Context context;
    /**
     * Starts empty; callers add rows through getEntities, and count edits write back into these
     * same objects.
     */
    public List<ConfigEntity> entities;
    public OnConfigListener configListener;
    public OnShowCountListener showCountListener;

    public ConfigAdapter(Context context, OnConfigListener configListener, OnShowCountListener showCountListener) {
        this.context = context;
        this.entities = new ArrayList<>();
        this.configListener = configListener;
        this.showCountListener = showCountListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_red_envelope_config_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // Uses the holder's current adapter position, not the position argument. Both button
        // listeners below capture this same value.
        final int adapterPosition = holder.getAdapterPosition();
        final ConfigEntity entity = entities.get(adapterPosition);

        // Only the values 5, 10, 20, 50 and 100 set an icon; any other value leaves the image the
        // recycled view had before.
        switch (entity.value) {
            case 5:
                holder.icon.setImageResource(R.drawable.ico_5yuan_m);
                break;
            case 10:
                holder.icon.setImageResource(R.drawable.ico_10yuan_m);
                break;
            case 20:
                holder.icon.setImageResource(R.drawable.ico_20yuan_m);
                break;
            case 50:
                holder.icon.setImageResource(R.drawable.ico_50yuan_m);
                break;
            case 100:
                holder.icon.setImageResource(R.drawable.ico_100yuan_m);
                break;
        }

        // The label and the number are hidden when totalAmount equals amount, so a difference of
        // zero shows nothing. For example, totalAmount 8 and amount 5 show 3.
        holder.already_title.setVisibility(entity.totalAmount == entity.amount ? View.GONE : View.VISIBLE);

        holder.already.setVisibility(entity.totalAmount == entity.amount ? View.GONE : View.VISIBLE);
        holder.already.setText(String.format(context.getString(R.string.red_envelope_v2_item_count), String.valueOf(entity.totalAmount - entity.amount)));

        // increaseCount and decreaseCount read the count back from this text, so it must match
        // entity.count at bind time.
        holder.count.setText(String.valueOf(entity.count));

        // Each bind attaches new listeners, which replace those left from the row this recycled
        // holder showed before.
        holder.subtract.setOnClickListener(new CountClickListener(holder, holder.subtract, false, adapterPosition));
        holder.add.setOnClickListener(new CountClickListener(holder, holder.add, true, adapterPosition));

        // The touch listener handles both short taps and long presses. A short tap calls
        // performClick on the button, which runs the click listener set just above.
        holder.subtract.setOnTouchListener(new CountTouchListener(holder, holder.subtract, false, adapterPosition));
        holder.add.setOnTouchListener(new CountTouchListener(holder, holder.add, true, adapterPosition));
    }

    /*改变数量的类*/
    public class CountClickListener implements View.OnClickListener {
        public ItemViewHolder holder;
        public boolean isAdd;
        public int position;

        public CountClickListener(ItemViewHolder holder, ImageView button, boolean isAdd, int position) {
            this.holder = holder;
            this.isAdd = isAdd;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Reached both from a real click and from CountTouchListener's performClick on a short
            // press.
            if (isAdd) increaseCount(holder, position);
            else decreaseCount(holder, position);
        }
    }

    /*长按改变数量的类*/
    public class CountTouchListener implements View.OnTouchListener {
        /**
         * Kept so that a short press can be turned into a click on this same button.
         */
        public ImageView button;

        public CountDownTimer delayTimer;//按下后启动 延迟
        public CountDownTimer repeatTimer;//手指离开时 停止

        public CountTouchListener(final ItemViewHolder holder, ImageView button, final boolean isAdd, final int position) {
            this.button = button;
            // Runs once for 500 ms after a press. Its 1 ms ticks do nothing; only onFinish
            // matters.
            this.delayTimer = delayTimer == null ? new CountDownTimer(500, 1) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Repeating starts only if the last event seen was still a down or a move,
                    // meaning the finger has not lifted and the gesture was not cancelled.
                    if (touchState == MotionEvent.ACTION_DOWN || touchState == MotionEvent.ACTION_MOVE) {
                        repeatTimer.start();
                    }
                }
            } : this.delayTimer;

            // Ticks every 100 ms for Integer.MAX_VALUE ms, so it keeps running until onTouch
            // cancels it.
            this.repeatTimer = repeatTimer == null ? new CountDownTimer(Integer.MAX_VALUE, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (touchState == MotionEvent.ACTION_DOWN || touchState == MotionEvent.ACTION_MOVE) {
                        if (isAdd) increaseCount(holder, position);
                        else decreaseCount(holder, position);

                        // Reads the count back from the text after the step. At zero,
                        // decreaseCount leaves the text unchanged, so 0 is reported again.
                        int count = DateParseUtils.parseInt(holder.count.getText().toString().trim());
                        showCountListener.onShow(count);
                    }
                }

                @Override
                public void onFinish() {

                }
            } : this.repeatTimer;
        }

        /**
         * Last MotionEvent action. Both timers read it to decide whether the press is still held.
         */
        public int touchState;
        public long pressTime = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Stored on every event, including moves, so the timers always see the latest state.
            touchState = event.getAction();
            if (touchState == MotionEvent.ACTION_DOWN) {
                pressTime = System.currentTimeMillis();
                delayTimer.start();
            } else if (touchState == MotionEvent.ACTION_UP || touchState == MotionEvent.ACTION_CANCEL) {
                long upTime = System.currentTimeMillis();
                delayTimer.cancel();
                repeatTimer.cancel();

                // A release within 500 ms of the press counts as a tap, and a cancel never does.
                // For example, a down at 1000 and an up at 1300 give 300, so performClick runs one
                // step.
                if (touchState == MotionEvent.ACTION_UP && upTime - pressTime < 500) {
                    button.performClick();
                }
                // Runs on every up or cancel, whether the press was a tap or a hold.
                showCountListener.onHide();
            }

            // 这里要注意，需要返回true，否则点击的瞬间不会执行up,所以不会正常点击触发amount++
            return true;
        }

    }

    public final void increaseCount(final ItemViewHolder holder, int position) {
        // Parses the shown text rather than entity.count. There is no upper limit on the result.
        int count = DateParseUtils.parseInt(holder.count.getText().toString().trim()) + 1;
        holder.count.setText(String.valueOf(count));
        entities.get(position).count = count;
        notifyConfigListener();
    }

    public final void decreaseCount(ItemViewHolder holder, int position) {
        int count = DateParseUtils.parseInt(holder.count.getText().toString().trim()) - 1;
        // A result below zero means the count was already 0, so nothing changes and the listener
        // is not called. For example, text 0 gives -1 and the method returns.
        if (count < 0) return;
        holder.count.setText(String.valueOf(count));
        entities.get(position).count = count;
        notifyConfigListener();
    }

    public void notifyConfigListener() {
        boolean confirmable = false;
        // Stops at the first non-null entity with a positive count. Null entries are skipped, and
        // an empty list reports false.
        for (ConfigEntity entity : entities) {
            if (entity != null && entity.count > 0) {
                confirmable = true;
                break;
            }
        }
        configListener.onConfig(confirmable);
    }

    /**
     * Returns the live list, not a copy, so callers that change it must notify the adapter
     * themselves.
     */
    public List<ConfigEntity> getEntities() {
        return entities;
    }

    @Override
    public int getItemCount() {
        return entities != null ? entities.size() : 0;
    }

    /**
     * ButterKnife.bind fills the six view fields from the row layout by id when the holder is
     * created.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        public ImageView icon;
        @BindView(R.id.already_title)
        public TextView already_title;
        @BindView(R.id.already)
        public TextView already;
        @BindView(R.id.subtract)
        public ImageView subtract;
        @BindView(R.id.count)
        public TextView count;
        @BindView(R.id.add)
        public ImageView add;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives true when at least one row has a count above zero, after every count change.
     */
    public interface OnConfigListener {
        void onConfig(boolean confirmable);
    }

    /**
     * onShow gets the count after each repeat step of a held button; onHide comes when the finger
     * lifts or the gesture is cancelled.
     */
    public interface OnShowCountListener {
        void onShow(int count);

        void onHide();
    }

}
