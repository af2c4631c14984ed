/*
 * Connects the offline payoff view to this presenter by registering itself on the view at
 * construction. It keeps only the view, and subscribe and unsubscribe do nothing.
 */
package presenter.payoffoffline;

import com.elvelin.framework.myself.custom.payoff.PayOfflineContract;

import app.repository.delegate.CompositeDataSource;

public class PayOfflinePresenter implements PayOfflineContract.Presenter {

    public PayOfflineContract.View view;

    public PayOfflinePresenter(PayOfflineContract.View view, CompositeDataSource repository) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }
}
