/*
 * Shows article categories as tabs over a ViewPager, beneath an action bar with its back button
 * hidden. Once the view exists, it loads the stored user and posts a get_article_category request
 * carrying that user's seller id. On success, the returned category list builds an
 * ArticlePagerAdapter, and the tabs are bound to the pager. The first category flagged as default
 * is then selected. On failure, a toast shows the server's message, or a generic request error
 * when there is none.
 */
package com.elvelin.framework.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.article.response.ArticleCategoryResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.article.ui.ArticlePagerAdapter;
import app.base.BaseFragment;
import app.util.JsonUtils;
import app.util.UserEntityStore;

public class ArticleFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private UserEntity user;
    private ArticlePagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_article, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.actionbar_view).setBackgroundResource(R.drawable.dot_white_line_bottom);
        view.findViewById(R.id.actionbar_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.actionbar_title)).setText(R.string.main_bounty);

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // This must run before loadArticleCategories, which reads the seller id from user and also
        // hands user to the pager adapter.
        this.user = UserEntityStore.loadUserEntity();
        loadArticleCategories();
    }

    public final void loadArticleCategories() {
        JsonObject object = new JsonObject();
        object.addProperty("ArticleAction", "get_article_category");
        object.addProperty("seller_id", user.getSeller_id());
        AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.ARTICLE_SERVICE, ApiConstants.ARTICLE_BASE_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int status, String message, Throwable e) {
                // A fragment left before the answer has no child fragment manager; onViewCreated
                // loads the categories again when its view comes back.
                if (!isAdded()) return;
                ArticleCategoryResponse response = JsonUtils.fromJson(message, ArticleCategoryResponse.class);
                // The request counts as failed when parsing returns null, when Code is empty, or
                // when isSuccess is false. The server's Message is only shown if the response
                // parsed and Message is non-empty.
                if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                } else {
                    adapter = new ArticlePagerAdapter(getChildFragmentManager(), getActivity(), user, response.Data);
                    // Setting the limit to the category count keeps every page alive once it has
                    // been created. For example, with 5 categories the pager may keep up to 5
                    // pages on each side of the current one, which covers them all.
                    viewPager.setOffscreenPageLimit(response.Data.size());
                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);
                    tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            // A tapped tab moves the pager to the page at the same position.
                            viewPager.setCurrentItem(tab.getPosition());
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                    });
                    // Only the first category with defaultSelected equal to 1 is selected. If none
                    // is flagged, the tab that setupWithViewPager selected stays selected.
                    for (int i = 0; i < response.Data.size(); i++) {
                        if (response.Data.get(i).defaultSelected == 1) {
                            tabLayout.getTabAt(i).select();
                            break;
                        }
                    }
                }
            }
        });
    }
}
