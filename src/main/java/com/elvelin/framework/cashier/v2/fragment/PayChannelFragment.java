/*
 * Declares the two amount labels and the grid of a bottom dialog, filled in by the matching view
 * binding class, plus a callback interface that receives a channel string.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import butterknife.BindView;

import com.selberix.rms.R;

import app.dialog.BottomDialog2;

public class PayChannelFragment extends BottomDialog2 {
  @BindView(R.id.accept_amount)
  public TextView accept_amount;
  
  @BindView(R.id.agio_amount)
  public TextView agio_amount;
  
  @BindView(R.id.glyt)
  public GridLayout glyt;
  
  public static interface OnClickListener {
    void OnClick(String channel);
  }
}
