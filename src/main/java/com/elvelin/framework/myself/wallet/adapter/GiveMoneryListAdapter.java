/*
 * Backs a sticky-header list of withdrawal-limit grants grouped by month, each row showing expiry
 * date, amount and a claim button styled by its state. Sections are rebuilt from the month field
 * in init whenever notifyDataSetChanged runs, but the arrays become null for an empty list.
 * Tapping the button of an unclaimed row starts a ReceiveMoneyTask that posts a receive request
 * for that row's lid, and mPendingLids holds lids whose request has not finished so repeated taps
 * send one request. When the request returns, the server message is shown as a toast and a success
 * also sends a broadcast.
 */
package com.elvelin.framework.myself.wallet.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.elvelin.framework.myself.wallet.enty.GiveMoneryListEnty;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.SoapClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class GiveMoneryListAdapter extends BaseAdapter implements StickyListHeadersAdapter,SectionIndexer{

	private List<GiveMoneryListEnty> olocations;

	private Context context;

	private int[] mSectionIndices;
	private String[] mSectionLetters;
	private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局
	/**
	 * Lids with a claim request in flight; added in the click handler and removed in
	 * onPostExecute, both of which run on the main thread.
	 */
	private final Set<String> mPendingLids = new HashSet<String>();

	public GiveMoneryListAdapter(Context context){
		this.context = context;
		mInflater = LayoutInflater.from(context);
		olocations=new ArrayList<GiveMoneryListEnty>();
	}


	/**
	 * Marks the start of each run of equal months, e.g. months 3,3,2 give {0,2}; rows must be
	 * ordered by month, and an empty list yields null rather than an empty array.
	 */
	private int[] getSectionIndices() {
		if(olocations!=null && olocations.size()!=0){
			ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
			String lastFirstName = olocations.get(0).month;
			sectionIndices.add(0);
			for (int i = 1; i < olocations.size(); i++) {
				if (!olocations.get(i).month.equals(lastFirstName)) {
					lastFirstName = olocations.get(i).month;
					sectionIndices.add(i);
				}
			}
			int[] sections = new int[sectionIndices.size()];
			for (int i = 0; i < sectionIndices.size(); i++) {
				sections[i] = sectionIndices.get(i);
			}
			return sections;
		}else{
			return null;
		}

	}

	/**
	 * Reads the month at each run start, so mSectionIndices must already be rebuilt; null for an
	 * empty list.
	 */
	private String[] getSectionLetters() {
		if(olocations!=null && olocations.size()!=0){
			String[] letters = new String[ mSectionIndices.length];
			for (int i = 0; i < mSectionIndices.length; i++) {
				letters[i] =  olocations.get( mSectionIndices[i]).month;
			}
			return letters;
		}
		return null;
	}


	private void init() {
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
	}

	public void clear(){
		if(olocations!=null){
			olocations.clear();
		}
		// These empty arrays last only until the notifyDataSetChanged call below runs init on the
		// cleared list.
		mSectionIndices=new int[0];
		mSectionLetters=new String[0];
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return olocations.size();
	}

	@Override
	public long getHeaderId(int position) {
		// The header id is derived from the whole month string, so each month gets its own header.
		return olocations.get(position).month.hashCode();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder holder;
		if (convertView == null) {
			holder = new HeaderHolder();
			convertView = mInflater.inflate(R.layout.header, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (HeaderHolder) convertView.getTag();
		}
		// Calendar.MONTH counts from 0, so in March 2+1 gives "3", and only a month of exactly "3"
		// reads as the current month.
		if(String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1).equals(olocations.get(position).month)){
			holder.text.setText("本月");
		}else{
			holder.text.setText(olocations.get(position).month+"月");
		}
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return olocations.get(position).month;
	}


	public List<GiveMoneryListEnty> getList(){
		return olocations;
	}

	@Override
	public int getPositionForSection(int section) {
		// Guards a missing or empty index; after init on an empty list the array is null.
		if (mSectionIndices == null || mSectionIndices.length == 0) {
			return 0;
		}
		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Same lookup as in the history adapter: indices {0,2} and position 1 give section 0, and
		// positions past the last start give the last section.
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.activity_givemonery_item, parent, false);

			holder.image = (ImageView) convertView.findViewById(R.id.give_img);
			holder.button = (TextView) convertView.findViewById(R.id.give_btn);
			holder.date = (TextView) convertView.findViewById(R.id.give_date);
			holder.amount = (TextView) convertView.findViewById(R.id.give_amount);



			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		// Final so the click listener below acts on this row's entry, not on whichever row the
		// recycled view shows later.
		final GiveMoneryListEnty enty= olocations.get(position);
		holder.image.setImageResource(R.drawable.ico_withdraw_deposit);

		holder.date.setText("领取有效期"+AppUtil.formatJsonDateTime(enty.end_date));
		holder.amount.setText("提现额度"+AppUtil.formatDecimal(enty.amount,2) +"元");

		// State 0 is claimable (red outline), 1 claimed and 2 expired (both gray fill); any other
		// value keeps the text and colors left on the recycled view.
		if (enty.state==0) {
			holder.button.setText("立即领取");
			holder.button.setTextColor(Color.RED);
			holder.button.setBackgroundResource(R.drawable.box_round_kong_redz);
		}else if(enty.state==1){
			holder.button.setText("已领取");
			holder.button.setBackgroundResource(R.drawable.box_round_shi_gray);
			holder.button.setTextColor(Color.WHITE);
		}else if (enty.state==2) {
			holder.button.setText("已失效");
			holder.button.setBackgroundResource(R.drawable.box_round_shi_gray);
			holder.button.setTextColor(Color.WHITE);
		}

		// A new listener is set on each bind so the click acts on this row's entry. It requests a
		// claim only while state is 0 and no claim for this entry is pending.
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set.add returns false when the lid is already pending, so a second tap during
				// the request does nothing; the row's state itself is not changed here.
				if (enty.state==0 && mPendingLids.add(enty.lid)) {
					new ReceiveMoneyTask().execute(enty.lid);
				}
			}
		});

		return convertView;
	}

	public class ItemHolder {
		public ImageView image;
		public TextView button;
		public TextView date;
		public TextView amount;
	}

	public class HeaderHolder {
		public TextView text;
	}

	@Override
	public void notifyDataSetChanged() {
		init();
		super.notifyDataSetChanged();
	}

	/**
	 * Sends one receive request for the lid passed to execute and reports the result on the main
	 * thread.
	 */
	public class ReceiveMoneyTask extends AsyncTask<String, Object, String> {

		/**
		 * Stays null when offline or when building or sending the request throws.
		 */
		public String result = null;
		private String lid;

		@Override
		public String doInBackground(String... params) {
			// Kept so onPostExecute can clear the pending lid even when no result came back.
			lid = params[0];
			try {
				if (AppUtil.isNetworkConnected()) {
					JSONObject requestJson = new JSONObject();
					requestJson.put("ActivityAction", "receive_limit");
					// Seller id comes from the stored "userid" preference, or an empty string if
					// none is stored.
					requestJson.put("seller_id", PrefsManager.getInstance().getPrefs().getString("userid", ""));
					requestJson.put("lid",params[0]);

					String requestbody = requestJson.toString();
					result = SoapClient.getInstance().request2(requestbody, ApiConstants.url, ApiConstants.action);
				} else {
					// Offline: posts message 0 carrying the networkerr string id to the
					// application handler, and the task returns null.
					MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		public final void handleResponse(String result) {
			// A null result shows nothing; the lid was already released by onPostExecute.
			if (result == null)
				return;
			try {
				JSONObject jsStr = new JSONObject(result);
				// Code "0000" shows the message and sends the ACTION_GIVE_ACCOUNT broadcast; any
				// other code shows the message only. A reply without Code or Message throws, which
				// is caught, and no toast appears.
				if (jsStr.getString("Code").equals("0000")) {
					Toast.makeText(context, jsStr.getString("Message"), Toast.LENGTH_SHORT).show();
					context.sendBroadcast(new Intent("com.selberix.rms.ACTION_GIVE_ACCOUNT"));
				}else{
					Toast.makeText(context, jsStr.getString("Message"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPostExecute(String result) {
			// Released before handling so the grant can be tapped again whatever the outcome.
			mPendingLids.remove(lid);
			handleResponse(result);
		}
	}
}
