/*
 * Presenter for the content view: builds requests that carry the stored user's seller id, sends
 * them to the repository, and routes each response through a callback to either a data method or a
 * message on the view. The constructor binds itself to the view and loads the user once, so every
 * later request uses that same user. Content data requests pass loading type 1 or 2, and
 * good-model requests pass 4.
 */
package app.sydalio.presenter;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.request.GetGoodModelRequest;
import com.elvelin.framework.repository.bean.request.SydaLioRequest;
import com.elvelin.framework.repository.bean.response.GoodModelResponse;
import com.elvelin.framework.repository.bean.response.SydaLioResponse;
import com.elvelin.framework.sydalio.SydaLioContract;

import app.base.ViewCallback;
import app.repository.delegate.CompositeDataSource;
import app.util.UserEntityStore;

public class SydaLioContentPresenter implements SydaLioContract.ContentPresenter {

  public SydaLioContract.ContentView view;
  public CompositeDataSource repository;

  public UserEntity user;

  public SydaLioContentPresenter(SydaLioContract.ContentView view, CompositeDataSource repository) {
    this.view = view;
    // The presenter is handed to the view before the repository and user are assigned, so the view
    // must not trigger a request from inside setPresenter.
    view.setPresenter(this);

    this.repository = repository;
    user = UserEntityStore.loadUserEntity();
  }

  @Override public void subscribe() {

  }

  @Override public void unsubscribe() {

  }

  @Override public UserEntity getUserEntity() {
    return user;
  }

  @Override public void getSydaLioData(String themeId, int type, int orderType, int sortType, String gcId, String brandId, String propertyList) {
    // An orderType of 1 gives loading type 1 and any other value gives 2. The same number reaches
    // the view again as pageMode in onGotData.
    int loadingType = orderType == 1 ? 1 : 2;
    SydaLioRequest request = new SydaLioRequest(user.getSeller_id(),themeId,type,orderType, sortType, gcId,brandId,propertyList);
    repository.getSydaLioData(request, new SydaLioCallback(view, loadingType, orderType));
  }

  @Override public void getGoodModel(String model) {
    GetGoodModelRequest request = new GetGoodModelRequest(user.getSeller_id(), model);
    repository.getGoodModel(request, new GoodModelCallback(view, 4));
  }

  public static class SydaLioCallback extends ViewCallback<SydaLioResponse, SydaLioContract.ContentView> {

    /**
     * Both values are kept only to be echoed back to onGotData, with the order type arriving as
     * streetType.
     */
    public int pageMode;
    public int streetType;

    public SydaLioCallback(SydaLioContract.ContentView view, int pageMode, int streetType) {
      super(view, pageMode);
      this.pageMode = pageMode;
      this.streetType = streetType;
    }

    @Override public void handleResult(SydaLioResponse response) {
      // A failed response shows its message and delivers no data.
      if(response.isSuccess()) {
        getView().onGotData(pageMode, response.Data, streetType);
      } else {
        getView().showMsg(response.Message);
      }
    }
  }

  public static class GoodModelCallback extends ViewCallback<GoodModelResponse, SydaLioContract.ContentView> {

    public GoodModelCallback(SydaLioContract.ContentView view, int loadingType) {
      super(view, loadingType);
    }

    @Override public void handleResult(GoodModelResponse response) {
      if(response.isSuccess()) {
        getView().onGotGoodModel(response.Data);
      } else {
        getView().showMsg(response.Message);
      }
    }
  }
}
