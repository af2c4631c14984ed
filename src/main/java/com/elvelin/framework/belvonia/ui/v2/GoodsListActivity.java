/*
 * Shows a paged goods list with pull-to-refresh that switches between a one-column list and a
 * two-column grid, with sort tabs in a header bar and a side drawer of filter checkboxes and a
 * price range. Every load goes through loadListData, which sets the page offset by mode (0 first
 * load, 1 reload, 2 next page) and then calls getGoodsListAll, which posts a JSON request and
 * appends the returned items to the adapter. The isLoading flag is shared by these two methods and
 * the scroll listener, and it stops a second request while one is in flight. Filter choices are
 * held in selectMap while the drawer is edited and are copied into each FilterEntity's checked
 * field only on confirm, so requests send only confirmed choices. The filter tab gets its click
 * listener only after getScreenList returns a non-empty list.
 */
package com.elvelin.framework.belvonia.ui.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.UserEntityStore;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.SearchActivity;
import com.elvelin.framework.belvonia.ui.v2.adapter.GoodsListGridAdapter;
import com.elvelin.framework.belvonia.ui.v2.entity.FilterEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.belvonia.ui.v2.response.FilterResponse;
import com.elvelin.framework.belvonia.ui.v2.response.GoodsResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.selberix.rms.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every click is handled by the single onClick switch on view id, so each view wired with
 * setOnClickListener(this) needs a matching case there.
 */
