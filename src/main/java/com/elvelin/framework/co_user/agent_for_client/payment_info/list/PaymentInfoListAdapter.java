/*
 * RecyclerView adapter that shows one card per payment record: client name, upload time, an
 * optional remark and a grid of image thumbnails. Each row's grid gets its own PicAdapter over the
 * record's image URLs. Tapping a thumbnail builds ImgEntity objects from the URLs once, caches
 * them on the record, and opens ImageDetailActivity at the tapped position. setItems replaces all
 * rows at once.
 */
package com.elvelin.framework.co_user.agent_for_client.payment_info.list;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.StringUtils;
import app.common.ui.BaseListAdapter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PaymentInfoListAdapter extends BaseListAdapter<PaymentInfoListRes.Item, PaymentInfoListAdapter.MultiVH> {
	/**
	 * Created once from the constructor's context and reused to inflate every row.
	 */
	public final LayoutInflater inflater;

	public PaymentInfoListAdapter(Context ctx) {
		new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public void setItems(List<PaymentInfoListRes.Item> items) {
		// Stores the given list itself rather than a copy, then redraws all rows.
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Returns null for a null or empty list or a position out of range; for example, with 3 items,
	 * position 3 gives null.
	 */
	public PaymentInfoListRes.Item getItemAt(int position) {
		if (items != null && items.size() > 0 && position >= 0 && position < items.size()) {
			return items.get(position);
		} else return null;
	}

	@Override public void onBindViewHolder(@NonNull MultiVH holder, int position) {
		// bind dereferences the item, so this relies on position being within getItemCount.
		holder.bind(getItemAt(position));
	}

	@NonNull
	@Override public MultiVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new MultiVH(inflater.inflate(R.layout.item_payment_info, parent, false));
	}

	@Override public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	public static class PicVH extends RecyclerView.ViewHolder {
		@BindView(R.id.image) public SimpleDraweeView image;

		public PicVH(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}
	}
	public static class MultiVH extends RecyclerView.ViewHolder {
		@BindView(R.id.title) public TextView title;
		@BindView(R.id.date) public TextView date;
		@BindView(R.id.desc) public TextView desc;
		@BindView(R.id.pics) public GridView pics;

		public MultiVH(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}

		public void bind(final PaymentInfoListRes.Item item) {
			title.setText(item.clientName);
			date.setText(item.uploadTime);
			// The text is set even when hidden, so a recycled row never keeps an older record's
			// remark.
			desc.setVisibility(StringUtils.isEmpty(item.remark) ? View.GONE : View.VISIBLE);
			desc.setText(item.remark);
			// A new grid adapter is made on each bind because a recycled row may now show a
			// different record's images.
			pics.setAdapter(new PicAdapter(item.imageUrls));
			pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The conversion happens only on the first tap and is cached on the item. It
					// keeps imageUrls order, so the tapped grid position indexes the same image in
					// the list.
					if (item.convertImgsList == null) {
						item.convertImgsList = new ArrayList<>(item.imageUrls.size());
						for (String s : item.imageUrls) {
							ImgEntity v = new ImgEntity();
							v.img_url = s;
							item.convertImgsList.add(v);
						}
					}
					// ImageDetailActivity receives the whole image list under "list" and the
					// starting index under "position".
					itemView.getContext().startActivity(new Intent(itemView.getContext(), ImageDetailActivity.class)
							.putExtra("list", (Serializable) item.convertImgsList)
							.putExtra("position", position));
				}
			});
		}
	}

	/**
	 * Grid adapter over image URL strings; a null list yields no cells.
	 */
	public static class PicAdapter extends BaseAdapter {
		public List<String> imgs;
		public PicAdapter(List<String> imgs) {
			this.imgs = imgs;
		}

		@Override public int getCount() {
			return imgs == null ? 0 : imgs.size();
		}

		@Override public String getItem(int position) {
			return imgs.get(position);
		}

		@Override public long getItemId(int position) {
			return position;
		}

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			PicVH v;
			if (convertView == null){
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simpledraweeview, parent, false);
				v = new PicVH(convertView);
				// An aspect ratio of 1 makes each thumbnail cell square.
				v.image.setAspectRatio(1f);
				convertView.setTag(v);
			} else v = (PicVH) convertView.getTag();
			// Each cell loads its URL scaled to 66 by 66.
			ImageLoader2.loadScaled(v.image, imgs.get(position), 66, 66, true);
			return convertView;
		}
	}
}
