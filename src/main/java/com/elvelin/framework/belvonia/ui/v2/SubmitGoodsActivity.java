/*
 * Shows a list of cart product entries passed in the "list" intent extra, under a title taken from
 * the "title" extra. The entries are copied into the adapter once in onCreate and are not changed
 * later on this screen; the back button only closes it.
 */
package com.elvelin.framework.belvonia.ui.v2;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.belvonia.adapter.SubmitGoodsAdapter;
import com.elvelin.framework.belvonia.ui.v2.entity.ProductCartInfoEntity;
import com.selberix.rms.R;

import app.util.AppUtil;

import java.util.List;

public class SubmitGoodsActivity extends SuperActivity implements View.OnClickListener{

	private ListView listView;

	private SubmitGoodsAdapter adapter;

	private List<ProductCartInfoEntity> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		final ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customNav = getLayoutInflater().inflate(
				R.layout.actionbar_view, null);
		customNav.setBackgroundResource(R.drawable.dot_white_line_bottom);
		getSupportActionBar().setCustomView(customNav, params);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(getIntent().getStringExtra("title"));

		listView = (ListView)findViewById(android.R.id.list);
		listView.setDivider(getResources().getDrawable(R.color.ltgray));
		// The density is truncated to whole pixels, giving a divider of about 1dp: density 2.0
		// gives 2 pixels and 1.5 gives 1.
		listView.setDividerHeight((int)AppUtil.getScreenDensity());

		adapter = new SubmitGoodsAdapter(this);
		listView.setAdapter(adapter);

		// Unchecked cast: the extra must be a serializable List of ProductCartInfoEntity.
		list = (List<ProductCartInfoEntity>)getIntent().getSerializableExtra("list");
		adapter.getList().addAll(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Only the toolbar back button is handled; it closes the screen without setting a result.
		switch (v.getId()){
			case R.id.actionbar_back:
				finish();
				break;
		}
	}
}
