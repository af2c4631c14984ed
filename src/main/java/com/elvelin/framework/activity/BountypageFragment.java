/*
 * Lists the seller's wealth tasks in a swipe-to-refresh ListView, and a tap opens the screen
 * chosen by the task's type_id. The root view is inflated once and reused. Each onCreateView
 * registers a receiver for the bounty-load broadcast, and onDestroyView unregisters it. Both the
 * broadcast and a swipe run WealthTaskLoader, an AsyncTask that sends the get_wealth_task request
 * off the main thread and hands the raw reply to getData, which replaces the adapter's list. The
 * loading flag is set only on the broadcast path and is cleared when the loader finishes.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.adapter.RewardTaskAppAdapter;
import com.elvelin.framework.bounty.activity.BountyFriendPlanActivity;
import com.elvelin.framework.bounty.activity.BountyNoviceTaskActivity;
import com.elvelin.framework.bounty.activity.BountyShareActivity;
import com.elvelin.framework.bounty.response.MyBountyEntityResponse;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.shake.activity.MyShakeActivity;
import com.elvelin.framework.task.TaskActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.base.BaseFragment;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;

import org.json.JSONObject;

/**
 * 赚钱
 */
public class BountypageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public UserEntity user;
    public View rootView;

    public SwipeRefreshLayout refreshLayout;
    public ListView listView;
    public RewardTaskAppAdapter adapter;

    public boolean loading;

    public String bountyId;
    public String bountyTypeId;
    public String taskName;

    /**
     * Ignores the broadcast while a load started by an earlier broadcast is still running, so
     * repeated broadcasts do not start extra loaders.
     */
    public BroadcastReceiver bountyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            String action = intent.getAction();
            if (action.equals("com.selberix.rms.ACTION_BOUNTY_LOAD")) {
                //刷新赚钱列表
                if (!loading) {
                    // loading is set back to false when the load finishes, so later broadcasts
                    // reload again.
                    loading = true;
                    showProgressDialog(R.string.loading);
                    new WealthTaskLoader().execute();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view outlives onDestroyView, so initView and its listeners run only once per
        // fragment instance and the list keeps its contents.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.reward_task_app_list, container, false);
            initView(rootView);

        }

        // A cached root may still be attached to the container from the previous view; it is
        // detached because Android refuses to add a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_BOUNTY_LOAD");
        // Registered on every onCreateView and paired with the unregister in onDestroyView, so
        // each view lifetime holds one registration.
        this.getActivity().registerReceiver(bountyReceiver, filter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is caught and printed here.
        try {
            this.getActivity().unregisterReceiver(bountyReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void initView(View containView) {
        // This user supplies the seller_id that WealthTaskLoader sends and is passed to each task
        // screen opened by a tap.
        user = UserEntityStore.loadUserEntity();

        refreshLayout = containView.findViewById(R.id.mybounty_swipe_refresh_widget);
        refreshLayout.setColorScheme(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
        refreshLayout.setOnRefreshListener(this);

        listView = containView.findViewById(R.id.reward_task_app_listView);

        adapter = new RewardTaskAppAdapter(getActivity());
        listView.setAdapter(adapter);

        addListener();
    }

    public final void addListener() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // taskName is stored before the state check, and only the type 3 branch reads it
                // back.
                taskName = adapter.getList().get(position).task_name;
                //判断当前任务的状态
                if (adapter.getList().get(position).state.equals("0")) {
                    showToast(adapter.getList().get(position).notice);
                } else {
                    // Type 2 opens the novice task screen, 3 the friend plan, 1 make-money, 4
                    // share, 5 shake and 6 the task list; any other type does nothing. Types 2, 4
                    // and 5 pass Bountyid, Bountytype_id and Ixsania_name, type 3 uses a lowercase
                    // bountyid key, type 1 passes only the user and type 6 passes no extras.
                    if (adapter.getList().get(position).type_id.equals("2")) {
                        Intent intent2 = new Intent(getActivity(),
                                BountyNoviceTaskActivity.class);
                        intent2.putExtra("UserEntity", user);
                        intent2.putExtra("Bountyid", adapter.getList().get(position).Id);
                        intent2.putExtra("Bountytype_id", adapter.getList().get(position).type_id);
                        intent2.putExtra("Ixsania_name", adapter.getList().get(position).task_name);
                        startActivity(intent2);

                    } else if (adapter.getList().get(position).type_id.equals("3")) {
                        String bountyid = adapter.getList().get(position).Id;
                        Intent intent3 = new Intent(getActivity(),
                                BountyFriendPlanActivity.class);
                        intent3.putExtra("UserEntity", user);
                        intent3.putExtra("Ixsania_name", taskName);
                        intent3.putExtra("bountyid", bountyid);
                        startActivity(intent3);
                    } else if (adapter.getList().get(position).type_id.equals("1")) {
                        Intent intent4 = new Intent(getActivity(),
                                ToMakeMoneyActivity.class);
                        intent4.putExtra("UserEntity", user);
                        startActivity(intent4);
                    } else if (adapter.getList().get(position).type_id.equals("4")) {
                        Intent intent5 = new Intent(getActivity(),
                                BountyShareActivity.class);
                        intent5.putExtra("UserEntity", user);
                        intent5.putExtra("Bountyid", adapter.getList().get(position).Id);
                        intent5.putExtra("Bountytype_id", adapter.getList().get(position).type_id);
                        intent5.putExtra("Ixsania_name", adapter.getList().get(position).task_name);
                        startActivity(intent5);
                    } else if (adapter.getList().get(position).type_id.equals("5")) {
                        // Type 5 also keeps the id and type in fields before launching.
                        bountyId = adapter.getList().get(position).Id;
                        bountyTypeId = adapter.getList().get(position).type_id;

                        Intent intent6 = new Intent(getActivity(), MyShakeActivity.class);
                        intent6.putExtra("UserEntity", user);
                        intent6.putExtra("Bountyid", bountyId);
                        intent6.putExtra("Bountytype_id", bountyTypeId);
                        intent6.putExtra("Ixsania_name", adapter.getList().get(position).task_name);
                        startActivity(intent6);
                    } else if (adapter.getList().get(position).type_id.equals("6")){
                        Intent study = new Intent(getActivity(), TaskActivity.class);
                        startActivity(study);
                    }
                }

            }
        });
    }

    @Override
    public void onRefresh() {
        // Unlike the broadcast path, a swipe neither checks nor sets loading, so it can start a
        // loader while another one is still running.
        new WealthTaskLoader().execute();
    }

    /**
     * Called on the main thread from onPostExecute with the raw reply, which is null when the
     * device is offline or the request threw.
     */
    public final void getData(String resp) {
        //隐藏等待框
        hideProgressDialog();
        refreshLayout.setRefreshing(false);

        MyBountyEntityResponse bountyResponse = JsonUtils.fromJson(resp, MyBountyEntityResponse.class);
        // A non-empty reply replaces the whole list rather than appending to it. Otherwise the
        // current rows stay on screen and only a data error is shown.
        if (bountyResponse != null && bountyResponse.Data != null && bountyResponse.Data.size() != 0) {
            adapter.getList().clear();
            adapter.getList().addAll(bountyResponse.Data);
        } else {
            showToast(R.string.data_error);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * An inner class, so it reads the fragment's user and calls getData on the fragment.
     */
    public class WealthTaskLoader extends AsyncTask<String, Object, String> {

        @Override
        public String doInBackground(String... params) {
            String result = null;

            try {
                // When offline no request is sent; the error string id is posted to the
                // application handler as message 0 and null is returned.
                if (AppUtil.isNetworkConnected()) {
                    //向服务器请求任务列表
                    JSONObject req = new JSONObject();
                    req.put("ActivityAction", "get_wealth_task");
                    req.put("seller_id", user.getSeller_id());
                    String json = req.toString();

                    // request2 runs on this background thread, and its reply string goes unchanged
                    // to onPostExecute.
                    result = SoapClient.getInstance().request2(json, ApiConstants.ACTIVITY_API, ApiConstants.SERVICE_METHOD);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void onPostExecute(String result) {
            // Cleared before getData, so a broadcast can start a new load even if handling this
            // reply throws; that exception is printed and dropped.
            loading = false;
            try {
                getData(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
