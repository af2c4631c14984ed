/*
 * Two image paths behind one set of static helpers. ImageView calls go through the Universal Image
 * Loader: the int-drawable variants all end in loadImageInternal, which builds options with
 * buildOptionsWithFormat and attaches a FadeInListener, while loadImageWithDrawables builds the
 * same options inline from Drawable placeholders. SimpleDraweeView calls go through Fresco; they
 * can ask for a size either by decoding smaller or by a resize query on the address. getCachedFile
 * looks a URL up in Fresco's main disk cache.
 */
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

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

public class ImageLoader2
{
    public static void loadImage(Context context, String url, ImageView imageView)
    {
    	// Uses logo_gray for loading, failure and empty URL, with a corner radius of 20.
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

        // Unlike buildOptionsWithFormat, this always decodes to ARGB_8888.
        builder.showImageOnLoading(drawableDefault).showImageForEmptyUri(drawableEmpty).showImageOnFail(drawableError).cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(radius)).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.IN_SAMPLE_INT) ;
        imageLoader.displayImage(url,  imageView, builder .build(), listener);
    }

    public static void loadFresco(SimpleDraweeView simpleDraweeView, String url)
    {
        if (!TextUtils.isEmpty(url))
            simpleDraweeView.setImageURI(Uri.parse(url));
    }
    
    public static class FadeInListener extends SimpleImageLoadingListener  
    {  
      /**
       * Static and synchronized, so one list is shared by every listener instance and every thread
       * delivering results; a URL is added the first time its image finishes loading.
       */
      public static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());  
        
      @Override  
      public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    	  // A null bitmap neither animates nor marks the URL as loaded, so a later successful load
    	  // still fades in.
    	  if (loadedImage == null)
    		  return;
    		  
        ImageView imageView = (ImageView) view;  
        boolean firstDisplay = !loadedUrls.contains(imageUri);  
        
        if (firstDisplay) {  
        	// Only the first display of a URI fades in over 500 ms; later displays, including
        	// those from the cache, appear at once.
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

    public static DisplayImageOptions buildOptionsWithFormat(int defaultImage, int errorImage, int emptyImage, int radius, boolean is32Bits)
    {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // showImageOnLoading takes defaultImage, an empty URI takes emptyImage and a failure takes
        // errorImage. Memory and disk caching are both on, radius is the corner radius of
        // RoundedBitmapDisplayer (0 keeps square corners), is32Bits picks ARGB_8888 over RGB_565,
        // and IN_SAMPLE_INT lets the decoder shrink big images by a whole-number factor.
        builder.showImageOnLoading(defaultImage).showImageForEmptyUri(emptyImage).showImageOnFail(errorImage).cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(radius)).bitmapConfig(is32Bits ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT);

        return builder.build();
    }

    /**
     * One drawable serves as the loading, failure and empty image, with no rounding.
     */
    public static void loadImageWithResource(Context context, String url, ImageView imageView, int drawableImage)
    {
    	loadImageInternal(context, url, imageView, drawableImage, drawableImage, drawableImage, 0, true);
    }
    
    public static void loadImageWithResources(Context context, String url, ImageView imageView, int drawableDefault, int drawableError, int drawableEmpty)
    {
    	loadImageInternal(context, url, imageView, drawableDefault, drawableError, drawableEmpty, 0, true);
    }
    
    /**
     * Every ImageView path in this class except loadImageWithDrawables ends here, each call with a
     * fresh FadeInListener.
     */
    public static void loadImageInternal(Context context, String url, ImageView imageView, int drawableDefault, int drawableError, int drawableEmpty, int radius, boolean is32Bits)
    {
        FadeInListener listener = new FadeInListener();

        ImageLoader imageLoader = ImageLoader.getInstance();      
        imageLoader.displayImage(url, imageView, buildOptionsWithFormat(drawableDefault, drawableError, drawableEmpty, radius, is32Bits), listener);
    }

    /** Shows the picture at url in a Fresco view (nothing for an empty url). */
    public static void loadUrl(SimpleDraweeView view, String url)
    {
        loadFresco(view, url);
    }

    /**
     * Unlike loadFresco, the uri is passed on without an empty check.
     */
    public static void loadUri(SimpleDraweeView view, Uri uri)
    {
        view.setImageURI(uri);
    }

    public static void displayImage(SimpleDraweeView view, String url)
    {
        loadFresco(view, url);
    }

    /** The address of the picture resized by the image server to width x height pixels. */
    public static String buildResizeUrl(String url, int width, int height)
    {
        if (TextUtils.isEmpty(url))
            return url;
        // "a.jpg" with 100 and 50 becomes "a.jpg?x-oss-process=image/resize,m_fill,w_100,h_50",
        // while "a.jpg?v=2" gets the same parameter after "&"; a null or empty url is returned as
        // is.
        return url + (url.contains("?") ? "&" : "?") + "x-oss-process=image/resize,m_fill,w_" + width + ",h_" + height;
    }

    /** Decodes the picture at url down to width x height pixels (less memory for big pictures). */
    public static void loadSized(SimpleDraweeView view, String url, int width, int height)
    {
        loadScaledWithListener(view, url, width, height, false, null);
    }

    /**
     * A picture shown at width x height pixels: with serverResize the image server sends it at
     * that size (buildResizeUrl, which is also its disk cache key), else the full picture is
     * decoded down to that size.
     */
    public static void loadScaled(SimpleDraweeView view, String url, int width, int height, boolean serverResize)
    {
        loadScaledWithListener(view, url, width, height, serverResize, null);
    }

    public static void loadScaledWithListener(SimpleDraweeView view, String url, int width, int height, boolean serverResize, ControllerListener<? super ImageInfo> listener)
    {
        if (TextUtils.isEmpty(url))
            return;
        // The resized address differs for each size, so Fresco caches each size separately.
        String address = serverResize ? buildResizeUrl(url, width, height) : url;
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(address));
        // ResizeOptions apply only without serverResize and when both sizes are positive;
        // otherwise the delivered picture is decoded at its full size.
        if (!serverResize && width > 0 && height > 0)
            request.setResizeOptions(new ResizeOptions(width, height));
        // Passing the current controller lets Fresco reuse it instead of building a new one; the
        // listener may be null, as loadSized and loadScaled pass it.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request.build())
                .setOldController(view.getController())
                .setControllerListener(listener)
                .build());
    }

    /** Shows the picture at url and tells the listener when it is set or fails. */
    public static void loadWithListener(SimpleDraweeView view, String url, ControllerListener<? super ImageInfo> listener)
    {
        if (TextUtils.isEmpty(url))
            return;
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setOldController(view.getController())
                .setControllerListener(listener)
                .build());
    }

    /** The file of a picture in Fresco's disk cache, or null when it is not cached. */
    public static File getCachedFile(String url)
    {
        if (TextUtils.isEmpty(url))
            return null;
        // The key is built from the URL alone with no caller context, so it matches only pictures
        // requested by that exact address; for serverResize loads that is the buildResizeUrl
        // address.
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache()
                .getResource(DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url), null));
        // Any other resource type, or a cache miss, gives null.
        return resource instanceof FileBinaryResource ? ((FileBinaryResource) resource).getFile() : null;
    }
}
