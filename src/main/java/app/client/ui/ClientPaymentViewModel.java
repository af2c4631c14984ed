/*
 * Pages through the selected client's payment records and exposes them, together with a loading
 * flag, as LiveData. Every load goes through loadNextPage. It asks ClientRequests for the next
 * page of 10, attaches that request as a one-shot source of paymentItems, and then either replaces
 * the list (page 1) or appends to it. refresh resets paging to the start. A change of
 * selectedClient, usually made through selectClient, detaches the pending request and refreshes.
 * The loading flag keeps requests one at a time: while it is true, both refresh and loadNextPage
 * return without starting anything.
 */
package app.client.ui;

import android.app.Application;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.activity.response.GetProvidePriceAgentableClientRes;
import com.elvelin.framework.co_user.agent_for_client.payment_info.list.PaymentInfoListRes;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.client.api.ClientRequests;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.util.UserEntityStore;

import java.util.List;

public class ClientPaymentViewModel extends ResultViewModel {
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public MutableLiveData<GetProvidePriceAgentableClientRes.Client> selectedClient = new MutableLiveData<>();
    public MediatorLiveData<List<PaymentInfoListRes.Item>> paymentItems = new MediatorLiveData<>();
    /**
     * Last page that returned at least one item. 0 means none yet, so the next load asks for page
     * 1.
     */
    public int pageIndex;
    public UserEntity user;
    /**
     * Request LiveData of the latest load, kept so that a client change can detach it before its
     * response arrives.
     */
    private LiveData<PaymentInfoListRes> pendingData;

    public ClientPaymentViewModel(Application application) {
        super(application);
        // The user is read once, and its seller id is used for every page request. The setValue
        // calls below also require construction on the main thread.
        user = UserEntityStore.loadUserEntity();
        loading.setValue(false);
        selectedClient.setValue(null);
        // Every client change drops any running load and restarts paging from page 1.
        paymentItems.addSource(selectedClient, new Observer<GetProvidePriceAgentableClientRes.Client>() {
            @Override
            public void onChanged(@Nullable GetProvidePriceAgentableClientRes.Client client) {
                // The flag must be cleared here, because refresh returns early while loading is
                // true.
                if (pendingData != null) {
                    paymentItems.removeSource(pendingData);
                    setLoading(false);
                }
                refresh();
            }
        });
        // The source above fires once with the initial null client, so the load started here may be
        // dropped and restarted.
        refresh();
    }

    public MutableLiveData<GetProvidePriceAgentableClientRes.Client> getSelectedClient() {
        return selectedClient;
    }

    public MediatorLiveData<List<PaymentInfoListRes.Item>> getPaymentItems() {
        return paymentItems;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * 加载下一页数据，当前正在加载时不加载并返回false
     *
     * @return 是否发起了加载
     */
    public boolean loadNextPage() {
        // A null flag counts as not loading.
        Boolean value = getLoading().getValue();
        if (value != null && value) return false;

        GetProvidePriceAgentableClientRes.Client client = selectedClient.getValue();

        setLoading(true);
        // The page number is held in a final local, so the callback works with the page it
        // actually requested even if pageIndex changes before the response arrives.
        final int index = pageIndex + 1;

        // With no selected client, an empty client id is sent.
        final LiveData<PaymentInfoListRes> data = ClientRequests.fetchPaymentInfoList(user.getSeller_id(),
                client == null ? "" : client.client_id,
                index,
                10);
        // Each page adds a new source that is removed once its response arrives.
        pendingData = data;
        paymentItems.addSource(data, new Observer<PaymentInfoListRes>() {
            @Override
            public void onChanged(@Nullable PaymentInfoListRes res) {
                // Detaching first makes the source one-shot, so a later emission from the same
                // request cannot be applied twice.
                paymentItems.removeSource(data);
                setLoading(false);

                if (res == null) {
                    postResult(UiState.createWithInt(R.string.requesterror));
                    return;
                }

                if (!res.isSuccess()) {
                    postResult(UiState.createWithString(res.Message));
                    return;
                }

                List<PaymentInfoListRes.Item> list = res.Data != null ? res.Data.list : null;
                // pageIndex moves forward only when the page had items, so after an empty page the
                // next call asks for the same page again. For example, if page 3 held items and
                // page 4 comes back empty, pageIndex stays 3.
                if (list != null && list.size() > 0) {
                    pageIndex = index;
                }

                if (list != null) {
                    // Page 1 replaces the list. Later pages append to the current list in place,
                    // and the list is set again so that observers are notified.
                    if (index == 1) {
                        setPaymentItems(list);
                    } else {
                        List<PaymentInfoListRes.Item> items = getPaymentItems().getValue();
                        items.addAll(list);
                        setPaymentItems(items);
                    }
                } else {
                    // When the response carries no list, page 1 clears the items to null and later
                    // pages re-emit the current list unchanged.
                    if (index == 1) {
                        setPaymentItems(list);
                    } else {
                        setPaymentItems(getPaymentItems().getValue());
                    }
                }
            }
        });

        return true;
    }

    /**
     * Ignored while a load is running, so a caller that needs a restart must clear the loading
     * flag first, as the client observer does.
     */
    public void refresh() {
        Boolean value = getLoading().getValue();
        if (value != null && value) return;

        pageIndex = 0;
        loadNextPage();
    }

    /**
     * Looks the id up in the cart state's clients, and a null id clears the selection. In either
     * case the selectedClient observer then reloads the payments from page 1.
     */
    public void selectClient(String clientId) {
        selectedClient.setValue(clientId == null ? null :
                ((MaisidiApplication) getApplication()).getGlobalData().getCartState().getValue()
                        .findClientById(clientId));
    }

    public void setPaymentItems(List<PaymentInfoListRes.Item> items) {
        paymentItems.setValue(items);
    }

    public void setLoading(boolean styleLoading) {
        loading.setValue(styleLoading);
    }
}
