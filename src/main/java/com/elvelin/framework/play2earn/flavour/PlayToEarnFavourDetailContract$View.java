/*
 * View side of the like-detail contract, which receives a loaded page together with the mode it
 * was requested for.
 */
package com.elvelin.framework.play2earn.flavour;

import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.PlayToEarnFavourDetailListResponse;

public interface PlayToEarnFavourDetailContract$View extends BaseView<PlayToEarnFavourDetailContract$Presenter> {
    void onGotData(PlayToEarnFavourDetailListResponse.Data data, int mode);
}
