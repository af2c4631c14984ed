/*
 * Shows a paged feed of moments in a RecyclerView, with pull-to-refresh, loading more when
 * scrolled to the end, reloads triggered by broadcasts, and posting comments. onViewCreated sets
 * up the views, registers the receiver, builds the adapter and calls loadListData(INIT).
 * loadListData picks a cursor and calls requestMoments, whose callback replaces or extends the
 * adapter's list and sets the footer state. A write-comment dialog stores the target holder and
 * position in fields; sendComment later hands them to commentFinishListener on success. The
 * loading flag keeps list requests from overlapping.
 */
package com.elvelin.framework.moments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.moments.adapter.MomentsListAdapter;
import com.elvelin.framework.moments.entity.CommentEntity;
import com.elvelin.framework.moments.entity.MomentsEntity;
import com.elvelin.framework.moments.listener.OnCommentFinishListener;
import com.elvelin.framework.moments.listener.OnWriteCommentListener;
import com.elvelin.framework.moments.response.CommentResponse;
import com.elvelin.framework.moments.response.MomentsResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.UrlEncoder;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class MomentsListFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * The receiver is registered for both actions, so a sender must use these exact strings to
	 * trigger a list reload or a redraw of the user row.
	 */
	private static final String MOMENTS_REFRESH = "com.selberix.rms.ACTION_MOMENTS_REFRESH";
	private static final String MOMENTS_BANNER_REFRESH = "com.selberix.rms.ACTION_MOMENTS_BANNER_REFRESH";

	private RecyclerView recyclerView;
	private MomentsListAdapter adapter;
	private LinearLayoutManager layoutManager;
	private PtrClassicFrameLayout refreshLayout;

	/**
	 * INIT and REFRESH request from cursor 0 and replace the list; LOAD_MORE requests after the
	 * last loaded moment and appends.
	 */
	private static final int REFRESH = 1;
	private static final int LOAD_MORE = 2;
	private static final int INIT = 0;

	/**
	 * Set in loadListData and cleared at the start of the response callback; while it is true,
	 * further loadListData calls do nothing.
	 */
	private boolean loading;

	/**
	 * Filled by onWrite when a comment dialog opens and read back when the comment succeeds, so
	 * they describe the most recently opened dialog.
	 */
	private MomentsListAdapter.MomentHolder commentHolder;
	private int commentPosition;

	private UserEntity user;

	private OnCommentFinishListener commentFinishListener;

	/**
	 * Updated on every scroll and checked when scrolling stops to decide whether to load more.
	 */
	private int lastVisiblePosition;

	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A null intent is ignored.
			if (intent == null) return;
			if (intent.getAction().equals(MOMENTS_REFRESH))
			{
				loadListData(REFRESH);
			}
			else if (intent.getAction().equals(MOMENTS_BANNER_REFRESH))
			{
				// Reloads the stored user and redraws only position 0, leaving the loaded moments
				// untouched.
				user = UserEntityStore.loadUserEntity();
				adapter.setUser(user);
				adapter.notifyItemChanged(0);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.moments_list_frag, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.actionbar_view).setBackgroundResource(R.drawable.dot_white_line_bottom);
		view.findViewById(R.id.actionbar_back).setVisibility(View.GONE);

		((TextView) view.findViewById(R.id.actionbar_title)).setText(R.string.moments_title);
		view.findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
		((ImageView) view.findViewById(R.id.option_icon)).setImageResource(R.drawable.ico_publish);
		view.findViewById(R.id.option_icon).setOnClickListener(this);

		refreshLayout = view.findViewById(R.id.swipe_refresh_widget);
		// Ties the header's last-update time to this fragment.
		refreshLayout.setLastUpdateTimeRelateObject(this);
		refreshLayout.setPtrHandler(new PtrHandler()
		{
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
			{
				// Uses the library's default check, so a pull starts a refresh only when the
				// content cannot scroll further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame)
			{
				loadListData(REFRESH);
			}
		});

		recyclerView = view.findViewById(android.R.id.list);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
				// Fires when scrolling settles on the last adapter item; for example, with 12
				// items and last visible position 11, 11 + 1 == 12 triggers LOAD_MORE.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount())
				{
					loadListData(LOAD_MORE);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
			}
		});

		// Must be loaded before the adapter is built and before any request, because
		// requestMoments and sendComment read user.seller_id.
		user = UserEntityStore.loadUserEntity();

		IntentFilter filter = new IntentFilter();
		filter.addAction(MOMENTS_REFRESH);
		filter.addAction(MOMENTS_BANNER_REFRESH);
		// Paired with unregisterReceiver in onDestroyView, so the receiver lives only as long as
		// the view.
		getActivity().registerReceiver(receiver, filter);

		adapter = new MomentsListAdapter(getActivity(), this, user, new MomentsListAdapter.ImgAdapterListener()
		{
			@Override
			public void pickImage(int position, boolean isAction)
			{
			}
		});
		adapter.setWriteCommentListener(new OnWriteCommentListener()
		{
			@Override
			public void onWrite(MomentsListAdapter.MomentHolder holder, int position, final MomentsEntity entity, final CommentEntity comment)
			{
				commentHolder = holder;
				commentPosition = position;
				// A new top-level comment gets the generic prompt; a reply is titled with the
				// reply text, the target's nick_name and a colon.
				final WriteCommentFragment fragment = WriteCommentFragment.newInstance(entity, comment, null == comment ? getString(R.string.moments_list_write_comment) : getString(R.string.reply) + comment.nick_name + getString(R.string.moments_list_item_colon));
				fragment.setSendListener(
						new WriteCommentFragment.onSendListener()
						{
							@Override
							public void onSend(MomentsEntity entity, CommentEntity comment, String edit)
							{
								sendComment(entity, comment, edit);
							}
						}
				);
				// Shown on the activity's fragment manager, while the publish menu uses this
				// fragment's child manager.
				fragment.show(getActivity().getSupportFragmentManager(), WriteCommentFragment.class.getName());
			}
		});
		recyclerView.setAdapter(adapter);
		// Runs after the adapter is attached because loadListData reads and notifies the adapter.
		loadListData(INIT);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.option_icon:
				final PublishFragment fragment = PublishFragment.newInstance();
				fragment.setOnClickListener(new PublishFragment.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						switch (v.getId())
						{
							case R.id.llyt_write:
								startActivity(new Intent(getActivity(), PublishActivity.class));
								break;
							case R.id.llyt_album:
								// The album choice opens the same activity with addImage set to
								// true.
								startActivity(new Intent(getActivity(), PublishActivity.class).putExtra("addImage", true));
								break;
						}
					}
				});
				fragment.show(getChildFragmentManager(), PublishFragment.class.getName());
				break;
		}
	}

	@Override
	public void onDestroyView()
	{
		// Unregisters before super so the receiver cannot fire into a destroyed view.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	public void loadListData(int loadType)
	{ //拉取好友圈信息
		if (loading) return;
		loading = true;

		// Zero is the cursor for INIT and REFRESH. For LOAD_MORE on an empty list it also stays 0,
		// and the results are appended to the empty list.
		long mainid = 0;
		switch (loadType)
		{
			case INIT:
			case REFRESH:
				break;
			case LOAD_MORE:
				int count = adapter.getMoments().size();
				if (count > 0)
				{
					mainid = adapter.getMoments().get(count - 1).main.Id;
					// Footer states used here: 1 while loading more, 0 for an empty list, and 2
					// after a load with data.
					adapter.setFooterState(1);
					// Treats the footer as position count + 1; with 10 moments it redraws item 11,
					// so one row sits before the moments.
					adapter.notifyItemChanged(count + 1);
				}
				break;
		}
		requestMoments(loadType, mainid);
	}

	private void requestMoments(final int loadType, long mainid)
	{
		JsonObject object = new JsonObject();
		object.addProperty("MomentsAction", "get_moments");
		object.addProperty("seller_id", user.seller_id);
		object.addProperty("mainid", mainid);

		AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.MOMENTS_ACTION, ApiConstants.API_HOST, new AsyncHttpUtils.OnResponseListener()
		{
			@Override
			public void onResponse(final int code, final String headers, final Throwable error)
			{
				try
				{
					// Cleared before parsing, so a parse failure cannot leave the flag set or the
					// refresh indicator spinning.
					loading = false;
					refreshLayout.refreshComplete();

					// The headers string is what gets parsed as the response body.
					MomentsResponse response = JsonUtils.fromJson(headers, MomentsResponse.class);
					// Counts as failure when the body does not parse, Code is empty, or isSuccess
					// is false. The server's Message is shown when present, otherwise a generic
					// error.
					if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess())
					{
						if (response != null && !TextUtils.isEmpty(response.Message))
						{
							showToast(response.Message);
						}
						else
						{
							showToast(R.string.requesterror);
						}
						// A failed INIT or REFRESH keeps the current list and footer as they are.
						if (loadType == INIT || loadType == REFRESH) return;
					}
					// A failed or unparsable response on LOAD_MORE still falls through to here so
					// the footer is reset; the existing items are kept.
					if (loadType == INIT || loadType == REFRESH) adapter.getMoments().clear();
					if (response != null && response.Data != null && response.Data.size() > 0)
					{
						adapter.getMoments().addAll(response.Data);
					}
					// After LOAD_MORE the footer goes to 2 even if no new moments arrived, because
					// the list is non-empty.
					if (adapter.getMoments().size() == 0)
					{
						adapter.setFooterState(0);
					}
					else
					{
						adapter.setFooterState(2);
					}
					// A full refresh is needed because the list may have been cleared and
					// replaced.
					adapter.notifyDataSetChanged();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	private void sendComment(final MomentsEntity entity, final CommentEntity comment, String edit)
	{
		// The dialog is hidden first thing in the callback, on success and on failure.
		showProgressDialog(R.string.loading);
		JsonObject object = new JsonObject();
		object.addProperty("MomentsAction", "set_moment_comment");
		object.addProperty("seller_id", user.seller_id);
		object.addProperty("mainid", entity.main.Id);
		// A top-level comment sends 0 for commentid and comment_userId; a reply sends the target
		// comment's Id and UserId.
		object.addProperty("commentid", null == comment ? 0L : comment.Id);
		object.addProperty("comment_userId", null == comment ? 0L : comment.UserId);
		// The URL-encoded text is sent and is also what the finish listener receives.
		final String content = UrlEncoder.encode(edit, "utf-8");
		object.addProperty("content", content);

		AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.MOMENTS_ACTION, ApiConstants.API_HOST, new AsyncHttpUtils.OnResponseListener()
		{
			@Override
			public void onResponse(final int code, final String headers, final Throwable error)
			{
				try
				{
					hideProgressDialog();

					CommentResponse response = JsonUtils.fromJson(headers, CommentResponse.class);
					if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess())
					{
						if (response != null && !TextUtils.isEmpty(response.Message))
						{
							showToast(response.Message);
						}
						else
						{
							showToast(R.string.requesterror);
						}
						return;
					}

					// With no listener set, a successful comment only hides the dialog; otherwise
					// the listener gets the stored holder and position plus response.Data.
					if (commentFinishListener != null)
					{
						commentFinishListener.onFinish(commentHolder, entity, response.Data, commentPosition, content);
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
	 * Must be set before a comment is sent for its result to reach the list item.
	 */
	public void setCommentFinishListener(OnCommentFinishListener commentFinishListener)
	{
		this.commentFinishListener = commentFinishListener;
	}
}
