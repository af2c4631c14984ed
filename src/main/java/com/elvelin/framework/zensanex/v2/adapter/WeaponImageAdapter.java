/*
 * Shows ImgEntity thumbnails in a RecyclerView, each with a checkbox that mirrors the entity's
 * check flag. The adapter works on the list passed to its constructor, so toggling a checkbox
 * flips the flag in that shared list, redraws that item and then notifies the optional
 * OnChangeListener. Tapping an image opens ImageDetailActivity with the whole list and the tapped
 * position as extras.
 */
package com.elvelin.framework.zensanex.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.image2.ImageLoader2;

import java.io.Serializable;
import java.util.List;

public class WeaponImageAdapter extends RecyclerView.Adapter<WeaponImageAdapter.ImageViewHolder> {

	public Context context;
	public LayoutInflater inflater;
	public List<ImgEntity> images;

	//-------- constructor
	
	public WeaponImageAdapter(Context context, List<ImgEntity> images) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.images = images;
	}

	public List<ImgEntity> getList() {
		return this.images;
	}
	
	public class ImageViewHolder extends RecyclerView.ViewHolder {

		public CheckBox checkBox;
		public RelativeLayout layout;
		public SimpleDraweeView image;
		
		public ImageViewHolder(View itemView) {
			super(itemView);
			
			this.layout = (RelativeLayout)itemView.findViewById(R.id.layout);
			this.image = (SimpleDraweeView)itemView.findViewById(R.id.img);
			this.checkBox = (CheckBox)itemView.findViewById(R.id.check);
			
			// Each item is fixed at 88 density-independent pixels square; at density 2.0 that is
			// (int)(88 * 2.0) = 176 pixels per side, replacing whatever size the inflated layout
			// had.
			final float density = AppUtil.getScreenDensity();
			int size = (int) (88 * density);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size, size);
			this.layout.setLayoutParams(layoutParams);
		}
	}
	
	@Override
	public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Inflated without a parent, so the size comes only from the params set in the holder.
		final View view = this.inflater.inflate(R.layout.activity_zensanex_v2_createshare_item, null);
		return new ImageViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ImageViewHolder holder, final int position) {

		final ImgEntity entity = this.images.get(position);
		ImageLoader2.loadUrl(holder.image, entity.img_url);
		// Reset from the entity on every bind, since a recycled holder still shows its previous
		// item's state.
		holder.checkBox.setChecked(entity.check);
		
		holder.image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The cast throws unless the list object given to the constructor is serializable,
				// such as an ArrayList.
				context.startActivity(new Intent(context, ImageDetailActivity.class).putExtra("list", (Serializable)images).putExtra("position", position));
			}
		});
		
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The flag is flipped in the list itself and the item is rebound from it; the
				// listener is called afterwards, so it sees the updated list.
				images.get(position).check = ! images.get(position).check;
				notifyItemChanged(position);
				
				if(changeListener != null) {
					changeListener.onChange();
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return this.images == null ? 0 : this.images.size();
	}
	
	public static interface OnChangeListener {
		
		public void onChange();
	}

	/**
	 * Optional; while null, a toggle only updates the list.
	 */
	public OnChangeListener changeListener;
	public void setOnChangeListener(OnChangeListener listener) {
		this.changeListener = listener;
	}
}
