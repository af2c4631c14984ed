/*
 * Shows the coupons that can be used for the order being submitted, loaded page by page from the
 * order service, and hands the chosen coupon back to the host activity as its result. The host,
 * reached through the two interfaces and as SubmitOrderCouponActivity, supplies the user, the
 * order total, the preselected coupon id and the product and vendor data for the request.
 * loadListData picks the paging offset and starts a CouponLoadTask, which builds the JSON request
 * in the background. Its onPostExecute passes the reply to getData, which parses it and then
 * replaces or extends the adapter's list. Load type 0 is the first load, 1 is pull-to-refresh and
 * 2 is the next page.
 */
package com.elvelin.framework.belvonia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.adapter.CouponAdapter;
import com.elvelin.framework.belvonia.dao.ICoupon;
import com.elvelin.framework.belvonia.ui.v2.entity.CouponEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.ProductCartInfoEntity;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.api.ApiConstants;
import app.image2.ClipboardUtil;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择购物券
 */
public class SubmitOrderCouponAvailableFragment extends BaseFragment implements AbsListView.OnScrollListener {
    /**
     * A broadcast with this action ends the activity with RESULT_OK, carrying the coupon from its
     * extras.
     */
    private static final String BroadActionNameActivity = "com.selberix.rms.ACTION_COUPON_SUBMIT";

    public ICoupon iCoupon;
    public IUserData iUserData;
    private String tag = getClass().getSimpleName();
    private PtrClassicFrameLayout mPtrFrame;
    public CouponAdapter adapter;
    private CouponLoadTask task;
    public CouponEntity couponEntity;
    public UserEntity userEntity;
    public Button sureBtn;
    public Drawable topDrawable;
    private ListView mListView;
    /**
     * Index just past the last visible row, updated on every scroll and compared with the list
     * size plus the footer row to trigger paging.
     */
    private int lastVisibleItem;
    /**
     * Id of the coupon already picked for the order; the matching row is pre-checked when a page
     * arrives.
     */
    public String coupon_id;
    /**
     * Kept as text and parsed with Double.parseDouble only on confirm, so a non-numeric value
     * throws there.
     */
    public String totalPrice;
    private int pageSize = 10;
    /**
     * Sent as offset_id: "0" asks for the first page, otherwise it is the Id of the last loaded
     * coupon, so the server continues after it.
     */
    public String lastcouponid = "0";

    @SuppressLint("InflateParams")
    private void initView(View view) {
        mPtrFrame = view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // A refresh may start only when the list is scrolled to the top; starting one reloads from
        // offset 0 as type 1.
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
        mListView = view.findViewById(android.R.id.list);
        sureBtn = view.findViewById(R.id.submit_order_coupon_fragment_surebtn);
        // Stays disabled until onPostExecute runs for the first reply.
        sureBtn.setEnabled(false);
        sureBtn.setVisibility(View.GONE);
        mListView.setDivider(null);
        mListView.setSelector(R.drawable.transparent);

        mListView.setOnScrollListener(this);

        // The footer counts as a list row even though it is added as not selectable, which is why
        // onScrollStateChanged compares against size + 1.
        final View moreView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        moreView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        mListView.setFooterDividersEnabled(false);
        mListView.addFooterView(moreView, null, false);

        adapter = new CouponAdapter(getActivity(), true, true, true);
        mListView.setAdapter(adapter);

        sureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Keeps the last checked row in the list; if none is checked, couponEntity keeps
                // its earlier value, null until a coupon has been chosen.
                for (int i = 0; i < adapter.getList().size(); i++) {
                    if (adapter.getList().get(i).checked) {
                        couponEntity = adapter.getList().get(i);
                    }
                }
                if (couponEntity != null) {
                    // For example, a total of "80" against a coupon whose meet_amount is 100 is
                    // refused with a toast; a total of "120" passes.
                    if (Double.parseDouble(totalPrice) < couponEntity.meet_amount) {
                        showToast("商品金额不够，不在使用范围，请重新选择");
                        return;
                    }
                }
                // The extra may be null, which returns the result with no coupon chosen.
                Intent intent = new Intent();
                intent.putExtra("CouponEntity", couponEntity);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }

