/*
 * Shows a paged list of points-shop goods for one category, under a header with an auto-advancing
 * advert banner and a row of shortcut buttons defined by the server. When the view is created it
 * builds both layout managers and the adapter, starts the banner timer, and launches three
 * background tasks for goods, adverts and buttons; pull-to-refresh launches the same three. Goods
 * requests go through loadListData, which cancels any pending GoodsLoadTask and works out the page
 * offset. Results reach getData, which clears or appends the adapter's list and updates the
 * footer. A broadcast receiver registered in onCreate opens search or switches between list and
 * grid layout for this fragment's category id.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.entry.AdvertEntity;
import com.elvelin.framework.lottery.activity.LotteryDrawActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyAdvertEntityResponse;
import com.elvelin.framework.evlazo.activity.EarnScoreAcitivity;
import com.elvelin.framework.evlazo.activity.EvlaZoActivity;
import com.elvelin.framework.evlazo.activity.EvlaZoCouponListAcitivity;
import com.elvelin.framework.evlazo.activity.EvlaZoSearchActivity;
import com.elvelin.framework.evlazo.activity.ScoreShoppingActivity;
import com.elvelin.framework.evlazo.entry.EvlaZoButtonEntry;
import com.elvelin.framework.evlazo.response.EvlaZoButtonEntityResponse;
import com.elvelin.framework.evlazo.response.EvlaZoGoodsEntityResponse;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.evlazo.adapter.EvlaZoAdapter;
import app.home.adapter2.AdvertPagerAdapter;
import app.util.PrefsManager;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.util.SoapClient;
import app.api.ApiConstants;
import app.base.BaseFragment;
import app.image2.ImageLoader2;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//赚取积分/积分商城/幸运抽奖/红包专区 按钮
public class EvlaZoAllFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ViewPager.OnPageChangeListener, UnScrollViewPager.OnViewPagerTouchListener {

    /**
     * Loaded in onViewCreated. Every background task reads its seller id, so no task may start
     * before this is set.
     */
    private UserEntity user;
    /**
     * Page length used in loadListData to turn the number of goods already loaded into the next
     * page number.
     */
    private int pageSize = 10;
    /**
     * Updated on every scroll from whichever layout manager is active. It is used to restore the
     * scroll position after a list/grid switch.
     */
    private int firstVisiblePosition;
    /**
     * Compared with the adapter's item count when scrolling stops, to decide whether to load the
     * next page.
     */
    private int lastVisiblePosition;
    /**
     * The current goods request. loadListData cancels it before starting a new one, so at most one
     * request's result is expected at a time.
     */
    private GoodsLoadTask goodsTask;
    /**
     * Sent as parent_id in goods requests. It is also appended to the switch action name, so this
     * instance reacts only to switch broadcasts for its own category.
     */
    public String categoryId; // 一级类目id

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private EvlaZoAdapter adapter;

    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Both are handed to the adapter as extra rows. The footer's more_text and more_progressbar
     * show the loading and "no more" states.
     */
    private View headerView, footerView;
    private LinearLayout buttonLayout,dotsLayout;

    private UnScrollViewPager viewPager;
    private RelativeLayout pagerParent;
    private AdvertPagerAdapter bannerAdapter;
    /**
     * Runs for the life of the view and advances the banner one page per tick. It is cancelled in
     * onDestroyView.
     */
    private CountDownTimer bannerTimer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScoreshoppingFragment fragmemt = new ScoreshoppingFragment();
        // The category comes from ScoreShoppingActivity. An empty value falls back to "0", which
        // is what the goods request then sends as parent_id.
        categoryId=  ScoreShoppingActivity.currentId();

        if(TextUtils.isEmpty(categoryId))
            categoryId="0";


        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_SCORE_SEARCH");
        // Built after categoryId has its default, so the action name matches the one the sender
        // appends for this category.
        filter.addAction("com.selberix.rms.ACTION_SCORE_SWITCH" + categoryId);
        // Registered on the host activity and paired with the unregister in onDestroy.
        getActivity().registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (intent.getAction().equals("com.selberix.rms.ACTION_SCORE_SEARCH")) {
                // Search opens with the stored product url, the current user and this category as
                // parentid.
                String producturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
                getActivity().startActivity(new Intent(getActivity(), EvlaZoSearchActivity.class).putExtra("UserEntity", user).
                        putExtra("producturl", producturl).putExtra("parentid", categoryId));
            }
            if (intent.getAction().equals("com.selberix.rms.ACTION_SCORE_SWITCH" + categoryId)) {
                boolean isGrid = intent.getBooleanExtra("isGrid", false);
                // The adapter's mode is set first, and the adapter is then attached again so every
                // row is rebound under the new mode and layout manager.
                adapter.setGridMode(isGrid);
                if (isGrid) {
                    recyclerView.setLayoutManager(gridLayoutManager);
                } else {
                    recyclerView.setLayoutManager(linearLayoutManager);
                }
                recyclerView.setAdapter(adapter);
                // Returns to the first row that was visible before the switch, so the user keeps
                // their place.
                recyclerView.scrollToPosition(firstVisiblePosition);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_evlazo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed only when the content is already scrolled to its top.
                return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Request code 1 replaces the goods list, and the adverts and buttons are reloaded
                // too.
                loadListData(1, categoryId);
                new AdvertLoadTask().execute();
                new ButtonLoadTask().execute();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // Load-more fires only once scrolling has stopped with the adapter's final item in
                // view, so a fling triggers at most one request when it settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {
                    loadListData(2, categoryId);
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // Positions must come from the manager that is currently attached, which the
                // adapter's grid mode tells apart.
                if (adapter.isGridMode()) {
                    firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
                } else {
                    firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                }
            }
        });


        // Must run before the linear manager is attached on the next lines and before any switch
        // broadcast arrives.
        initLayoutManagers();
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(linearLayoutManager);

        // The user is read before the adapter is built and before any task starts, since both use
        // it.
        user = UserEntityStore.loadUserEntity();
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_evlazo_header, null);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        adapter = new EvlaZoAdapter(getActivity(), user, headerView, footerView);
        adapter.setGridMode(false);
        recyclerView.setAdapter(adapter);

        buttonLayout=(LinearLayout)headerView.findViewById(R.id.Scorebutton_Layout);

        viewPager = (UnScrollViewPager) headerView.findViewById(R.id.pager);
        dotsLayout = (LinearLayout) headerView.findViewById(R.id.llyt_dots);
        pagerParent = (RelativeLayout) headerView.findViewById(R.id.score_pager_parent);
        viewPager.addOnPageChangeListener(this);
        viewPager.setOnViewPagerTouchListener(this);
        // The banner height is screen width times 290/720 in integer arithmetic. For example, a
        // 1080 px screen gives 1080*290/720 = 435 px.
        int screenWidth = AppUtil.getScreenSize()[0];
        pagerParent.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth * 290 / 720));
        bannerAdapter = new AdvertPagerAdapter(getActivity());
        viewPager.setAdapter(bannerAdapter);

        // With a duration of Long.MAX_VALUE the timer in practice never finishes, ticking every
        // 5000 ms. The page index keeps growing, and onPageSelected maps it back with a modulo.
        bannerTimer = new CountDownTimer(Long.MAX_VALUE, 5000) {

            @Override
            public void onTick(long miliis) {
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1, true);
            }

            @Override
            public void onFinish() {

            }
        }.start();
        // Code 0 is the first open, which shows the progress dialog.
        loadListData(0, categoryId);


        new AdvertLoadTask().execute();
        new ButtonLoadTask().execute();
    }

    private void initLayoutManagers() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        // The grid has two columns.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The first and last positions span both columns and every other item takes one.
                // For example, with 12 items, positions 0 and 11 get 2 and positions 1 to 10 get
                // 1.
                return (position == 0 || position + 1 == adapter.getItemCount()) ? 2 : 1;
            }
        });
    }

    /**
     * requestCode 0 means first open, 1 means pull-to-refresh and 2 means load more. It decides
     * the offset, the progress UI and whether getData clears the list.
     */
    public void loadListData(int requestCode, String parent_id) {
        // Page numbers start at 1. Codes 0 and 1 always ask for the first page.
        int offset = 1;
        if (goodsTask != null) {
            // When a pending request is replaced by an open or load-more, the refresh indicator is
            // stopped here. For a refresh it stays running until getData completes it.
            if (requestCode != 1) refreshLayout.refreshComplete();
            goodsTask.cancel(true);
        }

        // Hides the footer's spinner and text before the new request; load-more turns the spinner
        // back on just below.
        resetView();
        if (requestCode == 0) {
            showProgressDialog(R.string.loading);
        }
        if (requestCode == 2) {
            footerView.findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int size = adapter.getGoods().size();
            // For example, 20 loaded goods gives 20%10 = 0, so 20/10+1 = page 3. 15 goods gives
            // 15%10 = 5 > 0, so 15/10+2 = page 3.
            offset = size % pageSize > 0 ? size / pageSize + 2 : size / pageSize + 1;
        }
        goodsTask = new GoodsLoadTask();
        // Arguments go in by position (request code, offset, parent id), and doInBackground reads
        // them by index.
        goodsTask.execute(requestCode, offset, parent_id);
    }

    class GoodsLoadTask extends AsyncTask<Object, Object, String> {

        /**
         * Kept on the task so onPostExecute can pass the mode on to getData.
         */
        int requestCode; // 0:打开，1:下拉刷新，2:加载更多

        @Override
        protected String doInBackground(Object... params) {
            requestCode = (Integer) params[0];
            String result = null;

            try {
                // With no network, a message carrying the text is posted to the application
                // handler and null is returned. getData then treats null as failed data.
                if (!AppUtil.isNetworkConnected()) {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没网络哦").sendToTarget();
                    return null;
                }
                JSONObject jsonObject = new JSONObject();
                // The request body holds the action, the seller, the page number, a fixed row
                // count of "10" and the category.
                jsonObject.put("goodAction", "get_IntegralGoods");
                jsonObject.put("seller_id", user.getSeller_id());
                jsonObject.put("offset", params[1]);
                jsonObject.put("rows", "10");
                jsonObject.put("parent_id", params[2]);
                result = SoapClient.getInstance().request2(jsonObject.toString(), ApiConstants.GOODS_URL, ApiConstants.GOODS_ACTION);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // Any exception thrown while applying the result is printed and dropped, leaving
                // the UI as far as getData got.
                getData(requestCode, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getData(int requestCode, String result) {
        // The dialog is hidden for every request code, and the refresh indicator is completed only
        // for a refresh.
        hideProgressDialog();
        resetView();
        if (requestCode == 1) refreshLayout.refreshComplete();
        EvlaZoGoodsEntityResponse response = JsonUtils.fromJson(result, EvlaZoGoodsEntityResponse.class);

        // Open and refresh empty the list before the response is checked, so a failed refresh
        // leaves an empty list. Load-more appends.
        if (requestCode == 0 || requestCode == 1) {
            adapter.getGoods().clear();
        }
        // Only a response code of "0000" counts as success. Anything else, including null, shows a
        // data error toast.
        if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
            showToast(R.string.data_error);
        } else {
            if (response.Data != null && response.Data != null) {
                adapter.getGoods().addAll(response.Data);
            }
        }
        // The adapter is notified once after the clear and the append. resetListView then checks
        // the total count.
        adapter.notifyDataSetChanged();
        resetListView();
        // An empty or failed page shows "no more" and hides the load-more spinner. This runs for
        // every request code.
        if (response == null || response.Data == null || response.Data.size() == 0) {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }

    private void resetListView() {
        // Both branches do the same thing. Any total under 10 goods shows the "no more" text; for
        // example, 7 goods shows it and 10 leaves it hidden.
        if (adapter.getGoods().size() == 0) {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        } else if (adapter.getGoods().size() < 10) {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }

    /**
     * Both footer views become INVISIBLE, not GONE, so the footer keeps its height.
     */
    private void resetView() {
        footerView.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        footerView.findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }


    @Override
    public void onRefresh() {
        // Does the same work as the pull-to-refresh handler's onRefreshBegin.
        loadListData(1, categoryId);
        new AdvertLoadTask().execute();
        new ButtonLoadTask().execute();
    }


    @Override
    public void onDestroyView() {
        // Cancelled together with the views, so ticks stop moving a pager that is being torn down.
        // It is nulled so a repeat call does nothing.
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        try {
            // Any exception from unregistering is caught and printed.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

        try {
            // Returns early on an empty advert list, which also keeps the modulo below from
            // dividing by zero.
            if (bannerAdapter.getAdverts().size() == 0) return;
            // The pager index can grow past the advert count because the timer keeps adding 1. For
            // example, with 3 adverts page 7 maps to dot 7%3 = 1.
            int index = i % bannerAdapter.getAdverts().size();
            for (int in = 0; in < dotsLayout.getChildCount(); in++) {
                ((ImageView) dotsLayout.getChildAt(in)).setEnabled(true);
            }
            ((ImageView) dotsLayout.getChildAt(index)).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onTouch(boolean truch) {
        enableSwipeRefresh(truch);
    }

    private void enableSwipeRefresh(boolean enable) {
    }

    // 广告位加载
    class AdvertLoadTask extends AsyncTask<String, Object, String> {
        /**
         * The request result is held on the task and stays null if building the JSON fails.
         */
        String result = null;

        @Override
        protected String doInBackground(String... params) {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("addressAction", "get_advertising");
                // The seller id comes from user, which onViewCreated loads before this task is
                // started.
                jsonObject.put("seller_id", user.getSeller_id());
                jsonObject.put("position_id", "2");
                result = SoapClient.getInstance().request2(jsonObject.toString(), ApiConstants.SERVICE_URL, ApiConstants.SERVICE_ACTION);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // Exceptions from parseAdverts are printed and dropped, so a failed parse leaves
                // the banner as it was.
                parseAdverts(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseAdverts(String result) {
        MyAdvertEntityResponse response = JsonUtils.fromJson(result, MyAdvertEntityResponse.class);

        // Each early return leaves the banner's visibility and adverts unchanged. The banner is
        // shown only when at least one advert arrives.
        if (response == null) return;
        if (!response.Code.equals("0000")) return;
        if (response.Data.size() == 0) return;

        pagerParent.setVisibility(View.VISIBLE);
        bannerAdapter.getAdverts().clear();
        bannerAdapter.getAdverts().addAll(response.Data);
        bannerAdapter.notifyDataSetChanged();
        // One dot is built per advert, so dot indexes line up with onPageSelected's modulo index.
        addDotsView(response.Data);

    }

    private void addDotsView(List<AdvertEntity> entries) {
        try {
            // Old dots are removed first so a refresh doesn't add a second set.
            dotsLayout.removeAllViews();
            for (int i = 0; i < entries.size(); i++) {
                ImageView imageview = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                imageview.setEnabled(true);
                dotsLayout.addView(imageview);
            }
            ((ImageView) dotsLayout.getChildAt(0)).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 自定义按钮加载
    class ButtonLoadTask extends AsyncTask<String, Object, String> {
        String result = null;

        @Override
        protected String doInBackground(String... params) {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("addressAction", "get_diy_button");
                jsonObject.put("seller_id", user.getSeller_id());
                jsonObject.put("location", "1");
                result = SoapClient.getInstance().request2(jsonObject.toString(), ApiConstants.SERVICE_URL, ApiConstants.SERVICE_ACTION);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            try {

                parseButtons(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private  void parseButtons(String result){
        // This also hides the progress dialog, so whichever of the goods or button requests
        // finishes first dismisses it.
        hideProgressDialog();
        EvlaZoButtonEntityResponse response = JsonUtils.fromJson(result, EvlaZoButtonEntityResponse.class);

        if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
            showToast(R.string.data_error);

        } else {
            if (response.Data != null && response.Data != null) {
                // Buttons are cleared and rebuilt only on a successful response. A failure keeps
                // the previous row.
                buttonLayout.removeAllViews();

                for (int i = 0; i < response.Data.size(); i++) {
                    final EvlaZoButtonEntry entry=response.Data.get(i);
                    View view = (View)getActivity().getLayoutInflater().inflate(R.layout.activity_evlazo_button_guidview, null);
                    // Width 0 with weight 1 gives each button an equal share of the row. For
                    // example, four buttons each take a quarter.
                    view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                    ImageView imageview=(ImageView) view.findViewById(R.id.evlazo_but_img);
                    ImageLoader2.loadImage(getActivity(),entry.img,imageview);
                    TextView textView=(TextView)view.findViewById(R.id.evlazo_but_text);
                    textView.setText(entry.name);
                    view.findViewById(R.id.evlazo_but_linear).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Types 1 to 4 open their screens, and any other type does nothing.
                            // Type 1 starts its activity without the user extra that the other
                            // three pass.
                            switch (entry.type) {
                                // 1赚取积分
                                case 1:
                                    Intent in = new Intent(getActivity(), EarnScoreAcitivity.class);
                                    getActivity().startActivity(in);
                                    break;
                                //2积分商城
                                case 2:
                                    Intent inIntegralshop = new Intent(getActivity(), EvlaZoActivity.class);
                                    inIntegralshop.putExtra("UserEntity", user);
                                    getActivity().startActivity(inIntegralshop);
                                    break;
                                //3幸运抽奖
                                case 3:
                                    Intent inLuck = new Intent(getActivity(), LotteryDrawActivity.class);
                                    inLuck.putExtra("UserEntity", user);
                                    getActivity().startActivity(inLuck);
                                    break;
                                // 4红包专区
                                case 4:
                                    Intent inRedbag = new Intent(getActivity(), EvlaZoCouponListAcitivity.class);
                                    inRedbag.putExtra("UserEntity", user);
                                    getActivity().startActivity(inRedbag);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    buttonLayout.addView(view);
                }
            }
        }
    }
}
