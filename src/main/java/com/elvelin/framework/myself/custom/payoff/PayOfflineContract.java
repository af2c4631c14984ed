/*
 * Pairs an empty 线下买单 view with its presenter type; neither adds methods beyond BaseView and
 * BasePresenter.
 */
package com.elvelin.framework.myself.custom.payoff;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;

/**
 * 线下买单。
 */
public interface PayOfflineContract {

    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
    }
}
