/*
 * Supplies one ArticleListFragment page per article category, passing the stored user and that
 * category's Id, and uses the category's Name as the tab title. A null category list gives zero
 * pages. getItem and getPageTitle index the list directly, so positions must fall within it.
 */
package app.article.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elvelin.framework.activity.ArticleListFragment;
import com.elvelin.framework.article.entity.ArticleCategoryEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;

import java.util.List;

public class ArticlePagerAdapter extends FragmentPagerAdapter {

    public List<ArticleCategoryEntity> articleCategories;
    public UserEntity user;

    public ArticlePagerAdapter(FragmentManager fm, Context context, UserEntity user, List<ArticleCategoryEntity> categories) {
        super(fm);
        this.user = user;
        this.articleCategories = categories;
    }

    @Override
    public int getCount() {
        // Null is treated as an empty list, so the pager shows no pages.
        return articleCategories != null ? articleCategories.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return ArticleListFragment.newInstance(this.user, articleCategories.get(position).Id);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return articleCategories.get(position).Name;
    }
}
