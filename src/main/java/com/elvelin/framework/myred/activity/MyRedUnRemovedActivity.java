/*
 * Fragment listing the user's unopened red packets (is_use "0"), with pull-to-refresh, paging and
 * a dialog for each packet. loadListData cancels any running UnRemovedListTask and starts a new
 * one for load type 0 (first load with a progress dialog), 1 (pull refresh) or 2 (next page). The
 * task sends get_red through SoapClient in the background, and getData replaces or extends the
 * adapter list and sets the footer text. Tapping a row opens RedpacketDialog with that packet's Id
 * and amount. An ACTION_RedDialog broadcast reloads the list and is passed on as ACTION_UnRemoved
 * with the user.
 */
package com.elvelin.framework.myred.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.myred.adapter.MyRedUnRemovedAdapter;
import com.elvelin.framework.myred.entiy.MyRedEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyRedEntityResponse;
import com.elvelin.framework.widget.RedpacketDialog;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.SoapClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;

/**
 * 我的未拆红包列表
 */
public class MyRedUnRemovedActivity extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    public ListView listView;
    public MyRedUnRemovedAdapter unRemovedAdapter;

    private int lastVisibleItem;
    /**
     * The most recently started task, kept only so that the next load can cancel it.
     */
    private UnRemovedListTask task;
    private PtrClassicFrameLayout mPtrFrame;
    public UserEntity userEntity = new UserEntity();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_red, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loadListData(0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        // The receiver is registered in onCreate and removed in onDestroy, so broadcasts also
        // arrive while the view is destroyed. The reload is then skipped; onViewCreated reloads.
        filter.addAction("com.selberix.rms.ACTION_RedDialog");
        // Registered on the host activity, so onDestroy has to unregister it on the same activity.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, while getActivity still returns the host.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            // The only action in the filter.
            if (action.equals("com.selberix.rms.ACTION_RedDialog")) {
                if (getView() != null)
                    loadListData(0);
                // Sent even when the reload was skipped, carrying the current userEntity.
                Intent intent1 = new Intent("com.selberix.rms.ACTION_UnRemoved");
                intent1.putExtra("UserEntity", userEntity);
                getActivity().sendBroadcast(intent1);
            }
        }
    };

    private void initView(View view) {

        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }
        });

        // The host activity's intent must carry "UserEntity", since the task reads the seller id
        // from it.
        userEntity = (UserEntity) getActivity().getIntent().getSerializableExtra("UserEntity");
        listView = (ListView) view.findViewById(R.id.myfriend_listView);


        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadListData(2);

            }
        });
        listView.setFooterDividersEnabled(false);
        // A footer added this way receives no item clicks, so any position passed to onItemClick
        // indexes the adapter list.
        listView.addFooterView(footerView, null, false);
        listView.setOnScrollListener(this);
        unRemovedAdapter = new MyRedUnRemovedAdapter(getActivity());
        listView.setAdapter(unRemovedAdapter);
        addlistener();

    }

    private void addlistener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RedpacketDialog redpacketDialog = new RedpacketDialog();
                Bundle bundle = new Bundle();
                // The Id and amount go to the dialog as strings under "cid" and "redamount".
                bundle.putString("cid", String.valueOf(((MyRedEntity) unRemovedAdapter.getList().get(position)).Id));
                bundle.putString("redamount", String.valueOf(((MyRedEntity) unRemovedAdapter.getList().get(position)).amount));
                bundle.putSerializable("UserEntity", userEntity);
                redpacketDialog.setArguments(bundle);
                // The child fragment manager ties the dialog's lifetime to this fragment.
                redpacketDialog.show(getChildFragmentManager(), RedpacketDialog.class.getSimpleName());
            }
        });
    }

    private void loadListData(final int type) {
        // Cancelling stops an older request from landing: a cancelled AsyncTask skips
        // onPostExecute, so its result never reaches getData.
        if (task != null) {
            // Types 0 and 2 close any open refresh header now; a refresh (1) keeps it open until
            // getData.
            if (type != 1)
                mPtrFrame.refreshComplete();
            task.cancel(true);
        }
        resetView();
        if (type == 0) {

            showProgressDialog(R.string.loading);
        }
        if (type == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
        }
        // A new task is created each time, since an AsyncTask instance can execute only once.
        task = new UnRemovedListTask();
        task.execute(type);
    }

    /**
     * Same as loadListData, except that type 0 shows no progress dialog.
     */
    private void loadRedDialog(final int type) {
        if (task != null) {
            if (type != 1)
                mPtrFrame.refreshComplete();
            task.cancel(true);
        }
        resetView();
        if (type == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
        }
        task = new UnRemovedListTask();
        task.execute(type);
    }

    public class UnRemovedListTask extends AsyncTask<Integer, Object, String> {
        /**
         * Set in doInBackground and read in onPostExecute, so getData learns which kind of load
         * finished.
         */
        public int loadType;

        @Override
        public String doInBackground(Integer... params) {

            loadType = params[0];
            String result = null;
            try {
                JSONObject param = new JSONObject();
                param.put("ActivityAction", "get_red");
                param.put("user_id", userEntity.getSeller_id());
                param.put("user_type", "0");
                param.put("is_use", "0");
                if (loadType == 2) {
                    // continue paging after the last loaded item
                    int lastItemPos = MyRedUnRemovedActivity.this.unRemovedAdapter.getList().size();
                    MyRedEntity entity = (MyRedEntity) MyRedUnRemovedActivity.this.unRemovedAdapter.getList().get(lastItemPos - 1);
                    param.put("rid", entity.Id);
                } else {
                    // rid 0 asks for the first page, as used by the first load and by refresh.
                    param.put("rid", 0);
                }
                String st = param.toString();
                // A blocking call, which is why it runs in doInBackground.
                result = SoapClient.getInstance().request2(st, ApiConstants.baseUrl, ApiConstants.apiPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // Any exception from getData is printed and dropped.
                getData(loadType, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getData(int type, String response) {
        this.hideProgressDialog();
        this.resetView();
        if (type == 1) {
            mPtrFrame.refreshComplete();
        }
        // A null response (failed request) on initial load or refresh shows an error and keeps the
        // list. When paging it is treated like an empty page.
        if (response == null && type != 2) {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.more_text)).setText("加载失败，请重试");
            return;
        }
        // A body that yields no items shows the no-more footer text.
        MyRedEntityResponse resp = JsonUtils.fromJson(response, MyRedEntityResponse.class);
        // First load and refresh replace the list; paging appends to it.
        if (type == 0 || type == 1) {
            unRemovedAdapter.getList().clear();
        }
        if (resp != null && resp.Data != null && resp.Data.size() != 0) {
            unRemovedAdapter.getList().addAll(resp.Data);
        } else {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }

        unRemovedAdapter.notifyDataSetChanged();
        // Runs last, so its empty-list and fewer-than-10 texts replace the no-more text set above.
        resetListView();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: with 10 items the footer sits at position 10. Once it is visible,
        // lastVisibleItem is 11, and 11 minus 1 equals 10, so an idle list loads the next page.
        if (((lastVisibleItem - 1) == unRemovedAdapter.getList().size()) && scrollState == SCROLL_STATE_IDLE) {
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // One past the last visible position, footer included.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    private void resetView() {
        // Both footer widgets are hidden before each load and again when its answer arrives.
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    private void resetListView() {
        if (unRemovedAdapter.getList().size() == 0) {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.more_text)).setText("暂无未拆红包哦～");
        } else {
            // Fewer than 10 items count as the whole list.
            if (unRemovedAdapter.getList().size() < 10) {
                getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
                ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Same as a pull on the ptr frame: a type 1 refresh.
        loadListData(1);
    }


}
