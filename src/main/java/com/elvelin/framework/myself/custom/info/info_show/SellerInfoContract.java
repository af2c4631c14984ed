/*
 * Declares the profile screen's view callbacks and presenter calls. The view callbacks take a
 * loaded card with a refreshViewPager flag or report a saved WeChat binding. The presenter calls
 * load data by seller id and save a WeChat id.
 */
package com.elvelin.framework.myself.custom.info.info_show;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.myself.custom.bussiness_card.BussinessCard;

/**
 * 店员资料：加载资料、保存微信绑定。
 */
public interface SellerInfoContract {

    interface View extends BaseView<Presenter> {
        void onGotSellerInfo(BussinessCard card, boolean refreshViewPager);

        void onSavedWXUnionId();
    }

    interface Presenter extends BasePresenter {
        void getData(String seller_id, boolean refreshViewPager);

        void saveWXUnionId(String sellerId, String unionId);
    }
}
