/*
 * Edits one text field of the seller profile. The start value comes from the "data" argument, the
 * clear button empties the box, close finishes the activity, and save sends the text through the
 * presenter. The presenter's onSaved callback sets RESULT_OK and finishes. Subclasses reuse the
 * whole flow by overriding getLayoutId for the layout and save for the prompt and the presenter
 * call.
 */
package com.elvelin.framework.myself.custom.info.info_modify;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.repository.RepositoryProvider;
import app.util.UserEntityStore;
import h.a.a.t0.modify.factory.ModifyCustomerInfoPresenter;

/**
 * 修改店员资料的一项（与 ModifyCustomerEmailFragment 同样的流程），保存成功后以 RESULT_OK 关闭。
 */
public class ModifyCustomerSignFragment extends BaseMvpFragment implements ModifyCustomerInfoContract.View {
    public View clear;
    public EditText et;

    public UserEntity userEntity;
    public ModifyCustomerInfoContract.Presenter presenter;

    /**
     * The start value travels as the "data" argument and is read in onViewCreated; a missing value
     * leaves the box empty.
     */
    public static ModifyCustomerSignFragment newInstance(String data) {
        Bundle bundle = new Bundle();
        bundle.putString("data", data);

        ModifyCustomerSignFragment fragment = new ModifyCustomerSignFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public ModifyCustomerInfoContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(ModifyCustomerInfoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new presenter is not stored here. The presenter field is filled only through
        // setPresenter, and save relies on it.
        new ModifyCustomerInfoPresenter(this, RepositoryProvider.createRepository(getContext()));
        // The stored user entity supplies the seller id that save sends.
        userEntity = UserEntityStore.loadUserEntity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout comes from getLayoutId so subclasses can swap it. Every such layout needs the
        // clear, et, close and save ids.
        View v = inflater.inflate(getLayoutId(), container, false);
        clear = v.findViewById(R.id.clear);
        et = v.findViewById(R.id.et);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also hides the clear button, through the watcher added in
                // onViewCreated.
                et.setText(null);
            }
        });
        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        v.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The watcher is attached before the start value is set, so the clear button's visibility
        // already matches that value.
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        et.setText(getArguments().getString("data"));
    }

    public int getLayoutId() {
        return R.layout.modify_sign;
    }

    public void save() {
        // The trimmed text only decides emptiness. Input of spaces alone is refused, but valid
        // input is sent untrimmed, so " hi " is saved with its spaces.
        if (TextUtils.isEmpty(et.getText().toString().trim())) {
            showToast("请输入个性签名");
            return;
        }
        presenter.saveSign(userEntity.getSeller_id(), et.getText().toString());
    }

    @Override
    public void onSaved() {
        // The hosting ModifySellerInfoActivity returns RESULT_OK to SellerInfoActivity, which then
        // reloads the profile.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void showLoading(int reqCode) {
        showProgressDialog(getString(R.string.loading));
    }

    @Override
    public void stopLoading(int reqCode) {
        hideProgressDialog();
    }
}
