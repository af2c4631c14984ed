/*
 * Holds a seller's business card and VIP response as LiveData and fills them from HTTP posts. Each
 * load method serialises its request to JSON, posts it through AsyncHttpUtils, parses the reply
 * and publishes it with postValue. That lets the callback arrive on any thread while observers
 * receive the value on the main thread. The nested factory lets a ViewModelProvider build the
 * model with the Application.
 */
package h.a.a.t0.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.cashier.response.VipResponse;
import com.elvelin.framework.myself.custom.bussiness_card.BussinessCard;
import com.elvelin.framework.myself.custom.req.GenerateQrCodeReq;
import com.elvelin.framework.repository.bean.request.GetBussinessCardReq;
import com.elvelin.framework.repository.bean.response.GetBussinessCardRes;
import com.elvelin.framework.util.AsyncHttpUtils;

import app.api.ApiConstants;
import app.util.JsonUtils;

public class BusinessCardViewModel extends AndroidViewModel {
	
	public MutableLiveData<BussinessCard> businessCard = new MutableLiveData<>();
	public MutableLiveData<VipResponse> vipResponse = new MutableLiveData<>();

	public BusinessCardViewModel(@NonNull Application application) {
		super(application);
	}
	
	public static class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {
		
		@NonNull
		public final Application application;
		
		public ViewModelFactory(@NonNull Application application) {
			this.application = application;
		}
		
		/**
		 * Ignores modelClass and builds a BusinessCardViewModel every time, so this factory suits
		 * only requests for that class; the cast is unchecked.
		 */
		@Override
		public <T extends ViewModel> T create(Class<T> modelClass) {
			return (T) new BusinessCardViewModel(application);
		}
	}
	
	public MutableLiveData<BussinessCard> getBusinessCard() {
		return businessCard;
	}
	
	public MutableLiveData<VipResponse> getVipResponse() {
		return vipResponse;
	}
	
	public void loadBusinessCard(final GetBussinessCardReq req) {
		String json = JsonUtils.toJson(req);
		AsyncHttpUtils.getInstance().post2(json,ApiConstants.BUSINESS_CARD_ACTION, ApiConstants.BUSINESS_CARD_URL, new AsyncHttpUtils.OnResponseListener() {
			@Override
			public void onResponse(int id, String json, Throwable throwable) {
				// id and throwable are not read. A null parse result posts null instead of a card,
				// so observers must handle null.
				GetBussinessCardRes res = JsonUtils.fromJson(json, GetBussinessCardRes.class);
				businessCard.postValue(res == null ? null : new BussinessCard(res.Data));
			}
		});
	}
	
	public void loadVipInfo(GenerateQrCodeReq req) {
		String json = JsonUtils.toJson(req);
		// Get_Register_QR_Code goes to the common endpoint, as in RegisterQrCodeRepository.
		AsyncHttpUtils.getInstance().post2(json,ApiConstants.URL_COMMON, ApiConstants.ACTION_COMMON, new AsyncHttpUtils.OnResponseListener() {
			@Override
			public void onResponse(int id, String json, Throwable throwable) {
				VipResponse res = JsonUtils.fromJson(json, VipResponse.class);
				// Unlike the card, the parsed result, null included, is posted directly without
				// wrapping.
				vipResponse.postValue(res);
			}
		});
	}
}
