/*
 * Shows the same first-level downline list and two-level totals for the seller in the "UserEntity"
 * extra, but without pull-to-refresh. onCreate starts no request, because loadListData is private
 * and is reached only from the footer tap and the end-of-list scroll check, both in mode 2, so
 * every reply is appended. Each load cancels the running FriendsListTask, which sends the JSON
 * request through SoapClient off the UI thread and hands the reply to getData. The
 * friendLinearshow panel, shown when the list is empty, opens ToMakeMoneyActivity when tapped.
 */
package com.elvelin.framework.myself.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.MyFriendsEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.adapter.MyFriendsAdapter;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.SoapClient;

import app.api.ApiConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFriendsErrorShowActivity extends SuperActivity implements View.OnClickListener,AbsListView.OnScrollListener {
    public ListView listView;
    public MyFriendsAdapter adapter;
    private TextView tDownaccound,tDownaccound2;
    private TextView mDown1_Commis,mDown2_Commis,mDown1_Integral,mDown2_Integral;
    /**
     * Replaced in initView by the intent extra. It supplies the seller id for requests and is
     * passed to both screens opened from here.
     */
    public UserEntity userEntity = new UserEntity();
    private LinearLayout mfriendLinearshow;
    private RelativeLayout mfriendRelat;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfriendserror);
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER );
        View customNav = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customNav.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(customNav, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myself_partner);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        initView();
        // No load follows setup, so the first request waits for a footer tap or the scroll
        // listener.
        addListener();
    }
    private void initView(){
    	userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        tDownaccound=(TextView)findViewById(R.id.downaccount);
        tDownaccound2=(TextView)findViewById(R.id.downaccound2);
        listView=(ListView)findViewById(R.id.myfriend_listView);
        mfriendLinearshow=(LinearLayout)findViewById(R.id.friendLinearshow);
        mfriendRelat=(RelativeLayout)findViewById(R.id.friendRelat);
        mDown1_Commis = (TextView)findViewById(R.id.down1_Commis);
        mDown2_Commis = (TextView)findViewById(R.id.down2_Commis);
        mDown1_Integral = (TextView)findViewById(R.id.down1_Integral);
        mDown2_Integral = (TextView)findViewById(R.id.down2_Integral);
        //如需手动载入更多的布局
        View footer = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
        // Tapping the footer text appends the next page. The same view also shows the retry,
        // no-more and empty messages.
        footer.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        listView.setFooterDividersEnabled(false);
        // The unselectable footer keeps taps on it away from the item listener, and item positions
        // equal list indexes.
        listView.addFooterView(footer, null, false);
        listView.setOnScrollListener(this);
        adapter = new MyFriendsAdapter(this);
        listView.setAdapter(adapter);
    }
    /**
     * Cancelling the running task means only the newest reply reaches getData, because a cancelled
     * AsyncTask skips onPostExecute. Mode 0 shows the progress dialog and mode 2 shows the footer
     * spinner.
     */
    private void loadListData(int loadMode){
        if(task != null){
            task.cancel(true);
        }
        resetView();
        if(loadMode == 0){
            showProgressDialog(R.string.loading);
        }
        if(loadMode == 2){
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
        }
        task = new FriendsListTask();
        task.execute(loadMode);
    }
    private void resetView(){
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }
    /**
     * The current load, kept so the next call can cancel it.
     */
    private FriendsListTask task;
    public class FriendsListTask extends AsyncTask<Integer,Object,String> {
        /**
         * Set in doInBackground and read in onPostExecute to pick how the reply is merged.
         */
        public int loadMode;
        @Override
        public String doInBackground(Integer... params) {
            loadMode = params[0];
            String json=null;
            try{
                //加载更多时以当前列表最后一个卖家Id作为down_id
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("sellerAction","seller_get_1downsellers");
                jsonObj.put("seller_id",userEntity.getSeller_id());
                // The paging cursor. It stays "0" unless mode 2 finds entries, in which case it is
                // the last entry's seller_id; a list ending in "57" sends "57".
                String nodeId ="0";
                if(loadMode==2){
                    int size = adapter.getList().size();
                    if(size>0){
                        nodeId = adapter.getList().get(size-1).getSeller_id();
                    }
                }
                jsonObj.put("down_id", nodeId);
                final String jsons = jsonObj.toString();
                // A blocking network call on the background thread.
                json = SoapClient.getInstance().request2(jsons,ApiConstants.sellerUrl, ApiConstants.sellerMethod);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Stays null after any exception above.
            return json;
        }
        @Override
        public void onPostExecute(String json) {
            try {
                getData(loadMode,json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Any exception in the parse block is logged. list keeps the entries built before it, possibly
     * none, and an empty list is then reported in the footer as no more entries.
     */
    private void getData(int loadMode ,String json){
        hideProgressDialog();
        resetView();
        final ArrayList<MyFriendsEntity> list = new ArrayList<MyFriendsEntity>();

        try {
            JSONObject jsobB = new JSONObject(json);
            String code = jsobB.getString("Code");
            String Message = jsobB.getString("Message");
            // Only Code "0000" updates anything. Otherwise the totals keep their old text and list
            // stays empty.
            if (code.equals("0000")) {
                String datastr = jsobB.getString("Data");
                // Data and downList are read as strings and parsed again, so either nested JSON or
                // JSON text is accepted.
                JSONObject jsobj = new JSONObject(datastr);
                String downCount = jsobj.getString("downCount");
                String down2Count = jsobj.getString("down2Count");
                tDownaccound.setText(downCount+"人");
                tDownaccound2.setText(down2Count+"人");
                mDown1_Commis.setText(jsobj.getString("down1_Commis"));
                mDown1_Integral.setText(jsobj.getString("down1_Integral"));
                mDown2_Commis.setText(jsobj.getString("down2_Commis"));
                mDown2_Integral.setText(jsobj.getString("down2_Integral"));
                String datastr1 = jsobj.getString("downList");
                JSONArray jsarr = new JSONArray(datastr1);
                // A missing key in an entry ends the loop through the catch. Entries already added
                // are kept.
                for (int i = 0; i < jsarr.length(); i++) {
                    JSONObject jobj = jsarr.getJSONObject(i);
                    MyFriendsEntity myFriendsEntity = new MyFriendsEntity();

                    myFriendsEntity.setDownNums(jobj.getString("downNums"));
                    myFriendsEntity.setLevel(jobj.getString("level"));
                    myFriendsEntity.setRank(jobj.getString("rank"));
                    // reg_time is reformatted by AppUtil.formatJsonDate before it is stored.
                    myFriendsEntity.setReg_time(AppUtil.formatJsonDate(jobj.getString("reg_time")));
                    myFriendsEntity.setSeller_id(jobj.getString("seller_id"));
                    myFriendsEntity.setSeller_name(jobj.getString("seller_name"));
                    myFriendsEntity.setShopName(jobj.getString("shopName"));
                    myFriendsEntity.setMobile(jobj.getString("mobile"));
                    myFriendsEntity.setLogo_url(jobj.getString("logo_url"));
                    myFriendsEntity.setLeveldis(jobj.getString("leveldis"));
                    list.add(myFriendsEntity);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Modes 0 and 1 replace the list, while mode 2 appends to it.
        if(loadMode == 0 || loadMode == 1) {
            adapter.getList().clear();
        }
        if(list.size()==0){
            // No new entries sets the no-more text, which resetListView may overwrite.
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }else{
            adapter.getList().addAll(list);
        }
        adapter.notifyDataSetChanged();
        resetListView();
    }
    /**
     * Uses the total list size. Zero hides the list area, shows the friendLinearshow panel and
     * sets the noshouru text. With 1 to 9 entries the footer says no more. A non-empty list leaves
     * the panels' visibility unchanged.
     */
    private void resetListView(){
        if(adapter.getList().size() == 0){
        	mfriendRelat.setVisibility(View.INVISIBLE);
        	mfriendLinearshow.setVisibility(View.VISIBLE);
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.more_text)).setText(R.string.noshouru);
        }else if(adapter.getList().size()<10){
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }
    private void addListener(){
    	mfriendLinearshow.setOnClickListener(this);
    	 listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
         {
             @Override
             public void onItemClick(AdapterView<?> parent, View view,int position, long id)
             {
            	 // position maps straight to the adapter list, since there is no header and the
            	 // footer is unselectable.
            	 String nums = adapter.getList().get(position).getDownNums();
            	 String sname=adapter.getList().get(position).getSeller_name();
            	 String sellerID=adapter.getList().get(position).getSeller_id();
            	 String frienditmMobile=adapter.getList().get(position).getMobile();
            	
            	// For downNums "0" only a toast is shown. Otherwise the next level opens with this
            	// seller's name, id, mobile and the current UserEntity.
            	if (nums.equals("0")) {    		 
                    showToast(sname+"还没有小伙伴哦！");
				}else{
					Intent dowm2Intent=new Intent(getApplicationContext(),MyFriendsItemActivity.class);
					dowm2Intent.putExtra("frienditme",sname );
					dowm2Intent.putExtra("frienditmid",sellerID );
					dowm2Intent.putExtra("UserEntity",userEntity);
					dowm2Intent.putExtra("frienditmMobile",frienditmMobile);
					startActivity(dowm2Intent);
				}
             }
         });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_back:
                finish();
                break;
            // The empty-list panel leads to ToMakeMoneyActivity and carries the current
            // UserEntity.
            case R.id.friendLinearshow:
				Intent toIntent=new Intent(this, ToMakeMoneyActivity.class);
				toIntent.putExtra("UserEntity", userEntity);
				startActivity(toIntent);
				break;
        }
    }

	private int lastVisibleItem;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Row count through the last visible row, footer included. For example, 10 entries plus
		// the footer all visible gives 11.
		lastVisibleItem =  firstVisibleItem + visibleItemCount;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		 // Appends once scrolling stops with the footer in view: 11 minus 1 equals 10 entries.
		 // This is one of the two places a load starts here.
		 if (lastVisibleItem - 1 == adapter.getList().size() // "-1" 减去底部的footer
	                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
	            loadListData(2);
	        }


	}
}
