/*
 * Feeds a RecyclerView with article rows and, when the constructor's hasMoreItems flag is set, one
 * extra footer row after them. getItemCount and getItemViewType both key off showFooter and
 * articles.size(), so the footer always sits at index articles.size(). onCreateViewHolder picks
 * the holder from that view type, and onBindViewHolder fills it. Callers edit the list from
 * getArticles and set footerState, but neither call refreshes the view, so changes appear only
 * when rows are bound again. Tapping an article row opens ArticleDetailActivity with that article.
 */
package app.article.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import app.image2.ImageLoader2;
import com.elvelin.framework.article.ArticleDetailActivity;
import com.elvelin.framework.article.entity.ArticleEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

public class ArticleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    public List<ArticleEntity> articles;
    /**
     * Fixed at construction; when true, every item shows its empty view and the list gets one
     * trailing footer row.
     */
    public boolean showFooter;
    /**
     * Only 0, 1 and 2 are handled when binding; any other value leaves the footer views as they
     * were last set.
     */
    public int footerState = 0; // 0: 默认; 1: 加载中; 2: 显示底部文字

    public ArticleListAdapter(Context context, boolean hasMoreItems) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.articles = new ArrayList<>();
        this.showFooter = hasMoreItems;
    }

    /**
     * Returns the adapter's own list, not a copy, so callers change the shown data by editing it.
     */
    public List<ArticleEntity> getArticles() {
        return articles;
    }

    public void setFooterState(int footerState) {
        this.footerState = footerState;
    }

    @Override
    public int getItemCount() {
        // With 10 articles and showFooter true, this gives 11 rows, and the last one is the
        // footer.
        return showFooter ? articles.size() + 1 : articles.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last article is the footer, so articles.get is never
        // called with that index.
        return showFooter && position == articles.size() ? ArticleListAdapter.TYPE_FOOTER : ArticleListAdapter.TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArticleFooterViewHolder) {
            // State 0 hides both text and progress, 1 shows only the progress bar, and 2 shows
            // only the text; INVISIBLE keeps the footer's height in every case.
            if (footerState == 0) {
                ((ArticleFooterViewHolder) holder).loadMoreText.setVisibility(View.INVISIBLE);
                ((ArticleFooterViewHolder) holder).loadMoreProgress.setVisibility(View.INVISIBLE);
            } else if (footerState == 1) {
                ((ArticleFooterViewHolder) holder).loadMoreText.setVisibility(View.INVISIBLE);
                ((ArticleFooterViewHolder) holder).loadMoreProgress.setVisibility(View.VISIBLE);
            } else if (footerState == 2) {
                ((ArticleFooterViewHolder) holder).loadMoreText.setVisibility(View.VISIBLE);
                ((ArticleFooterViewHolder) holder).loadMoreProgress.setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof ArticleItemViewHolder) {
            final ArticleEntity article = articles.get(position);
            ArticleItemViewHolder itemViewHolder = (ArticleItemViewHolder) holder;
            // Visibility follows showFooter for every row, not only the last one.
            itemViewHolder.emptyView.setVisibility(showFooter ? View.VISIBLE : View.GONE);
            ImageLoader2.loadScaled(itemViewHolder.titleImage, article.titleurl, 99, 75, true);
            itemViewHolder.titleView.setText(article.Title);
            itemViewHolder.commentsCountView.setText(String.valueOf(article.Commentnums));
            itemViewHolder.thumbsCountView.setText(String.valueOf(article.Thumbsnums));
            // A new listener is set on each bind so a recycled row opens the article it now shows;
            // article is final so the anonymous class can capture it.
            itemViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, ArticleDetailActivity.class).putExtra("entity", article));
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated without a parent, so the holders set their own layout params.
        return viewType == ArticleListAdapter.TYPE_FOOTER ? new ArticleFooterViewHolder(inflater.inflate(R.layout.footerview_new, null)) :
                new ArticleItemViewHolder(inflater.inflate(R.layout.fragment_article_list_item, null));
    }

    private final static int TYPE_ITEM = 0;
    /**
     * The values only need to differ; onCreateViewHolder compares the view type against
     * TYPE_FOOTER.
     */
    private final static int TYPE_FOOTER = 2;

    public class ArticleFooterViewHolder extends RecyclerView.ViewHolder {
        public TextView loadMoreText;
        public ContentLoadingProgressBar loadMoreProgress;

        public ArticleFooterViewHolder(View itemView) {
            super(itemView);
            // Full width and content height, replacing the params that inflating without a parent
            // leaves unset.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            loadMoreText = itemView.findViewById(R.id.more_text);
            loadMoreProgress = itemView.findViewById(R.id.more_progressbar);
        }
    }

    public class ArticleItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public TextView emptyView;
        public SimpleDraweeView titleImage;
        public TextView titleView;
        public TextView commentsCountView;
        public TextView thumbsCountView;

        public ArticleItemViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            container = itemView.findViewById(R.id.layout);
            emptyView = itemView.findViewById(R.id.empty);
            titleImage = itemView.findViewById(R.id.titleurl);
            titleView = itemView.findViewById(butterknife.R.id.title);
            commentsCountView = itemView.findViewById(R.id.commentnums);
            thumbsCountView = itemView.findViewById(R.id.thumbsnums);
            ImageView superView = itemView.findViewById(R.id.flag);
        }
    }
}
