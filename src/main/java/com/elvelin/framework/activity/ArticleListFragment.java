/*
 * Shows a pull-to-refresh list of articles for one seller and category, fetched from the article
 * API. newInstance packs the user and category id into the fragment arguments, and onCreate reads
 * them back. onViewCreated wires the refresh header and the RecyclerView, then starts the first
 * load. Every load goes through loadListData, which picks the page, updates the progress bar,
 * footer and list for the action, records the page in the RecyclerView tag and calls
 * fetchArticles. The response callback clears the requesting flag, appends any returned articles
 * and switches between the empty view and the list.
 */
package com.elvelin.framework.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.article.response.ArticleListResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.article.ui.ArticleListAdapter;
import app.base.BaseFragment;
import app.util.JsonUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class ArticleListFragment extends BaseFragment {

    public ContentLoadingProgressBar progressBar;
    public View emptyView;
    public PtrClassicFrameLayout refreshLayout;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ArticleListAdapter adapter;

    /**
     * Updated by onScrolled from the layout manager, and compared with the adapter's item count
     * when scrolling goes idle.
     */
    public int lastVisiblePosition;

    /**
     * Set by the first action-0 load and not cleared anywhere in this class, so later action-0
     * calls return at once until onViewCreated resets it for a new view.
     */
    public boolean loading;

    public long categoryId;
    public UserEntity user;

    /**
     * No code here assigns page after this initializer, so p starts at 1, and action 2 uses 1 + 1
     * = 2 only when the RecyclerView tag holds no Integer.
     */
    public int page = 1;
    /**
     * True from loadListData until the fetchArticles callback runs; while it is true, every
     * further load is refused.
     */
    public boolean requesting;

    /**
     * The values go into the arguments Bundle because arguments survive the system re-creating the
     * fragment, so onCreate can always read them from there.
     */
    public static ArticleListFragment newInstance(UserEntity user, long categoryId) {
        ArticleListFragment fragment = new ArticleListFragment();
        Bundle args = new Bundle();
        args.putSerializable("userEntity", user);
        args.putLong("id", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been made through newInstance; without arguments,
        // getArguments() is null and this line fails.
        user = (UserEntity) this.getArguments().getSerializable("userEntity");
        categoryId = this.getArguments().getLong("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_article_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progressbar);
        emptyView = view.findViewById(R.id.emptyview);
        refreshLayout = view.findViewById(R.id.swipe_refresh_widget);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // Pulling down runs action 1, which empties the list and requests page 1; the pull is
        // allowed only when the default check says the content can be pulled down.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }
        });


        recyclerView = view.findViewById(android.R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops with the last adapter item visible nothing is loaded, so
                // action 2 is never started from this listener.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (lastVisiblePosition + 1 == adapter.getItemCount()) {
                        // the end of the list is reached; nothing more is loaded from here
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        adapter = new ArticleListAdapter(getActivity(), true);
        recyclerView.setAdapter(adapter);

        // Reset before the first load so that loadListData(0) is not skipped when the view is
        // rebuilt while the same fragment instance lives on.
        loading = false;
        loadListData(0);
    }

    /**
     * action 0 is the first load, 1 is pull-to-refresh (clears the list), 2 is load more. Action 0
     * is skipped once a first load has begun for the current view.
     */
    public void loadListData(int action) {

        /**
         * @param action 0:第一次加载数据，或者首次进入loading，并且是默认初始化请求第1页
         *               1:下拉刷新，需要清空之前的所有数据，并且是默认初始化请求第1页
         *               2:加载更多
         */

        if (action == 0 && loading)
            return;

        // Completes the refresh header so that a pull made during a running request does not keep
        // spinning.
        if (requesting) {
            refreshLayout.refreshComplete();
            return;
        }

        requesting = true;

        int p = page;//当前需要请求的页码

        switch (action) {
            case 0:
                loading = true;
                progressBar.setVisibility(View.VISIBLE);
                break;
            case 1:
                //清除原有数据
                {
                    progressBar.setVisibility(View.VISIBLE);
                    adapter.setFooterState(0);
                    adapter.getArticles().clear();
                    adapter.notifyDataSetChanged();
                }

                break;
            case 2:
                // Load-more counts from the page last stored in the tag: a tag of 3 gives p = 4,
                // and the tag becomes 4 below.
                if (recyclerView.getTag() != null && recyclerView.getTag() instanceof Integer)
                    //下一页
                    p = (int) recyclerView.getTag() + 1;
                else
                    p += 1;
                // The footer is switched to its loading state and only its row, at index
                // articles.size(), is redrawn.
                adapter.setFooterState(1);
                adapter.notifyItemChanged(adapter.getArticles().size());
                break;
        }

        // The tag keeps the page just requested; the callback rolls it back by one when a
        // load-more brings nothing.
        recyclerView.setTag(p);

        fetchArticles(action, p);
    }

    public final void fetchArticles(final int action, final int thisPage) {

        JsonObject json = new JsonObject();
        json.addProperty("ArticleAction", "get_article_array");
        json.addProperty("seller_id", user.getSeller_id());
        json.addProperty("cat_id", categoryId);
        AsyncHttpUtils.getInstance().post2(json.toString(), ApiConstants.ARTICLE_API, ApiConstants.SERVICE_METHOD, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String response, Throwable error) {

                // Runs for every reply, success or failure, so the request flag, progress bar and
                // refresh header are reset before any parsing.
                requesting = false;

                progressBar.setVisibility(View.INVISIBLE);
                refreshLayout.refreshComplete();

                ArticleListResponse resp = JsonUtils.fromJson(response, ArticleListResponse.class);
                if (resp != null) {
                    // A missing code or any code other than 0000 counts as an error; the server
                    // message is shown if present, otherwise the generic request error.
                    if (TextUtils.isEmpty(resp.Code) || !resp.Code.equals("0000")) {
                        if (!TextUtils.isEmpty(resp.Message))
                            showToast(resp.Message);
                        else
                            showToast(R.string.requesterror);
                    }
                } else {
                    showToast(R.string.requesterror);
                }

                // For load-more, a failed or empty reply restores the previous page: requesting
                // page 4 and getting nothing sets the tag back to 3, so the next load-more asks
                // for page 4 again.
                if (action == 2) {
                    if (resp == null)
                        recyclerView.setTag(thisPage - 1);//恢复之前的页码
                    else if (resp.Data == null || resp.Data.size() == 0)
                        //已经到了最后一页
                        recyclerView.setTag(thisPage - 1);//恢复之前的页码
                }

                // Articles are appended whenever Data is non-empty, even if the code check above
                // reported an error.
                if (resp != null && resp.Data != null && resp.Data.size() > 0) {
                    adapter.getArticles().addAll(resp.Data);
                }
                // Footer state 0 is used when there are no articles and 2 when there are; the
                // empty view is shown only when the list has no articles.
                if (adapter.getArticles().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    adapter.setFooterState(0);
                } else {
                    emptyView.setVisibility(View.INVISIBLE);
                    adapter.setFooterState(2);
                }
                adapter.notifyDataSetChanged();
            }
        });

    }
}
