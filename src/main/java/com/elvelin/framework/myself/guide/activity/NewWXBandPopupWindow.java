/*
 * A full-screen popup with a submit action and a close action. Submit calls the OnSQListener, if
 * one is set, and then dismisses; close only dismisses. dismiss is overridden so that the class's
 * own OnDismissListener hears each call to dismiss.
 */
package com.elvelin.framework.myself.guide.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selberix.rms.R;

import app.util.AppUtil;

public class NewWXBandPopupWindow extends PopupWindow {
    private OnDismissListener onDismissListener;

    public NewWXBandPopupWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.new_wxband_pop, null);
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        int[] screenSize = AppUtil.getScreenSize();
        int y = screenSize[1];
        TextView flow_text = (TextView) view.findViewById(R.id.flow_text);
        TextView finish_back_txt = (TextView) view.findViewById(R.id.finish_back_txt);
        ((TextView) view.findViewById(R.id.submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setOnSQListener may be called after
                // construction; with no listener set, submit only dismisses.
                if (onSQListener != null)
                    onSQListener.onSQ();
                dismiss();
            }
        });
        finish_back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private OnSQListener onSQListener;

    @Override
    public void dismiss() {
        // Runs before super.dismiss, so the listener is notified while the popup is still showing.
        if (onDismissListener != null)
            onDismissListener.onDismiss();
        super.dismiss();
    }


    /**
     * Inside this class, this nested type hides PopupWindow.OnDismissListener.
     * setOnDismissListener below is therefore an overload taking this type, not the platform
     * listener.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public interface OnSQListener {
        void onSQ();
    }

    public void setOnSQListener(OnSQListener onSQListener) {
        this.onSQListener = onSQListener;
    }
}
