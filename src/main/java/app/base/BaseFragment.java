package app.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

public class BaseFragment extends Fragment {

    public ProgressDialog mProgressDialog;

    public String tag = getClass().getSimpleName();

    public void hideProgressDialog() {
        if (!isAdded())
            return;
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A removed fragment is no longer added, so hideProgressDialog would skip the dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    public void showProgressDialog() {
        showProgressDialog(R.string.loading);
    }

    public void showToast(String text) {
        MaisidiApplication.getInstance().handler.obtainMessage(0, text).sendToTarget();
    }

    public void showToastCustom(Object object) {
        MaisidiApplication.getInstance().handler.obtainMessage(1, object).sendToTarget();
    }

    public void showProgressDialog(int id) {
        showProgressDialog(id, false);
    }

    public void showToast(int res) {
        MaisidiApplication.getInstance().handler.obtainMessage(0, res).sendToTarget();
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, false);
    }

    public void showProgressDialog(int id, boolean isCancel) {
        String msg = null;
        try {
            msg = getString(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showProgressDialog(msg, isCancel);
    }

    public void showProgressDialog(String msg, boolean isCancel) {
        hideProgressDialog();
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(TextUtils.isEmpty(msg) ? getString(R.string.loading) : msg);
        mProgressDialog.setCancelable(isCancel);
        mProgressDialog.show();
    }
}
