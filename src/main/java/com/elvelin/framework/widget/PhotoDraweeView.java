/*
 * A PhotoView that displays images loaded through Fresco. A DraweeHolder with a default hierarchy
 * supplies a drawable while loading, and the view's window attach and detach callbacks are
 * forwarded to it. setImageURI gives the holder a controller for the request and also fetches the
 * decoded image through the pipeline itself. When the controller reports the final image, the
 * bitmap from that fetch replaces the drawable, and its reference is held until a newer bitmap
 * arrives. Each call closes the data source left by the previous call.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.elvelin.framework.util.ImageLoader.OnLoaderListener;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.image.CloseableBitmap;

import uk.co.senab.photoview.PhotoView;

public class PhotoDraweeView extends PhotoView {

    public DraweeHolder mDraweeHolder;

    /**
     * Keeps the displayed bitmap's memory from being released; it is closed only when a newer
     * bitmap takes its place.
     */
    private CloseableReference<com.facebook.imagepipeline.image.CloseableImage> mImageReference;

    private DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> mDataSource;

    public PhotoDraweeView(Context context) {
        super(context);
        selfInit();
    }

    public PhotoDraweeView(Context context, AttributeSet attr) {
        super(context, attr);
        selfInit();
    }

    public PhotoDraweeView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        selfInit();
    }

    private void selfInit()
    {
        if(mDraweeHolder==null){
            mDraweeHolder=DraweeHolder.create(new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(getResources()).build(),getContext());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Window attach and detach, temporary ones included, are passed to the holder so its
        // controller follows the view on and off the window.
        mDraweeHolder.onAttach();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDraweeHolder.onDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        mDraweeHolder.onAttach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        mDraweeHolder.onDetach();
    }

    public void setImageURI(String url,final OnLoaderListener onLoaderListener)
    {
        ImageRequest imageRequest= ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        // This fetch is separate from the controller's own; its result, not the controller's, is
        // what onFinalImageSet reads for the bitmap.
        final DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource= Fresco.getImagePipeline().fetchDecodedImage(imageRequest,this);
        // Closing the earlier call's source drops its pending or finished result before the new
        // source is tracked.
        if(mDataSource!=null){
            mDataSource.close();
        }
        mDataSource=dataSource;
        //使用Fresco加载Image
        PipelineDraweeControllerBuilder builder= Fresco.newDraweeControllerBuilder()
                .setOldController(mDraweeHolder.getController()).setImageRequest(imageRequest)
                .setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>()
                {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            // On failure this call's data source is closed and the listener is
                            // told; the holder's drawable stays on screen as it was.
                            dataSource.close();
                            if(onLoaderListener!=null){
                                onLoaderListener.onError();
                            }
                        }

                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                            //成功
                            if(onLoaderListener!=null){
                                // The listener hears of success before the bitmap is taken, so it
                                // is called even when no bitmap is found below.
                                onLoaderListener.onSuccess();
                            }
                            CloseableReference<com.facebook.imagepipeline.image.CloseableImage> result=null;
                            try {
                                // If the separate fetch has no result yet, this is null and
                                // nothing is swapped in.
                                result= dataSource.getResult();
                                if(result!=null){
                                    com.facebook.imagepipeline.image.CloseableImage closeableImage=result.get();
                                    // Only results of type CloseableBitmap give a bitmap. Any other result
                                    // leaves the holder's drawable in place.
                                    if(closeableImage!=null&&(closeableImage instanceof CloseableBitmap)){
                                        Bitmap bitmap=((CloseableBitmap)closeableImage).getUnderlyingBitmap();
                                        if(bitmap!=null){
                                            //设置响应的bitmap给继承类中的ImageView
                                            setImageBitmap(bitmap);
                                            CloseableReference.closeSafely(mImageReference);
                                            // Ownership moves to mImageReference, and the previous
                                            // reference is closed only after the new bitmap is on
                                            // screen. Clearing result stops the finally block from
                                            // closing the reference now being displayed.
                                            mImageReference=result;
                                            result=null;
                                        }
                                    }
                                }
                            }finally {
                                // The data source and any reference not kept for display are released
                                // in finally, so they are freed even if setImageBitmap throws.
                                dataSource.close();
                                CloseableReference.closeSafely(result);
                            }
                        }
                    }
                );
        mDraweeHolder.setController(builder.build());
        // The holder's top-level drawable is shown until onFinalImageSet replaces it with the
        // bitmap.
        this.setImageDrawable(mDraweeHolder.getTopLevelDrawable());
    }
}
