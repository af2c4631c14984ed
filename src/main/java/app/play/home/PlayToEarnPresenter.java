/*
 * Loads play-to-earn data for the logged-in user. The user is read from UserEntityStore at
 * construction and again in onLogin. Each subscribe(dataType) request carries that user's seller
 * id, and subscribe() with no argument loads dataType 1. The callback passes successful data and
 * its dataType to the view, or shows the server message.
 */
package app.play.home;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.play2earn.main.PlayToEarnContract;
import com.elvelin.framework.repository.bean.request.GetPlayToEarnDataRequest;
import com.elvelin.framework.repository.bean.response.PlayToEarnResponse;

import app.base.ViewCallback;
import app.repository.delegate.CompositeDataSource;
import app.util.UserEntityStore;

/**
 * PlayToEarn 数据的 Presenter
 */
public class PlayToEarnPresenter implements PlayToEarnContract.Presenter {

    public PlayToEarnContract.View view;
    public CompositeDataSource repository;

    public UserEntity user;

    public PlayToEarnPresenter(PlayToEarnContract.View view, CompositeDataSource repository){
        this.view = view;
        view.setPresenter(this);
        this.repository = repository;
        // The user is read once here and refreshed only by onLogin. subscribe needs a non-null
        // user because it reads the seller id.
        this.user = UserEntityStore.loadUserEntity();
    }

    @Override
    public UserEntity getUserEntity() {
        return user;
    }

    @Override
    public void onLogin() {
        // Re-reads the store so requests after a login use the new seller id.
        this.user = UserEntityStore.loadUserEntity();
    }

    @Override
    public void subscribe() {
        subscribe(1);
    }

    @Override
    public void subscribe(int dataType) {
        int loadingType;
        // dataType 1 maps to TYPE_FIRST, and any other value maps to TYPE_SECOND.
        loadingType = dataType == 1 ? PlayToEarnContract.TYPE_FIRST : PlayToEarnContract.TYPE_SECOND;

        repository.getPlayToEarnData(new GetPlayToEarnDataRequest(user.getSeller_id(), dataType), new PlayToEarnDataCallback(view, loadingType, dataType));

    }

    @Override
    public void unsubscribe() {
    }

    public static class PlayToEarnDataCallback extends ViewCallback<PlayToEarnResponse, PlayToEarnContract.View> {

        /**
         * Returned to the view with the data so it can tell the two loads apart.
         */
        public int dataType;

        public PlayToEarnDataCallback(PlayToEarnContract.View view, int loadingType, int dataType) {
            super(view, loadingType);
            this.dataType = dataType;
        }

        @Override
        public void handleResult(PlayToEarnResponse result) {
            if (result.isSuccess()) {
                getView().onGotData(result.Data, dataType);
            } else {
                getView().showMsg(result.Message);
            }
        }

    }

}
