/*
 * Asks the user to confirm a price change; confirm notifies the host and closes, while cancel only
 * closes. The host is found in onAttach: if the attaching context implements OnDoConfirmListener
 * it becomes the listener, otherwise confirm just dismisses.
 */
package com.elvelin.framework.order.change_price;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selberix.rms.R;

/**
 * 改价确认提示对话框
 */
public class ChangePriceConfirmDialog extends AppCompatDialogFragment {

  public OnDoConfirmListener listener;

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof OnDoConfirmListener)
      listener = (OnDoConfirmListener) context;
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_change_price_confirm,container,false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding after the view is inflated hooks cancel and confirm to close and confirm.
    ButterKnife.bind(this,view);
  }

  @OnClick(R.id.cancel) public void close() {
    dismiss();
  }

  @OnClick(R.id.confirm) public void confirm() {
    if(listener != null){
      // Notifies before dismissing, so the host's handler runs while the dialog is still showing.
      listener.onDoConfirm();
    }
    dismiss();
  }

  public interface OnDoConfirmListener {
    void onDoConfirm();
  }
}
