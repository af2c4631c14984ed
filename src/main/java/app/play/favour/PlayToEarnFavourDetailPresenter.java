/*
 * Loads a seller's favour detail list for the view it serves. The constructor registers itself
 * with the view. getFavourDetailList sends the user's seller id, the type and the dataType through
 * the repository. A static callback hands successful data, tagged with dataType, back to the view,
 * or shows the server message. subscribe and unsubscribe do nothing, so loading starts only when
 * the view calls getFavourDetailList.
 */
package app.play.favour;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.play2earn.flavour.PlayToEarnFavourDetailContract$Presenter;
import com.elvelin.framework.play2earn.flavour.PlayToEarnFavourDetailContract$View;
import com.elvelin.framework.repository.bean.request.GetPlayToEarnFavourDetailListRequest;
import com.elvelin.framework.repository.bean.response.PlayToEarnFavourDetailListResponse;

import app.base.ViewCallback;
import app.repository.delegate.CompositeDataSource;

/**
 * Favour 明细列表的 Presenter
 */
public class PlayToEarnFavourDetailPresenter implements PlayToEarnFavourDetailContract$Presenter {

    public PlayToEarnFavourDetailContract$View view;
    public CompositeDataSource repository;

    public UserEntity user;

    public PlayToEarnFavourDetailPresenter(PlayToEarnFavourDetailContract$View view, CompositeDataSource repository, UserEntity user){
        this.view = view;
        // The view receives this presenter before repository and user are assigned. A load
        // triggered from inside setPresenter would therefore find them null.
        view.setPresenter(this);
        this.repository = repository;
        this.user = user;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void getFavourDetailList(final int type, int dataType) {
        int loadingType;
        // dataType 1 maps to loading type 1, and any other value maps to 2 (for example, 0 or 3
        // both give 2). The result is handed to ViewCallback.
        loadingType = dataType == 1 ? 1 : 2;

        repository.getPlayToEarnData(new GetPlayToEarnFavourDetailListRequest(user.seller_id, type, dataType), new FavourDetailListCallback(view, loadingType, dataType));


    }

    public static class FavourDetailListCallback extends ViewCallback<PlayToEarnFavourDetailListResponse, PlayToEarnFavourDetailContract$View> {

        /**
         * Echoed back with the data so the view can tell which request it answers.
         */
        public int dataType;

        public FavourDetailListCallback(PlayToEarnFavourDetailContract$View view, int loadingType, int dataType) {
            super(view, loadingType);
            this.dataType = dataType;
        }

        @Override
        public void handleResult(PlayToEarnFavourDetailListResponse result) {
            // Only a successful response passes Data on; otherwise the view shows the response's
            // Message.
            if (result.isSuccess()) {
                getView().onGotData(result.Data, dataType);
            } else {
                getView().showMsg(result.Message);
            }
        }

    }

}
