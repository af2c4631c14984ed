/*
 * Shows a paged, sortable and filterable goods list for the logged-in seller and lets the seller
 * put single goods or batches of goods on sale. Nearly every UI action is sent as an app broadcast
 * and handled by the receiver field, so toolbar clicks, other screens and this fragment's own
 * tasks all converge there. List pages come from ShoppingListTask, which posts a JSON query built
 * from the sort code, the filter fields and a page offset; getData(int, String) then parses the
 * reply into the adapter. Batch listing runs through BatchPricingTask, sometimes after the price
 * dialog in showDialog, and on success it re-broadcasts the listed row indexes so the receiver can
 * flag those rows as on sale. onCreate must load userEntity before onCreateView builds the adapter
 * and before any request reads the seller id.
 */
package com.elvelin.framework.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.elvelin.framework.belvonia.adapter.NewBelvoNiaAdapter;
import com.elvelin.framework.belvonia.response.ClassifyResponse;
import com.elvelin.framework.belvonia.ui.NewPutawayFirstActivity;
import com.elvelin.framework.belvonia.ui.NewPutawayMoreActivity;
import com.elvelin.framework.belvonia.ui.BelvoNiaPutawayDetailActivity;
import com.elvelin.framework.belvonia.ui.BelvoniaSearchActivity2;
import com.elvelin.framework.belvonia.util.PriceDialog;
import com.umeng.analytics.MobclickAgent;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.api.ApiConstants;
import app.newtask.NewTaskGate;
import app.qrcode.ProgressDialogHelper;
import app.sort.NameComparator;
import app.sort.PriceComparator;
import app.sort.RatingComparator;
import app.sort.SalesComparator;
import app.db.ChatDatabase;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The four listener interfaces let the fragment handle toolbar and sort-dialog clicks, row clicks,
 * pull-to-refresh and scroll-to-end loading itself.
 */
