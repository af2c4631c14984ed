/*
 * Turns the main-page activity response into views: each section becomes a title image plus a
 * content column, and each entry inside is drawn by a layout chosen from its trimmed type string.
 * It is the response listener passed by MainFragmentV2.loadMainPageActivities and works directly
 * on that fragment's public state, reading screenWidth, replacing mainPageParent's children and
 * owning fragment.countdownTimer. Carousel sections get a per-pager handler whose timer lives in
 * the pager's tag and follows window attach and detach, and timed sections get an
 * hours-minutes-seconds countdown.
 */
package com.elvelin.framework.activity;

import android.graphics.drawable.Animatable;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.activity.entity.MainPageV2Entity;
import com.elvelin.framework.activity.response.MainPageV2Response;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.group.GroupActivity;
import com.elvelin.framework.zensanex.v2.MainActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import h.a.a.mainpage.MainPageClickListener;
import app.util.DateUtils;
import com.elvelin.framework.common.AccountUtils;
import app.image2.ImageLoader2;
import app.util.JsonUtils;
import app.home.adapter2.GoodsPagerAdapter;

import app.ixsania.adapter.MainPageAdapter;
import app.ixsania.adapter.ImageGoodsAdapter;

import java.util.List;

public class MainPageV2Loader implements AsyncHttpUtils.OnResponseListener {
    /**
     * Every view built here is inflated from and added to this fragment; several click handlers
     * cast its activity to SuperActivity, so the host must be one.
     */
    private final MainFragmentV2 fragment;
    public MainPageV2Loader(MainFragmentV2 fragment){
        this.fragment = fragment;
    }

    @Override
    public void onResponse(int sender, String content, Throwable error) {
        // A Code other than "0000", or a body that does not parse, shows the server's Message when
        // present, otherwise the generic error string, and leaves the current sections in place.
        try {
            MainPageV2Response response = JsonUtils.fromJson(content, MainPageV2Response.class);
            if(response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")){
                if(response != null && !TextUtils.isEmpty(response.Message)){
                    fragment.showToast(response.Message);
                }else{
                    fragment.showToast(R.string.requesterror);
                }
                return;
            }

            // Sections are rebuilt from scratch on every response, so a refresh replaces rather
            // than appends.
            fragment.mainPageParent.removeAllViews();
            for (MainPageV2Entity baseEntity : response.Data) {
                if (baseEntity == null) {
                    continue;
                }

                View sydaLio = fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_main_v2_item, null);
                final SimpleDraweeView mainPageTitleImg = (SimpleDraweeView) sydaLio.findViewById(R.id.title_image);
                LinearLayout contentContainer = (LinearLayout) sydaLio.findViewById(R.id.content);

                // The section title is hidden when it has no image; once the image loads,
                // resizeView sets its height from the real aspect ratio.
                mainPageTitleImg.setVisibility(TextUtils.isEmpty(baseEntity.title_img) ? View.GONE : View.VISIBLE);
                ImageLoader2.loadWithListener(mainPageTitleImg, baseEntity.title_img, new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(s, imageInfo, animatable);
                        if(imageInfo == null){
                            return;
                        }
                        int rawWidth = imageInfo.getWidth();
                        int rawHeight = imageInfo.getHeight();
                        fragment.resizeView(mainPageTitleImg, rawWidth, rawHeight);
                    }
                });

