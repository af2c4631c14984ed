/*
 * Shows one moment passed in the launching Intent as a Serializable under "entity": author logo
 * and nickname, decoded text, one scaled image or a grid of images, time, likes and comments.
 * onCreate binds the views and reads the entity, the current user and the screen density, then
 * initData fills the views and wires the click handlers. Liking, unliking, commenting and deleting
 * each post a JSON body with a MomentsAction to the same API URL. On a successful reply the
 * entity's lists and the like and comment views are updated together, a refresh broadcast is sent
 * and showOrHide recomputes which areas are visible; deleting the moment itself closes the screen
 * instead.
 */
package com.elvelin.framework.moments;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.dialog.SaveDialogFragment;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.moments.adapter.ImgAdapter;
import com.elvelin.framework.moments.entity.CommentEntity;
import com.elvelin.framework.moments.entity.LikeEntity;
import com.elvelin.framework.moments.entity.MomentsEntity;
import com.elvelin.framework.moments.listener.OnCommentClickListener;
import com.elvelin.framework.moments.response.CommentResponse;
import com.elvelin.framework.moments.response.LikeResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.widget.MultiItemCommentsView;
import com.elvelin.framework.widget.MultiItemTextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.dialog.TextDialogFragment;
import app.core.common.moments.ConfirmDialogFragment;
import h.a.a.moments.contact.ContactClickListener;
import app.util.AppUtil;
import app.image2.ImageLoader2;
import app.util.JsonUtils;
import app.util.UrlDecoder;
import app.util.UrlEncoder;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for a single moment. It keeps the moment in the entity field and edits its like and
 * comment lists in place, so the views and the data stay in step without reloading.
 */
public class MomentsDetailActivity extends SuperActivity implements View.OnClickListener {

    public SimpleDraweeView logo;
    public TextView nick_name;
    public TextView content;
    public SimpleDraweeView img;
    public GridView gridview;
    public TextView createtime;
    public TextView delete;
    public ImageView comment;
    public LinearLayout llyt_favor_comment;
    public MultiItemTextView favorTextView;
    public MultiItemCommentsView commentsView;
    public View view_dig;
    public LinearLayout moments_item;
    /**
     * The moment being displayed. It must be present in the Intent, because initData reads
     * entity.main with no null check.
     */
    private MomentsEntity entity;
    /**
     * The comment being replied to, or null for a top-level comment. It is set before
     * showWriteComment opens the editor.
     */
    private CommentEntity commentEntity;
    /**
     * Built on the first tap of the comment icon and reused after that; only its click handlers
     * are rebound on each tap.
     */
    private PopupWindow popupWindow;
    private UserEntity userEntity;
    /**
     * Screen density, used to turn the dp sizes 173 and 84 into pixels.
     */
    private float density;

