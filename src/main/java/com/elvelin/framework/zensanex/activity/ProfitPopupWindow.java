/*
 * Full-width bottom popup that shows the multiple_txt value stored in preferences. It passes
 * clicks on its panel to the caller's listener and dismisses itself when a touch ends above that
 * panel.
 */
package com.elvelin.framework.zensanex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selberix.rms.R;

import app.util.PrefsManager;

public class ProfitPopupWindow extends PopupWindow {
	private View mMenuView;
	private LinearLayout popupWindow;
	private TextView txt_multiple;
	/**
	 * Builds the whole popup from the given activity; nothing appears until the caller shows it.
	 */
	@SuppressLint("InflateParams")
	public ProfitPopupWindow(Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.activity_profit_popup, null);
		popupWindow =  mMenuView.findViewById(R.id.profit_linear);
		txt_multiple =  mMenuView.findViewById(R.id.txt_multiple);
		// Read once at construction, so the popup does not follow later changes to multiple_txt; a
		// missing key shows empty text.
		txt_multiple.setText(PrefsManager.getInstance().getPrefs().getString("multiple_txt",""));
		popupWindow.setOnClickListener(itemsOnClick);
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
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				// Compares the touch y with the panel's top inside the root view: with the panel
				// top at 600, a release at y = 300 closes the popup and a release at 700 does not.
				int height = mMenuView.findViewById(R.id.profit_linear).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}
				// Every touch that reaches the root view is consumed.
				return true;
			}
		});

	}
}
