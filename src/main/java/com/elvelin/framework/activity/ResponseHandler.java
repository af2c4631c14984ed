/*
 * Turns the staging-home response into the fragment's section views and then drives the tabbed
 * sections. onResponse hides the progress dialog and hands the body to parseResponse.
 * parseResponse checks the result code, clears the fragment's section container and inflates one
 * view per recognised section type (activity_A to activity_D), taking sizes and helpers from the
 * StageV2Fragment this handler was built with. For activity_D it fills the tab, indicator and
 * content rows and calls showTab for the first tab. The ItemClickListener instances created there
 * call showTab again on taps, so showTab depends on the child layout that parseResponse built.
 */
package com.elvelin.framework.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvelin.framework.activity.entity.MainPageV2Entity;
import com.elvelin.framework.activity.entity.StageV2Entity;
import com.elvelin.framework.activity.response.StageV2Response;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.widget.HorizontalRecyclerView;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.shared.core.listener.EntryClickListener;
import app.shared.core.stage.adapter.StageGoodsAdapter;
import app.image2.ImageLoader2;
import app.util.JsonUtils;

import java.util.List;

public class ResponseHandler implements AsyncHttpUtils.OnResponseListener {

    /**
     * Supplies the screen width, layout inflater, toasts and section container, and every view
     * built here is sized from its screenWidth.
     */
    private final StageV2Fragment fragment;

    public ResponseHandler(StageV2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(int statusCode, final String response, Throwable error) {
        // The dialog is hidden before parsing so it closes even when parsing throws. Any exception
        // is printed and dropped, and sections added before the failure stay in place.
        fragment.hideProgressDialog();

        try {
            parseResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks tab currentIndex as selected in one activity_D section and fills its content list. It
     * needs tabLayout to hold 2n-1 children, with tab images at even positions and separators
     * between them, indicatorLayout to hold n images, and subData to have n entries with
     * currentIndex below n. Every tab is first reset to its normal image and plain indicator line,
     * then the chosen tab gets selected_img and the arrow indicator.
     */
    public final void showTab(LinearLayout tabLayout, LinearLayout indicatorLayout, LinearLayout contentLayout, List<StageV2Entity.StageV2SubEntity> subData, int currentIndex) {

        // even children of the tab layout are tab images, odd ones are separator lines
        for (int ii = 0; ii < subData.size() * 2 - 1; ii++) {
            // With 3 entries, ii runs from 0 to 4, so the images at children 0, 2 and 4 load
            // entries 0, 1 and 2, and indicator children 0, 1 and 2 are reset. Tab images are
            // requested at a third of the screen width by 146/720 of it, which is 360 by 219 on a
            // 1080-pixel screen.
            if (ii % 2 <= 0) {
                SimpleDraweeView iv1 = (SimpleDraweeView) tabLayout.getChildAt(ii);
                ImageLoader2.loadSized(iv1, subData.get(ii / 2).img, fragment.screenWidth / 3, fragment.screenWidth * 146 / 720);
                ImageView iv2 = (ImageView) indicatorLayout.getChildAt(ii / 2);
                iv2.setScaleType(ImageView.ScaleType.FIT_XY);
                iv2.setImageResource(R.drawable.line_fenqigongju);
            }
        }
        // The tab child index is currentIndex*2 because separators sit between the tabs, so index
        // 1 maps to child 2.
        ImageLoader2.loadSized((SimpleDraweeView) tabLayout.getChildAt(currentIndex * 2), subData.get(currentIndex).selected_img, fragment.screenWidth / 3, fragment.screenWidth * 146 / 720);
        ImageView iv2 = (ImageView) indicatorLayout.getChildAt(currentIndex);
        iv2.setScaleType(ImageView.ScaleType.FIT_XY);
        iv2.setImageResource(R.drawable.line_fenqigongju_arrow01);

        // Content is rebuilt from scratch on each call, so switching tabs replaces the previous
        // tab's rows instead of appending to them.
        contentLayout.removeAllViews();


        for (MainPageV2Entity.MainPageV2GoodsEntity item : subData.get(currentIndex).Data) {
            View view = fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_stage_v2_activity_d_vertical_item, null);
            SimpleDraweeView iv = (SimpleDraweeView) view.findViewById(R.id.image);
            // Each row is 222/720 of the screen width high (333 px on 1080), and tapping it passes
            // that goods entry to EntryClickListener.
            iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, fragment.screenWidth * 222 / 720));
            iv.setOnClickListener(new EntryClickListener((SuperActivity) fragment.getActivity(), item));
            ImageLoader2.loadSized(iv, item.img, 720, 222);
            contentLayout.addView(view);
        }


    }

