/*
 * Shows one goods category as a paged list with an advert carousel above it, and lets the seller
 * select goods and put them on sale in bulk. When the fragment becomes visible it takes the
 * current category id, registers one broadcast receiver whose category-specific actions end in
 * that id, and loads the first page and the adverts. List loads go through loadListData, which
 * cancels any running ClassGoodsLoadTask and works out a page number; getData(int, String) parses
 * the task's JSON result into GlobalEnty rows and puts them in the shared adapter. Bulk listing
 * starts from a SELECT_ADDGOODS broadcast, either straight into BatchPutawayTask or through the
 * pricing dialog, and getData(String, JSONObject) then rebroadcasts the outcome so the receiver
 * marks the affected rows. loadListData and the parsing code find views through getView(), so they
 * need the layout built in onCreateView.
 */
package com.elvelin.framework.activity;

import android.annotation.SuppressLint;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.entry.AdvertEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyAdvertEntityResponse;
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.elvelin.framework.belvonia.adapter.BelvoNiaAdapter;
import com.elvelin.framework.belvonia.adapter.ShopsBelvoNiaAdapter;
import com.elvelin.framework.belvonia.response.ClassifyResponse;
import com.elvelin.framework.belvonia.ui.BelvoNiaPutawayDetailActivity;
import com.elvelin.framework.belvonia.ui.BelvoniaSearchActivity;
import com.elvelin.framework.belvonia.util.PriceDialog;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.umeng.analytics.MobclickAgent;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.home.adapter2.AdvertPagerAdapter;
import app.api.ApiConstants;
import app.base.BaseFragment;
import app.sort.NameComparator;
import app.sort.PriceComparator;
import app.sort.RatingComparator;
import app.sort.SalesComparator;
import app.qrcode.ProgressDialogHelper;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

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
 * The fragment is the item-click and scroll listener of its own goods list, and the page-change
 * and touch listener of its advert pager. Those callbacks drive paging and the carousel dots.
 */
