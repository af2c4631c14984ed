/*
 * Wraps each server call and image preparation step for evaluations in a LiveData that the caller
 * observes. The network methods build a JSON body whose RewardTaskAction field names the
 * operation, post it with the shared API URL and key, and set the parsed reply on the returned
 * LiveData when the response callback fires. The image methods run on an AsyncTask and publish
 * each result as soon as it is made, so the observed list grows one entry at a time. uploadImages
 * sends images one by one through ImageUploadChain and UploadStepObserver, starting each upload
 * only after the previous reply has arrived.
 */
package app.evaluation;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.evaluate.EvaluationGoodsInfoRes;
import com.elvelin.framework.evaluate.EvaluationInfoRes;
import com.elvelin.framework.evaluate.EvaluationReviewListRes;
import com.elvelin.framework.evaluate.FileBase64Data;
import com.elvelin.framework.evaluate.ImgsUploadRes;
import com.elvelin.framework.evaluate.ProductEvaluationListRes;
import com.elvelin.framework.evaluate.ProductsAndSpecRes;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.util.AsyncHttpUtils;

import app.api.ApiConstants;

import app.util.BitmapFileUtils;
import app.util.ImageUtils;
import app.util.JsonUtils;
import app.util.StringUtils;
import app.util.UserEntityStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationRepository {
    /**
     * Compresses each source image into a new JPEG in the cache directory. The LiveData is set to
     * an empty list before the work starts, then set again with the same list after each file is
     * written, so observers see it grow. A null path list yields a null value at once.
     */
    public static LiveData<List<String>> copyImagesToCache(Context context, final List<String> paths) {
        final MutableLiveData<List<String>> liveData = new MutableLiveData<>();
        if (paths == null)
            liveData.setValue(null);
        else {
            new AsyncTask<String, String, List<String>>() {
                @Override
                protected List<String> doInBackground(String... strings) {
                    for (String path : paths) {
                        // Names come from the current millisecond plus a random suffix, so two
                        // files finished within the same millisecond still get distinct names.
                        File scanResultFile = new File(BitmapFileUtils.getCacheDirectory(), System.currentTimeMillis() + "_" + UUID.randomUUID() + ".jpg");
                        String newPath = scanResultFile.getAbsolutePath();
                        // The compressed copy is written to newPath; the source file at path is
                        // only read.
                        ImageUtils.compressFileToJpeg(path, newPath);
                        // publishProgress hands the new path to onProgressUpdate on the UI thread,
                        // which appends it to the list.
                        publishProgress(newPath);
                    }
                    // The task result is null; paths reach the caller only through progress
                    // updates.
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    // This runs on the UI thread before doInBackground, so the list already exists
                    // when the first progress update arrives.
                    liveData.setValue(new ArrayList<String>());
                }

                @Override
                protected void onProgressUpdate(String... values) {
                    List<String> newPaths = liveData.getValue();
                    // If the value is null at this point, the path is dropped rather than
                    // throwing.
                    if (newPaths != null) {
                        newPaths.add(values[0]);
                        // Setting the same list instance again is what notifies observers of the
                        // added entry.
                        liveData.setValue(newPaths);
                    }
                }
            }.execute();
        }
        return liveData;
    }

    /**
     * Pairs each file's Base64 content with its file name, in input order. Delivery works as in
     * copyImagesToCache: an empty list first, then the same list set again after each file, or
     * null at once for a null path list.
     */
    public static LiveData<List<FileBase64Data>> encodeImages(List<String> paths) {
        final MutableLiveData<List<FileBase64Data>> liveData = new MutableLiveData<>();
        if (paths == null)
            liveData.setValue(null);
        else {
            new AsyncTask<String, FileBase64Data, List<FileBase64Data>>() {
                @Override
                protected List<FileBase64Data> doInBackground(String... strings) {
                    for (String path : paths) {
                        // The name is the text after the last slash, so /cache/1_a.jpg gives
                        // 1_a.jpg. A path with no slash is used whole.
                        int lastIndex = path.lastIndexOf("/");
                        String fileName = lastIndex >= 0 ? path.substring(lastIndex + 1) : path;
                        publishProgress(new FileBase64Data(fileName, ImageUtils.fileToBase64(path)));
                    }
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    liveData.setValue(new ArrayList<FileBase64Data>());
                }

                @Override
                protected void onProgressUpdate(FileBase64Data... values) {
                    List<FileBase64Data> files = liveData.getValue();
                    if (files != null) {
                        files.add(values[0]);
                        liveData.setValue(files);
                    }
                }
            }.execute();
        }
        return liveData;
    }

    /**
     * Requests the comment count for a shop, sending the stored user's seller id as dx_seller_id.
     */
    public static LiveData<StringResponse> getGoodsCommentCount(final String sellerId) {
        final MutableLiveData<StringResponse> liveData = new MutableLiveData<>();
        try {
            JSONObject body = new JSONObject();
            body.put("RewardTaskAction", "get_goods_comment_count");
            body.put("shop_id", sellerId);
            body.put("dx_seller_id", UserEntityStore.loadUserEntity().getSeller_id());

            // The listener sets the value when the response callback fires, so the LiveData starts
            // with no value until then.
            AsyncHttpUtils.getInstance().post2(body.toString(), ApiConstants.API_URL, ApiConstants.API_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int stateCode, String body, Throwable errorInfo) {
                    // stateCode and errorInfo are not checked: whatever body arrives is passed to
                    // JsonUtils.fromJson and its result is set.
                    liveData.setValue(JsonUtils.fromJson(body, StringResponse.class));
                }
            });
        } catch (JSONException e) {
            // If building the JSON body fails, no request is sent, so the returned LiveData never
            // receives a value.
            e.printStackTrace();
        }
        return liveData;
    }

    /**
     * Fetches the details of one comment by its id. No user id is sent.
     */
    public static LiveData<EvaluationInfoRes> getCommentDetails(final String commentId) {
        final MutableLiveData<EvaluationInfoRes> liveData = new MutableLiveData<>();
        try {
            JSONObject body = new JSONObject();
            body.put("RewardTaskAction", "get_commentDetailsByCommentID");
            body.put("commentid", commentId);

            AsyncHttpUtils.getInstance().post2(body.toString(), ApiConstants.API_URL, ApiConstants.API_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int stateCode, String body, Throwable errorInfo) {
                    liveData.setValue(JsonUtils.fromJson(body, EvaluationInfoRes.class));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveData;
    }

    /**
     * Type 0 loads the shop's goods list and type 1 loads the stored seller's comment list. Any
     * other type returns a LiveData that never gets a value. For example, tab index 2 becomes type
     * 1 through toEvaluationType, which selects getGoodsCommentList.
     */
    public static LiveData<ProductEvaluationListRes> getProductEvaluations(String sellerId, int currentPage, int evaluationType) {
        if (evaluationType == 0)
            return getGoodsList(sellerId, currentPage);
        else if (1 == evaluationType)
            return getGoodsCommentList(sellerId, currentPage);
        else
            return new MutableLiveData<>();
    }

    /**
     * Posts the shop id and the stored user's seller id; the reply is parsed as a
     * ProductEvaluationListRes.
     */
    public static LiveData<ProductEvaluationListRes> getGoodsList(final String sellerId, final int currentPage) {
        final MutableLiveData<ProductEvaluationListRes> liveData = new MutableLiveData<>();
        try {
            JSONObject body = new JSONObject();
            body.put("RewardTaskAction", "get_goods_list_data");
            body.put("shop_id", sellerId);
            body.put("dx_seller_id", UserEntityStore.loadUserEntity().getSeller_id());
            AsyncHttpUtils.getInstance().post2(body.toString(), ApiConstants.API_URL, ApiConstants.API_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int stateCode, String body, Throwable errorInfo) {
                    liveData.setValue(JsonUtils.fromJson(body, ProductEvaluationListRes.class));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveData;
    }

    /**
     * Pages by page_index and identifies the seller only by the stored user's seller id. The reply
     * has the same shape as getGoodsList's, so both can feed one list.
     */
    public static LiveData<ProductEvaluationListRes> getGoodsCommentList(final String sellerId, final int currentPage) {
        final MutableLiveData<ProductEvaluationListRes> liveData = new MutableLiveData<>();
        try {
            JSONObject body = new JSONObject();
            body.put("RewardTaskAction", "get_goods_Commentlist_data");
            body.put("seller_id", UserEntityStore.loadUserEntity().getSeller_id());
            body.put("page_index", currentPage);
            AsyncHttpUtils.getInstance().post2(body.toString(), ApiConstants.API_URL, ApiConstants.API_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int stateCode, String body, Throwable errorInfo) {
                    liveData.setValue(JsonUtils.fromJson(body, ProductEvaluationListRes.class));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveData;
    }

    /**
     * Loads one product's info, keyed by shop id, goods id and the stored user's seller id.
     */
    public static LiveData<EvaluationGoodsInfoRes> getGoodsInfo(String shopId, String goodsId) {
        final MutableLiveData<EvaluationGoodsInfoRes> liveData = new MutableLiveData<>();
        try {
            JSONObject body = new JSONObject();
            body.put("RewardTaskAction", "get_goodsInfodxm");
            body.put("shop_id", shopId);
            body.put("goodsid", goodsId);
            body.put("dx_seller_id", UserEntityStore.loadUserEntity().getSeller_id());
            AsyncHttpUtils.getInstance().post2(body.toString(), ApiConstants.API_URL, ApiConstants.API_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int stateCode, String body, Throwable errorInfo) {
                    liveData.setValue(JsonUtils.fromJson(body, EvaluationGoodsInfoRes.class));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveData;
    }

    /**
     * The shop id is sent as shopkeeperid and the product id as sortid.
     */
    public static LiveData<ProductsAndSpecRes> getProductSpecs(String shopId, String productId) {
        final MutableLiveData<ProductsAndSpecRes> liveData = new MutableLiveData<>();
        try {
            JSONObject body = new JSONObject();
            body.put("RewardTaskAction", "get_porduct_specs");
            body.put("shopkeeperid", shopId);
            body.put("sortid", productId);
            AsyncHttpUtils.getInstance().post2(body.toString(), ApiConstants.API_URL, ApiConstants.API_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int stateCode, String body, Throwable errorInfo) {
                    liveData.setValue(JsonUtils.fromJson(body, ProductsAndSpecRes.class));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveData;
    }

    /**
     * Loads one page of user reviews for a shop, selected by page_index.
     */
    public static LiveData<EvaluationReviewListRes> getUserCommentList(final String sellerId, final int currentPage) {
        final MutableLiveData<EvaluationReviewListRes> liveData = new MutableLiveData<>();
        try {
            JSONObject body = new JSONObject();
            body.put("RewardTaskAction", "get_user_commentlist");
            body.put("shop_id", sellerId);
            body.put("page_index", currentPage);
            AsyncHttpUtils.getInstance().post2(body.toString(), ApiConstants.API_URL, ApiConstants.API_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int stateCode, String body, Throwable errorInfo) {
                    liveData.setValue(JsonUtils.fromJson(body, EvaluationReviewListRes.class));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveData;
    }

    public static LiveData<BaseResponse> updateCommentState(String commentid, boolean checkState, String reason){
        final MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        try {
            JSONObject body = new JSONObject();
            body.put("RewardTaskAction", "up_comment_state");
            body.put("commentid", commentid);
            // The state is sent as the string "1" for true and "0" for false, not as a JSON
            // boolean.
            body.put("state", checkState ? "1" : "0");
            body.put("remarks", StringUtils.defaultIfEmpty(reason, ""));
            AsyncHttpUtils.getInstance().post2(body.toString(), ApiConstants.API_URL, ApiConstants.API_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int stateCode, String body, Throwable errorInfo) {
                    liveData.setValue(JsonUtils.fromJson(body, BaseResponse.class));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveData;
    }

    /**
     * Submits a review with no order attached: order_no and order_goods_id are sent empty, and the
     * single score fills the goods, store and salesclerk scores.
     */
    public static LiveData<BaseResponse> addComment(String sellerId, String goodsId, int score, String content, List<String> urls) {
        final MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        try {
            StringBuilder imagesBuilder = new StringBuilder();
            JSONObject body = new JSONObject();
            body.put("RewardTaskAction", "add_comment");
            // The stored user's seller id fills both seller_id and dx_seller_id.
            String userId = UserEntityStore.loadUserEntity().getSeller_id();
            body.put("seller_id", userId);
            body.put("dx_seller_id", userId);
            body.put("order_no", "");
            body.put("order_goods_id", "");
            body.put("goods_score", score);
            body.put("comment_content", content);
            body.put("store_score", score);
            body.put("salesclerk_score", score);
            // sellerId is sent as goods_id and goodsId as product_id, as the parameters stand.
            body.put("goods_id", sellerId);
            body.put("product_id", goodsId);
            // The URLs are joined with a comma after each one, and the trailing comma is then
            // removed. For example, [a, b] becomes "a,b", while a null or empty list leaves an
            // empty string.
            if (urls != null && urls.size() > 0) {
                for (String url : urls)
                    imagesBuilder.append(url).append(",");
            }
            if (imagesBuilder.length() > 0)
                imagesBuilder.deleteCharAt(imagesBuilder.length() - 1);

            body.put("imgs", imagesBuilder.toString());

            AsyncHttpUtils.getInstance().post2(body.toString(), ApiConstants.API_URL, ApiConstants.API_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int stateCode, String body, Throwable errorInfo) {
                    liveData.setValue(JsonUtils.fromJson(body, BaseResponse.class));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveData;
    }

    /**
     * Sends one image as a single-element imgs array holding its file name and Base64 content.
     */
    public static LiveData<ImgsUploadRes> uploadImage(FileBase64Data image) {
        final MutableLiveData<ImgsUploadRes> liveData = new MutableLiveData<>();
        try {
            JSONObject body = new JSONObject();
            body.put("RewardTaskAction", "uploadImg");
            JSONArray images = new JSONArray();
            JSONObject imageObj = new JSONObject();
            imageObj.put("filename", image.fileName);
            imageObj.put("imgfilebase64", image.fileBase64);

            images.put(imageObj);
            body.put("imgs", images);

            AsyncHttpUtils.getInstance().post2(body.toString(), ApiConstants.API_URL, ApiConstants.API_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int stateCode, String body, Throwable errorInfo) {
                    liveData.setValue(JsonUtils.fromJson(body, ImgsUploadRes.class));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveData;
    }

    /**
     * Uploads the images one after another and sets the growing result list after each reply. A
     * null list yields a null value. An empty list yields an empty list with no request. This must
     * be called on the main thread, because setValue and observeForever require it.
     */
    public static LiveData<List<ImgsUploadRes>> uploadImages(List<FileBase64Data> images) {
        MutableLiveData<List<ImgsUploadRes>> liveData = new MutableLiveData<>();
        if (images == null)
            liveData.setValue(null);
        else {
            ArrayList<ImgsUploadRes> results = new ArrayList<>();
            // The empty list is set before observing, so observeForever delivers it immediately,
            // and that first delivery makes ImageUploadChain start the first upload.
            liveData.setValue(results);
            Iterator<FileBase64Data> iterator = images.iterator();
            // The iterator and results are shared with the chain and with each step observer.
            // Results are appended in upload order, which matches input order.
            liveData.observeForever(new ImageUploadChain(iterator, results, liveData));
        }
        return liveData;
    }
}