public class BelvoNiaFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private ListView mListView;
    /**
     * Index one past the last visible row, counting the footer; onScroll writes it and
     * onScrollStateChanged compares it with the adapter size plus one to detect that the footer is
     * in view.
     */
    private int lastVisibleItem;
    public TextView comprehensive_rankingTv;// 综合排名

    public TextView recommendTv;
    private AlertDialog rankDialog;
    /**
     * The list request in flight; loadListData cancels it before starting another, and a cancelled
     * AsyncTask never reaches onPostExecute, so an older page cannot overwrite a newer one.
     */
    private ShoppingListTask task;
    private SwipeRefreshLayout mSwipeRefreshWidget;

    public SalesComparator priceHighToLowComparator;
    public RatingComparator salesHightToLowComparator;
    public NameComparator profitHightToLowComparator; // 按收益排序
    public PriceComparator comprehensiveComparator; // 综合排序
    /**
     * Holds the rows shown in mListView; the receiver, the tasks and the scroll logic all read and
     * change adapter.getList() directly, so its indexes are the list positions used throughout.
     */
    public NewBelvoNiaAdapter adapter;
    /**
     * Pricing mode sent with a batch listing, set to "1" (amount) or "2" (percentage) by
     * showDialog and its radio group; it is sent only together with a non-empty profit_value.
     */
    public String profit_type;
    /**
     * Price value confirmed in the price dialog; BatchPricingTask adds the pricing fields only
     * when this is non-empty.
     */
    public String profit_value;

    /**
     * Loaded in onCreate; its seller id goes into every request and onto every parsed row.
     */
    public UserEntity userEntity;
    /**
     * Shop settings delivered by ACTION_GET_MY_SHOP_INFO_SUCCESS or built by getShopData; while
     * null, or while its is_default is empty or "0", a batch submit skips the price dialog.
     */
    public MyShopEntity myShopEntity;

    /**
     * Category filter from the last filter broadcast, only forwarded to the search screen; a
     * filter broadcast without it resets it to null.
     */
    private List<ClassifyResponse.ClassifyEntity> list;
    /**
     * Price and profit filters from the last filter broadcast; ShoppingListTask sends each one
     * only when it is non-empty.
     */
    private String price_min;
    private String price_max;
    private String price_profit;
    /**
     * Category ids sent as the comid array of each list request, with null sent as an empty array;
     * only a filter broadcast that carries a comid extra replaces it.
     */
    public int[] comid;
    private String tag = getClass().getSimpleName();
    /**
     * Rows per page: both the row count requested and the divisor loadListData uses to work out
     * the next page number.
     */
    private int pageSize = 10;
    /**
     * Sort code sent with each list request: 0 by default, 1 to 6 as set by the ranking dialog
     * options in onClick.
     */
    private int sort = 0;
    /**
     * Footer "more" text as inflated, shown again whenever a page returns data.
     */
    private CharSequence moreText;

    /**
     * Central dispatcher for every action registered in onCreateView; each branch tests the action
     * on its own, so an intent runs only the branch whose action it carries.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // All filter fields are overwritten and absent extras become null, but the list
            // reloads from page 1 only when comid is present; otherwise the new filters apply on
            // the next load.
            if (intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_FILTER")) {// 获取筛选后的类别及价格
                list = intent.hasExtra("list") ? (List<ClassifyResponse.ClassifyEntity>)
                        intent.getSerializableExtra("list") : null;
                price_min = intent.hasExtra("price_min") ? intent.getStringExtra("price_min") : null;
                price_max = intent.hasExtra("price_max") ? intent.getStringExtra("price_max") : null;
                price_profit = intent.hasExtra("price_profit") ? intent
                        .getStringExtra("price_profit") : null;
                if (intent.hasExtra("comid")) {
                    comid = intent.getIntArrayExtra("comid");
                    loadListData(0);
                }
            }

            // Switches multi-select mode: showAdd swaps the toolbar controls, and the adapter's
            // selectable flag is set before the redraw.
            if (intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_SELECTABLE")) {// 多选
                // 添加商品
                showAdd(intent.getBooleanExtra("selectable", false));
                adapter.setSelectable(intent.getBooleanExtra("selectable", false));
                adapter.notifyDataSetChanged();
            }
            // The flag is stored in the adapter, so later pages start with the same checked state,
            // and it is also written to every row already loaded.
            if (intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_SELECT_ALL")) {// 全选
                boolean selectAll = intent.getBooleanExtra("selectAll", false);
                adapter.setSelectAll(selectAll);
                for (int i = 0; i < adapter.getList().size(); i++) {
                    adapter.getList().get(i).checked = selectAll;
                }
                adapter.notifyDataSetChanged();
            }

            // The image base URL is applied only once the adapter exists and the stored value is
            // non-empty; otherwise the previous URL stays.
            if (intent.getAction().equals("com.selberix.rms.ACTION_GET_PRODUCTBASEURL")) {// 获取产品图片地址
                if (adapter == null) {
                    return;
                }
                String produbasecturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
                if (TextUtils.isEmpty(produbasecturl)) {
                    return;
                }
                adapter.producturl = produbasecturl;
            }

            // Flags rows as on sale after a batch listing succeeds; goodsIds is the selectedGoods
            // object built by BatchPricingTask.
            if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_ADDALLGOODS")) {// 发布商品，新型
                // Malformed JSON throws before any row changes, and the catch lets the list be
                // redrawn unchanged.
                try {
                    Map<String, Boolean> map = new HashMap<String, Boolean>();
                    String jsonStr = intent.getStringExtra("goodsIds");
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        boolean value = jsonObject.getBoolean(key);
                        map.put(key, value);
                    }
                    // An empty object, which is what a select-all listing sends, flags every
                    // loaded row; otherwise only the indexed rows change, so {"0":true,"3":true}
                    // flags rows 0 and 3.
                    if (map.size() == 0) {
                        for (int i = 0; i < adapter.getList().size(); i++) {
                            adapter.getList().get(i).setOnseller("true");
                        }
                    } else {
                        for (int i = 0; i < adapter.getList().size(); i++) {
                            // Keys are positions in the current list, so the rows must still be in
                            // the order they had when BatchPricingTask read them.
                            if (map.containsKey(String.valueOf(i))) {
                                adapter.getList().get(i).setOnseller("true");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
            // A bulk delete or take-down reloads as a pull-to-refresh, so the list goes back to
            // page 1 and is replaced.
            if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_DELETE_MULTI") ||
                    intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE_MULTI")) {// 批量下架与商品删除
                loadListData(1);
            }

            // Listing from the detail screen: the copy id is used when set and the goods id
            // otherwise, and OnsellerStatusTask flags the matching row "true" without any request.
            if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_ADDGOODS")) {// 详情页面上架
                if (!intent.hasExtra("entity")) return;
                GlobalEnty entity = (GlobalEnty) intent.getSerializableExtra("entity");
                String goodsId = entity.getCopy_good_id();
                new OnsellerStatusTask().execute(TextUtils.isEmpty(goodsId) ? entity.getGoods_id() : goodsId, "true");
            }

            // Same id choice as above, but take-down and delete both only flag the row "false";
            // the row stays in the list.
            if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE") ||
                    intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_DELETE")) {// 详情页面下架
                if (!intent.hasExtra("entity")) return;
                GlobalEnty entity = (GlobalEnty) intent.getSerializableExtra("entity");
                String goodsId = entity.getCopy_good_id();
                new OnsellerStatusTask().execute(TextUtils.isEmpty(goodsId) ? entity.getGoods_id() : goodsId, "false");
            }
            // Batch submit: with no shop info, or a default flag that is empty or "0", goods are
            // listed at once under a progress dialog with the submit text disabled until
            // BatchPricingTask ends; otherwise showDialog asks for a price first. isChecked is the
            // select-all box state and decides whether the selection or the whole list is sent.
            if (intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_SELECT_ADDGOODS")) {// 批量提交
                // This local profit_type shadows the field and holds only the is_default flag.
                String profit_type = myShopEntity == null ? "0" : myShopEntity.getIs_default();
                if (TextUtils.isEmpty(profit_type) || profit_type.equals("0")) {
                    boolean isChecked = intent.getBooleanExtra("isChecked", intent.getBooleanExtra("isChecked", false));
                    new BatchPricingTask().execute(isChecked);
                    ((TextView) mView.findViewById(R.id.option_text)).setEnabled(false);
                    ProgressDialogHelper.showProgress(getActivity(), "正在加载，请稍候...");
                } else {
                    boolean isChecked = intent.getBooleanExtra("isChecked", intent.getBooleanExtra("isChecked", false));
                    showDialog(isChecked);
                }
            }
            // After a pricing change the shop info is requested again by broadcast; the reply
            // returns as ACTION_GET_MY_SHOP_INFO_SUCCESS below.
            if (intent.getAction().equals("com.selberix.rms.ACTION_PRICING_STRATEGY_SUCCESS") ||
                    intent.getAction().equals("com.selberix.rms.ACTION_PICKSHOP_PRICING_STRATEGY_SUCCESS")) {
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_GET_MY_SHOP_INFO"));
            }

            if (intent.getAction().equals("com.selberix.rms.ACTION_GET_MY_SHOP_INFO_SUCCESS")) {
                // The stored entity decides, on the next batch submit, whether the price dialog
                // appears.
                myShopEntity = (MyShopEntity) intent.getSerializableExtra("entity");
            }
        }
    };

    /**
     * Only the ranking label is wired here; initView wires the toolbar and footer listeners.
     */
    private void addListener() {
        comprehensive_rankingTv.setOnClickListener(this);
    }

    /**
     * Root of the tab02 layout; BatchPricingTask and the price panes use it to disable and
     * re-enable the submit text.
     */
    public View mView = null;

    /**
     * Views, listeners and adapter are set up in this order, because addListener and initData use
     * the views initView finds; a failure is printed and the view built so far, possibly null, is
     * still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            mView = inflater.inflate(R.layout.tab02, container, false);
            initView(mView);
            addListener();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every action handled in onReceive is listed here; a new branch there only runs if its
        // action is added too.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_GET_PRODUCTBASEURL");
        filter.addAction("com.selberix.rms.ACTION_BELVONIA_FILTER");
        filter.addAction("com.selberix.rms.ACTION_BELVONIA_SELECTABLE");
        filter.addAction("com.selberix.rms.ACTION_BELVONIA_SELECT_ALL");
        filter.addAction("com.selberix.rms.ACTION_SHOPPING_ADDALLGOODS");
        filter.addAction("com.selberix.rms.ACTION_SHOPPING_ADDGOODS");
        filter.addAction("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE");
        filter.addAction("com.selberix.rms.ACTION_SHOPPING_DELETE");
        filter.addAction("com.selberix.rms.ACTION_BELVONIA_SELECT_ADDGOODS");
        filter.addAction("com.selberix.rms.ACTION_SHOPPING_DELETE_MULTI");
        filter.addAction("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE_MULTI");
        filter.addAction("com.selberix.rms.ACTION_PRICING_STRATEGY_SUCCESS");
        filter.addAction("com.selberix.rms.ACTION_PICKSHOP_PRICING_STRATEGY_SUCCESS");
        filter.addAction("com.selberix.rms.ACTION_GET_MY_SHOP_INFO_SUCCESS");
        // RECEIVER_NOT_EXPORTED stops other apps from delivering these actions, while broadcasts
        // sent inside the app, including this fragment's own, still arrive; onDestroy unregisters
        // it.
        getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        return mView;
    }

    /**
     * Relies on onCreate having loaded userEntity; the image base URL is copied from preferences
     * if it is already stored, otherwise ACTION_GET_PRODUCTBASEURL supplies it later.
     */
    private void initData() {

        // 初始化列表
        adapter = new NewBelvoNiaAdapter(userEntity, getActivity());// 采货界面
        String produbasecturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
        if (!TextUtils.isEmpty(produbasecturl)) {
            adapter.producturl = produbasecturl;
        }
        mListView.setAdapter(adapter);
    }

    /**
     * Puts the toolbar in browse mode and wires its buttons to broadcasts, so toolbar clicks and
     * outside senders go through the same receiver branches.
     */
    @SuppressLint("InflateParams")
    private void initView(final View rootView) {
        // 标题
        rootView.findViewById(R.id.actionbar_view).setBackgroundColor(getResources().getColor(R.color.material_deep_orange_A400));
        rootView.findViewById(R.id.actionbar_back).setVisibility(View.VISIBLE);
        ((ImageView) rootView.findViewById(R.id.actionbar_back)).setImageResource(R.drawable.multi_select20150714);
        ((TextView) rootView.findViewById(R.id.actionbar_title)).setText(R.string.main_info);

        /*是否显示采货标题的图标*/
        rootView.findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.option_text).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.option_text)).setText("");
        ((ImageView) rootView.findViewById(R.id.option_icon)).setImageResource(R.drawable.ico_search);
        /*添加*/
        rootView.findViewById(R.id.actionbar_check).setVisibility(View.GONE);
        rootView.findViewById(R.id.actionbar_check_text).setVisibility(View.GONE);
        rootView.findViewById(R.id.option_text).setVisibility(View.GONE);
        rootView.findViewById(R.id.option_text_left).setVisibility(View.GONE);

        rootView.findViewById(R.id.actionbar_back).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.option_text)).setText("");
        ((TextView) rootView.findViewById(R.id.option_text_left)).setText("");
        // The left toolbar button enters multi-select mode rather than going back.
        rootView.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_SELECTABLE").putExtra("selectable", true));
            }
        });
        ((CheckBox) rootView.findViewById(R.id.actionbar_check)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box state is read at click time and broadcast, and the receiver applies it
                // to the adapter and every row.
                boolean isChecked = ((CheckBox) rootView.findViewById(R.id.actionbar_check)).isChecked();
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_SELECT_ALL").putExtra("selectAll", isChecked));
            }
        });
      /*点击进入搜索界面*/
        rootView.findViewById(R.id.option_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search needs the image base URL, so the click does nothing until it is stored;
                // the current filters go along to the search screen.
                String produbasecturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
                if (TextUtils.isEmpty(produbasecturl)) {
                    return;
                }
                getActivity().startActivity(
                        new Intent(getActivity(), BelvoniaSearchActivity2.class).putExtra("UserEntity", userEntity)
                                .putExtra("producturl", produbasecturl).putExtra("list", (Serializable) list)
                                .putExtra("price_min", price_min).putExtra("price_max", price_max)
                                .putExtra("price_profit", price_profit));
            }
        });
        // Submit in selection mode; the select-all state travels as isChecked to the
        // SELECT_ADDGOODS branch.
        rootView.findViewById(R.id.option_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((CheckBox) rootView.findViewById(R.id.actionbar_check)).isChecked();
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_SELECT_ADDGOODS").putExtra("isChecked", isChecked));
            }
        });
        // Cancel leaves selection mode through the same SELECTABLE broadcast that entered it.
        rootView.findViewById(R.id.option_text_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_SELECTABLE").putExtra("selectable", false));
            }
        });


        // 综合排序
        comprehensive_rankingTv = (TextView) rootView.findViewById(R.id.fragment_belvonia_comprehensive_ranking);

        // 商品推荐
        recommendTv = (TextView) rootView.findViewById(R.id.fragment_belvonia_comprehensive_shopping_recommend);

        // The refresh spinner cycles through these four colors, and onRefresh reloads with
        // requestType 1.
        mSwipeRefreshWidget = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshWidget.setColorScheme(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
        mSwipeRefreshWidget.setOnRefreshListener(this);

        mListView = (ListView) rootView.findViewById(android.R.id.list);
        // The scroll listener keeps lastVisibleItem current for automatic loading at the end of
        // the list.
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        // 底部更多
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        // The footer's original text is kept so getData can restore it after showing the no-more
        // text.
        moreText = ((TextView) footerView.findViewById(R.id.more_text)).getText();
        // Tapping the footer text loads the next page the same way scrolling to the end does.
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });

        mListView.setFooterDividersEnabled(false);
        // The footer is added as not selectable, so onItemClick never receives it and positions
        // map straight onto adapter indexes.
        mListView.addFooterView(footerView, null, false);
    }

    /**
     * 加载adapter的数据
     **/

    public class ShoppingListTask extends AsyncTask<Object, Object, String> {

        /**
         * Saved from the first parameter so onPostExecute hands the same load kind to getData.
         */
        public int requestType;

        @Override
        public String doInBackground(Object... params) {
            requestType = (Integer) params[0];

            String response = null;

            try {
                if (AppUtil.isNetworkConnected()) {

                    JSONObject obj = new JSONObject();
                    obj.put("goodAction", "get_classgoods");
                    obj.put("seller_id", userEntity.getSeller_id());
                    // The offset is the 1-based page number from loadListData, not a row index.
                    obj.put("offset", params[1]);
                    obj.put("rows", String.valueOf(pageSize));
                    // sort and the price fields are read from the fragment on the worker thread at
                    // send time, not when the task was created.
                    obj.put("sort", sort);
                    int[] comid = (int[]) params[2];
                    if (comid == null) {
                        comid = new int[0];
                    }
                    JSONArray comid_array = new JSONArray();
                    for (int i = 0; i < comid.length; i++) {
                        comid_array.put(comid[i]);
                    }
                    obj.put("comid", comid_array);
                    // Empty filters are left out of the request entirely instead of being sent as
                    // empty values.
                    if (!TextUtils.isEmpty(price_profit)) {
                        obj.put("profits", price_profit);
                    }
                    if (!TextUtils.isEmpty(price_min)) {
                        obj.put("minprice", price_min);
                    }
                    if (!TextUtils.isEmpty(price_max)) {
                        obj.put("maxprice", price_max);
                    }
                    String data = obj.toString();
                    response = SoapClient.getInstance().request2(data, ApiConstants.GOODS_SERVICE, ApiConstants.GOODS_SERVICE_URL);
                } else {
                    // With no network the message goes to the application handler for display and
                    // null is returned.
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没网络哦").sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String response) {
            try {
                getData(requestType, response);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // 隐藏加载进度与更多按钮
    private void resetView() {
        // Hides both progress bars and the more text; resetListView or loadListData shows the
        // parts needed again.
        getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the empty view when no rows remain and the more text otherwise; runs after each page
     * and after a row's status changes.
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
     * true swaps the browse controls (back button container and search icon) for select-all,
     * submit and cancel with their texts; false restores browse mode and clears those texts.
     */
    private void showAdd(boolean show) {
        ((View) getView().findViewById(R.id.actionbar_back).getParent()).setVisibility(show ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.option_icon).setVisibility(show ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.actionbar_check).setVisibility(show ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.actionbar_check_text).setVisibility(show ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.option_text).setVisibility(show ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.option_text_left).setVisibility(show ? View.VISIBLE : View.GONE);
        ((TextView) getView().findViewById(R.id.actionbar_check_text)).setText(show ? getString(R.string.selectall) : "");
        ((TextView) getView().findViewById(R.id.option_text)).setText(show ? getString(R.string.belvonia_addshop) : "");
        ((TextView) getView().findViewById(R.id.option_text_left)).setText(show ? getString(R.string.cancel) : "");
    }

    /**
     * Handles the batch listing reply: selection mode ends and the progress dialog closes whatever
     * the outcome, but only Code "0000" counts as success. On success the saved dialog values are
     * cleared, the listed indexes are broadcast so rows get flagged, and the pricing-success
     * broadcast makes the receiver request fresh shop info.
     */
    private void getData(String result, JSONObject obj) {
        getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_SELECTABLE").putExtra("selectable", false));
        hideProgressDialog();
        BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
        if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
            return;
        }
        showToast("上架成功");
        percentageStr = null;
        moneyStr = null;
        getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_ADDALLGOODS").putExtra("goodsIds", obj.toString()));
        getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_PICKSHOP_PRICING_STRATEGY_SUCCESS"));
    }

    // 解析店铺信息
    private void getShopData(String result) {
        try {
            // The progress dialog closes first, so it closes on every path, parse errors included.
            ProgressDialogHelper.dismissProgress();
            JSONObject rootObj = new JSONObject(result);
            if (!rootObj.has("Message") || !rootObj.getString("Message").equals("成功")) {
                if (rootObj.has("Message") && rootObj.getString("Message").equals("数据错误")) {
                    showToast(rootObj.getString("Message"));
                    return;
                }
                showToast(rootObj.getString("Message"));
                return;
            }
            String content = rootObj.getString("Data");
            // Data holds the JSON text of an array, and only its first element is read.
            JSONObject object = new JSONArray(content).getJSONObject(0);
            myShopEntity = new MyShopEntity();
            myShopEntity.setSeller_id(userEntity.getSeller_id());
            myShopEntity.setShopImgUrl(object.getString("zshoplogo"));
            myShopEntity.setShopName(object.getString("zshop_name"));
            myShopEntity.setSignboardUrl(object.getString("paper_img"));
            myShopEntity.setAnnouncement(object.getString("zannouncement"));
            myShopEntity.setVisitorNum(object.getString("visitors"));
            myShopEntity.setTotalSalesNum(object.getString("salenum"));
            myShopEntity.setAddSellingNum(object.getString("goodsnum"));
            myShopEntity.setCustome_num(object.getString("clientnum"));
            myShopEntity.setAccomplishorder(object.getString("accomplishorder"));
            myShopEntity.setAllorder(object.getString("allorder"));
            myShopEntity.setCloseOrder(object.getString("closeOrder"));
            myShopEntity.setConsignmentOrder(object.getString("consignmentOrder"));
            myShopEntity.setObligationOrder(object.getString("obligationOrder"));
            myShopEntity.setSendgoodsOrder(object.getString("SendgoodsOrder"));
            // The pricing fields are set only when the reply has is_default; otherwise they are
            // left unset.
            if (object.has("is_default")) {
                myShopEntity.setIs_default(object.getString("is_default"));
                myShopEntity.setProfit_type(object.getString("profit_type"));
                myShopEntity.setProfit_value(object.getString("profit_value"));
                myShopEntity.setPricing_strategy(object.getString("pricing_strategy"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes a row's on-sale flag locally: doInBackground only records the goods id and flag
     * passed as execute(id, flag), and onPostExecute applies them on the main thread.
     */
    public class OnsellerStatusTask extends AsyncTask<String, Integer, String> {

        private String goodsId;
        private String onseller;

        @Override
        public String doInBackground(String... params) {
            goodsId = params[0];
            onseller = params[1];
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // Every row with a matching goods id is updated; with no match the list is unchanged
            // but still redrawn.
            for (int i = 0; i < adapter.getList().size(); i++) {
                if (goodsId.equals(adapter.getList().get(i).getGoods_id())) {
                    adapter.getList().get(i).setOnseller(onseller);
                }
            }
            adapter.notifyDataSetChanged();
            resetListView();
        }
    }

    /**
     * Turns a list reply into GlobalEnty rows: first and refresh loads replace the list and
     * more-loads append to it. Any parse failure is caught and treated as an empty page, so a
     * failed first or refresh load empties the list and the footer shows the no-more text.
     */
    private void getData(int requestType, String result) {

        resetView();
        // Only refresh loads stop the swipe spinner here; loadListData stops it for the other
        // kinds.
        if (requestType == 1)
            mSwipeRefreshWidget.setRefreshing(false);

        List<GlobalEnty> list = new ArrayList<GlobalEnty>();
        try {
            JSONObject rootObj = new JSONObject(result);
            if (rootObj.has("Message") && rootObj.getString("Message").equals("成功")) {
                String content = rootObj.getString("Data");
                // Empty, "" or "null" Data shows the Message and returns early, skipping the clear
                // and redraw, so earlier rows stay and the more text stays hidden.
                if (TextUtils.isEmpty(content) || "".equals(content) || "null".equals(content)) {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, rootObj.getString("Message")).sendToTarget();
                    return;
                }
                JSONArray array = new JSONArray(content);
                // A required key missing from any element throws and ends the loop in the catch;
                // rows parsed before it are still added below.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    GlobalEnty entity = new GlobalEnty();
                    entity.setSeller_id(userEntity.getSeller_id());
                    entity.setGoods_id(object.getString("good_id"));
                    entity.setCommodity_code(object.getString("good_no"));
                    entity.setPath(object.getString("img_url"));
                    entity.setProfitMoney(object.getString("avg_profits"));
                    entity.setMarketPrice(object.getString("market_price"));
                    entity.setIs_gold(object.getString("is_gold"));
                    entity.setSellingPrice(object.getString("sell_price"));
                    entity.setShopTitle(object.getString("good_name"));
                    entity.setStore(object.getString("good_store"));
                    entity.setSku_nums(object.getString("sku_nums"));
                    entity.setSell_person(object.getString("sell_num"));
                    entity.setOnseller(object.getString("onseller"));
                    entity.setBGooods_id(object.getString("goods_bid"));
                    entity.setIsShowPrice(object.getInt("is_show_price"));
                    entity.setZis_special_price(object.getString("zis_special_price"));
                    // Promotion dates are read only when zis_special_price is "1".
                    if (object.getString("zis_special_price").equals("1")) {
                        entity.setZbegin_date(object.getString("zbegin_date"));
                        entity.setZend_date(object.getString("zend_date"));
                    }
                    // is_virtual is optional and becomes an empty string when absent.
                    entity.setIs_virtual(object.has("is_virtual") ? object.getString("is_virtual") : "");
                    entity.setIs_xg(object.getString("is_xg"));
                    entity.setXg_enddate(object.getString("xg_enddate"));
                    // New rows take the adapter's select-all state, so a page loaded during
                    // select-all arrives already checked.
                    entity.checked = adapter.selectAll;
                    list.add(entity);
                }
            } else if (rootObj.has("Message") && rootObj.getString("Message").equals("数据错误")) {
                showToast(rootObj.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A refresh returning 10 rows replaces the list with those 10, while a more-load returning
        // 10 adds them after the existing rows.
        if (requestType == 0 || requestType == 1) {
            adapter.getList().clear();
        }
        // An empty page switches the footer to the no-more text, and a non-empty page restores the
        // saved moreText.
        if (list.size() == 0) {
            ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        } else {
            ((TextView) getView().findViewById(R.id.more_text)).setText(moreText);
        }
        adapter.getList().addAll(list);
        adapter.notifyDataSetChanged();

        resetListView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEntity = UserEntityStore.loadUserEntity();
    }

    /**
     * 加载购物界面的数据
     *
     * @param requestType 0:首次加载数据，1：下拉刷新，2：使用更多
     */
    public void loadListData(int requestType) {

        // Only one list request runs at a time; the cancelled task's result is dropped.
        if (task != null) {
            if (requestType != 1) { // 非下拉刷新任务的结束，需要重置一次界面。（下拉刷新任务会自动重置
                mSwipeRefreshWidget.setRefreshing(false);
            }
            task.cancel(true);
        }

        // Hides every progress indicator, then shows only the one that belongs to this load kind.
        resetView();

        if (requestType == 0) {
            getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        if (requestType == 1) {
            mSwipeRefreshWidget.setRefreshing(true);
        }
        // Page number to request; first and refresh loads always start at page 1.
        int offset = 1;
        if (requestType == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);

            // 根据跳转到这个页面数据位置，选择从哪个page开始
            int currentCnt = adapter.getList().size();
            // The next page is one past the pages already held, counting a partial page as full:
            // 20 rows with pageSize 10 give 20/10+1 = 3, and 25 rows give 25/10+2 = 4.
            if (currentCnt % pageSize > 0) {
                offset = currentCnt / pageSize + 2;
            } else {
                offset = currentCnt / pageSize + 1;
            }
        }

        // comid is read from the field now and passed in, while sort and the price filters are
        // read later on the worker thread.
        task = new ShoppingListTask();
        task.execute(requestType, offset, comid);
    }

    @Override
    public void onRefresh() {
        loadListData(1);
    }

    /**
     * Handles the delayed message from setMenuVisibility by posting a check to the main thread:
     * the guide popup shows only while the new-user task is unfinished and the guide record for
     * step (1, 2) reads 0. Exceptions from showPopupGuide, such as a list with no row yet, are
     * printed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!NewTaskGate.isNewTaskFinished() && ChatDatabase.getInstance().findGuideByStep(1, 2) == 0) {
                        try {
                            showPopupGuide(getView());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        }

    };

    /**
     * Lists goods in one request. The Boolean parameter is the select-all state: false sends only
     * checked rows, true sends an empty goods array and leaves selectedGoods empty. selectedGoods
     * then goes to getData and out by broadcast, where an empty object flags every row.
     */
    public class BatchPricingTask extends AsyncTask<Boolean, Object, String> {

        /**
         * Maps list indexes as strings to true, so checked rows 0 and 3 give {"0":true,"3":true};
         * filled in doInBackground and read in onPostExecute.
         */
        public JSONObject selectedGoods = new JSONObject();

        @Override
        public String doInBackground(Boolean... params) {

            String response = null;

            try {
                if (AppUtil.isNetworkConnected()) {

                    JSONArray goods = new JSONArray();
                    // Without select-all only checked rows are gathered; if none is checked,
                    // select_none is shown and null is returned before any request.
                    if (!params[0]) {
                        for (int i = 0; i < adapter.getList().size(); i++) {
                            if (adapter.getList().get(i).checked) {
                                selectedGoods.put(String.valueOf(i), true);
                                // Ids are sent as numbers; a non-numeric id throws and is caught,
                                // so null is returned.
                                goods.put(Long.parseLong(adapter.getList().get(i).getGoods_id()));
                            }
                        }
                        if (goods.length() == 0) {
                            MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.select_none).sendToTarget();
                            return null;
                        }
                    }
                    JSONObject obj = new JSONObject();
                    obj.put("goodAction", "one_key");
                    obj.put("seller_id", userEntity.getSeller_id());
                    obj.put("goods", goods);
                    obj.put("state", 0);
                    // The pricing fields are sent only once profit_value has been set by the price
                    // dialog.
                    if (!TextUtils.isEmpty(profit_value)) {
                        obj.put("profit_type", profit_type);
                        obj.put("profit_value", profit_value);
                    }
                    String data = obj.toString();
                    response = SoapClient.getInstance().request2(data, ApiConstants.GOODS_SERVICE, ApiConstants.GOODS_SERVICE_URL);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没网络哦").sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String response) {
            ProgressDialogHelper.dismissProgress();
            ((TextView) mView.findViewById(R.id.option_text)).setEnabled(true);
            getData(response, selectedGoods);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleItem == adapter.getList().size() + 1) {
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    /**
     * 综合排名弹出框
     */
    @SuppressLint({"ResourceAsColor", "InflateParams"})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_belvonia_comprehensive_ranking:
                comprehensive_rankingTv.setTextColor(getResources().getColor(R.color.order_label));
                AlertDialog.Builder rankBuilder = new AlertDialog.Builder(getActivity());
                View rankView = getActivity().getLayoutInflater().inflate(R.layout.dialog_belvonia, null);
                rankView.findViewById(R.id.fragment_belvonia_title).setOnClickListener(this);
                rankView.findViewById(R.id.belvonia_sales_from_high_to_low).setOnClickListener(this);
                rankView.findViewById(R.id.belvonia_sales_from_low_to_high).setOnClickListener(this);
                rankView.findViewById(R.id.belvonia_price_from_high_to_low).setOnClickListener(this);
                rankView.findViewById(R.id.belvonia_price_from_low_to_high).setOnClickListener(this);
                rankView.findViewById(R.id.belvonia_profit_from_high_to_low).setOnClickListener(this);
                rankView.findViewById(R.id.belvonia_profit_from_low_to_high).setOnClickListener(this);
                rankBuilder.setView(rankView);
                rankDialog = rankBuilder.create();
                rankDialog.show();
                break;
            case R.id.fragment_belvonia_title: // 标题
                rankDialog.dismiss();
                comprehensive_rankingTv.setText(getResources().getString(R.string.belvonia_comprehensive_ranking));
                comprehensive_rankingTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
                // The title option restores the default sort 0 and the default label color.
                sort = 0;
                loadListData(1);
                break;
            case R.id.belvonia_sales_from_high_to_low: // 销量从高到低
                rankDialog.dismiss();
                comprehensive_rankingTv.setText(getResources().getString(R.string.belvonia_sales_from_high_to_low));
                comprehensive_rankingTv.setTextColor(getResources().getColor(R.color.order_label));
                // Codes 1 to 6 follow the order of the dialog options, and only this value reaches
                // the request.
                sort = 1;
                loadListData(1);
                break;
            case R.id.belvonia_sales_from_low_to_high: // 销量从低到高
                rankDialog.dismiss();
                comprehensive_rankingTv.setText(getResources().getString(R.string.belvonia_sales_from_low_to_high));
                comprehensive_rankingTv.setTextColor(getResources().getColor(R.color.order_label));
                sort = 2;
                loadListData(1);
                break;
            case R.id.belvonia_price_from_high_to_low: // 价格从高到低
                rankDialog.dismiss();
                comprehensive_rankingTv.setText(getResources().getString(R.string.belvonia_price_from_high_to_low));
                comprehensive_rankingTv.setTextColor(getResources().getColor(R.color.order_label));
                sort = 3;
                loadListData(1);
                break;
            case R.id.belvonia_price_from_low_to_high: // 价格从低到高
                rankDialog.dismiss();
                comprehensive_rankingTv.setText(getResources().getString(R.string.belvonia_price_from_low_to_high));
                comprehensive_rankingTv.setTextColor(getResources().getColor(R.color.order_label));
                sort = 4;
                loadListData(1);
                break;
            case R.id.belvonia_profit_from_high_to_low: // 收益反向排序
                rankDialog.dismiss();
                comprehensive_rankingTv.setText(getResources().getString(R.string.belvonia_profit_from_high_to_low));
                comprehensive_rankingTv.setTextColor(getResources().getColor(R.color.order_label));
                sort = 5;
                loadListData(1);
                break;
            case R.id.belvonia_profit_from_low_to_high: // 收益顺序排序
                rankDialog.dismiss();
                comprehensive_rankingTv.setText(getResources().getString(R.string.belvonia_profit_from_low_to_high));
                comprehensive_rankingTv.setTextColor(getResources().getColor(R.color.order_label));
                sort = 6;
                loadListData(1);
                break;
            case R.id.more_text: // 加载更多
                loadListData(2);
                break;
            default:
                break;
        }
    }

    /**
     * The position maps straight to the adapter list because the list has no header and the footer
     * is not selectable; the click is ignored until the image base URL is stored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        String produbasecturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
        if (TextUtils.isEmpty(produbasecturl)) {
            return;
        }
        GlobalEnty globalEntyclass = adapter.getList().get(position);
        Intent intent = new Intent(getActivity(), BelvoNiaPutawayDetailActivity.class);
        intent.putExtra("UserEntity", userEntity);
        intent.putExtra("producturl", produbasecturl);
        intent.putExtra("MerchandiseEntity", globalEntyclass);
        // Records the detail view as an analytics event labelled with the goods id.
        MobclickAgent.onEvent(getActivity(), "GoodsDetail-BelvoNia", globalEntyclass.getGoods_id());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @SuppressLint("InflateParams")
    private View addpercentageView(final boolean isChecked, String value) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.belvonia_dialog_modify_price_percentage,
                null);
        final EditText editText = (EditText) view
                .findViewById(R.id.belvonia_dialog_modify_price_opinion_percentageEv);
        Button sureBtn = (Button) view.findViewById(R.id.belvonia_dialog_modify_price_opinion_percentage_sureBtn);
        Button cancelBtn = (Button) view
                .findViewById(R.id.belvonia_dialog_modify_price_opinion_percentage_cancelBtn);
        editText.setText(value);
        sureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                // Only empty text, "null" and a lone "." are rejected; any other text is sent as
                // typed.
                if (!TextUtils.isEmpty(content) && !"".equals(content) && !"null".equals(content) && !".".equals(content)) {
                    profit_value = content;
                    showProgressDialog(R.string.loading);
                    new BatchPricingTask().execute(isChecked);
                    ((TextView) mView.findViewById(R.id.option_text)).setEnabled(false);
                    aBuilder.dismiss();
                    aBuilder.setCanceledOnTouchOutside(true);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "请输入一个大于或等于零的数").sendToTarget();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aBuilder.dismiss();
                aBuilder.setCanceledOnTouchOutside(true);
            }
        });
        return view;
    }

    @SuppressLint("InflateParams")
    private View addMoneyView(final boolean isChecked, String value) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.belvonia_dialog_modify_price_money, null);
        final EditText editText = (EditText) view.findViewById(R.id.belvonia_dialog_modify_price_opinion_moneyEv);
        Button sureBtn = (Button) view.findViewById(R.id.belvonia_dialog_modify_price_opinion_money_sureBtn);
        Button cancelBtn = (Button) view.findViewById(R.id.belvonia_dialog_modify_price_opinion_money_cancelBtn);
        editText.setText(value);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                if (!TextUtils.isEmpty(content) && !"".equals(content) && !"null".equals(content) && !".".equals(content)) {
                    profit_value = content;
                    showProgressDialog(R.string.loading);
                    new BatchPricingTask().execute(isChecked);
                    ((TextView) mView.findViewById(R.id.option_text)).setEnabled(false);
                    aBuilder.dismiss();
                    aBuilder.setCanceledOnTouchOutside(true);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "请输入一个大于或等于零的数").sendToTarget();
                }

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                aBuilder.dismiss();
                aBuilder.setCanceledOnTouchOutside(true);
            }
        });
        return view;
    }

    /**
     * Price dialog built in showDialog; the confirm and cancel buttons of both panes dismiss it.
     */
    @SuppressLint("InflateParams")
    public PriceDialog aBuilder;

    @SuppressLint({"ResourceAsColor", "InflateParams"})
    public void showDialog(final boolean isChecked) {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_belvonia_dialog_modify_price, null);
        final RadioGroup rg = (RadioGroup) view.findViewById(R.id.new_belvonia_dialog_modify_price_percentage_RadioGroup);
        final RadioButton percentageRB = (RadioButton) view
                .findViewById(R.id.new_belvonia_dialog_modify_price_percentage_RadioButton);
        final RadioButton moenyRB = (RadioButton) view
                .findViewById(R.id.new_belvonia_dialog_modify_price_money_RadioButton);
        final LinearLayout add_ll = (LinearLayout) view
                .findViewById(R.id.new_belvonia_dialog_modify_price_opinion_addll);

        // 根据不同的状态改变样式
        String profit_type = myShopEntity.getProfit_type();
        String profit_value = myShopEntity.getProfit_value();
        if (!TextUtils.isEmpty(profit_type)) {
            if (profit_type.equals("1")) {
                this.profit_type = profit_type;
                moneyStr = profit_value;
                moenyRB.setTextColor(getResources().getColor(R.color.orange_red));
                moenyRB.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
                percentageRB.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
                percentageRB.setTextColor(getResources().getColor(R.color.order_item_textSize));
                add_ll.removeAllViews();
                add_ll.addView(addMoneyView(isChecked, moneyStr));
            } else if (profit_type.equals("2")) {
                this.profit_type = profit_type;
                percentageStr = profit_value;
                percentageRB.setTextColor(getResources().getColor(R.color.orange_red));
                percentageRB.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
                moenyRB.setTextColor(getResources().getColor(R.color.order_item_textSize));
                moenyRB.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
                add_ll.removeAllViews();
                add_ll.addView(addpercentageView(isChecked, percentageStr));
            } else {
                this.profit_type = "1";
                moneyStr = "";
                moenyRB.setTextColor(getResources().getColor(R.color.orange_red));
                moenyRB.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
                percentageRB.setTextColor(getResources().getColor(R.color.order_item_textSize));
                percentageRB.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
                add_ll.removeAllViews();
                add_ll.addView(addMoneyView(isChecked, moneyStr));
            }
        } else {
            this.profit_type = "1";
            moneyStr = "";
            moenyRB.setTextColor(getResources().getColor(R.color.orange_red));
            moenyRB.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
            percentageRB.setTextColor(getResources().getColor(R.color.order_item_textSize));
            percentageRB.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
            add_ll.removeAllViews();
            add_ll.addView(addMoneyView(isChecked, moneyStr));
        }

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each pane is prefilled from its own remembered string, so a value typed for one
                // mode is not carried into the other.
                if (checkedId == percentageRB.getId()) {
                    BelvoNiaFragment.this.profit_type = "2";
                    percentageRB.setTextColor(getResources().getColor(R.color.orange_red));
                    percentageRB.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
                    moenyRB.setTextColor(getResources().getColor(R.color.order_item_textSize));
                    moenyRB.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
                    add_ll.removeAllViews();
                    add_ll.addView(addpercentageView(isChecked, percentageStr));
                } else {
                    BelvoNiaFragment.this.profit_type = "1";
                    moenyRB.setTextColor(getResources().getColor(R.color.orange_red));
                    moenyRB.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
                    percentageRB.setTextColor(getResources().getColor(R.color.order_item_textSize));
                    percentageRB.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
                    add_ll.removeAllViews();
                    add_ll.addView(addMoneyView(isChecked, moneyStr));
                }
            }
        });
        // The dialog is created after the panes but before any of their buttons can be clicked.
        aBuilder = new PriceDialog(getActivity(), R.style.dialog);
        aBuilder.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        aBuilder.setCanceledOnTouchOutside(true);
        aBuilder.show();
    }

    /**
     * getData clears both remembered values after a successful listing.
     */
    public String percentageStr = null; // dialog输入的百分比价格
    public String moneyStr = null;        // dialog单位（金额）价格

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadListData(0);
    }

    /**
     * Full-screen guide popup with a tip near the bottom and a tap target over the putaway control
     * of the first visible row. Skipping, after a confirm dialog, stores -1 for step (1, 2);
     * tapping the target stores 1 for it and 0 for step (2, 1), then tries to open listing for
     * that row.
     */
    private void showPopupGuide(View parent) {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.popup_guide, null);

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        // getChildAt takes an index among the visible children, so 0 is the first visible item
        View dec = ((NewBelvoNiaAdapter.ViewHolder) mListView.getChildAt(0).getTag()).putawayView;

        // Screen coordinates, which include the status bar.
        int[] tmpLoc = new int[2];
        dec.getLocationOnScreen(tmpLoc);

        int decWidth = dec.getWidth();


        int decHeight = dec.getHeight();

        int statusBarOffsetTop = 0;
        // From API 22 the visible frame's top is subtracted so the target lines up inside the
        // popup; on older versions the offset stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Rect rectangle = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
            statusBarOffsetTop = rectangle.top;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The tip sits 100 dp above the bottom, converted to pixels through density.
            params.setMargins(0, 0, 0, (int) (metrics.density * 100));
            view.findViewById(R.id.tip).setLayoutParams(params);
        }
        {
            // The target is a square 10 dp larger than the control's shorter side, centered on it:
            // a 60×40 px control at density 2 gives size 40+20 = 60, left margin x+0 and top
            // margin y−statusBar−10.
            int size = Math.min(decWidth, decHeight) + (int) (metrics.density * 10);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.setMargins(tmpLoc[0] + (decWidth - size) / 2, tmpLoc[1] - statusBarOffsetTop + (decHeight - size) / 2,
                    0, 0);
            view.findViewById(R.id.press).setLayoutParams(params);
        }

        ((TextView) view.findViewById(R.id.guide_text)).setText(R.string.guide_1_2_text);
        view.findViewById(R.id.btn_break).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(R.string.guide_dialog_msg)
                        .setPositiveButton(R.string.guide_btn1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                popupWindow.dismiss();
                                ChatDatabase.getInstance().updateGuideByStep(1, 2, -1);
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
            }
        });

        view.findViewById(R.id.press).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ChatDatabase.getInstance().updateGuideByStep(1, 2, 1);
                ChatDatabase.getInstance().updateGuideByStep(2, 1, 0);
                // getFirstVisiblePosition is the same row getChildAt(0) measured, because the list
                // has no header.
                GlobalEnty enty = adapter.getList().get(mListView.getFirstVisiblePosition());
                String num = enty.getSku_nums();
                Intent intent = new Intent();
                intent.putExtra("MerchandiseEntity", enty);
                intent.putExtra("UserEntity", userEntity);
                // The guide records are already updated by now, so without a base URL the guide
                // closes without opening anything.
                String produbasecturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
                if (TextUtils.isEmpty(produbasecturl)) {
                    return;
                }
                intent.putExtra("producturl", produbasecturl);
                // Stock text containing "无" stops listing with a message, a row already "true" is
                // refused too, and only rows flagged "false" go on.
                if (enty.getStore().contains("无")) {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，该商品没有库存，换一个试试呗").sendToTarget();
                } else if ("true".equals(enty.getOnseller())) {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "该商品已上架，换一个试试呗").sendToTarget();
                } else if ("false".equals(enty.getOnseller())) {
                    // sku_nums above 1 opens the multi-spec screen and exactly 1 the single-spec
                    // screen; any other count sets no component, so nothing starts.
                    if (Integer.parseInt(num) > 1) { // 多型 规格
                        intent.setClass(getActivity(), NewPutawayMoreActivity.class);
                    } else if (Integer.parseInt(num) == 1) {// 单机单规格
                        intent.setClass(getActivity(), NewPutawayFirstActivity.class);
                    }
                    if (intent.getComponent() != null) {
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
        // Anchored on the layout's R.id.parent view, centered with no offset.
        popupWindow.showAtLocation((View) parent.findViewById(R.id.parent), Gravity.CENTER, 0, 0);
    }
}
