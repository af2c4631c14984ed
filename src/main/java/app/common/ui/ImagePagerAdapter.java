/*
 * Pages a fixed array of prebuilt ImageViews. Each view is added to the container when its page is
 * created and removed when the page is destroyed. The view itself serves as the page key.
 */
package app.common.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

public class ImagePagerAdapter extends PagerAdapter {

   public ImageView[] images;

    public ImagePagerAdapter(ImageView[] images) {
        this.images = images;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView(images[position]);
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Index 0 puts the view first among the container's children. Android's addView rejects a
        // view that still has a parent, so a page must be destroyed before it is created again.
        container.addView(images[position], 0);
        return images[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so an identity comparison is
        // enough.
        return view == object;
    }
    
}
