/*
 * Screen for editing a name in one text field, with a clear, a save and a close button bound
 * through ButterKnife. newInstance puts the current name into the "data" argument, and initData
 * copies it into the field once the view is built. A text watcher toggles the clear button by
 * whether the field is empty. save refuses blank input, then either closes or sends the text with
 * the stored user's seller id to saveName, depending on CommonFlags. Through the View callbacks
 * the presenter shows and hides a progress dialog and, via onSaved, hands RESULT_OK to the host
 * activity and closes it.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.repository.RepositoryProvider;
import app.util.UserEntityStore;
import h.a.a.t0.modify.factory.ModifyCustomerInfoPresenter;
import h.a.a.t0.viewmodel.CommonFlags;

/**
 * 修改客户姓名界面
 */
public class ModifyCustomerNameFragment extends BaseMvpFragment implements ModifyCustomerInfoContract.View {
    @BindView(R.id.clear)
    public View clear;
    @BindView(R.id.et)
    public EditText et;

    public UserEntity userEntity;
    public ModifyCustomerInfoContract.Presenter presenter;
    /**
     * The name is stored under the "data" key; initData reads it back after the view is created.
     */
    public static ModifyCustomerNameFragment newInstance(String data) {
        Bundle bundle = new Bundle();
        bundle.putString("data", data);

        ModifyCustomerNameFragment fragment = new ModifyCustomerNameFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public ModifyCustomerInfoContract.Presenter getPresenter() {
        return presenter;
    }

    /**
     * et and clear must be bound already; this is called before initData, so setting the starting
     * text also updates the clear button.
     */
    public void watchTextChanges(){
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text, spaces included, shows the button; INVISIBLE keeps its space in
                // the layout when the field is emptied.
                if (s.toString().length() > 0){
                    clear.setVisibility(View.VISIBLE);
                }else{
                    clear.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @OnClick
    public void clear(){
        // Setting null empties the field, which fires the watcher and hides the clear button.
        et.setText(null);
    }

    @Override
    public void setPresenter(ModifyCustomerInfoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void initData() {
        et.setText(getArguments().getString("data"));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing keeps this presenter instance here; the presenter field is filled only in
        // setPresenter.
        new ModifyCustomerInfoPresenter(this, RepositoryProvider.createRepository(getContext()));

        // Read on each creation; save uses its seller id and needs it non-null once a save call is
        // reached.
        userEntity = UserEntityStore.loadUserEntity();
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        android.view.View v = inflater.inflate(R.layout.modify_name,container,false);

        // Binding fills et and clear and attaches the click handlers before onViewCreated.
        ButterKnife.bind(this,v);

        return v;
    }

    @OnClick
    public void onFinish() {
        // Ends the host activity, not just the fragment; this path sets no result of its own.
        getActivity().finish();
    }

    @Override
    public void onSaved() {
        // Setting the result before finish is what lets the caller see RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK);
        onFinish();
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        watchTextChanges();
        initData();
    }

    @OnClick
    public void save(){
        // Trimming makes blank input count as empty: "  " gives "" and shows the toast. The value
        // sent is untrimmed, so " Ann " keeps its spaces.
        if(TextUtils.isEmpty(et.getText().toString().trim())){
            showToast(R.string.tip_name);
            return;
        }

        // With the flag set, mode 1 leaves without saving and mode 2 saves under the user's seller id
        if(CommonFlags.isLoaded){
            // Modes other than 1 and 2 fall through the switch, so the tap has no effect while the
            // flag is set.
            switch (CommonFlags.defaultMode){
                case 1:
                    onFinish();
                    break;
                case 2:
                    presenter.saveName(userEntity.getSeller_id() , et.getText().toString());
                    break;
            }
        }else {
            presenter.saveName(userEntity.getSeller_id() , et.getText().toString());
        }
    }

    @Override
    public void showLoading(int reqCode) {
        // The request code is not looked at; each request shows one shared dialog that stopLoading
        // hides.
        showProgressDialog(getString(R.string.loading));
    }

    @Override
    public void stopLoading(int reqCode) {
        hideProgressDialog();
    }

}
