/*
 * A BaseAdapter that shows a grid of image URLs. Callers fill the list returned by getList, which
 * starts out empty, and then notify the adapter. Each cell loads its URL through Universal Image
 * Loader with memory and disk caching and drives a progress bar while loading. When a load
 * completes, the disk-cache file path is added to fileUrl, which getUrls exposes. Tapping an image
 * opens WeaponGridViewItemActivity with the URL in the "url" extra.
 */
package com.elvelin.framework.weiweapon.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.widget.ContentLoadingProgressBar;

import com.elvelin.framework.weiweapon.ui.WeaponGridViewItemActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.selberix.rms.R;

import app.util.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
* @description gridView 的适配器
*/
public class WeaponGridViewAdapter extends BaseAdapter {
	public ArrayList<String> list;//要显示列表的urls地址
	public Context context;
	public int checkPosition;//选项
	/**
	 * A set, so an image that completes loading more than once is still recorded as a single path.
	 */
	public HashSet<String> fileUrl;//已下载图片的本地路径
	public WeaponGridViewAdapter(Context context){
		this.context = context;
		list = new ArrayList<String>();
		fileUrl = new HashSet<String>();
	}
	@Override
	public int getCount() {
		// Guards against list being reassigned to null, since the field is public.
		return null != list ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	public ArrayList<String> getList(){
		return list;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so the ids cannot tell rows apart.
		return 0;
	}

	/**
	* @description 创建每一项 GridView的每一项
	*
	* */
	@SuppressWarnings("deprecation")
	@SuppressLint({ "ResourceAsColor", "InflateParams", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder = null;
			// Recycled cells reuse the ViewHolder stored in the tag, which avoids repeated
			// inflation and findViewById calls.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.weapon_item_gridview_item, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.weapon_item_gridview_item_img);
				holder.progressBar = (ContentLoadingProgressBar) convertView.findViewById(R.id.img_dialog_download_img_progressbar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final String url = list.get(position);
			// A single image gets a large 240dp square, while several get 90dp squares. At a
			// density of 2.0, that is 480px against 180px.
			if(list.size() == 1){
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(240 * AppUtil.getScreenDensity()), (int)(240 * AppUtil.getScreenDensity()));
				holder.imageView.setLayoutParams(layoutParams);
			}else{
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(90 * AppUtil.getScreenDensity()), (int)(90 * AppUtil.getScreenDensity()));
				holder.imageView.setLayoutParams(layoutParams);
			}

			DisplayImageOptions.Builder build = new DisplayImageOptions.Builder();
		    build.cacheInMemory(true);
		    build.cacheOnDisk(true);
			DisplayImageOptions options = build.build();
			// A final copy of holder, which the anonymous listeners need to capture it.
			final ViewHolder finalHolder = holder;
			ImageLoader.getInstance().displayImage(url, holder.imageView, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					// The bar is hidden only on success, so a failed or cancelled load leaves it
					// visible.
					finalHolder.progressBar.setVisibility(View.GONE);
					try {
						// If no file is found in the disk cache, the exception from getPath is
						// caught below, and no path is recorded for that image.
						final File file = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
						fileUrl.add(file.getPath());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			}, new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
						// The max is reset on each update because the total is known only once the
						// download reports it.
						finalHolder.progressBar.setMax(total);
						finalHolder.progressBar.setProgress(current);
				}
			});

			// The listener is set again on every bind, so a recycled view opens the URL of its
			// current position.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, WeaponGridViewItemActivity.class);
					intent.putExtra("url",url);
					context.startActivity(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public static class ViewHolder {

		public ImageView imageView;//gridview显示imageview
		public ContentLoadingProgressBar progressBar;//显示进度显示主界面

	}

	/**
	 * @description 获取已经下载好的图片
	 */
	public HashSet<String> getUrls() {
		return fileUrl;
	}
}
