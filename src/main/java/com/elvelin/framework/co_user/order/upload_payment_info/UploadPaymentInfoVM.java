/*
 * Holds the form state for attaching payment information to an order, or to a client remark when
 * forClient is set, and runs a chained upload of the proof images followed by one submit call.
 * Each image that has no remote URL is compressed, Base64-encoded and uploaded in turn, and every
 * stage is reported through the shared loading LiveData. A successful upload stores the returned
 * URL in its Img, and submit sends only those URLs. Each request's LiveData is added as a source
 * of loading, so its callback fires only while loading has an active observer. Receive accounts
 * are fetched once at construction, and outcomes leave through postResult.
 */
package com.elvelin.framework.co_user.order.upload_payment_info;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.evaluate.FileBase64Data;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.AppEvents;
import app.client.api.ClientRequests;
import app.image.file.ImageFileHelper;
import app.ui.repo.RepoProvider;
import app.order.repository.OrderRepository;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.util.ImageUtils;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UploadPaymentInfoVM extends ResultViewModel {

    /**
     * Sent as the second argument to the order-repository upload and to both submit variants; the
     * client upload does not use it.
     */
    public MutableLiveData<String> name = new MutableLiveData<>();
    /**
     * The original* values are the baseline that hasChanges compares the edited account, number
     * and images against.
     */
    public MutableLiveData<String> originalAccount = new MutableLiveData<>();
    public MutableLiveData<String> account = new MutableLiveData<>();
    public MutableLiveData<List<Img>> originalImages = new MutableLiveData<>();
    public MutableLiveData<List<Img>> images = new MutableLiveData<>();
    public MutableLiveData<String> originalNumber = new MutableLiveData<>();
    public MutableLiveData<String> number = new MutableLiveData<>();

    /**
     * Single progress channel: null means idle and a non-null LoadingInfo means a step is running,
     * which loadAccounts relies on to avoid starting while busy.
     */
    public MediatorLiveData<LoadingInfo> loading = new MediatorLiveData<>();
    /**
     * One reused instance: setLoading mutates it and sets the same object again, so observers
     * should read its fields when notified rather than keep the reference.
     */
    public LoadingInfo loadingInfo = new LoadingInfo();

    /**
     * Stays null until the account request answers, then holds a list, which is empty when the
     * server sent no data.
     */
    public MediatorLiveData<List<ReceiveAccountResponse.Data>> accounts = new MediatorLiveData<>();
    /**
     * Sent only with the order submission, not with the client remark.
     */
    public MediatorLiveData<ReceiveAccountResponse.Data> selectedAccount = new MediatorLiveData<>();

    /**
     * Read once from the application's global user LiveData; its seller id goes with every
     * request.
     */
    public final UserEntity user;
    /** The proof is a client's (name holds his id): filed as his remark with pictures. */
    public boolean forClient;

    public UploadPaymentInfoVM(@NonNull Application application) {

        super(application);
        this.user = ((MaisidiApplication) getApplication()).getGlobalData().getUser().getValue();
        // Clearing loading first matters because loadAccounts returns early whenever loading holds
        // a value.
        setLoadingInfo(null);
        accounts.setValue(null);
        loadAccounts();
    }

    /**
     * 新增凭证图片
     */
    public void addImage(String localImageFilePath) {

        // The current list is changed in place and then set again so observers are notified; a new
        // list is started if there was none.
        List<Img> imgs = images.getValue();
        if (imgs == null) imgs = new ArrayList<>();

        imgs.add(Img.local(localImageFilePath));
        images.setValue(imgs);
    }

    /**
     * 按顺序压缩、编码、上传本地图片，随后提交
     */
    public void submitImages() {

        // Only images without a remote URL are uploaded; images that already have a URL go
        // straight to submit.
        final List<UploadPaymentInfoVM.Img> uploadImages = getLocalImages();
        // A null image list gives total 0, which leads directly to submit.
        uploadImage(uploadImages, uploadImages == null ? 0 : uploadImages.size(), 0);
    }

    /**
     * Recursive step over uploadImages, where next is the index to process. The next call happens
     * only from the innermost callback, so images upload strictly one after another. For example,
     * with 3 local images the calls run next=0, 1 and 2, then next=3 reaches total and triggers
     * submit.
     */
    public final void uploadImage(final List<UploadPaymentInfoVM.Img> uploadImages, final int total, final int next) {
        if (total == 0 || next >= total) {
            submit();
        } else {
            final UploadPaymentInfoVM.Img img = uploadImages.get(next);
            // which is 1-based for display, so next=0 shows as image 1 of total.
            setLoading(LoadingInfo.COMPRESS, next + 1, total);
            getLoading().addSource(ImageFileHelper.saveImage(img.local), new Observer<String>() {
                @Override
                public void onChanged(String compressedImageFilePath) {
                    // If compression fails, this image is skipped silently; it gets no remote URL,
                    // so submit leaves it out.
                    if (compressedImageFilePath != null) {
                        setLoading(LoadingInfo.ENCODE, next + 1, total);
                        getLoading().addSource(ImageFileHelper.loadBase64File(compressedImageFilePath), new Observer<FileBase64Data>() {
                            @Override
                            public void onChanged(FileBase64Data body) {
                                if (body != null) {
                                    setLoading(LoadingInfo.UPLOAD, next + 1, total);
                                    getLoading().addSource(forClient ? ClientRequests.uploadImage(user.getSeller_id(), body) : RepoProvider.getOrderRepo().uploadImg(
                                            user.getSeller_id(), name.getValue(), body
                                    ), new Observer<StringResponse>() {
                                        @Override
                                        public void onChanged(StringResponse response) {

                                            // Loading is cleared before any outcome is handled, so
                                            // the next stage's setLoading sets it again.
                                            setLoadingInfo(null);
                                            // A null response stops the chain with a toast, so
                                            // neither the later images nor submit run.
                                            if (response == null) {
                                                ToastUtils.showToastResource(R.string.requesterror);
                                                return;
                                            }
                                            if(response.isSuccess()){
                                                String remoteUrl = response.Data;
                                                if (remoteUrl != null) {
                                                    img.remote = remoteUrl;
                                                    uploadImage(uploadImages, total, next + 1);
                                                    return;
                                                }
                                            }

                                            // A failed response, or a success without a URL, ends
                                            // the chain with the server message, and submit is not
                                            // called.
                                            postResult(UiState.createWithString(
                                                    response.Message
                                            ));
                                        }
                                    });
                                } else {
                                    // If encoding fails, this image is skipped and the chain moves
                                    // on, as it does when compression fails.
                                    uploadImage(uploadImages, total, next + 1);
                                }
                            }
                        });

                    } else {
                        uploadImage(uploadImages, total, next + 1);
                    }
                }
            });
        }
    }

    /**
     * Pairs a picked local file path with the URL the server returned for it.
     */
    public static class Img implements Serializable {

        public static Img local(String localImagePath) {
            Img img = new Img();
            img.local = localImagePath;
            return img;
        }

        /**
         * 本地图片路径
         */
        public String local;
        /**
         * 服务器图片路径
         */
        public String remote;

        /**
         * An empty or null remote decides both getLocalImages and getRemoteUrls, so each image
         * lands in exactly one of them.
         */
        public boolean isNotRemote() {
            return StringUtils.isEmpty(remote);
        }

        public boolean isRemote() {
            return StringUtils.isNotEmpty(remote);
        }

    }

    /**
     * forClient chooses between a client remark with image URLs and an order submission, which
     * also sends the selected receive account and number.
     */
    public final void submit() {

        // SUBMIT is set with which and total at 0 because no per-image counter applies.
        setLoading(LoadingInfo.SUBMIT, 0, 0);
        getLoading().addSource(forClient ? ClientRequests.submitRemarkWithImages(user.getSeller_id(), name.getValue(), account.getValue(), getRemoteUrls()) : RepoProvider.getOrderRepo().submit(
                user.getSeller_id(), name.getValue(), account.getValue(), selectedAccount.getValue(), number.getValue(), getRemoteUrls()
        ), new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {

                setLoadingInfo(null);
                if (response == null) {
                    ToastUtils.showToastResource(R.string.requesterror);
                    return;
                }
                // The server message is toasted whether or not the request succeeded.
                ToastUtils.showMessage(response.Message);
                // Only on success is a refresh event broadcast and an empty result posted.
                if (response.isSuccess()) {
                    AppEvents.RefreshEvents.post(true);
                    postResult(UiState.createEmpty());
                }
            }
        });
    }

    public void setName(String value) {
        name.setValue(value);
    }

    public MutableLiveData<String> getAccount() {
        return account;
    }

    public void setAccount(String value) {
        account.setValue(value);
    }

    /**
     * True when the account, the number or the image list differs from its original* baseline;
     * name and selectedAccount are not compared.
     */
    public boolean hasChanges() {

        return !StringUtils.equalsIgnoringEmpty(account.getValue(), originalAccount.getValue())
                || !StringUtils.equalsIgnoringEmpty(number.getValue(), originalNumber.getValue())
                || !ImageUtils.objectsEqual(images.getValue(), originalImages.getValue())
                ;
    }

    public MutableLiveData<List<Img>> getImages() {
        return images;
    }

    /**
     * Img does not override equals, so only the same instance is removed; observers are notified
     * only when something was actually removed.
     */
    public void removeImage(Img img) {
        List<Img> value = images.getValue();
        if (value != null && value.remove(img)) {
            images.setValue(value);
        }
    }

    /**
     * Returns null rather than an empty list when no image list exists.
     */
    public List<Img> getLocalImages() {
        List<Img> all = images.getValue();
        if (all == null) return null;
        List<Img> ret = new ArrayList<>(all.size());
        for (Img img : all) {
            if (img.isNotRemote()) {
                ret.add(img);
            }
        }
        return ret;
    }

    /**
     * With no image list this returns null, and submit forwards that null as is.
     */
    public List<String> getRemoteUrls() {
        List<Img> all = images.getValue();
        if (all == null) return null;
        List<String> ret = new ArrayList<>(all.size());
        for (Img img : all) {
            if (img.isRemote()) {
                ret.add(img.remote);
            }
        }
        return ret;
    }

    public void setLoadingInfo(LoadingInfo loadingInfo) {
        this.loading.setValue(loadingInfo);
    }

    /**
     * Shared entry point for the per-stage progress shown during upload, submit and account
     * loading.
     */
    public void setLoading(int action, int which, int total) {
        loadingInfo.setData(action, which, total);
        this.loading.setValue(loadingInfo);
    }

    public MediatorLiveData<LoadingInfo> getLoading() {
        return loading;
    }

    /**
     * Progress snapshot made of an action code plus which item, 1-based, out of total.
     */
    public static class LoadingInfo implements Serializable {

        /**
         * 提交中
         */
        public static final int SUBMIT = 10;
        /**
         * 压缩中
         */
        public static final int COMPRESS = 0;
        /**
         * 编码中
         */
        public static final int ENCODE = 1;
        /**
         * 上传中
         */
        public static final int UPLOAD = 2;
        /**
         * 读取账号中
         */
        public static final int ACCOUNT = 20;

        public int action;
        public int which;
        public int total;

        /**
         * Only the three per-image stages have a name; SUBMIT, ACCOUNT and any other code give
         * null.
         */
        public String getActionName() {
            if (action == COMPRESS) {
                return "压缩";
            } else if (action == ENCODE) {
                return "编码";
            } else if (action == UPLOAD) {
                return "上传";
            }
            return null;
        }

        public void setData(int action, int which, int total) {
            this.action = action;
            this.which = which;
            this.total = total;
        }
    }

    public void loadAccounts() {

        // Skips the load while any step is running, including an earlier account load, so two
        // account requests never overlap.
        LoadingInfo last = loading.getValue();
        if (last != null) {
            return;
        }
        setLoading(LoadingInfo.ACCOUNT, 0, 0);
        // The source is added to accounts rather than loading, so the answer arrives only while
        // accounts is observed.
        accounts.addSource(OrderRepository.getReceiveAccount(user.seller_id), new Observer<ReceiveAccountResponse>() {
            @Override
            public void onChanged(ReceiveAccountResponse response) {

                setLoadingInfo(null);
                if (response == null) {
                    // A null response reports a string resource, while a failed one reports the
                    // server message.
                    postResult(UiState.createWithInt(R.string.requesterror));
                    return;
                }
                if (!response.isSuccess()) {
                    postResult(UiState.createWithString(response.Message));
                    return;
                }


                // A missing Data becomes an empty list, so after a successful answer accounts is
                // never null.
                accounts.setValue(response.Data == null ? new ArrayList<ReceiveAccountResponse.Data>(0) : response.Data);
            }
        });

    }

}
