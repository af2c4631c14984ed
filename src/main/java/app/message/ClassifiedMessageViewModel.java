/*
 * Builds the list of classified message categories from a shared GlobalData list.
 * Repository.refresh requests the seller's categories and writes a successful response's Data into
 * globalData.classifiedMessages. The mediator set up in the constructor then rebuilds messages
 * from that list each time it changes. When the cart state's role reports isAer, a synthetic entry
 * with pushtype -1 is placed first.
 */
package app.message;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.message_v3.entity.ClassifiedMessageListRes;
import com.selberix.asdsellerapk.MaisidiApplication;

import app.ui.result.ResultViewModel;
import app.util.UserEntityStore;
import app.shared.data.GlobalData;

import java.util.ArrayList;
import java.util.List;

public class ClassifiedMessageViewModel extends ResultViewModel {
    public GlobalData globalData;

    public MediatorLiveData<List<ClassifiedMessageListRes.ClassifiedMessage>> messages = new MediatorLiveData<>();

    public final Repository repository = new Repository();

    /**
     * Fetches the seller's classified push messages into the global list that messages follows.
     */
    public class Repository {
        public void refresh() {
            // The seller id is read from the stored user entity at call time. A null or failed
            // response leaves the shared list unchanged, so messages keeps its last value.
            PushMessageApi.fetchClassifiedMessages(UserEntityStore.loadUserEntity().getSeller_id())
                    .observeForever(new Observer<ClassifiedMessageListRes>() {
                        @Override
                        public void onChanged(ClassifiedMessageListRes res) {
                            if (res != null && res.isSuccess()) {
                                globalData.classifiedMessages.setValue(res.Data);
                            }
                        }
                    });
        }
    }

    public MediatorLiveData<List<ClassifiedMessageListRes.ClassifiedMessage>> getMessages() {
        return messages;
    }

    public ClassifiedMessageViewModel(@NonNull Application application) {
        super(application);
        // globalData must be assigned before addSource below, because the observer reads it on
        // every change.
        globalData = ((MaisidiApplication) getApplication()).getGlobalData();
        // pushtype -1 对应客户消息
        ClassifiedMessageListRes.ClassifiedMessage c = new ClassifiedMessageListRes.ClassifiedMessage();
        // Only pushtype is set on this entry. It is created once, and the same instance is added
        // again on every rebuild.
        c.pushtype = -1;
        messages.addSource(globalData.classifiedMessages, new Observer<List<ClassifiedMessageListRes.ClassifiedMessage>>() {
            @Override
            public void onChanged(List<ClassifiedMessageListRes.ClassifiedMessage> cs) {
                // A new list is built each time instead of editing the shared one, so the shared
                // list never gains the extra entry. Example: with two fetched categories and an
                // isAer role, messages holds three entries, with the synthetic one first.
                List<ClassifiedMessageListRes.ClassifiedMessage> ms = new ArrayList<>();
                if (globalData.getCartState().getValue().role.isAer()) {
                    ms.add(c);
                }
                if (cs != null) {
                    ms.addAll(cs);
                }
                messages.setValue(ms);
            }
        });
    }

}
