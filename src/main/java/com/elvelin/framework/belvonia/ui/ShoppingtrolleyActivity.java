/*
 * Shows the user's cart as one view group per shop and keeps it in step with the order service.
 * LoadCartTask fetches getcart_info, and getRequestData turns each inner JSON array into a group
 * through addGoodsView. Each group's adapter reports quantity edits to onCountChange and delete
 * requests to delete. A delete records its row and group in shared fields, DeleteCartTask sends
 * delcart_info, and getUndercarriageTask removes the row and recomputes the totals. The receiver
 * does the same for items already ordered, binding each task to its own row. The back button sends
 * all quantities with UpdateCartTask and closes once that succeeds.
 */
package com.elvelin.framework.belvonia.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.adapter.GoodsTrolleyAdapter;
import com.elvelin.framework.belvonia.entity.GoodsTrolleyEntity;
import com.elvelin.framework.widget.FixedListView;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ClipboardUtil;
import app.image2.DateUtils;
import app.image2.ImageLoader2;
import app.qrcode.ProgressDialogHelper;
import app.util.AppUtil;
import app.util.ListHeightAdjuster;
import app.util.SoapClient;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * <p>
 * (购物车)
 * </p>
 */

public class ShoppingtrolleyActivity extends SuperActivity implements View.OnClickListener, GoodsTrolleyAdapter.onCountChangeListener, GoodsTrolleyAdapter.onGoodsTrolleyOperationListener {
    /**
     * Holds one child view per shop group, in the order of the server's outer array; a child's
     * index is the group index used by the adapters, SettleAccountsClickListener and delete.
     */
    public LinearLayout addlinearLayout;
    /**
     * indexNum and delposition are written by SettleAccountsClickListener while it checks rows;
     * the delete dialog listeners read delposition back when confirmed.
     */
    public String indexNum;
    public int delposition;
    /**
     * goodsTrolleyEntity and Viewindex name the row and group of the pending delete, and
     * getUndercarriageTask reads both when the server answers. They must hold until that reply
     * arrives, unless a bound DeleteCartTask sets them itself.
     */
    public GoodsTrolleyEntity goodsTrolleyEntity;
    /**
     * Set by getCurrentBuyNumTask from the server's Data, and to 0 when Data is empty.
     */
    public int currentBuyNum;
    public int restrictions_num;
    public int Viewindex;
    public String is_xg;
    public UserEntity userEntity;
    /**
     * Filled from every group by the back button and read by UpdateCartTask on its background
     * thread.
     */
    public ArrayList<GoodsTrolleyEntity> changeNumList;
    /**
     * "istrolleytrue" marks deletions started by order submission, which suppresses the removal
     * toast; a user-confirmed delete resets it to empty.
     */
    public String isOrderSubmitSuccess = "";
    private PtrClassicFrameLayout mPtrFrame;
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            // ACTION_TOURIST_LOGIN reloads the stored user, so later requests send its seller id.
            if (intent.getAction().equals("com.selberix.rms.ACTION_TOURIST_LOGIN")) {
                userEntity = UserEntityStore.loadUserEntity();
            }
            if (intent.getAction().equals("com.selberix.rms.ACTION_ISDEL_ORDER_SUBMIT_FINISH")) {
                ArrayList<GoodsTrolleyEntity> goodsTrolleyEntities = new ArrayList<GoodsTrolleyEntity>();
                // The extra holds the items just submitted as an order, and each one is deleted
                // from the cart by its own DeleteCartTask.
                goodsTrolleyEntities = (ArrayList<GoodsTrolleyEntity>) intent.getExtras().getSerializable("goodsTrolleyEntities");
                if (goodsTrolleyEntities.size() != 0) {
                    isOrderSubmitSuccess = "istrolleytrue";
                    for (int i = 0; i < goodsTrolleyEntities.size(); i++) {
                        GoodsTrolleyEntity goodsTrolleyEntity = goodsTrolleyEntities.get(i);
                        DeleteCartTask task = new DeleteCartTask();
                        // bound makes the task restore its own target and group index in
                        // onPostExecute. Several tasks run at once, and without it the shared
                        // goodsTrolleyEntity and Viewindex would point at whichever was set last.
                        task.bound = true;
                        // Every group is searched for the cart row with the same id, and the
                        // empty-cart placeholder, which has no list view, is skipped. When no
                        // group matches, target stays null and targetIndex stays 0.
                        for (int v = 0; v < addlinearLayout.getChildCount(); v++) {
                            FixedListView listView = addlinearLayout.getChildAt(v).findViewById(R.id.shopping_trolley_activity_listView);
                            if (listView == null) continue;
                            for (GoodsTrolleyEntity item : ((GoodsTrolleyAdapter) listView.getAdapter()).getList()) {
                                // The adapter's own instance is stored rather than the submitted
                                // copy, so getUndercarriageTask's remove call gets the object the
                                // list holds.
                                if (item.getId().equals(goodsTrolleyEntity.getId())) {
                                    task.target = item;
                                    task.targetIndex = v;
                                }
                            }
                        }
                        task.execute(goodsTrolleyEntity.getId());
                    }
                }
            }
        }
    };

    /**
     * 添加商店Item
     */
    @SuppressLint("InflateParams")
    private void addGoodsView(ArrayList<GoodsTrolleyEntity> goodsTrolleyEntities, int index) {
        // Builds one shop group and inserts it at index. The header is taken from the first row,
        // so the list must not be empty; the group also holds a list bound to a new adapter that
        // carries index, the totals and a checkout button.
        View view = LayoutInflater.from(this).inflate(R.layout.shopping_trolley_activity_item, null);

        ImageView shopImage = view.findViewById(R.id.shopping_trolley_activity_item_shopName_image);
        TextView shopName = view.findViewById(R.id.shopping_trolley_activity_item_shopName_name);
        LinearLayout linearLayout = view.findViewById(R.id.shopping_trolley_activity_item_shopName_official_website);
        Button button = view.findViewById(R.id.shopping_trolley_activity_settle_accountsBtn);
        TextView ordertotalMoney = view.findViewById(R.id.shopping_trolley_activity_ordertotalMoney);

        //订单总金额
        String totalMoney = ((TextView) view.findViewById(R.id.shopping_trolley_activity_ordertotalMoneyTv)).getText().toString();
        //价格设置不同颜色
        if (!TextUtils.isEmpty(totalMoney)) {
            // Only the last character of the label text is colored gray_red.
            SpannableString spannableString = new SpannableString(totalMoney);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_red)), totalMoney.length() - 1, totalMoney.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ((TextView) view.findViewById(R.id.shopping_trolley_activity_ordertotalMoneyTv)).setText(spannableString);
        }
        ImageLoader2.loadImage(this, goodsTrolleyEntities.get(0).getLogo(), shopImage);
        shopName.setText(goodsTrolleyEntities.get(0).getNick_name());


        // Vendor id "1" shows the group's official-website strip, and any other value hides it.
        if (goodsTrolleyEntities.get(0).getVendor_id().equals("1")) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }


        FixedListView fixedListView = view.findViewById(R.id.shopping_trolley_activity_listView);

        //动态设置ListView的高度
        ListHeightAdjuster listHeightAdjuster = new ListHeightAdjuster();
        listHeightAdjuster.setHeightToContent(fixedListView);
        //购物车Adapter
        GoodsTrolleyAdapter adapter = new GoodsTrolleyAdapter(this, index);
        adapter.setOnCountChangeListener(this);
        adapter.setGoodsTrolleyOperationListener(this);
        fixedListView.setAdapter(adapter);
        List<GoodsTrolleyEntity> goodsTrolleyEntityList = adapter.getList();
        // Rows go into the adapter's own list, which later methods edit in place;
        // notifyDataSetChanged below refreshes the list once the totals are done.
        goodsTrolleyEntityList.addAll(goodsTrolleyEntities);
        //获取总金额
        double totalMoneys = 0.0;
        int totalGoodsNum = 0;
        //记录商品是否超库存
        boolean isOverStoreNum = false;

        int num;
        // The total is the sum of cost_price times number; e.g. 12.5 x 2 plus 3 x 1 gives 28.0
        // over 3 pieces, shown as 去结算(3).
        for (int i = 0; i < goodsTrolleyEntityList.size(); i++) {

            GoodsTrolleyEntity calculationGoods = goodsTrolleyEntityList.get(i);
            double singleMoney = Double.parseDouble(calculationGoods.getCost_price());
            num = Integer.parseInt(calculationGoods.getNumber());
            //计算总金额
            totalMoneys += singleMoney * num;
            //计算总件数
            totalGoodsNum += num;
            int store_num = 0;

            //默认本地库存
            if (calculationGoods.getIs_xg().equals("0")) {
                store_num = Integer.parseInt(calculationGoods.getStore_nums());
            } else {

                String nowTime = DateUtils.formatCurrentTime();
                long nowDate = DateUtils.parseDateTime(nowTime);
                long endDate = DateUtils.parseDateTime(calculationGoods.getXg_enddate());
                if (nowDate > endDate) {
                    store_num = Integer.parseInt(calculationGoods.getStore_nums());
                } else {
                    if (Integer.parseInt(calculationGoods.getXg_num()) == 0) {

                        store_num = Integer.parseInt(calculationGoods.getStore_nums());
                    } else {
                        store_num = Integer.parseInt(calculationGoods.getXg_num()) - Integer.parseInt(calculationGoods.getCurrentBuyNum());
                    }
                }
            }
            if (num > store_num) {
                isOverStoreNum = true;
            }
        }

        //记录总金额
        ordertotalMoney.setText(ClipboardUtil.formatPrice(totalMoneys));
        //记录总件数
        button.setText("去结算" + "(" + totalGoodsNum + ")");
        adapter.notifyDataSetChanged();

        //结算按钮是否禁用
        if (isOverStoreNum) {
            // The button is disabled only here; onCountChange re-enables it after a quantity edit.
            button.setEnabled(false);
        }
        //结算
        button.setOnClickListener(new SettleAccountsClickListener(this, index));

        // index must not exceed the current child count; getRequestData clears the layout and adds
        // groups 0, 1, 2 in order, so each one lands at the end.
        addlinearLayout.addView(view, index);
    }

    @SuppressLint("InflateParams")
    private void addNoGoodsView(int index) {
        // Placeholder shown for an empty cart; it has no list view, which the receiver and the
        // back button detect through a null findViewById result.
        View noGoodsView = LayoutInflater.from(this).inflate(R.layout.new_shopping_trolley_activity_no_goods, null);
        Button no_goods = noGoodsView.findViewById(R.id.shopping_trolley_activity_no_goods);
        no_goods.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //跳转回首页
                Intent intent = new Intent(ShoppingtrolleyActivity.this, TabActivity.class);
                // CLEAR_TOP closes the activities stacked above an existing TabActivity in the
                // task, and the current user is passed along.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                /**用户信息*/
                intent.putExtra("UserEntity", userEntity);
                startActivity(intent);
            }
        });
        addlinearLayout.addView(noGoodsView, index);
    }

    /**
     * 删除购物车商品结果返回
     */
    @SuppressLint("NewApi")
    private void getUndercarriageTask(String result) {
        try {
            // Handles the reply to delcart_info. The progress dialog is dismissed first so it
            // closes on every outcome, including parse failures caught below.
            ProgressDialogHelper.dismissProgress();
            JSONObject jSONObject = new JSONObject(result);
            if (jSONObject.has("Message") && jSONObject.getString("Message").equals("成功")) {
                String data = jSONObject.getString("Data");
                // Data "0", "null" or empty means the cart is now empty, so every group is
                // replaced by the placeholder.
                if ("0".equals(data) || "null".equals(data) || "".equals(data)
                        || data.isEmpty()) {
                    addlinearLayout.removeAllViews();
                    addNoGoodsView(0);
                    addlinearLayout.invalidate();
                    return;
                }
                // Viewindex and goodsTrolleyEntity identify the removed row; they were set either
                // by delete or by a bound DeleteCartTask.
                View childViews = addlinearLayout.getChildAt(Viewindex);

                Button button = childViews.findViewById(R.id.shopping_trolley_activity_settle_accountsBtn);
                TextView textView = childViews.findViewById(R.id.shopping_trolley_activity_ordertotalMoney);
                FixedListView fixedListView = childViews.findViewById(R.id.shopping_trolley_activity_listView);
                GoodsTrolleyAdapter adapter = (GoodsTrolleyAdapter) fixedListView.getAdapter();

                adapter.getList().remove(goodsTrolleyEntity);
                // An emptied group is hidden rather than removed, so the child indices stored in
                // the other adapters and checkout listeners stay valid.
                if (adapter.getList().size() == 0) {
                    childViews.setVisibility(View.GONE);
                    addlinearLayout.invalidate();
                    return;
                }
                //商品总件数
                int count = 0;
                //商品总金额
                double singleSum = 0.0;
                // Count and sum are recomputed from the remaining rows; e.g. rows 2 x 10.0 and 1 x
                // 4.5 give 去结算(3) and 24.5.
                for (int i = 0; i < adapter.getList().size(); i++) {
                    GoodsTrolleyEntity goodsTrolleyEntity = adapter.getList().get(i);

                    int num = Integer.parseInt(goodsTrolleyEntity.getNumber());
                    count += num;
                    double singlePrice = Double.parseDouble(goodsTrolleyEntity.getCost_price());
                    singleSum += singlePrice * Integer.parseInt(goodsTrolleyEntity.getNumber());

                }

                button.setText("去结算" + "(" + count + ")");
                //价格处理
                textView.setText(ClipboardUtil.formatPrice(singleSum));

                adapter.notifyDataSetChanged();
                addlinearLayout.invalidate();

                // The ACTION_BUYNUM broadcast carries this group's piece count.
                Intent intent = new Intent("com.selberix.rms.ACTION_BUYNUM");
                intent.putExtra("num", count);
                sendBroadcast(intent);

                // The toast is skipped for deletions started by the order-submission broadcast.
                if (!isOrderSubmitSuccess.equals("istrolleytrue")) {
                    showToast("移除购物车成功");
                }

            } else if (jSONObject.has("Message") && jSONObject.getString("Message").equals("数据错误")) {
                // Any other message, including 数据错误, is shown as a toast; both branches do the
                // same.
                showToast(jSONObject.getString("Message"));
            } else {
                showToast(jSONObject.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 商品数量更改结果返回
     */
    @SuppressLint("NewApi")
    private void getChangeNumTaskTask(String result) {
        // Handles the update_cart reply sent from the back button. On success, Data is the new
        // cart piece total, broadcast as ACTION_BUYNUM before the activity closes; on any other
        // message a toast shows and the activity stays open.
        try {
            JSONObject jSONObject = new JSONObject(result);
            if (jSONObject.has("Message") && jSONObject.getString("Message").equals("成功")) {
                int num = Integer.parseInt(jSONObject.getString("Data"));
                Intent intent = new Intent("com.selberix.rms.ACTION_BUYNUM");
                intent.putExtra("num", num);
                sendBroadcast(intent);
                finish();
            } else if (jSONObject.has("Message") && jSONObject.getString("Message").equals("数据错误")) {
                showToast(jSONObject.getString("Message"));
            } else {
                showToast(jSONObject.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 当前已购数量结果返回
     */
    private void getCurrentBuyNumTask(String result) {
        // Stores the server's already-bought count in currentBuyNum, or 0 for empty Data; error
        // messages go to the application handler as message 0 instead of a toast.
        try {
            JSONObject jSONObject = new JSONObject(result);
            if (jSONObject.has("Message") && jSONObject.getString("Message").equals("成功")) {
                String data = jSONObject.getString("Data");
                if (!TextUtils.isEmpty(data)) {
                    currentBuyNum = Integer.parseInt(data);
                } else {
                    currentBuyNum = 0;
                }
            } else if (jSONObject.has("Message") && jSONObject.getString("Message").equals("数据错误")) {
                String message = jSONObject.getString("Message");
                MaisidiApplication.getInstance().handler.obtainMessage(0, message).sendToTarget();
            } else {
                String message = jSONObject.getString("Message");
                MaisidiApplication.getInstance().handler.obtainMessage(0, message).sendToTarget();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据解析
     */
    private void getRequestData(String result) {
        try {
            //下拉刷新完成
            mPtrFrame.refreshComplete();
            JSONObject jSONObject = new JSONObject(result);
            if (jSONObject.has("Message") && jSONObject.getString("Message").equals("成功")) {
                String data = jSONObject.getString("Data");
                //清空所有之前添加的Item
                addlinearLayout.removeAllViews();
                if (TextUtils.isEmpty(data) || "".equals(data) || "null".equals(data)) {
                    ProgressDialogHelper.dismissProgress();
                    addNoGoodsView(0);
                    return;
                }

                // Data is an array of arrays, and each inner array becomes one group, added at its
                // outer index i.
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    //同一家商店的商品编组
                    ArrayList<GoodsTrolleyEntity> shopGoodsList = new ArrayList<>();

                    JSONArray objectJSONArray = array.getJSONArray(i);

                    for (int j = 0; j < objectJSONArray.length(); j++) {

                        JSONObject object = objectJSONArray.getJSONObject(j);
                        GoodsTrolleyEntity goodsTrolleyEntity = new GoodsTrolleyEntity();
                        goodsTrolleyEntity.setId(object.getString("Id"));
                        goodsTrolleyEntity.setUserid(object.getString("userid"));
                        goodsTrolleyEntity.setUsertype(object.getString("usertype"));
                        goodsTrolleyEntity.setGoods_id(object.getString("goods_id"));
                        goodsTrolleyEntity.setProducts_id(object.getString("products_id"));
                        goodsTrolleyEntity.setNumber(object.getString("number"));
                        goodsTrolleyEntity.setProducts_no(object.getString("products_no"));
                        goodsTrolleyEntity.setMarket_price(object.getString("market_price"));
                        goodsTrolleyEntity.setSell_price(object.getString("sell_price"));
                        goodsTrolleyEntity.setCost_price(object.getString("cost_price"));
                        goodsTrolleyEntity.setStore_nums(object.getString("store_nums"));
                        goodsTrolleyEntity.setProducts_name(object.getString("name"));
                        goodsTrolleyEntity.setImgUrl(object.getString("img"));
                        goodsTrolleyEntity.setVendor_id(object.getString("vendor_id"));
                        goodsTrolleyEntity.setLogo(object.getString("logo"));
                        goodsTrolleyEntity.setNick_name(object.getString("nick_name"));
                        goodsTrolleyEntity.setZis_special_price(object.getString("zis_special_price"));

                        // Special-price dates are read only for zis_special_price "1" or "2", the
                        // same two values SettleAccountsClickListener compares against the current
                        // time.
                        if (object.getString("zis_special_price").equals("1") || object.getString("zis_special_price").equals("2")) {

                            goodsTrolleyEntity.setZbegin_date(DateUtils.formatJsonDate(object.getString("zbegin_date")));
                            goodsTrolleyEntity.setZend_date(DateUtils.formatJsonDate(object.getString("zend_date")));
                        }

                        // Without is_xg a row is treated as unlimited ("0"). With is_xg "1", the
                        // limit dates and xgnum are read and the already-bought count starts at
                        // "0".
                        if (object.has("is_xg")) {

                            String isxg = object.getString("is_xg");
                            goodsTrolleyEntity.setIs_xg(isxg);
                            if (isxg.equals("1")) {

                                goodsTrolleyEntity.setXg_begindate(DateUtils.formatJsonDate(object.getString("xg_begindate")));
                                goodsTrolleyEntity.setXg_enddate(DateUtils.formatJsonDate(object.getString("xg_enddate")));
                                goodsTrolleyEntity.setXg_num(object.getString("xgnum"));
                                goodsTrolleyEntity.setCurrentBuyNum("0");
                            }

                        } else {
                            goodsTrolleyEntity.setIs_xg("0");
                        }


                        //规格数组
                        String spec_array = object.getString("spec_array");
                        // Each spec's value is joined with ";" between entries; e.g. values Red
                        // and XL give "Red;XL", and an empty array gives "".
                        StringBuffer spe_array = new StringBuffer();
                        JSONArray jsonArray1 = new JSONArray(spec_array);
                        for (int g = 0; g < jsonArray1.length(); g++) {
                            JSONObject object1 = jsonArray1.getJSONObject(g);
                            spe_array.append(object1.getString("value"));
                            if (jsonArray1.length() - 1 != g) {
                                spe_array.append(";");
                            }
                        }
                        goodsTrolleyEntity.setSpec_array(spe_array.toString());
                        shopGoodsList.add(goodsTrolleyEntity);
                    }
                    //动态进行添加
                    addGoodsView(shopGoodsList, i);
                }


            } else if (jSONObject.has("Message") && jSONObject.getString("Message").equals("数据错误")) {
                showToast(jSONObject.getString("Message"));
            } else {
                showToast(jSONObject.getString("Message"));
            }
        } catch (Exception e) {
            // A missing key or a bad number stops the parsing; groups already added stay on screen
            // and the error is only logged.
            e.printStackTrace();
        }
        // Dismisses the dialog on every path that did not return early.
        ProgressDialogHelper.dismissProgress();
    }

    /**
     * 获取页面数据
     */
    private void getData() {
        Bundle extras = getIntent().getExtras();
        // The starting intent must carry extras with UserEntity, because the task reads
        // userEntity.getSeller_id() on its background thread.
        userEntity = (UserEntity) extras.getSerializable("UserEntity");
        try {
            // The dialog is shown right after execute; the result cannot arrive first, because
            // onPostExecute runs on this same main thread.
            new LoadCartTask().execute();
            //加载进度框
            ProgressDialogHelper.showProgress(this, "正在加载，请稍候...");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 控件初始化
     */
    private void initView() {

        addlinearLayout = findViewById(R.id.shopping_trolley_activity_addll);

        // 添加下拉刷新
        mPtrFrame = findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // A refresh is allowed only when the content can be pulled down; starting one clears all
        // groups and reloads the cart the way getData does.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrame) {
                addlinearLayout.removeAllViews();
                new LoadCartTask().execute();
                //加载进度框
                ProgressDialogHelper.showProgress(ShoppingtrolleyActivity.this, "正在加载，请稍候...");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shopping_trolley_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();

        ActionBar.LayoutParams ll = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        @SuppressLint("InflateParams") View mActionbarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mActionbarView, ll);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View backBtn = findViewById(R.id.actionbar_back);
        backBtn.setOnClickListener(this);
        TextView titleTV = (TextView) findViewById(R.id.actionbar_title);
        titleTV.setText(R.string.shopping_trolley);

        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_TOURIST_LOGIN");
        filter.addAction("com.selberix.rms.ACTION_ISDEL_ORDER_SUBMIT_FINISH");
        // The receiver is registered as not exported, so broadcasts from other apps are not
        // delivered to it; onDestroy unregisters it.
        this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        //获取购物车数据
        getData();
        //控件初始化
        initView();
    }

    /**
     * 删除购物车订单
     */
    @Override
    public void delete(int index, int postion) {
        // Called with a group index and a row index. The target is recorded at once, before the
        // user confirms, in the shared fields getUndercarriageTask reads.
        View childView = addlinearLayout.getChildAt(index);
        FixedListView fixedListView = childView.findViewById(R.id.shopping_trolley_activity_listView);
        GoodsTrolleyAdapter adapter = (GoodsTrolleyAdapter) fixedListView.getAdapter();
        Viewindex = index;
        goodsTrolleyEntity = adapter.getList().get(postion);

        DialogInterface.OnClickListener delOnClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Clearing the flag makes getUndercarriageTask show its toast; this task is not
                // bound, so the reply uses the shared fields as they stand at that moment.
                isOrderSubmitSuccess = "";
                new DeleteCartTask().execute(goodsTrolleyEntity.getId());
                ProgressDialogHelper.showProgress(ShoppingtrolleyActivity.this, "正在删除,请稍候...");
            }
        };

        new AlertDialog.Builder(this)

                .setTitle("亲，您确定删除吗")

                .setPositiveButton("确定", delOnClickListener)

                .setNegativeButton("取消", null)

                .show();

    }

    @Override
    public void onClick(View v) {
        // The back button saves every group's quantities with update_cart, and the activity closes
        // only when that reply succeeds.
        if (v.getId() == R.id.actionbar_back) {
            changeNumList = new ArrayList<GoodsTrolleyEntity>();
            // A single child with no list view is the empty-cart placeholder, so the badge is
            // reset to 0 and the activity closes without a request.
            if (addlinearLayout.getChildCount() == 1) {
                View childView = addlinearLayout.getChildAt(0);
                FixedListView fixedListView = childView.findViewById(R.id.shopping_trolley_activity_listView);
                if (fixedListView == null) {
                    Intent intent = new Intent("com.selberix.rms.ACTION_BUYNUM");
                    intent.putExtra("num", 0);
                    sendBroadcast(intent);
                    finish();
                } else {
                    GoodsTrolleyAdapter adapter = (GoodsTrolleyAdapter) fixedListView.getAdapter();
                    changeNumList.addAll(adapter.getList());
                    new UpdateCartTask().execute();
                }
            } else {
                // Hidden, emptied groups still have list views, but their lists are empty, so they
                // add nothing.
                for (int i = 0; i < addlinearLayout.getChildCount(); i++) {
                    View childView = addlinearLayout.getChildAt(i);

                    FixedListView fixedListView = childView.findViewById(R.id.shopping_trolley_activity_listView);
                    if (fixedListView != null) {
                        GoodsTrolleyAdapter adapter = (GoodsTrolleyAdapter) fixedListView.getAdapter();

                        changeNumList.addAll(adapter.getList());
                    }
                }
                new UpdateCartTask().execute();

            }

        }
    }

    /**
     * Called with the group index after a quantity edit. It re-enables checkout, recomputes the
     * totals, and disables checkout again when any row is 0 or less; e.g. rows 2 and 0 give 去结算(2)
     * with the button off. The stock limit from addGoodsView is not rechecked here, and
     * SettleAccountsClickListener checks stock at checkout.
     */
    @Override
    public void onCountChange(int position) {
        //获取对应ChildView
        View childView = addlinearLayout.getChildAt(position);

        Button button = (Button) childView.findViewById(R.id.shopping_trolley_activity_settle_accountsBtn);
        TextView textView = (TextView) childView.findViewById(R.id.shopping_trolley_activity_ordertotalMoney);

        button.setEnabled(true);

        FixedListView fixedListView = (FixedListView) childView.findViewById(R.id.shopping_trolley_activity_listView);
        GoodsTrolleyAdapter adapter = (GoodsTrolleyAdapter) fixedListView.getAdapter();
        boolean isZeroItem = false;

        double sum = 0;
        int num = 0;
        for (int i = 0; i < adapter.getList().size(); i++) {
            GoodsTrolleyEntity calculationGoods = adapter.getList().get(i);
            int goodsNum = Integer.parseInt(calculationGoods.getNumber());
            num = num + goodsNum;
            sum = sum + (Double.parseDouble(calculationGoods.getCost_price()) * Integer.parseInt(calculationGoods.getNumber()));

            if (goodsNum <= 0) {
                isZeroItem = true;
            }

        }
        button.setText("去结算" + "(" + num + ")");
        textView.setText(ClipboardUtil.formatPrice(sum));
        if (isZeroItem) {
            button.setEnabled(false);
        }

    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch keeps that from skipping super.onDestroy.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 获取购物车数据
     */
    public class LoadCartTask extends AsyncTask<Integer, Integer, String> {

        /**
         * Returns the raw getcart_info reply, or null when no connection is reported or the
         * request throws; getRequestData's catch then handles the failed parse.
         */
        @Override
        public String doInBackground(Integer... params) {
            String string = null;
            try {
                boolean isWifi = AppUtil.isWifiConnected();
                boolean isNetwork = AppUtil.isNetworkConnected();
                if (isWifi || isNetwork) {

                    JSONObject json = new JSONObject();
                    json.put("orderAction", "getcart_info");
                    json.put("user_id", userEntity.getSeller_id());

                    String jsontext = json.toString();
                    string = SoapClient.getInstance().request2(jsontext, ApiConstants.CART_METHOD, ApiConstants.ORDER_SERVICE);

                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return string;
        }

        @Override
        public void onPostExecute(String result) {
            getRequestData(result);
        }
    }

    /**
     * 删除购物车订单
     */
    public class DeleteCartTask extends AsyncTask<String, GlobalEnty, String> {
        /**
         * Set only by the order-submission receiver. When bound is set, onPostExecute copies
         * target and targetIndex into the shared fields before handling the reply.
         */
        private boolean bound;
        private GoodsTrolleyEntity target;
        private int targetIndex;

        @Override
        public String doInBackground(String... params) {
            String string = null;
            try {
                boolean isWifi = AppUtil.isWifiConnected();
                boolean isNetwork = AppUtil.isNetworkConnected();
                if (isWifi || isNetwork) {

                    JSONObject json = new JSONObject();
                    json.put("orderAction", "delcart_info");
                    json.put("user_id", userEntity.getSeller_id());
                    JSONArray js_items = new JSONArray();
                    // Only the first parameter is sent, wrapped in a one-element id array.
                    js_items.put(params[0]);
                    json.put("id", js_items);
                    String jsontext = json.toString();
                    string = SoapClient.getInstance().request2(jsontext, ApiConstants.CART_METHOD, ApiConstants.ORDER_SERVICE);
                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return string;
        }

        @Override
        public void onPostExecute(String result) {
            if (bound) {
                goodsTrolleyEntity = target;
                Viewindex = targetIndex;
            }
            getUndercarriageTask(result);
        }

    }

    /**
     * 购物车更改商品数量
     */
    public class UpdateCartTask extends AsyncTask<String, GlobalEnty, String> {

        @Override
        public String doInBackground(String... params) {
            String string = null;
            try {
                boolean isWifi = AppUtil.isWifiConnected();
                boolean isNetwork = AppUtil.isNetworkConnected();
                if (isWifi || isNetwork) {

                    JSONObject json = new JSONObject();
                    json.put("orderAction", "update_cart");
                    json.put("user_id", userEntity.getSeller_id());

                    JSONArray js_orders = new JSONArray();

                    // changeNumList must be filled before execute, which the back button does on
                    // the main thread; each row sends its id and current number.
                    for (int i = 0; i < changeNumList.size(); i++) {
                        GoodsTrolleyEntity goodsTrolleyEntity = changeNumList.get(i);
                        JSONObject json_order = new JSONObject();
                        json_order.put("id", goodsTrolleyEntity.getId());
                        json_order.put("num", goodsTrolleyEntity.getNumber());
                        js_orders.put(json_order);
                    }

                    json.put("car", js_orders);
                    String jsontext = json.toString();
                    string = SoapClient.getInstance().request2(jsontext, ApiConstants.UPDATE_CART_METHOD, ApiConstants.ORDER_SERVICE);
                } else {
                    showToast("亲，没网络哦");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return string;
        }

        @Override
        public void onPostExecute(String result) {
            getChangeNumTaskTask(result);
        }
    }
}
