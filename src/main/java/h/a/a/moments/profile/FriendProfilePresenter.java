/*
 * Acts as the presenter for a friend-profile view. The constructor registers it with that view
 * through setPresenter. subscribe and unsubscribe do nothing, so it loads no data by itself.
 */
package h.a.a.moments.profile;

import com.elvelin.framework.moments.contract.FriendProfileContract$Presenter;
import com.elvelin.framework.moments.contract.FriendProfileContract$View;

import app.repository.delegate.CompositeDataSource;

public class FriendProfilePresenter implements FriendProfileContract$Presenter {

    public FriendProfileContract$View view;

    public FriendProfilePresenter(FriendProfileContract$View view, CompositeDataSource dataSource) {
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
