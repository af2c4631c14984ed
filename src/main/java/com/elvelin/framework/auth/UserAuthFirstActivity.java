/*
 * Runs the first step of user authentication, collecting the company, name, ID number and front
 * and back ID photos. The UserAuthViewModel holds the state. onCreate observes its LiveData so the
 * views follow it, and user actions write back into it: the company comes from the selection
 * dialog and the photos from picker results through setLocalImage. next() validates the fields in
 * a fixed order and shows one toast for the first failure. When all checks pass, it fills a
 * UserAuthEntity, passes it with both photo tags to one of two submit screens chosen by the title
 * extra, and then finishes.
 */
package com.elvelin.framework.auth;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.elvelin.framework.auth.entity.ImgTag;
import com.elvelin.framework.auth.entity.UserAuthEntity;
import com.elvelin.framework.auth.response.UserAuthCompaniesRes;
import com.elvelin.framework.auth.response.UserAuthCompaniesRes.Company;
import com.elvelin.framework.base.SuperActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.selberix.rms.R;

import app.evvanor.UserAuthViewModel;
import app.media.picker.ImageEngineFactory;
import app.media.picker.LocalMediaPathUtils;
import app.ui.result.UiState;
import app.util.FileUriUtils;
import app.image2.ImageLoader2;
import app.util.IdCardValidator;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserAuthFirstActivity extends SuperActivity implements View.OnClickListener, CompanySelectionDialog.OnSelectedCompanyListener {
    /**
     * These request codes are passed to the picker and also act as the front/back flag in
     * onActivityResult: PIC_POS is the front.
     */
    public static final int PIC_POS = 0;
    public static final int PIC_NEG = 1;
    public UserAuthViewModel vm;
    private LinearLayout main;
    private TextView company;
    private EditText name;
    private EditText cardid;
    private SimpleDraweeView photozm;
    private SimpleDraweeView photobm;
    private TextView next;
    /**
     * A non-empty title replaces the action bar title. It sends next() to the YHJ submit screen
     * only when it equals the userauth_submit_title_yhj string.
     */
    private String title;

    /**
     * Runs on every change of the auth entity LiveData and overwrites typed text; a null entity
     * clears both fields.
     */
    private void initData(UserAuthEntity entity) {
        boolean isEmpty = entity == null;
        name.setText(isEmpty ? null : entity.Name);
        cardid.setText(isEmpty ? null : entity.Cardid);
    }

    /**
     * Checks stop at the first failure, so only one toast appears. For example, with no company
     * and an empty name, only the company tip is shown.
     */
    private void next() {
        UserAuthCompaniesRes.Company company = vm.getCompany().getValue();
        // Both the id and the name are required because both are copied into the entity below.
        if (company == null || TextUtils.isEmpty(company.id) || TextUtils.isEmpty(company.name)) {
            showToast(R.string.userauthfirst_company_tip);
            return;
        }
        String name = this.name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.userauthfirst_name_tip);
            return;
        }
        String cardid = this.cardid.getText().toString().trim();
        if (TextUtils.isEmpty(cardid)) {
            showToast(R.string.userauthfirst_cardid_tip);
            return;
        }
        // The format is checked only after the emptiness check, so an empty number and a malformed
        // number get different messages.
        IdCardValidator validator = new IdCardValidator();
        if (!validator.isValid(cardid)) {
            showToast(R.string.userauthfirst_cardid_tip2);
            return;
        }
        // A tag with neither value gets the first message, and a tag with only imgPath gets the
        // second. The flow continues only when img_url is non-empty.
        ImgTag frontPhoto = vm.getFrontPhoto().getValue();
        if (frontPhoto == null || (StringUtils.isEmpty(frontPhoto.imgPath) && StringUtils.isEmpty(frontPhoto.img_url))) {
            showToast(R.string.userauth_cardphoto_zm_tip);
            return;
        } else if (StringUtils.isEmpty(frontPhoto.img_url)) {
            showToast(R.string.userauth_cardphoto_zm_tip2);
            return;
        }

        ImgTag backPhoto = vm.getBackPhoto().getValue();
        if (backPhoto == null || (StringUtils.isEmpty(backPhoto.imgPath) && StringUtils.isEmpty(backPhoto.img_url))) {
            showToast(R.string.userauth_cardphoto_bm_tip);
            return;
        } else if (StringUtils.isEmpty(backPhoto.img_url)) {
            showToast(R.string.userauth_cardphoto_bm_tip2);
            return;
        }

        // The entity from the intent is reused so that fields not edited on this screen carry
        // over; a new one is made only if none exists.
        UserAuthEntity authEntity = vm.getAuthEntity().getValue();
        if (authEntity == null) {
            authEntity = new UserAuthEntity();
        }
        authEntity.company = company.id;
        authEntity.companyname = company.name;
        authEntity.Name = name;
        authEntity.Cardid = cardid;
        Intent i = new Intent();
        // Any other title, including none, goes to the default submit screen.
        if (!TextUtils.isEmpty(title) && TextUtils.equals(title, getString(R.string.userauth_submit_title_yhj))) {
            i.setClass(getApplicationContext(), UserAuthSubmitYHJActivity.class);
        } else {
            i.setClass(getApplicationContext(), UserAuthSubmitActivity.class);
        }
        i.putExtra("entity", authEntity);
        i.putExtra("photozm", frontPhoto);
        i.putExtra("photobm", backPhoto);
        startActivity(i);
        // Finishing takes this screen off the back stack, so back from the submit screen does not
        // return here.
        finish();
    }

    private void openCompanySelectionDialog() {
        // The observer removes itself after the first non-null list, so the dialog opens once per
        // click even if the list updates later. While the list is still null, a click replaces the
        // waiting observer, so only one dialog opens when the list arrives.
        vm.getCompanies().removeObservers(this);
        vm.getCompanies().observe(this, new Observer<ArrayList<Company>>() {
            @Override
            public void onChanged(@Nullable ArrayList<Company> companies) {
                if (companies != null) {
                    vm.getCompanies().removeObserver(this);
                    CompanySelectionDialog dialog = CompanySelectionDialog.newInstance(companies);
                    dialog.show(getSupportFragmentManager(), CompanySelectionDialog.class.getSimpleName());
                }
            }
        });
    }

    /**
     * A null company clears the text.
     */
    private void updateCompany(Company company) {
        this.company.setText(company == null ? null : company.name);
    }

    /**
     * img_url takes priority over imgPath, and both load scaled to 80x80. A null tag clears the
     * image, while a tag with neither value leaves the previous image in place.
     */
    private void updateImg(SimpleDraweeView draweeView, @Nullable ImgTag tag) {
        if (tag == null) {
            draweeView.setImageURI("");
        } else {
            if (StringUtils.isNotEmpty(tag.img_url)) {
                ImageLoader2.loadScaled(draweeView, tag.img_url, 80, 80, true);
            } else {
                if (StringUtils.isNotEmpty(tag.imgPath)) {
                    draweeView.setImageURI(FileUriUtils.toUri(new File(tag.imgPath)));
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Only the two picker codes are handled; the 1001 permission request does not arrive here.
        if (requestCode == PIC_POS || requestCode == PIC_NEG) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList == null || selectList.size() == 0 || selectList.get(0) == null) {
                return;
            }
            LocalMedia localMedia = selectList.get(0);
            // The view model gets the path and the front flag, and the photo observers redraw
            // whichever LiveData it changes.
            String path = LocalMediaPathUtils.getPath(localMedia);
            vm.setLocalImage(requestCode == PIC_POS, path);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.company:
                openCompanySelectionDialog();
                break;
            case R.id.next:
                next();
                break;
            case R.id.photobm:
            case R.id.photozm:
                // Without the permission, the tap only requests it and returns, so the picker
                // opens on a later tap.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                    return;
                }
                // The picker allows a single image with preview and compression at quality 100,
                // and the clicked view decides which request code is used.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(ImageEngineFactory.create())
                        .selectionMode(PictureConfig.SINGLE)
                        .isPreviewImage(true)
                        .isCompress(true)
                        .compressQuality(100)
                        .forResult(v.getId() == R.id.photozm ? PIC_POS : PIC_NEG);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userauthfirst_act);

        Toolbar t = findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) t.getLayoutParams();
        t.setLayoutParams(params);
        setSupportActionBar(t);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View customBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customBarView.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams p = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(customBarView, p);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        title = getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : null;
        ((TextView) findViewById(R.id.actionbar_title)).setText(TextUtils.isEmpty(title) ? getString(R.string.userauthfirst_title) : title);

        main = findViewById(R.id.main);

        company = findViewById(R.id.company);
        company.setOnClickListener(this);
        name = findViewById(R.id.name);
        cardid = findViewById(R.id.cardid);
        photozm = findViewById(R.id.photozm);
        photobm = findViewById(R.id.photobm);
        next = findViewById(R.id.next);

        // ViewModelProviders.of(this) scopes the model to this activity, so its state survives
        // configuration changes.
        vm = ViewModelProviders.of(this).get(UserAuthViewModel.class);
        // A missing "entity" extra sets null, which clears the name and ID fields through
        // initData.
        vm.setAuthEntity(getIntent().hasExtra("entity") ? (UserAuthEntity) getIntent().getSerializableExtra("entity") : null);

        // The observers are registered after setAuthEntity, and LiveData delivers the latest value
        // once the activity starts, so the initial entity still reaches initData.
        vm.getAuthEntity().observe(this, new Observer<UserAuthEntity>() {
            @Override
            public void onChanged(@Nullable UserAuthEntity entity) {
                initData(entity);
            }
        });

        vm.getCompany().observe(this, new Observer<Company>() {
            @Override
            public void onChanged(@Nullable Company company) {
                updateCompany(company);
            }
        });

        vm.getFrontPhoto().observe(this, new Observer<ImgTag>() {
            @Override
            public void onChanged(@Nullable ImgTag tag) {
                updateImg(photozm, tag);
            }
        });

        vm.getBackPhoto().observe(this, new Observer<ImgTag>() {
            @Override
            public void onChanged(@Nullable ImgTag tag) {
                updateImg(photobm, tag);
            }
        });

        // An empty message restores the fixed default label and enables next. Any other message
        // replaces the label and disables the button.
        vm.getStatusMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                boolean noError = StringUtils.isEmpty(s);
                next.setText(noError ? "下一步" : s);
                next.setEnabled(noError);
            }
        });

        // Only type 2 is handled: an Integer payload is shown as a string resource and a String
        // payload as a message. Other types and payloads are ignored.
        vm.getResult().observe(this, new Observer<UiState>() {
            @Override
            public void onChanged(@Nullable UiState uiState) {
                if (uiState != null) {
                    switch (uiState.type) {
                        case 2:
                            if (uiState.payload instanceof Integer) {
                                ToastUtils.showToastResource((Integer) uiState.payload);
                            } else if (uiState.payload instanceof String) {
                                ToastUtils.showMessage((String) uiState.payload);
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * This is the CompanySelectionDialog callback. Storing the company in the view model updates
     * the company text through its observer.
     */
    @Override
    public void onSelectedCompany(Company company) {
        vm.setCompany(company);
    }
}
