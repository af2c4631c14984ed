/*
 * Full-screen popup that shows a single message and closes when its linear_flowfirst layout is
 * tapped. It has no action buttons and sends no broadcasts. Its only outward signal is the
 * optional dismiss listener, which dismiss() calls before the window actually closes.
 */
package com.elvelin.framework.recharge.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.rms.R;

import app.util.AppUtil;

public class FlowPopupWindowFirst extends PopupWindow {

    private OnDismissListener onDismissListener;

    public FlowPopupWindowFirst(final Context context, String value) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View mainView = inflater.inflate(R.layout.recharge_flow_pop_first, null);
        // 设置Popwindow的View
        this.setContentView(mainView);
        // 设置Popwindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置Popwindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置背景
        this.setBackgroundDrawable(new BitmapDrawable());

        //获取当前屏幕高
        int screenHeight = AppUtil.getScreenSize()[1];

        TextView title = (TextView) mainView.findViewById(R.id.flow_text);

        title.setText(value);
        final RelativeLayout linear = (RelativeLayout) mainView.findViewById(R.id.linear_flowfirst);
        // Tapping anywhere on this layout dismisses the window, which is sized to fill the screen
        // and has no separate close button.
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Runs the listener first and then closes. With no listener set, it only closes.
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
        super.dismiss();

    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

}
