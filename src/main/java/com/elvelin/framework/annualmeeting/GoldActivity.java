/*
 * Runs a timed coin-catching game for one meeting. onCreate reads the meeting id, time window and
 * banner from the intent, checks the server clock against the window and fetches the user's rob
 * log, which sets the per-interval quota and whether the rob button accepts taps. A tap on the
 * enabled button rechecks the server clock and, inside the window, passes the remaining
 * milliseconds through handler to shakeRank, which opens a popup of falling coins and starts two
 * timers. meetingTimer closes the game when the window ends, while robTimer repeats every
 * valid_time seconds and sends a rob request whenever caught coins have brought left_num to zero.
 * The coin maps, left_num and isRobbing are shared by the coin animations, the timers and the
 * request callbacks, and popupView must be set before init runs because init reads positions from
 * it.
 */
package com.elvelin.framework.annualmeeting;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.annualmeeting.Entity.LogResponse;
import com.elvelin.framework.annualmeeting.Entity.ShakeEntity;
import com.elvelin.framework.annualmeeting.Entity.ShakeResponse;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.privatemonery.activity.ExtendFrameLayout;
import com.elvelin.framework.privatemonery.entity.GoldImage;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.timespan.TimeSpan;
import app.util.AppLog;
import app.util.AppUtil;
import app.util.DateUtils;
import app.image2.ImageLoader2;
import app.util.JsonUtils;
import app.util.RandomUtils;
import app.util.SoapClient;
import app.util.ToastUtils;
import app.util.UserEntityStore;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONObject;

