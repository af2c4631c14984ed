/*
 * Rewrites a stored seller_id of 0 as 10, then reports whether seller_id, defaulting to 10, equals
 * 10.
 */
package app.util;

public class SellerUtils {
    
    public static boolean isSellerAccount() {
        if (PrefsManager.getInstance().getPrefs().getInt("seller_id", 10) == 0)
            PrefsManager.getInstance().putInt2("seller_id", 10);

        return PrefsManager.getInstance().getPrefs().getInt("seller_id", 10)
                == 10;
    }
}
