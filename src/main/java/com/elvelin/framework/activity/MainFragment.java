/*
 * Builds a scrolling home screen from up to four requests to one API endpoint: banners and
 * entrance tiles, a worth-buy block, a theme block, and a paged two-column guess-like product
 * list. loadAll sends these requests together, and each response callback rebuilds only its own
 * container, so the sections can arrive and be redrawn in any order. The requests share the user's
 * seller id, and the layout code shares screenWidth, which turns 720-wide design units into
 * pixels. Guess-like paging is kept in loading, canLoadMore and the guessLikeLayout tag. A
 * receiver registered in onViewCreated and removed in onDestroyView lets broadcasts reload
 * everything, toggle the message dot or show and hide the action bar.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.core.widget.NestedScrollView.OnScrollChangeListener;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewpager.widget.ViewPager;

import app.home.adapter2.MainPagePagerAdapter;
import app.api.ApiConstants;
import app.base.BaseFragment;
import app.image2.ImageLoader2;
import h.a.a.mainpage.MainPageClickListener;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SellerUtils;
import app.util.UserEntityStore;

import com.elvelin.framework.http.response.GuessLikeResponse;
import com.elvelin.framework.http.response.MainPageResponse;
import com.elvelin.framework.http.response.SydaLioResponse;
import com.elvelin.framework.http.response.WorthBuyResponse;
import com.elvelin.framework.http.response.entity.GuessLikeEntity;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.http.response.entity.WorthBuyEntity;
import com.elvelin.framework.message.MessageNewActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.SearchActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.AsyncHttpUtils.OnResponseListener;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.elvelin.framework.zxing.activity.CaptureActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONObject;

/**
 * Page-change callbacks from the banner pager drive the dot indicator. The touch callback is
 * implemented but has an empty body.
 */
