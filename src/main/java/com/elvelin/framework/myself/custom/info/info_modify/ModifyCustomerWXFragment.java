/*
 * Variant of the profile text editor for the WeChat id. It reuses the parent's views, watcher,
 * close and onSaved handling, and changes only the layout, the empty-input prompt and the
 * presenter call in save.
 */
package com.elvelin.framework.myself.custom.info.info_modify;

import android.os.Bundle;
import android.text.TextUtils;

import com.selberix.rms.R;

/**
 * 修改微信号：与 ModifyCustomerSignFragment 同样的流程，只是布局、提示和保存的字段不同。
 */
public class ModifyCustomerWXFragment extends ModifyCustomerSignFragment {

    /**
     * Declared again so that the returned fragment is this subclass. It fills the same "data"
     * argument the parent reads.
     */
    public static ModifyCustomerWXFragment newInstance(String data) {
        Bundle bundle = new Bundle();
        bundle.putString("data", data);

        ModifyCustomerWXFragment fragment = new ModifyCustomerWXFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.modify_wx;
    }

    @Override
    public void save() {
        if (TextUtils.isEmpty(et.getText().toString().trim())) {
            showToast("请输入微信号");
            return;
        }
        presenter.saveWX(userEntity.getSeller_id(), et.getText().toString());
    }
}
