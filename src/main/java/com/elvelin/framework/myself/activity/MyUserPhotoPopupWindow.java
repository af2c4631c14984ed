/*
 * Bottom popup for changing the avatar, with the title 修改头像, two option rows and a cancel button.
 * Clicks on both option rows go to the listener the caller passes in, so the caller decides what
 * each option does. Cancel, or a tap on the area above the panel, dismisses the popup from inside
 * this class.
 */
package com.elvelin.framework.myself.activity;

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

public class MyUserPhotoPopupWindow extends PopupWindow {
	private View mMenuView;
	private TextView btn_cancel;
	private TextView btn_pick_photo; //从相册选取
	private TextView btn_take_photo;//从相应拍摄
	private TextView mPopupWindow_ttitle;
	private RelativeLayout RelativeLayout2;
	private RelativeLayout relativeLayout;

	@SuppressLint("InflateParams")
	public MyUserPhotoPopupWindow(Activity context, View.OnClickListener clickListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.myself_set_popupeindow, null);
		mPopupWindow_ttitle = (TextView) mMenuView.findViewById(R.id.myshop_set_popupWindow_tv);
		mPopupWindow_ttitle.setText("修改头像");
		relativeLayout=(RelativeLayout) mMenuView.findViewById(R.id.relativeLayout);
		RelativeLayout2 =(RelativeLayout) mMenuView.findViewById(R.id.RelativeLayout2);
		btn_cancel = (TextView) mMenuView
				.findViewById(R.id.myself_set_popupWindow_btn_cancel);
		// PopupWindow 取消按钮监听器
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
		// Both rows share the caller's clickListener; the view passed to it carries either
		// R.id.relativeLayout or R.id.RelativeLayout2.
		relativeLayout.setOnClickListener(clickListener);
		RelativeLayout2.setOnClickListener(clickListener);
		// 设置布局
		this.setContentView(mMenuView);
		// 设置popup宽度
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置popup高度
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置popup获得焦点，这样才可点击popup内的按钮
		this.setFocusable(true);
		// 设置动画
		this.setAnimationStyle(R.style.AnimBottomTranslateAlpha);
		// 设置对话框背景色
		ColorDrawable colorDrawable = new ColorDrawable(0xB0000000);
		// ColorDrawable takes an ARGB value, so a partly transparent black fills the window around
		// the panel and dims what lies under the area above it.
		this.setBackgroundDrawable(colorDrawable);
		/**
		 * 当点击非pop区域时，Pop消失
		 */
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				// The panel's getTop is measured in mMenuView's coordinates, the same space as
				// event.getY, so y < height means the finger lifted above the panel.
				int height = mMenuView.findViewById(R.id.myself_set_popupWindow_pop_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes the touch on the root view, including ACTION_DOWN, which
				// the view must take in order to receive the later ACTION_UP checked above.
				return true;
			}
		});
	}

}
