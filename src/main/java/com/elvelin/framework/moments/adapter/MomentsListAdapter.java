/*
 * Binds a RecyclerView of moments between a header and a load-more footer. The header shows the
 * current user's banner and avatar, so adapter position p maps to moments index p - 1. Each moment
 * row shows decoded text with expand and collapse, one image or a grid, likes and comments; its
 * comment button stores the row's moment in selectedMoment and opens a shared popup for like,
 * unlike or comment. Like, unlike, delete-moment and delete-comment each post a JSON action to the
 * server. Only on a successful response do they change the moments list and the row's views and
 * recompute which like and comment areas show. Comments written elsewhere come back through a
 * finish callback registered in the constructor.
 */
package com.elvelin.framework.moments.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.dialog.SaveDialogFragment;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.moments.MomentsListActivity;
import com.elvelin.framework.moments.MomentsListFragment;
import com.elvelin.framework.moments.MyMomentsActivity;
import com.elvelin.framework.moments.entity.CommentEntity;
import com.elvelin.framework.moments.entity.LikeEntity;
import com.elvelin.framework.moments.entity.MomentsEntity;
import com.elvelin.framework.moments.listener.OnCommentFinishListener;
import com.elvelin.framework.moments.listener.OnWriteCommentListener;
import com.elvelin.framework.moments.response.LikeResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.widget.MultiItemCommentsView;
import com.elvelin.framework.widget.MultiItemTextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.dialog.TextDialogFragment;
import h.a.a.moments.contact.ContactClickListener;
import app.util.AppUtil;
import app.image2.ImageLoader2;
import app.util.JsonUtils;
import app.util.UrlDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态列表适配器
 */
