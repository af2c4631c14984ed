/*
 * Shows a full-screen sort chooser whose radio buttons are numbered by their position. It
 * preselects the given position, and on any change it reports the new position to an optional
 * listener and closes itself.
 */
package com.elvelin.framework.belvonia.ui.v2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selberix.rms.R;

public class SelectSortPopupWindow extends PopupWindow {

    private OnSelectListener onSelectListener;

    public SelectSortPopupWindow(Context context, int checkId) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_select_sort, null);
        this.setContentView(contentView);// 设置View
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置宽
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);// 设置高
        this.setBackgroundDrawable(new BitmapDrawable());

        RadioGroup rg = (RadioGroup) contentView.findViewById(R.id.sort);
        // 每个选项的id即为其位置
        for (int i = 0; i < rg.getChildCount(); i++) {
            ((RadioButton) rg.getChildAt(i)).setId(i);
        }
        // Checking before the listener is attached keeps the preselection from firing onSelect and
        // dismissing the popup. A checkId of -1 clears the selection instead.
        rg.check(checkId);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The listener is optional, and the popup dismisses on every change either way.
                if (onSelectListener != null) {
                    onSelectListener.onSelect(checkedId);
                }
                dismiss();
            }
        });

        contentView.findViewById(R.id.empty).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The listener can be set after construction, because it is read only when a button changes.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(int id);
    }
}
