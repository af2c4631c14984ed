package app.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selberix.rms.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoader2
{
    public static void loadImage(Context context, String url, ImageView imageView)
    {
    	// Uses the gray logo for the loading, error and empty states, with corner radius 20.
    	loadImageWithOptions(context, url, imageView, R.drawable.logo_gray, R.drawable.logo_gray, R.drawable.logo_gray, 20);
    }

    public static void loadImageWithOptions(Context context, String url, ImageView imageView, int drawableDefault, int drawableError, int drawableEmpty, int radius)
    {
    	loadImageInternal(context, url, imageView, drawableDefault, drawableError, drawableEmpty, radius, true);
    }
    
    public static void loadImageWithDrawables(Context context, String url, ImageView imageView, Drawable drawableDefault, Drawable drawableError, Drawable drawableEmpty, int radius)
    {
        FadeInListener listener = new FadeInListener();

        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        builder.showImageOnLoading(drawableDefault).showImageForEmptyUri(drawableDefault).showImageOnFail(drawableEmpty).cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(radius)).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.IN_SAMPLE_INT) ;
        imageLoader.displayImage(url,  imageView, builder .build(), listener);
    }

    public static void loadFresco(SimpleDraweeView simpleDraweeView, String url)
    {
        if (!TextUtils.isEmpty(url))
            simpleDraweeView.setImageURI(Uri.parse(url));
    }
    
    /**
     * Fades an image in only the first time its uri finishes loading in this process; later loads
     * of the same uri show at once.
     */
    public static class FadeInListener extends SimpleImageLoadingListener  
    {  
      /**
       * Shared by every listener and never trimmed, so it grows with each distinct uri. It is
       * synchronized because load callbacks may run on different threads.
       */
      public static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());  
        
      @Override  
      public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    	  // A missing bitmap is not recorded, so a later successful load of that uri still fades
    	  // in.
    	  if (loadedImage == null)
    		  return;
    		  
        ImageView imageView = (ImageView) view;  
        boolean firstDisplay = !loadedUrls.contains(imageUri);  
        
        if (firstDisplay) {  
        	FadeInBitmapDisplayer.animate(imageView, 500);
          
          loadedUrls.add(imageUri);  
        }  
      }  
    }

    public static DisplayImageOptions buildSimpleOptions(int defaultImage, int radius)
    {
        return buildOptionsWithFormat(defaultImage, defaultImage, defaultImage, radius, true);
    }

    public static DisplayImageOptions buildOptions(int defaultImage, int errorImage, int emptyImage, int radius)
    {
        return buildOptionsWithFormat(defaultImage, errorImage, emptyImage, radius, true);
    }

    /**
     * is32Bits chooses ARGB_8888 (alpha kept, 4 bytes per pixel) over RGB_565 (2 bytes, no alpha).
     * A radius of 0 gives square corners.
     */
    public static DisplayImageOptions buildOptionsWithFormat(int defaultImage, int errorImage, int emptyImage, int radius, boolean is32Bits)
    {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(defaultImage).showImageForEmptyUri(errorImage).showImageOnFail(emptyImage).cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(radius)).bitmapConfig(is32Bits ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT);

        return builder.build();
    }

    public static void loadImageWithResource(Context context, String url, ImageView imageView, int drawableImage)
    {
    	loadImageInternal(context, url, imageView, drawableImage, drawableImage, drawableImage, 0, true);
    }
    
    public static void loadImageWithResources(Context context, String url, ImageView imageView, int drawableDefault, int drawableError, int drawableEmpty)
    {
    	loadImageInternal(context, url, imageView, drawableDefault, drawableError, drawableEmpty, 0, true);
    }
    
    /**
     * All resource-based loaders end here, each call with its own FadeInListener, while the fade
     * record stays shared.
     */
    public static void loadImageInternal(Context context, String url, ImageView imageView, int drawableDefault, int drawableError, int drawableEmpty, int radius, boolean is32Bits)
    {
        FadeInListener listener = new FadeInListener();

        ImageLoader imageLoader = ImageLoader.getInstance();      
        imageLoader.displayImage(url, imageView, buildOptionsWithFormat(drawableDefault, drawableError, drawableEmpty, radius, is32Bits), listener);
    }
}
