/*
 * Shows, in a pull-to-refresh list, the coupons returned by the get_order_coupons service call for
 * the host activity's order, paging by the Id of the last coupon shown. The host activity must
 * implement IUserData and ICoupon and be a SubmitOrderCouponActivity: user and price are read from
 * it in onCreate, and products and vendor carts are read on every request. Every load goes through
 * loadListData, which cancels any running CouponListTask, sets the offset and starts a new task.
 * The task's result returns to getData, which fills the adapter list, and resetListView then
 * chooses between the list and the empty view. The confirm button stays hidden throughout.
 */
package com.elvelin.framework.belvonia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.adapter.CouponAdapter;
import com.elvelin.framework.belvonia.dao.ICoupon;
import com.elvelin.framework.belvonia.ui.v2.entity.CouponEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.ProductCartInfoEntity;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.api.ApiConstants;
import app.base.BaseFragment;
import app.image2.ClipboardUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 代表不可用优惠券分页。
 */
public class SubmitOrderCouponUnAvailableFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private String tag = this.getClass().getSimpleName();
    public IUserData iUserData;
    public ICoupon iCoupon;
    public UserEntity userEntity;//用户信息
    public CouponAdapter adapter;//默认适配器
    public String totalPrice;//总的商品金额
    public String coupon_id;
    private int pageSize = 10;
    /**
     * Sent as offset_id; "0" asks for the first page, otherwise it holds the Id of the last listed
     * coupon.
     */
    public String lastcouponid = "0";
    /**
     * Position just past the last visible row, counting the footer; onScroll updates it and
     * onScrollStateChanged compares it.
     */
    private int lastVisibleItem;
    public Button sureBtn;//确定按钮
    /**
     * The one request in flight; loadListData cancels it before starting another.
     */
    private CouponListTask task;
    /**
     * Bounds are set in onViewCreated so resetListView can draw it above the empty text.
     */
    public Drawable topDrawable;//图片
    public CouponEntity couponEntity;//单优惠券对象

    private PtrClassicFrameLayout mPtrFrame;
    private ListView mListView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts throw ClassCastException if the host activity does not implement these
        // interfaces.
        iUserData=(IUserData)activity;
        iCoupon=(ICoupon)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so both interfaces are already set; the price is later sent as
        // amount.
        userEntity = iUserData.getUserData();
        totalPrice = iCoupon.getPrice();
        coupon_id = iCoupon.getCoupon_id();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no parent given, the layout_ attributes on the layout's root are not applied.
        View view = inflater.inflate(R.layout.submit_oreder_coupon_fragment, null);

        initView(view);
        return view;
    }

    @SuppressLint("InflateParams")
    private void initView(View view){
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Mode 1 restarts from offset "0" and replaces the whole list.
                loadListData(1);
            }
        });
        mListView=(ListView)view.findViewById(android.R.id.list);
        sureBtn = (Button)view.findViewById(R.id.submit_order_coupon_fragment_surebtn);
        sureBtn.setEnabled(false);
        //不可用。
        sureBtn.setVisibility(View.GONE);
        mListView.setDivider(null);
        mListView.setSelector(R.drawable.transparent);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        //底部加载条。
        final View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the footer text asks for the next page, just as scrolling to the footer
                // does.
                loadListData(2);
            }

        });

        mListView.setFooterDividersEnabled(false);
        // The footer is not selectable and counts as one extra item in the scroll positions.
        mListView.addFooterView(footerView, null, false);

        this.adapter=new CouponAdapter(getActivity(),false,false,false);//默认不可用优惠券
        mListView.setAdapter(adapter);
    }

    private void getData(int loadMode,String result) {
        resetView();
        ArrayList<CouponEntity> list=new ArrayList<CouponEntity>();
        // Ends the refresh animation for refresh results, whether or not parsing succeeds.
        if(loadMode == 1) mPtrFrame.refreshComplete();
        try {
            JSONObject jsonObject=new JSONObject(result);
            // Only a Message equal to the expected success text yields rows; any other Message is
            // toasted. A missing Message, or a null result after a network failure, throws inside
            // the try and leaves the page empty.
            if(jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")){
                String str=jsonObject.getString("Data");
                JSONArray jsonArray=new JSONArray(str);

                for (int i = 0; i < jsonArray.length(); i++) {
                    String couponAdapterString=jsonArray.getJSONObject(i).toString();
                    CouponEntity entity=(CouponEntity) JsonUtils.fromJson(couponAdapterString, CouponEntity.class);
                    list.add(entity);
                }
            }else if(jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")){
                showToast(jsonObject.getString("Message"));
            }else{
                showToast(jsonObject.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Modes 0 and 1 replace the list; mode 2 appends the new page to it.
        if (loadMode == 0 || loadMode == 1) {
            adapter.getList().clear();
        }
        // An empty page, failed ones included, switches the footer text to the no-more message.
        if (list.size() == 0) {
            TextView moreTextView = (TextView) this.getView().findViewById(R.id.more_text);
            moreTextView.setText(R.string.footerview_nomore);
        }

        adapter.getList().addAll(list);//添加后台返回的数据。
        adapter.notifyDataSetChanged();

        resetListView();
    }

    private void resetView() {
        View view = getView();
        view.findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    private void resetListView() {
        if (adapter.getList().size() == 0) {
            getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
            TextView emptyView = (TextView)this.getView().findViewById(R.id.emptyview_text);
            emptyView.setCompoundDrawables(null, topDrawable, null, null);
            emptyView.setText(R.string.no_coupon2);
            sureBtn.setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.emptyview).setVisibility(View.INVISIBLE);
            sureBtn.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String getDate(String date){
        // Takes the text between the first "(" and the first ")" as epoch milliseconds, e.g.
        // "x(1000)y" gives 1000; a string with no ")" makes substring throw.
        Long time = Long.valueOf(date.substring(date.indexOf("(") + 1, date.indexOf(")")));
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        d.setTime(time);
        return sdf.format(d);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // 设置Drawable对象直接填充数据
        Drawable drawable = this.getResources().getDrawable(R.drawable.ico_coupon_none);
        topDrawable = drawable;
        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());

        // The first load happens here and not earlier because loadListData and getData find child
        // views through getView(), which is only set once onCreateView has returned.
        loadListData(0);
    }

    private void loadListData(int loadMode) {
        if (task != null) {
            // Mode 1 leaves the refresh header running because this call is that refresh; the
            // other modes stop it.
            if (loadMode != 1) {
                mPtrFrame.refreshComplete();
            }
            // A cancelled AsyncTask does not reach onPostExecute, so only the newest task updates
            // the list.
            task.cancel(true);
        }

        resetView();

        // Every mode starts from offset "0"; only mode 2 may replace it below.
        lastcouponid = "0";

        if (loadMode == 0) {
            lastcouponid = "0";
            getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }

        if (loadMode == 1) {
            lastcouponid = "0";

        }

        if (loadMode == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);

            int count = adapter.getList().size();
            // Whenever rows are already listed, offset_id becomes the last row's Id so the next
            // page follows them; with no rows lastcouponid stays "0".
            if (count > 0) {
                // For example, with 10 rows whose last Id is 57, offset_id becomes "57".
                lastcouponid = String
                        .valueOf(((CouponEntity) adapter.getList().get(count - 1)).Id);
            }

        }
        task = new CouponListTask();
        task.execute(loadMode);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState== AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleItem == adapter.getList().size()+1 ){
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 首个可见项索引 + 可见项数
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public class CouponListTask extends AsyncTask<Integer, Integer, String> {

        public int loadMode;

        @Override
        public String doInBackground(Integer... params) {
            // Stored so that onPostExecute hands the same mode to getData.
            loadMode = params[0];
            String result=null;
            try {
                boolean wifi = AppUtil.isWifiConnected();
                boolean network = AppUtil.isNetworkConnected();
                // Returns null without making a request; getData then fails to parse it and ends
                // with an empty page.
                if (!wifi && !network) {
                    showToast("亲，没网络哦");
                    return result;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ActivityAction", "get_order_coupons");
                jsonObject.put("user_id", userEntity.getSeller_id());//用户id。
                jsonObject.put("user_type", "0");
                jsonObject.put("amount", totalPrice );//总金额
                jsonObject.put("offset_id", lastcouponid);//偏移量
                jsonObject.put("usable", 1);

                JSONArray proArray=new JSONArray();
                // getActivity() is cast to SubmitOrderCouponActivity, and its product_list items
                // are copied into the request in order.
                for (int i=0;i<((SubmitOrderCouponActivity)getActivity()).product_list.size();i++) {
                    proArray.put(((SubmitOrderCouponActivity) getActivity()).product_list.get(i));
                }
                jsonObject.put("product_list",proArray );//带过来的商品
                JSONArray PostageInfoJsonArrys = null;
                // vendor_list is sent only when payList has entries.
                if (((SubmitOrderCouponActivity) getActivity()).payList != null && ((SubmitOrderCouponActivity) getActivity()).payList.size() > 0) {
                    PostageInfoJsonArrys = new JSONArray();
                    for (int i = 0; i < ((SubmitOrderCouponActivity) getActivity()).payList.size(); i++) {
                        JSONObject postObj = new JSONObject();
                        postObj.put("vid", ((SubmitOrderCouponActivity) getActivity()).payList.get(i).PostageInfo.vendor_id);
                        double price = 0;
                        for (ProductCartInfoEntity itemPay : ((SubmitOrderCouponActivity) getActivity()).payList.get(i).ProductCartInfo) {
                            // A vendor's amount is the sum of cost_price times number over its
                            // cart items, e.g. 3.5 × 2 + 4 × 1 = 11.0, then formatted by
                            // ClipboardUtil.formatPrice.
                            price += itemPay.cost_price * itemPay.number;
                        }
                        postObj.put("amount", ClipboardUtil.formatPrice(price));
                        PostageInfoJsonArrys.put(postObj);
                    }
                    jsonObject.put("vendor_list", PostageInfoJsonArrys);
                }
                String json=jsonObject.toString();
                // Any exception while building or sending the request leaves result null.
                result = SoapClient.getInstance().request2(json, ApiConstants.serviceUrl, ApiConstants.serviceMethod);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // getData reaches views through getView(); any exception it throws, such as when
                // the view no longer exists, is caught and printed here.
                getData(loadMode, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
