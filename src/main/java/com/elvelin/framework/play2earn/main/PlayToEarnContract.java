package com.elvelin.framework.play2earn.main;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.response.PlayToEarnResponse;

/**
 * MVP contract of the play-to-earn page (PlayToEarnView and app.play.home.PlayToEarnPresenter).
 */
public interface PlayToEarnContract {

    /**
     * Loading type of the first page (income, headlines, entries and the first rank page).
     */
    int TYPE_FIRST = 1;
    /**
     * Loading type of every later rank page.
     */
    int TYPE_SECOND = 2;

    interface Presenter extends BasePresenter {
        UserEntity getUserEntity();

        /**
         * Reloads the user after a guest logged in.
         */
        void onLogin();

        /**
         * Loads the given page (1 = first page).
         */
        void subscribe(int page);
    }

    interface View extends BaseView<Presenter> {
        void onGotData(PlayToEarnResponse.Data data, int page);
    }
}
