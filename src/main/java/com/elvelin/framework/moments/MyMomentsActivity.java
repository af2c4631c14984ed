/*
 * Shows one user's moments list under a header image, with pull-to-refresh, load-more on scroll,
 * and a way to replace the shop logo from the gallery. Every list load goes through loadListData,
 * which guards with isLoading, fetches the header background when another user's page is shown,
 * and then requests a page through getMomentUser. The callback of getMomentUser rewrites the
 * adapter's moment list and footer state. A picked logo goes from onActivityResult to
 * LogoUploadTask, which does the base64 encoding off the main thread, and then to uploadShopLogo,
 * which saves the new logo into the stored user and redraws the header. A broadcast receiver
 * registered in onCreate triggers a refresh from other screens and is unregistered in onDestroy.
 */
package com.elvelin.framework.moments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.moments.adapter.MyMomentsListAdapter;
import com.elvelin.framework.moments.response.LogoResponse;
import com.elvelin.framework.moments.response.MomentsResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.media.picker.ImageEngineFactory;
import app.media.picker.LocalMediaPathUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * 我的朋友圈
 */
public class MyMomentsActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Logged-in user, loaded in onCreate. Every request here sends its seller_id, so it must be
     * set before the first loadListData; uploadShopLogo replaces it with a freshly loaded copy.
     */
    private UserEntity userEntity;

    private PtrClassicFrameLayout mPtrFrame;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private MyMomentsListAdapter adapter;
    /**
     * Adapter position of the last visible row. It is refreshed on every scroll and compared with
     * the item count when scrolling stops, to decide whether to load more.
     */
    private int lastVisibleItem;
    /**
     * True from loadListData until a response callback clears it. Any loadListData call made while
     * it is set is ignored, so pull-down and scroll cannot start overlapping loads.
     */
    private boolean isLoading;

    /**
     * User whose moments are shown, read from the "search_userid" extra and 0 when absent. When it
     * equals the logged-in seller_id the page is the user's own: the adapter is told so, and the
     * background request is skipped.
     */
    private long search_userid;

    /**
     * Reloads the list as a pull-down refresh (type 1) when the my-moments refresh action arrives,
     * as PublishActivity sends after a successful post.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if (intent.getAction().equals("com.selberix.rms.ACTION_MYMOMENTS_REFRESH")) {
                loadListData(1);
            }
        }
    };

    /**
     * 获取朋友圈背景图
     */
    private void getMomentBg() {
        // Requests the header background for search_userid. It is only called for type 0 and 1
        // loads while another user's page is shown.
        JsonObject dataJson = new JsonObject();
        dataJson.addProperty("MomentsAction", "get_moment_bg");
        dataJson.addProperty("seller_id", userEntity.seller_id);
        dataJson.addProperty("search_userid", search_userid);

        AsyncHttpUtils.getInstance().post2(dataJson.toString(), ApiConstants.MOMENTS_METHOD, ApiConstants.MOMENTS_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int httpCode, String data, Throwable error) {
                try {
                    // This callback clears the loading guard too, so whichever of the two
                    // responses arrives first releases it.
                    isLoading = false;

                    final LogoResponse response = JsonUtils.fromJson(data, LogoResponse.class);

                    // A null parse, empty Code or unsuccessful result shows the server message if
                    // there is one, otherwise the generic request error, and leaves the header
                    // unchanged.
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }

                        return;
                    }

                    if (response.Data == null) {
                        return;
                    }

                    // 更新数据
                    adapter.setLogoEntity(response.Data);
                    // Redraws only position 0, the row that both header updates in this class
                    // target.
                    adapter.notifyItemChanged(0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取指定用户朋友圈信息列表
     *
     * @param loadtype 0:首次加载 1:下拉刷新 2：上拉加载
     */
    private void getMomentUser(final int loadtype, final long mainid) {
        // mainid is 0 for the first load and refresh, and the Id of the last listed moment for
        // load-more (see loadListData).
        JsonObject dataJson = new JsonObject();
        dataJson.addProperty("MomentsAction", "get_moment_user");
        dataJson.addProperty("seller_id", userEntity.seller_id);
        // Sent only when positive, so a missing extra (0) leaves the field out of the request.
        if (search_userid > 0) {
            dataJson.addProperty("search_userid", search_userid);
        }
        dataJson.addProperty("mainid", mainid);

        AsyncHttpUtils.getInstance().post2(dataJson.toString(), ApiConstants.MOMENTS_METHOD, ApiConstants.MOMENTS_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int httpCode, String data, Throwable error) {
                try {
                    isLoading = false;
                    // Stops the pull-down indicator for every load type, including load-more,
                    // where no refresh is running.
                    mPtrFrame.refreshComplete();

                    final MomentsResponse response = JsonUtils.fromJson(data, MomentsResponse.class);

                    // Unlike the other handlers this one does not return on failure. A failed
                    // first load or refresh therefore still clears the list below and ends in the
                    // empty footer state.
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }

                    // First load and refresh replace the list; load-more (2) appends to it.
                    if (loadtype == 0 || loadtype == 1) {
                        // 更新数据
                        adapter.getMoments().clear();
                    }

                    if (response != null && response.Data != null && response.Data.size() > 0) {
                        adapter.getMoments().addAll(response.Data);
                    }

                    // Footer state 0 marks an empty list and 2 a filled one; loadListData sets 1
                    // while a further page is requested. For example, a load-more that returns
                    // nothing after 10 moments keeps the 10 and sets 2.
                    if (adapter.getMoments().size() == 0) {
                        adapter.setFooterState(0);
                    } else {
                        adapter.setFooterState(2);
                    }

                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Single entry for list loads: 0 on create, 1 from pull-down and the broadcast, 2 from
     * scrolling to the end. It returns at once while isLoading is set.
     */
    public void loadListData(final int type) {
        if (isLoading) {
            return;
        }
        isLoading = true;

        long mainid = 0;

        // First load and refresh also fetch the header background, but only when search_userid
        // differs from the logged-in seller_id.
        if (type == 0 || type == 1) {
            // 获取背景图
            if (search_userid != userEntity.seller_id) {
                getMomentBg();
            }
        } else if (type == 2) {
            // Load-more uses the last moment's main.Id as the paging key. With an empty list
            // mainid stays 0, so the request looks like a first load but its result is appended.
            int len = adapter.getMoments().size();

            if (len > 0) {
                mainid = adapter.getMoments().get(len - 1).main.Id;

                // 设置底部状态
                adapter.setFooterState(1);
                // The footer sits after a leading row at 0 and the len moments, so with 10 moments
                // position 11 is redrawn.
                adapter.notifyItemChanged(len + 1);
            }
        }

        getMomentUser(type, mainid);
    }

    /**
     * Sends the base64 image prepared by LogoUploadTask under a random .jpg name. The progress
     * dialog shown by the task stays up until this callback hides it.
     */
    private void uploadShopLogo(final ImgEntity entity) {
        final JsonObject dataJson = new JsonObject();
        dataJson.addProperty("seller_id", userEntity.seller_id);
        dataJson.addProperty("logoname", AppUtil.generateUuid() + ".jpg");
        dataJson.addProperty("logodata", entity.imgstr);

        AsyncHttpUtils.getInstance().post2(dataJson.toString(), ApiConstants.SHOP_LOGO_METHOD, ApiConstants.SHOP_LOGO_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int httpCode, String data, Throwable error) {
                try {
                    // Hidden first so the dialog closes on both failure and success.
                    hideProgressDialog();

                    final LogoResponse response = JsonUtils.fromJson(data, LogoResponse.class);

                    if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }

                        return;
                    }

                    // 更新本地缓存: the stored user gets the new logo, so the header shows it.
                    userEntity = UserEntityStore.loadUserEntity();
                    userEntity.shop_logo = response.Data.shoplogo;
                    UserEntityStore.saveUserEntity(MyMomentsActivity.this, userEntity);

                    // 更新数据
                    adapter.setUser(userEntity);
                    adapter.notifyItemChanged(0);

                    // 通知刷新横幅
                    sendBroadcast(new Intent("com.selberix.rms.ACTION_MOMENTS_BANNER_REFRESH"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the toolbar, refresh frame and list, then reads search_userid, loads the user and
     * registers the receiver before creating the adapter, which needs the user and the own-page
     * flag. The first load runs last, once the adapter exists for its response to fill.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moments_my);

        // 初始化标题
        final Toolbar toolbar = findViewById(R.id.toolbar);
        final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        final View customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customActionBarView.setBackgroundResource(R.drawable.dot_white_line_bottom);
        final ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(customActionBarView, lp1);

        // 返回按钮
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        // 标题
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.moments_my_title);

        // 下拉刷新
        mPtrFrame = findViewById(R.id.swipe_refresh_widget);
        // Keys the refresh header's last-update time to this activity.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list cannot scroll further up, that is, when
                // it is at the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout ptrFrame) {
                // 刷新
                loadListData(1);
            }
        });

        // 滑动列表
        mRecyclerView = findViewById(android.R.id.list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more when scrolling stops with the last adapter position visible. For
                // example, with 12 items a last visible position of 11 gives 11 + 1 == 12.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    // 上拉加载更多
                    loadListData(2);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            }
        });

        // Without the extra, the field's default of 0 is kept.
        search_userid = getIntent().getLongExtra("search_userid", search_userid);

        userEntity = UserEntityStore.loadUserEntity();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_MYMOMENTS_REFRESH");
        // Registered here and unregistered in onDestroy.
        registerReceiver(receiver, filter);

        // 列表控制
        adapter = new MyMomentsListAdapter(this, userEntity, search_userid == userEntity.seller_id, new MyMomentsListAdapter.ImgAdapterListener() {
            // Without storage permission it only asks for it and returns, so the user must tap
            // again. Otherwise it opens the gallery for a single image under request code 0xBC,
            // which onActivityResult handles.
            public void pickImage(int pos, boolean removeable) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MyMomentsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x03E9);
                    return;
                }

                PictureSelector.create(MyMomentsActivity.this).openGallery(PictureMimeType.ofImage())
                        .imageEngine(ImageEngineFactory.create())
                        .selectionMode(PictureConfig.SINGLE)
                        .isPreviewImage(true)
                        .forResult(0xBC);
            }
        });

        mRecyclerView.setAdapter(adapter);

        // First load (type 0), placed after the adapter is set because the response callback
        // writes into it.
        loadListData(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results of other requests are ignored, and only the first selected
        // image is used.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode != 0xBC) {
            return;
        }

        // 图片选择
        final List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

        if (selectList == null || selectList.size() == 0 || selectList.get(0) == null) {
            return;
        }

        final String imgPath = LocalMediaPathUtils.getPath(selectList.get(0));

        // 转换图片数据并上传
        ImgEntity imgEntity = new ImgEntity();
        imgEntity.imgPath = imgPath;
        // Encoding runs in LogoUploadTask off the main thread; its onPostExecute starts the
        // upload.
        new LogoUploadTask().execute(imgEntity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }


    /**
     * Turns the picked file into base64 in the background, then hands the entity to uploadShopLogo
     * on the main thread.
     */
    public class LogoUploadTask extends AsyncTask<ImgEntity, Integer, Boolean> {

        public ImgEntity imgEntity;

        /**
         * Private, yet the enclosing activity can still create it, as onActivityResult does.
         */
        private LogoUploadTask() {}

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(R.string.loading);
        }

        @Override
        public Boolean doInBackground(ImgEntity... params) {
            // Only the first parameter is used; it is kept in the field for onPostExecute.
            imgEntity = params[0];
            // Error is caught as well as Exception, so a failure such as OutOfMemoryError while
            // encoding a large image returns false instead of ending the app.
            try {
                String imgstr = AppUtil.fileToBase64(imgEntity.imgPath);
                imgEntity.imgstr = imgstr;
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }

            return false;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On failure the dialog from onPreExecute is closed here; on success it stays open
            // until uploadShopLogo closes it.
            if (!result) {
                hideProgressDialog();

                showToast(R.string.moments_publish_img_error);
                return;
            }

            uploadShopLogo(imgEntity);
        }
    }

}
