package com.elvelin.framework.ixsania.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ixsania.activity.newtask.entity.RewardTaskEntity;
import com.elvelin.framework.ixsania.response.JoinDetailResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.widget.VerticalImageSpan;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.bounty.adapter.BountyUserAdapter;
import app.dialog.ShareDialog;
import app.image2.AvatarLoader;
import app.image2.ImageLoader2;
import h.a.a.mainpage.TouchBlockingListener;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;
import app.util.ViewBlur;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 悬赏任务Item详情页
 */

public class BountyItemActivity extends SuperActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;//领取任务的所有用户
    private BountyUserAdapter userAdapter;
    public UserEntity userEntity = new UserEntity();
    private LinearLayout partuser, linearvis, linearrw;
    private ImageView hotimg;
    private TextView hottitle, overplus_num, hot_ixsania, hot_playuser, bounty_content, item_but, jx_but, ixsania_style, hot_one, hot_three;
    private int t_type, join_state, task_state;//单/多次
    private String last_did = "", d_id, item_id, title, restart = "", stateType;
    private String id;
    private ImageView hot_receivestate;
    private LinearLayout nick_name_layout;
    private ImageView head_imgurl;//用户头像
    private TextView nick_name;//用户昵称
    private WebView webView;

    private void initEvent() {
        partuser.setOnClickListener(this);
        item_but.setOnClickListener(this);
        jx_but.setOnClickListener(this);
    }

    private void initView() {
        userEntity = UserEntityStore.loadUserEntity();
        mRecyclerView = findViewById(R.id.ixsania_users);
        mRecyclerView.setHasFixedSize(true);//item更新数据时布局不发生变化
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addOnItemTouchListener(new TouchBlockingListener());
        partuser = findViewById(R.id.partuser);
        hotimg = findViewById(R.id.hotimg);
        hottitle = findViewById(R.id.hottitle);
        overplus_num = (TextView) findViewById(R.id.overplus_num);
        hot_ixsania = (TextView) findViewById(R.id.hot_ixsania);
        hot_playuser = (TextView) findViewById(R.id.hot_playuser);
        hot_receivestate = findViewById(R.id.hot_receivestate);
        bounty_content = (TextView) findViewById(R.id.bounty_content);
        item_but = (TextView) findViewById(R.id.item_but);
        jx_but = (TextView) findViewById(R.id.jx_but);
        linearvis = (LinearLayout) findViewById(R.id.linearvis);
        linearvis.setVisibility(View.GONE);
        linearrw = findViewById(R.id.linearrw);
        linearrw.setVisibility(View.GONE);
        ixsania_style = (TextView) findViewById(R.id.ixsania_style);
        hot_one = (TextView) findViewById(R.id.hot_one);
        hot_three = findViewById(R.id.hot_three);
        nick_name_layout = findViewById(R.id.nick_name_layout);
        head_imgurl = findViewById(R.id.head_imgurl);
        nick_name = findViewById(R.id.nick_name);
        id = getIntent().getStringExtra("");
        restart = getIntent().getStringExtra("restart");
        stateType = getIntent().getStringExtra("stateType");
        if (restart.equals("5")) {
            this.showProgressDialog(R.string.loading);
            new TaskInfoLoader().execute(id, "");
        } else {
            this.showProgressDialog(R.string.loading);
            new TaskInfoLoader().execute("", id);
        }
        webView = findViewById(R.id.webview);

    }

    /*加载悬赏任务信息*/
    public class TaskInfoLoader extends AsyncTask<String, Object, String> {
        // 获取悬赏任务信息
        @Override
        public String doInBackground(String... params) {
            String json = null;
            try {
                if (AppUtil.isNetworkConnected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("RewardTaskAction", "get_task_Info");
                    jsonObject.put("seller_id", PrefsManager.getInstance().getPrefs().getString("userid", ""));
                    jsonObject.put("detail_id", params[0]);
                    jsonObject.put("", params[1]);
                    String data = jsonObject.toString();
                    json = SoapClient.getInstance().request2(data, ApiConstants.REWARD_TASK_SERVICE, ApiConstants.SERVICE_URL);


                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        public void onPostExecute(String s) {
            try {
                showTaskInfo(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void showTaskInfo(String s) throws JSONException {
            BountyItemActivity.this.hideProgressDialog();
            if (s != null) {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getString("Code").equals("0000")) {
                    JSONObject object = new JSONObject(jsonObject.getString("Data"));

                    PrefsManager.getInstance().putString2("BountySubmitDesc", jsonObject.getString("Data").toString());
                    JoinDetailResponse d = JsonUtils.fromJson(jsonObject.getString("Data"), JoinDetailResponse.class);
                    if (d.join_detail.size() == 0) {
                        int count = Integer.parseInt(object.getString("join_count"));
                        BountyUserAdapter adapter = new BountyUserAdapter(BountyItemActivity.this, count, d.join_detail, 1);
                        mRecyclerView.setAdapter(adapter);
                    } else {
                        BountyUserAdapter adapter = new BountyUserAdapter(BountyItemActivity.this, d.join_detail.size(), d.join_detail, 0);
                        mRecyclerView.setAdapter(adapter);
                    }

                    RatingBar hot_rat = findViewById(R.id.hot_rat);

                    hot_playuser.setText(object.getString("join_count"));
                    overplus_num.setText(getString(R.string.ixsania_item_left_times) + object.getString("surplus_number"));
                    ImageLoader2.loadImageWithOptions(BountyItemActivity.this, object.getString("icon"), hotimg, R.drawable.image_bountymissions_none, R.drawable.image_bountymissions_none, R.drawable.image_bountymissions_none, 0);


                    String[] reward_str = object.getString("reward_str").split("<|>", -1);
                    hot_one.setText(reward_str[0] + "");
                    hot_three.setText(reward_str.length > 2 ? reward_str[2] : "");
                    hot_ixsania.setText(reward_str.length > 1 ? AppUtil.formatDecimal(reward_str[1] + "", 2) : "");
                    hot_rat.setRating(Float.valueOf(AppUtil.formatDecimal(object.getString("hots") + "", 1)));  //从响应体中获取到星影
                    t_type = Integer.parseInt(object.getString("t_type"));//0悬赏不可重复领取；1可重复领取
                    join_state = Integer.parseInt(object.getString("join_state")); //0可领取
                    last_did = object.getString("last_did");


                    d_id = object.getString("");
                    item_id = object.getString("");
                    if (t_type == 0) {
                        ixsania_style.setVisibility(View.INVISIBLE);//不可多次领取

                    } else if (t_type == 1) {
                        ixsania_style.setBackgroundResource(R.drawable.ixsania_round_conner_orange);
                        ixsania_style.setTextColor(getResources().getColor(R.color.ixsania_more));
                        ixsania_style.setText(getString(R.string.ixsania_item_multi_task) + object.getString("p_count") + getString(R.string.ci) + "/" + getString(R.string.person));
                        ixsania_style.setVisibility(View.VISIBLE);
                    }

                    task_state = Integer.parseInt(object.getString("task_state"));

                    if (object.getInt("newstate") == 0) {
                        hot_receivestate.setImageResource(R.drawable.image_bountymissions_newmissions);
                        hot_receivestate.setVisibility(View.VISIBLE);
                    } else {
                        if (task_state == 5) {
                            hot_receivestate.setImageResource(R.drawable.image_bountymissions_reward);
                            hot_receivestate.setVisibility(View.VISIBLE);
                        } else if (task_state == 7) {
                            hot_receivestate.setImageResource(R.drawable.image_bountymissions_end);
                            hot_receivestate.setVisibility(View.VISIBLE);
                        } else if (task_state == 10) {
                            hot_receivestate.setVisibility(View.VISIBLE);
                            hot_receivestate.setImageResource(R.drawable.pic_end);
                        } else {
                            hot_receivestate.setVisibility(View.INVISIBLE);
                        }
                    }

                    bounty_content.setText(object.getString("content").replace("\r", "\n"));

                    AppUtil.loadWebPage(webView, object.getString("content_img"));
                    if (TextUtils.isEmpty(object.getString("content_img"))) {
                        webView.setVisibility(View.GONE);
                        bounty_content.setVisibility(View.VISIBLE);
                    } else {
                        webView.setVisibility(View.VISIBLE);
                        bounty_content.setVisibility(View.GONE);
                    }
                    if (stateType.equals("1")) {
                        if (t_type == 1) {
                            //多次
                            jx_but.setVisibility(View.VISIBLE);
                            item_but.setVisibility(View.GONE);
                            if (task_state == 7) {
                                jx_but.setText(getApplicationContext().getString(R.string.ixsania_record_end));
                                jx_but.setBackgroundResource(R.color.gray);
                                jx_but.setEnabled(false);

                            } else if (task_state == 9) {
                                jx_but.setText(getApplicationContext().getString(R.string.ixsania_more));
                                jx_but.setBackgroundResource(R.color.red);
                                jx_but.setEnabled(false);
                                jx_but.setVisibility(View.VISIBLE);
                            } else if (task_state == 10) {
                                jx_but.setText(getApplicationContext().getString(R.string.ixsania_new_end));
                                jx_but.setBackgroundResource(R.color.gray);
                                jx_but.setEnabled(false);
                                jx_but.setVisibility(View.VISIBLE);
                            } else {
                                if (join_state == 0) {
                                    // join_state == 0是第一次领取任务
                                    item_but.setText(getApplicationContext().getString(R.string.ixsania_record_start));
                                    item_but.setBackgroundResource(R.color.red);

                                } else {//任务可重复领取
                                    item_but.setText(getString(R.string.ixsania_new_more) + "" + join_state + ")");
                                    item_but.setBackgroundResource(R.color.red);
                                }
                            }

                        } else {
                            //单次
                            if (task_state == 2) {
                                item_but.setText(getApplicationContext().getString(R.string.ixsania_record_shenhe));
                                item_but.setBackgroundResource(R.color.ixsania_shenhe_color);
                            } else if (task_state == 3 || task_state == 5) {
                                item_but.setText(getApplicationContext().getString(R.string.ixsania_record_success));
                                item_but.setBackgroundResource(R.color.red);
                            } else if (task_state == 4) {
                                item_but.setText(getApplicationContext().getString(R.string.ixsania_submit_bohui));
                                item_but.setBackgroundResource(R.color.ixsania_single_bh);
                            } else if (task_state == 7) {
                                item_but.setText(getApplicationContext().getString(R.string.ixsania_record_end));
                                item_but.setBackgroundResource(R.color.gray);
                                item_but.setEnabled(false);
                            } else if (task_state == 8 || task_state == 0) {
                                item_but.setText(getApplicationContext().getString(R.string.ixsania_record_start));
                                item_but.setBackgroundResource(R.color.red);
                            } else if (task_state == 10) {
                                item_but.setText(getApplicationContext().getString(R.string.ixsania_new_end));
                                item_but.setBackgroundResource(R.color.gray);
                                item_but.setEnabled(false);
                            }

                            // 剩余次数为0时按状态显示“继续”或“已结束”
                            if (Integer.parseInt(object.getString("surplus_number")) == 0) {
                                if (task_state == 0 || task_state == 4 || task_state == 6) {
                                    item_but.setText(getApplicationContext().getString(R.string.ixsania_record_jixu));
                                    item_but.setBackgroundResource(R.color.ixsania_shenhe_color);
                                } else {
                                    item_but.setText(getApplicationContext().getString(R.string.ixsania_record_end));
                                    item_but.setBackgroundResource(R.color.gray);
                                    item_but.setEnabled(false);
                                }

                            }
                        }
                    } else {
                        if (task_state == 2) {
                            item_but.setText(getApplicationContext().getString(R.string.ixsania_record_shenhe));
                            item_but.setBackgroundResource(R.color.ixsania_shenhe_color);
                        } else if (task_state == 3 || task_state == 5) {
                            item_but.setText(getApplicationContext().getString(R.string.ixsania_record_success));
                            item_but.setBackgroundResource(R.color.red);
                        } else if (task_state == 4) {
                            item_but.setText(getApplicationContext().getString(R.string.ixsania_submit_bohui));
                            item_but.setBackgroundResource(R.color.ixsania_single_bh);
                        } else if (task_state == 7) {
                            item_but.setText(getApplicationContext().getString(R.string.ixsania_record_end));
                            item_but.setBackgroundResource(R.color.gray);
                            item_but.setEnabled(false);
                        } else if (task_state == 8 || task_state == 0) {
                            item_but.setText(getApplicationContext().getString(R.string.ixsania_record_start));
                            item_but.setBackgroundResource(R.color.red);
                        } else if (task_state == 10) {
                            item_but.setText(getApplicationContext().getString(R.string.ixsania_new_end));
                            item_but.setBackgroundResource(R.color.gray);
                            item_but.setEnabled(false);
                        }
                    }

                    int p_type = Integer.parseInt(object.getString("type"));
                    title = object.getString("title");
                    if (p_type == 2) {
                        ixsania_style.setBackgroundResource(R.drawable.box_conner_light_red_background);
                        ixsania_style.setText(getString(R.string.ixsania_new_cuxy));
                        ixsania_style.setTextColor(getResources().getColor(R.color.white));
                        SpannableStringBuilder builder = new SpannableStringBuilder(title + "");
                        VerticalImageSpan span = new VerticalImageSpan(BountyItemActivity.this, R.drawable.ico_gf);
                        builder.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        hottitle.setText(builder);
                        hottitle.setTextColor(getResources().getColor(R.color.orange_red));
                        nick_name_layout.setVisibility(View.GONE);
                    } else if (p_type == 1) {
                        hottitle.setText(title);
                        hottitle.setTextColor(getResources().getColor(R.color.black_custom4));
                        nick_name_layout.setVisibility(View.VISIBLE);
                        AvatarLoader.loadScaledRoundImage(BountyItemActivity.this, object.getString(""), head_imgurl, 20, R.drawable.ico_my_head);
                        nick_name.setText(object.getString("nick_name"));
                    } else {
                        SpannableStringBuilder builder = new SpannableStringBuilder(title + "");
                        VerticalImageSpan span = new VerticalImageSpan(BountyItemActivity.this, R.drawable.ico_gf);
                        builder.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        hottitle.setText(builder);
                        hottitle.setTextColor(getResources().getColor(R.color.black_custom4));
                        nick_name_layout.setVisibility(View.GONE);
                    }


                    linearvis.setVisibility(View.VISIBLE);
                    linearrw.setVisibility(View.VISIBLE);


                    if (object.has("task_share")) {
                        RewardTaskEntity.TaskShare shareBean = JsonUtils.fromJson(object.getJSONObject("task_share").toString(), RewardTaskEntity.TaskShare.class);
                        findViewById(R.id.option_icon).setTag(shareBean);
                    }
                } else {
                    showToast(jsonObject.getString("Message"));
                }
            } else {
                showToast(R.string.dataerr);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.option_icon:// 分享
                if (v.getTag() != null && (v.getTag() instanceof RewardTaskEntity.TaskShare)) {
                    RewardTaskEntity.TaskShare shareBean = (RewardTaskEntity.TaskShare) v.getTag();
                    sendBroadcast(new Intent("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW"));
                    ShareDialog.newStatusInstance(1, (shareBean.share_img), shareBean.share_task_url, shareBean.share_title, shareBean.share_contents, "")
                            .show(getSupportFragmentManager(), ShareDialog.class.getName());
                }
                break;
            case R.id.option_text://申诉
                startActivity(new Intent(this, BountyAppealActivity.class));
                break;
            case R.id.item_but:
                if (task_state == 8) {
                    startActivity(new Intent(BountyItemActivity.this, BountySubmitV2Activity.class)
                            .putExtra("title", title).putExtra("", id).putExtra("stateType", stateType));
                } else {
                    new TaskDetailLoader().execute(d_id);
                    this.showProgressDialog(R.string.loading);
                }
                break;
            case R.id.jx_but:
                /*继续*/
                startActivity(new Intent(BountyItemActivity.this, BountySubmitV2Activity.class)
                        .putExtra("title", title).putExtra("", id).putExtra("stateType", "5"));
                break;
            case R.id.partuser:
                //参与用户列表
                Intent intent = new Intent(this, BountyPartUserActivity.class).putExtra("HotFragmentEntity", id);
                startActivity(intent);
                break;
            case R.id.actionbar_back:
                this.finish();
                break;
        }
    }

    public class TaskDetailLoader extends AsyncTask<String, Object, String> {
        // *获取具体悬赏任务详情  0000:悬赏任务详情获取成功;   */
        @Override
        public String doInBackground(String... params) {
            String json = null;
            try {
                if (AppUtil.isNetworkConnected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("RewardTaskAction", "get_task_detail_Info");
                    jsonObject.put("seller_id", PrefsManager.getInstance().getPrefs().getString("userid", ""));
                    jsonObject.put("detail_id", params[0]);
                    String data = jsonObject.toString();
                    json = SoapClient.getInstance().request2(data, ApiConstants.REWARD_TASK_SERVICE, ApiConstants.SERVICE_URL);

                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        public void onPostExecute(String s) {
            try {
                onTaskDetailLoaded(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void onTaskDetailLoaded(String s) throws JSONException {
            BountyItemActivity.this.hideProgressDialog();
            if (s != null) {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getString("Code").equals("0000")) {
                    PrefsManager.getInstance().putString2("BountySubmit_shfaile", "true");
                    PrefsManager.getInstance().putString2("BountySubmitDesc", jsonObject.getString("Data").toString());
                    JSONObject object = new JSONObject(jsonObject.getString("Data"));
                    BountyItemActivity.this.startActivity(new Intent(BountyItemActivity.this, BountySubmitSuccessActivity.class)
                            .putExtra("title", title).putExtra("", id).putExtra("stateType", stateType));
                } else {
                    showToast(jsonObject.getString("Message"));
                }
            } else {
                showToast(R.string.dataerr);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ixsania_desc_item);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(view, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.ixsania);
        ((TextView) findViewById(R.id.option_text)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.option_text)).setText(R.string.bounty_shensu);
        ((TextView) findViewById(R.id.option_text)).setOnClickListener(this);

        findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.ico_share_btn);
        findViewById(R.id.option_icon).setOnClickListener(this);

        initView();
        initEvent();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW");
        filter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE");
        registerReceiver(receiver, filter);

    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW")) {
                ViewBlur.blurView(BountyItemActivity.this, (ViewGroup) findViewById(R.id.main));
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE")) {
                ViewBlur.releaseBlur((ViewGroup) findViewById(R.id.main));
            }
        }
    };

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
