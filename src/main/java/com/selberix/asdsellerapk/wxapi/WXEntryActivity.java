/*
 * Runs the login screen and also receives the WeChat SDK's callbacks. It offers three routes:
 * phone and password with an image captcha, WeChat OAuth, and QQ. Each route ends in a server call
 * whose JSON reply is checked, counted against a daily login limit and saved before the tab screen
 * opens. WeChat replies reach onResp through handleIntent, called from onCreate or onNewIntent;
 * the screen on top of ActivityStack decides whether the auth code is forwarded or exchanged here
 * for a token and profile. QQ runs Tencent.login, then QQLoginListener, initOpenidAndToken,
 * QQUserInfoListener and QQLoginTask. Phone login sends the guid from the last captcha request, so
 * the captcha must be fetched first.
 */
package com.selberix.asdsellerapk.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.adapter.HistoryRecordAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.db.columns.RecordEntity;
import com.elvelin.framework.entry.QQUserEntity;
import com.elvelin.framework.entry.SinaUserEntity;
import com.elvelin.framework.entry.UserIdEntity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.http.JsonStringRequest;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myred.entiy.response.LoginResponse;
import com.elvelin.framework.myself.activity.MySetSQAccountActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.custom.info.info_show.SellerInfoActivity;
import com.elvelin.framework.myself.guide.activity.MySelfGuideAccountActivity;
import com.elvelin.framework.myself.guide.activity.MySelfGuideQuickMoneyActivity;
import com.elvelin.framework.myself.guide.activity.NewWXAccountActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.welcome.ModifyPasswordActivity;
import com.elvelin.framework.welcome.ResginActivity;
import com.elvelin.framework.welcome.wxqq.activity.SQIsNotActivity;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.b2bapp.wxapi.response.AccessTokenResponse;
import com.selberix.b2bapp.wxapi.response.UserInfoResponse;
import com.selberix.rms.R;

import app.ActivityStack;
import app.api.ApiConstants;
import app.db.ChatDatabase;
import app.db.RecordDao;
import app.image2.ImageLoader2;
import app.core.common.login.LoginRecordManager;
import app.share.task.GiftShareTask;
import app.share.task.LogInfoUploadTask;
import app.share.task.NewerTaskApplyTask;
import app.share.task.TaskShareReportTask;
import app.share.task.TotalTaskFinishTask;
import app.util.AppLog;
import app.util.AppUtil;
import app.util.ChannelUtil;
import app.util.UriHandler;
import app.util.JsonUtils;
import app.util.NicknameDecoder;
import app.util.PackageInfoUtil;
import app.util.PrefsManager;
import app.util.PrefsStore;
import app.util.SoapClient;
import app.util.ToastUtils;

import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Implements IWXAPIEventHandler so the WeChat SDK can hand requests and replies to this instance.
 * It is also the single text watcher, click listener and focus listener for every login widget, so
 * each callback switches on the view id or on which field has focus.
 */
