package com.elvelin.framework.rebate;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.RebateMallInfoResponse;

/**
 * Contract of the rebate mall screen: the presenter fetches the mall info, the view shows it.
 */
public interface RebateContract {
    interface View extends BaseView<Presenter> {
        void onGotData(RebateMallInfoResponse.Data data);
    }

    interface Presenter extends BasePresenter {
        void getRebateMallInfo();
    }
}
