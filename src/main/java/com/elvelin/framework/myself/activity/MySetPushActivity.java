/*
 * Screen for push notification settings: on create it copies stored preferences into the switches
 * and loads the stored time window into two Calendar fields, then registers itself as listener.
 * Each switch change writes its own preference key and calls a PushConfig method to apply it. The
 * time window is stored as millisecond offsets from the day start given by DateUtils.startOfDay,
 * and initCalendar rebuilds both calendars from those offsets. Tapping the time text opens a start
 * picker whose confirmation opens an end picker, and only a valid end pick saves both values.
 */
package com.elvelin.framework.myself.activity;

import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.widget.MySelfSwitchButton;
import com.selberix.rms.R;

import app.util.DateUtils;
import app.util.PrefsManager;
import app.util.PushConfig;

import java.util.Calendar;

/**
 * 推送消息设置
 */
public class MySetPushActivity extends SuperActivity implements OnClickListener, OnCheckedChangeListener {

	/**
	 * Created with the activity and used only to defer the scroll request in fullScroll.
	 */
	private Handler mHandler = new Handler();
	private Calendar calendar_start = Calendar.getInstance();
	private Calendar calendar_end = Calendar.getInstance();

	/**
	 * Posting runs the scroll as a later message on the handler's looper instead of inside the
	 * listener, after the time rows have just been shown or hidden.
	 */
	private void fullScroll() {
		mHandler.post(new Runnable() {
            public void run() {
            	((ScrollView) findViewById(R.id.scrollview)).fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
	}

	/**
	 * Rebuilds both calendars from the stored offsets, discarding any unsaved picks. For example,
	 * a stored start of 28,800,000 ms (8 h) added to today's day start gives 08:00 today; with
	 * nothing stored both offsets default to 0, so start and end are equal.
	 */
	private void initCalendar() {
		long startTime = PrefsManager.getInstance().getPrefs().getLong("push_start_time", 0L);
		long endTime = PrefsManager.getInstance().getPrefs().getLong("push_end_time", 0L);
		long begin = DateUtils.startOfDay(System.currentTimeMillis());
		calendar_start.setTimeInMillis(startTime + begin);
		calendar_end.setTimeInMillis(begin + endTime);
	}

	private void setChecked(boolean isCheck) {
		if (((MySelfSwitchButton)findViewById(R.id.switch_system)).isChecked() && ((MySelfSwitchButton)findViewById(R.id.switch_order)).isChecked()
				&& ((MySelfSwitchButton)findViewById(R.id.switch_account)).isChecked()) {
			((MySelfSwitchButton)findViewById(R.id.switch_btn)).setChecked(true);
			PrefsManager.getInstance().putBoolean2("push_switch", true);
		} else if (!((MySelfSwitchButton)findViewById(R.id.switch_system)).isChecked() && !((MySelfSwitchButton)findViewById(R.id.switch_order)).isChecked()
				&& !((MySelfSwitchButton)findViewById(R.id.switch_account)).isChecked()) {
			((MySelfSwitchButton)findViewById(R.id.switch_btn)).setChecked(false);
			PrefsManager.getInstance().putBoolean2("push_switch", false);
		}
		PrefsManager.getInstance().putBoolean2("push_school", isCheck);
	}

	/**
	 * Enables or disables the sound, vibrate and time controls together; onCreate and the master
	 * switch branch drive it from the push_switch value.
	 */
	private void setEnabled(boolean isEnabled) {
		findViewById(R.id.switch_sound).setEnabled(isEnabled);
		findViewById(R.id.switch_vibrate).setEnabled(isEnabled);
		findViewById(R.id.switch_time).setEnabled(isEnabled);
		findViewById(R.id.switch_time_text).setEnabled(isEnabled);
	}

	/**
	 * Opened only after a start time is confirmed, so calendar_start may already hold an unsaved
	 * pick.
	 */
	private void showEndTimePickerDialog() {
		TimePickerDialog timePickerDialog = new TimePickerDialog(this, new OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfView, int minute) {
				calendar_end.set(Calendar.HOUR_OF_DAY, hourOfView);
				calendar_end.set(Calendar.MINUTE, minute);
				// Both calendars sit on the same day, so the end must be strictly later. A start
				// of 22:00 with an end of 06:00 is rejected, as is an equal end, and initCalendar
				// then drops the new start pick as well.
				if (calendar_end.getTimeInMillis() <= calendar_start.getTimeInMillis()) {
					showToast("结束时间必须大于开始时间");
					initCalendar();
				} else {
					// Offsets are taken against today's day start, so only the hour and minute
					// carry over to later days.
					PrefsManager.getInstance().putLong2("push_start_time", calendar_start.getTimeInMillis() - DateUtils.startOfDay(System.currentTimeMillis()));
					PrefsManager.getInstance().putLong2("push_end_time", calendar_end.getTimeInMillis() - DateUtils.startOfDay(System.currentTimeMillis()));
					PushConfig.loadPushWindow(MySetPushActivity.this);
				}
				// Runs on both branches so the text shows either the saved times or the restored
				// ones.
				showTimeText();
			}
		}, calendar_end.get(Calendar.HOUR_OF_DAY), calendar_end.get(Calendar.MINUTE), true);
		timePickerDialog.setTitle("设置结束时间");
		timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            	// Cancelling restores the stored window, which also undoes the start time picked
            	// in the previous dialog.
            	initCalendar();
            	showTimeText();
            }
        });
		timePickerDialog.show();
	}

	private void showStartTimePickerDialog() {
		TimePickerDialog timePickerDialog = new TimePickerDialog(this, new OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfView, int minute) {
				// Changes only the in-memory start; nothing is saved until the end picker accepts
				// a later time.
				calendar_start.set(Calendar.HOUR_OF_DAY, hourOfView);
				calendar_start.set(Calendar.MINUTE, minute);
				showTimeText();
				showEndTimePickerDialog();
			}
		}, calendar_start.get(Calendar.HOUR_OF_DAY), calendar_start.get(Calendar.MINUTE), true);
		timePickerDialog.setTitle("设置开始时间");
		timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            	initCalendar();
            	showTimeText();
            }
        });
		timePickerDialog.show();
	}

	/**
	 * Shows the window as start and end times joined by "~".
	 */
	private void showTimeText() {
		((TextView)findViewById(R.id.switch_time_text)).setText(DateUtils.formatHourMinute(calendar_start.getTimeInMillis()) + "~" +
				DateUtils.formatHourMinute(calendar_end.getTimeInMillis()));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
		// Each switch writes its own preference and then asks PushConfig to apply the change.
		switch (buttonView.getId()) {
		case R.id.switch_sound:
			PrefsManager.getInstance().putBoolean2("notification_sound", isCheck);
			PushConfig.resumePush(this);
			break;
		case R.id.switch_vibrate:
			PrefsManager.getInstance().putBoolean2("notification_vibrate", isCheck);
			PushConfig.resumePush(this);
			break;
		// The master switch also enables or disables the dependent controls, then calls resetPush
		// when turned on and refreshPush when turned off.
		case R.id.switch_btn:
			setEnabled(isCheck);
			PrefsManager.getInstance().putBoolean2("push_switch", isCheck);
			if (isCheck) {
				PushConfig.resetPush(this);
			} else {
				PushConfig.refreshPush(this);
			}
			break;
		// Shows or hides the time rows to match, then scrolls so the change is visible.
		case R.id.switch_time:
			PrefsManager.getInstance().putBoolean2("push_time", isCheck);
			PushConfig.loadPushWindow(this);
			//更改样式，刷新滚动条
			findViewById(R.id.switch_time_line).setVisibility(isCheck?View.VISIBLE:View.GONE);
			findViewById(R.id.switch_time_layout).setVisibility(isCheck?View.VISIBLE:View.GONE);
			fullScroll();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		// Starts the two-step start-then-end picking sequence.
		case R.id.switch_time_text:
			showStartTimePickerDialog();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_push);

		setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		actionbarView.setBackgroundResource(R.drawable.dot_white_line_bottom);
		getSupportActionBar().setCustomView(actionbarView, layoutParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView)findViewById(R.id.actionbar_title)).setText(R.string.myset_pushset);
		findViewById(R.id.actionbar_back).setOnClickListener(this);

		//初始化界面数据
		((MySelfSwitchButton)findViewById(R.id.switch_btn)).setChecked(PrefsManager.getInstance().getPrefs().getBoolean("push_switch", false));
		((MySelfSwitchButton)findViewById(R.id.switch_sound)).setChecked(PrefsManager.getInstance().getPrefs().getBoolean("notification_sound", false));
		((MySelfSwitchButton)findViewById(R.id.switch_vibrate)).setChecked(PrefsManager.getInstance().getPrefs().getBoolean("notification_vibrate", false));
		// These switch states are applied before this activity is registered as their listener, so
		// restoring them cannot trigger onCheckedChanged writes or PushConfig calls.
		boolean pushTime = PrefsManager.getInstance().getPrefs().getBoolean("push_time", false);
		((MySelfSwitchButton)findViewById(R.id.switch_time)).setChecked(pushTime);
		findViewById(R.id.switch_time_line).setVisibility(pushTime?View.VISIBLE:View.GONE);
		findViewById(R.id.switch_time_layout).setVisibility(pushTime?View.VISIBLE:View.GONE);

		((MySelfSwitchButton)findViewById(R.id.switch_btn)).setOnCheckedChangeListener(this);
		((MySelfSwitchButton)findViewById(R.id.switch_sound)).setOnCheckedChangeListener(this);
		((MySelfSwitchButton)findViewById(R.id.switch_vibrate)).setOnCheckedChangeListener(this);
		((MySelfSwitchButton)findViewById(R.id.switch_time)).setOnCheckedChangeListener(this);
		findViewById(R.id.switch_time_text).setOnClickListener(this);

		// The dependent controls start enabled only when the stored master switch is on.
		setEnabled(PrefsManager.getInstance().getPrefs().getBoolean("push_switch", false));
		// The calendars must be loaded before showTimeText reads them.
		initCalendar();
		showTimeText();
	}
}
