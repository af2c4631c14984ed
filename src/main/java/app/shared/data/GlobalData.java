package app.shared.data;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.activity.response.GetProvidePriceAgentableClientRes;
import com.elvelin.framework.activity.response.GetRoleInfoRes;
import com.elvelin.framework.cashier.v2.response.entity.SaleShopsEntity;
import com.elvelin.framework.cashier.v2.response.entity.ShopStorageEntity;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.customer.detail.CustomerDetailData;
import com.elvelin.framework.message_v3.entity.ClassifiedMessageListRes;
import com.elvelin.framework.myself.activity.entiy.UserEntity;

import java.util.ArrayList;
import java.util.List;

import app.cart.CartViewModel;
import app.role.repo.CartState;
import app.role.repo.GlobalDataEvent;
import app.util.UserEntityStore;

/**
 * App-wide state held by the Application, as LiveData: the logged-in user, the roles and the
 * current cart state (role, organ, client, stock), the salesman's shops and the chosen shop, the
 * shop's storages and the chosen one, the cart, unread messages and customer details.
 * Callers reach the same data under several names; each group of getters returns one LiveData.
 */
public class GlobalData {

    /** The client chosen for agent ordering; choosing one reloads its account balance. */
    public class ClientSelection {

        public final MutableLiveData<GetProvidePriceAgentableClientRes.Client> client = new MutableLiveData<>();

        public void setClient(GetProvidePriceAgentableClientRes.Client c) {
            client.setValue(c);
            if (c != null) {
                cartViewModel.loadAccountBalance(c);
            }
        }
    }

    private final MutableLiveData<UserEntity> user = new MutableLiveData<>();
    private final MutableLiveData<List<GetRoleInfoRes.Role>> roles = new MutableLiveData<>();
    private final MutableLiveData<CartState> cartState = new MutableLiveData<>();
    private final MutableLiveData<SaleShopsEntity> saleShops = new MutableLiveData<>();
    private final MediatorLiveData<List<ShopsEntity>> shops = new MediatorLiveData<>();
    private final MediatorLiveData<ShopsEntity> currentShop = new MediatorLiveData<>();
    private final MediatorLiveData<ShopStorageEntity> storage = new MediatorLiveData<>();
    private final MutableLiveData<List<CustomerDetailData>> customerDetails = new MutableLiveData<>();

    /** Becomes true when the tab screen may be shown (set by the start-up ad or the transition). */
    public final MutableLiveData<Boolean> showTab = new MutableLiveData<>();

    /** The storages of the current shop. */
    public final MutableLiveData<List<ShopStorageEntity>> shopStorages = new MutableLiveData<>();
    public final MutableLiveData<List<ShopStorageEntity>> storageList = shopStorages;

    public final MutableLiveData<Integer> unreadMsgCount = new MutableLiveData<>();
    public final MutableLiveData<List<ClassifiedMessageListRes.ClassifiedMessage>> classifiedMessages = new MutableLiveData<>();

    /** The B2B cart of the current role (one instance under two names). */
    public final CartViewModel cartViewModel;
    public final CartViewModel balanceState;

    /** Tells the message tab whether pull-to-refresh is on. */
    public final MutableLiveData<GlobalDataEvent> globalEvent = new MutableLiveData<>();

    public final ClientSelection clientSelection = new ClientSelection();

    public GlobalData(Context context) {
        // The shop list is the salesman's shops; the current shop follows the list until one is
        // chosen, and stays when the list still holds it.
        shops.addSource(saleShops, new Observer<SaleShopsEntity>() {
            @Override
            public void onChanged(SaleShopsEntity entity) {
                shops.setValue(entity == null ? null : entity.shops);
            }
        });
        currentShop.addSource(shops, new Observer<List<ShopsEntity>>() {
            @Override
            public void onChanged(List<ShopsEntity> list) {
                if (list == null || list.isEmpty()) {
                    return;
                }
                ShopsEntity current = currentShop.getValue();
                if (current != null) {
                    for (ShopsEntity s : list) {
                        if (s.shopkeeperid != null && s.shopkeeperid.equals(current.shopkeeperid)) {
                            currentShop.setValue(s);
                            return;
                        }
                    }
                }
                currentShop.setValue(list.get(0));
            }
        });
        unreadMsgCount.setValue(0);
        globalEvent.setValue(new GlobalDataEvent(true));
        cartViewModel = new CartViewModel(this, context);
        balanceState = cartViewModel;
    }

    /** Reads the saved login into the user LiveData (after login, and at start when logged in). */
    public void loadUser() {
        user.setValue(UserEntityStore.loadUserEntity());
    }

    // ---- user ----

    public MutableLiveData<UserEntity> getUser() {
        return user;
    }

    // ---- roles and cart state ----

    public MutableLiveData<List<GetRoleInfoRes.Role>> getRoles() {
        return roles;
    }

    public MutableLiveData<CartState> getCartState() {
        return cartState;
    }

    public void setShowTab(boolean show) {
        showTab.setValue(show);
    }

    // ---- the salesman (sale shop) and his shops ----

    public MutableLiveData<SaleShopsEntity> getSaleShops() {
        return saleShops;
    }

    public MutableLiveData<SaleShopsEntity> getSaleShop() {
        return saleShops;
    }

    /** The salesman's shops. */
    public LiveData<List<ShopsEntity>> getShops() {
        return shops;
    }

    // ---- the current shop ----

    public MutableLiveData<ShopsEntity> getShop() {
        return currentShop;
    }

    public MutableLiveData<ShopsEntity> getShopsEntityData() {
        return currentShop;
    }

    public MutableLiveData<ShopsEntity> getShopID() {
        return currentShop;
    }

    // ---- storages ----

    public void setSelectedShopStorage(ShopStorageEntity entity) {
        storage.setValue(entity);
    }

    public MutableLiveData<ShopStorageEntity> getStorage() {
        return storage;
    }

    // ---- customers ----

    public void observeCustomerDetails(LifecycleOwner owner, Observer<List<CustomerDetailData>> observer) {
        customerDetails.observe(owner, observer);
    }

    public void observeCustomerDetailList(LifecycleOwner owner, Observer<List<CustomerDetailData>> observer) {
        customerDetails.observe(owner, observer);
    }

    public void observeCustomerDetailData(LifecycleOwner owner, Observer<List<CustomerDetailData>> observer) {
        customerDetails.observe(owner, observer);
    }

    /** Puts a changed customer into the shared list (replacing the one with the same id). */
    public void updateCustomer(CustomerDetailData data) {
        List<CustomerDetailData> list = customerDetails.getValue() == null
                ? new ArrayList<CustomerDetailData>() : new ArrayList<>(customerDetails.getValue());
        boolean replaced = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id != null && list.get(i).id.equals(data.id)) {
                list.set(i, data);
                replaced = true;
            }
        }
        if (!replaced) {
            list.add(data);
        }
        customerDetails.setValue(list);
    }
}
