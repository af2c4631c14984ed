/*
 * Guides the user through two steps in order, each remembered in PrefsStore so the screen reopens
 * in the same state. Uploading runs the image picker (request 9162), then AppUtil.cropImage, then
 * the crop result (6709) is turned into Base64 and sent by UploadLogoTask; a "0000" reply marks it
 * done. Verification runs GetOaAccountTask, and getData applies its reply. For is_auth 3, getData
 * opens a credentials dialog that feeds SetOaAccountTask, whose reply also goes through getData.
 * The login and upload buttons carry a Boolean tag for their step, and onClick reads only those
 * tags. Confirm broadcasts a refresh and closes only when both tags are true.
 */
package com.elvelin.framework.annualmeeting;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.annualmeeting.Entity.AuthResponse;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.soundcloud.android.crop.Crop;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.FileUriUtils;
import app.util.JsonUtils;
import app.util.PrefsStore;
import app.util.SoapClient;
import app.util.UserEntityStore;

import java.io.File;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Loaded once in initView; its seller id goes into the JSON body of all three server requests,
     * read on background threads.
     */
    private UserEntity userEntity;

    private SimpleDraweeView annualmeeting_auth_top;
    private ImageView annualmeeting_auth_login;
    private ImageView annualmeeting_auth_upload;
    private TextView annualmeeting_auth_confirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annualmeeting_auth);

        // setSupportActionBar has to come first so the getSupportActionBar calls below work on
        // this toolbar.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        getSupportActionBar().show();

        // The custom view fills the whole bar. Setting DISPLAY_SHOW_CUSTOM as the only display
        // option turns off the default title and home button, so the inflated view's back button
        // and title are what the user sees.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        TextView titleView = findViewById(R.id.actionbar_title);
        titleView.setText(R.string.annualmeeting_auth_title);

        // initView must run before initEvent, because initEvent sets listeners on the views that
        // initView looks up.
        initView();
        initEvent();
    }

    private void initEvent() {
        annualmeeting_auth_login.setOnClickListener(this);
        annualmeeting_auth_upload.setOnClickListener(this);
        annualmeeting_auth_confirm.setOnClickListener(this);
    }

    private void initView() {
        userEntity = UserEntityStore.loadUserEntity();

        annualmeeting_auth_top = findViewById(R.id.annualmeeting_auth_top);
        annualmeeting_auth_login = findViewById(R.id.annualmeeting_auth_login);
        annualmeeting_auth_upload = findViewById(R.id.annualmeeting_auth_upload);
        annualmeeting_auth_confirm = findViewById(R.id.annualmeeting_auth_confirm);

        // Each saved flag sets three things together. A finished step's button is disabled, shows
        // the "1" drawable and carries true as its tag. onClick decides from the tag alone, so all
        // three must be kept in step wherever the state changes.
        boolean is_annualmeeting_auth = PrefsStore.getInstance().getPrefs().getBoolean("is_annualmeeting_auth", false);
        annualmeeting_auth_login.setEnabled(!is_annualmeeting_auth);
        annualmeeting_auth_login.setImageResource(is_annualmeeting_auth ? R.drawable.annualmeeting_auth_login1 : R.drawable.annualmeeting_auth_login);
        annualmeeting_auth_login.setTag(is_annualmeeting_auth);

        boolean is_annualmeeting_upload = PrefsStore.getInstance().getPrefs().getBoolean("is_annualmeeting_upload", false);
        annualmeeting_auth_upload.setEnabled(!is_annualmeeting_upload);
        annualmeeting_auth_upload.setImageResource(is_annualmeeting_upload ? R.drawable.annualmeeting_auth_upload1 : R.drawable.annualmeeting_auth_upload);
        annualmeeting_auth_upload.setTag(is_annualmeeting_upload);

        // Sizes the top image to full width while keeping its aspect ratio, using
        // AppUtil.getScreenSize()[0] as the width. With [0] = 1080 and a 750×300 image, the height
        // is 1080 × 300 / 750 = 432. The cast means the view's parent must be a LinearLayout.
        BaseControllerListener callback = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
                // With no ImageInfo, the view keeps its layout size.
                if (imageInfo == null)
                    return;
                int width = imageInfo.getWidth();
                int height = imageInfo.getHeight();

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) annualmeeting_auth_top.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = (int) ((float) AppUtil.getScreenSize()[0] * height / width);
                annualmeeting_auth_top.setLayoutParams(layoutParams);
            }
        };

        Uri uri = Uri.parse("https://cdn.example/assets/imgs/index_back_top.png");
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setControllerListener(callback);
        AbstractDraweeController controller = controllerBuilder.setUri(uri).build();
        annualmeeting_auth_top.setController(controller);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.annualmeeting_auth_login:
                // Verification is refused until the upload step is done; a missing or non-Boolean
                // tag counts as not done. Once verified, this button is disabled, so the server is
                // not asked again.
                if (annualmeeting_auth_upload.getTag() != null && annualmeeting_auth_upload.getTag() instanceof Boolean) {
                    boolean is_annualmeeting_upload = (boolean) annualmeeting_auth_upload.getTag();
                    if (is_annualmeeting_upload) {
                        showProgressDialog(R.string.loading);
                        new GetOaAccountTask().execute();
                    } else {
                        showToast(R.string.annualmeeting_auth_upload_tip);
                        return;
                    }
                } else {
                    showToast(R.string.annualmeeting_auth_upload_tip);
                    return;
                }
                break;
            case R.id.annualmeeting_auth_upload:
                // Without mounted external storage the picker is not opened and only a toast is
                // shown.
                if (!AppUtil.isExternalStorageMounted()) {
                    showToast(R.string.annualmeeting_auth_upload_mounted_error);
                    return;
                }

                // Asks the picker for a single image with the camera entry shown; the result
                // returns under request code 9162.
                Intent intent  = new Intent(this, MultiImageSelectorActivity.class);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, 0);
                startActivityForResult(intent, 9162);
                break;
            case R.id.annualmeeting_auth_confirm:
                // Confirm checks the upload tag first and then the login tag, so a user with
                // neither step done sees the upload tip. Every failing branch returns before
                // finish() and the screen stays open. Only when both tags are true does it
                // broadcast ACTION_DISCOVERY_AUTO_REFRESH and close.
                if (annualmeeting_auth_upload.getTag() != null && annualmeeting_auth_upload.getTag() instanceof Boolean) {
                    boolean is_annualmeeting_upload = (boolean) annualmeeting_auth_upload.getTag();
                    if (is_annualmeeting_upload) {
                        if (annualmeeting_auth_login.getTag() != null && annualmeeting_auth_login.getTag() instanceof Boolean) {
                            boolean is_annualmeeting_auth = (boolean) annualmeeting_auth_login.getTag();
                            if (is_annualmeeting_auth) {
                                sendBroadcast(new Intent("com.selberix.rms.ACTION_DISCOVERY_AUTO_REFRESH"));
                            } else {
                                showToast(R.string.annualmeeting_auth_login_tip);
                                return;
                            }
                        } else {
                            showToast(R.string.annualmeeting_auth_login_tip);
                            return;
                        }
                    } else {
                        showToast(R.string.annualmeeting_auth_upload_tip);
                        return;
                    }
                } else {
                    showToast(R.string.annualmeeting_auth_upload_tip);
                    return;
                }
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 9162:
                if (resultCode == RESULT_OK) {
                    // Only the first path is used, matching the one-image limit set on the picker.
                    List<String> arrayList = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                    String path = arrayList.get(0);
                    // The picked file is converted to a Uri for AppUtil.cropImage; the cropped
                    // file is read back in the 6709 case below.
                    Uri uri = FileUriUtils.toUri(new File(path));
                    AppUtil.cropImage(this, uri);
                }
                break;
            // 6709 is the crop result code. The progress dialog shows before the file check, so a
            // missing file hides the dialog before returning.
            case 6709:
                if (resultCode == RESULT_OK) {
                    showProgressDialog(R.string.loading);

                    // The output Uri's path is used directly as a local file path for the
                    // existence check and the Base64 encoding.
                    Uri out = Crop.getOutput(data);
                    String imagePath = out.getPath();
                    File file = new File(imagePath);
                    if (!file.exists()) {
                        hideProgressDialog();
                        return;
                    } else {
                        String imageBase64 = AppUtil.fileToBase64(imagePath);
                        // An empty or null encoding hides the progress dialog and shows an error
                        // toast.
                        if (imageBase64 == null || TextUtils.isEmpty(imageBase64)) {
                            hideProgressDialog();
                            showToast(R.string.annualmeeting_auth_upload_pick_error);
                        } else {
                            // The progress dialog stays up here; handleResponse hides it when the
                            // reply arrives.
                            new UploadLogoTask().execute(imageBase64);
                            return;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The same logoName goes with every upload, whatever the picked file was called.
     */
    private static final String IMAGENAME = "headerimg.jpg";

    /**
     * Sends the Base64 image with the seller id on a background thread, then applies the reply on
     * the UI thread through handleResponse.
     */
    public class UploadLogoTask extends AsyncTask<String, Object, String> {

        @Override
        public String doInBackground(String... params) {
            // Stays null when the JSON body cannot be built.
            String result = null;
            try {
                JSONObject json = new JSONObject();
                json.put("UploadAction", "seller_add_logo");
                json.put("seller_id", userEntity.getSeller_id());
                json.put("logoName", IMAGENAME);
                json.put("logofile", params[0]);
                final String postdata = json.toString();
                result = SoapClient.getInstance().request2(postdata, ApiConstants.UPLOAD_URL, ApiConstants.UPLOAD_ACTION);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            // handleResponse hides the progress dialog before anything else, so the dialog closes
            // even if parsing later throws; the exception is only printed.
            try {
                handleResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void handleResponse(String result) {
            hideProgressDialog();

            StringResponse response = JsonUtils.fromJson(result, StringResponse.class);
            // Code "0000" counts as success. The upload flag is saved and the button switches to
            // its done state at once, so verification can proceed without reopening the screen.
            // Any other reply shows the server's Message, or a generic request error when there is
            // no Message or no parsable reply.
            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                PrefsStore.getInstance().putBoolean3("is_annualmeeting_upload", true);
                annualmeeting_auth_upload.setEnabled(false);
                annualmeeting_auth_upload.setImageResource(R.drawable.annualmeeting_auth_upload1);
                annualmeeting_auth_upload.setTag(true);
            } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                showToast(response.Message);
            } else {
                showToast(R.string.requesterror);
            }
        }
    }

    /**
     * Asks the server for the account's verification status with authtype 2, then hands the reply
     * to getData.
     */
    public class GetOaAccountTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... params) {
            String result = null;
            try {
                JSONObject object = new JSONObject();
                object.put("AnnualMeetingAction", "get_elvelin_account");
                object.put("seller_id", userEntity.getSeller_id());
                object.put("authtype", 2);

                result = SoapClient.getInstance().request2(object.toString(), ApiConstants.ANNUAL_MEETING_URL, ApiConstants.ANNUAL_MEETING_ACTION);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String s) {
            try {
                getData(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by GetOaAccountTask and SetOaAccountTask and always run on the UI thread. On "0000"
     * it shows Data.msg and acts on Data.is_auth. A value of 1 saves the auth flag and user name
     * and moves the login button to its done state. Values 2 and 3 reset the button to not done,
     * and 3 also opens the credentials dialog. Any other value only shows the message. Example:
     * is_auth 3, then a valid submit whose reply has is_auth 1, ends with verification marked
     * done.
     */
    private void getData(String result) throws Exception {

        hideProgressDialog();

        AuthResponse response = JsonUtils.fromJson(result, AuthResponse.class);
        if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
            showToast(response.Data.msg);
            switch (response.Data.is_auth) {
                case 1:
                    PrefsStore.getInstance().putBoolean3("is_annualmeeting_auth", true);
                    PrefsStore.getInstance().putString3("annualmeeting_auth_name", response.Data.user_name);
                    annualmeeting_auth_login.setEnabled(false);
                    annualmeeting_auth_login.setImageResource(R.drawable.annualmeeting_auth_login1);
                    annualmeeting_auth_login.setTag(true);
                    break;
                case 2:
                case 3:
                    if (response.Data.is_auth == 3) {
                        showDialog();
                    }
                    annualmeeting_auth_login.setEnabled(true);
                    annualmeeting_auth_login.setImageResource(R.drawable.annualmeeting_auth_login);
                    annualmeeting_auth_login.setTag(false);
                    break;
            }
        } else if (response != null && !TextUtils.isEmpty(response.Message)) {
            showToast(response.Message);
            return;
        } else {
            showToast(R.string.requesterror);
        }
    }

    /**
     * Not cancelable, so only the cancel button or a valid submit closes it. Submitting needs both
     * fields non-empty after trimming. It closes the dialog and shows progress before
     * SetOaAccountTask starts, and getData later hides that progress.
     */
    private void showDialog() {
        final AppCompatDialog appCompatDialog = new AppCompatDialog(this);
        appCompatDialog.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.dialog_auth, null);
        final EditText dialogUser = view.findViewById(R.id.dialog_user);
        final EditText dialogPwd = view.findViewById(R.id.dialog_pwd);
        final View dialogCancel = view.findViewById(R.id.dialog_cancel);
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appCompatDialog.dismiss();
            }
        });
        View dialogConfirm = view.findViewById(R.id.dialog_confirm);
        dialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = dialogUser.getText().toString().trim();
                String pwd = dialogPwd.getText().toString().trim();
                if (TextUtils.isEmpty(user)) {
                    showToast(R.string.annualmeeting_auth_oa_user_tip);
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    showToast(R.string.annualmeeting_auth_oa_pwd_tip);
                    return;
                }
                appCompatDialog.dismiss();
                showProgressDialog(R.string.loading);
                new SetOaAccountTask().execute(user, pwd);
            }
        });
        appCompatDialog.setContentView(view);
        appCompatDialog.setTitle(R.string.annualmeeting_auth_oa);
        appCompatDialog.show();
    }

    /**
     * Sends the entered user number and password with the seller id. Its reply goes through the
     * same getData, so a successful verification updates the same preferences and button.
     */
    public class SetOaAccountTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... params) {
            String result = null;
            try {
                JSONObject object = new JSONObject();
                object.put("AnnualMeetingAction", "set_oa_elvelin_account");
                object.put("seller_id", userEntity.getSeller_id());
                object.put("asd_user_no", params[0]);
                object.put("asd_pwd", params[1]);
                result = SoapClient.getInstance().request2(object.toString(), ApiConstants.ANNUAL_MEETING_URL, ApiConstants.ANNUAL_MEETING_ACTION);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String s) {
            try {
                getData(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
