/*
 * Pairs view and presenter for the customer-info edit screens: each fragment implements View and
 * calls one save method, passing the user's seller id as networkNo; the presenter answers through
 * onSaved and the loading callbacks.
 */
package com.elvelin.framework.myself.custom.info.info_modify;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;

/**
 * 修改客户信息契约类
 */
public interface ModifyCustomerInfoContract {

    interface View extends BaseView<Presenter> {
        int REQ_CODE_MODIFY_INFO = 1;

        void onSaved();
    }

    interface Presenter extends BasePresenter {

        void saveSign(String networkNo, String sign);

        void saveEmail(String networkNo, String email);

        void savePortrait(String networkNo, String imageUrl);

        void saveName(String networkNo, String name);

        void saveWX(String networkNo, String weichat);

        void savePhone(String networkNo, String phone);
    }
}
