/*
 * Shows the comments of one article in a pull-to-refresh RecyclerView that pages in more comments
 * as the user scrolls; the article arrives in the launching Intent under "entity". loadListData
 * picks the page and prepares the adapter, and getArticleComments then posts a JSON request and
 * appends the returned comments. Writing a comment opens WriteCommentFragment, and
 * setArticleComment posts the text. On success it broadcasts a refresh action, which this
 * activity's own receiver turns into a reload from page 1. The isLoading flag allows one list
 * request at a time, and the RecyclerView's tag holds the last requested page number.
 */
package com.elvelin.framework.article;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.article.entity.ArticleEntity;
import com.elvelin.framework.article.response.CommentResponse;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.util.JsonUtils;
import app.util.UrlEncoder;
import app.util.UserEntityStore;
import app.article.ui.CommentListAdapter;
import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class ArticleCommentsActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Signed-in user loaded in onCreate; its seller id goes into both the list request and the
     * post request.
     */
    private UserEntity userEntity;
    /**
     * Article whose comments are shown, read from the Intent extra; it must be non-null, because
     * onCreate reads its Iscomment right away.
     */
    private ArticleEntity entity;
    private PtrClassicFrameLayout mPtrFrame;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private CommentListAdapter adapter;
    private View emptyview;

    /**
     * True while a list request is pending; loadListData sets it and the response callback clears
     * it first thing.
     */
    private boolean isLoading;

    /**
     * Reloads from page 1 when the comments-refresh action arrives, including the broadcast that
     * setArticleComment sends after a successful post.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;

            if (intent.getAction().equals("com.selberix.rms.ACTION_ARTICLE_COMMENTS_REFRESH")) {
                loadListData(1);
            }
        }
    };

    private LinearLayout llyt_write;
    private CheckBox write;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            // The checkbox and the layout around it open the same dialog, and the text sent from
            // that dialog goes to setArticleComment.
            case R.id.write:
            case R.id.llyt_write:
                WriteCommentFragment writeCommentFragment = WriteCommentFragment.newInstance();
                writeCommentFragment.setOnSendListener(new WriteCommentFragment.onSendListener() {
                    @Override
                    public void onSend(String content) {
                        setArticleComment(content);
                    }
                });
                writeCommentFragment.show(getSupportFragmentManager(), WriteCommentFragment.class.getName());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_article_comments);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().show();

        // The custom view fills the action bar, and because only DISPLAY_SHOW_CUSTOM is set, the
        // default title display is replaced.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(view, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // The back button and the title are looked up after the custom view is attached.
        findViewById(R.id.actionbar_back).setOnClickListener(ArticleCommentsActivity.this);

        TextView tv_title = (TextView) findViewById(R.id.actionbar_title);
        tv_title.setText(R.string.article_comments_title);

        emptyview = findViewById(R.id.emptyview);

        mPtrFrame = (PtrClassicFrameLayout) this.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-refresh may start only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pulling down reloads from page 1.
                loadListData(1);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        llyt_write = (LinearLayout) findViewById(R.id.llyt_write);
        write = (CheckBox) findViewById(R.id.write);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops with the last adapter item visible, the next page is
                // requested; lastVisibleItem is kept current by onScrolled, and repeated triggers
                // are dropped by the isLoading check.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == adapter.getItemCount()) {
                    loadListData(2);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            }
        });

        userEntity = UserEntityStore.loadUserEntity();
        entity = (ArticleEntity) getIntent().getSerializableExtra("entity");

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_ARTICLE_COMMENTS_REFRESH");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(receiver, filter);

        adapter = new CommentListAdapter(this);
        mRecyclerView.setAdapter(adapter);

        // Writing is enabled only when the article's Iscomment is 1.
        llyt_write.setEnabled(entity.Iscomment == 1);
        write.setEnabled(entity.Iscomment == 1);
        // First load, which fetches page 1 behind a progress dialog.
        loadListData(0);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Updated on each scroll event and read when scrolling goes idle.
     */
    private int lastVisibleItem;
    /**
     * Page used for the first load and for refresh; deeper paging is tracked in the RecyclerView
     * tag, and this field stays unchanged.
     */
    private int defaultPage = 1;

    // pageType: 0 first load, 1 pull to refresh, 2 load next page
    public void loadListData(int pageType) {
        // A call made while a request is pending is dropped, and refreshComplete stops a
        // pull-refresh indicator that would otherwise keep spinning.
        if (isLoading) {
            mPtrFrame.refreshComplete();
            return;
        }
        isLoading = true;

        // Types 0 and 1 keep this value and fetch page 1.
        int page = defaultPage;

        switch (pageType) {
            case 0:
                showProgressDialog(R.string.loading);
                break;
            case 1:
                showProgressDialog(R.string.loading);
                adapter.setFooterState(0);
                // Refresh clears the list first because the response appends to it; without this
                // step, page 1 would show twice.
                adapter.getComments().clear();
                adapter.notifyDataSetChanged();
                break;
            case 2:
                // The next page is one past the page stored in the tag. For example, after pages 1
                // and 2 the tag is 2, so page 3 is requested; with no tag the fallback is
                // defaultPage + 1 = 2.
                if (mRecyclerView.getTag() != null && mRecyclerView.getTag() instanceof Integer) {
                    page = (Integer) mRecyclerView.getTag() + 1;
                } else {
                    page = page + 1;
                }
                adapter.setFooterState(1);
                // Redraws only the position one past the last comment after the footer state
                // changes, and leaves the existing comments alone.
                adapter.notifyItemChanged(adapter.getComments().size());
                break;
        }

        // The tag records the page now being requested, so the next scroll fetch counts on from
        // it.
        mRecyclerView.setTag(page);

        getArticleComments(pageType, page);
    }

    /**
     * Posts a JSON request for one page of this article's comments and merges the result into the
     * adapter when the callback runs.
     */
    private void getArticleComments(final int pageType, final int page) {
        JsonObject json = new JsonObject();
        json.addProperty("ArticleAction", "get_article_comments");
        json.addProperty("seller_id", userEntity.getSeller_id());
        json.addProperty("atc_id", entity.Id);
        json.addProperty("page", page);
        // Page size is fixed at 10 comments.
        json.addProperty("length", 10);

        AsyncHttpUtils.getInstance().post2(json.toString(), ApiConstants.BASE_URL, ApiConstants.ARTICLE_ACTION, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int responseCode, String responseString, Throwable e) {
                // The flag and the progress UI are reset before parsing, so a failed or unparsable
                // response still lets the next load run.
                isLoading = false;
                ArticleCommentsActivity.this.hideProgressDialog();
                mPtrFrame.refreshComplete();

                CommentResponse response = JsonUtils.fromJson(responseString, CommentResponse.class);
                // Any code other than "0000" counts as an error: the server message is shown if
                // there is one, otherwise a generic message. Processing continues either way, so
                // the list and the empty view are still updated.
                if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                    if (response == null || TextUtils.isEmpty(response.Message)) {
                        showToast(R.string.requesterror);
                    } else {
                        showToast(response.Message);
                    }
                }
                // A next-page fetch that returned nothing rolls the tag back, for example from 3
                // to 2, so the next scroll retries page 3 instead of skipping to 4.
                if (pageType == 2) {
                    if (response == null || response.Data == null || response.Data.size() == 0) {
                        mRecyclerView.setTag(page - 1);
                    }
                }
                // Results are appended; for a refresh, loadListData has already cleared the list.
                if (response != null && response.Data != null && response.Data.size() > 0) {
                    adapter.getComments().addAll(response.Data);
                }
                // The footer state follows the merged list, not this page, so an empty last page
                // on a non-empty list still gets state 2.
                if (adapter.getComments().size() == 0) {
                    emptyview.setVisibility(View.VISIBLE);
                    adapter.setFooterState(0);
                } else {
                    emptyview.setVisibility(View.GONE);
                    adapter.setFooterState(2);
                }
                // A full notify, because items may have been appended and the footer state
                // changed.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Posts one new comment; it never touches the list itself and relies on the refresh broadcast
     * to reload it.
     */
    private void setArticleComment(String content) {
        showProgressDialog(R.string.loading);

        JsonObject json = new JsonObject();
        json.addProperty("ArticleAction", "set_article_comment");
        json.addProperty("seller_id", userEntity.getSeller_id());
        json.addProperty("atc_id", entity.Id);
        // The comment text is URL-encoded as UTF-8 before it goes into the JSON body.
        json.addProperty("comment", UrlEncoder.encode(content, "utf-8"));

        AsyncHttpUtils.getInstance().post2(json.toString(), ApiConstants.BASE_URL, ApiConstants.ARTICLE_ACTION, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int responseCode, String responseString, Throwable e) {
                ArticleCommentsActivity.this.hideProgressDialog();

                // Only Code and Message are read here, so the plain BaseResponse is parsed.
                BaseResponse response = JsonUtils.fromJson(responseString, BaseResponse.class);
                // On failure it returns early, so no refresh broadcast is sent and the list stays
                // as it is.
                if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                    if (response == null || TextUtils.isEmpty(response.Message)) {
                        showToast(R.string.requesterror);
                        return;
                    }
                    showToast(response.Message);
                    return;
                }

                // On success the server message is shown, and the broadcast then makes the
                // receiver reload from page 1; if a list load is still running, the isLoading
                // check drops that reload.
                showToast(response.Message);
                sendBroadcast(new Intent("com.selberix.rms.ACTION_ARTICLE_COMMENTS_REFRESH"));
            }
        });
    }
}
