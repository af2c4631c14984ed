/*
 * Builds the cashier's payment-method list for a RecyclerView. setViewData turns the view model's
 * ViewData into a header item followed by one item per pay way. The adapter then inflates and
 * binds a header holder (type 0) or a pay-way holder (type 1) for each. Pay-way rows form a
 * rounded group whose corners and divider depend on their neighbours, and user actions go back to
 * the screen through the Listener.
 */
package com.elvelin.framework.cashier.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.PaintDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.cashier.v2.viewmodel.PayActivity3VM;
import com.elvelin.framework.stage_apply.CodesActivity;
import com.selberix.rms.R;

import app.util.ImageUtils;
import app.util.NumberFormatter;
import h.a.a.cashier.icon.PayChannelIcons;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

// 收银台支付方式选择适配器
public class Pay3Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public List<AdapterData> items;
	public Listener listener;
	/**
	 * Corner radii in the order PaintDrawable.setCornerRadii expects: x/y pairs for top-left,
	 * top-right, bottom-right, bottom-left.
	 */
	public final float[] topRadii, bottomRadii, noRadii;
	private final float[] allRadii;

	public Pay3Adapter(Context context, Listener listener) {
		this.listener = listener;
		float r = ImageUtils.dpToPx(context, 13);
		topRadii = new float[] {r, r, r, r, 0f, 0f, 0f, 0f};
		bottomRadii = new float[] {0f, 0f, 0f, 0f, r, r, r, r};
		noRadii = new float[] {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
		allRadii = new float[] {r, r, r, r, r, r, r, r};
	}

	/**
	 * Returns null instead of throwing when items is null or position is out of range, since every
	 * exception is swallowed.
	 */
	@Nullable
	public final AdapterData getDataAt(int position) {
		try {
			return items.get(position);
		} catch (Exception ignored) {
			return null;
		}
	}

	/**
	 * A row starts a group at position 0 or when the item before it is not pay-way data; stage
	 * data counts, since it extends AdapterPayWayNormalData. Position 1 follows the header at 0,
	 * so it is first.
	 */
	public final boolean isFirstInGroup(int position) {
		int t = position - 1;
		return t < 0 || !(items.get(t) instanceof AdapterPayWayNormalData);
	}

	/**
	 * With a header plus three pay ways (count 4), position 3 is last because 4 >= getItemCount().
	 */
	public final boolean isLastInGroup(int position) {
		int t = position + 1;
		return t >= getItemCount() || !(items.get(t) instanceof AdapterPayWayNormalData);
	}

	public void setViewData(@Nullable final PayActivity3VM.ViewData viewData) {
		if (viewData == null) {
			items = null;
		} else {
			items = new ArrayList<>();
			// The header is always at index 0 and carries the already-paid ways for its nested
			// list.
			items.add(new AdapterHeaderData(viewData.orderTotalAmount, viewData.orderToPayAmount, viewData.payedWays));
			for (PayActivity3VM.PayWay payWay : viewData.payWays) {
				AdapterPayWayNormalData t;
				// orderNotPayed is true when payedWays is null or empty. The pay-way holder casts
				// to AdapterPayWayStageData for every StagePayWay, so this wrapping must stay in
				// step with that cast.
				if (payWay instanceof PayActivity3VM.StagePayWay) {
					t = new AdapterPayWayStageData(
							viewData.payedWays == null || viewData.payedWays.size() == 0,
							payWay
					);
				} else {
					t = new AdapterPayWayNormalData(payWay);
				}
				items.add(t);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).getType();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		AdapterData adapterData = getDataAt(position);
		// Binds only when the holder kind and the item kind agree; pay-way rows also get their
		// group position for corners and divider.
		if (holder instanceof HeaderVH && adapterData instanceof AdapterHeaderData) {
			((HeaderVH) holder).bind((AdapterHeaderData) adapterData);
		} else if (holder instanceof PayWayNormalVH && adapterData instanceof AdapterPayWayNormalData){
			((PayWayNormalVH) holder).bind((AdapterPayWayNormalData) adapterData, isFirstInGroup(position), isLastInGroup(position));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(getLayoutRes(viewType), parent, false);
		// viewType values match AdapterData.getType: 0 for the header and 1 for any pay way,
		// including stage data.
		if (viewType == 0) return new HeaderVH(view);
		else if (viewType == 1) return new PayWayNormalVH(view);
		return null;
	}

	public final int getLayoutRes(int viewType) {
		if (viewType == 0) return R.layout.ui_pay3_header;
		if (viewType == 1) return R.layout.ui_pay3_normal;
		return 0;
	}

	public interface AdapterData {
		int getType();
	}

	public static class AdapterHeaderData implements Serializable, AdapterData {
		public String orderTotalAmount;
		public String orderToPayAmount;
		public List<PayActivity3VM.PayWay> payedPayWays;
		public AdapterHeaderData(String orderTotalAmount, String orderToPayAmount, List<PayActivity3VM.PayWay> payedPayWays) {
			this.orderTotalAmount = orderTotalAmount;
			this.orderToPayAmount = orderToPayAmount;
			this.payedPayWays = payedPayWays;
		}
		@Override
		public int getType() {
			return 0;
		}
	}

	public static class AdapterPayWayNormalData implements Serializable, AdapterData {
		public PayActivity3VM.PayWay payWay;
		public AdapterPayWayNormalData(@Nullable PayActivity3VM.PayWay payWay) {
			this.payWay = payWay;
		}
		public boolean checkable() {
			return payWay != null && payWay.checkable();
		}
		public boolean isChecked() {
			return payWay != null && payWay.checked;
		}
		@Override
		public int getType() {
			return 1;
		}
	}

	/**
	 * Pay-way item for StagePayWay entries, remembering whether the order had no payments when the
	 * list was built.
	 */
	public static class AdapterPayWayStageData extends AdapterPayWayNormalData {
		public boolean orderNotPayed;
		public AdapterPayWayStageData(boolean orderNotPayed, @Nullable PayActivity3VM.PayWay payWay) {
			super(payWay);
			this.orderNotPayed = orderNotPayed;
		}
	}

	public static class HeaderVH extends RecyclerView.ViewHolder {

		@BindView(R.id.amount)
		public TextView orderToPayAmount;
		@BindView(butterknife.R.id.info)
		public TextView info;
		@BindView(R.id.amount_total)
		public TextView orderTotalAmount;
		@BindView(R.id.amount_total_layout)
		public View hasPayedRecordsOrderLayout;
		@BindView(R.id.lv)
		public ListView lvShowingPayedPayWays;

		public HeaderVH(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		/**
		 * Null data is tolerated: null amounts are passed to parseDecimal, hasPayed is false and
		 * the nested list gets a null list, which PayWayPayedAdapter counts as empty.
		 */
		public void bind(AdapterHeaderData data) {
			BigDecimal orderToPay = NumberFormatter.parseDecimal(data == null ? null : data.orderToPayAmount);
			BigDecimal orderTotal = NumberFormatter.parseDecimal(data == null ? null : data.orderTotalAmount);
			boolean hasPayed = data != null && data.payedPayWays != null && data.payedPayWays.size() > 0;

			// With any paid way the label switches to the remaining-due text, and the total-amount
			// layout is shown below.
			info.setText(hasPayed ? "剩余应收金额" : "应收金额");

			// 货币符号使用较小字号
			SpannableStringBuilder toPayText = new SpannableStringBuilder()
					.append("￥")
					.append(NumberFormatter.formatBigDecimal(orderToPay));
			// The range 0..1 covers only the currency sign, drawn at 15 dip; the formatted amount
			// keeps the view's own size.
			toPayText.setSpan(new AbsoluteSizeSpan(15, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			orderToPayAmount.setText(toPayText);
			orderTotalAmount.setText(NumberFormatter.formatBigDecimal(orderTotal));

			// 已支付记录
			hasPayedRecordsOrderLayout.setVisibility(hasPayed ? View.VISIBLE : View.GONE);
			// A fresh nested adapter on every bind, so a recycled header never shows the previous
			// order's paid records.
			lvShowingPayedPayWays.setAdapter(new PayWayPayedAdapter(data == null ? null : data.payedPayWays));
		}
	}

	/**
	 * Inner, not static, because bind reads the adapter's listener and radius arrays.
	 */
	public class PayWayNormalVH extends RecyclerView.ViewHolder {

		@BindView(R.id.arrow)
		public View arrow;
		@BindView(R.id.line)
		public View line;
		@BindView(R.id.img)
		public ImageView img;
		@BindView(R.id.check)
		public ImageView check;
		@BindView(R.id.name)
		public TextView name;
		@BindView(butterknife.R.id.info)
		public TextView info;

		public PayWayNormalVH(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		public void bind(final AdapterPayWayNormalData data,
		          boolean firstInGroup, boolean lastInGroup) {
			final PayActivity3VM.PayWay payWay = data == null ? null : data.payWay;

			// bg
			PaintDrawable paintDrawable;
			// Reuses the row's PaintDrawable across rebinds; a new one is created only the first
			// time, filled white with SRC mode.
			if (itemView.getBackground() instanceof PaintDrawable) {
				paintDrawable = (PaintDrawable) itemView.getBackground();
			} else {
				paintDrawable = new PaintDrawable();
				paintDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC);
				itemView.setBackground(paintDrawable);
			}
			// A row that is both first and last in its group gets all four corners rounded.
			paintDrawable.setCornerRadii(firstInGroup ? (lastInGroup ? allRadii : topRadii) : (lastInGroup ? bottomRadii : noRadii));
			// line
			line.setVisibility(lastInGroup ? View.GONE : View.VISIBLE);

			// A null pay way blanks the texts and icons and removes the click listener, so a
			// recycled row keeps nothing from its previous item.
			if (payWay == null) {
				// clear viewData
				name.setText("");
				info.setText("");
				img.setImageResource(0);
				check.setImageResource(0);
				itemView.setOnClickListener(null);
				arrow.setVisibility(View.GONE);
				return;
			}
			// viewData
			name.setText(payWay.name);
			// Paid rows take their info text from payState; unpaid rows show text only for stage
			// pay ways.
			boolean payed = payWay.payed();
			String infoStr;
			int infoColor;
			if (payed) {
				infoColor = 0xFFFF4444;
				// State 1 shows the amount in 0xFFFF4444, state 2 the amount in 0xFF888E99, state
				// 3 a failure text in 0xFFFF4444, and any other state no text in 0xFF888E99.
				switch (payWay.payState) {
					case 1: infoStr = "审核中：" + NumberFormatter.formatTwoDecimals(payWay.payAmount); break;
					case 2: infoStr = "已收款：" + NumberFormatter.formatTwoDecimals(payWay.payAmount); infoColor = 0xFF888E99; break;
					case 3: infoStr = "收款失败"; break;
					default: infoStr = null; infoColor = 0xFF888E99; break;
				}
			} else {
				infoColor = 0xFF888E99;
				if (payWay instanceof PayActivity3VM.StagePayWay) {
					PayActivity3VM.StagePayWay stagePayWay = (PayActivity3VM.StagePayWay) payWay;
					if (stagePayWay.forceUnCheckable) {
						infoStr = stagePayWay.forceUnCheckableMsg;
					} else if ("41".equals(stagePayWay.id)) {
						// The cast holds because setViewData wraps every StagePayWay in
						// AdapterPayWayStageData. The vip-card text shows only while nothing has
						// been paid; otherwise stageState 3 and 2 pick their texts and the rest
						// show none.
						if (stagePayWay.asNeedBindVipCard && ((AdapterPayWayStageData) data).orderNotPayed) {
							infoStr = "未关联会员卡";
						} else {
							switch (stagePayWay.stageState) {
								case 0: infoStr = null; break;
								case 3: infoStr = "申请审核中"; break;
								case 2: infoStr = "申请开通"; break;
								default: infoStr = null;
							}
						}
					} else {
						infoStr = null;
					}
				} else {
					infoStr = null;
				}
			}
			info.setText(infoStr);
			info.setTextColor(infoColor);
			img.setImageResource(PayChannelIcons.getPayIcon(payWay.id));
			check.setImageResource(data.checkable() ? (data.isChecked() ? getCheckedIconRes() : R.drawable.closehuabeic) : R.drawable.closehuabeic1);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// checkable() is read again at click time. A non-checkable stage pay way with
					// id "41" opens CodesActivity in stageState 2, or calls onUnbindVipCard when
					// it needs a card and the order has no payments.
					if (data.payWay.checkable()) {
						if (listener != null) {
							listener.onCheckPayWay(data.payWay);
						}
					} else {
						if (payWay instanceof PayActivity3VM.StagePayWay) {
							PayActivity3VM.StagePayWay t = (PayActivity3VM.StagePayWay) payWay;
							if ("41".equals(t.id)) {
								if (t.stageState == 2) {
									itemView.getContext().startActivity(
											new Intent(itemView.getContext(), CodesActivity.class));
								} else if (t.asNeedBindVipCard && ((AdapterPayWayStageData)data).orderNotPayed) {
									if (listener != null) listener.onUnbindVipCard();
								}
							}
						}
					}
				}
			});
			// Only payState 1 rows get a long-press that asks the listener to cancel; other rows
			// clear any handler a recycled view still carries.
			if (payWay.payState == 1) {
				itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						if (listener != null) {
							listener.onCancelPayWay(data.payWay);
						}
						return true;
					}
				});
			} else {
				itemView.setOnLongClickListener(null);
			}
			arrow.setVisibility(payWay instanceof PayActivity3VM.StagePayWay && ((PayActivity3VM.StagePayWay) payWay).stageState == 2 ? View.VISIBLE : View.GONE);
		}

		public int getCheckedIconRes() {
			return R.drawable.closehuabeid;
		}
	}

	/**
	 * Callbacks from the pay-way rows to the screen; each call site checks for a null listener
	 * first.
	 */
	public interface Listener {

		void onCheckPayWay(PayActivity3VM.PayWay payWay);

		void onUnbindVipCard();

		void onCancelPayWay(PayActivity3VM.PayWay payWay);
	}
}
