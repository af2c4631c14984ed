/*
 * Shows one category's product list for the seller, with an advert banner in the list header,
 * pull-to-refresh, paging, filtering, and listing goods into the seller's shop one at a time or in
 * bulk. Most coordination runs through broadcasts: the receiver registered in onCreate listens for
 * actions, many with parentid appended, and either edits adapter rows in place, re-sends another
 * action that the same receiver handles, or starts loadListData or PutawayTask. loadListData
 * cancels the running GoodsListTask and starts a new one, whose result goes to getData(int,
 * String); that method replaces or appends rows depending on the load type. Bulk listing runs
 * PutawayTask, then getData(String, JSONObject), which broadcasts the listed row indexes back so
 * the receiver marks those rows as listed. The filter values, the profit choice from the price
 * dialog and the shop entity are fields shared by the receiver, the tasks and the dialog.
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
import android.os.CountDownTimer;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.elvelin.framework.belvonia.ui.NewPutawayFirstActivity;
import com.elvelin.framework.belvonia.ui.NewPutawayMoreActivity;
import com.elvelin.framework.belvonia.ui.BelvoNiaPutawayDetailActivity;
import com.elvelin.framework.belvonia.ui.BelvoniaSearchActivity;
import com.elvelin.framework.belvonia.ui.SearchActivity;
import com.elvelin.framework.belvonia.util.PriceDialog;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.umeng.analytics.MobclickAgent;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.base.BaseFragment;
import app.db.ChatDatabase;
import app.home.adapter2.AdvertPagerAdapter;
import app.newtask.NewTaskGate;
import app.qrcode.ProgressDialogHelper;
import app.sort.NameComparator;
import app.sort.PriceComparator;
import app.sort.RatingComparator;
import app.sort.SalesComparator;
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
 * classify pokeshopping
 */
public class MajorBusinessBelvoNiaFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, ViewPager.OnPageChangeListener, UnScrollViewPager.OnViewPagerTouchListener {

    /**
     * Pull-to-refresh container. Its refresh starts a type 1 reload and a new advert load, and
     * refreshComplete must be called on it to end the refresh animation.
     */
    private PtrClassicFrameLayout mPtrFrame;
    private ListView mListView;
    private View headerView;

    /**
     * Row source for the list. getData fills its list, and the receiver and the tasks change row
     * fields such as checked and onseller in place before calling notifyDataSetChanged. initData
     * picks its concrete class from seller_type.
     */
    public BelvoNiaAdapter adapter;
    private AdvertPagerAdapter adsenseAdapter;
    private UnScrollViewPager mViewPager;
    /**
     * Repeating banner timer started in initView and cancelled in onDestroyView.
     */
    private CountDownTimer bannerTimer;
    /**
     * Footer "more" text as inflated, shown again whenever a page returns data.
     */
    private CharSequence moreText;
    private LinearLayout llyt_dots;
    private RelativeLayout mPager_parent;

    private String tag = getClass().getSimpleName();

    /**
     * Rows per page. It is sent as rows, and loadListData uses it to turn the current row count
     * into the next page number.
     */
    private int pageSize = 10;

    /**
     * Latest list request. It is kept so that a new loadListData call can cancel it, which stops a
     * stale response from reaching getData through onPostExecute.
     */
    private GoodsListTask task;

    /**
     * Filter selection from the filter broadcast. The list request does not send it; it is only
     * passed on to the search screens.
     */
    private List<ClassifyResponse.ClassifyEntity> list;

    /**
     * One past the last visible adapter position, updated on every scroll and checked when
     * scrolling stops.
     */
    private int lastVisibleItem;

    /**
     * Filter ids sent as the comid array in each list request; null is sent as an empty array.
     * Only a filter broadcast that carries comid replaces it.
     */
    public int[] comid;

    /**
     * Optional filter bound. It is added to the list request only when non-empty, and a filter
     * broadcast without this extra resets it to null; price_max and price_profit follow the same
     * rule.
     */
    private String price_min;

    private String price_max;

    private String price_profit;

    /**
     * Last value from the sort broadcast. The list request itself reads sort from preferences.
     */
    private int sort = 0;

    public NewBelvoniaFragment newBelvoniaFragment;//查询

    public UserEntity userEntity;

    /**
     * Profit mode sent with a bulk listing. showDialog and its radio group write it: 1 pairs with
     * moneyStr and 2 with percentageStr.
     */
    public String profit_type;

    /**
     * Profit amount confirmed in the price dialog. PutawayTask sends profit_type and profit_value
     * only when this is non-empty.
     */
    public String profit_value;

    /**
     * 判断是加盟商  还是 注册商
     */
    public String seller_type;

    public TextView comprehensive_rankingTv, //综合排名
            recommendTv; //首推商品


    public RatingComparator salesHightToLowComparator;// 销量,订购人数,评分
    public NameComparator profitHightToLowComparator;// 利润
    public SalesComparator priceHighToLowComparator;// 价格
    public PriceComparator comprehensiveComparator;// 综合

    /**
     * Each instance keeps the category id set in its own onCreate. Many
     * broadcast actions have this id appended, so only the fragment for that category reacts to
     * them.
     */
    public String parentid;

    public boolean is_all_select = true;

    /**
     * Shop data delivered by the shop-info success broadcast. While it is null, the bulk-listing
     * broadcast treats is_default as 0 and lists without showing the price dialog.
     */
    public MyShopEntity myShopEntity; //店铺信息

