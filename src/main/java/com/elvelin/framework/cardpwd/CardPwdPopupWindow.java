/*
 * Shows a full-screen popup listing card numbers and passwords through CardPwdAdapter, first
 * collapsed to a single entry with a footer row that expands it to every entry. The constructor
 * inflates the layout, wires the close and buy buttons to onClick, and adds a footer holding the
 * expand row. It then fills a collapsed adapter and calls moreNum, which sets the arrow and flips
 * is_more to false. A tap on the row then builds a full adapter. The buy button opens
 * WebViewActivity with the url given to the constructor.
 */
package com.elvelin.framework.cardpwd;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.cardpwd.adapter.CardPwdAdapter;
import com.elvelin.framework.cardpwd.entity.CardPwdEntity;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.rms.R;

import java.util.List;

public class CardPwdPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private CardPwdAdapter cardPwdAdapter;
    /**
     * Page address passed to WebViewActivity as the "url" extra when start_cardpwd is tapped.
     */
    private String url;
    /**
     * True means an adapter built now shows only the first entry. moreNum sets it to false before
     * the footer tap, so the tap builds a full list.
     */
    private boolean is_more = true;
    /**
     * Non-selectable list footer that holds viewhide, the expand row, until that row is tapped.
     */
    private LinearLayout footerView;
    private LinearLayout linearmore;
    private View viewhide;
    public CardPwdPopupWindow(Context context ,List<CardPwdEntity> list ,String url) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.url = url;
        View layout  =  inflater.inflate(R.layout.activity_cardpwd,null);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.AnimBottomTranslateAlpha);
        // PopupWindow needs a background drawable for outside touches and the back key to dismiss
        // it on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        ListView cardpwd_list = (ListView)layout.findViewById(R.id.cardpwd_list);
        LinearLayout close =(LinearLayout) layout.findViewById(R.id.linear_close);
        TextView start_cardpwd = (TextView)layout.findViewById(R.id.start_cardpwd);
        start_cardpwd.setOnClickListener(this);
        close.setOnClickListener(this);
        footerView = new LinearLayout(context);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        footerView.setOrientation(LinearLayout.VERTICAL);
        // The footer is added before setAdapter, which older ListView versions require. Passing
        // false keeps the footer from acting as a clickable list item.
        cardpwd_list.addFooterView(footerView, null, false);
        viewhide = LayoutInflater.from(context).inflate(R.layout.order_detail_more, null, false);
        cardPwdAdapter = new CardPwdAdapter(context ,is_more);
        cardpwd_list.setAdapter(cardPwdAdapter);
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list appear only after another copy.
        cardPwdAdapter.getList().clear();
        cardPwdAdapter.getList().addAll(list);
        cardPwdAdapter.notifyDataSetChanged();
        // With an empty list no footer row is added, leaving only the empty list and the two
        // buttons.
        if(list.size()>=1) {
            footerView.addView(viewhide);
            if (is_more) {
                moreNum(1, list,cardpwd_list);
            } else {
                moreNum(5, list,cardpwd_list);
            }
        }
    }

    /**
     * Sets up the footer row: it hides the order-count text, chooses the arrow and attaches the
     * expand listener. Example: with 3 entries the collapsed adapter shows 1 row and an up arrow;
     * a tap shows all 3.
     */
    private void moreNum(final int num , final List<CardPwdEntity> list ,final ListView listView) {
        linearmore = (LinearLayout)viewhide.findViewById(R.id.linearmore);
        TextView orderNum = (TextView) viewhide.findViewById(R.id.ordernum);
        ImageView orderstyle = (ImageView) viewhide.findViewById(R.id.orderstyle);
        orderNum.setVisibility(View.GONE);
        if (num == 1) {
            // A single entry has nothing hidden, so the arrow is hidden, though the row still
            // accepts the tap.
            if(list.size()==1){
                orderstyle.setVisibility(View.GONE);
            }else{
                orderstyle.setVisibility(View.VISIBLE);
                orderstyle.setImageResource(R.drawable.p_up);
            }
            is_more = false;
        } else {
            is_more = true;
            orderstyle.setImageResource(R.drawable.p_down);
        }

        linearmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the row makes expanding one-way; no control remains to collapse the
                // list again.
                footerView.removeView(viewhide);
                // A new adapter is needed because CardPwdAdapter reads is_more only in its
                // constructor. The entries are copied in again because the new adapter starts
                // empty.
                cardPwdAdapter = new CardPwdAdapter(context,is_more);
                listView.setAdapter(cardPwdAdapter);
                cardPwdAdapter.getList().clear();
                cardPwdAdapter.getList().addAll(list);
                cardPwdAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.linear_close:
                   this.dismiss();
               break;
           case R.id.start_cardpwd:
               // Launches the purchase page and leaves the popup open behind it.
               context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url",url));
               break;
       }
    }
}
