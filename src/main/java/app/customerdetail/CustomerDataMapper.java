/*
 * Converts server responses for a customer's detail page and sales statistics into the
 * CustomerDetailData, SaleStasticData and SaleStasticOrderData holders the screens read. Most
 * apply methods take an existing holder or null, build a fresh one when null, write the new fields
 * and return it, so callers feed the result back into the next call. Paged lists follow one rule:
 * page 1 replaces the list and later pages append to it. Daily series are padded through
 * fillMissingDays, dateRange and toDayAmountMap, so every day in the requested span has an entry,
 * with "0" for days the server left out.
 */
package app.customerdetail;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.elvelin.framework.custom.entity.ContactsEntity;
import com.elvelin.framework.customer.detail.CustomerDetailData;
import com.elvelin.framework.customer.detail.CustomerDetailRes;
import com.elvelin.framework.customer.detail.CustomerOrderRes;
import com.elvelin.framework.customer.entity.CustomerOrder;
import com.elvelin.framework.customer.entity.PayWayStastic;
import com.elvelin.framework.customer.entity.SellerStastic;
import com.elvelin.framework.customer.sale_stastic.Interval;
import com.elvelin.framework.customer.sale_stastic.SaleOrdersStasticRes;
import com.elvelin.framework.customer.sale_stastic.SalePayWayStasticRes;
import com.elvelin.framework.customer.sale_stastic.SaleSellerStasticRes;
import com.elvelin.framework.customer.sale_stastic.SaleStasticData;
import com.elvelin.framework.customer.sale_stastic.SaleStasticOrderData;
import com.elvelin.framework.customer.sale_stastic.SaleStasticRes;
import com.elvelin.framework.customer.sale_stastic.SaleType;
import com.elvelin.framework.util.AsyncHttpUtils;

import app.api.ApiConstants;
import app.common.ui.WeakContextCallback;
import app.util.CalendarUtils;
import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户详情 数据映射
 */
public class CustomerDataMapper {
    /**
     * 客户详情加载回调
     */
    public abstract static class CustomerDetailTask<C> extends WeakContextCallback<C, CustomerDetailData> {
        /**
         * Hands the context to WeakContextCallback; loadCustomerDetail later calls deliver on the
         * task with the mapped CustomerDetailData.
         */
        public CustomerDetailTask(C context) {
            super(context);
        }

    }

