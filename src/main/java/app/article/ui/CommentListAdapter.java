/*
 * Feeds a RecyclerView with comment rows followed by a footer row that is always present. The
 * footer sits at index comments.size(), so an empty list still shows one footer row. Its look
 * comes from footerState, which setFooterState stores for the next bind. Each comment row shows
 * the author's avatar, nick name, update time and decoded content. Callers change the data by
 * editing the list from getComments, which is the adapter's own list.
 */
package app.article.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import app.util.UrlDecoder;
import app.image2.ImageLoader2;
import com.elvelin.framework.article.entity.CommentEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LayoutInflater inflater;
    public List<CommentEntity> comments;
    public int footerState = 0; // 0: 默认; 1: 加载中; 2: 显示底部文字

    public CommentListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.comments = new ArrayList<>();
    }

    public List<CommentEntity> getComments() {
        return comments;
    }

    public void setFooterState(int footerState) {
        this.footerState = footerState;
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer, so 0 comments give 1 row and 5 comments give 6.
        return comments.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 comments, position 5 is the footer; every lower position maps straight to a
        // comment index.
        return position == comments.size() ? CommentListAdapter.TYPE_FOOTER : CommentListAdapter.TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentFooterViewHolder) {
            // 0 hides both views, 1 shows only the progress bar, and 2 shows only the text; other
            // values leave the views as last bound.
            if (footerState == 0) {
                ((CommentFooterViewHolder) holder).loadMoreText.setVisibility(View.INVISIBLE);
                ((CommentFooterViewHolder) holder).loadMoreProgress.setVisibility(View.INVISIBLE);
            } else if (footerState == 1) {
                ((CommentFooterViewHolder) holder).loadMoreText.setVisibility(View.INVISIBLE);
                ((CommentFooterViewHolder) holder).loadMoreProgress.setVisibility(View.VISIBLE);
            } else if (footerState == 2) {
                ((CommentFooterViewHolder) holder).loadMoreText.setVisibility(View.VISIBLE);
                ((CommentFooterViewHolder) holder).loadMoreProgress.setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof CommentItemViewHolder) {
            final CommentEntity comment = comments.get(position);
            CommentItemViewHolder itemViewHolder = (CommentItemViewHolder) holder;
            ImageLoader2.loadScaled(itemViewHolder.avatar, comment.icon, 33, 33, true);
            itemViewHolder.nameView.setText(comment.nick_name);
            itemViewHolder.timeView.setText(comment.Updatetime);
            // Content is passed through UrlDecoder with the utf-8 charset before it is shown; the
            // other fields are shown as received.
            String decoded = UrlDecoder.decode(comment.Content, "utf-8");
            itemViewHolder.contentView.setText(decoded);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both row layouts are inflated without a parent, so each holder sets its own width and
        // height.
        return viewType == CommentListAdapter.TYPE_FOOTER ? new CommentFooterViewHolder(inflater.inflate(R.layout.footerview_new, null)) :
                new CommentItemViewHolder(inflater.inflate(R.layout.fragment_article_comments_list_item, null));
    }

    private final static int TYPE_ITEM = 0;
    /**
     * Any two distinct values work, since only TYPE_FOOTER is compared when creating holders.
     */
    private final static int TYPE_FOOTER = 2;

    public class CommentFooterViewHolder extends RecyclerView.ViewHolder {
        public TextView loadMoreText;
        public ContentLoadingProgressBar loadMoreProgress;

        public CommentFooterViewHolder(View itemView) {
            super(itemView);
            // Matches the parent's width and wraps the content height, because inflating with a
            // null parent leaves the row without layout params.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            loadMoreText = itemView.findViewById(R.id.more_text);
            loadMoreProgress = itemView.findViewById(R.id.more_progressbar);
        }
    }

    public class CommentItemViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatar;
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;

        public CommentItemViewHolder(View itemView) {
            super(itemView);
            // Same layout params as the footer holder, for the same reason.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            RelativeLayout container = itemView.findViewById(R.id.layout);
            avatar = itemView.findViewById(butterknife.R.id.icon);
            nameView = itemView.findViewById(R.id.name);
            timeView = itemView.findViewById(R.id.updatetime);
            contentView = itemView.findViewById(R.id.content);
        }
    }
}
