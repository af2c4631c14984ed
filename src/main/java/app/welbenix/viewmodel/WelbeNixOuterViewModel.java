/*
 * Backs a paged, filterable list of outer products and a store-type list, and exposes both, plus a
 * loading flag, as LiveData. Shop changes, keyword changes and successful syncs all lead to
 * loadProducts, which requests one page of 15 items and then replaces or extends the list. A
 * sequence number discards responses from superseded requests, and the loading flag blocks
 * overlapping loads and syncs. loadStoreTypes fills the type list and resets the filter, and
 * syncProduct pushes one item and triggers a sync event on success.
 */
package app.welbenix.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.light_store.order.entity.WelbeNixOuterListResponse;
import com.elvelin.framework.light_store.order.entity.SonpreStoreEntity;
import com.elvelin.framework.light_store.order.entity.SonpreStoreResponse;
import com.elvelin.framework.light_store.repo.IWelbeNixRepo;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.AppEvents;
import app.shared.data.GlobalData;

import app.welbenix.repo.WelbeNixRepoProvider;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;

import java.util.List;

public class WelbeNixOuterViewModel extends ResultViewModel {

  /**
   * Index of the last page that returned items. The value -1 means none, so the next request asks
   * for page 0.
   */
  public int currentPage = -1;

  /**
   * Incremented for each product request. A response is applied only if its captured id still
   * equals this value.
   */
  private int requestSeq;
  /**
   * Keeps the keyword and sync sources from being added again each time the shop emits.
   */
  private boolean sourcesAdded;

  public MediatorLiveData<List<WelbeNixOuterListResponse.OuterItem>> outerItems =
      new MediatorLiveData();
  public MutableLiveData<String> keyword = new MutableLiveData<>();

  public MutableLiveData<Boolean> loading = new MutableLiveData<>();
  public MediatorLiveData<List<SonpreStoreEntity>> sonpreStores = new MediatorLiveData<>();
  public String storeTypeFilter; // 当前选中的类型

  public final GlobalData globalData;
  public UserEntity user;

  public void setLoading(boolean value) {
    this.loading.setValue(value);
  }

  public void setOuterItems(List<WelbeNixOuterListResponse.OuterItem> items) {
    this.outerItems.setValue(items);
  }

  public void setSonpreStores(List<SonpreStoreEntity> stores) {
    this.sonpreStores.setValue(stores);
  }

  /**
   * @return 是否执行成功
   */
  public boolean loadProducts(boolean pageChanged, boolean orderByChanged) {
    // 非刷新时，判断是否在加载中
    if (!pageChanged) {
      Boolean value = getLoading().getValue();
      if (value != null && value) {
        return false;
      }
    }
    // Both a refresh and an order change restart at page 0, but only a refresh skips the busy
    // check above. It relies on requestSeq to drop the older response.
    if (pageChanged || orderByChanged) {
      currentPage = -1; // 初始化固定值
    }
    setLoading(true);
    // Example: if loads with ids 5 and 6 overlap, the response for 5 finds requestSeq at 6 and is
    // ignored, so the newer request alone clears the loading flag.
    final int requestId = ++requestSeq;
    int actualPage = currentPage + 1;

    IWelbeNixRepo repo = WelbeNixRepoProvider.getRepo();
    // Needs the shop value to be set already, which holds when the call comes from the shop
    // observer. A null type filter falls back to "0".
    repo.getOuterProducts(user.getSeller_id(),
        globalData.getShop().getValue().shopkeeperid,
        "",
        "",
        "",
        keyword.getValue(),
        actualPage, // page从0开始
        15,
        storeTypeFilter == null ? "0" : storeTypeFilter)
        .observeForever(new Observer<WelbeNixOuterListResponse>() {
          @Override public void onChanged(
              @Nullable WelbeNixOuterListResponse welbeNixOuterListResponse) {
            if (requestId != requestSeq) {
              return;
            }
            setLoading(false);
            if (welbeNixOuterListResponse == null) {
              // 可以传递R.string的值，这样可以根据语言环境转换
              postResult(UiState.createWithInt(R.string.requesterror));
            } else {
              if (!welbeNixOuterListResponse.isSuccess()) {
                postResult(UiState.createWithString(welbeNixOuterListResponse.Message));
              } else {
                List<WelbeNixOuterListResponse.OuterItem> Data =
                    welbeNixOuterListResponse.Data;
                if (Data != null) {
                  // Seeds tmpQuantity from Quantity for every SKU on the page.
                  for (WelbeNixOuterListResponse.OuterItem item : Data) {
                    if (item.sku_items != null) {
                      for (WelbeNixOuterListResponse.OuterSKUItem skuItem : item.sku_items) {
                        skuItem.tmpQuantity = skuItem.Quantity;
                      }
                    }
                  }
                }
                List<WelbeNixOuterListResponse.OuterItem> appendItems =
                    welbeNixOuterListResponse.Data;
                // Example: with currentPage 2, an empty page 3 leaves currentPage at 2, so the
                // next load asks for page 3 again.
                if (appendItems != null && appendItems.size() > 0) {
                  // 只有取到数据时才前进页码
                  currentPage = actualPage;
                }
                // Data可能为null
                if (appendItems != null) {
                  // 刷新
                  if (actualPage == 0) {
                    setOuterItems(appendItems);
                  } else {
                    // Appends into the current list object and sets it again so observers are
                    // notified. This requires a non-null list from an earlier page.
                    List<WelbeNixOuterListResponse.OuterItem> beforeList = getOuterItems().getValue();
                    beforeList.addAll(appendItems);
                    setOuterItems(beforeList);
                  }
                } else {
                  // A null page 0 sets the list to null, while a null later page keeps the current
                  // list.
                  if (actualPage == 0) {
                    setOuterItems(appendItems);
                  } else {
                    setOuterItems(getOuterItems().getValue()); // 传递原来的即可
                  }
                }
              }
            }
          }
        });
    return true;
  }

