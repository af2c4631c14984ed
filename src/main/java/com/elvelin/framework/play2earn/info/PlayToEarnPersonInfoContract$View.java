/*
 * Callbacks the presenter uses to hand results to the person-info screen: the info data, the like
 * result and the friend-reminder result, each of which the activity ignores when null.
 */
package com.elvelin.framework.play2earn.info;

import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.PlayToEarnFlavorResponse;
import com.elvelin.framework.repository.bean.response.PlayToEarnPerosonInfoResponse;
import com.elvelin.framework.repository.bean.response.UpdateTaskFriendResponse;

public interface PlayToEarnPersonInfoContract$View extends BaseView<PlayToEarnPersonInfoContract$Presenter> {
    void onGotData(PlayToEarnPerosonInfoResponse.Data data);

    void onFlavorResult(PlayToEarnFlavorResponse result);

    void onUpdateTaskFriendResult(UpdateTaskFriendResponse result);
}
