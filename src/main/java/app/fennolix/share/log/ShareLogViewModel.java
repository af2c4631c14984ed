/*
 * Loads share log records page by page for one arms id and publishes the accumulated list in
 * sellers, with loading and error state for the view. Setting armsId starts a fresh load from page
 * 1, and refresh either reloads or fetches the next page. Each request is a one-shot source added
 * to the sellers mediator and removed once it answers. pendingSource tracks the request in flight,
 * so a reset can drop it and a next-page call waits for it to finish.
 */
package app.fennolix.share.log;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.micro_weapon_v2.entity.ShareListRes;
import com.elvelin.framework.micro_weapon_v2.entity.WeaponsListRes;
import com.selberix.rms.R;

import app.fennolix.share.FennoLixRepository;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.util.StringUtils;

import java.util.List;

public class ShareLogViewModel extends ResultViewModel {

    public MutableLiveData<String> armsId = new MutableLiveData<>();
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public MediatorLiveData<List<WeaponsListRes.ShareSeller>> sellers = new MediatorLiveData<>();
    /**
     * Last page that returned records. It is 0 before any load, and each request asks for page +
     * 1.
     */
    public int page;
    /**
     * The request still in flight, or null. Only one request is tracked at a time.
     */
    private LiveData<ShareListRes> pendingSource;
    
    public ShareLogViewModel(@NonNull Application application) {
        super(application);

        // Any new arms id resets paging to page 1. A null id is ignored, so clearing it keeps the
        // old list.
        sellers.addSource(armsId, new Observer<String>() {

            @Override
            public void onChanged(String armsId) {
                if (armsId == null) {
                    return;
                }

                loadShareList(armsId, true);
            }
        });
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MediatorLiveData<List<WeaponsListRes.ShareSeller>> getSellers() {
        return sellers;
    }


    /**
     * With reset false, this is a next-page load and is dropped while another request is pending.
     * With reset true, the pending source is detached so its late reply never reaches sellers, and
     * paging restarts at page 1.
     */
    public final void loadShareList(String armsId, boolean reset) {
        if (pendingSource != null) {
            if (!reset) {
                return;
            }
            sellers.removeSource(pendingSource);
            pendingSource = null;
        }
        if (reset) {
            page = 0;
        }

        final int nextPage = page + 1;

        setLoading(true);
        final LiveData<ShareListRes> source = FennoLixRepository.getShareList(armsId, nextPage, 30);
        pendingSource = source;
        sellers.addSource(source, new Observer<ShareListRes>() {

            @Override
            public void onChanged(ShareListRes data) {
                // Removes itself first so this one-shot source cannot deliver again. pendingSource
                // is cleared only if a newer request has not already replaced it.
                sellers.removeSource(source);
                if (pendingSource == source) {
                    pendingSource = null;
                }
                setLoading(false);

                if (data == null) {
                    postError(UiState.createWithInt(R.string.requesterror));
                } else if (!data.isSuccess()) {
                    postError(UiState.createWithString(data.Message));
                } else {
                    List<WeaponsListRes.ShareSeller> newList = data.Data;

                    // The page only advances when it returned records.
                    if (newList != null && newList.size() > 0) {
                        page = nextPage;
                    }

                    if (newList != null) {
                        // Page 1 replaces the list. Later pages append to the current list in
                        // place and set it again to notify observers, e.g. 30 records followed by
                        // 12 gives a list of 42.
                        if (nextPage == 1) {
                            sellers.setValue(newList);
                        } else {
                            List<WeaponsListRes.ShareSeller> oldList = sellers.getValue();
                            oldList.addAll(newList);
                            sellers.setValue(oldList);
                        }
                    } else {
                        // An absent Data on page 1 clears the list. On later pages the same list
                        // is set again, which notifies observers without changing its contents.
                        if (nextPage == 1) {
                            sellers.setValue(null);
                        } else {
                            sellers.setValue(sellers.getValue());
                        }
                    }
                }
            }
        });
    }

    /**
     * manually true restarts from page 1, while false asks for the next page and is skipped while
     * a request is pending. Nothing happens if no arms id is set.
     */
    public void refresh(boolean manually) {
        String armsIdValue = armsId.getValue();
        if (StringUtils.isEmpty(armsIdValue)) {
            return;
        }

        loadShareList(armsIdValue, manually);
    }

    public void setArmsId(String armsId) {
        this.armsId.setValue(armsId);
    }

    public void setLoading(boolean aBoolean) {
        loading.setValue(aBoolean);
    }

}
