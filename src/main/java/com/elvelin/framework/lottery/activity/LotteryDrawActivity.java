/*
 * Runs a prize-wheel screen: it loads the wheel, the prize grid and two draw-history lists from
 * the lucky-draw service, runs one draw per tap on the pointer, and shows the outcome in a
 * full-screen popup. On a win, DrawTask spins the wheel with toDeceleration, and the animation
 * listener opens the popup through ShakeRank only after the wheel stops; other outcomes open it at
 * once. DrawTask fills the lottery_* fields and amsg, which ShakeRank and ShowView read later, and
 * DrawInitTask builds mapValue, which maps prize ids to images for those two methods. From the
 * popup, the share button builds offscreen share layouts in ShowView before ShareTask fetches a
 * share URL. ShareTask then draws QR codes into those layouts, captures them into a bitmap, and
 * shares it or offers to save it. A background ticker thread swaps the tip banner for the points
 * balance, and onDestroy stops it.
 */
package com.elvelin.framework.lottery.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.lottery.adapter.LotteryGuidViewAdapter;
import com.elvelin.framework.lottery.adapter.LotteryListViewAdapter;
import com.elvelin.framework.lottery.adapter.LotteryListViewsAdapter;
import com.elvelin.framework.lottery.entry.LotteryListEntry;
import com.elvelin.framework.lottery.response.LotteryDrawEntityResponse;
import com.elvelin.framework.lottery.response.LotteryDrawListEntityResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PackageInfoUtil;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;
import app.share.wechat.WeChatShare;
import app.image2.AvatarLoader;
import app.api.ApiConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryDrawActivity extends SuperActivity implements View.OnClickListener {
	
	// 获取自己
	public UserEntity userEntity;

	// 动画结束
	public boolean isStart = true;

	/**
	 * Degrees in a full turn, used both to split the wheel into sectors and to build the spin
	 * angle.
	 */
	private static final int CIRCLE = 360;

	/**
	 * Sector count, parsed from the init response's "size" field; it stays 0 until DrawInitTask
	 * reaches that step.
	 */
	private int panNum;

	/**
	 * Points balance as text; DrawInitTask updates it, and so does each draw. DrawTask also shows
	 * it again when the server rejects a draw.
	 */
	private String lottery_integral = "0";

	/**
	 * Outcome code read by ShakeRank: "1" is a win, "2" means no chances left and "3" means too
	 * few points. DrawTask sets it from the response, or onClick forces it from the latched flags.
	 */
	private String lottery_status;

	private String lottery_name;

	private String lottery_value;

	/**
	 * Prize kind, checked in ShakeRank and ShowView as "0" to "4" to pick the popup image and
	 * text.
	 */
	private String lottery_type;

	/**
	 * Remaining draw count from the last draw response, shown in mjishu.
	 */
	private String residue;

	private TextView mLottery_rule;

	private ImageView mLottery_zheng;

	private ImageView mLottery_pan;

	private TextView mjishu;

	private GridView mLottery_Gridview;

	private ListView mLottery_list;

	private PopupWindow popupWindow;

	private TextView lottery_toasttxt;

	private LinearLayout mLottery_toast;

	private TextView shaketxt;

	/**
	 * Prize id ("gid") of the last draw; it serves both as an index into the sector angles and as
	 * the key looked up in mapValue.
	 */
	private int amsg;

	/**
	 * Set to false once a "2" outcome is shown, and never set back in this class, so later taps
	 * show that popup again without sending a request.
	 */
	private boolean is_cishu = true;

	/**
	 * Latches false the same way for outcome "3".
	 */
	private boolean is_score = true;

	private int shareType = 1;

	private LotteryListViewAdapter listViewAdapter;

	private LotteryListViewsAdapter listViewsAdapter;

	private TextView lottery_syscore_txt;

	private LinearLayout linear_nomarl_right0, linear_nomarl_left0, linear_press_right1,
			linear_press_left1;

	private ListView lottery_lists;
	
	/**
	 * Total rotation, in degrees, of the last deceleration spin.
	 */
	private float inStartPosition;

	/**
	 * Started in initView and interrupted in onDestroy.
	 */
	private Thread tickerThread;

	/**
	 * Builds one start angle per sector. CIRCLE / n is integer division, so 8 sectors give 45 and
	 * angles 0, 45, …, 315, while 7 sectors give steps of 51. With n of 0 the division throws
	 * ArithmeticException, which DrawTask catches.
	 */
	private float[] getAngles(int n) {
		float[] angles = new float[n];
		float baseAngle = CIRCLE / n;
		for (int i = n - 1; i >= 0; i--) {
			angles[i] = baseAngle * i;
		}
		return angles;
	}

	// runnable 自动更新string
	public class MessageTicker implements Runnable {

		/**
		 * Runs on its own thread and only posts messages; the view changes happen in handler on
		 * the main thread.
		 */
		@Override
		public void run() {

			// Every 15 seconds this posts message 1, which hides the tip and shows the remaining
			// points. The loop ends when the thread is interrupted in onDestroy.
			while (true) {

				try {
					Thread.sleep(15000);
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					// Interrupt during sleep is the only way out of the loop; the generic catch
					// below keeps ticking after any other error.
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

	}

	/**
	 * Created during field initialisation on the main thread, so it is bound to the main looper
	 * and can touch views.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case 1:
				// 更新string

				mLottery_toast.setVisibility(View.GONE);
				lottery_syscore_txt.setVisibility(View.VISIBLE);

				break;

			default:
				break;
			}

		}
	};

	/**
	 * Must run after initView, since the listeners are set on views that initView looks up.
	 */
	private void initEvent() {

		mLottery_rule.setOnClickListener(this);
		mLottery_zheng.setOnClickListener(this);
		linear_press_left1.setOnClickListener(this);
		linear_press_right1.setOnClickListener(this);

	}

	private void initView() {
		
		mLottery_Gridview = findViewById(R.id.lottery_Gridview);
		// 九宫格适配器
		guidViewAdapter = new LotteryGuidViewAdapter(userEntity, this);
		mLottery_Gridview.setAdapter(guidViewAdapter);

		mLottery_rule = findViewById(R.id.lottery_rule);

		mLottery_list = findViewById(R.id.lottery_list);
		// 中奖列表适配器。
		listViewAdapter = new LotteryListViewAdapter(userEntity, this);
		mLottery_list.setAdapter(listViewAdapter);

		mjishu = findViewById(R.id.jishu);

		lottery_syscore_txt = findViewById(R.id.lottery_syscore_txt);

		lottery_toasttxt = findViewById(R.id.lottery_toasttxt);

		mLottery_toast = findViewById(R.id.lottery_toast);

		// 定时隐藏提示
		tickerThread = new Thread(new MessageTicker());
		// Started before the data arrives; the first tick fires 15 seconds later, whatever the
		// requests are doing.
		tickerThread.start();

		mLottery_pan = findViewById(R.id.lottery_pan);

		mLottery_zheng = findViewById(R.id.lottery_zheng);
		// 加载转盘初始化

		new DrawInitTask().execute();

		// 中奖列表
		new ShareDrawLogTask().execute();

		// All three tasks are queued here, and each one calls hideProgressDialog when it finishes.
		// Their onPostExecute runs on the main thread after initView returns, so the adapters
		// assigned further down already exist when results land.
		new DrawLogTask().execute();

		showProgressDialog(R.string.loading);

		linear_nomarl_right0 = findViewById(R.id.linear_right0);

		linear_press_right1 = (LinearLayout) findViewById(R.id.linear_right1);

		linear_nomarl_left0 = (LinearLayout) findViewById(R.id.linear_left0);

		linear_press_left1 = findViewById(R.id.linear_left1);

		lottery_lists = findViewById(R.id.lottery_lists);
		listViewsAdapter = new LotteryListViewsAdapter(userEntity, this);

		lottery_lists.setAdapter(listViewsAdapter);

	}

	// 减速停止
	private void toDeceleration(float rotate) {
		
		// Makes the wheel finish with the won sector at the top. Example: a sector angle of 135
		// gives 360 − 135 = 225 and 225 + 1440 − 15 = 1650 degrees, which is four full turns plus
		// the offset.
		float offRotate = CIRCLE - rotate;
		inStartPosition = (offRotate + 4 * CIRCLE - 15);
		// Type 1 is RELATIVE_TO_SELF, so with 0.5f on both axes the wheel pivots about its centre.
		RotateAnimation rotateAnimation = new RotateAnimation(0,
				inStartPosition, 1, 0.5f, 1, 0.5f);

		rotateAnimation.setDuration(5000);

		// Keeps the wheel at its end angle after the animation instead of snapping back to 0.
		rotateAnimation.setFillAfter(true);

		rotateAnimation.setInterpolator(this,
				android.R.anim.decelerate_interpolator);

		// The listener's onAnimationEnd opens the result popup, so the popup waits until the
		// 5-second spin is over.
		rotateAnimation.setAnimationListener(alisen);

		mLottery_pan.startAnimation(rotateAnimation);

	}

	// 加速开始转动
	private void accelerToUniform() {
		
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.tip);

		animation.setInterpolator(new LinearInterpolator());

		this.isStart = false;

		if (animation != null) {

			mLottery_pan.startAnimation(animation);

		}

	}

	private Animation.AnimationListener alisen = new Animation.AnimationListener() {

		public void onAnimationStart(Animation animation) {
			
		}

		public void onAnimationRepeat(Animation animation) {
			
		}

		public void onAnimationEnd(Animation animation) {

			try {
				// Errors from building the popup are only logged, so a bad response cannot crash
				// the app from inside the animation callback.
				ShakeRank();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	// 显示分享弹窗
	private void ShakeRank() {

		// Re-enables the pointer that onClick disabled, whichever outcome is shown.
		mLottery_zheng.setEnabled(true);

		LayoutInflater inflater = getLayoutInflater();
		
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.popup_shake, null);

		// The last argument makes the popup focusable; it covers the whole screen, and a tap on
		// its background dismisses it.
		popupWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, true);
	
		shaketxt = layout.findViewById(R.id.shaketxt);
		shaketxt.setTextSize(35);

		TextView shakeno = layout.findViewById(R.id.shakeno);

		ImageView popu_ImageView = layout
				.findViewById(R.id.popu_ImageView);

		ImageView lottery_ImageView = layout
				.findViewById(R.id.lottery_ImageView);
		
		lottery_ImageView.setVisibility(View.VISIBLE);
		
		// linear显示控制

		LinearLayout shake_linear = layout
				.findViewById(R.id.shake_linear);

		RelativeLayout popup_relate_parent = layout
				.findViewById(R.id.popup_relate_parent);

		shake_linear.setVisibility(View.GONE);

		ImageButton share_id = layout.findViewById(R.id.share_id);

		// Hidden by default and shown only for cash ("2") and physical ("1") prizes, which are the
		// two cases that can be shared.
		share_id.setVisibility(View.GONE);

		share_id.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				ShowView();

				new ShareTask().execute();

				showProgressDialog(R.string.loading);
			}
		});

		popup_relate_parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				popupWindow.dismiss();

			}
		});

		// 中奖
		if (lottery_status.equals("1")) {
			// 红包

			if (lottery_type.equals("2")) {

				shaketxt.setText("￥" + lottery_value);
				
				popu_ImageView.setBackgroundResource(R.drawable.hb);
				share_id.setVisibility(View.VISIBLE);
			}
			// 红豆
			else if (lottery_type.equals("3")) {
				popu_ImageView.setBackgroundResource(R.drawable.hljf);
				shaketxt.setText(lottery_value);
			}
			// 优惠券
			else if (lottery_type.equals("4")) {
				shaketxt.setText("￥" + lottery_value);
				popu_ImageView.setBackgroundResource(R.drawable.yhq);
			}

			// 参与奖
			else if (lottery_type.equals("0")) {
				popu_ImageView.setBackgroundResource(R.drawable.xxcy);
			}
			// 实物
			else if (lottery_type.equals("1")) {
				// 去领取按钮
				share_id.setVisibility(View.VISIBLE);

				// Scans mapValue for the prize just won and loads its image. If init returned no
				// prizes, mapValue is null and this throws; every caller of ShakeRank catches
				// that.
				Iterator<Integer> it = mapValue.keySet().iterator();

				while (it.hasNext()) {

					int key = it.next();

					if (key == amsg) {
						
						AvatarLoader.loadRoundImage(this, mapValue.get(key), lottery_ImageView);
						
						popu_ImageView.setBackgroundResource(R.drawable.jp);
					}
				}
			}

		}

		// 次数不够

		else if (lottery_status.equals("2")) {
			
			// Latched so that the next tap shows this popup without asking the server.
			is_cishu = false;
			
			popu_ImageView.setBackgroundResource(R.drawable.csyw);
		}

		// 积分不够

		else if (lottery_status.equals("3")) {
			is_score = false;
	
			popu_ImageView.setBackgroundResource(R.drawable.jfbg);
		}

		// Both lists are reloaded after every result so the new draw shows up in them.
		new ShareDrawLogTask().execute();

		new DrawLogTask().execute();

		// Anchored to the root lottery view and centred on screen.
		popupWindow.showAtLocation((View) findViewById(R.id.lottery), Gravity.CENTER,
				0, 0);

	}

	// 分享弹窗长图使用
	private View viewLayout;

	private View viewLayout2;
	
	// 截屏分享

	private void ShowView() {

		// Reads the width that onClick stores before each draw, falling back to "720" if none was
		// stored. Widths below 1080 use a single layout; wider screens use a top layout plus the
		// bottom one from ShowView2, and shareResult joins the two.
		SharedPreferences prefs = PrefsManager.getInstance().getPrefs();

		String xml__width = prefs.getString("xml_width", "720");

		int Integer_width = Integer.valueOf(xml__width);

		// 小于 1080宽度手机
		if (Integer_width < 1080 ) {

			viewLayout = getLayoutInflater().inflate(
					R.layout.activity_imageshare, null);

			ImageView v = viewLayout.findViewById(R.id.imgblack);

			v.setVisibility(View.VISIBLE);

		} else {
			viewLayout = getLayoutInflater().inflate(
					R.layout.activity_imageshare_top, null);

			ImageView v = viewLayout.findViewById(R.id.imgtrans);

			v.setVisibility(View.VISIBLE);

		}

		// 当前屏幕截图
		Bitmap screenBitmap = AppUtil.captureScreen(this);
		// 添加截图到分享
		ImageView share_layout = viewLayout
				.findViewById(R.id.share_layout);

		share_layout.setImageBitmap(screenBitmap);

		// 获奖内容显示

		ImageView share_img = viewLayout
				.findViewById(R.id.share_img);

		ImageView share_btn = viewLayout
				.findViewById(R.id.share_btn);

		TextView share_txt = viewLayout.findViewById(R.id.share_txt);

		// 二维码

		share_erweimas = viewLayout
				.findViewById(R.id.share_erweima);

		ImageView share_sw = viewLayout.findViewById(R.id.share_sw);

		TextView share_desc = viewLayout
				.findViewById(R.id.share_desc);

		// 中奖情况

		if (lottery_status.equals("1")) {

			// 红包
			if (lottery_type.equals("2")) {

				share_sw.setVisibility(View.GONE);

				share_txt.setVisibility(View.VISIBLE);

				share_btn.setVisibility(View.VISIBLE);

				share_txt.setText(("￥" + lottery_value));

				share_img.setBackgroundResource(R.drawable.hb);

			} else if (lottery_type.equals("1")) {
				// 实物
				share_sw.setVisibility(View.VISIBLE);
				share_txt.setVisibility(View.GONE);
				share_btn.setVisibility(View.VISIBLE);

				Iterator<Integer> it = mapValue.keySet().iterator();

				while (it.hasNext()) {

					int key = it.next();

					if (key == amsg) {
						
						AvatarLoader.loadRoundImage(this, mapValue.get(key), share_sw);
						
						share_img.setBackgroundResource(R.drawable.jp);
					}
				}
			}

		}

		// Always builds the bottom layout as well, even though shareResult only captures it on
		// wide screens.
		ShowView2();

	}

	private void ShowView2() {

		// Inflated without a parent, so it is only ever drawn into a bitmap by shareResult.
		viewLayout2 = getLayoutInflater().inflate(
				R.layout.activity_imageshare_bottom, null);

		share_erweima = viewLayout2
				.findViewById(R.id.share_erweima);

	}

	// 分享网络请求

	public class ShareTask extends AsyncTask<Object, Object, String> {

		@Override
		public String doInBackground(Object... params) {

			String result = null;

			try {

				// When offline, no request is sent: the app-level handler gets message 0 with the
				// network-error text, result stays null, and onPostExecute then shows the
				// data-error toast.
				if (AppUtil.isNetworkConnected()) {

					JSONObject rootObj = new JSONObject();

					rootObj.put("addressAction", "get_share_prize");
					rootObj.put("seller_id", userEntity.getSeller_id());
					rootObj.put("type", "2");

					String json = rootObj.toString();

					result = SoapClient.getInstance().request2(json,
							ApiConstants.SHARE_URL, ApiConstants.SHARE_NAMESPACE);

				} else {
					MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			try {
				if (result != null) {

					JSONObject json = new JSONObject(result);

					// The "Data" field is itself a JSON string, so it is parsed a second time.
					JSONObject data = new JSONObject(json.getString("Data"));

					// Every '#' in the returned URL becomes '&' before the URL goes into the QR
					// codes and the share.
					final String url = data.getString("url").replace("#", "&");

					// 分享生成二维码
					AppUtil.showQrCode(url, share_erweima);

					AppUtil.showQrCode(url, share_erweimas);

					shareResult(data, url);

				} else {
					hideProgressDialog();
					Toast.makeText(getApplicationContext(), R.string.dataerr,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				hideProgressDialog();
				e.printStackTrace();
			}
		}

		public final void shareResult(JSONObject data, final String url)
				throws JSONException {

			hideProgressDialog();

			SharedPreferences prefs = PrefsManager.getInstance().getPrefs();

			String xml__width = prefs.getString("xml_width", "720");
			
			int Integer_width = Integer.valueOf(xml__width);
			
			// This repeats the width test in ShowView, so the captured views match the layouts
			// that were inflated. For wide screens, the full top view and 500 px of the bottom
			// view are stacked, then scaled and centre-cropped to 1080×2000.
			if (Integer_width < 1080) {
				bitmap = AppUtil.captureViewLong(viewLayout);
			} else {
				Bitmap capturebitmap = AppUtil.captureViewLong(viewLayout);

				Bitmap capturebitmap2 = AppUtil.captureViewWithHeight(
						viewLayout2, 500);

				Bitmap mbitmap = AppUtil.concatBitmaps(
						getApplicationContext(), capturebitmap, capturebitmap2);
				
				 bitmap = ThumbnailUtils
							.extractThumbnail(mbitmap, 1080, 2000);
				
				
			}

			// When the share app's package is installed, the bitmap, the URL and the server's logo
			// and title are handed to WeChatShare. Otherwise a dialog offers to save the bitmap to
			// the gallery.
			if (PackageInfoUtil
					.isPackageInstalled("com.tencent.mm")) {

				try {
					new WeChatShare(LotteryDrawActivity.this, data.getString("logo"), MaisidiApplication.getInstance()
							.api, url, data.getString("title"),
							"1", 1, bitmap);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// 未安装微信
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Reads the bitmap field when the button is tapped, so it saves the image
						// captured just above.
						AppUtil.saveBitmapToGallery(LotteryDrawActivity.this, bitmap);
						MaisidiApplication.getInstance().handler
								.obtainMessage(0, "保存成功").sendToTarget();

					}
				};
				new AlertDialog.Builder(LotteryDrawActivity.this)
						.setMessage(R.string.lottery_share_weixin)
						.setPositiveButton("确定", listener)
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create().show();
			}
		}

	}

	/**
	 * Share image written by shareResult and read by the save-dialog listener.
	 */
	private Bitmap bitmap;

	private ImageView share_erweima;

	private ImageView share_erweimas;

	private LotteryGuidViewAdapter guidViewAdapter;

	/**
	 * Prize id to image URL, rebuilt by DrawInitTask; it is null until that task finds prizes.
	 */
	private Map<Integer, String> mapValue;

	// 内层点击事件

	public void onClick(View v) {
		// Handles the toolbar back and share views, the rule link, the wheel pointer and the two
		// tab headers.
		switch (v.getId()) {
		case R.id.actionbar_back:
			this.finish();
			break;

		case R.id.option_text:

			new ShareTask().execute();

			showProgressDialog(R.string.loading);

			break;

		case R.id.lottery_rule:

			Intent newintent = new Intent(getApplicationContext(),LotteryRuleActivity.class);

			startActivity(newintent);

			break;

		case R.id.lottery_zheng:

			// 获取振动盘大小信息

			PrefsManager.getInstance().putString2("xml_width", findViewById(R.id.lottery).getWidth()+"");

			// This line and the one above it record the size of the lottery view before every
			// draw; ShowView and shareResult choose their layout from the stored width.
			PrefsManager.getInstance().putString2("xml_Height",findViewById(R.id.lottery).getHeight() + "");

			// 防止多次点击弹出多个窗口
			if (popupWindow != null && popupWindow.isShowing()) {

				// Closes any popup still open so a new result never stacks a second window.
				popupWindow.dismiss();

			}

			// Disabled until the outcome is handled; ShakeRank and the error paths in DrawTask
			// enable it again, which blocks a second request while one is in flight.
			mLottery_zheng.setEnabled(false);
			
			// 积分次数不足才取消
			if (!is_cishu) {

				// A flag latched by an earlier result skips the request and shows that result
				// locally.
				lottery_status = "2";
				try {
					ShakeRank();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			}

			if (!is_score) {

				lottery_status = "3";
				try {
					ShakeRank();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;

			}

			// The progress dialog is hidden in DrawTask.onPostExecute on every path.
			new DrawTask().execute();

			showProgressDialog(R.string.loading);

			break;

		case R.id.linear_left1:

			// The two tabs each have a normal and a pressed view; a tap shows the pressed look on
			// one side and the normal look on the other.
			linear_nomarl_left0.setVisibility(View.VISIBLE);

			linear_press_left1.setVisibility(View.GONE);

			linear_nomarl_right0.setVisibility(View.GONE);

			linear_press_right1.setVisibility(View.VISIBLE);

			break;

		case R.id.linear_right1:

			linear_nomarl_left0.setVisibility(View.GONE);

			linear_press_left1.setVisibility(View.VISIBLE);

			linear_nomarl_right0.setVisibility(View.VISIBLE);

			linear_press_right1.setVisibility(View.GONE);

			break;
		default:
			break;
		}

	}

	/**
	 * The user entity must be loaded before initView, because the adapters and the background
	 * requests built there use it.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_lotterydraw_new);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();

		ActionBar.LayoutParams lps = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,Gravity.CENTER);

		View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);

		getSupportActionBar().setCustomView(v,lps);
		
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.lottery_title);
		final View AbBack = findViewById(R.id.actionbar_back);

		AbBack.setOnClickListener(this);

		TextView option_text = findViewById(R.id.option_text);

		option_text.setOnClickListener(this);
		// The share action starts hidden in the toolbar.
		option_text.setVisibility(View.GONE);

		// The same view as option_text, looked up again to set its label.
		final TextView txt = findViewById(R.id.option_text);

		txt.setText(R.string.findshare);

		userEntity = UserEntityStore.loadUserEntity();

		initView();

		initEvent();

	}

	// 获奖列表
	public class DrawLogTask extends AsyncTask<String, Object, String> {

		/**
		 * Also written by doInBackground; if serialising the request fails it stays null, and
		 * JsonUtils then gets null.
		 */
		public String result = null;

		@Override
		public String doInBackground(String... params) {
			try {

				JSONObject rootObj = new JSONObject();

				rootObj.put("LuckyDrawAction", "getdrawlog");

				rootObj.put("seller_id", userEntity.getSeller_id());

				String json = rootObj.toString();

				result = SoapClient.getInstance().request2(json,
						ApiConstants.LUCKY_DRAW_URL, ApiConstants.LUCKY_DRAW_NAMESPACE);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		public void onPostExecute(String result) {

			try {
				hideProgressDialog();
				// A response counts as successful only when Code is exactly "0000". On failure the
				// old rows stay, but notifyDataSetChanged still runs below.
				final LotteryDrawListEntityResponse response = JsonUtils.fromJson(result,LotteryDrawListEntityResponse.class);

				if (response == null || TextUtils.isEmpty(response.Code)
						|| !response.Code.equals("0000")) {

					showToast(R.string.data_error);

				} else {

					// Replaces the list rather than appending, so the refresh after each draw does
					// not duplicate rows.
					if (listViewAdapter.getList().size() != 0) {

						listViewAdapter.getList().clear();

					}

					List<LotteryListEntry> list = response.Data;

					if (list != null) {

						if (list != null) {
							listViewAdapter.getList()
									.addAll(response.Data);
						}
					}
				}

				// Scrolls the page back to the top once the list content changes.
				listViewAdapter.notifyDataSetChanged();

				((ScrollView) findViewById(R.id.scrollView1)).scrollTo(0, 0);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	// 分享的获奖列表
	public class ShareDrawLogTask extends AsyncTask<String, Object, String> {

		public String result = null;

		@Override
		public String doInBackground(String... params) {

			try {

				JSONObject rootObj = new JSONObject();

				// Same service and flow as DrawLogTask, but with the "getsdrawlog" action, and it
				// fills the second list.
				rootObj.put("LuckyDrawAction", "getsdrawlog");

				rootObj.put("seller_id", userEntity.getSeller_id());

				String json = rootObj.toString();

				result = SoapClient.getInstance().request2(json,ApiConstants.LUCKY_DRAW_URL, ApiConstants.LUCKY_DRAW_NAMESPACE);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		public void onPostExecute(String result) {

			try {
				hideProgressDialog();

				final LotteryDrawListEntityResponse response = JsonUtils.fromJson(result, LotteryDrawListEntityResponse.class);

				if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {

					showToast(R.string.data_error);

				} else {

					// Cleared before refilling, for the same reason as in DrawLogTask.
					if (listViewsAdapter.getList().size() != 0) {

						listViewsAdapter.getList().clear();

					}

					List<LotteryListEntry> list = response.Data;

					if (list != null) {

						if (list != null) {

							listViewsAdapter.getList().addAll(response.Data);

						}
					}
				}

				listViewsAdapter.notifyDataSetChanged();

				((ScrollView) findViewById(R.id.scrollView1)).scrollTo(0, 0);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	// 获取九宫格初始化

	public class DrawInitTask extends AsyncTask<String, Object, String> {

		public String result = null;

		@Override
		public String doInBackground(String... params) {

			try {

				JSONObject rootObj = new JSONObject();

				rootObj.put("LuckyDrawAction", "getdrawinit");

				rootObj.put("seller_id", userEntity.getSeller_id());

				String json = rootObj.toString();

				result = SoapClient.getInstance().request2(json,ApiConstants.LUCKY_DRAW_URL, ApiConstants.LUCKY_DRAW_NAMESPACE);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		public void onPostExecute(String result) {

			try {

				hideProgressDialog();

				final LotteryDrawEntityResponse response = JsonUtils.fromJson(result, LotteryDrawEntityResponse.class);

				if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {

					showToast(R.string.data_error);

				} else {

					if (response.Data != null) {

						if (response.Data.prize != null) {

							// A fresh map on each run, so ids from an earlier load are dropped; if
							// two prizes share an id, the later image wins.
							mapValue = new HashMap<Integer, String>();

							if (mapValue.size() != 0) {
								mapValue.clear();
							}

							for (int j = 0; j < response.Data.prize.size(); j++) {

								mapValue.put(response.Data.prize.get(j).id,response.Data.prize.get(j).img);
							}

							// Appends to the grid without clearing; initView is the only caller of
							// this task in this class.
							guidViewAdapter.getList().addAll(response.Data.prize);

							guidViewAdapter.notifyDataSetChanged();

							((ScrollView) findViewById(R.id.scrollView1)).scrollTo(0, 0);

						}
					}
				}

				// Parses the raw result a second time to read fields the response class does not
				// supply. If result is null or a field is missing, this throws and the catch below
				// logs it, which leaves any fields set before the failure in place.
				JSONObject jsone = new JSONObject(result);

				JSONObject dataobj = new JSONObject(jsone.getString("Data"));

				JSONObject imgobj = new JSONObject(dataobj.getString("img"));

				mjishu.setText("还有" + dataobj.getString("residue") + "次机会");

				// A non-numeric "size" throws NumberFormatException here, which skips the
				// remaining text and images and leaves panNum at its old value.
				panNum = Integer.valueOf(dataobj.getString("size"));

				lottery_integral = dataobj.getString("integral");

				lottery_syscore_txt.setText("剩余" + lottery_integral + "积分");

				lottery_toasttxt.setText(dataobj.getString("msg"));

				// Loads the wheel and pointer images from URLs given by the server, so the look of
				// both comes from the response.
				AvatarLoader.loadRoundImage(LotteryDrawActivity.this, imgobj.getString("turnplate"), mLottery_pan);

				AvatarLoader.loadRoundImage(LotteryDrawActivity.this, imgobj.getString("needle"), mLottery_zheng);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	// 抽奖
	public class DrawTask extends AsyncTask<String, Object, String> {

		public String result = null;

		@Override
		public String doInBackground(String... params) {
			try {

				JSONObject rootObj = new JSONObject();

				rootObj.put("LuckyDrawAction", "getdrawresult");

				rootObj.put("seller_id", userEntity.getSeller_id());

				String json = rootObj.toString();

				result = SoapClient.getInstance().request2(json,ApiConstants.LUCKY_DRAW_URL, ApiConstants.LUCKY_DRAW_NAMESPACE);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		public void onPostExecute(String result) {

			// Hidden first so that every branch below leaves the dialog closed.
			hideProgressDialog();

			if (result != null) {

				try {
					// 第一层
					JSONObject jsone = new JSONObject(result);

					// Code代码

					if (!jsone.getString("Code").equals("0000")) {
						
						// On a rejected draw, the pointer is re-enabled, the old balance is shown
						// again and the server's message is displayed; no popup opens.
						mLottery_zheng.setEnabled(true);
						lottery_syscore_txt.setText("剩余" + lottery_integral + "积分");
						showToast(jsone.getString("Message"));
						return;
					}

					// Data 数据

					JSONObject dataobj = new JSONObject(
							jsone.getString("Data"));

					// These fields are read later by ShakeRank and ShowView, after the spin or
					// straight away.
					lottery_status = dataobj.getString("status");

					amsg = Integer.valueOf(dataobj.getString("gid"));

					residue = dataobj.getString("residue");

					lottery_type = dataobj.getString("type");

					lottery_value = dataobj.getString("value");

					lottery_name = dataobj.getString("name");

					lottery_integral = dataobj.getString("integral");

					lottery_syscore_txt.setText("剩余" + lottery_integral
							+ "积分");

					mjishu.setText("还有" + residue + "次机会");

					// Only a win spins the wheel, and the popup then comes from the animation
					// listener. Example: with 8 sectors and gid 3, angles[3] = 135, and the spin
					// ends after 1650 degrees.
					if (lottery_status.equals("1")) {

						float[] angles = getAngles(panNum);

						toDeceleration(angles[amsg]);

						return;
					}

				} catch (JSONException | ArithmeticException e) {
					// This also covers ArithmeticException from getAngles when panNum is still 0,
					// which happens if the init response never set a size.
					e.printStackTrace();
					mLottery_zheng.setEnabled(true);
					showToast(R.string.data_error);
					return;
				}

				try {
					// Non-winning outcomes reach this call and show their popup without any spin.
					ShakeRank();
				} catch (Exception e) {

					e.printStackTrace();
				}
			} else {
				// A null result, from the request path or a failed serialisation, only re-enables
				// the pointer and shows the data-error toast.
				mLottery_zheng.setEnabled(true);
				showToast(R.string.data_error);
			}

		}
	}

	public void onDestroy() {

		if (tickerThread != null) {
			// Interrupting the sleep ends the ticker loop. Removing any queued message 1 keeps a
			// late tick from touching views after the activity is destroyed.
			tickerThread.interrupt();
		}
		handler.removeMessages(1);

		super.onDestroy();

	}
}
