/*
 * Hosts a WebView in a fragment whose toolbar, title, close icon, option buttons and start URL all
 * come from a WebInitConfig passed in the fragment arguments. onCreate reads that config, then
 * onViewCreated runs initView to wire the views, web clients, long-press handler and JS bridge,
 * and then applyConfig to style the toolbar and load the first URL. shouldOverrideUrlLoading
 * routes link clicks: tel: links open the dialer, http(s) links with a jumpto query parameter
 * start native screens or network requests, and other links load in place. A file-chooser request
 * from the page is held in fileCallback or filePathCallbacks until onActivityResult delivers a
 * camera (1005) or gallery (1006) result. Back presses step through WebView history before
 * finishing the host activity.
 */
package com.elvelin.framework.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.FragmentActivity;

import com.elvelin.framework.ralvitec.list.RalvitecOrderListsActivity;
import com.elvelin.framework.ralvitec.other.RalvitecPriceDialog;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ixsania.launch.activity.LaunchItemActivity;
import com.elvelin.framework.dialog.ImageChooseDialogFragment;
import com.elvelin.framework.dialog.SaveDialogFragment;
import com.elvelin.framework.goldticket.activity.GoldTicketActivity;
import com.elvelin.framework.http.response.ShareResponse;
import com.elvelin.framework.http.response.entity.ShareEntity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.message.response.MsgInfoResponse;
import com.elvelin.framework.myred.activity.MyRedFirstActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.wallet.activity.MySelfWalletActivity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.recharge.activity.RechargeRecordActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import app.dialog.ShareDialog;
import app.util.AppUtil;
import app.util.DateUtils;
import app.util.FileUriUtils;
import app.util.JsonUtils;
import app.util.SellerUtils;
import app.util.SoapClient;
import app.util.StringUtils;
import app.util.UserEntityStore;
import app.base.BaseFragment;
import app.webaction.WebActionFactory;
import app.webutil.WebViewSetup;
import app.qrcode.ProgressDialogHelper;
import app.zensanex.util.AuthStateHelper;
import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;

import org.json.JSONObject;

/**
 * Implements Backable through onBack, which forwards to back() so the host's back key and the
 * toolbar arrow behave the same way.
 */
public class WebViewFragment extends BaseFragment implements Backable {
    public View toolbar;
    public View backView;
    public LinearLayout backLayout, optionsLayout;
    public LinearLayout actionOptionLayout;
    public ImageView optionIconLeft, optionIcon;
    public AlwaysMarqueeTextView titleView;
    public ImageView titleImage;
    public PtrClassicFrameLayout refreshLayout;
    public WebView webView;
    public ContentLoadingProgressBar progressBar;
    /**
     * Set in onCreate from the "data" argument. initView's title callback and applyConfig both
     * read it, so it must be in place before onViewCreated runs.
     */
    public WebInitConfig config;
    /**
     * Loaded in initView. requestGoldShare uses its seller id, and it is passed as an extra when
     * MessageTask opens an order detail screen.
     */
    public UserEntity userEntity;

    /**
     * Single-Uri callback used by the older openFileChooser path. Every delivery site checks
     * filePathCallbacks first and uses this one only when that is null.
     */
    public ValueCallback<Uri> fileCallback;
    /**
     * Array callback stored by onShowFileChooser. Once the WebView has been given it, it must
     * receive a value (a result or null) for the page's chooser to finish.
     */
    public ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Target URI chosen by openCamera before the capture intent starts. On a successful 1005
     * result it is handed to the page, because the camera writes to this URI rather than returning
     * data.
     */
    public Uri cameraImageUri;

    /**
     * If the WebView has back history, one page is popped; otherwise the whole host activity is
     * closed.
     */
    public void back() {
        if (webView.canGoBack()) webView.goBack();
        else getActivity().finish();
    }

    /**
     * Written by JsBridge.scanAction and read later by the runnable it posts. The page receives
     * whatever value the field holds when that runnable runs.
     */
    public String scanResult = null;

