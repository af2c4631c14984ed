/*
 * Shows a full-screen popup listing promotions for single selection. The constructor copies each
 * given promotion into a private list, so selecting here changes only the copies, never the
 * caller's entities. The adapter calls selectPromotion, which marks the entries with the chosen
 * promotion number and refreshes the list. Close and confirm both just dismiss the window.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.cashier.v2.adapter.PromotionListAdapter;
import com.elvelin.framework.cashier.v2.response.entity.PromotionInfoEntity;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

public class PromotionPopupWindow extends PopupWindow implements PromotionListAdapter.PromotionClickListener {
  private ImageView close;
  
  private TextView confirm;
  
  private Context context;
  
  private PromotionListAdapter adapter;
  
  private RecyclerView mainRecycleView;
  
  private ArrayList<PromotionInfoEntity> promotionList;
  
  public PromotionPopupWindow(Context context, List<PromotionInfoEntity> list) {
    super(context);
    this.context = context;
    View view = LayoutInflater.from(context).inflate(R.layout.promotion_select_list, null);
    setContentView(view);
    // -1 is the platform value for MATCH_PARENT, so the popup covers the whole width and height.
    setWidth(-1);
    setHeight(-1);
    this.promotionList = new ArrayList<PromotionInfoEntity>();
    for (PromotionInfoEntity source : list) {
      PromotionInfoEntity copy = new PromotionInfoEntity();
      copy.name = source.name;
      copy.promotionNo = source.promotionNo;
      copy.platform = source.platform;
      copy.type = source.type;
      copy.typeText = source.typeText;
      copy.linenum = source.linenum;
      copy.time = source.time;
      // The selection flag is copied too, so the list opens with the caller's current choice.
      copy.isSelect = source.isSelect;
      this.promotionList.add(copy);
    } 
    this.close = (ImageView)view.findViewById(R.id.close);
    this.mainRecycleView = (RecyclerView)view.findViewById(R.id.recycle_view);
    this.confirm = (TextView)view.findViewById(R.id.confirm);
    // Orientation 1 is vertical, and the list is not reversed.
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, 1, false);
    this.adapter = new PromotionListAdapter(context, this);
    this.mainRecycleView.setLayoutManager(linearLayoutManager);
    this.mainRecycleView.setAdapter(this.adapter);
    this.adapter.setPromotions(this.promotionList);
    this.close.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View clicked) {
            PromotionPopupWindow.this.dismiss();
          }
        });
    this.confirm.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View clicked) {
            PromotionPopupWindow.this.confirmAction();
          }
        });
  }
  
  private void confirmAction() {
    dismiss();
  }
  
  @Override
  public void goScan(PromotionInfoEntity entity) {}
  
  @Override
  public void selectPromotion(PromotionInfoEntity entity) {
    for (PromotionInfoEntity promotionInfoEntity : this.promotionList) {
      // Matching is by promotionNo, so several entries sharing a number are all selected; the
      // chosen entity's number must not be null.
      if (entity.promotionNo.equals(promotionInfoEntity.promotionNo)) {
        promotionInfoEntity.isSelect = Boolean.valueOf(true);
      } else {
        promotionInfoEntity.isSelect = Boolean.valueOf(false);
      } 
    } 
    // The whole list is handed to the adapter again so both the old and the new selection are
    // redrawn.
    this.adapter.setPromotions(this.promotionList);
  }
}
