/*
 * Queues record writes onto the IntentService worker thread. The static helpers pack an action and
 * extras into an Intent and start the service, and onHandleIntent reads them back and passes each
 * to the RecordDao singleton. IntentService handles intents one at a time in arrival order, so
 * saves, deletes and flag changes apply in the order they were sent. Intents that are null or
 * carry an unknown action are ignored.
 */
package com.elvelin.framework.record;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.elvelin.framework.record.database.ActivityRecord;
import com.elvelin.framework.record.database.Record;
import com.elvelin.framework.record.database.RemoteRecord;

import app.activity.titles.db.RecordDao;

import java.io.Serializable;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class RecordService extends IntentService {
    private static final String ACTION_REMOTE = "com.elvelin.framework.record.action.remote";
    private static final String ACTION_ACTIVITY = "com.elvelin.framework.record.action.activity";
    private static final String ACTION_CLEAR = "com.elvelin.framework.record.action.clear";
    private static final String ACTION_SPEC = "com.elvelin.framework.record.action.spec";

    /**
     * The record object and the boolean option share these two keys across all actions, and the
     * action alone decides how they are read.
     */
    private static final String EXTRA_DATA = "com.elvelin.framework.record.extra.PARAM1";
    private static final String EXTRA_PARAM = "com.elvelin.framework.record.extra.PARAM2";

    public RecordService() {
        super("RecordService");
    }

    /**
     * Runs the same delete as RecordTask op 1, but the caller gets no reload of the list
     * afterwards.
     */
    public static void clear(Context context, boolean justSpecial) {
        Intent intent = new Intent(context, RecordService.class);
        intent.setAction(ACTION_CLEAR);
        intent.putExtra(EXTRA_PARAM, justSpecial);
        context.startService(intent);
    }

    /**
     * Runs the same flag change as RecordTask op 2, but no result is returned to the caller.
     */
    public static void markRecordSpecial(Context context, Record record, boolean special) {
        Intent intent = new Intent(context, RecordService.class);
        intent.setAction(ACTION_SPEC);
        intent.putExtra(EXTRA_DATA, record);
        intent.putExtra(EXTRA_PARAM, special);
        context.startService(intent);
    }

    public static void recordActivity(Context context, ActivityRecord activityRecord) {
        Intent intent = new Intent(context, RecordService.class);
        intent.setAction(ACTION_ACTIVITY);
        intent.putExtra(EXTRA_DATA, activityRecord);
        context.startService(intent);
    }

    public static void recordRemote(Context context, RemoteRecord remoteRecord) {
        Intent intent = new Intent(context, RecordService.class);
        intent.setAction(ACTION_REMOTE);
        intent.putExtra(EXTRA_DATA, remoteRecord);
        context.startService(intent);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_REMOTE.equals(action)) {
                // The extra is read as Serializable and cast to the type the action implies, so it
                // must match what the helper that built the intent put in.
                Serializable data = intent.getSerializableExtra(EXTRA_DATA);
                handleActionRemote((RemoteRecord) data);
            } else if (ACTION_ACTIVITY.equals(action)) {
                Serializable data = intent.getSerializableExtra(EXTRA_DATA);
                handleActionActivity((ActivityRecord) data);
            } else if (ACTION_CLEAR.equals(action)) {
                // A clear intent without the flag defaults to true, while a spec intent without it
                // defaults to false.
                final boolean param = intent.getBooleanExtra(EXTRA_PARAM, true);
                handleActionClear(param);
            } else if (ACTION_SPEC.equals(action)) {
                Serializable data = intent.getSerializableExtra(EXTRA_DATA);
                final boolean param = intent.getBooleanExtra(EXTRA_PARAM, false);
                handleActionSpec((Record) data, param);
            }
        }
    }

    private void handleActionActivity(ActivityRecord data) {
        RecordDao.getInstance(this).saveActivityRecord(data);
    }

    private void handleActionRemote(RemoteRecord data) {
        RecordDao.getInstance(this).saveRemoteRecord(data);
    }

    private void handleActionClear(boolean param) {
        RecordDao.getInstance(this).deleteRecords(param);
    }

    private void handleActionSpec(Record data, boolean param) {
        RecordDao.getInstance(this).setSpecial(data, param);
    }
}
