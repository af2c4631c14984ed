package com.selberix.asdsellerapk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.elvelin.framework.service.GetUrlSerice;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import app.imagecache.ImagePipelineHolder;
import app.shared.data.GlobalData;
import app.util.SoapRequestBuilder;
import okhttp3.OkHttpClient;

/**
 * The application: sets up what the screens use (networking, Fresco and Universal-Image-Loader,
 * the WeChat API, the toast handler and the app-wide GlobalData) and hands out the instance.
 */
public class MaisidiApplication extends Application {

    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private static MaisidiApplication instance;

    /**
     * Main-thread handler for toasts: what 0 shows obj (a String or a string resource id) as a
     * plain toast, what 1 shows it as the centred "custom" toast.
     */
    public Handler handler;

    /** WeChat API (share, pay, mini-program, sign-in). */
    public IWXAPI api;

    /** QQ SDK instance and user-info helper; the QQ sign-in screens create them. */
    public Tencent mTencent;
    public UserInfo mInfo;

    private GlobalData globalData;
    private RequestQueue requestQueue;

    public static MaisidiApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Object obj = msg.obj;
                String text = obj instanceof Integer ? getString((Integer) obj) : String.valueOf(obj);
                Toast toast = Toast.makeText(MaisidiApplication.this, text, Toast.LENGTH_SHORT);
                if (msg.what == 1) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        };

        AsyncHttpUtils.init2(SoapRequestBuilder.getInstance(this));

        initFresco();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());

        api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, false);
        api.registerApp(WECHAT_APP_ID);

        globalData = new GlobalData(this);
        globalData.loadUser();
    }

    /**
     * Fresco with the app's pipeline. On the JVM (Robolectric) the native libraries cannot load,
     * so SoLoader runs in test mode and the pipeline keeps to Java memory and code.
     */
    private void initFresco() {
        if ("robolectric".equals(Build.FINGERPRINT)) {
            SoLoader.setInTestMode();
            ImagePipelineConfig.Builder builder = OkHttpImagePipelineConfigFactory.newBuilder(this, new OkHttpClient());
            ImagePipelineHolder.configureBuilder(builder, this);
            builder.setMemoryChunkType(1);
            builder.experiment().setNativeCodeDisabled(true);
            ImagePipelineHolder.instance = builder.build();
        }
        Fresco.initialize(this, ImagePipelineHolder.getImagePipeline(this));
    }

    public GlobalData getGlobalData() {
        return globalData;
    }

    /**
     * Called once after a login, before the transition screen: loads the new user and fetches the
     * configured goods and shop addresses (GetUrlSerice stores them in prefs).
     */
    public void initGlobalDataAndOther() {
        globalData.loadUser();
        startService(new Intent(this, GetUrlSerice.class));
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
