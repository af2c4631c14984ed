/*
 * Shows a two-pane category browser: a left menu of top-level categories and, for the selected
 * one, an auto-rotating advertisement pager and a grid of child categories. onCreate binds views,
 * reads the user and product URL from the intent, and starts CategoryListTask. That task's result
 * fills mList and, for the first category, starts CategoryAdvertTask and CategoryChildrenTask,
 * which both read the shared fields mInt and userEntity. Tapping a menu entry sets mInt and
 * mCurrentId and reruns those two tasks. Ad taps open a web page or a goods detail screen,
 * child-category taps open a goods list, and the Timer that advances the pager is replaced on each
 * page change and cancelled in onDestroy.
 */
package com.elvelin.framework.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.adapter.ClassifyContentAdapter;
import com.elvelin.framework.adapter.ClassifyMenuAdapter;
import com.elvelin.framework.adapter.LooperIconAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.ClassifyContentEntity;
import com.elvelin.framework.myshop.entity.ClassifyImageEntiy;
import com.elvelin.framework.belvonia.ui.BelvoNiaPutawayDetailActivity;
import com.elvelin.framework.belvonia.ui.SearchActivity;
import com.elvelin.framework.belvonia.ui.v2.GoodsListActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.widget.MyGridView;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.belvonia.pair.IdNameEntity;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifySearchActivity extends SuperActivity implements View.OnClickListener, LooperIconAdapter.ClickOnImageViewItem {
    private LinearLayout mSkipSearch;
    private TextView mCancel;
    private ListView mMenuList;
    private MyGridView mContentGV;
    private ViewPager mViewPager;
    private ClassifyMenuAdapter adapter;
    private ClassifyContentAdapter mContentAdapter;
    private UserEntity userEntity;
    /**
     * Category id sent as "pid" by CategoryAdvertTask and CategoryChildrenTask; it is set from the
     * tapped menu entry, or from the first entry once the menu loads.
     */
    private int mInt;
    /**
     * Product URL from the launching intent, passed on to the goods detail screen; the search
     * button takes its URL from preferences instead.
     */
    private String producturl;
    /**
     * Page-level spinner, shown from the start and hidden when any of the three tasks completes.
     */
    private ContentLoadingProgressBar progressBar;
    /**
     * Covers the content area while a category switch loads; it is hidden as soon as the children
     * response is handed to parceContentData.
     */
    private ContentLoadingProgressBar progress;
    /**
     * Top-level categories in menu order; a position in the menu list maps directly onto an index
     * here.
     */
    private List<IdNameEntity> mList;
    /**
     * Index into mList of the category whose id is passed as "parentid" when an ad goods is
     * opened; it starts at 0 and follows the menu entry the user tapped.
     */
    private int mCurrentId = 0;
    /**
     * Child categories shown in the grid; the grid click handler indexes this list by position, so
     * it must stay in step with the grid adapter.
     */
    private List<ClassifyContentEntity> classifyContentEntities;
    /**
     * Auto-scroll timer and its task, recreated by autoChangeImageShow and cancelled in onDestroy
     * so no tick keeps paging a destroyed screen.
     */
    private Timer timer;
    private TimerTask timerTask;
    private LooperIconAdapter IconAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classify_activity_search_tab);
        // initView must run before initData because it creates mList and the progress bars that
        // the task callbacks use.
        initView();
        initData();
        addListener();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the auto-scroll so its task no longer posts setCurrentItem calls after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();   //将原任务从队列中移除
            timerTask = null;
        }
    }

    private void addListener() {
        mSkipSearch.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        mContentGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes classifyContentEntities directly, which holds because
                // parceContentData builds the grid adapter from that same list.
                ClassifyContentEntity enity = classifyContentEntities.get(position);
                // Opens the goods list for the tapped child category, whose id is sent under the
                // "brand_id" extra.
                startActivity(new Intent(ClassifySearchActivity.this, GoodsListActivity.class)
                        .putExtra("brand_id", enity.getId())
                        .putExtra("name", enity.getName()));
            }
        });

        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped entry and records it: mCurrentId is later used as an ad's
                // parentid, and mInt becomes the pid of both requests.
                adapter.setCurrentPosition(position);
                adapter.notifyDataSetChanged();
                IdNameEntity idNameEntity = mList.get(position);
                mCurrentId = position;
                mInt = idNameEntity.getId();
                // The content spinner stays up until the children response is parsed, and the
                // pager stays hidden until an ad response with at least one image shows it again.
                progress.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.GONE);
                new CategoryAdvertTask().execute();
                new CategoryChildrenTask().execute();

            }
        });

        // Every page change, manual or from the timer, restarts the timer, so the next automatic
        // advance always comes 3000 ms after the last page change.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int arg0) {
                autoChangeImageShow();
            }

        });
    }

    /**
     * 自动播放下一张广告图片的方法
     */
    private void autoChangeImageShow() {
        //切换View的方法,第一次切换 当滚动到第一张切换View后,会延迟3000毫秒在次开启任务,依次类推
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();   //将原任务从队列中移除
            timerTask = null;
        }
        // A cancelled Timer can't be scheduled again, so a new one is made each time; the task
        // fires first after 3000 ms and then every 3000 ms.
        timer = new Timer();//实例化Timer类
        timerTask = new TimerTask() {
            public void run() {
                // TimerTask runs on the Timer's own thread, so the page change is posted to the UI
                // thread; each tick moves one item forward, e.g. from item 4 to item 5.
                runOnUiThread(new Runnable() {
                    public void run() {
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                    }
                });
            }
        };//要执行的方法
        timer.schedule(timerTask, 3000, 3000);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.option_icon_back:
                finish();
                break;
            case R.id.ll_classify_search:
                // The search screen gets its product URL from the "produbasecturl" preference, not
                // from the intent extra; if that preference is missing or empty, the tap does
                // nothing.
                String produbasecturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);

                if (TextUtils.isEmpty(produbasecturl)) {
                    return;
                }
                startActivity(new Intent(this, SearchActivity.class)
                        .putExtra("UserEntity", userEntity)
                        .putExtra("producturl", produbasecturl));
                break;
            default:
                break;

        }
    }

    private void initView() {
        mSkipSearch = (LinearLayout) findViewById(R.id.ll_classify_search);
        mCancel = (TextView) findViewById(R.id.option_icon_back);
        mMenuList = (ListView) findViewById(R.id.lv_list_menu);
        mContentGV = (MyGridView) findViewById(R.id.classify_content_gv);
        mViewPager = (ViewPager) findViewById(R.id.advertisement_vp);
        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progressbar);
        progress = (ContentLoadingProgressBar) findViewById(R.id.progressbar_content);
        // Created here, before any task runs, so parseClassifyMenu and the empty check in
        // CategoryListTask always have a list to work with.
        mList = new ArrayList<>(3);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void initData() {
        Intent intent = getIntent();
        // Both extras are read through getExtras() with no null check, so the launching intent
        // must carry "UserEntity" and "producturl".
        userEntity = (UserEntity) intent.getExtras().getSerializable("UserEntity");
        producturl = intent.getExtras().getString("producturl");

        showProgressDialog(R.string.loading);
        new CategoryListTask().execute();

    }

    /**
     * Builds the menu only when "Message" equals "成功"; any other response leaves the menu empty.
     */
    public void parseClassifyMenu(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
                String data = jsonObject.getString("Data");
                // Data holds an array of objects with "category_id" and "name"; each becomes one
                // IdNameEntity appended to mList in order.
                JSONArray array = new JSONArray(data);
                if (data != null && data.length() > 0) {

                    for (int i = 0; i < array.length(); i++) {
                        IdNameEntity entity;
                        entity = new IdNameEntity();
                        JSONObject jsonObject1 = array.getJSONObject(i);
                        entity.setId(jsonObject1.getInt("category_id"));
                        entity.setName(jsonObject1.getString("name"));
                        mList.add(entity);
                    }
                    mList.toString();

                    adapter = new ClassifyMenuAdapter(mList, this);
                    mMenuList.setAdapter(adapter);
                    // mCurrentId starts at 0 and changes only on a menu tap, so the first load
                    // selects the first category: a menu of ids [12, 30] sets mInt to 12 and
                    // starts its advert and children requests.
                    if (mCurrentId == 0) {
                        mInt = mList.get(mCurrentId).getId();
                        new CategoryAdvertTask().execute();
                        new CategoryChildrenTask().execute();
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed response or a missing key stops the loop, and entries added before the
            // failure stay in mList.
            e.printStackTrace();
        }
    }

    /**
     * Hides the content spinner first, whatever the response holds; only a "Code" of "0000" with
     * non-empty Data replaces the grid, parsed through JsonUtils with a Gson TypeToken, and any
     * other code leaves the previous grid and list in place.
     */
    public void parceContentData(String jsonString) {

        progress.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("Code") && jsonObject.getString("Code").equals("0000")) {
                String data = jsonObject.getString("Data");

                if (data != null && data.length() > 0) {
                    // The list and the grid adapter are replaced together, so click positions keep
                    // matching the entities shown.
                    classifyContentEntities = JsonUtils.fromJson(data, new TypeToken<List<ClassifyContentEntity>>() {
                    }.getType());
                    mContentAdapter = new ClassifyContentAdapter(classifyContentEntities, this);
                    mContentGV.setAdapter(mContentAdapter);
                } else {
                    ToastUtils.showMessage("没有数据!!!");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when "Message" is "成功"; any other message leaves the pager as it was, and a JSON
     * error hides it.
     */
    private void setAdvertisementImage(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
                String data = jsonObject.getString("Data");
                // Each array entry becomes one ClassifyImageEntiy holding its type, link and
                // image, plus a Model built from its nested "model" object.
                List<ClassifyImageEntiy> classifyImageEntiyList = new ArrayList<>();
                if (data != null && data.length() > 0) {
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        ClassifyImageEntiy classifyImageEntiy = new ClassifyImageEntiy();
                        classifyImageEntiy.setId(jsonObject1.getInt("id"));
                        classifyImageEntiy.setGoods_id(jsonObject1.getInt("goods_id"));
                        classifyImageEntiy.setUrl_address(jsonObject1.getString("url_address"));
                        classifyImageEntiy.setImg_url(jsonObject1.getString("img_url"));
                        classifyImageEntiy.setType(jsonObject1.getInt("type"));
                        String model = jsonObject1.getString("model");
                        // The model arrives as a JSON string; when that string is empty no Model
                        // is set on the entry.
                        if (model.length() > 0 && !TextUtils.isEmpty(model)) {
                            JSONObject modelJson = new JSONObject(model);
                            ClassifyImageEntiy.Model model1 = new ClassifyImageEntiy().new Model();
                            model1.setGood_id(modelJson.getString("good_id"));
                            model1.setGood_no(modelJson.getString("good_no"));
                            model1.setGood_store(modelJson.getString("good_store"));
                            model1.setSell_num(modelJson.getString("sell_num"));
                            model1.setSell_price(modelJson.getString("sell_price"));
                            model1.setCash_back(modelJson.getString("cash_back"));
                            model1.setMarket_price(modelJson.getString("market_price"));
                            model1.setIs_gold(modelJson.getInt("is_gold"));
                            model1.setAvg_profits(modelJson.getInt("avg_profits"));
                            model1.setSku_nums(modelJson.getString("sku_nums"));
                            model1.setOnseller(modelJson.getBoolean("onseller"));
                            model1.setGoods_bid(modelJson.getString("goods_bid"));
                            model1.setZis_special_price(modelJson.getInt("zis_special_price"));
                            model1.setZbegin_date(modelJson.getString("zbegin_date"));
                            model1.setZend_date(modelJson.getString("zend_date"));
                            model1.setIs_xg(modelJson.getInt("is_xg"));
                            model1.setIs_show_price(modelJson.getInt("is_show_price"));
                            model1.setXg_begindate(modelJson.getString("xg_begindate"));
                            model1.setXg_enddate(modelJson.getString("xg_enddate"));
                            model1.setIs_virtual(modelJson.getString("is_virtual"));
                            model1.setGood_name(modelJson.getString("good_name"));
                            model1.setImg_url(modelJson.getString("img_url"));
                            // is_addcart is optional and defaults to 0 when absent. Every other
                            // model key is read with a getter that throws when the key is missing,
                            // which ends the loop and hides the pager in the catch below.
                            model1.is_addcart = modelJson.has("is_addcart") ? modelJson.getInt("is_addcart") : 0;
                            classifyImageEntiy.setModel(model1);
                        }
                        classifyImageEntiyList.add(classifyImageEntiy);

                    }
                } else {
                    ToastUtils.showMessage("没有数据!!!");
                }
                // The pager is shown only when there is at least one image, and starting the timer
                // here begins the rotation without waiting for a page change.
                if (classifyImageEntiyList.size() > 0) {
                    mViewPager.setVisibility(View.VISIBLE);
                    IconAdapter = new LooperIconAdapter(this, classifyImageEntiyList, this);
                    mViewPager.setAdapter(IconAdapter);
                    autoChangeImageShow();
                } else {
                    mViewPager.setVisibility(View.GONE);
                }

            }
        } catch (JSONException e) {
            mViewPager.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Copies a goods ad's Model into the GlobalEnty the detail screen expects, turning numbers and
     * booleans into strings (avg_profits 5 becomes "5", onseller true becomes "true"); fields the
     * ad doesn't carry are set to empty strings.
     */
    private GlobalEnty classTransform(ClassifyImageEntiy.Model classModel) {
        GlobalEnty globalEnty = new GlobalEnty();
        globalEnty.setGoods_id(classModel.getGood_id());
        globalEnty.setCommodity_code(classModel.getGood_no());
        globalEnty.setPath(classModel.getImg_url());
        globalEnty.setShopTitle(classModel.getGood_name());
        globalEnty.setStore(classModel.getGood_store());
        globalEnty.setMarketPrice(classModel.getMarket_price());
        globalEnty.setIs_gold(String.valueOf(classModel.getIs_gold()));
        globalEnty.setSellingPrice(classModel.getSell_price());
        globalEnty.setProfitMoney(classModel.getAvg_profits() + "");
        globalEnty.setSku_nums(classModel.getSku_nums());
        globalEnty.setSell_person(classModel.getSell_num());
        globalEnty.setOnseller(classModel.isOnseller() + "");
        globalEnty.setBGooods_id(classModel.getGoods_bid());
        globalEnty.setZis_special_price(classModel.getZis_special_price() + "");
        globalEnty.setZbegin_date(classModel.getZbegin_date());
        globalEnty.setZend_date(classModel.getZend_date());
        globalEnty.setIs_xg(classModel.getIs_xg() + "");
        globalEnty.setXg_begindate(classModel.getXg_begindate());
        globalEnty.setXg_enddate(classModel.getXg_enddate());
        globalEnty.setIs_virtual(classModel.getIs_virtual());
        globalEnty.setShops_price(classModel.getShops_price());

        globalEnty.setCash_back(classModel.getCash_back());
        globalEnty.setIsShowPrice(classModel.getIs_show_price());

        globalEnty.setGoodsUrl("");
        globalEnty.setMin_sell("");
        globalEnty.setMin_profit("");
        globalEnty.setCopy_good_id("");
        globalEnty.setPrice_type("");
        globalEnty.setXg_num("");
        globalEnty.setSeller_id("");
        globalEnty.setCommend_id("");
        globalEnty.setShareGoodsUrl("");
        return globalEnty;
    }

    /**
     * Passes the user, product URL, converted goods and selected category id ("parentid") to the
     * detail screen and logs a MobclickAgent event keyed by the goods id. It then finishes this
     * activity, so going back does not return here.
     */
    private void spikGoodsDetail(ClassifyImageEntiy.Model model, int parentId) {
        Intent intent = new Intent(this, BelvoNiaPutawayDetailActivity.class);
        intent.putExtra("UserEntity", userEntity);
        intent.putExtra("producturl", producturl);
        intent.putExtra("MerchandiseEntity", classTransform(model));
        intent.putExtra("parentid", parentId);

        MobclickAgent.onEvent(this, "GoodsDetail-BelvoNia", model.getGood_id());

        startActivity(intent);

        finish();
    }

    @Override
    public void clickOnImageView(ClassifyImageEntiy classifyImageEntiy) {
        // Type 0 opens url_address in the web view and type 3 opens the goods detail; any other
        // type is ignored.
        int type = classifyImageEntiy.getType();

        switch (type) {
            case 0://链接
                if (classifyImageEntiy.getUrl_address() != null) {
                    String webUrl = classifyImageEntiy.getUrl_address();
                    startActivity(new Intent(this, WebViewActivity.class).putExtra("url", webUrl));
                }
                break;
            case 3://商品
                ClassifyImageEntiy.Model classModel = classifyImageEntiy.getModel();
                if (classModel != null) {
                    // mList.get(mCurrentId) gives the selected menu category: with mCurrentId 1
                    // and menu ids [12, 30], the parentid is 30.
                    this.spikGoodsDetail(classModel, mList.get(mCurrentId).getId());
                }
                break;
        }

    }

    /**
     * Requests all top-level categories for the user's seller id through SoapClient.request2 on a
     * background thread, then hands the response to parseClassifyMenu on the UI thread.
     */
    public class CategoryListTask extends AsyncTask<Void, Void, String> {
        public String result = null;

        @Override
        public String doInBackground(Void... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goodAction", "get_category_all");
                jsonObject.put("seller_id", userEntity.getSeller_id());
                String postString = jsonObject.toString();
                result = SoapClient.getInstance().request2(postString, ApiConstants.GOODS_SERVICE_URL, ApiConstants.GOODS_SERVICE_NAME);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // result stays null when building the request JSON fails.
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // Any exception from parsing is caught here so the empty check below still runs.
                parseClassifyMenu(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no categories, no advert task starts, so the loading dialog and the spinner are
            // closed here instead.
            if (mList.isEmpty()) {
                hideProgressDialog();
                progressBar.setVisibility(View.INVISIBLE);
                ToastUtils.showMessage("没有数据!!!");
            }
        }
    }

    /**
     * Fetches advertisements for the category whose id is in mInt when doInBackground runs.
     */
    public class CategoryAdvertTask extends AsyncTask<Void, Void, String> {
        public String result = null;

        @Override
        public String doInBackground(Void... params) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("goodAction", "get_category_advertisement");
                jsonObject.put("pid", mInt);
                jsonObject.put("seller_id", userEntity.getSeller_id());
            } catch (JSONException e) {
                // If building the JSON fails, the request is still sent with whatever keys were
                // put before the failure.
                e.printStackTrace();
            }
            String postJson = jsonObject.toString();

            result = SoapClient.getInstance().request2(postJson, ApiConstants.GOODS_SERVICE_URL, ApiConstants.GOODS_SERVICE_NAME);
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            // The loading dialog from initData is dismissed here, or in CategoryListTask when no
            // category loads, so it stays until the first advertisement response arrives.
            hideProgressDialog();
            progressBar.setVisibility(View.INVISIBLE);
            setAdvertisementImage(result);
        }
    }

    /**
     * Fetches the child categories of mInt for the grid and passes the response to
     * parceContentData.
     */
    public class CategoryChildrenTask extends AsyncTask<Void, Void, String> {
        public String result = null;

        @Override
        public String doInBackground(Void... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goodAction", "get_category_children_all");
                jsonObject.put("pid", mInt);
                jsonObject.put("seller_id", userEntity.getSeller_id());
                String postJson = jsonObject.toString();

                result = SoapClient.getInstance().request2(postJson, ApiConstants.GOODS_SERVICE_URL, ApiConstants.GOODS_SERVICE_NAME);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            // Also hides the page spinner, because on the first load this response may arrive
            // before the advert response.
            progressBar.setVisibility(View.INVISIBLE);
            parceContentData(result);
        }
    }
}
