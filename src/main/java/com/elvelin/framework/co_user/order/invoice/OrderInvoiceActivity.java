/*
 * Lets the user pick an invoice kind for an order, or decline one, and returns the choice to the
 * caller as a string code. The order's invoice details arrive as a Serializable intent extra and
 * fill the company, tax number, bank and address rows. The third kind is offered only when both
 * bank/account and address/phone data exist; lacksSpecialInfo decides this, and the greyed style
 * and the click handling both reuse it. The chosen code stays in invoiceType until submit or
 * cancel sets the result and finishes.
 */
package com.elvelin.framework.co_user.order.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

public class OrderInvoiceActivity extends SuperActivity implements View.OnClickListener {
	public LinearLayout taxnumLayout;
	public TextView invoiceType1;
	public TextView invoiceType2;
	public TextView invoiceType3;
	public Button submitBtn;
	public Button cancelBtn;
	public ImageView close;
	public LinearLayout companyLayout;
	public LinearLayout bankLayout;
	public LinearLayout addAndTelLayout;
	public TextView companyNameText;
	public TextView taxnumText;
	public TextView bankCardText;
	public TextView addressTelText;
	private UserEntity userEntity;
	/**
	 * Selected code: empty means nothing is chosen yet, which blocks submit; it becomes "2", "4"
	 * or "3" when a kind is tapped, and "1" on cancel.
	 */
	private String invoiceType;
	/**
	 * May be null, in which case fillView changes nothing and the third kind counts as
	 * unavailable.
	 */
	private OrderInvoiceModel invoiceModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_order_invoice);
		// Order matters: initData loads the model and initUI finds the views before fillView
		// writes the model into them.
		this.initData();
		this.initUI();
		this.fillView();
	}

	private void initData() {
		this.invoiceType = "";
		// The key "invoice_info" must match the one the caller used to store the model.
		this.invoiceModel = (OrderInvoiceModel) this.getIntent().getExtras().getSerializable("invoice_info");
	}

	private void initUI() {
		this.close = (ImageView) this.findViewById(R.id.close);
		this.invoiceType1 = (TextView) this.findViewById(R.id.invoice_type_1);
		this.invoiceType2 = (TextView) this.findViewById(R.id.invoice_type_2);
		this.invoiceType3 = (TextView) this.findViewById(R.id.invoice_type_3);
		this.submitBtn = (Button) this.findViewById(R.id.submit_button);
		this.cancelBtn = (Button) this.findViewById(R.id.cancel_button);

		this.companyLayout = (LinearLayout) this.findViewById(R.id.company_layout);
		this.taxnumLayout = (LinearLayout) this.findViewById(R.id.taxnum_layout);
		this.bankLayout = (LinearLayout) this.findViewById(R.id.bank_layout);
		this.addAndTelLayout = (LinearLayout) this.findViewById(R.id.address_tel_layout);

		this.companyNameText = (TextView) this.findViewById(R.id.company_name);
		this.taxnumText = (TextView) this.findViewById(R.id.taxnum);
		this.bankCardText = (TextView) this.findViewById(R.id.bank_card);
		this.addressTelText = (TextView) this.findViewById(R.id.address_and_tel);

		this.close.setOnClickListener(this);
		this.invoiceType1.setOnClickListener(this);
		this.invoiceType2.setOnClickListener(this);
		this.invoiceType3.setOnClickListener(this);
		this.submitBtn.setOnClickListener(this);
		this.cancelBtn.setOnClickListener(this);
	}

	private void fillView() {
		// With no model, nothing here touches the rows, so they keep whatever the layout defines.
		if (this.invoiceModel != null) {
			// the special invoice needs both bank account and address/phone
			if (this.lacksSpecialInfo()) {
				// Greyed from the start so the unavailable kind looks disabled before any tap.
				this.invoiceType3.setBackground(this.getResources().getDrawable(R.drawable.rect_e6e6e6_r12));
			}

			// A null or empty value leaves the text view unchanged instead of blanking it.
			if (this.invoiceModel.invoiceTitle != null && !this.invoiceModel.invoiceTitle.equals("")) {
				this.companyNameText.setText(this.invoiceModel.invoiceTitle);
			}

			if (this.invoiceModel.taxNum != null && !this.invoiceModel.taxNum.equals("")) {
				this.taxnumText.setText(this.invoiceModel.taxNum);
			}

			if (this.invoiceModel.bankAndAccount != null && !this.invoiceModel.bankAndAccount.equals("")) {
				this.bankLayout.setVisibility(View.VISIBLE);
				this.bankCardText.setText(this.invoiceModel.bankAndAccount);
			}

			if (this.invoiceModel.addressAndTel != null && !this.invoiceModel.addressAndTel.equals("")) {
				this.addAndTelLayout.setVisibility(View.VISIBLE);
				this.addressTelText.setText(this.invoiceModel.addressAndTel);
			}

		}
	}

	/**
	 * True when there is no model, or when bank/account or address/phone is null or empty; a model
	 * with bank data but addressAndTel "" gives true.
	 */
	private boolean lacksSpecialInfo() {
		return this.invoiceModel == null
				|| this.invoiceModel.bankAndAccount == null || this.invoiceModel.bankAndAccount.length() == 0
				|| this.invoiceModel.addressAndTel == null || this.invoiceModel.addressAndTel.length() == 0;
	}

	@Override
	public void onClick(View view) {
		// The click cases below check the special invoice data through lacksSpecialInfo, like fillView.
		switch (view.getId()) {
			case R.id.close:
				this.finish();
				break;

			// The first button stores code "2"; it gets the yellow fill and the selected text
			// colour, and the others get the outline and the unselected colour.
			case R.id.invoice_type_1:
				this.invoiceType = "2";
				this.invoiceType1.setBackground(this.getResources().getDrawable(R.drawable.rect_yellow_ffd048_r12));
				this.invoiceType2.setBackground(this.getResources().getDrawable(R.drawable.border_191a1c_r12));
				this.invoiceType3.setBackground(this.getResources().getDrawable(R.drawable.border_191a1c_r12));
				this.invoiceType1.setTextColor(this.getResources().getColor(R.color.black_custom4));
				this.invoiceType2.setTextColor(this.getResources().getColor(R.color.black_custom8));
				// The line above just gave the third button the normal outline, so it is greyed
				// again when unavailable, and in that case its text colour is left as it was.
				if (this.lacksSpecialInfo()) {
					this.invoiceType3.setBackground(this.getResources().getDrawable(R.drawable.rect_e6e6e6_r12));
				} else {
					this.invoiceType3.setTextColor(this.getResources().getColor(R.color.black_custom8));
				}
				break;

			case R.id.invoice_type_2:
				// Same pattern as the first button, but this one stores code "4".
				this.invoiceType = "4";
				this.invoiceType1.setBackground(this.getResources().getDrawable(R.drawable.border_191a1c_r12));
				this.invoiceType2.setBackground(this.getResources().getDrawable(R.drawable.rect_yellow_ffd048_r12));
				this.invoiceType3.setBackground(this.getResources().getDrawable(R.drawable.border_191a1c_r12));
				this.invoiceType1.setTextColor(this.getResources().getColor(R.color.black_custom8));
				this.invoiceType2.setTextColor(this.getResources().getColor(R.color.black_custom4));
				if (this.lacksSpecialInfo()) {
					this.invoiceType3.setBackground(this.getResources().getDrawable(R.drawable.rect_e6e6e6_r12));
				} else {
					this.invoiceType3.setTextColor(this.getResources().getColor(R.color.black_custom8));
				}
				break;

			case R.id.invoice_type_3:
				// When the third kind is unavailable, the tap only shows a toast and keeps the
				// earlier selection, because invoiceType is not changed.
				if (this.lacksSpecialInfo()) {
					this.showToast("此单无法开具增值税专用发票，如需开票请咨询管理员");
				} else {
					this.invoiceType = "3";
					this.invoiceType1.setBackground(this.getResources().getDrawable(R.drawable.border_191a1c_r12));
					this.invoiceType2.setBackground(this.getResources().getDrawable(R.drawable.border_191a1c_r12));
					this.invoiceType3.setBackground(this.getResources().getDrawable(R.drawable.rect_yellow_ffd048_r12));
					this.invoiceType1.setTextColor(this.getResources().getColor(R.color.black_custom8));
					this.invoiceType2.setTextColor(this.getResources().getColor(R.color.black_custom8));
					this.invoiceType3.setTextColor(this.getResources().getColor(R.color.black_custom4));
				}
				break;

			case R.id.submit_button:
				// Submit needs an earlier selection; while invoiceType is still empty it shows a
				// prompt and the screen stays open.
				if (this.invoiceType != null && !this.invoiceType.equals("")) {
					this.back(this.invoiceType);
					this.finish();
				} else {
					this.showToast("请选择发票类型");
				}
				break;

			case R.id.cancel_button:
				// Cancel returns code "1" without needing a selection and still reports RESULT_OK,
				// so callers tell a declined invoice apart by the code, not by the result code.
				this.invoiceType = "1";
				this.back("1");
				this.finish();
				break;
		}
	}

	private void back(String type) {
		// summary text of the chosen invoice; only the type is passed back
		String returnStr;
		if (!type.equals("1")) {
			if (type.equals("2")) {
				returnStr = "纸质-" + this.invoiceModel.invoiceTitle;
			} else if (type.equals("4")) {
				returnStr = "电子-" + this.invoiceModel.invoiceTitle;
			} else if (type.equals("3")) {
				returnStr = "专票-" + this.invoiceModel.invoiceTitle;
			}
		}

		// The code goes under "invoice_type". setResult runs before each caller's finish call, and
		// the caller receives the result when the activity finishes.
		Intent data = new Intent();
		data.putExtra("invoice_type", type);
		this.setResult(RESULT_OK, data);
	}
}
