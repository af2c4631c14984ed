/*
 * Fetches a seller's business card and share info from the repository and passes the results to
 * the view. Each request is paired with a static callback that holds the view. On success the
 * callback hands the data to the view; otherwise it shows the response's Message. The constructor
 * links presenter and view both ways, so the view can call getData and getShareInfo after that.
 */
package h.a.a.t0.card.presenter;

import com.elvelin.framework.myself.custom.bussiness_card.BusinessCardContract$Presenter;
import com.elvelin.framework.myself.custom.bussiness_card.BusinessCardContract$View;
import com.elvelin.framework.myself.custom.bussiness_card.BussinessCard;
import com.elvelin.framework.repository.bean.request.GetBussinessCardReq;
import com.elvelin.framework.repository.bean.request.GetShareInfoReq;
import com.elvelin.framework.repository.bean.response.GetBussinessCardRes;
import com.elvelin.framework.repository.bean.response.GetShareInfoRes;

import app.base.ViewCallback;
import app.repository.delegate.CompositeDataSource;

public class BusinessCardPresenter implements BusinessCardContract$Presenter {
	
	public BusinessCardContract$View view;
	public CompositeDataSource repository;
	
	/**
	 * The view receives this presenter through setPresenter before repository is assigned, so the
	 * view must not request data from inside setPresenter.
	 */
	public BusinessCardPresenter(BusinessCardContract$View view, CompositeDataSource repository) {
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
	public void getData(String sellerId) {
		repository.getBussinessCard(new GetBussinessCardReq(sellerId), new BusinessCardCallback(view, 1));
	}
	
	@Override
	public void getShareInfo(String sellerId) {
		repository.getShareInfo(new GetShareInfoReq(sellerId), new ShareInfoCallback(view, 2));
	}
	
	public static class ShareInfoCallback extends ViewCallback<GetShareInfoRes, BusinessCardContract$View> {

		public ShareInfoCallback(BusinessCardContract$View view, int loadingType) {
			super(view, loadingType);
		}

		@Override
		public void handleResult(GetShareInfoRes data) {
			if (data.isSuccess()) {
				getView().onGotShareInfo(data.Data);
			} else {
				getView().showMsg(data.Message);
			}
		}
	}
	
	public static class BusinessCardCallback extends ViewCallback<GetBussinessCardRes, BusinessCardContract$View> {
		
		public BusinessCardCallback(BusinessCardContract$View view, int loadingType) {
			super(view, loadingType);
		}
		
		@Override
		public void handleResult(GetBussinessCardRes data) {
			if (data.isSuccess()) {
				// The raw Data is wrapped in a BussinessCard before the view sees it, while share
				// info is passed on as it is.
				getView().onGotBussinessCardData(new BussinessCard(data.Data));
			} else {
				getView().showMsg(data.Message);
			}
		}
	}
}