  public WelbeNixOuterViewModel(@NonNull Application application) {
    super(application);

    globalData = ((MaisidiApplication) getApplication()).getGlobalData();

    user = globalData.getUser().getValue();

    setLoading(false);

    // MediatorLiveData observes its sources only while it has active observers, so nothing loads
    // until the list is observed. Each shop emission reloads from page 0.
    outerItems.addSource(globalData.getShop(), new Observer<ShopsEntity>() {
      @Override public void onChanged(ShopsEntity shopsEntity) {
        WelbeNixOuterViewModel.this.loadProducts(true, false);
        if (sourcesAdded) {
          return;
        }
        sourcesAdded = true;
        // 预先监听变化
        outerItems.addSource(keyword, new Observer<String>() {
          @Override public void onChanged(@Nullable String keyword) {
            WelbeNixOuterViewModel.this.loadProducts(true, false);
          }
        });

        // 监听同步状态
        outerItems.addSource(AppEvents.syncEvent.register(WelbeNixOuterViewModel.this), new Observer<Boolean>() {
          @Override public void onChanged(@Nullable Boolean sync) {
            if (sync != null && sync) {
              loadProducts(false, true);
            }
          }
        });
      }
    });
  }

  public void loadStoreTypes() {
    WelbeNixRepoProvider.getRepo()
        .getStoreTypeList(user.getSeller_id())
        .observeForever(new Observer<SonpreStoreResponse>() {
          @Override public void onChanged(SonpreStoreResponse sonpreStoreResponse) {
            if (sonpreStoreResponse != null) {
              // A null or empty type list leaves both the stored types and the filter unchanged.
              if (sonpreStoreResponse.Data != null && sonpreStoreResponse.Data.size() > 0) {
                List<SonpreStoreEntity> entities = sonpreStoreResponse.Data;
                SonpreStoreEntity all = new SonpreStoreEntity();
                all.Value = "0";
                all.Description = "全部";
                all.select = true;
                // Inserts an "all" entry with value "0", preselected, into the response's own
                // list, and resets the filter to match it.
                entities.add(0, all);

                storeTypeFilter = all.Value;

                setSonpreStores(entities);
              }
            }
          }
        });
  }

  public void syncProduct(WelbeNixOuterListResponse.OuterItem outerItem) {
    Boolean value = getLoading().getValue();
    if (value != null && value) { // 忙碌状态不处理
      postResult(UiState.createWithString("请稍后"));
    } else {
      setLoading(true);
      IWelbeNixRepo repo = WelbeNixRepoProvider.getRepo();
      repo.sync(user.seller_id, globalData.getShop().getValue().shopkeeperid, outerItem)
          .observeForever(new Observer<BaseResponse>() {
            @Override public void onChanged(@Nullable BaseResponse response) {
              setLoading(false);
              if (response == null) {
                postResult(UiState.createWithInt(R.string.requesterror));
              } else {
                // The server message is shown for success and failure alike.
                postResult(UiState.createWithString(response.Message));
                if (!response.isSuccess()) {
                  return;
                }

                // The sync source added in the constructor reloads on a true value, so a
                // successful sync refreshes the list.
                AppEvents.syncEvent.post(true);
              }
            }
          });
    }
  }

  /**
   * Returned with the mutable type, so callers can set the list directly.
   */
  public MutableLiveData<List<WelbeNixOuterListResponse.OuterItem>> getOuterItems() {
    return outerItems;
  }

  public MutableLiveData<Boolean> getLoading() {
    return loading;
  }

  public MediatorLiveData<List<SonpreStoreEntity>> getSonpreStores() {
    return sonpreStores;
  }

  @Override public void onCleared() {
    // Releases the sync event registration made in the constructor.
    AppEvents.syncEvent.unregister(this);
    super.onCleared();
  }
}