public class MomentsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types for the two fixed rows; moment rows use the default type from
     * super.getItemViewType, which is 0 and so differs from both.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Footer states read in onBindViewHolder: idle hides both text and progress, loading shows
     * only the progress bar, tips shows only the text.
     */
    private static final int STATE_FOOTER_IDLE = 0;
    private static final int STATE_FOOTER_LOADING = 1;
    private static final int STATE_FOOTER_TIPS = 2;

    public Context context;
    public LayoutInflater inflater;
    /**
     * Backing list for moment rows; index i is shown at adapter position i + 1 because the header
     * takes position 0.
     */
    public List<MomentsEntity> moments;
    /**
     * Screen density, multiplied with the fixed sizes used below (173, 252, 84, 283) to get pixel
     * sizes.
     */
    public float density;
    /**
     * Current user; its seller_id is sent with every request and compared with author ids to
     * decide who owns moments, comments and likes.
     */
    public UserEntity user;
    /**
     * Moment whose comment button was tapped last; showMorePopup and unlikeMoment read its like
     * list, so it must be set before either runs.
     */
    public MomentsEntity selectedMoment;
    public OnWriteCommentListener writeCommentListener;
    public ImgAdapterListener imageListener;
    /**
     * Starts idle; a new value only shows on screen when the footer row is bound again.
     */
    public int footerState = STATE_FOOTER_IDLE;
    /**
     * Created on the first showMorePopup call and reused after that.
     */
    public PopupWindow popupWindow;

    /**
     * Registers the comment-finished callback on fragment when one is given, otherwise on context.
     * The fragment must then be a MomentsListFragment, or else the context must be a
     * MomentsListActivity, for the casts to succeed. Both callbacks do the same work.
     */
    public MomentsListAdapter(Context context, Fragment fragment, UserEntity user, ImgAdapterListener imageListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        moments = new ArrayList<MomentsEntity>();
        this.user = user;
        this.imageListener = imageListener;
        density = AppUtil.getScreenDensity();
        // 评论完成监听器
        if (fragment != null) {
            ((MomentsListFragment) fragment).setCommentFinishListener(new OnCommentFinishListener() {
                @Override
                public void onFinish(MomentHolder holder, MomentsEntity moment, CommentEntity comment, int position, String content) {
                    // position is used as an index into moments. The new comment is appended to
                    // the data and to the row's comment view, then visibility is recomputed so
                    // that an area that was empty becomes visible.
                    moments.get(position).comment.add(comment);
                    holder.commentListView.addComment(comment);
                    updateFavorAndCommentVisibility(holder, moments.get(position));
                }
            });
        } else {
            ((MomentsListActivity) context).setOnCommentFinishListener(new OnCommentFinishListener() {
                @Override
                public void onFinish(MomentHolder holder, MomentsEntity moment, CommentEntity comment, int position, String content) {
                    moments.get(position).comment.add(comment);
                    holder.commentListView.addComment(comment);
                    updateFavorAndCommentVisibility(holder, moments.get(position));
                }
            });
        }
    }

    /**
     * Static pass-throughs used by listener classes such as CommentClickListener and the delete
     * listeners, which hold an adapter reference and reach its state and actions through these.
     */
    public static List getMomentList(MomentsListAdapter adapter) {
        return adapter.moments;
    }

    public static void callRefreshMoment(MomentsListAdapter adapter, MomentHolder holder, MomentsEntity moment) {
        adapter.updateFavorAndCommentVisibility(holder, moment);
    }

    public static void callLikeMoment(MomentsListAdapter adapter, MomentHolder holder, int position, MomentsEntity moment) {
        adapter.likeMoment(holder, position, moment);
    }

    public static void callUnlikeMoment(MomentsListAdapter adapter, MomentHolder holder, int position, MomentsEntity moment) {
        adapter.unlikeMoment(holder, position, moment);
    }

    public static float getDensity(MomentsListAdapter adapter) {
        return adapter.density;
    }

    public static Context getContext(MomentsListAdapter adapter) {
        return adapter.context;
    }

    public static UserEntity getUser(MomentsListAdapter adapter) {
        return adapter.user;
    }

    public static void callDeleteMoment(MomentsListAdapter adapter, int position, MomentsEntity moment) {
        adapter.deleteMoment(position, moment);
    }

    public static void callDeleteComment(MomentsListAdapter adapter, MomentHolder holder, int position, MomentsEntity moment, int commentPosition, CommentEntity comment) {
        adapter.deleteComment(holder, position, moment, commentPosition, comment);
    }

    public static OnWriteCommentListener getWriteCommentListener(MomentsListAdapter adapter) {
        return adapter.writeCommentListener;
    }

    public static MomentsEntity getSelectedMoment(MomentsListAdapter adapter) {
        return adapter.selectedMoment;
    }

    /**
     * Stores the value and returns it, so a caller can assign it and use it in one expression.
     */
    public static MomentsEntity setSelectedMoment(MomentsListAdapter adapter, MomentsEntity selectedMoment) {
        adapter.selectedMoment = selectedMoment;
        return selectedMoment;
    }

    public static void callShowMorePopup(MomentsListAdapter adapter, View anchorView, MomentHolder holder, int position) {
        adapter.showMorePopup(anchorView, holder, position);
    }

    public static PopupWindow getPopupWindow(MomentsListAdapter adapter) {
        return adapter.popupWindow;
    }

    @Override
    public int getItemCount() {
        // One header plus one footer around the moments; an empty list still gives 2 rows, the
        // header at 0 and the footer at 1.
        return moments.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // The footer sits right after the last moment; with 3 moments it is at position 4.
        if (position == moments.size() + 1) {
            return TYPE_FOOTER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Inflating with a null parent drops the layout root's own layout parameters, which is
            // why each holder constructor sets LayoutParams itself.
            return new HeaderHolder(inflater.inflate(R.layout.moments_list_header, null));
        }
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(inflater.inflate(R.layout.footerview_new, null));
        }
        return new MomentHolder(inflater.inflate(R.layout.moments_list_item, null));
    }

    // 状态: 0 未测量, 2 收起, 3 展开
    public final void setupExpandCollapse(final MomentHolder holder, MomentsEntity data, final int position) {
        switch (data.main.expandOrCollapseState) {
            case 0:
                holder.contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed first so the measurement runs once per bind instead of on every
                        // frame.
                        holder.contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (holder.contentView.getLineCount() > 3) {
                            holder.contentView.setMaxLines(3);
                            holder.expandView.setVisibility(View.VISIBLE);
                            holder.expandView.setText(R.string.moments_list_item_expand);
                            moments.get(position).main.expandOrCollapseState = 2;
                        } else {
                            holder.expandView.setVisibility(View.GONE);
                            moments.get(position).main.expandOrCollapseState = 0;
                        }
                        // Returning true lets the current draw pass go ahead.
                        return true;
                    }
                });
                break;
            case 2:
                holder.contentView.setMaxLines(3);
                holder.expandView.setVisibility(View.VISIBLE);
                holder.expandView.setText(R.string.moments_list_item_expand);
                break;
            case 3:
                holder.contentView.setMaxLines(Integer.MAX_VALUE);
                holder.expandView.setVisibility(View.VISIBLE);
                holder.expandView.setText(R.string.moments_list_item_collapse);
                break;
        }
        holder.expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read from the list at click time, so repeated taps toggle between 2
                // and 3; in state 0 the tap changes nothing.
                switch (moments.get(position).main.expandOrCollapseState) {
                    case 2:
                        holder.contentView.setMaxLines(Integer.MAX_VALUE);
                        holder.expandView.setText(R.string.moments_list_item_collapse);
                        moments.get(position).main.expandOrCollapseState = 3;
                        break;
                    case 3:
                        holder.contentView.setMaxLines(3);
                        holder.expandView.setText(R.string.moments_list_item_expand);
                        moments.get(position).main.expandOrCollapseState = 2;
                        break;
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            // 背景图片
            ImageLoader2.loadScaled(headerHolder.bannerView, user.shop_logo, 360, 247, true);
            // Tapping the banner asks for confirmation, then requests one cropped image through
            // imageListener; with no listener set, confirming does nothing.
            headerHolder.bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SaveDialogFragment dialog = SaveDialogFragment.newInstance(context.getString(R.string.moments_dialog_banner_change));
                    dialog.setListener(new SaveDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (imageListener != null) {
                                imageListener.pickImage(1, true);
                            }
                        }
                    });
                    dialog.show(((SuperActivity) context).getSupportFragmentManager(), TextDialogFragment.class.getName());
                }
            });
            // 人物头像
            ImageLoader2.loadScaled(headerHolder.iconView, user.logo_url, 69, 69, true);
            headerHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast stores the extra under search_userid as a long value.
                    context.startActivity(new Intent(context, MyMomentsActivity.class).putExtra("search_userid", (long) user.seller_id));
                }
            });
        } else if (holder instanceof FooterHolder) {
            // 更多的footer状态
            if (footerState == STATE_FOOTER_IDLE) {
                ((FooterHolder) holder).moreText.setVisibility(View.INVISIBLE);
                ((FooterHolder) holder).moreProgress.setVisibility(View.INVISIBLE);
            } else if (footerState == STATE_FOOTER_LOADING) {
                ((FooterHolder) holder).moreText.setVisibility(View.INVISIBLE);
                ((FooterHolder) holder).moreProgress.setVisibility(View.VISIBLE);
            } else if (footerState == STATE_FOOTER_TIPS) {
                ((FooterHolder) holder).moreText.setVisibility(View.VISIBLE);
                ((FooterHolder) holder).moreProgress.setVisibility(View.INVISIBLE);
            }
        } else {
            // 列表元素
            MomentsEntity moment = moments.get(position - 1);
            // logo图片
            ImageLoader2.loadScaled(((MomentHolder) holder).logoView, moment.main.logo_url, 41, 41, true);
            ((MomentHolder) holder).logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the moments of this moment's author, keyed by the author's id.
                    context.startActivity(new Intent(context, MyMomentsActivity.class).putExtra("search_userid", moment.main.UserId));
                }
            });
            // 用户昵称
            String nickName = UrlDecoder.decode(moment.main.nick_name, "utf-8");
            ((MomentHolder) holder).nickNameView.setText(nickName);
            // 动态内容
            final String content = UrlDecoder.decode(moment.main.Content, "utf-8");
            ((MomentHolder) holder).contentView.setText(content);
            // 长按复制
            ((MomentHolder) holder).contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press offers to copy the decoded text to the clipboard.
                    final SaveDialogFragment dialog = SaveDialogFragment.newInstance(context.getString(R.string.copy));
                    dialog.setListener(new SaveDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtil.copyToClipboard(content);
                        }
                    });
                    dialog.show(((SuperActivity) context).getSupportFragmentManager(), TextDialogFragment.class.getName());
                    // Marks the long press as handled so the view does not also treat it as a
                    // click.
                    return true;
                }
            });
            // 展开收起功能
            setupExpandCollapse(((MomentHolder) holder), moment, position - 1);
            // 单图
            if (moment.attach != null && moment.attach.size() == 1) {
                ((MomentHolder) holder).imageView.setVisibility(View.VISIBLE);
                ((MomentHolder) holder).imageGridView.setVisibility(View.GONE);
                // Fits the single image into a box 173 * density wide, where scale is the box
                // width over the image width. With density 2 and a 1000 x 600 image, the box is
                // 346, the scale is 0.346 and the view becomes 346 x 207. An image narrower than
                // the box has scale > 1 and keeps its own width and height, so small images are
                // never enlarged.
                float resize = 173 * density;
                int scaleWidth, scaleHeight;
                float scale = resize / moment.attach.get(0).width;
                if (scale > 1) {
                    scaleWidth = moment.attach.get(0).width;
                } else {
                    scaleWidth = (int) (moment.attach.get(0).width * scale);
                }
                if (scale > 1) {
                    scaleHeight = moment.attach.get(0).height;
                } else {
                    scaleHeight = (int) (moment.attach.get(0).height * scale);
                }
                // The view gets the computed size, and the loader is asked for that same size.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scaleWidth, scaleHeight);
                ((MomentHolder) holder).imageView.setLayoutParams(params);
                ImageLoader2.loadScaled(((MomentHolder) holder).imageView, moment.attach.get(0).Url, scaleWidth, scaleHeight, false);
                ((MomentHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the image viewer with a one-item list, starting at index 0.
                        ArrayList<ImgEntity> list = new ArrayList<ImgEntity>();
                        ImgEntity imgEntity = new ImgEntity();
                        imgEntity.img_url = moment.attach.get(0).Url;
                        list.add(imgEntity);
                        context.startActivity(new Intent(context, ImageDetailActivity.class).putExtra("list", list).putExtra("position", 0));
                    }
                });
            } else if (moment.attach != null && moment.attach.size() > 1) {
                // 多图
                ((MomentHolder) holder).imageView.setVisibility(View.GONE);
                ((MomentHolder) holder).imageGridView.setVisibility(View.VISIBLE);
                int attachSize = moment.attach.size();
                // Rows of three, rounded up: 4 images give 2 rows, 6 give 2 and 7 give 3. The grid
                // is 252 * density wide and 84 * density tall per row, which makes three 84-wide
                // cells.
                int lineSize = attachSize % 3 > 0 ? attachSize / 3 + 1 : attachSize / 3;
                ((MomentHolder) holder).imageGridView.setLayoutParams(new RelativeLayout.LayoutParams((int) (252 * density), (int) (lineSize * 84 * density)));
                // A new ImgAdapter is built on each bind from this moment's attachment URLs.
                ImgAdapter adapter = new ImgAdapter(context);
                for (int i = 0; i < attachSize; i++) {
                    ImgEntity entity = new ImgEntity();
                    entity.img_url = moment.attach.get(i).Url;
                    adapter.getList().add(entity);
                }
                ((MomentHolder) holder).imageGridView.setAdapter(adapter);
            } else {
                // 无图
                ((MomentHolder) holder).imageView.setVisibility(View.GONE);
                ((MomentHolder) holder).imageGridView.setVisibility(View.GONE);
            }
            // 发表时间
            ((MomentHolder) holder).createTimeView.setText(moment.main.time_desc);
            // 删除按钮
            ((MomentHolder) holder).deleteView.setVisibility(moment.main.UserId == user.seller_id ? View.VISIBLE : View.INVISIBLE);
            ((MomentHolder) holder).deleteView.setOnClickListener(new DeleteMomentClickListener(this, position, moment));
            // 点赞和评论
            updateFavorAndCommentVisibility(((MomentHolder) holder), moment);
            // 点赞列表
            ((MomentHolder) holder).favorView.setContactList(moment.like);
            ((MomentHolder) holder).favorView.setOnContactClickListener(new ContactClickListener(context));
            // 评论列表
            ((MomentHolder) holder).commentListView.setCommentList(moment.comment);
            ((MomentHolder) holder).commentListView.setOnCommentClickListener(new CommentClickListener(this, moment, holder, position));
            ((MomentHolder) holder).commentListView.setOnContactClickListener(new ContactClickListener(context));
            // 评论按钮
            ((MomentHolder) holder).commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than taken from the bind, because
                    // rows can shift after a removal without being bound again. NO_POSITION means
                    // the holder is not tied to an item right now, so the tap is ignored.
                    int currentPosition = holder.getAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Subtracting 1 skips the header. selectedMoment is set here because
                    // showMorePopup reads its likes.
                    selectedMoment = moments.get(currentPosition - 1);
                    showMorePopup(v, (MomentHolder) holder, currentPosition - 1);
                }
            });
        }
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it must also notify the adapter.
     */
    public List<MomentsEntity> getMoments() {
        return moments;
    }

    public void setFooterState(int state) {
        // Nothing is notified here; the footer picks up the new state when it is next bound.
        this.footerState = state;
    }

    /**
     * 删除动态
     */
    public final void deleteMoment(final int position, final MomentsEntity moment) {
        ((SuperActivity) context).showProgressDialog(R.string.loading);
        // position is a moments index. The request body names the action, the current user and the
        // moment id, and it is posted with the API URL and signing key.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("MomentsAction", "set_moment_del");
        jsonObject.addProperty("seller_id", user.seller_id);
        jsonObject.addProperty("mainid", moment.main.Id);
        AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.API_URL, ApiConstants.SIGN_KEY, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int httpCode, String result, Throwable t) {
                // The progress dialog is hidden before parsing, so it closes on success, on a
                // server message and on a generic error alike. Any exception in this block is
                // printed and swallowed.
                try {
                    ((SuperActivity) context).hideProgressDialog();
                    BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                    // Success needs a parsed response with a non-empty Code that isSuccess
                    // accepts. Otherwise the server's Message is shown, or a generic error when
                    // there is no message.
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                        moments.remove(position);
                        // The adapter position is the moments index plus 1 for the header, so
                        // moments index 0 is removed at adapter item 1.
                        notifyItemRemoved(position + 1);
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        ((SuperActivity) context).showToast(response.Message);
                    } else {
                        ((SuperActivity) context).showToast(R.string.requesterror);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 赞动态
     */
    public final void likeMoment(final MomentHolder holder, final int position, final MomentsEntity moment) {
        ((SuperActivity) context).showProgressDialog(R.string.loading);
        // Same request shape as deleteMoment, but with the like action.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("MomentsAction", "set_moment_like");
        jsonObject.addProperty("seller_id", user.seller_id);
        jsonObject.addProperty("mainid", moment.main.Id);
        AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.API_URL, ApiConstants.SIGN_KEY, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int httpCode, String result, Throwable t) {
                try {
                    ((SuperActivity) context).hideProgressDialog();
                    LikeResponse response = JsonUtils.fromJson(result, LikeResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                        // The returned like entry is appended both to the data and to the row's
                        // like view, which keeps the two in step.
                        moments.get(position).like.add(response.Data);
                        holder.favorView.addFavor(response.Data);
                        updateFavorAndCommentVisibility(holder, moments.get(position));
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        ((SuperActivity) context).showToast(response.Message);
                    } else {
                        ((SuperActivity) context).showToast(R.string.requesterror);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 删除评论
     */
    public final void deleteComment(final MomentHolder holder, final int position, final MomentsEntity moment, final int commentPosition, final CommentEntity comment) {
        ((SuperActivity) context).showProgressDialog(R.string.loading);
        // Adds commentid so the request names which comment of the moment to delete.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("MomentsAction", "set_momentcomment_del");
        jsonObject.addProperty("seller_id", user.seller_id);
        jsonObject.addProperty("mainid", moment.main.Id);
        jsonObject.addProperty("commentid", comment.Id);
        AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.API_URL, ApiConstants.SIGN_KEY, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int httpCode, String result, Throwable t) {
                try {
                    ((SuperActivity) context).hideProgressDialog();
                    BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                        // The data loses the entry at commentPosition, while the view is told to
                        // remove the comment object itself.
                        moments.get(position).comment.remove(commentPosition);
                        holder.commentListView.removeComment(comment);
                        updateFavorAndCommentVisibility(holder, moments.get(position));
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        ((SuperActivity) context).showToast(response.Message);
                    } else {
                        ((SuperActivity) context).showToast(R.string.requesterror);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 取消赞动态
     */
    public final void unlikeMoment(final MomentHolder holder, final int position, final MomentsEntity moment) {
        ((SuperActivity) context).showProgressDialog(R.string.loading);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("MomentsAction", "set_momentlike_del");
        jsonObject.addProperty("seller_id", user.seller_id);
        jsonObject.addProperty("mainid", moment.main.Id);
        // Looks up the current user's like id in selectedMoment and sends 0 if none is found; the
        // moment argument only supplies mainid.
        long likeId = 0;
        for (LikeEntity entity : selectedMoment.like) {
            if (entity.UserId == user.seller_id) {
                likeId = entity.Id;
                break;
            }
        }
        jsonObject.addProperty("likeid", likeId);
        AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.API_URL, ApiConstants.SIGN_KEY, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int httpCode, String result, Throwable t) {
                try {
                    ((SuperActivity) context).hideProgressDialog();
                    BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                        // Scans from the end so that removing entry i does not shift the entries
                        // still to be checked. This matters because, when called from the popup,
                        // selectedMoment and moments.get(position) are the same entity and share
                        // one list. Every like by the current user is removed.
                        List<LikeEntity> likeList = selectedMoment.like;
                        for (int i = likeList.size() - 1; i >= 0; i--) {
                            if (likeList.get(i).UserId == user.seller_id) {
                                moments.get(position).like.remove(i);
                            }
                        }
                        // The row's like view is given a LikeEntity built from the current user's
                        // id and name.
                        LikeEntity entity = new LikeEntity();
                        entity.UserId = user.seller_id;
                        entity.nick_name = user.seller_name;
                        holder.favorView.removeFavor(entity);
                        updateFavorAndCommentVisibility(holder, moments.get(position));
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        ((SuperActivity) context).showToast(response.Message);
                    } else {
                        ((SuperActivity) context).showToast(R.string.requesterror);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public void setWriteCommentListener(OnWriteCommentListener writeCommentListener) {
        this.writeCommentListener = writeCommentListener;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    /**
     * Each part shows only when it has content, and a null list counts as empty. With 2 likes and
     * 0 comments, the like view and container show while the comment list and divider are gone.
     * The divider shows only when both lists are non-empty.
     */
    public final void updateFavorAndCommentVisibility(MomentHolder holder, MomentsEntity moment) {
        holder.favorView.setVisibility(moment.like != null && moment.like.size() > 0 ? View.VISIBLE : View.GONE);
        holder.commentListView.setVisibility(moment.comment != null && moment.comment.size() > 0 ? View.VISIBLE : View.GONE);
        holder.favorLayout.setVisibility((moment.like != null && moment.like.size() > 0)
                || (moment.comment != null && moment.comment.size() > 0) ? View.VISIBLE : View.GONE);
        holder.likeDivider.setVisibility((moment.like != null && moment.like.size() > 0)
                && (moment.comment != null && moment.comment.size() > 0) ? View.VISIBLE : View.GONE);
    }

    public final void showMorePopup(View anchorView, final MomentHolder holder, final int position) {
        View contentView;
        // Created once with wrap-content size; the background drawable together with
        // outside-touchable lets a touch outside close the popup.
        if (popupWindow == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.moments_list_item_popup, null);
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.PopupMomentListMoreAnimation);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);
        } else {
            contentView = popupWindow.getContentView();
        }
        // 赞
        boolean alreadyLiked = false;
        // Needs selectedMoment to be set; a null like list counts as not liked.
        List<LikeEntity> likeList = selectedMoment.like;
        if (likeList != null) {
            for (LikeEntity entity : likeList) {
                if (entity.UserId == user.seller_id) {
                    alreadyLiked = true;
                    break;
                }
            }
        }
        LinearLayout likeLayout = contentView.findViewById(R.id.llyt_like);
        TextView likeText = contentView.findViewById(R.id.tv_like);
        // Captured when the popup is shown, so the tap runs the action that matches the label set
        // below.
        final boolean finalAlreadyLiked = alreadyLiked;
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (!finalAlreadyLiked) {
                    likeMoment(holder, position, selectedMoment);
                } else {
                    unlikeMoment(holder, position, selectedMoment);
                }
            }
        });
        likeText.setText(finalAlreadyLiked ? R.string.moments_list_item_cancel : R.string.moments_list_item_like);
        // 评论
        LinearLayout momentLayout = contentView.findViewById(R.id.llyt_moment);
        momentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (writeCommentListener != null) {
                    // Passes null as the target comment, whereas tapping another user's comment
                    // passes that comment.
                    writeCommentListener.onWrite(holder, position, moments.get(position), null);
                }
            }
        });
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Tapping the comment button while the popup is open closes it. Otherwise the popup opens
        // with its top-left corner at the anchor's screen position.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1]);
        }
    }

    /**
     * Header row with a fixed height of 283 * density.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView bannerView;
        public SimpleDraweeView iconView;

        public HeaderHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (283 * density)));
            bannerView = itemView.findViewById(R.id.banner);
            iconView = itemView.findViewById(butterknife.R.id.icon);
        }
    }

    public class FooterHolder extends RecyclerView.ViewHolder {

        public TextView moreText;
        public ContentLoadingProgressBar moreProgress;

        public FooterHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            moreText = itemView.findViewById(R.id.more_text);
            moreProgress = itemView.findViewById(R.id.more_progressbar);
        }
    }

    /**
     * Caches every view a moment row binds, so onBindViewHolder and the network callbacks can
     * update a row without looking the views up again.
     */
    public class MomentHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView logoView;
        public TextView nickNameView;
        public TextView contentView;
        public TextView expandView;
        public GridView imageGridView;
        public SimpleDraweeView imageView;
        public TextView createTimeView;
        public TextView deleteView;
        public ImageView commentView;
        public LinearLayout favorLayout;
        public MultiItemTextView favorView;
        public View likeDivider;
        public MultiItemCommentsView commentListView;

        public MomentHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            logoView = itemView.findViewById(R.id.logo);
            nickNameView = itemView.findViewById(R.id.nick_name);
            contentView = (TextView) itemView.findViewById(R.id.content);
            expandView = itemView.findViewById(R.id.expand_or_collapse);
            imageGridView = itemView.findViewById(R.id.gridview);
            imageView = itemView.findViewById(R.id.img);
            createTimeView = itemView.findViewById(R.id.createtime);
            deleteView = itemView.findViewById(R.id.delete);
            commentView = itemView.findViewById(R.id.comment);
            favorLayout = itemView.findViewById(R.id.llyt_favor_comment);
            favorView = itemView.findViewById(R.id.lv_favor);
            likeDivider = itemView.findViewById(R.id.view_dig);
            commentListView = itemView.findViewById(R.id.lv_comment);
        }
    }

    /**
     * Implemented by the host to pick images; the banner asks for at most 1 image with cropping
     * on.
     */
    public interface ImgAdapterListener {
        void pickImage(int max, boolean isCrop);
    }
}
