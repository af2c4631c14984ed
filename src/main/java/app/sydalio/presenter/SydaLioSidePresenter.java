/*
 * Presenter for the side view that requests filter data for the stored user's seller id and passes
 * it to the view, or shows the server message when the response reports failure. The user is read
 * once at construction and reused for each request.
 */
package app.sydalio.presenter;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.v2.response.FilterResponse;
import com.elvelin.framework.repository.bean.request.ProductListFilterRequest;
import com.elvelin.framework.sydalio.SydaLioContract;

import app.base.ViewCallback;
import app.repository.delegate.CompositeDataSource;
import app.util.UserEntityStore;

public class SydaLioSidePresenter implements SydaLioContract.SidePresenter {

  public SydaLioContract.SideView view;
  public CompositeDataSource repository;

  public UserEntity user;

  public SydaLioSidePresenter(SydaLioContract.SideView view, CompositeDataSource repository) {
    this.view = view;
    // The view is bound before the repository and user are set.
    view.setPresenter(this);

    this.repository = repository;
    user = UserEntityStore.loadUserEntity();
  }

  @Override public void subscribe() {

  }

  @Override public void unsubscribe() {

  }

  @Override public void getFilterData() {
    ProductListFilterRequest request = new ProductListFilterRequest(user.getSeller_id());
    repository.getFilterData(request, new FilterCallback(view, 3));
  }

  public static class FilterCallback extends ViewCallback<FilterResponse, SydaLioContract.SideView> {

    public FilterCallback(SydaLioContract.SideView view, int loadingType) {
      super(view, loadingType);
    }

    @Override public void handleResult(FilterResponse response) {
      // Only a successful response reaches initFilterData; any other shows Message.
      if(response.isSuccess()) {
        getView().initFilterData(response.Data);
      } else {
        getView().showMsg(response.Message);
      }
    }
  }
}
