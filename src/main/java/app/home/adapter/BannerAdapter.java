/*
 * Feeds banner images into a ViewPager as a carousel that seems endless: getCount reports
 * Integer.MAX_VALUE and instantiateItem wraps each page position onto the entry list. Each page is
 * an inflated ImageView that loads the entry's image and acts on the entry's jump type when
 * clicked. The page view is also its key, which isViewFromObject and destroyItem rely on.
 */
package app.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.elvelin.framework.group.entity.F2Entity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.rms.R;

import app.image2.ImageLoader2;

import java.util.List;

public class BannerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<F2Entity> entries;

    public BannerAdapter(Context context, List<F2Entity> entities) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.entries = entities;
    }

    public List<F2Entity> getEntries() {
        return entries;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With no entries, null is returned; otherwise page 7 over 3 entries maps to index 7 % 3 =
        // 1.
        if(entries.size() == 0)return null;
        int index = position% entries.size();
        ImageView imageView  = (ImageView) inflater.inflate(R.layout.main_adsense_item, container, false);
        final F2Entity entry = entries.get(index);
        imageView.setOnClickListener(v -> {
            // Type 7 requests group-buy goods info for jump_value, type 10 opens jump_value as a
            // URL in the web view, and any other type ignores the click.
            if(entry.jump_type == 7){
                CommonTask task = new CommonTask(context);
                task.requestGroupbuyGoodsInfo(true,entry.jump_value);
            }
            else if(entry.jump_type == 10){
                context.startActivity(new Intent(context,WebViewActivity.class).putExtra("url",entry.jump_value));
            }
        });
        ImageLoader2.loadImageWithResource(context, entry.img, imageView, R.drawable.transparent);
        container.addView(imageView,0);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // True only for the page's own view, because instantiateItem returns that view as its key.
        return view.equals(object);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }
}
