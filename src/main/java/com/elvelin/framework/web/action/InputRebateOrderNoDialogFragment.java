/*
 * A dialog fragment that shows an optional header bitmap above a text field for an order number,
 * with yes, no and close controls. Android drives it in this order: onCreate reads the bitmap from
 * the arguments, onCreateDialog inflates the layout, binds the views and sizes the header, and
 * onActivityCreated then sizes the window. The presenter is injected through setPresenter. The
 * fragment reports results back through onSubmitResult, and the loading calls reach the progress
 * dialog only when the host activity is a SuperOldActivity.
 */
package com.elvelin.framework.web.action;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.repository.bean.response.SubmitTaobaoOrderNoResponse;
import com.selberix.rms.R;

import app.util.ToastUtils;
import app.base.AppDialogFragment;

/**
 * 淘宝订单参与返利
 */

public class InputRebateOrderNoDialogFragment extends AppDialogFragment implements InputRebateOrderNoContract$View{
  public View rootView;
  public Bitmap bitmap;
  @BindView(R.id.ivTitle) public ImageView ivTitle;
  @BindView(R.id.yes) public View yes;
  @BindView(R.id.no) public View no;
  @BindView(R.id.contentlayout) public ViewGroup contentlayout;
  @BindView(R.id.et) public EditText et;

  /**
   * The bitmap travels in the arguments Bundle under "DATA", so a fragment recreated by the
   * framework can read it again in onCreate.
   */
  public static InputRebateOrderNoDialogFragment newInstance(Bitmap bitmap) {
    InputRebateOrderNoDialogFragment fragment = new InputRebateOrderNoDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("DATA", bitmap);
    fragment.setArguments(bundle);
    return fragment;
  }
  public InputRebateOrderNoContract$Presenter presenter;//    P 层

  @Override
  public InputRebateOrderNoContract$Presenter getPresenter() {
    return presenter;
  }

  @Override
  public void setPresenter(InputRebateOrderNoContract$Presenter presenter) {
    this.presenter =presenter;
  }
  /**
   * Reads ivTitle and contentlayout, so it must run after ButterKnife.bind. Posting the work
   * delays it until ivTitle has been laid out, so that getWidth returns a real width rather than
   * 0.
   */
  public void initData()
  {
    if(bitmap!=null)
    {
      ivTitle.post(new Runnable() {
        @Override
        public void run() {
          ViewGroup.LayoutParams params = ivTitle.getLayoutParams();
          // The width is capped at the bitmap's own width, so the image is never scaled up. For
          // example, a 600px view and an 800x400 bitmap give a width of 600.
          params.width = Math.min(ivTitle.getWidth(), bitmap.getWidth());
          // The height keeps the aspect ratio: 600 / 800 * 400 = 300. The 1.0 factor makes the
          // division floating point; integer division would give 0 here.
          params.height = (int)(1.0 * params.width / bitmap.getWidth() * bitmap.getHeight());
          ivTitle.setLayoutParams(params);
          ivTitle.setImageBitmap(bitmap);
          ViewGroup.LayoutParams params2 = contentlayout.getLayoutParams();
          // The content area is made as wide as the header image so the two line up.
          params2.width = params.width;
          contentlayout.setLayoutParams(params2);
        }
      });
    }
  }

  /**
   * Reads the trimmed text. When it is empty, the only effect is a toast asking for the order
   * number.
   */
  @OnClick({R.id.yes})
  public void yes() {

    String orderno = et.getText().toString().trim();
    if(TextUtils.isEmpty(orderno))
    {
      ToastUtils.showMessage("请输入订单号码");
    }
  }
  @OnClick({R.id.no})
  public void no() {
    dismiss();
  }

  @Override
  public void showLoading(int msg) {
    // The msg argument is ignored and R.string.loading is always shown. Nothing happens if the
    // host is not a SuperOldActivity or the fragment is detached.
    FragmentActivity activity = getActivity();
    if(activity instanceof SuperOldActivity) {
      ((SuperOldActivity) activity).showProgressDialog(R.string.loading);
    }
  }

  @Override
  public void stopLoading(int msg) {
    FragmentActivity activity = getActivity();
    if(activity instanceof SuperOldActivity) {
      ((SuperOldActivity) activity).hideProgressDialog();
    }
  }

  @Override
  public void showMsg(String msg) {
    ToastUtils.showMessage(msg);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Window win = getDialog().getWindow();
    WindowManager.LayoutParams lp = win.getAttributes();
    DisplayMetrics dm = getResources().getDisplayMetrics();
    // With a 2000x1080 screen, this gives 1600px high and (int)(1080 * 0.87) = 939px wide. The
    // cast truncates.
    int height = (int) (dm.heightPixels * 0.8); //高度设置为屏幕的0.8
    int width = (int) (dm.widthPixels * 0.87);  //宽度设置为屏幕的0.87
    lp.height = height;
    lp.width = width;
    lp.gravity = Gravity.CENTER;
    win.setAttributes(lp);
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Throws if the fragment was created without arguments, so it should be built through
    // newInstance.
    bitmap = getArguments().getParcelable("DATA");
  }
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The root is inflated with a null parent, so its own layout params come from setContentView
    // rather than from a container.
    Dialog dialog = new Dialog(getActivity(), R.style.trans_dialog);
    rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_input_taobao_order_no, null);
    // Binding must come before initData, which reads the bound fields.
    ButterKnife.bind(this, rootView);
    initData();
    dialog.setContentView(rootView);
    return dialog;
  }

  /**
   * The annotation lists no ids. The click on R.id.close is wired to this method by the generated
   * binding class.
   */
  @OnClick
  public void onClose() {
    dismiss();
  }

  @Override
  public void onSubmitResult(SubmitTaobaoOrderNoResponse result) {

    // The dialog closes only on success, but the response message is shown in both cases. A null
    // result would throw here.
    if(result.isSuccess())
    {
        dismiss();
    }
    showMsg(result.Message);
  }
}
