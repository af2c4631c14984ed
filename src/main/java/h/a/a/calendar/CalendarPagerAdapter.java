/*
 * Pages a calendar in which each page is a seven-column grid RecyclerView. Each page's DayAdapter
 * receives the whole days list plus the page position, so the adapter picks what that page shows.
 * getCount is the size of days, which gives one page per entry. Day selections on any page are
 * relayed to whichever listener is set at that moment, so setSelectListener works before or after
 * pages exist.
 */
package h.a.a.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.elvelin.framework.calendarselect.DayAdapter;
import com.elvelin.framework.calendarselect.OnSelectListener;
import com.selberix.rms.R;

import app.punch.model.PunchSummary;

import java.util.List;

public class CalendarPagerAdapter extends PagerAdapter {
	
	public Context context;
	public List<PunchSummary> days;
    public OnSelectListener selectListener;
	
	public CalendarPagerAdapter(Context context, List<PunchSummary> days) {
		this.context = context;
		this.days = days;
	}

	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		// Inflated without a parent because the pager container adds the view itself a few lines
		// below.
		final RecyclerView recycler=(RecyclerView) LayoutInflater.from(context)
				.inflate(R.layout.activity_calendar_select_item_month, null);
		recycler.setLayoutManager(new GridLayoutManager(recycler.getContext(), 7));
		recycler.setHasFixedSize(true);
		DayAdapter adapter=new DayAdapter(context,days,position);
		adapter.setSelectListener(new OnSelectListener() {
			
			@Override
			public void onSelect(int year, int month) {
				if(selectListener!=null)
					selectListener.onSelect(year, month);
			}
		});
		recycler.setAdapter(adapter);
		container.addView(recycler);
		return recycler;
	}
	
	public void setSelectListener(OnSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by the view itself, since instantiateItem returns the RecyclerView as
		// its object.
		return view==object;
	}
}
