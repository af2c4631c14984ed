/*
 * Holds one pre-distribute order detail for display. showOrder fills it directly from a list
 * entry, and loadDetail fetches it by order number and keeps the first order in the reply. message
 * doubles as the busy flag: while it is non-empty, new requests are ignored. A true refresh event
 * refetches the currently shown order. The event registration is undone in onCleared.
 */
package app.order.predistribute;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.co_user.order.detail.OrderDetail;
import com.elvelin.framework.co_user.order.list.OrdersRes;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.ui.repo.RepoProvider;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.util.StringUtils;
import app.AppEvents;

import java.util.List;

public class PreDistributeOrderDetailViewModel extends ResultViewModel {

	public MediatorLiveData<OrderDetail> detail = new MediatorLiveData<>();
	public MutableLiveData<String> message = new MutableLiveData<>();

	public final UserEntity user;


	public PreDistributeOrderDetailViewModel(@NonNull Application application) {
		super(application);

		user = ((MaisidiApplication) application).getGlobalData().getUser().getValue();
		// The refresh source is tied to this instance. It only delivers while detail has an active
		// observer.
		detail.addSource(AppEvents.RefreshEvents.register(this), new Observer<Boolean>() {
			@Override
			public void onChanged(@Nullable Boolean loading) {
				if (loading != null && loading) {
					refreshDetail();
				}
			}
		});
	}

	public MutableLiveData<String> getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message.setValue(message);
	}

	public void setDetail(OrderDetail detail) {
		this.detail.setValue(detail);
	}

	public void loadDetail(String orderId) {
		requestDetail(orderId);
	}

	public MutableLiveData<OrderDetail> getDetail() {
		return detail;
	}

	public void showOrder(OrdersRes.ResOrder order) {
		setDetail(new OrderDetail(order));
	}

	/**
	 * Does nothing when no detail is shown yet, because there is no order number to request.
	 */
	public final void refreshDetail() {
		OrderDetail detail = this.detail.getValue();
		if (detail != null) {
			requestDetail(detail.orderNo);
		}
	}

	/**
	 * The in-progress text doubles as a lock: a second call made before the reply clears it
	 * returns immediately.
	 */
	public void requestDetail(String orderNo) {
		String msg = getMessage().getValue();
		if (!StringUtils.isEmpty(msg)) {
			return;
		}

		if (StringUtils.isEmpty(orderNo)) {
			return;
		}
		setMessage("请稍后...");
		LiveData<OrdersRes> liveData = RepoProvider.getOrderRepo().getPreDistributeOrderDetail(user.getSeller_id(), orderNo);
		liveData.observeForever(new Observer<OrdersRes>() {
			@Override
			public void onChanged(@Nullable OrdersRes response) {
				setMessage(null);
				if (response == null) {
					postResult(UiState.createWithInt(R.string.requesterror));
					return;
				}

				if (!response.isSuccess()) {
					postResult(UiState.createWithString(response.Message));
					return;
				}

				OrderDetail orderDetail;
				// A successful reply with a missing or empty order list clears the detail to null.
				if (response.Data != null && response.Data.orderList != null && response.Data.orderList.size() > 0) {
					orderDetail = new OrderDetail(response.Data.orderList.get(0));
				} else {
					orderDetail = null;
				}
				setDetail(orderDetail);
			}
		});
	}

	@Override
	public void onCleared() {
		AppEvents.RefreshEvents.unregister(this);
		super.onCleared();
	}
}
