/*
 * Shows order pictures as square cells loaded from their remote URIs and opens a full-screen
 * viewer at the tapped picture. setData replaces the picture list and drops the cached viewer
 * list, which the next click rebuilds from the current pictures. The context passed to the
 * constructor both inflates the cells and starts the viewer activity.
 */
package com.elvelin.framework.co_user.order.detail;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailPicAdapter extends RecyclerView.Adapter<OrderDetailPicAdapter.OrderDetailPicVH> {

    public Context context;

    public OrderDetailPicAdapter(Context context) {
        this.context = context;
    }

    public List<OrderDetail.Pic> pics;
    /**
     * Viewer list built on the first click from pics, where null means it must be rebuilt; setData
     * resets it so a new data set is not shown with the old pictures.
     */
    public List<ImgEntity> imgEntities;

    @Override
    public OrderDetailPicVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderDetailPicVH(LayoutInflater.from(context).inflate(R.layout.item_order_detail_pic, parent, false));
    }

    public static class OrderDetailPicVH extends RecyclerView.ViewHolder {

        @BindView(R.id.img)
        public SimpleDraweeView img;

        public OrderDetailPicVH(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // make the item square once its width is known
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                    lp.height = itemView.getWidth();
                    itemView.setLayoutParams(lp);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(OrderDetailPicVH holder, final int position) {
        // Fresco loads the image from the remote URI, so a reused cell switches to the new
        // picture.
        holder.img.setImageURI(pics.get(position).remoteUri);

        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built once per data set and shared by all cells; each entry carries only the
                // picture's remote URI, in the same order, so the position passed along indexes
                // the same picture.
                if(null == imgEntities){
                    imgEntities = new ArrayList<>(pics.size());
                    for (OrderDetail.Pic pic : pics) {
                        ImgEntity e = new ImgEntity();
                        e.img_url = pic.remoteUri;
                        imgEntities.add(e);
                    }
                }
                // The list travels as a Serializable extra together with the tapped index, so the
                // viewer opens at the picture that was clicked.
                context.startActivity(new Intent(context, ImageDetailActivity.class)
                .putExtra("list", (Serializable) imgEntities)
                .putExtra("position", position)
                );
            }
        });
    }

    @Override
    public int getItemCount() {
        return null == pics ? 0 : pics.size();
    }

    public void setData(List<OrderDetail.Pic> pics) {
        this.pics = pics;
        imgEntities = null;
        notifyDataSetChanged();
    }
}
