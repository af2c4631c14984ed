/*
 * Implements DataSource by passing each request and its callback straight to remoteSource and then
 * returning, so results and errors reach the caller only through the callback that the remote
 * source receives. The other three sources are held as public final fields set once by the
 * constructor. One shared object is created lazily by getInstance and kept in a public static
 * field.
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

/**
 * Data source that currently delegates every request to the remote source.
 */
public class CompositeDataSource implements DataSource {
    /**
     * Set by the first getInstance call; stays null if only the constructor is used.
     */
    public static CompositeDataSource instance;
    /**
     * The constructor does not check its arguments, so any source may be null; a null remoteSource
     * makes every method here throw NullPointerException.
     */
    public final DataSource memorySource;
    public final DataSource cacheSource;
    public final DataSource localSource;
    public final DataSource remoteSource;

    /**
     * Parameters run local, remote, cache, memory, unlike the field order, so callers must pass
     * them in this order. Calling the constructor directly makes a separate object and leaves
     * instance untouched.
     */
    public CompositeDataSource(DataSource localSource, DataSource remoteSource, DataSource cacheSource, DataSource memorySource) {
        this.localSource = localSource;
        this.remoteSource = remoteSource;
        this.cacheSource = cacheSource;
        this.memorySource = memorySource;
    }

    /**
     * Arguments matter only on the first call: once instance is set, later calls return it and
     * ignore what they pass, so a second call with a different remoteSource still gets the first
     * one.
     */
    public static CompositeDataSource getInstance(DataSource localSource, DataSource remoteSource, DataSource cacheSource, DataSource memorySource) {
        if (instance == null) {
            instance = new CompositeDataSource(localSource, remoteSource, cacheSource, memorySource);
        }
        return instance;
    }

    /**
     * The request, named p here, and the callback are handed over unchanged; the StringResponse is
     * whatever the remote source delivers.
     */
    @Override
    public void cancelOrder(OrderCancletReq p, ICallback<StringResponse> callback) {
        remoteSource.cancelOrder(p,callback);
    }

    @Override
    public void getBandPhone(GetBandPhoneRequest request, ICallback<GetBandPhoneResponse> callback) {
        remoteSource.getBandPhone(request,callback);
    }

    @Override
    public void getBussinessCard(GetBussinessCardReq request, ICallback<GetBussinessCardRes> callback) {
        remoteSource.getBussinessCard(request,callback);
    }

    @Override
    public void getCustomers(GetCustomersReq request, ICallback<GetCustomersRes> callback) {
        remoteSource.getCustomers(request,callback);
    }

    /**
     * The callback is named listener here but is forwarded the same way as in the other methods.
     */
    @Override
    public void getFilterData(ProductListFilterRequest request, ICallback<FilterResponse> listener) {
        remoteSource.getFilterData(request,listener);
    }

    @Override
    public void getGoodModel(GetGoodModelRequest request, ICallback<GoodModelResponse> callback) {
        remoteSource.getGoodModel(request,callback);
    }

    /**
     * Nothing is cached or transformed, so every call reaches the remote source again.
     */
    @Override
    public void getPayoffOrderData(PayoffOrderReq request, ICallback<PayoffOrderRes> callback) {
      remoteSource.getPayoffOrderData(request,callback);
    }

    /**
     * A null request or callback is not checked here and goes to the remote source as given.
     */
    @Override
    public void getPlayToEarnData(GetPlayToEarnDataRequest request, ICallback<PlayToEarnResponse> callback) {
        remoteSource.getPlayToEarnData(request,callback);
    }

    @Override
    public void getPlayToEarnPersonInfo(GetPlayToEarnPersonInfoRequest request, ICallback<PlayToEarnPerosonInfoResponse> callback) {
        remoteSource.getPlayToEarnPersonInfo(request,callback);
    }

    @Override
    public void getRebateMallInfo(RebateMallInfoRequest request, ICallback<RebateMallInfoResponse> callback) {
        remoteSource.getRebateMallInfo(request,callback);
    }

    @Override
    public void getRebateOrderDetail(GetRebateOrderDetailRequest request, ICallback<RebateOrderDetailResponse> callback) {
        remoteSource.getRebateOrderDetail(request,callback);
    }

    @Override
    public void getRechargeEnable(GetRechargeEnableRequest request, ICallback<GetRechargeEnableResponse> callback) {
        remoteSource.getRechargeEnable(request,callback);
    }

    @Override
    public void getSellerInfo(GetSellerInfoReq request, ICallback<GetSellerInfoRes> callback) {
        remoteSource.getSellerInfo(request,callback);
    }

    @Override
    public void getShareInfo(GetShareInfoReq request, ICallback<GetShareInfoRes> callback) {
        remoteSource.getShareInfo(request,callback);
    }

    @Override
    public void getSydaLioData(SydaLioRequest request, ICallback<SydaLioResponse> callback) {
        remoteSource.getSydaLioData(request,callback);
    }

    /**
     * No copy of the change is kept; a later getSellerInfo call also goes to the remote source.
     */
    @Override
    public void modifySellerInfo(ModifySellerInfoReq p, ICallback<ModifySellerInfoRes> callback) {
        remoteSource.modifySellerInfo(p,callback);
    }

    @Override
    public void playEarnfavour(PlayEarnFlavorRequest request, ICallback<PlayToEarnFlavorResponse> callback) {
            remoteSource.playEarnfavour(request,callback);
    }

    /**
     * Like cancelOrder, the result arrives as a StringResponse through the callback.
     */
    @Override
    public void removeOrder(OrderRemoveReq p, ICallback<StringResponse> callback) {
            remoteSource.removeOrder(p,callback);
    }

    /**
     * The BaseResponse is not inspected here; judging success is left to whoever owns the
     * callback.
     */
    @Override
    public void saveBussinessCard(SaveBussinessCardReq request, ICallback<BaseResponse> callback) {

        remoteSource.saveBussinessCard(request,callback);
    }

    @Override
    public void savePortrait(SavePortraitReq request, ICallback<BaseResponse> callback) {
        remoteSource.savePortrait(request,callback);
    }

    @Override
    public void setCustomer(SetCustomersReq request, ICallback<BaseResponse> callback) {
        remoteSource.setCustomer(request,callback);
    }

    /**
     * The call returns as soon as the remote source's method returns; whether the callback has
     * fired by then depends on that source.
     */
    @Override
    public void submitTaoBaoOrderNo(SubmitTaobaoOrderNoRequest request, ICallback<SubmitTaobaoOrderNoResponse> callback) {
        remoteSource.submitTaoBaoOrderNo(request,callback);
    }

    @Override
    public void updateTaskFriend(UpdateTaskFriendRequest request, ICallback<UpdateTaskFriendResponse> callback) {
        remoteSource.updateTaskFriend(request,callback);
    }

    /**
     * Overload of getCustomers picked at compile time by the GetCardBrowseReq type; it yields the
     * same GetCustomersRes as the other overload, and the matching remote overload is called.
     */
    @Override
    public void getCustomers(GetCardBrowseReq request, ICallback<GetCustomersRes> callback) {
        remoteSource.getCustomers(request,callback);
    }

    /**
     * Overload picked by the GetPlayToEarnFavourDetailListRequest type; unlike the other
     * getPlayToEarnData, it delivers a PlayToEarnFavourDetailListResponse.
     */
    @Override
    public void getPlayToEarnData(GetPlayToEarnFavourDetailListRequest request, ICallback<PlayToEarnFavourDetailListResponse> callback) {
        remoteSource.getPlayToEarnData(request,callback);
    }
}
