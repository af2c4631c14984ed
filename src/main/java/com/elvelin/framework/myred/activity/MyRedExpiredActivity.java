/*
 * A list fragment for expired red packets, used as one tab page, that loads pages from the server
 * with pull-to-refresh and load-more. onViewCreated runs initView, which builds the pull frame,
 * footer and adapter, and then calls loadListData(0). Later loads come from the pull header, the
 * footer text or scrolling to the bottom. Each ExpiredLoadTask sends its request off the UI thread
 * and passes the reply to getData, which fills the adapter list, sets the footer text and
 * broadcasts the resulting item count. The adapter list is shared: the task reads its last item as
 * the paging cursor, and the scroll listener compares its size with the visible rows.
 */
package com.elvelin.framework.myred.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.myred.adapter.MyRedExpiredAdapter;
import com.elvelin.framework.myred.entiy.MyRedEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyRedEntityResponse;
import com.selberix.rms.R;

import app.util.JsonUtils;
import app.util.SoapClient;
import app.api.ApiConstants;
import app.base.BaseFragment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;

public class MyRedExpiredActivity extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    private ExpiredLoadTask task;
    public ListView listView;
    public MyRedExpiredAdapter redExpiredAdapter;
    public UserEntity userEntity = new UserEntity();
    private PtrClassicFrameLayout mPtrFrame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_red, container, false);
    }

    /**
     * Runs on the UI thread after each load. A null reply shows a retry message and returns before
     * the list is touched, so existing items remain. Otherwise, modes 0 and 1 replace the list and
     * mode 2 appends to it.
     */
    private void getData(int loadMode, String result) {
        hideProgressDialog();
        resetView();
        if (loadMode == 1) {
            mPtrFrame.refreshComplete();
        }
        if (result == null) {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.more_text)).setText("加载失败，请重试");
            return;
        }
        MyRedEntityResponse data = JsonUtils.fromJson(result, MyRedEntityResponse.class);
        if (loadMode == 0 || loadMode == 1) {
            redExpiredAdapter.getList().clear();
        }
        if (data != null && data.Data != null && data.Data.size() != 0) {
            redExpiredAdapter.getList().addAll(data.Data);
        } else {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
        redExpiredAdapter.notifyDataSetChanged();
        resetListView();
        // Reports the item count. getCount includes the footer row, so one is subtracted: with 4
        // items the list has 5 rows and 4 is sent.
        Intent mIntent = new Intent("com.selberix.rms.ACTION_RedExpired");
        mIntent.putExtra("RedExpired", listView.getCount() - 1);
        getActivity().sendBroadcast(mIntent);
    }

    private void initView(View view) {
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }
        });
        // The UserEntity comes from the host activity's intent, the same extra MyRedActivity
        // reads.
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
        // The footer is added as not selectable. It holds the spinner and text that the load
        // methods toggle, and tapping the text loads the next page.
        listView.addFooterView(footerView, null, false);
        listView.setOnScrollListener(this);
        redExpiredAdapter = new MyRedExpiredAdapter(getActivity());
        listView.setAdapter(redExpiredAdapter);
    }

    /**
     * Cancels a running task first. For any mode other than a pull refresh, it also closes the
     * pull header, since a task cancelled before finishing never reaches getData. It calls
     * getView(), so it may only run once the view exists, as in onViewCreated.
     */
    private void loadListData(int loadMode) {
        if (task != null) {
            if (loadMode != 1) {
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }
        resetView();
        if (loadMode == 0) {
            showProgressDialog(R.string.loading);
        }
        if (loadMode == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
        }
        task = new ExpiredLoadTask();
        task.execute(loadMode);
    }

    /**
     * An empty list shows the no-expired message, and 1 to 9 items show the no-more text. With 10
     * or more items, the footer stays hidden.
     */
    private void resetListView() {
        if (redExpiredAdapter.getList().size() == 0) {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.more_text)).setText("暂无过期红包哦～");
        } else if (redExpiredAdapter.getList().size() < 10) {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }

    private void resetView() {
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    public class ExpiredLoadTask extends AsyncTask<Integer, Object, String> {
        public int loadMode;

        @Override
        public String doInBackground(Integer... params) {
            String data = null;
            loadMode = params[0];
            try {
                JSONObject json = new JSONObject();
                // This request uses the get_red action with is_use "2". rid is the paging cursor:
                // the last loaded item's Id for mode 2, and 0 otherwise. Any exception leaves data
                // null, which getData shows as the retry message.
                json.put("ActivityAction", "get_red");
                json.put("user_id", userEntity.getSeller_id());
                json.put("user_type", "0");
                json.put("is_use", "2");
                if (loadMode == 2) {
                    int count = redExpiredAdapter.getList().size();
                    json.put("rid", ((MyRedEntity) redExpiredAdapter.getList().get(count - 1)).Id);
                } else {
                    json.put("rid", 0);
                }
                String strJson = json.toString();
                data = SoapClient.getInstance().request2(strJson, ApiConstants.API_URL, ApiConstants.API_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // Any exception thrown while getData updates the views is caught and only logged.
                MyRedExpiredActivity.this.getData(loadMode, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One past the index of the last visible row. The footer sits at the row index equal to the
     * item count.
     */
    private int lastVisibleItem;

    @Override
    public void onRefresh() {
        loadListData(1);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops with the footer as the last visible row, the next page loads. For
        // example, 8 items put the footer at row 8, so firstVisibleItem 3 with 6 visible rows
        // gives 9, and 9 - 1 = 8.
        if ((lastVisibleItem - 1) == redExpiredAdapter.getList().size()) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {  //滚动停止时加载更多
                loadListData(2);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first, because loadListData and the task use the adapter, footer
        // views and pull frame it creates.
        initView(view);
        loadListData(0);
    }
}
