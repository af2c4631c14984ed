/*
 * Shows the stored user's shopping cart as an expandable list of groups, each holding products,
 * with a paged grid of recommended products in the list footer. It lets the user select, delete
 * and check out items. Three AsyncTasks call the server through SoapClient. LoadCartTask fetches
 * the cart and refills the adapter, DeleteCartTask removes items by id and then starts
 * LoadCartTask, and GuessLikeTask fetches recommendation pages, keeping the next page number in
 * the footer layout's tag. The first load starts from setMenuVisibility once the view exists, and
 * a broadcast receiver reloads the cart or deletes items when other screens send cart actions.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.gridlayout.widget.GridLayout;

import com.elvelin.framework.http.response.GuessLikeResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.http.response.entity.GuessLikeEntity;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.adapter.TrolleyFramentAdapter;
import com.elvelin.framework.belvonia.ui.v2.SubmitActivity;
import com.elvelin.framework.belvonia.ui.v2.dialog.TrolleyDialogFragment;
import com.elvelin.framework.belvonia.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.belvonia.ui.v2.response.TrolleyV2Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import h.a.a.mainpage.MainPageClickListener;
import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.SellerUtils;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.util.SoapClient;
import app.base.BaseFragment;
import app.image2.ImageLoader2;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most fields are public and are assigned in initView, so anything that touches views or the
 * adapter must run after onCreateView.
 */
public class TrolleyFrgment extends BaseFragment implements View.OnClickListener {

    public ExpandableListView listView;
    public TrolleyFramentAdapter adapter;

    /**
     * Select-all box: a click passes its new checked state to the adapter, and resetView unchecks
     * it.
     */
    public CheckBox parentCheckBox;
    /**
     * Delete and checkout share one spot in the bottom bar. Edit mode shows deleteButton and hides
     * billingText, normal mode does the reverse, and INVISIBLE keeps the space reserved.
     */
    public TextView deleteButton;
    public TextView billingText;
    public TextView totalText;

    /**
     * Visible while the cart has groups; hidden for an empty cart or when isSellerAccount() is
     * true on first load.
     */
    public LinearLayout touristLayout;
    /**
     * emptyLayout and loginLayout live in emptyView, which is a list header, so they scroll with
     * the cart rows and are toggled by hand.
     */
    public LinearLayout emptyLayout;
    public LinearLayout loginLayout;
    public View emptyView;

    /**
     * Read from UserEntityStore in initView and again on login and refresh broadcasts; every task
     * reads its seller id on a background thread.
     */
    public UserEntity user;

    public PtrClassicFrameLayout swipeRefreshWidget;
    public int screenWidth;
    /**
     * Holds the banner, the recommendation grid pages and overView. Its tag stores the next
     * recommendation page to request.
     */
    public LinearLayout footerLayout;

    /**
     * End-of-recommendations marker, appended to the footer when a page comes back empty.
     */
    public View overView;

    /**
     * Set once the first visible load has run, so later visibility changes do not reload.
     */
    public boolean isFirstLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment system adds the returned view to the
        // container.
        View v = inflater.inflate(R.layout.activity_trolley_frgment, container, false);

