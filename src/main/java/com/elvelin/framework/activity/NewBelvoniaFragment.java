/*
 * Loads a seller's goods categories and shows them as swipeable tabs, with a collapsible bar for
 * choosing the sort order. An ACTION_GET_PICK_DATA broadcast makes loginReceiver show a progress
 * dialog and start CategoryLoadTask, which posts a JSON request off the main thread and passes the
 * reply string to getData. getData parses the categories into the static classifyList, saves an
 * encoded copy, and calls initView. initView builds one pager page per category, registers
 * selectReceiver for per-category actions, and wires the sort controls, which save the choice
 * under "sort" and broadcast it. The static pager and classifyList let currentCategoryId be called
 * without an instance.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.entity.ShoppingClassifyEntity;
import com.example.android.common.view.SlidingTabLayout;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.api.ApiConstants;
import app.image2.ListCodec;
import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;
import app.qrcode.ProgressDialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  选货分类页
 */
public class NewBelvoniaFragment extends BaseFragment {
    /**
     * Inflated once and kept across onCreateView calls, so a recreated view reuses the same tree
     * and the same looked-up widgets.
     */
    public View rootView;

    /**
     * Codes used here: 0 comprehensive, 1 sales, 3 and 4 price (3 shows the price3 icon, 4 shows
     * price2), 5 profit. It is read from prefs "sort" in onCreate and written back on every sort
     * click.
     */
    public int sortType; // 排序方式
    /**
     * Toggles between price clicks: 0 means the next price click picks sortType 4, and 1 means it
     * picks 3. Only opening the bar resets it, and only when sortType is 0, 1 or 5.
     */
    public int priceSortState = 0; // 价格排序状态
    /**
     * Its seller id goes into the category request; reloaded when ACTION_TOURIST_LOGIN arrives.
     */
    public UserEntity user; // 当前用户

    /**
     * Static so currentCategoryId can read the selected page; each initView call points it at the
     * pager just looked up.
     */
    public static ViewPager pager;      // 左右滑动
    public SlidingTabLayout slidingTabs; // 滑动栏

    public ImageView ibtn; // 筛选按钮

    /**
     * Replaced by a new list on every getData call. Index i matches pager page i because initView
     * adds pages in list order.
     */
    public static List<ShoppingClassifyEntity> classifyList; // 分类list

    public BelvoniaPagerAdapter pagerAdapter;
    /**
     * Shown or hidden by ibtn, as tracked by expandState.
     */
    public LinearLayout comprehensiveContainer; // 综合排序容器

    public LinearLayout rank_item_comprehensive_name_ll; // 综合
    public LinearLayout rank_item_price_name_ll;         // 价格
    public LinearLayout rank_item_profit_name_ll;        // 利益率
    public LinearLayout rank_item_sales_name_ll;         // 销量

    public TextView rank_item_comprehensive_name_txt;
    public TextView rank_item_price_name_txt;
    public TextView rank_item_profit_name_txt;
    public TextView rank_item_sales_name_txt;

