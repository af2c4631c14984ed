/*
 * Declares the customer list's view callbacks and presenter calls. The view receives a page of
 * GetCustomersRes data with its page number, or a changed customer together with an int
 * loadingType. Every presenter call takes the seller id first.
 */
package com.elvelin.framework.myself.custom.customer;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.GetCustomersRes;

/**
 * 我的客户：列表加载、收藏、移除与改备注名。
 */
public interface CustomerContract {

    interface View extends BaseView<Presenter> {
        void onGotData(int page, GetCustomersRes.Data data);

        void onSetCustomerSuccess(int loadingType, CustomerFragment.Customer customer);
    }

    interface Presenter extends BasePresenter {
        void getData(String sellerId, int customerSource, int page, int pageSize);

        void collect(String sellerId, CustomerFragment.Customer customer);

        void remove(String sellerId, CustomerFragment.Customer customer);

        /**
         * name is the new remark name for the customer.
         */
        void edit(String sellerId, CustomerFragment.Customer customer, String name);
    }
}
