/*
 * Shows a full-screen upgrade notice built from the first item in a popup type's data list. The
 * content text, button text and close control all come from that first item. The action button
 * only forwards the popup type to a registered update listener and does not close the window. When
 * isupdate is 0, a close control is shown; tapping it broadcasts a close action carrying the
 * type's id and type, then dismisses. Every dismiss, from any caller, first runs this class's own
 * dismiss listener.
 */
package com.elvelin.framework.activity.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.activity.popup.entity.PopupTypeEntity;
import com.selberix.rms.R;

/**
 * 升级弹窗
 */
public class UpdatePopupWindow extends PopupWindow {

    private OnDismissListener onDismissListener;
    private OnUpdateListener onUpdateListener;

    public UpdatePopupWindow(final Context context, final PopupTypeEntity popupType) {
        super(context);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.popup_home_update, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background drawable is set here; on older platform versions PopupWindow needs
        // one to react to outside touches and the back key.
        setBackgroundDrawable(new BitmapDrawable());

        ((TextView) contentView.findViewById(R.id.content)).setText(popupType.Data.get(0).content);
        ((TextView) contentView.findViewById(R.id.go)).setText(popupType.Data.get(0).button_text);
        // Data must hold at least one item, since get(0) is read for all three views. The close
        // control is visible only when isupdate is 0; any other value hides it, so this window
        // offers no close button.
        contentView.findViewById(R.id.close).setVisibility(popupType.Data.get(0).isupdate == 0 ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no update listener set, tapping the button does nothing, and the window
                // stays open either way.
                if (onUpdateListener != null) {
                    onUpdateListener.onUpdate(popupType);
                }
            }
        });
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast goes out before dismiss so that receivers can tell which popup
                // type was closed.
                context.sendBroadcast(new Intent("com.selberix.rms.ACTION_POPUP_CLOSE")
                        .putExtra("window_type_id", popupType.window_type_id)
                        .putExtra("window_type", popupType.window_type));
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Runs before super.dismiss, so the listener fires while the window is still showing,
        // whether dismissal came from the close control or any other call.
        if (onDismissListener != null) onDismissListener.onDismiss();
        super.dismiss();
    }

    /**
     * Takes this class's own listener interface, so it overloads PopupWindow's setter of the same
     * name rather than replacing it; only dismiss() above calls the listener stored here.
     */
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Receives the same popup type entity the window was built from.
     */
    public interface OnUpdateListener {
        void onUpdate(PopupTypeEntity popupType);
    }
}
