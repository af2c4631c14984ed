/*
 * Shows a pull-to-refresh, paged list of "bound" gold stamps (type 0) for the stored user's seller
 * id, fetched through SoapClient. Every load, whether the first one, a pull refresh, a footer tap,
 * scrolling onto the footer, or a refresh broadcast, goes through loadListData with a mode.
 * loadListData cancels any pending GoldBindLoadTask and starts a new one. That task's
 * handleResponse resets the footer and progress views, fills the adapter's shared list, broadcasts
 * the type counts and sets the header text. The receiver is registered in onViewCreated and
 * unregistered in onDestroyView.
 */
package com.elvelin.framework.goldticket.activity;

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
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.goldticket.activity.adapter.GoldTicketAdapter;
import com.elvelin.framework.goldticket.activity.entity.GoldStampEntity;
import com.elvelin.framework.goldticket.activity.response.GoldTicketResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已绑定
 */
public class GoldBindFragment extends BaseFragment implements AbsListView.OnScrollListener {

    /**
     * Sent as the request's goldStamp_type, passed to the adapter and appended to the refresh
     * action, so this fragment only reacts to the action ending in 0.
     */
    private int goldStamp_type = 0; //0：已邦定 1：冻结

    private ListView listView;

    private GoldTicketAdapter adapter;
    /**
     * firstVisibleItem plus visibleItemCount, which counts the header and footer rows; onScroll
     * writes it and onScrollStateChanged reads it.
     */
    private int lastVisibleItem;

    private UserEntity userEntity;

    /**
     * Most recent load; a new load cancels it, so only the newest response reaches handleResponse.
     */
    private GoldBindLoadTask task;

    private PtrClassicFrameLayout mPtrFrame;

    private View headerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEntity = UserEntityStore.loadUserEntity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onDestroyView() {
        try {
            // Unregistering a receiver that is not registered throws, so the error is printed and
            // view teardown carries on.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroyView();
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
                // Mode 1 clears the list and leaves the pull header spinning until handleResponse
                // calls refreshComplete.
                loadListData(1);
            }
        });

        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);

        headerView = LayoutInflater.from(getActivity()).inflate( R.layout.activity_goldticket_top, null);
        listView.setHeaderDividersEnabled(false);
        // The header and footer are added before setAdapter, which older Android versions require;
        // both are added as unselectable rows.
        listView.addHeaderView(headerView, null, false);

        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 2 appends the next page after the last loaded item.
                loadListData(2);
            }
        });
        listView.setFooterDividersEnabled(false);
        listView.addFooterView(footerView, null, false);



        listView.setOnScrollListener(this);

        adapter = new GoldTicketAdapter(getActivity(), userEntity, goldStamp_type);
        listView.setAdapter(adapter);

        // The first full load starts as soon as the views exist.
        loadListData(0);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The rows are header, then items, then footer, so 10 items give rows 0 to 11. With
        // firstVisibleItem 5 and 7 rows visible, lastVisibleItem is 12 = 10 + 2, which means the
        // footer is on screen, and stopping there loads the next page.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem == adapter.getList().size() + 2) {
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    /**
     * Mode 0 is a full reload with the centre progress bar, 1 is a pull refresh and 2 is the next
     * page; any other value only resets the views and reloads from id 0.
     */
    private void loadListData(final int mode) {
        if (task != null) {
            // The replaced task never reaches its own refreshComplete, so a pull header left open
            // by it is closed here. Mode 1 keeps the header open because it is the refresh now
            // running.
            if (mode != 1) {
                mPtrFrame.refreshComplete();
            }
            // With cancel(true), AsyncTask skips onPostExecute, so a stale response cannot
            // overwrite the list.
            task.cancel(true);
        }

        resetView();

        if (mode == 0) {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();

            getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }

        if (mode == 1) {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
        }

        if (mode == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
        }

        // Modes 0 and 1 emptied the list above, so they always send 0. Mode 2 with five items
        // sends the goldSpId of item 4 as the paging cursor.
        int size = adapter.getList().size();

        long lastId = 0;

        if (size > 0) {
            lastId = adapter.getList().get(size - 1).goldSpId;
        }

        task = new GoldBindLoadTask();
        task.execute(mode, lastId);
    }

    private void resetView() {
        // getView() is null before the view exists and after it is destroyed; the catch makes the
        // reset a no-op then.
        try {
            getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
            ((TextView)getView().findViewById(R.id.more_text)).setText(R.string.footerview_more);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // Any load started this way, including one started elsewhere, becomes a full reload
            // with mode 0.
            if (intent.getAction().equals("com.selberix.rms.ACTION_GOLD_TICKET_REFRESH" + goldStamp_type)) {
                loadListData(0);
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_GOLD_TICKET_REFRESH" + goldStamp_type);
        getActivity().registerReceiver(receiver, filter);
    }

    public class GoldBindLoadTask extends AsyncTask<Object, Object, String> {

        /**
         * Carries the execute() mode to onPostExecute so the matching UI path runs.
         */
        public int mode;

        private GoldBindLoadTask() {}

        @Override
        public String doInBackground(Object... params) {
            mode = (int) params[0];
            String result = null;

            try {
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("GoldStampAction", "get_goldstamp");
                mJsonObject.put("seller_id", userEntity.getSeller_id());
                mJsonObject.put("goldStampId", params[1]);
                mJsonObject.put("goldStamp_type", goldStamp_type);

                // On a JSONException the result stays null; handleResponse still resets the views
                // and applies data only if parsing yields a successful response.
                result = SoapClient.getInstance().request2(mJsonObject.toString(), "GoldStempMain", ApiConstants.SERVICE_ENDPOINT);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try
            {
                handleResponse(mode, result);
            }
            catch (Exception ex)
            {
                // Any exception while updating views is printed and that response is dropped.
                ex.printStackTrace();
            }
        }

        public final void handleResponse(int mode, String result) {
            resetView();

            if (mode == 1) {
                mPtrFrame.refreshComplete();
            }

            if (mode == 2) {
                // The footer's "more" text reappears only after a next-page load finishes.
                getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            }

            GoldTicketResponse response = JsonUtils.fromJson(result, GoldTicketResponse.class);

            // Success needs Code equal to "0000" after trimming, so " 0000 " passes; any other
            // code leaves the list and header unchanged.
            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.trim().equals("0000") && response.Data != null) {
                // The per-type counts go out to any receiver of the count-refresh action on every
                // successful load.
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_GOLD_TICKET_NUM_REFRESH").putExtra("entity", response.Data.goldStampTypeNum));

                if (mode == 2) {
                    List<GoldStampEntity> datas = response.Data.goldstamps;
                    // An empty next page changes the footer text to the no-more message and adds
                    // nothing.
                    if (datas == null || datas.size() == 0) {
                        ((TextView)getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
                    }
                } else {
                    // For modes 0 and 1 the response replaces whatever the list holds.
                    adapter.getList().clear();
                }

                if (response.Data.goldstamps != null) {
                    adapter.getList().addAll(response.Data.goldstamps);
                }

                adapter.notifyDataSetChanged();

                // The header text shows the response's illus.
                headerView.findViewById(R.id.text).setVisibility(View.VISIBLE);
                ((TextView)headerView.findViewById(R.id.text)).setText(response.Data.illus);
            }
        }
    }
}
