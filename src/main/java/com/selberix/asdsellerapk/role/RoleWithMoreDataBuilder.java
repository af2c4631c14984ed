/*
 * Hands back a LiveData at once and fills it later. A role without price offers is published right
 * away. For any other role, a one-shot observer waits for the repository's price-info state, and
 * build maps it. publish is the one exit: it writes GlobalData, then the caller's LiveData, then
 * may restart the tab screen. A null role returns a LiveData that never gets a value, and nothing
 * is published. Both observeForever and setValue require the main thread, so resolveRole must be
 * called there.
 */
package com.selberix.asdsellerapk.role;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.activity.response.GetClientStateRes;
import com.elvelin.framework.activity.response.GetRoleInfoRes;
import com.selberix.asdsellerapk.MaisidiApplication;

import app.role.repo.CartState;
import app.role.repo.RoleRepoImpl;
import app.shared.data.GlobalData;
import app.util.PrefsManager;

import java.util.List;

/**
 * Turns a role into the app's CartState: a price-offer role also gets its organs, clients and
 * stocks (getClientState); the first organ and its first stock start selected. The result goes
 * into GlobalData. Outside the transition screen (a role switch) the tab screen is rebuilt for
 * the new role's menus.
 */
public final class RoleWithMoreDataBuilder {

    private RoleWithMoreDataBuilder() {
    }

    public static LiveData<CartState> resolveRole(final GetRoleInfoRes.Role role, final Context context) {
        final MutableLiveData<CartState> result = new MutableLiveData<>();
        if (role == null) {
            return result;
        }
        if (!role.isProvidePrice()) {
            publish(new CartState(role, null, null, null, null, null), context, result);
            return result;
        }
        // The seller id is 0 when no usable id is stored; the repository is still asked.
        final LiveData<GetClientStateRes.State> stateData = RoleRepoImpl.getInstance().getProvidePriceInfo(getSellerId());
        stateData.observeForever(new Observer<GetClientStateRes.State>() {
            @Override
            public void onChanged(GetClientStateRes.State state) {
                // The observer removes itself before publishing, so only the first state is used.
                // A later emission neither republishes nor restarts the tab screen.
                stateData.removeObserver(this);
                publish(build(role, state), context, result);
            }
        });
        return result;
    }

    /**
     * A null state gives a role-only cart. Otherwise the full organ list is kept and the first
     * organ, plus that organ's first stock, is selected. Example: organs [A, B] with A.storages
     * [s1, s2] gives organ A and stock s1. An empty organ list gives a null organ and a null stock
     * while keeping the empty list. The fifth slot is always null here.
     */
    static CartState build(GetRoleInfoRes.Role role, GetClientStateRes.State state) {
        if (state == null) {
            return new CartState(role, null, null, null, null, null);
        }
        List<GetClientStateRes.Organ> organs = state.organs;
        GetClientStateRes.Organ organ = organs != null && !organs.isEmpty() ? organs.get(0) : null;
        GetClientStateRes.Stock stock = organ != null && organ.storages != null && !organ.storages.isEmpty()
                ? organ.storages.get(0) : null;
        return new CartState(role, state.stateCode, organs, organ, null, stock);
    }

    /**
     * The context's application must be a MaisidiApplication, or the cast throws. GlobalData is
     * set before the result, so the result's observers already see the new cart there. NEW_TASK
     * lets a non-activity context start the screen, and CLEAR_TASK drops the old tab screen built
     * for the previous role's menus.
     */
    static void publish(CartState cartState, Context context, MutableLiveData<CartState> result) {
        GlobalData globalData = ((MaisidiApplication) context.getApplicationContext()).getGlobalData();
        globalData.getCartState().setValue(cartState);
        result.setValue(cartState);
        if (!(context instanceof TabTransitionActivity)) {
            Intent intent = new Intent(context, TabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /** The logged-in seller's id (pref euserId), 0 when none. */
    public static int getSellerId() {
        // Surrounding spaces are trimmed before parsing. For example, " 1001 " gives 1001, while a
        // missing, empty or non-numeric value such as "abc" gives 0.
        String id = PrefsManager.getInstance().getPrefs().getString("euserId", "");
        if (TextUtils.isEmpty(id)) return 0;
        try {
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
