/*
 * Runs an endlessly looping image carousel on a ViewPager with a row of dot indicators. For n URLs
 * it builds n + 2 ImageViews: real images sit at pages 1..n, page 0 shows the last image and page
 * n + 1 the first, and the page listener jumps without animation from a padding page to its twin
 * so swiping seems to wrap. A self-reposting runnable advances one page every autoScrollInterval
 * ms; touching the pager stops it and lifting resumes it. Callers set the image loader and click
 * listener, then call initialize once.
 */
package com.elvelin.framework.common;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.selberix.rms.R;

import app.common.ui.ImagePagerAdapter;

import java.lang.ref.WeakReference;

/**
 * 图片轮播自定义类
 */

public class AdViewpagerUtil {
    public String[] imageUrls;                        // 图片地址
    public ImageView[] pageViews;                     // 页面view
    public ImageView[] dotViews;                      // dot小圆点
    public OnLoadImageLisenter imageLoader;           // 图片加载器
    public Context context;                           // 上下文
    public ViewPager viewPager;                      // 轮播容器
    public LinearLayout dotContainer;                 // dot小圆点容器
    public ImagePagerAdapter adapter;                 // 主要处理页面容纳
    public boolean isForward = true;             // 用来屏蔽页面发生向相反的跳而手动调用的setCurrentItem
    /**
     * Starts at 1 because initialize opens on the first real page, which sits after padding page
     * 0.
     */
    public int lastPosition = 1;                 // 记录上次所在页面位置
    public int autoScrollIndex = 1;              // 实现自动滑动时用到的索引
    public int currentPage = 0;                  // 页面指示
    public int autoScrollInterval = 3000;        // 时间ms
    /**
     * Set by loadPageImages to the image count plus two, e.g. 5 for 3 images; it stays 0 when no
     * URLs are given.
     */
    public int pageCount = 0;                    // 页面数量
    /**
     * Keeps scheduleAutoScroll from posting a second runnable; the touch listener sets it by hand
     * to force a stop or a restart.
     */
    public boolean isScheduled = false;          // 是否倒计时
    public OnAdPageChangeListener pageChangeListener;

    public int dotSize = 8;                      // dot小圆点大小，单位dp
    public int dotMargin = 4;                    // dot小圆点margin，单位dp

    public OnAdItemClickListener itemClickListener;
    public interface OnAdPageChangeListener {
        void onPageScrollStateChanged(int state);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }

    public interface OnAdItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnLoadImageLisenter {
        void onLoadImage(Context context, String url, ImageView imageView);
    }

    public Runnable autoScrollRunnable = new AutoScrollRunnable(this);

    /**
     * Holds its owner weakly, so a post still pending on the pager does not keep the carousel
     * alive.
     */
    public static class AutoScrollRunnable implements Runnable {

        public WeakReference<AdViewpagerUtil> ownerRef;

        public AutoScrollRunnable(AdViewpagerUtil owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            Log.e("viewpager", "isrunning");
            AdViewpagerUtil owner = ownerRef.get();
            if (owner == null) return;

            // Nothing is rescheduled while the pager has no children or no pages were counted, so
            // auto-scroll stops until scheduleAutoScroll runs again.
            if (owner.viewPager.getChildCount() > 0 && owner.pageCount > 0) {
                // Reposts itself before moving, so the chain keeps a fixed interval; with
                // pageCount 5 the index runs 1, 2, 3, 4, and landing on padding page 4 makes the
                // page listener jump to 1 and reset autoScrollIndex.
                owner.viewPager.postDelayed(this, owner.autoScrollInterval);
                owner.autoScrollIndex++;
                owner.viewPager.setCurrentItem(owner.autoScrollIndex % owner.pageCount, true);
            }
        }
    }


    // dotMargin is accepted but not applied; the margin keeps its default
    public AdViewpagerUtil(Context context,         // 上下文
                           ViewPager viewPager,       // 轮播视图
                           LinearLayout dotCotainer,  // dot容器
                           int dotSize,           // dot小点大小
                           int dotMargin,
                           String[] imageUrls) {    // 图片地址
        this.context = context;
        this.viewPager = viewPager;
        this.dotContainer = dotCotainer;
        this.dotSize = dotSize;
        this.imageUrls = imageUrls;
    }

    public void stopAutoScroll() {
        if (isScheduled && viewPager != null) {
            viewPager.removeCallbacks(autoScrollRunnable);
            isScheduled = false;
        }
    }

    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 动态创建页面view
     *
     * @param imageUrls
     */
    public final void createPageViews(String[] imageUrls) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        int count = imageUrls.length;
        pageViews = new ImageView[count + 2];
        for (int i = 0; i < pageViews.length; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pageViews[i] = imageView;
        }

