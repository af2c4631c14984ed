/*
 * Builds a home screen whose sections depend on role flags read at creation: an achievement child
 * fragment for member or holder roles, an auto-advancing advertising banner for everyone, and a
 * paged, sortable task list for promoters. Each section fetches data with an AsyncHttpUtils post2
 * call carrying a JSON body. Its callback shows or hides the section and reports to
 * setContentExist, which shows the empty view only after all four sections have reported that they
 * have nothing. Pull-to-refresh reloads the same sections, and the achievement fragment's busy
 * state drives the refresh header. The flags must be set in onCreate before onViewCreated wires
 * views, and the task list tracks its paging through isLoading, isInit and the list's tag.
 */
package com.elvelin.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.achievement.AchievementMutiFragment;
import com.elvelin.framework.achievement.ShopSellersAchievementsActivity;
import com.elvelin.framework.achievement.entity.ShopsInfo;
import com.elvelin.framework.activity.response.GetRoleInfoRes;
import com.elvelin.framework.article.response.ArticleListResponse;
import com.elvelin.framework.ixsania.activity.IxsaNiaRecordActivity;
import com.elvelin.framework.ixsania.response.HotFragmentResponse;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.http.response.MainPageV3Response;
import com.elvelin.framework.http.response.entity.MainPageV3Entity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.JsonUtils;
import app.article.ui.ArticleListAdapter;
import app.ixsania.adapter.IxsaNiaAdapter2;
import app.home.adapter2.BannerAdapter;
import app.base.BaseFragment;
import app.api.ApiConstants;
import app.shared.data.GlobalData;
import app.role.repo.CartState;
import in.srain.cube.views.ptr.PtrFrameLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * Also listens for checked changes on the task list's sort RadioGroup, where each tab sets a
 * different order value.
 */
