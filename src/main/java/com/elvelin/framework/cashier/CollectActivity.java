/*
 * Lets the cashier build an amount on an on-screen keypad as a "+"-separated list of terms, then
 * choose how to collect it. Each key press in onClick is checked against the end of the current
 * text, appended, and then calculate sums the terms into total and total_amount. The sum is also
 * stored as a Double tag on total_amount, and the payment buttons read that tag when they start
 * the next screen. A text watcher enables key_sum only while the sum is above 0, and key_sum swaps
 * the keypad grid for the payment grid.
 */
package com.elvelin.framework.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.gridlayout.widget.GridLayout;

import com.elvelin.framework.base.SuperActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.selberix.rms.R;

import app.image2.ClipboardUtil;

/**
 * 金额录入
 *
 */
public class CollectActivity extends SuperActivity implements View.OnClickListener {

	/**
	 * input holds the raw expression, e.g. "12.5+3"; total and total_amount show the formatted
	 * sum, and total_amount's tag carries that sum for the payment buttons.
	 */
	private TextView input, total, total_amount, key_sum;
	/**
	 * calculator_item is the keypad and collect_action the payment choices; only key_sum switches
	 * between them.
	 */
	private GridLayout calculator_item, collect_action;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashier_collect);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
		toolbar.setLayoutParams(params);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		v.setBackgroundResource(R.drawable.dot_white_line_bottom);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		getSupportActionBar().setCustomView(v, layoutParams);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		TextView actionbar_title = (TextView) findViewById(R.id.actionbar_title);
		actionbar_title.setText(R.string.cashier_collect_title);

		input = (TextView) findViewById(R.id.input);
		total = (TextView) findViewById(R.id.total);
		total_amount = (TextView) findViewById(R.id.total_amount);
		key_sum = (TextView) findViewById(R.id.key_sum);
		calculator_item = (GridLayout) findViewById(R.id.calculator_item);
		collect_action = (GridLayout) findViewById(R.id.collect_action);

		// setText in onClick triggers this listener synchronously, so key_sum's enabled state is
		// updated before calculate runs for the same key.
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Enabled only when the sum of the "+"-separated terms is above 0. An unparsable
					// term throws here, so the exception is logged and the enabled state is left as it was.
					double sum = 0;
					for (String term : s.toString().split("\\+")) {
						if (!TextUtils.isEmpty(term.trim())) sum += Double.parseDouble(term.trim());
					}
					key_sum.setEnabled(sum > 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 计算合计
	 */
	private void calculate() {
		// Splitting "" yields a single empty term, so empty input gives a sum of 0 rather than
		// returning early.
		String input_string = input.getText().toString().trim();
		String[] array = input_string.split("\\+");
		if (array == null || array.length == 0) return;
		double sum = 0;
		for (String string : array) {
			if (TextUtils.isEmpty(string) || TextUtils.isEmpty(string.trim())) continue;
			try {
				// An unparsable term is logged and skipped while the other terms are still added.
				sum += Double.parseDouble(string);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String price = ClipboardUtil.formatPrice(sum);
		total.setText(price);
		// The tag is parsed back from the formatted string, so the amount handed to payment
		// matches what is shown.
		total_amount.setTag(Double.parseDouble(price));
		total_amount.setText(String.format(getString(R.string.cashier_collect_total_amount), price));
	}

	@Override
	public void onClick(View v) {
		// Trimmed once here; every rule below looks only at the trailing characters of this
		// string.
		String in = input.getText().toString().trim();
		switch (v.getId()) {
			case R.id.actionbar_back: {
				onBackPressed();
				break;
			}
			case R.id.key_0:
			case R.id.key_00:
			case R.id.key_1:
			case R.id.key_2:
			case R.id.key_3:
			case R.id.key_4:
			case R.id.key_5:
			case R.id.key_6:
			case R.id.key_7:
			case R.id.key_8:
			case R.id.key_9:
			case R.id.key_dot:
			case R.id.key_add: {

				// Each key's tag is the exact text it appends: a digit, "00", "." or "+".
				String key = (String) v.getTag();
				// "+" needs a finished term before it: rejected on empty input or after "+" or
				// ".", e.g. "12." stays "12.".
				if (TextUtils.equals(key, "+")) {
					if (TextUtils.isEmpty(in)) return;
					if (in.length() > 0 && TextUtils.equals(in.substring(in.length() - 1, in.length()), "+")) return;
					if (in.length() > 0 && TextUtils.equals(in.substring(in.length() - 1, in.length()), ".")) return;
				} else if (TextUtils.equals(key, ".")) {
					// A dot needs a digit before it and at most one per term.
					if (TextUtils.isEmpty(in)) return;
					if (in.length() > 0 && TextUtils.equals(in.substring(in.length() - 1, in.length()), ".")) return;
					if (in.length() > 0 && TextUtils.equals(in.substring(in.length() - 1, in.length()), "+")) return;

					if (in.length() > 0) {
						// 最后一个加数（无+时为整个输入）已含小数点
						int last_add_index = in.lastIndexOf("+");
						// With no "+", lastIndexOf gives -1, so the whole input is the term: "1.5"
						// already has a dot and is rejected, while "1.5+2" checks only "2" and
						// becomes "1.5+2.".
						String last = in.substring(last_add_index + 1, in.length());
						if (last.contains(".")) return;
					}
				} else if (TextUtils.equals(key, "0")) {
					// Unlike "00", a single "0" is allowed on empty input, producing "0".
					if (in.length() == 1 && TextUtils.equals(in, "0")) {//原输入等于0

						return;
					} else if (in.length() > 1 && TextUtils.equals(in.substring(in.length() - 1, in.length()), "0") && TextUtils.equals(in.substring(in.length() - 2, in.length() - 1), "+")) {//原输入，最后一位为0且倒数第二位为+

						return;
					} else if (in.length() > 2 && TextUtils.equals(in.substring(in.length() - 3, in.length() - 2), ".") && !in.substring(in.length() - 2).contains("+")) {//原输入已有两位小数

						return;
					}
				} else if (TextUtils.equals(key, "00")) {
					if (TextUtils.isEmpty(in)) return;
					// "00" cannot start a term, follow a lone zero, or go past two decimal places.
					if (in.length() == 1 && TextUtils.equals(in, "0")) {//原输入等于0

						return;
					} else if (in.length() > 0 && TextUtils.equals(in.substring(in.length() - 1, in.length()), "+")) {//原输入，最后为+

						return;
					} else if (in.length() > 1 && TextUtils.equals(in.substring(in.length() - 1, in.length()), "0") && TextUtils.equals(in.substring(in.length() - 2, in.length() - 1), "+")) {//原输入，最后一位为0且倒数第二位为+

						return;
					} else if (in.length() > 2 && TextUtils.equals(in.substring(in.length() - 3, in.length() - 2), ".") && !in.substring(in.length() - 2).contains("+")) {//原输入已有两位小数

						return;
					} else if (in.length() > 1 && TextUtils.equals(in.substring(in.length() - 2, in.length() - 1), ".")) {//原输入已有一位小数

						// E.g. "3.5" would become "3.500", so it is rejected; "3." is still
						// allowed and becomes "3.00".
						return;
					}
				} else {
					// A lone leading zero is replaced, so "0" plus "5" gives "5" rather than "05".
					if (in.length() == 1 && TextUtils.equals(in, "0")) {//原输入等于0
						in = "";
					}

					// Same for a term that is just "0": "3+0" plus "7" gives "3+7".
					if (in.length() > 1 && TextUtils.equals(in.substring(in.length() - 1, in.length()), "0") && TextUtils.equals(in.substring(in.length() - 2, in.length() - 1), "+")) {//原输入，最后一位为0且倒数第二位为+
						in = in.substring(0, in.length() - 1);
					}

					// The third-last character being "." with no "+" after it means two decimals,
					// e.g. "3.25"; "1.+2" passes because its last two characters contain "+".
					if (in.length() > 2 && TextUtils.equals(in.substring(in.length() - 3, in.length() - 2), ".") && !in.substring(in.length() - 2).contains("+")) {//原输入已有两位小数

						return;
					}
				}

				input.setText(in + key);
				calculate();
				break;
			}
			case R.id.key_del: {

				// Deleting from empty input leaves it empty, and calculate then shows a total of
				// 0.
				if (in.length() > 0) in = in.substring(0, in.length() - 1);
				input.setText(in);
				calculate();
				break;
			}
			case R.id.key_sum: {

				// Only the visible panel changes; the amount already set by calculate is what the
				// payment buttons use.
				calculator_item.setVisibility(View.GONE);
				collect_action.setVisibility(View.VISIBLE);
				break;
			}
			case R.id.llyt_collect_action_pay: {

				// Every payment button sends the tag under "amount"; the tag is set only by
				// calculate, after a key or delete press.
				startActivity(new Intent(getApplicationContext(), PayActivity.class)
						.putExtra("amount", (Double) total_amount.getTag()));
				break;
			}
			case R.id.llyt_collect_action_cash: {

				startActivity(new Intent(getApplicationContext(), CashActivity.class)
						.putExtra("amount", (Double) total_amount.getTag()));
				break;
			}
			case R.id.llyt_collect_action_weixin: {//微信

				// The three ScanActivity buttons differ only in the pay_type code: "20", "21" or
				// "31".
				startActivity(new Intent(getApplicationContext(), ScanActivity.class)
						.putExtra("amount", (Double) total_amount.getTag())
						.putExtra("pay_type", "20"));
				break;
			}
			case R.id.llyt_collect_action_alipay: {//支付宝

				startActivity(new Intent(getApplicationContext(), ScanActivity.class)
						.putExtra("amount", (Double) total_amount.getTag())
						.putExtra("pay_type", "21"));
				break;
			}
			case R.id.llyt_collect_action_flowers: {//花呗分期

				startActivity(new Intent(getApplicationContext(), ScanActivity.class)
						.putExtra("amount", (Double) total_amount.getTag())
						.putExtra("pay_type", "31"));
				break;
			}
		}
	}
}
