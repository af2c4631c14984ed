/*
 * Shows a finite set of zoomable photos in a ViewPager, one page per entry. Each page takes its
 * image from a network address when one is set, otherwise from a local file path decoded at
 * reduced size, and otherwise from a fixed empty-state picture. A long press on a photo opens a
 * small dialog whose save action broadcasts a download request carrying that single entry.
 */
package app.home.adapter2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewpager.widget.PagerAdapter;

import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.util.ImageLoader;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImagePagerAdapter extends PagerAdapter {

    public Context context;
    public LayoutInflater inflater;
    public List<ImgEntity> images;

    public ImagePagerAdapter(Context context, List<ImgEntity> images) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.images = images;
    }

    public List<ImgEntity> getImages() {
        return images;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View imageLayout = inflater.inflate(R.layout.activity_image_detail_item, container, false);

        final ImgEntity entity = images.get(position);

        final PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.photo);
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showSaveDialog(entity);
                return true;
            }
        });
        final ContentLoadingProgressBar bar = (ContentLoadingProgressBar) imageLayout.findViewById(R.id.progressbar);

        // The network address wins when both it and a local path are set. The progress bar stays
        // visible until the loader reports either success or error.
        if (!TextUtils.isEmpty(entity.img_url)) { // Network
            bar.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadWithListener(context, entity.img_url,
                    photoView, R.drawable.transparent, new ImageLoader.OnLoaderListener() {
                        @Override
                        public void onError() {
                            bar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess() {
                            bar.setVisibility(View.GONE);
                        }
                    });
        } else if (!TextUtils.isEmpty(entity.imgPath)) { // Local
            bar.setVisibility(View.GONE);

            // The file is decoded synchronously while the page is being built.
            photoView.setImageBitmap(decodeSampledBitmap(entity.imgPath));
        } else {
            // An entry with neither an address nor a path still gets a page, showing the
            // empty-state picture.
            photoView.setImageResource(R.drawable.image_bountymissions_none);
        }

        container.addView(imageLayout);
        return imageLayout;
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes pixels
     * with a sample size equal to the shorter side divided by 1000 using integer division. For a
     * 3000x4000 photo the shorter side is 3000, which gives inSampleSize 3, and the decoder rounds
     * that down to 2. For a shorter side of 1999 the division gives 1, so there is no reduction.
     * Below 1000, or when the bounds cannot be read, no sample size is set at all.
     */
    public final Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        int imageSize = Math.min(options.outHeight, options.outWidth);
        final int viewSize = 1000;
        if (imageSize >= viewSize) {
            options.inSampleSize = imageSize / viewSize;
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Builds the dialog from a custom layout. Only the save control is wired here, and it closes
     * the dialog after sending the broadcast.
     */
    public final void showSaveDialog(final ImgEntity entity) {
        final AlertDialog optionsDialog = new AlertDialog.Builder(context).create();
        View view = inflater.inflate(R.layout.dialog_image_option, null);
        optionsDialog.setView(view);

        View saveView = view.findViewById(R.id.save);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The broadcast carries a list extra even for one image, so the entry is wrapped
                // in a one-element ArrayList.
                ArrayList<ImgEntity> list = new ArrayList<>();
                list.add(entity);

                context.sendBroadcast(new Intent("com.selberix.rms.ACTION_VIP_WWQ_DOWNLOAD")
                        .putExtra("list", list));

                optionsDialog.dismiss();
            }
        });

        optionsDialog.show();
    }
}
