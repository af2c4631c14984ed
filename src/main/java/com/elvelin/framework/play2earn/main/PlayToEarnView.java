/*
 * A fragment that shows a play-to-earn screen: an income summary, an auto-scrolling headline
 * ticker, a four-column grid of activity entries and a paged rank list. In onCreate it builds the
 * presenter and both adapters and registers a login broadcast receiver, which onDestroy
 * unregisters. Loading starts when setMenuVisibility sees the fragment visible with a view, and
 * goes through initData and presenter.subscribe. Results come back through onGotData: page 1 fills
 * every section, and later pages only append rank rows. currentPage is shared by loadNextPage and
 * showRank, so each page is applied at most once and in increasing order.
 */
package com.elvelin.framework.play2earn.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.gridlayout.widget.GridLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.play2earn.info.PlayToEarnPersonInfoActivity;
import com.elvelin.framework.repository.bean.response.PlayToEarnResponse;
import com.elvelin.framework.widget.Bottom2TopTextSwitcher;
import com.elvelin.framework.widget.PageScrollView;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.image2.ClipboardUtil;
import app.play.home.EntryClickHandler;
import app.play.home.PlayToEarnPresenter;
import app.repository.RepositoryProvider;

import java.util.ArrayList;
import java.util.List;

public class PlayToEarnView extends BaseMvpFragment implements PlayToEarnContract.View {

    @BindView(R.id.pageSv)
    public PageScrollView pageSv;

    @BindView(R.id.contentlayout)
    public LinearLayout contentlayout;

    @BindView(R.id.tvIncoming)
    public TextView tvIncoming;
    @BindView(R.id.tvRank)
    public TextView tvRank;
    @BindView(R.id.tvLastFlavor)
    public TextView tvLastFlavor;
    @BindView(R.id.tvNewFlavor)
    public TextView tvNewFlavor;

    @BindView(R.id.tsHeaderInCircle)
    public Bottom2TopTextSwitcher tsHeaderInCircle;

    @BindView(R.id.tvRankTitle)
    public TextView tvRankTitle;

    @BindView(R.id.lvRank)
    public ListView lvRank;

    @BindView(R.id.ico_rank_more)
    public View ico_rank_more;

    @BindView(R.id.grdvActEntry)
    public GridLayout grdvActEntry;

    /**
     * Filled by setPresenter; onCreate reads it right after constructing the presenter, so it must
     * already be set by then.
     */
    public PlayToEarnContract.Presenter presenter;

    public PlayToEarnRankAdapter rankAdapter;
    public ActEntriesAdapter actEntriesAdapter;

    /**
     * Highest rank page applied so far. It starts at 0, so the first accepted page must be 1 or
     * more.
     */
    public int currentPage;


    public static PlayToEarnView newInstance() {
        return new PlayToEarnView();
    }

    @Override
    public PlayToEarnContract.Presenter getPresenter() {
        return this.presenter;
    }

    /**
     * Runs from onCreateView after binding, so rankAdapter must already exist; onCreate runs
     * earlier in the fragment lifecycle and creates it.
     */
    public final void initViews() {

        lvRank.setAdapter(rankAdapter);
        lvRank.setOnScrollListener(new PlayToEarnListScrollListener());

        grdvActEntry.setColumnCount(4);

        pageSv.registerNestedScrollableView(lvRank);

        tsHeaderInCircle.setGravity(Gravity.CENTER_VERTICAL);
        tsHeaderInCircle.setLines(1);
        tsHeaderInCircle.setTextColor(getResources().getColor(R.color.black_custom4));
        tsHeaderInCircle.setTextSize(12);
        tsHeaderInCircle.setTextStillTime(4500);

    }

    /**
     * If the user taps twice before a reply arrives, both taps ask for the same page; showRank
     * applies only the first reply, because the second no longer exceeds currentPage.
     */
    public void loadNextPage() {

        presenter.subscribe(currentPage + 1);
    }

