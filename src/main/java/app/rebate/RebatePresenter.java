/*
 * Presenter for the rebate mall screen. It registers itself with the view, asks the
 * CompositeDataSource for mall info with an empty request, and uses a nested callback to route the
 * response back to the view. A successful result's Data goes to onGotData; otherwise the response
 * Message goes to showMsg.
 */
package app.rebate;

import com.elvelin.framework.rebate.RebateContract;
import com.elvelin.framework.repository.bean.request.RebateMallInfoRequest;
import com.elvelin.framework.repository.bean.response.RebateMallInfoResponse;

import app.base.ViewCallback;
import app.repository.delegate.CompositeDataSource;

public class RebatePresenter implements RebateContract.Presenter {

    public RebateContract.View view;
    public CompositeDataSource model;

    /**
     * The view receives the presenter through setPresenter before the model field is assigned, so
     * the view must not call getRebateMallInfo from inside setPresenter.
     */
    public RebatePresenter(RebateContract.View view, CompositeDataSource model) {
        this.view = view;
        view.setPresenter(this);
        this.model = model;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void getRebateMallInfo() {
        // A fresh, empty RebateMallInfoRequest is sent on each call, and each call builds its own
        // callback bound to the current view with loading type 1.
        model.getRebateMallInfo(new RebateMallInfoRequest(), new MallInfoCallback(view, 1));
    }

    /**
     * Being a static nested class, the callback holds only the view passed to ViewCallback and no
     * reference to the presenter.
     */
    public static class MallInfoCallback extends ViewCallback<RebateMallInfoResponse, RebateContract.View> {

        public MallInfoCallback(RebateContract.View view, int loadingType) {
            super(view, loadingType);
        }

        @Override
        public void handleResult(RebateMallInfoResponse data) {
            // On failure the server's Message is shown; no Data is passed on.
            if (data.isSuccess()) getView().onGotData(data.Data);
            else getView().showMsg(data.Message);
        }
    }
}
