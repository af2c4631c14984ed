/*
 * Lets the user choose an installment plan for a given amount and returns the choice to the
 * caller. The amount and any earlier choice arrive as intent extras. The plans are fetched for the
 * seller and amount, and the list is built with a leading no-installment row ahead of them, with
 * the earlier plan pre-checked. Picking a row makes it the current stageEntity and updates the
 * total charge text. Confirm returns stageEntity with RESULT_OK, and both back paths cancel.
 */
package com.elvelin.framework.belvonia.ui.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.v2.adapter.SelectStageAdapter;
import com.elvelin.framework.belvonia.ui.v2.entity.StageEntity;
import com.elvelin.framework.belvonia.ui.v2.response.StageResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ClipboardUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import org.json.JSONObject;

public class StageDetailActivity extends SuperActivity implements View.OnClickListener{

	/**
	 * Shows the amount being split into installments.
	 */
	private TextView total_price;
	/**
	 * Shows the total charge of the chosen plan.
	 */
	private TextView allcharge;

	/**
	 * Filled with the text_value of the response's txt entry.
	 */
	private TextView footerView;
	private ListView listView;

	private SelectStageAdapter adapter;

	/**
	 * 分期费用
	 */
	private StageEntity stageEntity;
	/**
	 * Taken from the "amount" extra, defaulting to 0; sent as Amount and used as the amount of the
	 * no-installment row.
	 */
	private double amount;

	private UserEntity userEntity;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stage_detail);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		final ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customNav = getLayoutInflater().inflate(
				R.layout.actionbar_view, null);
		customNav.setBackgroundResource(R.drawable.dot_white_line_bottom);
		getSupportActionBar().setCustomView(customNav, params);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.submit_v2_stage_detail_title);

		listView = (ListView)findViewById(android.R.id.list);

		total_price = (TextView)findViewById(R.id.total_price);
		allcharge = (TextView)findViewById(R.id.allcharge);

		footerView = (TextView)LayoutInflater.from(this).inflate(R.layout.textview, null);
		// Added as not selectable, so item clicks never report the footer, and click positions
		// match list positions.
		listView.addFooterView(footerView, null, false);


		userEntity = UserEntityStore.loadUserEntity();

		// Null when no extra is given; onCreate and the response handler read
		// stageEntity.allcharge and funshareid only when it is set.
		stageEntity = getIntent().hasExtra("stageEntity")?(StageEntity)getIntent().getSerializableExtra("stageEntity"):null;
		amount = getIntent().getDoubleExtra("amount", 0);

		adapter = new SelectStageAdapter(this);

		// Records the selected position as the list's tag and makes that entry the result returned
		// on confirm.
		adapter.setOnItemSelectListener(new SelectStageAdapter.OnItemSelectListener() {
			@Override
			public void onItemSelect(int position) {

				listView.setTag(position);

				stageEntity = adapter.getList().get(position);

				allcharge.setText(String.format(StageDetailActivity.this.getString(R.string.submit_v2_stage_allcharge), ClipboardUtil.formatPrice(stageEntity.allcharge)));
			}
		});

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Selection is handed to the adapter's check.
				adapter.check(i);
			}
		});

		total_price.setText("￥" + ClipboardUtil.formatPrice(amount));
		if (stageEntity != null)
			allcharge.setText(String.format(getString(R.string.submit_v2_stage_allcharge), ClipboardUtil.formatPrice(stageEntity.allcharge)));

		// The dialog is hidden at the start of the response callback.
		showProgressDialog(R.string.loading);
		getFundShareInfo();
	}

	/**
	 * Posts the seller and amount to the installment API. On success it fills the list with the
	 * no-installment row followed by the returned plans and checks the plan matching the earlier
	 * choice.
	 */
	private void getFundShareInfo(){
		try{

			final JSONObject data = new JSONObject();
			data.put("FundShareAction", "Get_FundShare_Info");
			data.put("seller_id", userEntity.getSeller_id());
			data.put("Amount", amount);

			AsyncHttpUtils.getInstance().post2(data.toString(), "getMainShowGoods",
					ApiConstants.FUND_SHARE_API, new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int statusCode, String result, Throwable error) {
							hideProgressDialog();
							StageResponse response = JsonUtils.fromJson(result, StageResponse.class);
							// On failure it shows the server's Message if there is one, or the
							// generic request error, and the list stays empty.
							if(response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")){
								if(response != null && !TextUtils.isEmpty(response.Message))
									showToast(response.Message);
								else showToast(R.string.requesterror);
								return;
							}
							// With no plans, nothing is added and the footer text is left
							// unchanged.
							if(response.Data == null || response.Data.fsmst.size() == 0) {
								return;
							}
							footerView.setText(response.Data.txt.text_value);

							// Stage number 0 with the full amount stands for paying at once.
							// Because it comes first, each plan sits one position after its index
							// in fsmst: with three plans the list has four rows, and fsmst[0] is
							// at position 1. The tag 0 points at this row.
							StageEntity no = new StageEntity();
							no.stage_num = 0;no.amount = amount; no.checked = false;
							adapter.getList().add(no);
							listView.setTag(0);

							adapter.getList().addAll(response.Data.fsmst);

							// The loop stops at the first matching funshareid, so at most one row
							// is checked; with no earlier choice or no match, none is.
							for (int i = 0; i < adapter.getList().size(); i++) {
								if(stageEntity != null && stageEntity.funshareid == adapter.getList().get(i).funshareid)
								{
									adapter.getList().get(i).checked = true;
									break;
								}
							}

							adapter.notifyDataSetChanged();
						}
					});
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.actionbar_back:
				back();
				break;
			case R.id.confirm:
				// The caller receives the selected plan.
				setResult(RESULT_OK, new Intent().putExtra("stageEntity", stageEntity));
				finish();
				break;
		}
	}

	private void back(){
		// Both the back key and the toolbar back leave without a result.
		setResult(RESULT_CANCELED);
		finish();
	}
}
