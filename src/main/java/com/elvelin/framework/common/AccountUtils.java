package com.elvelin.framework.common;

import app.util.SellerUtils;

/**
 * Account checks of the home pages: the same check as SellerUtils.isSellerAccount (true for the
 * guest account, whose stored seller id is the guest id 10).
 */
public class AccountUtils {
    public static boolean isSellerAccount() {
        return SellerUtils.isSellerAccount();
    }
}
