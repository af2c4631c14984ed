package com.elvelin.framework.cashier;

import static backend.BackendRule.await;

import com.elvelin.framework.http.task.CommonTask;
import com.selberix.asdsellerapk.MaisidiApplication;

import app.shared.data.GlobalData;
import app.util.PrefsManager;

/**
 * The cashier's logged-in state as the app builds it: the seed seller 1001 is logged in, and the
 * app's own CommonTask loads his shops (as TabActivity does) and the current shop's storages (as
 * the cashier tab does).
 */
public final class CashierLogin {

    private CashierLogin() {
    }

    public static void signIn() {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
        PrefsManager.getInstance().putString2("euserName", "13800000001");
    }

    public static GlobalData signInWithShop() throws Exception {
        signIn();
        MaisidiApplication app = MaisidiApplication.getInstance();
        app.initGlobalDataAndOther();
        final GlobalData globalData = app.getGlobalData();
        // The cashier tab observes the current shop; without an observer it is never worked out.
        globalData.getShop().observeForever(shop -> { });
        new CommonTask(app).requestSaleShops();
        await(() -> globalData.getShop().getValue() != null);
        new CommonTask(app).requestShopStorage(globalData.getShop().getValue().shopkeeperid);
        await(() -> globalData.getStorage().getValue() != null);
        return globalData;
    }
}
