/*
 * Fragment base that reports page start and end to MobclickAgent under the class's simple name,
 * using pageStarted so each start is paired with one end across hide, show, pause and resume;
 * statEnabled set to false turns reporting off.
 */
package com.elvelin.framework.base;

import androidx.annotation.StringRes;

import com.umeng.analytics.MobclickAgent;

import app.base.BaseFragment;

public class BaseMvpFragment extends BaseFragment{

    public boolean pageStarted;

    public boolean statEnabled = true;
    public String getPageName(){
        return  getClass().getSimpleName();
    }
    /**
     * The loading hooks do nothing here; subclasses may override them.
     */
    public void showLoading(@StringRes int message) {

    }

    public void stopLoading(@StringRes int message) {

    }

    public void showMsg(String msg) {
        showToast(msg);
    }

    /**
     * When shown with no page open, a start is sent; in every other case where a page is open,
     * that page is ended.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && statEnabled && !pageStarted) {
            MobclickAgent.onPageStart(getPageName());
            pageStarted = true;
        } else if (statEnabled && pageStarted) {
            MobclickAgent.onPageEnd(getPageName());
            pageStarted = false;
        }

    }

    public void onPause() {
        // pageStarted is cleared here, so onResume sends a new start after a pause.
        if (statEnabled && pageStarted) {
            MobclickAgent.onPageEnd(getPageName());
            pageStarted = false;
        }
        super.onPause();
    }

    public void onResume() {
        // A hidden fragment starts no page on resume; onHiddenChanged starts it once the fragment
        // is shown.
        if (!isHidden() && statEnabled && !pageStarted) {
            MobclickAgent.onPageStart(getPageName());
            pageStarted = true;
        }
        super.onResume();
    }
}
