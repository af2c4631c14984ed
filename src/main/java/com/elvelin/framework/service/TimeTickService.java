/*
 * Checks reminder times once a minute, on the system time-tick broadcast, against a map stored as
 * JSON in preferences under "noticeMap". Each entry whose time is at most three minutes away, or
 * already past, sends a coupon-center dialog broadcast and moves to "notifiedMap". Entries in
 * "notifiedMap" are dropped once their time has passed. Both maps are written back as JSON on
 * every tick. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.elvelin.framework.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;

import app.util.PrefsManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 每分钟检查待提醒的时刻，临近时发送优惠券中心弹窗广播
 */
public class TimeTickService extends Service {

    /**
     * Registered at runtime because time-tick broadcasts reach only receivers registered in code,
     * not in the manifest.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                Calendar now = Calendar.getInstance();
                int year = now.get(Calendar.YEAR);
                int month = now.get(Calendar.MONTH);
                int day = now.get(Calendar.DAY_OF_MONTH);
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minu = now.get(Calendar.MINUTE);
                int second = now.get(Calendar.SECOND);
                // Epoch milliseconds; the stored map values are compared against this, so they
                // must use the same unit.
                long now_start = now.getTimeInMillis();


                // The minute is not zero-padded, so noon reads "12:0" and 12:05 reads "12:5".
                String time = hour + ":" + minu;


                if (time.equals("12:0")) {
                    String subshake = PrefsManager.getInstance().getPrefs().getString("sub_shake", null);
                    if (!TextUtils.isEmpty(subshake)) {
                        subshake.equals("false");
                    }
                }
                String noticeMapStr = PrefsManager.getInstance().getPrefs().getString("noticeMap", "");
                String notifiedMapStr = PrefsManager.getInstance().getPrefs().getString("notifiedMap", "");
                Gson gson = new Gson();
                Map noticeMap = new HashMap<String, String>();
                Map notifiedMap = new HashMap<String, String>();
                // An empty or missing string leaves the map empty instead of calling Gson.
                if (!TextUtils.isEmpty(noticeMapStr)) {
                    noticeMap = gson.fromJson(noticeMapStr, noticeMap.getClass());
                }

                if (!TextUtils.isEmpty(notifiedMapStr)) {
                    notifiedMap = gson.fromJson(notifiedMapStr, notifiedMap.getClass());
                }

                // Entries are removed through the iterator so the map can shrink while it is being
                // walked.
                Iterator<Map.Entry> noticeIterator = ((Set<Map.Entry>) noticeMap.entrySet()).iterator();
                while (noticeIterator.hasNext()) {
                    Map.Entry entry = noticeIterator.next();
                    // Each value is parsed with Long.parseLong on its string form. Example: a
                    // reminder at now + 120000 gives 120000 ≤ 180000 and fires on this tick, while
                    // now + 240000 waits for a later tick. Past times give negative differences
                    // and fire as well, with one broadcast per due entry.
                    if (Long.parseLong(entry.getValue().toString()) - now_start <= 3 * 60 * 1000) {
                        Intent intent2 = new Intent("com.selberix.rms.ACTION_COUPONCENTER_DIALOG");
                        TimeTickService.this.sendBroadcast(intent2);
                        notifiedMap.put((String) entry.getKey(), entry.getValue());
                        noticeIterator.remove();
                    }
                }

                Iterator<Map.Entry> notifiedIterator = ((Set<Map.Entry>) notifiedMap.entrySet()).iterator();
                while (notifiedIterator.hasNext()) {
                    Map.Entry entry = notifiedIterator.next();
                    // Notified entries stay until their time is reached, then are removed.
                    if (Long.parseLong(entry.getValue().toString()) - now_start <= 0) {
                        notifiedIterator.remove();
                    }
                }

                // Both maps are saved on every tick, even when nothing changed.
                PrefsManager.getInstance().putString2("noticeMap", gson.toJson(noticeMap));
                PrefsManager.getInstance().putString2("notifiedMap", gson.toJson(notifiedMap));
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            // If registration throws, the service stops itself instead of running without a
            // receiver.
            this.registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
            TimeTickService.this.stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering a receiver that was never registered throws, for example after a
            // failed registration in onCreate, so the exception is caught.
            this.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
