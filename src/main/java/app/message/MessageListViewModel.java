/*
 * Loads one category of push messages into items, one page at a time, using the type held in
 * messageType. Setting messageType starts a fresh load from page 1. reload() and push
 * notifications for the current type also load through loadMessages. page holds the last page
 * loaded, with 0 meaning none, and each successful non-empty response advances it. When page
 * becomes 1, the server is told about the current type and PushStatusCache records it. Errors are
 * reported through postResult.
 */
package app.message;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.message_v3.entity.MessageListRes;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.message.item.BaseMessageItem;
import app.message.item.OrderMessageItem;
import app.message.item.SystemMessageItem;
import app.push.PushNotifier;
import app.push.PushStatusCache;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.List;

public class MessageListViewModel extends ResultViewModel {
    /**
     * Last page loaded. It is 0 before any load and after a refresh reset; loadMessages requests
     * page + 1.
     */
    public MutableLiveData<Integer> page = new MutableLiveData<>();
    public MutableLiveData<Integer> messageType = new MutableLiveData<>();
    public MediatorLiveData<List<BaseMessageItem>> items = new MediatorLiveData<>();
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /**
     * Read once when the view model is built; its seller id is used for every request.
     */
    public final UserEntity user = UserEntityStore.loadUserEntity();
    /**
     * The fetch whose response items is still waiting for, or null when none is pending.
     */
    private LiveData<MessageListRes> currentSource;

    public MutableLiveData<Integer> getMessageType() {
        return messageType;
    }

    public MediatorLiveData<List<BaseMessageItem>> getItems() {
        return items;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MessageListViewModel(@NonNull Application application) {
        super(application);
        // Starting at 0 makes the first load ask for page 1.
        setPage(0);
        items.addSource(messageType, new Observer<Integer>() {
            @Override
            public void onChanged(Integer type) {
                if (type == null) {
                    return;
                }
                // A change of type always starts over from the first page.
                loadMessages(type, true);
            }
        });
        page.observeForever(new Observer<Integer>() {

            @Override
            public void onChanged(Integer p) {
                // Only page 1 triggers this, which happens after the first page of a load arrives
                // with data. The reset to 0 on refresh is ignored, and the type used is whatever
                // is current at that moment.
                if (p != null && p == 1) {
                    PushMessageApi.updatePushStatus(user.getSeller_id(), messageType.getValue())
                            .observeForever(new Observer<BaseResponse>() {
                                @Override
                                public void onChanged(BaseResponse response) {
                                    if (response == null) {
                                        postResult(UiState.createWithInt(R.string.requesterror));
                                        return;
                                    }

                                    if (!response.isSuccess()) {
                                        postResult(UiState.createWithString(response.Message));
                                        return;
                                    }
                                    // The type is recorded only after the server accepted the
                                    // update.
                                    PushStatusCache.markUpdated(messageType.getValue());
                                }
                            });
                }
            }
        });

        // This view model is passed to PushNotifier.observe, and onCleared unregisters it.
        items.addSource(PushNotifier.observe(this), new Observer<Integer>() {
            @Override
            public void onChanged(Integer pushType) {
                if (pushType == null) {
                    return;
                }
                // Pushes for other types are ignored; a matching one reloads from page 1.
                if (pushType.equals(messageType.getValue())) {
                    reload(true);
                }
            }
        });
    }

    public void setPage(int page) {
        this.page.setValue(page);
    }

    public void setLoading(boolean loading) {
        this.loading.setValue(loading);
    }

    /**
     * pullDown true restarts from page 1, while false appends the next page. Nothing happens until
     * a type has been set.
     */
    public void reload(boolean pullDown) {
        Integer messageType = this.messageType.getValue();
        if (messageType == null) {
            return;
        }
        loadMessages(messageType, pullDown);
    }

    /**
     * Example: after pages 1 and 2 have loaded, page is 2. A call with refresh false requests page
     * 3; refresh true resets page to 0 and requests page 1.
     */
    public final void loadMessages(int type, boolean refresh) {
        if (refresh) {
            setPage(0);
        }
        final int nextPage = page.getValue() + 1;
        setLoading(true);
        // Each call adds a new source to items; it is removed when its response arrives or when a
        // newer load replaces it.
        if (currentSource != null) {
            // Detaching the older source means its late response is never delivered, so a stale
            // page cannot overwrite the newer load.
            items.removeSource(currentSource);
        }
        final LiveData<MessageListRes> source =
                PushMessageApi.fetchMessages(user.getSeller_id(), type, nextPage, 15);
        currentSource = source;
        items.addSource(source,
                new Observer<MessageListRes>() {

                    @Override
                    public void onChanged(MessageListRes messageListRes) {
                        // Each source answers once, so it is detached as soon as it does.
                        items.removeSource(source);
                        // Cleared only if no newer load has taken its place.
                        if (currentSource == source) {
                            currentSource = null;
                        }
                        setLoading(false);
                        if (messageListRes == null) {
                            postResult(UiState.createWithInt(R.string.requesterror));
                            return;
                        }

                        if (!messageListRes.isSuccess()) {
                            postResult(UiState.createWithString(messageListRes.Message));
                            return;
                        }

                        List<MessageListRes.Message> messages = messageListRes.Data;
                        // page advances only when the server returned messages, so after an empty
                        // page the same page number is requested again next time.
                        if (messages != null && messages.size() > 0) {
                            setPage(nextPage);
                        }
                        if (messages != null) {
                            List<BaseMessageItem> typedMessages = new ArrayList<>(messages.size());
                            for (final MessageListRes.Message it : messages) {
                                // Types 2, 3, 4 and 6 all become OrderMessageItem and type 1
                                // becomes SystemMessageItem. Any other type adds nothing, leaving
                                // an empty list.
                                switch (type) {
                                    case 1:
                                        typedMessages.add(new SystemMessageItem(it));
                                        break;
                                    case 2:
                                        typedMessages.add(new OrderMessageItem(it));
                                        break;
                                    case 3:
                                        typedMessages.add(new OrderMessageItem(it));
                                        break;

                                    case 4:
                                        typedMessages.add(new OrderMessageItem(it));
                                        break;
                                    case 6:
                                        it.islink = "0";//销售单消息不带链接
                                        typedMessages.add(new OrderMessageItem(it));
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // The first page replaces items. Later pages are appended to the
                            // current list in place, and setValue is called again so observers see
                            // the change.
                            if (nextPage == 1) {
                                MessageListViewModel.this.items.setValue(typedMessages);
                            } else {
                                List<BaseMessageItem> temp = MessageListViewModel.this.items.getValue();
                                temp.addAll(typedMessages);
                                MessageListViewModel.this.items.setValue(temp);
                            }
                        } else if (nextPage == 1) {
                            // A null Data on the first page sets items to null.
                            MessageListViewModel.this.items.setValue(null);
                        } else {
                            // On a later page, a null Data posts the same list again, which still
                            // notifies observers.
                            items.setValue(items.getValue());
                        }
                    }
                });
    }


    @Override
    public void onCleared() {
        // Unregisters from PushNotifier before the base cleanup runs.
        PushNotifier.unregister(this);
        super.onCleared();
    }

    public void setMessageType(int messageType) {
        this.messageType.setValue(messageType);
    }
}
