package com.elvelin.framework.store;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.elvelin.framework.store.response.StoreMainResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.image2.ImageLoader2;
import app.util.JsonUtils;

public class MainPageResponseListener implements AsyncHttpUtils.OnResponseListener {

    final StoreMainActivity activity;

    public MainPageResponseListener(StoreMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int arg0, String response, Throwable arg2) {
        activity.mListView.setTag(false);
        activity.hideProgressDialog();
        try {
            handleResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleResponse(String response) throws Exception {
        StoreMainResponse result = JsonUtils.fromJson(response, StoreMainResponse.class);
        if (result != null && !TextUtils.isEmpty(result.Code)
                && result.Code.equals("0000")) {
            activity.mListView.setTag(true);
            activity.share.setTag(result.Data.share_info);
            ImageLoader2.loadWithListener(activity.map, result.Data.share_info.img, new MapImageListener(this));
            activity.adapter.getList().addAll(result.Data.store);
            activity.adapter.notifyDataSetChanged();
            for (int i = 0; i < activity.adapter.getList().size(); i++) {
                activity.mListView.expandGroup(i);
            }
        } else if (result != null && !TextUtils.isEmpty(result.Message)) {
            activity.showToast(result.Message);
        } else {
            activity.showToast(R.string.requesterror);
        }
    }

    public void fitMapHeight(SimpleDraweeView map, int width, int height) {
        ViewGroup.LayoutParams params = map.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = (int) ((float) AppUtil.getScreenSize()[0] / width * height);
        map.setLayoutParams(params);
    }
}
