/*
 * Builds a bottom popup that lists share options. Each entry in infos becomes one inflated row
 * showing its showInfo title and description, and tapping a row opens a BountyShareController
 * share popup anchored on the host activity's bounty_main_rl view. The caller's itemsOnClick
 * listener is attached to the two LinearLayout containers, so the caller handles those taps. The
 * window fills the width, wraps its height, takes focus, uses a translucent black background and
 * closes when a touch is released above the list layout. All setup happens in the constructor, and
 * the caller still has to show the window.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.entiy.MakeMoneryEnty;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.share.ui.BountyShareController;

import java.util.List;

public class MakeMoneryPopupWindow extends PopupWindow
{
	private TextView makemonery_share1;
	private TextView makemonery_share2;
	private TextView makemonery_desc1;
	private TextView makemonery_desc2;
	private LinearLayout makemonery_popupWindow;
	private View mMenuView;
	private LinearLayout LinearLayout1;
	private LinearLayout LinearLayout2;
	@SuppressLint("InflateParams")
	public MakeMoneryPopupWindow(final Activity context, View.OnClickListener itemsOnClick, String head, String content, String shareUrl, String shareTitle,
			List<MakeMoneryEnty.shareInfos> infos, final int flag) 
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.makemonery_popupeindow, null);
		makemonery_popupWindow = (LinearLayout) mMenuView
				.findViewById(R.id.makemonery_popupWindow_pop_layout);
		LinearLayout1 =(LinearLayout)mMenuView.findViewById(R.id.LinearLayout1);
		LinearLayout2 =(LinearLayout)mMenuView.findViewById(R.id.LinearLayout2);
		
		// Clears any children declared in the XML so that only rows built from infos appear; an
		// empty list leaves the layout empty, and a null infos throws at size().
		makemonery_popupWindow.removeAllViews();
		for (int i = 0; i < infos.size(); i++)
		{
			final MakeMoneryEnty.shareInfos info = infos.get(i);
			LayoutInflater inflater1 = context.getLayoutInflater();
			final View view2 = inflater1.inflate(R.layout.makemonery_text,
					null);
			// These fields are overwritten on each pass, so after the loop they refer to the views
			// of the last row.
			makemonery_share1 = (TextView) view2
					.findViewById(R.id.makemonery_share1);
			makemonery_desc1 = (TextView) view2
					.findViewById(R.id.makemonery_desc1);
			// This local shadows the field of the same name; the listener set after the loop goes
			// on the field found in mMenuView, not on any row.
			LinearLayout LinearLayout1 = (LinearLayout) view2
					.findViewById(R.id.LinearLayout1);
			makemonery_share1.setText(info.showInfo.title);
			makemonery_desc1.setText(info.showInfo.desc);
			// info is final and captured, so each row's listener works on the data of its own
			// entry.
			view2.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					MakeMoneryEnty.shareInfos.shareInfo shareInfo = info.shareInfo;
					String url =  shareInfo.url;
					String title = shareInfo.title;
					String txt = shareInfo.txt;
					String logo = shareInfo.logo;
					// Every '#' in the share URL becomes '&' before sharing, e.g. "a?x=1#y=2"
					// becomes "a?x=1&y=2"; a null url throws here.
					String url2 = url.replace("#", "&");
					// shareId values "0" to "5" each build a controller with the same arguments,
					// fixed "0" and "1" plus the constructor's flag; any other id does nothing,
					// and a null id throws from the string switch.
					switch (info.shareInfo.shareId) {
					case "0":
						BountyShareController	bonus1 = new BountyShareController(context, logo,MaisidiApplication
					.getInstance().api, url2, title,
							txt, flag, "0", "1");
				// findViewById searches the host activity, so that activity's layout supplies the
				// anchor view for the share popup.
				bonus1.showSharePopup(context.findViewById(R.id.bounty_main_rl));
						break;
					case "1":
						BountyShareController	bonus2 = new BountyShareController(context, logo,MaisidiApplication
					.getInstance().api, url2, title,
							txt, flag, "0", "1");
				bonus2.showSharePopup(context.findViewById(R.id.bounty_main_rl));		
						break;
					case "2":
						BountyShareController	bonus3 = new BountyShareController(context, logo,MaisidiApplication
					.getInstance().api, url2, title,
							txt, flag, "0", "1");
				bonus3.showSharePopup(context.findViewById(R.id.bounty_main_rl));		
						break;
					case "3":
						BountyShareController	bonus4 = new BountyShareController(context, logo,MaisidiApplication
					.getInstance().api, url2, title,
							txt, flag, "0", "1");
				bonus4.showSharePopup(context.findViewById(R.id.bounty_main_rl));		
						break;
					case "4":
						BountyShareController	bonus5 = new BountyShareController(context, logo,MaisidiApplication
					.getInstance().api, url2, title,
							txt, flag, "0", "1");
				bonus5.showSharePopup(context.findViewById(R.id.bounty_main_rl));		
						break;
					case "5":
						BountyShareController	bonus6 = new BountyShareController(context, logo,MaisidiApplication
					.getInstance().api, url2, title,
							txt, flag, "0", "1");
				bonus6.showSharePopup(context.findViewById(R.id.bounty_main_rl));		
						break;
					default:
						break;
					}
					
				}
			});
			makemonery_popupWindow.addView(view2);
		}

		//设置按钮监听
		LinearLayout1.setOnClickListener(itemsOnClick);
		LinearLayout2.setOnClickListener(itemsOnClick);
		//设置弹出窗体的View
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
		mMenuView.setOnTouchListener(new View.OnTouchListener()
		{

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{

				// Touch position is compared with the list layout's top edge: a release above it,
				// e.g. y=100 with top=300, dismisses, while a release on or below it keeps the
				// window open.
				int height = mMenuView.findViewById(R.id.makemonery_popupWindow_pop_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()== MotionEvent.ACTION_UP)
				{
					if(y<height){
						dismiss();
					}
				}				
				// Returning true consumes every touch on the root view, including down and move
				// events, not just the release.
				return true;
			}
		});

	}

}
