/*
 * Runs the shake-for-a-reward screen for one bounty task. onCreate reads the task id and title
 * from the intent, loads the task's web page, registers a receiver for seller-info broadcasts,
 * sets the "repeat_shake" preference to "true" and wires a ShakeListener. A shake on a connected
 * device starts a round: it requests a reward through ShakeRewardTask (only while is_finish
 * holds), asks for seller info, vibrates, pauses the sensor and plays a sound. Three seconds later
 * the round shows the ShakeRank popup, built from the fields that the reward response filled in.
 * For a cash reward the popup offers sharing: ShowView builds an off-screen image, and
 * SharePrizeTask fetches a link, draws QR codes and shares the image to WeChat or saves it.
 */
package com.elvelin.framework.shake.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.shake.ShakeListener;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.share.wechat.WeChatShare;
import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.PackageInfoUtil;
import app.util.PrefsManager;
import app.util.SoapClient;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShakeActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Created in initEvent; the lifecycle methods check it for null because they can run before it
     * exists.
     */
    public ShakeListener mShakeListener = null;
    public Vibrator mVibrator;
    public UserEntity userEntity = new UserEntity();
    /**
     * Off-screen share layouts inflated by ShowView and ShowView2 and captured into the shared
     * bitmap by sendShare.
     */
    private View viewLayout, viewLayout2;
    /**
     * share_erweimas lives in viewLayout and share_erweima in viewLayout2; both receive the same
     * QR code in onShareResponse.
     */
    private ImageView share_erweima, share_erweimas;
    private Bitmap bitmap;
    private SoundPool sndPool;
    /**
     * Key 0 maps to the shake sound and key 1 to the match sound; the sample ids are filled in on
     * a background thread by loadSound.
     */
    private HashMap<Integer, Integer> soundPoolMap = new HashMap<>();
    /**
     * RewardType from the last reward response whose Code was "0000"; ShakeRank maps "-1", "0",
     * "1", "2" and "3" to artwork, and only "2" shows the share button.
     */
    private String shaketype = null;
    private PopupWindow popupWindow;
    private TextView shaketxt;
    private TextView shaketoast;
    private String shakestr;
    private String shakeImg;
    private String Bountyid;
    private String Ixsania_name;
    private WebView shakewebview;
    /**
     * Starts true and is set false when a round yields RewardType "-1"; nothing in this class sets
     * it back. While it is false, shakes skip the reward request and the popup always shows
     * yyy_ward05.
     */
    private boolean is_finish = true;
    /**
     * True between onResume and onPause, so a round that ends while the screen is paused does not
     * turn the sensor back on.
     */
    private boolean mShakeResumed;
    /**
     * finished_count, total_count, code and Message come from ShakeRewardTask's response and are
     * read later by ShakeRank.
     */
    private String finished_count;
    private String total_count;
    private String code;
    private String Message;
    private String shake_finish;
    private String shake_imgurl;

    /**
     * Handles the reply to ToUser's seller-info request. Only a missing "entity" extra has a
     * visible effect: the broadcast's Message is shown as a toast. A received entity is not
     * stored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if (intent.getAction().equals("com.selberix.rms.ACTION_SELLER_BASIC_INFO")) {
                hideProgressDialog();
                UserEntity userEntity = intent.hasExtra("entity") ? (UserEntity) intent.getSerializableExtra("entity") : null;
                if (userEntity == null) {
                    String msg = intent.getStringExtra("Message");
                    showToast(msg);
                }
            }
        }
    };

    // 摇奖多次摇，成功后的详情
    private void ShakeRank() {
        // Builds a new full-screen, focusable popup on every call. The branches run in this order:
        // a failed earlier round (is_finish false) shows the no-prize image; code "0003" only
        // shows Message as a toast; anything else hides shake_linear, shows the remaining chances
        // and picks the artwork from shaketype.
        LayoutInflater mLayoutInflater = (LayoutInflater) this
                .getLayoutInflater();
        LinearLayout layout = (LinearLayout) mLayoutInflater.inflate(
                R.layout.popup_shake, null);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        shaketxt = layout.findViewById(R.id.shaketxt);
        shaketoast = layout.findViewById(R.id.shaketoast);
        TextView img = layout.findViewById(R.id.shakeno);
        ImageView imghuojiang = layout.findViewById(R.id.popu_ImageView);
        LinearLayout mlinearLayout = layout.findViewById(R.id.shake_linear);
        RelativeLayout shake_relative = layout.findViewById(R.id.popup_relate_parent);
        ImageButton share_id = layout.findViewById(R.id.share_id);
        // Hidden by default; only RewardType "2" makes the button visible.
        share_id.setVisibility(View.GONE);
        share_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the size of the main view so that ShowView and sendShare can choose
                // their layout from "xml_width".
                PrefsManager.getInstance().putString2("xml_width", findViewById(R.id.main).getWidth() + "");
                PrefsManager.getInstance().putString2("xml_Height", findViewById(R.id.main).getHeight() + "");
                // ShowView must run before the task starts, so that viewLayout and both QR image
                // views exist when onShareResponse uses them.
                ShowView();

                SharePrizeTask sharePriTask = new SharePrizeTask();
                sharePriTask.execute();
                showProgressDialog(R.string.loading);
            }
        });
        shake_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the popup's background closes it.
                popupWindow.dismiss();
            }
        });

        if (!is_finish) {
            imghuojiang.setBackgroundResource(R.drawable.yyy_ward05);
        } else {
            if (!TextUtils.isEmpty(code) && code.equals("0003")) {
                showToast(Message);
            } else {
                mlinearLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(finished_count)) {
                    // The remaining chances are total minus finished; for example, total "3" and
                    // finished "1" give the text for 2 chances left.
                    int s = Integer.valueOf(total_count) - Integer.valueOf(finished_count);
                    shaketoast.setText("您还有" + s + "次摇一摇的机会");
                }
                if (shaketype != null) {
                    if (shaketype.equals("-1")) {
                        // A "-1" result ends reward requests for the rest of this screen's life.
                        is_finish = false;
                        imghuojiang.setBackgroundResource(R.drawable.yyy_ward05);
                    } else if (shaketype.equals("0")) {
                        imghuojiang.setBackgroundResource(R.drawable.yyy_ward04);
                    } else if (shaketype.equals("1")) {
                        imghuojiang.setBackgroundResource(R.drawable.yyy_ward03);
                        shaketxt.setText(shakestr);
                    } else if (shaketype.equals("2")) {
                        share_id.setVisibility(View.VISIBLE);
                        imghuojiang.setBackgroundResource(R.drawable.yyy_ward02);
                        shaketxt.setText("￥" + shakestr);
                    } else if (shaketype.equals("3")) {
                        imghuojiang.setBackgroundResource(R.drawable.yyy_ward01);
                        shaketxt.setText(shakestr);
                    } else {
                        shaketxt.setText("网络延迟了，请稍后……");
                    }
                } else {
                    shaketxt.setText("网络延迟了，请稍后……");
                }
            }

        }
        popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0);
        // If showing the popup throws, the delayed runnable's catch block resets this flag
        // instead.
        PrefsManager.getInstance().putString2("repeat_shake", "true");
    }


    private void ShowView() {

        // Width defaults to 720 when no width is stored. Below 1080 the plain layout is used with
        // imgblack shown; at 1080 or more the top layout is used, and sendShare appends the bottom
        // layout to it.
        int width = Integer.valueOf(PrefsManager.getInstance().getPrefs().getString("xml_width", "720"));
        if (width < 1080) {
            viewLayout = this.getLayoutInflater().inflate(R.layout.activity_imageshare, null);
            ImageView imgblack = viewLayout.findViewById(R.id.imgblack);
            imgblack.setVisibility(View.VISIBLE);
        } else {
            viewLayout = this.getLayoutInflater().inflate(R.layout.activity_imageshare_top, null);
            ImageView imgblack = viewLayout.findViewById(R.id.imgtrans);
            imgblack.setVisibility(View.VISIBLE);
        }
        // The screenshot of the activity becomes the background of the share image.
        Bitmap mBitmap = AppUtil.captureScreen(this);

        share_erweimas = viewLayout.findViewById(R.id.share_erweima);
        ImageView share_ImageView = viewLayout.findViewById(R.id.share_layout);
        share_ImageView.setImageBitmap(mBitmap);
        ImageView share_huojiang = viewLayout.findViewById(R.id.share_img);
        ImageView share_sw = viewLayout.findViewById(R.id.share_btn);
        TextView share_txt = viewLayout.findViewById(R.id.share_txt);
        TextView share_desc = viewLayout.findViewById(R.id.share_desc);
        ImageView share_sws = viewLayout.findViewById(R.id.share_sw);
        if (shaketype != null) {
            if (shaketype.equals("2")) {
                share_sws.setVisibility(View.GONE);
                share_txt.setVisibility(View.VISIBLE);
                share_sw.setVisibility(View.VISIBLE);
                // Mirrors the popup's cash amount and artwork for RewardType "2"; for every other
                // type the layout keeps its defaults.
                share_txt.setText("￥" + shakestr);
                share_huojiang.setBackgroundResource(R.drawable.yyy_ward02);
            }
        }
        ShowView2();
    }

    private void ShowView2() {
        viewLayout2 = this.getLayoutInflater().inflate(R.layout.activity_imageshare_bottom, null);
        share_erweima = viewLayout2.findViewById(R.id.share_erweima);
    }

    private void ToUser() {
        CommonTask commonTask = new CommonTask(MaisidiApplication.getContext());
        // The result does not come back here; it arrives as the seller-info broadcast that
        // receiver handles.
        commonTask.requestSellerBasicInfo();
    }


    private void initEvent() {


        // 摇一摇音效
        loadSound();

        // The constructor already registers the sensor, so shakes can arrive before onResume.
        mShakeListener = new ShakeListener(this);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

            public void onShake() {
                boolean isconnect = AppUtil.isNetworkConnected();
                String str = PrefsManager.getInstance().getPrefs().getString("repeat_shake", null);
                if (isconnect) {
                    // The "repeat_shake" flag blocks overlapping shakes. It is set to "false" when
                    // a shake round starts and back to "true" when the result popup is shown,
                    // so only one shake round is handled at a time. The value is read without a
                    // null check and is expected to have been set in onCreate.
                    if (str.equals("true")) {
                        PrefsManager.getInstance().putString2("repeat_shake", "false");
                        // A round that ends with RewardType "-1" makes is_finish false, so later
                        // shakes skip this request and only show the popup again.
                        if (is_finish) {//如果没成功摇多一次就不掉取摇一摇接口
                            ShakeRewardTask shakereward = new ShakeRewardTask();
                            shakereward.execute();
                        }
                        ToUser();
                        startVibrato();// 震动执行体 开始
                        // The sensor stays off for the 3 second round, which blocks shakes in
                        // addition to the preference flag.
                        mShakeListener.unregisterSensor();
                        //播放摇一摇的音效
                        sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);
                        // The Handler is created on the main thread, so the popup is built there.
                        // The 3 s delay is the only gap before ShakeRank reads whatever reward
                        // fields the request has set by then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (popupWindow != null && popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                    }
                                    ShakeRank();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    PrefsManager.getInstance().putString2("repeat_shake", "true");
                                }
                                // After the popup, the round plays the match sound, reloads the
                                // task detail for the same Bountyid and stops the vibration.
                                sndPool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1.0f);
                                TaskDetailTask task = new TaskDetailTask();
                                task.execute(Bountyid);
                                mVibrator.cancel();
                                // Re-registers only while the screen is resumed; otherwise
                                // onResume will do it.
                                if (mShakeResumed) {
                                    mShakeListener.registerSensor();
                                }
                            }
                        }, 3000);
                    }

                } else {
                    showToast(R.string.networkerr);
                }
            }
        });
    }

    private void initView() {
        mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        shakewebview = findViewById(R.id.content);
    }

    private void loadSound() {
        // At most two streams play at once, on the system stream; the samples load on a separate
        // thread so asset reads stay off the UI thread.
        sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        new Thread() {

            @Override
            public void run() {
                try {
                    soundPoolMap.put(0, sndPool.load(getAssets().openFd("sound/shake_sound_male.mp3"), 1));
                    soundPoolMap.put(1, sndPool.load(getAssets().openFd("sound/shake_match.mp3"), 1));
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_back) {
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Swaps the toolbar's default content for the custom action bar view, whose back button
        // onClick handles.
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View superActionBar = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(superActionBar, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        // Bountyid is the task id sent by TaskDetailTask both here and after each shake round.
        Bountyid = getIntent().getStringExtra("Bountyid");
        Ixsania_name = getIntent().getStringExtra("Ixsania_name");

        TextView actionbar_title = findViewById(R.id.actionbar_title);
        actionbar_title.setText(Ixsania_name);

        // Replaces the default entity; every task reads seller_id from it.
        userEntity = (UserEntity) this.getIntent().getSerializableExtra("UserEntity");
        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_SELLER_BASIC_INFO");
        this.registerReceiver(receiver, filter);

        TaskDetailTask task = new TaskDetailTask();
        task.execute(Bountyid);
        showProgressDialog(R.string.loading);
        // The shake callback compares this preference with "true", so it has to be set before the
        // first shake.
        PrefsManager.getInstance().putString2("repeat_shake", "true");

        // TaskDetailTask delivers its result on the main thread after onCreate returns, so
        // shakewebview is set by the time the web page loads.
        initView();
        initEvent();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreate; the sensor and sound pool are released here as
        // well.
        MyShakeActivity.this.unregisterReceiver(receiver);
        if (mShakeListener != null) {//避免服务泄露
            mShakeListener.unregisterSensor();// 取消震动监听
        }
        if (sndPool != null) {
            sndPool.release();
        }
    }

    @Override
    public void onPause() {
        // Cleared before the sensor is unregistered so that a pending round's runnable does not
        // register it again.
        mShakeResumed = false;
        if (mShakeListener != null) {//避免服务泄露
            mShakeListener.unregisterSensor();// 取消震动监听
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Set before re-registering so that a round finishing after resume also re-registers.
        mShakeResumed = true;
        if (mShakeListener != null) {//避免服务泄露
            mShakeListener.registerSensor();
        }
        super.onResume();
    }

    public void startVibrato() {// 定义震动
        // Vibrates for 500 ms; the delayed runnable cancels any vibration still running.
        mVibrator.vibrate( 500);
    }

    // 摇一摇
    public class ShakeRewardTask extends AsyncTask<String, Object, String> {

        @Override
        public String doInBackground(String... params) {
            // Sends the seller id with action "set_seller_rocktask" and type "5555". Any failure,
            // including a network error, returns null and leaves every field unchanged.
            String data = null;
            try {
                JSONObject jo = new JSONObject();
                jo.put("ActivityAction", "set_seller_rocktask");
                jo.put("seller_id", userEntity.getSeller_id());
                jo.put("t_type", "5555");
                String request = jo.toString();
                data = SoapClient.getInstance().request2(request, ApiConstants.ACTIVITY_URL, ApiConstants.ACTIVITY_METHOD);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        public void onPostExecute(String data) {
            try {
                if (data != null) {
                    JSONObject jo = new JSONObject(data);

                    // code and Message are updated on every parsed response, but the reward fields
                    // change only on "0000", so other codes leave the previous round's values for
                    // ShakeRank.
                    code = jo.getString("Code");
                    Message = jo.getString("Message");
                    if (code.equals("0000")) {
                        JSONObject json = new JSONObject(jo.getString("Data"));
                        shaketype = json.getString("RewardType");
                        shake_imgurl = json.getString("imgurl");
                        shakestr = json.getString("msg");
                        finished_count = json.getString("finish_count");
                        total_count = json.getString("total_count");
                        // The "sub_shake" preference records whether the allowance is exactly
                        // three shakes.
                        if (total_count.equals("3")) {
                            PrefsManager.getInstance().putString2("sub_shake", "true");

                        } else {
                            PrefsManager.getInstance().putString2("sub_shake", "false");
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // 获取分享奖品信息并分享到微信
    public class SharePrizeTask extends AsyncTask<Object, Object, String> {

        @Override
        public String doInBackground(Object... params) {
            String data = null;
            try {
                // When offline, the message goes to the application handler and null is returned,
                // which onShareResponse reports with a data-error toast.
                if (AppUtil.isNetworkConnected()) {
                    JSONObject jo = new JSONObject();
                    jo.put("addressAction", "get_share_prize");
                    jo.put("seller_id", userEntity.getSeller_id());
                    jo.put("type", "2");
                    String request = jo.toString();
                    data = SoapClient.getInstance().request2(request, ApiConstants.ADDRESS_URL, ApiConstants.ADDRESS_METHOD);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        public final void onShareResponse(String data) {
            hideProgressDialog();
            if (data != null) {
                try {
                    JSONObject jo = new JSONObject(data);
                    JSONObject json = new JSONObject(jo.getString("Data"));
                    // Each "#" in the returned link becomes "&" before the link is encoded as a QR
                    // code and shared.
                    String url = json.getString("url").replace("#", "&");
                    AppUtil.showQrCode(url, share_erweima);
                    AppUtil.showQrCode(url, share_erweimas);
                    sendShare(json, url);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.dataerr, Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(getApplicationContext(), R.string.dataerr, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPostExecute(String data) {
            try {
                onShareResponse(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void sendShare(JSONObject json, String url) throws JSONException {

            hideProgressDialog();
            // Below 1080 width only viewLayout is captured. Otherwise viewLayout is joined with
            // 500 px of viewLayout2, and the result is cropped and scaled to a 1080 × 2000
            // thumbnail.
            int width = Integer.valueOf(PrefsManager.getInstance().getPrefs().getString("xml_width", "720"));
            if (width < 1080) {
                bitmap = AppUtil.captureViewLong(viewLayout);
            } else {
                Bitmap bitmap1 = AppUtil.captureViewLong(viewLayout);
                Bitmap bitmap2 = AppUtil.captureViewWithHeight(viewLayout2, 500);
                Bitmap bitMap = AppUtil.concatBitmaps(getApplicationContext(), bitmap1, bitmap2);
                bitmap = ThumbnailUtils.extractThumbnail(bitMap,
                        1080, 2000);
            }
            // With WeChat installed the bitmap is shared together with the logo, title and link;
            // otherwise a dialog offers to save the bitmap to the gallery.
            if (PackageInfoUtil.isPackageInstalled("com.tencent.mm")) {
                try {
                    new WeChatShare(MyShakeActivity.this, json.getString("logo"), MaisidiApplication.getInstance().api, url, json.getString("title"), "1", 1, bitmap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                new AlertDialog.Builder(MyShakeActivity.this).setMessage(R.string.lottery_share_weixin)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppUtil.saveBitmapToGallery(MyShakeActivity.this, bitmap);
                                MaisidiApplication.getInstance().handler.obtainMessage(0, "保存成功").sendToTarget();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
            }
        }
    }

    // 返回指定ID的详情
    public class TaskDetailTask extends AsyncTask<String, Object, String> {

        @Override
        public String doInBackground(String... params) {
            // Requests the detail of the task whose id is params[0] for the current seller;
            // offline or failed requests return null.
            String data = null;
            try {
                if (AppUtil.isNetworkConnected()) {
                    JSONObject jo = new JSONObject();
                    jo.put("ActivityAction", "get_wealth_detail_task");
                    jo.put("seller_id", userEntity.getSeller_id());
                    jo.put("wealthTask_id", params[0]);
                    String request = jo.toString();
                    data = SoapClient.getInstance().request2(request, ApiConstants.ACTIVITY_URL, ApiConstants.ACTIVITY_METHOD);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        public final void showTaskDetail(String data) {
            hideProgressDialog();
            JSONObject jo;
            try {
                if (data != null) {
                    jo = new JSONObject(data);
                    String code = jo.getString("Code");
                    if (code.equals("0000")) {
                        // Only the first element of the Data array is used; its linkurl is loaded
                        // into the web view. A Code other than "0000" is ignored silently.
                        JSONArray datas = new JSONArray(jo.getString("Data"));
                        JSONObject item = datas.getJSONObject(0);
                        String url = item.getString("linkurl");
                        shake_finish = item.getString("imgurl");
                        AppUtil.loadWebPage(shakewebview, url);
                    }
                } else {
                    // Only a null response gets a toast; a parse error is just logged.
                    showToast(R.string.dataerr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(String data) {
            try {
                showTaskDetail(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
