/*
 * Shows one image, loaded from the given img string, in a full-width popup over a translucent dark
 * background. The constructor inflates the layout, loads img into zensanex_bgImg, routes clicks on
 * the content layout to the caller's listener, and sets the window's size, focus, animation and
 * background. A touch listener on the root closes the popup when a touch lifts above the content.
 */
package com.elvelin.framework.zensanex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selberix.rms.R;

import app.image2.ImageLoader2;

public class ShareEranPopupWindow extends PopupWindow{
	private View mMenuView;
	@SuppressLint("InflateParams") 
	public ShareEranPopupWindow(Activity context,View.OnClickListener itemsOnClick,String img) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent the root's layout parameters are ignored, so the sizes set below
		// decide the window size.
		mMenuView = inflater.inflate(R.layout.shareeran_popupeindow, null);
		popupWindow = (RelativeLayout) mMenuView.findViewById(R.id.popupWindow_pop_layout);
		zensanex_bgImg = (ImageView) mMenuView.findViewById(R.id.zensanex_bgImg);
		ImageLoader2.loadImageWithOptions(context, img,zensanex_bgImg, R.drawable.transparent,
				R.drawable.transparent, R.drawable.transparent, 0);
		popupWindow.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottomTranslateAlpha);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility") 
			public boolean onTouch(View v, MotionEvent event) {
				// Touch y is in mMenuView coordinates and is compared with the content layout's
				// top edge. For example, with a top of 300, a lift at y 120 dismisses the popup
				// and a lift at 450 does not.
				int height = mMenuView.findViewById(R.id.popupWindow_pop_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				// Every event is consumed here; touches on the clickable content layout are
				// handled by that child first, so itemsOnClick still fires.
				return true;
			}
		});

	}

	private RelativeLayout popupWindow;
	private  ImageView zensanex_bgImg;

}
