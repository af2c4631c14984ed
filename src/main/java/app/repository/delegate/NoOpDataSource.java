/*
 * Implements DataSource so that every method declared here does nothing: the request is ignored
 * and the callback is never called, not even onStart or onEnd. Subclasses extend it and override
 * only the calls they serve. RemoteDataSource overrides all of them, while ContextDataSource,
 * LocalDataSource and MemoryDataSource override none, so a call on those returns at once with no
 * reply. Each method pairs one request type with one response type, and two names,
 * getPlayToEarnData and getCustomers, are overloaded by request type.
 */
package app.repository.delegate;

import com.elvelin.framework.base.ICallback;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.belvonia.ui.v2.response.FilterResponse;
import com.elvelin.framework.repository.bean.request.GetBandPhoneRequest;
import com.elvelin.framework.repository.bean.request.GetBussinessCardReq;
import com.elvelin.framework.repository.bean.request.GetCardBrowseReq;
import com.elvelin.framework.repository.bean.request.GetCustomersReq;
import com.elvelin.framework.repository.bean.request.GetGoodModelRequest;
import com.elvelin.framework.repository.bean.request.GetPlayToEarnDataRequest;
import com.elvelin.framework.repository.bean.request.GetPlayToEarnFavourDetailListRequest;
import com.elvelin.framework.repository.bean.request.GetPlayToEarnPersonInfoRequest;
import com.elvelin.framework.repository.bean.request.GetRebateOrderDetailRequest;
import com.elvelin.framework.repository.bean.request.GetRechargeEnableRequest;
import com.elvelin.framework.repository.bean.request.GetSellerInfoReq;
import com.elvelin.framework.repository.bean.request.GetShareInfoReq;
import com.elvelin.framework.repository.bean.request.ModifySellerInfoReq;
import com.elvelin.framework.repository.bean.request.OrderCancletReq;
import com.elvelin.framework.repository.bean.request.OrderRemoveReq;
import com.elvelin.framework.repository.bean.request.PayoffOrderReq;
import com.elvelin.framework.repository.bean.request.PlayEarnFlavorRequest;
import com.elvelin.framework.repository.bean.request.ProductListFilterRequest;
import com.elvelin.framework.repository.bean.request.RebateMallInfoRequest;
import com.elvelin.framework.repository.bean.request.SaveBussinessCardReq;
import com.elvelin.framework.repository.bean.request.SavePortraitReq;
import com.elvelin.framework.repository.bean.request.SetCustomersReq;
import com.elvelin.framework.repository.bean.request.SubmitTaobaoOrderNoRequest;
import com.elvelin.framework.repository.bean.request.SydaLioRequest;
import com.elvelin.framework.repository.bean.request.UpdateTaskFriendRequest;
import com.elvelin.framework.repository.bean.response.GetBandPhoneResponse;
import com.elvelin.framework.repository.bean.response.GetBussinessCardRes;
import com.elvelin.framework.repository.bean.response.GetCustomersRes;
import com.elvelin.framework.repository.bean.response.GetRechargeEnableResponse;
import com.elvelin.framework.repository.bean.response.GetSellerInfoRes;
import com.elvelin.framework.repository.bean.response.GetShareInfoRes;
import com.elvelin.framework.repository.bean.response.GoodModelResponse;
import com.elvelin.framework.repository.bean.response.ModifySellerInfoRes;
import com.elvelin.framework.repository.bean.response.PayoffOrderRes;
import com.elvelin.framework.repository.bean.response.PlayToEarnFavourDetailListResponse;
import com.elvelin.framework.repository.bean.response.PlayToEarnFlavorResponse;
import com.elvelin.framework.repository.bean.response.PlayToEarnPerosonInfoResponse;
import com.elvelin.framework.repository.bean.response.PlayToEarnResponse;
import com.elvelin.framework.repository.bean.response.RebateMallInfoResponse;
import com.elvelin.framework.repository.bean.response.RebateOrderDetailResponse;
import com.elvelin.framework.repository.bean.response.SubmitTaobaoOrderNoResponse;
import com.elvelin.framework.repository.bean.response.SydaLioResponse;
import com.elvelin.framework.repository.bean.response.UpdateTaskFriendResponse;
import com.elvelin.framework.repository.source.DataSource;

public class NoOpDataSource implements DataSource {

    /**
     * Empty body: a caller waiting on this callback gets no onStart, onCall, onError or onEnd, so
     * a screen that shows progress until onEnd will never leave that state through this source.
     */
    @Override
    public void getBandPhone(GetBandPhoneRequest request, ICallback<GetBandPhoneResponse> callback) {

    }