    @SuppressLint("InflateParams")
    private void getData(int loadType, String result) {
        resetView();
        // Only a pull-to-refresh started the frame's spinner, so only type 1 stops it here.
        if (loadType == 1)
            mPtrFrame.refreshComplete();
        List<CouponEntity> citys = new ArrayList<CouponEntity>();
        try {
            // A null or malformed reply throws inside the try and is caught, leaving the parsed
            // batch empty.
            JSONObject json = new JSONObject(result);
            if (json.has("Message")
                    && json.getString("Message").equals("成功")) {
                // On the success message, Data holds a JSON array in string form, one coupon per
                // element.
                String msg = json.getString("Data");

                JSONArray jsonArray = new JSONArray(msg);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    CouponEntity coupon = JsonUtils.fromJson(jsonObject.toString(),
                            CouponEntity.class);

                    // The coupon matching the id passed in by the activity is marked checked.
                    if (String.valueOf(coupon.Id).equals(coupon_id)) {
                        coupon.checked = true;
                    }
                    citys.add(coupon);
                }
            } else if (json.has("Message")
                    && json.getString("Message").equals("数据错误")) {
                // Any message other than success, including the data-error one, is shown to the
                // user as it stands.
                showToast(json.getString("Message"));
            } else {
                showToast(json.getString("Message"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Types 0 and 1 replace the list and type 2 appends, so an empty reply on a first load or
        // refresh empties the list and brings up the empty view.
        if (loadType == 0 || loadType == 1) {
            adapter.getList().clear();
        }

        // An empty batch switches the footer text to the no-more message.
        if (citys.size() == 0) {
            ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
        adapter.getList().addAll(citys);
        adapter.notifyDataSetChanged();
        resetListView();
    }

    private void loadListData(int loadType) {
        // Only the newest task should deliver data. cancel(true) keeps the old task's
        // onPostExecute from running, so the refresh spinner is stopped here unless the new load
        // is itself a refresh.
        if (task != null) {
            if (loadType != 1)
                mPtrFrame.refreshComplete();
            task.cancel(true);
        }
        resetView();
        lastcouponid = "0";
        if (loadType == 0) {
            lastcouponid = "0";
            getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        if (loadType == 1) {
            lastcouponid = "0";
        }
        // Type 2 reads the last loaded row. For example, 10 loaded coupons with the last Id 57
        // send offset_id "57".
        if (loadType == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int count = adapter.getList().size();
            CouponEntity coupon = adapter.getList().get(count - 1);
            lastcouponid = String.valueOf(coupon.Id);
        }

        // An AsyncTask instance can execute only once, so each load creates a new one.
        task = new CouponLoadTask();
        task.execute(loadType);

    }

    private void resetListView() {
        // An empty list hides the footer text and shows the empty view with the coupon icon;
        // otherwise the footer text returns and the empty view is hidden.
        if (adapter.getList().size() == 0) {
            getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.emptyview_text)).setCompoundDrawables(
                    null, topDrawable, null, null);
            ((TextView) getView().findViewById(R.id.emptyview_text)).setText(R.string.no_coupon);
            sureBtn.setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.emptyview).setVisibility(View.INVISIBLE);
            sureBtn.setVisibility(View.GONE);
        }
    }

    private void resetView() {
        // Hides both progress bars and the footer text; resetListView and the load paths then show
        // whichever one applies.
        getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement both IUserData and ICoupon, or these casts throw
        // ClassCastException on attach.
        iUserData = (IUserData) activity;
        iCoupon = (ICoupon) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These values are read once here and reused by every request and by the confirm check.
        userEntity = iUserData.getUserData();
        totalPrice = iCoupon.getPrice();
        coupon_id = iCoupon.getCoupon_id();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.submit_oreder_coupon_fragment, null);
        initView(view);
        return view;
    }

    public class CouponLoadTask extends AsyncTask<Integer, Integer, String> {

        /**
         * Stored in the background call so that onPostExecute on the UI thread knows which kind of
         * load this was.
         */
        public int loadType;

        @Override
        public String doInBackground(Integer... params) {

            loadType = params[0];
            String add_resonse = null;
            try {
                boolean isConnectedWifi = AppUtil.isWifiConnected();
                boolean isConnected = AppUtil.isNetworkConnected();
                // With no connection, null is returned and getData treats it as a reply with no
                // coupons.
                if (!isConnectedWifi && !isConnected) {
                    showToast("亲，没网络哦");
                    return add_resonse;
                }

                SoapClient soapClient = SoapClient.getInstance();
                JSONObject jsonObject = new JSONObject();
                // Asks get_order_coupons for this seller's coupons against the order amount,
                // starting after the given offset.
                jsonObject.put("ActivityAction", "get_order_coupons");
                jsonObject.put("user_id", userEntity.getSeller_id());
                jsonObject.put("user_type", "0");
                jsonObject.put("amount", totalPrice);
                jsonObject.put("offset_id", lastcouponid);
                jsonObject.put("usable", 0);

                JSONArray jsonArray1 = new JSONArray();
                // The host must be a SubmitOrderCouponActivity; every product in its product_list
                // goes into the request as it stands.
                for (int i = 0; i < ((SubmitOrderCouponActivity)getActivity()).product_list.size(); i++) {
                    jsonArray1.put(((SubmitOrderCouponActivity)getActivity()).product_list.get(i));
                }

                jsonObject.put("product_list", jsonArray1);


                // vendor_list is sent only when payList has entries. Each vendor's amount is the
                // sum of cost_price × number over its cart items, so items of 12.5 × 2 and 5 × 1
                // give 30.0 before formatPrice.
                if (((SubmitOrderCouponActivity)getActivity()).payList != null && ((SubmitOrderCouponActivity)getActivity()).payList.size() > 0) {
                    JSONArray vendor_list = new JSONArray();
                    for (int i = 0; i < ((SubmitOrderCouponActivity)getActivity()).payList.size(); i++) {
                        JSONObject vendor_item = new JSONObject();
                        vendor_item.put("vid", ((SubmitOrderCouponActivity)getActivity()).payList.get(i).PostageInfo.vendor_id);
                        double toal = 0d;
                        for (ProductCartInfoEntity info : ((SubmitOrderCouponActivity)getActivity()).payList.get(i).ProductCartInfo) {
                            toal = toal + info.cost_price * info.number;
                        }
                        vendor_item.put("amount", ClipboardUtil.formatPrice(toal));
                        vendor_list.put(vendor_item);

                    }

                    jsonObject.put("vendor_list", vendor_list);
                }
                // Any exception during the build or the call is caught and leaves the reply null.
                add_resonse = soapClient.request2(jsonObject.toString(),
                        ApiConstants.ORDER_SERVICE, ApiConstants.BASE_URL);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return add_resonse;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // Enabled once any reply, failed or not, has come back.
                sureBtn.setEnabled(true);
                getData(loadType, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registration made in onViewCreated.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // For example, first visible row 5 with 6 rows shown gives 11.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With 10 coupons plus the footer there are 11 rows, so the next page loads when scrolling
        // stops with lastVisibleItem at 11.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleItem == adapter.getList().size() + 1) {
            loadListData(2);
        }

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        topDrawable = getResources().getDrawable(R.drawable.ico_coupon_none);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size; without them the empty-view icon would not show.
        topDrawable.setBounds(0, 0,topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadActionNameActivity);
        // RECEIVER_NOT_EXPORTED delivers only broadcasts sent from within the app.
        getActivity().registerReceiver(receiver, intentFilter,
                Context.RECEIVER_NOT_EXPORTED);

        // Type 0 also shows the central progress bar.
        loadListData(0);

    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals(BroadActionNameActivity)) {

                // The received intent itself becomes the result, with its CouponEntity extra read
                // and stored again under the same key.
                intent.putExtra("CouponEntity", intent.getSerializableExtra("CouponEntity"));
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();

            }
        }
    };
    @SuppressLint("SimpleDateFormat")
    private String getDate(String time) {
        // Takes the text between the first "(" and ")" as milliseconds since the epoch and formats
        // it as yyyy-MM-dd in the default time zone. For example, "x(0)y" gives "1970-01-01" in
        // UTC. Missing parentheses or non-digits throw.
        String dateStr = time.substring(time.indexOf("(") + 1,
                time.indexOf(")"));
        Long dt = Long.valueOf(dateStr);
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        date.setTime(dt);
        return sdf.format(date);
    }
}
