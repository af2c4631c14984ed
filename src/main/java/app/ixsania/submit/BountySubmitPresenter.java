/*
 * Presenter for the bounty submit contract. It stores the view and, on construction, hands itself
 * to the view through setPresenter so the view can call back into it.
 */
package app.ixsania.submit;

import com.elvelin.framework.ixsania.contract.BountySubmitV2Contract;

import app.repository.delegate.CompositeDataSource;

public class BountySubmitPresenter implements BountySubmitV2Contract.Presenter {

    public BountySubmitV2Contract.View view;


    public BountySubmitPresenter(BountySubmitV2Contract.View view, CompositeDataSource userRepert) {
        this.view = view;

        view.setPresenter(this);
    }


    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

}
