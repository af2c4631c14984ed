/*
 * Pairs the cart screen's view and presenter types so each can refer to the other.
 */
package com.elvelin.framework.cashier.v2.contract;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;

public interface CartContract {
    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
    }
}
