/*
 * Sends the two server checks that EntryClickHandler needs and routes the replies back to it. Each
 * request carries the user's seller id. Each reply goes through a ViewCallback subclass with a
 * fixed loading type: 11 for phone binding and 12 for recharge. On success, the Item JSON string
 * is parsed with Gson into the matching Data class and handed to the handler. On failure, the
 * server's Message is shown.
 */
package app.play.home;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.request.GetBandPhoneRequest;
import com.elvelin.framework.repository.bean.request.GetRechargeEnableRequest;
import com.elvelin.framework.repository.bean.response.GetBandPhoneResponse;
import com.elvelin.framework.repository.bean.response.GetRechargeEnableResponse;
import com.google.gson.Gson;

import app.base.ViewCallback;
import app.repository.delegate.CompositeDataSource;

/**
 * 入口点击的Presenter
 */
public class EntryPresenter {

    public EntryClickHandler view;
    public CompositeDataSource repository;
    public UserEntity user;

    public EntryPresenter(EntryClickHandler view, CompositeDataSource repository, UserEntity user) {
        this.view = view;
        this.repository = repository;
        this.user = user;
    }

    public void requestBandPhone(String pageId) {
        // pageId goes both into the request and into the callback, so the handler knows which page
        // to continue to.
        repository.getBandPhone(new GetBandPhoneRequest(user.getSeller_id(), pageId), new BandPhoneCallback(view, 11, pageId));
    }

    public void requestRechargeEnable() {
        repository.getRechargeEnable(new GetRechargeEnableRequest(user.getSeller_id()), new RechargeEnableCallback(view, 12));
    }

    public static class BandPhoneCallback extends ViewCallback<GetBandPhoneResponse, EntryClickHandler> {

        /**
         * Held so the reply can be paired with the page that asked, since the response itself is
         * not read for it.
         */
        public String pageId;

        public BandPhoneCallback(EntryClickHandler view, int loadingType, String pageId) {
            super(view, loadingType);
            this.pageId = pageId;
        }

        @Override
        public void handleResult(GetBandPhoneResponse result) {
            if (result.isSuccess()) {
                // A new Gson instance parses Item as a JSON string on each reply.
                getView().handleBandPhoneResult(new Gson().fromJson(result.Item, GetBandPhoneResponse.Data.class), pageId);
            } else {
                getView().showMsg(result.Message);
            }
        }
    }

    public static class RechargeEnableCallback extends ViewCallback<GetRechargeEnableResponse, EntryClickHandler> {

        public RechargeEnableCallback(EntryClickHandler view, int loadingType) {
            super(view, loadingType);
        }

        @Override
        public void handleResult(GetRechargeEnableResponse result) {
            if (result.isSuccess()) {
                // Only this success branch opens the recharge screen.
                getView().openRecharge(new Gson().fromJson(result.Item, GetRechargeEnableResponse.Data.class));
            } else {
                getView().showMsg(result.Message);
            }
        }
    }

}
