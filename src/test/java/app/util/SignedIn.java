package app.util;

import static backend.BackendRule.await;

import com.elvelin.framework.http.task.CommonTask;
import com.selberix.asdsellerapk.MaisidiApplication;

/**
 * Test set-up: the saved login as the login screen writes it (AppUtil.saveUserInfo with the
 * stand-in's seller), then the seller's profile fetched as the "my" tab does
 * (CommonTask.requestSellerBasicInfo) and loaded into GlobalData, so screens find both.
 */
public final class SignedIn {

    private SignedIn() {
    }

    public static void as(int sellerId, String mobile, String sellerType) throws Exception {
        PrefsManager.getInstance().getPrefs().edit().clear().commit();
        String id = String.valueOf(sellerId);
        AppUtil.saveUserInfo(id, mobile, "0", AppUtil.md5("123456"), id, sellerType, "", "1");
        new CommonTask(MaisidiApplication.getContext()).requestSellerBasicInfo();
        await(() -> PrefsManager.getInstance().getPrefs().getString(UserEntityStore.KEY, null) != null);
        if (UserEntityStore.loadUserEntity().seller_id != sellerId) {
            throw new IllegalStateException("no profile for seller " + sellerId);
        }
        MaisidiApplication.getInstance().initGlobalDataAndOther();
    }
}
