/*
 * Shows the seller's customers in a pull-to-refresh list, fetched page by page from the customer
 * list service and ranked with CustomerOrderAmountComparator. One path serves three load modes: 0
 * when the fragment becomes visible, 1 on pull-down or a remark-success broadcast, and 2 from the
 * footer button or scrolling to the end. loadListData cancels any running LoadTask, resets the
 * progress views and starts a new task with the mode and a page number. The task fetches on a
 * background thread and hands the JSON to getData on the UI thread, which replaces or extends the
 * adapter list, re-sorts it and updates the footer. The host activity must implement IUserData,
 * which supplies the seller.
 */
package com.elvelin.framework.myshop.customer.management.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.CustomerManagerRankAdapter;
import com.elvelin.framework.myshop.entity.CustomerManagerEntity;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.api.ApiConstants;
import app.customer.sort.CustomerOrderAmountComparator;
import app.util.AppUtil;
import app.util.SoapClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerManagerTransactionMoneyFragment extends BaseFragment implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener {

    public UserEntity userEntity;
    /**
     * One past the position of the last visible row, set by onScroll and compared in
     * onScrollStateChanged to detect the end of the list.
     */
    private int lastVisibleItem;
    public ListView listView;
    public IUserData iUserData;
    /**
     * Latest load, kept so a newer load can cancel it; it is never reset to null, so every load
     * after the first enters the cancel branch of loadListData.
     */
    public LoadTask customerManagerTask;
    public CustomerManagerRankAdapter customerManagerRankAdapter;
    public CustomerOrderAmountComparator tradePriceHighToLowComparator;

    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Rows requested per page; also drives the page-number arithmetic in loadListData.
     */
    private int pageSize=10;
    /**
     * Footer's original label, captured in initView so getData can put it back after showing the
     * no-more text.
     */
    private CharSequence moreText;
    /**
     * Reloads page one as a refresh (mode 1) when a remark is saved, so edited notes appear;
     * registered in onCreateView and unregistered in onDestroyView.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (intent.getAction().equals("com.selberix.rms.ACTION_REMARK_SUCCESS")) {
                loadListData(1);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement IUserData.
        iUserData =  (IUserData)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs onAttach to have set iUserData first; the seller id from this entity goes into
        // every request.
        this.userEntity = iUserData.getUserData();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // If inflation or setup throws, the exception is only printed and view can stay null,
            // which also keeps setUserVisibleHint from loading.
            view = inflater.inflate(R.layout.customer_manager_fragment_sub, null);
            initView(view);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.selberix.rms.ACTION_REMARK_SUCCESS");
            getActivity().registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Wrapped because unregistering a receiver that was never registered, as when
            // onCreateView failed early, throws IllegalArgumentException.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Root view from onCreateView; a non-null value tells setUserVisibleHint that the list widgets
     * exist.
     */
    public View view = null;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can be reported before the view exists, so the first load waits for view;
        // each later time the fragment becomes visible, page one is reloaded.
        if(isVisibleToUser&&view!=null){
            loadListData(0);
        }
    }

    @SuppressLint("InflateParams")
    private void initView(View view) {
        mPtrFrame=view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Pull-down is allowed only when the list is at its top; releasing it starts a mode-1
        // reload.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrame) {
                loadListData(1);
            }
        });
        listView=view.findViewById(android.R.id.list);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        LayoutInflater inflater=LayoutInflater.from(getActivity());
        View loadMoreView=inflater.inflate(R.layout.footerview_new, null);
        moreText=((TextView) loadMoreView.findViewById(R.id.more_text)).getText();
        loadMoreView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        listView.setFooterDividersEnabled(false);
        // Added as one non-selectable footer, so it is one extra row after the adapter items;
        // onScrollStateChanged counts on exactly that one.
        listView.addFooterView(loadMoreView,null,false);
        customerManagerRankAdapter=new CustomerManagerRankAdapter(getActivity());
        listView.setAdapter(customerManagerRankAdapter);
    }

    private void loadListData(int loadType) {
        if(customerManagerTask!=null){
            // A new load closes any open pull-down header, except a refresh, whose header stays
            // open until getData calls refreshComplete.
            if(loadType!=1)
                mPtrFrame.refreshComplete();
            // A cancelled AsyncTask skips onPostExecute, so the superseded response never reaches
            // getData.
            customerManagerTask.cancel(true);
        }
        resetView();
        if(loadType==0){//第一次加载
            getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        // Modes 0 and 1 always request page 1. For mode 2 the next page comes from the rows held:
        // 20 rows gives 20/10+1 = 3, 25 rows (a partial last page) gives 25/10+2 = 4, and 0 rows
        // gives 1.
        int dataFrom=1;
        if(loadType==2){
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int size=customerManagerRankAdapter.getList().size();
            dataFrom=(size%pageSize)>0?(size/pageSize+2):(size/pageSize+1);
        }
        customerManagerTask=new LoadTask();
        customerManagerTask.execute(loadType,dataFrom);
    }

    /**
     * Fetches off the UI thread and keeps the mode so onPostExecute can tell getData whether to
     * replace or append.
     */
    public class LoadTask extends AsyncTask<Integer,Object,String> {
        public int loadType;
        @Override
        public String doInBackground(Integer... params) {
            String result = null;
            loadType=params[0];
            try {
                boolean isWifiConnected = AppUtil.isWifiConnected();
                boolean isNetworkConnected = AppUtil.isNetworkConnected();
                // With neither connection reported, no request is made and null is returned.
                if (!(isWifiConnected || isNetworkConnected)) {
                    showToast("亲，没网络哦");
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("seller_id",userEntity.getSeller_id());
                    // An empty keyword leaves the list unfiltered; dataFrom is the page number and
                    // dataLength the page size.
                    jsonObject.put("keyword","");
                    jsonObject.put("dataFrom",params[1]);
                    jsonObject.put("dataLength",pageSize);
                    String paramsStr = jsonObject.toString();
                    result = SoapClient.getInstance().request2(paramsStr, ApiConstants.customerListMethod, ApiConstants.customerListUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null on no network or any exception; parsing null in getData then fails and is
            // caught, so only the progress views are reset.
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            try{
                getData(loadType,result);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void getData(int loadType,String jsonStr) {
        // Hides both spinners and the footer text first, so every outcome, including a failed
        // parse, leaves no progress showing.
        resetView();
        if(loadType==1)
            mPtrFrame.refreshComplete();
        try{
            ArrayList<CustomerManagerEntity> list = new ArrayList<>();
            JSONObject jsonObject=new JSONObject(jsonStr);
            // Rows are read only when Message equals the service's success text; any other message
            // is just shown as a toast, the list unchanged.
            if(jsonObject.has("Message")&&jsonObject.getString("Message").equals("成功")){
                String data=jsonObject.getString("Data");
                JSONArray jsonArray=new JSONArray(data);
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonob=jsonArray.getJSONObject(i);
                    CustomerManagerEntity entity=new CustomerManagerEntity();

                    // Immediately replaced by the note field; each getString throws if its key is
                    // missing, which drops the whole page through the outer catch.
                    entity.setRemark("");
                    entity.setSeller_id(userEntity.getSeller_id());
                    entity.setHead_icoUrl(jsonob.getString("head_ico"));
                    entity.setOrder_amount(jsonob.getString("order_amount"));
                    entity.setOrder_count(jsonob.getString("order_count"));
                    entity.setTelephone(jsonob.getString("mobile"));
                    entity.setTrue_name(jsonob.getString("username"));
                    entity.setUser_id(jsonob.getString("id"));
                    entity.setZorder_profits(jsonob.getString("zorder_profits"));
                    entity.setRemark(jsonob.getString("note"));

                    String province=jsonob.getString("province");
                    String city=jsonob.getString("city");
                    String county=jsonob.getString("area");
                    String address=jsonob.getString("address");
                    // An empty city or the literal text null becomes empty; the parts are joined
                    // with no separator, so province A, city null, area B, address C gives ABC.
                    city=(TextUtils.isEmpty(city)||"".equals(city)||"null".equals(city))?"":city;

                    entity.setContact_addr(province + city + county + address);
                    list.add(entity);

                }
                // Modes 0 and 1 replace the list; mode 2 appends to it.
                if (loadType == 0 || loadType == 1) {
                    customerManagerRankAdapter.getList().clear();
                }
                // An empty page switches the footer to the no-more text; a non-empty one restores
                // the label captured in initView.
                if (list.size() == 0) {
                    TextView textView = (TextView) getView().findViewById(R.id.more_text);
                    textView.setText(R.string.footerview_nomore);
                } else {
                    ((TextView) getView().findViewById(R.id.more_text)).setText(moreText);
                }
                customerManagerRankAdapter.getList().addAll(list);
                //交易金额排序
                tradePriceHighToLowComparator=new CustomerOrderAmountComparator();
                // The whole list is re-sorted after each append, so rows from a later page can
                // land among earlier ones instead of at the end.
                Collections.sort(customerManagerRankAdapter.getList(),tradePriceHighToLowComparator);

                customerManagerRankAdapter.notifyDataSetChanged();
                resetListView();
            }else if(jsonObject.has("Message")&&jsonObject.getString("Message").equals("数据错误")){
                showToast(jsonObject.getString("Message"));
            }else{
                showToast(jsonObject.getString("Message"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void resetView() {
        getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    /**
     * Runs only after a successful load, so after a failure the footer text stays hidden by
     * resetView.
     */
    private void resetListView(){
        if (customerManagerRankAdapter.getList().size() == 0) {
            getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
        }else{
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter list directly since the footer comes after all rows; both
        // entities go to the detail screen as extras, which needs them Serializable or Parcelable.
        CustomerManagerEntity entity = (CustomerManagerEntity) customerManagerRankAdapter.getList().get(position);
        Intent intent=new Intent();
        intent.putExtra("CustomerManagerEntity",entity);
        intent.putExtra("UserEntity",userEntity);
        intent.setClass(getActivity(), CustomerManagerDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page once scrolling stops with the footer as the last visible row: 10
        // rows plus footer, first visible 4 and 7 visible gives 11 = 10+1.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem ==(customerManagerRankAdapter.getList().size()+1)){
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem=firstVisibleItem+visibleItemCount;

    }

}
