/*
 * Shows a non-cancelable dialog with a title, message, confirm label and a QR code drawn from the
 * QREntity in its arguments. Confirm asks the server whether that entity's id has been used. Only
 * a successful reply whose check flag is 1 passes the id to the OnUseListener and closes the
 * dialog. Every other reply leaves the dialog open with a toast. Close dismisses with no request
 * or callback.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.v2.response.CheckResponse;
import com.elvelin.framework.cashier.v2.response.entity.CheckEntity;
import com.elvelin.framework.cashier.v2.response.entity.QREntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.base.AppDialogFragment;
import app.util.JsonUtils;
import app.api.ApiConstants;
import h.a.a.alert.QrCodeBitmaps;

public class ConfirmDialogFragment extends AppDialogFragment {

  @BindView(butterknife.R.id.title)
  public TextView title;

  @BindView(R.id.confirm)
  public TextView confirm;

  @BindView(R.id.msg)
  public TextView msg;

  @BindView(R.id.qrcode)
  public ImageView qrcode;

  /**
   * Filled in onViewCreated; checkMemberUsed reads its id, so confirm works only after the view
   * exists.
   */
  public QREntity qrEntity = null;
  public OnUseListener useListener;

  public void setUseListener(OnUseListener useListener) {
    this.useListener = useListener;
  }

  /**
   * All four values travel in the arguments bundle and are read back in onViewCreated; qrEntity
   * must be non-null because its url is read unconditionally.
   */
  public static ConfirmDialogFragment newInstance(String title, String desc, String confirm, QREntity qrEntity) {
    final ConfirmDialogFragment fragment = new ConfirmDialogFragment();

    Bundle b = new Bundle();
    b.putString("title", title);
    b.putString("msg", desc);
    b.putString("confirm", confirm);
    b.putSerializable("qr", qrEntity);
    fragment.setArguments(b);

    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Back and outside taps cannot dismiss it, so only close or a confirmed use ends the dialog.
    setCancelable(false);

    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);

    final View layout = inflater.inflate(R.layout.fragment_dialog_cashier_confirm, null);

    ButterKnife.bind(this, layout);

    return layout;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    this.title.setText(getArguments().getString("title"));
    this.msg.setText(getArguments().getString("msg"));
    this.confirm.setText(getArguments().getString("confirm"));

    this.qrEntity = (QREntity) getArguments().getSerializable("qr");

    final String url = this.qrEntity.url;

    try {
      // An encoding failure is printed and swallowed, leaving the image empty while the texts
      // still show.
      Bitmap bmp = QrCodeBitmaps.encodeQrBitmap(url, 0);
      qrcode.setImageBitmap(bmp);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @OnClick(R.id.confirm)
  public void confirm() {
    this.checkMemberUsed();
  }

  @OnClick(R.id.close)
  public void close() {
    dismiss();
  }

  /**
   * 校验该单是否已经使用
   */
  public final void checkMemberUsed() {
    ((SuperActivity) this.getActivity()).showProgressDialog(R.string.loading);
    JsonObject data = new JsonObject();
    // For id "42" the body is {"AccountAction":"get_mber_usedid","id":"42"}, posted to the
    // AccountMainService endpoint.
    data.addProperty("AccountAction", "get_mber_usedid");
    data.addProperty("id", qrEntity.id);

    AsyncHttpUtils
      .getInstance()
      .post2(data.toString(), "AccountMainService", ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {
        @Override
        public void onResponse(int code, String content, Throwable error) {
          try {
            ((SuperActivity) getActivity()).hideProgressDialog();
            CheckResponse response = JsonUtils.fromJson(content, CheckResponse.class);

            // Success needs a parsed body, a non-empty Code and isSuccess(); otherwise the
            // server's Message is shown if present, else a generic request error.
            if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
              final CheckEntity check = response.Data;

              // Only check == 1 notifies the listener and closes; any other value, such as 0,
              // falls through to the confirm-message toast and keeps the dialog open for another
              // try.
              if (check != null && check.check == 1) {
                if (useListener != null) {
                  useListener.onUse(qrEntity.id);
                }
                dismiss();
                return;
              }

              ((SuperActivity) getActivity()).showToast(R.string.cashier_v2_settlement_dialog_confirm_msg);
            } else {
              if (response != null && !TextUtils.isEmpty(response.Message)) {
                ((SuperActivity) getActivity()).showToast(response.Message);
              } else {
                ((SuperActivity) getActivity()).showToast(R.string.requesterror);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
  }

  public interface OnUseListener {
    void onUse(String id);
  }
}
