/*
 * Edits a share message in an EditText limited to maxLen characters, keeping a live "current/max"
 * counter beside it. The TextWatcher cuts any text past the limit back to maxLen and keeps the
 * cursor within the shorter text, while the image button clears the field and resets the counter.
 * currentSize is shared state: the watcher's onTextChanged writes it and afterTextChanged displays
 * it.
 */
package com.elvelin.framework.myshop.my.setting_ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBar.LayoutParams;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.selberix.rms.R;

public class SettingShareActivity extends SuperActivity implements View.OnClickListener {
	public String shopName;
	public EditText setNameEv;
	/**
	 * Limit in UTF-16 chars, since it is compared with Editable.length().
	 */
	private int maxLen = 50;
	/**
	 * Written by onTextChanged and by the clear button, and read when the counter text is
	 * refreshed.
	 */
	public int currentSize = 0;
	public MyShopEntity myShopEntity = new MyShopEntity();
	public UserEntity userEntity;
	public ImageButton imageButton;
	public TextView sizeTv;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshop_set_shop_name);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		LayoutParams llp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, llp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.option_text).setOnClickListener(this);
		findViewById(R.id.option_text).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.actionbar_title)).setText("设置分享语");
		((TextView) findViewById(R.id.option_text)).setText("完成");
		getData();
		initView();
		addListener();
	}

	private void getData() {

	}
	
	private void initView() {
		setNameEv         = (EditText)  findViewById(R.id.myshop_set_shop_name_et);
		imageButton       = (ImageButton) findViewById(R.id.myshop_set_shop_name_imgBtn);
		sizeTv            = (TextView) findViewById(R.id.myshop_set_shop_name_tv);
		setNameEv.setHint("请在此输入您要设置的分享语");
		// Prefills only a non-empty shopName; TextUtils.isEmpty already covers both null and "".
		if (!(TextUtils.isEmpty(shopName)) && !("".equals(shopName))){
			setNameEv.setText(shopName);
		}
		// Sets the counter once at start, since the watcher is attached only afterwards in
		// addListener.
		currentSize = setNameEv.getText().length();
		sizeTv.setText(currentSize+"/"+maxLen);
	}

	private void addListener() {
		imageButton.setOnClickListener(this);
		setNameEv.addTextChangedListener(new TextWatcher() {
			// Example: pasting until the text is 53 chars with the cursor at 53 cuts it to the
			// first 50 chars and moves the cursor to 50. The nested setText fires this watcher
			// again with length 50, so that call does not cut again.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable editable = setNameEv.getText();
				currentSize = editable .length();
				if (currentSize > maxLen) {
					// The cursor end is captured before setText, because replacing the text resets
					// the selection.
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					//截取新字符串
					String newStr = str.substring(0, maxLen);
					setNameEv.setText(newStr);
					editable = setNameEv.getText();
					//新字符串的长度
					int newLen = editable.length();
					//旧光标位置超过字符串长度
					if(selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					//设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			public void afterTextChanged(Editable editable) {
				// After a cut, currentSize already holds the trimmed length set by the nested
				// call, so the counter reads "50/50" rather than the pasted length.
				sizeTv.setText(currentSize+"/"+maxLen);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.actionbar_back:
				finish();
				break;

			case R.id.myshop_set_shop_name_imgBtn:
				// After clear() the length is 0, so the cut branch below cannot run here and the
				// counter shows "0/50".
				shopName = "";
				setNameEv.getText().clear();
				Editable editable = setNameEv.getText();
				currentSize = editable.length();
				if (currentSize > maxLen) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					String newStr = str.substring(0, maxLen);
					setNameEv.setText(newStr);
					editable = setNameEv.getText();

					//新字符串的长度
					int newLen = editable.length();
					//旧光标位置超过字符串长度
					if(selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					//设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);
				}
				sizeTv.setText(currentSize+"/"+maxLen);
				break;
			}
		}

}