    @Override
    public void onClick(View v) {
        int res_id = v.getId();
        if (res_id == R.id.actionbar_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound and the entity and user loaded before initData runs, since it reads
        // all of them.
        setContentView(R.layout.moments_detail);

        Toolbar toolbar = this.findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(lp);
        setSupportActionBar(toolbar);
        // Shows only the custom view, so the inflated actionbar_view below supplies the back
        // button and the title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customActionBarView.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(customActionBarView, layoutParams);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.moments_detail_title);

        moments_item = findViewById(R.id.moments_item);
        logo = findViewById(R.id.logo);
        nick_name = findViewById(R.id.nick_name);
        content = (TextView) findViewById(R.id.content);
        img = (SimpleDraweeView) findViewById(R.id.img);
        gridview = findViewById(R.id.gridview);
        createtime = findViewById(R.id.createtime);
        delete = findViewById(R.id.delete);
        comment = (ImageView) findViewById(R.id.comment);

        llyt_favor_comment = findViewById(R.id.llyt_favor_comment);
        favorTextView = findViewById(R.id.lv_favor);
        view_dig = findViewById(R.id.view_dig);
        commentsView = findViewById(R.id.lv_comment);

        // Gives the moment block a white background on this screen.
        moments_item.setBackgroundColor(getResources().getColor(R.color.white));

        entity = (MomentsEntity) getIntent().getSerializableExtra("entity");
        // The current user's seller_id is compared with author ids to decide delete rights and
        // whether a like is the user's own.
        userEntity = UserEntityStore.loadUserEntity();
        density = AppUtil.getScreenDensity();

        initData();
    }

    private void initData() {

        // Loads the author's logo at 41 by 41. Tapping it opens that author's own moment list,
        // keyed by UserId under "search_userid".
        ImageLoader2.loadScaled(logo, entity.main.logo_url, 41, 41, true);

        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(
                        new Intent(MomentsDetailActivity.this, MyMomentsActivity.class).putExtra("search_userid", entity.main.UserId));
            }
        });

        // Nickname and content arrive URL-encoded and are decoded as UTF-8 before display.
        String nick_str = UrlDecoder.decode(entity.main.nick_name, "utf-8");
        nick_name.setText(nick_str);
        final String text = UrlDecoder.decode(entity.main.Content, "utf-8");
        content.setText(text);
        // A long press offers a copy dialog. It copies the decoded text, and returning true
        // consumes the press so no normal click follows.
        content.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                SaveDialogFragment fragment = SaveDialogFragment.newInstance(getString(R.string.copy));
                fragment.setListener(new SaveDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtil.copyToClipboard(text);
                    }
                });
                fragment.show(getSupportFragmentManager(), TextDialogFragment.class.getName());
                return true;
            }
        });

        //根据附件进行配图
        if (entity.attach != null && entity.attach.size() == 1) {
            //单图配
            img.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.GONE);
            //按照宽度173dp压缩
            float imgScale = 173 * density / entity.attach.get(0).width;
            int width;
            int height;
            if (imgScale > 1) {
                width = entity.attach.get(0).width;
            } else {
                width = (int) (entity.attach.get(0).width * imgScale);
            }
            if (imgScale > 1) {
                height = entity.attach.get(0).height;
            } else {
                height = (int) (entity.attach.get(0).height * imgScale);
            }
            // Height is scaled by the same factor as width, which keeps the aspect ratio.
            img.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            ImageLoader2.loadScaled(img, entity.attach.get(0).Url, width, height, false);
            // Tapping the single image opens the image viewer with a one-item list at position 0.
            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ArrayList<ImgEntity> datalist = new ArrayList<ImgEntity>();
                    ImgEntity img = new ImgEntity();
                    img.img_url = entity.attach.get(0).Url;
                    datalist.add(img);
                    startActivity(new Intent(MomentsDetailActivity.this, ImageDetailActivity.class).putExtra("list", datalist).putExtra("position", 0));
                }
            });
        } else if (entity.attach != null && entity.attach.size() > 1) {
            //多图配
            img.setVisibility(View.GONE);
            gridview.setVisibility(View.VISIBLE);

            int size = entity.attach.size();
            // Rounds up to whole rows of three: 4 images give 4/3+1 = 2 rows, and 6 images give
            // exactly 2.
            int rownum = size % 3 > 0 ? size / 3 + 1 : size / 3;
            // A fixed grid of 84dp cells, three across. At density 2 with 2 rows this is 504 by
            // 336 pixels.
            gridview.setLayoutParams(new RelativeLayout.LayoutParams(
                    (int) (84 * 3 * density),
                    (int) (84 * rownum * density)));
            ImgAdapter adapter = new ImgAdapter(this);
            // Copies each attachment URL into an ImgEntity in the adapter's list before the
            // adapter is attached.
            for (int i = 0; i < size; i++) {
                ImgEntity img = new ImgEntity();
                img.img_url = entity.attach.get(i).Url;
                adapter.getList().add(img);
            }
            gridview.setAdapter(adapter);
        } else {
            img.setVisibility(View.GONE);
            gridview.setVisibility(View.GONE);
        }

        createtime.setText(entity.main.time_desc);
        // Only the author sees the delete control. INVISIBLE rather than GONE keeps its space in
        // the layout for everyone else.
        delete.setVisibility(entity.main.UserId == userEntity.seller_id ? View.VISIBLE : View.INVISIBLE);
        // Deleting the moment first asks for confirmation; setMomentDel runs only from onConfirm.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(getString(R.string.moments_dialog_delete_moments_tile));
                confirmDialog.setListener(new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        setMomentDel();
                    }
                });
                confirmDialog.show(getSupportFragmentManager(), ConfirmDialogFragment.class.getName());
            }
        });

        //判断点赞和评论区域显示与否
        showOrHide();

        //点赞区域
        favorTextView.setContactList(entity.like);
        // Both the like view and the comments view get a ContactClickListener bound to this
        // activity.
        favorTextView.setOnContactClickListener(new ContactClickListener(this));

        //评论区域
        commentsView.setCommentList(entity.comment);
        // Tapping your own comment asks to delete it. Tapping anyone else's opens the editor as a
        // reply to that comment.
        commentsView.setOnCommentClickListener(new OnCommentClickListener() {
            @Override
            public void onClick(final int position) {

                // The position is used to read the comment here and is passed on to
                // setMomentcommentDel to remove it from entity.comment.
                final CommentEntity comment = entity.comment.get(position);
                if (comment.UserId == userEntity.seller_id) {
                    ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(getString(R.string.moments_dialog_delete_comment_tile));
                    confirmDialog.setListener(new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            setMomentcommentDel(position, comment);
                        }
                    });
                    confirmDialog.show(getSupportFragmentManager(), ConfirmDialogFragment.class.getName());
                } else {
                    commentEntity = comment;
                    showWriteComment(entity, commentEntity);
                }

            }
        });
        commentsView.setOnContactClickListener(new ContactClickListener(this));

        // The comment icon toggles the like and comment popup, anchored at the icon.
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHidePopupWindow(v);
            }
        });
    }

    //设置评论
    private void setMomentComment(MomentsEntity entity, CommentEntity commentEntity, String content) {
        showProgressDialog(R.string.loading);
        JsonObject map = new JsonObject();
        map.addProperty("MomentsAction", "set_moment_comment");
        map.addProperty("seller_id", userEntity.seller_id);
        // Reads mainid from the field entity rather than the parameter of the same name.
        map.addProperty("mainid", this.entity.main.Id);
        map.addProperty("commentid", commentEntity == null ? 0L : commentEntity.Id);
        map.addProperty("comment_userId", commentEntity == null ? 0L : commentEntity.UserId);
        // The text is URL-encoded as UTF-8, matching the decoding used when moments are shown.
        map.addProperty("content", UrlEncoder.encode(content, "utf-8"));

        // All requests here share one pattern. The progress dialog is hidden first, the body is
        // parsed, and success needs a non-null response, a non-empty Code and isSuccess. Otherwise
        // the server Message is shown, or a generic error when it is absent, and parse or update
        // exceptions are only printed.
        AsyncHttpUtils.getInstance().post2(map.toString(), ApiConstants.URL, ApiConstants.TOKEN, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String response, Throwable error) {
                try {
                    hideProgressDialog();
                    CommentResponse commentResponse = JsonUtils.fromJson(response, CommentResponse.class);
                    if (commentResponse != null && !TextUtils.isEmpty(commentResponse.Code) && commentResponse.isSuccess()) {
                        sendBroadcast(new Intent("com.selberix.rms.ACTION_MOMENTS_REFRESH"));
                        // The list may be null when the moment had no comments, so it is created
                        // before the returned comment is appended.
                        if (MomentsDetailActivity.this.entity.comment == null) {
                            MomentsDetailActivity.this.entity.comment = new ArrayList<CommentEntity>();
                        }
                        MomentsDetailActivity.this.entity.comment.add(commentResponse.Data);
                        // The same returned comment goes into both the model list and the view, so
                        // later positions from the view line up with entity.comment.
                        commentsView.addComment(commentResponse.Data);
                        // Visibility is recomputed because the first comment makes the comment
                        // area appear.
                        showOrHide();
                    } else {
                        if (commentResponse != null && !TextUtils.isEmpty(commentResponse.Message)) {
                            showToast(commentResponse.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //删除动态
    private void setMomentDel() {
        showProgressDialog(R.string.loading);
        JsonObject object = new JsonObject();
        object.addProperty("MomentsAction", "set_moment_del");
        object.addProperty("seller_id", userEntity.seller_id);
        object.addProperty("mainid", entity.main.Id);

        AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.URL, ApiConstants.TOKEN, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String response, Throwable error) {
                try {
                    hideProgressDialog();
                    BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
                    if (baseResponse != null && !TextUtils.isEmpty(baseResponse.Code) && baseResponse.isSuccess()) {
                        sendBroadcast(new Intent("com.selberix.rms.ACTION_MYMOMENTS_REFRESH"));
                        sendBroadcast(new Intent("com.selberix.rms.ACTION_MOMENTS_REFRESH"));
                        finish();
                    } else {
                        if (baseResponse != null && !TextUtils.isEmpty(baseResponse.Message)) {
                            showToast(baseResponse.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //点赞
    private void setMomentLike() {
        showProgressDialog(R.string.loading);
        JsonObject object = new JsonObject();
        object.addProperty("MomentsAction", "set_moment_like");
        object.addProperty("seller_id", userEntity.seller_id);
        object.addProperty("mainid", entity.main.Id);

        AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.URL, ApiConstants.TOKEN, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String response, Throwable error) {
                try {
                    hideProgressDialog();
                    LikeResponse likeResponse = JsonUtils.fromJson(response, LikeResponse.class);
                    if (likeResponse != null && !TextUtils.isEmpty(likeResponse.Code) && likeResponse.isSuccess()) {
                        sendBroadcast(new Intent("com.selberix.rms.ACTION_MOMENTS_REFRESH"));
                        if (entity.like == null) {
                            entity.like = new ArrayList<LikeEntity>();
                        }
                        entity.like.add(likeResponse.Data);

                        favorTextView.addFavor(likeResponse.Data);
                        showOrHide();
                    } else {
                        if (likeResponse != null && !TextUtils.isEmpty(likeResponse.Message)) {
                            showToast(likeResponse.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //删除评论
    private void setMomentcommentDel(final int position, final CommentEntity clickComment) {
        showProgressDialog(R.string.loading);
        JsonObject object = new JsonObject();
        object.addProperty("MomentsAction", "set_momentcomment_del");
        object.addProperty("seller_id", userEntity.seller_id);
        object.addProperty("mainid", entity.main.Id);
        object.addProperty("commentid", clickComment.Id);

        AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.URL, ApiConstants.TOKEN, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String response, Throwable error) {
                try {
                    hideProgressDialog();
                    BaseResponse likeResponse = JsonUtils.fromJson(response, BaseResponse.class);
                    if (likeResponse != null && !TextUtils.isEmpty(likeResponse.Code) && likeResponse.isSuccess()) {
                        sendBroadcast(new Intent("com.selberix.rms.ACTION_MOMENTS_REFRESH"));
                        // Model and view are both updated, then showOrHide hides the comment area
                        // if this was the last comment.
                        entity.comment.remove(position);
                        commentsView.removeComment(clickComment);

                        showOrHide();
                    } else {
                        if (likeResponse != null && !TextUtils.isEmpty(likeResponse.Message)) {
                            showToast(likeResponse.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //删除赞
    private void setMomentlikeDel() {
        showProgressDialog(R.string.loading);
        JsonObject object = new JsonObject();
        object.addProperty("MomentsAction", "set_momentlike_del");
        object.addProperty("seller_id", userEntity.seller_id);
        object.addProperty("mainid", entity.main.Id);
        long likeid = 0;
        // entity.like is iterated without a null check. The popup routes here only when a like by
        // this user was found, so the list exists at that point.
        for (LikeEntity like : entity.like) {
            if (like.UserId == userEntity.seller_id) {
                likeid = like.Id;
                break;
            }
        }
        object.addProperty("likeid", likeid);

        AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.URL, ApiConstants.TOKEN, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String response, Throwable error) {
                try {
                    hideProgressDialog();
                    BaseResponse likeResponse = JsonUtils.fromJson(response, BaseResponse.class);
                    if (likeResponse != null && !TextUtils.isEmpty(likeResponse.Code) && likeResponse.isSuccess()) {
                        sendBroadcast(new Intent("com.selberix.rms.ACTION_MOMENTS_REFRESH"));
                        List<LikeEntity> likes = entity.like;
                        // Walks backwards so that removing an index does not shift the entries not
                        // yet checked. Every like by this user is dropped, not just the first.
                        for (int i = likes.size() - 1; i >= 0; i--) {
                            if (likes.get(i).UserId == userEntity.seller_id) {
                                entity.like.remove(i);
                            }
                        }

                        // The like view receives a new LikeEntity holding only the user's id and
                        // name, not the instance taken from the list.
                        LikeEntity like = new LikeEntity();
                        like.UserId = userEntity.seller_id;
                        like.nick_name = userEntity.seller_name;
                        favorTextView.removeFavor(like);
                        showOrHide();
                    } else {
                        if (likeResponse != null && !TextUtils.isEmpty(likeResponse.Message)) {
                            showToast(likeResponse.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //判断列表显示
    private void showOrHide() {

        favorTextView.setVisibility(entity.like != null && entity.like.size() > 0 ? View.VISIBLE : View.GONE);
        commentsView.setVisibility(entity.comment != null && entity.comment.size() > 0 ? View.VISIBLE : View.GONE);
        llyt_favor_comment.setVisibility(entity.like != null && entity.like.size() > 0
                || entity.comment != null && entity.comment.size() > 0 ? View.VISIBLE
                : View.GONE);
        view_dig.setVisibility(entity.like != null && entity.like.size() > 0
                && entity.comment != null && entity.comment.size() > 0 ? View.VISIBLE : View.GONE);
    }

    //显示或隐藏PopupWindow
    private void showOrHidePopupWindow(View v) {
        // The popup is created lazily on first use. A background drawable is set together with
        // outside-touchable so that taps outside the window close it.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.moments_list_item_popup, null);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.PopupMomentListMoreAnimation);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);
        }

        // Decides like or unlike on each opening by looking for the current user's UserId in
        // entity.like. A null list counts as not liked.
        boolean like = false;
        View contentView = popupWindow.getContentView();
        List<LikeEntity> favor = entity.like;
        if (favor != null) {
            for (LikeEntity likeEntity : favor) {
                if (likeEntity.UserId == userEntity.seller_id) {
                    like = true;
                    break;
                }
            }
        }
        final boolean isLiked = like;
        LinearLayout llyt_like = contentView.findViewById(R.id.llyt_like);
        TextView tv_like = contentView.findViewById(R.id.tv_like);

        LinearLayout llyt_moment = contentView.findViewById(R.id.llyt_moment);
        View cancel = contentView.findViewById(R.id.cancel);

        // Handlers are rebound every time so they capture the current isLiked. Each action
        // dismisses the popup before sending its request.
        llyt_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                if (!isLiked) {
                    setMomentLike();
                } else {
                    setMomentlikeDel();
                }
            }
        });

        // The label matches the action: the cancel text when already liked, otherwise the like
        // text.
        tv_like.setText(isLiked ? R.string.moments_list_item_cancel : R.string.moments_list_item_like);
        llyt_moment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Clears any earlier reply target so the editor starts a top-level comment.
                commentEntity = null;
                showWriteComment(entity, commentEntity);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // A second tap on the icon while the popup is open closes it instead of showing it again.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // Places the popup's top-left corner at the icon's position on screen.
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]);
        }
    }

    //写评论
    private void showWriteComment(final MomentsEntity entity, final CommentEntity commentEntity) {
        WriteCommentFragment fragment = WriteCommentFragment.newInstance(entity, commentEntity, commentEntity == null ? getString(R.string.moments_list_write_comment) :
                getString(R.string.reply) + commentEntity.nick_name + getString(R.string.moments_list_item_colon));
        fragment.setSendListener(new WriteCommentFragment.onSendListener() {
            @Override
            public void onSend(MomentsEntity entity, CommentEntity commentEntity, String content) {
                setMomentComment(entity, commentEntity, content);
            }
        });
        fragment.show(getSupportFragmentManager(), WriteCommentFragment.class.getName());
    }
}
