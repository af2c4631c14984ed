/*
 * Shows a set of picked bitmaps in a RecyclerView, each tile with its own delete control, or a
 * single placeholder tile that asks for an image when the set is empty. setImages replaces the set
 * and redraws every row. onBindViewHolder decides from the position whether a row is an image or
 * the placeholder. It forwards taps to OnActionListener as selectImage or deleteImage(position).
 * The adapter never changes its own list; the caller must push the updated set back through
 * setImages.
 */
package com.elvelin.framework.perfectPerformOrder.adaptar;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selberix.rms.R;

import java.util.ArrayList;

public class PerformOrderExpressNumberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public Context context;
    /**
     * Bitmaps in display order; row position equals list index. It starts empty, so the
     * placeholder shows until setImages supplies images.
     */
    public ArrayList<Bitmap> images;
    public OnActionListener listener;

    public PerformOrderExpressNumberAdapter(Context context, OnActionListener listener) {
        this.context = context;
        this.listener = listener;
        images = new ArrayList<>();
    }

    /**
     * Copies the incoming list, so changes the caller makes afterwards don't reach the rows until
     * the next setImages call. notifyDataSetChanged then rebinds every row.
     */
    public void setImages(ArrayList<Bitmap> images) {
        this.images = new ArrayList<>(images);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With no images, a single placeholder item is shown for picking one.
        if(images.size() > 0)
            return images.size();
        else
            return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ExpressImageViewHolder holder1 = (ExpressImageViewHolder) holder;
        // When images exist, every position is below size, so the placeholder branch runs only for
        // position 0 of an empty list.
        if(position < images.size())
        {
            Bitmap bitmap = images.get(position);
            holder1.image.setImageBitmap(bitmap);
            holder1.image.setOnClickListener(null);

            holder1.deleteButton.setVisibility(View.VISIBLE);
            // The index is captured at bind time. It stays correct because every list change goes
            // through setImages, which rebinds all rows.
            holder1.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null)
                        listener.deleteImage(position);
                }
            });
        }
        else {
            // Only the placeholder branch sets a click listener on the image; the image branch
            // clears it, so a holder later reused for an image does not call selectImage on tap.
            holder1.image.setImageDrawable(context.getResources().getDrawable(R.drawable.quotation_tijiaozhaopian));
            // The placeholder has nothing to remove, so its delete control is hidden. The image
            // branch makes it visible again when the holder is reused.
            holder1.deleteButton.setVisibility(View.GONE);
            holder1.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null)
                        listener.selectImage();
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.perform_order_express_number_image_view, parent, false);
        return new PerformOrderExpressNumberAdapter.ExpressImageViewHolder(view);
    }

    public class ExpressImageViewHolder extends RecyclerView.ViewHolder{
        public ImageView image;
        public ImageView deleteButton;

        public ExpressImageViewHolder(@NonNull View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.express_image);
            deleteButton = (ImageView) itemView.findViewById(R.id.express_image_delete);
        }
    }

    /**
     * Callbacks only; after deleteImage or a new pick, the caller must call setImages for the rows
     * to change.
     */
    public interface OnActionListener
    {
        void selectImage();
        void deleteImage(int position);
    }
}