    @Override
    public void setPresenter(PlayToEarnContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The binding class attaches this handler to personInfoLayout. It opens the info screen with
     * the current user's seller_id under the "id" extra.
     */
    @OnClick
    public void seeUserPlayToEarnInfo() {

        startActivity(new Intent(getContext(), PlayToEarnPersonInfoActivity.class)
                .putExtra("id", presenter.getUserEntity().seller_id));
    }

    /**
     * The grid is cleared and rebuilt on each call. Every cell is a quarter of the screen width,
     * so a 1080-pixel screen gives 270-pixel cells. Passing null as convertView creates a fresh
     * view for each entry.
     */
    public final void showActEntries(List<PlayToEarnResponse.F4> actEntries) {

        actEntriesAdapter.setData(actEntries);
        grdvActEntry.removeAllViews();
        int witch = AppUtil.getScreenSize()[0];
        int itemWitch = (int) (witch * 1.0 / 4);

        for (int i = 0; i < actEntries.size(); i++) {
            ViewGroup.LayoutParams llp = new ViewGroup.LayoutParams(itemWitch, ViewGroup.LayoutParams.WRAP_CONTENT);

            grdvActEntry.addView(actEntriesAdapter.getView(i, null, grdvActEntry), llp);
        }

    }

    public final void initData() {
        presenter.subscribe();
    }

    public final void showHeadlines(List<PlayToEarnResponse.F2> data) {

        // Null or empty input returns early, so the ticker keeps any headlines it already shows.
        if (data == null || data.size() <= 0)
            return;

        // Titles are stored in the same order as data, so the position the ticker reports on a
        // click indexes straight into data.
        List<String> headlineTitles = new ArrayList<>(data.size());
        for (PlayToEarnResponse.F2 item : data) {
            headlineTitles.add(item.title);
        }
        tsHeaderInCircle.setTextList(headlineTitles);
        tsHeaderInCircle.setData(data);
        tsHeaderInCircle.setOnItemClickListener(new Bottom2TopTextSwitcher.OnItemClickListener() {
            // One handler is built per listener, using the user entity current at the time
            // showHeadlines runs.
            public EntryClickHandler handler = new EntryClickHandler(getActivity(), PlayToEarnView.this, null, presenter.getUserEntity());

            @Override
            public void onItemClick(View view, int position) {
                handler.onEntrySelected(view, data.get(position));
            }
        });
        tsHeaderInCircle.startAutoScroll();
    }

    public final void showIncome(PlayToEarnResponse.F1 f1) {

        String incoming = ClipboardUtil.formatPrice(f1.profit);
        // The colour span starts at index 4, the length of the prefix before the amount, and runs
        // for the formatted price only. For "12.50" it covers characters 4 to 8, and the currency
        // sign and trailing unit stay uncoloured.
        SpannableString ss = new SpannableString("收益：￥" + incoming + "元");
        ss.setSpan(new ForegroundColorSpan(0xFFF33E45), 4, 4 + incoming.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvIncoming.setText(ss);

        tvRank.setText("排名：" + f1.top);
        tvLastFlavor.setText(String.valueOf(f1.liked));
        int newFlavor = f1.new_liked;
        // A count of 0 hides the badge. Counts above 999 are capped to "999+".
        if (newFlavor == 0) {
            tvNewFlavor.setVisibility(View.GONE);
        } else {
            tvNewFlavor.setText(newFlavor > 999 ? "999+" : String.valueOf(newFlavor));
            tvNewFlavor.setVisibility(View.VISIBLE);
        }
    }

    public final void showRank(PlayToEarnResponse.F3 f3, List<PlayToEarnResponse.F4> act_list, int page) {

        // Drops stale or repeated pages, for example a second reply for page 2 after page 2 was
        // already shown.
        if (currentPage >= page)
            return;

        //排行榜数据
        currentPage = page;
        if (page == 1) {

            tvRankTitle.setText(f3.title);

            // Number of grid rows for the entries, rounded up: 8 entries give 2 rows and 9 give 3.
            // No entries give 0, which makes less 0; any entries make it 0.5.
            int linesCount = Double.valueOf(Math.ceil(act_list.size() * 1.0 / 4)).intValue();

            float less = Math.min(0.5f, linesCount);

            View header = LayoutInflater.from(getContext()).inflate(R.layout.header_play_to_earn_rank, null);
            // Both layouts are measured detached with a very large AT_MOST bound, which yields
            // their natural heights without a parent.
            header.measure(View.MeasureSpec.makeMeasureSpec(99999, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(99999, View.MeasureSpec.AT_MOST));

            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_play_to_earn_rank, null);
            item.measure(View.MeasureSpec.makeMeasureSpec(99999, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(99999, View.MeasureSpec.AT_MOST));
            //头部高度加1.5行条目高度
            int score = header.getMeasuredHeight() + (int) (item.getMeasuredHeight() * 1.5);
            int screenWitch = AppUtil.getScreenSize()[0];
            int avatarW = (int) (screenWitch * 0.868 / 4);

            // Worked example with a 1080-pixel screen and 8 entries: avatarW is 234, step is 117,
            // extraH is 234 × 1.5 = 351, and insetH is score + 351.
            int step = less == 0 ? 0 : (int) (less * avatarW);
            double extraH = avatarW * 1.0 * (linesCount - 0.5);
            int insetH = (int) (score + extraH);

            ViewGroup.LayoutParams lp = lvRank.getLayoutParams();

            // Starts from the scroll view's height minus step. Every child of contentlayout except
            // the grid is then subtracted with its margins. These are laid-out heights, so they
            // read 0 if layout has not yet happened.
            int lvH = pageSv.getHeight() - step;//先获取PageScrollView高度
            //减去其他高度
            for (int i = 0; i < contentlayout.getChildCount(); i++) {
                View view = contentlayout.getChildAt(i);
                if (view.getId() != R.id.grdvActEntry) {
                    lvH -= view.getHeight();
                    // The cast holds because children of a LinearLayout carry
                    // LinearLayout.LayoutParams, a subclass of MarginLayoutParams.
                    ViewGroup.MarginLayoutParams paddingParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    lvH -= paddingParams.topMargin;
                    lvH -= paddingParams.bottomMargin;
                }
            }
            // Adds the list's own current height back, so the list's existing size does not reduce
            // the space it is given.
            lvH += lvRank.getHeight();
            lp.height = lvH;
            // Picks the height: up to score it keeps lvH; above score but not above insetH it uses
            // score; above insetH it uses lvH minus extraH.
            if (lvH > score) {
                if (lvH > score && lvH <= insetH) {
                    lp.height = score;
                } else if (lvH > insetH) {
                    lp.height = lvH - (int) extraH;
                }
            }
            lvRank.setLayoutParams(lp);
        }

        // Rows are appended for every accepted page, so pages build up in the order they are
        // applied.
        rankAdapter.addData(f3.top_list);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The result is not kept; the presenter field is expected to be set through setPresenter
        // during this construction.
        new PlayToEarnPresenter(this, RepositoryProvider.createRepository(getContext()));
        rankAdapter = new PlayToEarnRankAdapter(presenter.getUserEntity());
        rankAdapter.setRankAdapterListener(new PlayToEarnRankAdapter.RankAdapterListener() {
            @Override
            public void onInviteFriends() {
                startActivity(new Intent(getContext(), ToMakeMoneyActivity.class).putExtra("UserEntity", presenter.getUserEntity()));
            }

            @Override
            public void onUserClick(PlayToEarnResponse.Top top) {

                startActivity(new Intent(getContext(), PlayToEarnPersonInfoActivity.class)
                        .putExtra("id", top.user_id));
            }

            @Override
            public void seeMoreRank() {
                loadNextPage();
            }
        });


        actEntriesAdapter = new ActEntriesAdapter(this, presenter.getUserEntity());

        // Registered against the context in onCreate and paired with the unregister call in
        // onDestroy.
        getContext().registerReceiver(touristLoginReceiver, new IntentFilter("com.selberix.rms.ACTION_TOURIST_LOGIN"));
    }

    public BroadcastReceiver touristLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selberix.rms.ACTION_TOURIST_LOGIN")) {
                // After login the refreshed user entity is pushed into both adapters, so their
                // later clicks and intents carry the new user.
                presenter.onLogin();
                rankAdapter.setUserEntity(presenter.getUserEntity());
                actEntriesAdapter.setUserEntity(presenter.getUserEntity());
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_play_to_earn, container, false);
        ButterKnife.bind(this, view);
        initViews();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tab pager makes its start page visible before adding it; that page loads here.
        setMenuVisibility(isMenuVisible());
    }

    /**
     * Shows the "more" icon unless the list has reached its end.
     */
    public class PlayToEarnListScrollListener implements AbsListView.OnScrollListener {

        /**
         * 判断是否滑到底部时允许的误差
         */
        public int moreHeight = AppUtil.dpToPx(getContext(), 20);

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if (firstVisibleItem == 0) {
                View firstVisibleItemView = lvRank.getChildAt(0);
                if (firstVisibleItemView != null) {
                    int itemTop = firstVisibleItemView.getTop();
                }
            } else if (firstVisibleItem + visibleItemCount == totalItemCount) {//滑到底了
                int lastVisibleItem = lvRank.getChildCount() - 1;
                View lastVisibleItemView = lvRank.getChildAt(lastVisibleItem);
                if (lastVisibleItemView != null && lastVisibleItemView.getBottom() <= lvRank.getHeight() + moreHeight) {
                    ico_rank_more.setVisibility(View.INVISIBLE);
                } else {
                    ico_rank_more.setVisibility(View.VISIBLE);
                }
            } else {
                ico_rank_more.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration made in onCreate.
        getContext().unregisterReceiver(touristLoginReceiver);
        super.onDestroy();
    }

    @Override
    public void onGotData(PlayToEarnResponse.Data data, int page) {

        // Replies that arrive after the fragment has detached are dropped.
        if (getActivity() == null)
            return;

        if (page == 1) {
            showIncome(data.F1);
            showHeadlines(data.F2_2);
            // F4_2 feeds the entry grid here and also goes to showRank, which uses its size to
            // count grid rows.
            showActEntries(data.F4_2);
        }

        showRank(data.F3, data.F4_2, page);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // getView is null before onCreateView, so a call that early does not load; onViewCreated
        // calls this again once the view exists.
        if (menuVisible && getView() != null) {
            initData();
        }
    }

    @Override
    public void showLoading(int type) {
        // Rank-page loading shows the adapter's loading state, and first-screen loading shows a
        // progress dialog. Any other type is ignored.
        if (type == PlayToEarnContract.TYPE_SECOND) {
            rankAdapter.setLoadingRank(true);
        } else if (type == PlayToEarnContract.TYPE_FIRST) {
            showProgressDialog(R.string.loading);
        }
    }

    @Override
    public void stopLoading(int type) {

        if (type == PlayToEarnContract.TYPE_SECOND) {
            rankAdapter.setLoadingRank(false);
        } else if (type == PlayToEarnContract.TYPE_FIRST) {
            hideProgressDialog();
        }
    }

}
