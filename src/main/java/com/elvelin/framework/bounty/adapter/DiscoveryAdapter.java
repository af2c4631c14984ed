/*
 * Builds the discovery feed, where each row of fragment_discovery_item shows a picture sized to
 * the screen width and, depending on typeid, a description, a relative time and a like count. A
 * tap on the row opens a screen or sends broadcasts chosen by typeid. The share and like buttons
 * act only on items with type 1 and typeid 0. Liking runs LikeTask, which sends a seller_gift_like
 * request off the main thread and then marks the item liked in both the list and the row's views.
 * setUserEntity changes which seller later like requests and typeid 4 taps use.
 */
package com.elvelin.framework.bounty.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvelin.framework.bounty.entiy.GoodsEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.v2.GoodsDetailActivity;
import com.elvelin.framework.evlazo.activity.ScoreShoppingPutawayDetailActivity;
import com.elvelin.framework.evlazo.entry.EvlaZoGoodsEntry;
import com.elvelin.framework.task.TaskActivity;
import com.elvelin.framework.web.SubWebViewActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.umeng.analytics.MobclickAgent;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ImageLoader2;
import app.share.ui.BountyShareController;
import app.util.AppUtil;
import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SellerUtils;
import app.util.SoapClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<GoodsEntity> list;
	private int width;
	private int height;
	/**
	 * This value goes to every BountyShareController built here, and nothing in this class changes
	 * it.
	 */
	private int shareType = 1;
	
	private UserEntity userEntity;

	public DiscoveryAdapter(Context context,UserEntity userEntity) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.userEntity = userEntity;
		this.list = new ArrayList<GoodsEntity>();
		// The image width is the screen width less 10 dp, and its height is half of that. For a
		// 1080 px screen at density 3.0 this gives 1080 - 30 = 1050 by 525 px.
		this.width = AppUtil.getScreenSize()[0] - (int) (AppUtil.getScreenDensity() * 10);
		this.height = width / 2;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List<GoodsEntity> getList(){
		return list;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_discovery_item, null);
			holder.layout = convertView.findViewById(R.id.fragment_discovery_item_layout);
			holder.contentLayout = convertView.findViewById(R.id.fragment_discovery_item_linear);
			holder.image = convertView.findViewById(R.id.fragment_discovery_item_img);
			holder.desc = convertView.findViewById(R.id.fragment_discovery_item_desc);
			holder.time = convertView.findViewById(R.id.fragment_discovery_item_time);
			holder.likeButton = convertView.findViewById(R.id.fragment_discovery_item_like);
			holder.likeCount =convertView.findViewById(R.id.like_times);
			holder.shareButton = convertView.findViewById(R.id.fragment_discovery_item_share);
            holder.divider = convertView.findViewById(R.id.fragment_discovery_item_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GoodsEntity goods = list.get(position);
		// The size is applied on every bind, so recycled rows get the same fixed size too.
		holder.image.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		//是否获愿商家
		String taskStoryUrl = ((goods.typeid == 1) && (goods.has_store == 0))?goods.negative_imgurl:goods.imgurl;
		ImageLoader2.loadImageWithOptions(context, taskStoryUrl, holder.image, 
				R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, 0);
		// A recycled row starts from the layout's state: no time or text, everything shown; typeid 0
		// keeps it, and so do rows without create_time or of typeid 2 to 5.
		holder.time.setText("");
		holder.desc.setText("");
		holder.likeCount.setText("");
		holder.desc.setVisibility(View.VISIBLE);
		holder.contentLayout.setVisibility(View.VISIBLE);
		holder.divider.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(goods.create_time)) {
			try {
				switch (goods.typeid) {
					case 0:
						holder.desc.setText(goods.desc);
						holder.likeCount.setText(goods.like_times+"");
						 // An isLike value other than 1 or 0 leaves the button's icon and enabled
						 // state as the recycled row had them.
						 if(goods.isLike == 1){
								holder.likeButton.setBackgroundResource(R.drawable.product_manage_bicon_like);
								holder.likeButton.setEnabled(false);
						}else if(goods.isLike == 0){
							    holder.likeButton.setBackgroundResource(R.drawable.product_manage_bicon_like_gray);
								holder.likeButton.setEnabled(true);
						}
						
						// The number is the text between the first "(" and the first ")", so
						// "(12345)" gives 12345. If there is no ")", substring throws and the
						// catch below prints it. The time then stays empty while the description
						// and count set above remain.
						String create_time = goods.create_time.substring(goods
								.create_time.indexOf("(") + 1, goods.create_time
								.indexOf(")"));
						long create = Long.parseLong(create_time);
						holder.time.setText(DateUtils.formatRelativeTime(create));
						break;
					case 1:
						// Typeid 1 rows show only the picture and the time: the content area,
						// divider and description are hidden, though the description text is still
						// filled.
						holder.contentLayout.setVisibility(View.GONE);
                        holder.divider.setVisibility(View.GONE);
						holder.desc.setVisibility(View.GONE);
						holder.desc.setText(goods.desc);
						String create_time1 = goods.create_time.substring(goods
								.create_time.indexOf("(") + 1, goods.create_time
								.indexOf(")"));
						long create1 = Long.parseLong(create_time1);
						holder.time.setText(DateUtils.formatRelativeTime(create1));
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is read on each tap, so a URL stored after binding is still seen; only
				// typeid 4 uses it.
				String producturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
				// Typeids outside 0 to 5 do nothing on tap.
				switch (goods.typeid) {
					case 0:
						if(!TextUtils.isEmpty(goods.link_url)){
							context.startActivity(new Intent(context, SubWebViewActivity.class)
			                .putExtra("url", goods.link_url)
			                .putExtra("GoodsEntity", goods));
						}
						break;
					case 1:
						// good_show holds JSON for the v2 GoodsEntity. When JsonUtils returns
						// null, no event is logged and nothing opens.
						com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity gEntity = JsonUtils.fromJson(goods.good_show, com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity.class);
						if(gEntity != null){
							MobclickAgent.onEvent(context, "GoodsDetail-Discovery", String.valueOf(gEntity.good_id));
							context.startActivity(new Intent(context,GoodsDetailActivity.class).putExtra("entity", gEntity));
						}
						break;
					case 2:
						context.startActivity(new Intent(context, TaskActivity.class));
						break;
					case 3:
						// Both broadcasts go out on every typeid 3 tap. The first carries tab item
						// 0 with smoothScroll true, and the second has no extras.
						context.sendBroadcast(new Intent("com.selberix.rms.ACTION_TAB_CURRENTITEM").putExtra("item",0).putExtra("smoothScroll", true));
						context.sendBroadcast(new Intent("com.selberix.rms.ACTION_PICKING_RIGHT"));
						break;
					case 4:
						EvlaZoGoodsEntry evlaZoGoodsEntry = JsonUtils.fromJson(goods.good_show, EvlaZoGoodsEntry.class);
			            // The detail screen opens only when a product URL is stored and good_show
			            // parses. Both are passed on together with userEntity.
			            if(!TextUtils.isEmpty(producturl) && evlaZoGoodsEntry != null)
			            {
			                context.startActivity(new Intent(context, ScoreShoppingPutawayDetailActivity.class)
			                .putExtra("UserEntity", userEntity)
			                .putExtra("producturl", producturl)
			                .putExtra("EvlaZoGoodsEntry", evlaZoGoodsEntry));
			            }
						break;
					case 5:
						if(!TextUtils.isEmpty(goods.link_url)){
							context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", goods.link_url));
						}
						
						break;
				}
			}
		});
		
		holder.shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Seller accounts get no share action at all.
				if (SellerUtils.isSellerAccount())return;

				// The item id is stored under sub_findid on every non-seller tap, even when the
				// check below shows no popup.
				PrefsManager.getInstance().putString2("sub_findid", goods.Id + "");

				if(goods.type == 1 && goods.typeid==0){
					
					// The context must be an Activity, since it is cast here and its R.id.content
					// view anchors the popup.
					BountyShareController ShareController = new BountyShareController((Activity) context, goods.share_imgurl,
			                MaisidiApplication.getInstance().api, goods.link_url,
			                goods.name, goods.desc,
			                shareType, "2", "0");
					ShareController.showSharePopup(((Activity) context).findViewById(R.id.content));
				}
			}
		});
		
		
		holder.likeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Seller accounts are sent to WXEntryActivity as a tourist instead of sending a
                // like.
                if (SellerUtils.isSellerAccount()){
                    context.startActivity(new Intent(context, WXEntryActivity.class).putExtra("isTourist", true));
                    return;
                }
                if(goods.type == 1 && goods.typeid==0){
					// The same holder is passed as both the first and the fourth parameter, and
					// position is boxed to Integer. doInBackground reads them back by these
					// indexes.
					new LikeTask().execute(holder, String.valueOf(goods.Id), position,holder);
				}
				}
		});
		return convertView;
	}
	
	/**
	 * Later like requests and typeid 4 taps read this field when they run, so rows already bound
	 * pick up the new entity without being rebound.
	 */
	public void setUserEntity(UserEntity userEntity){
		this.userEntity = userEntity;
	}
	
	public class ViewHolder {
		public LinearLayout layout;
		public LinearLayout contentLayout;
		public ImageView image;
		public TextView desc;
		public TextView time;
		public TextView likeButton;
		public TextView shareButton;
		public TextView likeCount;
        public View divider;

	}
	
    /**
     * Runs one like request. doInBackground unpacks the parameters and calls the network, and
     * onPostExecute applies the answer on the UI thread through handleResult.
     */
    public class LikeTask extends AsyncTask<Object, Object, String> {
		
		 public ViewHolder holder;
		 public ViewHolder countHolder;
		 public int position; 

		@Override
		public String doInBackground(Object... params) {
			holder = (ViewHolder)params[0] ;
			String result = null;
			 countHolder =(ViewHolder) params[3];
		     position = (Integer) params[2];
			try {
				// When offline, the application handler is sent the networkerr string id and
				// result stays null, so onPostExecute also shows the dataerr toast.
				if (AppUtil.isNetworkConnected()) {
					JSONObject req_json = new JSONObject();
			        req_json.put("ActivityAction", "seller_gift_like");

			        req_json.put("seller_id", userEntity.getSeller_id());
			        req_json.put("gift_id", params[1]);
			        
			        String req = req_json.toString();
			        // Any exception raised while building or sending the request is printed and
			        // leaves result null.
			        result = SoapClient.getInstance().request2(req, ApiConstants.serviceUrl, ApiConstants.serviceMethod);
				} else {
					MaisidiApplication.getInstance().handler.obtainMessage(
							0,
							Integer.valueOf(R.string.networkerr)).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}  
		
		public final void handleResult(ViewHolder itemView ,String result, int position ,ViewHolder countHolder){
			if (result != null) {
				JSONObject json;
				try {
					json = new JSONObject(result);
					String code = json.getString("Code");
					String message = json.getString("Message");
					// Code "0000" means success. Data is itself a JSON string that is parsed
					// again, and its like_times is copied into the list item and the count view so
					// a row bound later shows the same values.
					if (code.equals("0000")) {
						JSONObject jsonObject = new JSONObject(json.getString("Data"));
					    	    itemView.likeButton.setBackgroundResource(R.drawable.product_manage_bicon_like);
                                itemView.likeButton.setEnabled(false);
                                list.get(position).isLike=1;
                                int likeTimes = Integer.valueOf(jsonObject.getString("like_times"));
                                list.get(position).like_times=likeTimes;
                                countHolder.likeCount.setText(jsonObject.getString("like_times"));
						}else {
							// When the message equals the already-liked text, the row is marked
							// liked as on success but the count is left unchanged. Every message
							// that is not a success is shown as a toast.
							if(message.equals("您已点赞")){
								itemView.likeButton.setBackgroundResource(R.drawable.product_manage_bicon_like);
                                itemView.likeButton.setEnabled(false);
                                list.get(position).isLike=1;
							}
							Toast.makeText(context, message, Toast.LENGTH_LONG).show();
						}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(context, R.string.dataerr, Toast.LENGTH_SHORT).show();
			}
		}

		
		@Override
		public void onPostExecute(String result) {
			try {
				// Exceptions from handleResult other than JSONException, such as a non-numeric
				// like_times, are caught and printed here.
				handleResult(holder, result, position, countHolder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
}
