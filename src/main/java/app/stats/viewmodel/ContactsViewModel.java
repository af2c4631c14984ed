/*
 * Loads contact and customer lists from the statistics endpoint and publishes the parsed replies
 * through LiveData. An observer registered in the constructor calls fetchContacts whenever a
 * non-null value is set on communicationListReq, so a screen can request contacts by setting that
 * holder. fetchCustomers is instead called directly. Each fetch serializes its request to JSON,
 * posts it, and posts the parsed body to contactsResult or customerResult.
 */
package app.stats.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.custom.entity.ContactsEntity;
import com.elvelin.framework.custom.req.CommunicationListReq;
import com.elvelin.framework.custom.req.CustomerListReq;
import com.elvelin.framework.custom.response.ContactsResponse;
import com.elvelin.framework.custom.response.CustomerResponse;
import com.elvelin.framework.util.AsyncHttpUtils;

import app.api.ApiConstants;
import app.util.JsonUtils;

import java.util.List;

public class ContactsViewModel extends AndroidViewModel {

    /**
     * loading and contactsList are not written in this class. They are only exposed through
     * getters.
     */
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public MutableLiveData<List<ContactsEntity>>
            contactsList = new MutableLiveData<>();
    public MutableLiveData<CommunicationListReq> communicationListReq = new MutableLiveData<>();
    public MutableLiveData<ContactsResponse> contactsResult = new MutableLiveData<>();
    public MutableLiveData<CustomerResponse> customerResult = new MutableLiveData<>();

    public ContactsViewModel(@NonNull Application application) {
        super(application);

        // observeForever needs no lifecycle owner, so the observer stays active for the
        // ViewModel's whole life. It must be registered on the main thread, so the ViewModel has
        // to be created there. No value is set yet, so nothing is fetched during construction.
        communicationListReq.observeForever(new Observer<CommunicationListReq>() {
            @Override
            public void onChanged(@Nullable CommunicationListReq communicationListReq) {
                // A null value set on the holder is ignored and not sent.
                if (communicationListReq == null) {
                    return;
                }

                fetchContacts(communicationListReq);
            }
        });

    }

    /**
     * Being final, this cannot be overridden, so the call from the constructor's observer always
     * runs this body.
     */
    public final void fetchContacts(CommunicationListReq req) {

        String jsonString = JsonUtils.toJson(req);
        AsyncHttpUtils.getInstance().post2(jsonString, "StatisticsSever", ApiConstants.STATISTICS_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {

                // The reply is parsed whatever the status code or throwable. postValue lets this
                // callback run on any thread.
                ContactsResponse response = JsonUtils.fromJson(s, ContactsResponse.class);
                contactsResult.postValue(response);

            }
        });
    }

    public MutableLiveData<CommunicationListReq> getCommunicationListReq() {
        return communicationListReq;
    }

    public MutableLiveData<ContactsResponse> getContactsResult() {
        return contactsResult;
    }

    /**
     * Unlike fetchContacts, this has no request holder that triggers it, so callers invoke it
     * directly.
     */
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

    public MutableLiveData<CustomerResponse> getCustomerResult() {
        return customerResult;
    }


    public MutableLiveData<List<ContactsEntity>> getContactsList() {
        return contactsList;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        public final Application application;

        public Factory(@NonNull Application application) {
            this.application = application;
        }

        /**
         * Always builds a ContactsViewModel with the stored Application, whatever modelClass is
         * requested.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new ContactsViewModel(application);
        }
    }
}
