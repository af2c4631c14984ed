/*
 * Builds a bottom popup from ixsania_new_launch_popup with a text field, a close icon and two
 * buttons, and keeps the field's text copied into preferences under "launch_mx_txt". All three
 * clickable views share the listener passed to the constructor, so the caller tells them apart by
 * view. A touch released above the top of the mx_bh_parent panel dismisses the popup.
 */
package com.elvelin.framework.ixsania.launch.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selberix.rms.R;

import app.util.PrefsManager;

public class LaunchMXPopupWindow extends PopupWindow implements
        TextWatcher {

    private View mMenuView;
    private EditText mx_bh_txt;
    private ImageView mx_bh_close;
    private TextView mx_popup_btn1;
    private TextView mx_popup_btn2;
    private LinearLayout popupWindow;

    @SuppressLint("InflateParams")
    public LaunchMXPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.ixsania_new_launch_popup, null);

        popupWindow = mMenuView.findViewById(R.id.mx_bh_parent);
        mx_bh_close = mMenuView.findViewById(R.id.mx_bh_close);
        mx_bh_txt = mMenuView.findViewById(R.id.mx_bh_txt);
        mx_popup_btn1 = mMenuView.findViewById(R.id.mx_popup_btn1);
        mx_popup_btn2 = mMenuView.findViewById(R.id.mx_popup_btn2);

        // Saved once before the text listener is attached, so any value left from an earlier popup
        // is overwritten with the layout's initial text.
        PrefsManager.getInstance().putString2("launch_mx_txt",mx_bh_txt.getText().toString());

        // 设置按钮监听
        mx_bh_close.setOnClickListener(itemsOnClick);
        mx_popup_btn1.setOnClickListener(itemsOnClick);
        mx_popup_btn2.setOnClickListener(itemsOnClick);
        // From here on afterTextChanged rewrites the stored value after every edit.
        mx_bh_txt.addTextChangedListener(this);

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottomTranslateAlpha);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The touch y is compared with the panel's top inside mMenuView, so only a release
                // in the translucent area above the panel closes the popup.
                int height = mMenuView.findViewById(R.id.mx_bh_parent).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true means mMenuView consumes every touch, whether or not the popup
                // closes.
                return true;
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field itself rather than s; both hold the same text at this point.
        PrefsManager.getInstance().putString2("launch_mx_txt",mx_bh_txt.getText().toString());
    }
}
