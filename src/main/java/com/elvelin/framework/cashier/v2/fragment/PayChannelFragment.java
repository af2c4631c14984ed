package com.elvelin.framework.cashier.v2.fragment;

import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import butterknife.BindView;

import app.dialog.BottomDialog2;

/**
 * Bottom dialog that shows the accepted and discount amounts over a grid of pay channels.
 */
public class PayChannelFragment extends BottomDialog2 {
  @BindView
  public TextView accept_amount;
  
  @BindView
  public TextView agio_amount;
  
  @BindView
  public GridLayout glyt;
  
  /**
   * Reports the channel string of the tapped channel.
   */
  public static interface OnClickListener {
    void OnClick(String channel);
  }
}