    public int expandState = 0; // 0: collapse 1: expand

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before any view exists, because CategoryLoadTask reads the seller id from it.
        user = UserEntityStore.loadUserEntity();
        // 排序类型
        sortType = PrefsManager.getInstance().getPrefs().getInt("sort",0);
    }

    /**
     * Returns the id of the category on the visible page. If no list or pager exists yet, it
     * returns the id last set by the ACTION_BELVONIA_CURRENT_TAB broadcast, and a null or empty
     * result becomes "0". Example: with ids ["12","30"] and page 1 showing, it returns "30";
     * before any load, with currentParentId still null, it returns "0".
     */
    public static String currentCategoryId() {
        String result;
        if (classifyList == null || classifyList.isEmpty() || pager == null) {
            result = currentParentId;
        } else {
            // Relies on page indexes lining up with classifyList. initView adds pages in list
            // order and never adds more pages than there are entries, so the index stays in range.
            int currentIndex = pager.getCurrentItem();
            result = classifyList.get(currentIndex).getId();
        }
        return TextUtils.isEmpty(result) ? "0" : result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            this.rootView = inflater.inflate(R.layout.new_belvonia, null);
        }
        // A reused rootView may still be attached to the parent from an earlier creation. Android
        // refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Registered on every view creation and unregistered in onDestroyView, so the two calls
        // stay paired across view recreation.
        IntentFilter iff = new IntentFilter();
        iff.addAction("com.selberix.rms.ACTION_GET_PICK_DATA");
        iff.addAction("com.selberix.rms.ACTION_TOURIST_LOGIN");
        getActivity().registerReceiver(loginReceiver, iff);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // 接收器可能尚未注册，注销时捕获异常
        try {
            getActivity().unregisterReceiver(loginReceiver);
            getActivity().unregisterReceiver(selectReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Handles the raw reply from CategoryLoadTask on the main thread. A null reply shows a toast.
     * When Message equals "成功", Data is parsed as a JSON array of {id, name} objects, saved, and
     * turned into pages. Empty Data, "null" Data, or an empty array post "没有数据" to the application
     * handler instead. Any parse error is printed and stops the load.
     */
    public final void getData(String string) {
        // Both dialogs are closed before any early return, so no outcome leaves the spinner
        // showing.
        hideProgressDialog();
        try {
            ProgressDialogHelper.dismissProgress();
            if (string == null) {
                showToast("数据为空");
                return;
            }

            // The list is reset before parsing, so a failed or empty reply leaves an empty list.
            // currentCategoryId then falls back to currentParentId.
            classifyList = new ArrayList<ShoppingClassifyEntity>();
            JSONObject res = new JSONObject(string);
            if (res.has("Message") && res.getString("Message").equals("成功")){
                String datas = res.getString("Data");
                // A JSON null in Data is read back by getString as the text "null", so that case
                // is handled as no data.
                if (datas.isEmpty() || "".equals(datas) || "null".equals(datas)) {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "没有数据").sendToTarget();
                    return;
                }

                JSONArray dataArray = new JSONArray(datas);
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject object = dataArray.getJSONObject(i);
                    ShoppingClassifyEntity entity = new ShoppingClassifyEntity();
                    // getString throws if an object lacks id or name. The outer catch then
                    // abandons the whole load and builds no pages.
                    entity.setId(object.getString("id"));
                    entity.setName(object.getString("name"));
                    classifyList.add(entity);
                }
                if (classifyList.isEmpty()) {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "没有数据").sendToTarget();
                    return;
                }
                // The encoded copy is stored under "list" with putString2; the pages below are
                // built from classifyList, not from this copy.
                String encodedList = ListCodec.encodeList(classifyList);
                PrefsManager.getInstance().putString2("list",encodedList);

                // Reached only with at least one entry, which initView needs for
                // classifyList.get(0).
                initView(rootView);

            }else if (res.has("Message") && res.getString("Message").equals("数据错误")){
                showToast(res.getString("Message"));
            }else {
                // Any Message other than "成功" is shown as a toast. A reply with no Message field
                // throws at getString and is caught below.
                showToast(res.getString("Message"));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a non-empty classifyList. It looks up the widgets, creates the adapter and pages,
     * registers selectReceiver for every category id, and then sets the tab, expand and sort
     * listeners. The order matters: tabs are bound to the pager only after all pages exist.
     */
    public final void initView(View rootView) {
        ibtn = rootView.findViewById(R.id.sliding_tabs_imgBtn);
        ibtn.setVisibility(View.VISIBLE);

        comprehensiveContainer = rootView.findViewById(R.id.new_belvonia_comprehensive_name_ll);

        rank_item_comprehensive_name_ll = rootView.findViewById(R.id.belvonia_rank_item_comprehensive_name_ll);
        rank_item_price_name_ll = rootView.findViewById(R.id.belvonia_rank_item_price_name_ll);
        rank_item_profit_name_ll = rootView.findViewById(R.id.belvonia_rank_item_profit_name_ll);
        rank_item_sales_name_ll = rootView.findViewById(R.id.belvonia_rank_item_sales_name_ll);

        rank_item_comprehensive_name_txt = rootView.findViewById(R.id.belvonia_rank_item_comprehensive_name);
        rank_item_price_name_txt = rootView.findViewById(R.id.belvonia_rank_item_price_name);
        rank_item_profit_name_txt = rootView.findViewById(R.id.belvonia_rank_item_profit_name);
        rank_item_sales_name_txt = rootView.findViewById(R.id.belvonia_rank_item_sales_name);

        slidingTabs = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);
        slidingTabs.setClipChildren(false);
        slidingTabs.setClipToPadding(false);
        // Right padding of 48dp converted to pixels, for example 144px at density 3. With clipping
        // turned off, tabs can still draw into that space.
        slidingTabs.setPadding(0,0, (int) (48 * AppUtil.getScreenDensity()),0);

        pager = (ViewPager) rootView.findViewById(R.id.pager);
        // A limit equal to the category count keeps every page's fragment alive. For example, 5
        // categories give a limit of 5, so no page is destroyed while swiping.
        pager.setOffscreenPageLimit(classifyList.size());

        // The adapter's constructor attaches itself to the pager, so pages added next are visible
        // to it at once.
        pagerAdapter = new BelvoniaPagerAdapter((AppCompatActivity) getActivity(), pager);

        // The first category always gets MajorBusinessBelvoNiaFragment with parentid 0. A blank
        // first name aborts before any page or receiver is set up.
        String typeName = classifyList.get(0).getName();
        if (TextUtils.isEmpty(typeName)) {
            showToast("数据错误");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("parentid",0);
        pagerAdapter.addPage(typeName, MajorBusinessBelvoNiaFragment.class, bundle);
        // Later categories get SubBelvoniaFragment with their list index as "parentid"; a
        // blank name stops the loop and leaves only the pages added so far.
        for (int i = 0; i < classifyList.size(); i++) {
            if (i == 0) {
                continue;
            }

            typeName = classifyList.get(i).getName();
            if (TextUtils.isEmpty(typeName)) {
                showToast("数据错误");
                return;
            }
            Bundle bundle1 = new Bundle();
            bundle1.putInt("parentid",i);
            pagerAdapter.addPage(typeName, SubBelvoniaFragment.class, bundle1);
        }

        // Four actions per category, each with the category id appended, plus the shared
        // CURRENT_TAB action. For example, id "12" yields ACTION_BELVONIA_SELECTABLE_MAIN12 and
        // three similar names.
        IntentFilter iff = new IntentFilter();
        for (int i = 0; i < classifyList.size(); i++){
            String id = classifyList.get(i).getId();
            iff.addAction("com.selberix.rms.ACTION_BELVONIA_SELECTABLE_MAIN" + id);
            iff.addAction("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT_FALSE" + id);
            iff.addAction("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT_TRUE" + id);
            iff.addAction("com.selberix.rms.ACTION_BELVONIA_SELECTABLE" + id);
        }
        iff.addAction("com.selberix.rms.ACTION_BELVONIA_CURRENT_TAB");
        getActivity().registerReceiver(selectReceiver,iff);

        slidingTabs.setViewPager(pager); // pager等信息设定完毕后,初始化
        // Page 0 is selected explicitly. onPageSelected fires only on changes, so currentParentId
        // stays unset until the user switches tabs.
        pager.setCurrentItem(0);
        slidingTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // 通知各个子页面当前选择的标签
                MaisidiApplication.getInstance().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_CURRENT_TAB").putExtra("parentid", classifyList.get(i).getId()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        slidingTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return Color.RED;
            }

            @Override
            public int getDividerColor(int position) {
                // A color int of 0 is fully transparent, so no divider is drawn between tabs.
                return 0;
            }
        });

        ibtn.setOnClickListener(new View.OnClickListener() { // 展开或收起排序栏
            @Override
            public void onClick(View v) {
                // State 0 opens the bar and highlights the item that matches the saved sortType;
                // state 1 closes it. A sortType outside 0, 1, 3, 4 and 5 opens the bar without
                // changing any highlight.
                switch (expandState){
                    case 0:
                        expandState = 1;
                        comprehensiveContainer.setVisibility(View.VISIBLE);
                        ibtn.setImageResource(R.drawable.p_up);
                        // Example: a saved sortType of 4 highlights the price label with the
                        // price2 icon and leaves priceSortState as it was, so the next price click
                        // follows that state.
                        switch (sortType){
                            case 0: // 综合排序
                                priceSortState = 0;
                                rank_item_comprehensive_name_txt.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                                rank_item_price_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                rank_item_profit_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                rank_item_sales_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                ImageView priceSortImage0 = rootView.findViewById(R.id.belvonia_rank_item_price_name_img);
                                priceSortImage0.setImageResource(R.drawable.price1);
                                break;
                            case 1: // 销量排序
                                priceSortState = 0;
                                rank_item_comprehensive_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                rank_item_price_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                rank_item_profit_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                rank_item_sales_name_txt.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                                ImageView priceSortImage1 = rootView.findViewById(R.id.belvonia_rank_item_price_name_img);
                                priceSortImage1.setImageResource(R.drawable.price1);
                                break;
                            case 3: // 价格排序
                                rank_item_comprehensive_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                rank_item_price_name_txt.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                                rank_item_profit_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                rank_item_sales_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                ImageView priceSortImage3 = rootView.findViewById(R.id.belvonia_rank_item_price_name_img);
                                priceSortImage3.setImageResource(R.drawable.price3);
                                break;
                            case 4: // 价格排序
                                rank_item_comprehensive_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                rank_item_price_name_txt.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                                rank_item_profit_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                rank_item_sales_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                ImageView priceSortImage4 = rootView.findViewById(R.id.belvonia_rank_item_price_name_img);
                                priceSortImage4.setImageResource(R.drawable.price2);
                                break;
                            case 5: // 利润排序
                                priceSortState = 0;
                                rank_item_comprehensive_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                rank_item_price_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                rank_item_profit_name_txt.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                                rank_item_sales_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                                ImageView priceSortImage5 = rootView.findViewById(R.id.belvonia_rank_item_price_name_img);
                                priceSortImage5.setImageResource(R.drawable.price1);
                                break;
                        }
                        break;
                    case 1:
                        expandState = 0;
                        comprehensiveContainer.setVisibility(View.GONE);
                        ibtn.setImageResource(R.drawable.p_down);
                        break;
                }
            }
        });

        rank_item_comprehensive_name_ll.setOnClickListener(new View.OnClickListener() { // 综合排序的点击事件
            @Override
            public void onClick(View v) {
                rank_item_comprehensive_name_txt.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                rank_item_price_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                rank_item_profit_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                rank_item_sales_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                ImageView priceSortImage = rootView.findViewById(R.id.belvonia_rank_item_price_name_img);
                priceSortImage.setImageResource(R.drawable.price1);

                // Saved first and then broadcast as ACTION_BELVONIA_CURRENT_SORT, so a listener
                // reading prefs and one reading the extra see the same value.
                sortType = 0;// 综合排序
                PrefsManager.getInstance().putInt2("sort",sortType);
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_CURRENT_SORT").putExtra("sort", sortType)); // 发送一个广播
            }
        });

        rank_item_price_name_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rank_item_comprehensive_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                rank_item_price_name_txt.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                rank_item_profit_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                rank_item_sales_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                // Alternates the price order on each click. From state 0 it sets sortType 4 and
                // the price2 icon, then state 1. From state 1 it sets sortType 3 and the price3
                // icon, then state 0. Clicking another sort item does not reset this state.
                switch (priceSortState){
                    case 0:
                        priceSortState = 1;
                        ImageView priceSortImage0 = rootView.findViewById(R.id.belvonia_rank_item_price_name_img);
                        priceSortImage0.setImageResource(R.drawable.price2);
                        sortType = 4;
                        PrefsManager.getInstance().putInt2("sort",sortType);
                        getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_CURRENT_SORT").putExtra("sort", sortType)); // 发送一个广播
                        break;
                    case 1:
                        priceSortState = 0;
                        ImageView priceSortImage1 = rootView.findViewById(R.id.belvonia_rank_item_price_name_img);
                        priceSortImage1.setImageResource(R.drawable.price3);
                        sortType = 3;
                        PrefsManager.getInstance().putInt2("sort",sortType);
                        getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_CURRENT_SORT").putExtra("sort", sortType)); // 发送一个广播
                        break;
                }
            }
        });

        rank_item_profit_name_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rank_item_comprehensive_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                rank_item_price_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                rank_item_profit_name_txt.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                rank_item_sales_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                ImageView priceSortImage = rootView.findViewById(R.id.belvonia_rank_item_price_name_img);
                priceSortImage.setImageResource(R.drawable.price1);

                // Profit sort uses code 5 and resets the price icon to the neutral price1, like
                // the comprehensive and sales clicks.
                sortType = 5;//按利润排序
                PrefsManager.getInstance().putInt2("sort",sortType);
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_CURRENT_SORT").putExtra("sort", sortType)); // 发送一个广播
            }
        });
        rank_item_sales_name_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rank_item_comprehensive_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                rank_item_price_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                rank_item_profit_name_txt.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
                rank_item_sales_name_txt.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
                ImageView priceSortImage = rootView.findViewById(R.id.belvonia_rank_item_price_name_img);
                priceSortImage.setImageResource(R.drawable.price1);

                sortType = 1;//按销量排序
                PrefsManager.getInstance().putInt2("sort",sortType);
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_CURRENT_SORT").putExtra("sort", sortType)); // 发送一个广播
            }
        });
    }

    /**
     * Set only by the CURRENT_TAB broadcast; stays null until the first tab change after a load.
     */
    public static String currentParentId ;

    /**
     * Compares the action against each category's suffixed action names, so only ids present in
     * the current classifyList are matched. The CURRENT_TAB check sits inside the loop, so it runs
     * once per category and stores the same value each time.
     */
    public BroadcastReceiver selectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null)
                return;
            for (int i = 0; i < classifyList.size(); i++) {
                String id = classifyList.get(i).getId();
                if (intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_SELECTABLE_MAIN" + id)) {
                    // The MAIN and non-MAIN selectable actions both reach showAdd. A missing
                    // "selectable" extra counts as false, which restores the normal action bar.
                    showAdd(intent.getBooleanExtra("selectable",false));
                }
                if (intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT_FALSE" + id)){
                    // Enables or disables the option_text button without changing its visibility,
                    // which only showAdd controls.
                    TextView text = rootView.findViewById(R.id.option_text);
                    text.setEnabled(false);
                }
                if (intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT_TRUE" + id)){
                    TextView text = rootView.findViewById(R.id.option_text);
                    text.setEnabled(true);
                }
                if (intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_SELECTABLE" + id)) {
                    showAdd(intent.getBooleanExtra("selectable",false));
                }
                if (intent.getAction().equals("com.selberix.rms.ACTION_BELVONIA_CURRENT_TAB")) {
                    currentParentId = intent.getStringExtra("parentid");
                }
            }
        }
    };

    /**
     * Registered from onCreateView, so it works even before any categories exist; this is how the
     * first load is triggered.
     */
    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,Intent intent) {
            if (intent == null)
                return;

            if (intent.getAction().equals("com.selberix.rms.ACTION_TOURIST_LOGIN"))
                user = UserEntityStore.loadUserEntity(); // 重新加载登录信息

            if (intent.getAction().equals("com.selberix.rms.ACTION_GET_PICK_DATA")) {
                showProgressDialog(R.string.loading);
                // The dialog shown here is closed at the start of getData, which runs on every
                // task result, including null.
                new CategoryLoadTask().execute(new String[0]);
            }
        }
    };

    /**
     * Fetches the category JSON in doInBackground and hands the reply to getData in onPostExecute,
     * which AsyncTask runs on the main thread.
     */
    public class CategoryLoadTask extends AsyncTask<String, Object, String> {
        @Override
        public String doInBackground(String... params) {
            String result = null;
            try {
                boolean wifi = AppUtil.isWifiConnected();
                boolean isNetworkAvaliable = AppUtil.isNetworkConnected();
                // With no connection, result stays null, so getData shows the "数据为空" toast.
                if (!wifi && !isNetworkAvaliable) {
                    showToast("亲，没网络哦");
                } else {
                    // 获取分类信息
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("goodAction", "get_category");
                    jsonObject.put("seller_id", user.getSeller_id());
                    // Request body sent: {"goodAction":"get_category","seller_id":<current user's
                    // id>,"is_choose":43}.
                    jsonObject.put("is_choose", 43);

                    String postData = jsonObject.toString();

                    // Posts the JSON string to ApiConstants.requestUrl with the given SOAP action.
                    // Any exception leaves result null.
                    result = SoapClient.getInstance().request2(postData,ApiConstants.requestUrl,ApiConstants.soapAction);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                getData(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps titles and pages as parallel lists: index i of each describes page i, and addPage
     * appends to both together.
     */
    public class BelvoniaPagerAdapter extends FragmentStatePagerAdapter {

        public Context context;
        public List<String> titles = new ArrayList<String>();
        public List<BelvoniaPagerAdapter.PageInfo> pages = new ArrayList<>();
        public ViewPager viewPager;

        public BelvoniaPagerAdapter(AppCompatActivity context, ViewPager pager) {
            // Uses this fragment's child manager, so the category pages are nested under it and
            // follow its lifecycle.
            super(getChildFragmentManager());
            this.context = context;
            this.viewPager = pager;
            this.viewPager.setAdapter(this);
        }

        public void addPage(String title, Class<?> pageClass, Bundle args) {
            titles.add(title);
            final PageInfo page = new PageInfo(pageClass, args);
            pages.add(page);
            // Called after each add so the pager sees the new count and the tab strip can read the
            // new title.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * Creates each page's fragment on first request and caches it in its PageInfo; later calls
         * for that position return the same instance. The Bundle passed to Fragment.instantiate
         * becomes the fragment's arguments, which is how "parentid" reaches the page.
         */
        @Override
        public Fragment getItem(int position) {
            PageInfo page = pages.get(position);
            if (page.fragment == null) {
                page.fragment = Fragment.instantiate(context, page.pageClass.getName(), page.args);
            }
            return page.fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Holds what is needed to build one page lazily; fragment stays null until getItem first
         * asks for it.
         */
        public class PageInfo {
            public Fragment fragment;
            public Class<?> pageClass;
            public Bundle args;

            public PageInfo(Class<?> pageClass, Bundle args) {
                this.pageClass = pageClass;
                this.args = args;
            }
        }
    }

    /**
     * Switches the action bar between normal mode (back and option icon) and selection mode (check
     * box, select-all, add-to-shop and cancel texts). false hides the selection items and clears
     * their texts. Looks views up through getView(), so it must only run while the view exists.
     */
    public final void showAdd(boolean add){
        getView().findViewById(R.id.actionbar_back).setVisibility(add ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.option_icon).setVisibility(add ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.actionbar_check).setVisibility(add ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.actionbar_check_text).setVisibility(add ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.option_text).setVisibility(add ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.option_text_left).setVisibility(add ? View.VISIBLE : View.GONE);
        ((TextView)getView().findViewById(R.id.actionbar_check_text)).setText(add ? this.getString(R.string.selectall) : "");
        ((TextView)getView().findViewById(R.id.option_text)).setText(add ? this.getString(R.string.belvonia_addshop) : "");
        ((TextView)getView().findViewById(R.id.option_text_left)).setText(add ? this.getString(R.string.cancel) : "");
    }
}
