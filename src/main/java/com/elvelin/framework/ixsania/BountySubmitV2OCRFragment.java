/*
 * Lets a user complete a reward task by typing or scanning a serial code, attaching photos and
 * optionally marking the sale as a gift, then posts everything as one JSON request. The task
 * record is read from shared preferences when the view is created; it picks the progress image and
 * the type value that is sent. Each photo slot follows the same path: tap, gallery pick, local
 * conversion, preview, upload, and on upload success the image record is stored as the tag of the
 * slot's icon. updateSubmitEnabled reads those tags and the text fields after each change, and
 * submitTask reads the same tags to build the image list.
 */
package com.elvelin.framework.ixsania;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.gridlayout.widget.GridLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.ixsania.activity.BountySubmitV2Activity;
import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.ixsania.activity.newtask.entity.RewardTaskEntity;
import com.elvelin.framework.ixsania.contract.BountySubmitV2Contract;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.img.OnLoadingListener;
import com.elvelin.framework.http.img.OnSuccessWithUrlListener;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.task.ImageConvertTask;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.zxing.activity.CaptureActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.selberix.rms.R;

import app.util.FileUriUtils;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.UrlEncoder;
import app.util.UserEntityStore;
import app.ixsania.submit.BountySubmitPresenter;
import app.image.upload.ImageUploader;
import app.repository.RepositoryProvider;
import app.api.ApiConstants;
import app.util.StringUtils;
import app.media.picker.ImageEngineFactory;
import app.media.picker.LocalMediaPathUtils;

import java.io.File;
import java.util.List;

/**
 * Implements the submit contract's View; the presenter field holds only what is passed to
 * setPresenter.
 */
public class BountySubmitV2OCRFragment extends BaseMvpFragment implements BountySubmitV2Contract.View {
    public BountySubmitV2Contract.Presenter presenter;

    @BindView(R.id.actionbar_title)
    public TextView actionbar_title;

    @BindView(R.id.record_liucheng)
    public ImageView record_liucheng;

    @BindView(R.id.scan_input)
    public EditText scan_input;

    @BindView(R.id.grid_layout)
    public GridLayout grid_layout;

    @BindView(R.id.cb_gift)
    public CheckBox cb_gift;

    @BindView(R.id.llyt_upload2)
    public LinearLayout llyt_upload2;

    @BindView(R.id.llyt_upload3)
    public LinearLayout llyt_upload3;

    @BindView(R.id.llyt_upload4)
    public LinearLayout llyt_upload4;

    @BindView(R.id.llyt_upload6)
    public LinearLayout llyt_upload6;

    @BindView(R.id.llyt_upload6_content)
    public LinearLayout llyt_upload6_content;

    @BindView(R.id.consumername)
    public EditText consumername;

    @BindView(R.id.consumerphone)
    public EditText consumerphone;

    @BindView(R.id.submit)
    public TextView submit;

    /**
     * Loaded in onCreate, before any view exists; its seller_id is sent with every image upload
     * and with the submit request.
     */
    public UserEntity user;
    public String stateType;   // "5" always shows the start step image
    /**
     * Id of the task read from preferences in onViewCreated, sent as t_id.
     */
    public long taskId;
    public String taskType = "0"; // sent as "type": "1" when the task state is 4

    public static BountySubmitV2OCRFragment newInstance(Bundle arguments) {
        BountySubmitV2OCRFragment fragment = new BountySubmitV2OCRFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public BountySubmitV2Contract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(BountySubmitV2Contract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = UserEntityStore.loadUserEntity();
        // This line does not store the new presenter; the presenter field changes only through
        // setPresenter.
        new BountySubmitPresenter(this, RepositoryProvider.createRepository(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_ixsania_submit_v2_ocr, container, false);

        // Casts the host to AppCompatActivity, so this fragment must be hosted by one, and
        // replaces the host's action bar with this layout's toolbar.
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionBarView = getActivity().getLayoutInflater().inflate(R.layout.actionbar_view, null);
        actionBarView.setBackgroundResource(R.drawable.dot_line_bottom);
        // The custom bar view fills the whole toolbar and is centred, and DISPLAY_SHOW_CUSTOM
        // above hides the default title.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(actionBarView, lp);

        // Binding runs after the custom view has been added to the toolbar inside root, so views
        // inside that custom view can also be found from root.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_SCANNER_SUCCESS");
        // Registered on the activity and unregistered in onDestroyView, so the receiver lives as
        // long as the fragment's view.
        getActivity().registerReceiver(scanReceiver, filter);

        // Both values come from the Bundle given to newInstance; getArguments() must not be null
        // here.
        String title = getArguments().getString("title");
        stateType = getArguments().getString("stateType");
        actionbar_title.setText(title);

        ((TextView) llyt_upload2.findViewById(R.id.item_desc)).setText("手机盒子（盒子带串码正面）");
        ((TextView) llyt_upload3.findViewById(R.id.item_desc)).setText("销售凭证（发票or销售小票+保卡）");
        ((TextView) llyt_upload4.findViewById(R.id.item_desc)).setText("串码照片（机头带串码*#06#照片）");
        ((TextView) llyt_upload6.findViewById(R.id.item_desc)).setText("顾客签收照片");

        // The serial code is required in every case, so each edit rechecks the submit button.
        scan_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitEnabled();
            }
        });