                // Null entries, entries with no type and types matching no branch add nothing.
                // Types are compared after trim, so surrounding spaces in the response still
                // match.
                for (final MainPageV2Entity.MainPageV2SubEntity entity : baseEntity.Data) {
                    if(entity == null || TextUtils.isEmpty(entity.type)){
                        continue;
                    }
                    if(entity.type.trim().equals("activity_A_1")){
                        // A title image that opens a web page, a countdown drawn over it and a
                        // horizontal goods list.
                        View streetActivity = fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_main_v2_activity_a_1, null);
                        final SimpleDraweeView activityImage = (SimpleDraweeView) streetActivity.findViewById(R.id.activity_a_1_title_img);
                        final LinearLayout countdownLayout = (LinearLayout) streetActivity.findViewById(R.id.countdown_layout);
                        final TextView countdownHour = (TextView) streetActivity.findViewById(R.id.countdown_hour);
                        final TextView countdownMinute = (TextView) streetActivity.findViewById(R.id.countdown_minute);
                        final TextView countdownSecond = (TextView) streetActivity.findViewById(R.id.countdown_second);
                        RecyclerView activityList = (RecyclerView) streetActivity.findViewById(R.id.activity_a_1_list);

                        activityImage.setVisibility(TextUtils.isEmpty(entity.title_img) ? View.GONE : View.VISIBLE);
                        activityImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
                                intent.putExtra("url", entity.url);
                                intent.putExtra("title", entity.title);
                                // Share info is attached only when a share URL is present;
                                // otherwise the web screen receives just url and title.
                                if(!TextUtils.isEmpty(entity.share_url)){
                                    ShareInfo shareInfo = new ShareInfo();
                                    shareInfo.title = entity.title;
                                    shareInfo.imgUrl = entity.share_img;
                                    shareInfo.shareUrl = entity.share_url;
                                    shareInfo.content = entity.share_content;
                                    intent.putExtra("shareInfo", shareInfo);
                                }
                                fragment.startActivity(intent);

                            }
                        });

                        setupHorizontalList(activityList);

                        // The countdown length comes from the server's own clock, end_time minus
                        // sys_time, both parsed as JSON dates. E.g. sys_time 10:00:00 and end_time
                        // 12:30:15 give 9,015,000 ms, shown as 02:30:15. Missing or non-positive
                        // times, or an end not after the start, show 00:00:00.
                        if(TextUtils.isEmpty(entity.sys_time) || TextUtils.isEmpty(entity.end_time)){
                            setCountdownZero(countdownHour, countdownMinute, countdownSecond);
                        }else{
                            long startTime = DateUtils.parseJsonDateMillis(entity.sys_time);
                            long endTime = DateUtils.parseJsonDateMillis(entity.end_time);
                            long time = endTime - startTime;
                            if(startTime > 0 && endTime > 0 && time > 0){
                                startCountdown(time, countdownHour, countdownMinute, countdownSecond);
                            }else{
                                setCountdownZero(countdownHour, countdownMinute, countdownSecond);
                            }
                        }

                        ImageLoader2.loadWithListener(activityImage, entity.title_img, new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
                                super.onFinalImageSet(s, imageInfo, animatable);
                                if(imageInfo == null){
                                    return;
                                }
                                int rawWidth = imageInfo.getWidth();
                                int rawHeight = imageInfo.getHeight();
                                fragment.resizeView(activityImage, rawWidth, rawHeight);

                                // The countdown is revealed only after the title image loads, and
                                // its left margin scales with the image: 200 px in the image's own
                                // pixels times screenWidth / rawWidth, e.g. 1080 / 720 = 1.5 gives
                                // 300 px.
                                float ratio = (float) fragment.screenWidth / rawWidth;
                                countdownLayout.setVisibility(View.VISIBLE);

                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) countdownLayout.getLayoutParams();
                                params.setMargins((int)(200 * ratio), 0, 0, 0);
                                countdownLayout.setLayoutParams(params);
                            }
                        });
                        // The trimmed type string is also handed to the adapter together with the
                        // entry and the screen width.
                        RecyclerView.Adapter adapter = new MainPageAdapter(fragment.getActivity(), entity, fragment.screenWidth, entity.type.trim());
                        activityList.setAdapter(adapter);
                        contentContainer.addView(streetActivity);
                    }else if(entity.type.trim().equals("activity_B")){
                        View activityView = fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_main_v2_activity_b, null);
                        GridLayout activityContent = (GridLayout) activityView.findViewById(R.id.activity_b_content);
                        // The grid fills the screen width at two thirds of it in height; 1080
                        // gives 720 px.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activityContent.getLayoutParams();
                        params.width = fragment.screenWidth;
                        params.height = (int) (fragment.screenWidth * 2.0f / 3.0f);
                        activityContent.setLayoutParams(params);

                        // Entry N fills the views named "activity_b" + N and "activity_b" + N +
                        // "_head", and only the head image is clickable. The layout must hold a
                        // slot for every entry, because the found views are used without a null
                        // check.
                        for (int index = 0; index < entity.Data.size(); index++) {
                            MainPageV2Entity.MainPageV2GoodsEntity mainPageV2GoodsEntity = entity.Data.get(index);
                            SimpleDraweeView picture = (SimpleDraweeView) activityView.findViewById(fragment.getResources().getIdentifier("activity_b" + index, "id", fragment.getActivity().getPackageName()));
                            SimpleDraweeView headPicture = (SimpleDraweeView) activityView.findViewById(fragment.getResources().getIdentifier("activity_b" + index + "_head", "id", fragment.getActivity().getPackageName()));
                            ImageLoader2.loadUrl(picture, mainPageV2GoodsEntity.img);
                            ImageLoader2.loadUrl(headPicture, mainPageV2GoodsEntity.head_img);
                            headPicture.setOnClickListener(new MainPageClickListener((SuperActivity) fragment.getActivity(), mainPageV2GoodsEntity));
                        }
                        contentContainer.addView(activityView);
                    }else if(entity.type.trim().equals("activity_A_2")){
                        View streetActivity = fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_main_v2_activity_a_2, null);
                        SimpleDraweeView activityImage = (SimpleDraweeView) streetActivity.findViewById(R.id.activity_a_2_title_img);
                        final SimpleDraweeView bannerImage = (SimpleDraweeView) streetActivity.findViewById(R.id.activity_a_2_banner);
                        RecyclerView activityList = (RecyclerView) streetActivity.findViewById(R.id.activity_a_2_list);

                        // The banner is hidden without a banner image. A tap opens WXEntryActivity
                        // with isTourist when AccountUtils.isSellerAccount() is true,
                        // GroupActivity otherwise.
                        bannerImage.setVisibility(TextUtils.isEmpty(entity.banner_img) ? View.GONE : View.VISIBLE);
                        bannerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(AccountUtils.isSellerAccount()){//游客帐户
                                    fragment.startActivity(new Intent(fragment.getActivity(), WXEntryActivity.class).putExtra("isTourist", true));
                                    return;
                                }
                                fragment.startActivity(new Intent(fragment.getActivity(), GroupActivity.class));
                            }
                        });

                        setupHorizontalList(activityList);

                        ImageLoader2.loadWithListener(bannerImage, entity.banner_img, new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
                                super.onFinalImageSet(s, imageInfo, animatable);
                                if(imageInfo == null){
                                    return;
                                }
                                int rawWidth = imageInfo.getWidth();
                                int rawHeight = imageInfo.getHeight();
                                fragment.resizeView(bannerImage, rawWidth, rawHeight);
                            }
                        });

                        RecyclerView.Adapter adapter = new MainPageAdapter(fragment.getActivity(), entity, fragment.screenWidth, entity.type.trim());
                        activityList.setAdapter(adapter);
                        contentContainer.addView(streetActivity);
                    }else if(entity.type.trim().equals("activity_A_5")){
                        View streetActivity = fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_main_v5_activity_a_5, null);
                        SimpleDraweeView activityImage = (SimpleDraweeView) streetActivity.findViewById(R.id.activity_a_5_title_img);
                        final SimpleDraweeView bannerImage = (SimpleDraweeView) streetActivity.findViewById(R.id.activity_a_5_banner);
                        RecyclerView activityList = (RecyclerView) streetActivity.findViewById(R.id.activity_a_5_list);
                        // The banner opens a web page at jump_value, passing R.drawable.fax as
                        // titlePicResId.
                        bannerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fragment.startActivity(new Intent(fragment.getActivity(), WebViewActivity.class)
                                        .putExtra("url", entity.jump_value).putExtra("titlePicResId", R.drawable.fax));
                            }
                        });
                        bannerImage.setVisibility(TextUtils.isEmpty(entity.banner_img) ? View.GONE : View.VISIBLE);
                        setupHorizontalList(activityList);

                        ImageLoader2.loadWithListener(bannerImage, entity.banner_img, new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
                                super.onFinalImageSet(s, imageInfo, animatable);
                                if(imageInfo == null){
                                    return;
                                }
                                int rawWidth = imageInfo.getWidth();
                                int rawHeight = imageInfo.getHeight();
                                fragment.resizeView(bannerImage, rawWidth, rawHeight);
                            }
                        });

                        RecyclerView.Adapter adapter = new MainPageAdapter(fragment.getActivity(), entity, fragment.screenWidth, entity.type.trim());
                        activityList.setAdapter(adapter);
                        contentContainer.addView(streetActivity);
                    }else if(entity.type.trim().equals("activity_C")){
                        View activityView = fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_main_v2_activity_c, null);
                        SimpleDraweeView activityImage = (SimpleDraweeView) activityView.findViewById(R.id.activity_a_2_title_img);
                        // In this type the title visibility follows the section's title_img, not
                        // the entry's.
                        activityImage.setVisibility(TextUtils.isEmpty(baseEntity.title_img) ? View.GONE : View.VISIBLE);
                        LinearLayout viewPagerContainer = (LinearLayout) activityView.findViewById(R.id.activity_c_list);
                        //viewpager
                        View viewGroup = fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_main_viewpager, null);
                        RelativeLayout pagerContainer = (RelativeLayout) viewGroup.findViewById(R.id.activity_c_pager_parent);
                        UnScrollViewPager pager = (UnScrollViewPager) viewGroup.findViewById(R.id.activity_c_pager);
                        LinearLayout dotLayout = (LinearLayout) viewGroup.findViewById(R.id.activity_c_llyt_dots);
                        //轮播图片容器的宽度：高度=720：188
                        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, fragment.screenWidth * 188 / 720);
                        pagerContainer.setLayoutParams(p);

                        // The handler is made first because setupThemePager posts the first
                        // carousel message to it; with one item or fewer nothing is posted and the
                        // carousel stays still.
                        Handler handler = createCarouselHandler(pager);
                        fragment.setupThemePager(entity.Data, pager, dotLayout, handler);
                        viewPagerContainer.addView(viewGroup);
                        contentContainer.addView(activityView);
                    }else if(entity.type.trim().equals("activity_D_1")){
                        View activityView = fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_main_theme_d1, null);
                        // Entry N goes to the view named "activity_d" + N; the layout must hold a
                        // slot for each entry.
                        for (int index = 0; index < entity.Data.size(); index++) {
                            MainPageV2Entity.MainPageV2GoodsEntity mainPageV2GoodsEntity = entity.Data.get(index);
                            SimpleDraweeView picture = (SimpleDraweeView) activityView.findViewById(fragment.getResources().getIdentifier("activity_d" + index, "id", fragment.getActivity().getPackageName()));
                            ImageLoader2.loadUrl(picture, mainPageV2GoodsEntity.img);
                            picture.setOnClickListener(new MainPageClickListener((SuperActivity) fragment.getActivity(), mainPageV2GoodsEntity));
                        }
                        contentContainer.addView(activityView);
                    }else if(entity.type.trim().equals("activity_D_2")){
                        View streetActivity = fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_main_theme_d2, null);


                        RecyclerView activityList = (RecyclerView) streetActivity.findViewById(R.id.activity_d_2_list);
                        setupHorizontalList(activityList);

                        // This type uses ImageGoodsAdapter instead of MainPageAdapter and has no
                        // title or banner handling here.
                        RecyclerView.Adapter adapter = new ImageGoodsAdapter(fragment.getActivity(), entity, fragment.screenWidth, entity.type.trim());
                        activityList.setAdapter(adapter);
                        contentContainer.addView(streetActivity);
                    }else if(entity.type.trim().equals("activity_D_3")){
                        // Built exactly like activity_C, from the same layouts and ids.
                        View activityView = fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_main_v2_activity_c, null);
                        SimpleDraweeView activityImage = (SimpleDraweeView) activityView.findViewById(R.id.activity_a_2_title_img);
                        activityImage.setVisibility(TextUtils.isEmpty(baseEntity.title_img) ? View.GONE : View.VISIBLE);
                        LinearLayout viewPagerContainer = (LinearLayout) activityView.findViewById(R.id.activity_c_list);
                        //viewpager
                        View viewGroup = fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_main_viewpager, null);
                        RelativeLayout pagerContainer = (RelativeLayout) viewGroup.findViewById(R.id.activity_c_pager_parent);
                        UnScrollViewPager pager = (UnScrollViewPager) viewGroup.findViewById(R.id.activity_c_pager);
                        LinearLayout dotLayout = (LinearLayout) viewGroup.findViewById(R.id.activity_c_llyt_dots);
                        //轮播图片容器的宽度：高度=720：188
                        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, fragment.screenWidth * 188 / 720);
                        pagerContainer.setLayoutParams(p);

                        Handler handler = createCarouselHandler(pager);
                        fragment.setupThemePager(entity.Data, pager, dotLayout, handler);
                        viewPagerContainer.addView(viewGroup);
                        contentContainer.addView(activityView);
                    }else if(entity.type.trim().equals("activity_A_3")){
                        View streetActivity = fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_main_v2_activity_a_3, null);
                        final SimpleDraweeView activityImage = (SimpleDraweeView) streetActivity.findViewById(R.id.activity_a_3_title_img);
                        RecyclerView activityList = (RecyclerView) streetActivity.findViewById(R.id.activity_a_3_list);

                        activityImage.setVisibility(TextUtils.isEmpty(entity.title_img) ? View.GONE : View.VISIBLE);
                        // A tap opens WXEntryActivity with isTourist when
                        // AccountUtils.isSellerAccount() is true, MainActivity otherwise.
                        activityImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(AccountUtils.isSellerAccount()){//游客帐户
                                    fragment.startActivity(new Intent(fragment.getActivity(), WXEntryActivity.class).putExtra("isTourist", true));
                                    return;
                                }
                                fragment.startActivity(new Intent(fragment.getActivity(), MainActivity.class));
                            }
                        });

                        setupHorizontalList(activityList);

                        ImageLoader2.loadWithListener(activityImage, entity.title_img, new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
                                super.onFinalImageSet(s, imageInfo, animatable);
                                if(imageInfo == null){
                                    return;
                                }
                                int rawWidth = imageInfo.getWidth();
                                int rawHeight = imageInfo.getHeight();
                                fragment.resizeView(activityImage, rawWidth, rawHeight);
                            }
                        });

                        RecyclerView.Adapter adapter = new MainPageAdapter(fragment.getActivity(), entity, fragment.screenWidth, entity.type.trim());
                        activityList.setAdapter(adapter);
                        contentContainer.addView(streetActivity);
                    }else if(entity.type.trim().equals("activity_E")){
                        View activityView = fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_main_v2_activity_e, null);
                        // Entry N goes to the view named "activity_e" + N; the layout must hold a
                        // slot for each entry.
                        for (int index = 0; index < entity.Data.size(); index++) {
                            MainPageV2Entity.MainPageV2GoodsEntity mainPageV2GoodsEntity = entity.Data.get(index);
                            SimpleDraweeView picture = (SimpleDraweeView) activityView.findViewById(fragment.getResources().getIdentifier("activity_e" + index, "id", fragment.getActivity().getPackageName()));
                            ImageLoader2.loadUrl(picture, mainPageV2GoodsEntity.img);
                            picture.setOnClickListener(new MainPageClickListener((SuperActivity) fragment.getActivity(), mainPageV2GoodsEntity));
                        }
                        contentContainer.addView(activityView);
                    }
                }

                // The section is added only after all its entries are built; entries appear in
                // response order within it.
                fragment.mainPageParent.addView(sydaLio);
            }
        } catch (Exception e) {
            // Any exception while building shows the generic error; sections added before the
            // failure remain on screen.
            e.printStackTrace();
            fragment.showToast(R.string.requesterror);
        }
    }

    /**
     * Each message replaces the pager's timer: the one stored in the pager's tag is cancelled, a
     * new one is created, stored in the tag and started, so a pager never runs two timers. The
     * pager's tag is reserved for this timer and must not be used for anything else.
     */
    public final Handler createCarouselHandler(final UnScrollViewPager pager){
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(pager.getTag() != null && pager.getTag() instanceof CountDownTimer){
                    CountDownTimer timer = (CountDownTimer) pager.getTag();
                    if(timer != null) {
                        timer.cancel();
                    }
                }
                // Ticks every 5 s and never finishes in practice. The timer is cancelled when the
                // pager leaves the window and restarted when it returns.
                CountDownTimer timer = new CountDownTimer(Long.MAX_VALUE, 5000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Goods are read from the current adapter each tick; the cast requires the
                        // GoodsPagerAdapter that setupThemePager installs. The pager advances one
                        // page with animation only when it has at least two goods.
                        ViewPager pagerNew = pager;
                        List<MainPageV2Entity.MainPageV2GoodsEntity> goodsList = ((GoodsPagerAdapter) pagerNew.getAdapter()).getGoods();
                        if (goodsList != null && goodsList.size() > 1) {
                            pagerNew.setCurrentItem(pagerNew.getCurrentItem() + 1, true);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                };
                pager.setTag(timer);
                timer.start();
            }
        };
        pager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Only a carousel that already ran, and so holds a timer in its tag, restarts on
                // reattach. Detaching cancels the timer but keeps it in the tag so the next attach
                // can start a fresh one.
                if(pager.getTag() instanceof CountDownTimer){
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if(pager.getTag() instanceof CountDownTimer){
                    ((CountDownTimer) pager.getTag()).cancel();
                }
            }
        });
        return handler;
    }

    /**
     * Used for missing or past times and when a countdown finishes.
     */
    public final void setCountdownZero(TextView countdownHour, TextView countdownMinute, TextView countdownSecond){
        countdownHour.setText("00");
        countdownMinute.setText("00");
        countdownSecond.setText("00");
    }

    /**
     * One countdown runs at a time across all sections: starting one cancels the fragment's
     * previous timer, so with two timed sections the earlier one stops updating. The new timer
     * ticks every second for time milliseconds.
     */
    public final void startCountdown(long time, final TextView hourView, final TextView minuteView, final TextView secondView) {
        if(fragment.countdownTimer != null){
            fragment.countdownTimer.cancel();
        }

        fragment.countdownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Hours are total hours, not wrapped at 24, so 30 hours shows "30". Each value
                // under 10 gets a leading zero.
                int hour = (int) (millisUntilFinished / (1000 * 60 * 60));

                if (hour >= 0 && hour < 10) {
                    hourView.setText("0" + hour);
                } else {
                    hourView.setText(String.valueOf(hour));
                }
                // Minutes within the hour; the modulo by a day has no effect after the modulo by
                // an hour. E.g. 3,723,000 ms gives 1 h, 2 min, 3 s, shown as 01:02:03.
                int minute = (int) (millisUntilFinished % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) / (1000 * 60));

                if (minute >= 0 && minute < 10) {
                    minuteView.setText("0" + minute);
                } else {
                    minuteView.setText(String.valueOf(minute));
                }
                int second = (int) (millisUntilFinished % (1000 * 60) / 1000);

                if (second >= 0 && second < 10) {
                    secondView.setText("0" + second);
                } else {
                    secondView.setText(String.valueOf(second));
                }
            }

            @Override
            public void onFinish() {
                // Sets all three fields to zero so the display ends at 00:00:00 rather than at the
                // last tick's value.
                setCountdownZero(hourView, minuteView, secondView);
            }
        };
        fragment.countdownTimer.start();
    }

    /**设置recyclerview ,实现水平滚动显示 */
    public final void setupHorizontalList(RecyclerView list) {
        // Configures a horizontal, non-reversed list; fixed size tells RecyclerView that adapter
        // changes do not alter the list's own size.
        list.setHasFixedSize(true);
        list.setItemAnimator(new DefaultItemAnimator());
        list.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }


}
