/*
 * Runs an optional delete or flag change and then reloads records off the main thread. It reports
 * the loading state and the result to the Context if that Context implements EventListener. The
 * Context is held through a WeakReference, so the task alone does not keep it reachable.
 */
package com.elvelin.framework.record;

import android.content.Context;
import android.os.AsyncTask;

import com.elvelin.framework.record.database.Record;
import com.elvelin.framework.record.entity.RecordData;

import app.activity.titles.db.RecordDao;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RecordTask extends AsyncTask<Object, Void, RecordData> {
    public WeakReference<Context> contextRef;

    public RecordTask(Context context, int type) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public RecordData doInBackground(Object... params) {
        // Arguments are read by position: 0 is justSpecial, 1 is op (0 just loads, 1 deletes, 2
        // sets the special flag), 2 is the clear flag or the record, and 3 is the special value.
        // Missing or null entries default to false or 0. For example, execute(true, 2, record,
        // true) marks the record and then loads only special records.
        boolean justSpecial = params != null && params.length > 0 && null != params[0] && (boolean) params[0];
        int op = 0;
        if (null != params && params.length > 1 && null != params[1]) {
            op = (int) params[1];
        }
        Context context = contextRef.get();
        // If the Context is gone, no work is done, and onPostExecute then finds no listener
        // either.
        if (null == context) {
            return null;
        }
        if (op == 1) {
            boolean justClear = params == null || params.length <= 2 || params[2] == null ? false : (boolean) params[2];
            RecordDao.getInstance(context).deleteRecords(justClear);
        } else if (op == 2) {
            Record record = null;
            if (null != params && params.length > 2) {
                record = (Record) params[2];
            }
            boolean spec = params == null || params.length <= 3 || params[3] == null ? false : (boolean) params[3];
            if (record != null) {
                RecordDao.getInstance(context).setSpecial(record, spec);
            }
        }
        RecordData recordData = new RecordData();
        recordData.records = new ArrayList<>();
        recordData.records = RecordDao.getInstance(context).queryAllRecords(justSpecial);
        recordData.justSpecial = justSpecial;
        return recordData;
    }

    @Override
    public void onPostExecute(RecordData recordData) {
        Context context = contextRef.get();
        if (context instanceof EventListener) {
            EventListener eventListener = (EventListener) context;
            eventListener.onData(recordData);
            eventListener.onLoadingState(false);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        Context context = contextRef.get();
        if (context instanceof EventListener) {
            EventListener eventListener = (EventListener) context;
            eventListener.onLoadingState(true);
        }
    }

    public interface EventListener {
        void onLoadingState(boolean loading);

        void onData(RecordData recordData);
    }
}
