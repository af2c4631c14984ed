/*
 * Shows the finished-gifts list for the current user and loads its pages from a remote service.
 * Data moves from loadListData, which works out a page index and starts a GiftListTask, through
 * the background request, and back into getData on the main thread. getData parses the reply and
 * fills the shared adapter list. Loads start in three ways: initial display (mode 0),
 * pull-to-refresh (mode 1), or "load more" from the footer tap or a scroll to the end (mode 2).
 * Only the newest task is kept, and starting a load cancels the previous one. The views are
 * updated through getView, so loads can only run once the fragment's view exists.
 */
package com.elvelin.framework.evlazo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.elvelin.framework.evlazo.adapter.MyGiftFragmentAdapter;
import com.elvelin.framework.evlazo.response.EvlaZoGiftEntityResponse;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.base.BaseFragment;
import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MyGiftfinishFragment extends BaseFragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Its list holds every loaded item; the page index and the load-more trigger are both worked
     * out from its size.
     */
    public MyGiftFragmentAdapter adapter;

    public IUserData iUserData;

    public UserEntity userEntity;

    private ListView mListView;

    private String tag = this.getClass().getSimpleName();

    /**
     * One past the last visible position, including the footer row; updated on each scroll
     * callback.
     */
    private int lastVisibleItem;

    private PtrClassicFrameLayout mPtrFrame;

    /**
     * The only task kept; a new load cancels it before replacing it.
     */
    private GiftListTask task;

    public AddressEntity addressEntity;

    /**
     * Page size used only to turn the current item count into the next page index.
     */
    private int pageSize = 10;// 默认为10

    /**
     * The footer's original text, saved so it can be put back after it has shown the "no more"
     * message.
     */
    private CharSequence moreLabel;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IUserData, or this cast throws ClassCastException.
        this.iUserData = (IUserData) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach always runs before onCreate, so iUserData is set here; the user is read once
        // and later handed to the adapter in initView.
        userEntity = iUserData.getUserData();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_refresh_order_manager, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The first load waits until now because loadListData and resetView look up views through
        // getView, which is null before onCreateView returns.
        loadListData(0);
    }

    private void initView(View view) {
        mPtrFrame = view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh reloads from page 1 in mode 1; the refresh header stays showing
                // until getData calls refreshComplete.
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        mListView = view.findViewById(android.R.id.list);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View footView = inflater.inflate(R.layout.footerview_new, null);
        moreLabel = ((TextView) footView.findViewById(R.id.more_text)).getText();
        footView.findViewById(R.id.more_text).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadListData(2);
                    }
                });

        mListView.setFooterDividersEnabled(false);
        // The footer is added as a non-selectable row; it still takes up a list position, which
        // the end-of-list check in onScrollStateChanged depends on.
        mListView.addFooterView(footView, null, false);

        adapter = new MyGiftFragmentAdapter(getActivity(), userEntity);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && (lastVisibleItem - 1) == adapter.getList().size()) {
            loadListData(2);
        }
    }


    /**
     * loadmode 0 is the first load (centre progress bar), 1 is pull-to-refresh, 2 is the next page
     * (footer progress bar); any other value loads page 1 with no progress bar.
     */
    private void loadListData(int loadmode) {

        if (task != null) {
            // For modes other than refresh, any pull header still showing from the cancelled task
            // is closed here, because no refresh result will arrive to close it.
            if (loadmode != 1)
                mPtrFrame.refreshComplete();
            task.cancel(true);
        }
        resetView();
        if (loadmode == 0)
            getView().findViewById(R.id.progressbar).setVisibility(
                    View.VISIBLE);

        // Modes 0 and 1 always ask for page 1.
        int pageindex = 1;
        if (loadmode == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(
                    View.VISIBLE);

            int pagesize = adapter.getList().size();
            if (pagesize % this.pageSize > 0) {
                // With 25 items, 25 % 10 is 5, so the index is 25 / 10 + 2 = 4; with 20 items the
                // remainder is 0 and the index is 20 / 10 + 1 = 3.
                pageindex = pagesize / this.pageSize + 2;
            } else {
                pageindex = pagesize / this.pageSize + 1;
            }
        }
        task = new GiftListTask();
        task.execute(loadmode, pageindex);
    }

    /**
     * Runs the request off the main thread; onPostExecute hands the raw reply string to getData on
     * the main thread.
     */
    public class GiftListTask extends AsyncTask<Integer, Integer, String> {

        public int loadMode;

        @Override
        public String doInBackground(Integer... params) {
            // Saved on the task so onPostExecute knows which mode this result belongs to.
            loadMode = params[0];
            String result = null;

            try {
                boolean wifi = AppUtil.isWifiConnected();
                boolean net = AppUtil.isNetworkConnected();
                // With neither connection available no request is sent, and the result stays null.
                if (!wifi && !net) {
                    showToast("亲，没网络哦");
                } else {

                    JSONObject paramer = new JSONObject();
                    paramer.put("ActivityAction", "get_prize");
                    paramer.put("user_id", userEntity.getSeller_id());
                    paramer.put("user_type", "0");
                    // Gets the page index worked out in loadListData.
                    paramer.put("offset_id", params[1]);
                    paramer.put("state", "1");
                    String str = paramer.toString();

                    result = SoapClient.getInstance().request2(
                            str,
                            ApiConstants.SERVICE_URL,
                            ApiConstants.NAMESPACE
                    );
                }
            } catch (Exception e) {
                // Any failure while building or sending the request leaves the result null;
                // getData then handles it as an empty reply.
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {

            try {
                // Failures while applying the result are only printed, so a bad reply leaves the
                // views as getData left them.
                getData(loadMode, result);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Takes the digits between the first "(" and the first ")" and reads them as milliseconds
     * since the epoch. The result is formatted in the device's default time zone. A string without
     * both brackets, or with non-numeric text inside them, throws.
     */
    @SuppressLint("SimpleDateFormat")
    private String getDate(String date) {

        date = date.substring(date.indexOf("(") + 1, date.indexOf(")"));

        Long time = Long.valueOf(date);
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//这个是你要转成后的时间的格式
        d.setTime(time);
        return sdf.format(d);
    }

    @SuppressLint("InflateParams")
    private void getData(int loadmode, String result) {
        // Hides all progress indicators first, whichever mode started the load.
        resetView();
        if (loadmode == 1)
            mPtrFrame.refreshComplete();

        EvlaZoGiftEntityResponse res =
                JsonUtils.fromJson(result, EvlaZoGiftEntityResponse.class);

        // The first load and refresh replace the list; load-more appends to it.
        if (loadmode == 0 || loadmode == 1) {
            adapter.getList().clear();
        }
        // A null or empty reply counts as "no more": the footer shows the no-more text, and the
        // list keeps whatever it already had.
        if (res == null || res.Data == null || res.Data.size() == 0) {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);

            ((TextView) getView().findViewById(R.id.more_text))
                    .setText(R.string.footerview_nomore);
        } else {
            adapter.getList().addAll(res.Data);
            ((TextView) getView().findViewById(R.id.more_text)).setText(moreLabel);
        }
        adapter.notifyDataSetChanged();
        // Runs last and sets the final visibility of the footer and empty view from the list size
        // alone, overriding the footer visibility set just above.
        resetListView();
    }

    /**
     * An empty list shows the empty view and hides the footer text; otherwise the footer text is
     * shown and the empty view is hidden.
     */
    private void resetListView() {
        if (adapter.getList().size() == 0) {
            getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.emptyview).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides both progress bars and the footer text; callers show again whatever the current state
     * needs.
     */
    private void resetView() {
        getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }
}
