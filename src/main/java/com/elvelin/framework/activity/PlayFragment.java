/*
 * Shows a web page of activities inside a tab, loads it once when the tab first becomes visible,
 * and turns links clicked in that page into native screens. Each click goes through
 * shouldOverrideUrlLoading, which reads a page_type query parameter. Depending on that type, it
 * opens an activity, runs a PlayEarnTask, or first asks the server through checkBindMobile whether
 * a phone number must be bound. The user entity is loaded in onCreate and reloaded whenever the
 * tourist-login broadcast arrives, and the link dispatch reads its mobile number and seller id.
 * The loaded flag ties setMenuVisibility to the view's lifetime, so each created view loads the
 * start page once.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.activity.BountyNoviceTaskActivity;
import com.elvelin.framework.lottery.activity.LotteryDrawActivity;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.privatemonery.activity.PrivateMoneyActivity;
import com.elvelin.framework.evlazo.activity.ScoreShoppingActivity;
import com.elvelin.framework.shake.activity.MyShakeActivity;
import com.elvelin.framework.zensanex.v2.MainActivity;
import com.elvelin.framework.smtred.activity.GiveSmtRedActivity;
import com.elvelin.framework.task.TaskActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.welcome.wxqq.activity.UserBandPhoneActivity;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import app.bounty.save.PlayEarnTask;
import app.util.PrefsManager;
import app.util.SellerUtils;
import app.util.UserEntityStore;
import app.api.ApiConstants;
import app.base.BaseFragment;
import app.webutil.WebViewSetup;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayFragment extends BaseFragment {

    /**
     * Start page loaded by setMenuVisibility. A pull-to-refresh reloads whatever page the web view
     * currently shows, which may no longer be this one.
     */
    public String url = ApiConstants.page("/wanzhuan.html");
    public PtrClassicFrameLayout refreshLayout;
    public WebView webView;
    public ContentLoadingProgressBar progressBar;
    /**
     * True once the current view has started loading url. It is reset in onDestroyView so that a
     * recreated view loads the page again.
     */
    public boolean loaded;
    /**
     * Read by the link dispatch for the mobile number and seller id, and passed as the
     * "UserEntity" extra. It is loaded in onCreate, before onViewCreated installs the handler that
     * reads it.
     */
    public UserEntity userEntity;
    /**
     * Refreshes userEntity after a tourist login so later clicks see the new mobile number. It is
     * registered in onViewCreated and unregistered in onDestroyView, so it listens only while the
     * view exists.
     */
    public BroadcastReceiver touristLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (action.equals("com.selberix.rms.ACTION_TOURIST_LOGIN")) {
                userEntity = UserEntityStore.loadUserEntity();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEntity = UserEntityStore.loadUserEntity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_play, container, false);
    }

    @Override
    public void onDestroyView() {
        // Must stay paired with the registerReceiver call in onViewCreated, because unregistering
        // a receiver that is not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(touristLoginReceiver);
        // Cleared so the next view created for this fragment loads the page again through
        // setMenuVisibility.
        loaded = false;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.actionbar_view).setBackgroundColor(getResources().getColor(R.color.material_deep_orange_A400));
        // This tab has no back navigation, so the shared action bar's back button is hidden.
        view.findViewById(R.id.actionbar_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.actionbar_title)).setText(R.string.main_pm);

        refreshLayout = view.findViewById(R.id.swipe_refresh_widget);
        // Keys the pull header's last-update time to this fragment.
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler(){
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows the pull only when the content is scrolled to its top, so ordinary
                // scrolling inside the page still works.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Only starts the reload. The pull indicator is closed later, in onPageFinished.
                webView.reload();
            }
        });

        webView = view.findViewById(R.id.webview);
        progressBar = view.findViewById(R.id.progressbar);
        WebViewSetup.setup(webView);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 while the page loads.
                progressBar.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends the pull animation started in onRefreshBegin. It also hides the dialog that
                // setMenuVisibility shows before the first load.
                refreshLayout.refreshComplete();
                progressBar.setVisibility(View.GONE);
                hideProgressDialog();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the request rather than proceeding to the page.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null, empty or whitespace-only URL skips to the final return true, so the web
                // view loads nothing for it.
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim())) {
                    // Only http and https links are checked for a page_type. Any other scheme goes
                    // straight to the loadUrl call after this block.
                    if (url.trim().startsWith("http://") || url.trim().startsWith("https://")) {

                        int indexOf = url.lastIndexOf("?");
                        if (indexOf > 0) {
                            Uri uri = Uri.parse(ApiConstants.pageBaseUrl + url.substring(indexOf));
                            if (uri != null) {
                                String page_type = uri.getQueryParameter("page_type");

                                // A link without page_type is loaded normally by the loadUrl call
                                // below.
                                if (!TextUtils.isEmpty(page_type)) {
                                    // Types 7 to 11 skip the seller-account check. Every other
                                    // type, including 18, 19 and unknown types, sends a seller
                                    // account to WXEntryActivity marked as tourist and stops
                                    // there.
                                    if (page_type.equals("7") || page_type.equals("8") || page_type.equals("9")
                                            || page_type.equals("10") || page_type.equals("11")) {
                                    } else if (SellerUtils.isSellerAccount()) {
                                        startActivity(new Intent(getActivity(), WXEntryActivity.class).putExtra("isTourist", true));
                                        return true;
                                    }

                                    // Type 1 is consumed without opening anything, so the click
                                    // has no effect.
                                    if (page_type.equals("1")) {
                                        return true;
                                    } else if (page_type.equals("2")) {
                                        startActivity(new Intent(getActivity(), MyShakeActivity.class).putExtra("UserEntity", userEntity).putExtra("Bountyid", "5").putExtra("Bountytype_id", "5").putExtra("Ixsania_name", "摇一摇"));
                                    } else if (page_type.equals("3")) {
                                        // Types 3, 6 and 20 open their screen directly when a
                                        // mobile number is stored. Otherwise checkBindMobile opens
                                        // either that same screen or the binding screen, depending
                                        // on the server's reply.
                                        if (!TextUtils.isEmpty(userEntity.getMobile())) {
                                            startActivity(new Intent(getActivity(), PrivateMoneyActivity.class).putExtra("UserEntity", userEntity));
                                        } else {
                                            showProgressDialog(R.string.loading);
                                            checkBindMobile(page_type, "", "");
                                        }
                                    } else if (page_type.equals("4")) {
                                        startActivity(new Intent(getActivity(), LotteryDrawActivity.class).putExtra("UserEntity", userEntity));
                                    } else if (page_type.equals("5")) {
                                        startActivity(new Intent(getActivity(), BountyNoviceTaskActivity.class).putExtra("UserEntity", userEntity).putExtra("Bountyid", "2").putExtra("Bountytype_id", "2").putExtra("Ixsania_name", "新手任务"));
                                    } else if (page_type.equals("6")) {
                                        if (!TextUtils.isEmpty(userEntity.getMobile())) {
                                            startActivity(new Intent(getActivity(), ScoreShoppingActivity.class));
                                        } else {
                                            showProgressDialog(R.string.loading);
                                            checkBindMobile(page_type, "", "");
                                        }
                                    } else if (page_type.equals("7") || page_type.equals("8") || page_type.equals("9")
                                            || page_type.equals("10") || page_type.equals("11")
                                            || page_type.equals("18") || page_type.equals("19")) {

                                        // Types 7 to 11, 18 and 19 share this branch. The URL
                                        // built here embeds the stored user name, password and
                                        // user type, each percent-encoded, after the seller id.
                                        String share_id = uri.getQueryParameter("share_id");
                                        String user_name = PrefsManager.getInstance().getPrefs().getString("euserName", "");
                                        String pwd = PrefsManager.getInstance().getPrefs().getString("epwd", "");
                                        String usertype = PrefsManager.getInstance().getPrefs().getString("usertype", "0");
                                        String newUrl = (ApiConstants.page("/b_baby/indiana/app.html?seller_id=") + userEntity.getSeller_id() +
                                                "&username=" + Uri.encode(user_name) + "&pwd=" + Uri.encode(pwd) + "&usetype=" + Uri.encode(usertype) + "#!/");

                                        // With a mobile number, the task runs even when share_id
                                        // is null or empty. Without one, type 18 asks the server
                                        // first, and the other types run the task only for a
                                        // non-empty share_id. The dialog here is shown on the host
                                        // activity, so the host must be a SuperActivity or the
                                        // cast throws ClassCastException.
                                        if (!TextUtils.isEmpty(userEntity.getMobile())) {
                                            ((SuperActivity) getActivity()).showProgressDialog(R.string.loading);
                                            new PlayEarnTask().execute(getActivity(), share_id);
                                        } else if (page_type.equals("18")) {
                                            showProgressDialog(R.string.loading);
                                            checkBindMobile(page_type, share_id, newUrl);
                                        } else {
                                            if (!TextUtils.isEmpty(share_id)) {
                                                ((SuperActivity) getActivity()).showProgressDialog(R.string.loading);
                                                new PlayEarnTask().execute(getActivity(), share_id);
                                            }
                                        }
                                    } else if (page_type.equals("12")) {
                                        startActivity(new Intent(getActivity(), TaskActivity.class));
                                    } else if (page_type.equals("13")) {
                                        startActivity(new Intent(getActivity(), ShareTaskActivity.class));
                                    } else if (page_type.equals("14")) {
                                        startActivity(new Intent(getActivity(), ToMakeMoneyActivity.class).putExtra("UserEntity", userEntity));
                                    } else if (page_type.equals("15")) {
                                        // Types 15 and 17 open nothing themselves. With a mobile
                                        // number the click is simply consumed; without one,
                                        // checkBindMobile may open the binding screen and
                                        // otherwise returns without navigating.
                                        if (TextUtils.isEmpty(userEntity.getMobile())) {
                                            showProgressDialog(R.string.loading);
                                            checkBindMobile(page_type, "", "");
                                        }
                                    } else if (page_type.equals("16")) {
                                        startActivity(new Intent(getActivity(), GiveSmtRedActivity.class));
                                    } else if (page_type.equals("17")) {
                                        if (TextUtils.isEmpty(userEntity.getMobile())) {
                                            showProgressDialog(R.string.loading);
                                            checkBindMobile(page_type, "", "");
                                        }
                                    } else if (page_type.equals("20")) {
                                        if (!TextUtils.isEmpty(userEntity.getMobile())) {
                                            startActivity(new Intent(getActivity(), MainActivity.class));
                                        } else {
                                            showProgressDialog(R.string.loading);
                                            checkBindMobile(page_type, "", "");
                                        }
                                    } else if (page_type.equals("21")){
                                        // Type 21 opens the personalized URL in WebViewActivity
                                        // with the title hidden. This happens directly when a
                                        // mobile number exists, or from checkBindMobile once the
                                        // server reports that no binding is needed.
                                        String share_id = uri.getQueryParameter("share_id");
                                        String user_name = PrefsManager.getInstance().getPrefs().getString("euserName", "");
                                        String pwd = PrefsManager.getInstance().getPrefs().getString("epwd", "");
                                        String usertype = PrefsManager.getInstance().getPrefs().getString("usertype", "0");
                                        String newUrl = (ApiConstants.page("/b_baby/indiana/app.html?seller_id=") + userEntity.getSeller_id() +
                                                "&username=" + Uri.encode(user_name) + "&pwd=" + Uri.encode(pwd) + "&usetype=" + Uri.encode(usertype) + "#!/");

                                        if (!TextUtils.isEmpty(userEntity.getMobile())) {
                                            startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", newUrl).putExtra("hideTitle", true));
                                        } else {
                                            showProgressDialog(R.string.loading);
                                            checkBindMobile(page_type, share_id, newUrl);
                                        }
                                    } else {
                                        // Unknown page types are loaded as ordinary pages
                                        view.loadUrl(url);
                                        return false;
                                    }
                                    // Every recognised type ends here, so the web view stays on
                                    // the current page.
                                    return true;
                                }
                            }
                        }
                    }
                    // Reached by non-http schemes, by links without a usable query and by links
                    // without page_type.
                    view.loadUrl(url);
                    return false;
                }
                return true;
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.rms.ACTION_TOURIST_LOGIN");
        getActivity().registerReceiver(touristLoginReceiver, intentFilter);
        // The tab pager makes its start page visible before adding it; that page loads here.
        setMenuVisibility(isMenuVisible());
    }

    /**
     * Asks the server whether the user must bind a phone number for page_type, then continues the
     * navigation the click started. The request body is JSON with the get_bind_mobile action, the
     * stored euserId as seller_id and the page type as page_id. It is posted through post2 with
     * the API key. Callers show a loading dialog first, and the reply hides it. share_id matters
     * only for type 18 and url only for type 21.
     */
    public final void checkBindMobile(final String page_type, final String share_id, final String url) {
        try {
            JSONObject json = new JSONObject();
            json.put("sellerAction", "get_bind_mobile");
            json.put("seller_id", PrefsManager.getInstance().getPrefs().getString("euserId", ""));
            json.put("page_id", page_type);

            String data = json.toString();
            AsyncHttpUtils.getInstance().post2(data, ApiConstants.apiUrl, ApiConstants.appKey, new AsyncHttpUtils.OnResponseListener() {
                public final void handleResponse(String content) {
                    hideProgressDialog();
                    if (content != null) {

                        try {
                            JSONObject json = new JSONObject(content);
                            // Code 0000 means success. Any other code shows the server's Message
                            // as a toast and navigates nowhere.
                            if (json.getString("Code").equals("0000")) {
                                // Data holds a JSON string, so it is parsed a second time to reach
                                // its fields.
                                String result = json.getString("Data");

                                JSONObject ps = new JSONObject(result);
                                String is_bind_mobile = ps.getString("is_bind_mobile");
                                // Stored before the branch, so text_points is saved whether or not
                                // binding is required.
                                PrefsManager.getInstance().putString2("New_Tourist_login", ps.getString("text_points"));

                                // An is_bind_mobile of "1" opens the binding screen for result
                                // with request code 6 and passes the page type on. Any other value
                                // continues to the destination that page type maps to.
                                if (is_bind_mobile.equals("1")) {
                                    startActivityForResult(new Intent(getActivity(), UserBandPhoneActivity.class).putExtra("page_id", page_type), 6);
                                } else {
                                    // For types 15 and 17, nothing follows when no binding is
                                    // needed.
                                    if (page_type.equals("15") || page_type.equals("17")) {
                                        return;
                                    } else if (page_type.equals("18")) {
                                        if (!TextUtils.isEmpty(share_id)) {
                                            showProgressDialog(R.string.loading);
                                            new PlayEarnTask().execute(getActivity(), share_id);
                                        }
                                    } else if (page_type.equals("21")) {
                                        startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", url).putExtra("hideTitle", true));
                                    } else if (page_type.equals("6")) {
                                        startActivity(new Intent(getActivity(), ScoreShoppingActivity.class));
                                    } else if (page_type.equals("3")) {
                                        startActivity(new Intent(getActivity(), PrivateMoneyActivity.class).putExtra("UserEntity", userEntity));
                                    } else if (page_type.equals("20")) {
                                        startActivity(new Intent(getActivity(), MainActivity.class));
                                    }
                                }
                            } else
                                showToast(json.getString("Message"));
                        } catch (JSONException e) {
                            // A missing key or a malformed reply is only logged. The dialog has
                            // already been hidden at the top of handleResponse.
                            e.printStackTrace();
                        }
                    } else
                        showToast(R.string.dataerr);
                }

                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        // statusCode and error are not read, so only content decides the outcome.
                        // Anything thrown while handling it is logged and dropped.
                        handleResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception e) {
            // Failures while building or posting the request are only logged.
            e.printStackTrace();
        }

    }

    /**
     * Loads url the first time this tab is visible while a view exists. The loaded flag stops
     * later visibility changes from reloading it. The getView check covers calls that arrive
     * before onViewCreated.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible && !loaded && getView() != null) {
            this.showProgressDialog(R.string.loading);
            loaded = true;
            webView.loadUrl(url);
        }
    }
}
