/*
 * Shows the current seller's customer ranking, fetched from the server ten rows at a time.
 * loadListData is the single entry point: it cancels any running LoadRankTask, resets the spinners
 * and footer, picks the page to request and starts a new task. The task's result goes to getData,
 * which parses it into CustomerManagerEntity rows and merges them into the adapter list. Load type
 * 0 is the first load, 1 a pull-to-refresh or remark broadcast, and 2 a "more" request from the
 * footer or from scrolling to the end. The host activity must implement IUserData, since onAttach
 * casts it and onCreate reads the user from it before any load.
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

import app.api.ApiConstants;
import app.base.BaseFragment;
import app.util.AppUtil;
import app.util.SoapClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerManagerRankFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    public ListView listView;
    /**
     * Position just past the last visible row, updated by onScroll and checked when scrolling
     * stops.
     */
    private int lastVisibleItem;
    /**
     * Used both as the requested row count and in the page arithmetic of loadListData and getData.
     */
    private int pageSize = 10;
    public CustomerManagerRankAdapter customerManagerRankAdapter;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Most recent load task, kept so the next load can cancel it.
     */
    public LoadRankTask customerManagerTask;
    public IUserData iUserData;
    public UserEntity userEntity;
    /**
     * Original footer label, saved so it can be restored after an empty page switched it to "no
     * more".
     */
    private CharSequence moreText;


    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = null;
        try {
            v = inflater.inflate(R.layout.customer_manager_fragment_sub, null);
            initView(v);

            //注册广播
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.selberix.rms.ACTION_REMARK_SUCCESS");
            // Registered on the host activity and removed again in onDestroyView; a saved remark
            // triggers a reload.
            getActivity().registerReceiver(receiver, intentFilter);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so the getView() calls inside loadListData find the inflated
        // layout.
        loadListData(0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host does not implement IUserData.
        iUserData = (IUserData) activity;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEntity = iUserData.getUserData();

    }

    @Override
    public void onDestroyView() {
        try {
            // unregisterReceiver throws if the receiver was never registered, e.g. when
            // onCreateView failed before registering; the catch absorbs that.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @SuppressLint("InflateParams")
    private void initView(View v) {

        mPtrFrame = v.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloads page 1 and replaces the whole list.
                loadListData(1);
            }
        });

        listView = v.findViewById(android.R.id.list);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        moreText = ((TextView) footerView.findViewById(R.id.more_text)).getText();
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Requests the page after the rows already loaded.
                loadListData(2);
            }
        });
        listView.setFooterDividersEnabled(false);
        // The footer is added as not selectable, so tapping it never reaches onItemClick. It is
        // added before setAdapter, which older ListView versions require.
        listView.addFooterView(footerView, null, false);
        customerManagerRankAdapter = new CustomerManagerRankAdapter(getActivity());
        listView.setAdapter(customerManagerRankAdapter);
    }


    private void loadListData(int loadType) {
        // After the first load this field is never null. Cancelling drops the old task's result,
        // because AsyncTask then calls onCancelled instead of onPostExecute, so a stale page is
        // never merged. The pull header is closed here unless this load is itself a pull, whose
        // header getData closes when the reply arrives.
        if (customerManagerTask != null) {
            if (loadType != 1) {
                mPtrFrame.refreshComplete();
            }
            customerManagerTask.cancel(true);
        }

        resetView();

        // Only the first load shows the full-screen spinner.
        if (loadType == 0) {
            getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }

        // Loads 0 and 1 always request page 1, the first page in this numbering.
        int dataFrom = 1;
        if (loadType == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int count = customerManagerRankAdapter.getList().size();
            // With 20 items loaded the next page is 3. With 23 items, a partial last page, it is
            // also 3, so that page is requested again.
            dataFrom = (count / pageSize) + 1;
        }
        customerManagerTask = new LoadRankTask();
        customerManagerTask.execute(loadType, dataFrom);
    }

    public class LoadRankTask extends AsyncTask<Integer, Object, String> {
        /**
         * Copied from params in doInBackground and read in onPostExecute to tell getData how to
         * merge.
         */
        public int loadType;

        @Override
        public String doInBackground(Integer... params) {
            loadType = params[0];
            String result = null;
            try {
                boolean wifi = AppUtil.isWifiConnected();
                boolean net = AppUtil.isNetworkConnected();
                if (!wifi && !net) {
                    // Offline, null is returned; getData's JSONObject constructor then throws, the
                    // catch there absorbs it, and the list is left as it was.
                    showToast("亲，没网络哦");
                } else {
                    JSONObject json = new JSONObject();
                    json.put("seller_id", userEntity.getSeller_id());
                    json.put("keyword", "");
                    // Page number computed in loadListData.
                    json.put("dataFrom", params[1]);
                    json.put("dataLength", pageSize);
                    String param = json.toString();
                    result = SoapClient.getInstance().request2(param, ApiConstants.CUSTOMER_RANK_METHOD, ApiConstants.CUSTOMER_RANK_SERVICE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                getData(loadType, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getData(int loadType, String result) {
        // Hides the spinners and the footer first, so each early return leaves the footer hidden.
        resetView();
        if (loadType == 1) {
            // Closes the pull header for a pull-to-refresh or a reload started by the broadcast.
            mPtrFrame.refreshComplete();
        }

        try {
            ArrayList<CustomerManagerEntity> list = new ArrayList<>();
            // A null result, or a row missing any key read below, throws before the adapter list
            // is touched, because rows are collected in a local list first.
            JSONObject response = new JSONObject(result);
            if (response.has("Message") && response.getString("Message").equals("成功")) {

                JSONArray dataArray = new JSONArray(response.getString("Data"));
                for (int i = 0; i < dataArray.length(); i++) {
                    CustomerManagerEntity item = new CustomerManagerEntity();
                    JSONObject json = dataArray.getJSONObject(i);
                    item.setRemark("");
                    item.setSeller_id(userEntity.getSeller_id());
                    item.setHead_icoUrl(json.getString("head_ico"));
                    item.setOrder_amount(json.getString("order_amount"));
                    item.setOrder_count(json.getString("order_count"));
                    item.setTelephone(json.getString("mobile"));
                    item.setTrue_name(json.getString("username"));
                    item.setUser_id(json.getString("id"));
                    item.setZorder_profits(json.getString("zorder_profits"));
                    item.setRemark(json.getString("note"));

                    String contact_addr = "";
                    //拼接联系地址
                    String provice_name = json.getString("province");
                    String city_name = json.getString("city");
                    String area_name = json.getString("area");
                    String address_detail = json.getString("address");
                    // Example: province "P", city "null", area "A", address "D" gives "PAD". An
                    // empty or "null" province replaces the whole address with "无", whatever the
                    // other parts are.
                    if (TextUtils.isEmpty(city_name) || "".equals(city_name) || "null".equals(city_name)) {
                        city_name = "";
                    }
                    contact_addr = provice_name + city_name + area_name + address_detail;
                    if (TextUtils.isEmpty(provice_name) || "".equals(provice_name) || "null".equals(provice_name)) {
                        contact_addr = "无";
                    }
                    item.setContact_addr(contact_addr);
                    list.add(item);
                }

            } else if (response.has("Message") && response.getString("Message").equals("数据错误")) {
                // "数据错误" and any other non-success Message are only shown as a toast, and the list
                // is left unchanged.
                this.showToast(response.getString("Message"));
                return;
            } else {
                this.showToast(response.getString("Message"));
                return;
            }

            if (loadType == 0) {
                // A first load and a refresh both replace the whole list.
                customerManagerRankAdapter.getList().clear();
            } else if (loadType == 1) {
                customerManagerRankAdapter.getList().clear();
            } else if (loadType == 2) {
                // A partial last page was requested again, so its rows are replaced.
                int size = customerManagerRankAdapter.getList().size();
                // Example: with 23 rows this clears subList(20, 23), dropping the three rows that
                // the repeated page 3 brings back. With 20 rows it clears the empty subList(20,
                // 20).
                customerManagerRankAdapter.getList().subList(size - size % pageSize, size).clear();
            }
            // An empty page switches the footer text to "no more". A page with rows restores
            // the original text.
            if (list.size() == 0) {
                ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
            } else {
                ((TextView) getView().findViewById(R.id.more_text)).setText(moreText);
            }

            // New rows are appended after the trim, then resetListView shows the footer only if
            // the list has rows.
            customerManagerRankAdapter.getList().addAll(list);
            customerManagerRankAdapter.notifyDataSetChanged();
            resetListView();

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Adding 1 counts the footer row. Example: 10 rows plus the footer make 11 rows; when
        // scrolling stops with firstVisibleItem 3 and 8 rows visible, lastVisibleItem is 11 and
        // the next page is loaded.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == customerManagerRankAdapter.getList().size() + 1) {

            loadListData(2);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter list directly; the footer cannot be clicked, so position
        // stays within the list.
        CustomerManagerEntity customerManagerEntity = (CustomerManagerEntity) customerManagerRankAdapter.getList().get(position);
        Intent intent = new Intent();
        // These keys match the extras that CustomerManagerDetailRemarkActivity reads in its
        // getData.
        intent.putExtra("CustomerManagerEntity", customerManagerEntity);
        intent.putExtra("UserEntity", userEntity);
        intent.setClass(getActivity(), CustomerManagerDetailActivity.class);
        startActivity(intent);
    }

    private void resetListView() {
        // An empty list hides the footer so no "more" text shows under an empty screen.
        if (customerManagerRankAdapter.getList().size() == 0) {
            getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
        } else {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
        }
    }

    private void resetView() {
        // Called at the start of each load and again when each reply is handled.
        getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // A matching broadcast reloads from page 1, so an edited note appears in the list.
            if (action.equals("com.selberix.rms.ACTION_REMARK_SUCCESS")) {
                loadListData(1);
            }
        }
    };

}
