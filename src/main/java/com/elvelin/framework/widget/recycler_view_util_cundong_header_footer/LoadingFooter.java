/*
 * Builds a centred row with a small spinner and a grey label, then keeps one State and makes the
 * views match it. The one-argument setState always shows the footer for the three visible states,
 * while the two-argument form can prepare the text but leave the footer hidden. init ends in
 * Normal, so a new footer starts hidden.
 */
package com.elvelin.framework.widget.recycler_view_util_cundong_header_footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The footer row of a paged list: "加载中..." with a spinner while the next page loads, "没有更多了"
 * at the end, "网络不给力，点击重试" after an error, nothing otherwise.
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    /**
     * Protected, so subclasses can read and change it.
     */
    protected State mState = State.Normal;
    private ProgressBar progressBar;
    private TextView textView;

    public LoadingFooter(Context context) {
        super(context);
        init(context);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 44dp in pixels, used both as the layout height and as the minimum height.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        setMinimumHeight(height);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        addView(textView, lp);
        setState(State.Normal, true);
    }

    public State getState() {
        return mState;
    }

    public void setState(State status) {
        setState(status, true);
    }

    public void setState(State status, boolean showView) {
        // Skips only a repeated state with showView false. Any other call reapplies the views, so
        // a hidden footer can be shown again in the same state.
        if (mState == status && !showView) {
            return;
        }
        mState = status;
        switch (status) {
            case Loading:
                // With showView false, as in setState(Loading, false), the label and spinner are
                // set but the whole footer stays GONE.
                setVisibility(showView ? VISIBLE : GONE);
                progressBar.setVisibility(VISIBLE);
                textView.setText("加载中...");
                break;
            case TheEnd:
                setVisibility(showView ? VISIBLE : GONE);
                progressBar.setVisibility(GONE);
                textView.setText("没有更多了");
                break;
            case NetWorkError:
                setVisibility(showView ? VISIBLE : GONE);
                progressBar.setVisibility(GONE);
                textView.setText("网络不给力，点击重试");
                break;
            case Normal:
            default:
                // Normal hides the footer whatever showView says and leaves the label and spinner
                // as they were.
                setVisibility(GONE);
                break;
        }
    }
}
