/*
 * Shows one article in a WebView above a list of its comments, and lets the user post a comment,
 * like the article, open the full comment list or share it. onCreate reads the article from the
 * "entity" extra and the user from the store, loads the article URL, registers the blur receiver
 * and fetches the first comment page. Every request posts a JSON body with ArticleAction,
 * seller_id and atc_id to the same article action path, shows a progress dialog and hides it in
 * the callback. After each page load a timer asks the page for its height every second; resize()
 * applies that height to the WebView. onDestroy cancels the timer and unregisters the receiver
 * that onCreate registered.
 */
package com.elvelin.framework.article;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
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

import app.api.ApiConstants;
import app.article.ui.CommentListAdapter;
import app.dialog.ShareDialog;
import app.util.JsonUtils;
import app.util.UrlEncoder;
import app.util.UserEntityStore;
import app.util.ViewBlur;
import app.util.AppUtil;
import app.webutil.WebViewSetup;

public class ArticleDetailActivity extends SuperActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Loaded in onCreate; its seller_id goes into every request, so it must be set before
     * getArticleComments runs.
     */
    private UserEntity userEntity;
    /**
     * The article handed in by the caller; its Id is sent as atc_id, its URLs feed the WebView and
     * share dialog, and its counters fill the two CheckBoxes.
     */
    private ArticleEntity entity;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mRecyclerView;
    private WebView mWebView;
    /**
     * Only one poll runs at a time because each onPageFinished cancels the previous timer before
     * starting a new one.
     */
    private CountDownTimer resizeTimer;
    private CommentListAdapter adapter;
    private LinearLayout llyt_write;
    /**
     * CheckBoxes used as buttons; thumbsnums stays checked only after a like the server accepted.
     */
    private CheckBox write, commentnums, thumbsnums;

    /**
     * Blurs the root view R.id.main when the show action arrives and releases it on hide; the
     * share button sends the show action just before opening its dialog.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW")) {
                ViewBlur.blurView(ArticleDetailActivity.this, (ViewGroup) findViewById(R.id.main));
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE")) {
                ViewBlur.releaseBlur((ViewGroup) findViewById(R.id.main));
            }
        }
    };


    /**
     * Asks for page 1 with 10 items and appends the result to the adapter's existing list instead
     * of replacing it.
     */
    private void getArticleComments() {
        showProgressDialog(R.string.loading);
        JsonObject obj = new JsonObject();
        obj.addProperty("ArticleAction", "get_article_comments");
        obj.addProperty("seller_id", userEntity.getSeller_id());
        obj.addProperty("atc_id", entity.Id);
        obj.addProperty("page", 1);
        obj.addProperty("length", 10);
        AsyncHttpUtils.getInstance().post2(obj.toString(), ApiConstants.ARTICLE_ACTION_PATH, ApiConstants.SERVER_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String content, Throwable error) {
                hideProgressDialog();

                CommentResponse response = JsonUtils.fromJson(content, CommentResponse.class);
                // A reply that fails to parse, has an empty Code or is not a success shows the
                // server message if there is one, else the generic error, and leaves the list
                // untouched.
                if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }

                    return;
                }
                // A null or empty Data still reaches notifyDataSetChanged, which just redraws the
                // unchanged list.
                if (response.Data != null && response.Data.size() > 0) {
                    adapter.getComments().addAll(response.Data);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The comment text is URL-encoded as UTF-8 before it goes into the JSON body.
     */
    private void setArticleComment(String content) {
        showProgressDialog(R.string.loading);
        JsonObject obj = new JsonObject();
        obj.addProperty("ArticleAction", "set_article_comment");
        obj.addProperty("seller_id", userEntity.getSeller_id());
        obj.addProperty("atc_id", entity.Id);
        obj.addProperty("comment", UrlEncoder.encode(content, "utf-8"));
        AsyncHttpUtils.getInstance().post2(obj.toString(), ApiConstants.ARTICLE_ACTION_PATH, ApiConstants.SERVER_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String content, Throwable error) {
                hideProgressDialog();

                BaseResponse response = JsonUtils.fromJson(content, BaseResponse.class);
                if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                    return;
                }
                showToast(response.Message);
                // On success other screens are told to reload their comments; this activity's own
                // filter holds only the two blur actions, so its list here is not reloaded by this
                // broadcast.
                sendBroadcast(new Intent("com.selberix.rms.ACTION_ARTICLE_COMMENTS_REFRESH"));


            }
        });
    }

    /**
     * Only reached when the user has just checked thumbsnums.
     */
    private void setArticleLike() {
        showProgressDialog(R.string.loading);
        JsonObject obj = new JsonObject();
        obj.addProperty("ArticleAction", "set_article_like");
        obj.addProperty("seller_id", userEntity.getSeller_id());
        obj.addProperty("atc_id", entity.Id);

        AsyncHttpUtils.getInstance().post2(obj.toString(), ApiConstants.ARTICLE_ACTION_PATH, ApiConstants.SERVER_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String content, Throwable error) {
                // Unchecking first means any failure leaves the box unchecked; only the success
                // path checks it again.
                thumbsnums.setChecked(false);
                hideProgressDialog();
                BaseResponse response = JsonUtils.fromJson(content, BaseResponse.class);
                if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                    return;
                }
                showToast(response.Message);
                // The counter is raised locally, e.g. 5 becomes 6 on screen, without fetching the
                // server's count.
                entity.Thumbsnums++;
                thumbsnums.setText(String.valueOf(entity.Thumbsnums));
                thumbsnums.setChecked(true);
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the write row and the write box share one handler.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.llyt_write:
            case R.id.write:


                // The dialog hands the typed text back through onSend, which posts it with
                // setArticleComment.
                WriteCommentFragment writeCommenDialog = WriteCommentFragment.newInstance();
                writeCommenDialog.setOnSendListener(new WriteCommentFragment.onSendListener() {
                    @Override
                    public void onSend(String content) {
                        setArticleComment(content);
                    }
                });

                writeCommenDialog.show(getSupportFragmentManager(), WriteCommentFragment.class.getName());
                break;
            case R.id.commentnums:
                Intent intent = new Intent(this, ArticleCommentsActivity.class);
                // Passes the same article under "entity", the key that this activity's onCreate
                // also reads.
                intent.putExtra("entity", entity);
                startActivity(intent);
                break;
            case R.id.thumbsnums:
                // A CheckBox toggles before onClick fires, so isChecked is true only when the user
                // just checked it; unchecking sends nothing.
                if (thumbsnums.isChecked()) {
                    setArticleLike();
                }
                break;
            case R.id.option_icon:
                sendBroadcast(new Intent("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW"));
                // The article title is passed for both text arguments, with the thumbnail and
                // article URLs beside it.
                ShareDialog shareDialog = ShareDialog.newStatusInstance(1, entity.titleurl, entity.aticleurl, entity.Title, entity.Title, null);
                shareDialog.show(this.getSupportFragmentManager(), ShareDialog.class.getName());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();//显示actionBar
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // Inflated without a parent; its size comes from the layout params given to setCustomView,
        // which fill the bar.
        View actionbar_view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        actionbar_view.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(actionbar_view, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.article_detail_title);
        findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.ico_zhengwen_share);
        findViewById(R.id.option_icon).setOnClickListener(this);


        mWebView = (WebView) findViewById(R.id.webview);
        mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Nested scrolling is off so the list does not scroll on its own inside its parent.
        mRecyclerView.setNestedScrollingEnabled(false);

        llyt_write = (LinearLayout) findViewById(R.id.llyt_write);
        write = (CheckBox) findViewById(R.id.write);
        commentnums = (CheckBox) findViewById(R.id.commentnums);
        thumbsnums = (CheckBox) findViewById(R.id.thumbsnums);

        WebViewSetup.setup(mWebView);

        commentnums.setVisibility(View.VISIBLE);
        thumbsnums.setVisibility(View.VISIBLE);

        // Both the user and the article must be read before loadUrl and getArticleComments, which
        // use them.
        userEntity = UserEntityStore.loadUserEntity();
        entity = (ArticleEntity) getIntent().getSerializableExtra("entity");


        // Exposes this activity to page scripts as "App"; only methods marked
        // @JavascriptInterface, here resize, are callable.
        mWebView.addJavascriptInterface(this, "App");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // keep polling the page height so the WebView grows with its content
                if (resizeTimer != null) resizeTimer.cancel();
                // A length of Integer.MAX_VALUE ms, about 24.8 days, with a 1000 ms tick keeps
                // polling until it is cancelled.
                resizeTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Runs a script in the page that calls App.resize with the body's
                        // scrollHeight in CSS pixels.
                        mWebView.loadUrl("javascript:App.resize(document.body.scrollHeight)");
                    }

                    @Override
                    public void onFinish() {

                    }
                }.start();
            }
        });
        mWebView.loadUrl(entity.aticleurl);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW");
        filter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE");
        registerReceiver(receiver, filter);
        adapter = new CommentListAdapter(this);
        mRecyclerView.setAdapter(adapter);


        // Each control is enabled only when its flag equals 1; any other value disables it, with
        // comment controls following Iscomment and the like box ISthumbs.
        llyt_write.setEnabled(entity.Iscomment == 1);
        write.setEnabled(entity.Iscomment == 1);
        commentnums.setEnabled(entity.Iscomment == 1);
        thumbsnums.setEnabled(entity.ISthumbs == 1);
        commentnums.setText(String.valueOf(entity.Commentnums));
        thumbsnums.setText(String.valueOf(entity.Thumbsnums));


        // Fetches the first comment page once the adapter is attached to the list.
        getArticleComments();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops the ticks from calling loadUrl on a WebView that is being torn down.
        if (resizeTimer != null) resizeTimer.cancel();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @JavascriptInterface
    public void resize(final float height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                float p = AppUtil.getScreenDensity();


                mWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * p)));
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