    /**
     * 加载客户详情
     */
    public static void loadCustomerDetail(String sellerId, String customerId, final CustomerDetailTask task) {
        // Builds the JSON body from the action name and both ids, then posts it asynchronously; a
        // JSONException from put is only printed, so no request is sent and the task is never
        // called.
        try {
            JSONObject json = new JSONObject();
            json.put("RewardTaskAction", "get_customerdetail"); // 调用的接口名称字符串
            json.put("seller_id", sellerId);
            json.put("customerid", customerId);

            AsyncHttpUtils.getInstance().post2(json.toString(),
                    "StatisticsSever", // 客户统计
                    ApiConstants.STATISTICS_SERVER_URL, // 查看客户相关接口存放的网址
                    new AsyncHttpUtils.OnResponseListener() {

                        @Override
                        public void onResponse(int statusCode, String s, Throwable throwable) {
                            CustomerDetailRes customerDetailRes = JsonUtils.fromJson(s, CustomerDetailRes.class);
                            // deliver is the only signal the task gets, and it fires only when the
                            // body parses, reports success and carries Data; a failed or empty
                            // response is dropped without any callback.
                            if (customerDetailRes != null && customerDetailRes.isSuccess() && customerDetailRes.Data != null) {
                                // Passing null makes mapCustomerDetail build a new holder for each
                                // response.
                                CustomerDetailData result = CustomerDataMapper.mapCustomerDetail(null, customerDetailRes.Data);
                                task.deliver(result);

                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用客户订单
     */
    public static CustomerDetailData applyOrders(CustomerDetailData data, int page, List<CustomerOrderRes.Order> orders) {
        if (data == null) {
            data = new CustomerDetailData();
        }

        data.customerOrdersPage = page;

        // Page 1 allocates a new list, and any later page appends to the list left by earlier
        // calls, so a page-1 call must come first. With null orders, page 1 clears the list and a
        // later page leaves it alone; the page number is recorded either way. Example: page 1 with
        // 10 orders, then page 2 with 10, gives 20 entries and customerOrdersPage 2.
        if (orders != null) {
            if (page == 1) {
                data.customerOrders = new ArrayList<>(orders.size());
            }
            for (CustomerOrderRes.Order order : orders) {
                data.customerOrders.add(new CustomerOrder(order));
            }

        } else if (page == 1) {
            data.customerOrders = null;
        }

        return data;
    }

    /**
     * 映射 客户相关数据
     */
    public static CustomerDetailData mapCustomerDetail(CustomerDetailData data, CustomerDetailRes.Data customer) {
        // customer must be non-null. Only the fields below are overwritten, so in a reused holder
        // the order and browse lists keep their values.
        if (data == null) {
            data = new CustomerDetailData();
        }

        data.id = customer.customerid;
        data.tencentId = customer.IMid;
        data.portrait = customer.head_portrait;
        data.name = customer.Customer_Name;
        data.nickName = customer.Customer_Nickname;

        data.score = customer.Integral;

        // Gender has three states: true for male, false for female, and null when the response
        // marks neither.
        if (customer.isMale()) {
            data.male = true;
        } else if (customer.isFemale()) {
            data.male = false;
        } else {
            data.male = null;
        }

        data.vip = customer.Is_Vip;
        // Followed only when is_follow is exactly the string "1"; null or any other value gives
        // false.
        data.concern = "1".equals(customer.is_follow);

        data.createTime = customer.DataTime;
        data.source = customer.Source;
        // phones and labels are assigned straight from the response object, so the holder shares
        // those references.
        data.phones = customer.phonenum;

        data.remark = customer.Remarks;
        data.labels = customer.Label_List;

        return data;
    }

    /**
     * 应用浏览记录
     * @param records 获取 浏览记录列表
     */
    public static CustomerDetailData applyBrowseRecords(CustomerDetailData data, int page, List<ContactsEntity> records) {
        if (data == null) {
            data = new CustomerDetailData();
        }
        data.customerBrowseRecordsPage = page;

        // Uses the same paging rule as applyOrders, except the response entities are added as they
        // are rather than wrapped.
        if (records != null) {
            if (page == 1) {
                data.customerBrowseRecords = new ArrayList<>(records.size());
            }
            data.customerBrowseRecords.addAll(records);

        } else if (page == 1) {
            data.customerBrowseRecords = null;
        }

        return data;
    }

    /**
     * 统计 销售类型
     */
    @NonNull
    public static SaleStasticData createDefaultSaleStastic() {
        // Builds the four selectable sale types in fixed order as code, display name and unit;
        // index 0, sales amount, is the default. applySelectedSaleType matches on these display
        // names, so they must stay in step with it.
        SaleStasticData data = new SaleStasticData();

        data.saleTypes = new ArrayList<>();
        data.saleTypes.add(new SaleType("RT3", "销售额",  "元"));
        data.saleTypes.add(new SaleType("RT2", "毛利润",  "元"));
        data.saleTypes.add(new SaleType("RT1", "手机销量",  "台"));
        data.saleTypes.add(new SaleType("RT4", "非手机销量",  "台"));

        data.selectedSaleType = data.saleTypes.get(0);

        return data;
    }

    /**
     * 应用销售统计
     */
    public static SaleStasticData applySaleStastic(SaleStasticData data, String startTime, String endTime, SaleStasticRes.Data data1) {
        // data1 must be non-null because its fields are read directly; a null holder is replaced
        // by the default one so that saleTypes exists for the reset below.
        if (data == null) {
            data = createDefaultSaleStastic();
        }

        // 统计：总销售额
        data.amount = data1.totalM;
        // 统计总 目标销售金额
        data.targetAmount = data1.achiv;

        // 统计时间
        data.startDate = startTime;
        data.endDate = endTime;

        // 统计：订单总量
        data.orderNum = data1.saleNum;
        // 统计： 毛利润
        data.interestAll = data1.profitM;

        // 统计：退货订单数
        data.returnOrderNum = data1.refundNum;
        // 统计：退货总金额
        data.returnAmount = data1.refundM;

        // 统计：各项完成值与目标值
        SaleStasticRes.Data.ValueAndTargets counts = data1.achiv_obj;
        // Each value and target pair is copied only when present, so a missing pair leaves the
        // earlier values in a reused holder.
        if (counts != null) {
            // 毛利润
            SaleStasticRes.Data.ValueAndTarget interest = counts.profit;
            if (interest != null) {
                data.interest = interest.achiv;
                data.targetInterest = interest.task;
            }

            // 手机销量
            SaleStasticRes.Data.ValueAndTarget mobileNum = counts.phonesale;
            if (mobileNum != null) {
                data.mainNum = mobileNum.achiv;
                data.targetMainNum = mobileNum.task;
            }

            // 非手机销量
            SaleStasticRes.Data.ValueAndTarget accessoriesNum = counts.expphonesale;
            if (accessoriesNum != null) {
                data.accessoriesNum = accessoriesNum.achiv;
                data.targetAccessoriesNum = accessoriesNum.task;
            }

            // 增值服务收入
            SaleStasticRes.Data.ValueAndTarget servicesAmount = counts.addvalesale;
            if (servicesAmount != null) {
                data.servicesAmount = servicesAmount.achiv;
                data.targetServicesAmount = servicesAmount.task;
            }
        }

        // Only the sales-amount series comes with this response, so the other three series are
        // cleared and the selection returns to index 0; applySelectedSaleType fills the others
        // later.
        data.dayInterests = null;

        data.dayMainNums = null;
        data.dayAccessoriesNums = null;

        // 默认 销售类型 为 销售额
        data.selectedSaleType = data.saleTypes.get(0);

        // 销售额 数据处理
        data.dayAmounts = data1.interval;
        // The Interval from the response is kept, and its alist is replaced in place with the
        // padded list sorted by day.
        if (data.dayAmounts != null && data.dayAmounts.alist != null) {
            Interval dayAmounts = data.dayAmounts;
            List<Interval.DayAmount> amountList = dayAmounts.alist;
            Collection<Interval.DayAmount> nextList = fillMissingDays(startTime, endTime, amountList);
            if (nextList != null) {
                dayAmounts.alist = new ArrayList<Interval.DayAmount>(nextList);
            }
        }

        return data;
    }

    /**
     * 填充 缺失的 日总销售额值("0")
     */
    @Nullable
    public static Collection<Interval.DayAmount> fillMissingDays(String startTime, String endTime, List<Interval.DayAmount> dayAmounts) {
        List<String> dateRange = null;

        // When both ends fall in the same month and that month is today's, padding starts from day
        // 01 rather than startTime, so the chart covers the month up to endTime; otherwise it
        // spans exactly startTime to endTime. Example: day 10 to day 20 of the current month gives
        // 20 dates, day 01 through day 20.
        if (isSameMonth(startTime, endTime) && isCurrentMonth(startTime)) { // 起始时间在同一月
            dateRange = dateRange(firstDayOfMonth(startTime), endTime);

        } else {
            dateRange = dateRange(startTime, endTime);
        }

        ArrayMap<String, Interval.DayAmount> dayAmountMap = toDayAmountMap(dayAmounts); // 已有的日总销售额

        // Dates already present keep their server entry, and each absent date gets a new entry
        // with amount "0". Entries that fall outside the range stay in the map and are returned as
        // well.
        for (String date : dateRange) {
            Interval.DayAmount dayAmountItem = dayAmountMap.get(date);
            if (dayAmountItem == null) {
                dayAmountItem = new Interval.DayAmount(date, "0");
                dayAmountMap.put(date, dayAmountItem);
            }
        }

        // ArrayMap keeps its keys sorted by hash rather than by date, so the values are sorted
        // by day before returning.
        List<Interval.DayAmount> sorted = new ArrayList<>(dayAmountMap.values());
        Collections.sort(sorted, new Comparator<Interval.DayAmount>() {
            @Override
            public int compare(Interval.DayAmount a, Interval.DayAmount b) {
                // Null days sort first. Plain string order on yyyy-MM-dd text matches calendar
                // order, so no parsing is needed.
                if (a.day == null || b.day == null) {
                    return a.day == null ? (b.day == null ? 0 : -1) : 1;
                }
                return a.day.compareTo(b.day);
            }
        });
        return sorted;
    }

    /**
     * 当前日期 是否在当前 月份
     */
    public static boolean isCurrentMonth(String date) {
        // The month check works only when getTodayDate returns the same dash-separated year and
        // month prefix as date.
        String curentDate = CalendarUtils.getTodayDate();
        return isSameMonth(date, curentDate);
    }

    /**
     * 同月月份
     */
    public static boolean isSameMonth(String startTime, String endTime) {
        boolean result = false;
        // Compares the first two dash-separated parts as text, so "yyyy-MM-dd" and "yyyy-MM" match
        // when year and month agree. Empty input, or fewer than two parts, gives false.
        if (!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)) {
            String[] startStrs = startTime.split("-");
            String[] endStrs = endTime.split("-");
            if (startStrs.length >= 2 && endStrs.length >= 2) {
                if (StringUtils.equalsNullSafe(startStrs[0], endStrs[0])
                        && StringUtils.equalsNullSafe(startStrs[1], endStrs[1])) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 日总销售额
     */
    public static ArrayMap<String, Interval.DayAmount> toDayAmountMap(List<Interval.DayAmount> dayAmounts) {
        // Keys each entry by its day text, and when two entries share a day the later one wins. A
        // null list returns null, not an empty map.
        if (dayAmounts == null) {
            return null;
        }
        ArrayMap<String, Interval.DayAmount> dayAmountMap = new ArrayMap<>();
        for (Interval.DayAmount dayAmount : dayAmounts) {
            dayAmountMap.put(dayAmount.day, dayAmount);
        }
        return dayAmountMap;

    }

    /**
     * 日期时间的 天部分置 为 01
     */
    public static String firstDayOfMonth(String startDate) {
        // Keeps the first two dash-separated parts and appends "01", so "yyyy-MM-dd" becomes
        // "yyyy-MM-01". Parts after the second are dropped, and empty input or fewer than two
        // parts gives null.
        if (StringUtils.isEmpty(startDate)) {
            return null;
        }
        String[] dateStartSs = startDate.split("-"); // 以“-”为分隔符的起始日期分割
        if (dateStartSs.length >= 2) {
            return dateStartSs[0] + "-" + dateStartSs[1] + "-01";
        } else {
            return null;
        }
    }

    /**
     * Parses both ends and steps a Calendar one day at a time to list every day from startTime to
     * endTime inclusive as yyyy-MM-dd text; a start after the end yields an empty list. With only
     * one end given, the list holds that string unchanged. Example: day 28 of a 30-day month to
     * day 2 of the next month gives 5 dates.
     */
    public static List<String> dateRange(String startTime, String endTime) {
        List<String> list = new ArrayList<String>();

        if (StringUtils.isNotEmpty(startTime) && StringUtils.isNotEmpty(endTime)) {
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(DateUtils.parseTime("yyyy-MM-dd", startTime));

            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(DateUtils.parseTime("yyyy-MM-dd", endTime));

            while (start.compareTo(end) <= 0) {
                list.add(DateUtils.formatDate("yyyy-MM-dd", start.getTimeInMillis()));
                start.add(Calendar.DATE, 1);
            }

        } else if (StringUtils.isNotEmpty(startTime)) {
            list.add(startTime);

        } else if (StringUtils.isNotEmpty(endTime)) {
            list.add(endTime);
        }

        return list;
    }

    /**
     * 付费方式统计 数据映射
     */
    public static SaleStasticData applyPayWayStastics(SaleStasticData data, List<SalePayWayStasticRes.Data> data1) {
        if (data == null) {
            data = createDefaultSaleStastic();
        }
        // Unlike the paged lists, this list is rebuilt in full on every call, and a null response
        // clears it.
        if (data1 != null) {
            data.payWayStastics = new ArrayList<>(data1.size());
            for (SalePayWayStasticRes.Data stastic : data1) {
                data.payWayStastics.add(new PayWayStastic(stastic));
            }
        } else {
            data.payWayStastics = null;
        }
        return data;
    }

    /**
     * 员工统计 数据映射
     */
    public static SaleStasticData applySellerStastics(SaleStasticData data, List<SaleSellerStasticRes.Data> data1) {
        if (data == null) {
            data = createDefaultSaleStastic();
        }
        // Replaced in full on each call, like the pay-way list, with each entry wrapped in a
        // SellerStastic.
        if (data1 != null) {
            data.sellerStastics = new ArrayList<>(data1.size());
            for (SaleSellerStasticRes.Data stastic : data1) {
                data.sellerStastics.add(new SellerStastic(stastic));
            }
        } else {
            data.sellerStastics = null;
        }
        return data;
    }


    /**
     * 应用销售订单
     */
    public static SaleStasticData applySaleOrders(SaleStasticData data, List<SaleOrdersStasticRes.Order> data1, int page) {
        if (data == null) {
            data = createDefaultSaleStastic();
        }

        data.customerOrdersPage = page; // 当前的页码

        // Uses the same paging rule as applyOrders: page 1 starts a new list, later pages append,
        // and a null page 1 clears it.
        if (data1 != null) {
            if (page == 1) {
                data.customerOrders = new ArrayList<>(data1.size());
            }
            for (SaleOrdersStasticRes.Order order : data1) {
                data.customerOrders.add(new CustomerOrder(order));
            }

        } else if (page == 1) {
            data.customerOrders = null;
        }

        return data;
    }

    /**
     * 应用销售统计订单
     */
    public static SaleStasticOrderData applySaleOrderData(SaleStasticOrderData data, String startDate, String endDate, int selectedPayWay, String selectedSellerId, List<SaleOrdersStasticRes.Order> orders, int page) {
        if (data == null) {
            data = new SaleStasticOrderData();
        }

        // The filters are stored next to the orders, with type taking the pay-way selection and
        // typeVal the seller id, so the holder records what the current list was fetched with.
        data.startDate = startDate;
        data.endDate = endDate;
        data.type = selectedPayWay;
        data.typeVal = selectedSellerId;

        data.customerOrdersPage = page; // 当前的页码
        if (orders != null) {
            if (page == 1) {
                data.customerOrders = new ArrayList<>(orders.size());
            }
            for (SaleOrdersStasticRes.Order order : orders) {
                data.customerOrders.add(new CustomerOrder(order));
            }

        } else if (page == 1) {
            data.customerOrders = null;
        }

        return data;
    }

    /**
     * 应用选择销售类型
     */
    public static void applySelectedSaleType(SaleStasticData data, SaleType saleType, Interval dayAmounts) {
        // A null holder makes the call do nothing; no holder is created here. saleType must be
        // non-null.
        if (data == null) {
            return;
        }

        data.selectedSaleType = saleType;

        // The series goes to the field whose display name matches one set in
        // createDefaultSaleStastic; any other name stores nothing but still pads the series.
        if ("销售额".equals(saleType.name)) { // 销售额
            data.dayAmounts = dayAmounts;

        } else if ("毛利润".equals(saleType.name)) { // 毛利润
            data.dayInterests = dayAmounts;

        } else if ("手机销量".equals(saleType.name)) { // 手机销量
            data.dayMainNums = dayAmounts;

        } else if ("非手机销量".equals(saleType.name)) { // 非手机销量
            data.dayAccessoriesNums = dayAmounts;
        }

        // 填充 缺失日期的 销售额
        if (dayAmounts != null && dayAmounts.alist != null) {
            // Padding uses the startDate and endDate stored by applySaleStastic, so that call must
            // come first. The given Interval is changed in place, which also updates the field it
            // was just stored in.
            Collection<Interval.DayAmount> nextList = fillMissingDays(data.startDate, data.endDate, dayAmounts.alist);
            if (nextList != null) {
                dayAmounts.alist = new ArrayList<>(nextList);
            }
        }
    }

    @Nullable
    public static List<String> splitToList(String text, String split) {
        List<String> list = null;
        // text must be non-null, and split takes a regular expression, so separators such as "."
        // or "|" need escaping. Empty pieces are skipped, and the result is null rather than an
        // empty list when nothing remains. Example: "a,,b" with "," gives [a, b].
        String[] sAlias = text.split(split);

        if (sAlias.length > 0) {
            for (String item : sAlias) {
                if (!TextUtils.isEmpty(item)) {
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(item);
                }
            }
        }
        return list;
    }
}
