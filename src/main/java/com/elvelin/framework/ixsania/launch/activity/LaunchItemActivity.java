package com.elvelin.framework.ixsania.launch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ixsania.activity.BountyAppealActivity;
import com.elvelin.framework.ixsania.activity.BountyPartUserActivity;
import com.elvelin.framework.ixsania.activity.BountySubmitActivityBackup;
import com.elvelin.framework.ixsania.activity.BountySubmitSuccessActivity;
import com.elvelin.framework.ixsania.activity.BountySubmitV2Activity;
import com.elvelin.framework.ixsania.activity.newtask.entity.RewardTaskEntity;
import com.elvelin.framework.ixsania.adapter.BountyGuidViewAdapter;
import com.elvelin.framework.ixsania.photo.activity.NoScrollGridView;
import com.elvelin.framework.ixsania.response.JoinDetailResponse;
import com.elvelin.framework.ixsania.response.LaunchImageResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.bounty.adapter.BountyUserAdapter;
import app.api.ApiConstants;
import app.dialog.ShareDialog;
import app.image2.AvatarLoader;
import app.image2.ClipboardUtil;
import h.a.a.mainpage.TouchBlockingListener;
import app.util.AppUtil;
import app.image2.ImageLoader2;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;
import app.util.ViewBlur;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬赏任务--详情
 * 展示悬赏任务详情的界面，显示参与的用户，悬赏方式（单次/多次），悬赏内容介绍，悬赏等级，悬赏人数统计（已参与/剩余名额）
 */
public class LaunchItemActivity extends SuperActivity implements View.OnClickListener {

    /**
     * 展示参与用户
     */
    private LinearLayout partuser;

    {
        userEntity = new UserEntity();
    }

    private BountyGuidViewAdapter guidViewAdapter;
    private NoScrollGridView noScrollgridview;
    private TextView ixsania_style;
    private LinearLayout nick_name_layout;
    private String id;
    private RecyclerView mRecyclerView;
    private LinearLayout linearvis;
    private LinearLayout linearrw;
    /**@field head_imgurl:头像显示*/
    private ImageView head_imgurl;
    private SimpleDraweeView hotimg;
    private TextView tag;
    private TextView hottitle;
    private TextView nick_name;
    private TextView hot_playuser;
    private TextView hot_ixsania;
    private ImageView hot_receivestate;
    private TextView hot_one;
    private TextView hot_three;
    private TextView bounty_content;
    private TextView item_but;
    private TextView overplus_num;
    /**@field reward_description:悬赏说明*/
    private TextView reward_description;
    private String d_id;
    private String item_id;


    private int t_type;
    private int task_state;
    private int type;
    private String title;

    private String stateType;

    private BountyUserAdapter userAdapter;

    private String last_did = "";
    private int join_state;
    private int activity_type;
    public UserEntity userEntity;
    private int ocr_check;

    private String restart = "";

    private void initEvent() {
        partuser.setOnClickListener(this);
        item_but.setOnClickListener(this);
    }

