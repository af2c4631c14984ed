/*
 * Feeds a ViewPager with main-page banner images, each bound to a click listener built from its
 * entry. With two or more entries the count is Integer.MAX_VALUE and positions wrap by modulo, so
 * swiping appears endless. A single entry gives exactly one page, and no entries give zero.
 */
package app.home.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import h.a.a.mainpage.MainPageClickListener;
import app.image2.ImageLoader2;

import java.util.List;

public class MainPagePagerAdapter extends PagerAdapter {

    public Context context;
    public LayoutInflater inflater;
    public List<MainPageEntity> mainPages;

    public MainPagePagerAdapter(Context context, List<MainPageEntity> mainPages) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mainPages = mainPages;
    }

    public List<MainPageEntity> getMainPages() {
        return mainPages;
    }

    @Override
    public int getCount() {
        return mainPages == null || mainPages.size() == 0 ? 0
                : mainPages.size() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int currentPosition) {
        if (mainPages.size() == 0) {
            return null;
        }

        // With 4 pages, position 10 maps to 10 % 4 = 2, the third entry.
        int position = currentPosition % mainPages.size();

        SimpleDraweeView view = (SimpleDraweeView) inflater.inflate(R.layout.simpledraweeview, container, false);
        MainPageEntity page = mainPages.get(position);
        // The context has to be a SuperActivity because the listener is built from one; any other
        // context type fails this cast when the first page is created.
        view.setOnClickListener(new MainPageClickListener((SuperActivity) context, page));

        ImageLoader2.loadSized(view, page.img_url, 720, 403);
        container.addView(view, 0);
        return view;
    }
}
