package com.elvelin.framework.privatemonery.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.privatemonery.adapter.PrivateMoneryListViewAdapter;
import com.elvelin.framework.privatemonery.entity.GoldImage;
import com.elvelin.framework.privatemonery.response.PrivateMoneryResponse;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.timespan.TimeSpan;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PackageInfoUtil;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.api.ApiConstants;
import app.share.wechat.WeChatShare;
import app.image2.AvatarLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPrivateMoneryActivity extends SuperActivity implements View.OnClickListener {
    private ListView monery_list;
    private PrivateMoneryListViewAdapter moneryListViewAdapter;
    private ExtendFrameLayout goldLayout;
    private int width, height;// 实际宽高
    private static final int minX = 0;
    private static final int minY = 0;
    private PtrClassicFrameLayout mPtrFrame;
    public PopupWindow popupWindow;
    public PopupWindow popupWindow2;
    private View viewLayout, viewLayout2;
    private View popupView;
    private int titleBarHeight;
    public UserEntity userEntity = new UserEntity();
    private Map<Integer, GoldImage> imageCache = null;
    private Map<Integer, TranslateAnimation> animateCache = null;
    private Map<Integer, TimeSpan> map = null;
    public static Bitmap bitmap;
    private TextView privatemonery_yuetxt;
    private TextView private_desc;
    private TextView privatemonery_yuetitletxt;
    private int fromY = -100;
    private String mResultType;
    private String mResultNum;
    public static ByteArrayOutputStream baos;
    private int gotSize = 0;
    private Timer timer;
    private int valid_time;// 摇晃的时间
    private int valid_num;// 需要摇到的总金币数
    private boolean isHandler = true;// 判断是否取消计时器
    private TextView makemonery_btn;
    private ImageView share_erweima, share_erweimas;
    private ImageButton monery_start_btn;

    private void OnCreateTitle() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mActionBarView, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.privatemonery_titles);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.materials_deep_orange_A40)));
        ((TextView) findViewById(R.id.actionbar_title)).setTextColor(getResources().getColor(R.color.white));
        ((ImageView) findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ic_menu_back_red);
        userEntity = (UserEntity) this.getIntent().getSerializableExtra("UserEntity");
        // 初始化控件
        initView();
        // 初始化事件
        initEvent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_privatemonery);
        OnCreateTitle();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                new LoadDataTask().execute();
            }
        });
        monery_list = (ListView) findViewById(R.id.monery_list);
        moneryListViewAdapter = new PrivateMoneryListViewAdapter(userEntity, this);
        monery_list.setAdapter(moneryListViewAdapter);
        privatemonery_yuetxt = (TextView) findViewById(R.id.privatemonery_yuetxt);
        private_desc = (TextView) findViewById(R.id.private_desc);
        privatemonery_yuetitletxt = (TextView) findViewById(R.id.privatemonery_yuetitletxt);
        monery_start_btn = (ImageButton) findViewById(R.id.monery_start);
        makemonery_btn = (TextView) findViewById(R.id.makemonery_btn);
        new LoadDataTask().execute();
        showProgressDialog(R.string.loading);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        monery_start_btn.setOnClickListener(this);
        makemonery_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.monery_start:
                PrefsManager.getInstance().putString2("xml_width", findViewById(R.id.privatemonery).getWidth() + "");
                PrefsManager.getInstance().putString2("xml_Height", findViewById(R.id.privatemonery).getHeight() + "");
                ShakeRank();
                break;
            case R.id.makemonery_btn:
                Intent intent = new Intent(MyPrivateMoneryActivity.this, ToMakeMoneyActivity.class);
                intent.putExtra("UserEntity", userEntity);
                startActivity(intent);
                break;
        }
    }

    //摇晃
    private void ShakeRank() {
        popupView = getLayoutInflater().inflate(R.layout.activity_privtepopupgold, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        goldLayout = (ExtendFrameLayout) popupView.findViewById(R.id.gold_layout);
        goldLayout.post(new Runnable() {
            @Override
            public void run() {
                getParam(goldLayout);
            }
        });
        popupWindow.showAtLocation((View) findViewById(R.id.privatemonery), Gravity.CENTER, 0, 0);
    }

    /**
     * 结果回调
     *
     * @param type 1：摇晃成功 2：摇晃结束
     */
    @SuppressLint("ResourceAsColor")
    private void ShakeMonery(String type) {
        timer.cancel();
        gotSize = 0;
        setContentView(R.layout.activity_privtepopupgoldresult);
        RelativeLayout monery_layout = (RelativeLayout) findViewById(R.id.privatemonery_monery);
        TextView number = (TextView) findViewById(R.id.privatemonery_txt);
        ImageView user_logo = (ImageView) findViewById(R.id.private_usericon);
        ImageView private_close = (ImageView) findViewById(R.id.private_close);
        TextView private_name = (TextView) findViewById(R.id.privatemonery_name);
        TextView resulttxt = (TextView) findViewById(R.id.privatemonery_msg);
        TextView share_img = (TextView) findViewById(R.id.private_share);
        share_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = AppUtil.captureScreen(MyPrivateMoneryActivity.this);
                ShowView(bitmap);
                new ShareCodeTask().execute();
                showProgressDialog(R.string.loading);
            }
        });
        private_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setContentView(R.layout.activity_privatemonery);
                OnCreateTitle();
            }
        });
        AvatarLoader.loadAvatar(getApplicationContext(), userEntity.getLogo_url(), user_logo, "2");
        private_name.setText(userEntity.getSeller_name());
        if (type.equals("1")) {
            if (mResultType.equals("true")) {
                share_img.setVisibility(View.VISIBLE);
                monery_layout.setBackgroundResource(R.drawable.privatemonery_monery);
                resulttxt.setTextColor(getResources().getColor(R.color.black));
                resulttxt.setText("");
                number.setText(mResultNum + "");
            } else if (mResultType.equals("false")) {
                monery_layout.setBackgroundResource(R.drawable.privatemonery_relutno);
                resulttxt.setTextColor(getResources().getColor(R.color.black));
                resulttxt.setText("本次什么都没有抢到");
            }
        } else if (type.equals("2")) {
            monery_layout.setBackgroundResource(R.drawable.privatemonery_relutno);
            resulttxt.setTextColor(getResources().getColor(R.color.black));
            resulttxt.setText("本次什么都没有抢到");
        }
    }

    /**
     * 摇晃完之后查询分享码和分享地址之后弹出分享界面
     */
    private void ShareLottery(JSONObject data, String url) {
        if (Integer.valueOf(PrefsManager.getInstance().getPrefs().getString("xml_width", "720")) < 1080) {
            bitmap = AppUtil.captureViewLong(viewLayout);
        } else {
            Bitmap bitmap = AppUtil.captureViewLong(viewLayout);
            Bitmap bitmap2 = AppUtil.captureViewWithHeight(viewLayout2, 500);
            Bitmap bm = AppUtil.concatBitmaps(getApplicationContext(), bitmap, bitmap2);
            MyPrivateMoneryActivity.bitmap = ThumbnailUtils.extractThumbnail
                    (bm, 1080, 2000);  //保存为剪切图像
        }
        if (PackageInfoUtil.isPackageInstalled("com.tencent.mm")) {
            new WeChatShare(MyPrivateMoneryActivity.this, "", MaisidiApplication.getInstance().api,
                    "", "", "", 1, bitmap);
        } else {
            showToast(R.string.noweixin);
        }
    }

    /**
     * 查询分享码和分享地址异步
     */
    public class ShareCodeTask extends AsyncTask<Object, Object, String> {

        @Override
        public String doInBackground(Object... params) {
            String resp = null;
            try {
                if (AppUtil.isNetworkConnected()) {
                    JSONObject js = new JSONObject();
                    js.put("addressAction", "get_share_prize");
                    js.put("seller_id", userEntity.getSeller_id());
                    js.put("type", "2");
                    String data = js.toString();
                    resp = SoapClient.getInstance().request2(data, ApiConstants.SHARE_URL,
                            ApiConstants.SHARE_PARAM);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resp;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                showShareCode(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 显示分享码
         */
        public final void showShareCode(String result) {
            hideProgressDialog();
            if (result != null) {
                String ShareJson = "";
                try {
                    JSONObject json = new JSONObject(result);
                    ShareJson = json.getString("Data");
                    JSONObject orderJson = new JSONObject(ShareJson);
                    String erweima = orderJson.getString("url");
                    String newerweima = erweima.replace("#", "&");
                    AppUtil.showQrCode(newerweima, share_erweima);
                    AppUtil.showQrCode(newerweima, share_erweimas);
                    ShareLottery(orderJson, newerweima);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.dataerr, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 结果页显示一张图片
     */
    private void ShowView(Bitmap bitmap2) {
        if (Integer.valueOf(PrefsManager.getInstance().getPrefs().getString("xml_width", "720")) < 1080) {
            viewLayout = getLayoutInflater().inflate(R.layout.activity_imageshare, null);
            ImageView v = (ImageView) viewLayout.findViewById(R.id.imgblack);
            v.setVisibility(View.GONE);
        } else {
            viewLayout = getLayoutInflater().inflate(R.layout.activity_imageshare_top, null);
            ImageView v = (ImageView) viewLayout.findViewById(R.id.imgtrans);
            v.setVisibility(View.GONE);
        }
        ImageView img = (ImageView) viewLayout.findViewById(R.id.share_layout);
        img.setImageBitmap(bitmap2);
        ImageView img1 = (ImageView) viewLayout.findViewById(R.id.share_img);
        img1.setVisibility(View.GONE);
        ImageView img2 = (ImageView) viewLayout.findViewById(R.id.share_btn);
        img2.setVisibility(View.GONE);
        TextView txt = (TextView) viewLayout.findViewById(R.id.share_txt);
        txt.setVisibility(View.GONE);
        share_erweimas = (ImageView) viewLayout.findViewById(R.id.share_erweima);
        ImageView share_sw = (ImageView) viewLayout.findViewById(R.id.share_sw);
        share_sw.setVisibility(View.GONE);
        TextView share_desc = (TextView) viewLayout.findViewById(R.id.share_desc);
        ShowView2();
    }

    private void ShowView2() {
        viewLayout2 = getLayoutInflater().inflate(R.layout.activity_imageshare_bottom, null);
        share_erweima = (ImageView) viewLayout2.findViewById(R.id.share_erweima);
    }

    /**
     * 获取参数并且初始化金币
     */
    private void getParam(ExtendFrameLayout fl) {
        Rect rectgle = new Rect();
        Window window = this.getWindow();
        fl.getWindowVisibleDisplayFrame(rectgle);
        titleBarHeight = rectgle.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        int titleBarHeight = contentViewTop - rectgle.top;
        // 更新金币
        init(fl, 8);
    }

    /**
     * 获取随机下标
     */
    private int getRandom(int min, int max) {
        Random random = new Random();
        return random.nextInt(max) % (max - min + 1) + min;
    }

    /**
     * 初始化背景 金币数量
     *
     * @param fl 展示层容器
     * @param m  金币数量
     */
    private void init(ExtendFrameLayout fl, int m) {

        if (imageCache == null) {
            imageCache = new HashMap<Integer, GoldImage>();
        }
        if (animateCache == null) {
            animateCache = new HashMap<Integer, TranslateAnimation>();
        }
        if (map == null) {
            map = new HashMap<Integer, TimeSpan>();
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels - titleBarHeight;
        int v[] = new int[2];
        popupView.findViewById(R.id.privatemonery_qd).getLocationOnScreen(v);
        height = v[1] - titleBarHeight - 85;
        for (int index = 0; index < m; index++) {
            initGold(fl, index);
        }
        // 已调度过的TimerTask不能再次调度，需新建
        if (task != null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    // 消息的类型
                    message.what = 1;
                    // 发送消息
                    handler.sendMessage(message);
                }
            };
        }
        isHandler = true;
        timer = new Timer(true);
        timer.schedule(task, valid_time, valid_time);
    }

    public TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // 根据主线程发送过来的what来判定是那个线程给我发消息。
            if (msg.what == 1 && isHandler) {
                if (gotSize >= valid_num) {
                    new RobPrizeTask().execute();
                } else {
                    handler.removeMessages(1);
                    popupWindow.dismiss();
                    ShakeMonery("2");
                }
            }
        }
    };

    /**
     * 初始化某个下标的金币
     */
    private void initGold(ExtendFrameLayout fl, int location) {
        int fx = getRandom(minX, width);
        int ty = -100;
        long startOffset = getRandom(0, 1000);
        long duration = getRandom(1000, 3000);

        // 新建一个金币并且设置事件等, 设置位置信息
        GoldImage image = getGold(location, fx, ty, startOffset, duration);
        int id = image.getId();

        fl.addView(image);
        imageCache.put(id, image);
        animateCache.put(id, animate(id, image, startOffset, duration));
    }

    /**
     * 初始化一个金币并设置事件
     *
     * @param id          下标
     * @param fromX       点击金币时起点X坐标
     * @param fromY       点击金币时起点Y坐标
     * @param startOffset time 金币动画的开始时间
     * @param duration    time 金币动画的时长
     * @return 金币
     */
    private GoldImage getGold(int id, int fromX, int fromY, long startOffset, long duration) {
        GoldImage image = new GoldImage(getApplicationContext(), R.drawable.privatemonery_gold);
        image.setId(id);
        image.setOnClickListener(this.onClickListener);
        image.setLocation(id, fromX, fromY);

        long now = System.currentTimeMillis();
        TimeSpan span = new TimeSpan();
        // 储存事件拆金子 可以计算出拆金子时的金币对象
        span.type = fromX;
        span.startTime = now + startOffset;
        span.endTime = duration;
        map.put(id, span);

        return image;
    }

    private TranslateAnimation animate(final int id, final GoldImage v, final long startOffset, final long duration) {
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, (int) (height - fromY));
        animation.setStartOffset(startOffset);
        animation.setDuration(duration);
        animation.setInterpolator(MyPrivateMoneryActivity.this, android.R.anim.linear_interpolator);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                GoldImage gi = imageCache.get(id);
                gi.setVisibility(View.INVISIBLE);

                initGold(goldLayout, id);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                GoldImage gi = imageCache.get(id);
                gi.setVisibility(View.VISIBLE);
            }
        });
        v.startAnimation(animation);
        return animation;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            TimeSpan span = map.get(id);
            TranslateAnimation animation = animateCache.get(id);
            if (animation != null) {
                v.clearAnimation();
            }
            int[] location = new int[2];
            popupView.findViewById(R.id.bg_for).getLocationOnScreen(location);
            int goldWidth = v.getWidth();
            long now = System.currentTimeMillis();
            int fromY = (int) (((float) (height - MyPrivateMoneryActivity.this.fromY) * (now - span.startTime)) / span.endTime) - MyPrivateMoneryActivity.this.fromY - 100;
            TranslateAnimation fan1 = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, (width / 2) - span.type - (goldWidth / 2), Animation.ABSOLUTE, fromY, Animation.ABSOLUTE, location[1]);
            fan1.setDuration(250);
            fan1.setInterpolator(MyPrivateMoneryActivity.this, android.R.anim.accelerate_interpolator);
            fan1.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    GoldImage gi = imageCache.get(id);
                    gi.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    GoldImage gi = imageCache.get(id);
                    gi.setVisibility(View.INVISIBLE);
                    gotSize++;
                }
            });
            v.startAnimation(fan1);
        }
    };

    public class LoadDataTask extends AsyncTask<String, Object, String> {

        @Override
        public String doInBackground(String... params) {
            String resp = null;
            try {
                if (AppUtil.isNetworkConnected()) {
                    JSONObject js = new JSONObject();
                    js.put("VirtualAction", "");
                    js.put("seller_id", userEntity.getSeller_id());
                    String data = js.toString();
                    resp = SoapClient.getInstance().request2(data, ApiConstants.VIRTUAL_URL,
                            ApiConstants.VIRTUAL_PARAM);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resp;
        }

        public final void showData(String result) {
            hideProgressDialog();
            mPtrFrame.refreshComplete();
            PrivateMoneryResponse response = JsonUtils.fromJson(result, PrivateMoneryResponse.class);
            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                if (response.Data.log_list.size() != 0 && moneryListViewAdapter.getList().size() != 0) {
                    moneryListViewAdapter.getList().clear();
                }
                if (response.Data != null && response.Data != null) {
                    moneryListViewAdapter.getList().addAll(response.Data.log_list);
                    try {
                        JSONObject schoolJson = new JSONObject(result);
                        String mingxiData = schoolJson.getString("Data");
                        JSONObject mingxiJson = new JSONObject(mingxiData);
                        private_desc.setText(mingxiJson.getString("rules"));
                        // 摇晃时间秒转换成毫秒
                        valid_time = Integer.valueOf(mingxiJson.getString("valid_time")) * 1000;
                        valid_num = Integer.valueOf(mingxiJson.getString("valid_num"));
                        if (!TextUtils.isEmpty(mingxiJson.getString("balance"))) {
                            privatemonery_yuetxt.setText("" + mingxiJson.getString("balance"));
                        } else {
                            privatemonery_yuetxt.setText("");
                        }
                        if (!TextUtils.isEmpty(mingxiJson.getString("virtual_amount"))) {
                            privatemonery_yuetitletxt.setText("您的私房钱：￥" + mingxiJson.getString("virtual_amount"));
                        } else {
                            privatemonery_yuetitletxt.setText("");
                        }
                        String remain_time = mingxiJson.getString("");
                        ((View) monery_start_btn.getParent()).setVisibility(View.VISIBLE);
                        if (remain_time.equals("0")) {
                            monery_start_btn.setBackgroundResource(R.drawable.privatemonery_startbtn);
                            monery_start_btn.setEnabled(true);
                        } else if (remain_time.equals("1")) {
                            monery_start_btn.setBackgroundResource(R.drawable.privatemonery_todaynobtn);
                            monery_start_btn.setEnabled(false);
                        } else if (remain_time.equals("2")) {
                            monery_start_btn.setBackgroundResource(R.drawable.privatemonery_daynobtn);
                            monery_start_btn.setEnabled(false);
                        } else if (remain_time.equals("3")) {
                            monery_start_btn.setBackgroundResource(R.drawable.privatemonery_nobtn);
                            monery_start_btn.setEnabled(false);
                        } else if (remain_time.equals("4")) {
                            monery_start_btn.setEnabled(false);
                            ((View) monery_start_btn.getParent()).setVisibility(View.GONE);
                        } else if (remain_time.equals("5")) {
                            monery_start_btn.setBackgroundResource(R.drawable.privatemonery_jjstartbtn);
                            monery_start_btn.setEnabled(false);
                        } else if (remain_time.equals("6")) {
                            monery_start_btn.setBackgroundResource(R.drawable.privatemonery_endbtn);
                            monery_start_btn.setEnabled(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                showToast(R.string.data_error);
            }

            moneryListViewAdapter.notifyDataSetChanged();
            ((ScrollView) findViewById(R.id.scrollView1)).scrollTo(0, 0);
        }

        @Override
        public void onPostExecute(String result) {
            try {
                showData(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class RobPrizeTask extends AsyncTask<String, Object, String> {

        @Override
        public String doInBackground(String... params) {
            String resp = null;
            try {
                if (AppUtil.isNetworkConnected()) {
                    JSONObject js = new JSONObject();
                    js.put("VirtualAction", "rob_virtual");
                    js.put("seller_id", userEntity.getSeller_id());
                    String data = js.toString();
                    resp = SoapClient.getInstance().request2(data, ApiConstants.VIRTUAL_URL,
                            ApiConstants.VIRTUAL_PARAM);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resp;
        }

        public final void showResult(String result) {
            new LoadDataTask().execute();
            if (result != null) {
                popupWindow.dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("Code");
                    String msgInfo = json.getString("Message");
                    if (code.equals("0000")) {
                        String json2 = json.getString("Data");
                        JSONObject jsonData = new JSONObject(json2);
                        mResultType = jsonData.getString("isGet");
                        mResultNum = jsonData.getString("result");
                        timer.cancel();
                        gotSize = 0;
                        isHandler = false;
                        ShakeMonery("1");
                    } else {
                        showToast(msgInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showToast(R.string.data_error);
            }
        }

        @Override
        public void onPostExecute(String result) {
            try {
                showResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
