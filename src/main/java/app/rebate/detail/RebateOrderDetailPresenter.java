/*
 * Loads a rebate order's detail. getOrderDetail sends the seller id of the user loaded at
 * construction, together with the order id, to the repository. The callback passes either the data
 * or the server message to the view. subscribe and unsubscribe do nothing.
 */
package app.rebate.detail;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.order.management.rebate.OrderDetailContract;
import com.elvelin.framework.repository.bean.request.GetRebateOrderDetailRequest;
import com.elvelin.framework.repository.bean.response.RebateOrderDetailResponse;

import app.base.ViewCallback;
import app.repository.delegate.CompositeDataSource;
import app.util.UserEntityStore;

public class RebateOrderDetailPresenter implements OrderDetailContract.Presenter {
    public OrderDetailContract.View view;
    public CompositeDataSource repository;
    public UserEntity user;

    public RebateOrderDetailPresenter(OrderDetailContract.View view, CompositeDataSource repository) {
        this.view = view;
        // The presenter registers itself with the view during construction, before repository is
        // assigned.
        view.setPresenter(this);
        this.repository = repository;

        // The user is read only once. getOrderDetail dereferences it, so it must be non-null by
        // then, and later changes to the stored user are not seen.
        user = UserEntityStore.loadUserEntity();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void getOrderDetail(String orderId) {
        repository.getRebateOrderDetail(
                new GetRebateOrderDetailRequest(user.getSeller_id(), orderId),
                new RebateOrderDetailCallback(view, 1)
        );
    }

    public static class RebateOrderDetailCallback extends ViewCallback<RebateOrderDetailResponse, OrderDetailContract.View> {
        public RebateOrderDetailCallback(OrderDetailContract.View view, int loadingType) {
            super(view, loadingType);
        }

        @Override
        public void handleResult(RebateOrderDetailResponse result) {
            // On success the view receives result.Data; otherwise it only shows result.Message.
            if (result.isSuccess()) {
                getView().onGotOrderDetail(result.Data);
            } else {
                getView().showMsg(result.Message);
            }
        }
    }
}
