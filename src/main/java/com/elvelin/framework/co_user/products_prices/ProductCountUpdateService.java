/*
 * A started service that batches cart-quantity changes and sends them to the server one product at
 * a time. Each start command records a count per product id and arms a Handler message, delayed
 * two seconds unless the change is immediate. When the message fires and no request is running,
 * one pending entry is sent. After the reply, another round is scheduled, and the service stops
 * itself once nothing is pending.
 */
package com.elvelin.framework.co_user.products_prices;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.Observer;

import com.elvelin.framework.http.BaseResponse;
import com.selberix.asdsellerapk.MaisidiApplication;

import app.ui.repo.RepoProvider;
import app.util.StringUtils;

import java.util.ArrayList;

public class ProductCountUpdateService extends Service {

    public static final int UPDATE_SINGLE = 1;
    public static final int CLEAR = 2;

    /**
     * Pending counts keyed by product id; a later value for the same id replaces the earlier one,
     * so only the latest count is sent.
     */
    private SimpleArrayMap<String, String> changedProductsCountMap = new SimpleArrayMap<>();
    /**
     * True while an updateCart request is outstanding.
     */
    private boolean loading = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is driven only through startService intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent (sticky restart) is treated as carrying no action.
        int action = intent == null ? 0 : intent.getIntExtra("action", 0);
        if (action == UPDATE_SINGLE) {
            String productId = intent.getStringExtra("productId");
            String count = intent.getStringExtra("count");
            boolean immediately = intent.getBooleanExtra("immediately", false);
            if (immediately) {
                // An immediate update builds a fresh map holding this product's entry plus the
                // other pending entries, then schedules without delay.
                SimpleArrayMap<String, String> newMap = new SimpleArrayMap<>();
                newMap.put(productId, count);
                // Removing the older pending count first keeps putAll from overwriting the new
                // one.
                changedProductsCountMap.remove(productId);
                newMap.putAll(changedProductsCountMap);
                changedProductsCountMap = newMap;
            } else {
                changedProductsCountMap.put(productId, count);
            }
            shcedule(immediately);
        } else if (action == CLEAR) {
            //noinspection unchecked
            ArrayList<String> productIds = (ArrayList<String>) intent.getSerializableExtra("productIds");
            for (String productId : productIds) {
                // Each listed id is queued with count "0", replacing any count still waiting for
                // it.
                changedProductsCountMap.put(productId, "0");
            }
            shcedule();
        }
        // 保持运行
        return super.onStartCommand(intent, flags, startId);
    }

    private void checkAndUpdateIfNeeded() {

        // An empty map means every change was confirmed, so the service stops.
        if (changedProductsCountMap.size() == 0) {
            stopSelf();
        } else {

            // The key and value are captured so the reply can tell whether the count changed while
            // the request was in flight.
            final String key = changedProductsCountMap.keyAt(0);
            final String value = changedProductsCountMap.valueAt(0);
            setLoading(true);
            RepoProvider.getProductsPriceRepo()
                    .updateCart(((MaisidiApplication) getApplication()).getGlobalData().getUser().getValue().getSeller_id(), key, value)
                    .observeForever(new Observer<BaseResponse>() {
                        @Override
                        public void onChanged(@Nullable BaseResponse response) {
                            setLoading(false);
                            if (response != null && response.isSuccess()) {
                                String newValue = changedProductsCountMap.get(key);
                                // The entry is dropped only if the map still holds the exact value
                                // that was sent. A newer count recorded meanwhile stays queued,
                                // and a failed or null reply leaves the entry to be retried.
                                if (StringUtils.equalsNullSafe(value, newValue)) {
                                    changedProductsCountMap.remove(key);
                                }
                            }
                            // Re-armed after every reply, so retries repeat every two seconds
                            // until the map empties.
                            shcedule();
                        }
                    });
        }

    }

    private void shcedule() {
        shcedule(false);
    }

    private void shcedule(boolean immediately) {
        // Dropping any pending message collapses a burst into one run; for example, three changes
        // 500 ms apart lead to a single check 2 s after the last.
        handler.removeMessages(0);
        if (immediately) {
            handler.sendEmptyMessage(0);
        } else {
            handler.sendEmptyMessageDelayed(0, 2000L);
        }
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Ticks that arrive during a request are ignored, because the reply schedules the next
            // round itself.
            if (!isLoading()) {
                checkAndUpdateIfNeeded();
            }
        }
    };

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean value) {
        loading = value;
    }

    public static void updateProductCount(Context context, String productId, String count) {
        updateProductCount(context, productId, count, false);
    }

    /**
     * immediately=true asks for the change to be sent without the two-second wait.
     */
    public static void updateProductCount(Context context, String productId, String count, boolean immediately) {
        context.startService(new Intent(context, ProductCountUpdateService.class)
                .putExtra("action", UPDATE_SINGLE)
                .putExtra("productId", productId)
                .putExtra("count", count)
                .putExtra("immediately", immediately)
        );
    }

    /**
     * Queues a count of "0" for each id in the list.
     */
    public static void clearProductCount(Context context, ArrayList<String> ids) {
        context.startService(new Intent(context, ProductCountUpdateService.class)
                .putExtra("action", CLEAR)
                .putExtra("productIds", ids)
        );
    }
}
