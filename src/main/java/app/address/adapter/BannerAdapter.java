/*
 * Feeds a ViewPager banner from a list of image URLs. getCount reports Integer.MAX_VALUE pages and
 * instantiateItem wraps each position onto the list by remainder, so scrolling keeps cycling
 * through the same pictures. Each page is an ImageView inflated from a layout and filled through
 * ImageLoader2 with transparent placeholders, and that view is itself the page object the pager
 * later removes.
 */
package app.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.image2.ImageLoader2;

import com.selberix.rms.R;

import java.util.List;

public class BannerAdapter extends PagerAdapter
{
	public List<String> urls;
	public Context context;
	public LayoutInflater inflater;

	public List<String> getUrls()
	{
		return urls;
	}

	public BannerAdapter(Context context, List<String> urls)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.urls = urls;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		if (urls.size() == 0)
			return null;
		// With three URLs, position 7 becomes 1 and shows the second picture; the empty check
		// above keeps this from dividing by zero.
		position %= urls.size();

		ImageView imageView = (ImageView) inflater.inflate(
				R.layout.main_adsense_item, container, false);
		String url = urls.get(position);
		ImageLoader2.loadImageWithOptions(
				context, url, imageView, R.drawable.transparent,
				R.drawable.transparent, R.drawable.transparent, 0);

		container.addView(imageView, 0);
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view.equals(object);
	}

	@Override
	public int getCount()
	{
		return Integer.MAX_VALUE;
	}
}