        // Must be attached before setChecked below; it switches the name and phone hints between
        // required and optional and shows the signature photo slot only for gifts.
        cb_gift.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 收货人信息
                consumername.setHint(isChecked ? "必选，按任务要求填写" : "可选，按任务要求填写");
                consumerphone.setHint(isChecked ? "必选，按任务要求填写" : "可选，按任务要求填写");
                llyt_upload6_content.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                updateSubmitEnabled();
            }
        });
        // CompoundButton calls the listener only when the checked state actually changes, so if
        // the box is already unchecked, the hints and the slot visibility stay as the layout
        // defines them.
        cb_gift.setChecked(false);

        // Name and phone count toward enabling submit only while the gift box is checked, so edits
        // made while it is unchecked skip the recheck.
        consumername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (cb_gift.isChecked()) {
                    updateSubmitEnabled();
                }
            }
        });

        consumerphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (cb_gift.isChecked()) {
                    updateSubmitEnabled();
                }
            }
        });

        // The task is a JSON string saved under BountySubmitDesc. The next lines read bean's
        // fields directly, so the entry must already be stored and must parse.
        RewardTaskEntity bean = JsonUtils.fromJson(PrefsManager.getInstance().getPrefs().getString("BountySubmitDesc", ""), RewardTaskEntity.class);

        taskId = bean.id;
        String d_id = bean.d_id;

        // A stateType of "5" takes priority. Otherwise task_state picks the image: for example,
        // stateType "3" with task_state 2 shows the in-review image. Values other than 2, 4, 5 and
        // 8 keep the image set in the layout.
        if ("5".equals(stateType)) {
            record_liucheng.setImageResource(R.drawable.ixsania_kaishi);
        } else {
            if (bean.task_state == 5) {
                record_liucheng.setImageResource(R.drawable.ixsania_wancheng);
            }
            if (bean.task_state == 2) {
                record_liucheng.setImageResource(R.drawable.ixsania_shenhezhong);
            }
            if (bean.task_state == 4) {
                record_liucheng.setImageResource(R.drawable.ixsania_tijiao);
            }
            if (bean.task_state == 8) {
                record_liucheng.setImageResource(R.drawable.ixsania_kaishi);
            }
        }

        // The type comes from bean.state, not task_state: for example, state 4 sends "1", and any
        // other state sends "0".
        if (bean.state == 4) {
            taskType = "1";
        } else {
            taskType = "0";
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated. It runs before super so the activity is
        // still reachable and the receiver cannot write into views that are being torn down.
        getActivity().unregisterReceiver(scanReceiver);
        super.onDestroyView();
    }

    /**
     * Takes the scanner's result and puts it into scan_input, which in turn triggers the submit
     * check through that field's TextWatcher.
     */
    public BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.selberix.rms.ACTION_SCANNER_SUCCESS")) {
                String from = intent.getStringExtra("from");
                // Only results whose from extra equals the host activity's class name are
                // accepted; a missing from, or one naming another activity, is ignored.
                if (!TextUtils.isEmpty(from)
                        && from.equals(getActivity().getClass().getName())) {
                    String result = intent.getStringExtra("result");
                    // An empty result is dropped so that a code already typed is not erased.
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    scan_input.setText(result);
                }
            }
        }
    };

    /**
     * Enables submit only when every required input is present. Example: with the code "ABC" and
     * all three required slots uploaded, submit is on while the gift box is unchecked; checking
     * the box turns it off until the name, the phone and the signature photo are all present.
     */
    public final void updateSubmitEnabled() {
        boolean enabled = true;

        String inputTxt = scan_input.getText().toString().trim();
        if (StringUtils.isEmpty(inputTxt)) {
            enabled = false;
        }

        // 校验必填参数是否已经填写
        View btn_add_32_icon = llyt_upload2.findViewById(R.id.item_icon);
        View btn_add_33_icon = llyt_upload3.findViewById(R.id.item_icon);
        View btn_add_34_icon = llyt_upload4.findViewById(R.id.item_icon);
        // A slot's icon gets its tag only after its upload succeeds, so a photo that is previewed
        // but still uploading, or whose upload failed, counts as missing.
        if (btn_add_32_icon.getTag() == null
                || btn_add_33_icon.getTag() == null
                || btn_add_34_icon.getTag() == null) {
            enabled = false;
        }

        // The signature photo and the consumer fields are checked only in gift mode, matching what
        // submitTask adds to imglist and isgift.
        if (cb_gift.isChecked()) {
            // 收货人信息
            String name = consumername.getText().toString().trim();
            String phone = consumerphone.getText().toString().trim();

            if (StringUtils.isEmpty(name) || StringUtils.isEmpty(phone)) {
                enabled = false;
            }

            View btn_add_36_icon = llyt_upload6.findViewById(R.id.item_icon);
            if (btn_add_36_icon.getTag() == null) {
                enabled = false;
            }
        }

        submit.setEnabled(enabled);
    }

    @OnClick(R.id.llyt_upload2)
    public void onUpload2() {
        // Each slot uses its own request code (1, 2, 3 and 5), which onActivityResult maps back to
        // the slot view.
        pickImage(1);
    }

    @OnClick(R.id.llyt_upload3)
    public void onUpload3() {
        pickImage(2);
    }

    @OnClick(R.id.llyt_upload4)
    public void onUpload4() {
        pickImage(3);
    }

    @OnClick(R.id.llyt_upload6)
    public void onUpload6() {
        pickImage(5);
    }

    /**
     * Opens the gallery for one image. The request code passed in comes back in onActivityResult
     * and decides which slot gets the image.
     */
    public final void pickImage(int requestCode) {
        // Check runtime permission.
        if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Without storage permission this tap only asks for it with code 1001 and does not
            // open the picker.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
            return;
        }

        // Results are delivered to this fragment because the selector is created from it rather
        // than from the activity.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(ImageEngineFactory.create())
                .selectionMode(PictureConfig.SINGLE)
                .isPreviewImage(true)
                .forResult(requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the slot, its preview and its tag unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Codes other than 1, 2, 3 and 5 leave itemView null, so the result is ignored.
        View itemView = null;
        if (requestCode == 1) {
            itemView = llyt_upload2;
        } else if (requestCode == 2) {
            itemView = llyt_upload3;
        } else if (requestCode == 3) {
            itemView = llyt_upload4;
        } else if (requestCode == 5) {
            itemView = llyt_upload6;
        }

        if (itemView != null) {
            // A final copy is needed so that the conversion callback can reach the slot view.
            final View targetView = itemView;
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Only the first selected item is used, which matches the single selection mode set in
            // pickImage.
            if (selectList != null && selectList.size() != 0) {
                // 先在UI上显示图片，再上传
                LocalMedia media = selectList.get(0);
                if (media != null) {
                    String path = LocalMediaPathUtils.getPath(media);
                    // The slot's own progress bar is handed to the conversion task, so progress is
                    // shown inside the slot being filled.
                    ImageConvertTask convertTask = new ImageConvertTask(getActivity(),
                            (ContentLoadingProgressBar) itemView.findViewById(R.id.progressbar),
                            true, new ImageConvertTask.OnResponseListener() {
                        @Override
                        public void onResponse(ImgEntity imgModel) {
                            // The conversion finishes asynchronously; if the view has been
                            // destroyed in the meantime, the result is dropped.
                            if (getView() == null) {
                                return;
                            }
                            if (imgModel == null || TextUtils.isEmpty(imgModel.imgPath)) {
                                showToast(R.string.load_image_error);
                                return;
                            }

                            // A non-empty path whose file is missing counts the same as a failed
                            // conversion.
                            File targetFile = new File(imgModel.imgPath);
                            if (!targetFile.exists()) {
                                showToast(R.string.load_image_error);
                                return;
                            }

                            // The local preview is shown before the upload, but the tag stays
                            // empty, so submit remains disabled until uploadImage succeeds.
                            SimpleDraweeView simpleDraweeView = targetView.findViewById(R.id.item_icon);
                            simpleDraweeView.setImageURI(FileUriUtils.toUri(targetFile));

                            uploadImage(imgModel, targetView);
                        }
                    });
                    convertTask.execute(path, "1");
                }
            }
        }
    }

    /**
     * Uploads the converted file under the user's seller_id. On success it records the returned
     * URL in imgModel and tags the slot's icon with it; that tag is what both the submit check and
     * appendImageEntry read.
     */
    public final void uploadImage(ImgEntity imgModel, final View itemView) {
        ImageUploader.upload(user.seller_id, imgModel.imgPath, new OnSuccessWithUrlListener() {
            @Override
            public void onSuccess(String url) {
                if (getView() == null) {
                    return;
                }
                SimpleDraweeView simpleDraweeView = itemView.findViewById(R.id.item_icon);

                // The URL is sent later as imgstr, so it must be stored before the tag is set.
                imgModel.img_url = url;
                simpleDraweeView.setTag(imgModel);

                updateSubmitEnabled();
            }
        }, new OnLoadingListener() {
            @Override
            public void onLoading(boolean isBegin) {
                // A modal dialog is shown for the length of the upload, driven by the uploader's
                // begin and end callbacks.
                if (isBegin) {
                    showProgressDialog("上传图片...");
                } else {
                    hideProgressDialog();
                }
            }
        });
    }

    @OnClick(R.id.actionbar_back)
    public void onBack() {
        getActivity().onBackPressed();
    }

    /**
     * The scanner is started with from set to BountySubmitV2Activity's class name; scanReceiver
     * accepts the result only when that name matches the host activity's class.
     */
    @OnClick(R.id.scan)
    public void onScan() {
        // 扫一扫获取串码
        startActivity(new Intent(getActivity(), CaptureActivity.class)
                .putExtra("from", BountySubmitV2Activity.class.getName()));
    }

    @OnClick(R.id.submit)
    public void onSubmit() {
        submitTask();
    }

    /**
     * Builds the submit JSON from the fields and the slot tags, posts it, and finishes the host
     * activity on success. It relies on updateSubmitEnabled having gated the button, because
     * nothing is re-validated here.
     */
    public final void submitTask() {
        showProgressDialog(R.string.loading);

        JsonObject jo = new JsonObject();
        jo.addProperty("RewardTaskAction", "submit_task");
        jo.addProperty("seller_id", user.seller_id);
        jo.addProperty("t_id", taskId);
        jo.addProperty("detail_id", "");

        // The raw text, untrimmed, is URL-encoded as UTF-8, while the enable check trims it; a
        // code with surrounding spaces is sent with those spaces.
        jo.addProperty("content", UrlEncoder.encode(scan_input.getText().toString(), "utf-8"));
        jo.addProperty("type", taskType);

        // Images are added in a fixed order: box, receipt, serial code photo, then the signature
        // photo only in gift mode. Slots without a tag are skipped.
        JsonArray jsonArray = new JsonArray();
        View btn_add_32_icon = llyt_upload2.findViewById(R.id.item_icon);
        appendImageEntry(btn_add_32_icon, jsonArray);
        View btn_add_33_icon = llyt_upload3.findViewById(R.id.item_icon);
        appendImageEntry(btn_add_33_icon, jsonArray);
        View btn_add_34_icon = llyt_upload4.findViewById(R.id.item_icon);
        appendImageEntry(btn_add_34_icon, jsonArray);

        if (cb_gift.isChecked()) {
            jo.addProperty("isgift", 1);

            View btn_add_36_icon = llyt_upload6.findViewById(R.id.item_icon);
            appendImageEntry(btn_add_36_icon, jsonArray);
        } else {
            jo.addProperty("isgift", 0);
        }

        jo.add("imglist", jsonArray);

        // The consumer name and phone are always sent, as empty strings when blank, even when the
        // gift box is unchecked.
        String name = consumername.getText().toString().trim();
        String phone = consumerphone.getText().toString().trim();

        jo.addProperty("consumername", StringUtils.isEmpty(name) ? "" : name);
        jo.addProperty("consumerphone", StringUtils.isEmpty(phone) ? "" : phone);

        AsyncHttpUtils.getInstance().post2(jo.toString(), ApiConstants.rewardTaskUrl, ApiConstants.rewardTaskMethod, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String res, Throwable e) {
                try {
                    // The dialog is hidden before the response is parsed, so it closes on every
                    // path, including the catch below.
                    hideProgressDialog();
                    BaseResponse response = JsonUtils.fromJson(res, BaseResponse.class);
                    // Success needs a parsed response with a non-empty Code and isSuccess() true;
                    // anything else shows the server Message or a generic error.
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                        // The broadcast lets other screens refresh the task detail before this
                        // activity closes.
                        getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_TASKDETAIL_REFRESH"));
                        getActivity().finish();
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                } catch (Exception e1) {
                    // Errors from parsing or from the UI calls are only printed; the user sees no
                    // message for them.
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds one image record to jsonArray when the view's tag is an ImgEntity; an untagged view
     * adds nothing. The uploaded URL goes out as imgstr.
     */
    public final void appendImageEntry(View itemView, JsonArray jsonArray) {
        Object tag = itemView.getTag();
        if (tag != null && tag instanceof ImgEntity) {
            JsonObject jo = new JsonObject();
            ImgEntity imgModel = (ImgEntity) tag;
            jo.addProperty("imgname", imgModel.imgname);
            jo.addProperty("imgstr", imgModel.img_url);
            // create_time is optional and is left out when empty.
            if (!TextUtils.isEmpty(imgModel.create_time)) {
                jo.addProperty("create_time", imgModel.create_time);
            }

            jsonArray.add(jo);
        }
    }
}
