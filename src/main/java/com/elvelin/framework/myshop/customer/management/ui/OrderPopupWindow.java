/*
 * Pop-up menu of order categories inflated from orderdetail_menu. The constructor finds the rows
 * and highlights the option matching order_type. It then sends clicks on all seven rows to the
 * caller's listener. order_type is compared with the string resources order_manage, order_group
 * and order_rebate; null, empty or any other value leaves the layout's default state. The window
 * is full width, focusable, and has a translucent dark background, and a touch released above the
 * inner panel dismisses it.
 */
package com.elvelin.framework.myshop.customer.management.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selberix.rms.R;

/**
 * 自定义弹窗
 */
public class OrderPopupWindow extends PopupWindow {

	private View mMenuView;

	// 弹出窗口的主布局
	private LinearLayout makemonery_popupWindow;
	// 全部订单
	private LinearLayout linear_order_all;
	private LinearLayout linear_order_hf;
	// 集团订单
	private LinearLayout linear_order_group;
	// 返利订单
	private LinearLayout linear_order_rebate;
	private LinearLayout linear_orderc;
	private LinearLayout linear_order_cancel;
	//门店订单
	private LinearLayout linear_shop_order;

	// 订单类型
	private TextView order_all,order_group,order_rebate;
	/**
	 * Each checkbox mirrors whether its text row is shown as the selected category.
	 */
	private CheckBox check_all,check_group,check_rebate;

	@SuppressLint("InflateParams")
	public OrderPopupWindow(Activity context, View.OnClickListener itemsOnClick,
			String order_type) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.orderdetail_menu, null);
		// 获取布局文件中控件
		makemonery_popupWindow = mMenuView
				.findViewById(R.id.orderdetail_linear);

		linear_order_all = mMenuView
				.findViewById(R.id.linear_order_all);
		linear_order_hf = ((LinearLayout) mMenuView
				.findViewById(R.id.linear_order_hf));
		linear_order_group = ((LinearLayout) mMenuView
				.findViewById(R.id.linear_order_group));
		linear_order_rebate = ((LinearLayout) mMenuView
				.findViewById(R.id.linear_order_rebate));
		linear_orderc = ((LinearLayout) mMenuView
				.findViewById(R.id.linear_orderc));
		linear_order_cancel = ((LinearLayout) mMenuView
				.findViewById(R.id.linear_order_cancel));
		linear_shop_order = ((LinearLayout) mMenuView
				.findViewById(R.id.linear_shop_order));

		order_all = mMenuView
				.findViewById(R.id.order_all);
		check_all = mMenuView
				.findViewById(R.id.check_all);
		order_group = (TextView) mMenuView
				.findViewById(R.id.order_group);
		check_group = (CheckBox) mMenuView
				.findViewById(R.id.check_group);
		order_rebate = mMenuView
				.findViewById(R.id.order_rebate);
		check_rebate = mMenuView
				.findViewById(R.id.check_rebate);

		// 设置内容
		if (!TextUtils.isEmpty(order_type)
				&& order_type.equals(context.getString(R.string.order_manage))) {
			// "Selected" means orange_red text and a checked box; "unselected" means black_custom4
			// and unchecked.
			order_all.setTextColor(context.getResources().getColor(
					R.color.orange_red));
			check_all.setChecked(true);

			order_group.setTextColor(context.getResources().getColor(
					R.color.black_custom4));
			check_group.setChecked(false);
		} else if (!TextUtils.isEmpty(order_type)
				&& order_type.equals(context.getString(R.string.order_group))) {
			order_all.setTextColor(context.getResources().getColor(
					R.color.black_custom4));
			check_all.setChecked(false);

			order_group.setTextColor(context.getResources().getColor(
					R.color.orange_red));
			check_group.setChecked(true);
		}else if(!TextUtils.isEmpty(order_type) && order_type.equals(context.getString(R.string.order_rebate))){
			// For the rebate type only "all" is reset; the group row keeps its layout state.
			order_all.setTextColor(context.getResources().getColor(
					R.color.black_custom4));
			check_all.setChecked(false);

			order_rebate.setTextColor(context.getResources().getColor(
					R.color.orange_red));
			check_rebate.setChecked(true);
		}

		// 设置按钮监听
		linear_order_all.setOnClickListener(itemsOnClick);
		// All rows share the one listener; the caller has to tell them apart by the clicked view.
		linear_order_hf.setOnClickListener(itemsOnClick);
		linear_order_group.setOnClickListener(itemsOnClick);
		linear_order_rebate.setOnClickListener(itemsOnClick);
		linear_orderc.setOnClickListener(itemsOnClick);
		linear_order_cancel.setOnClickListener(itemsOnClick);
		linear_shop_order.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The panel's top edge is compared with the touch's y in mMenuView's coordinates;
				// a release above that edge counts as a tap outside the menu.
				int height = mMenuView.findViewById(
						R.id.makemonery_popupWindow_pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch that reaches mMenuView and is not taken by a
				// child row, including touches that do not dismiss the window.
				return true;
			}
		});

	}

}
