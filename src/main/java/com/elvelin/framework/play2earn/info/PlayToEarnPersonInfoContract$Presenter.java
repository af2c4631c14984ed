package com.elvelin.framework.play2earn.info;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.myself.activity.entiy.UserEntity;

public interface PlayToEarnPersonInfoContract$Presenter extends BasePresenter {
    UserEntity getUserEntity();

    /**
     * Loads the play-to-earn info of a seller; 0 means the logged-in seller.
     */
    void getPersonInfo(int sellerId);

    /**
     * Reminds the seller's friends (downline) of their tasks.
     */
    void updateTaskFriend();

    /**
     * Likes the seller with the given id.
     */
    void flavor(int flavorId);

    boolean isOtherPerson(int sellerId);
}
