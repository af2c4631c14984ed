package app.weapon.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.weiweapon.ui.WeaponActivity;
import com.selberix.rms.R;

import app.util.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class WeaponGuideAdapter extends PagerAdapter {
	public LayoutInflater inflater;
	public Context context;

	public List<Integer> guideImages;

	public WeaponGuideAdapter(Context mContext) {
		this.context = mContext;
		this.inflater = LayoutInflater.from(mContext);
		guideImages = new ArrayList<>();
	}

	public List<Integer> getGuideImages() {
		return guideImages;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return guideImages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (guideImages.size() == 0) {
			return null;
		}
		View view = inflater.inflate(R.layout.weapon_guide_item, container,
				false);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.weapon_guide_img);
		Button button = (Button) view.findViewById(R.id.weapon_guide_img_btn);

		imageView.setImageResource(guideImages.get(position));
		// only the last guide page shows the button
		button.setVisibility(position + 1 == guideImages.size() ? View.VISIBLE
				: View.INVISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrefsManager.getInstance().putBoolean2("wei_weapon ", true);
				context.startActivity(new Intent(context, WeaponActivity.class)
						.setAction(getClass().getName()));
				((Activity) context).finish();

			}
		});
		((ViewPager) container).addView(view, 0);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

}