    /**
     * Builds all sections from the JSON body. Pull-to-refresh is ended first so it stops whatever
     * the outcome. If the parse result is missing, Code is empty or Code is anything other than
     * "0000", the server Message is shown as a toast, or the generic request-error string when
     * there is no message, and the current sections are left untouched.
     */
    public final void parseResponse(String response) throws Exception {
        fragment.ptrLayout.refreshComplete();
        StageV2Response stageResponse = JsonUtils.fromJson(response, StageV2Response.class);
        if (stageResponse == null || TextUtils.isEmpty(stageResponse.Code) || !stageResponse.Code.equals("0000")) {
            if (stageResponse == null || TextUtils.isEmpty(stageResponse.Message)) {
                fragment.showToast(R.string.requesterror);
            } else {
                fragment.showToast(stageResponse.Message);
            }
            return;
        }
        // Old sections are removed only after a successful code, so a failed refresh keeps the
        // previous page. New sections are then appended in response order.
        fragment.dotsLayout.removeAllViews();
        for (StageV2Entity item : stageResponse.Data) {
            // Types are matched after trimming, and blank types are skipped. Any type other than
            // the four below leaves view null, so nothing is added for it.
            if (TextUtils.isEmpty(item.type)) continue;
            if (TextUtils.isEmpty(item.type.trim())) continue;
            View view = null;
            if (item.type.trim().equals("activity_A")) {
                view = fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_stage_v2_activity_a, null);
                RelativeLayout pagerParent = (RelativeLayout) view.findViewById(R.id.pager_parent);
                UnScrollViewPager pager = (UnScrollViewPager) view.findViewById(R.id.pager);
                LinearLayout dotsLayout = (LinearLayout) view.findViewById(R.id.llyt_dots);
                // The banner is 362/720 of the screen width high. Its data comes from the first
                // sub-entry, and bindPager starts auto-scroll only when there is more than one
                // item.
                pagerParent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, fragment.screenWidth * 362 / 720));
                Handler handler = fragment.newPagerHandler(pager);
                fragment.bindPager(item.Data.get(0).Data, pager, dotsLayout, handler);

            } else if (item.type.trim().equals("activity_B")) {
                view = fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_stage_v2_activity_b, null);
                SimpleDraweeView iv1 = (SimpleDraweeView) view.findViewById(R.id.title_img);
                SimpleDraweeView iv2 = (SimpleDraweeView) view.findViewById(R.id.banner_img);
                HorizontalRecyclerView list = (HorizontalRecyclerView) view.findViewById(R.id.list);
                iv1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, fragment.screenWidth * 132 / 720));
                iv2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, fragment.screenWidth * 270 / 720));
                // The title and banner images are hidden when their URL is empty. The view heights
                // use the same 132/720 and 270/720 ratios as the sizes requested from the loader.
                iv1.setVisibility(TextUtils.isEmpty(item.title_img) ? View.GONE : View.VISIBLE);
                iv2.setVisibility(TextUtils.isEmpty(item.banner_img) ? View.GONE : View.VISIBLE);
                fragment.setupRecyclerView(list);
                iv2.setOnClickListener(new EntryClickListener((SuperActivity) fragment.getActivity(), item));
                ImageLoader2.loadSized(iv1, item.title_img, 720, 132);
                ImageLoader2.loadSized(iv2, item.banner_img, 720, 270);
                // The horizontal goods list shows the first sub-entry's items, and the trimmed
                // type is passed to the adapter.
                list.setAdapter(new StageGoodsAdapter(fragment.getActivity(), item.Data.get(0).Data, fragment.screenWidth, item.type.trim()));

            } else if (item.type.trim().equals("activity_C")) {
                view = fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_stage_v2_activity_c, null);
                SimpleDraweeView iv = (SimpleDraweeView) view.findViewById(R.id.title_img);
                LinearLayout content = (LinearLayout) view.findViewById(R.id.content);
                iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, fragment.screenWidth * 132 / 720));
                iv.setVisibility(TextUtils.isEmpty(item.title_img) ? View.GONE : View.VISIBLE);
                ImageLoader2.loadSized(iv, item.title_img, 720, 132);
                // Each sub-entry adds one row chosen by its type. C_1 reads one goods entry, C_2
                // two and C_3 three, each by fixed position, so the entry must hold at least that
                // many. Other sub-types add nothing.
                for (StageV2Entity.StageV2SubEntity subItem : item.Data) {
                    View subView = null;
                    if (subItem.type.trim().equals("activity_C_1")) {
                        subView = fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_stage_v2_activity_c_1, null);
                        // The row is 328/720 of the screen width high (492 px on 1080), and its
                        // image is requested at 680 by 328.
                        subView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, fragment.screenWidth * 328 / 720));
                        SimpleDraweeView subIv = (SimpleDraweeView) subView.findViewById(R.id.image);
                        subIv.setOnClickListener(new EntryClickListener((SuperActivity) fragment.getActivity(), subItem.Data.get(0)));
                        ImageLoader2.loadSized(subIv, subItem.Data.get(0).img, 680, 328);
                        content.addView(subView);
                    } else if (subItem.type.trim().equals("activity_C_2")) {
                        subView = fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_stage_v2_activity_c_2, null);
                        // Two images share a row 276/720 of the screen width high, requested at
                        // 224 and 452 wide.
                        subView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, fragment.screenWidth * 276 / 720));
                        SimpleDraweeView subIv1 = (SimpleDraweeView) subView.findViewById(R.id.image);
                        SimpleDraweeView subIv2 = (SimpleDraweeView) subView.findViewById(R.id.image1);
                        subIv1.setOnClickListener(new EntryClickListener((SuperActivity) fragment.getActivity(), subItem.Data.get(0)));
                        subIv2.setOnClickListener(new EntryClickListener((SuperActivity) fragment.getActivity(), subItem.Data.get(1)));
                        ImageLoader2.loadSized(subIv1, subItem.Data.get(0).img, 224, 276);
                        ImageLoader2.loadSized(subIv2, subItem.Data.get(1).img, 452, 276);
                        content.addView(subView);
                    } else if (subItem.type.trim().equals("activity_C_3")) {
                        subView = fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_stage_v2_activity_c_3, null);
                        // Three images are requested at the same 224 by 276, one per goods entry
                        // in order.
                        subView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, fragment.screenWidth * 276 / 720));
                        SimpleDraweeView subIv1 = (SimpleDraweeView) subView.findViewById(R.id.image);
                        SimpleDraweeView subIv2 = (SimpleDraweeView) subView.findViewById(R.id.image1);
                        SimpleDraweeView subIv3 = (SimpleDraweeView) subView.findViewById(R.id.image2);

                        subIv1.setOnClickListener(new EntryClickListener((SuperActivity) fragment.getActivity(), subItem.Data.get(0)));
                        subIv2.setOnClickListener(new EntryClickListener((SuperActivity) fragment.getActivity(), subItem.Data.get(1)));
                        subIv3.setOnClickListener(new EntryClickListener((SuperActivity) fragment.getActivity(), subItem.Data.get(2)));

                        ImageLoader2.loadSized(subIv1, subItem.Data.get(0).img, 224, 276);
                        ImageLoader2.loadSized(subIv2, subItem.Data.get(1).img, 224, 276);
                        ImageLoader2.loadSized(subIv3, subItem.Data.get(2).img, 224, 276);

                        content.addView(subView);
                    }

                }
            } else if (item.type.trim().equals("activity_D")) {
                view = fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_stage_v2_activity_d, null);
                SimpleDraweeView iv = (SimpleDraweeView) view.findViewById(R.id.title_img);
                LinearLayout tabLayout = (LinearLayout) view.findViewById(R.id.tab);
                LinearLayout indicatorLayout = (LinearLayout) view.findViewById(R.id.indicator);

                LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.content);

                iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, fragment.screenWidth * 132 / 720));
                iv.setVisibility(TextUtils.isEmpty(item.title_img) ? View.GONE : View.VISIBLE);
                ImageLoader2.loadSized(iv, item.title_img, 720, 132);

                // Tabs are built only when the section has sub-entries, so an empty section shows
                // just its title.
                if (item.Data != null && item.Data.size() > 0) {
                    for (int ii = 0; ii < item.Data.size(); ii++) {
                        final StageV2Entity.StageV2SubEntity subItem = item.Data.get(ii);

                        View subView = null;
                        subView = fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_stage_v2_activity_d_horizontal_item, null);
                        SimpleDraweeView subIv = (SimpleDraweeView) subView.findViewById(R.id.image);
                        // The listener captures index ii and the same three layouts, so a tap
                        // re-runs showTab for this section only.
                        subIv.setOnClickListener(new ItemClickListener(this, tabLayout, indicatorLayout, contentLayout, item, ii));

                        // A separator goes before every tab except the first, which gives the
                        // image, line, image pattern that showTab indexes by even and odd
                        // position.
                        if (ii != 0) {
                            View subLine = fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_stage_v2_activity_d_horizontal_line, null);
                            tabLayout.addView(subLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, fragment.screenWidth * 146 / 720));
                        }
                        // Tabs get width 0 and weight 1 so they share the row equally. Each
                        // indicator gets the same weight, which keeps indicator i under tab i.
                        tabLayout.addView(subView, new LinearLayout.LayoutParams(0, fragment.screenWidth * 146 / 720, 1));
                        ImageView subLine2 = (ImageView) fragment.getActivity().getLayoutInflater().inflate(R.layout.image, null);
                        indicatorLayout.addView(subLine2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

                    }
                    // The first tab is shown as selected as soon as the tabs are built.
                    showTab(tabLayout, indicatorLayout, contentLayout, item.Data, 0);
                }

            }
            if (view != null) {
                fragment.dotsLayout.addView(view);
            }
        }
    }
}
