/*
 * Builds the seller's personal page. It shows profile and balance values from the stored user
 * entity, plus the red packet count, the verification state and today's punch-card state fetched
 * from the server, and it opens the matching screen when a row is tapped. onViewCreated binds the
 * views, registers a broadcast receiver and loads the user before the first requests run.
 * Pull-to-refresh asks CommonTask for new seller info, and the ACTION_SELLER_BASIC_INFO broadcast
 * then ends the spinner, reloads the user and repeats every request. Each request writes its
 * result into view text and view tags, and onClick reads those tags to decide whether, and how, to
 * open the verification and punch-card screens.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.activity.response.MyRedResponse;
import com.elvelin.framework.auth.UserAuthActivity;
import com.elvelin.framework.auth.UserAuthFirstActivity;
import com.elvelin.framework.ixsania.activity.IxsaNiaRecordActivity;
import com.elvelin.framework.chat.ChatMyShopActivity;
import com.elvelin.framework.http.response.IntegerResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.message.MessageNewActivity;
import com.elvelin.framework.moments.MomentsListActivity;
import com.elvelin.framework.myred.activity.MyRedActivity;
import com.elvelin.framework.myself.activity.MyUserActivity;
import com.elvelin.framework.myself.activity.SetActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.custom.bussiness_card.BussinessCardActivity;
import com.elvelin.framework.myself.custom.customer.CustomerActivity;
import com.elvelin.framework.myself.custom.order.list.PayOffOrderListActivity;
import com.elvelin.framework.myself.guide.activity.BalanceActivity;
import com.elvelin.framework.myself.guide.activity.MySelfGuideActivity;
import com.elvelin.framework.punchcard.PunchCardActivity;
import com.elvelin.framework.reward2.SellerRewardActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.AsyncHttpUtils.OnResponseListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.PrefsManager;
import app.image2.ImageLoader2;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.api.ApiConstants;
import app.base.BaseFragment;
import app.image2.ClipboardUtil;
import app.image2.TextNormalizer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class MyFragment extends BaseFragment implements OnClickListener
{

	/**
	 * Pull-to-refresh container; the spinner it starts is stopped only by the receiver's handling
	 * of ACTION_SELLER_BASIC_INFO.
	 */
	public PtrClassicFrameLayout swipeRefresh;

	public SimpleDraweeView avatar;

	public TextView sellerName;
	public TextView sellerId;
	public TextView balanceAmount; // 余额
	public TextView redNoOpen; // 未处理红包红包个数
	public LinearLayout userAuthLayout; // 用户资料vip认证父布局
	public TextView userAuthState; // 用户资料vip认证
	/**
	 * Its tag holds the same auth state number as userAuthState's tag, set by applyUserAuthState,
	 * and onClick reads it for the llyt_yhj row.
	 */
	public TextView yhjState; // 用户资料vip认证
	public TextView takeoutAmount; // 可提现金额
	public LinearLayout shangbanLayout;// 上班
	public TextView shangbanState;
	public LinearLayout xiabanLayout;// 下班
	public TextView xiabanState;
	/**
	 * Loaded from UserEntityStore in onViewCreated and again on each basic-info broadcast;
	 * updateProfile and every request read its fields, so it must be loaded before any of them
	 * run.
	 */
	public UserEntity user;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_my, container, false);
	}

	@Override
	public void onDestroyView()
	{
		// The receiver is registered in onViewCreated; any exception from unregistering is printed
		// and ignored so that super.onDestroyView still runs.
		try
		{
			getActivity().unregisterReceiver(receiver);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		swipeRefresh = (PtrClassicFrameLayout)view.findViewById(R.id.swipe_refresh_widget);
		swipeRefresh.setLastUpdateTimeRelateObject(this);
		swipeRefresh.setPtrHandler(new PtrHandler()
		{

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
			{
				// Allows a refresh only when the content can be pulled down by the library's
				// default check, so scrolling inside the page is not taken as a refresh.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame)
			{
				// Starts the seller info request with the application context; the results return
				// by broadcast, not to this handler.
				CommonTask commonTask = new CommonTask(MaisidiApplication.getContext());
				commonTask.requestSellerBasicInfo();
			}
		});
		avatar = (SimpleDraweeView)view.findViewById(R.id.usericon);
		sellerName = (TextView)view.findViewById(R.id.seller_name);
		sellerId = (TextView)view.findViewById(R.id.seller_id);
		balanceAmount = (TextView)view.findViewById(R.id.balance_amount);
		redNoOpen = (TextView)view.findViewById(R.id.red_no_open);
		userAuthLayout = (LinearLayout)view.findViewById(R.id.llyt_userauth);
		yhjState = (TextView)view.findViewById(R.id.yhj_state);
		userAuthState = (TextView)view.findViewById(R.id.userauth_state);
		takeoutAmount = (TextView)view.findViewById(R.id.takeout_amount);
		shangbanLayout = (LinearLayout)view.findViewById(R.id.llyt_shangban);
		shangbanState = (TextView)view.findViewById(R.id.shangban_state);
		xiabanLayout = (LinearLayout)view.findViewById(R.id.llyt_xiaban);
		xiabanState = (TextView)view.findViewById(R.id.xiaban_state);

		view.findViewById(R.id.llyt_myself_user).setOnClickListener(this);
		view.findViewById(R.id.llyt_message).setOnClickListener(this);
		view.findViewById(R.id.usericon).setOnClickListener(this);
		view.findViewById(R.id.task_unjoin).setOnClickListener(this);
		view.findViewById(R.id.task_shenhe).setOnClickListener(this);
		view.findViewById(R.id.task_fail).setOnClickListener(this);
		view.findViewById(R.id.task_finish).setOnClickListener(this);
		view.findViewById(R.id.task_my).setOnClickListener(this);
		view.findViewById(R.id.llyt_balance_amount).setOnClickListener(this);
		view.findViewById(R.id.llyt_red_no_open).setOnClickListener(this);
		view.findViewById(R.id.llyt_yhj).setOnClickListener(this);
		view.findViewById(R.id.llyt_userauth).setOnClickListener(this);
		view.findViewById(R.id.llyt_takeout).setOnClickListener(this);
		view.findViewById(R.id.llyt_moments).setOnClickListener(this);
		view.findViewById(R.id.llyt_kefu).setOnClickListener(this);
		view.findViewById(R.id.llyt_bussiness_card).setOnClickListener(this);
		view.findViewById(R.id.llyt_payoff_orders).setOnClickListener(this);
		view.findViewById(R.id.llyt_customers).setOnClickListener(this);
		view.findViewById(R.id.llyt_switch_interface).setOnClickListener(this);
		view.findViewById(R.id.reward).setOnClickListener(this);
		shangbanLayout.setOnClickListener(this);
		xiabanLayout.setOnClickListener(this);
		// This view gets its own listener instead of the fragment, so its taps never reach
		// onClick.
		view.findViewById(R.id.temp).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});
		// Subscribes to three actions: new seller info reloads everything, a punch-card change
		// reloads only the punch state, and an auth refresh reloads only the verification state.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.rms.ACTION_SELLER_BASIC_INFO");
		filter.addAction("com.selberix.rms.ACTION_PUNCHCARD");
		filter.addAction("com.selberix.rms.ACTION_USERAUTH_REFRESH");
		getActivity().registerReceiver(receiver, filter);
		// The user is loaded first, because updateProfile and the three requests below read its
		// seller id and amounts.
		user = UserEntityStore.loadUserEntity();
		updateProfile();

		// The three requests run asynchronously, so their responses may update the page in any
		// order.
		loadRedCount();
		loadRewardCheckState();
		loadPunchState();
	}

	@Override
	public void onClick(View v)
	{
		v.getTag();
		switch (v.getId())
		{
			case R.id.usericon:
				startActivity(new Intent(getActivity(), MyUserActivity.class));
				break;
			case R.id.llyt_switch_interface:////切换面板
				startActivity(new Intent(getActivity(), SwitchInterfaceActivity.class));
				break;
			case R.id.llyt_message:
				startActivity(new Intent(getActivity(), MessageNewActivity.class));
				break;
			case R.id.llyt_myself_user:
				startActivity(new Intent(getActivity(), SetActivity.class));
				break;
			case R.id.reward:
				// The reward screen opens only for users whose entity reports isSeller; for other
				// users the tap does nothing.
				if (user.isSeller())
					startActivity(new Intent(getActivity(), SellerRewardActivity.class));
				break;
			case R.id.task_unjoin:
				// Opens no screen; it broadcasts a request for tab item 0 with smooth scrolling to
				// whatever listens for that action.
				getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_TAB_CURRENTITEM").putExtra("item", 0).putExtra("smoothScroll", true));
				break;
			case R.id.task_shenhe:
				// The three task rows open the same record screen and pass item 1, 2 or 4, while
				// the task_my row passes no item.
				startActivity(new Intent(getActivity(), IxsaNiaRecordActivity.class).putExtra("item", 1));
				break;
			case R.id.task_fail:
				startActivity(new Intent(getActivity(), IxsaNiaRecordActivity.class).putExtra("item", 2));
				break;
			case R.id.task_finish:
				startActivity(new Intent(getActivity(), IxsaNiaRecordActivity.class).putExtra("item", 4));
				break;
			case R.id.task_my:
				startActivity(new Intent(getActivity(), IxsaNiaRecordActivity.class));
				break;
			case R.id.llyt_balance_amount:
				startActivity(new Intent(getActivity(), BalanceActivity.class));
				break;
			case R.id.llyt_red_no_open:
				startActivity(new Intent(getActivity(), MyRedActivity.class).putExtra("UserEntity", user).putExtra("unRemoved", 1));
				break;
			case R.id.llyt_yhj:
				// The tag is empty until the verification request has succeeded, so a tap before
				// that does nothing.
				if (yhjState.getTag() != null && yhjState.getTag() instanceof Integer)
				{
					// Only states that are not 1, 4, 6 or 7 open the first submission step with
					// the yhj title; for example, a tag of 3 opens it and a tag of 1 does nothing.
					switch ((Integer)yhjState.getTag())
					{
						case 1: // 通过
						case 4: // 失效
						case 6: // VIP上级资源
						case 7: // VIP自带资源
							break;
						default:
							Intent intent2 = new Intent(getActivity(), UserAuthFirstActivity.class);
							intent2.putExtra("title", this.getString(R.string.userauth_submit_title_yhj));
							startActivity(intent2);
							break;
					}
				}
				break;
			case R.id.llyt_userauth:
				if (userAuthState.getTag() != null && userAuthState.getTag() instanceof Integer)
				{
					// States 4, 6 and 7 do nothing, 5 opens the first submission step, and any
					// other value opens UserAuthActivity with the state as an extra; for example,
					// a tag of 2 opens UserAuthActivity with state 2.
					switch ((Integer)userAuthState.getTag())
					{
						case 4: // 失效
						case 6: // VIP上级资源
						case 7: // VIP自带资源
							break;
						case 5: // 未提交
							Intent intent2 = new Intent(getActivity(), UserAuthFirstActivity.class);
							startActivity(intent2);
							break;
						default:
							Intent intent1 = new Intent(getActivity(), UserAuthActivity.class);
							intent1.putExtra("state", ((Integer)userAuthState.getTag()).intValue());
							startActivity(intent1);
							break;
					}
				}
				break;
			case R.id.llyt_takeout:
				Intent intentTakeout = new Intent(getActivity(), MySelfGuideActivity.class);
				startActivity(intentTakeout);
				break;
			case R.id.llyt_moments:
				startActivity(new Intent(getActivity(), MomentsListActivity.class));
				break;
			case R.id.llyt_kefu:
				startActivity(new Intent(getActivity(), ChatMyShopActivity.class));
				break;
			case R.id.llyt_bussiness_card:
				startActivity(new Intent(getActivity(), BussinessCardActivity.class));
				break;
			case R.id.llyt_payoff_orders:
				startActivity(new Intent(getActivity(), PayOffOrderListActivity.class));
				break;
			case R.id.llyt_customers:
				startActivity(new Intent(getActivity(), CustomerActivity.class));
				break;
			case R.id.llyt_shangban:
			case R.id.llyt_xiaban:
				// The Boolean tag comes from loadPunchState and is true when that punch has not
				// been made yet; before the first successful response the tag is null and the tap
				// is ignored.
				if (v.getTag() != null && v.getTag() instanceof Boolean)
				{
					// The start row passes type 1 and the end row type 2. For example, after a
					// state-1 response, tapping the end row opens PunchCardActivity with type 2
					// and tag true.
					if (v.getId() == R.id.llyt_shangban)
					{
						startActivity(new Intent(getActivity(), PunchCardActivity.class).putExtra("type", 1).putExtra("tag", (Boolean)v.getTag()));
					}
					else if (v.getId() == R.id.llyt_xiaban)
					{
						startActivity(new Intent(getActivity(), PunchCardActivity.class).putExtra("type", 2).putExtra("tag", (Boolean)v.getTag()));
					}
				}
				break;
		}
	}

	public BroadcastReceiver receiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("com.selberix.rms.ACTION_SELLER_BASIC_INFO"))
			{
				// Ends the pull-to-refresh spinner, then reloads the stored user before redrawing,
				// so updateProfile and the requests use the new values.
				swipeRefresh.refreshComplete();
				user = UserEntityStore.loadUserEntity();
				updateProfile();
				loadRedCount();
				loadRewardCheckState();
				loadPunchState();
			}
			else if (intent.getAction().equals("com.selberix.rms.ACTION_PUNCHCARD"))
			{
				loadPunchState();
			}
			else if (intent.getAction().equals("com.selberix.rms.ACTION_USERAUTH_REFRESH"))
			{
				loadRewardCheckState();
			}
		}
	};

	/**
	 * 读取VIP认证审核状态 RewardTaskAction=get_reward_checkstate seller_id=XXX
	 */
	public final void loadRewardCheckState()
	{
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("RewardTaskAction", "get_reward_checkstate");
		jsonObject.addProperty("seller_id", user.getSeller_id());
		String json = jsonObject.toString();
		AsyncHttpUtils.getInstance().post2(json, ApiConstants.REWARD_TASK_HOST, ApiConstants.REWARD_CHECK_STATE_PATH, new OnResponseListener()
		{
			@Override
			public void onResponse(int code, String json, Throwable error)
			{
				try
				{
					IntegerResponse response = JsonUtils.fromJson(json, IntegerResponse.class);
					if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess())
					{
						applyUserAuthState(response.Data);
					}
					else if (response != null && !TextUtils.isEmpty(response.Message))
					{
						showToast(response.Message);
					}
					else
					{
						showToast(R.string.requesterror);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 设置用户资料认证状态
	 */
	public final void applyUserAuthState(int data)
	{
		// Both tags are set before the switch, so even a value the switch does not handle becomes
		// the tag that onClick reads, while the text and visibility keep their old values.
		yhjState.setTag(data);
		userAuthState.setTag(data);
		// States 1, 4, 6 and 7 hide the auth row and states 2, 3 and 5 show it; the yhj text
		// differs from the auth text only for state 6.
		switch (data)
		{
			case 1: // 已认证
				userAuthLayout.setVisibility(View.GONE);
				yhjState.setText(R.string.userauth_state_success);
				userAuthState.setText(R.string.userauth_state_success);
				break;
			case 2: // 待审核
				userAuthLayout.setVisibility(View.VISIBLE);
				yhjState.setText(R.string.userauth_state_ing);
				userAuthState.setText(R.string.userauth_state_ing);
				break;
			case 3: // 未通过
				userAuthLayout.setVisibility(View.VISIBLE);
				yhjState.setText(R.string.userauth_state_fail);
				userAuthState.setText(R.string.userauth_state_fail);
				break;
			case 4: // 失效
			case 7:
				userAuthLayout.setVisibility(View.GONE);
				yhjState.setText(R.string.userauth_state_back_auth);
				userAuthState.setText(R.string.userauth_state_back_auth);
				break;
			case 5: // 正常
				userAuthLayout.setVisibility(View.VISIBLE);
				yhjState.setText(R.string.userauth_state_normal);
				userAuthState.setText(R.string.userauth_state_normal);
				break;
			case 6: // VIP上级资源
				userAuthLayout.setVisibility(View.GONE);
				yhjState.setText(R.string.userauth_state_success_yhj);
				userAuthState.setText(R.string.userauth_state_back_auth);
				break;
		}
	}

	/**
	 * Asks for the red packet totals of this seller with user_type 0. The unopened count is shown,
	 * and the unopened, opened and overdue counts are stored as strings in preferences under the
	 * red_ keys; failures take the same message, generic error or print path as the other
	 * requests.
	 */
	public final void loadRedCount()
	{
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("ActivityAction", "get_redall");
		jsonObject.addProperty("user_id", user.getSeller_id());
		jsonObject.addProperty("user_type", "0");
		String json = jsonObject.toString();
		AsyncHttpUtils.getInstance().post2(json, ApiConstants.ACTIVITY_HOST, ApiConstants.RED_ALL_PATH, new OnResponseListener()
		{
			@Override
			public void onResponse(int code, String json, Throwable error)
			{
				try
				{
					MyRedResponse response = JsonUtils.fromJson(json, MyRedResponse.class);
					if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess())
					{
						// Shows no_open as a decimal string; for example, 3 unopened packets
						// display as "3".
						redNoOpen.setText(String.valueOf(response.Data.no_open));
						PrefsManager.getInstance().putString2("red_unremoved", String.valueOf(response.Data.no_open));
						PrefsManager.getInstance().putString2("red_removed", String.valueOf(response.Data.open_num));
						PrefsManager.getInstance().putString2("red_nousedremoved", String.valueOf(response.Data.overdue_num));
					}
					else if (response != null && !TextUtils.isEmpty(response.Message))
					{
						showToast(response.Message);
					}
					else
					{
						showToast(R.string.requesterror);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Redraws only from the in-memory user: the avatar is scaled to 74 by 74, a null name becomes
	 * empty text, the id is placed into the my_v2_seller_id format string, and both amounts go
	 * through formatPrice.
	 */
	public final void updateProfile()
	{
		// 头像
		ImageLoader2.loadScaled(avatar, user.getLogo_url(), 74, 74, true);
		
		sellerName.setText(TextNormalizer.nullToEmpty(user.getSeller_name()));
		
		sellerId.setText(String.format(getString(R.string.my_v2_seller_id), user.getSeller_id()));
		
		balanceAmount.setText(ClipboardUtil.formatPrice(user.balance_amount));
		
		// Only the withdrawable amount gets the money string as a prefix; the balance is shown
		// without it.
		takeoutAmount.setText(getString(R.string.money) + ClipboardUtil.formatPrice(user.can_total_amount));
	}
	
	
	/**
	 * 获取打卡状态 RewardTaskAction=task_ispunched seller_id=XXX
	 */
	public final void loadPunchState()
	{
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("RewardTaskAction", "task_ispunched");
		jsonObject.addProperty("seller_id", user.seller_id);
		String json = jsonObject.toString();
		AsyncHttpUtils.getInstance().post2(json, ApiConstants.REWARD_TASK_HOST, ApiConstants.TASK_PUNCH_PATH,
				new OnResponseListener()
				{
					@Override
					public void onResponse(int code, String json, Throwable error)
					{
						try
						{
							IntegerResponse response = JsonUtils.fromJson(json, IntegerResponse.class);
							if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess())
							{
								// 清理状态
								shangbanLayout.setEnabled(true);
								xiabanLayout.setEnabled(true);
								// The number encodes both punches: 0 means neither, 1 means start
								// only, 2 means end only and 3 means both. A row whose punch is
								// done gets the yes text, the black_custom4 color and a false tag;
								// a row whose punch is missing gets the no text, the gray color
								// and a true tag.
								switch (response.Data)
								{
									case 0: // 0：都没打卡
										shangbanLayout.setTag(true);
										xiabanLayout.setTag(true);
										shangbanState.setText(R.string.punchcard_state_no);
										shangbanState.setTextColor(getResources().getColor(R.color.gray_custom));
										xiabanState.setText(R.string.punchcard_state_no);
										xiabanState.setTextColor(getResources().getColor(R.color.gray_custom));
										break;
									case 1: // 1：上班打卡完成，未下班打卡
										shangbanLayout.setTag(false);
										xiabanLayout.setTag(true);
										shangbanState.setText(R.string.punchcard_state_yes);
										shangbanState.setTextColor(getResources().getColor(R.color.black_custom4));
										xiabanState.setText(R.string.punchcard_state_no);
										xiabanState.setTextColor(getResources().getColor(R.color.gray_custom));
										break;
									case 2: // 已下班
										shangbanLayout.setTag(true);
										xiabanLayout.setTag(false);
										shangbanState.setText(R.string.punchcard_state_no);
										shangbanState.setTextColor(getResources().getColor(R.color.gray_custom));
										xiabanState.setText(R.string.punchcard_state_yes);
										xiabanState.setTextColor(getResources().getColor(R.color.black_custom4));
										break;
									case 3: // 3：上班打卡完成，下班打卡完成
										shangbanLayout.setTag(false);
										xiabanLayout.setTag(false);
										shangbanState.setText(R.string.punchcard_state_yes);
										shangbanState.setTextColor(getResources().getColor(R.color.black_custom4));
										xiabanState.setText(R.string.punchcard_state_yes);
										xiabanState.setTextColor(getResources().getColor(R.color.black_custom4));
										break;
								}
							}
							else if (response != null && !TextUtils.isEmpty(response.Message))
							{
								// The same fallback as the other requests: the server message when
								// present, otherwise the generic request error.
								showToast(response.Message);
							}
							else
							{
								showToast(R.string.requesterror);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
	}
}
