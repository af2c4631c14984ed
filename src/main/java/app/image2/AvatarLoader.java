/*
 * Puts remote pictures into ImageViews, most of them drawn round. loadRoundImage and loadAvatar
 * fetch with Volley through one request queue, created on first use and shared by every call, and
 * show fixed drawables when the request fails. loadRoundImage shows the bitmap as delivered, while
 * loadAvatar wraps it in a drawable with a corner radius. loadScaledRoundImage goes through the
 * Universal Image Loader with ImageLoader2 options, then crops the result to a centered square
 * with cropToSquare, scales it and rounds it.
 */
package app.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selberix.rms.R;

import app.util.AppUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class AvatarLoader
{
    /**
     * Crop rectangle to square.
     *
     * @param bitmap the source bitmap
     * @return cropped square bitmap
     */
    public static Bitmap square(Bitmap bitmap)
    {
        return cropToSquare(bitmap);
    }

    public static Bitmap cropToSquare(Bitmap srcBitmap)
    {
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();

        // An already square bitmap is returned as the same instance, not a copy.
        if (srcWidth == srcHeight)
            return srcBitmap;

        // find cropped square
        int cropWidth, cropHeight;
        int newLength = Math.min(srcWidth, srcHeight);

        // For 300x200 the shorter side 200 is kept and the crop starts 50 pixels in from the left,
        // taking the middle 200x200; for 200x300 it starts 50 pixels down instead.
        cropWidth = srcWidth > srcHeight ? (srcWidth - srcHeight) / 2 : 0;
        cropHeight = srcHeight > srcWidth ? (srcHeight - srcWidth) / 2 : 0;

        // crop
        return Bitmap.createBitmap(srcBitmap, cropWidth, cropHeight, newLength, newLength, null, false);
    }

    public static void loadRoundImage(Context context, String url, final ImageView imageView)
    {
        // A max width and height of 0 let Volley decode at full size; RGB_565 has no alpha
        // channel, so transparent areas of the picture are not kept.
        com.android.volley.toolbox.ImageRequest request = new com.android.volley.toolbox.ImageRequest(
                url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }
                }, 0, 0, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        imageView.setImageResource(R.drawable.logo_gray);
                    }
                }
        );
        queue(context).add(request);
    }

    private static com.android.volley.RequestQueue sQueue;

    /**
     * Synchronized so that concurrent first calls create a single queue; it is built on the
     * application context, so the queue does not hold on to the Activity that first asked for it.
     */
    private static synchronized com.android.volley.RequestQueue queue(Context context)
    {
        if (sQueue == null)
            sQueue = com.android.volley.toolbox.Volley.newRequestQueue(context.getApplicationContext());
        return sQueue;
    }

    public static void loadAvatar(final Context context, String url, final ImageView imageView, final String source){
        com.android.volley.toolbox.ImageRequest request = new com.android.volley.toolbox.ImageRequest(
                url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        // 设置圆形头像
                        RoundedBitmapDrawable roundBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(),bitmap);
                        // Half the shorter side as corner radius makes a square bitmap a circle; a
                        // 100x60 bitmap gets radius 30 and round ends.
                        float dimension = Math.min(bitmap.getWidth(),bitmap.getHeight())/2.0F;
                        roundBitmapDrawable.setCornerRadius(dimension);
                        imageView.setImageDrawable(roundBitmapDrawable);
                    }
                }, 0, 0, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The source value only picks the fallback picture: "2", "3" and "4" each
                        // map to their own drawable, and null, empty or any other value gets
                        // myself_head.
                        if(!TextUtils.isEmpty(source) && source.equals("2")){
                            imageView.setImageResource(R.drawable.default_user_icon);
                        }else if(!TextUtils.isEmpty(source) && source.equals("3")){
                            imageView.setImageResource(R.drawable.logo_gray);
                        }else if(!TextUtils.isEmpty(source) && source.equals("4")){
                            imageView.setImageResource(R.drawable.ico_my_head);
                        }else{
                            imageView.setImageResource(R.drawable.myself_head);
                        }

                    }
                }
        );
        queue(context).add(request);
    }


    public static void loadScaledRoundImage(final Context context,final String url, final ImageView imageView, final int targetWidthHeight, int defaultImage)
    {
        // The options show defaultImage while loading, for an empty URL and on failure, with
        // corner radius 0; on success the listener below replaces what was displayed with its own
        // round drawable.
        ImageLoader.getInstance().displayImage(url, imageView, ImageLoader2.buildOptions(defaultImage, defaultImage, defaultImage, 0),
                new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        ImageView imageView = (ImageView) view;
                        // A null bitmap leaves whatever is already displayed.
                        if (bitmap == null)
                            return;

                        // Crop to a square, scale to the target size and show it round.
                        if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0)
                        {
                            Bitmap squared = square(bitmap);
                            int srcRatio = Math.max(squared.getWidth(), squared.getHeight());
                            // After squaring, width equals height, so srcRatio is the side length;
                            // with targetWidthHeight 40, density 3 and a 240-pixel side, scale is
                            // 40*3/240 = 0.5 and the result is 120x120 pixels.
                            float scale = targetWidthHeight * AppUtil.getScreenDensity() / srcRatio;

                            // Scale it.
                            Matrix matrix = new Matrix();
                            matrix.postScale(scale, scale);
                            squared = Bitmap.createBitmap(squared, 0, 0, squared.getWidth(), squared.getHeight(), matrix, true);

                            // 设置圆形头像
                            RoundedBitmapDrawable roundBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), squared);
                            float dimension = Math.min(squared.getWidth(), squared.getHeight()) / 2.0F;
                            roundBitmapDrawable.setCornerRadius(dimension);
                            imageView.setImageDrawable(roundBitmapDrawable);
                        }
                    }
                });
    }
}
