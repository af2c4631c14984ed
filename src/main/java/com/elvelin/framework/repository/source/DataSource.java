/*
 * Declares the data operations the repository layer offers the UI, one method per server request
 * covering orders, seller and business-card profiles, customer tags, recharge settings, phone
 * binding, the play-to-earn and rebate features, filters and sharing. Every method returns void
 * and takes a request bean plus an ICallback typed with the matching response bean, so results
 * reach the caller only through that callback. An implementation decides how and on which thread
 * each request is made, and callers pick an operation purely by which request bean they build.
 */
package com.elvelin.framework.repository.source;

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

/**
 * Two names here are overloaded, so the compiler picks the operation from the static type of the
 * request argument; passing a request typed as a common supertype would not compile against either
 * overload.
 */
public interface DataSource {
    void getPayoffOrderData(PayoffOrderReq request, ICallback<PayoffOrderRes> callback);//代付款单页

    /**
     * Shares its name and response type with the next method and differs only by request bean, so
     * the request class alone decides whether counts or details are asked for.
     */
    void getCustomers(GetCardBrowseReq req, ICallback<GetCustomersRes> callback);//受关注人数

    void getCustomers(GetCustomersReq req, ICallback<GetCustomersRes> callback);//受关注人详情

    /**
     * Reads the seller profile; the modifySellerInfo call below writes it back through its own
     * request and response beans.
     */
    void getSellerInfo(GetSellerInfoReq req, ICallback<GetSellerInfoRes> callback);

    void modifySellerInfo(ModifySellerInfoReq req, ICallback<ModifySellerInfoRes> callback);

    /**
     * Operations that answer with a plain BaseResponse, like this one and saveBussinessCard and
     * setCustomer, give the caller no data beyond what BaseResponse itself carries.
     */
    void savePortrait(SavePortraitReq req, ICallback<BaseResponse> callback);//头像保存

    void getBussinessCard(GetBussinessCardReq request, ICallback<GetBussinessCardRes> callback);//获取名片信息

    void saveBussinessCard(SaveBussinessCardReq req, ICallback<BaseResponse> callback);//保存名片信息

    void getRechargeEnable(GetRechargeEnableRequest request, ICallback<GetRechargeEnableResponse> callback);//获取充值控制开关

    /**
     * Both order actions here answer with StringResponse rather than a dedicated response bean.
     */
    void removeOrder(OrderRemoveReq req, ICallback<StringResponse> callback);

    void cancelOrder(OrderCancletReq req, ICallback<StringResponse> callback);

    /**
     * Takes an order number in a SubmitTaobaoOrderNoRequest and answers with its own response
     * type, separate from the cancel and remove calls above.
     */
    void submitTaoBaoOrderNo(SubmitTaobaoOrderNoRequest request, ICallback<SubmitTaobaoOrderNoResponse> callback);

    void getBandPhone(GetBandPhoneRequest req, ICallback<GetBandPhoneResponse> callback);//获取绑定手机信息

    /**
     * Overloaded with the next method: a GetPlayToEarnDataRequest yields PlayToEarnResponse, while
     * a GetPlayToEarnFavourDetailListRequest yields the favour detail list under the same method
     * name.
     */
    void getPlayToEarnData(GetPlayToEarnDataRequest request, ICallback<PlayToEarnResponse> callback);

    void getPlayToEarnData(GetPlayToEarnFavourDetailListRequest request, ICallback<PlayToEarnFavourDetailListResponse> callback);

    void playEarnfavour(PlayEarnFlavorRequest request, ICallback<PlayToEarnFlavorResponse> callback);//提交兑换优惠券单

    void getPlayToEarnPersonInfo(GetPlayToEarnPersonInfoRequest req, ICallback<PlayToEarnPerosonInfoResponse> callback);//获取赚钱玩家个人信息

    void getRebateOrderDetail(GetRebateOrderDetailRequest req, ICallback<RebateOrderDetailResponse> callback);//获取赚钱玩家返利订单详情

    void getGoodModel(GetGoodModelRequest request, ICallback<GoodModelResponse> callback);//获取赚钱商品的型号

    void getRebateMallInfo(RebateMallInfoRequest request, ICallback<RebateMallInfoResponse> callback);//获取返利商城首页的文字信息

    /**
     * The request and response beans follow the method name as it stands.
     */
    void getSydaLioData(SydaLioRequest request, ICallback<SydaLioResponse> callback);//主题街列表

    void setCustomer(SetCustomersReq req, ICallback<BaseResponse> callback);//为客户设置标签

    void getShareInfo(GetShareInfoReq req, ICallback<GetShareInfoRes> callback); //获取分享信息

    /**
     * Unlike the other responses, FilterResponse comes from the ui.v2.response package rather than
     * repository.bean.response.
     */
    void getFilterData(ProductListFilterRequest request, ICallback<FilterResponse> callback);//获取筛选数据

    void updateTaskFriend(UpdateTaskFriendRequest request, ICallback<UpdateTaskFriendResponse> callback);//建立 任务单与好友的关系
}
