/*
 * Popup spanning the screen width with a title, two option rows and a cancel entry. The caller's
 * single click listener receives taps on both option rows and has to tell them apart by view. The
 * cancel entry and any tap above the inner panel dismiss the popup itself. Nothing here dismisses
 * it after an option is chosen.
 */
package com.elvelin.framework.welcome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.rms.R;

public class CreatePhotoPopupWindow extends PopupWindow {
    private View mMenuView;
    private TextView btn_take_photo, btn_pick_photo, btn_cancel;
    private TextView mPopupWindow_ttitle;
    private RelativeLayout  relativeLayout, RelativeLayout2;

    @SuppressLint("InflateParams")
    public CreatePhotoPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout parameters are not applied; the popup's
        // own width and height, set further down, decide its size.
        mMenuView = inflater.inflate(R.layout.myself_set_popupeindow, null);
        mPopupWindow_ttitle = (TextView) mMenuView.findViewById(R.id.myshop_set_popupWindow_tv);
        // The title text is set in code here, replacing whatever the layout holds.
        mPopupWindow_ttitle.setText("上传头像");
        relativeLayout = (RelativeLayout) mMenuView.findViewById(R.id.relativeLayout);
        RelativeLayout2 = (RelativeLayout) mMenuView.findViewById(R.id.RelativeLayout2);
        btn_cancel = (TextView) mMenuView
                .findViewById(R.id.myself_set_popupWindow_btn_cancel);
        // 取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        // 设置按钮监听
        relativeLayout.setOnClickListener(itemsOnClick);
        // Both option rows get the same caller listener, so its onClick must branch on the view it
        // receives.
        RelativeLayout2.setOnClickListener(itemsOnClick);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottomTranslateAlpha);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top inside the root view; a finger lifted at a y above it, e.g. y
                // 250 with the panel top at 400, counts as outside and dismisses. Returning true
                // consumes every touch that reaches the root itself.
                int height = mMenuView.findViewById(R.id.myself_set_popupWindow_pop_layout).getTop();
                int y = (int) event.getY();
                // Only ACTION_UP is checked, so the popup closes on release rather than on press.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }
}
