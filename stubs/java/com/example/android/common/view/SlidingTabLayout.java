// Stand-in for the Android samples' SlidingTabLayout (com.example.android.common.view; no registry
// serves it): a scrolling row with one tab per ViewPager page, titled by the adapter's page
// titles, with a coloured line under the current tab that follows the pager as it scrolls.
package com.example.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class SlidingTabLayout extends HorizontalScrollView {

    /** Gives the colours of the line under a tab and of the divider after it. */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private final TabStrip strip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener userListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        strip.colorizer = colorizer;
        strip.invalidate();
    }

    /** Told of the pager's page changes, after the tabs have followed them. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        userListener = listener;
    }

    /** Builds one tab per page of the pager's adapter and follows the pager from now on. */
    public void setViewPager(ViewPager pager) {
        strip.removeAllViews();
        viewPager = pager;
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(new PageListener());
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter != null ? adapter.getCount() : 0;
        int padding = dp(12);
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title != null ? title : "");
            tab.setGravity(Gravity.CENTER);
            // Tabs here get 12dp padding and 14sp text in its own case. The sample's default tab
            // uses 16dp padding and 12sp text set to all caps, on a selectable background.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setPadding(padding, padding, padding, padding);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            strip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        strip.onPageScrolled(pager.getCurrentItem(), 0f);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void scrollToTab(int position, float offset) {
        View tab = strip.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Centres the tab, moved on by the share of its width the pager has scrolled. The sample
        // instead places the tab's left edge a fixed title offset from the row's left, and only
        // scrolls to exactly 0 for the first tab at rest.
        int x = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, x), 0);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            strip.onPageScrolled(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (userListener != null) {
                userListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            strip.onPageScrolled(position, 0f);
            scrollToTab(position, 0f);
            if (userListener != null) {
                userListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (userListener != null) {
                userListener.onPageScrollStateChanged(state);
            }
        }
    }

    /** The row of tabs; it draws the line under the current tab and the dividers between tabs. */
    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;
        TabColorizer colorizer;
        private int position;
        private float offset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            density = context.getResources().getDisplayMetrics().density;
        }

        void onPageScrolled(int position, float offset) {
            this.position = position;
            this.offset = offset;
            for (int i = 0; i < getChildCount(); i++) {
                View tab = getChildAt(i);
                tab.setSelected(i == position);
                // The current tab's text takes its indicator colour and the others dark grey; the
                // sample's tab strip leaves tab text colours unchanged.
                if (tab instanceof TextView) {
                    ((TextView) tab).setTextColor(i == position ? indicatorColor(i) : Color.DKGRAY);
                }
            }
            invalidate();
        }

        private int indicatorColor(int i) {
            return colorizer != null ? colorizer.getIndicatorColor(i) : 0xFF33B5E5;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int count = getChildCount();
            if (count == 0) {
                return;
            }
            int height = getHeight();
            int dividerInset = height / 4;
            paint.setStrokeWidth(Math.max(1f, density));
            for (int i = 0; i < count - 1; i++) {
                int color = colorizer != null ? colorizer.getDividerColor(i) : 0x20000000;
                if (Color.alpha(color) == 0) {
                    continue;
                }
                paint.setColor(color);
                float x = getChildAt(i).getRight();
                canvas.drawLine(x, dividerInset, x, height - dividerInset, paint);
            }
            if (position < 0 || position >= count) {
                return;
            }
            View tab = getChildAt(position);
            float left = tab.getLeft();
            float right = tab.getRight();
            if (offset > 0f && position < count - 1) {
                View next = getChildAt(position + 1);
                left = offset * next.getLeft() + (1f - offset) * left;
                right = offset * next.getRight() + (1f - offset) * right;
            }
            // The line keeps the current tab's colour while it slides. The sample blends it toward
            // the next tab's indicator colour by the scroll offset when the two colours differ.
            paint.setColor(indicatorColor(position));
            canvas.drawRect(left, height - 3 * density, right, height, paint);
        }
    }
}
