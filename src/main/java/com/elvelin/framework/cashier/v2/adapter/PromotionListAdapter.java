/*
 * Shows a list of promotions, each row with a selection mark, a name, a time and, for one platform
 * value, a coupon-code entry label. setPromotions swaps the whole list and redraws every row. Taps
 * on a row's left part select the promotion and taps on its right part ask to scan, both through
 * PromotionClickListener.
 */
package com.elvelin.framework.cashier.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.cashier.v2.response.entity.PromotionInfoEntity;
import com.selberix.rms.R;

import java.util.List;

public class PromotionListAdapter extends RecyclerView.Adapter {

    /**
     * Null until setPromotions is called, and getItemCount then gives zero.
     */
    public List<PromotionInfoEntity> promotions;
    public Context context;
    public PromotionClickListener clickListener;

    public interface PromotionClickListener {
        public void selectPromotion(PromotionInfoEntity promotion);
        public void goScan(PromotionInfoEntity promotion);
    }
    public PromotionListAdapter(Context context, PromotionClickListener clickListener){
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * The list is stored as given, not copied, and every row is redrawn.
     */
    public void setPromotions(List<PromotionInfoEntity> promotions) {
        this.promotions = promotions;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return promotions == null ? 0 : promotions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        PromotionViewHolder promotionHolder = (PromotionViewHolder)holder;

        // Skips binding when position is past the end of the list, leaving the row as it was.
        if (promotions.size() > position) {
            final PromotionInfoEntity promotion = promotions.get(position);

            promotionHolder.nameText.setText(promotion.name);
            promotionHolder.timeText.setText(promotion.time);

            // Both branches set an icon, so a recycled row never shows the previous promotion's
            // mark.
            if (promotion.isSelect) {
                promotionHolder.selectImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_checked));
            } else {
                promotionHolder.selectImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_unselected));
            }

            // Only promotions whose platform is "厂家" show the coupon label. With a non-empty
            // couponCode it offers re-entry and shows the coupon icon; otherwise it offers entry
            // and hides the icon. Every other platform hides both.
            if (promotion.platform.equals("厂家")) {
                if (promotion.couponCode != null && !promotion.couponCode.equals("")) {
                    promotionHolder.couponCodeText.setVisibility(View.VISIBLE);
                    promotionHolder.couponCodeText.setText("重新录入>");
                    promotionHolder.couponCodeIcon.setVisibility(View.VISIBLE);
                }else{
                    promotionHolder.couponCodeText.setVisibility(View.VISIBLE);
                    promotionHolder.couponCodeText.setText("录入券码>");
                    promotionHolder.couponCodeIcon.setVisibility(View.GONE);
                }
            }else{
                promotionHolder.couponCodeIcon.setVisibility(View.GONE);
                promotionHolder.couponCodeText.setVisibility(View.GONE);
            }

            // Listeners are replaced on every bind and capture this row's promotion, so a recycled
            // row reports the item it now shows. A null clickListener makes taps do nothing.
            promotionHolder.leftContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.selectPromotion(promotion);
                    }
                }
            });

            promotionHolder.rightContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.goScan(promotion);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, and viewType is not consulted.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.promotion_list_cell,parent,false);
        return new PromotionViewHolder(itemView);
    }

    /**
     * Holds the row's views, looked up once per inflated row with findViewById.
     */
    public class PromotionViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout leftContainer;
        public ImageView selectImage;
        public ImageView couponCodeIcon;
        public LinearLayout rightContainer;
        public TextView nameText;
        public TextView timeText;
        public TextView couponCodeText;
        public PromotionViewHolder(@NonNull View itemView) {
            super(itemView);
            leftContainer = itemView.findViewById(R.id.left);
            selectImage = itemView.findViewById(R.id.select_img);
            couponCodeIcon = itemView.findViewById(R.id.icon_coupon_code_input);
            rightContainer = itemView.findViewById(R.id.right);
            nameText = itemView.findViewById(R.id.promotion_name);
            TextView tag = itemView.findViewById(R.id.tag);
            TextView desc = itemView.findViewById(R.id.desc);
            timeText = itemView.findViewById(R.id.time_text);
            couponCodeText = itemView.findViewById(R.id.coupon_code_input);
        }
    }
}
