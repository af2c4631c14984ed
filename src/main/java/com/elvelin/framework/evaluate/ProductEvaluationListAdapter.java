/*
 * Shows two kinds of list rows, product evaluations and evaluation reviews, in a RecyclerView. It
 * picks the row kind from each item's type code. getItemViewType reads that code through a
 * bounds-checked getItem, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * casts the item and fills the holder. The action button of either row type reports its item to
 * the shared ActionListener. The detail button of a product row opens a WeChat mini program page
 * through the WeChat SDK, but only when the WeChat app is installed.
 */
package com.elvelin.framework.evaluate;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.evaluate.ProductEvaluationListActivity.ProductEvalutionData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selberix.rms.R;

import app.common.ui.BaseListAdapter;
import app.image2.ImageLoader2;
import app.util.ImageUtils;
import app.util.PackageInfoUtil;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UrlDecoder;
import app.util.UserEntityStore;

public class ProductEvaluationListAdapter extends BaseListAdapter<ProductEvalutionData.Item, RecyclerView.ViewHolder> {

    /**
     * This may be null; both click handlers check it before calling.
     */
    public ActionListener actionListener;
    /**
     * A value of 2 makes product rows show the date in the info view; any other value shows the
     * evaluation count.
     */
    public int displayMode;

    public ProductEvaluationListAdapter(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public ProductEvalutionData.Item getItem(int position) {
        // A position outside the list yields null rather than an exception, and getItemViewType
        // turns that null into type -1.
        return (position < 0 || position >= items.size()) ? null : items.get(position);
    }

    public final void bindReview(final ProductEvalutionData.EvaluationReview review, EvalutionReviewViewHolder holder) {
        ImageLoader2.loadUrl(holder.portrait, review.evaluatorPortrait);
        holder.name.setText(UrlDecoder.decode(review.evaluatorName, "utf-8"));
        holder.date.setText(review.date);

        ImageLoader2.loadUrl(holder.img, review.imgUrl);
        holder.goods_name_tv.setText(review.productName);
        holder.info.setText(review.productSpec);
        // The handler captures this review, so a click reports the item bound most recently, even
        // after the holder has been recycled.
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null)
                    actionListener.action(review);
            }
        });
    }

    public static class EvalutionReviewViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.portrait)
        public SimpleDraweeView portrait;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.date)
        public TextView date;
        @BindView(R.id.img)
        public SimpleDraweeView img;
        @BindView(R.id.goods_name_tv)
        public TextView goods_name_tv;
        @BindView(butterknife.R.id.info)
        public TextView info;
        @BindView(R.id.action)
        public TextView action;

        /**
         * The action button gets an outlined background built in code: a 1dp red stroke and a 15dp
         * corner radius, both converted to pixels for the device density.
         */
        public EvalutionReviewViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);

            Context context = v.getContext();
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(ImageUtils.dpToPx(context, 1.0F), 0xFFFF4444);
            gradientDrawable.setCornerRadius(ImageUtils.dpToPx(context, 15.0F));
            action.setBackground(gradientDrawable);
        }
    }

    public void bindEvaluation(final ProductEvalutionData.ProductEvalution evaluation, ProductEvalutionViewHolder holder) {
        ImageLoader2.loadUrl(holder.img, evaluation.imgUrl);
        holder.name.setText(evaluation.name);
        // When displayMode is not 2, the text is the count label followed by num, or "0" as the
        // fallback; for example, num "12" gives the label then 12.
        holder.info.setText(2 == displayMode ? evaluation.date : StringUtils.createBuilder().append("评价数：").appendWithFallback(evaluation.num, "0").build());
        // The button label depends on whether the current user has already evaluated this product.
        holder.action.setText(evaluation.isEvaluatedByMe ? "再次评价" : "发表评价");

        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMiniProgram(v.getContext(), evaluation.id);
            }
        });

        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null)
                    actionListener.action(evaluation);
            }
        });
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public static class ProductEvalutionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.img)
        public SimpleDraweeView img;
        @BindView(butterknife.R.id.info)
        public TextView info;
        @BindView(R.id.detail)
        public TextView detail;
        @BindView(R.id.action)
        public TextView action;

        public ProductEvalutionViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);

            Context context = v.getContext();
            GradientDrawable gradientDrawable = new GradientDrawable();
            // The detail button has a 1dp outline in a colour resource, while the action button
            // below gets its own separate drawable with a red outline.
            gradientDrawable.setStroke(ImageUtils.dpToPx(context, 1.0F), ContextCompat.getColor(context, R.color.black_custom7));
            gradientDrawable.setCornerRadius(ImageUtils.dpToPx(context, 15.0F));
            detail.setBackground(gradientDrawable);

            gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(ImageUtils.dpToPx(context, 1.0F), 0xFFFF4444);
            gradientDrawable.setCornerRadius(ImageUtils.dpToPx(context, 15.0F));
            action.setBackground(gradientDrawable);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ProductEvalutionData.Item item = getItem(position);
        // Type 0 marks a product evaluation and type 1 marks a review; onCreateViewHolder and
        // onBindViewHolder both branch on these two codes.
        return item == null ? -1 : item.getItemType();
    }

    // Opens the goods comments page of the WeChat mini program for the current seller
    public void launchMiniProgram(Context context, String id) {
        // Without the WeChat package, only a toast is shown and no request is sent.
        if (!PackageInfoUtil.isPackageInstalled("com.tencent.mm")) {
            ToastUtils.showToastResource(R.string.pay_v2_wechat_tip);
            return;
        }

        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        // The page path ends with the stored user's seller id; for example, seller id "s1" gives
        // "...&seller=s1".
        req.path = "/pages/middleware/main?page=goodsComments&seller=" + UserEntityStore.loadUserEntity().getSeller_id();
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        iwxapi.sendReq(req);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductEvalutionData.Item item = getItem(position);
        int itemType = getItemViewType(position);
        // The type code and the holder class are both checked before the casts, so a mismatched
        // pair is left unbound instead of throwing.
        if (itemType == 0 && holder instanceof ProductEvalutionViewHolder) {
            bindEvaluation((ProductEvalutionData.ProductEvalution) item, (ProductEvalutionViewHolder) holder);
        } else if (1 == itemType && holder instanceof EvalutionReviewViewHolder) {
            bindReview((ProductEvalutionData.EvaluationReview) item, (EvalutionReviewViewHolder) holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0)
            return new ProductEvalutionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_evaluation_list, parent, false));
        if (1 == viewType)
            return new EvalutionReviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item2_product_evaluation_list, parent, false));
        // Any view type other than 0 or 1 yields no holder.
        return null;
    }

    public interface ActionListener {
        void action(ProductEvalutionData.Item item);
    }
}
