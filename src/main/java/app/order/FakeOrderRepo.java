/*
 * Stands in for the order repository with canned replies and no network or storage. Every method
 * ignores its arguments, except the order detail calls, which pass one argument into the test
 * order. Each method builds a new MutableLiveData, fills it with setValue before returning it, and
 * holds no state between calls. The single shared object is created lazily by getInstance.
 */
package app.order;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.order.confirm2.OrderConfirmViewModel;

import com.elvelin.framework.co_user.address.Address;
import com.elvelin.framework.co_user.order.IOrderRepo;
import com.elvelin.framework.co_user.order.invoice.OrderInvoiceModel;
import com.elvelin.framework.co_user.order.list.OrdersRes;
import com.elvelin.framework.co_user.order.upload_payment_info.ReceiveAccountResponse;
import com.elvelin.framework.co_user.products_prices.BrandProducts;
import com.elvelin.framework.evaluate.FileBase64Data;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.StringResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IOrderRepo, so it can be handed to any code that expects that interface.
 */
public class FakeOrderRepo implements IOrderRepo {
    @Override
    public LiveData<BaseResponse> cancle(String sellerId, String orderid) {
        // setValue fills the LiveData before it is returned, so an observer added afterwards gets
        // the success reply at once. LiveData only accepts setValue on the main thread, so these
        // methods have to be called from there.
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<BaseResponse>();
        liveData.setValue(BaseResponse.success());
        return liveData;
    }

    @Override
    public LiveData<BaseResponse> remove(String sellerId, String orderid) {
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<BaseResponse>();
        liveData.setValue(BaseResponse.success());
        return liveData;
    }

    public static FakeOrderRepo instance;

    /**
     * The first call creates the shared instance and later calls return that same object. The
     * constructor is public, so separate instances can still be made.
     */
    public static FakeOrderRepo getInstance() {
        if (instance == null) {
            instance = new FakeOrderRepo();
        }
        return instance;
    }

    public FakeOrderRepo() {

    }

    @Override
    public LiveData<StringResponse> uploadImg(String sellerId, String orderid, FileBase64Data fileData) {
        MutableLiveData<StringResponse> liveData = new MutableLiveData<>();
        StringResponse response = new StringResponse();
        // Uses the same Code string as the other stubs that build their responses by hand, and
        // Data is a fixed string whatever fileData holds.
        response.Code = "0000";
        response.Data = "rthhrnanbdsfaf";
        liveData.setValue(response);
        return liveData;
    }

    @Override
    public LiveData<StringResponse> submitOrder(String sellerId, List<BrandProducts> product, OrderConfirmViewModel.OrderTotals totals, Address address, String storageId, String preassignedOrderId, OrderInvoiceModel orderInvoice) {
        // Only Code is set on the reply. Data is left untouched and the order contents, totals,
        // address and invoice are not used.
        MutableLiveData<StringResponse> responseData = new MutableLiveData<StringResponse>();
        StringResponse res = new StringResponse();
        res.Code = "0000";
        responseData.setValue(res);

        return responseData;
    }

    @Override
    public LiveData<OrdersRes> getOrdersList(String sellerId, String state, String clientid, int pageIndex, int pageSize, String storeType) {

        MutableLiveData<OrdersRes> liveData = new MutableLiveData<OrdersRes>();

        OrdersRes r = new OrdersRes();
        r.Code = "0000";
        OrdersRes.Data data = new OrdersRes.Data();
        r.Data = data;
        // orderCount is set by hand to match the three orders added below, so changing the list
        // means updating this string too. Paging arguments are ignored, so every page returns the
        // same three orders.
        data.orderCount = "3";
        data.orderList = new ArrayList<OrdersRes.ResOrder>();

        data.orderList.add(OrdersRes.ResOrder.test("orderNO1"));
        data.orderList.add(OrdersRes.ResOrder.test("orderNO2"));
        data.orderList.add(OrdersRes.ResOrder.test("orderNO3"));
        liveData.setValue(r);

        return liveData;
    }

    @Override
    public LiveData<OrdersRes> getOrderDetail(String sellerId, String orderid) {

        MutableLiveData<OrdersRes> liveData = new MutableLiveData<OrdersRes>();

        OrdersRes r = new OrdersRes();
        r.Code = "0000";
        OrdersRes.Data data = new OrdersRes.Data();
        r.Data = data;
        // A detail reply uses the list reply's shape, with a one-element orderList and orderCount
        // "1".
        data.orderCount = "1";
        data.orderList = new ArrayList<OrdersRes.ResOrder>();

        data.orderList.add(OrdersRes.ResOrder.test(sellerId));

        liveData.setValue(r);
        return liveData;
    }

    @Override
    public LiveData<OrdersRes> getPreDistributeOrdersList(String sellerId, int pageIndex, int pageSize, String clientid) {

        MutableLiveData<OrdersRes> liveData = new MutableLiveData<OrdersRes>();

        OrdersRes r = new OrdersRes();
        r.Code = "0000";
        OrdersRes.Data data = new OrdersRes.Data();
        r.Data = data;
        // Gives the same three test orders as getOrdersList, whatever the page index, page size or
        // client.
        data.orderCount = "3";
        data.orderList = new ArrayList<OrdersRes.ResOrder>();

        data.orderList.add(OrdersRes.ResOrder.test("orderNO1"));
        data.orderList.add(OrdersRes.ResOrder.test("orderNO2"));
        data.orderList.add(OrdersRes.ResOrder.test("orderNO3"));

        liveData.setValue(r);

        return liveData;
    }

    @Override
    public LiveData<OrdersRes> getPreDistributeOrderDetail(String sellerId, String orderid) {

        MutableLiveData<OrdersRes> liveData = new MutableLiveData<OrdersRes>();

        OrdersRes r = new OrdersRes();
        r.Code = "0000";
        OrdersRes.Data data = new OrdersRes.Data();
        r.Data = data;
        data.orderCount = "1";
        data.orderList = new ArrayList<OrdersRes.ResOrder>();

        // The single test order is built from orderid.
        data.orderList.add(OrdersRes.ResOrder.test(orderid));

        liveData.setValue(r);
        return liveData;
    }

    @Override
    public LiveData<BaseResponse> sendConfirmReceptionCode(String sellerId, String orderid, String mobile) {

        // No code is sent, and an observer gets the success reply straight away whatever mobile is
        // passed.
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<BaseResponse>();
        liveData.setValue(BaseResponse.success());
        return liveData;
    }

    @Override
    public LiveData<BaseResponse> confirmReception(String sellerId, String orderid, String mobile, String vcode) {

        // Accepts any vcode, so every confirmation succeeds.
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<BaseResponse>();
        liveData.setValue(BaseResponse.success());
        return liveData;
    }

    @Override
    public LiveData<BaseResponse> submit(String sellerId, String orderid, String remark, ReceiveAccountResponse.Data accountsInfo, String finalBankSerialNo, List<String> imgs) {

        // The remark, account info, bank serial number and image list are not used, and the reply
        // is always success.
        MutableLiveData<BaseResponse> result = new MutableLiveData<>();
        result.setValue(BaseResponse.success());

        return result;
    }
}