    /**
     * Dispatches on the action string. A return inside a branch ends handling of the whole intent,
     * not only that branch. Actions with parentid appended reach only the instance whose category
     * matches.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent carries nothing to dispatch on.
            if (intent == null)
                return;
            // After a tourist login the stored user is reloaded and handed to the adapter, so rows
            // render for the new user.
            if (intent.getAction().equals("com.selberix.rms.ACTION_TOURIST_LOGIN")) {
                userEntity = UserEntityStore.loadUserEntity();
                adapter.setUserEntity(userEntity);
            }

            // Filter update: stores the new filter values and, when ids are present, reloads the
            // first page.
            if (intent.getAction().equals(
                    "com.selberix.rms.ACTION_BELVONIA_FILTER" + parentid)) { //筛选
                // comid is only replaced when present, so a broadcast without it keeps the
                // previous ids.
                if (intent.hasExtra("comid")) {
                    comid = intent.getIntArrayExtra("comid");
                }
                // Unlike comid, list and the three price values are cleared when their extra is
                // missing.
                if (intent.hasExtra("list")) {
                    list = (List<ClassifyResponse.ClassifyEntity>) intent
                            .getSerializableExtra("list");
                } else {
                    list = null;
                }
                if (intent.hasExtra("price_min")) {
                    price_min = intent.getStringExtra("price_min");
                } else {
                    price_min = null;
                }
                if (intent.hasExtra("price_max")) {
                    price_max = intent.getStringExtra("price_max");
                } else {
                    price_max = null;
                }
                if (intent.hasExtra("price_profit")) {
                    price_profit = intent.getStringExtra("price_profit");
                } else {
                    price_profit = null;
                }
                // The reload happens only when comid was sent, with type 0, which shows the centre
                // progress bar and clears the rows.
                if (intent.hasExtra("comid"))
                    loadListData(0, parentid);
            }


            // Turns the row checkboxes on or off. Several relay branches below end up here.
            if (intent.getAction().equals(
                    "com.selberix.rms.ACTION_BELVONIA_SELECTABLE" + parentid)) { //一键代销那个对勾
                adapter.setSelectable(intent.getBooleanExtra("selectable",false));
                adapter.notifyDataSetChanged();
            }

            // Sets the adapter's select-all flag as well as every row. getData copies that flag
            // into newly loaded rows, so later pages arrive already checked.
            if (intent.getAction().equals(
                    "com.selberix.rms.ACTION_BELVONIA_SELECT_ALL" + parentid)) { //是否全选
                boolean selectAll = intent.getBooleanExtra("selectAll", false);
                adapter.setSelectAll(selectAll);
                for (int i = 0; i < adapter.getList().size(); i++) {
                    ((GlobalEnty) adapter.getList().get(i)).checked = selectAll;
                }
                adapter.notifyDataSetChanged();
            }

            // The shop base url is read from preferences, where other code stores it; this
            // broadcast only signals that it is ready.
            if (intent.getAction().equals("com.selberix.rms.ACTION_GET_PRODUCTBASEURL")) {//获取商城基本路径
                // The adapter is built in onCreateView, so a broadcast that arrives before that is
                // ignored.
                if (adapter == null)
                    return;
                String producturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
                if (TextUtils.isEmpty(producturl))
                    return;
                adapter.producturl = producturl;

            }

            // Bulk-listing result sent by getData(String, JSONObject). goodsIds is a JSON object
            // whose keys are row indexes, as built in PutawayTask, for example {"0":true,"3":true}
            // marks rows 0 and 3 as listed.
            if (intent.getAction().equals(
                    "com.selberix.rms.ACTION_SHOPPING_ADDALLGOODS" + parentid)) {//上架·并且是全选上架
                try {
                    Map<String, Boolean> merList = new HashMap<String, Boolean>();
                    String merListStr = intent.getStringExtra("goodsIds");
                    JSONObject jsonObject = new JSONObject(merListStr);
                    Iterator iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        merList.put(key, jsonObject.getBoolean(key));
                    }

                    // An empty object comes from a select-all listing, where PutawayTask records
                    // no indexes, so every loaded row is marked as listed.
                    if (merList.size() == 0) {
                        for (int i = 0; i < adapter.getList().size(); i++) {
                            ((GlobalEnty) adapter.getList().get(i)).setOnseller("true");
                        }
                    } else {
                        for (int i = 0; i < adapter.getList().size(); i++) {
                            // Keys are compared as row positions, so this only matches while the
                            // rows are still in the order they had when the listing was sent.
                            if (merList.containsKey(String.valueOf(i))) {
                                ((GlobalEnty) adapter.getList().get(i)).setOnseller("true");
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed goodsIds string stops marking at that point, but the list is
                    // still redrawn below.
                    e.printStackTrace();
                }

                adapter.notifyDataSetChanged();
            }

            // After removing or delisting several goods, the list is reloaded as a type 1 refresh,
            // which clears and refills the rows without the centre progress bar.
            if (intent.getAction().equals(
                    "com.selberix.rms.ACTION_SHOPPING_DELETE_MULTI")
                    || intent.getAction().equals(
                    "com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE_MULTI")) {
                loadListData(1, parentid);
            }

            // Single listing: marks the matching row as listed and stores its new goods_bid.
            if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_ADDGOODS")) {//上架·单个上架到店铺
                if (!intent.hasExtra("entity"))
                    return;
                GlobalEnty shopping = (GlobalEnty) intent
                        .getSerializableExtra("entity");
                // The row is matched by copy_good_id when that is non-empty, otherwise by
                // goods_id. GoodsStateUpdateTask compares this id with each row's goods id.
                String copy_good_id = shopping.getCopy_good_id();
                String bGooods_id = shopping.getBGooods_id();
                new GoodsStateUpdateTask().execute(
                        TextUtils.isEmpty(copy_good_id) ? shopping.getGoods_id() : copy_good_id, "true", bGooods_id);

            }

            // Delisting or deleting one product marks its row as not listed. Only two params are
            // passed, so the row's goods_bid is left unchanged.
            if (intent.getAction().equals(
                    "com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE")
                    || intent.getAction().equals(
                    "com.selberix.rms.ACTION_SHOPPING_DELETE")) {
                if (!intent.hasExtra("entity"))
                    return;
                GlobalEnty shopping = (GlobalEnty) intent
                        .getSerializableExtra("entity");
                String copy_good_id = shopping.getCopy_good_id();
                new GoodsStateUpdateTask().execute(
                        TextUtils.isEmpty(copy_good_id) ? shopping.getGoods_id() : copy_good_id, "false");
            }


            // Start of a bulk listing, relayed from the option-text broadcast with isChecked true
            // for select-all mode.
            if (intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_SELECT_ADDGOODS" + parentid)) {
                String is_default;
                if (null == myShopEntity) {
                    is_default = "0";
                } else {
                    is_default = myShopEntity.getIs_default();
                }

                // An empty or 0 is_default lists immediately with no profit settings; any other
                // value first asks for a profit through showDialog.
                if (TextUtils.isEmpty(is_default) || is_default.equals("0")) {
                    // The inner getBooleanExtra only supplies the default, so a missing isChecked
                    // reads as false. False means only the checked rows are listed.
                    new PutawayTask().execute(intent.getBooleanExtra("isChecked", intent.getBooleanExtra("isChecked", false)));
                    // The progress shown here is dismissed in PutawayTask.onPostExecute.
                    getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT_FALSE" + parentid));
                    ProgressDialogHelper.showProgress(getActivity(), "正在加载，请稍候...");
                    getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_RECOVERY")); //点击一键代销

                } else {

                    showDialog(intent.getBooleanExtra("isChecked", intent.getBooleanExtra("isChecked", false)));
                }
            }

            // After a pricing strategy is saved, fresh shop info is requested. The reply arrives
            // as the shop-info success action handled below, which replaces myShopEntity.
            if (intent.getAction().equals("com.selberix.rms.ACTION_PRICING_STRATEGY_SUCCESS")
                    || intent.getAction().equals("com.selberix.rms.ACTION_PICKSHOP_PRICING_STRATEGY_SUCCESS")) {
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_GET_MY_SHOP_INFO"));//成功执行查询
            }

            // Relay: the main screen's action becomes this instance's selectable action, which
            // this same receiver then handles.
            if (intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_SELECTABLE_MAIN" + parentid)) { //一键代销

                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_SELECTABLE" + parentid).putExtra("selectable",true) );
            }

            // Opens the search screen with the current user, base url and filter values. Nothing
            // happens until the base url has been stored.
            if (intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_SEARCH_MAIN" + parentid)) { //查询

                String producturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl",null);
                if(TextUtils.isEmpty(producturl))
                    return;
                getActivity().startActivity(new Intent(getActivity(), BelvoniaSearchActivity.class)
                        .putExtra("UserEntity", userEntity)
                        .putExtra("producturl",producturl)
                        .putExtra("list", (Serializable) list)
                        .putExtra("price_min", price_min)
                        .putExtra("price_max", price_max)
                        .putExtra("price_profit", price_profit));

            }

            // Not suffixed with parentid, so every registered instance starts its own search
            // screen with its own filters.
            if (intent.getAction().equals("com.selberix.rms.SEARCH_ACTIVITY")) { //查询
                String producturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl",null);
                if(TextUtils.isEmpty(producturl))
                    return;
                getActivity().startActivity(new Intent(getActivity(), SearchActivity.class)
                        .putExtra("UserEntity", userEntity)
                        .putExtra("producturl",producturl)
                        .putExtra("list", (Serializable) list)
                        .putExtra("price_min", price_min)
                        .putExtra("price_max", price_max)
                        .putExtra("price_profit", price_profit));

            }

            // Same hand-off as the search branches, aimed at the classify search screen, and
            // likewise not limited to one category.
            if (intent.getAction().equals("com.selberix.rms.ACTION_skip_classify_MAIN")) {
                String producturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl",null);
                if(TextUtils.isEmpty(producturl))
                    return;
                getActivity().startActivity(new Intent(getActivity(), ClassifySearchActivity.class)
                        .putExtra("UserEntity", userEntity)
                        .putExtra("producturl",producturl)
                        .putExtra("list", (Serializable) list)
                        .putExtra("price_min", price_min)
                        .putExtra("price_max", price_max)
                        .putExtra("price_profit", price_profit));

            }

            // Relay from the action-bar check to this instance's select-all action.
            if (intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_ACTIONBAR_CHECK" + parentid)) { //一键代销 checked按钮
                boolean selectAll = intent.getBooleanExtra("selectAll", false);
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_SELECT_ALL" + parentid)
                        .putExtra( "selectAll", selectAll ));
            }

            // Relay that forwards isChecked into the bulk-listing action handled above.
            if (intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT" + parentid)) { //一键代销 checked按钮
                boolean selectAll = intent.getBooleanExtra("isChecked",false);
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_SELECT_ADDGOODS" + parentid)
                        .putExtra("isChecked",selectAll).putExtra("parentid",parentid) );
            }

            // Relay that leaves checkbox mode by sending selectable false.
            if (intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT_LEFT" + parentid)) { //一键代销 checked按钮
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_SELECTABLE" + parentid)
                        .putExtra("selectable",false).putExtra("parentid",parentid) );
            }


            // Not suffixed, so every instance records the sort and reloads as a type 1 refresh.
            if (intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_CURRENT_SORT")) {

                sort = intent.getIntExtra("sort",0);

                loadListData(1, parentid);
            }

            // Shop info pushed from elsewhere, so no request is made here. showDialog reads its
            // profit settings.
            if (intent.getAction().equals("com.selberix.rms.ACTION_GET_MY_SHOP_INFO_SUCCESS")) { //不用再请求了,把数据传过来

                myShopEntity = (MyShopEntity) intent.getSerializableExtra("entity");

            }


        }
    };

    /**
     * Loads the user, fixes this instance's category id and registers the receiver for its
     * actions. The receiver lives until onDestroy, which covers view re-creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userEntity = UserEntityStore.loadUserEntity();

        newBelvoniaFragment = new NewBelvoniaFragment();

        // The category id is taken once at creation; the parentid-suffixed actions below are built
        // from it, so changing it later would not change what the receiver hears.
        parentid = NewBelvoniaFragment.currentCategoryId();

        // Without a category the id becomes "0", so the suffixed actions end in "0".
        if(TextUtils.isEmpty(parentid))
            parentid = "0";

        // Stores the id in preferences under a key equal to the id itself.
        PrefsManager.getInstance().putString2(parentid, parentid);

        // Suffixed actions are per category; unsuffixed ones are shared by every instance that is
        // registered.
        IntentFilter f = new IntentFilter();
        f.addAction("com.selberix.rms.ACTION_TOURIST_LOGIN");
        f.addAction("com.selberix.rms.ACTION_GET_PRODUCTBASEURL"); //获取商城基本路径
        f.addAction("com.selberix.rms.ACTION_BELVONIA_FILTER" + parentid);//筛选
        f.addAction("com.selberix.rms.ACTION_BELVONIA_SELECTABLE" + parentid); //在一键代销那可以选择
        f.addAction("com.selberix.rms.ACTION_BELVONIA_SELECT_ALL" + parentid);//全局选线
        f.addAction("com.selberix.rms.ACTION_SHOPPING_ADDALLGOODS" + parentid); //上架·全选上架功能
        f.addAction("com.selberix.rms.ACTION_SHOPPING_ADDGOODS"); //上架·单个上架到店铺
        f.addAction("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE");//下架
        f.addAction("com.selberix.rms.ACTION_SHOPPING_DELETE");
        f.addAction("com.selberix.rms.ACTION_BELVONIA_SELECT_ADDGOODS" + parentid);//一键代销减号按钮
        f.addAction("com.selberix.rms.ACTION_SHOPPING_DELETE_MULTI");
        f.addAction("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE_MULTI");
        f.addAction("com.selberix.rms.ACTION_PRICING_STRATEGY_SUCCESS");
        f.addAction("com.selberix.rms.ACTION_PICKSHOP_PRICING_STRATEGY_SUCCESS");
        f.addAction("com.selberix.rms.SEARCH_ACTIVITY");//查询
        f.addAction("com.selberix.rms.ACTION_skip_classify_MAIN");
        f.addAction("com.selberix.rms.ACTION_BELVONIA_SELECTABLE_MAIN" + parentid);// 一键代销
        f.addAction("com.selberix.rms.ACTION_BELVONIA_SEARCH_MAIN" + parentid);//查询
        f.addAction("com.selberix.rms.ACTION_BELVONIA_ACTIONBAR_CHECK" + parentid);
        f.addAction("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT" + parentid);
        f.addAction("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT_LEFT" + parentid);
        f.addAction("com.selberix.rms.ACTION_BELVONIA_CURRENT_SORT");
        f.addAction("com.selberix.rms.ACTION_GET_MY_SHOP_INFO_SUCCESS");


        // Not exported, so only broadcasts from this app reach the receiver.
        getActivity().registerReceiver(receiver, f, Context.RECEIVER_NOT_EXPORTED);
    }

    public View mView = null;

    /**
     * Inflates the layout, builds the header, footer and adapter, and returns the root view. Any
     * failure is printed and the view built so far is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            mView = inflater.inflate(R.layout.new_tab02, container, false);

            // Read before initData, which picks the adapter class from it; getData also reads it
            // when choosing the selling price.
            seller_type = PrefsManager.getInstance().getPrefs().getString("dt_seller_type","0");

            initView(mView);

            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;
    }

    /**
     * The first load runs here rather than in onCreateView because loadListData and resetView look
     * up views through getView(), which only returns the root after onCreateView has returned.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadListData(0, parentid);
        new AdvertLoadTask().execute();
    }


    /**
     * Wires pull-to-refresh, the scroll and click listeners, the banner header with its timer, and
     * the load-more footer.
     */
    @SuppressLint("InflateParams")
    private void initView(View v) {

        comprehensive_rankingTv = (TextView) v.findViewById(R.id.fragment_belvonia_comprehensive_ranking);

        recommendTv = (TextView) v.findViewById(R.id.fragment_belvonia_comprehensive_shopping_recommend); //首推商品

        mPtrFrame = (PtrClassicFrameLayout)v.findViewById(R.id.swipe_refresh_widget);
        // Ties the refresh header's last-update time to this fragment.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is only offered while the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Type 1 keeps the rows visible until the response arrives, then replaces them and
                // ends the refresh.
                loadListData(1,parentid);
                new AdvertLoadTask().execute();
            }
        });

        mListView = (ListView) v.findViewById(android.R.id.list);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        // Inflated without a parent; its layout params are set on mPager_parent below.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_evlazo_header, null);
        mViewPager = (UnScrollViewPager) headerView.findViewById(R.id.pager);
        llyt_dots = (LinearLayout) headerView.findViewById(R.id.llyt_dots);
        mPager_parent = (RelativeLayout) headerView.findViewById(R.id.score_pager_parent);

        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOnViewPagerTouchListener(this);
        int[] dimen = AppUtil.getScreenSize();
        // Banner height keeps a 720:290 ratio to the screen width, for example 1080 px wide gives
        // 1080 * 290 / 720 = 435 px.
        mPager_parent.setLayoutParams(new LinearLayout.LayoutParams(dimen[0], dimen[0] * 290 / 720));

        adsenseAdapter = new AdvertPagerAdapter(getActivity());
        mViewPager.setAdapter(adsenseAdapter);
        // Advances the banner every 5 s while the view exists. onPageSelected
        // wraps the page index with modulo, so the dots stay in range as the index keeps growing.
        bannerTimer = new CountDownTimer(Long.MAX_VALUE, 5000) {

            @Override
            public void onTick(long arg0) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }

            @Override
            public void onFinish() {
            }

        }.start();


        // Footer with the more text and the more progress bar. resetView and resetListView toggle
        // their visibility by id.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        // Captured before any change, so getData can restore this text after showing the no-more
        // string.
        moreText = ((TextView) footerView.findViewById(R.id.more_text)).getText();
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 appends the next page.
                loadListData(2, parentid);
            }
        });


        mListView.setFooterDividersEnabled(false);
        // Header and footer are added as not selectable. The header occupies position 0, so
        // onItemClick subtracts one and onScrollStateChanged adds two to the row count.
        mListView.addHeaderView(headerView, null, false);
        mListView.addFooterView(footerView, null, false);


    }

    /**
     * ShopsBelvoNiaAdapter is used for seller type 3, BelvoNiaAdapter for any other value; getData
     * later casts the adapter to BelvoNiaAdapter to read selectAll.
     */
    private void initData() {
        if(seller_type.equals("3")){
            adapter = new ShopsBelvoNiaAdapter(userEntity,getActivity());
        }else{
            adapter = new BelvoNiaAdapter(userEntity,getActivity());
        }


        // Reads the base url stored so far; the base-url broadcast updates it later if it arrives
        // after this.
        String producturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl",null);
        if(!TextUtils.isEmpty(producturl))
            adapter.producturl = producturl;
        mListView.setAdapter(adapter);
    }

    /**
     * loadType 0 is the first load with the centre spinner, 1 is a pull or broadcast refresh, and
     * 2 appends the next page. Types 0 and 1 clear the rows when the result arrives.
     */
    public void loadListData(int loadType, String parentid) {
        // A cancelled AsyncTask skips onPostExecute, so its getData would never call
        // refreshComplete. Types 0 and 2 end any pull animation here; type 1 leaves it running for
        // the new task to end.
        if (task != null) {
            if (loadType != 1)
                this.mPtrFrame.refreshComplete();
            task.cancel(true);
        }
        // Hides both progress bars and the more text while the request runs; resetListView shows
        // the right one again afterwards.
        resetView();
        if (loadType == 0)
            getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        // Offset is a 1-based page number, so types 0 and 1 always ask for page 1.
        int offset = 1;
        if (loadType == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(
                    View.VISIBLE);
            int number = adapter.getList().size();
            int count = pageSize;
            // With 20 rows and pageSize 10 the remainder is 0, so the offset is 20 / 10 + 1 = 3;
            // with 25 rows the remainder is 5, so it is 25 / 10 + 2 = 4.
            offset = number % count > 0 ? (number / count + 2) : (number
                    / count + 1);
        }
        task = new GoodsListTask();
        // Params are read by position in doInBackground: type, page, filter ids, category.
        task.execute(loadType, offset, comid,parentid);
    }

    /**
     * Stops the banner timer so its ticks no longer move the pager of a destroyed view.
     */
    @Override
    public void onDestroyView() {
        if (bannerTimer != null)
            bannerTimer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering a receiver that is not registered throws; that is caught and printed.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Opens the detail screen for the tapped product, but only once the base url is stored and the
     * row allows its price to be shown.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        String producturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl",null);
        if(TextUtils.isEmpty(producturl))
            return;
        // Position 0 is the header, so list position 1 is row 0.
        GlobalEnty mer = (GlobalEnty) adapter.getList().get(position - 1);
        // isShowPrice comes from is_show_price in getData. Rows that hide the price show a toast
        // instead of opening the detail screen.
        if(!mer.isShowPrice()){
            Toast.makeText(getActivity(), "完成商户认证后可查看更多信息！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent it = new Intent(getActivity(), BelvoNiaPutawayDetailActivity.class);
        it.putExtra("UserEntity", userEntity);
        it.putExtra("producturl",producturl);
        it.putExtra("MerchandiseEntity", mer);
        it.putExtra("parentid",parentid );
        // Records a detail view in analytics with the goods id.
        MobclickAgent.onEvent(getActivity(), "GoodsDetail-BelvoNia", mer.getGoods_id());
        startActivity(it);
    }

    /**
     * Fetches one page of goods in the background and hands the raw response to getData on the
     * main thread.
     */
    public class GoodsListTask extends
            AsyncTask<Object, Object, String> {
        public int loadType;

        @Override
        public String doInBackground(Object... params) {
            // Kept on the task so onPostExecute knows whether to clear the rows and end the pull
            // refresh.
            loadType = (Integer) params[0];

            String result = null;
            try {
                // Without a network the result stays null and a message is posted to the
                // application handler; getData still runs and resolves the view state.
                if (AppUtil.isNetworkConnected()) {
                    JSONObject data = new JSONObject();
                    data.put("goodAction", "get_classgoods");
                    data.put("seller_id", userEntity.getSeller_id());
                    // The request asks for rows pageSize items from 1-based page offset.
                    data.put("offset",params[1]);
                    data.put("rows", String.valueOf(pageSize));
                    // Sort order comes from stored preferences, read each time a request is built.
                    data.put("sort",PrefsManager.getInstance().getPrefs().getInt("sort",0));
                    data.put("parentid", params[3]);

                    // 筛选
                    int[] id = (int[]) params[2];
                    // A null filter is sent as an empty comid array.
                    if (id == null)
                        id = new int[0];
                    JSONArray id_jArray = new JSONArray();
                    for (int i = 0; i < id.length; i++) {
                        id_jArray.put(id[i]);
                    }

                    data.put("comid", id_jArray);

                    if (!TextUtils.isEmpty(price_profit))
                        data.put("profits", price_profit); //利润
                    if (!TextUtils.isEmpty(price_min))
                        data.put("minprice", price_min); //低价
                    if (!TextUtils.isEmpty(price_max))
                        data.put("maxprice", price_max); //高价

                    String requestData = data.toString();
                    // Blocking call, made on the background thread.
                    result = SoapClient.getInstance().request2(requestData, ApiConstants.GOODS_ENDPOINT,ApiConstants.GOODS_SOAP_ACTION);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没网络哦").sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                getData(loadType, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * adsense task
     */
    public class AdvertLoadTask extends AsyncTask<String, Object, String> {

        /**
         * Holds the raw advert response for the background call; onPostExecute receives the same
         * value as result.
         */
        public String response = null;

        @Override
        public String doInBackground(String... params) {
            try {
                JSONObject data = new JSONObject();
                data.put("addressAction", "get_advertising");
                data.put("seller_id", userEntity.getSeller_id());
                data.put("position_id", "3");
                String requestData = data.toString();
                response = SoapClient.getInstance().request2(requestData, ApiConstants.ADVERT_ENDPOINT, ApiConstants.ADVERT_SOAP_ACTION);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                applyAdverts(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Uses JsonUtils.fromJson to parse the response; a null parse, a code other than 0000 or
         * an empty advert list leaves the banner as it was, and hidden if it was never shown.
         */
        public final void applyAdverts(String result) {
            MyAdvertEntityResponse response = JsonUtils.fromJson(result, MyAdvertEntityResponse.class);
            if (response == null)
                return;
            if (!response.Code.equals("0000"))
                return;
            if (response.Data.size() == 0) {
                return;
            }
            mPager_parent.setVisibility(View.VISIBLE);
            // The adverts are replaced as a whole, so a refresh does not duplicate banners.
            adsenseAdapter.getAdverts().clear();
            adsenseAdapter.getAdverts().addAll(
                    response.Data);
            adsenseAdapter.notifyDataSetChanged();
            // Dots are rebuilt to match the advert count; onPageSelected relies on that count.
            addDotsView(response.Data);
        }

    }


    /**
     * Position one past the last visible item, counting header and footer.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount; //最底部

    }

    /**
     * Loads the next page when scrolling stops with the footer in view: with 10 rows, the header
     * and footer make 12 positions, so firstVisibleItem + visibleItemCount equals 10 + 2.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleItem == adapter.getList().size() + 2) {
            loadListData(2,parentid);
        }
    }

    @Override
    public void onTouch(boolean isReleased) {
        enableSwipeRefresh(isReleased);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Marks the current advert's dot. A disabled dot is the current one and all others are
     * enabled.
     */
    @Override
    public void onPageSelected(int arg0) {
        try {
            // Without adverts the modulo below would divide by zero, so there is nothing to mark.
            if (adsenseAdapter.getAdverts().size() == 0) {
                return;
            }
            // The pager index keeps growing with each timer tick, so it is wrapped: with 3
            // adverts, page 7 marks dot 1.
            int position = arg0 % adsenseAdapter.getAdverts().size();
            for (int i = 0; i < llyt_dots.getChildCount(); i++) {
                ImageView dot = (ImageView) llyt_dots.getChildAt(i);
                dot.setEnabled(true);
            }
            ((ImageView) llyt_dots.getChildAt(position)).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * One dot per advert, all enabled except the first, which matches the pager when it starts at
     * page 0.
     */
    private void addDotsView(List<AdvertEntity> adverts) {
        try {
            llyt_dots.removeAllViews();
            for (int i = 0; i < adverts.size(); ++i) {
                ImageView view = (ImageView) getActivity().getLayoutInflater()
                        .inflate(R.layout.adsense_dot_item, null);
                view.setEnabled(true);
                llyt_dots.addView(view);
            }
            ImageView view = (ImageView) llyt_dots.getChildAt(0);
            // An empty advert list leaves no child here; that failure is caught, and applyAdverts
            // never passes an empty list.
            view.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enableSwipeRefresh(boolean enable) {
    }


    /**
     * Clears all loading indicators before a request and again when its result is handled.
     */
    private void resetView() {
        getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_progressbar).setVisibility(
                View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }


    /**
     * With no rows the empty view replaces the more text; with rows the more text returns and the
     * empty view hides.
     */
    private void resetListView() {
        if (adapter.getList().size() == 0) {
            getView().findViewById(R.id.more_text)
                    .setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.emptyview).setVisibility(
                    View.INVISIBLE);
        }
    }

    /**
     * Applies a page response: parses goods rows, then clears the old rows for types 0 and 1,
     * appends the new rows and updates the footer and empty view.
     */
    private void getData(int loadType, String result) {
        resetView();
        if (loadType == 1) {
            // Ends the pull animation for refreshes; loadListData already ended it for the other
            // types.
            mPtrFrame.refreshComplete();
        }
        // Local rows for this page only; this list is separate from the filter field of the same
        // name.
        List<GlobalEnty> list = new ArrayList<GlobalEnty>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Rows are parsed only when Message equals the expected success text; a data-error
            // message shows a toast, and any other message adds no rows.
            if (jsonObject.has("Message") && (jsonObject.getString("Message").equals("成功"))) {
                String str = jsonObject.getString("Data");
                // An empty or "null" Data posts the message and returns before the rows, footer
                // text or empty view are touched, so they stay hidden after resetView.
                if (TextUtils.isEmpty(str) || "".equals(str) || "null".equals(str)) {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, jsonObject.getString("Message")).sendToTarget();
                    return;
                }
                JSONArray jsonArray = new JSONArray(str);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    GlobalEnty mer = new GlobalEnty();
                    // Each row gets the current seller id.
                    mer.setSeller_id(userEntity.getSeller_id());
                    mer.setGoods_id(object.getString("good_id"));
                    mer.setCommodity_code(object.getString("good_no"));
                    mer.setPath(object.getString("img_url"));
                    mer.setProfitMoney(object.getString("avg_profits"));
                    mer.setMarketPrice(object.getString("market_price"));
                    mer.setIs_gold(object.getString("is_gold"));
                    // onItemClick reads this to allow or block the detail screen.
                    mer.setIsShowPrice(object.getInt("is_show_price"));
                    // Seller type 1 sees shops_price as the selling price; any other type sees
                    // sell_price. shops_price is also stored separately.
                    if(seller_type.equals("1")){
                        mer.setSellingPrice(object.getString("shops_price"));
                    }else{
                        mer.setSellingPrice(object.getString("sell_price"));
                    }
                    mer.setShops_price( object.getString("shops_price") );
                    if(object.has("cash_back")){
                        mer.setCash_back(object.getString("cash_back"));
                    }
                    mer.setShopTitle(object.getString("good_name"));
                    mer.setStore(object.getString("good_store"));
                    mer.setSku_nums(object.getString("sku_nums"));
                    mer.setSell_person(object.getString("sell_num"));
                    mer.setOnseller(object.getString("onseller"));
                    mer.setBGooods_id(object.getString("goods_bid"));
                    mer.setZis_special_price(object.getString("zis_special_price"));
                    // Special price dates are only read for zis_special_price 1 or 2; other values
                    // leave them unset.
                    if(mer.getZis_special_price().equals("1") || mer.getZis_special_price().equals("2") ){
                        mer.setZbegin_date(object.getString("zbegin_date"));
                        mer.setZend_date(object.getString("zend_date"));
                    }
                    // A missing is_xg becomes 0. Its dates are required only when the value is 1.
                    if(object.has("is_xg")){
                        String is_xg = object.getString("is_xg");
                        mer.setIs_xg(is_xg);
                        if(is_xg.equals("1")){
                            mer.setXg_begindate(object.getString("xg_begindate"));
                            mer.setXg_enddate(object.getString("xg_enddate"));
                        }
                    }else{
                        mer.setIs_xg("0");
                    }
                    // A missing is_virtual becomes an empty string rather than null.
                    mer.setIs_virtual(object.has("is_virtual")?object.getString("is_virtual"):"");
                    // New rows follow the current select-all state, so appended pages match the
                    // rows already checked.
                    mer.checked = ((BelvoNiaAdapter)adapter).selectAll;
                    list.add(mer);
                }
            }else if(jsonObject.has("Message") && (jsonObject.getString("Message").equals("数据错误"))){
                showToast(jsonObject.getString("Message"));
            }
        } catch (Exception e) {
            // A null or malformed response, or a missing field, lands here; rows parsed before the
            // failing element are kept.
            e.printStackTrace();
        }
        // Types 0 and 1 replace the rows. For type 2 the rows are appended, so a failed page
        // leaves the existing rows.
        if (loadType == 0 || loadType == 1) {
            adapter.getList().clear();
        }
        // A page with no rows switches the footer to the no-more text; a later non-empty page
        // restores moreText.
        if (list.size() == 0) {
            ((TextView) getView().findViewById(R.id.more_text))
                    .setText(R.string.footerview_nomore);
        } else {
            ((TextView) getView().findViewById(R.id.more_text))
                    .setText(moreText);
        }
        adapter.getList().addAll(list);
        adapter.notifyDataSetChanged();
        resetListView();
    }

    private void getShopData(String result) {
        try {
            ProgressDialogHelper.dismissProgress();
            JSONObject jsonObject = new JSONObject(result);
            if (!jsonObject.has("Message") || !jsonObject.getString("Message").equals("成功")) {
                if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
                    showToast(jsonObject.getString("Message"));
                    return;
                }
                showToast(jsonObject.getString("Message"));
                return;
            }
            String str = jsonObject.getString("Data");
            JSONObject object = new JSONArray(str).getJSONObject(0);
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
     * Message code posted when the fragment becomes visible.
     */
    private final static int FRAGMENT_DATA_VISIBLE = 0;

    /**
     * Each time the fragment becomes visible, the guide check is scheduled 1 s later, giving the
     * list time to lay out. Repeated changes queue one message each.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            handler.sendEmptyMessageDelayed(FRAGMENT_DATA_VISIBLE, 1000);
        }
    }

    /**
     * Bound to the thread that creates the fragment, so the guide check runs on the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Posts the check to this same handler, which runs it on the next pass of the message
            // loop.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Once the new-task flow is finished, no guide is shown.
                    if (NewTaskGate.isNewTaskFinished())
                        return;
                    // The popup appears only while guide step (1, 2) still holds 0. The buttons
                    // set it to 1 or -1, which stops the popup from showing again.
                    if (ChatDatabase.getInstance().findGuideByStep(1, 2) == 0) {
                        try {
                            // Failures such as no row being laid out yet are caught, so the guide
                            // simply does not appear.
                            showPopupGuide(getView());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    };

    /**
     * Full-screen guide popup with a square highlight centred on a visible row. Its two buttons
     * either skip the guide or open the listing screen for that product.
     */
    private void showPopupGuide(View v) {
        final View layout = getActivity().getLayoutInflater().inflate(R.layout.popup_guide, null);
        final PopupWindow window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The row's view holder is read from the child's tag, so the adapter must set a
        // BelvoNiaAdapter.ViewHolder tag on every row view.
        View view = ((BelvoNiaAdapter.ViewHolder)mListView.getChildAt(mListView.getFirstVisiblePosition()).getTag()).itemView;
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        int width = view.getWidth();
        int height = view.getHeight();
        int top;
        // On API 22 and up, the top of the visible display frame is subtracted so screen
        // coordinates line up inside the popup; below that no offset is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Rect rect = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            top = rect.top;
        } else {
            top = 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams tipLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The tip sits at the bottom, 100 dp up, for example 200 px at density 2.
        tipLp.setMargins(0, 0, 0, (int)(100 * dm.density));
        layout.findViewById(R.id.tip).setLayoutParams(tipLp);
        // The highlight is a square 10 dp larger than the row's short side. For a 720 x 300 row at
        // density 2, size is 320, the left margin is loc[0] + 200 and the top margin is loc[1] -
        // top - 10.
        int size = Math.min(width, height) + (int)(10 * dm.density);
        RelativeLayout.LayoutParams pressLp = new RelativeLayout.LayoutParams(size, size);
        pressLp.setMargins(loc[0] + (width - size) / 2, loc[1] - top + (height - size) / 2, 0, 0);
        layout.findViewById(R.id.press).setLayoutParams(pressLp);

        ((TextView)layout.findViewById(R.id.guide_text)).setText(R.string.guide_1_2_text);
        layout.findViewById(R.id.btn_break).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping asks for confirmation; only the positive button closes the guide.
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setMessage(R.string.guide_dialog_msg)
                        .setPositiveButton(R.string.guide_btn1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface v, int which) {
                                window.dismiss();
                                // -1 marks step (1, 2) as skipped.
                                ChatDatabase.getInstance().updateGuideByStep(1, 2, -1);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        });
        // Pressing the highlight completes step (1, 2), opens step (2, 1) and starts the listing
        // screen for the first visible product.
        layout.findViewById(R.id.press).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                // Guide state is updated before the checks below, so the step counts as done even
                // when no screen opens.
                ChatDatabase.getInstance().updateGuideByStep(1, 2, 1);
                ChatDatabase.getInstance().updateGuideByStep(2, 1, 0);

                // Picks the row by first visible position; the popup does not show another guide
                // step.
                GlobalEnty mer = (GlobalEnty)adapter.getList().get(mListView.getFirstVisiblePosition());
                String sku_nums = mer.getSku_nums();
                Intent it = new Intent();
                it.putExtra("MerchandiseEntity", mer);
                it.putExtra("UserEntity", userEntity);
                String producturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl",null);
                // Without a stored base url nothing opens, although the popup is already closed.
                if (TextUtils.isEmpty(producturl))
                    return;
                it.putExtra("producturl",producturl);
                // A stock text containing the tested character posts a no-stock message; a row
                // already listed posts a different message. Only rows with onseller "false" go on.
                if (mer.getStore().contains("无")) {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，该商品没有库存，换一个试试呗").sendToTarget();
                } else if ("true".equals(mer.getOnseller())) {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "该商品已上架，换一个试试呗").sendToTarget();
                } else if ("false".equals(mer.getOnseller())) {
                    // More than one SKU opens the multi-SKU listing screen and exactly one opens
                    // the single one. A zero count sets no component, so nothing starts; a
                    // non-numeric value throws.
                    if (Integer.parseInt(sku_nums) > 1) {
                        it.setClass(getActivity(), NewPutawayMoreActivity.class);
                    } else if (Integer.parseInt(sku_nums) == 1) {
                        it.setClass(getActivity(), NewPutawayFirstActivity.class);
                    }
                    if (it.getComponent() != null) {
                        getActivity().startActivity(it);
                    }
                }

            }
        });
        // Requires the fragment layout to contain a view with id parent.
        window.showAtLocation((View) v.findViewById(R.id.parent), Gravity.CENTER, 0, 0);
    }

    /**
     * Updates the listed state of the rows that match a goods id. The work happens in
     * onPostExecute on the UI thread; params are id, "true" or "false", and optionally a
     * goods_bid.
     */
    public class GoodsStateUpdateTask extends AsyncTask<String, Integer, String> {
        private String[] params;

        @Override
        public String doInBackground(String... params) {
            // Stores the params for onPostExecute; no network call is made.
            this.params = params;
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                String id = params[0];
                // Every row whose goods id matches is updated, so duplicate rows stay consistent.
                for (int i = 0; i < adapter.getList().size(); i++) { //全局查询id 是否相同
                    if (id.equals(((GlobalEnty) adapter.getList().get(i)).getGoods_id())) {
                        ((GlobalEnty) adapter.getList().get(i)).setOnseller(params[1]);
                        // Only the single-listing branch passes a third value, which updates the
                        // row's goods_bid.
                        if (params.length > 2)
                            ((GlobalEnty) adapter.getList().get(i)).setBGooods_id(params[2]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
            // Re-checks whether to show the more text or the empty view.
            resetListView();
        }
    }


    /**
     * Sends a bulk listing request. With params[0] false only the checked rows are sent; with true
     * an empty goods array is sent. The result goes to getData(String, JSONObject).
     */
    public class PutawayTask extends AsyncTask<Boolean, Object, String> {

        /**
         * Row index to true for each checked row sent. getData forwards it as goodsIds, and the
         * receiver marks those indexes as listed; it stays empty for a select-all listing.
         */
        public JSONObject selectedGoods = new JSONObject();

        @Override
        public String doInBackground(Boolean... params) {
            String result = null;
            try {
                if (AppUtil.isNetworkConnected()) {
                    JSONArray jsonArray = new JSONArray();
                    // In select-all mode the goods array stays empty and no indexes are recorded.
                    if(!params[0]){//在是一键代销的状态下所做的操作

                        for(int i = 0 ; i < adapter.getList().size() ; i++){
                            if(((GlobalEnty) adapter.getList().get(i)).checked){

                                selectedGoods.put(String.valueOf(i), true);

                                // Goods ids are sent as numbers, so a non-numeric id throws; that
                                // is caught below and the result stays null.
                                jsonArray.put(Long.parseLong(((GlobalEnty) adapter.getList().get(i)).getGoods_id()));
                            }
                        }

                        // With nothing checked a message is posted and null is returned, which
                        // getData reports as a failed listing.
                        if(jsonArray.length() == 0){ //如果没选,返回一个null
                            MaisidiApplication.getInstance().handler.obtainMessage(0,R.string.select_none).sendToTarget();
                            return null;
                        }
                    }

                    JSONObject data = new JSONObject();
                    data.put("goodAction", "one_key"); // 上架
                    data.put("seller_id", userEntity.getSeller_id());
                    data.put("goods", jsonArray); // 上架
                    // The request carries the seller, the goods, state 0 and this instance's
                    // category.
                    data.put("state", 0);
                    data.put("parentid",parentid);
                    // Profit settings are sent only after the price dialog set a value; the direct
                    // listing path for is_default 0 sends none.
                    if(!TextUtils.isEmpty(profit_value)) {
                        data.put("profit_type",profit_type); //利润方式 1是金额，2是百分比
                        data.put("profit_value", profit_value); //利润额度
                    }
                    String requestData = data.toString();
                    result = SoapClient.getInstance().request2(requestData, ApiConstants.GOODS_ENDPOINT, ApiConstants.GOODS_SOAP_ACTION);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没网络哦").sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            ProgressDialogHelper.dismissProgress();
            getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT_TRUE" + parentid).putExtra("selectable",false)); //一键代销那个减号变为加号
            getData(result,selectedGoods);

        }
    }

    /**
     * Handles a bulk listing result. Checkbox mode ends whatever the outcome; on success the
     * listed row indexes are broadcast so the receiver marks them, and shop info is refreshed.
     */
    private void getData(String result,JSONObject object) { //上架结果处理
        // Received by this instance, which switches the adapter out of selectable mode.
        getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_SELECTABLE" + parentid).putExtra("selectable",false) );
        hideProgressDialog();

        BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
        // A null result from a cancelled, failed or empty request gives the same failure toast as
        // an error code.
        if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
            showToast("上架失败");
            return;
        }

        showToast("上架成功");
        // Clears the stored dialog inputs; the next showDialog sets them again from the shop
        // entity.
        percentageStr = null;
        moneyStr = null;

        // Handled by this instance's receiver, which marks the rows in object as listed, or every
        // row when object is empty.
        getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_ADDALLGOODS" + parentid).putExtra(
                "goodsIds", object.toString()).putExtra("selectable", false));
        // This receiver turns it into a shop-info request, so the shop entity is refreshed after
        // the listing.
        getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_PICKSHOP_PRICING_STRATEGY_SUCCESS").putExtra("selectable",false));
        // Unsuffixed copy of the listed indexes for other receivers.
        getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_ADDALLGOODS_OTHER").putExtra(
                "goodsIds", object.toString()).putExtra("selectable", false));

    }

    /**
     * Current price dialog; the confirm and cancel buttons of the content views dismiss it.
     */
    @SuppressLint("InflateParams")
    public PriceDialog aBuilder;

    /**
     * Lets the user pick a money or percentage profit before a bulk listing. checked is the
     * select-all flag passed through to PutawayTask; myShopEntity must be non-null, as the
     * receiver only calls this in that case.
     */
    @SuppressLint({"ResourceAsColor", "InflateParams"})
    public void showDialog( final boolean checked ) {

        LayoutInflater lif = LayoutInflater.from(getActivity());
        final View view = lif.inflate(R.layout.new_belvonia_dialog_modify_price, null);
        RadioGroup percentageRadioGroup = (RadioGroup) view.findViewById(R.id.new_belvonia_dialog_modify_price_percentage_RadioGroup);
        final RadioButton percentageBt = (RadioButton) view.findViewById(R.id.new_belvonia_dialog_modify_price_percentage_RadioButton);
        final RadioButton moneyBt = (RadioButton) view.findViewById(R.id.new_belvonia_dialog_modify_price_money_RadioButton);
        final LinearLayout add_ll = (LinearLayout) view.findViewById(R.id.new_belvonia_dialog_modify_price_opinion_addll);

        // These locals hide the fields of the same names, so the profit_type field is written
        // explicitly through this; the profit_value field is only set when the user confirms.
        String profit_type = myShopEntity.getProfit_type();
        String profit_value = myShopEntity.getProfit_value();
        // The shop's profit_type preselects the tab: 1 shows money with its value, 2 shows
        // percentage with its value, and anything else, including empty, shows money with an empty
        // field.
        if (!TextUtils.isEmpty(profit_type)) {
            if (profit_type.equals("1")) {
                //元
                this.profit_type = profit_type;
                moneyStr = profit_value;
                moneyBt.setTextColor(getResources().getColor(R.color.orange_red));
                moneyBt.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
                percentageBt.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
                percentageBt.setTextColor(getResources().getColor(R.color.order_item_textSize));
                add_ll.removeAllViews();
                add_ll.addView(addMoneyView( checked ,moneyStr));
            } else if (profit_type.equals("2")) {
                //百分比
                this.profit_type = profit_type;
                percentageStr = profit_value;
                percentageBt.setTextColor(getResources().getColor(R.color.orange_red));
                percentageBt.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
                moneyBt.setTextColor(getResources().getColor(R.color.order_item_textSize));
                moneyBt.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
                add_ll.removeAllViews();
                add_ll.addView(addpercentageView( checked, percentageStr));
            } else {
                //元
                this.profit_type = "1";
                moneyStr = "";
                moneyBt.setTextColor(getResources().getColor(R.color.orange_red));
                moneyBt.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
                percentageBt.setTextColor(getResources().getColor(R.color.order_item_textSize));
                percentageBt.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
                add_ll.removeAllViews();
                add_ll.addView(addMoneyView( checked,moneyStr));
            }

        } else {
            //元
            this.profit_type = "1";
            moneyStr = "";
            moneyBt.setTextColor( getResources().getColor(R.color.orange_red));
            moneyBt.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
            percentageBt.setTextColor(getResources().getColor(R.color.order_item_textSize));
            percentageBt.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
            add_ll.removeAllViews();
            add_ll.addView(addMoneyView( checked,moneyStr));
        }


        // Switching tabs rebuilds the input view with the value stored for that mode, which is
        // null when the shop's type was the other mode, and updates the profit_type field to
        // match.
        percentageRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == percentageBt.getId()) {
                    //百分比
                    MajorBusinessBelvoNiaFragment.this.profit_type = "2";
                    percentageBt.setTextColor(getResources().getColor(R.color.orange_red));
                    percentageBt.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
                    moneyBt.setTextColor(getResources().getColor(R.color.order_item_textSize));
                    moneyBt.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
                    add_ll.removeAllViews();
                    add_ll.addView(addpercentageView(checked ,percentageStr));
                } else {
                    //元
                    MajorBusinessBelvoNiaFragment.this.profit_type = "1";
                    moneyBt.setTextColor(getResources().getColor(R.color.orange_red));
                    moneyBt.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
                    percentageBt.setTextColor(getResources().getColor(R.color.order_item_textSize));
                    percentageBt.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
                    add_ll.removeAllViews();
                    add_ll.addView(addMoneyView(checked ,moneyStr));
                }
            }
        });


        // Tapping outside closes the dialog without listing anything.
        aBuilder = new PriceDialog(getActivity(), R.style.dialog);
        aBuilder.addContentView(view,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        aBuilder.setCanceledOnTouchOutside(true);
        aBuilder.show();
    }


    /**
     * Percentage prefilled into the percentage input; showDialog and getData set and clear it.
     */
    public String percentageStr = null;

    /**
     * Percentage input with confirm and cancel buttons. Confirming stores the value as
     * profit_value and starts the bulk listing with the current profit_type.
     */
    @SuppressLint("InflateParams")
    private View addpercentageView( final boolean selectAll, String percentagege) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.belvonia_dialog_modify_price_percentage, null);

        final EditText percentage_sEditText = (EditText) view.findViewById(R.id.belvonia_dialog_modify_price_opinion_percentageEv);
        Button percentage_sureBtn = (Button) view.findViewById(R.id.belvonia_dialog_modify_price_opinion_percentage_sureBtn);
        Button percentage_CancelBtn = (Button) view.findViewById(R.id.belvonia_dialog_modify_price_opinion_percentage_cancelBtn);

        percentage_sEditText.setText(percentagege);
        percentage_sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input_text = percentage_sEditText.getText().toString();
                // Only an empty value, the literal "null" and a lone "." are rejected here.
                if (!TextUtils.isEmpty(input_text) && !"".equals(input_text) && !"null".equals(input_text) && !".".equals(input_text)) {
                    profit_value = input_text;
                    // The progress shown here is dismissed in PutawayTask.onPostExecute or in
                    // getData.
                    showProgressDialog(R.string.loading);
                    new PutawayTask().execute(selectAll);
                    getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT_FALSE" + parentid).putExtra("selectable", false)); //一键代销那个减号变为加号

                    aBuilder.dismiss();
                    aBuilder.setCanceledOnTouchOutside(true);
                    // Sent after the listing task starts; it is not handled by this receiver.
                    getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_RECOVERY"));
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "请输入一个大于或等于零的数").sendToTarget();
                }
            }
        });
        percentage_CancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aBuilder.dismiss();
                aBuilder.setCanceledOnTouchOutside(true);
            }
        });
        return view;
    }

    /**
     * Money amount prefilled into the money input; showDialog and getData set and clear it.
     */
    public String moneyStr = null;

    /**
     * Money input that behaves like addpercentageView: confirming stores the amount as
     * profit_value and starts the bulk listing with the current profit_type.
     */
    @SuppressLint("InflateParams")
    private View addMoneyView(final boolean selectAll, String originalMoney) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.belvonia_dialog_modify_price_money, null);
        final EditText moneyEditText = (EditText) view.findViewById(R.id.belvonia_dialog_modify_price_opinion_moneyEv);
        Button money_SureBtn = (Button) view.findViewById(R.id.belvonia_dialog_modify_price_opinion_money_sureBtn);
        Button money_CancelBtn = (Button) view.findViewById(R.id.belvonia_dialog_modify_price_opinion_money_cancelBtn);
        moneyEditText.setText(originalMoney);
        money_SureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input_text = moneyEditText.getText().toString();
                // Applies the same rejection rule as the percentage input.
                if (!TextUtils.isEmpty(input_text) && !"".equals(input_text) && !"null".equals(input_text) && !".".equals(input_text)) {
                    profit_value = input_text;
                    showProgressDialog(R.string.loading);
                    new PutawayTask().execute(selectAll);
                    getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT_FALSE" + parentid).putExtra("selectable", false)); //一键代销那个减号变为加号

                    aBuilder.dismiss();
                    aBuilder.setCanceledOnTouchOutside(true);
                    getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_RECOVERY"));
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "请输入一个大于或等于零的数").sendToTarget();
                }
            }
        });
        money_CancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aBuilder.dismiss();
                aBuilder.setCanceledOnTouchOutside(true);
            }
        });

        return view;
    }



}
