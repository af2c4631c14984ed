/*
 * Runs a data-plan recharge screen as a fragment, with a grid of package radio buttons, a total to
 * pay, remark lines and a submit button. A broadcast carrying a phone number and carrier style
 * drives it. With both values present, it posts a list request to the API, rebuilds the buttons
 * from the reply, tags each button with its FlowEntity and installs a check listener. Otherwise it
 * falls back to nine disabled placeholder buttons and turns submit off. Checking a button copies
 * that entity's values into fields, and submit later reads them to start FlowSubmitActivity or to
 * show a popup with the reason.
 */
package com.elvelin.framework.recharge.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.recharge.entity.FlowEntity;
import com.elvelin.framework.recharge.response.FlowResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.widget.FlowRadioGroup;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/* 流量充值 */
public class FlowFragment extends BaseFragment implements
		android.view.View.OnClickListener {

	/**
	 * Child at index i always carries view id i + 1, which the check listener relies on to map a
	 * checked id back to its button.
	 */
	private FlowRadioGroup radioGroup;// RadioGroup控件
	private TextView submitButton;// 确定
	private LinearLayout sumitLayout;
	private TextView realAmountView;// 最终支付支付金额
	private LinearLayout remarkLayout;
	private TextView remarkView;// 备注
	private TextView pinmoneyView;// 抵用券
	private TextView goldTicketView;// 金券
	/**
	 * phone and style come only from the recharge broadcast and are forwarded as extras by submit;
	 * the list request also sends phone.
	 */
	private String phone;
	private String style;// 运营商
	private UserEntity user;
	/**
	 * The fields from here to packageUnit are written by the check listener from the checked
	 * FlowEntity and read by submit, so they hold the last checked package until another one is
	 * checked.
	 */
	private double maxVirtualAmount;// 最大能用虚拟币金额
	/**
	 * Doubles as the "nothing chosen" marker: each recharge broadcast resets it to 0, and onClick
	 * refuses to submit while it is 0.
	 */
	private double amount;// 包的金额;
	private double realAmount;// 实际支付金额
	private double goldDouble;// 金币数量
	private String productId;// 产品id
	/**
	 * Compared with 1 in submit: 1 opens the submit page, and any other value shows a popup with
	 * reason.
	 */
	private int enableType;
	private String reason;
	private String packageUnit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so any layout params on the layout's root element are not
		// applied here.
		View view = inflater.inflate(R.layout.recharge_flow_activity, null);
		initView(view);
		initEvent();
		// The receiver is registered on the hosting activity each time the view is created and
		// unregistered only in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.rms.ACTION_RECHARGE_FLOW");
		filter.addAction("com.selberix.rms.ACTION_RECHARGE_FLOW_REFRESH");
		getActivity().registerReceiver(receiver, filter);
		return view;
	}

	/**
	 * Reacts to the action com.selberix.rms.ACTION_RECHARGE_FLOW only; intents with any other
	 * action pass through with no effect.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;

			if (intent.getAction().equals("com.selberix.rms.ACTION_RECHARGE_FLOW")) {
				phone = intent.getStringExtra("phone");
				style = intent.getStringExtra("phone_style");
				// Clears the previous choice so submit stays blocked until a button from the new
				// list is checked.
				amount = 0;

				// A list is requested only when both the number and the carrier style are
				// non-empty; either one missing resets the screen.
				if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(style)) {
					submitButton.setFocusable(true);
					submitButton.setEnabled(true);
					sumitLayout.setBackgroundResource(R.color.order_label);
					realAmountView.setTextColor(getResources().getColor(
							R.color.order_label));
					// The dialog is hidden in handleResponse, once the request has produced a
					// reply.
					showProgressDialog(R.string.loading);
					requestFlowList();
				} else {
					// The placeholder buttons are disabled and carry no tag, so none of them can
					// feed the check listener.
					showDefaultFlows();
					realAmountView.setText("￥0.00");
					remarkView.setVisibility(View.GONE);
					pinmoneyView.setVisibility(View.GONE);
					goldTicketView.setVisibility(View.GONE);
					submitButton.setFocusable(false);
					submitButton.setEnabled(false);
					sumitLayout.setBackgroundResource(R.color.gray_custom);
					realAmountView.setTextColor(getResources().getColor(
							R.color.gray_custom));
				}
			}
		}
	};

	/**
	 * Placeholder labels are styled as type 0: disabled and grey, with no second-line styling.
	 */
	public void showDefaultFlows() {
		List<String> defaults = new ArrayList<String>();

		defaults.add(getString(R.string.flow1));
		defaults.add(getString(R.string.flow2));
		defaults.add(getString(R.string.flow3));
		defaults.add(getString(R.string.flow4));
		defaults.add(getString(R.string.flow5));
		defaults.add(getString(R.string.flow6));
		defaults.add(getString(R.string.flow7));
		defaults.add(getString(R.string.flow8));
		defaults.add(getString(R.string.flow9));

		populateRadioGroup(defaults, 0);
	}

	/**
	 * type 0 builds disabled placeholder buttons from single-line labels; type 1 builds enabled
	 * buttons from two-line labels ("amount+unit", newline, price line). Any earlier buttons are
	 * discarded first.
	 */
	private void populateRadioGroup(List<String> flows, int type) {
		radioGroup.removeAllViews();// 清空全部的RadioButton

		int textFirstLength = 0;
		int textLength = 0;

		for (int i = 0; i < flows.size(); i++) {// 列表的个数

			RadioButton radioButton = (RadioButton) LayoutInflater.from(
					getActivity()).inflate(R.layout.recharge_flow_radiobut,
					null);
			// Sizes are in dp scaled by the screen density. For example, at density 2.0 each
			// button is 200 px wide with 20 px margins on every side.
			RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(
					(int) (100 * AppUtil.getScreenDensity()),
					RadioGroup.LayoutParams.WRAP_CONTENT);
			radioParams.setMargins((int) (10 * AppUtil.getScreenDensity()),
					(int) (10 * AppUtil.getScreenDensity()),
					(int) (10 * AppUtil.getScreenDensity()),
					(int) (10 * AppUtil.getScreenDensity()));

			// Ids start at 1 and match index + 1, because the check listener reads
			// getChildAt(checkedId - 1).
			radioButton.setId(i + 1);
			String text = flows.get(i).toString();
			// For placeholders, the whole label counts as the first line, and textLength stays 0
			// because it is only used when type is 1.
			if (type == 0) {
				textFirstLength = text.length();
				radioButton.setEnabled(false);
			} else {
				// Only the first line's length picks the split point. For example, "30M\n..."
				// gives 3, so characters 0–3 get style1 and the rest gets style2.
				textFirstLength = text.split("\n")[0].length();// 处理文本字符串的长度
				textLength = text.length();
				radioButton.setEnabled(true);
			}
			SpannableString str = new SpannableString(text);

			// The head of the label (the first 3, 4 or otherwise 2 characters) gets style1 and a
			// dark colour on enabled buttons. The tail gets style2 in grey. Placeholders get grey
			// on the head only.
			if (textFirstLength == 3) {// 处理字符串颜色和大小(尤其是最后一行，如果是3位那么就从前3个开始改变)
										// ==3
				str.setSpan(new TextAppearanceSpan(getActivity(),
						R.style.item_month_sum_text_style1), 0, 3,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				if (type == 1) {
					str.setSpan(new TextAppearanceSpan(getActivity(),
							R.style.item_month_sum_text_style2), 3,
							textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.black_custom4)), 0, 3,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置文字的颜色
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.gray_custom)), 3, textLength,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置文字的颜色
				} else {
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.gray_custom)), 0, 3,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置文字的颜色
				}
			} else if (textFirstLength == 4) {// == 4
				str.setSpan(new TextAppearanceSpan(getActivity(),
						R.style.item_month_sum_text_style1), 0, 4,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				if (type == 1) {
					str.setSpan(new TextAppearanceSpan(getActivity(),
							R.style.item_month_sum_text_style2), 4,
							textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.black_custom4)), 0, 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.gray_custom)), 4, textLength,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.gray_custom)), 0, 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else {// !=3 or !=4
				str.setSpan(new TextAppearanceSpan(getActivity(),
						R.style.item_month_sum_text_style1), 0, 2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				if (type == 1) {
					str.setSpan(new TextAppearanceSpan(getActivity(),
							R.style.item_month_sum_text_style2), 2,
							textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.black_custom4)), 0, 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.gray_custom)), 2, textLength,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.gray_custom)), 0, 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			// The text set here has spans, but bindEntitiesToButtons compares only its plain
			// characters.
			radioButton.setText(str);

			radioGroup.addView(radioButton, radioParams);
		}
	}

	// 绑定信息到每个按钮上；
	private void bindEntitiesToButtons(List<FlowEntity> flows) {
		// Each entity's label is rebuilt in exactly the format requestFlowList used, then compared
		// with every button's plain text, and each match is tagged with the entity. If two
		// entities give identical labels, every matching button ends up tagged with the later
		// entity. The work is entities × buttons.
		for (int i = 0; i < flows.size(); i++) {
			String text = "";
			for (int radioButtonId = 0; radioButtonId < radioGroup
					.getChildCount(); radioButtonId++) {
				text = AppUtil.formatDecimal(flows.get(i).package_amount + "", 0)
						+ flows.get(i).package_unit
						+ "\n"
						+ getString(R.string.rechargeflow_sj)
						+ AppUtil.formatDecimal(flows.get(i).price + "", 2)
						+ getString(R.string.ixsania_part_yuan);

				RadioButton radioButton = (RadioButton) radioGroup
						.getChildAt(radioButtonId);

				// toString() drops the spans, so the styled label compares equal to the freshly
				// built plain string.
				if (text.equals(radioButton.getText().toString())) {
					radioButton.setTag(flows.get(i));
				}
			}
		}
	}

	/**
	 * Called after every list load. Setting the listener replaces any earlier one, so only one is
	 * active.
	 */
	private void setupCheckListener() {

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Undoes the i + 1 id offset. When the group is cleared, the id is -1,
				// getChildAt(-2) returns null, and the guard below skips it.
				RadioButton radioButton = (RadioButton) group
						.getChildAt(checkedId - 1);

				// Untagged buttons (placeholders, or labels that matched no entity) are ignored,
				// so the fields and views keep their previous values.
				if (radioButton != null && radioButton.getTag() != null
						&& radioButton.getTag() instanceof FlowEntity) {

					FlowEntity flow = (FlowEntity) radioButton.getTag();

					maxVirtualAmount = flow.pinmoney_offset;// 最大能用虚拟币金额
					// amount comes from parsing package_amount, and it becomes non-zero only here,
					// which is what unblocks onClick.
					amount = Double.parseDouble(flow.package_amount);// 包的金额
					realAmountView.setText("￥"
							+ AppUtil.formatDecimal(flow.price + "", 2));// 金额
					realAmount = flow.price;// 实际支付金额
					remarkView.setText(flow.remark);// 备注
					goldDouble = flow.ticket_offset;// 金券数量
					pinmoneyView.setText(flow.pinmoney_txt);
					goldTicketView.setText(flow.goldticket_txt);

					// The pinmoney and gold-ticket lines are shown only for a non-zero offset, and
					// the remark line only for non-empty text.
					if (flow.pinmoney_offset != 0) {
						pinmoneyView.setVisibility(View.VISIBLE);
					} else {
						pinmoneyView.setVisibility(View.GONE);
					}

					if (flow.ticket_offset != 0) {
						goldTicketView.setVisibility(View.VISIBLE);
					} else {
						goldTicketView.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(flow.remark)) {
						remarkView.setVisibility(View.VISIBLE);
					} else {
						remarkView.setVisibility(View.GONE);
					}
					enableType = flow.enabel;
					reason = flow.reason;
					packageUnit = flow.package_unit;
					productId = flow.productId;
					remarkLayout.setVisibility(View.VISIBLE);

					// Restyles every button now that the checked state has changed, so the chosen
					// package is drawn in the highlight colour.
					refreshButtonStyles();
				}
			}
		});

	}

	/**
	 * 刷新按钮状态及页面状态同步
	 */
	public void refreshButtonStyles() {

		// Each label is rebuilt from its plain text, so earlier spans are dropped and the
		// head/tail split is derived again from the first line's length. There are three styled
		// states: checked and enabled, unchecked and enabled, and unchecked and disabled.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {

			String text;// 包含“\n”的字符串
			int textFirstLength;// 每个radioButton中的第一行字符串的长度
			int textLength;// 每个radioButton中的字符串的长度

			RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);

			text = radioButton.getText().toString();
			// A label without a newline gives its whole length here, as in the placeholder case.
			textFirstLength = text.split("\n")[0].length();// 处理文本字符串的长度
			textLength = text.length();
			SpannableString str = new SpannableString(text);

			// The checked button gets order_label on both head and tail, while the size styles
			// stay the same as in the other states.
			if (radioButton.isChecked() && radioButton.isEnabled()) {// 选中时字眼样式
				if (textFirstLength == 3) {// 处理字符串颜色和大小(尤其是最后一行，如果是3位那么就从前3个开始改变)
											// ==3
					str.setSpan(new TextAppearanceSpan(getActivity(),
							R.style.item_month_sum_text_style1), 0, 3,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new TextAppearanceSpan(getActivity(),
							R.style.item_month_sum_text_style2), 3,
							textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.order_label)), 0, 3,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.order_label)), 3, textLength,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (textFirstLength == 4) {// == 4
					str.setSpan(new TextAppearanceSpan(getActivity(),
							R.style.item_month_sum_text_style1), 0, 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new TextAppearanceSpan(getActivity(),
							R.style.item_month_sum_text_style2), 4,
							textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.order_label)), 0, 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.order_label)), 4, textLength,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {// !=3 or !=4
					str.setSpan(new TextAppearanceSpan(getActivity(),
							R.style.item_month_sum_text_style1), 0, 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new TextAppearanceSpan(getActivity(),
							R.style.item_month_sum_text_style2), 2,
							textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.order_label)), 0, 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.order_label)), 2, textLength,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

			}

			else if (!radioButton.isChecked() && radioButton.isEnabled()) {// 未选中时字眼样式
				if (textFirstLength == 3) {// 处理字符串颜色和大小(尤其是最后一行，如果是3位那么就从前3个开始改变)
											// ==3
					str.setSpan(new TextAppearanceSpan(getActivity(),
							R.style.item_month_sum_text_style1), 0, 3,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new TextAppearanceSpan(getActivity(),
							R.style.item_month_sum_text_style2), 3,
							textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.black_custom4)), 0, 3,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.gray_custom)), 3, textLength,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (textFirstLength == 4) {// == 4
					str.setSpan(new TextAppearanceSpan(getActivity(),
							R.style.item_month_sum_text_style1), 0, 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new TextAppearanceSpan(getActivity(),
							R.style.item_month_sum_text_style2), 4,
							textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.black_custom4)), 0, 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.gray_custom)), 4, textLength,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {// !=3 or !=4
					str.setSpan(new TextAppearanceSpan(getActivity(),
							R.style.item_month_sum_text_style1), 0, 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new TextAppearanceSpan(getActivity(),
							R.style.item_month_sum_text_style2), 2,
							textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.black_custom4)), 0, 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.gray_custom)), 2, textLength,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

			}

			else if (!radioButton.isChecked() && !radioButton.isEnabled()) {// 不能点击时字眼样式
				if (textFirstLength == 3) {// 处理字符串颜色和大小(尤其是最后一行，如果是3位那么就从前3个开始改变)
											// ==3
					str.setSpan(new TextAppearanceSpan(getActivity(),
							R.style.item_month_sum_text_style1), 0, 3,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new TextAppearanceSpan(getActivity(),
							R.style.item_month_sum_text_style2), 3,
							textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.gray_custom)), 0, 3,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.gray_custom)), 3, textLength,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (textFirstLength == 4) {// == 4
					str.setSpan(new TextAppearanceSpan(getActivity(),
							R.style.item_month_sum_text_style1), 0, 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new TextAppearanceSpan(getActivity(),
							R.style.item_month_sum_text_style2), 4,
							textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.gray_custom)), 0, 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.gray_custom)), 4, textLength,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {// !=3 or !=4
					str.setSpan(new TextAppearanceSpan(getActivity(),
							R.style.item_month_sum_text_style1), 0, 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new TextAppearanceSpan(getActivity(),
							R.style.item_month_sum_text_style2), 2,
							textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.gray_custom)), 0, 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.gray_custom)), 2, textLength,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} // 未选中时不能点击字眼样式

			// A button that is checked but disabled matches none of the branches, so it is set
			// back to plain text with no spans.
			radioButton.setText(str);
		}

	}

	/**
	 * Must run before any broadcast arrives. It loads the user whose seller id requestFlowList
	 * sends, and it binds every view the receiver touches.
	 */
	private void initView(View view) {
		user = UserEntityStore.loadUserEntity();

		LinearLayout linearButFile = (LinearLayout) view
				.findViewById(R.id.linearradionbut);
		sumitLayout = (LinearLayout) view.findViewById(R.id.linera_sumit);

		radioGroup = (FlowRadioGroup) view.findViewById(R.id.flowRadioGroup);// RadioGroup父容器
		// The container starts disabled; the buttons' own enabled flags decide whether each one
		// can be checked.
		radioGroup.setEnabled(false);
		radioGroup.setFocusable(false);
		submitButton = (TextView) view.findViewById(R.id.recharge_sumit);// 立即充值
		// Grey until a broadcast with a number and style switches the bar to order_label.
		sumitLayout.setBackgroundResource(R.color.goldticket_gray);// 选择运营商button设置默认灰色
		sumitLayout.setEnabled(false);
		realAmountView = (TextView) view.findViewById(R.id.recharge_realamount);// 实付金额
		realAmountView.setTextColor(getResources().getColor(
				R.color.goldticket_gray));// 最终金额默认也是灰色
		remarkLayout = (LinearLayout) view.findViewById(R.id.lineat_remork);
		remarkView = (TextView) view.findViewById(R.id.recharge_sm);// 备注（计赠送短信数）
		pinmoneyView = (TextView) view.findViewById(R.id.recharge_private);// 备注（抵用券）
		goldTicketView = (TextView) view.findViewById(R.id.recharge_gold);// 备注（金券）

		// The screen starts with the placeholder grid, so it is never empty before the first
		// broadcast.
		showDefaultFlows();// 给RadioGroup添加默认的按钮，和界面数据
	}

	private void initEvent() {
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.recharge_sumit:// 确定
			// Blocks submit while no tagged package has been checked since the last recharge
			// broadcast.
			if (amount == 0) {
				showToast(R.string.recharge_toast);
				return;
			}
			submit();
			break;

		case R.id.option_text:// 显示充值记录
			Intent mIntent = new Intent(getActivity(),
					RechargeRecordActivity.class);
			startActivity(mIntent);
			break;

		default:
			break;
		}

	}

	/**
	 * Relies on the fields filled by the check listener. With no package checked, enableType is
	 * still its default 0, but onClick's amount check stops that case before it gets here.
	 */
	private void submit() {
		if (enableType == 1) {
			Intent intent = new Intent(getActivity(), FlowSubmitActivity.class);
			// 添加充值信息
			intent.putExtra("phone", phone);
			intent.putExtra("style", style);
			// Doubles are sent as strings built by concatenation. For example, 5.0 becomes "5.0".
			intent.putExtra("amount", "" + amount);
			intent.putExtra("real_amount", "" + realAmount);
			intent.putExtra("product_Id", productId);
			intent.putExtra("max_virtual_amount", "" + maxVirtualAmount);
			intent.putExtra("goldDouble", "" + goldDouble);
			intent.putExtra("package_unit", packageUnit);
			startActivity(intent);
		} else {
			// The popup is centred on the activity's recharge_flow_parent view and shows the
			// reason copied from the checked entity.
			FlowPopupWindowFirst window = new FlowPopupWindowFirst(
					getActivity(), reason);
			window.showAtLocation(
					(View) getActivity().findViewById(R.id.recharge_flow_parent),
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 查询
	 */
	private void requestFlowList() {

		try {
			// The request body holds ActionName get_flowrecharge_list, the seller id of the stored
			// user and the phone number from the broadcast.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ActionName", "get_flowrecharge_list");
			jsonObject.put("seller_id", user.getSeller_id());
			jsonObject.put("phone_num", phone);
			String json = jsonObject.toString();

			// The post runs asynchronously, and the reply arrives through onResponse, which
			// forwards only the body string to handleResponse.
			AsyncHttpUtils.getInstance().post2(json, ApiConstants.API_URL,ApiConstants.API_KEY, new AsyncHttpUtils.OnResponseListener() {
						
						public final void handleResponse(String json) {
							// 关闭对话框
							hideProgressDialog();
							if (json == null) { // 数据错误
								showToast(R.string.dataerr);
							} else {
								// A reply that parses to null is handled like an empty list below.
								FlowResponse response = JsonUtils.fromJson(json, FlowResponse.class);

								// A null or empty Data list clears all buttons and skips the
								// listener. submit then stays blocked because amount was reset to 0.
								// A null Data field throws here, and onResponse catches it.
								if (response == null || response.Data.size() == 0) { // 没有数据
									radioGroup.removeAllViews();
									return;
								}
								
								// 取出列表数据
								List<FlowEntity> list = response.Data;

								// The label format must stay identical to the one in
								// bindEntitiesToButtons, or no button gets a tag and no package
								// can be chosen.
								List<String> flows = new ArrayList<String>();
								for (int j = 0; j < response.Data.size(); j++) {
									flows.add(AppUtil.formatDecimal(response.Data.get(j).package_amount+ "",0)
											+ response.Data.get(j).package_unit
											+ "\n"
											+ getString(R.string.rechargeflow_sj)
											+ AppUtil.formatDecimal(response.Data.get(j).price+ "", 2)
											+ getString(R.string.ixsania_part_yuan));
								}

								// The order matters. Buttons must exist before
								// bindEntitiesToButtons can tag them, and the listener is
								// installed last, once the tags are in place.
								populateRadioGroup(flows, 1);// 给RadioGroup添加可用相对应的按钮，每个按钮都要绑定数据
								bindEntitiesToButtons(list);
								setupCheckListener();
							}
						}

						@Override
						public void onResponse(int code, String response, Throwable error) {
							// Any exception thrown while handling the reply is caught and printed
							// here, so the screen keeps whatever state it had reached.
							try {
								handleResponse(response);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, so the call is wrapped to let onDestroy still reach super.
			getActivity().unregisterReceiver(receiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onDestroy();
	}

}
