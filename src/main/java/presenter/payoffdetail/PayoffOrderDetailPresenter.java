/*
 * Handles one payoff order: it loads the order, removes it or cancels it through the repository,
 * and reports each outcome to the view. Each request builds its own request bean and a nested
 * ViewCallback subclass holding the view. For remove and cancel, the callback also holds the order
 * entity so the view can tell which order changed. The presenter keeps no state besides the view
 * and repository references.
 */
package presenter.payoffdetail;

import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.custom.order.PayoffOrderEntity;
import com.elvelin.framework.myself.custom.order.detail.PayoffOrderDetailContract$Presenter;
import com.elvelin.framework.myself.custom.order.detail.PayoffOrderDetailContract$View;
import com.elvelin.framework.repository.bean.request.OrderCancletReq;
import com.elvelin.framework.repository.bean.request.OrderRemoveReq;
import com.elvelin.framework.repository.bean.request.PayoffOrderReq;
import com.elvelin.framework.repository.bean.response.PayoffOrderRes;

import app.base.ViewCallback;
import app.repository.delegate.CompositeDataSource;

public class PayoffOrderDetailPresenter implements PayoffOrderDetailContract$Presenter{

    public PayoffOrderDetailContract$View mView;
    public CompositeDataSource mRepository;

    /**
     * The view receives this presenter through setPresenter before mRepository is assigned, so a
     * request started from inside setPresenter would find the repository still null.
     */
    public PayoffOrderDetailPresenter(PayoffOrderDetailContract$View view,CompositeDataSource repository) {
        this.mView = view;
        mView.setPresenter(this);
        this.mRepository = repository;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void getOrderDetail(String userId, String zpay_orderid) {
        // The request is keyed by the user and the payment order id, and the callback uses loading
        // type 1.
        mRepository.getPayoffOrderData(new PayoffOrderReq(userId, zpay_orderid), new OrderDetailCallback(mView, 1));
    }

    @Override
    public void removeOrder(String userId, PayoffOrderEntity orderEntity) {
        // Removal names the order by its order_no, together with both the caller's userId and the
        // user_id stored on the entity.
        mRepository.removeOrder(new OrderRemoveReq(userId,orderEntity.user_id, orderEntity.order_no), new RemoveOrderCallback(mView, 4, orderEntity));
    }

    @Override
    public void cancelOrder(String userId, PayoffOrderEntity orderEntity) {
        // Cancellation, unlike removal, names the order by zpay_orderid rather than order_no.
        mRepository.cancelOrder(new OrderCancletReq(userId,orderEntity.user_id, orderEntity.zpay_orderid), new CancelOrderCallback(mView, 6, orderEntity));
    }

    public static class RemoveOrderCallback extends ViewCallback<StringResponse, PayoffOrderDetailContract$View>{

        public PayoffOrderEntity orderEntity;

        public RemoveOrderCallback(PayoffOrderDetailContract$View mView, int loadingType, PayoffOrderEntity orderEntity) {
            super(mView, loadingType);
            this.orderEntity = orderEntity;
        }

        @Override
        public void handleResult(StringResponse response) {
            // The server message is shown whether or not the call succeeded; only on success is
            // the view told which entity was removed.
            if(response.isSuccess()) {
                getView().onRemoveSuccess(orderEntity);
            }
            getView().showMsg(response.Message);
        }
    }

    public static class CancelOrderCallback extends ViewCallback<StringResponse, PayoffOrderDetailContract$View>{

        public PayoffOrderEntity orderEntity;

        public CancelOrderCallback(PayoffOrderDetailContract$View mView, int loadingType, PayoffOrderEntity orderEntity) {
            super(mView, loadingType);
            this.orderEntity = orderEntity;
        }

        @Override
        public void handleResult(StringResponse response) {
            // As with removal, success hands the kept entity to the view, and then the message is
            // shown in either case.
            if(response.isSuccess()) {
                getView().onCancleSuccess(orderEntity);
            }
            getView().showMsg(response.Message);
        }
    }

    public static class OrderDetailCallback extends ViewCallback<PayoffOrderRes,PayoffOrderDetailContract$View>{

        public OrderDetailCallback(PayoffOrderDetailContract$View mView, int loadingType) {
            super(mView, loadingType);
        }

        @Override
        public void handleResult(PayoffOrderRes response) {
            // Only the first entry of Data is displayed; a success with null or empty Data falls
            // through to showing the message, the same as a failure.
            if(response.isSuccess() && response.Data!= null && response.Data.size() > 0) {

                getView().updateView(response.Data.get(0));

            } else {
                getView().showMsg(response.Message);
            }
        }
    }
}
