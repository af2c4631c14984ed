package com.elvelin.framework.lottery.adapter;

import android.content.Context;

import com.elvelin.framework.myself.activity.entiy.UserEntity;

/**
 * Adapter for the seller's own draw log: what was drawn and the prize, in the same rows as
 * LotteryListViewAdapter.
 */
public class LotteryListViewsAdapter extends LotteryListViewAdapter {

	public LotteryListViewsAdapter(UserEntity userEntity, Context context) {
		super(userEntity, context);
	}
}