public class GoldActivity extends SuperActivity implements
        View.OnClickListener{

    private SimpleDraweeView img;
    private ImageButton annualmeeting_gold_rob;
    /**
     * Loaded in onCreate; both request tasks read its seller id on a worker thread.
     */
    public UserEntity userEntity;

    /**
     * These come from the launching intent, and missing extras become 0 or null. beginTime and
     * endTime are compared directly with the parsed server time, and endTime minus that time is
     * used as milliseconds.
     */
    private int meeting_id;
    private long beginTime;
    private long endTime;
    private String bImg;

    /**
     * popupWindow and popupView are replaced each time a popup is built; the coin click handler
     * and init read positions from whichever popupView is current.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private ExtendFrameLayout goldLayout;

    private int valid_time; //摇一摇计算结果时间
    private int valid_num; //可用次数
    private int left_num;   //剩下的次数

    private boolean isRequst;   //是否请求摇一摇结果
    /**
     * True only while the coin popup is running. It is cleared by back, the close button and the
     * back key, which stops the rob loop and causes late rob replies to be ignored.
     */
    private boolean isRobbing;

    /**
     * meetingTimer ends the game at the meeting's end time, and robTimer drives the repeating
     * quota check.
     */
    private CountDownTimer meetingTimer;
    private CountDownTimer robTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annualmeeting_gold);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams lay = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
        View actionbarView = getLayoutInflater().inflate(
                R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(actionbarView, lay);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText("抢红包");

        img = findViewById(R.id.img);
        annualmeeting_gold_rob = findViewById(R.id.annualmeeting_gold_rob);
        userEntity = UserEntityStore.loadUserEntity();
        annualmeeting_gold_rob.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is set only by RobLogTask, so taps do nothing before the log arrives
                // (null tag) or when isRob was non-zero (false tag).
                if (v.getTag() != null && (boolean) v.getTag()) {
                    showProgressDialog(R.string.loading);
                    getAliyuncsServerTime(false);
                }
            }
        });

        meeting_id = getIntent().getIntExtra("meeting_id", 0);
        beginTime = getIntent().getLongExtra("beginTime", 0);
        endTime = getIntent().getLongExtra("endTime", 0);
        bImg = getIntent().getStringExtra("bImg");

        ImageLoader2.loadUrl(img, bImg);

        loadSound();

        showProgressDialog(R.string.loading);

        // Passing true only shows a toast if the meeting has not begun or has ended; the game
        // itself starts only from the rob button.
        getAliyuncsServerTime(true);

        new RobLogTask().execute();
    }

    @Override
    public void onDestroy() {
        // Cancelling the timers keeps their onFinish from opening dialogs or firing rob requests
        // after the activity is gone.
        if (meetingTimer != null) {
            meetingTimer.cancel();
        }
        if (robTimer != null) {
            robTimer.cancel();
        }
        if (sndPool != null) {
            sndPool.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                this.finish();
                break;
        }
    }

    private void getAliyuncsServerTime(final boolean isIgnoreEndTimeNotice) {
        // Only the response headers of this request are used: the HTTP Date header serves as the
        // server clock for the window check.
        AsyncHttpUtils.getInstance().getHeaders(ApiConstants.page("/text/time.txt"), new AsyncHttpUtils.OnHeaderListener() {
            @Override
            public void onHeader(Headers headers) {
                // The loading dialog is hidden before any check, so every outcome below, including
                // the early returns, clears it.
                hideProgressDialog();
                String dateValue = headers.get("Date");
                if (TextUtils.isEmpty(dateValue)) {
                    showToast(R.string.annualmeeting_meeting_server_time_error);
                    return;
                }
                long serverTime;
                // A Date header ends in "GMT"; rewriting that as "+0000" gives the numeric offset
                // that the Z pattern letter parses. A non-positive result is treated as an
                // unparsable header.
                serverTime = DateUtils.parseTime("EEE, d MMM yyyy HH:mm:ss Z", dateValue.replaceAll("GMT", "+0000"));
                if (serverTime <= 0) {
                    showToast(R.string.annualmeeting_meeting_server_time_format_error);
                    return;
                }

                try {
                    String date = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", serverTime);
                    AppLog.verbose(tag, "Server Time: " + date);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Both bounds are inclusive: a server time equal to beginTime or endTime passes.
                if ( serverTime < beginTime ) {
                    showToast(R.string.annualmeeting_meeting_not_begin);
                    return;
                }
                if ( serverTime > endTime ) {
                    showToast(R.string.annualmeeting_meeting_is_end);
                    return;
                }
                if ( isIgnoreEndTimeNotice ) {
                    return;
                }
                // For example, an endTime 90000 ms after the server time gives a 90-second game.
                long leftTime = endTime - serverTime;
                // The long is boxed into msg.obj and unboxed again in handleMessage.
                handler.obtainMessage(0, leftTime).sendToTarget();
            }
        });
    }

    /**
     * Created with the activity, so shakeRank runs on the main looper whatever thread delivers the
     * headers.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long leftTime = (long) msg.obj;
            try {
                shakeRank(leftTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public class RobLogTask extends AsyncTask<String, Object, String> {

        @Override
        public String doInBackground(String... params) {
            String result = null;
            try {
                JSONObject requestJob = new JSONObject();
                requestJob.put("AnnualMeetingAction", "get_rob_annualmeeting_log");
                requestJob.put("seller_id", userEntity.getSeller_id());
                requestJob.put("meeting_id", meeting_id);
                result = SoapClient.getInstance().request2(requestJob.toString(),
                        ApiConstants.SERVICE_URL, ApiConstants.SERVICE_NAME);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                handleResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void handleResponse(String result) {
            hideProgressDialog();
            LogResponse response = JsonUtils.fromJson(result, LogResponse.class);

            // Success requires a Code of 0000. Otherwise the server's Message is shown when
            // present, or else a generic request error, and the rob button is left as it was.
            if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                if (response != null && !TextUtils.isEmpty(response.Message)) {
                    showToast(response.Message);
                    return;
                }
                showToast(R.string.requesterror);
                return;
            }
            // valid_time is the interval in seconds and valid_num the number of caught coins
            // needed per interval; left_num starts at the full quota.
            valid_time = response.Data.valid_time;
            valid_num = response.Data.valid_num;
            left_num = valid_num;
            // A non-zero isRob disables the button through a false tag and shows the alternate
            // image, with the server's msg if there is one.
            if (response.Data.isRob != 0) {
                if (!TextUtils.isEmpty(response.Data.msg)) {
                    showToast(response.Data.msg);
                }
                annualmeeting_gold_rob.setVisibility(View.VISIBLE);
                annualmeeting_gold_rob.setImageResource(R.drawable.annualmeeting_hb_btn1);
                annualmeeting_gold_rob.setTag(false);
            } else {
                annualmeeting_gold_rob.setVisibility(View.VISIBLE);
                annualmeeting_gold_rob.setImageResource(R.drawable.annualmeeting_hb_btn);
                annualmeeting_gold_rob.setTag(true);
            }

        }

    }


    public class RobRequestTask extends AsyncTask<String, Object, String> {

        @Override
        public String doInBackground(String... params) {
            String result = null;
            try {
                JSONObject requestJob = new JSONObject();
                requestJob.put("AnnualMeetingAction", "rob_annualmeeting");
                requestJob.put("seller_id", userEntity.getSeller_id());
                requestJob.put("meeting_id", meeting_id);
                requestJob.put("rob_type", "1");
                String request = requestJob.toString();
                result = SoapClient.getInstance().request2(request,
                        ApiConstants.SERVICE_URL, ApiConstants.SERVICE_NAME);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                handleResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void handleResponse(String result) {
            // Cleared first, before any early return, so the flag no longer marks a request in
            // flight.
            isRequst = false;
            hideProgressDialog();
            ShakeResponse response = JsonUtils.fromJson(result, ShakeResponse.class);
            if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                return;
            }
            // A reply that arrives after the popup was closed is dropped, so no toast or sound
            // follows a finished game.
            if ( !isRobbing ) {
                return;
            }
            ShakeEntity entity = response.Data;
            // Only a non-zero RewardType shows the server text and plays the result sound loaded
            // under key 1.
            if (entity.RewardType != 0) {
                ToastUtils.showAnnualMeetingToast(entity.msg);
                sndPool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1.2f);
            }
        }
    }


    /**
     * The three maps are keyed by coin view id, from 0 to amount-1, and filled by initGold and
     * getGold; each respawn overwrites the entries for its id.
     */
    private Map<Integer, GoldImage> imageCache = null;
    private Map<Integer, TranslateAnimation> animateCache = null;
    private Map<Integer, TimeSpan> map = null;
    private int height; //屏幕高度
    private int width; //屏幕宽度
    private int titleBarHeight;
    /**
     * Coins start 100 px above the layout's top, so each fall covers height - fromY pixels.
     */
    private int fromY = -100;
    private static final int minX = 0;
    private static final int minY = 0;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Key 0 is the click sound from loadSound.
            sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);
            final int id = v.getId();
            final TimeSpan span = map.get(id);
            TranslateAnimation anim = animateCache.get(id);
            // The falling animation is cleared so the fly-to-center animation below can replace
            // it.
            if (anim != null) {
                v.clearAnimation();
            }
            int[] location = new int[2];
            popupView.findViewById(R.id.bg_for).getLocationOnScreen(location);

            //中心位置
            int toWidth = width / 2 - span.type - v.getWidth() / 2;
            // This is how long the coin has been falling, since span.startTime already includes
            // its start offset.
            long currTime = System.currentTimeMillis() - span.startTime;

            // Assuming the linear fall set in animate, this estimates the coin's current depth,
            // while toWidth moves the coin from its start x to the horizontal center. For example,
            // height 1500, currTime 1000 and duration 2000 give 1600 * 0.5 = 800, then 800 + 100 -
            // 100 = 800; width 1080, start x 300 and coin width 80 give a toWidth of 540 - 300 -
            // 40 = 200.
            int toHeight = (int) ((float) (height - fromY) * currTime / span.endTime) - fromY - 100;
            // All four types are Animation.ABSOLUTE (0): x goes from 0 to toWidth and y goes from
            // toHeight to the on-screen y of bg_for read above.
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, toWidth, 0, toHeight, 0,
                    location[1]);
            animation.setDuration(250);
            animation.setInterpolator(GoldActivity.this, android.R.anim.accelerate_interpolator);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    GoldImage view = imageCache.get(id);
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    GoldImage view = imageCache.get(id);
                    view.setVisibility(View.INVISIBLE);
                    // Each completed catch spends one unit of the current interval's quota, which
                    // robTimer checks.
                    left_num --;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            v.startAnimation(animation);
        }
    };
    /**
     * 生成一个金币并开始下落动画
     */
    private void initGold(ExtendFrameLayout baseLayout, int id) {
        // Each coin gets a random start x across the screen width, a start delay of up to one
        // second and a fall lasting one to three seconds.
        int randomWidth = RandomUtils.randomInRange(minX, width); //0-宽度随意
        long randomStartOffset = RandomUtils.randomInRange(0, 1000);
        long randomDuration = RandomUtils.randomInRange(1000, 3000);
        GoldImage goldImg = getGold(id, randomWidth, -100, randomStartOffset, randomDuration);
        int viewId = goldImg.getId();
        baseLayout.addView(goldImg);
        // Stored before animate runs, since the animation listeners fetch the view from imageCache
        // by this id.
        imageCache.put(viewId, goldImg);
        animateCache.put(viewId, animate(viewId, goldImg, randomStartOffset, randomDuration));
    }

    private TranslateAnimation animate(final int id, GoldImage image, long randomStartOffset, long randomDuration) {
        // A linear fall from 0 to height - fromY. With height 1500 and fromY -100 the coin drops
        // 1600 px, and the click handler's depth estimate relies on this linear rate.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0, 0, 0, 0, height - fromY);
        animation.setStartOffset(randomStartOffset);
        animation.setDuration(randomDuration);
        animation.setInterpolator(this, android.R.anim.linear_interpolator);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                GoldImage view = imageCache.get(id);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                GoldImage view = imageCache.get(id);
                view.setVisibility(View.INVISIBLE);
                // Respawning under the same id keeps the coin count at the amount init created,
                // each time with new random values.
                initGold(goldLayout, id);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        image.startAnimation(animation);
        return animation;
    }
    //指定金币生成
    private GoldImage getGold(int id, int randomWidth, int i, long randomStartOffset, long randomDuration) {
        // The i parameter is the start y (initGold passes -100). span.type records the start x,
        // span.startTime the moment the fall begins after its offset, and span.endTime the fall
        // duration rather than a clock time.
        GoldImage goldImg = new GoldImage(getApplicationContext(), R.drawable.privatemonery_gold);
        goldImg.setId(id);
        goldImg.setOnClickListener(onClickListener);
        goldImg.setLocation(id, randomWidth, i);
        long startTime = System.currentTimeMillis();
        TimeSpan span = new TimeSpan();
        span.type = randomWidth;
        span.startTime = startTime + randomStartOffset;
        span.endTime = randomDuration;
        map.put(id, span);
        return goldImg;
    }


    private void getParam(ExtendFrameLayout baseLayout) {
        Rect rectgle = new Rect();
        Window window = this.getWindow();
        baseLayout.getWindowVisibleDisplayFrame(rectgle);

        // The visible frame's top is the space above the window content; init subtracts it to turn
        // screen y positions into layout y positions.
        titleBarHeight = rectgle.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        // Runs from goldLayout.post, so the popup has been laid out and its on-screen positions
        // are valid here; 8 coins are created.
        init(baseLayout, 8);
    }
    private void init(ExtendFrameLayout layout, int amount) {
        // The maps are created once and reused when a later game calls init again.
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
        int[] location = new int[2];
        popupView.findViewById(R.id.privatemonery_qd).getLocationOnScreen(location);
        // This overrides the display-based height, so coins fall to 85 px above the
        // privatemonery_qd view. For example, that view at screen y 1700 with a 60 px title bar
        // gives a height of 1555.
        height = location[1] - titleBarHeight - 85;
        for(int i = 0; i < amount; i ++) {

            initGold(layout, i);
        }
    }

    private HashMap<Integer, Integer> soundPoolMap;

    private SoundPool sndPool;

    private void loadSound() {
        soundPoolMap = new HashMap<Integer, Integer>();
        // At most two sounds play at once, so a click sound and a result sound can overlap.
        sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        try {
            // Keys 0 and 1 hold the click and result sound ids used by the coin handler and
            // RobRequestTask.
            soundPoolMap.put(0, sndPool.load(getAssets().openFd("sound/gold_click.mp3"), 1));
            soundPoolMap.put(1, sndPool.load(getAssets().openFd("sound/gold_result.mp3"), 1));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private double total_result;
    private void shakeMonery(double totalResult) throws Exception {
        View regView = getLayoutInflater().inflate(R.layout.activity_annualmeeting_gold_result, null);
        popupView = regView;
        popupWindow = new PopupWindow(regView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        RelativeLayout parent = regView.findViewById(R.id.annualmeeting_gold_result_parent);
        TextView tip = regView.findViewById(R.id.annualmeeting_gold_result_tip);
        TextView txt = regView.findViewById(R.id.annualmeeting_gold_result_txt);
        ImageView close = regView.findViewById(R.id.annualmeeting_gold_result_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // A positive total shows the amount, formatted to two decimals, on the money background;
        // zero or less shows the empty-result background and text.
        if (totalResult > 0) {
            parent.setBackgroundResource(R.drawable.privatemonery_monery);
            tip.setText(R.string.annualmeeting_meeting_rob_total_result);
            txt.setText("￥" + AppUtil.formatDecimal(String.valueOf(totalResult), 2));
        } else {
            parent.setBackgroundResource(R.drawable.privatemonery_relutno);
            tip.setText(R.string.annualmeeting_meeting_rob_total_result_null);
        }
        popupWindow.showAtLocation((View) findViewById(R.id.annualmeeting_gold_parent), Gravity.CENTER, 0, 0);
    }

    private void shakeRank(long leftTime) throws Exception {
        total_result = 0;
        View regView = getLayoutInflater().inflate(R.layout.activity_privtepopupgold, null);
        popupView = regView;
        popupWindow = new PopupWindow(regView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        // Without focus in touch mode, the popup view would not receive the back key in the
        // listener below.
        popupView.setFocusableInTouchMode(true); // 关键为这个属性
        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false still lets the popup handle the event as well.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    isRobbing = false;
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        // The close button and the back key stop the game the same way: clearing isRobbing ends
        // the rob loop at its next timer finish.
        popupView.findViewById(R.id.annualmeeting_gold_close).setVisibility(View.VISIBLE);
        popupView.findViewById(R.id.annualmeeting_gold_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRobbing = false;
                popupWindow.dismiss();
            }
        });
        goldLayout = regView.findViewById(R.id.gold_layout);
        // Posted so that getParam runs after the popup is laid out, because coin creation needs
        // measured positions from popupView.
        goldLayout.post(new Runnable() {
            @Override
            public void run() {
                getParam(goldLayout);
            }
        });
        popupWindow.showAtLocation((View) findViewById(R.id.annualmeeting_gold_parent), Gravity.CENTER, 0, 0);
        // A timer from an earlier game is cancelled so that only this game's end triggers back().
        if (meetingTimer != null) {
            meetingTimer.cancel();
        }
        // Ticks are unused; only onFinish matters, and it runs after leftTime ms.
        CountDownTimer rankTimer = new CountDownTimer(leftTime, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() { //计时完毕时触发
                back();
            }
        };
        rankTimer.start();
        meetingTimer = rankTimer;

        // Set before the rob loop starts, since the loop's onFinish returns immediately while this
        // is false.
        isRobbing = true;

        startRobAnnualMeetingTask();

    }

    private void back() {
        isRobbing = false;
        // The continue dialog appears only if the popup is still open when the meeting ends; a
        // game the user already closed ends without it.
        if ( popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();

            showAlertDialog(R.string.annualmeeting_meeting_continue_gold);
        }
    }

    private void showAlertDialog(int message) {
        // Not cancelable, so confirming is the only way out, and confirming finishes the activity.
        new AlertDialog.Builder(GoldActivity.this)
                .setCancelable(false)
                .setMessage(message)

                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GoldActivity.this.finish();
                    }
                })
                .show();
    }

    private void startRobAnnualMeetingTask() {
        if (robTimer != null) {
            robTimer.cancel();
        }
        // valid_time is in seconds; for example, 5 gives a 5000 ms interval.
        CountDownTimer leftTime = new CountDownTimer(valid_time * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if ( !isRobbing ) {
                    return ;
                }
                // A left_num of zero or less means at least valid_num coins finished their catch
                // animation in this interval. With valid_num 3, three catches send a request and
                // two do not.
                if ( left_num <= 0 ) {
                    AppLog.info(tag,"is request rob api");
                    isRequst = true;
                    new RobRequestTask().execute();
                } else {
                    AppLog.info(tag,"not request rob api");
                }
                // The quota is reset and the timer restarted at each interval until isRobbing is
                // cleared.
                left_num = valid_num;
                startRobAnnualMeetingTask();
            }
        };
        leftTime.start();
        robTimer = leftTime;
    }
}
