package com.elvelin.framework.privatemonery.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.privatemonery.entity.GoldImage;
import com.elvelin.framework.privatemonery.response.PrivateMoneryResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.AvatarLoader;
import app.timespan.TimeSpan;
import app.share.wechat.WeChatShare;
import app.util.AppUtil;
import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.PackageInfoUtil;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateMoneyActivity extends SuperActivity implements View.OnClickListener
{
    private ImageView rules;
    private  ImageView rob;
    private  ImageView share_erweima;
    private  ImageView share_erweimas;

    private PopupWindow popupWindow;
    private View popupView;
    private ExtendFrameLayout goldLayout;

    private LinearLayout private_money_01_part2;
    private LinearLayout layout_left_time;
    private LinearLayout private_money_02;
    private LinearLayout private_money_03;
    private LinearLayout private_money_04;

    private LinearLayout private_money_05;

    private LinearLayout private_money_04_part1_01;
    private LinearLayout private_money_04_part1_02;


    private int titleBarHeight;

    private Timer timer;
    private Map<Integer,GoldImage> imageCache = null;
    private Map<Integer, TranslateAnimation> animateCache = null;
    private Map<Integer, TimeSpan> map=null;

    private TextView  left_time; //时间
    private TextView balance;//工具额度
    private TextView virtual_amount;//工具额度

    private UserEntity userEntity;//用户登录

    private String mResultType;//领取类型
    private String mResultNum;//领取金额
    private int valid_time;//摇金币时间：有效时间
    private int valid_num;//有效数量

    private int fromY=-100;
    private int width;
    private int height;
    private int gotSize=0;//拿到多少金币
    private CountDownTimer beginTimer;

    private PtrClassicFrameLayout mPtrFrame;

    private boolean isHandler=true;

    private View viewLayout;
    private View viewLayout2;
    private Bitmap bitmap;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_money);
        OnCreateTitle();
    }

    //标题栏。
    private void OnCreateTitle()
    {
        setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        //标题当前页的标题栏布局
        view.setBackgroundResource(R.drawable.private_money_01_part1);
        getSupportActionBar().setCustomView(view, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.actionbar_title)).setText(R.string.privatemonery_titles);
        ((ImageView) this.findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ic_menu_back_red);
        ((TextView) this.findViewById(R.id.actionbar_title)).setTextColor(getResources().getColor(R.color.white));
        mPtrFrame = (PtrClassicFrameLayout) this.findViewById( R.id.swipe_refresh_widget );
        mPtrFrame.setLastUpdateTimeRelateObject( this );
        mPtrFrame.setPtrHandler( new PtrHandler()
        {
            @Override public boolean checkCanDoRefresh( PtrFrameLayout frame, View content, View header )
            {
                return PtrDefaultHandler.checkContentCanBePulledDown( frame, content, header );
            }

            @Override public void onRefreshBegin( PtrFrameLayout frame )
            {
                robLog();
            }
        } );
        private_money_01_part2 = (LinearLayout)findViewById(R.id.private_money_01_part2);
        layout_left_time = (LinearLayout)findViewById(R.id.layout_left_time);

        private_money_02 = (LinearLayout)findViewById(R.id.private_money_02);
        private_money_03 = (LinearLayout)findViewById(R.id.private_money_03);
        private_money_04 = (LinearLayout)findViewById(R.id.private_money_04);

        private_money_04_part1_01 = (LinearLayout)findViewById(R.id.private_money_04_part1_01);
        private_money_04_part1_02 = (LinearLayout)findViewById(R.id.private_money_04_part1_02);

        private_money_05 = (LinearLayout)findViewById(R.id.private_money_05);

        int  width = AppUtil.getScreenSize()[0];
        float imgWith= width / 720f;

        private_money_01_part2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(518*imgWith)));

        LinearLayout.LayoutParams layoutParams_layout_left_time = new LinearLayout.LayoutParams((int) (514*imgWith), (int) (155*imgWith));
        layoutParams_layout_left_time.setMargins(0,(int) (30*imgWith),0,0);
        layout_left_time.setLayoutParams(layoutParams_layout_left_time);

        private_money_02.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(84*imgWith)));
        private_money_03.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(58*imgWith)));
        private_money_04.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(176*imgWith)));

        private_money_04_part1_01.setLayoutParams(new LinearLayout.LayoutParams((int)(188*imgWith), (int)(176*imgWith)));
        private_money_04_part1_02.setLayoutParams(new LinearLayout.LayoutParams((int)(342*imgWith), (int)(176*imgWith)));

        private_money_05.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(202*imgWith)));

        left_time = (TextView) this.findViewById(R.id.left_time);
        balance = (TextView) this.findViewById(R.id.balance);
        virtual_amount = (TextView) this.findViewById(R.id.virtual_amount);
        rules = (ImageView)this.findViewById(R.id.rules);
        rob = (ImageView)this.findViewById(R.id.rob);
        userEntity = UserEntityStore.loadUserEntity();
        showProgressDialog(R.string.loading);
        robLog();
    }

    private void ShowView(Bitmap bitmap) {
        // 加载到点击分享页面
        String xml_width=PrefsManager.getInstance().getPrefs().getString("xml_width", "720");

        if (Integer.valueOf(xml_width) < 1080) {
            viewLayout = getLayoutInflater().inflate(R.layout.activity_imageshare, null);
            final ImageView share_btn = viewLayout.findViewById(R.id.imgblack);
            share_btn.setVisibility(View.GONE);
        } else {
            viewLayout = getLayoutInflater().inflate(R.layout.activity_imageshare_top, null);
            final ImageView share_btn = viewLayout.findViewById(R.id.imgtrans);
            share_btn.setVisibility(View.GONE);
        }

        ImageView share_layout = (ImageView) viewLayout.findViewById(R.id.share_layout);
        share_layout.setImageBitmap(bitmap);

        ImageView share_img = (ImageView) viewLayout.findViewById(R.id.share_img);
        share_img.setVisibility(View.GONE);
        ImageView share_btn = (ImageView) viewLayout.findViewById(R.id.share_btn);
        share_btn.setVisibility(View.GONE);
        TextView share_txt = (TextView) viewLayout.findViewById(R.id.share_txt);
        share_txt.setVisibility(View.GONE);
        share_erweimas = (ImageView) viewLayout.findViewById(R.id.share_erweima);
        ImageView share_sw = (ImageView) viewLayout.findViewById(R.id.share_sw);
        share_sw.setVisibility(View.GONE);
        TextView share_desc = (TextView) viewLayout.findViewById(R.id.share_desc);
        ShowView2();
    }

    private void ShowView2() {

        viewLayout2 = getLayoutInflater().inflate(R.layout.activity_imageshare_bottom,
                null);
        share_erweima = (ImageView) viewLayout2
                .findViewById(R.id.share_erweima);

    }

    private void ShakeMonery(String type)
    {
        timer.cancel();
        gotSize=0;
        setContentView(R.layout.activity_privtepopupgoldresult);
        RelativeLayout privatemonery_monery = (RelativeLayout)this.findViewById(R.id.privatemonery_monery);
        TextView privatemonery_txt = (TextView) this.findViewById(R.id.privatemonery_txt);
        ImageView private_usericon = (ImageView) this.findViewById(R.id.private_usericon);
        ImageView private_close = (ImageView) this.findViewById(R.id.private_close);
        private_close.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick( View v )
            {
                setContentView(R.layout.activity_private_money);
                OnCreateTitle();
            }
        });
        TextView privatemonery_name = (TextView) this.findViewById(R.id.privatemonery_name);
        TextView privatemonery_msg = (TextView) this.findViewById(R.id.privatemonery_msg);
        TextView private_share = (TextView) this.findViewById(R.id.private_share);
        private_share.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick( View v )
            {
                Bitmap bitmap= AppUtil.takeScreenshot(PrivateMoneyActivity.this);
                ShowView(bitmap);
                new ShareTask().execute();
                showProgressDialog(R.string.loading);
            }
        });
        //加载头像
        AvatarLoader.loadAvatar(getApplicationContext(), userEntity.getLogo_url(), private_usericon,"2");
        privatemonery_name.setText(userEntity.getSeller_name());
        if(type.equals("1")){
            if(mResultType.equals("true")){
                private_share.setVisibility(View.VISIBLE);
                privatemonery_monery.setBackgroundResource(R.drawable.privatemonery_monery);
                privatemonery_msg.setTextColor(getResources().getColor(R.color.black));
                privatemonery_msg.setText("");
                privatemonery_txt.setText(""+mResultNum);
            }else if(mResultType.equals("false")){
                privatemonery_monery.setBackgroundResource(R.drawable.privatemonery_relutno);
                privatemonery_msg.setTextColor(getResources().getColor(R.color.black));
                privatemonery_msg.setText("本次什么都没有抢到");

            }
        }else if(type.equals("2")){
            privatemonery_monery.setBackgroundResource(R.drawable.privatemonery_relutno);
            privatemonery_msg.setTextColor(getResources().getColor(R.color.black));
            privatemonery_msg.setText("本次什么都没有抢到");
        }

    }
    //微信分享
    private void ShareLottery(JSONObject jsonData, String erweimaUrl) {

        //分享图片背景
        String xml_width=PrefsManager.getInstance().getPrefs().getString("xml_width", "720");
        if (Integer.valueOf(xml_width) < 1080) {
            bitmap = AppUtil.getViewBitmap(viewLayout);
        } else {
            //宽度大于等于1080时拼接图片后截取再分享
            Bitmap bitmap1= AppUtil.getViewBitmap(viewLayout);
            int     extends_bv_to_iv_width=500;
            Bitmap bitmap2=AppUtil.getScaledViewBitmap(viewLayout2,extends_bv_to_iv_width);

            bitmap=AppUtil.mergeBitmaps(getApplicationContext(),bitmap1,bitmap2);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap,
                    1080, 2000);//分享图片大小
        }

        String img_url="";

        if (PackageInfoUtil.isPackageInstalled("com.tencent.mm")) {
            // 微信分享
            WeChatShare wx = new WeChatShare(this,img_url, MaisidiApplication.getInstance().api, "", "", "", 1, bitmap);
        } else {
            showToast(R.string.noweixin);
        }
    }

    private void robLog()
    {
        try
        {
            JSONObject parma = new JSONObject();
            parma.put("VirtualAction", "");
            parma.put("seller_id",userEntity.getSeller_id());
            AsyncHttpUtils.getInstance().post2(parma.toString(),  ApiConstants.VIRTUAL_ACTION, ApiConstants.VIRTUAL_URL, new AsyncHttpUtils.OnResponseListener()
            {
                @Override public void onResponse( int statusCode, String response, Throwable error )
                {
                    hideProgressDialog();
                    mPtrFrame.refreshComplete();
                    PrivateMoneryResponse moneryResponse = JsonUtils.fromJson(response, PrivateMoneryResponse.class);
                    if (moneryResponse != null && !TextUtils.isEmpty(moneryResponse.Code) && moneryResponse.Code.equals("0000"))
                    {
                        rules.setTag(moneryResponse.Data.rules);
                        valid_time = moneryResponse.Data.valid_time * 1000;
                        valid_num = moneryResponse.Data.valid_num;
                        if (!TextUtils.isEmpty(moneryResponse.Data.begin_date) && !TextUtils.isEmpty(moneryResponse.Data.now_date))
                        {
                            // 日期格式形如 xxx(毫秒数)xxx，取括号内的时间戳
                            String begin_date = moneryResponse.Data.begin_date;
                            long beginTime = Long.valueOf(begin_date.substring(begin_date.indexOf("(") + 1, begin_date.lastIndexOf(")")));
                            String beginText = DateUtils.formatDate("", beginTime);
                            left_time.setText(String.format(getString(R.string.private_money_new_left_time), beginText));
                            String now_date = moneryResponse.Data.now_date;
                            long nowTime = Long.valueOf(now_date.substring(now_date.indexOf("(") + 1, now_date.lastIndexOf(")")));
                            if (beginTime > nowTime)
                            {
                                if (beginTimer != null)
                                {
                                    beginTimer.cancel();
                                    beginTimer = null;
                                }
                                beginTimer = new CountDownTimer(beginTime - nowTime, 1000)
                                {
                                    @Override public void onTick( long millisUntilFinished )
                                    {
                                        initLeftTime(millisUntilFinished);
                                    }

                                    @Override public void onFinish()
                                    {
                                        initRobBtn(0);
                                    }
                                };
                                beginTimer.start();
                            }
                            else
                            {
                                initLeftTimeTxt("000000");
                            }
                        }
                        else
                        {
                            initLeftTimeTxt("000000");
                        }
                        balance.setText(getString(R.string.private_money_new_balance) + moneryResponse.Data.balance);
                        virtual_amount.setText(getString(R.string.money) + moneryResponse.Data.virtual_amount);
                        initRobBtn(moneryResponse.Data.isRob);
                        return;
                    }
                    if (moneryResponse != null && !TextUtils.isEmpty(moneryResponse.Message))
                    {
                        showToast(moneryResponse.Message);
                        initRobBtn(4);
                        return;
                    }
                    showToast(R.string.requesterror);
                    initRobBtn(4);
                }
            });
        }
        catch ( Exception e ) {e.printStackTrace();}
    }

    @Override public void onClick( View v )
    {
        switch ( v.getId() )
        {
            case R.id.actionbar_back:
                this.finish();
                break;
            case R.id.more:
                startActivity( new Intent( this, ToMakeMoneyActivity.class ).putExtra( "UserEntity", userEntity ) );
                break;
            case R.id.rob:
                PrefsManager.getInstance().putString2("xml_width",""+findViewById(R.id.parent).getWidth());
                PrefsManager.getInstance().putString2("xml_Height",""+findViewById(R.id.parent).getHeight());
                showPopupWindow();

                break;
            case R.id.rules:
                startActivity(new Intent(this,WebViewActivity.class).putExtra("url","https://service.example/agreement/shifanqian.html").putExtra("title",getString(R.string.private_money_rule)));
                break;
        }
    }

    /**
     * 弹出窗口
     */
    private void showPopupWindow()
    {
        popupView = getLayoutInflater().inflate(R.layout.activity_privtepopupgold, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        goldLayout = (ExtendFrameLayout)popupView.findViewById(R.id.gold_layout);
        goldLayout.post(new Runnable() {
            @Override
            public void run() {
                getParam(goldLayout);
            }
        });
        popupWindow.showAtLocation( (View) this.findViewById(R.id.parent) , Gravity.CENTER, 0, 0);
    }

    private void getParam(ExtendFrameLayout view) {
        // 状态栏（标题栏）高度

        Rect rect = new Rect();
        Window window=getWindow();
        view.getWindowVisibleDisplayFrame(rect);
        titleBarHeight = rect.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        init(view,8);
    }

    public Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if(isHandler){
                        if(gotSize>=valid_num){
                            new RobTask().execute();
                        }else{
                            handler.removeMessages(1);
                            popupWindow.dismiss();
                            ShakeMonery("2");
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };

    public TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        };
    };

    private void init(ExtendFrameLayout parent,int size) {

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
        height = dm.heightPixels-titleBarHeight;

        int[] oControlLocation = new int[2];
        popupView.findViewById(R.id.privatemonery_qd).getLocationOnScreen(oControlLocation);
        height = oControlLocation[1]-titleBarHeight-85;
        for (int i = 0; i < size; i++) {
            initGold(parent,i);
        }

        if(task!=null){
            task = new TimerTask() {
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                };
            };
        }

        isHandler=true;

        timer = new Timer(true);
        timer .schedule(task, valid_time, valid_time);
    }

    private void initGold(ExtendFrameLayout parent,int i) {
        int x = getRandom(0, width);
        long start = getRandom(0, 1000);
        long end = getRandom(1000, 3000);
        final GoldImage g = getGold(i, x, -100, start, end);
        int id = g.getId();
        parent.addView(g);
        imageCache.put(id, g);
        TranslateAnimation animation = animate(id, g, start, end);
        animateCache.put(id, animation);
    }

    private TranslateAnimation animate(final int id, final GoldImage g, long start,
                                       long end) {
        TranslateAnimation mTailAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, height-fromY);
        mTailAnimation.setStartOffset(start);
        mTailAnimation.setDuration(end);
        mTailAnimation.setInterpolator(this, android.R.anim.linear_interpolator);
        mTailAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                imageCache.get(id).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageCache.get(id).setVisibility(View.INVISIBLE);
                initGold(goldLayout,id);
            }
        });
        g.startAnimation(mTailAnimation);
        return mTailAnimation;
    }

    private GoldImage getGold(int id, int x, int y, long s, long e) {
        GoldImage gold = new GoldImage(getApplicationContext(),R.drawable.privatemonery_gold);
        gold.setId(id);
        gold.setOnClickListener(onClickListener);
        gold.setLocation(id, x, y);
        long nowTime = System.currentTimeMillis();
        TimeSpan ts = new TimeSpan();
        ts.type = x;
        ts.startTime = nowTime+s;
        ts.endTime = e;

        map.put(id, ts);
        return gold;
    }

    /**
     * 获取随机数
     */
    private int getRandom(int min, int max) {
        Random r = new Random();
        return r.nextInt(max) % (max - min + 1) + min;
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            final int viewId = v.getId();
            TimeSpan ts = map.get(viewId);

            TranslateAnimation hiddenAction = animateCache.get(viewId);
            if(hiddenAction != null){
                v.clearAnimation();
            }

            int[] oControlLocation = new int[2];
            popupView.findViewById(R.id.bg_for).getLocationOnScreen(oControlLocation);


            long points = System.currentTimeMillis()-ts.startTime;

            int viewWidth=v.getWidth();
            int endFrom = (int) ((height-fromY)*(float)points/ts.endTime);
            int animateFromY =endFrom -fromY - 100;
            TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, width/2-ts.type-viewWidth/2, Animation.ABSOLUTE, animateFromY, Animation.ABSOLUTE, oControlLocation[1]);
            animation.setDuration(250);
            animation.setInterpolator(PrivateMoneyActivity.this,android.R.anim.accelerate_interpolator);

            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    imageCache.get(viewId).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imageCache.get(viewId).setVisibility(View.INVISIBLE);
                    gotSize++;
                }
            });
            v.startAnimation(animation);

        }
    };

    private void initLeftTime(long lastTime) {
        StringBuffer buffer = new StringBuffer();
        if(lastTime >= (100*1000*60*60)){//大于100小时，显示最大值
            buffer.append("999999");
        }else{
            //时
            int hour = (int) (lastTime/(1000*60*60));
            appendTxt(buffer, hour);
            //分
            int minute = (int) ((lastTime%(1000*60*60))/(1000*60));
            appendTxt(buffer, minute);
            //秒
            int second = (int) (((lastTime%(1000*60*60))%(1000*60))/1000);
            appendTxt(buffer, second);
        }
        initLeftTimeTxt(buffer.toString());
    }

    /**
     * 拼接时间
     */
    private void appendTxt(StringBuffer buffer,int time) {
        if(time == 0){
            buffer.append("00");
        }else if(time > 0 && time < 10){
            buffer.append("0");
            buffer.append(time);
        }else{
            buffer.append(time);
        }
    }

    private void initLeftTimeTxt(String lastTime) {
        if(!TextUtils.isEmpty(lastTime) && lastTime.trim().length() == 6){
            for(int i = 0 ; i < lastTime.length() ; i++){
                String idStr = "left_time"+i;
                int id = getResources().getIdentifier(idStr, "id", getPackageName());
                TextView tmp_num = (TextView) findViewById(id);
                int finalI = i;
                try {
                    tmp_num.setText(String.valueOf(lastTime.charAt(finalI)));
                }catch (Exception e){

                }
            }
        }
    }

    private void initRobBtn(int type) {

        ((View) rob.getParent()).setVisibility(type == 4 ? View.INVISIBLE : View.VISIBLE);
        switch (type){
            case 0:
                rob.setVisibility(View.VISIBLE);
                rob.setImageResource(R.drawable.btn_type0);
                rob.setEnabled(true);
                break;
            case 1:
                rob.setVisibility(View.VISIBLE);
                rob.setImageResource(R.drawable.btn_type1);
                rob.setEnabled(false);
                break;
            case 2:
                rob.setVisibility(View.VISIBLE);
                rob.setImageResource(R.drawable.btn_type2);
                rob.setEnabled(false);
                break;
            case 3:
                rob.setVisibility(View.VISIBLE);
                rob.setImageResource(R.drawable.btn_type3);
                rob.setEnabled(false);
                break;
            case 4:
                rob.setVisibility(View.INVISIBLE);
                rob.setEnabled(false);
                break;
            case 5:
                rob.setVisibility(View.VISIBLE);
                rob.setImageResource(R.drawable.btn_type5);
                rob.setEnabled(false);
                break;
            case 6:
                rob.setVisibility(View.VISIBLE);
                rob.setImageResource(R.drawable.btn_type6);
                rob.setEnabled(false);
                break;
        }
    }

    public class RobTask extends AsyncTask<String, Object, String>
    {
        @Override public String doInBackground( String... params )
        {
            String responseJson = null;
            try
            {
                if(AppUtil.isNetworkAvailable()){
                    JSONObject parma = new JSONObject();
                    parma.put("VirtualAction", "rob_virtual");
                    parma.put("seller_id",userEntity.getSeller_id());
                    responseJson = SoapClient.getInstance().request2( parma.toString(),  ApiConstants.VIRTUAL_ACTION, ApiConstants.VIRTUAL_URL );
                }else{
                    MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
                }
            }
            catch ( Exception e ) {e.printStackTrace();}
            return responseJson;
        }

        public final void showShareResult( String result )
        {
            if ( result != null )
            {
                popupWindow.dismiss();
                try
                {
                    JSONObject json = new JSONObject( result );
                    String code = json.getString( "Code" );
                    String message = json.getString( "Message" );
                    if ( code.equals( "0000" ) )
                    {
                        json = new JSONObject( json.getString( "Data" ) );
                        mResultType=json.getString("isGet");
                        mResultNum=json.getString("result");
                        timer.cancel();
                        gotSize=0;
                        isHandler=false;
                        ShakeMonery("1");
                    }
                    else
                    {
                        timer.cancel();
                        showToast( message );
                    }
                }
                catch ( JSONException e ) {e.printStackTrace();}
            }
            else
            {
                timer.cancel();
                showToast( R.string.data_error );
            }
        }

        @Override public void onPostExecute( String o )
        {
            try { showShareResult( o ); }
            catch ( Exception e ) {e.printStackTrace();}
        }
    }

    public class ShareTask extends AsyncTask<Object, Object, String>
    {
        @Override public String doInBackground( Object... params )
        {
            String responseJson = null;
            try
            {
                if(AppUtil.isNetworkAvailable()){
                    JSONObject parma = new JSONObject();
                    parma.put("addressAction", "get_share_prize");
                    parma.put("seller_id",userEntity.getSeller_id());
                    parma.put("type","2");
                    responseJson = SoapClient.getInstance().request2( parma.toString(),  ApiConstants.ADDRESS_ACTION, ApiConstants.ADDRESS_URL );
                }else{
                    MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
                }
            }
            catch ( Exception e ) {e.printStackTrace();}
            return responseJson;
        }

        public final void showShareResult( String result )
        {
            hideProgressDialog();
            if ( result != null )
            {
                try
                {
                    JSONObject json = new JSONObject( result );
                    json = new JSONObject( json.getString( "Data" ) );
                    String erweimaUrl = json.getString("url").replace("#","&");
                    AppUtil.showQrCode(erweimaUrl, share_erweima);
                    AppUtil.showQrCode(erweimaUrl, share_erweimas);
                    ShareLottery(json,erweimaUrl);
                }
                catch ( JSONException e ) {e.printStackTrace();}
            }
            else
            {
                Toast.makeText( getApplicationContext(), R.string.dataerr, Toast.LENGTH_SHORT ).show();
            }
        }

        @Override public void onPostExecute( String o )
        {
            try { showShareResult( o ); }
            catch ( Exception e ) {e.printStackTrace();}
        }
    }
}
