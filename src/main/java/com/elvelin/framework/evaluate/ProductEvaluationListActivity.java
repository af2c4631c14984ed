/*
 * Shows the current shop's product evaluations in three tabs (review, all, mine), with a sliding
 * indicator, pull-to-refresh and a load-more footer. All screen state lives in the single `data`
 * field. Network callbacks merge results into it through createOrFillData, then update or
 * updateTabsView redraws from it. onCreate either re-renders `data` restored from the saved
 * Bundle, or observes the global shop and loads page 1 of the review tab once a shop arrives.
 * Tapping a row fetches specs and opens the detail screen (or a spec dialog), or opens a review. A
 * RESULT_OK return from that screen reloads the current tab.
 */
package com.elvelin.framework.evaluate;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.common.adapter.EmptyViewAdapter;
import com.elvelin.framework.common.adapter.LoadMoreAdapter;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.evaluation.EvaluationItemMapper;
import app.evaluation.EvaluationRepository;
import app.util.NumberFormatter;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UserEntityStore;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as ProductEvaluateListener; its onProductEvaluate opens the detail screen for a
 * chosen sortId and productId.
 */
public class ProductEvaluationListActivity extends SuperActivity implements ProductEvaluateListener {
    /**
     * These values are stored in data.type, passed to the adapter's display mode and
     * EvaluationItemMapper, and mapped by moveIndicatorTo to tab positions 0, 1 and 2.
     */
    public static final int TYPE_REVIEW = 0, TYPE_ALL = 1, TYPE_MINE = 2;
    /**
     * Request code for every detail-screen launch; onActivityResult reloads the list only for this
     * code with RESULT_OK.
     */
    public static final int REQ_CODE_ACTION = 1;
    public final int PAGE_SIZE = 10;

    /**
     * Text colours that updateTabsView gives to the selected tab and to the other two.
     */
    public int colorSelected = 0xFF191A1C;

    public int colorUnselected = 0xFF5B5F66;

