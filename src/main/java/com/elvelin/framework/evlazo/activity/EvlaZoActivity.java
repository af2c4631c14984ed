/*
 * Shows a seller's score history in a sticky-header list whose header holds three totals, loading
 * it page by page from a SOAP service. loadListData starts a ScoreListTask with a mode (0 initial,
 * 1 pull-to-refresh, 2 load more) and a page number. The task sends a JSON request through
 * SoapClient off the main thread and hands the raw response to getData on the main thread. getData
 * clears the adapter for modes 0 and 1, appends the page, stores the totals in prefs and sets the
 * footer text. Only the latest task is kept in the task field, and each new load cancels it.
 */
package com.elvelin.framework.evlazo.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myred.entiy.MyRedDetailEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.evlazo.adapter.MyScoreDetailAdapter;
import com.elvelin.framework.evlazo.entry.EvlaZoEntry;
import com.elvelin.framework.evlazo.response.EvlaZoListEntityResponse;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;

import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class EvlaZoActivity extends SuperActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    /**
     * Replaced in initView by the "UserEntity" intent extra before the first request; the task
     * reads its seller id and onItemClick passes it on to the order screen.
     */
    public UserEntity userEntity = new UserEntity();
    public MyRedDetailEntity mDetailEntity;
    private TextView mscoreshop_score;
    private TextView mscoreshop_allscore;
    private TextView mscoreshop_usedscore;
    private View headerView;
    private StickyListHeadersListView stickyList;
    private PtrClassicFrameLayout mPtrFrame;
    private MyScoreDetailAdapter adapter;
    /**
     * One past the last visible row, counting the header and footer rows; written by onScroll and
     * read by onScrollStateChanged.
     */
    private int lastVisibleItem;
    /**
     * Kept so the next loadListData call can cancel it; it is never cleared after the task
     * finishes.
     */
    private ScoreListTask task;
    private int pageSize = 10;// 每页请求的条目数
    public class ScoreListTask extends
            AsyncTask<Integer, Object, String> {
        /**
         * Copied from params[0] so that onPostExecute can hand the same mode to getData.
         */
        public int loadMode;

        @Override
        public String doInBackground(Integer... params) {
            this.loadMode = params[0];
            JSONObject request = null;
            String response = null;
            try {
                if (AppUtil.isNetworkConnected()) {
                    request = new JSONObject();
                    request.put("ActivityAction", "get_integral_water");
                    request.put("user_id", userEntity.getSeller_id());
                    request.put("user_type", "0");
                    // params[1] is the page number computed in loadListData, starting at 1, not a
                    // row offset.
                    request.put("offset_id", params[1]);
                    String requestString = request.toString();
                    response = SoapClient.getInstance().request2(requestString,
                            ApiConstants.SCORE_LIST_SERVICE,
                            ApiConstants.SCORE_LIST_NAMESPACE);
                } else {
                    // Without a network no request is sent, so response stays null and getData
                    // still receives null from onPostExecute.
                    MaisidiApplication.getInstance().handler.obtainMessage(0,
                            R.string.networkerr).sendToTarget();
                }
            } catch (Exception e) {
                // Any failure, including one inside request2, also leaves response null.
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // Runs on the main thread; a task cancelled by loadListData does not get here,
                // because AsyncTask calls onCancelled instead and its result is dropped.
                getData(loadMode, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olocation);


        /**
         * 顶部刷新指示器
         */
        mPtrFrame = findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // A pull is allowed only when the list content can be pulled down (it is scrolled to its
        // top), and each pull starts a mode 1 reload.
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
        // Replaces the toolbar contents with the custom actionbar_view, so the title and back
        // arrow are looked up by id after it is set.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, layout);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.evlazo_score);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.materials_deep_orange_A40)));
        ((TextView) findViewById(R.id.actionbar_title)).setTextColor(getResources().getColor(R.color.white));
        ((ImageView) findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ic_menu_back_red);

        // Must follow setContentView, because initView looks up the list and ends by starting the
        // first load.
        this.initView();
        this.addListener();
    }

    // 初始化界面
    private void initView() {
        // Has to be read before loadListData(0) at the end of this method, since the request needs
        // the seller id.
        this.userEntity = (UserEntity) this.getIntent()
                .getSerializableExtra("UserEntity");

        stickyList = findViewById(R.id.list);

        // The footer holds more_text and more_progressbar, which resetView, resetListView and
        // getData look up from the activity once the footer is in the list.
        final View footerView = LayoutInflater.from(this).inflate(
                R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });

        this.headerView = LayoutInflater.from(this).inflate(
                R.layout.activity_shopscore_top, null);
        //积分值、总积分、已使用的积分
        this.mscoreshop_score = headerView
                .findViewById(R.id.evlazo_list);
        this.mscoreshop_allscore = headerView
                .findViewById(R.id.evlazo_allscore);
        this.mscoreshop_usedscore = headerView
                .findViewById(R.id.evlazo_usedscore);

        // The header is added as not selectable and takes list position 0, which is why
        // onItemClick subtracts one and onScrollStateChanged subtracts two (header plus footer).
        stickyList.addHeaderView(this.headerView, null, false);
        stickyList.addFooterView(footerView, null, false);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        stickyList.setOnScrollListener(this);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);

        this.adapter = new MyScoreDetailAdapter(this);

        stickyList.setAdapter(adapter);

        this.loadListData(0);
    }

    /**
     * 加载列表数据
     *
     * @param mode 0:初始化 1:刷新 2:加载更多
     */
    private void loadListData(int mode) {
        // A cancelled task never reaches getData, so a refresh it started would never end; the
        // indicator is stopped here for modes 0 and 2. For mode 1 it keeps running until the new
        // refresh task completes it. Since task is never cleared, this branch runs on every load
        // after the first.
        if (task != null) {
            if (mode != 1) mPtrFrame.refreshComplete();
            task.cancel(true);
        }
        resetView();
        // Only the initial load shows the dialog; getData hides it.
        if (mode == 0) showProgressDialog(R.string.loading);
        int i = 1;
        if (mode == 2) {
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int size = adapter.getList().size();
            // Next page after the rows already loaded. With 20 rows, 20 % 10 is 0, giving 20 / 10
            // + 1 = 3; with 25 rows, 25 % 10 is 5, giving 25 / 10 + 2 = 4; with 0 rows, page 1.
            i = size % pageSize > 0 ? size / pageSize + 2 : size / pageSize + 1;
        }

        task = new ScoreListTask();
        task.execute(mode, i);
    }

    /**
     * Takes the mode and raw response string from the task and rebuilds the list, the header
     * totals and the footer.
     */
    private void getData(int mode, String result) {
        hideProgressDialog();
        resetView();
        // Only mode 1 started the pull indicator, so only it ends it here.
        if (mode == 1) this.mPtrFrame.refreshComplete();
        EvlaZoListEntityResponse response = JsonUtils.fromJson(result, EvlaZoListEntityResponse.class);
        // Modes 0 and 1 replace the list and mode 2 appends. The clear also happens when the
        // response is empty or null, so a failed refresh leaves an empty list and resetListView
        // shows the empty text.
        if (mode == 0 || mode == 1) this.adapter.getList().clear();

        if (response != null && response.Data != null && response.Data.integralList.size() != 0) {

            try {
                // The totals are read from the raw JSON, not from the parsed response; getString
                // returns Data as text whether it arrives as a nested object or as a string
                // holding one, and both parse here.
                JSONObject json = new JSONObject(result);
                JSONObject jsonObject = new JSONObject(json.getString("Data"));
                // Totals are stored when at least one of the three values is non-zero. Otherwise the
                // labels keep showing the last values saved in prefs, and they stay null before the
                // first such response.
                if (!jsonObject.getString("integralNum").equals("0")
                        || !jsonObject.getString("totalIntegral").equals("0")
                        || !jsonObject.getString("useIntegral").equals("0")) {

                    PrefsManager.getInstance().putString2("scoreall", jsonObject.getString("totalIntegral"));
                    PrefsManager.getInstance().putString2("mscoreshop_usedscore", jsonObject.getString("useIntegral"));
                    PrefsManager.getInstance().putString2("mscoreshop_score", jsonObject.getString("integralNum"));
                }
                this.mscoreshop_score.setText(PrefsManager.getInstance().getPrefs().getString("mscoreshop_score", null));
                this.mscoreshop_allscore.setText(PrefsManager.getInstance().getPrefs().getString("scoreall", null));
                this.mscoreshop_usedscore.setText(PrefsManager.getInstance().getPrefs().getString("mscoreshop_usedscore", null));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.adapter.getList().addAll(response.Data.integralList);

        } else {
            // An empty page shows "no more"; in mode 2 the rows already loaded stay.
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
        this.adapter.notifyDataSetChanged();
        // Runs last, so its footer text takes the place of the one set above.
        this.resetListView();
    }

    /**
     * Footer rule by row count: 0 rows shows the empty message, 1 to 9 rows show "no more", and 10
     * or more leave the footer as getData left it.
     */
    private void resetListView() {
        if (adapter.getList().size() == 0) {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText("暂无积分数据哦～");
        } else if (adapter.getList().size() < 10) {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }

    /**
     * Hides both footer views; called when a load starts and again when its result arrives.
     */
    private void resetView() {
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    /**
     * 添加监听器
     */
    private void addListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:// 返回
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<EvlaZoEntry> list = this.adapter.getList();
        // 减去列表头部占用的位置
        position--;
        // Rows without an order number do nothing when tapped.
        String orderno = list.get(position).order_no;
        if (!TextUtils.isEmpty(orderno)) {
            Intent intent = new Intent(getApplicationContext(), OrderManagerDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("UserEntity", userEntity);
            // The row's state_txt goes to the detail screen as order_state.
            bundle.putString("order_state", ((EvlaZoEntry) adapter.getList().get(position)).state_txt);
            bundle.putString("order_no", orderno);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header,
                              int itemPosition, long headerId, boolean currentlySticky) {
    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l,
                                      View header, int itemPosition, long headerId) {
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l,
                                            View header, int offset) {
    }

    @Override
    public void onRefresh() {
        // Reloads through the same mode 1 path as the pull-down handler.
        this.loadListData(1);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Example: with 10 entries plus header and footer there are 12 rows, so when the end is on
        // screen this sum is 12.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page once scrolling stops with the footer as the last visible row: 12 - 2
        // equals the 10 loaded entries.
        if ((this.lastVisibleItem - 2) == adapter.getList().size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            loadListData(2);
        }
    }

}
