package com.elvelin.framework.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.gridlayout.widget.GridLayout;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.group.entity.DetailF2Entity;
import com.elvelin.framework.group.entity.DetailF3Entity;
import com.elvelin.framework.group.entity.F4Entity;
import com.elvelin.framework.group.response.DetailResponse;
import com.elvelin.framework.group.response.GroupShareResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.v2.SubmitActivity;
import com.elvelin.framework.belvonia.ui.v2.response.TrolleyV2Response;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.selberix.rms.R;

import app.ActivityStack;
import app.api.ApiConstants;
import app.dialog.GroupShareDialog;
import app.dialog.ShareDialog;
import app.image2.AvatarLoader;
import app.image2.ImageLoader2;
import app.util.AppUtil;
import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.util.ViewBlur;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupDetailActivity extends SuperActivity implements View.OnClickListener {
    // 广播接收器：对话框弹出时背景模糊化，隐藏时恢复
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW")) {
                ViewBlur.blurView(GroupDetailActivity.this, (ViewGroup) findViewById(R.id.main));
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE")) {
                ViewBlur.releaseBlur((ViewGroup) findViewById(R.id.main));
            }
        }
    };

    private ContentLoadingProgressBar progressbar;

    // 下拉/上拉
    private PtrClassicFrameLayout mPtrFrame;
    private NestedScrollView scrollView;
    private boolean isLoading;// 是否在发起请求。true：在发起请求；false：不在发起请求。
    private int defaultPage = 1;

    private LinearLayout state_parent;// 当前状态背景色-float
    private ImageView state_icon;// F1.float
    private TextView state_text;// 当前状态-float
    private TextView state_desc;// 当前状态描述-float
    private ImageView state_img;// 底部带flag的图标-float
    private LinearLayout group_goods;// F2
    private ImageView img;// 商品图片
    private TextView name;// 商品名
    private TextView spec;// 商品规格
    private TextView groupon_number;// 商品成团人数
    private TextView groupon_price;// 商品拼团价
    private LinearLayout user_grid_parent;// F2-1 参团用户头像列表(user_grid_item)
    private LinearLayout user_grid_parent_more;// 参团用户头像列表超出10条后显示的位置
    private TextView user_grid_parent_txt;// 参团用户头像列表超出10条后显示的展开/关闭按钮
    private LinearLayout last_number_parent; // F2-2 还差件排内容容器，拼团成功时隐藏
    private TextView last_number;     // 还差件排
    // 拼团成功的时候显示的内容，和F2-2不能同时显示。
    private TextView last_number_success;     // 拼团成功
    private LinearLayout left_time_parent; // F2-3  拼团倒计时内容容器，拼团成功/失败时隐藏
    private TextView countdown_hour;// 剩余小时
    private TextView countdown_minute;// 剩余分钟
    private TextView countdown_second;// 剩余秒
    private TextView left_time_desc;// 倒计时。小时分钟秒下方的补充文字说明。拼团成功、拼团失败需要显示内容。
    private LinearLayout user_list_parent;// F2-4 参团人员列表
    private LinearLayout groupon_play_layout;// F3. 拼团玩法(url)
    private ImageView groupon_play_step;// F3-1 玩法1
    private TextView groupon_play_desc;// F3-2 玩法2
    private GridLayout guess_like_parent;// F4 猜你喜欢商品
    private RelativeLayout footer_layout;
    private ImageView footer_state;
    private ContentLoadingProgressBar footer_progressbar;


    private LinearLayout btn_home;// F6. 首页
    private TextView btn_go;// F6. 根据返回的状态参数改变显示的内容


    private long groupon_id;// 拼团ID
    private int grouponPayType;// 支付结果页面的拼团类型，0：参团支付成功；1：开团支付成功。默认：-1（拼团详情页面）。

    private int screenWidth;

    private UserEntity userEntity;

    private CountDownTimer countDownTimer;

    /*****************************Detail页面通用方法****************************/

    private void init(Intent intent) {
        groupon_id = intent.getLongExtra("groupon_id", 0);
        grouponPayType = intent.hasExtra("grouponPayType") ? intent.getIntExtra("grouponPayType", -1) : -1;
        loadListData(0);// 初始化数据，基本数据
    }

    private void loadListData(int action) {
        if (isLoading) {
            mPtrFrame.refreshComplete();
            return;
        }
        isLoading = true;
        // 设置新页数
        int page = defaultPage;
        switch (action) {
            case 0:// 初始化数据，基本数据
                showProgressDialog(R.string.loading);
                resetView();
                break;
            case 1:// 刷新基本数据，基本数据
                showProgressDialog(R.string.loading);
                resetView();
                break;
            case 2:// 加载更多，猜你喜欢
                if (guess_like_parent.getTag() != null && guess_like_parent.getTag() instanceof Integer) {
                    page = (int) guess_like_parent.getTag() + 1;
                } else {
                    page += 1;
                }
                footer_state.setVisibility(View.INVISIBLE);
                footer_progressbar.setVisibility(View.VISIBLE);
                break;
        }
        guess_like_parent.setTag(page);

        getGrouponInfo(action, page);
    }

    // 页面重置
    private void resetView() {
        user_grid_parent.removeAllViews();
        user_grid_parent_more.removeAllViews();
        user_grid_parent_more.setVisibility(View.GONE);
        user_grid_parent_txt.setVisibility(View.GONE);
        user_grid_parent_txt.setText(R.string.group_detail_user_grid_open);

        user_list_parent.removeAllViews();
        guess_like_parent.removeAllViews();

        footer_state.setVisibility(View.INVISIBLE);
        footer_progressbar.setVisibility(View.INVISIBLE);
    }


    /********************************点击事件***********************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                // 返回
                finish();
                break;
            case R.id.option_icon:// 分享
                getShareInfo(grouponPayType, true);
                break;
            case R.id.groupon_play_layout: {// 拼团规则
                if (v.getTag() == null || !(v.getTag() instanceof String))
                    return;
                String url = (String) v.getTag();
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", getString(R.string.goods_detail_group_play));
                startActivity(intent);
            }
            break;
            case R.id.group_goods: {// 根据goods_id跳转到商品页面
                if (v.getTag() == null || !(v.getTag() instanceof Long))
                    return;
                long goods_id = (long) v.getTag();
                new CommonTask(this).requestGroupbuyGoodsInfo(true, String.valueOf(goods_id));
            }
            break;
            case R.id.btn_home:// 回到首页
                ActivityStack.getInstance().openHome(TabActivity.class);
                break;
            case R.id.btn_go: {// 根据拼团状态执行操作
                if (v.getTag() == null || !(v.getTag() instanceof Integer))
                    return;
                int state = (int) v.getTag();

                // 根据state确定操作行为：1、参加拼团 - 跳转到提交订单页面；2、拼团成功、3、拼团失败 - 跳转至拼团列表；4、已参团 - 分享给好友

                if ((state == 2)// 拼团成功
                        || (state == 3)// 拼团失败
                ) {
                    // 跳转到拼团列表页面。因为跳转目标页面一致，合并一起处理
                    ActivityStack.getInstance().open(this, GroupActivity.class, null);
                } else if (state == 1) {// 参加拼团
                    // 跳转到提交订单页面
                    getGoodsInfoToOrder();
                } else if (state == 4) {// 已参团
                    // 分享
                    getShareInfo(-1, false);
                }
            }
            break;
        }
    }


    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_group_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params1 = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(params1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View custom = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
        custom.setBackgroundResource(R.drawable.dot_white_line_bottom);// ActionBar布局设置背景图
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(custom, lp);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.option_icon).setOnClickListener(this);
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.ico_share_btn);

        progressbar = (ContentLoadingProgressBar) findViewById(R.id.progressbar);

        /** 下拉刷新 */
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                loadListData(1);
            }
        });

        scrollView = (NestedScrollView) findViewById(R.id.scrollView);

        state_parent = (LinearLayout) findViewById(R.id.state_parent);// F1
        state_icon = (ImageView) findViewById(R.id.state_icon);// F1
        state_text = (TextView) findViewById(R.id.state_text);// F1
        state_desc = (TextView) findViewById(R.id.state_desc);// F1
        state_img = (ImageView) findViewById(R.id.state_img);// F1
        group_goods = (LinearLayout) findViewById(R.id.group_goods);// F2
        img = (ImageView) findViewById(R.id.img);// F2-0
        name = (TextView) findViewById(R.id.name);// F2-0
        spec = (TextView) findViewById(R.id.spec);// F2-0
        groupon_number = (TextView) findViewById(R.id.groupon_number);// F2-0
        groupon_price = (TextView) findViewById(R.id.groupon_price);// F2-0
        user_grid_parent = (LinearLayout) findViewById(R.id.user_grid_parent);// F2-1
        user_grid_parent_more = (LinearLayout) findViewById(R.id.user_grid_parent_more);
        user_grid_parent_txt = (TextView) findViewById(R.id.user_grid_parent_txt);// F2-1
        last_number_parent = (LinearLayout) findViewById(R.id.last_number_parent);// F2-2
        last_number = (TextView) findViewById(R.id.last_number);// F2-2
        last_number_success = (TextView) findViewById(R.id.last_number_success);// F2-2
        left_time_parent = (LinearLayout) findViewById(R.id.left_time_parent);// F2-3
        countdown_hour = (TextView) findViewById(R.id.countdown_hour);// F2-3
        countdown_minute = (TextView) findViewById(R.id.countdown_minute);// F2-3
        countdown_second = (TextView) findViewById(R.id.countdown_second);// F2-3
        left_time_desc = (TextView) findViewById(R.id.left_time_desc);// F2-3
        user_list_parent = (LinearLayout) findViewById(R.id.user_list_parent);// F2-4
        groupon_play_layout = (LinearLayout) findViewById(R.id.groupon_play_layout);// F3
        groupon_play_step = (ImageView) findViewById(R.id.groupon_play_step);// F3-1
        groupon_play_desc = (TextView) findViewById(R.id.groupon_play_desc);// F3-2
        guess_like_parent = (GridLayout) findViewById(R.id.guess_like_parent);// F4
        footer_layout = (RelativeLayout) findViewById(R.id.footer_layout);// F5
        footer_state = (ImageView) findViewById(R.id.footer_state);// F5
        footer_progressbar = (ContentLoadingProgressBar) findViewById(R.id.footer_progressbar);// F5

        btn_home = (LinearLayout) findViewById(R.id.btn_home);// F6
        btn_go = (TextView) findViewById(R.id.btn_go);// F6

        /** Scroll到底部监测 */
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY + v.getHeight() >= v.getChildAt(0).getMeasuredHeight()) {
                    loadListData(2);
                }
            }
        });

        /** OnClickListener */
        group_goods.setOnClickListener(this);
        groupon_play_layout.setOnClickListener(this);
        btn_home.setOnClickListener(this);
        btn_go.setOnClickListener(this);

        userEntity = UserEntityStore.loadUserEntity();

        /*************注册广播接收者************/
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW");
        intentFilter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE");
        registerReceiver(receiver, intentFilter);

        screenWidth = AppUtil.getScreenSize()[0];

        // F3
        groupon_play_layout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params;
        params = (LinearLayout.LayoutParams) groupon_play_step.getLayoutParams();
        params.height = 144 * screenWidth / 720;
        groupon_play_step.setLayoutParams(params);

        // F3-2
        groupon_play_desc.setVisibility(View.VISIBLE);

        init(getIntent());
    }


    /*******************************获取/整理 数据********************************/

    // 获取拼团详细数据/刷新拼团数据/加载拼团猜你喜欢数据
    private void getGrouponInfo(final int loadType, final int page) {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "get_groupon_info");
            param.put("curpage", page);
            param.put("groupon_id", groupon_id);
            param.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.getInstance().post2(param.toString(), ApiConstants.API_HOST, ApiConstants.API_PATH, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String res, Throwable error) {
                    isLoading = false;
                    hideProgressDialog();
                    mPtrFrame.refreshComplete();
                    try {
                        DetailResponse response = JsonUtils.fromJson(res, DetailResponse.class);
                        if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                            if (response == null || TextUtils.isEmpty(response.Message)) {
                                showToast(R.string.requesterror);
                            } else {
                                showToast(response.Message);
                            }
                        }

                        if (response != null && response.Data != null) {
                            if ((loadType == 0) || (loadType == 1)) {
                                // 初始化/刷新时记录按钮状态
                                btn_go.setTag(response.Data.state);
                            }

                            // 初始化，重置状态样式
                            bindStateView(response.Data.state);
                            bindGoodsInfo(response.Data.F1);
                            if (loadType != 2) {// 加载更多时不再重复添加参团用户
                                bindGrouponStatus(response.Data.F2, response.Data.F1, response.Data.sys_time);
                            }

                            DetailF3Entity urlInfo = response.Data.F3;
                            if (urlInfo != null && !TextUtils.isEmpty(urlInfo.url)) {
                                groupon_play_layout.setTag(response.Data.F3.url);
                            }
                        }

                        // 无数据时页码回退
                        if (loadType == 2) {// 加载更多猜你喜欢
                            if (response != null && response.Data != null && response.Data.F4 != null && response.Data.F4.size() != 0) {
                                // 有数据
                            } else {
                                // 没有数据，页码
                                guess_like_parent.setTag(page - 1);
                            }
                        }

                        // 不管有没有数据，绑定猜你喜欢商品列表
                        bindGuessLikeList(response != null && response.Data != null ? response.Data.F4 : null);

                        // 是否显示no more data
                        if (guess_like_parent.getChildCount() == 0) {
                            footer_state.setVisibility(View.INVISIBLE);
                            footer_progressbar.setVisibility(View.INVISIBLE);
                            showToast(R.string.nodata);
                        } else {
                            footer_state.setVisibility(View.VISIBLE);
                            footer_progressbar.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void startCountdown(long millsUntilFinished) {
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                    countDownTimer = new CountDownTimer(millsUntilFinished, 1000) {
                        @Override
                        public void onTick(long l) {
                            l = l % (1000 * 60 * 60 * 24);
                            int hour = (int) (l / (1000 * 60 * 60));
                            if (hour >= 0 && hour < 10) {
                                countdown_hour.setText("0" + hour);
                            } else {
                                countdown_hour.setText(String.valueOf(hour));
                            }
                            l = l % (1000 * 60 * 60);
                            int minute = (int) (l / (1000 * 60));
                            if (minute >= 0 && minute < 10) {
                                countdown_minute.setText("0" + minute);
                            } else {
                                countdown_minute.setText(String.valueOf(minute));
                            }
                            l = l % (1000 * 60);
                            int second = (int) (l / 1000);
                            if (second >= 0 && second < 10) {
                                countdown_second.setText("0" + second);
                            } else {
                                countdown_second.setText(String.valueOf(second));
                            }
                        }

                        @Override
                        public void onFinish() {
                            countdown_hour.setText("00");
                            countdown_minute.setText("00");
                            countdown_second.setText("00");
                        }
                    };
                    countDownTimer.start();
                }

                /**
                 * 初始化，重置状态样式
                 *
                 * @param state 拼团状态
                 */
                private void bindStateView(int state) {
                    if (grouponPayType == -1) {// 拼团详情
                        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.group_detail_title);
                        switch (state) {
                            case 1:
                                // 未参团
                                state_parent.setBackgroundColor(getResources().getColor(R.color.green_custom2));
                                state_icon.setImageResource(R.drawable.ico_waite_58_58);
                                state_text.setTextColor(getResources().getColor(R.color.green_custom3));
                                state_text.setText(R.string.group_detail_result_unjoin);
                                state_desc.setText(R.string.group_detail_result_unjoin_desc);
                                state_img.setVisibility(View.GONE);
                                groupon_play_step.setImageResource(R.drawable.pintuanwanfa_01_216_1080);
                                btn_go.setText(R.string.group_detail_btn_join);
                                break;
                            case 4:
                                // 已参团，拼团进行中
                                state_parent.setBackgroundColor(getResources().getColor(R.color.green_custom2));
                                state_icon.setImageResource(R.drawable.ico_waite_58_58);
                                state_text.setTextColor(getResources().getColor(R.color.green_custom3));
                                state_text.setText(R.string.group_detail_result_joined);
                                state_desc.setText(R.string.group_detail_result_joined_desc);
                                state_img.setVisibility(View.GONE);
                                groupon_play_step.setImageResource(R.drawable.pintuanwanfa_03_216_1080);
                                btn_go.setText(R.string.group_detail_btn_invite);
                                break;
                            case 3:// 拼团失败
                                state_parent.setBackgroundColor(getResources().getColor(R.color.red_custom));
                                state_icon.setImageResource(R.drawable.ico_fail_58_58);
                                state_text.setTextColor(getResources().getColor(R.color.orange_red));
                                state_text.setText(R.string.group_detail_result_fail);
                                state_desc.setText(R.string.group_detail_result_fail_desc);
                                state_img.setVisibility(View.VISIBLE);
                                state_img.setImageResource(R.drawable.pic_fail_200_200);
                                left_time_parent.setVisibility(View.INVISIBLE);
                                left_time_desc.setVisibility(View.VISIBLE);
                                left_time_desc.setBackgroundColor(getResources().getColor(R.color.line));
                                left_time_desc.setTextColor(getResources().getColor(R.color.black_custom5));
                                left_time_desc.setText(R.string.group_detail_desc_fail);
                                groupon_play_step.setImageResource(R.drawable.pintuanwanfa_03_216_1080);
                                btn_go.setText(R.string.group_detail_btn_finished);
                                break;
                            case 2:
                                // 拼团成功
                                state_parent.setBackgroundColor(getResources().getColor(R.color.green_custom2));
                                state_icon.setImageResource(R.drawable.ico_success_58_58);
                                state_text.setTextColor(getResources().getColor(R.color.green_custom3));
                                state_text.setText(R.string.group_detail_result_pay_group_success);
                                state_desc.setText(R.string.group_detail_result_pay_group_success_desc);
                                state_img.setVisibility(View.VISIBLE);
                                state_img.setImageResource(R.drawable.pic_success_200_200);
                                last_number_parent.setVisibility(View.GONE);
                                last_number_success.setVisibility(View.VISIBLE);
                                left_time_parent.setVisibility(View.INVISIBLE);
                                left_time_desc.setVisibility(View.VISIBLE);
                                left_time_desc.setBackgroundColor(getResources().getColor(R.color.orange_custom2));
                                left_time_desc.setTextColor(getResources().getColor(R.color.orange_red));
                                left_time_desc.setText(R.string.group_detail_desc_success);
                                groupon_play_step.setImageResource(R.drawable.pintuanwanfa_04_216_1080);
                                btn_go.setText(R.string.group_detail_btn_return);
                                break;
                        }
                    } else {// 支付结果页面
                        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.pay_result_title);
                        switch (grouponPayType) {
                            case 0:
                                // 参团支付成功，拼团已成功时显示拼团成功
                                if (state == 2) {
                                    state_parent.setBackgroundColor(getResources().getColor(R.color.green_custom2));
                                    state_icon.setImageResource(R.drawable.ico_success_58_58);
                                    state_text.setTextColor(getResources().getColor(R.color.green_custom3));
                                    state_text.setText(R.string.group_detail_result_pay_group_success);
                                    state_desc.setText(R.string.group_detail_result_pay_group_success_desc);
                                    state_img.setVisibility(View.VISIBLE);
                                    state_img.setImageResource(R.drawable.pic_success_200_200);
                                    last_number_parent.setVisibility(View.GONE);
                                    last_number_success.setVisibility(View.VISIBLE);
                                    left_time_parent.setVisibility(View.INVISIBLE);
                                    left_time_desc.setVisibility(View.VISIBLE);
                                    left_time_desc.setBackgroundColor(getResources().getColor(R.color.orange_custom2));
                                    left_time_desc.setTextColor(getResources().getColor(R.color.orange_red));
                                    left_time_desc.setText(R.string.group_detail_desc_success);
                                    groupon_play_step.setImageResource(R.drawable.pintuanwanfa_04_216_1080);
                                    btn_go.setText(R.string.group_detail_btn_return);
                                    break;
                                }
                                if (loadType == 0) getShareInfo(grouponPayType, false);// 刷新/加载更多时不再弹出分享
                                state_parent.setBackgroundColor(getResources().getColor(R.color.green_custom2));
                                state_icon.setImageResource(R.drawable.ico_success_58_58);
                                state_text.setTextColor(getResources().getColor(R.color.green_custom3));
                                state_text.setText(R.string.group_detail_result_pay_join_success);
                                state_desc.setText(R.string.group_detail_result_pay_join_success_desc);
                                state_img.setVisibility(View.GONE);
                                groupon_play_step.setImageResource(R.drawable.pintuanwanfa_03_216_1080);
                                btn_go.setText(R.string.group_detail_btn_invite);
                                break;
                            case 1:
                                // 开团支付成功
                                if (loadType == 0) getShareInfo(grouponPayType, false);// 刷新/加载更多时不再弹出分享
                                state_parent.setBackgroundColor(getResources().getColor(R.color.green_custom2));
                                state_icon.setImageResource(R.drawable.ico_success_58_58);
                                state_text.setTextColor(getResources().getColor(R.color.green_custom3));
                                state_text.setText(R.string.group_detail_result_pay_create_success);
                                state_desc.setText(R.string.group_detail_result_pay_create_success_desc);
                                state_img.setVisibility(View.GONE);
                                groupon_play_step.setImageResource(R.drawable.pintuanwanfa_03_216_1080);
                                btn_go.setText(R.string.group_detail_btn_invite);
                                break;
                        }
                    }
                }

                // 商品数据
                private void bindGoodsInfo(F4Entity f4) {
                    if (f4 == null || f4.goods_id == 0L)
                        return;
                    group_goods.setTag(f4.goods_id);
                    ImageLoader2.loadImageWithResource(GroupDetailActivity.this, f4.img, img, R.drawable.transparent);
                    name.setText(f4.name);
                    spec.setText(f4.spec);
                    groupon_number.setText(String.format(getString(R.string.group_detail_groupon_number), String.valueOf(f4.groupon_number)));
                    groupon_price.setText(getString(R.string.money) + f4.groupon_price);
                }

                /**
                 * 绑定参团用户头像
                 * 绑定还差件排
                 * 绑定拼团倒计时
                 *
                 * @param f2 拼团信息
                 * @param f4 商品信息
                 * @param sys_time 系统当前时间，用于和“拼团结束时间”做计算
                 */
                private void bindGrouponStatus(final DetailF2Entity f2, final F4Entity f4, String sys_time) {
                    /****************************1、参团用户头像*****************************/
                    if (f2 == null || f2.user_list == null || f2.user_list.size() == 0 || f4 == null)
                        return;

                    List<DetailF2Entity.UserEntity> grib = new ArrayList<DetailF2Entity.UserEntity>();
                    grib.addAll(f2.user_list);
                    if (grib.size() < f4.groupon_number) {
                        int space = f4.groupon_number - grib.size();
                        for (int i = 0; i < space; i++) {
                            DetailF2Entity.UserEntity entity = new DetailF2Entity.UserEntity();
                            entity.isNull = true;
                            grib.add(entity);
                        }
                    }
                    bindUserGrid(grib);

                    /****************************2、还差件排*****************************/
                    last_number.setText(String.valueOf(f2.last_number));

                    /****************************3、参团倒计时*****************************/
                    String end_time = f2.end_time.substring(f2.end_time.indexOf("(") + 1, f2.end_time.lastIndexOf(")"));
                    if (TextUtils.isEmpty(end_time)) {
                        end_time = "0";
                    }

                    long sysTime = 0L;
                    try {
                        sysTime = Long.parseLong(sys_time.substring(sys_time.indexOf("(") + 1, sys_time.lastIndexOf(")")));
                    } catch (Exception e) {
                        // 解析失败时使用本地时间
                    }
                    long millsUntilFinished = Long.parseLong(end_time) - (sysTime == 0L ? DateUtils.currentTimeMillis() : sysTime);
                    if (millsUntilFinished > 0) {
                        startCountdown(millsUntilFinished);
                    } else {
                        countdown_hour.setText("00");
                        countdown_minute.setText("00");
                        countdown_second.setText("00");
                    }

                    bindUserList(f2);
                }

                private void bindUserGrid(List<DetailF2Entity.UserEntity> entities) {
                    user_grid_parent_txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            user_grid_parent_more.setVisibility(user_grid_parent_more.isShown() ? View.GONE : View.VISIBLE);
                            user_grid_parent_txt.setText(user_grid_parent_more.isShown() ? R.string.group_detail_user_grid_close : R.string.group_detail_user_grid_open);
                        }
                    });
                    user_grid_parent_txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

                    if (entities.size() > 10) {
                        user_grid_parent_txt.setVisibility(View.VISIBLE);
                        List<DetailF2Entity.UserEntity> list1 = new ArrayList<DetailF2Entity.UserEntity>();
                        for (int i = 0; i < 10; i++) {
                            list1.add(entities.get(i));
                        }
                        fillUserGrid(user_grid_parent, list1);

                        List<DetailF2Entity.UserEntity> list2 = new ArrayList<DetailF2Entity.UserEntity>();
                        for (int i = 10; i < entities.size(); i++) {
                            list2.add(entities.get(i));
                        }
                        fillUserGrid(user_grid_parent_more, list2);
                    } else {
                        user_grid_parent_txt.setVisibility(View.GONE);
                        fillUserGrid(user_grid_parent, entities);
                    }
                }

                private void fillUserGrid(LinearLayout parent, List<DetailF2Entity.UserEntity> entities) {
                    int grid_size = 5;// 每行个数
                    int line_size = entities.size();
                    for (int i = 0; i < line_size / grid_size + 1; i++) {
                        LinearLayout childParent = new LinearLayout(GroupDetailActivity.this);
                        childParent.setLayoutParams(new LinearLayout.LayoutParams((LinearLayout.LayoutParams.MATCH_PARENT), (LinearLayout.LayoutParams.WRAP_CONTENT)));
                        childParent.setOrientation(LinearLayout.HORIZONTAL);
                        childParent.setGravity(Gravity.CENTER);

                        // 最后一行不满时按实际数量
                        int temp_grid_size = line_size - i * grid_size > grid_size ? grid_size : line_size - i * grid_size;
                        for (int j = 0; j < temp_grid_size; j++) {
                            DetailF2Entity.UserEntity user = entities.get(i * grid_size + j);
                            View gridItem = getLayoutInflater().inflate(R.layout.activity_group_detail_user_grid_item, null);
                            gridItem.setLayoutParams(new LinearLayout.LayoutParams((int) (60 * AppUtil.getScreenDensity()), (int) (60 * AppUtil.getScreenDensity())));

                            ImageView head_img = (ImageView) gridItem.findViewById(R.id.grid_item_head_img);
                            ImageView hold = (ImageView) gridItem.findViewById(R.id.grid_item_hold);

                            if (!user.isNull) {
                                AvatarLoader.loadScaledRoundImage(GroupDetailActivity.this, user.head_img, head_img, 50, R.drawable.ico_head_100_100);
                                if (i == 0 && j == 0) {
                                    hold.setVisibility(View.VISIBLE);
                                    hold.setImageResource(R.drawable.pic_captain_42_42);
                                } else if (i == 0 && j == 1) {
                                    hold.setVisibility(View.VISIBLE);
                                    hold.setImageResource(R.drawable.pic_second_42_42);
                                } else if (i == 0 && j == 2) {
                                    hold.setVisibility(View.VISIBLE);
                                    hold.setImageResource(R.drawable.pic_third_42_42);
                                }
                            }

                            childParent.addView(gridItem);
                        }
                        parent.addView(childParent);
                    }
                }

                private void bindGuessLikeList(final List<F4Entity> entities) {
                    if (entities == null || entities.size() == 0)
                        return;

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 2, (LinearLayout.LayoutParams.WRAP_CONTENT));
                    params.gravity = Gravity.CENTER_HORIZONTAL;

                    for (int i = 0; i < entities.size(); i++) {
                        LinearLayout v = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_group_detail_guess_like_item, null);
                        v.setLayoutParams(params);
                        final F4Entity goods = entities.get(i);

                        // 图片
                        ImageView grid_item_img = ((ImageView)v.findViewById(R.id.img));
                        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams((int) (screenWidth / 2 - 4 * AppUtil.getScreenDensity()), (int) (screenWidth / 2 - 4 * AppUtil.getScreenDensity()));
                        grid_item_img.setLayoutParams(imgParams);
                        // new
                        ImageView is_new = (ImageView) v.findViewById(R.id.is_new);
                        // name
                        TextView name = (TextView) v.findViewById(R.id.name);
                        // price
                        TextView price = (TextView) v.findViewById(R.id.groupon_price);
                        // number
                        TextView number = (TextView) v.findViewById(R.id.groupon_number);

                        ImageLoader2.loadImageWithResource(GroupDetailActivity.this, goods.img, grid_item_img, R.drawable.transparent);
                        is_new.setVisibility(goods.is_new == 1 ? View.VISIBLE : View.INVISIBLE);
                        name.setText(goods.name);
                        price.setText(getString(R.string.money) + goods.groupon_price);
                        number.setText(String.format(getString(R.string.group_sub_item_groupon_number), String.valueOf(goods.groupon_number)));

                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new CommonTask(GroupDetailActivity.this).requestGroupbuyGoodsInfo(true, String.valueOf(goods.goods_id));
                            }
                        });

                        guess_like_parent.addView(v);
                    }
                }

                private void bindUserList(DetailF2Entity f2) {
                    int total = f2.user_list.size();
                    int list_count = total;
                    if (f2.last_number > 0) {
                        list_count += 1;
                    }

                    for (int i = 0; i < list_count; i++) {
                        LayoutInflater inflater = GroupDetailActivity.this.getLayoutInflater();
                        View listItem = inflater.inflate(R.layout.activity_group_detail_user_list_item, null);
                        listItem.findViewById(R.id.list_item_top_arrow).setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
                        listItem.findViewById(R.id.list_item_top_line).setVisibility(i == 0 ? View.INVISIBLE : View.VISIBLE);
                        ImageView head_img = (ImageView) listItem.findViewById(R.id.list_item_head_img);
                        TextView nickname = (TextView) listItem.findViewById(R.id.list_item_nick_name);
                        TextView datetime = (TextView) listItem.findViewById(R.id.list_item_create_time);
                        ImageView hold = (ImageView) listItem.findViewById(R.id.list_item_hold);

                        DetailF2Entity.UserEntity user = i == total ? null : f2.user_list.get(i);
                        String create_time = i == total ? "0" : user.create_time;
                        long utc_timemills = Long.parseLong(i == total ? "0" : create_time.substring(create_time.indexOf("(") + 1, create_time.lastIndexOf(")")));
                        String time = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", utc_timemills);

                        if ((i == 0) && (i != total)) {
                            AvatarLoader.loadScaledRoundImage(GroupDetailActivity.this, user.head_img, head_img, 30, R.drawable.ico_head_58_58);

                            listItem.findViewById(R.id.list_item_parent).setBackgroundColor(getResources().getColor(R.color.black_custom));
                            nickname.setTextColor(getResources().getColor(R.color.white));
                            nickname.setText(user.nick_name);
                            datetime.setTextColor(getResources().getColor(R.color.white));
                            datetime.setText(String.format(getString(R.string.group_detail_user_list_item_create), time));
                            hold.setVisibility(View.VISIBLE);
                            hold.setImageResource(R.drawable.pic_captain_65_65);
                        } else if ((i == 1) && (i != total)) {
                            AvatarLoader.loadScaledRoundImage(GroupDetailActivity.this, user.head_img, head_img, 30, R.drawable.ico_head_58_58);

                            listItem.findViewById(R.id.list_item_parent).setBackgroundColor(getResources().getColor(R.color.line));
                            nickname.setTextColor(getResources().getColor(R.color.gray_custom));
                            nickname.setText(user.nick_name);
                            datetime.setTextColor(getResources().getColor(R.color.gray_custom));
                            datetime.setText(String.format(getString(R.string.group_detail_user_list_item_join), time));
                            hold.setVisibility(View.VISIBLE);
                            hold.setImageResource(R.drawable.pic_second_65_65);
                        } else if ((i == 2) && (i != total)) {
                            AvatarLoader.loadScaledRoundImage(GroupDetailActivity.this, user.head_img, head_img, 30, R.drawable.ico_head_58_58);

                            listItem.findViewById(R.id.list_item_parent).setBackgroundColor(getResources().getColor(R.color.line));
                            nickname.setTextColor(getResources().getColor(R.color.gray_custom));
                            nickname.setText(user.nick_name);
                            datetime.setTextColor(getResources().getColor(R.color.gray_custom));
                            datetime.setText(String.format(getString(R.string.group_detail_user_list_item_join), time));
                            hold.setVisibility(View.VISIBLE);
                            hold.setImageResource(R.drawable.pic_third_65_65);
                        } else if ((i > 2) && (i != total)) {
                            AvatarLoader.loadScaledRoundImage(GroupDetailActivity.this, user.head_img, head_img, 30, R.drawable.ico_head_58_58);

                            listItem.findViewById(R.id.list_item_parent).setBackgroundColor(getResources().getColor(R.color.line));
                            nickname.setText(user.nick_name);
                            datetime.setText(String.format(getString(R.string.group_detail_user_list_item_join), time));
                        } else {
                            listItem.findViewById(R.id.list_item_parent).setBackgroundColor(getResources().getColor(R.color.home_bg));
                            nickname.setText(String.format(getString(R.string.group_detail_user_list_item_default), String.valueOf(f2.last_number)));
                        }
                        user_list_parent.addView(listItem);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 提交订单
    private void getGoodsInfoToOrder() {
        try {
            showProgressDialog(R.string.loading);
            JSONObject param = new JSONObject();
            param.put("action", "get_goods_info_to_order");
            param.put("groupon_id", groupon_id);
            param.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.getInstance().post2(param.toString(), ApiConstants.API_HOST, ApiConstants.API_PATH, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String res, Throwable error) {
                    hideProgressDialog();
                    try {
                        TrolleyV2Response response = JsonUtils.fromJson(res, TrolleyV2Response.class);
                        if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                            if (response == null || TextUtils.isEmpty(response.Message)) {
                                showToast(R.string.requesterror);
                            } else {
                                showToast(response.Message);
                            }
                            return;
                        }
                        // 用户点击参加参团，进入订单提交页面
                        Intent intent = new Intent(GroupDetailActivity.this, SubmitActivity.class);
                        intent.putExtra("list", (Serializable) response.Data);
                        intent.putExtra("istrolley", false);
                        intent.putExtra("isglobal", false);
                        intent.putExtra("isGrouponGoods", true);
                        intent.putExtra("isGrouponBuy", true);
                        intent.putExtra("groupon_id", groupon_id);
                        GroupDetailActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取分享数据
    private void getShareInfo(final int shareType, final boolean isDialogStatus) {
        try {
            showProgressDialog(R.string.loading);
            JSONObject param = new JSONObject();
            param.put("action", "get_share_info");
            param.put("groupon_id", groupon_id);
            param.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.getInstance().post2(param.toString(), ApiConstants.API_HOST, ApiConstants.API_PATH, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String res, Throwable error) {
                    hideProgressDialog();
                    try {
                        GroupShareResponse response = JsonUtils.fromJson(res, GroupShareResponse.class);
                        if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                            if (response == null || TextUtils.isEmpty(response.Message)) {
                                showToast(R.string.requesterror);
                            } else {
                                showToast(response.Message);
                            }
                            return;
                        }

                        // 发送全局背景模糊广播
                        sendBroadcast(new Intent("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW"));

                        if (isDialogStatus) {
                            ShareDialog dialog = ShareDialog.newStatusInstance(1, response.Data.share_img, response.Data.share_url, response.Data.share_title, response.Data.share_content, "");
                            dialog.show(getSupportFragmentManager(), ShareDialog.class.getName());
                        } else {
                            GroupShareDialog dialog = GroupShareDialog.newInstance(response.Data.share_img, response.Data.share_url, response.Data.share_title, response.Data.share_content, groupon_id, shareType, last_number.getText().toString());
                            dialog.show(getSupportFragmentManager(), GroupShareDialog.class.getName());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*******************************销毁时，解除注册********************************/
    @Override
    public void onDestroy() {
        // 动态反注册Broadcast Receiver
        unregisterReceiver(receiver);
        super.onDestroy();
    }


    /*******************************onCreate和onNewIntent的切换********************************/
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        init(intent);
    }
}