    /**
     * These view fields are filled by ProductEvaluationListActivity_ViewBinding when
     * ButterKnife.bind runs, and are nulled again on unbind.
     */
    @BindView(R.id.tabs)
    public LinearLayout tabs;
    @BindView(R.id.review)
    public TextView review;
    @BindView(R.id.all)
    public TextView all;
    @BindView(R.id.mine)
    public TextView mine;
    @BindView(R.id.indicator)
    public View indicator;

    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rv)
    public RecyclerView rv;


    /**
     * Three nested adapters: the load-more footer wraps the empty view, which wraps the list
     * adapter; updateListView reaches the innermost one through two getInnerAdapter calls.
     */
    public LoadMoreAdapter<EmptyViewAdapter<ProductEvaluationListAdapter>> adapter;

    public UserEntity userEntity;

    /**
     * Null until the first response or a restore; every click and refresh path checks it before
     * using shopId or type.
     */
    public ProductEvalutionData data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_product_evaluation_list);
        // Binding must run before initView, which touches indicator, swipeRefreshLayout and rv.
        ButterKnife.bind(this);
        initView();

        userEntity = UserEntityStore.loadUserEntity();
        // This local shadows the field; the field is only assigned through update.
        ProductEvalutionData data = null;
        if (savedInstanceState != null) {
            data = (ProductEvalutionData) savedInstanceState.getSerializable("data");
        }
        // A fresh start waits for the shop to load data, while a restored state redraws
        // immediately without a request.
        if (data == null) {
            initObserverAndData();
        } else {
            update(data);
        }
    }


    /**
     * Serializable so it can be put into the saved-instance Bundle; every item placed in `items`
     * therefore also implements Serializable.
     */
    public static class ProductEvalutionData implements Serializable {
        public int type;
        public String shopId;
        /**
         * The last page merged in; load-more asks for page + 1, and the value only advances when a
         * response is merged.
         */
        public int page;
        /**
         * Counts shown in brackets after the review and mine tab labels; null leaves the label
         * bare.
         */
        public String reviewNum;
        public String myNum;

        /**
         * Mixed list of both Item kinds; null when page 1 came back with no items.
         */
        public List<Item> items;

        public static class ProductEvalution implements Item, Serializable {
            public String id;
            public String imgUrl;
            public String name;
            public String num;
            public String date;
            public boolean isEvaluatedByMe;
            public String shopId;
            public String sortId;
            public String goodId;
            public String shopCode;

            /**
             * Builds a row from plain values; shopId, sortId, goodId and shopCode stay null.
             */
            public ProductEvalution(String id, String imgUrl, String name, String num, String date, boolean isEvaluatedByMe) {
                this.id = id;
                this.imgUrl = imgUrl;
                this.name = name;
                this.num = num;
                this.date = date;
                this.isEvaluatedByMe = isEvaluatedByMe;
            }

            /**
             * With isSpec the name comes from goodssname, otherwise from sortname. isEvaluatedByMe
             * is true for spec rows or when zcount parses above zero, e.g. "3" gives true and "0"
             * gives false.
             */
            public ProductEvalution(boolean isSpec, ResProductEvaluation data) {
                id = data.rid;
                imgUrl = data.img_url;
                name = isSpec ? data.goodssname : data.sortname;
                num = data.allcount;
                date = data.sys_time;
                isEvaluatedByMe = isSpec || NumberFormatter.parseDecimal(data.zcount).compareTo(BigDecimal.ZERO) > 0;
                sortId = data.sortid;
                goodId = data.goodsid;
            }

            @Override
            public int getItemType() {
                return TYPE_PRODUCT_EVALUTION;
            }
        }

        /**
         * A pending review row built from one review response entry; id and productId are later
         * passed to the detail screen.
         */
        public static class EvaluationReview implements Item, Serializable {
            public String id;
            public String imgUrl;
            public String evaluatorName;
            public String evaluatorPortrait;
            public String date;
            public String productName;
            public String productSpec;
            public String productId;

            public EvaluationReview(EvaluationReviewListRes.ResEvaluationReview review) {
                id = review.ID;
                imgUrl = review.goodsimg;
                evaluatorName = review.nick_name;
                evaluatorPortrait = review.zlogo_url;
                date = review.sys_time;
                productName = review.goodssname;
                productSpec = review.goods_array;
                productId = review.goodsid;
            }


            @Override
            public int getItemType() {
                return TYPE_EVALUATION_REVIEW;
            }
        }

        /**
         * getItemType returns one of these two constants, so the list adapter can tell product
         * rows from review rows.
         */
        public interface Item {
            int TYPE_PRODUCT_EVALUTION = 0;
            int TYPE_EVALUATION_REVIEW = 1;

            int getItemType();
        }
    }

    public void initView() {
        // Posting waits for layout so the parent width is known; the indicator gets a third of it,
        // e.g. 1080 px gives 360 px.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = indicator.getLayoutParams();
                int w = ((ViewGroup) indicator.getParent()).getWidth();
                params.width = w / 3;
                indicator.setLayoutParams(params);
            }
        });

        // A refresh reloads page 1 of the current tab; before any data exists it only stops the
        // spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (data != null) {
                    initData(data.shopId, data.type);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // Row actions are dispatched by item class: product rows go through the spec lookup,
        // review rows open the review screen directly.
        adapter = new LoadMoreAdapter<>(new EmptyViewAdapter<>(new ProductEvaluationListAdapter(new ProductEvaluationListAdapter.ActionListener() {
            @Override
            public void action(ProductEvalutionData.Item item) {
                if (item instanceof ProductEvalutionData.ProductEvalution) {
                    onGoodEvaluate((ProductEvalutionData.ProductEvalution) item);
                } else if (item instanceof ProductEvalutionData.EvaluationReview) {
                    onEvaluateReview((ProductEvalutionData.EvaluationReview) item);
                }
            }
        })), 10, new LoadMoreAdapter.LoadMoreLIstener() {
            @Override
            public void onLoadMore() {
                // Only the mine tab fetches further pages; the other tabs put the footer straight
                // into state 2.
                if (data != null) {
                    if (data.type == TYPE_MINE) {
                        adapter.setLoadState(1);
                        listOf(data.shopId, data.type, data.page + 1);
                    } else {
                        adapter.setLoadState(2);
                    }
                }
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    /**
     * Wired to R.id.close by the binding class, like the three tab methods below.
     */
    @OnClick
    public void close() {
        finish();
    }

    /**
     * Each tab click reloads page 1 of that tab for the current shop; it does nothing before the
     * first data exists.
     */
    @OnClick
    public void review() {
        if (data != null) {
            initData(data.shopId, TYPE_REVIEW);
        }
    }

    @OnClick
    public void all() {
        if (data != null) {
            initData(data.shopId, TYPE_ALL);
        }
    }

    @OnClick
    public void mine() {
        if (data != null) {
            initData(data.shopId, TYPE_MINE);
        }
    }

    private List<ProductEvalutionData.ProductEvalution> createExampleEvalations(int type, int page) {
        List<ProductEvalutionData.ProductEvalution> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            list.add(new ProductEvalutionData.ProductEvalution("" + i, "",
                    "商品名称商品名称商品名称商品名称商品名称" + i, "15" + i, "2019-04-29 10:03:00",
                    type == TYPE_MINE || i % 2 == 0));
        }
        return list;
    }

    /**
     * Starts two independent requests: page 1 of the list, and the caller's own evaluation count.
     * Each redraws its own part of the screen when it answers.
     */
    private void initData(String shopId, int type) {
        listOf(shopId, type, 1);

        getCommentCountOfMe(shopId);
    }

    private void getCommentCountOfMe(String shopId) {
        // A null response sets myNum to null, which removes the count from the mine label. Only
        // the tabs are redrawn, never the list.
        EvaluationRepository.getGoodsCommentCount(shopId).observe(this, new Observer<StringResponse>() {
            @Override
            public void onChanged(@Nullable StringResponse res) {
                updateTabsView(createOrFillData(data, res != null ? res.Data : null));
            }
        });
    }

    private void initObserverAndData() {
        ((MaisidiApplication) getApplication()).getGlobalData().getShop().observe(this,
                new Observer<ShopsEntity>() {
                    @Override
                    public void onChanged(@Nullable ShopsEntity shopsEntity) {
                        if (shopsEntity != null) {
                            initData(shopsEntity.shopkeeperid, TYPE_REVIEW);
                        }
                    }
                });
    }

    /**
     * The review tab uses the user-comment endpoint; the all and mine tabs share the
     * product-evaluation endpoint.
     */
    private void listOf(String shopId, int type, int page) {
        if (type == TYPE_REVIEW) {
            listOfReview(shopId, type, page);
        } else {
            listOfNonReview(shopId, type, page);
        }
    }

    private void listOfNonReview(final String shopId, final int type, final int page) {
        // The spinner is also used as a busy flag by onGoodEvaluate.
        swipeRefreshLayout.setRefreshing(true);
        // The tab type is converted by EvaluationItemMapper into the value the request expects.
        EvaluationRepository.getProductEvaluations(shopId, page, EvaluationItemMapper.toEvaluationType(type))
                .observe(this, new Observer<ProductEvaluationListRes>() {
                    @Override
                    public void onChanged(@Nullable ProductEvaluationListRes res) {
                        // A later page that arrives after the tab was switched or the list was
                        // reset belongs to an older list and is dropped.
                        if (page > 1 && (data == null || data.type != type || data.items == null)) {
                            return;
                        }
                        // Page 1 responses are never dropped, so a refresh always stops the
                        // spinner.
                        swipeRefreshLayout.setRefreshing(false);
                        if (res == null) {
                            showToast(R.string.requesterror);
                        } else if (res.isSuccess()) {
                            // On success the mapped items are merged into `data`, and the whole
                            // screen is redrawn.
                            update(createOrFillData(data, shopId, type, page, EvaluationItemMapper.toProductEvaluationItems(type, res.Data)));
                        } else {
                            showToast(res.Message);
                        }
                    }
                });
    }

    private void listOfReview(final String shopId, final int type, final int page) {
        swipeRefreshLayout.setRefreshing(true);
        EvaluationRepository.getUserCommentList(shopId, page)
                .observe(this, new Observer<EvaluationReviewListRes>() {
                    @Override
                    public void onChanged(@Nullable EvaluationReviewListRes res) {
                        swipeRefreshLayout.setRefreshing(false);
                        if (res == null) {
                            showToast(R.string.requesterror);
                        } else if (res.isSuccess()) {
                            // The local shadows the field, so the current state is passed in
                            // explicitly as ProductEvaluationListActivity.this.data.
                            ProductEvalutionData data = createOrFillData(ProductEvaluationListActivity.this.data, shopId, type, page,
                                    EvaluationItemMapper.toReviewItems(res.Data != null ? res.Data.list : null));
                            // The review count comes with the list and is replaced on every
                            // successful review response, and is set to null when Data is missing.
                            data.reviewNum = res.Data != null ? res.Data.count : null;
                            update(data);
                        } else {
                            showToast(res.Message);
                        }
                    }
                });
    }

    /**
     * Updates the given object in place, or a new one when null, and always overwrites page,
     * shopId and type. Page 1 replaces the list; later pages append. For example, page 1 with 10
     * items gives 10 and page 2 with 10 more gives 20. Null items on page 1 clear the list, while
     * on a later page they leave it untouched.
     */
    private static ProductEvalutionData createOrFillData(ProductEvalutionData data, String shopId, int type, int page, List<ProductEvalutionData.Item> items) {
        if (data == null) {
            data = new ProductEvalutionData();
        }
        data.page = page;
        data.shopId = shopId;
        data.type = type;
        if (items != null) {
            if (page == 1) {
                data.items = new ArrayList<>();
            }
            data.items.addAll(items);
        } else {
            if (page == 1) {
                data.items = null;
            }
        }
        return data;
    }

    /**
     * Touches only myNum, leaving type, page and items as they were.
     */
    private ProductEvalutionData createOrFillData(ProductEvalutionData data, String myNum) {
        if (data == null) {
            data = new ProductEvalutionData();
        }
        data.myNum = myNum;
        return data;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving `data` lets onCreate redraw after recreation without reloading.
        outState.putSerializable("data", data);
    }

    /**
     * Assigns first, because updateView and everything under it read the field.
     */
    private void update(ProductEvalutionData data) {
        this.data = data;
        updateView();
    }

    /**
     * Redraws only the tab labels and colours, leaving the list and the indicator alone.
     */
    private void updateTabsView(ProductEvalutionData data) {
        this.data = data;
        updateTabsView();
    }

    private void updateView() {
        if (data != null) {
            updateTabsView();
            moveIndicatorTo(data.type);
            updateListView();
        }
    }

    /**
     * Needs a non-null `data`. updateView checks for it, and the other caller always receives a
     * non-null object from createOrFillData.
     */
    private void updateTabsView() {
        review.setTextColor(data.type == TYPE_REVIEW ? colorSelected : colorUnselected);
        all.setTextColor(data.type == TYPE_ALL ? colorSelected : colorUnselected);
        mine.setTextColor(data.type == TYPE_MINE ? colorSelected : colorUnselected);
        // Each label is a fixed text plus its count, passed to wrapIfNotEmpty with full-width
        // brackets.
        StringUtils.Builder reviewText = StringUtils.createBuilder();
        reviewText.append("待审核评价");
        reviewText.wrapIfNotEmpty(data.reviewNum, "（", "）");
        review.setText(reviewText.build());
        StringUtils.Builder mineText = StringUtils.createBuilder();
        mineText.append("我的评价");
        mineText.wrapIfNotEmpty(data.myNum, "（", "）");
        mine.setText(mineText.build());
    }

    private void updateListView() {
        ProductEvaluationListAdapter adapter = this.adapter.getInnerAdapter().getInnerAdapter();
        // The display mode is set before the items are refreshed, so rows bind in the new tab's
        // mode.
        adapter.setDisplayMode(data.type);
        // When refreshItems returns false, the footer is set to state 2 instead of 0.
        if (adapter.refreshItems(data.items)) {
            this.adapter.setLoadState(0);
        } else {
            this.adapter.setLoadState(2);
        }
    }

    private void moveIndicatorTo(int type) {
        int index = -1;
        // An unknown type leaves the indicator where it is.
        if (type == TYPE_REVIEW) {
            index = 0;
        } else if (type == TYPE_ALL) {
            index = 1;
        } else if (type == TYPE_MINE) {
            index = 2;
        }
        if (index == -1) {
            return;
        }
        final int i = index;
        // Posted so that the indicator width set by initView is in place before the offset is
        // computed.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                Object tag = indicator.getTag();
                // The running animator is kept in the view tag, so a fast second tab click cancels
                // the first slide instead of racing it.
                if (tag instanceof ValueAnimator) {
                    ((ValueAnimator) tag).cancel();
                }
                // The target offset is width times tab index, e.g. 360 px × 2 = 720 px for the
                // mine tab.
                int targetMargin = indicator.getWidth() * i;
                final ViewGroup.LayoutParams params0 = indicator.getLayoutParams();
                ViewGroup.MarginLayoutParams params;
                if (params0 instanceof ViewGroup.MarginLayoutParams) {
                    params = (ViewGroup.MarginLayoutParams) params0;
                } else {
                    // Other parameter types are copied into MarginLayoutParams, which are then
                    // written back to the view on every animation frame.
                    params = new ViewGroup.MarginLayoutParams(params0);
                }
                // Slides from the current start margin to the target over 200 ms.
                ValueAnimator animator = ValueAnimator.ofInt(params.getMarginStart(), targetMargin).setDuration(200);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                final ViewGroup.MarginLayoutParams finalParams = params;
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        finalParams.setMarginStart(value);
                        indicator.setLayoutParams(finalParams);
                    }
                });
                indicator.setTag(animator);
                animator.start();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen's OK result reloads page 1 of the current tab together with the mine
        // count.
        if (requestCode == REQ_CODE_ACTION && resultCode == Activity.RESULT_OK) {
            if (this.data != null) {
                initData(this.data.shopId, this.data.type);
            }
        }
    }

    /**
     * The parameter shadows the field: the row gives sortId, goodId and imgUrl, while this.data
     * gives shopId. A running refresh blocks a second lookup and shows a loading toast.
     */
    public void onGoodEvaluate(final ProductEvalutionData.ProductEvalution data) {
        if (this.data != null) {
            if (swipeRefreshLayout.isRefreshing()) {
                ToastUtils.showToastResource(R.string.loading);
            } else {
                swipeRefreshLayout.setRefreshing(true);
                //获取规格
                EvaluationRepository.getProductSpecs(this.data.shopId, data.sortId).observe(this, new Observer<ProductsAndSpecRes>() {
                    @Override
                    public void onChanged(@Nullable ProductsAndSpecRes res) {
                        swipeRefreshLayout.setRefreshing(false);
                        if (res == null) {
                            showToast(R.string.requesterror);
                        } else if (res.isSuccess()) {
                            // Exactly one product opens the detail screen directly. Several open
                            // the spec dialog, and none shows a fixed message.
                            if (res.Data != null && res.Data.product != null && res.Data.product.size() > 0) {
                                if (res.Data.product.size() == 1) {
                                    onProductEvaluate(data.sortId, res.Data.product.get(0).product_id);
                                } else {
                                    GoodSelectSpecDialog.newInstance(data.sortId, data.goodId, data.imgUrl, res.Data).show(getSupportFragmentManager(), GoodSelectSpecDialog.class.getSimpleName());
                                }
                            } else {
                                showToast("没有商品可以评价");
                            }
                        } else {
                            showToast(res.Message);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onProductEvaluate(String sortId, String productId) {
        ProductEvaluationDetailActivity.startWith(ProductEvaluationListActivity.this,
                sortId, productId, REQ_CODE_ACTION);
    }

    private void onEvaluateReview(ProductEvalutionData.EvaluationReview data) {
        // Opens the detail screen for a pending review, using the same request code so that an OK
        // result reloads the list.
        ProductEvaluationDetailActivity.review(this, data.id, data.productId, data.evaluatorName, data.evaluatorPortrait, REQ_CODE_ACTION);
    }

}
