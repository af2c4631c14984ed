/*
 * Sends statistics requests as JSON to the statistics endpoint and publishes each parsed reply
 * through LiveData for a screen to observe. fetchBrowseList, fetchStatistics and fetchCustomers
 * each serialize their request and post it with the same URL and tag. In the callback, each parses
 * the body into its own response type and posts it to recordResult, statisticsResult or
 * customerResult. Only fetchBrowseList toggles loading, setting it true before sending and false
 * when the reply arrives. Factory builds the instance with the Application it was given.
 */
package app.stats.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.custom.req.BrowseListReq;
import com.elvelin.framework.custom.req.BrowseStatisticsReq;
import com.elvelin.framework.custom.req.CustomerListReq;
import com.elvelin.framework.custom.response.CustomerResponse;
import com.elvelin.framework.custom.response.RecordResponse;
import com.elvelin.framework.custom.response.StatisticsResponse;
import com.elvelin.framework.util.AsyncHttpUtils;

import app.api.ApiConstants;
import app.util.JsonUtils;

/**
 * 浏览数统计ViewModel
 */
public class BrowseViewModel extends AndroidViewModel {

    /**
     * Only fetchBrowseList writes this. The other fetches leave it unchanged.
     */
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /**
     * The three request holders are not written anywhere in this class. They are only exposed
     * through their getters.
     */
    public MutableLiveData<BrowseListReq> browseListReq = new MutableLiveData<>();
    public MutableLiveData<BrowseStatisticsReq> browseStatisticsReq = new MutableLiveData<>();
    public MutableLiveData<CustomerListReq> customerListReq = new MutableLiveData<>();
    public MutableLiveData<RecordResponse> recordResult = new MutableLiveData<>();
    public MutableLiveData<StatisticsResponse> statisticsResult = new MutableLiveData<>();
    public MutableLiveData<CustomerResponse> customerResult = new MutableLiveData<>();

    public BrowseViewModel(@NonNull Application application) {
        super(application);
    }

    public void fetchBrowseList(BrowseListReq req) {

        // setValue must run on the main thread, so fetchBrowseList has to be called from the main
        // thread.
        loading.setValue(true);

        String jsonString = JsonUtils.toJson(req);
        // The three fetch methods differ only in the JSON body and the response type. The URL and
        // the tag are the same for all of them.
        AsyncHttpUtils.getInstance().post2(jsonString, "StatisticsSever", ApiConstants.STATISTICS_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                // The status code and throwable are not consulted. The body string is parsed into
                // a RecordResponse whatever the outcome, and postValue hands it to observers on
                // the main thread.
                loading.setValue(false);

                RecordResponse recordResponse = JsonUtils.fromJson(s, RecordResponse.class);
                recordResult.postValue(recordResponse);
            }
        });
    }

    public MutableLiveData<BrowseListReq> getBrowseListReq() {
        return browseListReq;
    }

    public void fetchStatistics(BrowseStatisticsReq req) {

        String jsonString = JsonUtils.toJson(req);
        AsyncHttpUtils.getInstance().post2(jsonString, "StatisticsSever", ApiConstants.STATISTICS_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {

                StatisticsResponse response = JsonUtils.fromJson(s, StatisticsResponse.class);
                statisticsResult.postValue(response);

            }
        });
    }

    public MutableLiveData<BrowseStatisticsReq> getBrowseStatisticsReq() {
        return browseStatisticsReq;
    }

    public void fetchCustomers(CustomerListReq req) {

        String jsonString = JsonUtils.toJson(req);
        AsyncHttpUtils.getInstance().post2(jsonString, "StatisticsSever", ApiConstants.STATISTICS_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {

                CustomerResponse response = JsonUtils.fromJson(s, CustomerResponse.class);
                customerResult.postValue(response);

            }
        });
    }

    public MutableLiveData<CustomerListReq> getCustomerListReq() {
        return customerListReq;
    }

    public MutableLiveData<CustomerResponse> getCustomerResult() {
        return customerResult;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<RecordResponse> getRecordResult() {
        return recordResult;
    }

    public MutableLiveData<StatisticsResponse> getStatisticsResult() {
        return statisticsResult;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        public final Application application;

        public Factory(@NonNull Application application) {
            this.application = application;
        }

        /**
         * Ignores modelClass and always returns a BrowseViewModel. Asking this factory for any
         * other class makes the unchecked cast fail where the result is used.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new BrowseViewModel(application);
        }
    }
}