public class MainFragment extends BaseFragment implements
		UnScrollViewPager.OnViewPagerTouchListener, ViewPager.OnPageChangeListener {
	
	public View actionBar;
	public TextView messageDot;
	public PtrClassicFrameLayout refreshLayout;
	public NestedScrollView scrollView;
	public ImageView topButton;
	public RelativeLayout pagerParent;
	public UnScrollViewPager pager;
	public LinearLayout dotsLayout;
	public MainPagePagerAdapter bannerAdapter;
	public CountDownTimer autoScrollTimer;
	public ImageView bannerTemp;
	public SimpleDraweeView entranceBg;
	public GridLayout entranceLayout;
	public LinearLayout worthBuyLayout;
	public LinearLayout sydaLioLayout;
	public LinearLayout guessLikeLayout;
	public RelativeLayout bottomLayout;
	public ImageView bottomText;
	public ContentLoadingProgressBar progressBar;
	
	/**
	 * Filled in onViewCreated before loadAll runs, so every response handler that scales heights
	 * by screenWidth sees real values.
	 */
	public int screenWidth, screenHeight;
	/**
	 * One shared params object is used for each divider added to the section containers.
	 */
	public LayoutParams dividerParams;
	/**
	 * Loaded in onViewCreated and again on the tourist-login broadcast; its seller id goes into
	 * every request this fragment sends.
	 */
	public UserEntity user;
	
	
	/**
	 * 底部加载
	 */
	public boolean loading;
	/**
	 * First page number of the guess-like list; loadPage(0) requests it, and responses for it
	 * clear and rebuild the list instead of appending.
	 */
	public int page = 1;
	/**
	 * Cleared by loadAll and set by each guess-like response, so bottom-of-scroll loading stays
	 * off until the first page has answered.
	 */
	public boolean canLoadMore;
	
	/**
	 * Any message (re)starts banner auto-scroll: a CountDownTimer with an effectively unbounded
	 * duration that ticks every 5000 ms.
	 */
	public Handler autoScrollHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// The timer is created once and then reused, so repeated banner loads share one timer.
			autoScrollTimer = autoScrollTimer == null ? new CountDownTimer(Long.MAX_VALUE, 5000) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					// The pager index keeps growing; onPageSelected reduces it modulo the banner
					// count to choose the dot.
					pager.setCurrentItem(pager.getCurrentItem() + 1, true);
				}
				
				@Override
				public void onFinish() {
				}
			} : autoScrollTimer;
			
			// Cancel before start restarts the 5 s period rather than running a second countdown.
			autoScrollTimer.cancel();
			autoScrollTimer.start();
		}
		
	};
	
	/**
	 * Reacts to the five actions registered in onViewCreated; other actions fall through every
	 * branch and do nothing.
	 */
	public BroadcastReceiver actionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent == null) {
				return;
			}
			
			if(intent.getAction().equals("com.selberix.rms.ACTION_TOURIST_LOGIN")) {
				// The user is reloaded first because every request built by loadAll reads its
				// seller id.
				user = UserEntityStore.loadUserEntity();
				
				loadAll();
			} else if(intent.getAction().equals("com.selberix.rms.ACTION_MESSAGE_DOT_SHOW")) {
				// The flag is persisted under "messageDot" so onViewCreated can restore the dot
				// the next time the view is created.
				PrefsManager.getInstance().putBoolean2("messageDot", true);
				messageDot.setVisibility(View.VISIBLE);
			} else if(intent.getAction().equals("com.selberix.rms.ACTION_MESSAGE_DOT_HIDE")) {
				PrefsManager.getInstance().putBoolean2("messageDot", false);
				messageDot.setVisibility(View.GONE);
			} else if(intent.getAction().equals("com.selberix.rms.ACTION_ACTIONBAR_SHOW")) {
				actionBar.setVisibility(View.VISIBLE);
			} else if(intent.getAction().equals("com.selberix.rms.ACTION_ACTIONBAR_HIDE")) {
				actionBar.setVisibility(View.GONE);
			}
		}
		
	};

	/**
	 * Only inflates the layout; all view lookup and wiring happens in onViewCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		actionBar = view.findViewById(R.id.actionbar_view);
		messageDot = (TextView) view.findViewById(R.id.option_icon_dot);
		
		refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
		// Keys the pull header's last-update time to this fragment object.
		refreshLayout.setLastUpdateTimeRelateObject(this);
		refreshLayout.setPtrHandler(new PtrHandler() {
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Uses the library's default check, so a pull starts a refresh only when the
				// content can be pulled down, that is, when it is at its top.
				return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull reloads every section. Only the banner response calls refreshComplete, so
				// the header stays open until that response arrives.
				loadAll();
			}
			
		});
		
		scrollView = (NestedScrollView) view.findViewById(R.id.scrollView);
		topButton = (ImageView) view.findViewById(R.id.top);
		
		pagerParent = (RelativeLayout) view.findViewById(R.id.pager_parent);
		pager = (UnScrollViewPager) view.findViewById(R.id.pager);
		dotsLayout = (LinearLayout) view.findViewById(R.id.llyt_dots);
		bannerTemp = (ImageView) view.findViewById(R.id.banner_temp);
		
		entranceBg = (SimpleDraweeView) view.findViewById(R.id.entrance_parent_bg);
		entranceLayout = (GridLayout) view.findViewById(R.id.entrance_parent);
		
		worthBuyLayout = (LinearLayout) view.findViewById(R.id.worth_buy_parent);
		sydaLioLayout = (LinearLayout) view.findViewById(R.id.theme_street_parent);
		guessLikeLayout = (LinearLayout) view.findViewById(R.id.guess_like_parent);
		
		bottomLayout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
		bottomText = (ImageView) view.findViewById(R.id.bottom_txt);
		progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.progressbar);
		
		// The action bar starts fully transparent with light icons over the banner; the scroll
		// listener below fades it in.
		actionBar.getBackground().setAlpha(0);
		((ImageView) actionBar.findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ico_scan);
		((ImageView) actionBar.findViewById(R.id.option_icon)).setImageResource(R.drawable.index_message);
		
		// Restores the dot state written by the receiver.
		boolean showDot = PrefsManager.getInstance().getPrefs().getBoolean("messageDot", false);
		messageDot.setVisibility(showDot ? View.VISIBLE : View.GONE);
		
		view.findViewById(R.id.ll_layout_edit).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Search opens only when a URL is stored under this key; with a missing or empty
				// value the tap is ignored.
				String base = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
				if(TextUtils.isEmpty(base)) {
					return;
				}
				
				getActivity().startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("UserEntity", user).putExtra("producturl", base));
			}
			
		});
		
		view.findViewById(R.id.actionbar_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The scan screen receives the TabActivity class name as its "from" extra.
				startActivity(new Intent(getActivity(), CaptureActivity.class).putExtra("from", TabActivity.class.getName()));
			}
			
		});
		
		view.findViewById(R.id.option_icon_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For a seller account the tap opens WXEntryActivity flagged as tourist and stops
				// there, so the message screen is not opened.
				if(SellerUtils.isSellerAccount()) {
					startActivity(new Intent(getActivity(), WXEntryActivity.class).putExtra("isTourist", true));
					return;
				}
				
				// This broadcast also reaches this fragment's own receiver, which clears the
				// stored flag and hides the dot before the message screen opens.
				getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_MESSAGE_DOT_HIDE"));
				getActivity().startActivity(new Intent(getActivity(), MessageNewActivity.class));
			}
			
		});
		
		scrollView.setOnScrollChangeListener(new OnScrollChangeListener() {
			
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX,
					int scrollY, int oldScrollX, int oldScrollY) {
				// Bottom is reached when viewport height plus scrollY covers the content height,
				// e.g. 1000 + 2000 >= 3000. Repeated events at the bottom cost nothing because
				// loadPage returns while loading is set.
				if((v.getHeight() + scrollY) >= v.getChildAt(0).getMeasuredHeight()) {//到底部 
					if(canLoadMore) {
						loadPage(2);
					}
				} 
				
				// Hysteresis: the button appears only when scrolling down below one screen height,
				// and hides only when scrolling up above it; in between it keeps its state.
				if(scrollY > screenHeight && scrollY > oldScrollY) {
					topButton.setVisibility(View.VISIBLE);
				}
				if(scrollY < screenHeight && scrollY < oldScrollY) {
					topButton.setVisibility(View.GONE);
				}
				
				
				// h is the banner height in pixels. For a 1080 px width, h = 403*1080/720 = 604,
				// and at scrollY 302 the alpha is 255*302/604 = 127.
				int h = 403 * screenWidth / 720;
				if(scrollY <= 0) {
					actionBar.getBackground().setAlpha(0);
					((ImageView) actionBar.findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ico_scan);
					((ImageView) actionBar.findViewById(R.id.option_icon)).setImageResource(R.drawable.index_message);
				} else if(scrollY > h) {
					// Past the banner the bar is opaque and switches to gray icons; below that
					// point the light icons stay.
					actionBar.getBackground().setAlpha(255);
					((ImageView) actionBar.findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ico_scan_gray);
					((ImageView) actionBar.findViewById(R.id.option_icon)).setImageResource(R.drawable.index_message_gray);
				} else {
					actionBar.getBackground().setAlpha(255 * scrollY / h);
					((ImageView) actionBar.findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ico_scan);
					((ImageView) actionBar.findViewById(R.id.option_icon)).setImageResource(R.drawable.index_message);
				}
			}
			
		});
		
		topButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				scrollView.scrollTo(0, 0);
			}
			
		});
		
		
		// These values must be set before loadAll below, because the request body and the response
		// layouts read them.
		user = UserEntityStore.loadUserEntity();
		screenWidth = AppUtil.getScreenSize()[0];
		screenHeight = AppUtil.getScreenSize()[1];
		double density = AppUtil.getScreenDensity();
		// Divider height is 0.125 times the screen density, rounded up to whole pixels, so it is
		// at least 1 px.
		dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) Math.ceil(0.125 * density));
		
		// The banner area keeps a 720:403 ratio, e.g. 1080 px wide gives 604 px high with integer
		// division.
		LayoutParams pagerParentLp = new LayoutParams(LayoutParams.MATCH_PARENT, 403 * screenWidth / 720);
		pagerParent.setLayoutParams(pagerParentLp);
		pager.addOnPageChangeListener(this);
        pager.setOnViewPagerTouchListener(this);
        
		loadAll();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.rms.ACTION_TOURIST_LOGIN");
		filter.addAction("com.selberix.rms.ACTION_MESSAGE_DOT_SHOW");
		filter.addAction("com.selberix.rms.ACTION_MESSAGE_DOT_HIDE");
		filter.addAction("com.selberix.rms.ACTION_ACTIONBAR_SHOW");
		filter.addAction("com.selberix.rms.ACTION_ACTIONBAR_HIDE");
		// The receiver is registered on the activity, not the fragment, so onDestroyView has to
		// unregister it there.
		getActivity().registerReceiver(actionReceiver, filter);
	}
	
	@Override
	public void onDestroyView() {
		// Removes the pending start message and stops the timer, so no tick advances the pager
		// after its view is gone.
		autoScrollHandler.removeMessages(0);
		if(autoScrollTimer != null) {
			autoScrollTimer.cancel();
		}
		
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so the call is wrapped.
		try {
			getActivity().unregisterReceiver(actionReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onDestroyView();
	}

	@Override
	public void onTouch(boolean isTouch) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int index) {
		try {
			// Returning on an empty list keeps the modulo below from dividing by zero. Any
			// exception here is caught and only printed.
			if(bannerAdapter.getMainPages().size() == 0) {
				return;
			}
			
			// Maps the growing pager index back to a banner, e.g. index 7 with 3 banners gives dot
			// 1.
			int i = index % bannerAdapter.getMainPages().size();
			
			// All dots are enabled first; the current dot is marked by being the only disabled
			// one.
			for (int j = 0; j < dotsLayout.getChildCount(); j++) {
				ImageView dot = (ImageView) dotsLayout.getChildAt(j);
				dot.setEnabled(true);
			}
			
			ImageView dot = (ImageView) dotsLayout.getChildAt(i);
			dot.setEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	/**
	 * canLoadMore is cleared before the requests go out, so scrolling cannot request page 2 until
	 * page 1 answers. loadPage(0) does nothing if a guess-like request is still pending.
	 */
	public final void loadAll() {
		canLoadMore = false;
		loadBanner();
		loadWorthBuy();
		loadSydaLio();
		loadPage(0);
	}
	
	/**
	 * Requests banner, top image, entrance background and entrance tiles in one call; a
	 * JSONException while building the body is caught and nothing is sent.
	 */
	public final void loadBanner() {
		try {
			JSONObject o = new JSONObject();
			o.put("ActionName", "get_main_page_banner");
			o.put("seller_id", user.getSeller_id());
			
			AsyncHttpUtils.getInstance().post2(o.toString(), "MainPage", ApiConstants.API_URL, new OnResponseListener() {
				
				@Override
				public void onResponse(int statusCode, String data, Throwable error) {
					try {
						handleBannerResponse(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				public final void handleBannerResponse(String data) throws Exception {
					// Called before parsing, so the pull-to-refresh header closes even when the
					// response is an error or cannot be parsed.
					refreshLayout.refreshComplete();
					
					MainPageResponse r = JsonUtils.fromJson(data, MainPageResponse.class);
					// Only Code "0000" counts as success; anything else returns and leaves the
					// current banner views as they are.
					if(r == null || TextUtils.isEmpty(r.Code) || !r.Code.equals("0000")) {
						if(r != null && TextUtils.isEmpty(r.Message)) {
						}
						
						return;
					}
					
					// The three parts are independent: each one's empty case leaves or hides only
					// its own views.
					setBanners(r.banner1);
					setTopImage(r.banner2);
					setEntrances(r.bkimg, r.entrance);
				}

				// A null or empty list keeps the previous adapter. Otherwise a new adapter
				// replaces it and auto-scroll is scheduled 5 s later.
				public final void setBanners(List<MainPageEntity> banners) {
					if(banners == null || banners.size() == 0) {
						return;
					}
					
					bannerAdapter = new MainPagePagerAdapter(getActivity(), banners);
			        pager.setAdapter(bannerAdapter);
			        addBannerDots(banners);
			        
			        autoScrollHandler.sendEmptyMessageDelayed(0, 5000);
				}

				// One dot is inflated per banner, and the first is marked current to match the
				// adapter's starting page.
				public final void addBannerDots(List<MainPageEntity> banners) {
					try {
						dotsLayout.removeAllViews();
						
						for (int i = 0; i < banners.size(); i++) {
							ImageView dot = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
							dot.setEnabled(true);
							dotsLayout.addView(dot);
						}
						
						ImageView dot = (ImageView) dotsLayout.getChildAt(0);
						dot.setEnabled(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Only the first banner2 entry is shown; when there are none the image is hidden.
				public final void setTopImage(List<MainPageEntity> banner2) {
					if(banner2 == null || banner2.size() == 0) {
						bannerTemp.setVisibility(View.GONE);
						return;
					}
					
					bannerTemp.setOnClickListener(new MainPageClickListener((TabActivity) getActivity(), banner2.get(0)));
					bannerTemp.setVisibility(View.VISIBLE);
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(banner2.get(0).img_url, bannerTemp, ImageLoader2.buildOptions(R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, 0), new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
						
						@Override
						public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
							ImageView iv = (ImageView) loadedView;
							if(loadedImage != null) {
								int b_w = loadedImage.getWidth();
								int b_h = loadedImage.getHeight();
								
								LayoutParams lp = (LayoutParams) iv.getLayoutParams();
								lp.width = LayoutParams.MATCH_PARENT;
								// Height follows the bitmap's aspect ratio at full screen width,
								// e.g. a 720x200 image on a 1080 px screen gets 200*1080/720 = 300
								// px.
								lp.height = (int) ((float)b_h * AppUtil.getScreenSize()[0] / (float)b_w);
								iv.setLayoutParams(lp);
							}
						}
					});
				}

				// The background and the tile grid get the same 319/720 height, and each uses its
				// own list independently.
				public final void setEntrances(List<MainPageEntity> bkimg, List<MainPageEntity> entrance) {
					//背景
					if(bkimg == null || bkimg.size() == 0) {
						entranceBg.setVisibility(View.GONE);
					} else {
						entranceBg.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams entranceBgLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, screenWidth * 319 / 720);
						entranceBg.setLayoutParams(entranceBgLp);
						ImageLoader2.loadFresco(entranceBg, bkimg.get(0).img_url);
					}
					
					//入口
					if(entrance == null || entrance.size() == 0) {
						entranceLayout.setVisibility(View.GONE);
					} else {
						entranceLayout.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams entranceBgLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, screenWidth * 319 / 720);
						entranceLayout.setLayoutParams(entranceBgLp);
						
						// Entry i is bound to the view whose id name is "entrance" + i; entries
						// with no such view are skipped.
						for (int i = 0; i < entrance.size(); i++) {
							int x = getResources().getIdentifier("entrance" + i, "id", getActivity().getPackageName());
							View drawee = entranceLayout.findViewById(x);
							if(drawee != null) {
								drawee.setOnClickListener(new MainPageClickListener((TabActivity) getActivity(), entrance.get(i)));
								ImageLoader2.loadFresco((SimpleDraweeView) drawee, entrance.get(i).img_url);
							}
						}
					}
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the worth-buy block from a title list and three lists F1 to F3, each placed with its
	 * own grid height.
	 */
	public final void loadWorthBuy() {
		try {
			JSONObject o = new JSONObject();
			o.put("ActionName", "get_worth_buy_list");
			o.put("seller_id", user.getSeller_id());
			
			AsyncHttpUtils.getInstance().post2(o.toString(), "MainPage", ApiConstants.API_URL, new OnResponseListener() {
				
				@Override
				public void onResponse(int statusCode, String data, Throwable error) {
					try {
						handleResponse(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				public final void handleResponse(String data) throws Exception {
					WorthBuyResponse r = JsonUtils.fromJson(data, WorthBuyResponse.class);
					if(r == null || TextUtils.isEmpty(r.Code) || !r.Code.equals("0000")) {
						if(r != null && TextUtils.isEmpty(r.Message)) {
						}
						
						return;
					}
					
					// The container is cleared before rebuilding, so a reload replaces this
					// section instead of appending to it.
					worthBuyLayout.removeAllViews();
					addHeaderView(worthBuyLayout, r.TITLE);
					addWorthBuySection(0, r.F1);
					addWorthBuySection(1, r.F2);
					addWorthBuySection(2, r.F3);
				}

				// Each block inside a section becomes one grid. A divider follows the section
				// whenever the list itself is non-empty, even if every block was skipped for
				// having no DATA.
				public final void addWorthBuySection(int section, List<WorthBuyEntity> blocks) {
					if(blocks == null || blocks.size() == 0) {
						return;
					} 
					
					for (int i = 0; i < blocks.size(); i++) {//多个类型，按接口顺序排列
						WorthBuyEntity block = blocks.get(i);
						if(block.DATA == null || block.DATA.size() == 0) {
							continue;
						}
						
						int h = 0;
						// Heights are in 720-wide design units: 405 for section 0 and 240 for
						// section 1.
						if(section == 0) {
							h = 405;
						} else if(section == 1) {
							h = 240;
						} else if(section == 2) {
							// Heights are in 720-wide design units. For section == 2 each pair of items
							// takes 180, and an odd last item adds nothing. Five items give 180*2
							// = 360.
							h = 180 * (block.DATA.size() / 2);
						}
						
						// The lowercased block type selects the layout "fragment_main_<type>" and
						// the view ids "<type>0", "<type>1" and so on.
						worthBuyLayout.addView(createWorthBuyGrid(block.type.toLowerCase(), h, block.DATA));
					}
					
					worthBuyLayout.addView(createDivider(), dividerParams);
				}

				// Precondition: the layout named by type must define one view id per item,
				// "<type>i". An exception here ends the whole response handler, and the onResponse
				// catch only prints it.
				public final GridLayout createWorthBuyGrid(String type, int h, List<MainPageEntity> items) {
					GridLayout grid = (GridLayout) getActivity().getLayoutInflater().inflate(getResources().getIdentifier("fragment_main_" + type, "layout", getActivity().getPackageName()), null);
					// Converts design units to pixels, e.g. h 240 on a 1080 px screen gives 360
					// px.
					LayoutParams layoutparams = new LayoutParams(LayoutParams.MATCH_PARENT, h * screenWidth / 720);
					grid.setLayoutParams(layoutparams);
					
					for (int i = 0; i < items.size(); i++) {
						int x = getResources().getIdentifier(type + i, "id", getActivity().getPackageName());
						SimpleDraweeView drawee =  (SimpleDraweeView) grid.findViewById(x);
						drawee.setOnClickListener(new MainPageClickListener((TabActivity) getActivity(), items.get(i)));
						ImageLoader2.loadFresco(drawee, items.get(i).img_url);
					}
					
					return grid;
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the theme block: a title, a list of typed F1 grids and then the F2 theme cards.
	 */
	public final void loadSydaLio() {
		try {
			JSONObject o = new JSONObject();
			o.put("ActionName", "get_theme_street_list");
			o.put("seller_id", user.getSeller_id());
			
			AsyncHttpUtils.getInstance().post2(o.toString(), "MainPage", ApiConstants.API_URL, new OnResponseListener() {
				
				@Override
				public void onResponse(int statusCode, String data, Throwable error) {
					try {
						handleResponse(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				public final void handleResponse(String data) throws Exception {
					SydaLioResponse r = JsonUtils.fromJson(data, SydaLioResponse.class);
					if(r == null || TextUtils.isEmpty(r.Code) || !r.Code.equals("0000")) {
						if(r != null && TextUtils.isEmpty(r.Message)) {
						}
						
						return;
					}
					
					// The container is cleared first, as in the worth-buy block, so a refresh
					// replaces the content.
					sydaLioLayout.removeAllViews();
					addHeaderView(sydaLioLayout, r.F1TITLE);
					addThemeSections(r.F1);
					addThemeF2(r.F2);
				}

				// No divider is added after these grids; the only divider after them comes from
				// addThemeF2.
				public final void addThemeSections(List<WorthBuyEntity> f1) {
					if(f1 == null || f1.size() == 0) {
						return;
					} 
					
					for (int i = 0; i < f1.size(); i++) {//多个类型，按接口顺序排列
						WorthBuyEntity block = f1.get(i);
						if(block.DATA == null || block.DATA.size() == 0) {
							continue;
						}
						
						sydaLioLayout.addView(createThemeView(block.type.toLowerCase(), f1.get(i).DATA));
					}
				}

				// Every F1 theme grid has a fixed height of 268 design units. Its layout and ids
				// follow the "fragment_main_theme_<type>" and "<type>i" naming.
				public final View createThemeView(String type, List<MainPageEntity> items) {
					View v = getActivity().getLayoutInflater().inflate(getResources().getIdentifier("fragment_main_theme_" + type, "layout", getActivity().getPackageName()), null);
					v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 268  * screenWidth / 720));
					
					for (int i = 0; i < items.size(); i++) {
						int x = getResources().getIdentifier(type + i, "id", getActivity().getPackageName());
						SimpleDraweeView drawee =  (SimpleDraweeView) v.findViewById(x);
						drawee.setOnClickListener(new MainPageClickListener((TabActivity) getActivity(), items.get(i)));
						ImageLoader2.loadFresco(drawee, items.get(i).img_url);
					}
					
					return v;
				}

				// Each F2 entry gets its own card with up to three images: a title of 94 units, a
				// main image of 360 units and a footer of 94 units. An empty field leaves that
				// image view at its layout default.
				public final void addThemeF2(List<MainPageEntity> f2) {
					if(f2 == null || f2.size() == 0) {
						return;
					} 
					
					for (int i = 0; i < f2.size(); i++) {
						View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_main_theme_f2, null);
						MainPageEntity thisF2 = f2.get(i);
						
						if(!TextUtils.isEmpty(thisF2.title_img)) {
							SimpleDraweeView drawee = (SimpleDraweeView) v.findViewById(R.id.title);
							drawee.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 94  * screenWidth / 720));
							ImageLoader2.loadFresco(drawee, thisF2.title_img);
						}
						
						if(!TextUtils.isEmpty(thisF2.img_url)) {
							SimpleDraweeView drawee = (SimpleDraweeView) v.findViewById(R.id.theme);
							drawee.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 360  * screenWidth / 720));
							// Only the main image is clickable; the title and footer images get no
							// listener.
							drawee.setOnClickListener(new MainPageClickListener((TabActivity) getActivity(), thisF2));
							ImageLoader2.loadFresco(drawee, thisF2.img_url);
						}
						
						if(!TextUtils.isEmpty(thisF2.bottom_img)) {
							SimpleDraweeView drawee = (SimpleDraweeView) v.findViewById(R.id.bottom);
							drawee.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 94  * screenWidth / 720));
							ImageLoader2.loadFresco(drawee, thisF2.bottom_img);
						}
						
						sydaLioLayout.addView(v);
					}
					
					// The divider is added only when F2 has entries, because the method returns
					// earlier on an empty list.
					sydaLioLayout.addView(createDivider(), dividerParams);
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The divider goes in before the null check, so each rebuilt section starts with a divider
	 * even when there is no title image. Only the first title entry is used, at 94 design units
	 * high.
	 */
	public final void addHeaderView(LinearLayout topLayout, List<MainPageEntity> banner3) {
		topLayout.addView(createDivider(), dividerParams);
		
		if(banner3 == null || banner3.size() == 0) {
			return;
		}
		
		View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_main_title, null);
		v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 94  * screenWidth / 720));
		SimpleDraweeView drawee = (SimpleDraweeView) v.findViewById(R.id.a0);
		ImageLoader2.loadFresco(drawee, banner3.get(0).img_url);
		
		topLayout.addView(v);
	}
	
	/**
	 * page is final so the response can tell a first-page load, which clears the list, from an
	 * appended page. Each page asks for 10 items.
	 */
	public final void loadGuessLike(final int page) {
		try {
			JSONObject o = new JSONObject();
			o.put("ActionName", "get_guess_like_list");
			o.put("seller_id", user.getSeller_id());
			o.put("CurPage", page);
			o.put("PageSize", 10);
			
			AsyncHttpUtils.getInstance().post2(o.toString(), "MainPage", ApiConstants.API_URL, new OnResponseListener() {
				
				@Override
				public void onResponse(int statusCode, String data, Throwable error) {
					try {
						handleResponse(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				public final void handleResponse(String data) throws Exception {
					// The flags are reset before parsing, so a failed or malformed response still
					// unlocks loadPage and lets the next bottom scroll try again.
					canLoadMore = true;
					loading = false;
					
					GuessLikeResponse r = JsonUtils.fromJson(data, GuessLikeResponse.class);
					if(r == null || TextUtils.isEmpty(r.Code) || !r.Code.equals("0000")) {
						if(r != null && TextUtils.isEmpty(r.Message)) {
						}
						
						return;
					}
					
					// Only the first page clears the list and adds the header; later pages append
					// below the existing grids.
					if(page == MainFragment.this.page) {
						guessLikeLayout.removeAllViews();
						addHeaderView(guessLikeLayout, r.TITLE);
					}
					
					addGuessLikeItems(r.DATA);
					
					// Restores the footer text that loadPage swapped for the progress bar when
					// loading more.
					bottomLayout.setBackgroundColor(getResources().getColor(R.color.bottom_gray));
					bottomText.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					
					// An empty page leaves the tag unchanged, so the next bottom scroll asks for
					// the same page again.
					if(r.DATA == null || r.DATA.size() == 0) {
						
					} else {
						// The tag holds the page just requested, because loadPage wrote it.
						// Loading page 1 with items makes it 2, and the next load-more requests 2
						// and leaves 3. A tag that is not an Integer falls back to the field page.
						int nextPage = MainFragment.this.page;
						try {
							nextPage = (Integer) guessLikeLayout.getTag();
						} catch (Exception e) {
						}
						
						nextPage++;
						guessLikeLayout.setTag(nextPage);
					}
				}

				// Each page becomes its own two-column grid followed by a divider. Rows are
				// items/2 + 1: 10 items give 6 rows and 9 items give 5.
				public final void addGuessLikeItems(List<GuessLikeEntity> items) {
					
					if(items == null || items.size() == 0) {
						return;
					} 
					
					GridLayout grid = new GridLayout(getActivity());
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					grid.setLayoutParams(params);
					
					grid.setColumnCount(2);
					grid.setRowCount(items.size() / 2 + 1);
					
					// Each cell is half the screen width, so two cells fill one row.
					LayoutParams layoutParams = new LayoutParams(screenWidth / 2, LayoutParams.WRAP_CONTENT);
					layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
					for (int i = 0; i < items.size(); i++) {
						LinearLayout ll = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_main_guess_item, null);
						ll.setLayoutParams(layoutParams);
						GuessLikeEntity e = items.get(i);
						ll.setOnClickListener(new MainPageClickListener((TabActivity) getActivity(), e));
						ImageLoader2.loadFresco((SimpleDraweeView) ll.findViewById(R.id.img), e.img);
						((TextView) ll.findViewById(R.id.name)).setText(e.name);
						((TextView) ll.findViewById(R.id.cost_price)).setText("￥" + e.cost_price);
						
						grid.addView(ll);
					}
					
					guessLikeLayout.addView(grid);
					guessLikeLayout.addView(createDivider(), dividerParams);
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Type 2 means load more: it reads the next page from the tag and shows the progress bar in
	 * place of the footer text. Any other type reloads from the first page.
	 */
	public final void loadPage(int type) {
		if(loading) {
			return;
		}
		
		int nextPage = page;
		if(type == 2) {//加载更多
			try {
				nextPage = (Integer) guessLikeLayout.getTag();
			} catch (Exception e) {
			}
			
			bottomText.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} 
		
		loading = true;
		// The tag is written before the request so the response can advance it from the page
		// actually requested.
		guessLikeLayout.setTag(nextPage);
		loadGuessLike(nextPage);
	}
	
	/**
	 * A new view is inflated on each call because a view can be attached to only one parent, and
	 * the section builders add several dividers.
	 */
	public final View createDivider() {
		return getActivity().getLayoutInflater().inflate(R.layout.line, null);
	}
	
}
