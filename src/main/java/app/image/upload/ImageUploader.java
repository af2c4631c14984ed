/*
 * Uploads one local image file as a multipart POST together with an id and the current time,
 * switching a loading listener on before the request and off when the response arrives. Only a
 * successful response whose first Data entry has a non-empty allpath reaches the success listener;
 * a failed response shows a toast instead.
 */
package app.image.upload;

import androidx.collection.SimpleArrayMap;

import com.elvelin.framework.http.img.ImageToServerResponse;
import com.elvelin.framework.http.img.OnLoadingListener;
import com.elvelin.framework.http.img.OnSuccessWithUrlListener;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * 上传图片
 */
public class ImageUploader {
    public static void upload(int id, String path, final OnSuccessWithUrlListener listener, final OnLoadingListener loadingListener) {
        SimpleArrayMap<String, Object> params = new SimpleArrayMap<>();
        params.put("id", id);
        params.put("timestamp", System.currentTimeMillis());
        // Only a File reference is built here; the path is not checked for existence before
        // sending.
        params.put("file", new File(path));
        loadingListener.onLoading(true);//显示进度
        AsyncHttpUtils.getInstance().postMultipart(params, ApiConstants.UPLOAD_IMAGE_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String content, Throwable error) {
                // Loading is switched off before parsing, so the indicator clears for every
                // response, errors included.
                loadingListener.onLoading(false);
                // When parsing yields null, for example on empty content, a generic request error
                // toast is shown.
                ImageToServerResponse response = JsonUtils.fromJson(content, ImageToServerResponse.class);
                if (response == null) {
                    ToastUtils.showToastResource(R.string.requesterror);
                } else if (!response.isSuccess()) {
                    ToastUtils.showMessage(response.Message);
                } else {
                    List<ImageToServerResponse.Data> datalist = response.Data;
                    // Only the first Data entry is used; an empty list or empty allpath on a
                    // successful response ends with neither toast nor callback.
                    if (datalist != null && datalist.size() > 0 && StringUtils.isNotEmpty(response.Data.get(0).allpath)) {
                        listener.onSuccess(response.Data.get(0).allpath);
                    }
                }
            }
        });
    }
}
