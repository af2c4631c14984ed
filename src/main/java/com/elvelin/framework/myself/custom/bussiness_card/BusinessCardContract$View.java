/*
 * Callbacks the card screen receives from its presenter, plus request codes that loading
 * indicators and activity results share.
 */
package com.elvelin.framework.myself.custom.bussiness_card;

import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.GetShareInfoRes;

public interface BusinessCardContract$View extends BaseView<BusinessCardContract$Presenter> {

    /**
     * GENERTATE_CARD picks the progress message in showLoading, and EDIT is the request code for
     * every route to the seller info screen.
     */
    public int GET_BUSSINESS_CARD = 1;
    public int GET_SHARE_INFO = 2;
    public int GENERTATE_CARD = 3;
    public int EDIT = 4;
    void onGotBussinessCardData(BussinessCard data);

    void onGotShareInfo(GetShareInfoRes.Data body);
}
