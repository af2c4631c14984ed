/*
 * Screen that hosts a single AchievementMutiFragment under a fixed tag and a title derived from
 * the "data" extra. In onCreate it binds views, sets the title, adds the fragment if it is absent,
 * then posts a task that looks the fragment up by that tag and registers a listener that shows or
 * hides the progress bar while remote data loads.
 */
package com.elvelin.framework.achievement;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.achievement.entity.ShopSellerInfo;
import com.elvelin.framework.achievement.entity.ShopsInfo;
import com.elvelin.framework.base.FragmentCreator;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.util.StringUtils;

public class AchivementAcitivity extends SuperActivity {

	@BindView(R.id.title)
	public TextView title;
	@BindView(com.selberix.rms.R.id.progressBar)
	public View progressBar;

	/**
	 * The click target is wired to R.id.close by the generated view binding.
	 */
	@OnClick
	public void close() {
		finish();
	}

	/**
	 * The callback runs only when a fragment of the right type sits under the class-name tag;
	 * otherwise nothing happens.
	 */
	public void doByAchievementMutiFragment(final AchievementMutiFragment.OnAchievementMutiFragment callback) {
			FragmentManager fm = getSupportFragmentManager();
			Fragment fragment = fm.findFragmentByTag(AchievementMutiFragment.class.getSimpleName());
			if(fragment instanceof AchievementMutiFragment){
				callback.onAchievementMutiFragment((AchievementMutiFragment)fragment);
			}
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_achievement);
		ButterKnife.bind(this);
		final ShopSellerInfo sellerInfo = (ShopSellerInfo)getIntent().getSerializableExtra("data");
		if(sellerInfo != null){
			// Seller accounts get a title such as 「name的个人达成」, while other accounts or a missing
			// extra show 任务.
			if(UserEntity.isSeller(sellerInfo.sellerType)){
				StringUtils.Builder titleText = StringUtils.createBuilder();
				titleText.appendSuffixIfNotEmpty(sellerInfo.sellerName, "的");
				titleText.append("个人达成");
				title.setText(titleText.build());
			} else {
				title.setText("任务");
			}
		} else {
			title.setText("任务");
		}

		// The tag used here must match the one in doByAchievementMutiFragment, otherwise the later
		// lookup finds nothing.
		addFragmentIfNotExist(new FragmentCreator() {
			@Override
			public String getFragmentTag() {
				return AchievementMutiFragment.class.getSimpleName();
			}

			@Override
			public Fragment onCreateFragment() {
				return AchievementMutiFragment.newInstance(sellerInfo);
			}
		}, R.id.contentFrame);

		// The lookup is deferred by posting to the decor view, so it runs after onCreate returns
		// instead of during it.
		getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                doByAchievementMutiFragment(new AchievementMutiFragment.OnAchievementMutiFragment() {
                    @Override
                    public void onAchievementMutiFragment(AchievementMutiFragment fragment) {
                        fragment.setEventListener(new AchievementMutiFragment.AchievementFragmentEventListener() {
                            @Override
                            public void onLoadingRemoteDataState(boolean isLoading) {
                                progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
                            }

                            @Override
                            public void onShopsInfo(ShopsInfo shopsInfo) {

                            }
                        });
                    }
                });
            }
        });
	}

	public void updateTitle(String newTitle){
		title.setText(newTitle);
	}

}
