/*
 * Holds the form state for a store authentication screen as LiveData and fetches the seller's
 * brand list. When an auth entity is set, observers copy its region codes and names, brand,
 * location and shop photo URLs into separate fields. Setting a shop photo, from the entity or from
 * a local path, flows through getResult() into uploadShopImage. That method uploads local images
 * and toggles the front or inside uploading flag. Those two flags are then combined into
 * statusMessage.
 */
package app.evvanor;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.auth.entity.BrandEntity;
import com.elvelin.framework.auth.entity.ImgTag;
import com.elvelin.framework.auth.entity.UserAuthEntity;
import com.elvelin.framework.auth.response.BrandResponse;
import com.elvelin.framework.http.img.OnLoadingListener;
import com.elvelin.framework.http.img.OnSuccessWithUrlListener;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.LD;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image.upload.ImageUploader;
import app.model.StringTriple;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.util.JsonUtils;
import app.util.StringUtils;

import java.util.List;

public class StoreAuthViewModel extends ResultViewModel {

    public MediatorLiveData<UserAuthEntity> authEntity = new MediatorLiveData<>();
    public MutableLiveData<List<BrandEntity>> brands = new MutableLiveData<>();
    /**
     * Always three slots in the order province, city, area. Both arrays are created in the
     * constructor and then filled in place.
     */
    public MediatorLiveData<String[]> regionCodes = new MediatorLiveData<>();
    public MediatorLiveData<String[]> regionNames = new MediatorLiveData<>();
    public MediatorLiveData<BrandEntity> brand = new MediatorLiveData<>();
    public MediatorLiveData<StringTriple> location = new MediatorLiveData<>();
    public MediatorLiveData<ImgTag> pickedInsideImg = new MediatorLiveData<>();
    public MediatorLiveData<ImgTag> pickedFrontImg = new MediatorLiveData<>();

    public MediatorLiveData<ImgTag> shopFrontImg = new MediatorLiveData<>();
    public MediatorLiveData<ImgTag> shopInsideImg = new MediatorLiveData<>();

    /**
     * Taken from the global user at construction and not refreshed by this class. loadBrands and
     * both uploads read its seller_id.
     */
    public UserEntity user;

    public MutableLiveData<Boolean> frontUploading = new MutableLiveData<>();
    public MutableLiveData<Boolean> insideUploading = new MutableLiveData<>();

    public MediatorLiveData<String> statusMessage = new MediatorLiveData<>();

