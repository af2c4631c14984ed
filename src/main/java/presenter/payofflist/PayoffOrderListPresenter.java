/*
 * Drives the payoff order list screen: it loads pages of orders filtered by status, and it removes
 * or cancels single orders. Each request goes through the repository with a nested ViewCallback
 * that reports back to the list view. The load callback remembers the requested status so the view
 * knows which list the returned page belongs to. The remove and cancel callbacks keep the entity
 * they acted on.
 */
package presenter.payofflist;

import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.custom.order.PayoffOrderEntity;
import com.elvelin.framework.myself.custom.order.list.PayOffOrderListContract;
import com.elvelin.framework.repository.bean.request.OrderCancletReq;
import com.elvelin.framework.repository.bean.request.OrderRemoveReq;
import com.elvelin.framework.repository.bean.request.PayoffOrderReq;
import com.elvelin.framework.repository.bean.response.PayoffOrderRes;

import app.base.ViewCallback;
import app.repository.delegate.CompositeDataSource;

public class PayoffOrderListPresenter implements PayOffOrderListContract.Presenter{

    public PayOffOrderListContract.View mView;
    public CompositeDataSource mRepository;

    /**
     * mRepository is assigned only after setPresenter returns, so the view must not start a
     * request from inside setPresenter.
     */
    public PayoffOrderListPresenter(PayOffOrderListContract.View view,CompositeDataSource repository) {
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
    public void getOrderList(String userId, int pageIndex, int orderStatus, int pageSize) {
        // The loading type depends on the status: orderStatus 1 uses loading type 2, and any other
        // value, such as 0 or 3, uses 3. The status is also passed on as the callback's listType.
        mRepository.getPayoffOrderData(new PayoffOrderReq(userId, pageIndex, orderStatus, pageSize), new PayoffOrderListCallback(mView, orderStatus == 1 ? 2 : 3, orderStatus));
    }

    @Override
    public void removeOrder(String userId, PayoffOrderEntity orderEntity) {
        // Removal names the order by order_no, while cancellation below names it by zpay_orderid;
        // both also send the caller's userId and the entity's user_id.
        mRepository.removeOrder(new OrderRemoveReq(userId,orderEntity.user_id, orderEntity.order_no), new PayoffOrderListRemoveCallback(mView, 4, orderEntity));
    }

    @Override
    public void cancelOrder(String userId, PayoffOrderEntity orderEntity) {
        mRepository.cancelOrder(new OrderCancletReq(userId,orderEntity.user_id, orderEntity.zpay_orderid), new PayoffOrderListCancelCallback(mView, 6, orderEntity));
    }

    public static class PayoffOrderListCallback extends ViewCallback<PayoffOrderRes,PayOffOrderListContract.View>{

        /**
         * Holds the orderStatus of the request, so updateList learns which status the page was
         * requested for.
         */
        public int listType;
        public PayoffOrderListCallback(PayOffOrderListContract.View mView, int loadingType, int listType) {
            super(mView, loadingType);
            this.listType = listType;
        }

        @Override
        public void handleResult(PayoffOrderRes response) {
            // On success Data goes to the view as is, without a null or empty check, so an empty
            // page also reaches updateList; only a failure shows the message.
            if(response.isSuccess()) {
                getView().updateList(response.Data, listType);
            } else {
                getView().showMsg(response.Message);
            }
        }
    }

    public static class PayoffOrderListCancelCallback extends ViewCallback<StringResponse, PayOffOrderListContract.View>{

        public PayoffOrderEntity orderEntity;

        public PayoffOrderListCancelCallback(PayOffOrderListContract.View mView, int loadingType, PayoffOrderEntity orderEntity) {
            super(mView, loadingType);
            this.orderEntity = orderEntity;
        }

        @Override
        public void handleResult(StringResponse response) {
            // On success the view is told which entity was cancelled; the server message is shown
            // in both outcomes.
            if(response.isSuccess()) {
                getView().onCancleSuccess(orderEntity);
            }
            getView().showMsg(response.Message);
        }
    }

    public static class PayoffOrderListRemoveCallback extends ViewCallback<StringResponse, PayOffOrderListContract.View>{

        public PayoffOrderEntity orderEntity;

        public PayoffOrderListRemoveCallback(PayOffOrderListContract.View mView, int loadingType, PayoffOrderEntity orderEntity) {
            super(mView, loadingType);
            this.orderEntity = orderEntity;
        }

        @Override
        public void handleResult(StringResponse response) {
            // On success the view is told which entity was removed; the message is shown either
            // way.
            if(response.isSuccess()) {
                getView().onRemoveSuccess(orderEntity);
            }
            getView().showMsg(response.Message);
        }
    }
}
