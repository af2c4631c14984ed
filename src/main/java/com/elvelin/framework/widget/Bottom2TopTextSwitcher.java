/*
 * Rotating text ticker: setTextList stores the strings and installs the in and out animations,
 * then startAutoScroll builds TextViews from the stored gravity, lines, color and size and starts
 * a timer that shows the next string every millis milliseconds. Each switch also tags the switcher
 * with the data item at the same index and attaches a click listener reporting that index. The
 * factory is installed only on the first startAutoScroll, so style setters called after that do
 * not change the views. data needs at least as many entries as the text list because both are read
 * at the same position; stopAutoScroll ends the timer.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.selberix.rms.R;

import java.util.List;

public class Bottom2TopTextSwitcher<T> extends TextSwitcher {
	private List<String> list;
	private int gravity = Gravity.NO_GRAVITY;
	private int lines;
	private int color;
	/**
	 * Passed to TextView.setTextSize, so it is in scaled pixels; defaults to 14.
	 */
	private float size = 14;
	/**
	 * Interval between switches in milliseconds, used as the timer tick; defaults to 1000.
	 */
	private long millis = 1000;
	private Context context;
	private ViewFactory mFactory;
	public OnItemClickListener onItemClickListener;
	/**
	 * Never reset, so a restarted ticker continues from where it stopped; the modulo in onTick
	 * turns it into a list index.
	 */
	private int mCounter = 0;
	private List<T> data;

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public Bottom2TopTextSwitcher(Context context) {
		super(context);
		this.context = context;
	}

	public Bottom2TopTextSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setLines(int lines) {
		this.lines = lines;
	}

	/** 定时切换文字的计时器 */
	public CountDownTimer countDownTimer;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setTextColor(int color) {
		this.color = color;
	}

	public void setTextList(List<String> list) {
		this.list = list;

		Animation in = AnimationUtils.loadAnimation(context, R.anim.switch_in);
		Animation out = AnimationUtils.loadAnimation(context, R.anim.switch_out);
		setInAnimation(in);
		setOutAnimation(out);
	}

	public void setTextSize(float size) {
		this.size = size;
	}

	public void setTextStillTime(long millis) {
		this.millis = millis;
	}

	public void startAutoScroll() {
		if (list == null || list.size() == 0) {
			return;
		}
		if (mFactory == null) {
			mFactory = new ViewFactory() {
				@Override
				public View makeView() {
					TextView textView = new TextView(context);
					textView.setGravity(gravity);
					textView.setLines(lines);
					textView.setTextColor(color);
					textView.setTextSize(size);
					textView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
					return textView;
				}

			};
			setFactory(mFactory);
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// The total duration of Integer.MAX_VALUE ms (about 24.8 days) keeps the timer ticking;
		// with 3 strings the counter values 0, 1, 2, 3 select indices 0, 1, 2, 0.
		countDownTimer = new CountDownTimer(Integer.MAX_VALUE, millis) {
			@Override
			public void onTick(long millisUntilFinished) {
				final int location = mCounter % list.size();
				setText(list.get(location));
				setTag(data.get(location));
				// The listener goes on the view now showing and captures this tick's index, so a
				// tap reports the position that was visible.
				getCurrentView().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onItemClickListener != null)
							onItemClickListener.onItemClick(v, location);
					}
				});
				mCounter++;
			}

			@Override
			public void onFinish() {
			}
		}.start();
		// setCurrentText shows the first string without running the switch animation.
		setCurrentText(list.get(0));
		setTag(data.get(0));

	}

	/**
	 * After cancelling, the timer is nulled so a later startAutoScroll creates a fresh one.
	 */
	public void stopAutoScroll() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

}
