/*
 * A horizontal progress bar inflated from a layout with a track, a fill and an indicator image.
 * All size work waits in schedule until the indicator has a positive width, reposting itself to
 * the message queue until then. On first layout, track and fill are inset by half the indicator's
 * width on both sides. setPercent clamps the fraction to 0..1, then after layout sets the fill's
 * width to that fraction of the track. It moves the indicator's start margin by the same amount,
 * so the indicator marks the end of the fill.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selberix.rms.R;

public class ProgressBar extends FrameLayout {
    
    private View total;
    private View amount;
    private ImageView indicator;
    
    /**
     * Read when the deferred update runs, so if several updates are queued, each draws the latest
     * value.
     */
    public float percent;

    public ProgressBar(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(@NonNull Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.progress_bar, this, true);
        total = view.findViewById(R.id.total);
        amount = view.findViewById(R.id.amount);
        indicator = view.findViewById(R.id.indicator);
        initView();
    }

    public void setProgressColor(int color) {
        amount.setBackgroundColor(color);
    }

    public void setIndicatorRes(int res) {
        indicator.setImageResource(res);
    }

    private void initView() {
        schedule(new Runnable() {
            @Override
            public void run() {
                int w = indicator.getWidth();
                // Half the indicator width on each side lets the indicator's centre reach both
                // ends of the track.
                setStartEndMarginOf(total, w / 2);
                setStartEndMarginOf(amount, w / 2);
            }
        });
    }

    private void setStartEndMarginOf(View view, int margin) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        ViewGroup.MarginLayoutParams margins;
        // Params without margins are replaced by MarginLayoutParams copied from them; both the
        // start/end and the left/right values are set.
        if(!(lp instanceof ViewGroup.MarginLayoutParams)) {
            margins = new ViewGroup.MarginLayoutParams(lp);
        } else {
            margins = (ViewGroup.MarginLayoutParams) lp;
        }
        margins.setMarginStart(margin);
        margins.setMarginEnd(margin);
        margins.leftMargin = margin;
        margins.rightMargin = margin;
        view.setLayoutParams(margins);
    }

    public void setPercent(float percent) {
        this.percent = Math.min(Math.max(0, percent), 1);
        updateView();
    }

    private void updateView() {
        schedule(new Runnable() {
            @Override
            public void run() {
                // The extra post moves the width reading to a later message than the schedule
                // check.
                post(new Runnable() {
                    @Override
                    public void run() {
                        float fullWidth = total.getWidth();
                        float curWidth = fullWidth * percent;
                        // Example: a 400 px track at 0.25 gives 100, so the fill is 100 wide and
                        // the indicator's start margin is 100. With a 40 px indicator the track
                        // starts at 20, so the indicator's centre lands at 120, the end of the
                        // fill.
                        int width = (int) curWidth;
                        ViewGroup.LayoutParams lp = amount.getLayoutParams();
                        lp.width = width;
                        amount.setLayoutParams(lp);

                        lp = indicator.getLayoutParams();
                        ViewGroup.MarginLayoutParams margins;
                        if(!(lp instanceof ViewGroup.MarginLayoutParams)) {
                            margins = new ViewGroup.MarginLayoutParams(lp);
                        } else {
                            margins = (ViewGroup.MarginLayoutParams) lp;
                        }
                        margins.leftMargin = width;
                        margins.setMarginStart(width);
                        indicator.setLayoutParams(margins);
                    }
                });
            }
        });
    }

    public void schedule(Runnable runnable) {
        // Until the indicator has a positive width, the check reposts itself on each pass of the
        // message queue; after that the runnable runs at once on the calling thread.
        if (indicator.getWidth() <= 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    schedule(runnable);
                }
            });
        } else {
            runnable.run();
        }
    }
}
