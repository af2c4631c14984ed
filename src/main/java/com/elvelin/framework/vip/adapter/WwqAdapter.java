/*
 * Displays ImgEntity images in square bordered cells, loading each URL through Universal Image
 * Loader and showing a progress bar while it loads. When a load completes, loadingComplete writes
 * the cached file's path into that entity's imgPath. Once no entry's imgPath is empty, it calls an
 * optional OnFinishListener. The caller supplies the list, which may be null; in that case the
 * adapter reports no items.
 */
package com.elvelin.framework.vip.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.widget.ContentLoadingProgressBar;

import app.image2.ImageLoader2;
import app.util.AppUtil;

import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.zensanex.util.myImageViewBroder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selberix.rms.R;

import java.io.File;
import java.util.List;

public class WwqAdapter extends BaseAdapter
{
	private Context context;
	
	private LayoutInflater inflater;
	
	private List<ImgEntity> list;
	
	private OnFinishListener onFinishListener;
	
	public WwqAdapter(Context context,List<ImgEntity> list)
	{
		this.context= context;
		inflater= LayoutInflater.from(context);
		this.list= list;
	}
	
	@Override
	public int getCount()
	{
		return list != null? list.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return list != null? list.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	public List<ImgEntity> getList()
	{
		return list;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup)
	{
		WwqViewHolder holder;
		
		if(view == null)
		{
			holder= new WwqViewHolder();
			view= inflater.inflate(R.layout.imageview, null);
			
			// Cells are 75 density-independent pixels square, so at a screen density of 2.0 a cell
			// is 150 by 150 pixels.
			AbsListView.LayoutParams params= new AbsListView.LayoutParams((int)(AppUtil.getScreenDensity() * 75.0F), (int)(AppUtil.getScreenDensity() * 75.0F));
			view.setLayoutParams(params);
			
			holder.imageView= (myImageViewBroder)view.findViewById(R.id.img);
			holder.progressBar= (ContentLoadingProgressBar)view.findViewById(R.id.progressbar);
			
			view.setTag(holder);
		}
		else
			holder= (WwqViewHolder)view.getTag();
		
		// A final copy lets the anonymous listener reach this row's progress bar.
		final WwqViewHolder holder2= holder;
		
		// Each bind starts a new display request, including rebinds of rows already loaded, with
		// options built from the transparent drawable.
		ImageLoader.getInstance().displayImage(list.get(position).img_url,holder.imageView, ImageLoader2.buildOptions(R.drawable.transparent,R.drawable.transparent,R.drawable.transparent, 0),new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap bitmap)
			{
				// A failed cast or bitmap set is ignored, so the progress bar is still hidden and
				// the path is still recorded.
				try
				{
					((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_CROP);
					((ImageView)view).setImageBitmap(bitmap);
				}
				catch(Exception e)
				{
				}

				holder2.progressBar.setVisibility(View.GONE);
				
				// The disk cache entry for the URI supplies the file path that is stored on the
				// entity.
				File file= ImageLoader.getInstance().getDiskCache().get(imageUri);
				
				loadingComplete(position,file.getPath());
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{
				super.onLoadingFailed(imageUri, view, failReason);
				// A failed image leaves its imgPath empty, so onFinish cannot fire until that
				// image loads on a later bind.
				holder2.progressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingStarted(String imageUri, View view)
			{
				super.onLoadingStarted(imageUri, view);
				holder2.progressBar.setVisibility(View.VISIBLE);
			}
		});
		
		holder.imageView.setColour(context.getResources().getColor(R.color.zensanex_border_color));
		holder.imageView.setBorderWidth(5);
		
		return view;
	}
	
	/**
	 * Synchronized so that completions on different threads cannot interleave the write and the
	 * scan. Once every path is set, each further completion, such as one from a rebind, calls
	 * onFinish again.
	 */
	private synchronized void loadingComplete(int position,String filePath)
	{
		// This position's path is stored before the scan, so the load that fills the last empty
		// entry calls the listener.
		list.get(position).imgPath= filePath;
		// Stays true only if no entry has an empty imgPath; a null path counts as empty.
		boolean isOver= true;
		
		for(int i= 0; i < list.size(); i++)
		{
			if(TextUtils.isEmpty(list.get(i).imgPath))
			{
				isOver= false;
				break;
			}
		}
		
		if(isOver)
		{
			if(onFinishListener != null)
				onFinishListener.onFinish();
		}
	}
	
	public void setOnFinishListener(OnFinishListener onFinishListener)
	{
		this.onFinishListener= onFinishListener;
	}
	
	public interface OnFinishListener
	{
		public void onFinish();
	}
	
	public class WwqViewHolder
	{
		public myImageViewBroder imageView;
		
		public ContentLoadingProgressBar progressBar;
	}
}
