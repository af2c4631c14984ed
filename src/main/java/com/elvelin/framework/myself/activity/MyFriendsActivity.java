/*
 * Shows the first-level downline sellers of the seller passed in the "UserEntity" intent extra,
 * together with people counts, commission and integral totals for two downline levels. Every load
 * goes through loadListData, which cancels any running FriendsListTask and starts a new one. The
 * task sends a JSON request through SoapClient on a background thread and hands the reply to
 * getData on the UI thread. The int load mode travels with the task: 0 is the first load with a
 * progress dialog, 1 is a pull-down refresh, and 2 is a load-more from a footer tap or from
 * scrolling to the end. getData replaces or appends the adapter list, and resetListView then picks
 * the empty panel and the footer text.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.MyFriendsEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.adapter.MyFriendsAdapter;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.SoapClient;

import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFriendsActivity extends SuperActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener {
    public ListView listView;
    public MyFriendsAdapter adapter;
    private TextView tDownaccound,tDownaccound2;
    private PtrClassicFrameLayout mPtrFrame;
    private TextView mDown1_Commis,mDown2_Commis,mDown1_Integral,mDown2_Integral;
    /**
     * Replaced in initView by the intent extra. Its seller id goes into every request, and the
     * object is passed on to MyFriendsItemActivity.
     */
    public UserEntity userEntity = new UserEntity();
    private LinearLayout mfriendLinearshow;
    private RelativeLayout mfriendRelat;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myfriends);
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER );
        View customNav = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customNav.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(customNav, layoutParams);
        // The custom view fills the whole action bar and replaces the standard title, so the title
        // text and back button come from actionbar_view.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myself_partner);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        // initView must run before addListener and loadListData, because both use the views and
        // the adapter it creates.
        initView();
        addListener();
        loadListData(0);
    }
    private void initView(){
    	//下拉刷新
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// A pull starts only when the list content is already scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Mode 1 leaves the header spinning until getData calls refreshComplete.
                loadListData(1);
            }
        });
    	// The seller whose downline is listed. It is read before the first load because the task
    	// sends its id.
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
        // more_text serves both as the status line (retry, no more, empty) and as the tap target
        // that loads the next page in mode 2.
        footer.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        listView.setFooterDividersEnabled(false);
        // The footer is added as unselectable, so tapping it does not reach the item click
        // listener. With no header view, item positions stay equal to adapter list indexes.
        listView.addFooterView(footer, null, false);
        listView.setOnScrollListener(this);
        adapter = new MyFriendsAdapter(this);
        listView.setAdapter(adapter);
    }
    /**
     * A running task is cancelled first so that only the newest reply is applied, since AsyncTask
     * skips onPostExecute for a cancelled task. For modes 0 and 2 any pull-down header still
     * showing is closed here. In mode 1 the header belongs to this load, and getData closes it.
     */
    private void loadListData(int loadMode){
        if(task != null){
            if(loadMode != 1){
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }
        // Hides the footer spinner and text until the new reply decides what to show.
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
     * The current load, kept so the next loadListData call can cancel it.
     */
    private FriendsListTask task;
    public class FriendsListTask extends AsyncTask<Integer,Object,String> {
        /**
         * Saved in doInBackground so onPostExecute knows how to merge the reply.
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
                // "0" asks for the first page and is used by modes 0 and 1. In mode 2 with an
                // empty list it is also the fallback. For example, a list ending with seller_id
                // "57" sends down_id "57", while an empty list sends "0".
                String nodeId ="0";
                if(loadMode==2){
                    int size = adapter.getList().size();
                    if(size>0){
                        nodeId = adapter.getList().get(size-1).getSeller_id();
                    }
                }
                jsonObj.put("down_id", nodeId);
                final String jsons = jsonObj.toString();
                // A blocking network call, which is why it runs in doInBackground rather than on
                // the UI thread.
                json = SoapClient.getInstance().request2(jsons,ApiConstants.sellerUrl, ApiConstants.sellerMethod);
            }catch (Exception e){
                e.printStackTrace();
            }
            // On any failure json stays null. getData then keeps the current list and offers a
            // retry in the footer.
            return json;
        }
        @Override
        public void onPostExecute(String json) {
            // Anything getData throws outside its own parse block is logged here instead of
            // propagating on the UI thread.
            try {
                getData(loadMode,json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Applies a reply on the UI thread. It clears the loading indicators, builds entries from the
     * reply, then merges them into the adapter according to the mode.
     */
    private void getData(int loadMode ,String json){
        hideProgressDialog();
        resetView();
        // Closes the pull-down header started by onRefreshBegin or onRefresh.
        if(loadMode == 1){
            mPtrFrame.refreshComplete();
        }
        if(json == null){
            // A tap on this retry text always runs mode 2, even when a first load or refresh
            // failed. With an empty list that sends down_id "0" and appends to nothing.
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.more_text)).setText("加载失败，点击重试");
            return;
        }
        final ArrayList<MyFriendsEntity> list = new ArrayList<MyFriendsEntity>();
        try {
            JSONObject jsobB = new JSONObject(json);
            String code = jsobB.getString("Code");
            String Message = jsobB.getString("Message");
            // Only Code "0000" fills anything. With another code the counts and totals keep their
            // previous text.
            if (code.equals("0000")) {
                String datastr = jsobB.getString("Data");
                // Data and downList are read as strings and parsed a second time, so the reply may
                // carry them either as nested JSON or as JSON text.
                JSONObject jsobj = new JSONObject(datastr);
                String downCount = jsobj.getString("downCount");
                String down2Count = jsobj.getString("down2Count");
                // Counts get a 人 suffix, while the commission and integral totals are shown
                // exactly as sent.
                tDownaccound.setText(downCount+"人");
                tDownaccound2.setText(down2Count+"人");
                mDown1_Commis.setText(jsobj.getString("down1_Commis"));
                mDown1_Integral.setText(jsobj.getString("down1_Integral"));
                mDown2_Commis.setText(jsobj.getString("down2_Commis"));
                mDown2_Integral.setText(jsobj.getString("down2_Integral"));
                String datastr1 = jsobj.getString("downList");
                JSONArray jsarr = new JSONArray(datastr1);
                // A missing key in any entry throws to the catch below. Entries parsed before that
                // point stay in list and are still shown.
                for (int i = 0; i < jsarr.length(); i++) {
                    JSONObject jobj = jsarr.getJSONObject(i);
                    MyFriendsEntity myFriendsEntity = new MyFriendsEntity();

                    myFriendsEntity.setDownNums(jobj.getString("downNums"));
                    myFriendsEntity.setLevel(jobj.getString("level"));
                    myFriendsEntity.setRank(jobj.getString("rank"));
                    // reg_time passes through AppUtil.formatJsonDate before it is stored.
                    myFriendsEntity.setReg_time(AppUtil.formatJsonDate(jobj.getString("reg_time")));
                    myFriendsEntity.setSeller_id(jobj.getString("seller_id"));
                    myFriendsEntity.setSeller_name(jobj.getString("seller_name"));
                    myFriendsEntity.setShopName(jobj.getString("shopName"));
                    myFriendsEntity.setMobile(jobj.getString("mobile"));
                    myFriendsEntity.setLogo_url(jobj.getString("logo_url"));
                    myFriendsEntity.setLeveldis(jobj.getString("leveldis"));
                    myFriendsEntity.setIs_Withdrawal(jobj.getString("is_Withdrawal"));
                    list.add(myFriendsEntity);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Modes 0 and 1 replace the list. Mode 2 appends. An empty reply or an error code in mode
        // 0 or 1 still empties the list.
        if(loadMode == 0 || loadMode == 1) {
            adapter.getList().clear();
        }
        if(list.size()==0){
            // With no new entries the footer says there is no more. resetListView may then replace
            // this text.
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }else{
            adapter.getList().addAll(list);
        }
        // Redraws the list before resetListView reads the new total size.
        adapter.notifyDataSetChanged();
        resetListView();
    }
    /**
     * Chooses the panels and footer text from the total list size, not from the page just loaded.
     * An empty list hides the list area, shows the friendLinearshow panel and sets the noshouru
     * text. With 1 to 9 entries the footer says no more, for example after a first page of 7. With
     * 10 or more, the footer is left as getData set it, so a non-empty page leaves it hidden.
     */
    private void resetListView(){
        mfriendRelat.setVisibility(View.VISIBLE);
        mfriendLinearshow.setVisibility(View.GONE);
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
            	 // position indexes the adapter list directly, because there is no header and the
            	 // footer is unselectable.
            	 String nums = adapter.getList().get(position).getDownNums();
            	 String sname=adapter.getList().get(position).getSeller_name();
            	 String sellerID=adapter.getList().get(position).getSeller_id();
            	 String frienditmMobile=adapter.getList().get(position).getMobile();
            	
            	// When downNums is "0" only a toast is shown. Otherwise MyFriendsItemActivity
            	// opens with this seller's name, id and mobile plus the current UserEntity.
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
        }
    }
	@Override
	public void onRefresh() {
		// Reloads in mode 1, the same mode the pull-down handler uses.
		loadListData(1);
	}

	private int lastVisibleItem;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Counts the rows up to and including the last visible one, footer included. For example,
		// rows 0 to 10 visible (10 entries plus the footer) gives 11.
		lastVisibleItem =  firstVisibleItem + visibleItemCount;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		 // Loads more once scrolling stops with the footer in view: with 10 entries, 11 minus the
		 // footer equals size 10. Each idle stop at the end issues another mode 2 request. An
		 // empty list also matches when only the footer is visible, since 1 - 1 == 0.
		 if (lastVisibleItem - 1 == adapter.getList().size() // "-1" 减去底部的footer
	                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
	            loadListData(2);
	        }


	}
}
