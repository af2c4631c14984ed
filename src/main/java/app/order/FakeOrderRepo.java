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
 * In-memory IOrderRepo: every call returns a LiveData already holding a successful response, set
 * synchronously, so observers fire at once on the calling thread; no arguments are checked.
 */
public class FakeOrderRepo implements IOrderRepo {
    @Override
    public LiveData<BaseResponse> cancle(String orderId, String reason) {
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<BaseResponse>();
        liveData.setValue(BaseResponse.success());
        return liveData;
    }

    @Override
    public LiveData<BaseResponse> remove(String orderId, String reason) {
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<BaseResponse>();
        liveData.setValue(BaseResponse.success());
        return liveData;
    }

    /**
     * Lazily created and not synchronized; concurrent first calls may each construct an instance.
     * The public constructor also allows separate instances.
     */
    public static FakeOrderRepo instance;

    public static FakeOrderRepo getInstance() {
        if (instance == null) {
            instance = new FakeOrderRepo();
        }
        return instance;
    }

    public FakeOrderRepo() {

    }

    @Override
    public LiveData<StringResponse> uploadImg(String suffix, String orderNO, FileBase64Data fileBase64Data) {
        MutableLiveData<StringResponse> liveData = new MutableLiveData<>();
        StringResponse response = new StringResponse();
        response.Code = "0000";
        response.Data = "rthhrnanbdsfaf";
        liveData.setValue(response);
        return liveData;
    }

    @Override
    public LiveData<StringResponse> submitOrder(String userId, List<BrandProducts> brands, OrderConfirmViewModel.OrderTotals orderMoney, Address address, String memo, String thirdPartToken, OrderInvoiceModel invoiceDetail) {
        MutableLiveData<StringResponse> responseData = new MutableLiveData<StringResponse>();
        StringResponse res = new StringResponse();
        res.Code = "0000";
        responseData.setValue(res);

        return responseData;
    }

    @Override
    public LiveData<OrdersRes> getOrdersList(String pid, String state, String orderId, int page, int pageSize, String pickupMethod) {

        MutableLiveData<OrdersRes> liveData = new MutableLiveData<OrdersRes>();

        OrdersRes r = new OrdersRes();
        r.Code = "0000";
        OrdersRes.Data data = new OrdersRes.Data();
        r.Data = data;
        data.orderCount = "3";
        data.orderList = new ArrayList<OrdersRes.ResOrder>();

        data.orderList.add(OrdersRes.ResOrder.test("orderNO1"));
        data.orderList.add(OrdersRes.ResOrder.test("orderNO2"));
        data.orderList.add(OrdersRes.ResOrder.test("orderNO3"));
        liveData.setValue(r);

        return liveData;
    }

    @Override
    public LiveData<OrdersRes> getOrderDetail(String orderNO, String sellerId) {

        MutableLiveData<OrdersRes> liveData = new MutableLiveData<OrdersRes>();

        OrdersRes r = new OrdersRes();
        r.Code = "0000";
        OrdersRes.Data data = new OrdersRes.Data();
        r.Data = data;
        data.orderCount = "1";
        data.orderList = new ArrayList<OrdersRes.ResOrder>();

        data.orderList.add(OrdersRes.ResOrder.test(orderNO));

        liveData.setValue(r);
        return liveData;
    }

    @Override
    public LiveData<OrdersRes> getPreDistributeOrdersList(String sellerId, int page, int pageSize, String orderId) {

        MutableLiveData<OrdersRes> liveData = new MutableLiveData<OrdersRes>();

        OrdersRes r = new OrdersRes();
        r.Code = "0000";
        OrdersRes.Data data = new OrdersRes.Data();
        r.Data = data;
        data.orderCount = "3";
        data.orderList = new ArrayList<OrdersRes.ResOrder>();

        data.orderList.add(OrdersRes.ResOrder.test("orderNO1"));
        data.orderList.add(OrdersRes.ResOrder.test("orderNO2"));
        data.orderList.add(OrdersRes.ResOrder.test("orderNO3"));

        liveData.setValue(r);

        return liveData;
    }

    @Override
    public LiveData<OrdersRes> getPreDistributeOrderDetail(String sellerId, String orderNO) {

        MutableLiveData<OrdersRes> liveData = new MutableLiveData<OrdersRes>();

        OrdersRes r = new OrdersRes();
        r.Code = "0000";
        OrdersRes.Data data = new OrdersRes.Data();
        r.Data = data;
        data.orderCount = "1";
        data.orderList = new ArrayList<OrdersRes.ResOrder>();

        data.orderList.add(OrdersRes.ResOrder.test(orderNO));

        liveData.setValue(r);
        return liveData;
    }

    @Override
    public LiveData<BaseResponse> sendConfirmReceptionCode(String orderNO, String telephone, String shopCode) {

        MutableLiveData<BaseResponse> liveData = new MutableLiveData<BaseResponse>();
        liveData.setValue(BaseResponse.success());
        return liveData;
    }

    @Override
    public LiveData<BaseResponse> confirmReception(String orderNO, String telephone, String code, String shopCode) {

        MutableLiveData<BaseResponse> liveData = new MutableLiveData<BaseResponse>();
        liveData.setValue(BaseResponse.success());
        return liveData;
    }

    @Override
    public LiveData<BaseResponse> submit(String orderId, String userId, String orderSource, ReceiveAccountResponse.Data accountData, String amount, List<String> imageUrls) {

        MutableLiveData<BaseResponse> result = new MutableLiveData<>();
        result.setValue(BaseResponse.success());

        return result;
    }
}
