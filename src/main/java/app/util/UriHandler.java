/*
 * Turns a picked image uri into a file path, shows one result dialog at a time and posts short
 * toasts. The static dialog field is shared: showResultDialog first dismisses whatever it holds,
 * and watchOwner closes a dialog when its owning activity is destroyed, but only if that dialog
 * has not been replaced since. toastMessage posts to the UI thread, so it may be called from any
 * thread.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

/**
 * Helpers of the QQ sign-in and share screens: the file path of a picked picture, a result
 * dialog (one at a time) and short messages.
 */
public final class UriHandler {

    /**
     * Set by showResultDialog and cleared only by dismissDialog, so it can still hold a dialog the
     * user already closed with OK.
     */
    private static AlertDialog dialog;

    private UriHandler() {
    }

    /** The local file path of a content or file uri; null when it has none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // File uris already carry the path; any other uri is asked of its content provider for the
        // MediaStore DATA column.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // The cursor is closed by try-with-resources; a null cursor, an empty result or a missing
        // column all give null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            // Query failures are logged, and the method falls through to return null.
            AppLog.error("UriHandler", "getPathFromUri: " + e);
        }
        return null;
    }

    /** A picture was picked: tells which file it is. */
    public static void handleUri(Activity activity, Uri uri) {
        String path = getPathFromUri(activity, uri);
        // Without a path, the uri itself is shown in the message.
        toastMessage(activity, "已选择图片：" + (path != null ? path : uri));
    }

    /** Shows the result of a sign-in or share step in a dialog with an OK button. */
    public static void showResultDialog(Context context, String message, String title) {
        // Closing the previous dialog first keeps at most one on screen.
        dismissDialog();
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .create();
        // Only an Activity context has a lifecycle to watch; with other contexts the dialog stays
        // until OK or dismissDialog.
        if (context instanceof Activity) {
            watchOwner((Activity) context, dialog);
        }
        dialog.show();
    }

    /**
     * Registers an app-wide lifecycle callback that reacts only to the owner's destruction and
     * unregisters itself then, so callbacks do not pile up across dialogs.
     */
    private static void watchOwner(final Activity owner, final AlertDialog shown) {
        final Application app = owner.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity != owner) {
                    return;
                }
                app.unregisterActivityLifecycleCallbacks(this);
                // A newer dialog, possibly from another screen, may have replaced this one, and
                // that one must stay open.
                if (dialog == shown) {
                    dismissDialog();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The field is cleared even when the dialog was already closed, so the next call
            // starts fresh.
            dialog = null;
        }
    }

    public static void toastMessage(final Activity activity, final String message) {
        // Toasts must be made on the UI thread; runOnUiThread lets background callers use this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
