/*
 * Activity base that records open and close events, starts a LogInfoUploadTask on create, and
 * turns app-wide errors and connectivity alerts into dialogs. Errors observed from AppEvents open
 * a BaseDialogFragment whose confirm shows a CopyDialog. A broadcast receiver, registered in
 * onResume and unregistered in onPause, lazily builds a non-cancelable connectivity dialog; retry
 * rechecks the network after a short delay, while exit or back finishes every activity in
 * ActivityStack.
 */
package com.elvelin.framework.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import com.elvelin.framework.dialog.BaseDialogFragment;
import com.elvelin.framework.record.database.ActivityRecord;
import com.elvelin.framework.service.CheckConnectivityService;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.ActivityStack;
import app.AppEvents;
import app.dialog.CopyDialog;
import app.util.StringUtils;
import app.util.AppUtil;
import app.activity.titles.ActivityTitles;
import app.share.task.LogInfoUploadTask;

public class SuperActivity extends SuperOldActivity implements BaseDialogFragment.Listener {
    /**
     * Null until the first connectivity alert builds it, then reused, which is why show and
     * dismiss check for null.
     */
    private AlertDialog dialog;
    private BroadcastReceiver superReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // Only the connectivity action is acted on; the flick alert action registered in
            // onResume also reaches this receiver and is ignored.
            if (intent.getAction().equals("com.selberix.rms.ACTION_CONNECTVITY_ALERT")) {
                // The dialog is built by initAlertDialog on the first alert, then shown.
                if (dialog == null) {
                    initAlertDialog();
                }
                show();
            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tag comes from the superclass; each creation starts a new upload task and records an
        // open event stamped with the current time.
        new LogInfoUploadTask().execute(tag);
        ActivityTitles.ignoreActivityRecord(new ActivityRecord(getClass().getSimpleName(), "打开", System.currentTimeMillis()));
        // The observer is tied to this activity's lifecycle; empty or null error strings are
        // skipped, others open the error dialog.
        AppEvents.getErrors().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (!StringUtils.isEmpty(s)) {
                    showServiceErrorDialog(s);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Writes the matching close record before the superclass tears down.
        ActivityTitles.ignoreActivityRecord(new ActivityRecord(getClass().getSimpleName(), "关闭", System.currentTimeMillis()));
        super.onDestroy();
    }

    /**
     * 显示错误信息
     */
    private void showServiceErrorDialog(String data) {
        // The raw error text goes in as the dialog's data argument, next to the title, message,
        // confirm and cancel strings.
        BaseDialogFragment dialogFragment = BaseDialogFragment.newInstance(getString(R.string.app_tip), getString(R.string.service_error_tip),
                getString(R.string.service_error_confirm), getString(R.string.cancel), data);
        dialogFragment.show(getSupportFragmentManager(), BaseDialogFragment.class.getName());
    }

    @Override
    public void onConfirm(BaseDialogFragment dialog, String data) {
        // Confirming shows the data string in a CopyDialog with its own title and copy button
        // text.
        CopyDialog copyDialog = CopyDialog.newInstance(getString(R.string.service_error_title),
                data, getString(R.string.service_error_copy));
        copyDialog.show(getSupportFragmentManager(), CopyDialog.class.getName());
    }

    @Override
    public void onCancel(BaseDialogFragment dialog) {
    }

    private void initAlertDialog() {
        // setCancelable(false) stops outside touches and back from cancelling the dialog; the key
        // listener below handles back itself by exiting.
        dialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert).create();
        dialog.setCancelable(false);
        final View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_connectivity, null);
        dialogView.findViewById(R.id.retry_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry swaps the button row for a progress bar; the Handler, created inside this
                // click callback on the main thread, runs its message 500 ms later to restore the
                // row and recheck the network.
                dialogView.findViewById(R.id.retry_layout).setVisibility(View.INVISIBLE);
                dialogView.findViewById(R.id.retry_progressbar)
                        .setVisibility(View.VISIBLE);
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        dialogView.findViewById(R.id.retry_layout).setVisibility(View.VISIBLE);
                        dialogView.findViewById(R.id.retry_progressbar).setVisibility(View.INVISIBLE);
                        // Only when the network is back is CheckConnectivityService started again
                        // and the dialog dismissed; otherwise the dialog stays up for another
                        // retry.
                        if (AppUtil.isNetworkConnected()) {
                            startService(new Intent(MaisidiApplication.getInstance(),
                                    CheckConnectivityService.class));
                            dismiss();
                        }
                    }
                }.sendEmptyMessageDelayed(0, 500l);
            }
        });
        dialogView.findViewById(R.id.retry_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
            }
        });
        dialog.setView(dialogView);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back on key-up exits through stop; returning false leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    stop();
                }
                return false;
            }
        });
    }

    /**
     * The guard keeps repeated alerts from re-showing a dialog that is already open.
     */
    private void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses the dialog before finishing every activity on ActivityStack.
     */
    private void stop() {
        dismiss();
        ActivityStack.getInstance().finishAll();
    }


    @Override
    public void onResume() {
        super.onResume();
        // A fresh filter is registered on each resume and unregistered in onPause, so alerts
        // arrive only between resume and pause.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.rms.ACTION_CONNECTVITY_ALERT");
        intentFilter.addAction("com.selberix.rms.ACTION_FLICK_ALERT");
        registerReceiver(superReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is closed on pause, and a failure from unregisterReceiver is caught and
        // printed rather than thrown out of onPause.
        try {
            dismiss();
            unregisterReceiver(superReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
