/*
 * Full-screen popup that shows the title, content and button text of the first Data entry in a
 * dialog box. Like the list popup, it repositions the dialog once after layout and places the
 * close button 10dp beneath it. The go button only dismisses. Close first broadcasts the popup's
 * window_type_id and window_type. Calls to dismiss run the optional listener before the platform
 * dismissal.
 */
package com.elvelin.framework.activity.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.activity.popup.entity.PopupTypeEntity;
import com.selberix.rms.R;

import app.util.AppUtil;

/**
 * 首页弹窗
 */
public class MsgPopupWindow extends PopupWindow {

    public MsgPopupWindow(final Context context, final PopupTypeEntity entity) {
        super(context);
        View convertView = LayoutInflater.from(context).inflate(R.layout.popup_home_msg, null);
        setContentView(convertView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());

        final int screenHeight = AppUtil.getScreenSize()[1];
        final LinearLayout dialogView = (LinearLayout) convertView.findViewById(R.id.dialog);
        final ImageView closeView = (ImageView) convertView.findViewById(R.id.close);
        ViewTreeObserver vto = dialogView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first callback, so the layout changes below
                // do not set off repeated repositioning.
                dialogView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int h = dialogView.getHeight();

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dialogView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // For a 1920 px screen and a 400 px dialog, the margin is (1520) * 0.4 = 608 px,
                // against 760 for true centering.
                params.setMargins(0, (int) ((screenHeight - h) * 0.8 / 2), 0, 0);
                dialogView.setLayoutParams(params);

                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) closeView.getLayoutParams();
                params2.addRule(RelativeLayout.BELOW, R.id.dialog);
                params2.setMargins(0, (int) (10 * AppUtil.getScreenDensity()), 0, 0);
                closeView.setLayoutParams(params2);
            }
        });

        TextView title = (TextView) convertView.findViewById(R.id.title);
        // Only the first entry is read, so Data needs at least one element or construction fails.
        title.setText(entity.Data.get(0).title);
        TextView content = (TextView) convertView.findViewById(R.id.content);
        content.setText(entity.Data.get(0).content);
        TextView goView = (TextView) convertView.findViewById(R.id.go);
        goView.setText(entity.Data.get(0).button_text);
        // Go only dismisses and broadcasts nothing, so receivers of the close broadcast do not
        // learn of a go tap.
        convertView.findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The broadcast carries the popup's id and type so a receiver can tell which popup
                // was closed.
                context.sendBroadcast(new Intent("com.selberix.rms.ACTION_POPUP_CLOSE")
                        .putExtra("window_type_id", entity.window_type_id)
                        .putExtra("window_type", entity.window_type));
                dismiss();
            }
        });

    }


    /**
     * Listener first, then the platform dismissal, on every call, even when the window is already
     * dismissed.
     */
    @Override
    public void dismiss() {
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }

        super.dismiss();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private OnDismissListener onDismissListener;

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
