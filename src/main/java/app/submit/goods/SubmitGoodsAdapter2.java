/*
 * Shows a row of product images for a list of cart entries. The list passed to the constructor is
 * kept by reference and may be null. Each bound row loads the entry's img through
 * ImageLoader2.loadFresco into a SimpleDraweeView sized 80 by 80 dp.
 */
package app.submit.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.belvonia.ui.v2.entity.ProductCartInfoEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.AppUtil;

import java.util.List;

public class SubmitGoodsAdapter2 extends RecyclerView.Adapter<SubmitGoodsAdapter2.GoodsViewHolder>{

    public List<ProductCartInfoEntity> goods;
    public LayoutInflater inflater;
    public SubmitGoodsAdapter2(Context context, List<ProductCartInfoEntity> goods){
        this.inflater = LayoutInflater.from(context);
        this.goods = goods;
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        ImageLoader2.loadFresco(holder.image,goods.get(position).img);
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the holder sets the image's size in code.
        return new GoodsViewHolder(inflater.inflate(R.layout.activity_submit_item_goods_item,null));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound and goods.get is never reached.
        return goods!=null?goods.size():0;
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder{
        public SimpleDraweeView image;
        public GoodsViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.submit_item_goods_item);
            // Size is computed from screen density, so 80 dp becomes 240 px at density 3.0; the
            // int cast drops any fraction.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams((int) (AppUtil.getScreenDensity()*80),(int) (AppUtil.getScreenDensity()*80));
            image.setLayoutParams(ll);
        }
    }

}
