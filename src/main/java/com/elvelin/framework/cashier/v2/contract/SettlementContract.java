/*
 * Declares the settlement view and presenter types; the view here is bound to the cart contract's
 * presenter type.
 */
package com.elvelin.framework.cashier.v2.contract;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;

public interface SettlementContract {
    interface View extends BaseView<CartContract.Presenter> {
    }

    interface Presenter extends BasePresenter {
    }
}
