/*
 * Backs a person-info screen. It loads a seller's profile, sends a favour action and updates
 * task-friend state, each through the repository with the current user's seller id read from
 * UserEntityStore at construction. The callbacks use loading types 1, 2 and 3. Profile replies are
 * split into data or message here. Favour and task-friend replies reach the view whole, so the
 * view must check success itself.
 */
package app.play.person;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.play2earn.info.PlayToEarnPersonInfoContract$Presenter;
import com.elvelin.framework.play2earn.info.PlayToEarnPersonInfoContract$View;
import com.elvelin.framework.repository.bean.request.GetPlayToEarnPersonInfoRequest;
import com.elvelin.framework.repository.bean.request.PlayEarnFlavorRequest;
import com.elvelin.framework.repository.bean.request.UpdateTaskFriendRequest;
import com.elvelin.framework.repository.bean.response.PlayToEarnFlavorResponse;
import com.elvelin.framework.repository.bean.response.PlayToEarnPerosonInfoResponse;
import com.elvelin.framework.repository.bean.response.UpdateTaskFriendResponse;

import app.base.ViewCallback;
import app.repository.delegate.CompositeDataSource;
import app.util.UserEntityStore;

/**
 * 个人信息Presenter
 */
public class PlayToEarnPersonInfoPresenter implements PlayToEarnPersonInfoContract$Presenter {

    public PlayToEarnPersonInfoContract$View view;
    public CompositeDataSource repository;

    public UserEntity user;

    public PlayToEarnPersonInfoPresenter(PlayToEarnPersonInfoContract$View view, CompositeDataSource repository){
        this.view = view;
        view.setPresenter(this);
        this.repository = repository;
        this.user = UserEntityStore.loadUserEntity();
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
    }

    @Override
    public UserEntity getUserEntity() {
        return user;
    }

    @Override
    public void getPersonInfo(int sellerId) {
        // 0 means the viewer's own profile. For user 42, getPersonInfo(0) sends (42, 42), and
        // getPersonInfo(7) sends (42, 7).
        if (sellerId == 0) sellerId = user.seller_id;
        repository.getPlayToEarnPersonInfo(new GetPlayToEarnPersonInfoRequest(user.seller_id, sellerId), new PersonInfoCallback(view, 1));
    }

    @Override
    public void updateTaskFriend() {
        repository.updateTaskFriend(new UpdateTaskFriendRequest(user.seller_id),
                new UpdateTaskFriendCallback(view, 3));
    }

    @Override
    public void flavor(int flavorId) {
        // flavorId is passed through unchecked, together with the user's own seller id.
        repository.playEarnfavour(new PlayEarnFlavorRequest(user.seller_id, flavorId), new FlavorCallback(view, 2));
    }

    public static class PersonInfoCallback extends ViewCallback<PlayToEarnPerosonInfoResponse, PlayToEarnPersonInfoContract$View> {

        public PersonInfoCallback(PlayToEarnPersonInfoContract$View view, int loadingType) {
            super(view, loadingType);
        }

        @Override
        public void handleResult(PlayToEarnPerosonInfoResponse result) {
            if (result.isSuccess()) {
                getView().onGotData(result.Data);
            } else {
                getView().showMsg(result.Message);
            }
        }

    }

    public static class FlavorCallback extends ViewCallback<PlayToEarnFlavorResponse, PlayToEarnPersonInfoContract$View> {

        public FlavorCallback(PlayToEarnPersonInfoContract$View view, int loadingType) {
            super(view, loadingType);
        }

        @Override
        public void handleResult(PlayToEarnFlavorResponse result) {
            // The whole response goes to the view whether or not it succeeded.
            getView().onFlavorResult(result);
        }
    }

    @Override
    public boolean isOtherPerson(int sellerId) {
        // For user 42, isOtherPerson(42) is false and isOtherPerson(0) is true, although
        // getPersonInfo treats 0 as the user.
        return sellerId != user.seller_id;
    }

    public static class UpdateTaskFriendCallback extends ViewCallback<UpdateTaskFriendResponse, PlayToEarnPersonInfoContract$View> {

        public UpdateTaskFriendCallback(PlayToEarnPersonInfoContract$View view, int loadingType) {
            super(view, loadingType);
        }

        @Override
        public void handleResult(UpdateTaskFriendResponse result) {
            // As with FlavorCallback, success is not checked before the response is handed over.
            getView().onUpdateTaskFriendResult(result);
        }

    }

}
