/*
 * Pages through the seller's pre-distribute orders, optionally filtered by a selected client.
 * loadOrders requests the page after pageIndex, ORDERS_PER_PAGE at a time. Page one replaces the
 * list and later pages are appended to it. The loading flag allows one request at a time. A reload
 * requested during a load is recorded in reloadPending and replayed when that load returns. Client
 * changes from selectClient and true refresh events both restart from page one.
 */
package app.order.predistribute;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.activity.response.GetProvidePriceAgentableClientRes;
import com.elvelin.framework.co_user.order.list.OrdersRes;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.order.OrderSummary;
import app.ui.repo.RepoProvider;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.shared.data.GlobalData;
import app.AppEvents;

import java.util.ArrayList;
import java.util.List;

public class PreDistributeOrderListViewModel extends ResultViewModel {

	public static final int ORDERS_PER_PAGE = 10;

	public MediatorLiveData<List<OrderSummary>> orders = new MediatorLiveData<>();
	public MutableLiveData<Boolean> loading = new MutableLiveData<>();
	public MutableLiveData<GetProvidePriceAgentableClientRes.Client> client = new MutableLiveData<>();

	public final UserEntity user;
	/**
	 * The last page that returned at least one order; 0 means nothing is loaded yet.
	 */
	public int pageIndex;
	/**
	 * Set by reloadFirstPage when it is called during a load; checked and cleared in the reply
	 * handler.
	 */
	private boolean reloadPending;

	public GlobalData globalData;

	public PreDistributeOrderListViewModel(@NonNull Application application) {
		super(application);

		globalData = ((MaisidiApplication) application).getGlobalData();
		user = globalData.getUser().getValue();

		loading.setValue(false);
		client.setValue(null);

		// Runs before the sources are added. A later client change reloads page one again; if
		// a load is still running, the reload follows once that load returns.
		reloadFirstPage();

		orders.addSource(client, new Observer<GetProvidePriceAgentableClientRes.Client>() {
			@Override
			public void onChanged(@Nullable GetProvidePriceAgentableClientRes.Client client) {
				reloadFirstPage();
			}
		});
		orders.addSource(AppEvents.RefreshEvents.register(this), new Observer<Boolean>() {
			@Override
			public void onChanged(@Nullable Boolean loading) {
				if (loading != null && loading) {
					reloadFirstPage();
				}
			}
		});
	}

	public MutableLiveData<GetProvidePriceAgentableClientRes.Client> getClient() {
		return client;
	}

	public MutableLiveData<Boolean> getLoading() {
		return loading;
	}

	public MutableLiveData<List<OrderSummary>> getOrders() {
		return orders;
	}

	public void setLoading(boolean loading) {
		this.loading.setValue(loading);
	}

	public void setOrders(List<OrderSummary> orders) {
		this.orders.setValue(orders);
	}

	/**
	 * Returns false without requesting anything if a load is running, and true once a request has
	 * started.
	 */
	public boolean loadOrders() {
		Boolean loading = getLoading().getValue();
		if (loading != null && loading) {
			return false;
		}

		GetProvidePriceAgentableClientRes.Client client = this.client.getValue();
		setLoading(true);
		// Example: after page 2 returned orders, pageIndex is 2, so this request asks for page 3.
		final int currentPageIndex = pageIndex + 1;
		LiveData<OrdersRes> liveData = RepoProvider.getOrderRepo().getPreDistributeOrdersList(user.getSeller_id(), currentPageIndex, ORDERS_PER_PAGE, client == null ? "" : client.client_id);
		liveData.observeForever(new Observer<OrdersRes>() {
			@Override
			public void onChanged(@Nullable OrdersRes response) {
				setLoading(false);

				// A reload asked for meanwhile is redone unless this was already page 1 of the same
				// client.
				if (reloadPending) {
					reloadPending = false;
					// Client identity is compared by reference. Example: when orders first gains
					// an observer, the client source replays its initial null during the
					// constructor's load. That sets reloadPending, but since this was page 1 and
					// the client is still null, the reply is used instead of reloading.
					if (currentPageIndex != 1 || client != PreDistributeOrderListViewModel.this.client.getValue()) {
						reloadFirstPage();
						return;
					}
				}

				if (response == null) {
					postResult(UiState.createWithInt(R.string.requesterror));
					return;
				}

				if (!response.isSuccess()) {
					postResult(UiState.createWithString(response.Message));
					return;
				}

				List<OrderSummary> loadedOrders = null;
				if (response.Data != null && response.Data.orderList != null) {
					// An empty page leaves pageIndex unchanged, so the next loadOrders asks for
					// the same page again.
					if (response.Data.orderList.size() > 0) {
						pageIndex = currentPageIndex;
					}

					loadedOrders = new ArrayList<>(response.Data.orderList.size());
					for (OrdersRes.ResOrder order : response.Data.orderList) {
						OrderSummary order1 = new OrderSummary(order);
						loadedOrders.add(order1);
					}
				}

				if (currentPageIndex == 1) {
					// A null order list from the reply also clears the orders to null.
					setOrders(loadedOrders);
				} else {
					if (loadedOrders != null) {
						List<OrderSummary> originalOrders = getOrders().getValue();
						// The existing list is extended in place, so a page beyond the first
						// expects orders to already hold a list.
						originalOrders.addAll(loadedOrders);
						setOrders(originalOrders);
					} else {
						// The unchanged list is set again only to notify observers that the load
						// has finished.
						setOrders(getOrders().getValue());
					}
				}
			}
		});
		return true;
	}

	public void reloadFirstPage() {
		Boolean loading = getLoading().getValue();
		if (loading != null && loading) {
			reloadPending = true;
			return;
		}
		pageIndex = 0;
		loadOrders();
	}

	/**
	 * A null id clears the filter. Otherwise the client is looked up in the global cart state,
	 * which must hold a value. Setting it triggers reloadFirstPage through the mediator source
	 * while orders is observed.
	 */
	public void selectClient(String clientId) {
		GetProvidePriceAgentableClientRes.Client client = null;
		if (clientId != null) {
			client = globalData.getCartState().getValue().findClientById(clientId);
		}
		this.client.setValue(client);
	}

	@Override
	public void onCleared() {
		// Removes this instance's registration before the base class cleanup.
		AppEvents.RefreshEvents.unregister(this);
		super.onCleared();
	}
}