    @Override
    public void getRechargeEnable(GetRechargeEnableRequest request, ICallback<GetRechargeEnableResponse> callback) {

    }

    /**
     * First getPlayToEarnData overload; Java picks it at compile time when the argument's static
     * type is GetPlayToEarnDataRequest.
     */
    @Override
    public void getPlayToEarnData(GetPlayToEarnDataRequest request, ICallback<PlayToEarnResponse> callback) {

    }

    /**
     * Second overload with the same name, chosen for a GetPlayToEarnFavourDetailListRequest and
     * typed for a PlayToEarnFavourDetailListResponse; it is also empty.
     */
    @Override
    public void getPlayToEarnData(GetPlayToEarnFavourDetailListRequest request, ICallback<PlayToEarnFavourDetailListResponse> callback) {

    }

    @Override
    public void playEarnfavour(PlayEarnFlavorRequest request, ICallback<PlayToEarnFlavorResponse> callback) {

    }

    @Override
    public void updateTaskFriend(UpdateTaskFriendRequest request, ICallback<UpdateTaskFriendResponse> callback) {

    }

    @Override
    public void getPlayToEarnPersonInfo(GetPlayToEarnPersonInfoRequest request, ICallback<PlayToEarnPerosonInfoResponse> callback) {

    }

    @Override
    public void getSydaLioData(SydaLioRequest request, ICallback<SydaLioResponse> callback) {

    }

    /**
     * A subclass must override this for filter requests to produce any callback; through this
     * class, filter data never arrives.
     */
    @Override
    public void getFilterData(ProductListFilterRequest request, ICallback<FilterResponse> callback) {

    }

    /**
     * The seller-info read and the modify call below are both empty here, so a modify through a
     * source that does not override it changes nothing and reports nothing.
     */
    @Override
    public void getSellerInfo(GetSellerInfoReq req, ICallback<GetSellerInfoRes> callback) {

    }

    @Override
    public void modifySellerInfo(ModifySellerInfoReq req, ICallback<ModifySellerInfoRes> callback) {

    }

    @Override
    public void getGoodModel(GetGoodModelRequest request, ICallback<GoodModelResponse> callback) {

    }

    @Override
    public void getBussinessCard(GetBussinessCardReq req, ICallback<GetBussinessCardRes> callback) {

    }

    /**
     * This write, setCustomer and savePortrait all expect a plain BaseResponse; here none is
     * produced and the callback stays silent.
     */
    @Override
    public void saveBussinessCard(SaveBussinessCardReq req, ICallback<BaseResponse> callback) {

    }

    @Override
    public void getShareInfo(GetShareInfoReq req, ICallback<GetShareInfoRes> callback) {

    }

    /**
     * getCustomers overload for GetCustomersReq; a later overload takes GetCardBrowseReq and
     * answers with the same GetCustomersRes type.
     */
    @Override
    public void getCustomers(GetCustomersReq req, ICallback<GetCustomersRes> callback) {

    }

    @Override
    public void setCustomer(SetCustomersReq req, ICallback<BaseResponse> callback) {

    }

    @Override
    public void savePortrait(SavePortraitReq req, ICallback<BaseResponse> callback) {

    }

    /**
     * Rebate-mall requests, like the rebate order detail request further down, are ignored here
     * and their callbacks are never invoked.
     */
    @Override
    public void getRebateMallInfo(RebateMallInfoRequest request, ICallback<RebateMallInfoResponse> callback) {
    }

    @Override
    public void submitTaoBaoOrderNo(SubmitTaobaoOrderNoRequest request, ICallback<SubmitTaobaoOrderNoResponse> callback) {

    }

    @Override
    public void getRebateOrderDetail(GetRebateOrderDetailRequest request, ICallback<RebateOrderDetailResponse> callback) {
    }


    /**
     * Second getCustomers overload, selected by the static type GetCardBrowseReq; it shares its
     * callback type with the first, so only the request type tells them apart.
     */
    @Override
    public void getCustomers(GetCardBrowseReq request, ICallback<GetCustomersRes> callback) {
    }

    @Override
    public void getPayoffOrderData(PayoffOrderReq req, ICallback<PayoffOrderRes> callback) {

    }

    /**
     * Removal and cancellation both expect a StringResponse; as empty methods they neither remove
     * nor cancel anything and give no error.
     */
    @Override
    public void removeOrder(OrderRemoveReq req, ICallback<StringResponse> callback) {

    }

    @Override
    public void cancelOrder(OrderCancletReq req, ICallback<StringResponse> callback) {

    }
}