public class GoodsListActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Pull-to-refresh container. refreshComplete is called when a reload answers, and also when a
     * load is refused because another is still running, so the spinner does not stay stuck.
     */
    private PtrClassicFrameLayout mPtrFrame;

    private RecyclerView mRecyclerView;
    /**
     * Both managers are built once in initLayoutManager and swapped by change. The scroll listener
     * reads positions from whichever one matches adapter.isGridMode.
     */
    private GridLayoutManager mGridLayoutManager;
    private LinearLayoutManager mLinearLayoutManager;

    private GoodsListGridAdapter adapter;

    private UserEntity userEntity;

    /**
     * getGoodsListAll sends at most one of brand_id, vendor_id and goods_id, in that priority, and
     * sends name as the keyword only when all three are empty. name is also shown as the bar
     * title.
     */
    private String brand_id, vendor_id, goods_id, name;

    private int sort = 0; // 排序(0:综合 1:销量 3、4:价格 7:新品 8:特价活动)

    /**
     * Page number sent to the server, starting at 1. Modes 0 and 1 reset it to 1, mode 2
     * increments it before the request, and a next-page request that fails or returns nothing
     * decrements it back.
     */
    private int offset = 1;

    /**
     * Taken from the intent (default 0) and passed unchanged into every goods request.
     */
    private int search_type;

    /**
     * Updated only in onScrolled and used by change to keep the view near the same item after
     * switching layout. It stays 0 until the first scroll.
     */
    private int firstVisibleItem;

    /**
     * True from the start of getGoodsListAll until its response callback runs, or until building
     * the request throws.
     */
    private boolean isLoading;
    /**
     * Last visible adapter position, also updated only in onScrolled. The scroll listener compares
     * it with the item count to detect the end of the list.
     */
    private int lastVisibleItem;

    /**
     * The tag on each tab holds a Boolean saying whether it is the selected tab. Exactly one of
     * complex, sales and price is set true at a time.
     */
    private LinearLayout header_complex, header_sales, header_price, header_filter;
    private TextView header_complex_txt, header_sales_txt, header_price_txt, header_filter_txt;
    private ImageView header_complex_icon, header_sales_icon, header_price_icon, header_filter_icon;

    private DrawerLayout drawer;
    private GridLayout filter_grid;

    /**
     * The sort popup opened from the complex tab. Back closes it before leaving the screen.
     */
    private PopupWindow popupWindow;

    /**
     * Pending checkbox state keyed by filter Id. It is rebuilt all false when the filter list
     * loads, and written into the entities only on confirm.
     */
    private Map<String, Boolean> selectMap;

    /**
     * The tag on layout_top is a Boolean meaning the bar is currently shown. topHeight is 82 dp in
     * pixels; for example a density of 3 gives 246 px.
     */
    private LinearLayout layout_top;
    private int topHeight;

    /**
     * Confirmed price bounds, trimmed. Empty or null values are left out of the request.
     */
    private String min_price, max_price;

    private EditText filter_min, filter_max;

    /**
     * Flips the adapter between grid and list and installs the matching layout manager. The
     * adapter is set again after the manager changes, and scrolling to firstVisibleItem brings
     * back roughly the item the user was on.
     */
    private void change() {
        boolean view_type = !adapter.isGridMode();
        adapter.setGridMode(view_type);
        if (view_type) {
            ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.icon_list);
            mRecyclerView.setLayoutManager(this.mGridLayoutManager);
        } else {
            ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.icon_net);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
        }
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.scrollToPosition(firstVisibleItem);
    }

    /**
     * Builds the goods request for the current sort, page and filters. mode only decides which
     * loading indicator the response clears; each page asks for 10 rows.
     */
    private void getGoodsListAll(final int mode) {
        try {
            isLoading = true;
            JSONObject body = new JSONObject();
            body.put("goodAction", "get_goods_list_all");
            body.put("seller_id", userEntity.getSeller_id());
            body.put("sort", sort);
            body.put("offset", offset);
            body.put("rows", 10);

            if (!TextUtils.isEmpty(brand_id))
                body.put("brand_id", brand_id);
            else if (!TextUtils.isEmpty(vendor_id))
                body.put("vendor_id", vendor_id);
            else if (!TextUtils.isEmpty(goods_id))
                body.put("goods_id", goods_id);
            else
                body.put("keyword", name);
            body.put("search_type", search_type);

            // Joins the Ids of checked filters with commas and drops the trailing comma. For
            // example, checked Ids 12 and 15 give "12,15," and then "12,15". The key is left out
            // when nothing is checked.
            if (filterList != null && filterList.size() > 0) {
                StringBuffer stringBuffer = new StringBuffer();
                for (FilterEntity entity : filterList) {
                    if (entity.checked) {
                        stringBuffer.append(entity.Id).append(",");
                    }
                }
                if (stringBuffer.length() > 0) {
                    stringBuffer = stringBuffer.replace(stringBuffer.length() - 1, stringBuffer.length(), "");
                    body.put("screen_id", stringBuffer.toString());
                }
            }

            if (!TextUtils.isEmpty(min_price))
                body.put("min_price", min_price);
            if (!TextUtils.isEmpty(max_price))
                body.put("max_price", max_price);

            AsyncHttpUtils.getInstance().post2(body.toString(), ApiConstants.GOODS_API_NAME, ApiConstants.GOODS_API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int state, String html, Throwable error) {
                    // Cleared before any parsing so that later loads are allowed whatever the
                    // outcome.
                    isLoading = false;
                    if (mode == 0) {
                        hideProgressDialog();
                    }
                    // A reload also showed the progress dialog in loadListData, so both the dialog
                    // and the pull-to-refresh header are ended here.
                    if (mode == 1) {
                        hideProgressDialog();
                        mPtrFrame.refreshComplete();
                    }
                    // Turns the footer back from its progress bar to its text after a next-page
                    // load.
                    if (mode == 2) {
                        adapter.getFooterView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
                        adapter.getFooterView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
                    }

                    GoodsResponse response = JsonUtils.fromJson(html, GoodsResponse.class);
                    // Success means Code "0000". Items are appended, not replaced; a reload clears
                    // the list before sending, so its page lands in an empty list.
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        List<GoodsEntity> goodsEntityList = response.Data;
                        // An empty next page rolls the offset back, so the next scroll to the
                        // bottom asks for the same page again. For example, offset 3 with an empty
                        // reply becomes 2, and the next attempt sends 3 again.
                        if (goodsEntityList == null || goodsEntityList.size() == 0) {
                            if (mode == 2) {
                                offset--;
                            }
                            return;
                        }
                        adapter.getItems().addAll(response.Data);
                        adapter.notifyDataSetChanged();
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        if (mode == 2) {
                            offset--;
                        }
                    } else {
                        if (mode == 2) {
                            offset--;
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Releases the loading flag if building the request throws (for example if userEntity
            // is null), so later loads are not blocked.
            isLoading = false;
            e.printStackTrace();
        }
    }


    private List<FilterEntity> filterList;

    /**
     * Fetches the filter options using the seller id as user_id. On success with a non-empty list,
     * it wires the filter tab, stores the list and builds selectMap with every Id unchecked. Any
     * other reply leaves the filter tab without a click listener.
     */
    private void getScreenList() {
        try {
            JSONObject body = new JSONObject();
            body.put("goodAction", "get_screen_list");
            body.put("user_id", userEntity.getSeller_id());

            AsyncHttpUtils.getInstance().post2(body.toString(), ApiConstants.GOODS_API_NAME, ApiConstants.GOODS_API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int state, String html, Throwable error) {
                    FilterResponse response = JsonUtils.fromJson(html, FilterResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        List<FilterEntity> filterList = response.Data;
                        if (filterList == null || filterList.size() == 0) {
                            return;
                        }
                        header_filter.setOnClickListener(GoodsListActivity.this);

                        GoodsListActivity.this.filterList = response.Data;
                        selectMap = new HashMap<>();
                        for (FilterEntity entity : GoodsListActivity.this.filterList) {
                            selectMap.put(entity.Id, false);
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private float density;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        // The custom bar view fills the whole action bar. With only DISPLAY_SHOW_CUSTOM set, the
        // default title and home views are not shown.
        ActionBar.LayoutParams actionBarParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view_base, null);
        actionbarView.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(actionbarView, actionBarParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(GoodsListActivity.this);
        findViewById(R.id.search_layout).setOnClickListener(GoodsListActivity.this);

        ((TextView) findViewById(R.id.option_search)).setText(R.string.goods_list_title);
        findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.icon_net);
        findViewById(R.id.option_icon).setOnClickListener(GoodsListActivity.this);


        drawer = findViewById(R.id.drawer_layout);
        // The drawer is rebuilt from confirmed state on both open and close. Edits closed by swipe
        // or by the close button are therefore dropped, because showFilterData rewrites selectMap
        // from each entity's checked field.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                showFilterData();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                showFilterData();
            }
        });

        findViewById(R.id.filter_close).setOnClickListener(this);
        findViewById(R.id.filter_title).setOnClickListener(this);
        findViewById(R.id.reset).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        filter_grid = findViewById(R.id.filter_grid);
        filter_min = findViewById(R.id.filter_min);
        filter_max = findViewById(R.id.filter_max);

        layout_top = findViewById(R.id.layout_top);
        layout_top.setTag(true);
        // For example, a density of 2 gives 164 px. The same value is both the hide distance and
        // the slide distance of the top bar.
        topHeight = (int) ((AppUtil.getScreenDensity() * 82f));

        header_complex = (LinearLayout) findViewById(R.id.header_complex);
        header_sales = (LinearLayout) findViewById(R.id.header_sales);
        header_price = (LinearLayout) findViewById(R.id.header_price);
        header_filter = (LinearLayout) findViewById(R.id.header_filter);

        header_complex_txt = (TextView) findViewById(R.id.header_complex_txt);
        header_sales_txt = (TextView) findViewById(R.id.header_sales_txt);
        header_price_txt = (TextView) findViewById(R.id.header_price_txt);
        header_filter_txt = (TextView) findViewById(R.id.header_filter_txt);

        header_complex_icon = (ImageView) findViewById(R.id.header_complex_icon);
        header_sales_icon = (ImageView) findViewById(R.id.header_sales_icon);
        header_price_icon = (ImageView) findViewById(R.id.header_price_icon);
        header_filter_icon = (ImageView) findViewById(R.id.header_filter_icon);

        header_complex.setOnClickListener(this);
        header_sales.setOnClickListener(this);
        header_price.setOnClickListener(this);

        // Initial tab state matches sort = 0. The text tag holds the popup position (0 to 2).
        // header_price_icon gets its tag only when the price tab is first selected, which always
        // comes before that tag is read.
        header_complex.setTag(true);
        header_sales.setTag(false);
        header_price.setTag(false);
        header_filter.setTag(false);
        header_complex_txt.setTag(0);

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(GoodsListActivity.this);
        // A pull reloads the list from page 1, but only when the content is already at its top.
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

        mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Total vertical scroll since the listener was added, updated by each dy.
            int scrollOffset = 0; //返回执行中是一个负值

            // The tag guard keeps the animation from restarting on every scroll event while the
            // bar is already shown.
            private void showLayoutTop() {
                if ((boolean) layout_top.getTag())
                    return;
                layout_top.setTag(true);
                ObjectAnimator animatorSet = ObjectAnimator.ofFloat(layout_top, "translationY", -topHeight, 0);
                animatorSet.setDuration(100);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.start();
            }

            private void hideLayoutTop() {
                if (!(boolean) layout_top.getTag())
                    return;
                layout_top.setTag(false);
                ObjectAnimator animatorSet = ObjectAnimator.ofFloat(layout_top, "translationY", 0, -topHeight);
                animatorSet.setDuration(100);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.start();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page when scrolling stops with the last adapter position visible.
                // For example, with a count of 11, a lastVisibleItem of 10 triggers a load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    loadListData(2);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
                if (adapter.isGridMode()) {
                    firstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = mGridLayoutManager.findLastVisibleItemPosition();
                } else {
                    firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                }
                // For example, with topHeight 246, scrolling down 300 hides the bar, and scrolling
                // back up 100 (total 200) shows it again.
                if (scrollOffset >= topHeight) {//这里根据滑动距离判断
                    hideLayoutTop();
                } else {
                    showLayoutTop();
                }
            }
        });
        // The managers must exist before the list manager is installed. The list starts in list
        // mode, which matches the icon_net icon set above.
        initLayoutManager();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new GoodsListGridAdapter(this);
        // Footer starts with its "no more" text. loadListData and the response switch it with the
        // progress bar during next-page loads.
        View view = getLayoutInflater().inflate(R.layout.footerview_new, null);
        ((TextView) view.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        adapter.addFooterView(view);
        mRecyclerView.setAdapter(adapter);

        userEntity = UserEntityStore.loadUserEntity();

        Intent intent = getIntent();
        brand_id = intent.hasExtra("brand_id") ? getIntent().getStringExtra("brand_id") : null;
        vendor_id = intent.hasExtra("vendor_id") ? getIntent().getStringExtra("vendor_id") : null;
        goods_id = intent.hasExtra("goods_id") ? getIntent().getStringExtra("goods_id") : null;
        name = intent.hasExtra("name") ? intent.getStringExtra("name") : null;
        search_type = intent.hasExtra("search_type") ? intent.getIntExtra("search_type", 0) : 0;

        ((TextView) findViewById(R.id.option_search)).setText(name);

        getScreenList();

        loadListData(0);
    }

    /**
     * Rebuilds the drawer from confirmed state: price fields from min_price and max_price, and one
     * checkbox per filter in a three-column grid. With no filter list loaded, only the grid is
     * cleared.
     */
    private void showFilterData() {
        filter_min.setText(min_price);
        filter_max.setText(max_price);

        filter_grid.removeAllViews();
        if (filterList == null)
            return;
        for (int i = 0; i < filterList.size(); i++) {

            CheckBox view = (CheckBox) LayoutInflater.from(this).inflate(R.layout.activity_goods_list_filter_grid_item, null);
            // Each cell is a third of 290 dp. For example, a density of 2 gives 580 px, so each
            // cell is 193 px wide.
            int screenWidth = (int) (AppUtil.getScreenDensity() * 290);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.width = screenWidth / 3;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.setGravity(Gravity.CENTER);
            // Rows start at index 1, so items 0 to 2 fill row 1 and item 3 starts row 2 in column
            // 0.
            layoutParams.rowSpec = GridLayout.spec((i / 3) + 1);
            layoutParams.columnSpec = GridLayout.spec(i % 3);

            view.setLayoutParams(layoutParams);

            final FilterEntity entity = filterList.get(i);

            // The listener records later user changes; entity.checked is written into selectMap
            // directly below. This keeps the map in step with what is shown.
            view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectMap.put(entity.Id, isChecked);
                }
            });

            view.setChecked(entity.checked);
            // Child i of filter_grid matches filterList index i because they are added in order.
            // The reset handler relies on this.
            selectMap.put(entity.Id, entity.checked);
            view.setText(entity.name);
            filter_grid.addView(view);
        }
    }

    /**
     * Entry point for every load. While a request is running the call is dropped, not queued, so a
     * sort tapped during a load changes sort but triggers no reload.
     */
    private void loadListData(int mode) {
        if (isLoading) {
            mPtrFrame.refreshComplete();
            return;
        }

        if (mode == 0) {
            showProgressDialog(R.string.loading);
            offset = 1;
        }
        // A reload clears the shown items first, and the response then appends page 1 into the
        // empty list.
        if (mode == 1) {
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
            showProgressDialog(R.string.loading);
            offset = 1;
        }
        // The footer shows progress until the response restores its text.
        if (mode == 2) {
            adapter.getFooterView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            adapter.getFooterView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
            offset++;
        }
        getGoodsListAll(mode);
    }


    /**
     * Builds the list manager and a two-column grid manager. In the grid, full-width rows are
     * decided by the span lookup below.
     */
    private void initLayoutManager() {
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mGridLayoutManager = new GridLayoutManager(this, 2);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // An item takes both columns when it is a header at position 0, or when it is the
                // last position and a header or a footer exists. For example, with no header, a
                // footer and 5 items (count 6), position 5 spans 2; with neither header nor
                // footer, every item spans 1.
                if ((adapter.getHeaderView() != null && position == 0) || (adapter.getHeaderView() != null && adapter.getFooterView() == null && position + 1 == adapter.getItemCount())
                        || (adapter.getHeaderView() == null && adapter.getFooterView() != null && position + 1 == adapter.getItemCount())
                        || (adapter.getHeaderView() != null && adapter.getFooterView() != null && position + 1 == adapter.getItemCount())) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then the sort popup, and only then leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.actionbar_back:
                finish();
                break;

            case R.id.search_layout:
                // Search opens only when a product URL has been stored in preferences; otherwise
                // the tap is ignored.
                String searchurl = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
                if (TextUtils.isEmpty(searchurl))
                    return;
                startActivity(new Intent(this, SearchActivity.class)
                        .putExtra("UserEntity", userEntity)
                        .putExtra("producturl", searchurl));
                break;
            case R.id.option_icon:
                change();
                break;

            case R.id.header_complex:
                // Tapping the complex tab when it is already selected opens the sort popup at the
                // current choice, but not a second popup while one is showing. Otherwise the tab
                // is selected and reset to choice 0 and sort 0.
                if ((boolean) header_complex.getTag()) {
                    if (popupWindow != null && popupWindow.isShowing())
                        return;
                    popupWindow = new SelectSortPopupWindow(this, (int) header_complex_txt.getTag());
                    ((SelectSortPopupWindow) popupWindow).setOnSelectListener(new SelectSortPopupWindow.OnSelectListener() {
                        @Override
                        public void onSelect(int position) {
                            header_complex_txt.setTag(position);
                            switch (position) {
                                case 0:
                                    sort = 0;
                                    header_complex_txt.setText(R.string.goods_list_head_complex);
                                    break;
                                case 1:
                                    sort = 7;
                                    header_complex_txt.setText(R.string.goods_list_head_new);
                                    break;
                                case 2:
                                    sort = 8;
                                    header_complex_txt.setText(R.string.goods_list_head_special);
                                    break;
                            }
                            loadListData(1);
                        }
                    });
                    popupWindow.showAsDropDown(findViewById(R.id.header));
                } else {
                    header_complex.setBackgroundResource(R.drawable.dot_red);
                    header_complex_txt.setTextColor(getResources().getColor(R.color.orange_red));
                    header_complex_icon.setImageResource(R.drawable.ico_all_pressed);

                    header_sales.setBackgroundResource(R.drawable.dot_white);
                    header_sales_txt.setTextColor(getResources().getColor(R.color.black_custom4));
                    header_price.setBackgroundResource(R.drawable.dot_white);
                    header_price_txt.setTextColor(getResources().getColor(R.color.black_custom4));
                    header_price_icon.setImageResource(R.drawable.ico_up_down_normal);

                    header_complex.setTag(true);
                    header_sales.setTag(false);
                    header_price.setTag(false);
                    header_complex_txt.setTag(0);
                    header_complex_txt.setText(R.string.goods_list_head_complex);

                    sort = 0;
                    loadListData(1);
                }
                break;

            case R.id.header_sales:
                // Tapping the sales tab again does nothing. Selecting it resets the complex label
                // to its default text.
                if ((boolean) header_sales.getTag()) {
                    return;
                }

                header_complex.setBackgroundResource(R.drawable.dot_white);
                header_complex_txt.setText(R.string.goods_list_head_complex);
                header_complex_txt.setTextColor(getResources().getColor(R.color.black_custom4));
                header_complex_icon.setImageResource(R.drawable.ico_all_normal);

                header_sales.setBackgroundResource(R.drawable.dot_red);
                header_sales_txt.setTextColor(getResources().getColor(R.color.orange_red));
                header_price.setBackgroundResource(R.drawable.dot_white);
                header_price_txt.setTextColor(getResources().getColor(R.color.black_custom4));
                header_price_icon.setImageResource(R.drawable.ico_up_down_normal);

                header_complex.setTag(false);
                header_sales.setTag(true);
                header_price.setTag(false);

                sort = 1;

                loadListData(1);
                break;

            case R.id.header_price:
                // Once the price tab is selected, each tap flips direction through the icon tag.
                // The first selection gives sort 4 with tag true, the next tap gives 3 with tag
                // false, and the one after gives 4 again.
                if ((boolean) header_price.getTag()) {

                    if (((boolean) header_price_icon.getTag())) {
                        header_price_icon.setImageResource(R.drawable.ico_down_pressed);
                        header_price_icon.setTag(false);
                        sort = 3;
                        loadListData(1);
                    } else {
                        header_price_icon.setImageResource(R.drawable.ico_up_pressed);
                        header_price_icon.setTag(true);
                        sort = 4;
                        loadListData(1);
                    }
                } else {
                    header_complex.setBackgroundResource(R.drawable.dot_white);
                    header_complex_txt.setText(R.string.goods_list_head_complex);
                    header_complex_txt.setTextColor(getResources().getColor(R.color.black_custom4));
                    header_complex_icon.setImageResource(R.drawable.ico_all_normal);

                    header_sales.setBackgroundResource(R.drawable.dot_white);
                    header_sales_txt.setTextColor(getResources().getColor(R.color.black_custom4));
                    header_price.setBackgroundResource(R.drawable.dot_red);
                    header_price_txt.setTextColor(getResources().getColor(R.color.orange_red));
                    header_price_icon.setImageResource(R.drawable.ico_up_pressed);

                    header_complex.setTag(false);
                    header_sales.setTag(false);
                    header_price.setTag(true);
                    header_price_icon.setTag(true);

                    sort = 4;

                    loadListData(1);
                }
                break;

            case R.id.header_filter:
                // Opening the drawer fires onDrawerOpened, which rebuilds the checkboxes from
                // confirmed state.
                if (!drawer.isDrawerOpen(GravityCompat.END)) {
                    drawer.openDrawer(GravityCompat.END);
                }
                break;

            case R.id.filter_close:
                if (drawer.isDrawerOpen(GravityCompat.END)) {
                    drawer.closeDrawer(GravityCompat.END);
                }
                break;
            case R.id.reset:
                // Reset clears only the pending choices and the fields. Nothing takes effect until
                // confirm, and closing the drawer without confirm restores the earlier state.
                filter_min.setText(null);
                filter_max.setText(null);
                for (int i = 0; i < filterList.size(); i++) {
                    selectMap.put(filterList.get(i).Id, false);
                    ((CheckBox) filter_grid.getChildAt(i)).setChecked(false);
                }
                break;
            case R.id.confirm:
                // Copies each pending checkbox state from selectMap into its entity, so the next
                // request's screen_id reflects it.
                for (int i = 0; i < filterList.size(); i++) {
                    filterList.get(i).checked = false;
                    filterList.get(i).checked = selectMap.get(filterList.get(i).Id);
                }
                // Empty fields become empty strings, which getGoodsListAll leaves out of the
                // request.
                min_price = filter_min.getText().toString().trim();
                max_price = filter_max.getText().toString().trim();

                // Closing the drawer rebuilds it from the new confirmed state before the reload
                // from page 1.
                if (drawer.isDrawerOpen(GravityCompat.END)) {
                    drawer.closeDrawer(GravityCompat.END);
                }

                loadListData(1);
                break;
        }
    }
}
