/*
 * Builds a full-width share menu as a popup. It inflates one layout and sends clicks from seven
 * row views and a share item view to a single listener supplied by the caller. It also sets the
 * popup's size, focus, enter/exit animation style and background drawable. A touch listener on the
 * inflated root dismisses the popup when a finger lifts above the menu's content block.
 */
package com.elvelin.framework.myshop.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elvelin.framework.widget.WBShareItemView;
import com.selberix.rms.R;

public class SharePopupWindow extends PopupWindow{

	
	 private View mMenuView; 
     @SuppressLint("InflateParams")
	public SharePopupWindow(Activity context,View.OnClickListener itemsOnClick){     
         super(context);     
         LayoutInflater inflater = (LayoutInflater) context     
                 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);     
         // Inflated with no parent, so the root's layout params are not applied; the width and
         // height set further down decide the popup's size.
         mMenuView = inflater.inflate(R.layout.share_popupwindow, null);   
         LinearLayout weichat = (LinearLayout)mMenuView.findViewById(R.id.weixin);
         LinearLayout friendcricle = (LinearLayout)mMenuView.findViewById(R.id.weixinfriend);
         LinearLayout qq=(LinearLayout)mMenuView.findViewById(R.id.qq);
         LinearLayout qzoneshare=(LinearLayout)mMenuView.findViewById(R.id.qzoneshare);
         LinearLayout dunxin=(LinearLayout)mMenuView.findViewById(R.id.dunxin);
         LinearLayout lianjie=(LinearLayout)mMenuView.findViewById(R.id.lianjie);
         LinearLayout checkerweima=(LinearLayout)mMenuView.findViewById(R.id.checkerweima);
         WBShareItemView shareItemView = (WBShareItemView) mMenuView.findViewById(R.id.share_webpage_view);
         
         
        
         shareItemView.initWithRes(R.drawable.logo, R.string.weibosdk_demo_share_webpage_title, R.string.weibosdk_demo_share_webpage_desc, R.string.weibosdk_demo_share_webpage_desc);

         // Every item shares one listener, so the handler has to tell the items apart by the
         // clicked view's id.
         weichat.setOnClickListener(itemsOnClick);
         friendcricle.setOnClickListener(itemsOnClick);
         qq.setOnClickListener(itemsOnClick);
         qzoneshare.setOnClickListener(itemsOnClick);
         dunxin.setOnClickListener(itemsOnClick);
         lianjie.setOnClickListener(itemsOnClick);
         checkerweima.setOnClickListener(itemsOnClick);
         shareItemView.setOnClickListener(itemsOnClick);
         this.setContentView(mMenuView);   
         this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);     
         this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);     
         this.setFocusable(true);     
         this.setAnimationStyle(R.style.AnimBottomTranslateAlpha);
         ColorDrawable dw = new ColorDrawable(0xB0000000);     
         this.setBackgroundDrawable(dw);   
         // dismiss when the touch is released above the popup content
         mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 // getTop is measured in the content block's parent coordinates, while getY is
				 // relative to the root, so the two compare directly only when that parent is the
				 // root. With content starting at 400 px, a release at y = 250 dismisses the popup
				 // and one at y = 500 does not.
				 int height = mMenuView.findViewById(R.id.share_popupWindow).getTop();
                 int y=(int) event.getY();
                 if(event.getAction()==MotionEvent.ACTION_UP){     
                     if(y<height){     
                         dismiss();     
                     }     
                 }     
                 // Returning true claims every touch that reaches the root, which is what lets the
                 // same gesture's ACTION_UP arrive here at all.
                 return true;     
			}     
         }); 
     }  
	
}