public class MainFragmentV3 extends BaseFragment implements
        RadioGroup.OnCheckedChangeListener {
    /**
     * Role flags set in onCreate from the cart state's role menu. They default to false, so with
     * no role every role-gated section stays hidden; onRefreshBegin and updateOpt read them again
     * later.
     */
    public boolean member, holder, promoter;
    private ImageView articleList_title;
    private RecyclerView articleList;
    private RecyclerView taskList;
    private ArticleListAdapter articleAdapter;
    private IxsaNiaAdapter2 taskAdapter;
    private PtrClassicFrameLayout mPtrFrame;
    private RelativeLayout pager_parent;
    private UnScrollViewPager mViewPager;
    private BannerAdapter adapter;
    private LinearLayout llyt_dots;
    /**
     * True while the banner is being dragged or is settling, so the auto-advance tick skips its
     * step instead of fighting the user's swipe.
     */
    private boolean isOnPageScroll;
    private GlobalData globalData;
    private UserEntity userEntity;
    /**
     * Message 0, posted 5000 ms after banner data arrives, starts the auto-advance timer; the
     * handler runs on the thread that created the fragment.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // The timer is created once and then reused. With a Long.MAX_VALUE duration and a
                // 5000 ms interval it effectively ticks every five seconds without finishing,
                // which leaves onFinish with nothing to do.
                timer = timer == null ?
                        new CountDownTimer(Long.MAX_VALUE, 5000) {
                            @Override
                            public void onTick(long l) {
                                if (isOnPageScroll)
                                    return;
                                // Reads the adapter currently attached to the pager, so the count
                                // matches what is shown; with one entity or none there is nothing
                                // to rotate.
                                List<MainPageV3Entity> list = ((BannerAdapter) mViewPager.getAdapter()).getEntities();
                                if (list != null && list.size() > 1) {
                                    // Advances one page per tick with animation. onPageSelected
                                    // maps the growing index back to a dot with modulo: page 5
                                    // with 3 entities lights dot 2.
                                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                                }
                            }

                            @Override
                            public void onFinish() {
                            }
                        }
                        : timer;
                // Cancelling before starting makes each message restart the countdown from now,
                // for instance when a refresh reloads the banner.
                timer.cancel();
                timer.start();
            }

        }
    };
    private CountDownTimer timer;
    private TextView option;
    /**
     * Indexes into content, one per home section; setContentExist ignores any index at or above
     * content.length, which is 4.
     */
    public static final int CONTENT_ACHIEVEMENT = 0;
    public static final int CONTENT_ADVERTISEMENT = 1;
    public static final int CONTENT_ARTICLE = 2;
    public static final int CONTENT_SJRW = 3;
    private View empty;
    /**
     * Each slot stays null until its section reports. Null counts as not yet known, so the empty
     * view stays hidden until all four sections have reported false.
     */
    public Boolean[] content = new Boolean[4];

    /**
     * Runs the callback only if R.id.achievement holds an AchievementMutiFragment. Roles without
     * member or holder never get one added, so for them the callback is silently skipped.
     */
    public void doByAchievementMutiFragment(AchievementMutiFragment.OnAchievementMutiFragment listener) {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.achievement);
        if (fragment instanceof AchievementMutiFragment) {
            listener.onAchievementMutiFragment((AchievementMutiFragment) fragment);
        }
    }

    /**
     * 获取广告列表
     */
    private void getAdvertising() {
        // Hidden before the request, so a failed or empty response leaves the banner hidden.
        pager_parent.setVisibility(View.GONE);

        JsonObject json = new JsonObject();
        json.addProperty("addressAction", "get_advertising");
        json.addProperty("seller_id", userEntity.getSeller_id());

        AsyncHttpUtils.getInstance().post2(json.toString(), ApiConstants.ADVERTISING_ACTION,
                ApiConstants.ADDRESS_URL, new AsyncHttpUtils.OnResponseListener() {

                    @Override
                    public void onResponse(int arg0, String arg1, Throwable arg2) {
                        MainPageV3Response response = JsonUtils.fromJson(arg1, MainPageV3Response.class);

                        // Success means code "0000", and only then is the advertisement slot
                        // updated, from whether Data has entries; on failure the slot keeps its
                        // previous value.
                        if (response != null && (!TextUtils.isEmpty(response.Code)) && response.Code.equals("0000")) {
                            setContentExist(CONTENT_ADVERTISEMENT, response.Data != null && response.Data.size() > 0);
                            if (response.Data != null && response.Data.size() != 0) {

                                pager_parent.setVisibility(View.VISIBLE);
                                // Each load replaces the adapter; onPageSelected reads this field
                                // to size the dot wrap.
                                adapter = new BannerAdapter(getActivity(), response.Data, userEntity);

                                mViewPager.setAdapter(adapter);
                                // Dots and auto-advance are set up only for two or more entries,
                                // so a single banner gets neither.
                                if (response.Data.size() > 1) {
                                    addDots(response.Data, llyt_dots);
                                    handler.sendEmptyMessageDelayed(0, 5000);
                                }
                            }


                            return;
                        } else if (response != null && (!TextUtils.isEmpty(response.Message))) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }

                    // Inflates one enabled dot per entry, then disables the first to mark page 0
                    // as current. A disabled dot marks the selected page, matching onPageSelected.
                    // Exceptions, such as getActivity() returning null, are printed and can leave
                    // the dots partly built.
                    private void addDots(List<MainPageV3Entity> list, LinearLayout llyt_dots) {

                        try {
                            llyt_dots.removeAllViews();
                            for (int i = 0; i < list.size(); i++) {
                                ImageView dot = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                                dot.setEnabled(true);
                                llyt_dots.addView(dot);
                            }
                            ((ImageView) llyt_dots.getChildAt(0)).setEnabled(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 获取文章列表
     */
    private void getArticleArray() {
        // Clears and hides the article section before the request, so only a successful, non-empty
        // response shows it again.
        articleList_title.setVisibility(View.GONE);
        articleList.setVisibility(View.GONE);
        articleAdapter.getArticles().clear();
        articleAdapter.notifyDataSetChanged();

        JsonObject json = new JsonObject();
        json.addProperty("ArticleAction", "get_article_array");
        json.addProperty("seller_id", userEntity.getSeller_id());
        json.addProperty("cat_id", 4);

        AsyncHttpUtils.getInstance().post2(json.toString(), ApiConstants.ARTICLE_ACTION,
                ApiConstants.ARTICLE_URL, new AsyncHttpUtils.OnResponseListener() {

                    @Override
                    public void onResponse(int arg0, String arg1, Throwable arg2) {
                        ArticleListResponse response = JsonUtils.fromJson(arg1, ArticleListResponse.class);

                        if (response != null && (!TextUtils.isEmpty(response.Code)) && response.Code.equals("0000")) {
                            if (response.Data != null && response.Data.size() != 0) {
                                articleList_title.setVisibility(View.VISIBLE);
                                articleList.setVisibility(View.VISIBLE);
                                // Only the first article of the response is added, so the section
                                // shows at most one entry per load.
                                articleAdapter.getArticles().add(response.Data.get(0));
                                articleAdapter.notifyDataSetChanged();
                            }

                            return;
                        } else if (response != null && (!TextUtils.isEmpty(response.Message))) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                });
    }

    /**
     * isInit lets the initial load (type 0) run once. isLoading blocks overlapping task requests
     * until the response callback clears it.
     */
    private boolean isInit;
    private boolean isLoading;
    /**
     * The first page number; order is the sort value sent to the server, "1", "2" or "3" as set by
     * onCheckedChanged.
     */
    private int defaultPage = 1;
    private String order = "1";
    private RadioGroup rg_main;
    private View shangjinrenwu_layout;
    private ContentLoadingProgressBar progressbar;
    private NestedScrollView scrollView;

    /**
     * Types are 0 for the initial load, 1 for a refresh and 2 for the next page. The list's tag
     * holds the last page requested: type 2 asks for tag + 1 (or 2 when there is no Integer tag),
     * while types 0 and 1 restart at page 1. For example, after pages 1 and 2 the tag is 2, so the
     * next scroll asks for page 3.
     */
    public void loadListData(int type) {
        if (isInit && type == 0) {
            return;
        }
        if (isLoading) {
            // A call made while a request is running only ends the pull header and queues nothing;
            // the running callback still fills the list.
            mPtrFrame.refreshComplete();
            return;
        }
        isLoading = true;
        int curPage = defaultPage;
        switch (type) {
            case 0:
                isInit = true;
                progressbar.setVisibility(View.VISIBLE);
                break;
            case 1: // pull down refresh
                progressbar.setVisibility(View.VISIBLE);
                // The refresh empties the list and sets footer state 0, the same state the
                // callback uses for an empty list.
                taskAdapter.setFooterState(0);
                taskAdapter.getTasks().clear();
                taskAdapter.notifyDataSetChanged();
                break;
            case 2: // load more
                // Type 2 moves to the page after the one recorded in the tag.
                curPage = taskList.getTag() != null && taskList.getTag() instanceof Integer ? (int) taskList.getTag() + 1 : curPage + 1;
                taskAdapter.setFooterState(1);
                // Updates the position just past the last task after switching the footer to state
                // 1, the state used while the next page loads.
                taskAdapter.notifyItemChanged(taskAdapter.getTasks().size());
                break;
        }
        // The page is recorded before the request so a later type 2 call builds on it; the
        // callback moves it back if the page comes back empty.
        taskList.setTag(curPage);
        getRewardTaskList(type, curPage);
    }

    private void getRewardTaskList(final int type, final int curPage) {
        // Captures the order at request time, so the callback can detect a tab change made while
        // the request was in flight.
        final String requestOrder = order;
        JsonObject json = new JsonObject();
        json.addProperty("RewardTaskAction", "get_reward_task_list");
        json.addProperty("seller_id", userEntity.getSeller_id());
        json.addProperty("order", order);
        json.addProperty("curPage", curPage);
        json.addProperty("pageSize", "10");

        AsyncHttpUtils.getInstance().post2(json.toString(), ApiConstants.REWARD_TASK_ACTION,
                ApiConstants.REWARD_TASK_URL, new AsyncHttpUtils.OnResponseListener() {

                    @Override
                    public void onResponse(int arg0, String arg1, Throwable arg2) {
                        // Cleared first so the reload below gets past the isLoading guard.
                        isLoading = false;
                        progressbar.setVisibility(View.INVISIBLE);
                        mPtrFrame.refreshComplete();

                        // The sort tab changed while this page was loading; reload in the new order.
                        if (!requestOrder.equals(order)) {
                            // A type 1 reload clears the list, so rows from the old order never
                            // mix with rows from the new one, and the stale response is dropped
                            // untouched.
                            loadListData(1);
                            return;
                        }

                        HotFragmentResponse response = JsonUtils.fromJson(arg1, HotFragmentResponse.class);

                        if (response != null && (!TextUtils.isEmpty(response.Code)) && response.Code.equals("0000")) {

                        } else if (response != null && (!TextUtils.isEmpty(response.Message))) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }

                        // A next-page request that returns nothing or fails moves the tag back.
                        // For example, tag 3 with empty Data goes back to 2, so the next scroll to
                        // the bottom asks for page 3 again.
                        if (type == 2 && (response == null || response.Data == null || response.Data.size() == 0)) {
                            taskList.setTag(curPage - 1);
                        }

                        // Rows are appended whenever Data has entries, independent of the code
                        // check above.
                        if (response != null && response.Data != null && response.Data.size() > 0) {
                            taskAdapter.getTasks().addAll(response.Data);
                        }
                        // Footer state 0 for an empty list and 2 once any tasks are held.
                        if (taskAdapter.getTasks().size() == 0) {
                            taskAdapter.setFooterState(0);
                        } else {
                            taskAdapter.setFooterState(2);
                        }
                        taskAdapter.notifyDataSetChanged();

                        // With no tasks the section is hidden and its slot reports false, which
                        // can let the empty view appear.
                        shangjinrenwu_layout.setVisibility(taskAdapter.getTaskCount() == 0 ? View.GONE : View.VISIBLE);
                        setContentExist(CONTENT_SJRW, taskAdapter.getTaskCount() > 0);
                    }
                });
    }

    /**
     * Each tab sets the order and refreshes. If a load is already running, loadListData returns
     * early, and that load's callback sees the changed order and reloads.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_hot:
                order = "1";
                loadListData(1);
                break;
            case R.id.rbtn_new:
                order = "2";
                loadListData(1);
                break;
            case R.id.rbtn_bounty:
                order = "3";
                loadListData(1);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userEntity is taken once here and supplies seller_id to every request, which all assume
        // it is non-null.
        globalData = ((MaisidiApplication) getContext().getApplicationContext()).getGlobalData();
        userEntity = globalData.getUser().getValue();

        // The flags come from the children of one named menu of the role. Each child whose name
        // matches one of three names sets one flag, so a role can set several flags. With no cart
        // state or role, every flag stays false.
        CartState cartState = globalData.getCartState().getValue();
        if (cartState != null && cartState.role != null) {
            GetRoleInfoRes.Role role = cartState.role;
            GetRoleInfoRes.Menu menu = role.getMenu("任务");
            if (menu != null && menu.child != null) {
                for (GetRoleInfoRes.Menu child : menu.child) {
                    if ("促销员任务".equals(child.menu_name)) {
                        promoter = true;
                    } else if ("店员".equals(child.menu_name)) {
                        member = true;
                    } else if ("店长".equals(child.menu_name)) {
                        holder = true;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_v3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.actionbar_view).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.custom_orange));
        view.findViewById(R.id.actionbar_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.actionbar_title)).setText(R.string.main_task);

        option = view.findViewById(R.id.option_text);
        // Called before any shop info exists, so a holder gets no option yet while a promoter gets
        // the record option straight away.
        updateOpt(null);

        empty = view.findViewById(R.id.empty);

        mPtrFrame = view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                // Lets the pull start only when the content cannot scroll further up.
                return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh reloads only the sections this role shows, keeping it in line with
                // what onViewCreated set up. The header that autoRefresh shows for a load already
                // running (onLoadingRemoteDataState) starts nothing.
                if (frame.isAutoRefresh()) {
                    // Headers started by autoRefresh from onLoadingRemoteDataState are ignored
                    // here, so a fragment's own load does not set off a full reload.
                    return;
                }
                if (member || holder) {
                    updateAchievement();
                }
                getAdvertising();
                if (promoter) {
                    loadListData(1);
                }
                // Ends the header here only when no section will end it. The promoter's task
                // callback calls refreshComplete, and for a member or holder with a shop selected
                // it is left to onLoadingRemoteDataState(false). For example, a member with no
                // shop selected gets nothing from updateAchievement, so the header completes here.
                if (!promoter && (!(member || holder) || globalData.getShop().getValue() == null)) {
                    frame.refreshComplete();
                }
            }
        });

        if (member || holder) {
            // Reuses a fragment the child manager restored after recreation and adds a new one
            // only when none is found, so the container does not get a second one.
            AchievementMutiFragment achievementFragment = (AchievementMutiFragment) getChildFragmentManager().findFragmentById(R.id.achievement);
            if (achievementFragment == null) {
                achievementFragment = new AchievementMutiFragment();
                getChildFragmentManager().beginTransaction().add(R.id.achievement, achievementFragment).commit();
            }
                // The listener is attached both to a newly added fragment and to one restored by
                // the manager.
                achievementFragment.setEventListener(new AchievementMutiFragment.AchievementFragmentEventListener() {
                    @Override
                    public void onShopsInfo(ShopsInfo shopsInfo) {
                        // Shop info can arrive after the view is destroyed; returning early keeps
                        // option from being touched then.
                        if (getView() == null)
                            return;

                        updateOpt(shopsInfo);
                    }

                    @Override
                    public void onLoadingRemoteDataState(boolean isBusy) {
                        // Busy shows the header through autoRefresh and not-busy hides it, so the
                        // fragment's loads share the pull header.
                        if (isBusy) {
                            mPtrFrame.autoRefresh();
                        } else {
                            mPtrFrame.refreshComplete();
                        }
                    }
                });
        } else {
            // Without member or holder there is no achievement section, so its slot reports false
            // right away.
            setContentExist(CONTENT_ACHIEVEMENT, false);
        }

        pager_parent = view.findViewById(R.id.pager_parent);
        mViewPager = view.findViewById(R.id.pager);
        llyt_dots = view.findViewById(R.id.llyt_dots);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                try {
                    if (adapter.getEntities().size() == 0)
                        return;
                    // Maps the page index to an entry index, so page 7 with 3 entries selects dot
                    // 1. The try block absorbs lookups of dots that were never added, as with a
                    // one-entry banner.
                    i %= adapter.getEntities().size();

                    for (int j = 0; j < llyt_dots.getChildCount(); j++) {
                        ((ImageView) llyt_dots.getChildAt(j)).setEnabled(true);
                    }
                    ((ImageView) llyt_dots.getChildAt(i)).setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // A drag or settle pauses auto-advance, and returning to idle lets the next tick
                // move the banner again.
                switch (i) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isOnPageScroll = true;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        isOnPageScroll = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        isOnPageScroll = true;
                        break;
                }
            }
        });

        View shangjinrenwu = view.findViewById(R.id.shangjinrenwu_layout);
        // Kept in a field so the task callback can hide or show the section.
        this.shangjinrenwu_layout = shangjinrenwu;
        if (promoter) {
            shangjinrenwu.setVisibility(View.VISIBLE);
            rg_main = view.findViewById(R.id.rg_main);
            rg_main.setOnCheckedChangeListener(this);

            taskList = view.findViewById(R.id.taskList);
            taskList.setHasFixedSize(true);
            taskList.setItemAnimator(new DefaultItemAnimator());
            // The list scrolls inside the outer NestedScrollView, so paging is driven by that
            // view's scroll listener rather than by the list.
            taskList.setNestedScrollingEnabled(false);
            taskList.setLayoutManager(new LinearLayoutManager(getActivity()));

            progressbar = view.findViewById(R.id.progressbar);

            taskAdapter = new IxsaNiaAdapter2(getActivity());
            taskList.setAdapter(taskAdapter);

            // The listener is set first, so checking the hot tab fires onCheckedChanged, which
            // starts the first task load with order "1".
            rg_main.check(R.id.rbtn_hot);

            scrollView = view.findViewById(R.id.scrollview);
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

                @Override
                public void onScrollChange(NestedScrollView v,
                                           int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // reached the bottom: load the next page
                    if (scrollY + v.getHeight() >= v.getChildAt(0).getMeasuredHeight()) {
                        // Fires on every scroll event at the bottom; the isLoading guard keeps
                        // these repeats from stacking requests.
                        loadListData(2);
                    }
                }
            });
        } else {
            shangjinrenwu.setVisibility(View.GONE);
            // Non-promoters have no task section, so its slot reports false right away.
            setContentExist(CONTENT_SJRW, false);
        }
        // The banner loads for every role.
        getAdvertising();
        // The article slot reports false at once, so it never holds back the empty view.
        setContentExist(CONTENT_ARTICLE, false);
    }

    @Override
    public void onDestroyView() {
        // Drops a pending start message and stops the timer, so neither touches the pager after
        // the view is gone.
        handler.removeMessages(0);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * For example, once the achievement, article, task and advertisement slots have each reported
     * false, the empty view shows; if the advertisement later reports true, it hides again.
     */
    public void setContentExist(int index, boolean exist) {
        if (index >= content.length)
            return;
        content[index] = exist;
        if (content[CONTENT_ACHIEVEMENT] != null
                && content[CONTENT_ADVERTISEMENT] != null
                && content[CONTENT_ARTICLE] != null
                && content[CONTENT_SJRW] != null
                && !content[CONTENT_ACHIEVEMENT] && !content[CONTENT_ADVERTISEMENT] && !content[CONTENT_ARTICLE] && !content[CONTENT_SJRW])
            empty.setVisibility(View.VISIBLE);
        else
            empty.setVisibility(View.GONE);
    }

    private void updateAchievement() {
        // Acts only when a shop is selected in the global data, handing that shop to the
        // achievement fragment.
        ShopsEntity t = globalData.getShop().getValue();
        if (t != null) {
            doByAchievementMutiFragment(new AchievementMutiFragment.OnAchievementMutiFragment() {
                @Override
                public void onAchievementMutiFragment(AchievementMutiFragment fragment) {
                    fragment.onShopSelected(t);
                }
            });
        }
    }

    /**
     * The holder flag takes precedence: a holder with shop info gets the employee option, and a
     * holder without it gets none, even if also a promoter. A promoter who is not a holder gets
     * record, and any other role hides the option.
     */
    public void updateOpt(ShopsInfo shopsInfo) {
        int id;
        if (holder) {
            id = shopsInfo != null && shopsInfo.hasShopInfo() ? R.string.employee : 0;
        } else if (promoter) {
            id = R.string.record;
        } else {
            id = 0;
        }

        if (id != 0) {
            option.setText(id);
            option.setVisibility(View.VISIBLE);

            // The string resource id doubles as the action key in the click handler.
            final int type = id;
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == R.string.employee) {
                        doByAchievementMutiFragment(new AchievementMutiFragment.OnAchievementMutiFragment() {
                            @Override
                            public void onAchievementMutiFragment(AchievementMutiFragment fragment) {
                                // Reads the fragment's current shop at click time rather than the
                                // shopsInfo passed to updateOpt, and sends it under the extra
                                // "data".
                                ShopsInfo shopsInfo = fragment.getCurrentShopsInfo();
                                startActivity(new Intent(getActivity(), ShopSellersAchievementsActivity.class).putExtra("data", shopsInfo));
                            }
                        });
                    } else if (type == R.string.record) {
                        startActivity(new Intent(getActivity(), IxsaNiaRecordActivity.class));
                    }
                }
            });
        } else {
            option.setVisibility(View.GONE);
        }
    }
}
