/*
 * Shows a feed of moments that loads from the server page by page, with an inline comment bar for
 * answering a moment or one of its comments. onCreate sets up the toolbar, the pull-to-refresh
 * frame and a scroll listener that hides the comment bar and asks for the next page. It also
 * creates the adapter, whose write-comment callback opens the bar and stores its target in fields.
 * loadListData blocks overlapping loads through isLoading and passes a type (0 first load, 1
 * refresh, 2 more) to getMoments, whose callback rebuilds the adapter list. setMomentComment sends
 * the comment using the stored target, and registered broadcasts trigger a refresh or a banner
 * update.
 */
package com.elvelin.framework.moments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.moments.adapter.MomentsListAdapter;
import com.elvelin.framework.moments.entity.CommentEntity;
import com.elvelin.framework.moments.entity.MomentsEntity;
import com.elvelin.framework.moments.listener.OnCommentFinishListener;
import com.elvelin.framework.moments.listener.OnWriteCommentListener;
import com.elvelin.framework.moments.response.CommentResponse;
import com.elvelin.framework.moments.response.MomentsResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.UrlEncoder;
import app.util.UserEntityStore;

import app.api.ApiConstants;
import app.media.picker.ImageEngineFactory;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class MomentsListActivity extends SuperActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Updated on every scroll event and compared with the adapter's item count when scrolling
     * stops, to tell whether the end of the list has been reached.
     */
    private int lastVisibleItem;
    private MomentsListAdapter adapter;
    /**
     * Set true in loadListData and cleared only in getMoments' response callback; while it is
     * true, every further load request is dropped, so a refresh and a page load never overlap.
     */
    private boolean isLoading;
    private UserEntity userEntity;
    private LinearLayout llyt_write_comment;
    private EditText write_comment_input;
    private TextView write_comment_send;
    /**
     * Trimmed text of the comment input, kept current by the TextWatcher; setMomentComment encodes
     * and sends this value.
     */
    private String content;
    /**
     * May stay null, in which case a successful comment updates nothing outside this class.
     */
    private OnCommentFinishListener onCommentFinishListener;

    public void setOnCommentFinishListener(OnCommentFinishListener onCommentFinishListener) {
        this.onCommentFinishListener = onCommentFinishListener;
    }

    /**
     * These four fields are written together in onWrite and read later by setMomentComment, so
     * they always describe the comment bar opened most recently. A null commentEntity means the
     * comment goes on the moment itself rather than answering another comment.
     */
    private MomentsListAdapter.MomentHolder holder;
    private MomentsEntity momentsEntity;
    private CommentEntity commentEntity;
    private int position;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // A refresh broadcast reloads as type 1, so the list is replaced only if the server
            // answers with success.
            if (intent.getAction().equals("com.selberix.rms.ACTION_MOMENTS_REFRESH")) {
                loadListData(1);
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_MOMENTS_BANNER_REFRESH")) {
                // Re-reads the stored user, hands it to the adapter and redraws item 0 only,
                // leaving the rest of the list untouched.
                userEntity = UserEntityStore.loadUserEntity();
                adapter.setUser(userEntity);
                adapter.notifyItemChanged(0);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moments_list_act);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setLayoutParams((AppBarLayout.LayoutParams) mToolbar.getLayoutParams());
        setSupportActionBar(mToolbar);
        // app icon在系统toolbar左侧   和自定义view无法共存   所以在actionbar中将其关闭（防止与自定义导航的图标重合 ）
        getSupportActionBar().setDisplayOptions(0x10);
        //隐藏系统ActionBar 图标
        View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);//自定义的动作栏

        actionbarView.setBackgroundResource(R.drawable.dot_white_line_bottom);
        //自定义视图的布局参数
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        // The custom view fills the whole action bar and is centered.
        getSupportActionBar().setCustomView(actionbarView, lp);
        // Title Left
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        // Title Text
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.moments_title);
        // Title Right
        findViewById(R.id.option_icon).setOnClickListener(this);
        findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.ico_publish);

        mPtrFrame = findViewById(R.id.swipe_refresh_widget);
        // The refresh header's "last updated" time is kept per object, here keyed to this
        // activity.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }

        });

        mRecyclerView = findViewById(android.R.id.list);
        llyt_write_comment = findViewById(R.id.llyt_write_comment);
        write_comment_input = findViewById(R.id.write_comment_input);
        write_comment_send = findViewById(R.id.write_comment_send);
        // Item changes are not expected to resize the RecyclerView itself, so it skips a relayout
        // of its own bounds on each change.
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with an item count of 12, a scroll that stops with lastVisibleItem at
                // 11 gives 11 + 1 == 12 and requests the next page; isLoading stops repeat
                // requests while that page is in flight.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    loadListData(2);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll movement closes the comment bar, so it never stays open over a list
                // that has moved away from its target.
                llyt_write_comment.setVisibility(View.GONE);

                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            }
        });

        write_comment_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                content = s.toString().trim();
                // Send is enabled only for text that is non-empty after trimming; for example, "
                // " trims to "" and leaves it disabled.
                write_comment_send.setEnabled(!TextUtils.isEmpty(content));
            }
        });

        // Must run before the adapter is built and before any load, since getMoments and
        // setMomentComment read seller_id from it.
        userEntity = UserEntityStore.loadUserEntity();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.rms.ACTION_MOMENTS_REFRESH");
        intentFilter.addAction("com.selberix.rms.ACTION_MOMENTS_BANNER_REFRESH");
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(receiver, intentFilter);

        adapter = new MomentsListAdapter(this, null, userEntity,
                new MomentsListAdapter.ImgAdapterListener() {
                    @Override
                    public void pickImage(int maxTotal, boolean showCamera) {
                        // Without storage permission this asks for it with request code 1001 and
                        // returns without opening the picker.
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(MomentsListActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                            return;
                        }

                        // Opens the gallery for a single image with preview, returning under
                        // request code 188.
                        PictureSelector.create(MomentsListActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .imageEngine(ImageEngineFactory.create())
                                .selectionMode(PictureConfig.SINGLE)
                                .isPreviewImage(true)
                                .forResult(188);
                    }
                });

        adapter.setWriteCommentListener(new OnWriteCommentListener() {
            @Override
            public void onWrite(MomentsListAdapter.MomentHolder holder, int position, MomentsEntity momentsEntity, CommentEntity commentEntity) {
                // Clearing the text and disabling send first means a bar reopened for a new target
                // never carries text or an enabled button from the previous one.
                write_comment_input.setText("");
                write_comment_send.setEnabled(false);
                llyt_write_comment.setVisibility(View.VISIBLE);
                if (commentEntity != null) {
                    // Answering a comment shows the reply label, that comment's nick_name and a
                    // colon as the hint; otherwise the generic write-comment hint is used.
                    write_comment_input.setHint(getString(R.string.reply) + commentEntity.nick_name + getString(R.string.moments_list_item_colon));
                } else {
                    write_comment_input.setHint(R.string.moments_list_write_comment);
                }

                MomentsListActivity.this.holder = holder;
                MomentsListActivity.this.momentsEntity = momentsEntity;
                MomentsListActivity.this.commentEntity = commentEntity;
                MomentsListActivity.this.position = position;

                // Focus goes to the input before the keyboard is shown, so typing lands in the
                // comment field.
                write_comment_input.requestFocus();
                AppUtil.showKeyboard(MomentsListActivity.this, write_comment_input);
            }
        });

        mRecyclerView.setAdapter(adapter);
        // Type 0 is the first load; it sends mainid 0 and clears the list on success just like a
        // refresh.
        loadListData(0);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no broadcast reaches the receiver after the
        // activity is torn down.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Types 0 and 1 send mainId 0; type 2 sends the Id of the last loaded moment so the server can
     * continue after it. Any other type also sends 0.
     */
    public void loadListData(int type) {
        if (isLoading) {
            return;
        }
        isLoading = true;

        long mainId = 0;
        if (type == 0 || type == 1) {
            // 首页登录, 刷新
        } else if (type == 2) {
            // 更多
            int size = adapter.getMoments().size();
            // With an empty list, type 2 sends mainId 0 but does not clear anything, so the result
            // is only appended.
            if (size > 0) {
                mainId = adapter.getMoments().get(size - 1).main.Id;
                // Example: with 20 moments, mainId is the Id of item 19, the footer state becomes
                // 1 and adapter position 21 (size + 1) is redrawn.
                adapter.setFooterState(1);
                adapter.notifyItemChanged(size + 1);
            }
        }
        getMoments(type, mainId);
    }

    /**
     * 获取动态列表
     */
    private void getMoments(final int type, long mainId) {
        // The request names its operation through MomentsAction and carries the seller and the
        // paging anchor mainid.
        JsonObject obj = new JsonObject();
        obj.addProperty("MomentsAction", "get_moments");
        obj.addProperty("seller_id", userEntity.seller_id);
        obj.addProperty("mainid", mainId);
        AsyncHttpUtils.getInstance().post2(obj.toString(), ApiConstants.API_URL, ApiConstants.API_PATH, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String content, Throwable error) {
                try {
                    // Cleared first in the callback, so even if parsing below throws, later loads
                    // are not blocked and the refresh spinner stops.
                    isLoading = false;
                    mPtrFrame.refreshComplete();
                    MomentsResponse response = JsonUtils.fromJson(content, MomentsResponse.class);
                    // A response counts as failed when it is null, has an empty Code or is not
                    // isSuccess; the server's Message is shown when there is one, else a generic
                    // error.
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                    // Only a successful response clears the list for type 0 and 1, so a failed
                    // refresh keeps the feed. A failed page load keeps what is already shown.
                    if ((type == 0 || type == 1) && response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                        adapter.getMoments().clear();
                    }
                    // New items are appended after any clearing above, so a refresh replaces the
                    // list and a page load extends it.
                    if (response != null && response.Data != null && response.Data.size() > 0) {
                        adapter.getMoments().addAll(response.Data);
                    }
                    // The footer shows state 0 when nothing is loaded and state 2 otherwise.
                    if (adapter.getMoments().size() == 0) {
                        adapter.setFooterState(0);
                    } else {
                        adapter.setFooterState(2);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Exceptions are only printed; the list stays as it was at the point of
                    // failure.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open comment bar and only leaves the screen when the bar is not
        // shown.
        if (llyt_write_comment.isShown()) {
            llyt_write_comment.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_icon:
                // 发信息
                PublishFragment publishFragment = PublishFragment.newInstance();
                publishFragment.setOnClickListener(new PublishFragment.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.llyt_album:
                                startActivity(new Intent(MomentsListActivity.this, PublishActivity.class).putExtra("addImage", true));
                                break;
                            case R.id.llyt_write:
                                startActivity(new Intent(MomentsListActivity.this, PublishActivity.class));
                                break;
                        }
                    }
                });
                publishFragment.show(getSupportFragmentManager(), PublishFragment.class.getName());
                break;
            // write_comment_send reaches this case through its android:onClick in the layout.
            case R.id.write_comment_send:
                // The keyboard is hidden and the bar closed before the request, so the bar stays
                // closed whether the send succeeds or fails.
                AppUtil.hideKeyboard(MomentsListActivity.this);
                llyt_write_comment.setVisibility(View.GONE);
                setMomentComment();
                break;
        }
    }

    /**
     * 发表评论
     */
    private void setMomentComment() {
        // The progress dialog is hidden in the response callback, whatever the outcome.
        showProgressDialog(R.string.loading);
        JsonObject obj = new JsonObject();
        obj.addProperty("MomentsAction", "set_moment_comment");
        obj.addProperty("seller_id", userEntity.seller_id);
        // Relies on onWrite having stored momentsEntity; the send button sits in the bar that only
        // onWrite opens.
        obj.addProperty("mainid", momentsEntity.main.Id);
        // Both commentid and comment_userId are 0 when commenting on the moment itself rather than
        // answering a comment.
        obj.addProperty("commentid", commentEntity == null ? 0L : commentEntity.Id);
        obj.addProperty("comment_userId", commentEntity == null ? 0L : commentEntity.UserId);
        // Captured as a final local because inside onResponse the name content means the response
        // body, which hides the comment-text field.
        final String encodedContent = UrlEncoder.encode(content, "utf-8");
        obj.addProperty("content", encodedContent);
        AsyncHttpUtils.getInstance().post2(obj.toString(), ApiConstants.API_URL, ApiConstants.API_PATH, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String content, Throwable error) {
                try {
                    hideProgressDialog();
                    CommentResponse response = JsonUtils.fromJson(content, CommentResponse.class);
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    } else {
                        if (onCommentFinishListener != null) {
                            // The listener gets the URL-encoded text, not the raw input, along
                            // with the target stored by onWrite and the server's Data.
                            onCommentFinishListener.onFinish(holder, momentsEntity, response.Data, position, encodedContent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