        // Registered here and unregistered in onDestroy. RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps out of the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ISDEL_ORDER_SUBMIT_FINISH_MAIN");
        filter.addAction("com.selberix.rms.ACTION_TOURIST_LOGIN");
        filter.addAction("com.selberix.rms.ACTION_TROLLEY_REFRESH");
        filter.addAction("com.selberix.rms.ACTION_TROLLEY_FRAGMENT_DELETE");
        getActivity().registerReceiver(this.cartReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        // initView must run before the view is returned, because setMenuVisibility and the tasks
        // rely on the fields it assigns.
        initView(v);
        return v;
    }


    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView; the receiver must be unregistered before
        // the activity is gone.
        getActivity().unregisterReceiver(cartReceiver);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restyles the shared action bar for the cart tab: no back arrow, a visible option icon
        // and an edit label.
        view.findViewById(R.id.trolley_actionbar_view).setBackgroundColor(getResources().getColor(R.color.material_deep_orange_A400));
        view.findViewById(R.id.actionbar_back).setVisibility(View.GONE);
        view.findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.actionbar_title)).setText(R.string.shopping_trolley);
        ((TextView) (view.findViewById(R.id.option_text))).setText(R.string.edit);
        // 设置点击事件
        ((TextView) (view.findViewById(R.id.option_text))).setOnClickListener(this);
        ((ImageView) (view.findViewById(R.id.option_icon))).setOnClickListener(this);

        ((ImageView) (view.findViewById(R.id.option_icon))).setImageResource(R.drawable.order_manager_title_customer);
        ((TextView) (view.findViewById(R.id.option_text))).setVisibility(View.VISIBLE);

        // 设置点击事件
        ((TextView) (view.findViewById(R.id.option_text))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the option_text view itself, and findViewById on a view matches that view
                // first, so this reads its own label. The label text doubles as the edit-mode
                // state.
                if (((TextView) v.findViewById(R.id.option_text)).getText().equals(getString(R.string.edit))) {
                    ((TextView) v.findViewById(R.id.option_text)).setText(R.string.complete);
                    // Entering edit mode swaps checkout for delete; tapping again with the
                    // complete label swaps them back.
                    deleteButton.setVisibility(View.VISIBLE);
                    billingText.setVisibility(View.INVISIBLE);
                } else if (((TextView) v.findViewById(R.id.option_text)).getText().equals(getString(R.string.complete))) {
                    ((TextView) v.findViewById(R.id.option_text)).setText(R.string.edit);
                    billingText.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The icon opens WXEntryActivity with isTourist set only when isSellerAccount() is true;
        // otherwise a tap does nothing.
        view.findViewById(R.id.option_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登录
                if (SellerUtils.isSellerAccount()) {
                    startActivity(new Intent(getActivity(), WXEntryActivity.class).putExtra("isTourist", true));
                }
            }
        });
        // The tab pager makes its start page visible before adding it; that page loads here.
        setMenuVisibility(isMenuVisible());
    }

    public void initView(View v) {
        // Pull-to-refresh reloads both the recommendations, from the first page, and the cart.
        swipeRefreshWidget = (PtrClassicFrameLayout) v.findViewById(R.id.swipe_refresh_widget);
        swipeRefreshWidget.setLastUpdateTimeRelateObject(this);
        swipeRefreshWidget.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Mode 0 ignores the footer tag and requests this.page, so the recommendation
                // footer restarts at page one.
                loadGuessLike(0);
                new LoadCartTask().execute();
            }
        });

        listView = (ExpandableListView) v.findViewById(R.id.list);
        parentCheckBox = (CheckBox) v.findViewById(R.id.trolley_parent); //全选标志
        deleteButton = (TextView) v.findViewById(R.id.trolley_delete);   //删除
        billingText = (TextView) v.findViewById(R.id.trolley_count);     //结算

        parentCheckBox.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        billingText.setOnClickListener(this);

        billingText.setText(String.format(getString(R.string.trolley_v2_billing), 0));
        totalText = (TextView) v.findViewById(R.id.trolley_total);       //总额

        touristLayout = (LinearLayout) v.findViewById(R.id.lly_trolley_youke);

        // Group arrows are removed and group clicks are consumed by returning true, so groups stay
        // expanded once handleCartResponse opens them.
        listView.setGroupIndicator(null);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(android.widget.ExpandableListView parent, View view, int groupPosition, long id) {
                return true;
            }
        });
        user = UserEntityStore.loadUserEntity();

        // The screen width sizes the grid cells at half width and the banner height.
        screenWidth = AppUtil.getScreenSize()[0];
        double dh = AppUtil.getScreenDensity() * 0.125;
        int h = (int) dh;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_trolley_empty, null);
        emptyLayout = (LinearLayout) emptyView.findViewById(R.id.trolley_empty);
        loginLayout = (LinearLayout) emptyView.findViewById(R.id.trolley_login);
        loginLayout.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        // emptyView is added as a header rather than as the list's empty view, so its layouts sit
        // above the groups whether or not the cart has rows.
        listView.addHeaderView(emptyView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each time scrolling stops, the next recommendation page is requested;
                // loadGuessLike drops the call while a request is still in flight.
                if (scrollState == SCROLL_STATE_IDLE)
                    loadGuessLike(LOAD_MODE_SCROLL);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        footerLayout = new LinearLayout(getActivity());
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        // Added as non-selectable so footer taps reach only the item views inside it.
        listView.addFooterView(footerLayout, null, false);

        overView = getActivity().getLayoutInflater().inflate(R.layout.activity_trollery_over, null, false);

        // The adapter receives the select-all box and both bottom texts, so selection changes
        // inside the list reach the bottom bar.
        adapter = new TrolleyFramentAdapter(getActivity(), parentCheckBox, totalText, billingText);
        adapter.setOnShowPopupListener(new TrolleyFramentAdapter.OnShowPopupListener() {
            @Override
            public void onShow(ProductCartInfoEntity entity, TextView countText, int quantity, int limitedPurchaseQuantity) {
            }
        });
        listView.setAdapter(adapter);
        // Starts the bottom bar at zero before any cart data arrives.
        resetView();
    }

    public BroadcastReceiver cartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            // The submitted groups come as a serializable list. Every product id in them is
            // deleted, and the flag true keeps failure toasts from showing.
            if (intent.getAction().equals("com.selberix.rms.ISDEL_ORDER_SUBMIT_FINISH_MAIN")) {
                List<TrolleyV2Entity> list = (List<TrolleyV2Entity>) intent.getSerializableExtra("list");
                List<Long> ids = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < list.get(i).ProductCartInfo.size(); j++) {
                        Long pid = list.get(i).ProductCartInfo.get(j).Id;
                        ids.add(pid);
                    }
                }
                new DeleteCartTask().execute(ids, true);
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_TOURIST_LOGIN")) {
                // Login and refresh both reload the stored user before the task reads its seller
                // id, then show the cart area in place of the login prompt.
                user = UserEntityStore.loadUserEntity();
                showProgressDialog(R.string.loading);
                new LoadCartTask().execute();
                loginLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                touristLayout.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_TROLLEY_REFRESH")) {
                user = UserEntityStore.loadUserEntity();
                showProgressDialog(R.string.loading);
                new LoadCartTask().execute();
                loginLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                touristLayout.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_TROLLEY_FRAGMENT_DELETE")) {
                List<Long> ids = new ArrayList<>();
                // A missing id extra yields 0, which is still sent for deletion.
                long pid = intent.getLongExtra("id", 0);
                ids.add(pid);
                showProgressDialog(R.string.loading);
                new DeleteCartTask().execute(ids, false);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trolley_delete: {
                // Collects the ids of checked products across every group, and toasts instead of
                // asking when none are checked.
                final List<Long> ids = new ArrayList<>();
                for (int i = 0; i < adapter.getList().size(); i++) {
                    for (int j = 0; j < ((TrolleyV2Entity) adapter.getList().get(i)).ProductCartInfo.size(); j++) {
                        ProductCartInfoEntity cartInfoEntity = ((TrolleyV2Entity) adapter.getList().get(i)).ProductCartInfo.get(j);
                        if (cartInfoEntity.checked)
                            ids.add(cartInfoEntity.Id);
                    }
                }
                if (ids.size() == 0) {
                    showToast(R.string.trolley_v2_tip_delete);
                    return;
                }

                // Non-cancelable confirmation. ids is final so the button callback can read it
                // after this method returns.
                new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(R.string.trolley_v2_dialog_msg).setPositiveButton(R.string.trolley_v2_dialog_btn_positive,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showProgressDialog(R.string.loading);
                                new DeleteCartTask().execute(ids, false);
                            }
                        }).setNegativeButton(R.string.trolley_v2_dialog_btn_negative, null).show();
            }
            break;
            case R.id.trolley_count: {
                // Builds a copy of each group holding only its checked products and the group's
                // PostageInfo, leaving the adapter's entities unchanged.
                List<TrolleyV2Entity> stageslist = new ArrayList<>();
                for (int i = 0; i < adapter.getList().size(); i++) {
                    TrolleyV2Entity tempo = new TrolleyV2Entity();
                    tempo.PostageInfo = ((TrolleyV2Entity) adapter.getList().get(i)).PostageInfo;

                    List<ProductCartInfoEntity> tempprol = new ArrayList<>();
                    for (int j = 0; j < ((TrolleyV2Entity) adapter.getList().get(i)).ProductCartInfo.size(); j++) {
                        ProductCartInfoEntity t_ProductCartInfo = ((TrolleyV2Entity) adapter.getList().get(i)).ProductCartInfo.get(j);
                        if (t_ProductCartInfo.checked) {  //当前数据是选中状态，则添加到新的集合里面
                            tempprol.add(t_ProductCartInfo);
                        }
                    }
                    tempo.ProductCartInfo = tempprol;
                    stageslist.add(tempo);
                }

                //倒序一下，从后面删除
                for (int i = stageslist.size() - 1; i >= 0; i--) {
                    // The loop runs from the last index down, so removing entry i does not shift
                    // entries still to be checked.
                    List<ProductCartInfoEntity> tempprol = stageslist.get(i).ProductCartInfo;
                    if (tempprol == null || tempprol.size() == 0) {
                        stageslist.remove(i);
                    }
                }

                // After the pruning, no groups left means nothing was checked.
                if (stageslist.size() == 0) {
                    showToast(R.string.submit_v2_tip_submit);
                    return;
                }

                List<TrolleyV2Entity> seaList = new ArrayList<>();
                List<TrolleyV2Entity> otherList = new ArrayList<>();

                // Each group is classed by its first product's is_seaAmoy value. Index 0 exists
                // because empty groups were removed above. Walking from the end puts each list in
                // reverse of cart order.
                for (int i = stageslist.size(); i > 0; i--) {
                    TrolleyV2Entity trolleyV2Entity = stageslist.get(i - 1);
                    if (trolleyV2Entity.ProductCartInfo.get(0).is_seaAmoy == 1) {
                        seaList.add(trolleyV2Entity);
                    } else {
                        otherList.add(trolleyV2Entity);
                    }
                }

                // Example: a single is_seaAmoy-1 group and nothing else submits at once. Any
                // number of other groups with no such group submits together. Two is_seaAmoy-1
                // groups, or one of each kind, open the choice dialog.
                if (seaList.size() == 1 && otherList.size() == 0) {
                    gotoSubmit(seaList);
                } else if (seaList.size() == 0 && otherList.size() > 0) {
                    gotoSubmit(otherList);
                } else {
                    showSelectDialog(seaList, otherList);
                }
            }
            break;
            case R.id.trolley_parent: {
                // The checkbox has already toggled when the click arrives, so isChecked is the new
                // state.
                adapter.onParentViewClick(((CheckBox) v).isChecked());
            }
            break;
            case R.id.trolley_empty: {
                // Broadcasts a request to switch to tab item 0 with smooth scrolling.
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_TAB_CURRENTITEM").putExtra("item", 0).putExtra("smoothScroll", true));
            }
            break;
            case R.id.trolley_login: {
                startActivity(new Intent(getActivity(), WXEntryActivity.class).putExtra("isTourist", true));
            }
            break;
            default:
                break;
        }
    }

    /**
     * Adds one banner built from the first link only. Its height keeps a 94:720 ratio to the
     * screen width, so 1080 pixels wide gives 1080*94/720 = 141 pixels. Null or empty links add
     * nothing.
     */
    public final void addTitleBanner(LinearLayout llday, List<MainPageEntity> links) {
        if (links != null && links.size() != 0) {
            View title_view = getActivity().getLayoutInflater().inflate(R.layout.fragment_main_title, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 94 / 720);
            title_view.setLayoutParams(params);
            ImageLoader2.loadFresco((SimpleDraweeView) title_view.findViewById(R.id.a0), links.get(0).img_url);
            llday.addView(title_view);
        }
    }

    /**
     * 下拉之后加载猜你喜欢布局
     */
    private static final int LOAD_MODE_SCROLL = 2;
    /**
     * True from the start of a recommendation request until its response is handled on the UI
     * thread, and blocks overlapping loads.
     */
    public boolean loading;
    public boolean HaslOADED;
    /**
     * First recommendation page. A response for this page clears and rebuilds the footer.
     */
    public int page = 1;


    /**
     * Picks the page and starts a GuessLikeTask. For example, the first load requests page 1 and
     * sets the tag to 1; a full response raises the tag to 2, and the next scroll-idle requests
     * page 2.
     */
    public final void loadGuessLike(int mode) {
        if (loading) return;
        int page = this.page;
        switch (mode) {
            case LOAD_MODE_SCROLL:
                try {
                    // The cast throws while no tag is set, leaving page at this.page. With no
                    // break, control then falls into the empty default.
                    page = (int) footerLayout.getTag();
                } catch (Exception ignore) {
                }
            default:
                break;
        }
        loading = true;
        // Writes the requested page back so the tag exists even after the first call.
        footerLayout.setTag(page);
        new GuessLikeTask().execute(page);
    }

    public class GuessLikeTask extends AsyncTask<Integer, Integer, String> {

        /**
         * The page this request asked for, checked on the UI thread against the first page.
         */
        public int page;

        private GuessLikeTask() {
        }

        @Override
        public String doInBackground(Integer... integers) {

            String s = null;

            try {
                // Requests ten items per page. Any failure, including a null user, is caught and
                // leaves s null.
                this.page = integers[0];
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ActionName", "get_guess_like_list");
                jsonObject.put("seller_id", user.getSeller_id());
                jsonObject.put("CurPage", page);
                jsonObject.put("PageSize", 10);

                s = SoapClient.getInstance().request2(jsonObject.toString(), "MainPage", ApiConstants.GUESS_LIKE_ACTION);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return s;
        }

        @Override
        public void onPostExecute(String response) {
            try {
                handleGuessLikeResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void handleGuessLikeResponse(String response) throws Exception {
            // State is cleared before parsing, so even a bad response unblocks the next load and
            // ends the refresh animation.
            HaslOADED = true;
            loading = false;
            swipeRefreshWidget.refreshComplete();

            GuessLikeResponse j = JsonUtils.fromJson(response, GuessLikeResponse.class);
            if (j != null && !TextUtils.isEmpty(j.Code) && j.Code.equals("0000")) {
                // A first-page response wipes the footer and re-adds the banner, so a refresh does
                // not stack old pages.
                if (page == TrolleyFrgment.this.page) {
                    footerLayout.removeAllViews();
                    addTitleBanner(footerLayout, j.TITLE);
                }
                renderGuessLikeGrid(j.DATA);
                List<GuessLikeEntity> data = j.DATA;
                if (data != null && data.size() != 0) {
                    // Advances the tag past the page just shown. If the tag is unreadable, the
                    // base page is used, so the tag becomes 2.
                    int page;
                    try {
                        page = (int) footerLayout.getTag();
                    } catch (Exception e) {
                        page = TrolleyFrgment.this.page;
                    }
                    footerLayout.setTag(page + 1);
                } else {
                    // An empty page shows the end marker; removing it first keeps a single copy.
                    footerLayout.removeView(overView);
                    footerLayout.addView(overView);
                }
            } else if (j != null && !TextUtils.isEmpty(j.Message)) {

            }
        }

        /**
         * Lays the items out in a two-column grid of half-screen-wide cells: ten items give 10/2+1
         * = 6 rows. Null or empty lists add nothing.
         */
        public final void renderGuessLikeGrid(List<GuessLikeEntity> list) {
            if (null == list || list.size() == 0)
                return;
            GridLayout layout = new GridLayout(TrolleyFrgment.this.getActivity());
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setColumnCount(2);
            layout.setRowCount(list.size() / 2 + 1);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;

            for (int i = 0; i < list.size(); i++) {
                LinearLayout item = (LinearLayout) TrolleyFrgment.this.getActivity().getLayoutInflater().inflate(R.layout.fragment_main_guess_item, null);
                item.setLayoutParams(params);
                final GuessLikeEntity g = list.get(i);
                // The cast requires the host activity to be a TabActivity; any other host throws
                // ClassCastException here.
                item.setOnClickListener(new MainPageClickListener((TabActivity) TrolleyFrgment.this.getActivity(), g));
                SimpleDraweeView img = (SimpleDraweeView) item.findViewById(R.id.img);
                // Ten density units of padding: density 3.0 gives 30 pixels on each side.
                int padding = (int) (AppUtil.getScreenDensity() * 10.0F);
                img.setPadding(padding, padding, padding, padding);
                ImageLoader2.loadFresco(img, g.img);
                ((TextView) item.findViewById(R.id.name)).setText(g.name);
                ((TextView) item.findViewById(R.id.cost_price)).setText("￥" + g.cost_price);
                layout.addView(item);
            }
            footerLayout.addView(layout);
            // A page with items means more may follow, so the end marker is taken out after the
            // grid is appended.
            footerLayout.removeView(overView);
        }
    }

    /**
     * 删除购物车
     */
    public class DeleteCartTask extends AsyncTask<Object, Integer, String> {

        /**
         * When true, handleDeleteResponse shows no failure toast. The order-submit broadcast
         * passes true, and user deletes pass false.
         */
        public boolean showToast;

        private DeleteCartTask() {
        }

        @Override
        public String doInBackground(Object... params) {

            String s = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("orderAction", "delcart_info");
                jsonObject.put("user_id", user.getSeller_id());
                JSONArray array = new JSONArray();
                // params must be a List of Long cart ids followed by a Boolean flag. The ids are
                // sent as a JSON array in one request.
                List<Long> ids = (List<Long>) params[0];
                showToast = (boolean) params[1];
                for (Long id : ids) {
                    array.put(id);
                }
                jsonObject.put("id", array);
                s = SoapClient.getInstance().request2(jsonObject.toString(), ApiConstants.CART_MODULE, ApiConstants.CART_ACTION);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return s;
        }

        @Override
        public void onPostExecute(String response) {
            try {
                handleDeleteResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void handleDeleteResponse(String response) throws Exception {
            // The dialog is hidden first so it closes on every outcome.
            hideProgressDialog();

            StringResponse j = JsonUtils.fromJson(response, StringResponse.class);
            if (j != null && !TextUtils.isEmpty(j.Code) && j.Code.equals("0000")) {
                // On success the bottom bar is zeroed, delete mode is shown and the list is
                // emptied before a fresh LoadCartTask repopulates it.
                resetView();
                showEditMode();
                adapter.getList().clear();
                adapter.notifyDataSetChanged();
                showProgressDialog(R.string.loading);
                new LoadCartTask().execute();
            } else if (j != null && !TextUtils.isEmpty(j.Message)) {
                if (!showToast)
                    showToast(j.Message);
            } else {
                if (!showToast)
                    showToast(R.string.requesterror);
            }
        }
    }

    /**
     * 获取购物车列表
     */
    public class LoadCartTask extends AsyncTask<String, Integer, String> {

        private LoadCartTask() {
        }

        @Override
        public String doInBackground(String... params) {

            String s = null;

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("orderAction", "getcart_prostage_info");
                // Fetches the whole cart for the stored user's seller id in one request; a failure
                // leaves the response null.
                jsonObject.put("user_id", user.getSeller_id());
                s = SoapClient.getInstance().request2(jsonObject.toString(), ApiConstants.CART_MODULE, ApiConstants.CART_ACTION);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return s;
        }

        @Override
        public void onPostExecute(String response) {
            try {
                handleCartResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void handleCartResponse(String response) throws Exception {
            hideProgressDialog();

            TrolleyV2Response j = JsonUtils.fromJson(response, TrolleyV2Response.class);
            if (j != null && !TextUtils.isEmpty(j.Code) && j.Code.equals("0000")) {
                // Sums product quantities, not rows. A group with one product of quantity 2 and a
                // group with quantities 3 and 1 give 6. Null or empty groups are skipped.
                int count = 0;
                if (j.Data != null && j.Data.size() > 0) {
                    for (int i = 0; i < j.Data.size(); i++) {
                        if (j.Data.get(i) == null || j.Data.get(i).ProductCartInfo == null || j.Data.get(i).ProductCartInfo.size() == 0) {
                            continue;
                        }
                        for (int k = 0; k < j.Data.get(i).ProductCartInfo.size(); k++) {
                            count += j.Data.get(i).ProductCartInfo.get(k).number;
                        }
                    }
                }
                // Broadcasts the total on every successful load so other screens can show the cart
                // count.
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_TROLLEY_COUNT").putExtra("count", count));

                // The adapter's own list is refilled in place, then the adapter is told to redraw.
                adapter.getList().clear();
                if (j.Data != null)
                    adapter.getList().addAll(j.Data);
                adapter.notifyDataSetChanged();

                if (adapter.getList().size() == 0) {
                    // The empty prompt in the header appears only when the server returns no
                    // groups.
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                // Every group is expanded, and because group clicks are consumed they stay open.
                for (int position = 0; position < adapter.getList().size(); position++) {
                    listView.expandGroup(position);
                }
                // An empty cart hides the edit label and the cart area. A non-empty one shows both
                // and resets the label to edit, leaving edit mode.
                if (adapter.getList().size() == 0) {
                    ((TextView) getView().findViewById(R.id.option_text)).setVisibility(View.GONE);
                    touristLayout.setVisibility(View.GONE);
                } else {
                    touristLayout.setVisibility(View.VISIBLE);
                    ((TextView) getView().findViewById(R.id.option_text)).setVisibility(View.VISIBLE);
                    ((TextView) getView().findViewById(R.id.option_text)).setText(R.string.edit);
                }
            } else if (j != null && !TextUtils.isEmpty(j.Message)) {
                // Failures broadcast a count of 0 as well as showing the server message or a
                // generic error.
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_TROLLEY_COUNT").putExtra("count", 0));
                showToast(j.Message);
            } else {
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_TROLLEY_COUNT").putExtra("count", 0));
                showToast(R.string.requesterror);
            }
        }
    }


    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible && !isFirstLoad && getView() != null) {
            isFirstLoad = true;
            loadGuessLike(0);
            if (SellerUtils.isSellerAccount()) {
                loginLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
                touristLayout.setVisibility(View.GONE);
            } else {
                showProgressDialog(R.string.loading);
                new LoadCartTask().execute();
                loginLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                touristLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unchecks select-all and shows zero for the total and the checkout count.
     */
    public final void resetView() {
        parentCheckBox.setChecked(false);
        totalText.setText(String.format(getString(R.string.trolley_v2_total), 0));
        billingText.setText(String.format(getString(R.string.trolley_v2_billing), 0));
    }

    /**
     * Puts the bottom bar in delete mode without changing the action bar label.
     */
    public final void showEditMode() {
        billingText.setVisibility(View.INVISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
    }

    /**
     * Offers both lists in a non-cancelable dialog and submits whichever list the listener
     * receives.
     */
    public final void showSelectDialog(List<TrolleyV2Entity> seaList, List<TrolleyV2Entity> otherList) {
        TrolleyDialogFragment dialog = TrolleyDialogFragment.newInstance(seaList, otherList);
        dialog.setCancelable(false);
        dialog.setListener(new TrolleyDialogFragment.OnSelectListener() {
            @Override
            public void onSelect(List<TrolleyV2Entity> list) {
                gotoSubmit(list);
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), TrolleyDialogFragment.class.getName());
    }

    /**
     * Passes the groups as a Serializable extra, so the list and its entities must be
     * serializable. It also sets istrolley and isMain true and isglobal false.
     */
    public final void gotoSubmit(List<TrolleyV2Entity> list) {
        Intent i = new Intent(getActivity(), SubmitActivity.class);
        i.putExtra("list", (Serializable) list);
        i.putExtra("istrolley", true);
        i.putExtra("isglobal", false);
        i.putExtra("isMain", true);

        startActivity(i);
    }
}
