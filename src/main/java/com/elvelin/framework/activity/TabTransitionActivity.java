package com.elvelin.framework.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.elvelin.framework.activity.response.GetClientStateRes;
import com.elvelin.framework.activity.response.GetRoleInfoRes;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.role.repo.CartState;
import app.role.repo.RoleRepoImpl;
import app.shared.data.GlobalData;
import app.util.UserEntityStore;

import java.util.List;

/**
 * 过渡页: runs once after a login, before the tabs. Loads the seller's roles (get_role_info), and
 * for a price-offer role its organs, clients and stocks (getClientState), builds the CartState of
 * the first role and publishes it with the role list in GlobalData, then opens TabActivity. After
 * a guest ("isTourist") login the TabActivity below is kept: it and the tab pages are told
 * through the ACTION_TOURIST_LOGIN broadcast to reload the user.
 */
public class TabTransitionActivity extends SuperActivity {

    public static final String ACTION_TOURIST_LOGIN = "com.selberix.rms.ACTION_TOURIST_LOGIN";

    private boolean isTourist;
    private GlobalData globalData;
    private int sellerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_transition);
        isTourist = getIntent().getBooleanExtra("isTourist", false);
        globalData = ((MaisidiApplication) getApplication()).getGlobalData();

        UserEntity userEntity = UserEntityStore.loadUserEntity();
        try {
            sellerId = Integer.parseInt(userEntity.getSeller_id());
        } catch (Exception e) {
            sellerId = 0;
        }
        loadRoles();
    }

    private void loadRoles() {
        RoleRepoImpl.getInstance().updateRoleInfo(sellerId).observe(this, new Observer<List<GetRoleInfoRes.Role>>() {
            @Override
            public void onChanged(@Nullable List<GetRoleInfoRes.Role> roles) {
                if (roles == null || roles.isEmpty()) {
                    // Without a role there is no tab to show.
                    showToast("当前账号没有可用的角色");
                    finish();
                    return;
                }
                globalData.getRoles().setValue(roles);
                final GetRoleInfoRes.Role role = roles.get(0);
                if (!role.isProvidePrice()) {
                    publish(new CartState(role, null, null, null, null, null));
                    return;
                }
                RoleRepoImpl.getInstance().getProvidePriceInfo(sellerId).observe(TabTransitionActivity.this, new Observer<GetClientStateRes.State>() {
                    @Override
                    public void onChanged(@Nullable GetClientStateRes.State state) {
                        publish(buildOfferState(role, state));
                    }
                });
            }
        });
    }

    /**
     * The first organ and its first stock start selected; the client is picked later by the
     * seller (ChooseClientForAgentActivity).
     */
    private static CartState buildOfferState(GetRoleInfoRes.Role role, GetClientStateRes.State state) {
        if (state == null) {
            return new CartState(role, null, null, null, null, null);
        }
        GetClientStateRes.Organ organ = state.organs == null || state.organs.isEmpty() ? null : state.organs.get(0);
        GetClientStateRes.Stock stock = organ == null || organ.storages == null || organ.storages.isEmpty() ? null : organ.storages.get(0);
        return new CartState(role, state.stateCode, state.organs, organ, null, stock);
    }

    private void publish(CartState cartState) {
        globalData.getCartState().setValue(cartState);
        globalData.setShowTab(true);
        if (isTourist) {
            sendBroadcast(new Intent(ACTION_TOURIST_LOGIN).setPackage(getPackageName()));
        } else {
            startActivity(new Intent(this, TabActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        finish();
    }
}
