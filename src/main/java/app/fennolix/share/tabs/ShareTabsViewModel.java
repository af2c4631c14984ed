/*
 * Drives the tabbed list of shareable content: five fixed tabs, a keyword holding the selected
 * tab's key, and items holding the list for that key. Changes flow from selectedTab to keyword to
 * refresh. refresh waits for the current shop in the global data and then calls loadWeapons to
 * fetch goods, coupons or items for that key. A reply is written to items only if the keyword has
 * not changed meanwhile, while loading and postError report progress and failures.
 */
package app.fennolix.share.tabs;

import android.app.Application;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.micro_weapon_v2.entity.WeaponsListRes;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.fennolix.share.FennoLixRepository;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.util.StringUtils;
import app.util.UserEntityStore;

import app.shared.data.GlobalData;

import java.util.ArrayList;
import java.util.List;

public class ShareTabsViewModel extends ResultViewModel {

    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public MediatorLiveData<String> keyword = new MediatorLiveData<>();
    public MutableLiveData<ShareTab> selectedTab = new MutableLiveData<>();
    public MediatorLiveData<List<WeaponsListRes.Item>> items = new MediatorLiveData<>();

    /**
     * Built once in the constructor in display order. Keys "1" to "5" are the values that findTab
     * and loadWeapons match on.
     */
    public List<ShareTab> tabs;
    public UserEntity user = UserEntityStore.loadUserEntity();

    public ShareTabsViewModel(Application app) {
        super(app);

        loading.setValue(false);

        tabs = new ArrayList<>(5);
        tabs.add(new ShareTab("1", "商品"));
        tabs.add(new ShareTab("2", "名片"));
        tabs.add(new ShareTab("3", "活动"));
        tabs.add(new ShareTab("4", "拼团"));
        tabs.add(new ShareTab("5", "优惠券"));

        // Every keyword change, even setting the same value again, forces a refresh that ignores
        // the loading flag. MediatorLiveData observes this source only while items has an active
        // observer.
        items.addSource(keyword, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                refresh(true);
            }
        });

        // A null tab leaves the keyword unchanged, so selectTab can clear the tab and then set a
        // custom keyword itself.
        keyword.addSource(selectedTab, new Observer<ShareTab>() {
            @Override
            public void onChanged(@Nullable ShareTab tab) {
                if (tab != null) {
                    keyword.setValue(tab.key);
                }
            }
        });
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<ShareTab> getSelectedTab() {
        return selectedTab;
    }

    @Nullable
    public ShareTab findTab(String key) {
        if (tabs != null && key != null) {
            for (ShareTab tab : tabs) {
                if (StringUtils.equalsNullSafe(tab.key, key)) {
                    return tab;
                }
            }
        }
        return null;
    }

    public List<ShareTab> getTabs() {
        return tabs;
    }

    public MediatorLiveData<List<WeaponsListRes.Item>> getItems() {
        return items;
    }


    public void setLoading(boolean aBoolean) {
        loading.setValue(aBoolean);
    }

    public void setSelectedTab(ShareTab selectedTab) {
        this.selectedTab.setValue(selectedTab);
    }

    /**
     * A known key selects its tab, and null falls back to tab "1". Any other key clears the tab
     * and becomes the keyword directly, e.g. "7" gives no selected tab and keyword "7", which
     * loadWeapons fetches as items.
     */
    public void selectTab(String key) {
        ShareTab tab = findTab(key);
        if (tab != null) {
            setSelectedTab(tab);
        } else if (key == null) {
            setSelectedTab(findTab("1"));
        } else {
            setSelectedTab(null);
            keyword.setValue(key);
        }
    }

    /**
     * force true bypasses the loading check, while false returns if a load is running. Nothing
     * happens until a keyword exists.
     */
    public void refresh(final boolean force) {
        final String keywordValue = keyword.getValue();
        if (keywordValue == null) {
            return;
        }

        if (!force) {
            Boolean loadingValue = loading.getValue();
            if (loadingValue != null && loadingValue) {
                return;
            }
        }

        // Wait for the current shop before loading the list.
        final GlobalData globalData = ((MaisidiApplication) getApplication()).getGlobalData();
        // Removing first is needed because MediatorLiveData.addSource throws if the same source is
        // added again with a different observer. The new observer captures this call's keyword and
        // force.
        items.removeSource(globalData.getShop());
        items.addSource(globalData.getShop(), new Observer<ShopsEntity>() {
            @Override
            public void onChanged(ShopsEntity shopsEntity) {
                if (shopsEntity == null) {
                    return;
                }

                // Detaches after the first non-null shop, so later shop changes do not trigger
                // reloads on their own.
                items.removeSource(globalData.getShop());
                loadWeapons(force, shopsEntity, keywordValue);
            }
        });
    }


    /**
     * tabType is the keyword captured when the request started. It decides which repository call
     * is made and is compared with the current keyword when the reply arrives.
     */
    public final void loadWeapons(boolean force, ShopsEntity shopsEntity, final String tabType) {
        String sellerId = user.getSeller_id();
        String shopkeeperId = shopsEntity.shopkeeperid;

        setLoading(true);
        // Tabs "1" and "4" list goods, "5" lists coupons, the rest list items.
        LiveData source;
        if (tabType.equals("1") || tabType.equals("4")) {
            source = FennoLixRepository.getShareGoods(sellerId, shopkeeperId, tabType);
        } else if (tabType.equals("5")) {
            source = FennoLixRepository.getShareCoupons(sellerId, shopkeeperId, tabType);
        } else {
            source = FennoLixRepository.getShareItems(sellerId, shopkeeperId, tabType);
        }

        items.addSource(source, new Observer<WeaponsListRes>() {
            @Override
            public void onChanged(@Nullable WeaponsListRes data) {
                // Loading is cleared and errors are posted before the keyword check, so they are
                // reported even when the reply belongs to a tab that is no longer selected.
                setLoading(false);
                if (data == null) {
                    postError(UiState.createWithInt(R.string.requesterror));
                } else if (!data.isSuccess()) {
                    postError(UiState.createWithString(data.Message));
                } else {
                    if (!StringUtils.equalsNullSafe(tabType, keyword.getValue())) {
                        // Ignore too late request.
                        return;
                    }

                    // The list shown is the first element of Data, itself treated as a list. An
                    // empty or absent Data sets items to null.
                    items.setValue(data.Data != null && data.Data.size() > 0 ? (List<WeaponsListRes.Item>) data.Data.get(0) : null);
                }
            }
        });
    }

}
