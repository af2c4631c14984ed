package com.elvelin.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.elvelin.framework.activity.response.GetRoleInfoRes;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.entry.AdvertEntity;
import com.elvelin.framework.myself.response.MyAdvertEntityResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.asdsellerapk.role.RoleWithMoreDataBuilder;
import com.selberix.rms.R;

import app.AppEvents;
import app.LogoutHelper;
import app.api.ApiConstants;
import app.role.repo.CartState;
import app.role.repo.RoleRepoImpl;
import app.shared.data.GlobalData;
import app.util.JsonUtils;

import java.util.List;

/**
 * 过渡页: after login it loads the seller's roles, builds the CartState of the first role into
 * GlobalData, shows the start-up advert when there is one (AdActivity) and then opens the tabs.
 * After a guest's login (isTourist) the tab screen that is already open is told with
 * ACTION_TOURIST_LOGIN instead.
 */
public class TabTransitionActivity extends SuperActivity {

    public static final String ACTION_TOURIST_LOGIN = "com.selberix.rms.ACTION_TOURIST_LOGIN";
    /** get_advertising position of the full-screen advert shown before the tabs. */
    public static final String START_ADVERT_POSITION = "1";

    private boolean isTourist;
    private GlobalData globalData;
    private boolean done;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_transition);
        isTourist = getIntent().getBooleanExtra("isTourist", false);
        globalData = ((MaisidiApplication) getApplication()).getGlobalData();
        loadRoles();
    }

    private void loadRoles() {
        final int sellerId = RoleWithMoreDataBuilder.getSellerId();
        RoleRepoImpl.getInstance().updateRoleInfo(sellerId).observe(this, new Observer<List<GetRoleInfoRes.Role>>() {
            @Override
            public void onChanged(List<GetRoleInfoRes.Role> roles) {
                if (roles == null || roles.isEmpty()) {
                    showToast("该账号没有可用的角色");
                    LogoutHelper.logout(TabTransitionActivity.this);
                    return;
                }
                globalData.getRoles().setValue(roles);
                RoleWithMoreDataBuilder.resolveRole(roles.get(0), TabTransitionActivity.this)
                        .observe(TabTransitionActivity.this, new Observer<CartState>() {
                            @Override
                            public void onChanged(CartState cartState) {
                                onCartStateReady(cartState);
                            }
                        });
            }
        });
    }

    private void onCartStateReady(CartState cartState) {
        if (isTourist) {
            AppEvents.post(cartState);
            sendBroadcast(new Intent(ACTION_TOURIST_LOGIN).setPackage(getPackageName()));
            finish();
            return;
        }
        loadStartAdvert(cartState);
    }

    /**
     * A start-up advert opens AdActivity, which sets showTab when it is closed or times out;
     * without one the tabs open at once.
     */
    private void loadStartAdvert(final CartState cartState) {
        JsonObject json = new JsonObject();
        json.addProperty("addressAction", "get_advertising");
        json.addProperty("seller_id", RoleWithMoreDataBuilder.getSellerId());
        json.addProperty("position_id", START_ADVERT_POSITION);
        AsyncHttpUtils.getInstance().post2(json.toString(), ApiConstants.ADVERTISING_ACTION,
                ApiConstants.ADDRESS_URL, new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        MyAdvertEntityResponse response = JsonUtils.fromJson(content, MyAdvertEntityResponse.class);
                        AdvertEntity advert = response != null && response.isSuccess()
                                && response.Data != null && !response.Data.isEmpty() ? response.Data.get(0) : null;
                        if (advert == null || TextUtils.isEmpty(advert.content)) {
                            AppEvents.post(cartState);
                            toTab();
                            return;
                        }
                        // AdActivity covers this screen, so the observer must not wait for it to
                        // be started again.
                        globalData.setShowTab(false);
                        globalData.showTab.observeForever(showTabObserver);
                        startActivity(new Intent(TabTransitionActivity.this, AdActivity.class).putExtra("advertEntity", advert));
                    }
                });
    }

    private final Observer<Boolean> showTabObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean showTab) {
            if (Boolean.TRUE.equals(showTab)) toTab();
        }
    };

    /**
     * Opens the tabs on a fresh task, which also closes the advert screen.
     */
    private void toTab() {
        if (done) return;
        done = true;
        Intent intent = new Intent(this, TabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        globalData.showTab.removeObserver(showTabObserver);
        super.onDestroy();
    }
}
