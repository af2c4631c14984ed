/*
 * Loads pages of customers and sends collect, remove and rename requests through the repository,
 * reporting each result to the view. Update callbacks hold a ValueRunnable that changes the local
 * customer only after the server reports success. They then pass that same object to the view with
 * the loading type: 3 for collect and edit, 4 for remove.
 */
package h.a.a.t0.customer.presenter;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.custom.customer.CustomerContract;
import com.elvelin.framework.myself.custom.customer.CustomerFragment;
import com.elvelin.framework.repository.bean.request.GetCardBrowseReq;
import com.elvelin.framework.repository.bean.request.GetCustomersReq;
import com.elvelin.framework.repository.bean.request.SetCustomersReq;
import com.elvelin.framework.repository.bean.response.GetCustomersRes;

import app.base.ViewCallback;
import app.repository.delegate.CompositeDataSource;

public class CustomerPresenter implements CustomerContract.Presenter {
	
	public CustomerContract.View view;
	public CompositeDataSource repository;

	public CustomerPresenter(CustomerContract.View view, CompositeDataSource repository) {
		this.view = view;
		view.setPresenter(this);
		this.repository = repository;
	}

	@Override
	public void subscribe() {

	}

	@Override
	public void unsubscribe() {

	}

	@Override
	public void getData(String sellerId, int customerSource, int page, int pageSize) {
		// Pages below 1 are clamped, so page 0 or -3 becomes 1. The first page uses loading type 1
		// and later pages use 2.
		page = page < 1 ? 1 : page;
		final int loadingType = page == 1 ? 1 : 2;

		// Source 1 is sent as a GetCardBrowseReq and any other source as a GetCustomersReq, both
		// through the same getCustomers call. The callback keeps the page so the view knows where
		// the rows belong.
		if (customerSource == 1) {
			repository.getCustomers(new GetCardBrowseReq(sellerId, customerSource, page, pageSize), new GetCustomersCallback(view, loadingType, page));

		} else {
			repository.getCustomers(new GetCustomersReq(sellerId, customerSource, page, pageSize), new GetCustomersCallback(view, loadingType, page));
		}
	}

	@Override
	public void collect(String sellerId, CustomerFragment.Customer customer) {
		// Toggles the collected state. A customer in state 2 is sent 1 and any other state is sent
		// 2; on success, state takes that value, so 2 becomes 1 and 1 becomes 2.
		final int collectType = customer.state == 2 ? 1 : 2;

		repository.setCustomer(new SetCustomersReq(sellerId, customer.id, collectType),
				new SetCustomerCallback(view, 3, new ValueRunnable<CustomerFragment.Customer>(customer) {
					@Override
					public void run() {
						customer.state = collectType;
					}
				}));
	}

	@Override
	public void remove(String sellerId, CustomerFragment.Customer customer) {
		// Type 0 marks removal. The plain ValueRunnable does nothing, so the customer object is
		// left unchanged and is only passed to the view.
		repository.setCustomer(new SetCustomersReq(sellerId, customer.id, 0),
				new SetCustomerCallback(view, 4, new ValueRunnable<>(customer)));
	}

	@Override
	public void edit(String sellerId, CustomerFragment.Customer customer, String name) {
		repository.setCustomer(new SetCustomersReq(sellerId, customer.id, customer.state, name),
				new SetCustomerCallback(view, 3, new ValueRunnable<CustomerFragment.Customer>(customer) {
					@Override
					public void run() {
						customer.name = name;
					}
				}));
	}

	public static class ValueRunnable<T> implements Runnable {
		public T value;

		public ValueRunnable(T value) {
			this.value = value;
		}

		@Override
		public void run() {

		}
	}

	public static class SetCustomerCallback extends ViewCallback<BaseResponse, CustomerContract.View> {
		public ValueRunnable<CustomerFragment.Customer> action;

		public SetCustomerCallback(CustomerContract.View view, int loadingType, ValueRunnable<CustomerFragment.Customer> action) {
			super(view, loadingType);
			this.action = action;
		}

		@Override
		public void handleResult(BaseResponse data) {
			if (data.isSuccess()) {
				action.run();
				getView().onSetCustomerSuccess(loadingType, action.value);
			} else {
				getView().showMsg(data.Message);
			}
		}
	}

	public static class GetCustomersCallback extends ViewCallback<GetCustomersRes, CustomerContract.View> {
		public int page;

		public GetCustomersCallback(CustomerContract.View view, int loadingType, int page) {
			super(view, loadingType);
			this.page = page;
		}

		@Override
		public void handleResult(GetCustomersRes data) {
			if (data.isSuccess()) {
				getView().onGotData(page, data.Data);
			} else {
				getView().showMsg(data.Message);
			}
		}
	}
}
