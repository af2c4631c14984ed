/*
 * Presenter side of the like-detail contract, which loads one page of the list for a mode.
 */
package com.elvelin.framework.play2earn.flavour;

import com.elvelin.framework.base.BasePresenter;

public interface PlayToEarnFavourDetailContract$Presenter extends BasePresenter {
    void getFavourDetailList(int page, int mode);
}
