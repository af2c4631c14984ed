/*
 * Screen for phone-credit and data recharges, with a rotating ad banner, a phone number field, and
 * one or two fragment tabs chosen from intent extras. onCreate builds the custom action bar.
 * initView then loads the stored user and starts the banner and coupon requests, and initEvent
 * attaches the listeners. As the number is typed it is reformatted into a spaced 3-4-4 pattern.
 * Once it strips to 11 digits, the carrier is looked up on the server and announced by broadcast.
 * A contact picker, gated by the contacts permission, can fill the field instead.
 */
package com.elvelin.framework.recharge.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.adapter.TabsAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.recharge.response.RechargeBannerResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.selberix.rms.R;

import app.home.adapter2.MainPagePagerAdapter;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.api.ApiConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*充值流量主界面*/
public class NewRechargeAndFlowActivity extends SuperActivity implements TextWatcher, View.OnClickListener, ViewPager.OnPageChangeListener
       , UnScrollViewPager.OnViewPagerTouchListener, View.OnFocusChangeListener {

    private TabHost mTabHost;
    private TabsAdapter mTabsAdapter;

    private TabWidget mTab;
    private ViewPager mTabViewPager;
    private RelativeLayout pager_parent;
    private UnScrollViewPager mViewPager;
    private MainPagePagerAdapter adapter;
    private LinearLayout llyt_dots;
    private CountDownTimer timer;
    private TextView recharge_style;
    private EditText recharge_phone;
    private TextView recharge_contacts;//充值联系人

    private UserEntity userEntity;

    public int beforeLen = 0;// 改变之前长度
    public int afterLen = 0;// 改变之后的长度

    private int screenWidth;
    /*屏幕高*/
    private int screenHeight;

    private String UyouRecharge;
    private String FlowRecharge;


    /**
     * Asks the coupon service how many coupons the seller has, and shows the returned message only
     * when the count is positive. A failed reply shows the server message, or the generic request
     * error string when there is none.
     */
    private void getCouponCount() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ShareAction", "get_coupon_count");
            jsonObject.put("seller_id", userEntity.getSeller_id());

            String submitData = jsonObject.toString();

            // Exceptions thrown while handling the reply are caught and printed inside the
            // callback, so a malformed body only logs.
            AsyncHttpUtils.getInstance().post2(submitData, ApiConstants.COUPON_URL, ApiConstants.COUPON_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(final int httpCode, final String content, final Throwable error) {
                    try {
                        handleCouponCountResponse(content);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                public final void handleCouponCountResponse(String content) throws Exception {
                    CouponCountResponse response = JsonUtils.fromJson(content, CouponCountResponse.class);

                    // Only Code "0000" counts as success. A null response, an empty code or any
                    // other code ends here after the toast.
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                        //返回错误提示信息
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                        return;
                    }

                    CouponCountEntity couponCountEntity = response.Data;

                    // Zero or negative counts stay silent: coupon_count 0 shows nothing, while 2
                    // shows msg.
                    if (couponCountEntity.coupon_count <= 0) {
                        return;
                    }

                    //消息提示，
                    showToast(couponCountEntity.msg);
                }

                public class CouponCountResponse extends BaseResponse {
                    public CouponCountEntity Data;
                }

                public class CouponCountEntity implements Serializable {
                    public int coupon_count;
                    public String msg;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds one indicator dot per banner entry. Enabled marks a dot that is not current and
     * disabled marks the current one, matching onPageSelected, so the first dot starts as current.
     */
    private void addDotsView(List<MainPageEntity> data) {
        try {
            llyt_dots.removeAllViews();

            for (int i = 0; i < data.size(); i++) {
                ImageView dotView = (ImageView) getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                dotView.setEnabled(true);

                llyt_dots.addView(dotView);
            }
            //默认点中第一个点
            ((ImageView) llyt_dots.getChildAt(0)).setEnabled(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a tab label view from a string resource id, which is why tabName is an int.
     */
    private View getIndicatorView(int tabName) {
        View view = LayoutInflater.from(this).inflate(R.layout.recharge_tabwidget_text, null);
        TextView firstClassTextName = (TextView) view.findViewById(R.id.tab_text);

        firstClassTextName.setText(tabName);
        return view;
    }

    /**
     * Requests banner ads for the seller. The reply closes the loading dialog opened in initView
     * before checking whether it succeeded.
     */
    private void getUpdateTaskBanner() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UyouRechargeAction", "get_uyourecharge_ads");
            jsonObject.put("seller_id", userEntity.getSeller_id());

            String submitData = jsonObject.toString();

            AsyncHttpUtils.getInstance().post2(submitData, ApiConstants.UYOU_URL, ApiConstants.UYOU_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(final int httpCode, final String content, final Throwable error) {
                    try {
                        handleBannerResponse(content);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                public final void handleBannerResponse(String content) {
                    hideProgressDialog();

                    RechargeBannerResponse response = JsonUtils.fromJson(content, RechargeBannerResponse.class);

                    // A reply that is not a success returns without touching the banner.
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                        if (response != null && TextUtils.isEmpty(response.Message)) {
                        }
                        return;
                    }

                    initBanner1(response.Data);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the carrier for an 11-digit number. On success it fills the carrier label and
     * broadcasts the number and carrier to listeners in this package. Otherwise it toasts the
     * server's message.
     */
    private void getUpdateTaskService(final String phone) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UyouRechargeAction", "get_mobilephone_service");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("mobilephone", phone);

            String submitData = jsonObject.toString();

            AsyncHttpUtils.getInstance().post2(submitData, ApiConstants.UYOU_URL, ApiConstants.UYOU_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(final int httpCode, final String content, final Throwable error) {
                    try {
                        handleServiceResponse(content);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                public final void handleServiceResponse(String content) {
                    hideProgressDialog();
                    // A null body has nothing to parse and shows the data error string instead.
                    if(content != null){
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String Code = jsonObject.getString("Code");
                            String  Message= jsonObject.getString("Message");
                            if (Code.equals("0000")){
                                // Data is read as text and parsed again to get its carrier field.
                                JSONObject object = new JSONObject(jsonObject.getString("Data"));
                                recharge_style.setText(object.getString("carrier"));
                                // The phone sent here is the number with spaces removed,
                                // because afterTextChanged passes the stripped value.
                                sendBroadcast(new Intent("com.selberix.rms.ACTION_RECHARGE_FLOW").setPackage(getPackageName()).putExtra("phone",phone)
                                .putExtra("phone_style",object.getString("carrier")));
                            }else{
                                showToast(Message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else showToast(R.string.dataerr);

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the banner only when there are entries. Its height keeps a 720:290 width ratio; a
     * 1080-pixel-wide screen gives 1080 * 290 / 720 = 435 pixels.
     */
    private void initBanner1(List<MainPageEntity> navigationEntitys) {
        if (navigationEntitys == null || navigationEntitys.size() == 0) {
            pager_parent.setVisibility(View.GONE);
            return;
        }
        pager_parent.setVisibility(View.VISIBLE);
        pager_parent.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 290 / 720));

        adapter = new MainPagePagerAdapter(this, navigationEntitys);

        mViewPager.setAdapter(adapter);

        addDotsView(navigationEntitys);

        // The timer is created once and reused on later loads. With a Long.MAX_VALUE length it
        // effectively never finishes and ticks every 5 seconds.
        if (timer == null) {

            timer = new CountDownTimer(Long.MAX_VALUE, 5000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    // Each tick advances one page. onPageSelected folds the growing index back
                    // onto the entry list with a modulo.
                    mViewPager.setCurrentItem(
                            mViewPager.getCurrentItem() + 1, true);

                }

                @Override
                public void onFinish() {
                }
            };
        }
        // Cancelling before starting resets the countdown on each load, so the 5-second cycle
        // restarts from the newly set adapter.
        timer.cancel();
        timer.start();
    }

    /**
     * Must run after initView, because it attaches listeners to views looked up there. The
     * activity itself handles the text, focus, page, touch and click events.
     */
    private void initEvent() {
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setOnViewPagerTouchListener(this);
        recharge_phone.setOnFocusChangeListener(this);
        recharge_phone.addTextChangedListener(this);
        recharge_contacts.setOnClickListener(this);
    }

    /**
     * Order matters here: userEntity must be loaded before the banner and coupon requests read its
     * seller id.
     */
    private void initView() {
        userEntity = UserEntityStore.loadUserEntity();
        pager_parent = (RelativeLayout) findViewById(R.id.pager_parent);

        mViewPager = (UnScrollViewPager) findViewById(R.id.pager);
        llyt_dots = (LinearLayout) findViewById(R.id.llyt_dots);
        recharge_style = (TextView) findViewById(R.id.recharge_style);
        recharge_contacts = (TextView) findViewById(R.id.recharge_contacts);
        recharge_phone = (EditText) findViewById(R.id.recharge_phone);
        screenWidth = AppUtil.getScreenSize()[0];
        screenWidth = AppUtil.getScreenSize()[0];

        // The banner reply hides this dialog.
        showProgressDialog(R.string.loading);
        //查询任务
        getUpdateTaskBanner();
        mTab = (TabWidget) findViewById(android.R.id.tabs);
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
        mTabHost.getTabWidget().setDividerDrawable(null);
        mTabViewPager = (ViewPager) findViewById(R.id.tab_pager);
        mViewPager.setOffscreenPageLimit(2);
        mTabsAdapter = new TabsAdapter(this, mTabHost, mTabViewPager);
        UyouRecharge = getIntent().getStringExtra("UyouRecharge");
        FlowRecharge = getIntent().getStringExtra("FlowRecharge");
        // Tabs follow the extras. Both "1" gives two tabs added with addTab. Recharge "1" with
        // flow "0" gives only the recharge tab. Every other combination falls through to the
        // flow-only tab. Both single-tab cases use addTab2 and hide the tab strip.
        if (UyouRecharge.equals("1") && FlowRecharge.equals("1")) {

            ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.recharge_flow_title);
            mTabsAdapter.addTab(mTabHost.newTabSpec(RechargeFragment.class.getSimpleName()).setIndicator(getIndicatorView(R.string.recharge)),
                    RechargeFragment.class, null);
            mTabsAdapter.addTab(mTabHost.newTabSpec(FlowFragment.class.getSimpleName()).setIndicator(getIndicatorView(R.string.flow)),
                    FlowFragment.class, null);
        } else if (UyouRecharge.equals("1") && FlowRecharge.equals("0")){
            mTabsAdapter.addTab2(mTabHost.newTabSpec(RechargeFragment.class.getSimpleName()).setIndicator(getIndicatorView(R.string.recharge)),
                    RechargeFragment.class, null);
            mTab.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.recharge_title);
        }else {

            mTabsAdapter.addTab2(mTabHost.newTabSpec(FlowFragment.class.getSimpleName()).setIndicator(getIndicatorView(R.string.flow)),
                    FlowFragment.class, null);
            mTab.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.flow_title);
        }
        //获取劵信息
        getCouponCount();
    }

    /**
     * Asks for READ_CONTACTS through the superclass helper. The picker itself opens from
     * onPermissionsGrant.
     */
    public void checkPermissions() {
        List<String> requestPermissions = new ArrayList<>();

        requestPermissions.add(Manifest.permission.READ_CONTACTS);

        checkPermissions(requestPermissions, false);

    }

    /**
     * Reads the field's current text with the spaces stripped, so "138 1234 5678" becomes
     * "13812345678". A lookup or reset happens only while the field has focus, so text set while
     * it is unfocused changes nothing here.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String mobile = recharge_phone.getText().toString();
        String phone = mobile.replaceAll(" ", "");
        if (recharge_phone.hasFocus()) {
            if (!TextUtils.isEmpty(phone)) {
                // A non-empty number of any other length does nothing, so the lookup waits for a
                // complete 11-digit number.
                if (phone.length() == 11) {
                    getUpdateTaskService(phone);
                }
            } else {
                // An empty field clears the carrier and broadcasts an empty number and an empty
                // carrier so listeners can reset.
                recharge_style.setText("");
                sendBroadcast(new Intent("com.selberix.rms.ACTION_RECHARGE_FLOW").setPackage(getPackageName()).putExtra("phone",phone)
                .putExtra("phone_style",""));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        beforeLen = s.length();
    }

    /**
     * Opens the system contact picker with request code 0. The result arrives in onActivityResult.
     */
    private void start() {
        Intent phoneIntent = new Intent("android.intent.action.PICK",
                ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(phoneIntent, 0);
    }

    @Override
    public void onActivityResult(int RequestCode, int ResultCode, Intent data) {
        super.onActivityResult(RequestCode, ResultCode, data);
        // Any OK result is handled as a contact pick; code 0 is the only request this activity
        // starts.
        if (ResultCode == RESULT_OK) {// 如果返回的数据有效
            ContentResolver reContentResolverol = getContentResolver();
            Uri contactData = data.getData();
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();

            String username = cursor.getString(cursor
                    .getColumnIndex(Phone.DISPLAY_NAME));
            // The contact's id selects its rows in the phone table.
            String contactId = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phone = reContentResolverol.query(
                    Phone.CONTENT_URI,
                    null,
                    Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            // Each phone row overwrites the field, so a contact with several numbers ends with the
            // last row's number. Only its digits are kept, and setting the text runs this
            // activity's text watcher, which reinserts the spaces.
            while (phone.moveToNext()) {
                String contactPhoneNum = AppUtil.extractDigits(phone.getString(phone
                        .getColumnIndex(Phone.NUMBER)));
                // Clearing the carrier keeps the previous number's carrier from staying beside the
                // newly picked number.
                recharge_style.setText("");
                recharge_phone.setText(contactPhoneNum);
            }
            phone.close();
        }
    }

    @Override
    public void onClick(View v) {
        // actionbar_back and option_text are wired in onCreate, and recharge_contacts in
        // initEvent.
        switch (v.getId()) {
            case R.id.actionbar_back: {
                finish();
            }
            break;
            case R.id.option_text:
                startActivity(new Intent(NewRechargeAndFlowActivity.this, RechargeRecordActivity.class));
                break;
            case R.id.recharge_contacts:
                // The contact picker opens only after the permission is granted.
                checkPermissions();

                break;
        }
    }

    /**
     * The custom action bar view is attached before initView, which looks up actionbar_title, and
     * the back and record clicks are wired to this activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rechargeandflow_activity);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, layout);
        getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);

        findViewById(R.id.option_text).setOnClickListener(this);
        ((TextView) findViewById(R.id.option_text)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.option_text)).setText(R.string.recharge_record);

        initView();
        initEvent();
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    /**
     * Maps the pager position onto the entry list, then marks that dot as current by disabling it
     * and enabling the rest. With 3 entries, position 7 gives 7 % 3 = 1.
     */
    @Override
    public void onPageSelected(int i) {
        try {
            // An empty list returns early, which also avoids a modulo by zero below.
            if (adapter.getMainPages().size() == 0)
                return;

            int realPosition = i % adapter.getMainPages().size();

            //改变圆点背景
            for (int j = 0; j < llyt_dots.getChildCount(); j++) {
                ImageView dotView = (ImageView) llyt_dots.getChildAt(j);
                dotView.setEnabled(true);
            }

            ((ImageView) llyt_dots.getChildAt(realPosition)).setEnabled(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onTouch(boolean ifTouch) {

    }

    @Override
    public void onPermissionsGrant() {
        super.onPermissionsGrant();
        start();
    }

    /**
     * Rebuilds the text as 3-4-4 digits with spaces at indices 3 and 8, so "13812345678" becomes
     * "138 1234 5678". Spaces elsewhere are dropped. The text is rewritten only when the result
     * differs, which stops the rewrite from recursing through this same watcher.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == null || s.length() == 0)
            return;
        // 按 3-4-4 的格式在手机号码中插入空格
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                continue;
            } else {
                sb.append(s.charAt(i));
                // Reaching length 4 or 9 means a separator is due before the character just added,
                // unless that character is already a space.
                if ((sb.length() == 4 || sb.length() == 9)) {
                    if (sb.charAt(sb.length() - 1) == ' ') {
                        continue;
                    } else {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
        }
        if (!sb.toString().equals(s.toString())) {
            // The cursor goes one past the edit start, then shifts around a separator. Typing the
            // fourth digit of "1381" (start 3, before 0) yields "138 1", which has a space at
            // index 3, so the cursor moves to 5, after the new digit. A deletion next to a
            // separator steps back instead.
            int index = start + 1;
            if (start < sb.length() && sb.charAt(start) == ' ') {
                if (before == 0) {
                    index++;
                } else {
                    index--;
                }
            } else {
                if (before == 1) {
                    index--;
                }
            }

            recharge_phone.setText(sb.toString());
            // Clamped so the cursor never passes the end of the rebuilt text.
            recharge_phone.setSelection(Math.min(index, sb.length()));
        }
    }

    /**
     * Stops the banner timer so it does not keep advancing pages after the screen is destroyed.
     */
    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
}