    /**
     * Stores the config in the arguments Bundle under "data", which onCreate reads back. Arguments
     * are restored by the framework when it recreates the fragment, so the config survives that.
     */
    public static WebViewFragment newInstance(WebInitConfig options) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", options);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("AddJavascriptInterface")
    public final void addJsBridge() {
        // Any existing "blin" binding is removed first so that a single JsBridge instance stays
        // bound under that name.
        webView.removeJavascriptInterface("blin");
        webView.addJavascriptInterface(new JsBridge(getActivity()), "blin");
    }

    /**
     * Methods exposed to page JavaScript. Calls arrive on a background thread, so any WebView work
     * goes through webView.post.
     */
    public class JsBridge {
        @JavascriptInterface
        public void scanAction() {
            scanResult = "";
            // JavaScript interface calls arrive off the UI thread
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The value is wrapped in single quotes in the generated script, so the page's
                    // sendQRCodeValue function receives it as a string literal.
                    webView.loadUrl("javascript:sendQRCodeValue('" + scanResult + "');");
                }
            });
        }

        @JavascriptInterface
        public void startTaking(String take) {
            // Shows the argument the page passed as a toast, with a fixed prefix, and does nothing
            // else.
            showToast("startTaking: " + take);
        }

        public JsBridge(Context context) {

        }
    }

    /**
     * Shows the host's loading dialog (the host must be a SuperActivity), then posts a JSON body
     * with ActivityAction get_gold_share, the seller id and the order id. On a successful reply it
     * opens a share dialog built from the returned data.
     */
    public final void requestGoldShare(String orderId) {
        ((SuperActivity) getActivity()).showProgressDialog(R.string.loading);
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("ActivityAction", "get_gold_share");
            dataJson.put("user_id", userEntity.getSeller_id());
            dataJson.put("order_id", orderId);
            // The listener runs later, and by then the fragment may be detached, which is why
            // getActivity is checked for null before any UI work.
            AsyncHttpUtils.getInstance().post2(dataJson.toString(), ApiConstants.ACTIVITY_SERVICE, ApiConstants.ACTIVITY_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String res, Throwable throwable) {
                    // The dialog is hidden on every outcome, but only while an activity is still
                    // attached.
                    if (getActivity() != null) ((SuperActivity) getActivity()).hideProgressDialog();
                    ShareResponse response = JsonUtils.fromJson(res, ShareResponse.class);
                    // A reply counts as success only when Code is exactly "0000". On failure the
                    // server's Message is shown if present, otherwise the generic requesterror
                    // string.
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                        if (response == null || TextUtils.isEmpty(response.Message)) {
                            showToast(R.string.requesterror);
                        } else {
                            showToast(response.Message);
                        }
                        return;
                    }
                    FragmentActivity activity = getActivity();
                    // If the fragment has been detached, a successful result is dropped without
                    // any feedback.
                    if (activity == null) return;
                    final Context context = getContext();
                    // An app-wide broadcast goes out just before the share dialog opens, so any
                    // receivers can react to the dialog appearing.
                    context.sendBroadcast(new Intent("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW"));

                    ShareEntity shareEntity = response.Data;
                    // Opens ShareDialog in status 0 with the returned logo, link, title and
                    // contents, and an empty last argument. It is shown in the child fragment
                    // manager so it is tied to this fragment.
                    ShareDialog.newStatusInstance(0, shareEntity.logourl, shareEntity.Url, shareEntity.Title, shareEntity.Contents, "")
                            .show(getChildFragmentManager(), ShareDialog.class.getName());
                }
            });
        } catch (Exception e) {
            // Only exceptions from building or posting the request reach this handler, and they
            // are just printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the config that newInstance stored under "data".
        config = getArguments().getParcelable("data");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching it to the container. The views are looked up later, in
        // initView, once onViewCreated passes the root.
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    /**
     * Must run before applyConfig, which uses every view field assigned here and relies on the
     * clients being set before the first URL loads.
     */
    public final void initView(View root) {
        toolbar = root.findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.drawable.dot_white_line_bottom);

        backLayout = root.findViewById(R.id.actionbar_back_layout);
        actionOptionLayout = root.findViewById(R.id.actionbar_option);

        optionsLayout = root.findViewById(R.id.options);
        optionIconLeft = root.findViewById(R.id.option_icon_left);
        optionIcon = root.findViewById(R.id.option_icon);
        backView = root.findViewById(R.id.actionbar_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        refreshLayout = root.findViewById(R.id.swipe_refresh_widget);
        // Ties the pull header's last-update time to this fragment object.
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the WebView content can be pulled down, that
                // is, when it is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloads the current page. onPageFinished later calls refreshComplete, which
                // closes the pull header.
                webView.reload();
            }
        });
        titleView = root.findViewById(R.id.actionbar_title);
        titleImage = root.findViewById(R.id.actionbar_title_img);
        webView = root.findViewById(R.id.webview);
        progressBar = root.findViewById(R.id.progressbar);

        userEntity = UserEntityStore.loadUserEntity();
        // Shared WebView settings are applied before the chrome client, web client and bridge are
        // attached below.
        WebViewSetup.setup(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Mirrors load progress (0 to 100) onto the progress bar, whose visibility the web
                // client toggles.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title is shown only when the config has no title, so a configured
                // title always takes precedence.
                if (TextUtils.isEmpty(config.title)) titleView.setText(title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the app will deliver the result later, through
                // this stored callback in the cancel branch or in onActivityResult.
                filePathCallbacks = filePathCallback;
                openImageChooser();
                return true;
            }

            // Called by older WebViews that lack onShowFileChooser
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // Stores the single-Uri callback and opens the same chooser dialog, so both paths
                // share the cancel, camera and gallery handling.
                fileCallback = valueCallback;
                openImageChooser();
            }

            // Offers cancel, camera or gallery. Cancel answers the page at once with null. Camera
            // asks the host, which must be a WebViewActivity, to check permissions. Gallery starts
            // a picker whose result returns as request 1006.
            public final void openImageChooser() {
                ImageChooseDialogFragment dialogFragment = ImageChooseDialogFragment.newInstance();
                dialogFragment.setClickListener(new ImageChooseDialogFragment.OnClickListener() {

                    @Override
                    public void OnClick(int id) {
                        if (id == R.id.cancel) {
                            // Delivering null on cancel ends the page's pending file request, so
                            // the page can raise a new one.
                            if (filePathCallbacks != null)
                                filePathCallbacks.onReceiveValue(null);
                            else if (fileCallback != null)
                                fileCallback.onReceiveValue(null);
                        } else if (id == R.id.camera) {
                            ((WebViewActivity) getActivity()).checkPermissions();
                        } else if (id == R.id.gallery) {
                            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                            i.addCategory(Intent.CATEGORY_OPENABLE);
                            i.setType("image/*");
                            //单选图片
                            startActivityForResult(Intent.createChooser(i, "Image Chooser"), 1006);
                        }
                    }
                });
                dialogFragment.show(getChildFragmentManager(), ImageChooseDialogFragment.class.getName());
            }
        });

        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The hit test reports what lies under the press. Only image hits lead to a
                // dialog.
                final WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
                if (hitTestResult == null)
                    return false;
                int resultType = hitTestResult.getType();
                // An unknown hit returns false, leaving the press unconsumed so default WebView
                // handling still runs.
                if (resultType == WebView.HitTestResult.UNKNOWN_TYPE)
                    return false;

                if (resultType == WebView.HitTestResult.IMAGE_TYPE) {
                    final String extra = hitTestResult.getExtra();
                    // For an image hit, the extra holds the image URL. A blank URL falls back to
                    // default handling.
                    if (TextUtils.isEmpty(extra) || TextUtils.isEmpty(extra.trim()))
                        return false;
                    SaveDialogFragment fragment = SaveDialogFragment.newInstance(getString(R.string.copy));
                    fragment.setListener(new SaveDialogFragment.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Copies the image URL (not the image bytes) to the clipboard when the
                            // dialog's button is tapped.
                            AppUtil.copyToClipboard(extra);
                        }
                    });
                    fragment.show(getChildFragmentManager(), SaveDialogFragment.class.getName());
                }

                // Image hits and every other known hit type, such as links or text, are consumed
                // here, so the default long-press behaviour does not run for them.
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends any pull-to-refresh animation and hides the bar that onPageStarted showed.
                refreshLayout.refreshComplete();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load is cancelled instead of being allowed to
                // proceed.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Null or blank URLs skip all routing and reach the final return true, so no
                // navigation takes place.
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim())) {
                    if (url.trim().startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url.trim()));
                        // The dial intent carries the NEW_TASK flag, and returning true keeps the
                        // tel: URL out of the WebView.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return true;
                    }
                    // Only http and https links are checked for jumpto. Links with other schemes
                    // fall through to the plain load at the end.
                    if (url.trim().startsWith("http://") || url.trim().startsWith("https://")) {
                        Uri uri = Uri.parse(url);
                        String jumpto = uri.getQueryParameter("jumpto");
                        if (TextUtils.isEmpty(jumpto) || TextUtils.isEmpty(jumpto.trim())) {
                            // Without a jumpto parameter, and only while AuthStateHelper reports
                            // no pass, two special cases are checked before the page loads
                            // normally.
                            if (!AuthStateHelper.isAuthPassed()) {
                                String pid = uri.getQueryParameter("pid");
                                String pName = uri.getQueryParameter("pName");
                                // Example: ?pid=7&pName=x on a resumed fragment shows the price
                                // dialog for pid 7 once; the tag lookup stops a second copy. The
                                // page itself still loads below.
                                if (!StringUtils.isEmpty(pid) && !StringUtils.isEmpty(pName) && isResumed()
                                        && getChildFragmentManager().findFragmentByTag(RalvitecPriceDialog.class.getSimpleName()) == null) {
                                    RalvitecPriceDialog.newInstance(pid).show(getChildFragmentManager(), RalvitecPriceDialog.class.getSimpleName());
                                } else if (url.contains("orderlist.php")) {
                                    startActivity(new Intent(getContext(), RalvitecOrderListsActivity.class));
                                    getActivity().finish();
                                    return true;
                                }
                            }

                            view.loadUrl(url);
                            return false;
                        } else {
                            // jumpto values are compared after trimming and are case-sensitive.
                            // Each handled value ends at return true, so the WebView itself does
                            // not navigate.
                            if (jumpto.trim().equals("back")) {
                                getActivity().finish();
                            } else if (jumpto.trim().equals("pay")) {
                                String payId = uri.getQueryParameter("payId");
                                String pay_amount = uri.getQueryParameter("pay_amount");
                                // Both payId and pay_amount must be non-blank. Example:
                                // pay_amount=12.50 becomes the double 12.5, sent with ordertype 9
                                // and request code 0.
                                if (!TextUtils.isEmpty(payId) && !TextUtils.isEmpty(payId.trim())
                                        && !TextUtils.isEmpty(pay_amount) && !TextUtils.isEmpty(pay_amount.trim())) {
                                    Intent tent = new Intent(getContext(), PayActivity.class).putExtra("orderNo", payId)
                                            .putExtra("ordertype", 9).putExtra("pay_amount", Double.parseDouble(pay_amount));
                                    startActivityForResult(tent, 0);
                                }
                            } else if (jumpto.trim().equals("share")) {
                                String orderId = uri.getQueryParameter("order_id");
                                // order_id is passed on as read, even when absent.
                                // requestGoldShare shows its own loading dialog.
                                requestGoldShare(orderId);
                            } else if (jumpto.trim().equals("shop")) {
                                String shopId = uri.getQueryParameter("shop_id");
                                ((SuperActivity) getActivity()).showProgressDialog(R.string.loading);
                                // The loading dialog is shown before the goods request starts.
                                // CommonTask then handles the rest.
                                new CommonTask(getContext()).requestGoodModel(shopId);
                            } else if (jumpto.trim().equals("message")) {
                                String seller_id = uri.getQueryParameter("");
                                String msg = uri.getQueryParameter("type");
                                // The message lookup runs only when both query values are present.
                                // They become params[0] and params[1] of MessageTask.
                                if (!TextUtils.isEmpty(seller_id) && !TextUtils.isEmpty(msg)) {
                                    ((SuperActivity) getActivity()).showProgressDialog(R.string.loading);
                                    new MessageTask().execute(new String[]{seller_id, msg});
                                }
                            } else if (jumpto.trim().equals("rechange")) {
                                startActivity(new Intent(getContext(), RechargeRecordActivity.class));
                            } else if (jumpto.trim().equals("redpacket")) {
                                startActivity(new Intent(getContext(), MyRedFirstActivity.class));
                            } else if (jumpto.trim().equals("golden")) {
                                startActivity(new Intent(getContext(), GoldTicketActivity.class));
                            } else if (jumpto.trim().equals("flow")) {
                                // The flow and phone targets run the same recharge-availability
                                // request behind a loading dialog.
                                ProgressDialogHelper.showProgress(getActivity(), getString(R.string.loading));
                                new CommonTask(getContext()).requestRechargeEnable();
                            } else if (jumpto.trim().equals("phone")) {
                                ProgressDialogHelper.showProgress(getActivity(), getString(R.string.loading));
                                new CommonTask(getContext()).requestRechargeEnable();
                            } else if (jumpto.trim().equals("tmall")) {
                                if (SellerUtils.isSellerAccount()) {
                                    // For seller accounts, opens WXEntryActivity with isTourist
                                    // set to true.
                                    startActivity(new Intent(getActivity(), WXEntryActivity.class).putExtra("isTourist", true));
                                } else {
                                    String productId = uri.getQueryParameter("productId");
                                }
                            } else if (jumpto.trim().equals("pickproduct")) {
                                String pid = uri.getQueryParameter("pid");
                                String isstaging = null;
                                // A pickproduct link without a pid loads as an ordinary page.
                                if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(pid.trim())) {
                                    view.loadUrl(url);
                                    return false;
                                } else {
                                    int staging = 0;
                                    // staging defaults to 0. Example: isstaging=1 gives 1, while a
                                    // missing or non-numeric value throws inside the try and
                                    // leaves it at 0.
                                    try {
                                        isstaging = uri.getQueryParameter("isstaging");
                                        staging = Integer.parseInt(isstaging);
                                    } catch (Exception e) {
                                    }
                                    ((SuperActivity) getActivity()).showProgressDialog(R.string.loading);
                                    new CommonTask(getContext()).requestGoodModelWithStaging(pid, staging);
                                }
                            } else if (jumpto.trim().equals("dotask")) {
                                String taskId = uri.getQueryParameter("");
                                // LaunchItemActivity is started only when the task id is
                                // non-empty, with stateType "1" and restart "0".
                                if (!TextUtils.isEmpty(taskId)) {
                                    getActivity().startActivity(new Intent(getActivity(), LaunchItemActivity.class)
                                            .putExtra("", taskId)
                                            .putExtra("stateType", "1")
                                            .putExtra("restart", "0"));
                                }
                            } else {
                                // Unhandled jump targets load as a normal page
                                view.loadUrl(url);
                                return false;
                            }
                            return true;
                        }
                    }
                    // Reached for http(s) links that the branches above did not return from, and
                    // for non-tel links with other schemes. The URL loads in this WebView.
                    view.loadUrl(url);
                    return false;

                }
                return true;
            }
        });

        addJsBridge();
    }

    /**
     * Clears the back/forward list before loading the new URL. back() decides what to do from
     * canGoBack over that list.
     */
    public void loadUrl(String url) {
        // Public entry point that the host or other screens can use to point this fragment at a
        // new page.
        webView.clearHistory();
        webView.loadUrl(url);
    }

    /**
     * Builds a file URI in the public Pictures folder named IMG_ plus a formatted timestamp, then
     * asks the camera to write to it through EXTRA_OUTPUT. The result comes back as request 1005.
     */
    public void openCamera() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String time = DateUtils.formatDate("", System.currentTimeMillis());
        String filename = "IMG_" + time + ".jpg";
        // The URI must be stored in the field before the intent starts, because onActivityResult
        // reads it to answer the page.
        cameraImageUri = FileUriUtils.toUri(new File(dir.getPath() + File.separator + filename));

        Intent captureIntent = new Intent();
        captureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.addCategory(Intent.CATEGORY_DEFAULT);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(captureIntent, 1005);
    }

    /**
     * Finds option views by the OptionAction stored in their tag and sets extra on every one whose
     * actionId matches. It only works after applyConfig has built those views.
     */
    public void setOptionExtra(int actionId, Object extra) {
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            View child = optionsLayout.getChildAt(i);
            WebInitConfig.OptionAction action = (WebInitConfig.OptionAction) child.getTag();
            if (action != null && action.actionId == actionId)
                action.extra = extra;
        }
    }

    /**
     * Same tag-based lookup as setOptionExtra, but it changes the visibility of every matching
     * option view.
     */
    public void setOptionVisibility(int actionId, int visibility) {
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            View child = optionsLayout.getChildAt(i);
            WebInitConfig.OptionAction action = (WebInitConfig.OptionAction) child.getTag();
            if (action != null && action.actionId == actionId)
                child.setVisibility(visibility);
        }
    }

    /**
     * Turns the config into toolbar state, adds option buttons, evens out the side widths, and
     * finally loads the configured URL.
     */
    public final void applyConfig(View root) {
        optionIcon.setImageResource(R.drawable.ico_close);
        optionIcon.setVisibility(config.showClose ? View.VISIBLE : View.GONE);
        optionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // A non-zero titlePicResId shows an image title and hides the text title; otherwise the
        // configured text is shown, and the page title may later replace it.
        if (config.titlePicResId != 0) {
            titleImage.setImageResource(config.titlePicResId);
            titleImage.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(config.title);
            titleImage.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
        if (config.hideTitle) toolbar.setVisibility(View.GONE);
        if (config.hideBack) backView.setVisibility(View.GONE);
        // Pull-to-refresh works only when the config enables it. The handler's reload is otherwise
        // never triggered.
        refreshLayout.setEnabled(config.pullToRefresh);
        if (config.optionActions != null) {
            // Each option view gets 10dp of horizontal padding, converted to pixels for the
            // current display.
            int pad = AppUtil.dpToPx(getContext(), 10);
            for (WebInitConfig.OptionAction action : config.optionActions) {
                View view;
                if (action.isPic) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setImageResource(action.resId);
                    view = imageView;
                } else {
                    TextView textView = new TextView(getContext());
                    // Text options use the string resource when useResIdWhenText is set, and the
                    // literal text otherwise.
                    textView.setText(action.useResIdWhenText ? getString(action.resId) : action.text);
                    view = textView;
                }
                // The tag holds the action so setOptionExtra and setOptionVisibility can find the
                // view later by actionId.
                view.setTag(action);
                view.setVisibility(action.initVisibility);
                View.OnClickListener listener = WebActionFactory.createListenerWithAction(getContext(), action.actionId, config, action);
                view.setOnClickListener(listener);
                view.setPadding(pad, 0, pad, 0);
                optionsLayout.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            optionsLayout.setVisibility(View.VISIBLE);
            optionIconLeft.setVisibility(View.GONE);
        } else if (config.shareInfo != null && !TextUtils.isEmpty(config.shareInfo.shareUrl)) {
            optionIconLeft.setBackgroundResource(R.drawable.ico_share_btn);
            optionIconLeft.setOnClickListener(WebActionFactory.createListener(getContext(), 2, config));
            optionIconLeft.setVisibility(View.VISIBLE);
        }
        // Posted so that it runs after layout, when real widths are known. Example: back 48px,
        // actions 0px, options 120px, so all three are set to 120px, which centers the title
        // between equal side widths.
        root.post(new Runnable() {
            @Override
            public void run() {
                int maxWidth = Math.max(backLayout.getWidth(), Math.max(actionOptionLayout.getWidth(), optionsLayout.getWidth()));
                backLayout.getLayoutParams().width = maxWidth;
                actionOptionLayout.getLayoutParams().width = maxWidth;
                optionsLayout.getLayoutParams().width = maxWidth;
                optionsLayout.requestLayout();
            }
        });

        // The start URL loads last, after initView has attached the clients and bridge, and only
        // when the config has one.
        if (!TextUtils.isEmpty(config.url)) loadUrl(config.url);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        applyConfig(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 10 that carries a url extra reloads the WebView with that URL. It is
        // checked before the request codes, so it wins for any request.
        if (resultCode == 10 && data != null && data.hasExtra("url"))
            webView.loadUrl(data.getStringExtra("url"));
        else if (requestCode == 1005) {
            // From the camera
            if (resultCode != -1) {
                if (filePathCallbacks != null)
                    filePathCallbacks.onReceiveValue(null);
                else if (fileCallback != null)
                    fileCallback.onReceiveValue(null);
                return;
            }
            // On success the page receives cameraImageUri, the location openCamera asked the
            // camera to write to.
            if (filePathCallbacks != null)
                filePathCallbacks.onReceiveValue(new Uri[]{cameraImageUri});
            else if (fileCallback != null)
                fileCallback.onReceiveValue(cameraImageUri);
        } else if (requestCode == 1006) {
            if (resultCode != -1) {
                if (filePathCallbacks != null)
                    filePathCallbacks.onReceiveValue(null);
                else if (fileCallback != null)
                    fileCallback.onReceiveValue(null);
                return;
            }
            // The picked image's content URI arrives as the intent data and goes to whichever
            // callback is set.
            Uri result = data.getData();
            if (filePathCallbacks != null)
                filePathCallbacks.onReceiveValue(new Uri[]{result});
            else if (fileCallback != null)
                fileCallback.onReceiveValue(result);
        }
    }

    @Override
    public void onBack() {
        // Hardware back follows the same path as the toolbar arrow.
        back();
    }

    /**
     * Looks up a message's target on a background thread, then routes on the UI thread by the
     * returned stype.
     */
    public class MessageTask extends AsyncTask<String, Integer, String> {
        @Override
        public String doInBackground(String... params) {
            String resultJson = null;
            try {
                JSONObject dataJson = new JSONObject();
                dataJson.put("FAction", "GetMsgInfo");
                dataJson.put("", params[0]);
                dataJson.put("type", params[1]);
                // Sends the JSON with FAction GetMsgInfo through SoapClient to the chat endpoint.
                // Any exception leaves resultJson null, which the handler treats as a failed
                // request.
                resultJson = SoapClient.getInstance().request2(dataJson.toString(), "IchatMain", ApiConstants.CHAT_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultJson;
        }

        @Override
        public void onPostExecute(String res) {
            try {
                // Any exception while handling is only printed, including the one raised if the
                // fragment has been detached and getActivity returns null.
                handleMessageResponse(res);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Hides the loading dialog, then needs Code "0000" and non-null Data. stype 1 opens
         * link_url in a new WebViewActivity, 2 loads goods, 3 opens order detail and 4 opens the
         * wallet; other values do nothing.
         */
        public final void handleMessageResponse(String res) throws Exception {
            ((SuperActivity) getActivity()).hideProgressDialog();
            MsgInfoResponse response = JsonUtils.fromJson(res, MsgInfoResponse.class);
            if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                if (response == null || TextUtils.isEmpty(response.Message)) {
                    showToast(R.string.requesterror);
                } else {
                    showToast(response.Message);
                }
                return;
            }
            if (response.Data == null) {
                showToast(R.string.data_error);
                return;
            }

            switch (response.Data.stype) {
                case 1:
                    startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("url", response.Data.link_url));
                    break;
                case 2:
                    // stype 2 without a goods_id returns before the loading dialog is shown, so no
                    // request starts.
                    if (TextUtils.isEmpty(response.Data.goods_id)) {
                        return;
                    }
                    ((SuperActivity) getActivity()).showProgressDialog(R.string.loading);
                    new CommonTask(getContext()).requestGoodModel(response.Data.goods_id);
                    break;
                case 3:
                    if (TextUtils.isEmpty(response.Data.order_no)) {
                        return;
                    }
                    // The order detail screen receives both the user entity loaded in initView and
                    // the order number from the reply.
                    startActivity(new Intent(getContext(), OrderManagerDetailActivity.class)
                            .putExtra("UserEntity", userEntity)
                            .putExtra("order_no", response.Data.order_no));
                    break;
                case 4:
                    startActivity(new Intent(getContext(), MySelfWalletActivity.class));
            }
        }
    }
}
