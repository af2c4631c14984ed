/*
 * Screen that loads a web page into a WebView under a custom action bar and offers entries that
 * ask BountyViewModel for a target URL. Each requesting click builds a ShanhsReq from the stored
 * user with its own urlType, shows a progress dialog and calls requestShanhs. The observer
 * registered in onCreate then hides the dialog and either shows a toast, registers the user, opens
 * RalvitecOrderListsActivity or opens WebViewActivity with the returned URL. The newSale flag,
 * read once at creation, decides whether the order entry asks the server or opens the order list
 * directly.
 */
package com.elvelin.framework.cashier.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.activity.entity.ShanhsEntity;
import com.elvelin.framework.activity.req.ShanhsReq;
import com.elvelin.framework.activity.response.ShanhsResponse;
import com.elvelin.framework.ralvitec.list.RalvitecOrderListsActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.web.WebViewActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.selberix.rms.R;

import app.ralvitec.repo.RalviTecOrderRepo;
import app.viewmodel.BountyViewModel;
import app.zensanex.util.AuthStateHelper;
import app.util.UserEntityStore;
import app.webutil.WebViewSetup;

/**
 * 爱保管理页面
 */
public class RalviTecActivity extends SuperActivity {
    @BindView(R.id.actionbar_title)
    public TextView actionbar_title;
    @BindView(R.id.mWebView)
    public WebView mWebView;

    /**
     * Loaded once in onCreate; the click handlers read seller id and mobile from it, and the
     * no-permission branch passes its mobile to registerUser.
     */
    private UserEntity userEntity;
    /**
     * Activity-scoped ViewModel whose getShanhsResult is observed once in onCreate, so every
     * requestShanhs call reports to that same observer.
     */
    private BountyViewModel cashierModel;
    /**
     * Captured from AuthStateHelper.isAuthPassed() in onCreate; when false, the order entry and an
     * orders response go straight to the native order list, and the no-permission message triggers
     * registration.
     */
    public boolean newSale;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cashier_ralvitec);
        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams p = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(p);
        setSupportActionBar(toolbar);
        // DISPLAY_SHOW_CUSTOM alone replaces the standard title and home display with the custom
        // view set below.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View customNav = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customNav.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams layoutParams1 = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        getSupportActionBar().setCustomView(customNav, layoutParams1);
        // Binding must follow setContentView and setCustomView; the bound fields stay null until
        // this call, and actionbar_title is first used below.
        ButterKnife.bind(this);

        userEntity = UserEntityStore.loadUserEntity();

        newSale = AuthStateHelper.isAuthPassed();

        // The custom factory receives the Application, and ViewModelProviders returns the same
        // BountyViewModel for this activity across configuration changes.
        cashierModel = ViewModelProviders.of(this, new BountyViewModel.AppViewModelFactory(this.getApplication())).get(BountyViewModel.class);

        actionbar_title.setText(R.string.cashier_v2_ralvitec_title);

        WebViewSetup.setup(mWebView);
        // The current time in milliseconds goes into the r parameter so each load uses a distinct
        // URL and a cached copy is not served.
        mWebView.loadUrl("https://wx.store.example/ralvitec/ralvitec.html?r=" + System.currentTimeMillis());

        // Registered with this activity as lifecycle owner, so callbacks arrive only while it is
        // at least started and stop once it is destroyed.
        cashierModel.getShanhsResult().observe(this, new Observer<ShanhsResponse>() {
            @Override
            public void onChanged(@Nullable ShanhsResponse shanhsResponse) {
                // Hidden first on every outcome, matching the showProgressDialog call made before
                // each request.
                hideProgressDialog();
                // A null response or an empty Code counts as a failed request: the server Message
                // is shown if present, otherwise the generic requesterror string.
                if (shanhsResponse == null || TextUtils.isEmpty(shanhsResponse.Code)) {
                    if (shanhsResponse != null && !TextUtils.isEmpty(shanhsResponse.Message)) {
                        showToast(shanhsResponse.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                    return;
                }

                if (shanhsResponse.isSuccess()) {
                    // Even a successful response is a refusal when newSale is false and Message
                    // equals exactly 用户无此权限; the message is shown and the mobile is passed to
                    // registerUser, with no navigation.
                    if (!newSale && "用户无此权限".equals(shanhsResponse.Message)) {
                        showToast(shanhsResponse.Message);
                        RalviTecOrderRepo.registerUser(userEntity.mobile);
                        return;
                    }
                    ShanhsEntity result = shanhsResponse.Data;
                    // Navigation needs Data present and auth exactly "1"; for example auth "0" or
                    // a null Data reaches the cashier_home_tip_unauth toast.
                    if (result != null && !TextUtils.isEmpty(result.auth) && TextUtils.equals(shanhsResponse.Data.auth, "1")) {
                        // 跳转到爱保bs列表
                        if (!newSale && "orders".equals(shanhsResponse.urlType)) {
                            // When newSale is false and the response's urlType is orders, the
                            // native list opens instead of the returned URL.
                            startActivity(new Intent(RalviTecActivity.this, RalvitecOrderListsActivity.class));
                            return;
                        }
                        // Every other authorised case opens WebViewActivity with Data.url under
                        // the url extra, including an orders response when newSale is true.
                        startActivity(new Intent(RalviTecActivity.this, WebViewActivity.class).putExtra("url", shanhsResponse.Data.url));
                        return;
                    }
                    showToast(R.string.cashier_home_tip_unauth);
                    return;
                }
                // A response with a Code that isSuccess rejects shows the server Message, or
                // requesterror when that is empty.
                if (!TextUtils.isEmpty(shanhsResponse.Message)) {
                    showToast(shanhsResponse.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            }
        });
    }


    @OnClick(R.id.llyt_ycxd)
    public void llyt_ycxd() {
        // Requests the index URL; the observer from onCreate handles the result and hides this
        // dialog. The channel is the same fixed string in every request.
        showProgressDialog();
        ShanhsReq shanhsReq = new ShanhsReq();
        shanhsReq.seller_id = userEntity.getSeller_id();
        shanhsReq.mobile = userEntity.getMobile();
        shanhsReq.channel = "1092276";
        shanhsReq.urlType = "index";
        cashierModel.requestShanhs(shanhsReq);
    }

    @OnClick(R.id.llyt_ddcx)
    public void llyt_ddcx() {
                // With newSale the orders URL is requested and routed by the observer; without it
                // the native order list opens at once, with no request and no progress dialog.
                if (newSale) {
                    showProgressDialog();
                    ShanhsReq shanhsReq = new ShanhsReq();
                    shanhsReq.seller_id = userEntity.getSeller_id();
                    shanhsReq.mobile = userEntity.getMobile();
                    shanhsReq.channel = "1092276";
                    shanhsReq.urlType = "orders";
                    cashierModel.requestShanhs(shanhsReq);
                } else
                    startActivity(new Intent(this, RalvitecOrderListsActivity.class));

    }

    @OnClick(R.id.llyt_sqbx)
    public void llyt_sqbx() {
        // Requests the addclaims URL with the same seller, mobile and channel fields as the other
        // entries.
        showProgressDialog();
        ShanhsReq shanhsReq = new ShanhsReq();
        shanhsReq.seller_id = userEntity.getSeller_id();
        shanhsReq.mobile = userEntity.getMobile();
        shanhsReq.channel = "1092276";
        shanhsReq.urlType = "addclaims";
        cashierModel.requestShanhs(shanhsReq);
    }

    @OnClick(R.id.actionbar_back)
    public void actionbar_back(){
        // Delegates to onBackPressed so this control acts like the system back key.
        onBackPressed();
    }
}
