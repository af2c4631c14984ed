/*
 * Shows a list of order goods in a RecyclerView, one row per entity, using the
 * perform_order_goods_item layout. setGoodsList hands the list in, and getItemCount and
 * onBindViewHolder read it. onCreateViewHolder inflates each row and wraps it in GoodsViewHolder,
 * which caches the row's views. Price and quantity strings are parsed and reformatted on every
 * bind.
 */
package app.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.perfectPerformOrder.entity.PerformOrderGoodsEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;

import java.util.List;

/**
 * 订单列表适配器
 */
public class GoodsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's own list, not a copy, so changes the caller makes to it appear on the
     * next bind. Null means zero rows.
     */
    public List<PerformOrderGoodsEntity> goodsList;

    /**
     * The context argument is neither stored nor used.
     */
    public GoodsAdapter2(Context context){}

    /**
     * Only swaps the reference. Nothing here notifies the RecyclerView, so rows redraw only when
     * the adapter is notified elsewhere.
     */
    public void setGoodsList(List<PerformOrderGoodsEntity> goodsInfoList){
        this.goodsList = goodsInfoList;
    }

    @Override
    public int getItemCount() {
        return goodsList==null? 0 : goodsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
        // A position past the end of the list is skipped, and that row's views keep whatever they
        // showed before.
        if(pos<goodsList.size()){
            PerformOrderGoodsEntity goodsInfo = goodsList.get(pos);
            GoodsViewHolder vh = (GoodsViewHolder)viewHolder;
            // goods_price and goods_nums must be numeric strings, or parseDouble and parseInt
            // throw and the bind fails. For example, "12.5" becomes "¥12.50" and "3" becomes "x3".
            Double d = Double.parseDouble(goodsInfo.goods_price);
            String price = String.format("¥%.2f",d);
            int i = Integer.parseInt(goodsInfo.goods_nums);
            String num = String.format("x%d",i);
            ImageLoader2.loadUrl(vh.goodsImage,goodsInfo.img);
            // Every view is set on each bind because row views are recycled. A field left unset
            // would keep the previous item's text.
            vh.goodsName.setText(goodsInfo.product_name==null?"":String.valueOf(goodsInfo.product_name));
            vh.goodsDesc.setText(String.valueOf(goodsInfo.goods_array));
            vh.goodsPrice.setText(price);
            vh.goodsNum.setText(num);
            // Any non-null status other than the two known values clears the text. A null status
            // also clears it.
            if(goodsInfo.refund_status != null){
                if("SUCCESS".equals(goodsInfo.refund_status)){
                    vh.goodsState.setText("退款成功");
                }else if("NO_REFUND".equals(goodsInfo.refund_status)){
                    vh.goodsState.setText("退款中");
                }else {
                    vh.goodsState.setText("");
                }
            }else {
                vh.goodsState.setText("");
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.perform_order_goods_item,viewGroup,false);
        return new GoodsViewHolder(view);
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder{

        public SimpleDraweeView goodsImage;
        public TextView goodsName;
        public TextView goodsDesc;
        public TextView goodsPrice;
        public TextView goodsState;
        public TextView goodsNum;

        public GoodsViewHolder(@NonNull View view) {
            super(view);
            goodsImage = view.findViewById(R.id.goods_image);
            goodsName = view.findViewById(R.id.goods_name);
            goodsDesc = view.findViewById(R.id.goods_desc);
            goodsPrice = view.findViewById(R.id.goods_price);
            goodsState = view.findViewById(R.id.goods_state);
            goodsNum = view.findViewById(R.id.goods_num);
        }
    }
}
