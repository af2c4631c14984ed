/*
 * Declares the two requests the business card screen makes: load a seller's card, and fetch that
 * seller's share info.
 */
package com.elvelin.framework.myself.custom.bussiness_card;

import com.elvelin.framework.base.BasePresenter;

public interface BusinessCardContract$Presenter extends BasePresenter {
    void getData(String sellerId);

    void getShareInfo(String seller_id);
}
