package com.elvelin.framework.ixsania.contract;

/**
 * Contract between the bounty submission screen (BountySubmitV2OCRFragment) and its presenter.
 */
public interface BountySubmitV2Contract {

    interface View {
        Presenter getPresenter();

        void setPresenter(Presenter presenter);
    }

    interface Presenter {
        void subscribe();

        void unsubscribe();
    }
}
