/*
 * Binds order goods into RecyclerView rows using the perform_order_detail_goods_list_view layout.
 * Each row shows the image, name, description, price, quantity, order goods code and refund state,
 * plus the IMEI row when an IMEI is present. setGoodsList copies the incoming list and notifies
 * the RecyclerView, and getItemCount and onBindViewHolder read that copy. onCreateViewHolder
 * builds the DetailViewHolder that every bind casts to.
 */
package app.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.perfectPerformOrder.entity.PerformOrderGoodsEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * 完善执行单商品适配器
 */
public class PerformOrderGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 商品列表
     */
    public List<PerformOrderGoodsEntity> goodsList = new ArrayList<>();

    /**
     * The context argument is not kept.
     */
    public PerformOrderGoodsAdapter(Context context) {
    }

    /**
     * Copying means later edits to the caller's list do not change the rows until setGoodsList is
     * called again. A null argument throws from the ArrayList copy constructor.
     * notifyDataSetChanged then rebinds every visible row.
     */
    public void setGoodsList(List<PerformOrderGoodsEntity> goodsInfoList) {
        goodsList = new ArrayList<>(goodsInfoList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The field starts as an empty list, so the null branch applies only if a caller assigns
        // null to the public field directly.
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
        // Positions past the end of the copy are left unbound.
        if (pos < goodsList.size()) {
            PerformOrderGoodsEntity entity = goodsList.get(pos);
            DetailViewHolder vh = (DetailViewHolder) viewHolder;
            // Both strings must parse as numbers, or the bind throws. A price of "8" shows as
            // "¥8.00" and a count of "2" shows as "x2".
            Double d = Double.parseDouble(entity.goods_price);
            String price = String.format("¥%.2f", d);
            int i = Integer.parseInt(entity.goods_nums);
            String num = String.format("x%d", i);
            ImageLoader2.loadUrl(vh.goodsImage, entity.img);
            vh.goodsName.setText(entity.product_name==null?"":String.valueOf(entity.product_name));
            vh.goodsDesc.setText(String.valueOf(entity.goods_array));
            vh.goodsPrice.setText(price);
            vh.goodsNum.setText(num);
            vh.outorderCode.setText(entity.outorder_goodscode);

            // SUCCESS shows as refund succeeded and NO_REFUND as refunding. Other non-null values
            // clear the text. Null clears it.
            if (entity.refund_status != null) {
                if ("SUCCESS".equals(entity.refund_status)) {
                    vh.goodsState.setText("退款成功");
                } else if ("NO_REFUND".equals(entity.refund_status)) {
                    vh.goodsState.setText("退款中");
                } else {
                    vh.goodsState.setText("");
                }
            } else {
                vh.goodsState.setText("");
            }


            // Both branches set visibility because rows are recycled. Without the GONE branch, a
            // row that once showed an IMEI would stay visible for an item without one. An empty
            // but non-null IMEI still shows the row.
            if(entity.IMEI != null){
                vh.imeiLayout.setVisibility(View.VISIBLE);
                vh.imeiNo.setText(entity.IMEI);
            }else{
                vh.imeiLayout.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.perform_order_detail_goods_list_view, viewGroup, false);
        return new DetailViewHolder(view);
    }

    //商品列表
    public class DetailViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView goodsImage;
        public TextView goodsName;
        public TextView goodsDesc;
        public TextView goodsPrice;
        public TextView goodsState;
        public TextView goodsNum;

        public LinearLayout imeiLayout;
        public TextView imeiNo;    //串号

        public TextView outorderCode;//订单商品编码

        /**
         * Looks up the views once per row, so binding does not search the layout each time. The
         * imei_layout view must be a LinearLayout, or the assignment fails with a cast error.
         */
        public DetailViewHolder(@NonNull View view) {
            super(view);
            goodsImage = view.findViewById(R.id.goods_image);
            goodsName = view.findViewById(R.id.goods_name);
            goodsDesc = view.findViewById(R.id.goods_desc);
            goodsPrice = view.findViewById(R.id.goods_price);
            goodsState = view.findViewById(R.id.goods_state);
            goodsNum = view.findViewById(R.id.goods_num);

            imeiLayout = view.findViewById(R.id.imei_layout);
            imeiNo = view.findViewById(R.id.imei_no);
            outorderCode = view.findViewById(R.id.outorder_goodscode);
        }
    }
}