    private void initView() {
        userEntity = UserEntityStore.loadUserEntity();
        mRecyclerView = findViewById(R.id.ixsania_users);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnItemTouchListener(new TouchBlockingListener());
        partuser = findViewById(R.id.partuser);
        partuser.setVisibility(View.VISIBLE);
        hotimg = findViewById(R.id.hotimg);
        tag = findViewById(R.id.tag);
        hottitle = findViewById(R.id.hottitle);
        overplus_num = findViewById(R.id.overplus_num);
        hot_ixsania = findViewById(R.id.hot_ixsania);
        hot_playuser = findViewById(R.id.hot_playuser);
        hot_receivestate = findViewById(R.id.hot_receivestate);
        reward_description = findViewById(R.id.reward_description);
        bounty_content = findViewById(R.id.bounty_content);
        item_but = findViewById(R.id.item_but);
        linearvis = findViewById(R.id.linearvis);
        linearvis.setVisibility(View.GONE);
        linearrw = findViewById(R.id.linearrw);
        linearrw.setVisibility(View.GONE);
        ixsania_style = findViewById(R.id.ixsania_style);
        hot_one = findViewById(R.id.hot_one);
        hot_three = findViewById(R.id.hot_three);
        nick_name_layout = findViewById(R.id.nick_name_layout);
        head_imgurl = findViewById(R.id.head_imgurl);
        nick_name = findViewById(R.id.nick_name);
        id = getIntent().getStringExtra("id");
        restart = getIntent().getStringExtra("restart");
        stateType = getIntent().getStringExtra("stateType");
        noScrollgridview = findViewById(R.id.noScrollgridview);
        guidViewAdapter = new BountyGuidViewAdapter(LaunchItemActivity.this);
        noScrollgridview.setAdapter(guidViewAdapter);
        bounty_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String text = bounty_content.getText().toString().trim();
                if(TextUtils.isEmpty(text)) {
                    return false;
                }
                ClipboardUtil.copyText(LaunchItemActivity.this, text);
                return false;
            }
        });
        load();
    }

    private void load(){
        if("2".equals(stateType)){
            showProgressDialog(R.string.loading);
            new UpdateTaskItem().execute(id, "");
        }else{
            showProgressDialog(R.string.loading);
            new UpdateTaskItem().execute("", id);
        }
    }

    public class TaskDetailTask extends AsyncTask<String, Object, String> {
        @Override
        public String doInBackground(String... parms) {
            String result = null;
            try {
                if (AppUtil.isNetworkConnected()) {
                    JSONObject body = new JSONObject();
                    body.put("RewardTaskAction", "get_task_detail_Info");
                    body.put("seller_id", PrefsManager.getInstance().getPrefs().getString("userid", ""));
                    body.put("detail_id", parms[0]);

                    final String requestBody = body.toString();

                    result = SoapClient.getInstance().request2(requestBody,
                            ApiConstants.SOAP_URL, ApiConstants.SOAP_ACTION);

                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, Integer.valueOf(R.string.networkerr))
                            .sendToTarget();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return result;
        }

        public final void openSubmitResult(String result) throws JSONException {
            hideProgressDialog();
            if (result != null) {
                JSONObject jo = new JSONObject(result);

                String code = jo.getString("Code");

                if (code.equals("0000")) {

                    PrefsManager.getInstance().putString2("BountySubmit_shfaile", "true");
                    PrefsManager.getInstance().putString2("BountySubmitDesc", jo.getString("Data").toString());
                    JSONObject jsonObject = new JSONObject(jo.getString("Data"));

                    startActivity(new Intent(LaunchItemActivity.this, BountySubmitSuccessActivity.class)
                            .putExtra("title", title).putExtra("", id).putExtra("stateType", stateType).putExtra("activity_type", activity_type));
                } else {
                    showToast(jo.getString("Message"));
                }

            } else
                showToast(R.string.dataerr);
        }

        @Override
        public void onPostExecute(String result) {
            try {
                openSubmitResult(result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }


    public class UpdateTaskItem extends AsyncTask<String, Object, String> {
        @Override
        public String doInBackground(String... parms) {
            String result = null;
            try {
                if (AppUtil.isNetworkConnected()) {
                    JSONObject body = new JSONObject();
                    body.put("RewardTaskAction", "get_task_Info");
                    body.put("seller_id", PrefsManager.getInstance().getPrefs().getString("userid", ""));
                    body.put("detail_id", parms[0]);
                    body.put("t_id", parms[1]);

                    final String requestBody = body.toString();

                    result = SoapClient.getInstance().request2(requestBody,
                            ApiConstants.SOAP_URL, ApiConstants.SOAP_ACTION);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, Integer.valueOf(R.string.networkerr))
                            .sendToTarget();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return result;
        }

        public final void showTaskInfo(String result) throws JSONException {
            hideProgressDialog();
            if (result != null) {
                JSONObject jo = new JSONObject(result);
                String code = jo.getString("Code");

                if (code.equals("0000")) {
                    final JSONObject data = new JSONObject(jo.getString("Data"));
                    PrefsManager.getInstance().putString2("BountySubmitDesc", jo.getString("Data").toString());

                    JoinDetailResponse list = JsonUtils.fromJson(jo.getString("Data"), JoinDetailResponse.class);
                    if (list.join_detail.size() == 0) {
                        int size = Integer.parseInt(data.getString("join_count"));
                        BountyUserAdapter adapter = new BountyUserAdapter(LaunchItemActivity.this, size, list.join_detail, 1); // 显示占位数据
                        mRecyclerView.setAdapter(adapter);
                    } else {
                        BountyUserAdapter adapter = new BountyUserAdapter(LaunchItemActivity.this, list.join_detail.size(), list.join_detail, 0); // 显示实际数据
                        mRecyclerView.setAdapter(adapter);
                    }

                    RatingBar dropStar = findViewById(R.id.hot_rat);

                    hot_playuser.setText(data.getString("join_count"));
                    overplus_num.setText(getString(R.string.ixsania_item_left_times) + data.getString("surplus_number"));
                    ImageLoader2.loadScaled(hotimg, data.getString("icon"), 60, 60, true);

                    String str = data.getString("reward_str");
                    String[] moldUp_1 = str.split("<|>", -1);

                    hot_one.setText("" + moldUp_1[0]);
                    hot_three.setText(moldUp_1.length > 2 ? moldUp_1[2] : "");
                    hot_ixsania.setText(moldUp_1.length > 1 ? AppUtil.formatDecimal("" + moldUp_1[1], 2) : "");
                    dropStar.setRating(Float.valueOf(AppUtil.formatDecimal("" + data.getString("hots"), 1)));

                    type = Integer.parseInt(data.getString("type")); // 悬赏类型。1：普通悬赏；2：促销悬赏；
                    t_type = Integer.parseInt(data.getString("t_type")); // 多次领悬赏标志。1：可多次领；0：不可多次领；
                    ocr_check = Integer.parseInt(data.getString("ocr_check")); // 是否启用OCR验证。1：启用；0:不启用；

                    join_state = Integer.parseInt(data.getString("join_state"));
                    last_did = data.getString("last_did");
                    d_id = data.getString("d_id");
                    item_id = data.getString("item_id");

                    activity_type = data.has("activity_type") ? data.getInt("activity_type") : 0;
                    if (activity_type == 2 || activity_type == 4 || activity_type == 9) {
                        ixsania_style.setVisibility(View.VISIBLE);
                        ixsania_style.setBackgroundResource(R.drawable.box_conner_light_red_background);
                        ixsania_style.setText(getString(R.string.ixsania_new_cuxy2));
                        ixsania_style.setTextColor(getResources().getColor(R.color.white));
                    } else if (activity_type == 3 || activity_type == 5) {
                        ixsania_style.setVisibility(View.VISIBLE);
                        ixsania_style.setBackgroundResource(R.drawable.box_conner_light_red_background);
                        ixsania_style.setText(getString(R.string.ixsania_new_cuxy3));
                        ixsania_style.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        if (type == 2) {
                            ixsania_style.setVisibility(View.VISIBLE);
                            ixsania_style.setBackgroundResource(R.drawable.box_conner_light_red_background);
                            ixsania_style.setText(getString(R.string.ixsania_new_cuxy));
                            ixsania_style.setTextColor(getResources().getColor(R.color.white));
                        } else if (t_type == 1) {
                            ixsania_style.setVisibility(View.VISIBLE);
                            ixsania_style.setBackgroundResource(R.drawable.ixsania_round_conner_orange);
                            ixsania_style.setTextColor(getResources().getColor(R.color.ixsania_more));
                            ixsania_style.setText(getString(R.string.ixsania_item_multi_task) + ":" + data.getString("p_count") + getString(R.string.ci) + "/" + getString(R.string.person));
                        } else {
                            ixsania_style.setVisibility(View.INVISIBLE);
                        }
                    }

                    task_state = Integer.parseInt(data.getString("task_state"));

                    if (data.getInt("newstate") == 0) {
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

                    final LaunchImageResponse imags = JsonUtils.fromJson(jo.getString("Data"), LaunchImageResponse.class);
                    guidViewAdapter.getList().addAll(imags.img_str);
                    noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(LaunchItemActivity.this, ImageDetailActivity.class);
                            intent.putExtra("list", (Serializable) imags.img_str);
                            intent.putExtra("position", position);
                            startActivity(intent);
                        }
                    });

                    Spanned text;
                    text = Html.fromHtml(data.getString("content"));

                    bounty_content.setText(text);

                    if (stateType.equals("1")) {
                        if (t_type == 1) {
                            if (task_state == 7) {
                                item_but.setText(getApplicationContext().getString(R.string.ixsania_record_end));
                                item_but.setBackgroundResource(R.color.gray_custom);
                                item_but.setEnabled(false);
                            } else if (task_state == 9) {
                                item_but.setText(getApplicationContext().getString(R.string.ixsania_more));
                                item_but.setBackgroundResource(R.color.gray_custom);
                                item_but.setEnabled(false);
                                item_but.setVisibility(View.VISIBLE);
                            } else if (task_state == 10) {
                                item_but.setText(getApplicationContext().getString(R.string.ixsania_new_end));
                                item_but.setBackgroundResource(R.color.gray_custom);
                                item_but.setEnabled(false);
                                item_but.setVisibility(View.VISIBLE);
                            } else if (join_state == 0) {
                                item_but.setText(getApplicationContext().getString(R.string.ixsania_record_start));
                                item_but.setBackgroundResource(R.color.orange_red);
                            } else {
                                item_but.setText(getString(R.string.ixsania_new_more) + "" + join_state + ")");
                                item_but.setBackgroundResource(R.color.orange_red);
                            }
                        } else {
                            if (task_state == 2) {
                                item_but.setText(getApplicationContext().getString(R.string.ixsania_record_shenhe));
                                item_but.setBackgroundResource(R.color.orange_red);
                                item_but.setEnabled(false);
                            } else if (task_state == 3) {
                                item_but.setText(getApplicationContext().getString(R.string.ixsania_record_success_get));
                                item_but.setBackgroundResource(R.color.orange_red);
                            } else if (task_state == 5) {
                                item_but.setText(getApplicationContext().getString(R.string.ixsania_record_success));
                                item_but.setBackgroundResource(R.color.orange_red);
                            } else if (task_state == 4) {
                                item_but.setText(getApplicationContext().getString(R.string.ixsania_submit_bohui));
                                item_but.setBackgroundResource(R.color.ixsania_single_bh);
                            } else if (task_state == 7) {
                                item_but.setText(getApplicationContext().getString(R.string.ixsania_record_end));
                                item_but.setBackgroundResource(R.color.gray_custom);
                                item_but.setEnabled(false);
                            } else if (task_state == 8 || task_state == 0) {
                                item_but.setText(getApplicationContext().getString(R.string.ixsania_record_start));
                                item_but.setBackgroundResource(R.color.orange_red);
                            } else if (task_state == 10) {
                                item_but.setText(getApplicationContext().getString(R.string.ixsania_new_end));
                                item_but.setBackgroundResource(R.color.gray_custom);
                                item_but.setEnabled(false);
                            }
                        }
                    } else {
                        if (task_state == 2) {
                            item_but.setText(getApplicationContext().getString(R.string.ixsania_record_shenhe));
                            item_but.setBackgroundResource(R.color.orange_red);
                            item_but.setEnabled(true);
                        } else if (task_state == 3) {
                            item_but.setText(getApplicationContext().getString(R.string.ixsania_record_fuhezhong));
                            item_but.setBackgroundResource(R.color.orange_red);
                            item_but.setEnabled(false);
                        } else if (task_state == 5) {
                            item_but.setText(getApplicationContext().getString(R.string.ixsania_record_success));
                            item_but.setBackgroundResource(R.color.orange_red);
                        } else if (task_state == 4) {
                            item_but.setText(getApplicationContext().getString(R.string.ixsania_submit_bohui));
                            item_but.setBackgroundResource(R.color.ixsania_single_bh);
                        } else if (task_state == 7) {
                            item_but.setText(getApplicationContext().getString(R.string.ixsania_record_end));
                            item_but.setBackgroundResource(R.color.gray_custom);
                            item_but.setEnabled(false);
                        } else if (task_state == 8 || task_state == 0) {
                            item_but.setText(getApplicationContext().getString(R.string.ixsania_record_start));
                            item_but.setBackgroundResource(R.color.orange_red);
                        } else if (task_state == 10) {
                            item_but.setText(getApplicationContext().getString(R.string.ixsania_new_end));
                            item_but.setBackgroundResource(R.color.gray_custom);
                            item_but.setEnabled(false);
                        }
                    }

                    int p_type = Integer.parseInt(data.getString("type"));
                    String mTag = null;
                    if (data.has("taskLable")) mTag = data.getString("taskLable");

                    tag.setVisibility(TextUtils.isEmpty(mTag) ? View.GONE : View.VISIBLE);
                    tag.setText(mTag);
                    title = data.getString("title");
                    if (p_type == 2) {
                        hottitle.setText(title);
                        hottitle.setTextColor(getResources().getColor(R.color.orange_red));
                        nick_name_layout.setVisibility(View.GONE);
                    } else if (p_type == 1) {
                        hottitle.setText(title);
                        hottitle.setTextColor(getResources().getColor(R.color.black_custom4));
                        nick_name_layout.setVisibility(View.VISIBLE);
                        AvatarLoader.loadScaledRoundImage(LaunchItemActivity.this,
                                data.getString("head_imgurl"), head_imgurl, 20, R.drawable.ico_my_head);
                        nick_name.setText(data.getString("nick_name"));
                    } else {
                        hottitle.setText(title);
                        hottitle.setTextColor(getResources().getColor(R.color.black_custom4));
                        nick_name_layout.setVisibility(View.GONE);
                    }
                    linearvis.setVisibility(View.VISIBLE);
                    linearrw.setVisibility(View.VISIBLE);

                    if (data.has("task_share")) {
                        final RewardTaskEntity.TaskShare taskShare = JsonUtils.fromJson(data.getJSONObject("task_share").toString(), RewardTaskEntity.TaskShare.class);
                        findViewById(R.id.option_icon).setTag(taskShare);
                    }

                    if(data.has("RewardDescription")) {
                        JSONArray reward_description_array = data.getJSONArray("RewardDescription");
                        StringBuffer sb = new StringBuffer();
                        for(int i = 0; i < reward_description_array.length(); i++) {
                            sb.append(reward_description_array.getString(i));
                            sb.append(i+1 == reward_description_array.length() ? "" : "\n");
                        }
                        reward_description.setText(sb.toString());
                    }

                } else {
                    showToast(jo.getString("Message"));
                }
            } else
                showToast(R.string.dataerr);
        }

        @Override
        public void onPostExecute(String result) {
            try {
                showTaskInfo(result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixsania_new_launch_item);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.show();

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View customNav = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customNav.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(customNav, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View actionBackView = findViewById(R.id.actionbar_back);
        actionBackView.setOnClickListener(this);
        TextView actionBarTitle = findViewById(R.id.actionbar_title);
        actionBarTitle.setText(R.string.ixsania);

        ((TextView) findViewById(R.id.option_text)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.option_text)).setText(R.string.bounty_shensu);
        ((TextView) findViewById(R.id.option_text)).setOnClickListener(this);
        findViewById(R.id.option_icon).setVisibility(View.INVISIBLE);
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.ico_share_btn);
        findViewById(R.id.option_icon).setOnClickListener(this);

        initView();
        initEvent();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW");
        intentFilter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE");
        intentFilter.addAction("com.selberix.rms.ACTION_TASKDETAIL_REFRESH");
        registerReceiver(receiver, intentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW")) {
                ViewBlur.blurView(LaunchItemActivity.this, (ViewGroup) findViewById(R.id.main));
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE")) {
                ViewBlur.releaseBlur((ViewGroup) findViewById(R.id.main));
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_TASKDETAIL_REFRESH")) {
                load();
            }

        }

    };

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_text: {
                startActivity(new Intent(this, BountyAppealActivity.class));
                break;
            }
            case R.id.option_icon: {
                if (v.getTag() != null && v.getTag() instanceof RewardTaskEntity.TaskShare) {
                    RewardTaskEntity.TaskShare taskShare = (RewardTaskEntity.TaskShare) v.getTag();

                    sendBroadcast(new Intent("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW"));
                    ShareDialog.newStatusInstance(1, taskShare.share_img, taskShare.share_task_url, taskShare.share_title, taskShare.share_contents, "").show(getSupportFragmentManager(), ShareDialog.class.getName());
                }

                break;
            }
            case R.id.item_but:

                if (stateType.equals("1")) {
                    if (activity_type == 3) {
                        Intent intent = new Intent(this, SellerTaskSubmitActivity.class);
                        intent.putExtra("taskid", id);
                        intent.putExtra("d_id", d_id);
                        intent.putExtra("stateType", TextUtils.isEmpty(stateType) ? 1 : Integer.parseInt(stateType));
                        intent.putExtra("t_type", t_type);
                        intent.putExtra("task_state", task_state);
                        startActivity(intent);
                    } else if (activity_type == 5) {
                        Intent intent = new Intent(this, SellerTaskScanSubmitActivity.class);
                        intent.putExtra("taskid", id);
                        intent.putExtra("d_id", d_id);
                        intent.putExtra("stateType", TextUtils.isEmpty(stateType) ? 1 : Integer.parseInt(stateType));
                        intent.putExtra("t_type", t_type);
                        intent.putExtra("task_state", task_state);
                        startActivity(intent);
                    } else {
                        if (t_type == 1) {
                            if (activity_type == 2 || activity_type == 4 || activity_type == 9) {
                                startActivity(new Intent(LaunchItemActivity.this, BountySubmitV2Activity.class)
                                        .putExtra("title", title).putExtra("", id).putExtra("stateType", stateType).putExtra("ocr_check", ocr_check));
                            } else if (activity_type == 1) {
                                startActivity(new Intent(LaunchItemActivity.this, BountySubmitActivityBackup.class)
                                        .putExtra("title", title).putExtra("", id).putExtra("stateType", stateType));
                            }
                        } else {
                            if (task_state == 8) {
                                if (activity_type == 2 || activity_type == 4 || activity_type == 9) {
                                    startActivity(new Intent(LaunchItemActivity.this, BountySubmitV2Activity.class)
                                            .putExtra("title", title).putExtra("", id).putExtra("stateType", stateType).putExtra("ocr_check", ocr_check));
                                } else if (activity_type == 1) {
                                    startActivity(new Intent(LaunchItemActivity.this, BountySubmitActivityBackup.class)
                                            .putExtra("title", title).putExtra("", id).putExtra("stateType", stateType));
                                }
                            } else {
                                new TaskDetailTask().execute(d_id);
                                showProgressDialog(R.string.loading);
                            }
                        }
                    }
                } else {
                    new TaskDetailTask().execute(d_id);
                    showProgressDialog(R.string.loading);
                }

                break;
            case R.id.partuser:
                //进入参与用户界面
                startActivity(new Intent(this, BountyPartUserActivity.class).putExtra("HotFragmentEntity", id));
                break;
            default:
                break;
        }
    }

}
