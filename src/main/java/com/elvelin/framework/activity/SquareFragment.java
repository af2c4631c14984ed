/*
 * Shows a web page with a pull-to-refresh header and a search button, and turns links clicked
 * inside that page into native screens. The page loads the first time the fragment becomes
 * visible, through setMenuVisibility, and the loaded flag stops it loading again until the view is
 * destroyed. shouldOverrideUrlLoading reads a page_type query parameter from each http or https
 * link and picks an activity or a background request; links with no recognised page type stay in
 * the web view. A broadcast receiver registered in onViewCreated and removed in onDestroyView
 * reloads the stored user whenever the tourist-login action arrives, so later screens get the
 * current user.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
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

import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import app.base.BaseFragment;
import app.bounty.save.PlayEarnTask;
import app.api.ApiConstants;
import app.util.PrefsManager;
import app.util.SellerUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;
import app.webutil.WebViewSetup;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.activity.GlobalActivity;
import com.elvelin.framework.bounty.activity.BountyNoviceTaskActivity;
import com.elvelin.framework.lottery.activity.LotteryDrawActivity;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.SearchActivity;
import com.elvelin.framework.belvonia.ui.v2.GoodsListActivity;
import com.elvelin.framework.privatemonery.activity.PrivateMoneyActivity;
import com.elvelin.framework.evlazo.activity.ScoreShoppingActivity;
import com.elvelin.framework.shake.activity.MyShakeActivity;
import com.elvelin.framework.task.TaskActivity;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 玩赚
 */
public class SquareFragment extends BaseFragment implements View.OnClickListener {

    public SquareFragment() {
    }

    /**
     * The brand page URL. It is loaded only once per view, from setMenuVisibility; after that only
     * pull-to-refresh reloads it.
     */
    public String brandUrl = ApiConstants.WEB_BASE_URL + "/brand_gathering.html";
    public PtrClassicFrameLayout refreshLayout;
    public WebView webView;
    public ContentLoadingProgressBar progressBar;

    /**
     * Read from UserEntityStore in onCreate and again on each tourist-login broadcast. It is
     * passed as the "UserEntity" extra, and PlayEarnInfoTask reads its seller_id.
     */
    public UserEntity userEntity;