public class WXEntryActivity extends SuperActivity implements IWXAPIEventHandler, TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Holds the fully qualified class name; it serves as the log tag and is passed to
     * LogInfoUploadTask in ToUser.
     */
    private String tag = getClass().getName();

    private LinearLayout mWelWeiXin;
    private LinearLayout mWelQQ;
    private EditText mLogin_phone, mLogin_password, mLogin_code;
    private TextView mLogin_rsgin, mLoginModify_password;
    private Button mBtn_login, mClearpwd, mIsPwdBut, mLogin_get_code;
    private Button mLogin_clearcode, mClearPhone, mHistoryRecordBut;
    private ImageView GetImgCode;
    private LinearLayout mLinearLayout4;
    /**
     * UserLogin sets loginphone from the trimmed phone field, and GetImgCode sets it too.
     * mdpassword is the MD5 of the trimmed password, set only in UserLogin. ImageCodeTask and
     * userLogin read these fields later, off the listener that set them.
     */
    private String loginphone = null, mdpassword = null;
    /**
     * Filled by parseXml from the text of the "id" and "taskid" elements in the config XML
     * resource; both stay null if the elements are absent or parsing fails.
     */
    private String up_sell_id, taskid;
    /**
     * Short display name of the default time zone with daylight saving ignored, computed once in
     * initView.
     */
    private String timeZone;
    /**
     * A fresh UUID per captcha request with its dashes removed, so 36 characters become 32 hex
     * digits. userLogin sends it as "guid" so the server can pair the typed code with the image it
     * issued. It is null until a captcha has been requested, and it is written on the
     * ImageCodeTask worker thread.
     */
    private String Random;

    private ListView recordListView;
    private HistoryRecordAdapter hRecordAdapter;

    /**
     * One-shot switch for the history list. While true, the next non-empty change in the phone
     * field hides the list instead of searching. It starts true and is set again when a history
     * entry is picked, so the text change caused by filling the field does not reopen the list.
     */
    private boolean isRecord = true;

    /**
     * True while the password field is masked; the ispwdbut click flips it together with the
     * transformation method and the eye icon.
     */
    private boolean isPwd = true;

    private ImageView agree_img;
    /**
     * Whether the user has ticked the agreement. initEvent gives it false before observing, so
     * getValue is non-null from then on. The linear_service click flips it, the observer swaps the
     * checkbox image, and the phone login button refuses to proceed while it is false.
     */
    public MutableLiveData<Boolean> agreeProtocal = new MutableLiveData<>();
    private boolean isTourist;//是否是游客模式

    public SinaUserEntity sinaUserEntity;
    public UserEntity userEntity;
    /**
     * Built in getUserInfo from the WeChat profile reply; WeiXinLoginTask reads its unionid and
     * openid, and it is passed whole to SQIsNotActivity when the account is unbound.
     */
    public UserIdEntity userIdEntity = new UserIdEntity();
    public WeiXinUserEntity wXinUserEntity = null;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Pushes this class onto ActivityStack before anything else; onResp later removes this
        // activity so that getTop returns the screen that asked for the WeChat action.
        ActivityStack.getInstance().push(WXEntryActivity.class);
        super.onCreate(savedInstanceState);
        setContentView(com.selberix.rms.R.layout.activity_mobile_phone_login);
        PrefsStore.reset();
        ChatDatabase.getInstance().clearInstance();

        Toolbar toolbar = (Toolbar) findViewById(com.selberix.rms.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // The inflated custom bar view fills the action bar and is centred; DISPLAY_SHOW_CUSTOM
        // replaces the default title with it, and the title text is set on a view inside it.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);

        getSupportActionBar().setCustomView(v, lp);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        TextView title = ((TextView) findViewById(R.id.actionbar_title));
        title.setText(getString(com.selberix.rms.R.string.app_name) + getString(com.selberix.rms.R.string.login));
        // The back arrow is hidden; the option_icon shows a close image instead, and its click
        // goes through onClick to back(), which finishes the activity.
        findViewById(com.selberix.rms.R.id.actionbar_back).setVisibility(View.GONE);
        ((ImageView) findViewById(com.selberix.rms.R.id.option_icon)).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(com.selberix.rms.R.id.option_icon)).setOnClickListener(this);
        ((ImageView) findViewById(com.selberix.rms.R.id.option_icon)).setImageResource(com.selberix.rms.R.drawable.close_gray);

        // Creates the WeChat API object on the application singleton and registers the app ID.
        // handleIntent below, onNewIntent and sendReq in isWXAppInstalledAndSupported all use this
        // same object, so this must come first.
        MaisidiApplication.getInstance().api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        MaisidiApplication.getInstance().api.registerApp("YOUR_WECHAT_APP_ID");

        mVibrator = (Vibrator) getApplicationContext().getSystemService(android.content.Context.VIBRATOR_SERVICE);

        // Order matters: initView looks up the views and creates hRecordAdapter and loginListener,
        // initEvent attaches listeners to those views, TextChanged adds the watchers and parseXml
        // reads the config resource.
        initView();
        initEvent();
        TextChanged();
        parseXml();

        if(getIntent().hasExtra("isTourist"))
            isTourist = getIntent().getBooleanExtra("isTourist",false);
        AppLog.verbose(tag,"isTourist: "+isTourist);

        // Lets the WeChat SDK inspect the launching intent; if it carries a reply, onResp runs on
        // this instance. Afterwards, any launch whose intent has a non-empty action tries
        // autoLogin, which skips the form when a saved user exists.
        MaisidiApplication.getInstance().api.handleIntent(getIntent(), this);
        if (!TextUtils.isEmpty(getIntent().getAction())){
            autoLogin();
        }
    }

    private void initEvent() {
        mWelWeiXin.setOnClickListener(this);
        mWelQQ.setOnClickListener(this);
        mClearPhone.setOnClickListener(this);
        mHistoryRecordBut.setOnClickListener(this);
        mLoginModify_password.setOnClickListener(this);
        mLogin_rsgin.setOnClickListener(this);
        mBtn_login.setOnClickListener(this);
        mClearpwd.setOnClickListener(this);
        mIsPwdBut.setOnClickListener(this);
        mLogin_clearcode.setOnClickListener(this);
        mLogin_get_code.setOnClickListener(this);
        mLogin_phone.setOnFocusChangeListener(this);
        mLogin_password.setOnFocusChangeListener(this);
        mLogin_code.setOnFocusChangeListener(this);
        mLinearLayout4.setOnClickListener(this);
        // Setting false before observe means the observer receives false when the activity starts
        // and shows the unchecked image; toggleAgreeProtocal also relies on the value never being
        // null.
        agreeProtocal.setValue(false);
        agreeProtocal.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean ifAgree) {
                if (Boolean.TRUE.equals(ifAgree)) {
                    agree_img.setImageResource(R.drawable.ico_checked);
                } else {
                    agree_img.setImageResource(R.drawable.ico_unselected);
                }
            }
        });
        findViewById(R.id.protocal).setOnClickListener(this);
    }

    private void initView() {
        // An optional "phone" extra pre-fills the phone field once the views are found.
        String phone = getIntent().getStringExtra("phone");
        mWelWeiXin = (LinearLayout) findViewById(R.id.wel_weixin);
        mWelQQ = (LinearLayout) findViewById(R.id.wel_qq);
        mLinearLayout4 = (LinearLayout) findViewById(com.selberix.rms.R.id.linearLayout4);
        mLogin_phone = (EditText) findViewById(com.selberix.rms.R.id.login_phone);
        mLogin_password = (EditText) findViewById(com.selberix.rms.R.id.login_password);
        mLogin_rsgin = (TextView) findViewById(com.selberix.rms.R.id.login_rsgin);
        mLoginModify_password = (TextView) findViewById(com.selberix.rms.R.id.loginModify_password);
        mBtn_login = (Button) findViewById(com.selberix.rms.R.id.btn_login);
        mClearPhone = (Button) findViewById(com.selberix.rms.R.id.clearphone);
        mClearpwd = (Button) findViewById(com.selberix.rms.R.id.clearpwd);
        mHistoryRecordBut = (Button) findViewById(com.selberix.rms.R.id.historyrecord);
        mIsPwdBut = (Button) findViewById(com.selberix.rms.R.id.ispwdbut);
        mLogin_clearcode = (Button) findViewById(com.selberix.rms.R.id.login_clearcode);
        mLogin_get_code = (Button) findViewById(com.selberix.rms.R.id.Login_get_code);
        mLogin_code = (EditText) findViewById(com.selberix.rms.R.id.login_code);
        GetImgCode = (ImageView) findViewById(com.selberix.rms.R.id.GetImgCode);

        TimeZone zone = TimeZone.getDefault();
        timeZone = zone.getDisplayName(false, TimeZone.SHORT);

        recordListView = (ListView) findViewById(com.selberix.rms.R.id.recordlist);
        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 点击列表末尾一项时清空全部历史记录
                if(position == hRecordAdapter.getList().size()){
                    hRecordAdapter.getList().clear();
                    hRecordAdapter.notifyDataSetChanged();

                    new ClearRecordTask().execute();
                }else{
                    // isRecord is set before setText because setText fires afterTextChanged; with
                    // the flag true, that callback hides the list instead of starting another
                    // search.
                    isRecord = true;
                    RecordEntity entity = (RecordEntity) hRecordAdapter.getList().get(position);
                    String record = entity.record;
                    // An entry with an empty record is ignored, leaving the phone field unchanged.
                    if(TextUtils.isEmpty(record)) return;

                    mLogin_phone.setText(record);
                    // Puts the cursor after the last character of the filled-in account.
                    mLogin_phone.setSelection(record.length());
                }
            }
        });

        hRecordAdapter = new HistoryRecordAdapter(this);
        recordListView.setAdapter(hRecordAdapter);

        if(!TextUtils.isEmpty(phone)) mLogin_phone.setText(phone);

        // The QQ login listener is an anonymous subclass whose onAuthJson hook receives only
        // non-null, non-empty auth JSON and forwards it to initOpenidAndToken.
        loginListener = new QQLoginListener(){
            @Override
            protected void onAuthJson(JSONObject jsonObject) {
                AppLog.verbose("SDKQQAgentPref", "AuthorSwitch_SDK:"
                        + SystemClock.elapsedRealtime());
                initOpenidAndToken(jsonObject);
            }
        };

        agree_img = findViewById(R.id.agree_img);
        findViewById(R.id.linear_service).setOnClickListener(this);
    }

    /**
     * Walks the parser events of the config resource until END_DOCUMENT, and for each start tag
     * named "id" or "taskid" reads its text with nextText. Any exception is printed and leaves
     * whatever was already read; the parser is closed in finally in either case.
     */
    private void parseXml(){
        XmlResourceParser parser = null;
        try {
            parser = getResources().getXml(com.selberix.rms.R.xml.config);
            while(parser.getEventType()!=XmlPullParser.END_DOCUMENT){
                if(parser.getEventType() == XmlPullParser.START_TAG){
                    // This local tag shadows the tag field, so the log tag is not touched here.
                    String tag = parser.getName();
                    if(tag.equals("id")) up_sell_id = parser.nextText();
                    else if (tag.equals("taskid")) taskid = parser.nextText();
                }
                // After nextText the parser sits on the element's END_TAG, so next() moves past
                // it; for other events it simply advances.
                parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (parser != null) parser.close();
        }
    }

    /**
     * One afterTextChanged handles all three fields, which is why that method decides by focus
     * rather than by which Editable changed.
     */
    private void TextChanged() {
        mLogin_phone.addTextChangedListener(this);
        mLogin_password.addTextChangedListener(this);
        mLogin_code.addTextChangedListener(this);
}

    /**
     * Loads any saved token and openid into the fields that CheckAccess_token uses. It then builds
     * the authorization_code exchange URL from the reply's code and starts getAccessToken. The
     * cast needs a SendAuth.Resp, and onResp calls this only in that branch.
     */
    private void GetWXLogin(BaseResp resp) {
        getAccess_token = PrefsManager.getInstance().getPrefs().getString("access_token", "");
        getopenid = PrefsManager.getInstance().getPrefs().getString("openid", "");
			String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
					+ "YOUR_WECHAT_APP_ID" + "&secret="
					+ "YOUR_WECHAT_APP_SECRET" + "&code="
					+ ((SendAuth.Resp) resp).code + "&grant_type=authorization_code";
            getAccessToken(url);
	}

    /**
     * Token, openid and refresh token used by CheckAccess_token to build its follow-up URLs;
     * GetWXLogin fills the first two from preferences.
     */
    private String getAccess_token, getopenid, getrefreshtoken;

    /**
     * Sends a Volley GET through the application request queue; the reply is handled on the main
     * thread. It serves both the first code exchange and the refresh URL built in
     * CheckAccess_token.
     */
    private void getAccessToken(String url) {
        JsonStringRequest jsRequest = new JsonStringRequest(Request.Method.GET, url,
                new JsonStringRequest.onResponseListener() {

                    @Override
                    public void onResponse(String result, VolleyError error) {
                        // The reply is parsed into AccessTokenResponse, and its token, openid and
                        // refresh token are stored in preferences before the profile is requested
                        // with the new pair. If responseJson is null, the first put throws inside
                        // the try, which hides the progress dialog and ends the chain.
                        AccessTokenResponse responseJson = JsonUtils.fromJson(result, AccessTokenResponse.class);
                        try {
                            PrefsManager.getInstance().putString2("access_token", responseJson.access_token);
                            PrefsManager.getInstance().putString2("openid", responseJson.openid);
                            PrefsManager.getInstance().putString2("refresh_token", responseJson.refresh_token);

                            String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
                                    + responseJson.access_token + "&openid=" + responseJson.openid;
                            getUserInfo(url);
                        } catch (Exception e) {
                            hideProgressDialog();
                            e.printStackTrace();
                        }
                    }
                });
        MaisidiApplication.getInstance().addToRequestQueue(jsRequest);
    }

    /**
     * Fetches the WeChat profile and turns it into wXinUserEntity, then starts WeiXinLoginTask.
     * Any exception, such as a missing field, hides the dialog and shows the toast "授权登录失败"
     * instead of logging in.
     */
    private void getUserInfo(String url) {
        JsonStringRequest jsRequest = new JsonStringRequest(Request.Method.GET, url,
                new JsonStringRequest.onResponseListener() {

                    @Override
                    public void onResponse(String result, VolleyError error) {
                        UserInfoResponse user = JsonUtils.fromJson(result, UserInfoResponse.class);
                        try {
                            wXinUserEntity = new WeiXinUserEntity();
                            wXinUserEntity.setCity(user.city);
                            // Turns each escaped "\/" pair into a plain slash.
                            wXinUserEntity.setHeadimgurl(user.headimgurl.replace("\\/", "/"));
                            // Re-encodes the nickname as ISO-8859-1 bytes and decodes them as
                            // UTF-8, undoing text that was read as Latin-1. For example, "你"
                            // arrives as three characters whose Latin-1 bytes E4 BD A0 decode back
                            // to "你". The result then goes through AppUtil.encodeNonLatin.
                            wXinUserEntity.setNickname(AppUtil.encodeNonLatin(new String(user.nickname.getBytes("ISO-8859-1"), "utf-8")));
                            wXinUserEntity.setOpenid(user.openid);
                            wXinUserEntity.setProvince(user.province);
                            wXinUserEntity.setSex(user.sex);
                            wXinUserEntity.setUnionid(user.unionid);

                            new WeiXinLoginTask().execute();
                        } catch (Exception e) {
                            hideProgressDialog();
                            showToast("授权登录失败");
                            e.printStackTrace();
                        }
                    }
                });
        MaisidiApplication.getInstance().addToRequestQueue(jsRequest);
    }

    /**
     * Checks a token by reading "errmsg" from the reply. "ok" goes straight to the profile request
     * with the stored token and openid; any other message requests a refresh through
     * getAccessToken. A reply without errmsg throws JSONException, which is only printed.
     */
    private void CheckAccess_token(String url) {
        JsonStringRequest jsRequest = new JsonStringRequest(Request.Method.GET, url,
                new JsonStringRequest.onResponseListener() {

                    @Override
                    public void onResponse(String result, VolleyError error) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String Errmsg = jsonObject.getString("errmsg");
                            if (Errmsg.equals("ok")) {
                                String url = "https://api.weixin.qq.com/sns/userinfo?access_token="+ getAccess_token +"&openid="+getopenid;
                                getUserInfo(url);
                            } else {
                                String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=YOUR_WECHAT_APP_ID&grant_type=refresh_token&refresh_token="+getrefreshtoken;
                                getAccessToken(url);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        MaisidiApplication.getInstance().addToRequestQueue(jsRequest);
    }

    /**
     * Runs the WeChat login request on a background thread. It posts unionid, openid, gukey and
     * download_source to WEIXIN_LOGIN_URL through SoapClient.request2, and onPostExecute passes
     * the raw reply to handleWeiXinLoginResult on the main thread. result stays null if building
     * the JSON fails.
     */
    public class WeiXinLoginTask extends AsyncTask<String, Object, String> {

        private String result = null;

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("unionid", wXinUserEntity.getUnionid());
                jsonObject.put("openid", wXinUserEntity.getOpenid());
                jsonObject.put("gukey", AppUtil.getBlankValue());
                jsonObject.put("download_source", ChannelUtil.getChannel());

                String param = jsonObject.toString();
                result = SoapClient.getInstance().request2(param, ApiConstants.WEIXIN_LOGIN_URL, ApiConstants.API_KEY);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            handleWeiXinLoginResult(result);
        }
    }

    /**
     * Hides the dialog first, so every outcome leaves it closed. A reply with Code "0000" and a
     * nested Data string is parsed for the user id. The daily limit refuses a new account once 5
     * logins are recorded today: countToday 5 with countTodayByAccount 0 is refused, while
     * countToday 7 with 2 earlier logins by this account proceeds. Otherwise the login is
     * recorded, the user info is saved and ToUser runs.
     */
    private void handleWeiXinLoginResult(String result) {
        hideProgressDialog();
        try {
            if(result != null) {

                JSONObject jsonObject = new JSONObject(result);
                String Code = jsonObject.getString("Code");
                String Message = jsonObject.getString("Message");
                if (Code.equals("0000")) { //表示成功
                    String Data = jsonObject.getString("Data");
                    JSONObject jsonData = new JSONObject(Data);
                    String user_id = jsonData.getString("id");

                    if(LoginRecordManager.getInstance().countToday() >= 5 && LoginRecordManager.getInstance().countTodayByAccount(user_id) == 0){
                        showToast(String.format(getString(com.selberix.rms.R.string.accountfail), "000-00000000"));
                    }else{
                        LoginRecordManager.getInstance().addLoginRecord(user_id);
                        // The third argument of saveUserInfo marks the route in this class: "0"
                        // for phone, "2" for WeChat and "3" for QQ; here the unionid and openid
                        // fill the account and password slots.
                        AppUtil.saveUserInfo("", wXinUserEntity.getUnionid(), "2", wXinUserEntity.getOpenid(),
                                user_id, jsonData.getString("seller_type"), "", jsonData.getString("is_pass"));
                        ToUser();
                    }
                } else if (Message.equals("该账户未绑定")) {
                    //跳转页面注册
                    Intent intent = new Intent(this, SQIsNotActivity.class);
                    intent.putExtra("isResgin", "1");
                    intent.putExtra("WeiXinUserEntity", wXinUserEntity);
                    startActivity(intent);
                } else {
                    showToast(Message);
                }

            } else {
                showToast("授权登录失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
	public void onReq(BaseReq req) {
        // Requests from WeChat are not acted on; only onResp does work.
        req.getType();
	}

    /**
     * The screen below this one on ActivityStack when a reply arrives; its class decides where an
     * auth code goes.
     */
    private Activity activity;

	@Override
	public void onResp(BaseResp baseresp) {
        // A mini-program launch reply only closes this activity, before the stack is touched.
        if (baseresp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseresp;
            String extraData = launchMiniProResp.extMsg;
            finish();
            return;
        }
        ActivityStack.getInstance().removeActivity(this); // the screen that asked is the top one below this reply
        // getTop may return null when nothing else is on the stack; every branch below checks
        // activity for null before comparing class names.
        activity = ActivityStack.getInstance().getTop();

        // Only OK, user-cancel and auth-denied codes are handled; any other errCode leaves this
        // activity open.
        switch (baseresp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // For an auth reply, six screens are recognised by class name and receive the code
                // under "WCode". Five get it through a new intent and SellerInfoActivity through a
                // local broadcast; each branch then finishes this activity. Any other screen falls
                // through to the last branch, where this activity logs in with the code itself.
                if (baseresp instanceof SendAuth.Resp) {
                    if (activity != null && activity.getClass().getName().equals(MySelfGuideAccountActivity.class.getName())) {
                        SendAuth.Resp resp = (SendAuth.Resp) baseresp;
                        Intent intent = new Intent(WXEntryActivity.this, MySelfGuideAccountActivity.class);
                        intent.putExtra("WCode", resp.code);
                        startActivity(intent);
                        finish();
                    } else if (activity != null && activity.getClass().getName().equals(MySetSQAccountActivity.class.getName())) {
                        SendAuth.Resp resp = (SendAuth.Resp) baseresp;
                        Intent intent = new Intent(getApplicationContext(), MySetSQAccountActivity.class);
                        intent.putExtra("WCode", resp.code);
                        startActivity(intent);
                        finish();
                    } else if (activity != null && activity.getClass().getName().equals(ResginActivity.class.getName())) {
                        SendAuth.Resp resp = (SendAuth.Resp) baseresp;
                        Intent intent = new Intent(getApplicationContext(), ResginActivity.class);
                        intent.putExtra("WCode", resp.code);
                        startActivity(intent);
                        finish();
                    } else if (activity != null && activity.getClass().getName().equals(NewWXAccountActivity.class.getName())) {
                        SendAuth.Resp resp = (SendAuth.Resp) baseresp;
                        Intent intent = new Intent(WXEntryActivity.this, NewWXAccountActivity.class);
                        intent.putExtra("WCode", resp.code);
                        startActivity(intent);
                        finish();
                    } else if (activity != null && activity.getClass().getName().equals(MySelfGuideQuickMoneyActivity.class.getName())) {
                        SendAuth.Resp resp = (SendAuth.Resp) baseresp;
                        Intent intent = new Intent(WXEntryActivity.this, MySelfGuideQuickMoneyActivity.class);
                        intent.putExtra("WCode", resp.code);
                        startActivity(intent);
                        finish();
                    } else if (activity != null && activity.getClass().getName().equals(SellerInfoActivity.class.getName())) {
                        SendAuth.Resp resp = (SendAuth.Resp) baseresp;
                        // Sent with LocalBroadcastManager, so only receivers registered in this
                        // process get the code and SellerInfoActivity is not restarted.
                        Intent intent = new Intent("com.selberix.rms.ACTION_WX_CODE");
                        intent.putExtra("WCode", resp.code);
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        finish();
                    } else {
                        // Shows the progress dialog that the WeChat chain later hides. It sends
                        // ACTION_ORDER_PAY_SUCCESS as a global broadcast, unlike the local one
                        // above, and then exchanges the code.
                        showProgressDialog(com.selberix.rms.R.string.loading);
                        //支付成功后的回调
                        sendBroadcast(new Intent("com.selberix.rms.ACTION_ORDER_PAY_SUCCESS"));
                        GetWXLogin(baseresp);
                    }
                } else {
                    // Any other successful reply, such as a share, stores the top screen's class
                    // name under two preference keys before starting the four share tasks; the
                    // activity finishes either way.
                    if(activity != null){
                        PrefsManager.getInstance().putString2("bounty_activityname", activity.getClass().getName());
                        PrefsManager.getInstance().putString2("sub_findshare", activity.getClass().getName());
                        new GiftShareTask().execute();
                        new TotalTaskFinishTask().execute();
                        new NewerTaskApplyTask().execute();
                        new TaskShareReportTask().execute();
                        finish();
                    }else {
                        finish();
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // For a cancelled auth, this activity finishes only when the top screen is one of
                // three named ones; otherwise it stays open. A cancelled non-auth reply always
                // finishes it.
                if (baseresp instanceof SendAuth.Resp) {
                    if (activity != null && (activity.getClass().getName().equals(MySelfGuideAccountActivity.class.getName()) || activity.getClass().getName().equals(MySetSQAccountActivity.class.getName()) || activity.getClass().getName().equals(SellerInfoActivity.class.getName()))) {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Denied authorisation follows exactly the same rule as cancellation.
                if (baseresp instanceof SendAuth.Resp) {
                    if (activity != null && (activity.getClass().getName().equals(MySelfGuideAccountActivity.class.getName()) || activity.getClass().getName().equals(MySetSQAccountActivity.class.getName()) || activity.getClass().getName().equals(SellerInfoActivity.class.getName()))) {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
        }
	}

    //获取图片验证码
    private void GetImgCode() {
        // Requires a network connection and a non-empty phone, showing a toast naming the first
        // failed check otherwise. The task is started before the dialog is shown; its result is
        // delivered later on the main thread, so the dialog is up by then.
        loginphone = mLogin_phone.getText().toString().trim();
        boolean b1 = AppUtil.isNetworkConnected();
        boolean b2 = AppUtil.isNotEmpty(loginphone);
        if (b1) {
            if (b2) {
                new ImageCodeTask().execute();
                showProgressDialog(com.selberix.rms.R.string.loading);
            } else showToast(com.selberix.rms.R.string.phoneerr);
        } else showToast(com.selberix.rms.R.string.networkerr);
    }

    public class ImageCodeTask extends AsyncTask<String, Object, String> {

        private String result = null;

        @Override
        protected String doInBackground(String... params) {
            // Each request makes a new guid and overwrites Random, so a login always pairs with
            // the most recently requested image.
            UUID uuid=UUID.randomUUID();
            Random=uuid.toString().replace("-", "");
            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("guid", Random);
                jsonObject.put("mobile", loginphone);

                String param = jsonObject.toString();
                result = SoapClient.getInstance().request2(param, ApiConstants.IMAGE_CODE_URL, ApiConstants.API_KEY);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            handleImageCodeResult(result);

        }
    }

    /**
     * On Code "0000" it hides the get-code button, shows linearLayout4 and loads the image from
     * Data's "url" into GetImgCode, with transparent images as placeholders. Tapping linearLayout4
     * later runs GetImgCode again to fetch a new image and guid. A null result closes the dialog
     * and shows dataerr.
     */
    private void handleImageCodeResult(String result) {
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String Code = jsonObject.getString("Code");
                String Message = jsonObject.getString("Message");
                if (Code.equals("0000")) {
                    String Data = jsonObject.getString("Data");
                    JSONObject js = new JSONObject(Data);
                    mLogin_get_code.setVisibility(View.GONE);
                    mLinearLayout4.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImageWithOptions(WXEntryActivity.this, js.getString("url"), GetImgCode, R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, 0);
                    hideProgressDialog();
                } else {
                    hideProgressDialog();
                    showToast(Message);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            hideProgressDialog();
            showToast(com.selberix.rms.R.string.dataerr);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an existing instance receives a new intent, this class's stack entry is removed by
        // name. The WeChat SDK then inspects the intent so that a reply reaches onResp.
        ActivityStack.getInstance().remove(getClass().getName());
        MaisidiApplication.getInstance().api.handleIntent(intent, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ登录授权结果交给登录监听处理
        if (requestCode == 10100 && resultCode == 10101) {
            Tencent.handleResultData(data, loginListener);
        }
    }

    //手机登录
    private void UserLogin() {
        // Reads and trims the phone and password and hashes the password. If hashing throws,
        // mdpassword keeps its previous value, null on the first try. This pre-check lets a login
        // through while countToday is at most 5 (5 passes, 6 is refused); handleLoginResult
        // applies its own check after the server answers. The captcha text is sent untrimmed.
        loginphone = mLogin_phone.getText().toString().trim();
        String password = mLogin_password.getText().toString().trim();
        try {
            mdpassword = AppUtil.md5(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean b1 = AppUtil.isNetworkConnected();
        boolean b2 = AppUtil.isNotEmpty(loginphone);
        if (b1) {
            if (b2) {
                if(LoginRecordManager.getInstance().countToday() <= 5){
                    String code = mLogin_code.getText().toString();
                    userLogin(code);
                }else{
                    showToast(String.format(getString(com.selberix.rms.R.string.accountfail), "000-00000000"));
                }
            }else showToast(com.selberix.rms.R.string.phoneerr);
        }else showToast(com.selberix.rms.R.string.networkerr);
    }

    /**
     * Builds the request with Gson's JsonObject, including the guid of the last captcha, and posts
     * it through AsyncHttpUtils.post2. Any exception from handleLoginResult is caught here and
     * only printed.
     */
    private void userLogin(String code) {
        showProgressDialog(com.selberix.rms.R.string.loading);
        JsonObject param = new JsonObject();
        param.addProperty("mobile", loginphone);
        param.addProperty("password", mdpassword);
        param.addProperty("imgcheckcode", code);
        param.addProperty("guid", Random);
        param.addProperty("gukey", AppUtil.getBlankValue());
        param.addProperty("download_source", ChannelUtil.getChannel());

        String result = param.toString();
        AsyncHttpUtils.getInstance().post2(result, ApiConstants.LOGIN_URL, ApiConstants.API_KEY, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String result, Throwable ex) {
                try {
                    handleLoginResult(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fails with the server's Message, or the generic requesterror text when there is none, if the
     * reply does not parse, has an empty Code or is not a success. After that it refuses only when
     * countToday is exactly 5 and this account has no login today. Otherwise it records the login,
     * saves the info with route "0" and the MD5 password, and runs ToUser.
     */
    private void handleLoginResult(String result) throws Exception{
        hideProgressDialog();
        LoginResponse login = JsonUtils.fromJson(result, LoginResponse.class);
        if (login == null || TextUtils.isEmpty(login.Code) || !login.isSuccess()) {
            if(login != null && !TextUtils.isEmpty(login.Message)){
                showToast(login.Message);
            }else{
                showToast(com.selberix.rms.R.string.requesterror);
            }
            return;
        }

        if(LoginRecordManager.getInstance().countToday() == 5 && LoginRecordManager.getInstance().countTodayByAccount(String.valueOf(login.Data.id)) == 0){
            showToast(String.format(getString(com.selberix.rms.R.string.accountfail), "000-00000000"));
            return;
        }

        LoginRecordManager.getInstance().addLoginRecord(String.valueOf(login.Data.id));

        AppUtil.saveUserInfo(String.valueOf(login.Data.id), loginphone, "0", mdpassword,
                String.valueOf(login.Data.id), String.valueOf(login.Data.seller_type), "", String.valueOf(login.Data.is_pass));

        ToUser();
    }

    /**
     * Queries stored accounts matching the keyword on a background thread, then replaces the
     * adapter's list with the results and gives the keyword to the adapter. The list view is
     * hidden when no entries remain; a null result counts as empty.
     */
    public class SearchRecordTask extends AsyncTask<String, Integer, List<RecordEntity>> {

        private String keyword;

        @Override
        protected List<RecordEntity> doInBackground(String... params) {
            keyword = params[0];
            return RecordDao.getInstance().findRecords("record_account", keyword);
        }

        @Override
        protected void onPostExecute(List<RecordEntity> result) {
            hRecordAdapter.setKeyword(keyword);
            hRecordAdapter.getList().clear();
            if(result != null && result.size() > 0) hRecordAdapter.getList().addAll(result);
            hRecordAdapter.notifyDataSetChanged();

            if(hRecordAdapter.getList().size() == 0){
                recordListView.setVisibility(View.GONE);
            }else recordListView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Deletes every stored "record_account" entry off the main thread; the on-screen list is
     * already emptied by the caller before this runs.
     */
    public class ClearRecordTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            RecordDao.getInstance().deleteRecords("record_account");
            return null;
        }
    }
    //保存历史记录
    private void saveRecord(final String account){
        new Thread(){
            @Override
            public void run() {
                RecordDao.getInstance().saveRecord("record_account", account);
            };
        }.start();
    }

    /**
     * Starts the log upload with the class name, then reads "dt_seller_type" from preferences,
     * defaulting to "0". Type "2" is blocked with a toast and stays on this screen; every other
     * value continues to the tab screen.
     */
    private void ToUser() {
        new LogInfoUploadTask().execute(tag);

        String sellerType = PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0");
        if(sellerType.equals("2")){
            showToast("该角色不允许登录");
        }else  toTabTransition();
    }

    /**
     * Initialises the application's global data, requests the seller's basic info, and opens
     * TabTransitionActivity with the tourist flag before finishing. autoLogin uses this path with
     * no new login.
     */
    private void toTabTransition() {
        MaisidiApplication app = (MaisidiApplication) getApplicationContext();
        app.initGlobalDataAndOther();
        new CommonTask(app).requestSellerBasicInfo();

        Intent intent = new Intent(getApplicationContext(), TabTransitionActivity.class).putExtra("isTourist",isTourist);
        startActivity(intent);
        finish();
    }

    /**
     * Creates a fresh Tencent instance and a UserInfo bound to its token on each tap and stores
     * both on the application singleton. onClickLogin and onClickUserInfo read them from there.
     */
    private void QQLogin() {
        MaisidiApplication.getInstance().mTencent = Tencent.createInstance(
                "YOUR_QQ_APP_ID", this);
        MaisidiApplication.getInstance().mInfo = new UserInfo(this, MaisidiApplication.getInstance().mTencent
                .getQQToken());
        onClickLogin();
    }

    /**
     * 发起QQ授权登录
     */
    private void onClickLogin() {
        // A login is started only when the current session is invalid, so a tap with a valid
        // session does nothing. The QQ result then comes back through onActivityResult to
        // loginListener.
        if (!MaisidiApplication.getInstance().mTencent.isSessionValid()) {

            MaisidiApplication.getInstance().mTencent.login(this, "all",  loginListener);
            isServerSideLogin = false;
            AppLog.verbose("SDKQQAgentPref", "FirstLaunch_SDK:"
                    + SystemClock.elapsedRealtime());
        }
    }

    /**
     * Static, so it is shared by all instances; in this class it is only ever set to false.
     */
    private static boolean isServerSideLogin = false;

    private IUiListener loginListener;

    /**
     * Base listener for the QQ login. It drops null replies and empty JSON objects, casts the rest
     * to JSONObject and hands them to the overridable onAuthJson. A cancel or an error only
     * dismisses the UriHandler dialog.
     */
    public class QQLoginListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                return;
            }
            onAuthJson(jsonResponse);
        }

        protected void onAuthJson(JSONObject paramJSONObject) {

        }

        @Override
        public void onCancel() {
            UriHandler.dismissDialog();
            if (isServerSideLogin) {
                isServerSideLogin = false;
            }
        }

        @Override
        public void onError(UiError e) {
            UriHandler.dismissDialog();
        }
    }

    /**
     * Reads the access token, expiry and openid; a missing key throws and is only printed.
     * QQOpenId is stored before the empty check. Only when all three values are non-empty are they
     * set on the Tencent instance, and only then is the profile fetched, because ready() needs a
     * valid session with an openid.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            QQOpenId=openId;
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                MaisidiApplication.getInstance().mTencent.setAccessToken(token, expires);
                MaisidiApplication.getInstance().mTencent.setOpenId(openId);

                onClickUserInfo();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    private void onClickUserInfo() {
        // ready() gates the profile request; if the session or its openid is missing, no request
        // is made and the flow stops silently.
        if (ready(WXEntryActivity.this)) {
            IUiListener lis = new QQUserInfoListener(WXEntryActivity.this, "get_simple_userinfo");
            MaisidiApplication.getInstance().mInfo.getUserInfo(lis);
        }
    }

    private String QQOpenId;

    /**
     * Returns false when no Tencent instance exists yet; otherwise true only when the session is
     * valid and its token carries an openid.
     */
    public static boolean ready(Context context) {
        if (MaisidiApplication.getInstance().mTencent == null) {
            return false;
        }
        boolean ready = MaisidiApplication.getInstance().mTencent.isSessionValid()
                && MaisidiApplication.getInstance().mTencent.getQQToken().getOpenId() != null;
        return ready;
    }

    /**
     * Receives the QQ profile reply and re-posts each callback to a Handler as what 0 (success), 1
     * (error) or 2 (cancel). The no-argument Handler uses the Looper of the thread that constructs
     * the listener, so the work runs there. Every callback returns early while cancelled is true.
     */
    public class QQUserInfoListener implements IUiListener {

        private Context context;

        public boolean cancelled;

        public QQUserInfoListener(Context context, String scope) {
            this.context = context;
        }

        /**
         * 收到QQ的回应时，回调此处
         */
        @Override
        public void onComplete(Object response) {
            if (this.cancelled) {
                return;
            }
            Message msg = this.handler.obtainMessage();
            msg.what = 0;
            msg.obj = response;
            this.handler.sendMessage(msg);
        }

        @Override
        public void onError(UiError e) {
            if (this.cancelled) {
                return;
            }
            Message msg = this.handler.obtainMessage();
            msg.what = 1;
            msg.obj = e;
            this.handler.sendMessage(msg);
        }

        @Override
        public void onCancel() {
            if (this.cancelled) {
                return;
            }
            Message msg = this.handler.obtainMessage();
            msg.what = 2;
            this.handler.sendMessage(msg);
        }

        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: // 获取用户信息成功
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // Fills qqUserEntity from the profile: city, the figureurl_qq_2 avatar
                        // with "\/" unescaped, the decoded nickname, province and gender. The
                        // openid comes from QQOpenId because the profile reply does not supply it.
                        // A missing key throws before QQLoginTask starts, so no login is sent.
                        qqUserEntity = new QQUserEntity();

                        try {
                            qqUserEntity.setCity(jsonObject.getString("city"));
                            qqUserEntity.setHeadimgurl(jsonObject.getString("figureurl_qq_2").replace("\\/", "/"));
                            qqUserEntity.setNickname(NicknameDecoder.decode(jsonObject.getString("nickname")));
                            qqUserEntity.setProvince(jsonObject.getString("province"));
                            qqUserEntity.setSex(jsonObject.getString("gender"));

                            qqUserEntity.setOpenid(QQOpenId);

                            new QQLoginTask().execute();
                            showProgressDialog(com.selberix.rms.R.string.loading);
                        } catch (Exception e) {
                        	e.printStackTrace();
                        }
                        break;
                    case 1: // 获取用户信息出错
                        UiError e = (UiError) msg.obj;
                        UriHandler.showResultDialog(context, "errorMsg:" + e.errorMessage + "errorDetail:" + e.errorDetail, "onError");
                        UriHandler.dismissDialog();
                        break;
                    case 2: // 用户取消
                        UriHandler.toastMessage((Activity) context,"onCancel");
                        break;
                }
            }
        };

    }

    /**
     * Posts the QQ openid with gukey and download_source to QQ_LOGIN_URL on a background thread
     * and hands the raw reply to handleQQLoginResult on the main thread.
     */
    public class QQLoginTask extends AsyncTask<String, Object, String> {

        private String result = null;

        @Override
        protected String doInBackground(String... params) {

            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("openid", QQOpenId);
                jsonObject.put("gukey",  AppUtil.getBlankValue());
                jsonObject.put("download_source", ChannelUtil.getChannel());

                String param = jsonObject.toString();
                result = SoapClient.getInstance().request2(param, ApiConstants.QQ_LOGIN_URL, ApiConstants.API_KEY);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            handleQQLoginResult(result);
        }
    }

    public QQUserEntity qqUserEntity;

    /**
     * Follows the same rules as the WeChat handler: it closes the dialog, applies the 5-per-day
     * rule for new accounts, and saves route "3" with QQOpenId in the account, password and extra
     * slots. For an unbound account it logs out a ready session, so onClickLogin sees an invalid
     * session and a later tap authorises again. It then opens SQIsNotActivity with isResgin "2".
     */
    private void handleQQLoginResult(String result) {
        hideProgressDialog();
        try {

            if (result != null) {

                JSONObject jsonObject = new JSONObject(result);
                String Code = jsonObject.getString("Code");
                String Message = jsonObject.getString("Message");
                if (Code.equals("0000")) {
                    String Data = jsonObject.getString("Data");
                    JSONObject jsonData = new JSONObject(Data);
                    String user_id = jsonData.getString("id");

                    if(LoginRecordManager.getInstance().countToday() >= 5 && LoginRecordManager.getInstance().countTodayByAccount(user_id) == 0){
                        showToast(String.format(getString(com.selberix.rms.R.string.accountfail), "000-00000000"));
                    }else{
                        LoginRecordManager.getInstance().addLoginRecord(user_id);
                        AppUtil.saveUserInfo("", QQOpenId, "3", QQOpenId, user_id, jsonData.getString("seller_type"),
                                QQOpenId, jsonData.getString("is_pass"));
                        ToUser();
                    }
                } else if (Message.equals("该账户未绑定")) {
                    //跳转页面注册
                    if (ready(getApplicationContext()))
                        MaisidiApplication.getInstance().mTencent.logout(getApplicationContext());

                    Intent intent = new Intent(WXEntryActivity.this, SQIsNotActivity.class);
                    intent.putExtra("isResgin", "2");
                    intent.putExtra("QQUserEntity", qqUserEntity);
                    startActivity(intent);
                } else {
                    showToast(Message);
                }

            } else {
                showToast("QQ登录失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes straight to the tab screen only when both the saved "euserId" and "is_pass" are
     * non-empty; otherwise the form stays as it is.
     */
    private void autoLogin() {
        String euserId = PrefsManager.getInstance().getPrefs().getString("euserId", "");
        String is_pass = PrefsManager.getInstance().getPrefs().getString("is_pass", "");
        if(!TextUtils.isEmpty(euserId) && !TextUtils.isEmpty(is_pass)){
            toTabTransition();
        }
    }

    private void toggleAgreeProtocal() {
        // Unboxes the current value, which initEvent set to false before any click can arrive.
        agreeProtocal.setValue(!agreeProtocal.getValue());
    }

    /**
     * EditText獲取焦點并且不為空時顯示清除按鈕
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus with text shows that field's clear button and hides the other two. The
        // code field's button is made INVISIBLE rather than GONE, so it keeps its space. Losing
        // focus, or an empty field, hides that field's own button. The phone field also resets
        // isRecord and hides the history list then.
        switch (view.getId()) {
            case R.id.login_phone:
                if(hasFocus && !TextUtils.isEmpty(mLogin_phone.getText().toString())){
                    mClearPhone.setVisibility(View.VISIBLE);
                    mClearpwd.setVisibility(View.GONE);
                    mLogin_clearcode.setVisibility(View.INVISIBLE);
                }else{
                    isRecord = false;
                    recordListView.setVisibility(View.GONE);
                    mClearPhone.setVisibility(View.GONE);
                }
                break;
            case R.id.login_password:
                if(hasFocus && !TextUtils.isEmpty(mLogin_password.getText().toString())){
                    mClearpwd.setVisibility(View.VISIBLE);
                    mClearPhone.setVisibility(View.GONE);
                    mLogin_clearcode.setVisibility(View.INVISIBLE);
                }else{
                    mClearpwd.setVisibility(View.GONE);
                }
                break;
            case R.id.login_code:
                if(hasFocus && !TextUtils.isEmpty(mLogin_code.getText().toString())){
                    mLogin_clearcode.setVisibility(View.VISIBLE);
                    mClearPhone.setVisibility(View.GONE);
                    mClearpwd.setVisibility(View.GONE);
                }else{
                    mLogin_clearcode.setVisibility(View.INVISIBLE);
                }
                break;
        }

    }

    /**
     * Left empty; afterTextChanged does all the work.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The last phone text searched, or saved on the login tap.
     */
    private String keyword;
    /**
     * 判断三个输入框输入的内容不为空
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Because isRecord starts true, typing "1" into an empty phone field hides the list and
        // clears the flag, and typing "13" then searches for "13". Whichever focused field becomes
        // empty greys out and disables the login button.
        if(mLogin_phone.hasFocus()){
            if (!TextUtils.isEmpty(mLogin_phone.getText().toString())) {
                if (isRecord) {
                    isRecord = false;
                    recordListView.setVisibility(View.GONE);
                } else {
                    recordListView.setVisibility(View.VISIBLE);
                    keyword = mLogin_phone.getText().toString();
                    //按关键字查找记录
                    new SearchRecordTask().execute(keyword);
                }
                mClearPhone.setVisibility(View.VISIBLE);

            } else {
                isRecord = false;
                recordListView.setVisibility(View.GONE);
                mBtn_login.setBackgroundResource(R.drawable.btn_round_conner_gray);
                mBtn_login.setEnabled(false);
            }
        }
        if(mLogin_password.hasFocus()){
            if (!TextUtils.isEmpty(mLogin_password.getText().toString())){
                mClearpwd.setVisibility(View.VISIBLE);
            }else{
                mBtn_login.setBackgroundResource(R.drawable.btn_round_conner_gray);
                mBtn_login.setEnabled(false);
            }
        }

        if(mLogin_code.hasFocus()){
            if (!TextUtils.isEmpty(mLogin_code.getText().toString())){
                mLogin_clearcode.setVisibility(View.VISIBLE);
            }else{
                mBtn_login.setBackgroundResource(R.drawable.btn_round_conner_gray);
                mBtn_login.setEnabled(false);
            }
        }

        // The button is enabled only when all three fields have text. For example, phone "138",
        // password empty and code "ab" leave it disabled whichever field has focus.
        if (!TextUtils.isEmpty(mLogin_phone.getText().toString()) && !TextUtils.isEmpty(mLogin_password.getText().toString())
                && !TextUtils.isEmpty(mLogin_code.getText().toString())) {
            mBtn_login.setEnabled(true);
            mBtn_login.setBackgroundResource(R.drawable.btn_round_conner_orange);
        }
    }

    /**
     * Left empty; nothing happens before a text change.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.selberix.rms.R.id.wel_qq:

                QQLogin();

                break;
            case com.selberix.rms.R.id.wel_weixin:

                isWXAppInstalledAndSupported();
                break;
            case com.selberix.rms.R.id.btn_login:

                // Phone login needs the agreement ticked; otherwise a toast is shown and nothing
                // is saved or sent.
                if (!agreeProtocal.getValue()) {
                    ToastUtils.showMessage("请先阅读并同意《RMS用户协议与隐私政策》");
                    break;
                }
                //历史记录
                saveRecord(keyword = mLogin_phone.getText().toString());
                recordListView.setVisibility(View.GONE);

                UserLogin();
                break;
            case com.selberix.rms.R.id.clearphone:
                mLogin_phone.setText("");
                mClearPhone.setVisibility(View.GONE);
                recordListView.setVisibility(View.GONE);
                break;
            case com.selberix.rms.R.id.clearpwd:
                mLogin_password.setText("");
                mClearpwd.setVisibility(View.GONE);
                break;
            case com.selberix.rms.R.id.ispwdbut:
                if (isPwd) {
                    isPwd = false;
                    // HideReturnsTransformationMethod shows the password as plain text, and
                    // PasswordTransformationMethod masks it again.
                    mLogin_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIsPwdBut.setBackgroundResource(R.drawable.pw_show_true);
                } else if (!isPwd) {
                    isPwd = true;
                    mLogin_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIsPwdBut.setBackgroundResource(R.drawable.pw_show_false);
                }
                break;
            case com.selberix.rms.R.id.Login_get_code:
                GetImgCode();
                break;
            // Tapping the captcha area requests a new image and a new guid, exactly like the
            // get-code button.
            case R.id.linearLayout4:
                GetImgCode();
                break;
            case com.selberix.rms.R.id.login_clearcode:
                mLogin_code.setText("");
                mLogin_clearcode.setVisibility(View.INVISIBLE);
                break;
            case com.selberix.rms.R.id.loginModify_password:
                Intent Modify = new Intent(getApplicationContext(), ModifyPasswordActivity.class);
                startActivity(Modify);
                break;
            case com.selberix.rms.R.id.login_rsgin:
                Intent Resgits = new Intent(getApplicationContext(), ResginActivity.class);
                startActivity(Resgits);
                break;
            case com.selberix.rms.R.id.option_icon:
                back();
                break;
            case R.id.protocal:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("url", "https://www.shop.example/protocol/rms_privacy.html"));
                break;
            case R.id.linear_service:
                toggleAgreeProtocal();
                break;
        }
    }

    /**
     * Only checks that the WeChat package is installed, then sends an auth request with scope
     * "snsapi_userinfo" and this class name as state. The reply comes back to onResp through
     * handleIntent; without WeChat, a noweixin toast is shown.
     */
    private void isWXAppInstalledAndSupported() {
        if(PackageInfoUtil.isPackageInstalled("com.tencent.mm")){
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = getClass().getName();
            MaisidiApplication.getInstance().api.sendReq(req);
        }else {
            showToast(com.selberix.rms.R.string.noweixin);
        }
    }

    @Override
    public void onDestroy() {
        // Only the default teardown runs; the WeChat API object and Tencent instance stay on the
        // application singleton.
        super.onDestroy();
    }

    /**
     * The close icon and the back key both end here and simply finish this screen, leaving the
     * pushed ActivityStack entry in place.
     */
    private void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Obtained once in onCreate from the application context's vibrator service.
     */
    public Vibrator mVibrator;

}
