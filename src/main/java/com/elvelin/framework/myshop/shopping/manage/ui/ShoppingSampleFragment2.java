/*
 * Shows the seller's goods in state "2" as a paged, pull-to-refresh list and keeps it in step with
 * other screens through in-app broadcasts. loadListData starts a GoodsListTask that sends the
 * request on a background thread, and its onPostExecute hands the JSON reply to getData. getData
 * parses the reply into GlobalEnty items and either replaces the adapter list (modes 0 and 1) or
 * appends to it (mode 2). Adapter callbacks start a GoodsStateTask, whose reply triggers an
 * ADDGOODS or DELETE2 broadcast that the receiver registered in onCreateView handles. The shared
 * merchandiseEntity field carries the chosen item from callback to broadcast, and onDestroyView
 * unregisters the receiver that onCreateView registered.
 */
package com.elvelin.framework.myshop.shopping.manage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import androidx.core.content.ContextCompat;

import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.SoldoutGoodsAdapter;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.api.ApiConstants;
import app.image2.DateUtils;
import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.SoapClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the adapter's operation listener (delete, addgoods, edit), as the list's scroll
 * listener for loading at the bottom, and as its item click listener for opening details.
 */
public class ShoppingSampleFragment2 extends BaseFragment implements
        SoldoutGoodsAdapter.OnOperationListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    private String tag = getClass().getSimpleName();
    public IUserData iUserData;
    public UserEntity userEntity;
    public GlobalEnty merchandiseEntity;
    public String Shareurl;
    public String produbasecturl;

    /**
     * Used both as the dataLength sent to the server and as the divisor when loadListData works
     * out the next page number.
     */
    private int pageSize = 10;

    /**
     * Holds the latest list request; loadListData cancels it before starting a new one, so a reply
     * from an older request is not passed to getData.
     */
    private GoodsListTask task;
    private ListView mListView;
    public SoldoutGoodsAdapter adapter;
    private PtrClassicFrameLayout mPtrFrame;

    /**
     * Counts the footer row too, because it comes from the list's own visible range in onScroll.
     */
    private int lastVisibleItem;

    /**
     * Runs on the main thread, so it can change the adapter list directly; each branch ends with
     * resetListView so the footer and empty view match the new size.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE")) {
                if (!intent.hasExtra("entity"))
                    return;
                GlobalEnty data = (GlobalEnty) intent
                        .getSerializableExtra("entity");
                if (data == null) return;
                // Inserting at index 0 puts the item that was just taken down at the top of this
                // list.
                adapter.getList().add(0, data);
                adapter.notifyDataSetChanged();
                resetListView();
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_ADDGOODS")
                    || intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_DELETE2")) {
                if (!intent.hasExtra("entity"))
                    return;
                GlobalEnty data = (GlobalEnty) intent
                        .getSerializableExtra("entity");
                if (data == null) return;

                // Removes every entry with the same goods id. After a removal the index steps
                // back, so an entry right behind a removed one is checked in the same pass.
                for (int i = 0; i < adapter.getList().size(); i++) {
                    if (data.getGoods_id().equals(
                            adapter.getList().get(i).getGoods_id())) {
                        adapter.getList().remove(i);
                        i--;
                    }
                }
                adapter.notifyDataSetChanged();
                resetListView();

                // 上架后新填补一条数据
                if(adapter.getList().size() < 10)
                {
                    // Mode 1 fetches page 1 again and getData replaces the whole list, so the list
                    // is refilled to up to pageSize items after removals.
                    loadListData(1);
                }
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE_MULTI")) {
                // 批量下架
                if (!intent.hasExtra("list"))
                    return;
                List<GlobalEnty> data = (List<GlobalEnty>) intent.getSerializableExtra("list");
                // Each item is inserted at index 0 in turn, so the last item of the extra ends up
                // first in the list.
                for (int i = 0; i < data.size(); i++) {
                    adapter.getList().add(0, data.get(i));
                }
                adapter.notifyDataSetChanged();
                resetListView();
            }
        }
    };
    /**
     * Stays null until onCreateView has inflated the layout; setUserVisibleHint checks it so no
     * load starts before the views it updates exist.
     */
    public View view = null;

    public ShoppingSampleFragment2() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IUserData; otherwise this cast throws
        // ClassCastException.
        iUserData = (IUserData) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; its seller id is sent with every list and state request.
        userEntity = iUserData.getUserData();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        try {
            view = inflater.inflate(
                    R.layout.fragment_list_refresh_shopping_manager, null);
            initView(view);
            addlistener();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.selberix.rms.ACTION_SHOPPING_ADDGOODS");
            filter.addAction("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE");
            filter.addAction("com.selberix.rms.ACTION_SHOPPING_DELETE2");
            filter.addAction("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE_MULTI");
            // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app; the senders in
            // getUndercarriageTask also set this app's package.
            ShoppingSampleFragment2.this.getActivity().registerReceiver(receiver, filter,
                    Context.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            // A failure here is only logged, so the returned view may be null or partly set up.
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView.
        this.getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @SuppressLint("InflateParams")
    private void initView(View view) {
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Mode 1 keeps the pull header as its own indicator and replaces the list with the
                // first page.
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        mListView = (ListView) view.findViewById(android.R.id.list);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        // The footer's text is the "more" control: a tap loads the next page in mode 2, and
        // getData and resetListView change its text and visibility.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        v.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });

        mListView.setFooterDividersEnabled(false);
        // Added as not selectable, so footer taps never reach onItemClick and item positions there
        // match indices in the adapter list.
        mListView.addFooterView(v, null, false);

        adapter = new SoldoutGoodsAdapter(getActivity());
        mListView.setAdapter(adapter);

        Shareurl = PrefsManager.getInstance().getPrefs()
                .getString("producturl", null);
    }

    private void addlistener() {
        adapter.setOperationListener(this);
    }

    /**
     * mode is the action passed to loadListData: 0 and 1 replace the list with the reply, 2
     * appends it. The indicators are reset and the pull animation is ended first, whatever the
     * reply holds.
     */
    private void getData(int mode, String result) {
        resetView();
        mPtrFrame.refreshComplete();
        List<GlobalEnty> list = new ArrayList<GlobalEnty>();
        boolean failed = false;
        try {
            JSONObject entity = new JSONObject(result);
            // Only the exact success message leads to parsing; any other message is shown as a
            // toast and leaves the parsed list empty with failed still false.
            if (entity.has("Message")
                    && entity.getString("Message").equals("成功")) {
                String s = entity.getString("Data");

                // Data holds the array as a JSON string, so it is parsed a second time.
                JSONArray entityarray = new JSONArray(s);
                for (int i = 0; i < entityarray.length(); i++) {
                    JSONObject object = entityarray.getJSONObject(i);
                    GlobalEnty data = new GlobalEnty();

                    data.setGoods_id(object.getString("id"));
                    data.setPath(object.getString("img"));
                    data.setProfitMoney(object.getString("profit"));
                    data.setMarketPrice(object.getString("market_price"));
                    data.setSellingPrice(object.getString("sell_price"));
                    data.setShopTitle(object.getString("name"));
                    data.setStore(object.getString("store_nums"));
                    data.setSku_nums(object.getString("sku"));
                    data.setMin_sell(object.getString("min_sell"));
                    data.setMin_profit(object.getString("min_profit"));
                    data.setCommend_id(object.getString("commend_id"));

                    data.setPrice_type(object.getString("price_type"));
                    data.setZis_special_price(object.getString("zis_special_price"));

                    // Special-price dates are read only when zis_special_price is "1" or "2"; for
                    // other values they stay unset.
                    if (data.getZis_special_price().equals("1")
                            || data.getZis_special_price().equals("2")) {

                        data.setZbegin_date(DateUtils.formatJsonDate(object.getString("zbegin_date")));
                        data.setZend_date(DateUtils.formatJsonDate(object.getString("zend_date")));
                    }

                    // A missing is_xg counts as "0", and the xg dates are read only when it is
                    // "1".
                    if (object.has("is_xg")){
                        String is_xg = object.getString("is_xg");
                        data.setIs_xg(is_xg);
                        if (is_xg.equals("1")){
                            data.setXg_begindate(DateUtils.formatJsonDate(object.getString("xg_begindate")));
                            data.setXg_enddate(DateUtils.formatJsonDate(object.getString("xg_enddate")));
                        }
                    }else {
                        data.setIs_xg("0");
                    }

                    data.setIs_virtual(object.has("is_virtual") ? object.getString("is_virtual") : "");
                    // getString throws when a key is missing. The catch below then drops the whole
                    // page already parsed in modes 0 and 1, and the loaded list is kept.
                    data.setSell_person(object.getString("sellnum"));

                    data.setCopy_good_id(object.has("copy_good_id") ? object.getString("copy_good_id") : null);

                    list.add(data);
                }
            } else if (entity.has("Message")
                    && entity.getString("Message").equals("数据错误")) {
                showToast(entity.getString("Message"));
            } else {
                showToast(entity.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        }
        // In modes 0 and 1 a failed parse keeps the loaded list, while a reply with a non-success
        // message clears it: for example, an error message on pull refresh leaves the adapter
        // empty and shows the empty view.
        if (mode == 0 || mode == 1) {
            if (failed) {
                list.clear();
            } else {
                adapter.getList().clear();
            }
        }

        // An empty page in any mode sets the footer text to the no-more string.
        if (list.size() == 0) {
            ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }

        adapter.getList().addAll(list);
        adapter.notifyDataSetChanged();
        resetListView();
    }

    /**
     * Takes the mode as params[0] and the page number as params[1]; the reply string, or null on
     * no network or on error, goes to getData.
     */
    public class GoodsListTask extends AsyncTask<Integer, Integer, String> {
        public int mode;

        @Override
        public String doInBackground(Integer... params) {
            // Kept in a field so onPostExecute can pass the same mode to getData.
            mode = params[0];
            String result = null;
            try {
                boolean isWifi = AppUtil.isWifiConnected();
                boolean isNetwork = AppUtil.isNetworkConnected();
                if (!isWifi && !isNetwork) {
                    showToast("亲，没网络哦");
                } else {
                    JSONObject jobject = new JSONObject();
                    jobject.put("goodAction", "getgood_seller");
                    jobject.put("seller_id", userEntity.getSeller_id());
                    // State "2" selects the goods listed here, matching the "state" extra that
                    // edit and onItemClick pass on.
                    jobject.put("state", "2");
                    // Sends the page number from loadListData as dataFrom.
                    jobject.put("dataFrom", params[1]);
                    jobject.put("dataLength", pageSize);
                    jobject.put("keyword", "");
                    String object = jobject.toString();
                    result = SoapClient.getInstance().request2(object, ApiConstants.SERVICE_URL,
                            ApiConstants.SERVICE_ACTION);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // A null result makes JSONObject throw inside getData; that is caught there, so
                // the loaded list is kept for modes 0 and 1 and refreshed.
                getData(mode, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the centre progress bar, the footer progress bar and the footer text; loadListData
     * then shows the indicator for its action, and getData calls this again when the reply
     * arrives.
     */
    private void resetView() {
        getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }


    /**
     * With no items the empty view shows and the footer text hides; otherwise the reverse.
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
     * action 0 is a load on becoming visible with the centre progress bar, 1 is a pull refresh,
     * and 2 is the next page with the footer progress bar.
     */
    private void loadListData(int action) {
        if (task != null) {
            // In action 1 the pull header belongs to the refresh now starting, so it is left
            // running; other actions end any pull that is still showing.
            if (action != 1) {
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }

        resetView();
        if (action == 0) {
            getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }

        int page = 1;
        if (action == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int listCount = adapter.getList().size();
            // Page numbers start at 1: 0 items gives page 1, 10 items gives 10 / 10 + 1 = 2, and
            // 15 items gives 15 / 10 + 2 = 3.
            if (listCount % pageSize > 0) {
                page = listCount / pageSize + 2;
            } else {
                page = listCount / pageSize + 1;
            }
        }

        task = new GoodsListTask();
        task.execute(action, page);
    }


    @Override
    public void delete(final int position) {
        // Ignores positions past the end of the list, for example after a broadcast has shrunk it.
        if (position + 1 > adapter.getList().size())
            return;
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The item is read when the dialog is confirmed, not when it opened.
                merchandiseEntity = adapter.getList().get(position);
                // Arguments are goods id, target state "1" and commend id, in the order
                // GoodsStateTask reads them.
                new GoodsStateTask().execute(merchandiseEntity.getGoods_id(),
                        "1", merchandiseEntity.getCommend_id());
            }
        };
        new AlertDialog.Builder(getActivity()).setTitle("亲，您确定删除该商品吗")
                .setPositiveButton("确定", listener).setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void addgoods(final int position) {
        if (position + 1 > adapter.getList().size())
            return;

        merchandiseEntity = adapter.getList().get(position);
        // Target state "0" leads to the ADDGOODS broadcast, which removes the item from this list.
        new GoodsStateTask().execute(merchandiseEntity.getGoods_id(), "0", merchandiseEntity.getCommend_id());
    }

    @Override
    public void edit(int position) {
        if (position + 1 > adapter.getList().size())
            return;

        merchandiseEntity = adapter.getList().get(position);
        String skunums = merchandiseEntity.getSku_nums();
        Intent intent = new Intent();
        intent.putExtra("MerchandiseEntity", merchandiseEntity);
        intent.putExtra("UserEntity", userEntity);
        intent.putExtra("state", "2");

        // An item whose stock text contains "无" is not opened; a message is posted to the
        // application handler instead.
        if (merchandiseEntity.getStore().contains("无")) {
            MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没有库存哦").sendToTarget();
            return;
        }

        // More than one SKU opens the multi-SKU editor, otherwise the single editor; a non-numeric
        // sku value makes parseInt throw.
        if (Integer.parseInt(skunums) > 1) {
            intent.setClass(getActivity(), GoodsEdtMoreActivity.class);
        } else {
            intent.setClass(getActivity(), NewGoodsEdtOneActivity.class);
        }

        getActivity().startActivity(intent);
    }


    /**
     * params are goods id, target state and commend id; the reply string, or null, goes to
     * getUndercarriageTask together with the state.
     */
    public class GoodsStateTask extends AsyncTask<String, String, String> {

        public String mState;
        /**
         * Initialised when the task is constructed, after the caller has set merchandiseEntity to
         * the chosen item.
         */
        private GlobalEnty mEntity = merchandiseEntity;

        @Override
        public String doInBackground(String... params) {
            String result = null;
            try {
                boolean isWifi = AppUtil.isWifiConnected();
                boolean isNetwork = AppUtil.isNetworkConnected();
                if (!isWifi && !isNetwork) {
                    showToast("亲，没网络哦");
                } else {
                    String goods_id = params[0];
                    mState = params[1];

                    JSONObject jobject = new JSONObject();
                    jobject.put("goodAction", "setgood_pricestate");
                    jobject.put("goods_id", goods_id);
                    jobject.put("state", mState);

                    jobject.put("seller_id", userEntity.getSeller_id());
                    jobject.put("com_id", params[2]);
                    // An empty products array is sent with each state change.
                    jobject.put("products", new JSONArray());

                    String object = jobject.toString();
                    result = SoapClient.getInstance().request2(object, ApiConstants.SERVICE_URL,
                            ApiConstants.SERVICE_ACTION);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                merchandiseEntity = mEntity;
                getUndercarriageTask(result, mState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On success, a broadcast carrying merchandiseEntity is sent so the open lists update.
     * merchandiseEntity is a shared field, so the calling task first sets it back to its own item.
     */
    private void getUndercarriageTask(String result, String state) {
        try {

            // A null result throws here and is caught below, so nothing is broadcast or shown.
            JSONObject entity = new JSONObject(result);
            if (entity.has("Message")
                    && entity.getString("Message").equals("成功")) {

                // State "0" broadcasts ADDGOODS and state "1" broadcasts DELETE2; this fragment's
                // receiver removes the item for both, and any other state sends nothing.
                if (state == "0") {
                    getActivity().sendBroadcast(new Intent(
                            "com.selberix.rms.ACTION_SHOPPING_ADDGOODS")
                            .setPackage(getActivity().getPackageName())
                            .putExtra("entity", merchandiseEntity));
                } else if (state == "1") {
                    getActivity().sendBroadcast(new Intent(
                            "com.selberix.rms.ACTION_SHOPPING_DELETE2")
                            .setPackage(getActivity().getPackageName())
                            .putExtra("entity", merchandiseEntity));
                }


                // On success a state-specific message is posted first, then the general message,
                // so two messages reach the handler.
                if (state.equals("0")) {
                    MaisidiApplication.getInstance().handler
                            .obtainMessage(0, "上架成功").sendToTarget();
                } else if (state.equals("1")) {
                    MaisidiApplication.getInstance().handler
                            .obtainMessage(0, "删除成功").sendToTarget();
                }

                MaisidiApplication.getInstance().handler
                        .obtainMessage(0, "操作成功").sendToTarget();
            } else if (entity.has("Message")
                    && entity.getString("Message").equals("数据错误")) {
                showToast(entity.getString("Message"));
            } else {
                showToast(entity.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The sum is one past the last visible row's index, which onScrollStateChanged compares
        // with the row count.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑到底部后自动加载，判断listview已经停止滚动并且最后可视的条目等于adapter的条目
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleItem == adapter.getList().size() + 1) {
            // The list has one more row than the adapter because of the footer: with 10 items,
            // showing the last item and the footer gives 11.
            loadListData(2);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (view != null) {
                // Each time the page becomes visible after its view exists, the list is reloaded
                // from page 1 in mode 0.
                loadListData(0);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer cannot be selected, so position is always a valid index into the adapter
        // list.
        GlobalEnty data = adapter.getList().get(position);
        Intent intent = new Intent(getActivity(), SoldoutGoodsDetailActivity.class);
        intent.putExtra("MerchandiseEntity", data);
        intent.putExtra("UserEntity", userEntity);
        intent.putExtra("state", "2");
        startActivity(intent);
    }
}
