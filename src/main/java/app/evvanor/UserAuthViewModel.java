/*
 * Holds the state of an identity authentication form: the chosen company, the front and back ID
 * photos and the current auth entity. The constructor links company and both photos to authEntity
 * and routes photo changes through getResult() into uploadImage. It reloads the company list
 * whenever the global user changes and merges the loading and upload flags into statusMessage.
 * Last, it requests the stored authentication, whose successful response sets authEntity and so
 * fans out into the other fields.
 */
package app.evvanor;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.auth.entity.ImgTag;
import com.elvelin.framework.auth.entity.UserAuthEntity;
import com.elvelin.framework.auth.response.UserAuthCompaniesRes;
import com.elvelin.framework.auth.response.UserAuthResponse;
import com.elvelin.framework.http.img.OnLoadingListener;
import com.elvelin.framework.http.img.OnSuccessWithUrlListener;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.LD;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.shared.data.GlobalData;
import app.image.upload.ImageUploader;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.util.JsonUtils;
import app.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAuthViewModel extends ResultViewModel {

    /**
     * Kept so the user LiveData can be linked to companies below.
     */
    public final GlobalData globalData;
    public UserEntity user;

    public MediatorLiveData<UserAuthEntity> authEntity = new MediatorLiveData<>();
    public MediatorLiveData<ArrayList<UserAuthCompaniesRes.Company>> companies = new MediatorLiveData<>();
    public MediatorLiveData<UserAuthCompaniesRes.Company> company = new MediatorLiveData<>();
    public MediatorLiveData<ImgTag> frontPhoto = new MediatorLiveData<>();
    public MediatorLiveData<ImgTag> backPhoto = new MediatorLiveData<>();

    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public MutableLiveData<Boolean> frontUploading = new MutableLiveData<>();
    public MutableLiveData<Boolean> backUploading = new MutableLiveData<>();

    public MediatorLiveData<String> statusMessage = new MediatorLiveData<>();

    public UserAuthViewModel(@NonNull Application application) {
        super(application);

        globalData = ((MaisidiApplication) application).getGlobalData();
        // This is read at construction and refreshed when the user changes. If the user is not set
        // yet, the two requests below throw when they read the seller id.
        user = globalData.getUser().getValue();

        // Runs only while company is observed. It replaces any company chosen through setCompany
        // with the one stored on the entity.
        company.addSource(authEntity, new Observer<UserAuthEntity>() {
            @Override
            public void onChanged(@Nullable UserAuthEntity authEntity) {
                if (authEntity != null) {
                    company.setValue(new UserAuthCompaniesRes.Company(authEntity.company, authEntity.companyname));
                }
            }
        });

        frontPhoto.addSource(authEntity, new Observer<UserAuthEntity>() {
            @Override
            public void onChanged(@Nullable UserAuthEntity authEntity) {
                // Only a non-empty URL replaces the photo, so an entity without one keeps a
                // locally picked image.
                if (authEntity != null && !TextUtils.isEmpty(authEntity.Photozm)) {
                    frontPhoto.setValue(ImgTag.remote(authEntity.Photozm));
                }
            }
        });

        backPhoto.addSource(authEntity, new Observer<UserAuthEntity>() {
            @Override
            public void onChanged(@Nullable UserAuthEntity authEntity) {
                if (authEntity != null && !TextUtils.isEmpty(authEntity.Photobm)) {
                    backPhoto.setValue(ImgTag.remote(authEntity.Photobm));
                }
            }
        });

        // Because getResult() is a mediator, uploads start only while the result has an active
        // observer. The boolean tells uploadImage which side's flag to drive.
        getResult().addSource(frontPhoto, new Observer<ImgTag>() {
            @Override
            public void onChanged(@Nullable ImgTag imgTag) {
                uploadImage(true, imgTag);
            }
        });

        getResult().addSource(backPhoto, new Observer<ImgTag>() {
            @Override
            public void onChanged(@Nullable ImgTag imgTag) {
                uploadImage(false, imgTag);
            }
        });

        // When companies gains an observer, the current user is delivered here as well. Each
        // non-null user replaces the cached user and triggers a fresh company request, which fills
        // companies.
        companies.addSource(globalData.getUser(), new Observer<UserEntity>() {
            @Override
            public void onChanged(@Nullable UserEntity userEntity) {
                if (userEntity != null) {
                    user = userEntity;
                    loadCompanies();
                }
            }
        });

        LD.wrap(statusMessage).combineThree(
                loading, frontUploading, backUploading,
                new LD.OnChanged3<Boolean, Boolean, Boolean>() {
                    @Override
                    public void onChanged(Boolean isLoading, Boolean isFront, Boolean isBack) {
                        // Loading takes priority: while it is true the loading text is shown,
                        // whatever the upload flags are.
                        if (isLoading != null && isLoading) {
                            statusMessage.setValue("获取认证信息...");
                            return;
                        }

                        boolean front = isFront != null && isFront;
                        boolean back = isBack != null && isBack;
                        // Front only gives the front-side text plus the suffix, and both flags
                        // give the combined text. Neither flag leaves result null, which clears
                        // the message.
                        String result = null;
                        if (front || back) {
                            if (front && back) {
                                result = "正在上传身份证正面、背面";
                            } else if (front) {
                                result = "正在上传身份证正面";
                            } else {
                                result = "正在上传身份证背面";
                            }

                            result += "照片...";
                        }

                        statusMessage.setValue(result);
                    }
                }
        );

        // Called last, so every link above is in place before the response can set authEntity.
        loadAuthentication();
    }

    public MediatorLiveData<UserAuthEntity> getAuthEntity() {
        return authEntity;
    }

    public MediatorLiveData<ArrayList<UserAuthCompaniesRes.Company>> getCompanies() {
        return companies;
    }

    public MediatorLiveData<UserAuthCompaniesRes.Company> getCompany() {
        return company;
    }

    public MediatorLiveData<ImgTag> getBackPhoto() {
        return backPhoto;
    }

    public MediatorLiveData<ImgTag> getFrontPhoto() {
        return frontPhoto;
    }

    public MediatorLiveData<String> getStatusMessage() {
        return statusMessage;
    }

    public void setAuthEntity(UserAuthEntity authEntity) {
        this.authEntity.setValue(authEntity);
    }

    public void setCompany(UserAuthCompaniesRes.Company company) {
        this.company.setValue(company);
    }

    /**
     * A local ImgTag has no URL, so the getResult link passes it on to uploadImage for upload.
     */
    public void setLocalImage(boolean isFront, String imgPath) {
        MediatorLiveData<ImgTag> mediatorLiveData = isFront ? frontPhoto : backPhoto;
        mediatorLiveData.setValue(ImgTag.local(imgPath));
    }

    public void setLoading(boolean isLoading) {
        this.loading.setValue(isLoading);
    }

    public final void loadCompanies() {
        try {
            JSONObject object = new JSONObject();
            object.put("RewardTaskAction", "getcompanytypeinfo");
            // JSONObject.put declares JSONException, hence the surrounding try. If it throws, the
            // exception is only printed and no request is sent.
            object.put("seller_id", user.getSeller_id());

            AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.REWARD_TASK_PATH, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String response, Throwable error) {
                    // Unlike the other two requests, Code is not checked here. A non-success
                    // response posts its Message as given.
                    UserAuthCompaniesRes res = JsonUtils.fromJson(response, UserAuthCompaniesRes.class);
                    if (res == null) {
                        postResult(UiState.createWithInt(R.string.requesterror));
                        return;
                    }

                    if (res.isSuccess()) {
                        // A missing or empty company list is reported as a failure, so companies
                        // never receives an empty list from this path.
                        if (res.Data == null || res.Data.companys == null || res.Data.companys.size() <= 0) {
                            postResult(UiState.createWithString("没有获取到有效的公司数据"));
                            return;
                        }

                        // The cast only succeeds if the parsed list is an ArrayList. Any other
                        // List type throws ClassCastException.
                        companies.setValue((ArrayList<UserAuthCompaniesRes.Company>) res.Data.companys);
                    } else {
                        postResult(UiState.createWithString(res.Message));
                    }
                }
            });
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    public final void uploadImage(boolean isFront, @Nullable ImgTag imgTag) {
        // Only a tag with a local path and no URL is uploaded. Remote or already-uploaded tags
        // pass through untouched.
        if (imgTag != null
                && StringUtils.isEmpty(imgTag.img_url)
                && StringUtils.isNotEmpty(imgTag.imgPath)) {

            // 如果图片是本地的，需要先上传到服务器端
            ImageUploader.upload(user.seller_id,
                    imgTag.imgPath,
                    new OnSuccessWithUrlListener() {
                        @Override
                        public void onSuccess(String img_url) {
                            // Stores the URL on the same ImgTag object without calling setValue,
                            // so observers of the photo are not notified.
                            imgTag.img_url = img_url;
                        }
                    },
                    new OnLoadingListener() {
                        @Override
                        public void onLoading(boolean isLoading) {
                            if (isFront) {
                                frontUploading.setValue(isLoading);
                            } else {
                                backUploading.setValue(isLoading);
                            }
                        }
                    }
            );
        }
    }

    public final void loadAuthentication() {
        // Set before sending, so statusMessage shows the loading text until a response arrives.
        setLoading(true);
        JsonObject data = new JsonObject();
        data.addProperty("RewardTaskAction", "get_authentication");
        data.addProperty("seller_id", user.getSeller_id());
        AsyncHttpUtils.getInstance().post2(data.toString(), ApiConstants.REWARD_TASK_PATH, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String response, Throwable error) {
                try {
                    // Cleared before parsing, so the loading text ends on error responses too.
                    setLoading(false);
                    UserAuthResponse authResponse = JsonUtils.fromJson(response, UserAuthResponse.class);
                    if (authResponse == null || TextUtils.isEmpty(authResponse.Code) || !authResponse.isSuccess()) {
                        if (authResponse != null && !TextUtils.isEmpty(authResponse.Message)) {
                            postResult(UiState.createWithString(authResponse.Message));
                        } else {
                            postResult(UiState.createWithInt(R.string.requesterror));
                        }

                        return;
                    }

                    // A successful response without Data leaves the form unchanged and posts
                    // nothing.
                    if (authResponse.Data == null) {
                        return;
                    }

                    // Setting the entity drives the company and photo links. Any remote photo it
                    // brings is skipped by uploadImage.
                    setAuthEntity(authResponse.Data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