    /**
     * Set when the brand page starts loading. onDestroyView clears it, so a recreated view loads
     * the page again.
     */
    public boolean loaded;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.option_text:
                // The search screen needs a stored product URL. If the preference is missing or
                // empty, the click does nothing.
                String producturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
                if (TextUtils.isEmpty(producturl))
                    return;
                // search_type 1, the user and the product URL are all handed to SearchActivity.
                startActivity(new Intent(getActivity(), SearchActivity.class)
                        .putExtra("UserEntity", userEntity)
                        .putExtra("producturl", producturl)
                        .putExtra("search_type", 1)
                );
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before any view exists, so the click handler and link handler always read a value
        // set here or by the receiver.
        userEntity = UserEntityStore.loadUserEntity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_play, container, false);
    }

    @Override
    public void onDestroyView() {
        // Matches the registration at the end of onViewCreated, so each created view registers the
        // receiver once and unregisters it once.
        getActivity().unregisterReceiver(touristLoginReceiver);
        loaded = false;
        super.onDestroyView();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.actionbar_view).setBackgroundColor(getResources().getColor(R.color.material_deep_orange_A400));
        view.findViewById(R.id.actionbar_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.actionbar_title)).setBackgroundResource(R.drawable.guangchangwenzi);
        ((TextView) view.findViewById(R.id.option_text)).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.option_text)).setText(R.string.order_manage_search);
        ((TextView) view.findViewById(R.id.option_text)).setOnClickListener(this);

        refreshLayout = view.findViewById(R.id.swipe_refresh_widget);
        // Ties the header's last-update time to this fragment instance.
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The refresh stays open until onPageFinished calls refreshComplete.
                webView.reload();
            }
        });
        refreshLayout.setEnabled(true);

        webView = view.findViewById(R.id.webview);

        progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.progressbar);

        // Common WebView settings are applied before the clients below are set.
        WebViewSetup.setup(webView);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Called on every finished page, so a pull-to-refresh and the first load both end
                // here, along with the dialog shown in setMenuVisibility.
                refreshLayout.refreshComplete();
                progressBar.setVisibility(View.GONE);
                hideProgressDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the page that raised the SSL error from loading.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // True means the link was handled natively and the web view must not load it.
                boolean ret = false;
                // A null or blank URL returns true, so nothing is loaded.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
                    return true;
                }
                // Only http and https links are checked for a page type. Any other scheme falls
                // through to the loadUrl below.
                if (url.trim().startsWith("http://") || url.trim().startsWith("https://")) {
                    // The query starts at the last '?'. Index 0 or no '?' leaves ret false, and
                    // the web view loads the link.
                    int index = url.lastIndexOf("?");
                    if (index > 0) {
                        String paramsUrl = url.substring(index);
                        Uri uri = Uri.parse(ApiConstants.SERVICE_URL + paramsUrl);
                        if (uri != null) {
                            String pageType = uri.getQueryParameter("page_type");
                            if (!TextUtils.isEmpty(pageType)) {
                                // Any non-empty page type counts as handled unless the final else
                                // sets ret back to false. Types "1" and "15" are therefore taken
                                // without opening anything.
                                ret = true;
                                // For a seller account, every page type outside 7–11 and 17–19
                                // opens WXEntryActivity with isTourist=true instead of its own
                                // screen. This check comes before the per-type branches below.
                                if (!(pageType.equals("7") || pageType.equals("8") || pageType.equals("9") || pageType.equals("10") || pageType.equals("11") || pageType.equals("17") || pageType.equals("18") || pageType.equals("19")) && SellerUtils.isSellerAccount()) {

                                    startActivity(new Intent(getActivity(), WXEntryActivity.class).putExtra("isTourist", true));

                                    ret = true;
                                } else if (pageType.equals("1")) {

                                } else if (pageType.equals("2")) {//摇一摇

                                    // Sends the user and fixed bounty id, type id and name extras.
                                    startActivity(new Intent(getActivity(), MyShakeActivity.class)
                                            .putExtra("UserEntity", userEntity)
                                            .putExtra("Bountyid", "5")
                                            .putExtra("Bountytype_id", "5")
                                            .putExtra("Ixsania_name", "摇一摇")
                                    );

                                } else if (pageType.equals("3")) {

                                    startActivity(new Intent(getActivity(), PrivateMoneyActivity.class)
                                            .putExtra("UserEntity", userEntity)
                                    );

                                } else if (pageType.equals("4")) {

                                    startActivity(new Intent(getActivity(), LotteryDrawActivity.class)
                                            .putExtra("UserEntity", userEntity)
                                    );

                                } else if (pageType.equals("5")) {//新手任务

                                    // Same extras pattern as the shake screen, but with id and
                                    // type "2".
                                    startActivity(new Intent(getActivity(), BountyNoviceTaskActivity.class)
                                            .putExtra("UserEntity", userEntity)
                                            .putExtra("Bountyid", "2")
                                            .putExtra("Bountytype_id", "2")
                                            .putExtra("Ixsania_name", "新手任务")
                                    );


                                } else if (pageType.equals("6")) {//积分商城

                                    startActivity(new Intent(getActivity(), ScoreShoppingActivity.class));
                                } else if (pageType.equals("7") || pageType.equals("8") || pageType.equals("9") || pageType.equals("10") || pageType.equals("11") || pageType.equals("19")) {

                                    // Page types 7–11 and 19 need a share_id. Without one the link
                                    // is consumed and nothing happens.
                                    String share_id = uri.getQueryParameter("share_id");

                                    if (!TextUtils.isEmpty(share_id)) {
                                        ((SuperActivity) getActivity()).showProgressDialog(R.string.loading);
                                        // The loading dialog belongs to the hosting activity, cast
                                        // to SuperActivity, and PlayEarnTask gets that activity
                                        // along with the share id.
                                        new PlayEarnTask().execute(getActivity(), share_id);
                                    }
                                } else if (pageType.equals("12")) {

                                    startActivity(new Intent(getActivity(), TaskActivity.class));
                                } else if (pageType.equals("13")) {
                                    startActivity(new Intent(getActivity(), ShareTaskActivity.class));

                                } else if (pageType.equals("14")) {//我要赚钱
                                    startActivity(new Intent(getActivity(), ToMakeMoneyActivity.class)
                                            .putExtra("UserEntity", userEntity)
                                    );
                                } else if (pageType.equals("15")) {

                                } else if (pageType.equals("16")) {
                                    startActivity(new Intent(getActivity(), GlobalActivity.class));

                                } else if (pageType.equals("17")) {//打开商品列表

                                    if (!TextUtils.isEmpty(pageType)) {
                                        showProgressDialog(R.string.loading);
                                        // Sends the page type itself ("17" here, "18" in the next
                                        // branch) as the pid of the info request. handleResult
                                        // closes the dialog shown just above.
                                        new PlayEarnInfoTask().execute(pageType);
                                    }

                                } else if (pageType.equals("18")) {

                                    if (!TextUtils.isEmpty(pageType)) {
                                        showProgressDialog(R.string.loading);
                                        new PlayEarnInfoTask().execute(pageType);
                                    }

                                } else {
                                    // unknown page type: load the url in the web view
                                    ret = false;
                                }

                            }
                        }
                    }
                }
                // A link that was not handled is loaded by calling loadUrl directly, and the
                // method returns false.
                if (!ret) {
                    view.loadUrl(url);
                    ret = false;
                }

                return ret;
            }

        });


        // Only the tourist-login action is registered, and onDestroyView unregisters this
        // receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.rms.ACTION_TOURIST_LOGIN");
        getActivity().registerReceiver(touristLoginReceiver, intentFilter);
        // The tab pager makes its start page visible before adding it; that page loads here.
        setMenuVisibility(isMenuVisible());
    }

    public BroadcastReceiver touristLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored. Otherwise the action string is compared with the one
            // registered above.
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.selberix.rms.ACTION_TOURIST_LOGIN")) {
                // Re-reads the stored user so later intents and requests use the account that just
                // logged in.
                userEntity = UserEntityStore.loadUserEntity();
            }
        }
    };

    /**
     * Runs the play-earn info request off the main thread. If it succeeds, GoodsListActivity opens
     * with the goods id and title from the reply. Only the enclosing fragment can create it.
     */
    public class PlayEarnInfoTask extends AsyncTask<String, Object, String> {

        private PlayEarnInfoTask() {
        }

        @Override
        public String doInBackground(String... p) {
            // Stays null if building the JSON request throws, and handleResult then returns after
            // hiding the dialog.
            String result = null;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ActivityAction", "get_play_earn_info_type");
                jsonObject.put("seller_id", userEntity.getSeller_id());
                jsonObject.put("pid", p[0]);
                // A JSON request with the action, the user's seller_id and the page type as pid
                // goes to the activity service.
                result = SoapClient.getInstance().request2(jsonObject.toString(), ApiConstants.ACTIVITY_SERVICE, ApiConstants.SERVICE_URL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        public final void handleResult(String result) throws JSONException {
            // The dialog is hidden first, so it closes even when the reply is empty or parsing
            // fails.
            hideProgressDialog();
            if (TextUtils.isEmpty(result)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(result);
            // Success means a "Code" of "0000" after trimming. "Data" is a string that holds JSON,
            // so it is parsed a second time.
            if (jsonObject.has("Code") && !TextUtils.isEmpty(jsonObject.getString("Code")) && jsonObject.getString("Code").trim().equals("0000")) {
                JSONObject data = new JSONObject(jsonObject.getString("Data"));
                // The reply's goods_id is passed under the "brand_id" key, and its title under
                // "name".
                startActivity(new Intent(getActivity(), GoodsListActivity.class)
                        .putExtra("brand_id", data.getString("goods_id"))
                        .putExtra("name", data.getString("title"))
                );
            } else {
                // On any other code, the server's Message is shown only if it is present and
                // non-empty.
                if (jsonObject.has("Message") && !TextUtils.isEmpty(jsonObject.getString("Message"))) {
                    showToast(jsonObject.getString("Message"));
                }
            }
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Parsing errors, including a missing goods_id or title, are caught and printed, so a
            // bad reply opens no screen.
            try {
                handleResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The brand page loads lazily the first time the fragment becomes visible. The flag stops
        // later visibility changes from reloading it; after that, only pull-to-refresh does. Before
        // the view (and its web view) exists, onViewCreated runs it instead.
        if (menuVisible && !loaded && getView() != null) {
            showProgressDialog(R.string.loading);
            // The flag is set before loadUrl, so a visibility change during loading does not start
            // a second load.
            loaded = true;
            webView.loadUrl(brandUrl);
        }
    }

}
