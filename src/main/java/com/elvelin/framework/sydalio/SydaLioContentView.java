/*
 * Shows a paged, two-column product list for one state id, under a header that holds a banner
 * carousel, up to four service icons, a class grid and a sort/filter bar. Requests go through the
 * presenter via loadData, which uses sortType, the next page number and the filter of the hosting
 * SydaLioActivity. Results come back through onGotData: page 1 rebuilds the header and replaces
 * the list, and later pages are appended. Pull-to-refresh, the sort tabs and the sort popup reload
 * page 1, and the load-more listener requests the following page; each of these first checks
 * whether a load is under way and refuses or skips the new one. A scroll listener moves the sort
 * bar between the header and the fragment root once the header scrolls past a threshold.
 */
package com.elvelin.framework.sydalio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.bands.activity.SelectBandsActivity;
import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.common.AdViewpagerUtil;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.v2.GoodsDetailActivity;
import com.elvelin.framework.repository.bean.response.GoodModelResponse;
import com.elvelin.framework.repository.bean.response.SydaLioResponse;
import com.elvelin.framework.evlazo.activity.ScoreShoppingPutawayDetailActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.EndlessRecyclerOnScrollListener;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.HeaderAndFooterRecyclerViewAdapter;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.HeaderSpanSizeLookup;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.LoadingFooter;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.RecyclerViewStateUtils;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.RecyclerViewUtils;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ImageLoader2;
import app.repository.RepositoryProvider;
import app.repository.delegate.CompositeDataSource;
import app.sydalio.presenter.LabeledCount;
import app.sydalio.presenter.SydaLioContentPresenter;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SellerUtils;
import app.util.ToastUtils;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SydaLioContentView extends BaseMvpFragment implements SydaLioContract.ContentView {
    /**
     * Page number last reported by onGotData; loadData(false) asks for currentPage + 1. It is set
     * even when the data is null.
     */
    public int currentPage;
    /**
     * Read from the "STATE" argument in onCreate, or "44" when that argument is absent, and passed
     * unchanged with every request.
     */
    public String stateId;
    /**
     * Sort code sent with every request. The tabs set 1, 3 or 4, and the popup sets 0, 7 or 8;
     * applySortState maps these codes to tab highlights.
     */
    public int sortType = 0;
    public HeaderHolder headerHolder;
    /**
     * Null until the first page-1 load, then reused so only one instance is ever registered on rv.
     */
    public HeaderScrollListener headerScrollListener;
    public SydaLioAdapter adapter;

    @BindView(R.id.recyclerView)
    public RecyclerView rv;
    @BindView(R.id.swipeRefreshLayout)
    public PtrClassicFrameLayout swipeRefreshLayout;

    /**
     * Disabled by onGotData when a page comes back short, and re-enabled by each loadData(true).
     */
    public LoadMoreListener loadMoreListener = new LoadMoreListener();

    /**
     * Assigned only through setPresenter. loadData, the banner click handler and onGotGoodModel
     * all dereference it.
     */
    public SydaLioContract.ContentPresenter presenter;
    /**
     * Set only when the login broadcast arrives. fetchJimiUrl reads its seller id, so the user
     * must be loaded before that call.
     */
    public UserEntity user;

    /**
     * Registered in onViewCreated and unregistered in onDestroyView. On the tourist-login action
     * it reloads the stored user and then fetches the url, in that order because the request needs
     * the user's seller id.
     */
    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (intent.getAction().equals("com.selberix.rms.ACTION_TOURIST_LOGIN")) {
                user = UserEntityStore.loadUserEntity();
                fetchJimiUrl();
            }
        }
    };

    /**
     * Stores the state id under "STATE", the key onCreate reads back.
     */
    public static SydaLioContentView newInstance(String stateId) {
        Bundle args = new Bundle();

        SydaLioContentView fragment = new SydaLioContentView();
        args.putString("STATE", stateId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public SydaLioContract.ContentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(SydaLioContract.ContentPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Posts a JSON body with goodAction and seller_id. When the response Code equals "0000", the
     * Data string is saved in preferences as "JIMI_URL" and set as servicesLayout's tag, where the
     * banner and service click handlers pick it up for jump_type 11. Any other response shows the
     * server Message, or a generic error when there is none. The callback closes the progress
     * dialog first, whatever the outcome, and parse errors are only printed.
     */
    public final void fetchJimiUrl() {
        try {
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goodAction", "get_url_jimilogin");
            jsonObject.put("seller_id", this.user.getSeller_id());
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.GOOD_ACTION, ApiConstants.GOOD_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    hideProgressDialog();
                    try {
                        StringResponse resp = JsonUtils.fromJson(content, StringResponse.class);

                        if (resp != null && !TextUtils.isEmpty(resp.Code) && resp.Code.equals("0000")) // 请求成功
                        {
                            PrefsManager.getInstance().putString2("JIMI_URL", resp.Data);
                            headerHolder.servicesLayout.setTag(resp.Data);
                        } else {
                            if (resp != null && !TextUtils.isEmpty(resp.Message)) {
                                showToast(resp.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setBanners(List<SydaLioResponse.F1> f1) {
        headerHolder.setBanners(f1);
    }

    public final void setServices(List<SydaLioResponse.F2> f2) {
        headerHolder.setServices(f2);
    }

    /**
     * doesFillSpace is passed straight to the class grid adapter; onGotData sets it to true when
     * the services list is null or empty.
     */
    public final void setClasses(List<SydaLioResponse.F3> f3, boolean doesFillSpace) {
        headerHolder.setClasses(f3, doesFillSpace);
    }

    /**
     * The 34 dp offset is computed now, and rv.post waits until the header has been laid out so
     * getHeight returns its real height. The listener threshold is the header height minus that
     * offset: for example, a 900 px header with 34 dp converting to 102 px gives 798.
     */
    public final void setupScrollListener() {
        final int threshold = AppUtil.dpToPx(getContext(), 34);

        rv.post(new Runnable() {
            @Override
            public void run() {
                // The listener is created only the first time. Later page-1 loads update its
                // threshold to the current header height and re-register the listener so it is
                // never added twice.
                HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) rv.getAdapter();
                View header = adapter.getHeaderView();
                if (headerScrollListener != null) {
                    rv.removeOnScrollListener(headerScrollListener);
                    headerScrollListener.threshold = header.getHeight() - threshold;
                } else {
                    headerScrollListener = new HeaderScrollListener(header.getHeight() - threshold);
                }

                rv.addOnScrollListener(headerScrollListener);
            }
        });
    }

    @Override
    public void initData() {
        loadData(true);
    }

    /**
     * True while the footer shows Loading or pull-to-refresh is running. The same pair of checks
     * guards the tabs, the popup and the load-more listener.
     */
    @Override
    public boolean isLoading() {
        return RecyclerViewStateUtils.getFooterViewState(rv) == LoadingFooter.State.Loading
                || swipeRefreshLayout.isRefreshing();
    }

    /**
     * Moves floatHeader between its slot in the header and the fragment's root view. The parent
     * checks make repeated calls with the same flag do nothing, which matters because the scroll
     * listener calls this on every scroll event. For example, visible=true while the bar sits in
     * floatHeaderLayout moves it to the root, and a second visible=true leaves it there.
     */
    public void toggleFloatHeader(boolean visible) {
        if (visible && headerHolder.floatHeader.getParent() == headerHolder.floatHeaderLayout) {
            // The bar must leave its old parent before addView, because a view can have only one
            // parent and ViewGroup.addView throws otherwise.
            headerHolder.removeFloatHeader();
            ((ViewGroup) getView()).addView(headerHolder.floatHeader);
        } else if (!visible && headerHolder.floatHeader.getParent() != headerHolder.floatHeaderLayout) {
            ((ViewGroup) getView()).removeView(headerHolder.floatHeader);
            headerHolder.addFloatHeader();
        }
    }

    /**
     * Requests page 1 (initial) or the page after currentPage, always 10 items, using the
     * activity's filter. It does nothing outside SydaLioActivity.
     */
    public final void loadData(boolean initial) {
        FragmentActivity activity = getActivity();

        if (!(activity instanceof SydaLioActivity)) {
            return;
        }

        SydaLioSideView.FilterInfo info = ((SydaLioActivity) activity).getFilterInfo();

        int page;

        // For example, with currentPage 2 a non-initial call asks for page 3.
        if (initial) {
            page = 1;
        } else {
            page = currentPage + 1;
        }
        presenter.getSydaLioData(stateId, sortType, page, 10, info.minPrice, info.maxPrice, info.selectedIds);

        // Load-more is re-enabled only for page-1 requests; onGotData may turn it off again if
        // that page is short.
        if (initial) {
            loadMoreListener.setEnabled(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here. Views are bound before rv is used, and setupRecyclerView creates
        // headerHolder and the wrapped adapter before initData asks for page 1, whose onGotData
        // writes into both.
        View view = inflater.inflate(R.layout.fragment_theme_street_content, container, false);
        ButterKnife.bind(this, view);
        setupRecyclerView();
        initData();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new presenter is not kept here; the presenter field is filled only through
        // setPresenter. The list adapter is created before the view exists so that
        // setupRecyclerView can wrap it.
        CompositeDataSource rp = RepositoryProvider.createRepository(getContext());
        new SydaLioContentPresenter(this, rp);
        stateId = getArguments().getString("STATE", "44");
        adapter = new SydaLioAdapter();
    }

    /**
     * Wraps the list adapter in a header/footer adapter and lays it out in a 2-column grid whose
     * span lookup is built from that wrapper. It then inflates the header and hands it to both
     * HeaderHolder and the wrapper. rv and swipeRefreshLayout must already be bound.
     */
    public final void setupRecyclerView() {
        rv.setAdapter(new HeaderAndFooterRecyclerViewAdapter(adapter));
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) rv.getAdapter(), layoutManager.getSpanCount()));
        rv.setLayoutManager(layoutManager);

        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_theme_street, rv, false);
        headerHolder = new HeaderHolder(header);
        RecyclerViewUtils.setHeaderView(rv, header);

        // loadMoreListener is a single field instance, so it is added once here and afterwards
        // toggled with setEnabled rather than removed.
        rv.addOnScrollListener(loadMoreListener);

        swipeRefreshLayout.setLastUpdateTimeRelateObject(this);
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull that starts during a load-more is ended at once with a message, instead
                // of starting a page-1 request next to it.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rv);
                if (state == LoadingFooter.State.Loading) {
                    swipeRefreshLayout.refreshComplete();
                    showMsg("正在加载更多数据，请稍后再刷新");
                } else {
                    loadData(true);
                }
            }
        });
    }

    /**
     * Only page 1 shows the blocking dialog; later pages rely on the footer's Loading state, which
     * the load-more listener sets.
     */
    @Override
    public void showLoading(int pageNum) {
        if (pageNum == 1) {
            showProgressDialog(R.string.loading);
        }
    }

    @Override
    public void stopLoading(int pageNum) {
        if (pageNum == 1) {
            hideProgressDialog();
        }
    }

    /**
     * Opens the product described by the fetched model. good_type 0 goes to the goods detail
     * screen. good_type 1 goes to ScoreShoppingPutawayDetailActivity, but only when a
     * "produbasecturl" preference is stored; otherwise nothing happens. Any other type, or a null
     * good_model, is ignored. The method returns early when the fragment has no activity.
     */
    @Override
    public void onGotGoodModel(GoodModelResponse.Data data) {
        if (getActivity() == null) {
            return;
        }

        int type = data.good_type;

        if (type == 0 && data.good_model != null) {
            getContext().startActivity(new Intent(getContext(), GoodsDetailActivity.class).putExtra("entity", data.good_model.toGoodEntity()));
        } else if (type == 1 && data.good_model != null) {
            SharedPreferences sp = PrefsManager.getInstance().getPrefs();
            String url = sp.getString("produbasecturl", null);
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(getContext(), ScoreShoppingPutawayDetailActivity.class);
                intent.putExtra("UserEntity", presenter.getUserEntity());
                intent.putExtra("producturl", url);
                intent.putExtra("EvlaZoGoodsEntry", data.good_model.toEvlaZoGoodsEntry());
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * Page 1 rebuilds the whole header and replaces the list; later pages only append. Whatever
     * arrives, the refresh spinner is stopped and the footer is reset to Normal. Example: page 3
     * returning 7 items appends them and disables load-more, so the next scroll to the end shows
     * TheEnd instead of requesting page 4.
     */
    @Override
    public void onGotData(int state, SydaLioResponse.Data data, int pageNo) {
        if (getActivity() == null) {
            return;
        }

        currentPage = pageNo;

        // 如果是第一页，头部要重新刷新
        if (data != null && pageNo == 1) {
            setBanners(data.F1_2);
            setServices(data.F2_2);
            // The header and list are only updated when data is present.
            setClasses(data.F3_2, data.F2_2 == null || data.F2_2.size() == 0);
            setupScrollListener();
            // The sort bar is made visible only once a first page has arrived.
            headerHolder.floatHeader.setVisibility(View.VISIBLE);
            adapter.setData(data.F4_2);
        } else if (data != null) {
            adapter.addData(data.F4_2);
        }

        swipeRefreshLayout.refreshComplete();

        // A page with fewer than 10 items, the page size loadData requests, is taken as the last
        // one; a null result also stops further loading.
        if (data == null || data.F4_2 == null || data.F4_2.size() < 10) {
            loadMoreListener.setEnabled(false);
        }

        RecyclerViewStateUtils.setFooterViewState(rv, LoadingFooter.State.Normal);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("com.selberix.rms.ACTION_TOURIST_LOGIN");
        // Registered on the activity, and paired with the unregister call in onDestroyView.
        getActivity().registerReceiver(loginReceiver, loginFilter);
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(loginReceiver);
        // Stops the carousel's auto-scroll before the header views are released along with the
        // fragment's view.
        headerHolder.releaseAds();
        super.onDestroyView();
    }

    /**
     * Requests the next page when the list reaches its end. While enabled, it sets the footer to
     * Loading and calls loadData(false); once disabled, it only shows TheEnd. The whole step is
     * skipped while the footer is already Loading or pull-to-refresh runs, which keeps scroll
     * events from stacking requests.
     */
    public class LoadMoreListener extends EndlessRecyclerOnScrollListener {
        public boolean enabled = true;

        private LoadMoreListener() {
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rv);
            if (state == LoadingFooter.State.Loading || swipeRefreshLayout.isRefreshing()) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }

            if (enabled) {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), rv, 10, LoadingFooter.State.Loading, null);

                loadData(false);
            } else {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), rv, 10, LoadingFooter.State.TheEnd, null);
            }
        }
    }

    /**
     * Holds the header's views and their behaviour: banners, service icons, the class grid, and
     * the sort/filter bar (floatHeader) that the scroll listener can move out of the header. Its
     * sort handlers change the fragment's sortType and reload page 1.
     */
    public class HeaderHolder {
        /**
         * Created on the first general-tab click and reused after that.
         */
        public ListPopupWindow sortPopup;

        @BindView(R.id.bannerImg)
        public ImageView bannerImg;

        @BindView(R.id.vp)
        public ViewPager vp;

        @BindView(R.id.dotsLayout)
        public LinearLayout dotsLayout;

        @BindView(R.id.bannerLayout)
        public ViewGroup bannerLayout;

        @BindView(R.id.servicesLayout)
        public ViewGroup servicesLayout;

        @BindView(R.id.img1)
        public ImageView img1;

        @BindView(R.id.img2)
        public ImageView img2;

        @BindView(R.id.img3)
        public ImageView img3;

        @BindView(R.id.img4)
        public ImageView img4;

        @BindView(R.id.classGrdv)
        public GridView classGrdv;

        @BindView(R.id.floatHeaderLayout)
        public ViewGroup floatHeaderLayout;
        @BindView(R.id.floatHeader)
        public View floatHeader;
        @BindView(R.id.header_complex)
        public View generalSortTab;
        @BindView(R.id.header_sales)
        public View sellAmountSortTab;
        @BindView(R.id.header_price)
        public View priceSortTab;
        @BindView(R.id.header_complex_txt)
        public TextView tvGeneralSortTabText;
        @BindView(R.id.header_complex_icon)
        public ImageView ivGeneralSortTabSelected;
        @BindView(R.id.header_sales_txt)
        public TextView tvSellAmountSortTabText;
        @BindView(R.id.header_price_txt)
        public TextView tvPriceSortTabText;
        @BindView(R.id.header_price_icon)
        public ImageView ivPriceSortTabStatus;

        /**
         * Replaced by a new carousel on each page-1 load that has two or more banners.
         */
        public AdViewpagerUtil adPager;

        /**
         * Sizes views from the first element of AppUtil.getScreenSize(). The pager and the single
         * banner image each get a third of that value, and each service icon gets a quarter of it
         * times 8/9. Example: 1080 gives 360 for the banners and (int)(270 × 8/9) = 240 for the
         * icons.
         */
        public HeaderHolder(View view) {
            ButterKnife.bind(this, view);

            ViewGroup.LayoutParams lp = vp.getLayoutParams();
            int[] size = AppUtil.getScreenSize();
            lp.height = size[0] / 3;
            vp.setLayoutParams(lp);

            lp = bannerImg.getLayoutParams();
            lp.height = AppUtil.getScreenSize()[0] / 3;
            bannerImg.setLayoutParams(lp);

            ImageView[] imgs = new ImageView[]{img1, img2, img3, img4};
            int w = AppUtil.getScreenSize()[0];
            int h = (int) (w / 4d * 8 / 9);
            for (int i = 0; i < 4; i++) {
                imgs[i].getLayoutParams().height = h;
            }
        }

        /**
         * A single banner shows as a static image, with the pager and dots hidden; two or more
         * build a carousel from their image urls.
         */
        public void setBanners(final List<SydaLioResponse.F1> f1) {
            if (f1 == null || f1.size() == 0) {
                // GONE is reverted to VISIBLE below when a later page-1 load has banners.
                bannerLayout.setVisibility(View.GONE);
                return;
            }

            bannerLayout.setVisibility(View.VISIBLE);

            if (f1.size() == 1) {
                vp.setVisibility(View.GONE);
                dotsLayout.setVisibility(View.GONE);
                bannerImg.setVisibility(View.VISIBLE);
                ImageLoader2.loadImageWithOptions(getContext(), f1.get(0).img_url, bannerImg, 0, 0, 0, 0);
            } else {
                vp.setVisibility(View.VISIBLE);
                dotsLayout.setVisibility(View.VISIBLE);
                bannerImg.setVisibility(View.GONE);

                List<String> urls = new ArrayList<>(f1.size());
                for (SydaLioResponse.F1 banner : f1) {
                    urls.add(banner.img_url);
                }

                adPager = new AdViewpagerUtil(getContext(), vp, dotsLayout, 8, 4, urls.toArray(new String[0]));
                adPager.setImageLoader(new AdViewpagerUtil.OnLoadImageLisenter() {
                    @Override
                    public void onLoadImage(Context context, String url, ImageView imageView) {
                        ImageLoader2.loadImageWithOptions(imageView.getContext(), url, imageView, 0, 0, 0, 0);
                    }
                });
                adPager.initialize();
                adPager.setItemClickListener(new AdViewpagerUtil.OnAdItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // f1 is captured from this call, so click positions map to the list passed
                        // in this load. jump_type 0 asks the presenter for that good's model, and
                        // 9, 10 and 11 open the web view with jump_value as the url. For 11,
                        // seller accounts are sent to WXEntryActivity with isTourist instead, and
                        // other accounts prefer the url that fetchJimiUrl stored in
                        // servicesLayout's tag. Any other type does nothing.
                        SydaLioResponse.F1 model = f1.get(position);
                        int type = model.jump_type;

                        if (type == 0) {
                            presenter.getGoodModel(model.jump_value);
                        } else if (type == 9 || type == 10 || type == 11) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);

                            if (model.jump_type == 11 && SellerUtils.isSellerAccount()) {
                                startActivity(new Intent(getActivity(), WXEntryActivity.class).putExtra
                                        ("isTourist", true));
                                return;
                            }

                            if (model.jump_type == 11) {
                                String url = null;
                                if (servicesLayout.getTag() != null && servicesLayout.getTag() instanceof String) {
                                    url = (String) servicesLayout.getTag();
                                } else {
                                    url = model.jump_value;
                                }
                                intent.putExtra("url", url);
                            } else {
                                intent.putExtra("url", model.jump_value);
                            }
                            startActivity(intent);
                        }
                    }
                });
            }


        }

        /**
         * Fills the four icon slots in order. Entries past the fourth are ignored, and unused
         * slots become INVISIBLE so the row keeps its spacing; for example, 3 services leave img4
         * invisible.
         */
        public void setServices(final List<SydaLioResponse.F2> f2) {
            if (f2 == null || f2.size() == 0) {
                servicesLayout.setVisibility(View.GONE);
                return;
            }

            servicesLayout.setVisibility(View.VISIBLE);

            ImageView[] imgs = new ImageView[]{img1, img2, img3, img4};
            for (int i = 0; i < 4; i++) {
                if (i < f2.size()) {
                    imgs[i].setVisibility(View.VISIBLE);

                    final SydaLioResponse.F2 service = f2.get(i);
                    ImageLoader2.loadImageWithOptions(img1.getContext(), service.img_url, imgs[i], R.drawable.logo_gray, R.drawable.logo_gray, R.drawable.logo_gray, 0);
                    imgs[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // jump_type -1: only show jump_value as a toast
                            int type = service.jump_type;
                            if (type == -1) {
                                ToastUtils.showMessage(service.jump_value);
                            } else if (type == 9 || type == 10 || type == 11) {
                                // Web types 9 to 11 follow the same rules as banner clicks, but
                                // also pass the service title.
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                if (service.jump_type == 11 && SellerUtils.isSellerAccount()) {
                                    startActivity(new Intent(getActivity(), WXEntryActivity.class).putExtra
                                            ("isTourist", true));

                                    return;
                                }

                                if (service.jump_type == 11) {
                                    String url = null;
                                    if (servicesLayout.getTag() != null && servicesLayout.getTag() instanceof String) {
                                        url = (String) servicesLayout.getTag();
                                    } else {
                                        url = service.jump_value;
                                    }
                                    intent.putExtra("url", url);
                                } else {
                                    intent.putExtra("url", service.jump_value);
                                }

                                intent.putExtra("title", service.title);
                                startActivity(intent);
                            } else if (type == 0) {
                                // Opens SelectBandsActivity with a type extra: "30" becomes "1",
                                // "31" becomes "2", and any other value is passed through
                                // unchanged.
                                Intent intent = new Intent(getActivity(), SelectBandsActivity.class);

                                if ("30".equals(service.jump_value)) {
                                    intent.putExtra("type", "1");
                                } else if ("31".equals(service.jump_value)) {
                                    intent.putExtra("type", "2");
                                } else {
                                    intent.putExtra("type", service.jump_value);
                                }

                                startActivity(intent);
                            }

                        }
                    });
                } else {
                    imgs[i].setVisibility(View.INVISIBLE);
                }
            }

        }

        /**
         * A null or empty list hides the grid; otherwise a fresh adapter replaces the previous one
         * on each page-1 load.
         */
        public void setClasses(List<SydaLioResponse.F3> f3, boolean doesFillSpace) {
            if (f3 == null || f3.size() == 0) {
                classGrdv.setVisibility(View.GONE);
                return;
            }

            classGrdv.setVisibility(View.VISIBLE);
            classGrdv.setAdapter(new SydaLioClassAdapter(f3, doesFillSpace));
        }

        /**
         * Both this method and addFloatHeader check the parent first, so asking for the position
         * the bar already has does nothing.
         */
        public void removeFloatHeader() {
            if (floatHeader.getParent() == floatHeaderLayout) {
                floatHeaderLayout.removeView(floatHeader);
            }
        }

        public void addFloatHeader() {
            if (floatHeader.getParent() != floatHeaderLayout) {
                floatHeaderLayout.addView(floatHeader);
            }
        }

        /**
         * Clears all three tabs, then highlights the one that matches sortType: 0, 7 or 8 select
         * the general tab, 1 the sales tab, 3 the price tab with the down icon and 4 the price tab
         * with the up icon. Any other code leaves all three unselected.
         */
        public final void applySortState() {
            updateGeneralTab(false);
            updateSalesTab(false);
            updatePriceTab(false, false);

            switch (sortType) {
                case 0:
                case 7:
                case 8:
                    updateGeneralTab(true);
                    break;
                case 1:
                    updateSalesTab(true);
                    break;
                case 3:
                    updatePriceTab(true, false);
                    break;
                case 4:
                    updatePriceTab(true, true);
                    break;
            }
        }

        public void releaseAds() {
            if (adPager != null) {
                adPager.stopAutoScroll();
            }
        }

        /**
         * Forwards to the host activity, but only when that activity is a SydaLioActivity.
         */
        @OnClick(R.id.header_filter)
        public void onFilterTabClick() {
            FragmentActivity activity = getActivity();

            if (activity instanceof SydaLioActivity) {
                ((SydaLioActivity) activity).onFilterTabClick();
            }
        }

        /**
         * The first click builds the popup and shows it at full screen width under the general
         * tab. Later clicks toggle it: ListPopupWindow.getListView is null while the popup is not
         * showing, so null means show and non-null means dismiss.
         */
        @OnClick(R.id.header_complex)
        public void onGernalSortTabClick() {
            if (sortPopup == null) {
                sortPopup = new ListPopupWindow(getContext());
                GeneralPopupAdapter adapter = new GeneralPopupAdapter();
                adapter.setOnGeneralItemClickListener(new OnGeneralItemClickListener() {
                    @Override
                    public void onGeneralItemClick(LabeledCount item) {
                        // Picking an item while a load is under way only shows a message, and
                        // picking the current sort does nothing; either way the popup closes.
                        if (RecyclerViewStateUtils.getFooterViewState(rv) != LoadingFooter.State.Loading && !swipeRefreshLayout.isRefreshing()) {
                            if (sortType != item.count) {
                                sortType = item.count;
                                tvGeneralSortTabText.setText(item.label);
                                // This adapter is the popup's own, not the fragment's list
                                // adapter; notifying it redraws the check mark for the new
                                // sortType.
                                adapter.notifyDataSetChanged();
                                initData();
                                applySortState();
                            }
                        } else {
                            showMsg("正在加载数据中，请稍后");
                        }

                        sortPopup.dismiss();
                    }
                });

                sortPopup.setAdapter(adapter);
                sortPopup.setAnchorView(generalSortTab);
                sortPopup.setBackgroundDrawable(null);
                sortPopup.setContentWidth(getResources().getDisplayMetrics().widthPixels);
                sortPopup.show();
            } else {
                if (sortPopup.getListView() == null) {
                    sortPopup.show();
                } else {
                    sortPopup.dismiss();
                }
            }
        }

        @OnClick(R.id.header_price)
        public void onPriceTabClick() {
            // Cycles the price sort: 4 becomes 3, 3 becomes 4, and any other code becomes 4.
            // Starting from the general sort (0), the first click gives 4 with the up icon and the
            // second gives 3 with the down icon.
            if (RecyclerViewStateUtils.getFooterViewState(rv) != LoadingFooter.State.Loading && !swipeRefreshLayout.isRefreshing()) {
                if (sortType == 4) {
                    sortType = 3;
                } else if (sortType == 3) {
                    sortType = 4;
                } else {
                    sortType = 4;
                }

                // Page 1 is requested before the tab highlights are redrawn.
                initData();
                applySortState();
            } else {
                showMsg("正在加载数据中，请稍后");
            }
        }

        @OnClick(R.id.header_sales)
        public void onSaleAmountTabClick() {
            // Tapping sales when it is already the current sort does not reload.
            if (RecyclerViewStateUtils.getFooterViewState(rv) != LoadingFooter.State.Loading && !swipeRefreshLayout.isRefreshing()) {
                if (sortType != 1) {
                    sortType = 1;
                    initData();
                    applySortState();
                }
            } else {
                showMsg("正在加载数据中，请稍后");
            }
        }

        public final void updateGeneralTab(boolean selected) {
            if (selected) {
                generalSortTab.setBackgroundResource(R.drawable.dot_red);
                tvGeneralSortTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.orange_red));
                ivGeneralSortTabSelected.setImageResource(R.drawable.ico_all_pressed);
            } else {
                generalSortTab.setBackgroundResource(R.drawable.dot_white);
                tvGeneralSortTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.black_custom4));
                ivGeneralSortTabSelected.setImageResource(R.drawable.ico_all_normal);
            }
        }

        public final void updateSalesTab(boolean selected) {
            if (selected) {
                sellAmountSortTab.setBackgroundResource(R.drawable.dot_red);
                tvSellAmountSortTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.orange_red));
            } else {
                sellAmountSortTab.setBackgroundResource(R.drawable.dot_white);
                tvSellAmountSortTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.black_custom4));
            }
        }

        /**
         * ascending=true shows the up icon; applySortState passes true only for code 4.
         */
        public final void updatePriceTab(boolean selected, boolean ascending) {
            if (selected) {
                priceSortTab.setBackgroundResource(R.drawable.dot_red);
                tvPriceSortTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.orange_red));

                if (ascending) {
                    ivPriceSortTabStatus.setImageResource(R.drawable.ico_up_pressed);
                } else {
                    ivPriceSortTabStatus.setImageResource(R.drawable.ico_down_pressed);
                }
            } else {
                priceSortTab.setBackgroundResource(R.drawable.dot_white);
                tvPriceSortTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.black_custom4));
                ivPriceSortTabStatus.setImageResource(R.drawable.ico_up_down_normal);
            }
        }
    }

    public interface OnGeneralItemClickListener {
        void onGeneralItemClick(LabeledCount item);
    }

    /**
     * Fixed list of three general sort options with codes 0, 7 and 8. Each row's check mark and
     * text colour follow the fragment's current sortType.
     */
    public class GeneralPopupAdapter extends BaseAdapter {
        public List<LabeledCount> data = new ArrayList<>();
        public OnGeneralItemClickListener onGeneralItemClickListener;

        public GeneralPopupAdapter() {
            data.add(new LabeledCount("综合", 0));
            data.add(new LabeledCount("新品", 7));
            data.add(new LabeledCount("促销", 8));
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public LabeledCount getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            // A new row view is inflated on every call, without reusing the passed-in view, so
            // each row gets a click listener bound to its own item.
            view = inflater.inflate(R.layout.item_single_choice, viewGroup, false);

            final LabeledCount item = getItem(i);

            TextView nameTv = (TextView) view.findViewById(R.id.name);
            View chooseFlagV = view.findViewById(R.id.chooseFlag);

            nameTv.setText(item.label);

            if (sortType == item.count) {
                nameTv.setTextColor(ContextCompat.getColor(viewGroup.getContext(), R.color.orange_red));
                chooseFlagV.setVisibility(View.VISIBLE);
            } else {
                nameTv.setTextColor(Color.BLACK);
                chooseFlagV.setVisibility(View.GONE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onGeneralItemClickListener != null) {
                        onGeneralItemClickListener.onGeneralItemClick(item);
                    }
                }
            });

            return view;
        }

        public void setOnGeneralItemClickListener(OnGeneralItemClickListener onGeneralItemClickListener) {
            this.onGeneralItemClickListener = onGeneralItemClickListener;
        }
    }

    /**
     * Decides on each scroll event whether the sort bar stays in the header or moves to the
     * fragment root; offset is how far the header's top has scrolled above the list's top. Example
     * with threshold 798: a header top of −500 gives offset 500, below the threshold, so the bar
     * stays; a top of −800 gives 800 and the bar moves out. Once position 0 is no longer the first
     * visible item, the bar moves out regardless of offset.
     */
    public class HeaderScrollListener extends RecyclerView.OnScrollListener {
        public int threshold;

        public HeaderScrollListener(int threshold) {
            this.threshold = threshold;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter();
            int offset = -adapter.getHeaderView().getTop();

            if (firstVisibleItemPosition == 0 && offset < threshold) {
                toggleFloatHeader(false);
            } else {
                toggleFloatHeader(true);
            }
        }
    }


}