public class SubBelvoniaFragment  extends BaseFragment
        implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        ViewPager.OnPageChangeListener, UnScrollViewPager.OnViewPagerTouchListener {
    /** 综合排名 */
    public TextView comprehensive_rankingTv;
    /** 店主推荐 */
    public TextView recommendTv;

    public RatingComparator salesHightToLowComparator; // 销量从高到低
    public SalesComparator priceHighToLowComparator; // 采购价从高到低
    public PriceComparator comprehensiveComparator; // 综合排行
    public NameComparator profitHightToLowComparator; // 利润从高到低

    /**
     * Set each time the fragment becomes visible. It is appended to most broadcast action names,
     * so the filter, select and putaway broadcasts reach only the receiver registered for this
     * category. It is also sent as "parentid" in list and putaway requests.
     */
    public String parentid; // 父类id

    /**
     * Loaded in onCreate and reloaded on a tourist-login broadcast. Its seller id goes into every
     * list, advert and putaway request, and into each parsed row.
     */
    public UserEntity userEntity; // 用户Entity
    /**
     * Created in initData as either BelvoNiaAdapter or ShopsBelvoNiaAdapter. Its list of
     * GlobalEnty rows is the single store of loaded goods, and the receiver, the tasks and the
     * scroll logic all read and change it.
     */
    public BelvoNiaAdapter adapter; // 主适配器

    private ListView mListView; // 列表
    private UnScrollViewPager mViewPager;// 广告ViewPager
    private LinearLayout llyt_dots; // 小点点
    private RelativeLayout mPager_parent; // viewpager父布局
    private AdvertPagerAdapter adsenseAdapter; // ViewPager适配器
    private View headerView; // 头布局

    /**
     * Category ids sent as the "comid" JSON array. Only a filter broadcast that carries a "comid"
     * extra replaces it, and null is sent as an empty array.
     */
    public int[] comid; // 类别ID
    /**
     * Rows requested per page. loadListData also uses it to turn the current row count into the
     * next page number.
     */
    private int pageSize = 10; // 每页条数
    /**
     * Index one past the last visible list position, header and footer included.
     * onScrollStateChanged compares it with the row count plus two to detect the end of the list.
     */
    private int lastVisibleItem;// 最后一个item

    /**
     * The three price filters come from the filter broadcast and are reset to null when the
     * broadcast lacks them. ClassGoodsLoadTask leaves empty values out of the request, and the
     * search screen receives them as they are.
     */
    private String price_min; // 价格低
    private String price_max; // 价格高
    private String price_profit; // 利润

    /**
     * Category entries from the last filter broadcast, passed on to the search screen. The field
     * is cleared when a filter broadcast has no "list" extra.
     */
    private List<ClassifyResponse.ClassifyEntity> list;// 类别

    private String tag = getClass().getSimpleName();
    /**
     * The most recently started list load. loadListData cancels it before starting another, so an
     * older, slower response cannot overwrite a newer one.
     */
    private ClassGoodsLoadTask task; // 列表加载task
    private CountDownTimer advertTimer; // 广告轮播计时器
    /**
     * Updated from the current-sort broadcast before a reload. The list request itself takes the
     * sort value from shared preferences.
     */
    private int sort = 0; // 排序

    /**
     * One receiver handles every action registered in setUserVisibleHint. The branches are plain
     * ifs tested in order, and a return inside any branch ends the whole callback.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            // After a tourist login the adapter is given the new user so its rows reflect the
            // current account.
            if (intent.getAction().equals("com.selberix.rms.ACTION_TOURIST_LOGIN")) {
                userEntity = UserEntityStore.loadUserEntity(); // 重新登录，重新获取最新的userEntity
                adapter.setUserEntity(userEntity);
            }
            // The comid extra is kept when absent, while list and the price filters are reset to
            // null when absent. A reload starts only when comid is present; otherwise the new
            // price filters take effect on the next load.
            if (intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_FILTER"+parentid)) {
                // The reload starts after list and the price filters below are updated, so
                // ClassGoodsLoadTask reads the new values.
                if (intent.hasExtra("comid")) {
                    comid = intent.getIntArrayExtra("comid");
                }
                if (intent.hasExtra("list")) {
                    list = (List<ClassifyResponse.ClassifyEntity>) intent
                            .getSerializableExtra("list");
                }else{
                    list = null;
                }
                if (intent.hasExtra("price_min")) {
                    price_min = intent.getStringExtra("price_min");
                }else{
                    price_min = null;
                }
                if (intent.hasExtra("price_max")) {
                    price_max = intent.getStringExtra("price_max");
                }else{
                    price_max = null;
                }
                if (intent.hasExtra("price_profit")) {
                    price_profit = intent.getStringExtra("price_profit");
                }else{
                    price_profit = null;
                }
                if (intent.hasExtra("comid")) {
                    loadListData(0,parentid);
                }
            }
            if (intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_SELECTABLE"+parentid)) {
                intent.getStringExtra("parentid");
                // Turns the adapter's checkbox mode on or off. It stays off when the extra is
                // missing.
                adapter.setSelectable(intent.getBooleanExtra("selectable",
                        false));
                adapter.notifyDataSetChanged();
            }
            // Sets the adapter flag, which also becomes the checked state of rows parsed later,
            // and checks or unchecks every row already loaded.
            if (intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_SELECT_ALL"+parentid)) {
                boolean selectAll = intent.getBooleanExtra("selectAll", false);
                adapter.setSelectAll(selectAll);
                for (int i = 0; i < adapter.getList().size(); i++) {
                    ((GlobalEnty) adapter.getList().get(i)).checked = selectAll;
                }
                adapter.notifyDataSetChanged();
            }
            // Copies the product base URL from preferences into the adapter once it is available.
            // The branch does nothing if the adapter does not exist yet or the URL is empty.
            if (intent.getAction().equals("com.selberix.rms.ACTION_GET_PRODUCTBASEURL")) {
                if (adapter == null) {
                    return;
                }
                String producturl = PrefsManager.getInstance().getPrefs()
                        .getString("produbasecturl", null);
                if (TextUtils.isEmpty(producturl)) {
                    return;
                }
                adapter.producturl = producturl;
            }
            // goodsIds is a JSON object whose keys are list positions as strings, built by
            // BatchPutawayTask. For example {"0":true,"3":true} marks rows 0 and 3 as on sale. An
            // empty object comes from a whole-list putaway and marks every loaded row.
            if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_ADDALLGOODS"+parentid)) {
                try {
                    Map<String, Boolean> goodsIds = new HashMap<String, Boolean>();
                    String goodsIdsStr = intent.getStringExtra("goodsIds");
                    JSONObject jsonObject = new JSONObject(goodsIdsStr);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        goodsIds.put(key, jsonObject.getBoolean(key));
                    }
                    // With no positions sent, the putaway covered all goods, so every loaded row
                    // is flagged as on sale.
                    if(goodsIds.size() == 0){ // 没有选中项时全部改为上架状态
                        for (int i = 0; i < adapter.getList().size(); i++) {
                            ((GlobalEnty) adapter.getList().get(i))
                                    .setOnseller("true");
                        }
                    }else{ // 只改变选中位置的状态
                        for (int i = 0; i < adapter.getList().size(); i++) {
                            // Keys are compared as strings, so position 3 matches key "3". Keys
                            // beyond the current list size are ignored.
                            if (goodsIds.containsKey(String.valueOf(i))) {
                                ((GlobalEnty) adapter.getList().get(i))
                                        .setOnseller("true");
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed goodsIds string only logs; the adapter is still notified below.
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
            // After bulk delete or removal from sale, the first page is reloaded as a refresh,
            // because the rows no longer match the server.
            if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_DELETE_MULTI")
                    || intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE_MULTI")) {
                loadListData(1,parentid);
            }
            // A single item was put on sale. Rows are matched by the copy id when it is set,
            // otherwise by the goods id, and the row's B-goods id is updated to the entity's
            // value.
            if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_ADDGOODS")) {
                if (!intent.hasExtra("entity"))
                    return;
                GlobalEnty entity = (GlobalEnty) intent
                        .getSerializableExtra("entity");
                String copy_good_id = entity.getCopy_good_id();
                String goods_id = entity.getBGooods_id();
                new GoodsOnsellerUpdateTask().execute(
                        TextUtils.isEmpty(copy_good_id) ? entity.getGoods_id()
                                : copy_good_id, "true", goods_id);
            }
            // A single item was removed from sale or deleted, so the matching row is flagged
            // "false" instead of being removed from the list.
            if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE")
                    || intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_DELETE")) {
                if (!intent.hasExtra("entity"))
                    return;
                GlobalEnty entity = (GlobalEnty) intent
                        .getSerializableExtra("entity");
                String copy_good_id = entity.getCopy_good_id();
                // Only two arguments are passed here, so the row's B-goods id is left as it is.
                new GoodsOnsellerUpdateTask().execute(
                        TextUtils.isEmpty(copy_good_id) ? entity.getGoods_id()
                                : copy_good_id, "false");
            }
            // When the shop has a non-"0" is_default, the seller picks a profit type and value in
            // a dialog before the putaway. Otherwise the putaway starts at once. With no shop info
            // cached, the direct path is taken. isChecked true means every good; false means only
            // checked rows.
            if (intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_SELECT_ADDGOODS"+parentid)) {
                String is_default = myShopEntity == null?"0":myShopEntity.getIs_default();
                if (!TextUtils.isEmpty(is_default) && !is_default.equals("0")) {
                    showDialog(intent.getBooleanExtra(
                            "isChecked",
                            intent.getBooleanExtra("isChecked",
                                    false)));
                } else {
                    new BatchPutawayTask().execute(intent.getBooleanExtra(
                            "isChecked",
                            intent.getBooleanExtra("isChecked",
                                    false)));
                    // On the direct path the option text is disabled, a progress dialog is shown
                    // and the recovery broadcast is sent. BatchPutawayTask.onPostExecute dismisses
                    // the progress and re-enables the option text.
                    getActivity().sendBroadcast(
                            new Intent(
                                    "com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT_FALSE"+parentid));
                    ProgressDialogHelper.showProgress(getActivity(), "正在加载，请稍候...");
                    getActivity().sendBroadcast(
                            new Intent(
                                    "com.selberix.rms.ACTION_BELVONIA_RECOVERY"));
                }
            }
            // 定价策略修改成功广播。
            if (intent.getAction()
                    .equals("com.selberix.rms.ACTION_PRICING_STRATEGY_SUCCESS") || intent.getAction()
                    .equals("com.selberix.rms.ACTION_PICKSHOP_PRICING_STRATEGY_SUCCESS")) {
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_GET_MY_SHOP_INFO"));// 收到定价策略或自动上架的方式成功的广播，直接刷新信息
            }
            // The main screen's request is re-sent as this category's SELECTABLE action, which
            // this same receiver handles to switch on checkbox mode.
            if (intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_SELECTABLE_MAIN"+parentid)) {
                getActivity().sendBroadcast(
                        new Intent("com.selberix.rms.ACTION_BELVONIA_SELECTABLE"+parentid)
                                .putExtra("selectable", true));
            }
            // Opens the search screen with the current user, base URL and filters. Nothing happens
            // until the base URL is known.
            if (intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_SEARCH_MAIN"+parentid)) {
                String producturl = PrefsManager.getInstance().getPrefs()
                        .getString("produbasecturl", null);
                if (TextUtils.isEmpty(producturl)) {
                    return;
                }
                getActivity().startActivity(
                        new Intent(getActivity(),
                                BelvoniaSearchActivity.class)
                                .putExtra("UserEntity", userEntity)
                                .putExtra("producturl", producturl)
                                .putExtra("list", (Serializable) list)
                                .putExtra("price_min", price_min)
                                .putExtra("price_max", price_max)
                                .putExtra("price_profit", price_profit));
            }
            // Relays the action-bar check state as this category's SELECT_ALL broadcast, which the
            // receiver handles above.
            if (intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_ACTIONBAR_CHECK"+parentid)) {
                boolean selectAll = intent.getBooleanExtra("selectAll", false);
                getActivity().sendBroadcast(
                        new Intent("com.selberix.rms.ACTION_BELVONIA_SELECT_ALL"+parentid).putExtra(
                                "selectAll", selectAll));
            }
            // Relays the option button's isChecked value as SELECT_ADDGOODS, which leads to the
            // pricing dialog or the direct putaway.
            if(intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT"+parentid)){
                boolean isChecked = intent.getBooleanExtra("isChecked", false);
                getActivity().sendBroadcast(
                        new Intent("com.selberix.rms.ACTION_BELVONIA_SELECT_ADDGOODS"+parentid).putExtra(
                                "isChecked", isChecked));
            }
            // The left option button leaves checkbox mode by relaying SELECTABLE with false.
            if(intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT_LEFT"+parentid)){
                getActivity().sendBroadcast(
                        new Intent("com.selberix.rms.ACTION_BELVONIA_SELECTABLE"+parentid).putExtra(
                                "selectable", false));
            }
            if(intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_CURRENT_SORT")){ // 获取当前的排序方式。
                // A sort change reloads from the first page as a refresh.
                sort = intent.getIntExtra("sort", 0);
                loadListData(1, parentid);
            }
            if (intent.getAction().equals("com.selberix.rms.ACTION_GET_MY_SHOP_INFO_SUCCESS")) {
                // Caches the shop info that decides, on SELECT_ADDGOODS, whether the pricing
                // dialog is shown and how it is filled.
                myShopEntity = (MyShopEntity) intent.getSerializableExtra("entity");
            }
        }
    };

    /**
     * Read from preferences in onCreateView with "0" as the default. "3" selects
     * ShopsBelvoNiaAdapter, and "1" makes the parsed selling price come from shops_price.
     */
    public String seller_type; // 用户类型



    /**
     * 添加广告页小圆点
     */
    private void addDotsView(List<AdvertEntity> data) {
        try {
            // Old dots are removed first so a reloaded advert set does not add to the previous
            // dots.
            llyt_dots.removeAllViews();
            // Each advert gets one dot, enabled by default.
            for (int i = 0; i < data.size(); i++) {
                ImageView dotView = (ImageView) getActivity()
                        .getLayoutInflater().inflate(R.layout.adsense_dot_item,
                                null);
                dotView.setEnabled(true);
                llyt_dots.addView(dotView);
            }
            // The disabled dot marks the current page, the same convention onPageSelected uses.
            // With an empty list the first child is null, and the exception is caught below.
            ImageView dotView = ((ImageView) llyt_dots.getChildAt(0));
            dotView.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 一键上架
     */
    public class BatchPutawayTask extends
            AsyncTask<Boolean, Object, String> {
        /**
         * Maps each checked row's list position to true. It is filled during doInBackground and
         * rebroadcast after success so the receiver can mark exactly those rows.
         */
        public JSONObject selectedGoods = new JSONObject();

        @Override
        public String doInBackground(Boolean... params) {
            try {
                if (AppUtil.isNetworkConnected()) {
                    JSONArray goods = new JSONArray();
                    // For a partial putaway, the goods ids of checked rows are collected as longs
                    // with their positions. For a whole-list putaway the goods array stays empty.
                    if (!params[0]) {
                        for (int i = 0; i < adapter.getList().size(); i++) {
                            if (((GlobalEnty) adapter.getList().get(i)).checked) {
                                selectedGoods.put(String.valueOf(i), true);
                                goods.put(Long.parseLong(((GlobalEnty) adapter
                                        .getList().get(i)).getGoods_id()));
                            }
                        }
                        // With nothing checked, a "select none" message is posted and null
                        // returned, so onPostExecute still closes the progress and leaves checkbox
                        // mode.
                        if (goods.length() == 0) {
                            MaisidiApplication.getInstance().handler
                                    .obtainMessage(0, R.string.select_none)
                                    .sendToTarget();
                            return null;
                        }
                    }

                    JSONObject jsonobj = new JSONObject();
                    jsonobj.put("goodAction", "one_key");
                    jsonobj.put("seller_id", userEntity.getSeller_id());
                    jsonobj.put("goods", goods);
                    // profit_type and profit_value are included only when profit_value is
                    // non-empty, which in practice means the pricing dialog was confirmed.
                    jsonobj.put("state", 0);
                    jsonobj.put("parentid", parentid);
                    if(!TextUtils.isEmpty(profit_value))
                    {
                        jsonobj.put("profit_type",profit_type);
                        jsonobj.put("profit_value",profit_value);
                    }

                    String jsonstr = jsonobj.toString();
                    String reustl = SoapClient.getInstance().request2(jsonstr,
                            ApiConstants.GOODS_URL, ApiConstants.GOODS_KEY);
                    return reustl;
                } else {
                    // When offline, a message is posted through the application handler and null
                    // is returned. Exceptions, such as a goods id that is not a number, also lead
                    // to null.
                    MaisidiApplication.getInstance().handler
                            .obtainMessage(0, "亲，没网络哦").sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // Both progress UIs are closed here, ProgressDialogHelper's and, inside getData, the
            // fragment's own dialog, because either path may have shown them.
            ProgressDialogHelper.dismissProgress();
            getActivity().sendBroadcast(
                    new Intent("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT_TRUE"+parentid)
                            .putExtra("selectable", false));
            getData(result, selectedGoods);
        }
    }

    /**
     * 单个商品上下架后更新状态
     */
    public class GoodsOnsellerUpdateTask extends
            AsyncTask<String, Integer, String> {
        private String[] updateParams;

        @Override
        public String doInBackground(String... params) {
            updateParams = params;
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            String[] params = updateParams;
            try {
                // Rows are changed on the main thread, and the adapter is notified right after.
                for (int i = 0; i < adapter.getList().size(); i++) {
                    // Every row whose goods id equals the first parameter is updated, so duplicate
                    // goods ids are all changed.
                    if (params[0].equals(((GlobalEnty) adapter.getList().get(i))
                            .getGoods_id())) {
                        ((GlobalEnty) adapter.getList().get(i)).setOnseller(params[1]);
                        if (params.length > 2)
                            ((GlobalEnty) adapter.getList().get(i)).setBGooods_id(params[2]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
            // The empty view and footer are switched again because the list may now be empty or
            // not.
            resetListView();
        }
    }

    /**
     * 接收数据
     */
    private void getData(String result, JSONObject selectedGoods) {
        getActivity().sendBroadcast(
                new Intent("com.selberix.rms.ACTION_BELVONIA_SELECTABLE"+parentid).putExtra(
                        "selectable", false));
        hideProgressDialog();

        BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
        // Success requires response code "0000". Any other code, an empty code or an unparseable
        // result ends here with no toast.
        if (response == null || TextUtils.isEmpty(response.Code)
                || !response.Code.equals("0000")) {
            return;
        }

        showToast("上架成功");
        // Cleared after success, so a later switch of profit type in the pricing dialog starts
        // from an empty field.
        percentageStr = null;
        moneyStr = null;
        // This broadcast returns to this fragment's receiver, which marks the rows in
        // selectedGoods as on sale. The pricing-strategy broadcast that follows makes the receiver
        // request fresh shop info, and the OTHER variant is for other listeners.
        getActivity().sendBroadcast(
                new Intent("com.selberix.rms.ACTION_SHOPPING_ADDALLGOODS"+parentid).putExtra(
                        "goodsIds", selectedGoods.toString()).putExtra(
                        "selectable", false));
        getActivity().sendBroadcast(
                new Intent(
                        "com.selberix.rms.ACTION_PICKSHOP_PRICING_STRATEGY_SUCCESS").putExtra(
                        "selectable", false));
        getActivity().sendBroadcast(
                new Intent(
                        "com.selberix.rms.ACTION_SHOPPING_ADDALLGOODS_OTHER").putExtra(
                        "goodsIds", selectedGoods.toString()).putExtra(
                        "selectable", false));
    }

    // 加载商品列表
    public class ClassGoodsLoadTask extends
            AsyncTask<Object, Object, String> {
        public int loadMode;

        @Override
        public String doInBackground(Object... params) {
            // Stored so onPostExecute knows whether the page replaces or is appended to the list.
            loadMode = (Integer) params[0];
            try {
                if (AppUtil.isNetworkConnected()) {
                    JSONObject jsonobj = new JSONObject();
                    jsonobj.put("goodAction", "get_classgoods");
                    jsonobj.put("seller_id", userEntity.getSeller_id());
                    // The value is the 1-based page number computed in loadListData.
                    jsonobj.put(
                            "offset",
                            params[1]);
                    jsonobj.put("rows", String.valueOf(pageSize));
                    // This local sort is read from preferences and shadows the sort field.
                    int sort = PrefsManager.getInstance().getPrefs()
                            .getInt("sort", 0);
                    jsonobj.put("sort", sort);
                    jsonobj.put("parentid",params[3]);
                    int[] comids = (int[]) params[2];
                    if (comids == null) {
                        comids = new int[0];
                    }
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < comids.length; i++) {
                        jsonArray.put(comids[i]);
                    }

                    jsonobj.put("comid", jsonArray);
                    // Only non-empty filters are sent, so the null values set by the filter
                    // broadcast mean "no limit".
                    if (!TextUtils.isEmpty(price_profit)) {
                        jsonobj.put("profits", price_profit);
                    }
                    if (!TextUtils.isEmpty(price_min)) {
                        jsonobj.put("minprice", price_min);
                    }
                    if (!TextUtils.isEmpty(price_max)) {
                        jsonobj.put("maxprice", price_max);
                    }
                    String result = SoapClient.getInstance().request2(
                            jsonobj.toString(), ApiConstants.GOODS_URL,
                            ApiConstants.GOODS_KEY);
                    return result;
                } else {
                    // When offline, a message is posted and null returned. getData then fails to
                    // parse null, catches the exception and ends up with no rows.
                    MaisidiApplication.getInstance().handler
                            .obtainMessage(0, "亲，没网络哦").sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // A failure while parsing or updating views is only logged.
                getData(loadMode, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Set in onCreateView. setUserVisibleHint uses it to avoid loading before the layout exists.
     */
    public View mView = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user is loaded before the views exist so initData can pass it to the adapter.
        userEntity = UserEntityStore.loadUserEntity();
        newBelvoniaFragment = new NewBelvoniaFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            mView = inflater.inflate(R.layout.new_tab02, container, false);
            // seller_type must be read before initData, which chooses the adapter class from it.
            seller_type = PrefsManager.getInstance().getPrefs()
                    .getString("dt_seller_type", "0");
            initView(mView);
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;
    }

    @Override
    public void onDestroy() {
        // The carousel timer is stopped so its ticks no longer reach the pager of a destroyed
        // fragment.
        if (advertTimer != null) {
            advertTimer.cancel();
        }
        try {
            // Unregistering throws if the fragment was never visible and so never registered. That
            // exception is caught.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> view, View itemView, int position,
                            long id) {
        // Detail screens need the product base URL, so clicks do nothing until it is stored.
        String producturl = PrefsManager.getInstance().getPrefs()
                .getString("produbasecturl", null);
        if (TextUtils.isEmpty(producturl)) {
            return;
        }
        // The list has one header view at position 0, so the list position minus one is the
        // adapter row index.
        GlobalEnty entity = (GlobalEnty) adapter.getList().get(position - 1);

        // Rows that hide prices show a toast asking for merchant certification instead of opening
        // the detail screen.
        if (entity.isShowPrice()) {
            Intent intent = new Intent(getActivity(),
                    BelvoNiaPutawayDetailActivity.class);
            intent.putExtra("UserEntity", userEntity);
            intent.putExtra("producturl", producturl);
            intent.putExtra("MerchandiseEntity", entity);
            MobclickAgent.onEvent(getActivity(),"GoodsDetail-BelvoNia",entity.getGoods_id());
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "完成商户认证后可查看更多信息！",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Keeps the dots in step with the carousel page.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            // With no adverts the method returns, which also avoids a modulo by zero below.
            if (adsenseAdapter.getAdverts().size() == 0) {
                return;
            }
            // The timer keeps moving to the next page, so page numbers can exceed the advert
            // count. With 3 adverts, page 7 maps to dot 1.
            position = position % adsenseAdapter.getAdverts().size();

            for (int i = 0; i < llyt_dots.getChildCount(); i++) {
                ((ImageView) llyt_dots.getChildAt(i)).setEnabled(true);
            }
            ((ImageView) llyt_dots.getChildAt(position)).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // ListView counts the header and footer here, so the value runs up to the row count plus
        // two.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        adapter.getList().size();
        // The next page loads when scrolling stops with the footer in view. With 10 rows, the
        // header and footer make 12 positions, so the list is at its end when the value reaches
        // 12.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleItem == adapter.getList().size() + 2) {
            loadListData(2,parentid);
        }
    }

    @Override
    public void onTouch(boolean enableChild) {
        enableSwipeRefresh(enableChild);
    }

    private void enableSwipeRefresh(boolean enable) {
    }



    public NewBelvoniaFragment newBelvoniaFragment;
    /**
     * 设置用户可见，数据加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mView != null) {
            // The category can differ between visits, so the id is read again before the action
            // names are built from it.
            parentid = NewBelvoniaFragment.currentCategoryId();
            PrefsManager.getInstance().putString2(parentid,parentid);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.selberix.rms.ACTION_TOURIST_LOGIN");
            filter.addAction("com.selberix.rms.ACTION_GET_PRODUCTBASEURL");
            filter.addAction("com.selberix.rms.ACTION_BELVONIA_FILTER"+parentid);
            filter.addAction("com.selberix.rms.ACTION_BELVONIA_SELECTABLE"+parentid);
            filter.addAction("com.selberix.rms.ACTION_BELVONIA_SELECT_ALL"+parentid);
            /** 全部选择上架后同步状态 */
            filter.addAction("com.selberix.rms.ACTION_SHOPPING_ADDALLGOODS"+parentid);
            /** 单个上架后 */
            filter.addAction("com.selberix.rms.ACTION_SHOPPING_ADDGOODS");
            filter.addAction("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE");
            filter.addAction("com.selberix.rms.ACTION_SHOPPING_DELETE");
            /** 全部选择上架 */
            filter.addAction("com.selberix.rms.ACTION_BELVONIA_SELECT_ADDGOODS"+parentid);
            /** 批量删除、下架的时候 */
            filter.addAction("com.selberix.rms.ACTION_SHOPPING_DELETE_MULTI");
            filter.addAction("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE_MULTI");

            filter.addAction("com.selberix.rms.ACTION_PRICING_STRATEGY_SUCCESS");
            filter.addAction("com.selberix.rms.ACTION_PICKSHOP_PRICING_STRATEGY_SUCCESS");

            filter.addAction("com.selberix.rms.ACTION_BELVONIA_SELECTABLE_MAIN"+parentid);
            filter.addAction("com.selberix.rms.ACTION_BELVONIA_SEARCH_MAIN"+parentid);
            filter.addAction("com.selberix.rms.ACTION_BELVONIA_ACTIONBAR_CHECK"+parentid);
            filter.addAction("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT"+parentid);
            filter.addAction("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT_LEFT"+parentid);
            filter.addAction("com.selberix.rms.ACTION_BELVONIA_CURRENT_SORT");
            filter.addAction("com.selberix.rms.ACTION_GET_MY_SHOP_INFO_SUCCESS");
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. Any earlier
            // registration is dropped before the receiver is registered again with the current
            // filter, and onDestroy unregisters it.
            try {
                getActivity().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // Not registered yet.
            }
            getActivity().registerReceiver(receiver, filter,
                    Context.RECEIVER_NOT_EXPORTED);
            // Mode 0 shows the central progress bar and replaces the list when the page arrives.
            loadListData(0,parentid);
            new AdvertLoadTask().execute();
        }
    }
    /**
     * 加载广告数据
     */
    public class AdvertLoadTask extends
            AsyncTask<String, Object, String> {
        /**
         * Kept in a field and also returned. It stays null if building the request fails.
         */
        public String advertResponse = null;
        @Override
        public String doInBackground(String... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("addressAction", "get_advertising");
                jsonObject.put("seller_id", userEntity.getSeller_id());
                jsonObject.put("position_id", "3");
                advertResponse = SoapClient.getInstance().request2(
                        jsonObject.toString(), ApiConstants.ADVERT_URL,
                        ApiConstants.ADVERT_KEY);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return advertResponse;
        }

        /**
         * Leaves the carousel as it is for a null response, a code other than "0000" or an empty
         * advert list. Otherwise the carousel is shown, its adverts are replaced and its dots are
         * rebuilt.
         */
        public final void handleAdvertResponse(String jsonstr) {
            MyAdvertEntityResponse response = JsonUtils.fromJson(jsonstr,
                    MyAdvertEntityResponse.class);
            if (response == null) {
                return;
            }
            if (!response.Code.equals("0000")) {
                return;
            }
            if (response.Data.size() == 0) {
                return;
            } else {
                mPager_parent.setVisibility(View.VISIBLE);
                // The adapter's advert list is cleared and refilled in place, so the pager's
                // adapter keeps the same data object.
                adsenseAdapter.getAdverts().clear();
                adsenseAdapter.getAdverts().addAll(response.Data);
                adsenseAdapter.notifyDataSetChanged();
                addDotsView(response.Data);
            }
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // Exceptions such as a null response code are caught, so a bad advert response
                // never breaks the list screen.
                handleAdvertResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @SuppressLint("InflateParams")
    public PriceDialog aBuilder;
    /**
     * Shop info set by the shop-info broadcast or by getShopData. showDialog reads its profit
     * settings and expects it to be non-null.
     */
    public MyShopEntity myShopEntity;
    @SuppressLint({ "ResourceAsColor", "InflateParams" })
    public void showDialog(final boolean isChecked)
    {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_belvonia_dialog_modify_price, null);

        RadioGroup percentageRg = (RadioGroup) view
                .findViewById(R.id.new_belvonia_dialog_modify_price_percentage_RadioGroup);
        final RadioButton percentageRb = (RadioButton) view
                .findViewById(R.id.new_belvonia_dialog_modify_price_percentage_RadioButton);
        final RadioButton moneyRb = (RadioButton) view.findViewById(R.id.new_belvonia_dialog_modify_price_money_RadioButton);
        final LinearLayout add_ll = (LinearLayout) view
                .findViewById(R.id.new_belvonia_dialog_modify_price_opinion_addll);

        // 按店铺的定价方式初始化弹窗
        String profit_type = myShopEntity.getProfit_type();
        String profit_value = myShopEntity.getProfit_value();

        if (!TextUtils.isEmpty(profit_type)) {
            if (profit_type.equals("1")) {
                this.profit_type = profit_type;
                moneyStr = profit_value;
                moneyRb.setTextColor(getResources().getColor(R.color.orange_red));
                moneyRb.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
                percentageRb.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
                percentageRb.setTextColor(getResources().getColor(R.color.order_item_textSize));
                add_ll.removeAllViews();
                add_ll.addView(addMoneyView(isChecked, moneyStr));
            } else if (profit_type.equals("2")) {
                this.profit_type = profit_type;
                percentageStr = profit_value;
                percentageRb.setTextColor(getResources().getColor(R.color.orange_red));
                percentageRb.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
                moneyRb.setTextColor(getResources().getColor(R.color.order_item_textSize));
                moneyRb.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
                add_ll.removeAllViews();
                add_ll.addView(addpercentageView(isChecked, percentageStr));
            } else {
                this.profit_type = "1";
                moneyStr = "";
                moneyRb.setTextColor(getResources().getColor(R.color.orange_red));
                moneyRb.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
                percentageRb.setTextColor(getResources().getColor(R.color.order_item_textSize));
                percentageRb.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
                add_ll.removeAllViews();
                add_ll.addView(addMoneyView(isChecked, moneyStr));
            }
        } else {
            this.profit_type = "1";
            moneyStr = "";
            moneyRb.setTextColor(getResources().getColor(R.color.orange_red));
            moneyRb.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
            percentageRb.setTextColor(getResources().getColor(R.color.order_item_textSize));
            percentageRb.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
            add_ll.removeAllViews();
            add_ll.addView(addMoneyView(isChecked, moneyStr));
        }

        // Switching the radio choice sets profit_type and swaps the input view. The new input is
        // prefilled from the moneyStr or percentageStr field.
        percentageRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == percentageRb.getId()) {
                    SubBelvoniaFragment.this.profit_type = "2";
                    percentageRb.setTextColor(getResources().getColor(R.color.orange_red));
                    percentageRb.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
                    moneyRb.setTextColor(getResources().getColor(R.color.order_item_textSize));
                    moneyRb.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
                    add_ll.removeAllViews();
                    add_ll.addView(addpercentageView(isChecked, percentageStr));
                } else {
                    SubBelvoniaFragment.this.profit_type = "1";
                    moneyRb.setTextColor(getResources().getColor(R.color.orange_red));
                    moneyRb.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
                    percentageRb.setTextColor(getResources().getColor(R.color.order_item_textSize));
                    percentageRb.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
                    add_ll.removeAllViews();
                    add_ll.addView(addMoneyView(isChecked, moneyStr));
                }
            }
        });

        // The dialog is assigned before show, so the buttons in the inner views can dismiss it
        // through the field.
        aBuilder = new PriceDialog(getActivity(), R.style.dialog);
        aBuilder.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        aBuilder.setCanceledOnTouchOutside(true);
        aBuilder.show();

    }


    /**
     * "1" or "2", set by showDialog and the radio listener. BatchPutawayTask sends it only
     * together with a non-empty profit_value.
     */
    public String profit_type;// 定价策略
    /**
     * Set from the dialog input on confirm and read in the background by BatchPutawayTask.
     */
    public String profit_value;
    /**
     * 按百分比定价的布局
     */
    @SuppressLint("InflateParams")
    private View addpercentageView(final boolean isChecked, String percentageStr)
    {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.belvonia_dialog_modify_price_percentage, null);
        final EditText percentageEv = (EditText) view
                .findViewById(R.id.belvonia_dialog_modify_price_opinion_percentageEv);
        Button sureBtn = (Button) view
                .findViewById(R.id.belvonia_dialog_modify_price_opinion_percentage_sureBtn);
        Button cancelBtn = (Button) view
                .findViewById(R.id.belvonia_dialog_modify_price_opinion_percentage_cancelBtn);
        percentageEv.setText(percentageStr);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String percentage = percentageEv.getText().toString();
                // Only empty input, the text "null" and a lone "." are rejected with a message.
                // Any other text, such as "12.5", is stored as is.
                if (TextUtils.isEmpty(percentage) || "".equals(percentage)
                        || "null".equals(percentage) || ".".equals(percentage)) {
                    MaisidiApplication.getInstance().handler.obtainMessage(0,
                            "请输入一个大于或等于零的数").sendToTarget();
                    return;
                }
                // The value is stored before the task starts because BatchPutawayTask reads
                // profit_value while building the request.
                profit_value = percentage;
                // This dialog is closed by hideProgressDialog in getData(String, JSONObject) after
                // the request ends.
                showProgressDialog(R.string.loading);
                new BatchPutawayTask().execute(isChecked);
                getActivity().sendBroadcast(
                        new Intent("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT_FALSE"+parentid)
                                .putExtra("selectable", false));

                aBuilder.dismiss();
                aBuilder.setCanceledOnTouchOutside(true);
                getActivity().sendBroadcast(
                        new Intent("com.selberix.rms.ACTION_BELVONIA_RECOVERY"));
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog. profit_type keeps whatever the radio group last
                // set.
                aBuilder.dismiss();
                aBuilder.setCanceledOnTouchOutside(true);
            }
        });
        return view;
    }

    /**
     * Prefill text for the two pricing inputs. showDialog sets one of them from the shop info, and
     * a successful putaway clears both.
     */
    public String  percentageStr = null;
    public String  moneyStr = null;
    @SuppressLint("InflateParams")
    private View addMoneyView(final boolean  isChecked,String moneyStr)
    {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.belvonia_dialog_modify_price_money, null);
        final EditText percentageEv = (EditText) view
                .findViewById(R.id.belvonia_dialog_modify_price_opinion_moneyEv);
        Button sureBtn = (Button) view
                .findViewById(R.id.belvonia_dialog_modify_price_opinion_money_sureBtn);
        Button cancelBtn = (Button) view
                .findViewById(R.id.belvonia_dialog_modify_price_opinion_money_cancelBtn);
        percentageEv.setText(moneyStr);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same validation as the percentage input: empty text, "null" and "." are
                // rejected, and any other text is sent unchanged as profit_value.
                String percentage = percentageEv.getText().toString();
                if (TextUtils.isEmpty(percentage) || "".equals(percentage)
                        || "null".equals(percentage) || ".".equals(percentage)) {
                    MaisidiApplication.getInstance().handler.obtainMessage(0,
                            "请输入一个大于或等于零的数").sendToTarget();
                    return;
                }
                profit_value = percentage;
                showProgressDialog(R.string.loading);
                new BatchPutawayTask().execute(isChecked);
                getActivity().sendBroadcast(
                        new Intent("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT_FALSE"+parentid)
                                .putExtra("selectable", false));

                aBuilder.dismiss();
                aBuilder.setCanceledOnTouchOutside(true);
                ProgressDialogHelper.showProgress(getActivity(), "正在加载，请稍候...");
                getActivity().sendBroadcast(
                        new Intent("com.selberix.rms.ACTION_BELVONIA_RECOVERY"));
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
     * Builds a MyShopEntity from the first element of the response's Data array when Message is
     * "成功". Any other message is shown as a toast.
     */
    private void getShopData(String result)
    {
        try {
            ProgressDialogHelper.dismissProgress();
            JSONObject jsons = new JSONObject(result);
            if (jsons.has("Message")) {
                if(jsons.getString("Message").equals("成功")){
                    String data = jsons.getString("Data");
                    JSONArray jsonArray = new JSONArray(data);
                    JSONObject shopObj = jsonArray.getJSONObject(0);
                    myShopEntity = new MyShopEntity();
                    myShopEntity.setSeller_id(userEntity.getSeller_id());
                    myShopEntity.setShopImgUrl(shopObj.getString("zshoplogo"));
                    myShopEntity.setShopName(shopObj.getString("zshop_name"));
                    myShopEntity.setSignboardUrl(shopObj.getString("paper_img"));
                    myShopEntity.setAnnouncement(shopObj.getString("zannouncement"));
                    myShopEntity.setVisitorNum(shopObj.getString("visitors"));
                    myShopEntity.setTotalSalesNum(shopObj.getString("salenum"));
                    myShopEntity.setAddSellingNum(shopObj.getString("goodsnum"));
                    myShopEntity.setCustome_num(shopObj.getString("clientnum"));
                    myShopEntity.setAccomplishorder(shopObj.getString("accomplishorder"));
                    myShopEntity.setAllorder(shopObj.getString("allorder"));
                    myShopEntity.setCloseOrder(shopObj.getString("closeOrder"));
                    myShopEntity.setConsignmentOrder(shopObj.getString("consignmentOrder"));
                    myShopEntity.setObligationOrder(shopObj.getString("obligationOrder"));
                    myShopEntity.setSendgoodsOrder(shopObj.getString("SendgoodsOrder"));
                    // The pricing fields are read only when the shop object has is_default, so
                    // older responses leave them unset.
                    if (shopObj.has("is_default")) {
                        myShopEntity.setIs_default(shopObj.getString("is_default"));
                        myShopEntity.setProfit_type(shopObj.getString("profit_type"));
                        myShopEntity.setProfit_value(shopObj.getString("profit_value"));
                        myShopEntity.setPricing_strategy(shopObj.getString("pricing_strategy"));
                    }

                }else if(jsons.has("Message")&&(jsons.getString("Message").equals("数据错误"))){
                    showToast(jsons.getString("Message"));
                }else{
                    showToast(jsons.getString("Message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("InflateParams")
    private void initView(View view) {
        comprehensive_rankingTv = (TextView) view.findViewById(R.id.fragment_belvonia_comprehensive_ranking);// 综合排名
        recommendTv = (TextView) view.findViewById(R.id.fragment_belvonia_comprehensive_shopping_recommend);// 推荐

        mPtrFrame  = (PtrClassicFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Pulling is allowed only when the list is scrolled to the top. A refresh reloads page 1
        // in mode 1, and getData then ends the refresh animation.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,content,header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1, parentid);
                new AdvertLoadTask().execute();
            }
        });

        mListView = (ListView) view.findViewById(R.id.gobal_list);
        // 动态头部ViewPager
        headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.activity_evlazo_header, null);
        mViewPager = (UnScrollViewPager) headerView.findViewById(R.id.pager);
        llyt_dots = (LinearLayout) headerView.findViewById(R.id.llyt_dots);
        mPager_parent = (RelativeLayout) headerView
                .findViewById(R.id.score_pager_parent);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOnViewPagerTouchListener(this);

        // 列表
        mListView = (ListView) view.findViewById(android.R.id.list);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        // 动态头部ViewPager
        headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.activity_evlazo_header, null);
        mViewPager = (UnScrollViewPager) headerView.findViewById(R.id.pager);
        llyt_dots = (LinearLayout) headerView.findViewById(R.id.llyt_dots);
        mPager_parent = (RelativeLayout) headerView
                .findViewById(R.id.score_pager_parent);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOnViewPagerTouchListener(this);
        // The carousel is sized to the screen width with a 290:720 height ratio. On a
        // 1080-pixel-wide screen the height is 1080 * 290 / 720 = 435.
        int[] screens = AppUtil.getScreenSize();
        mPager_parent.setLayoutParams(new LinearLayout.LayoutParams(screens[0],
                (screens[0] * 290) / 720));
        adsenseAdapter = new AdvertPagerAdapter(getActivity());
        mViewPager.setAdapter(adsenseAdapter);
        // Steps the advert pager every 5 seconds. Long.MAX_VALUE keeps the timer running until a
        // new view replaces it or the fragment is destroyed.
        if (advertTimer != null) {
            advertTimer.cancel();
        }
        advertTimer = new CountDownTimer(Long.MAX_VALUE, 5000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick moves one page forward with animation. onPageSelected folds the
                // growing page index back onto the dots.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1,true);
            }

            @Override
            public void onFinish() {

            }
        }.start();
        // footer更多按钮
        View footerview = LayoutInflater.from(getActivity()).inflate(
                R.layout.footerview_new, null);
        // The footer's original text is kept so it can be restored after a "no more" text is
        // shown.
        moreText = ((TextView) footerview.findViewById(R.id.more_text)).getText();
        (footerview.findViewById(R.id.more_text))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the footer loads the next page, the same as scrolling to the
                        // end.
                        loadListData(2,parentid);
                    }
                });
        mListView.setFooterDividersEnabled(false);
        // Header and footer are added as not selectable, which is why row clicks subtract one for
        // the header.
        mListView.addHeaderView(headerView, null, false);
        mListView.addFooterView(footerview, null, false);
    }


    private void initData() {
        // Seller type "3" gets a different adapter subclass. Row parsing later casts to
        // BelvoNiaAdapter, which both types satisfy.
        if(seller_type.equals("3")){
            adapter = new ShopsBelvoNiaAdapter(userEntity, getActivity());
        }else {
            adapter = new BelvoNiaAdapter(userEntity, getActivity());
        }
        String producturl = PrefsManager.getInstance().getPrefs()
                .getString("produbasecturl", null);
        // If the base URL is not stored yet, the PRODUCTBASEURL broadcast sets it on the adapter
        // later.
        if (!TextUtils.isEmpty(producturl)) {
            adapter.producturl = producturl;
        }
        mListView.setAdapter(adapter);
    }
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Footer "more" text as inflated, shown again whenever a page returns data.
     */
    private CharSequence moreText;
    /**
     * Hides both progress bars and the footer text before each load and each result. resetListView
     * decides afterwards whether the footer text shows again.
     */
    private void resetView() {
        this.getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        this.getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        this.getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    /**
     * An empty list shows the empty view and hides the footer text; a non-empty list does the
     * reverse.
     */
    private void resetListView() {
        if (adapter.getList().size() == 0) {
            this.getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
            this.getView().findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
        } else {
            this.getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            this.getView().findViewById(R.id.emptyview).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Parses a page response for the given mode: 0 is the first load, 1 a refresh, 2 an append.
     * Rows parsed before a missing field throws are kept. For example, if the fifth row lacks
     * "good_id", the first four rows are still added.
     */
    private void getData(int mode, String result) {

        resetView();
        if (mode == 1) {
            // Only a pull-to-refresh load has a refresh animation to end here.
            mPtrFrame.refreshComplete();
        }

        List<GlobalEnty> datas = new ArrayList<GlobalEnty>();
        try {
            JSONObject jsons = new JSONObject(result);
            if (jsons.has("Message")) {
                if (jsons.getString("Message").equals("成功")) {
                    String data = jsons.getString("Data");
                    // An empty or "null" Data returns early with the message, before the list is
                    // cleared, so the existing rows stay. The progress bars are already hidden by
                    // resetView.
                    if (TextUtils.isEmpty(data) || "".equals(data)
                            || "null".equals(data)) {
                        MaisidiApplication.getInstance().handler.obtainMessage(
                                0, jsons.getString("Message")).sendToTarget();
                        return;
                    }
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        GlobalEnty entity = new GlobalEnty();
                        entity.setSeller_id(userEntity.getSeller_id());
                        entity.setGoods_id(json.getString("good_id"));
                        entity.setCommodity_code(json.getString("good_no"));
                        entity.setPath(json.getString("img_url"));
                        entity.setProfitMoney(json.getString("avg_profits"));
                        entity.setMarketPrice(json.getString("market_price"));
                        entity.setIs_gold(json.getString("is_gold"));
                        entity.setIsShowPrice(json.getInt("is_show_price"));

                        // 零售价级别
                        if(seller_type.equals("1")) {
                            entity.setSellingPrice(json.getString("shops_price"));
                        }else {
                            entity.setSellingPrice(json.getString("sell_price"));
                        }
                        entity.setShops_price(json.getString("shops_price"));

                        if (json.has("cash_back")) {
                            entity.setCash_back(json.getString("cash_back"));
                        }

                        entity.setShopTitle(json.getString("good_name"));
                        entity.setStore(json.getString("good_store"));
                        entity.setSku_nums(json.getString("sku_nums"));
                        entity.setSell_person(json.getString("sell_num"));
                        entity.setOnseller(json.getString("onseller"));
                        entity.setBGooods_id(json.getString("goods_bid"));
                        entity.setZis_special_price(json.getString("zis_special_price"));
                        // Special-price dates are read only for zis_special_price "1" or "2", and
                        // limited-sale dates only when is_xg is "1". A missing is_xg becomes "0"
                        // and a missing is_virtual an empty string.
                        if (entity.getZis_special_price().equals("1") ||
                                entity.getZis_special_price().equals("2")) {
                            entity.setZbegin_date(json.getString("zbegin_date"));
                            entity.setZend_date(json.getString("zend_date"));
                        }
                        if(json.has("is_xg"))
                        {
                            String is_xg = json.getString("is_xg");
                            entity.setIs_xg(is_xg);
                            if(is_xg.equals("1"))
                            {
                                entity.setXg_begindate(json.getString("xg_begindate"));
                                entity.setXg_enddate(json.getString("xg_enddate"));
                            }
                        }else{
                            entity.setIs_xg("0");
                        }
                        entity.setIs_virtual(json.has("is_virtual")?json.getString("is_virtual"):"");
                        // 默认选择状态
                        entity.checked = ((BelvoNiaAdapter) adapter).selectAll;
                        datas.add(entity);
                    }
                } else if (jsons.has("Message")
                        && (jsons.getString("Message").equals("数据错误"))) {
                    showToast(jsons.getString("Message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Modes 0 and 1 replace the list, while mode 2 appends. A failed first load or refresh
        // therefore leaves the list empty.
        if (mode == 1 || mode == 0) {
            adapter.getList().clear();
        }
        // An empty page switches the footer text to "no more", and a page with data switches it
        // back. resetListView still decides whether the footer is visible at all.
        if (datas.size() == 0) {
            ((TextView) this.getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        } else {
            ((TextView) this.getView().findViewById(R.id.more_text)).setText(moreText);
        }
        adapter.getList().addAll(datas);
        adapter.notifyDataSetChanged();
        resetListView();

    }

    /**
     * Starts a list load in mode 0 (first load with a central progress bar), 1 (refresh, page 1)
     * or 2 (next page with the footer progress bar). parentid is passed through to the request.
     */
    public void loadListData(int mode,String parentid) {
        // A cancelled AsyncTask does not run onPostExecute, so the superseded result never reaches
        // the list. For modes other than a refresh, any running refresh animation is ended here
        // because no later result will end it.
        if (task != null) {
            if (mode != 1) {
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }
        resetView();
        if (mode == 0) {
            this.getView().findViewById(R.id.progressbar).setVisibility(
                    View.VISIBLE);
        }
        // Modes 0 and 1 always request page 1.
        int offset = 1;
        if (mode == 2) {
            this.getView().findViewById(R.id.more_progressbar).setVisibility(
                    View.VISIBLE);
            int itemCount = adapter.getList().size();
            // A partial last page counts as a full page, so the next page number skips past it. 20
            // rows give 20 / 10 + 1 = 3, and 25 rows give 25 / 10 + 2 = 4.
            if(itemCount % pageSize > 0) {
                offset = (itemCount / pageSize) + 2;
            }
            else {
                offset = (itemCount / pageSize)  + 1;
            }
        }
        task = new ClassGoodsLoadTask();
        // The argument order must match the indices read in ClassGoodsLoadTask.doInBackground.
        task.execute(mode, offset, comid,parentid);
    }
}