    public StoreAuthViewModel(@NonNull Application application) {
        super(application);

        user = ((MaisidiApplication) getApplication()).getGlobalData().getUser().getValue();

        // The region observers below write straight into these arrays, so the arrays must exist
        // before any auth entity is set.
        regionCodes.setValue(new String[3]);
        regionNames.setValue(new String[3]);

        // observeForever keeps this observer running even when nothing observes regionCodes. The
        // addSource links further down only run while their own mediator has an active observer.
        authEntity.observeForever(new Observer<UserAuthEntity>() {
            @Override
            public void onChanged(@Nullable UserAuthEntity authEntity) {
                if (authEntity != null) {
                    // The same array instance is mutated and then set again, so anyone already
                    // holding it from getValue sees the new codes at once.
                    String[] regionCodes = getRegionCodes().getValue();
                    regionCodes[0] = String.valueOf(authEntity.Province);
                    regionCodes[1] = String.valueOf(authEntity.City);
                    regionCodes[2] = String.valueOf(authEntity.Area);
                    getRegionCodes().setValue(regionCodes);
                }
            }
        });

        authEntity.observeForever(new Observer<UserAuthEntity>() {
            @Override
            public void onChanged(@Nullable UserAuthEntity authEntity) {
                if (authEntity != null) {
                    String[] regionNames = getRegionNames().getValue();
                    // Null or empty names become an empty string, so after an entity arrives the
                    // array holds no null slots.
                    regionNames[0] = TextUtils.isEmpty(authEntity.ProvinceName) ? "" : authEntity.ProvinceName;
                    regionNames[1] = TextUtils.isEmpty(authEntity.CityName) ? "" : authEntity.CityName;
                    regionNames[2] = TextUtils.isEmpty(authEntity.AreaName) ? "" : authEntity.AreaName;
                    getRegionNames().setValue(regionNames);
                }
            }
        });

        // A later setBrand overrides this value until a new entity is set.
        brand.addSource(authEntity, new Observer<UserAuthEntity>() {
            @Override
            public void onChanged(@Nullable UserAuthEntity authEntity) {
                if (authEntity != null) {
                    brand.setValue(new BrandEntity(authEntity.Brandid, authEntity.BrandName));
                }
            }
        });

        location.addSource(authEntity, new Observer<UserAuthEntity>() {
            @Override
            public void onChanged(@Nullable UserAuthEntity authEntity) {
                if (authEntity != null) {
                    getLocation().setValue(new StringTriple(authEntity.Latitude, authEntity.Longitude, authEntity.Addres));
                }
            }
        });

        // Only a non-empty front photo URL replaces the current image. An entity without one
        // leaves a locally picked image in place.
        shopFrontImg.addSource(authEntity, new Observer<UserAuthEntity>() {
            @Override
            public void onChanged(@Nullable UserAuthEntity authEntity) {
                if (authEntity != null && !TextUtils.isEmpty(authEntity.Dmphotot)) {
                    shopFrontImg.setValue(ImgTag.remote(authEntity.Dmphotot));
                }
            }
        });

        shopInsideImg.addSource(authEntity, new Observer<UserAuthEntity>() {
            @Override
            public void onChanged(@Nullable UserAuthEntity authEntity) {
                if (authEntity != null && !TextUtils.isEmpty(authEntity.Dmphoton)) {
                    shopInsideImg.setValue(ImgTag.remote(authEntity.Dmphoton));
                }
            }
        });

        // getResult() is a mediator, so these links, and therefore uploads, run only while the
        // result is observed. Each new ImgTag on either photo field is passed to uploadShopImage
        // with the matching side.
        getResult().addSource(shopFrontImg, new Observer<ImgTag>() {
            @Override
            public void onChanged(@Nullable ImgTag imgTag) {
                uploadShopImage(true, imgTag);
            }
        });

        getResult().addSource(shopInsideImg, new Observer<ImgTag>() {
            @Override
            public void onChanged(@Nullable ImgTag imgTag) {
                uploadShopImage(false, imgTag);
            }
        });

        // statusMessage is rebuilt from the two uploading flags. A null flag counts as not
        // uploading.
        LD.wrap(statusMessage).combineTwo(
                frontUploading, insideUploading,
                new LD.OnChanged2<Boolean, Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean isFront, @Nullable Boolean isInside) {
                        boolean front = isFront != null && isFront;
                        boolean inside = isInside != null && isInside;

                        // With front only, the message is the prefix plus the front label plus the
                        // suffix. With both, both labels are joined after the prefix. With
                        // neither, result stays null and the message is cleared.
                        String result = null;
                        if (front || inside) {
                            if (front && inside) {
                                result = "正在上传";
                                result += "店面门头、店内";
                            } else if (front) {
                                result = "正在上传";
                                result += "店面门头";
                            } else {
                                result = "正在上传";
                                result += "店内";
                            }

                            result += "照片...";
                        }

                        statusMessage.setValue(result);
                    }
                }
        );

        // Runs after every link is set up. Its response fills brands asynchronously.
        loadBrands();
    }

    public MediatorLiveData<UserAuthEntity> getAuthEntity() {
        return authEntity;
    }

    public void setAuthEntity(UserAuthEntity authEntity) {
        this.authEntity.setValue(authEntity);
    }

    public MutableLiveData<List<BrandEntity>> getBrands() {
        return brands;
    }

    public MutableLiveData<BrandEntity> getBrand() {
        return brand;
    }

    public void setBrand(BrandEntity brand) {
        this.brand.setValue(brand);
    }

    public MediatorLiveData<String[]> getRegionCodes() {
        return regionCodes;
    }

    public void setRegionCodes(String[] regionCodes) {
        this.regionCodes.setValue(regionCodes);
    }

    public MediatorLiveData<String[]> getRegionNames() {
        return regionNames;
    }

    public void setRegionNames(String[] regionNames) {
        this.regionNames.setValue(regionNames);
    }

    public void setPickedFrontImg(ImgTag pickedFrontImg) {
        this.pickedFrontImg.setValue(pickedFrontImg);
    }

    public MediatorLiveData<ImgTag> getPickedFrontImg() {
        return pickedFrontImg;
    }

    public MediatorLiveData<ImgTag> getPickedInsideImg() {
        return pickedInsideImg;
    }

    public void setPickedInsideImg(ImgTag pickedInsideImg) {
        this.pickedInsideImg.setValue(pickedInsideImg);
    }

    /**
     * The path is wrapped as a local ImgTag with no URL yet, so the getResult link hands it to
     * uploadShopImage.
     */
    public void setLocalImage(boolean isFront, String imgPath) {
        MediatorLiveData<ImgTag> mediatorLiveData = isFront ? shopFrontImg : shopInsideImg;
        mediatorLiveData.setValue(ImgTag.local(imgPath));
    }

    public MediatorLiveData<String> getStatusMessage() {
        return statusMessage;
    }

    public MediatorLiveData<StringTriple> getLocation() {
        return location;
    }

    public void setLocation(StringTriple location) {
        this.location.setValue(location);
    }

    public MediatorLiveData<ImgTag> getShopFrontImg() {
        return shopFrontImg;
    }

    public MediatorLiveData<ImgTag> getShopInsideImg() {
        return shopInsideImg;
    }

    public final void loadBrands() {
        // The request body carries an action name and the seller id, posted to the reward-task
        // path.
        JsonObject data = new JsonObject();
        data.addProperty("RewardTaskAction", "get_brand_list");
        data.addProperty("seller_id", user.seller_id);
        AsyncHttpUtils.getInstance().post2(data.toString(), ApiConstants.REWARD_TASK_PATH, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String response, Throwable error) {
                try {
                    BrandResponse brandResponse = JsonUtils.fromJson(response, BrandResponse.class);
                    // A null body, a missing Code or a failed status counts as an error. The
                    // server Message is posted if present, otherwise the generic request-error
                    // string, and brands is left unchanged.
                    if (brandResponse == null || TextUtils.isEmpty(brandResponse.Code) || !brandResponse.isSuccess()) {
                        if (brandResponse != null && !TextUtils.isEmpty(brandResponse.Message)) {
                            postResult(UiState.createWithString(brandResponse.Message));
                        } else {
                            postResult(UiState.createWithInt(R.string.requesterror));
                        }

                        return;
                    }

                    brands.setValue(brandResponse.Data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void uploadShopImage(boolean isFront, @Nullable ImgTag imgTag) {
        // Uploads only a tag that has a local path and no URL yet. A tag that already has a URL,
        // or has no path, is left alone, so re-setting an uploaded tag does not upload it again.
        if (imgTag != null
                && StringUtils.isEmpty(imgTag.img_url)
                && StringUtils.isNotEmpty(imgTag.imgPath)) {

            // 如果图片是本地的，需要先上传到服务器端
            ImageUploader.upload(user.seller_id,
                    imgTag.imgPath,
                    new OnSuccessWithUrlListener() {
                        @Override
                        public void onSuccess(String img_url) {
                            // The URL is written into the same ImgTag held by the LiveData,
                            // without a new setValue. Observers are not notified, and readers see
                            // it on their next getValue.
                            imgTag.img_url = img_url;
                        }
                    },
                    new OnLoadingListener() {
                        @Override
                        public void onLoading(boolean isLoading) {
                            // isFront chooses which flag flips. The combined statusMessage then
                            // reflects the change.
                            if (isFront) {
                                frontUploading.setValue(isLoading);
                            } else {
                                insideUploading.setValue(isLoading);
                            }
                        }
                    }
            );
        }
    }
}
