package com.elvelin.framework.myself.adapter;

import android.content.Context;

/**
 * Rows of a friend's own friends (the second level); they show the same data as the first.
 */
public class MyFriendsItemAdapter extends MyFriendsAdapter {

	public MyFriendsItemAdapter(Context context) {
		super(context);
	}
}
