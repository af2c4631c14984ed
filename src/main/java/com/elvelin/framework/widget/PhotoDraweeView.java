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

import h.e.e.b.a.c_2;
import h.e.e.b.a.e_2;
import h.e.e.h.b_2;
import h.e.h.j.d_2;

import uk.co.senab.photoview.PhotoView;

/**
 * A PhotoView whose image is loaded through the Fresco pipeline, with the decoded bitmap handed to
 * the PhotoView itself.
 */
public class PhotoDraweeView extends PhotoView {

    public b_2 mDraweeHolder;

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
            // Every constructor calls this, and the null check keeps a single holder per view.
            mDraweeHolder=b_2.c(new h.e.e.g.b_2(getResources()).a(),getContext());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attach and the end of a temporary detach make the same call, and detach and its
        // temporary start make the other, so the two calls stay paired.
        mDraweeHolder.j();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDraweeHolder.k();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        mDraweeHolder.j();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        mDraweeHolder.k();
    }

    public void setImageURI(String url,final OnLoaderListener onLoaderListener)
    {
        ImageRequest imageRequest= ImageRequestBuilder.r(Uri.parse(url)).a();
        // This is a second data source for the same request. Its result is read once the
        // controller reports the final image.
        final DataSource<CloseableReference<h.e.h.j.c_2>> dataSource= c_2.b().a(imageRequest,this);
        //使用Fresco加载Image
        e_2 builder= c_2.g()
                .y(mDraweeHolder.e()).x(imageRequest)
                .w(new h.e.e.d.b_2<ImageInfo>()
                {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            if(onLoaderListener!=null){
                                onLoaderListener.onError();
                            }
                        }

                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                            //成功
                            if(onLoaderListener!=null){
                                // Success is reported before the bitmap is extracted, so the
                                // listener fires even when no bitmap is set.
                                onLoaderListener.onSuccess();
                            }
                            CloseableReference<h.e.h.j.c_2> result=null;
                            try {
                                result= dataSource.getResult();
                                if(result!=null){
                                    h.e.h.j.c_2 closeableImage=result.h();
                                    // Only results of type d_2 give a bitmap. Any other result
                                    // leaves the holder's drawable in place.
                                    if(closeableImage!=null&&(closeableImage instanceof d_2)){
                                        Bitmap bitmap=((d_2)closeableImage).c();
                                        if(bitmap!=null){
                                            //设置响应的bitmap给继承类中的ImageView
                                            setImageBitmap(bitmap);
                                        }
                                    }
                                }
                            }finally {
                                // The data source and the reference are released in finally, so
                                // they are freed even if setImageBitmap throws.
                                dataSource.close();
                                CloseableReference.f(result);
                            }
                        }
                    }
                );
        mDraweeHolder.n(builder.build());
        // This drawable is shown until the final image arrives and setImageBitmap replaces it.
        this.setImageDrawable(mDraweeHolder.g());
    }
}