        // Images and clicks are attached here, so setImageLoader and setItemClickListener must be
        // called before initialize.
        loadPageImages(pageViews.length, imageUrls);
    }

    /**
     * 创建dot小圆点
     *
     * @param count
     */
    public void createDotViews(int count) {
        if (dotContainer == null) {
            return;
        }
        dotContainer.removeAllViews();  //清除上次的view
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dpToPx(context, dotSize), dpToPx(context, dotSize));
        lp.setMargins(dpToPx(context, dotMargin), 0, dpToPx(context, dotMargin), 0);

        dotViews = new ImageView[count];
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(lp);
            imageView.setImageResource(R.drawable.adsense_dot_bg_2);
            // Only the first dot starts selected, matching the start on the first real page.
            if (i == 0) {
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }
            dotViews[i] = imageView;
            dotContainer.addView(imageView);
        }
    }


    /**
     * Pages and dots come first, then adapter and auto-scroll, then listeners, and
     * setCurrentItem(1) last so the page listener sees the move to the first real page.
     */
    public void initialize() {
        createPageViews(imageUrls);
        createDotViews(imageUrls.length);
        adapter = new ImagePagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        // Lets the pager keep every page, padding included, instead of destroying distant ones.
        viewPager.setOffscreenPageLimit(pageViews.length);
        scheduleAutoScroll();
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // Setting the flag first makes stopAutoScroll remove the pending post even
                        // when it was not marked scheduled.
                        isScheduled = true;
                        stopAutoScroll();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Clearing the flag lets scheduleAutoScroll post again once the finger
                        // lifts or the gesture is cancelled.
                        isScheduled = false;
                        scheduleAutoScroll();
                        break;
                }
                // Returning false leaves the event to the pager so swiping still works.
                return false;
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {
                // Forward wrap: once scrolling stops dragging on a padding page, jump to its twin
                // without animation, e.g. with pageCount 5 page 4 goes to 1 and page 0 goes to 3.
                if (isForward && position != ViewPager.SCROLL_STATE_DRAGGING) {
                    if (lastPosition == 0) {
                        viewPager.setCurrentItem((pageCount - 2), false);
                    } else if (lastPosition == pageCount - 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Backward wrap: the jump happens as soon as the pager sits almost exactly on a
                // padding page.
                if (!isForward && positionOffset < 0.01) {
                    if (position == 0) {
                        viewPager.setCurrentItem((pageCount - 2), false);
                    } else if (position == pageCount - 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

            }

            @Override
            public void onPageSelected(int position) {
                autoScrollIndex = position;

                // Direction comes from the last and new positions, with leaving a padding page
                // handled apart because the wrap jump looks like a reversal.
                if (lastPosition < position && lastPosition != 0) {
                    isForward = true;
                } else if (lastPosition == pageCount - 1) {
                    isForward = true;
                }

                if (lastPosition > position && lastPosition != pageCount - 1) {
                    isForward = false;
                } else if (lastPosition == 0) {
                    isForward = false;
                }
                lastPosition = position;
                // Padding pages map to the real page they mirror and dot currentPage - 1 is lit:
                // with 3 images, position 0 lights dot 2 and position 4 lights dot 0.
                if (position == 0) {
                    currentPage = pageCount - 2;
                } else if (position == pageCount - 1) {
                    currentPage = 1;
                } else {
                    currentPage = position;
                }
                for (int i = 0; i < dotViews.length; i++) {
                    if (i == (currentPage - 1)) {
                        dotViews[i].setSelected(true);
                    } else {
                        dotViews[i].setSelected(false);
                    }
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        });
        viewPager.setCurrentItem(1);
    }

    public final void loadPageImages(int size, String[] urls) {
        // No URLs means no pages are filled and pageCount stays 0, which keeps auto-scroll idle.
        if (urls.length <= 0) {
            return;
        }
        pageCount = size;
        for (int i = 0; i < size; i++) {
            if (i < size - 2) {
                if (imageLoader != null) {
                    // Image i goes to page i + 1 and is reported to the click listener as i, so
                    // callers see 0-based image indexes.
                    imageLoader.onLoadImage(context, urls[i], pageViews[i + 1]);
                }
                final int index = i;
                pageViews[i + 1].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(pageViews[index + 1], index);
                        }
                    }
                });
            }
        }
        if (imageLoader != null) {
            // Padding pages get their mirrored images but no click listener.
            imageLoader.onLoadImage(context, urls[(urls.length - 1)], pageViews[0]);
            imageLoader.onLoadImage(context, urls[0], pageViews[size - 1]);
        }
    }

    public void setItemClickListener(OnAdItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setImageLoader(OnLoadImageLisenter imageLoader) {
        this.imageLoader = imageLoader;
    }

    public final void scheduleAutoScroll() {
        if (isScheduled || viewPager == null) return;
        viewPager.postDelayed(autoScrollRunnable, autoScrollInterval);
        isScheduled = true;
    }
}
