/*
 * Shows a full-screen text sheet with a title and message given by the caller. The empty area, the
 * close button and the confirm button each just dismiss it, and nothing is reported back.
 */
package com.elvelin.framework.belvonia.ui.v2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selberix.rms.R;

public class SelectTxtPopupWindow extends PopupWindow {

    public SelectTxtPopupWindow(Context context, String labelString, String msgString) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_select_txt, null);
        this.setContentView(contentView);// 设置View
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置宽
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);// 设置高
        this.setAnimationStyle(R.style.AnimBottomTranslateAlpha);
        // The empty BitmapDrawable gives the popup a non-null background, which older platform
        // versions need before outside touches and Back will dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());

        contentView.findViewById(R.id.empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = (TextView) contentView.findViewById(R.id.title);
        // Both strings are shown exactly as passed, and a null shows as empty text.
        title.setText(labelString);
        TextView txt = ((TextView) contentView.findViewById(R.id.txt));
        txt.setText(msgString);
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
