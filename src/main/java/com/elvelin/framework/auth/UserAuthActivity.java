/*
 * Shows a user's stored authentication details and their review state. onCreate builds a custom
 * action bar, looks up the display views, colors the state label from the "state" intent extra,
 * and then calls getAuthentication. That call posts a get_authentication request with the seller
 * id of the locally stored user. On a successful reply it fills the text views and four
 * thumbnails, and stores the returned entity and the image URLs as view tags. onClick reads those
 * tags back: the resubmit view opens UserAuthFirstActivity with the entity, and a photo opens
 * ImageDetailActivity with its URL.
 */
package com.elvelin.framework.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.auth.entity.UserAuthEntity;
import com.elvelin.framework.auth.response.UserAuthResponse;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.api.ApiConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserAuthActivity extends SuperActivity implements View.OnClickListener {

	private UserEntity userEntity;

	private TextView company, name, cardid, mdname, pca, address, brand, authstate, failreason, submit_repeat;
	private SimpleDraweeView photozm, photobm, dmphotot, dmphoton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userauth_act);

		Toolbar toolbar = findViewById(R.id.toolbar);
		AppBarLayout.LayoutParams lap = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
		toolbar.setLayoutParams(lap);
		setSupportActionBar(toolbar);
		// With DISPLAY_SHOW_CUSTOM alone, the default title is replaced by the custom view set
		// below.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		view.setBackgroundResource(R.drawable.dot_white_line_bottom);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		getSupportActionBar().setCustomView(view, params);

		// The back button uses this activity as its click listener; onClick finishes on it.
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.userauth_title);

		company = (TextView) findViewById(R.id.company);
		name = (TextView) findViewById(R.id.name);
		cardid = (TextView) findViewById(R.id.cardid);
		mdname = (TextView) findViewById(R.id.mdname);
		pca = (TextView) findViewById(R.id.pca);
		address = (TextView) findViewById(R.id.address);
		brand = (TextView) findViewById(R.id.brand);
		authstate = (TextView) findViewById(R.id.authstate);
		failreason = (TextView) findViewById(R.id.failreason);
		photozm = (SimpleDraweeView) findViewById(R.id.photozm);
		photobm = (SimpleDraweeView) findViewById(R.id.photobm);
		dmphotot = (SimpleDraweeView) findViewById(R.id.dmphotot);
		dmphoton = (SimpleDraweeView) findViewById(R.id.dmphoton);
		submit_repeat = (TextView) findViewById(R.id.submit_repeat);

		// userEntity must be loaded before getAuthentication runs, because the request reads its
		// seller id.
		userEntity = UserEntityStore.loadUserEntity();
		// An absent extra gives 0, which matches no case, so the state label, reason and resubmit
		// views keep their layout defaults.
		int state = getIntent().getIntExtra("state", 0);
		switch (state) {
			case 1:
				authstate.setTextColor(getResources().getColor(R.color.orange_red));
				authstate.setText(R.string.userauth_authstate_success);
				failreason.setVisibility(View.GONE);
				submit_repeat.setVisibility(View.GONE);
				break;
			case 2:
				authstate.setTextColor(getResources().getColor(R.color.gray_custom));
				authstate.setText(R.string.userauth_authstate_ing);
				failreason.setVisibility(View.GONE);
				submit_repeat.setVisibility(View.GONE);
				break;
			// Only this state shows the failure reason and the resubmit button.
			case 3:
				authstate.setTextColor(getResources().getColor(R.color.red_custom1));
				authstate.setText(R.string.userauth_authstate_fail);
				failreason.setVisibility(View.VISIBLE);
				submit_repeat.setVisibility(View.VISIBLE);
				submit_repeat.setText(R.string.userauth_submit_repeat);
				break;
		}

		getAuthentication();
	}

	private void getAuthentication() {
		// The progress dialog stays up until the response callback runs.
		showProgressDialog(R.string.loading);
		JsonObject jsonParams = new JsonObject();
		jsonParams.addProperty("RewardTaskAction", "get_authentication");
		jsonParams.addProperty("seller_id", userEntity.getSeller_id());
		AsyncHttpUtils.getInstance().post2(jsonParams.toString(), ApiConstants.AUTH_URL, ApiConstants.AUTH_ACTION, new AsyncHttpUtils.OnResponseListener() {
			@Override
			public void onResponse(int responseCode, String content, Throwable error) {
				try {
					// Hidden first in the callback, before parsing, so the progress dialog closes
					// even when the response cannot be parsed.
					hideProgressDialog();
					UserAuthResponse userAuthResponse = JsonUtils.fromJson(content, UserAuthResponse.class);
					// Success needs a parsed response with a non-empty Code and isSuccess();
					// otherwise the server's Message is toasted if present, and a generic request
					// error if not.
					if(userAuthResponse != null && !TextUtils.isEmpty(userAuthResponse.Code) && userAuthResponse.isSuccess()) {
						// The whole entity is kept as the resubmit view's tag, so onClick can pass
						// it to UserAuthFirstActivity.
						submit_repeat.setTag(userAuthResponse.Data);

						company.setText(userAuthResponse.Data.companyname);
						name.setText(userAuthResponse.Data.Name);
						cardid.setText(userAuthResponse.Data.Cardid);
						mdname.setText(userAuthResponse.Data.Mdname);
						// Province, city and area names are joined with no separator into one
						// line.
						pca.setText(userAuthResponse.Data.ProvinceName + userAuthResponse.Data.CityName + userAuthResponse.Data.AreaName);
						address.setText(userAuthResponse.Data.Addres);
						brand.setText(userAuthResponse.Data.BrandName);
						failreason.setText(userAuthResponse.Data.Failreason);

						// Each thumbnail is loaded at 80 by 80, and its URL is kept below as a tag
						// so onClick can open the full image.
						ImageLoader2.loadScaled(photozm, userAuthResponse.Data.Photozm, 80, 80, true);
						ImageLoader2.loadScaled(photobm, userAuthResponse.Data.Photobm, 80, 80, true);
						ImageLoader2.loadScaled(dmphotot, userAuthResponse.Data.Dmphotot, 80, 80, true);
						ImageLoader2.loadScaled(dmphoton, userAuthResponse.Data.Dmphoton, 80, 80, true);
						photozm.setTag(userAuthResponse.Data.Photozm);
						photobm.setTag(userAuthResponse.Data.Photobm);
						dmphotot.setTag(userAuthResponse.Data.Dmphotot);
						dmphoton.setTag(userAuthResponse.Data.Dmphoton);
					} else if(userAuthResponse != null && !TextUtils.isEmpty(userAuthResponse.Message)) {
						showToast(userAuthResponse.Message);
					} else {
						showToast(R.string.requesterror);
					}
				} catch (Exception e) {
					// Any exception while parsing or filling the views is only printed, and the
					// screen stays as it was.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				finish();
				break;
			case R.id.submit_repeat:
				// The instanceof check also rejects a null tag, so the button does nothing until a
				// successful response has set the entity.
				if(v.getTag() != null && v.getTag() instanceof UserAuthEntity) {
					startActivity(new Intent(this, UserAuthFirstActivity.class).putExtra("entity", (UserAuthEntity) v.getTag()));
					// This screen is finished, so it is no longer on the back stack under the
					// resubmission form.
					finish();
				}
				break;
			case R.id.photozm:
			case R.id.photobm:
			case R.id.dmphotot:
			case R.id.dmphoton:
				// The URL is wrapped in a one-item ImgEntity list and passed as the "list" extra.
				if(v.getTag() != null && v.getTag() instanceof String) {
					List<ImgEntity> list = new ArrayList<ImgEntity>();
					ImgEntity imgEntity = new ImgEntity();
					imgEntity.img_url = (String) v.getTag();
					list.add(imgEntity);
					startActivity(new Intent(this, ImageDetailActivity.class).putExtra("list", (Serializable) list));
				}
				break;
		}
	}

}
