/*
 * Saves one profile field of a seller at a time and tells the view the outcome. Email, name,
 * phone, sign and WX each build a ModifySellerInfoReq with the seller id and only that field set,
 * then go through saveSellerInfo to modifySellerInfo. The portrait goes to savePortrait instead.
 * Both callbacks show the server's Message whatever the outcome and call onSaved only on success.
 */
package h.a.a.t0.modify.factory;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.custom.info.info_modify.ModifyCustomerInfoContract;
import com.elvelin.framework.repository.bean.request.ModifySellerInfoReq;
import com.elvelin.framework.repository.bean.request.SavePortraitReq;
import com.elvelin.framework.repository.bean.response.ModifySellerInfoRes;

import app.base.ViewCallback;
import app.repository.delegate.CompositeDataSource;
import app.util.AppUtil;

public class ModifyCustomerInfoPresenter implements ModifyCustomerInfoContract.Presenter {
	
	public ModifyCustomerInfoContract.View view;
	public CompositeDataSource repository;
	
	public ModifyCustomerInfoPresenter(ModifyCustomerInfoContract.View view, CompositeDataSource repository) {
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
	public void saveEmail(String sellerId, String value) {
		// Only the setters called here are applied to the request; every other field keeps
		// whatever the builder leaves it as.
		ModifySellerInfoReq.ModifySellerInfoReqBuilder builder = new ModifySellerInfoReq.ModifySellerInfoReqBuilder();
		builder.setSellerId(sellerId);
		builder.setEmail(value);
		saveSellerInfo(builder.build());
	}

	@Override
	public void saveName(String sellerId, String value) {
		ModifySellerInfoReq.ModifySellerInfoReqBuilder builder = new ModifySellerInfoReq.ModifySellerInfoReqBuilder();
		builder.setSellerId(sellerId);
		builder.setName(value);
		saveSellerInfo(builder.build());
	}

	@Override
	public void savePhone(String sellerId, String value) {
		ModifySellerInfoReq.ModifySellerInfoReqBuilder builder = new ModifySellerInfoReq.ModifySellerInfoReqBuilder();
		builder.setSellerId(sellerId);
		builder.setMobile(value);
		saveSellerInfo(builder.build());
	}

	@Override
	public void savePortrait(String sellerId, String value) {
		// value is passed through AppUtil.fileToBase64 and the result is sent as the portrait
		// payload, while the text fields are sent as given.
		repository.savePortrait(new SavePortraitReq(sellerId, AppUtil.fileToBase64(value)),
				new SaveCustomerInfoCallback(view, 1));
	}

	@Override
	public void saveSign(String sellerId, String value) {
		ModifySellerInfoReq.ModifySellerInfoReqBuilder builder = new ModifySellerInfoReq.ModifySellerInfoReqBuilder();
		builder.setSellerId(sellerId);
		builder.setDescribe(value);
		saveSellerInfo(builder.build());
	}

	@Override
	public void saveWX(String sellerId, String value) {
		ModifySellerInfoReq.ModifySellerInfoReqBuilder builder = new ModifySellerInfoReq.ModifySellerInfoReqBuilder();
		builder.setSellerId(sellerId);
		builder.setWeixin(value);
		saveSellerInfo(builder.build());
	}

	/**
	 * Every text-field save goes through this method with loading type 1, the same type the
	 * portrait upload uses.
	 */
	public void saveSellerInfo(ModifySellerInfoReq req) {
		repository.modifySellerInfo(req, new SaveSellerInfoCallback(view, 1));
	}

	public static class SaveCustomerInfoCallback extends ViewCallback<BaseResponse, ModifyCustomerInfoContract.View> {

		public SaveCustomerInfoCallback(ModifyCustomerInfoContract.View view, int loadingType) {
			super(view, loadingType);
		}

		@Override
		public void handleResult(BaseResponse data) {
			// The message is shown before the success check, so it appears on success as well as
			// on failure.
			getView().showMsg(data.Message);

			if (data.isSuccess()) {
				getView().onSaved();
			}
		}
	}

	public static class SaveSellerInfoCallback extends ViewCallback<ModifySellerInfoRes, ModifyCustomerInfoContract.View> {

		public SaveSellerInfoCallback(ModifyCustomerInfoContract.View view, int loadingType) {
			super(view, loadingType);
		}

		@Override
		public void handleResult(ModifySellerInfoRes data) {
			// Behaves the same as SaveCustomerInfoCallback, but for the ModifySellerInfoRes
			// response type.
			getView().showMsg(data.Message);

			if (data.isSuccess()) {
				getView().onSaved();
			}
		}
	}
}
