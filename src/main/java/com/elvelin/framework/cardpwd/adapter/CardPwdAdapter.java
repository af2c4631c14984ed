/*
 * Backs a ListView of card number and password rows, each with copy buttons. It shows either every
 * entry or only the first, depending on the is_more flag fixed when the adapter is built. Callers
 * fill the list through getList() and then call notifyDataSetChanged. getView reuses rows through
 * CardViewHolder and attaches clipboard listeners for the entity at each position.
 */
package com.elvelin.framework.cardpwd.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.cardpwd.entity.CardPwdEntity;
import com.selberix.rms.R;

import app.image2.ClipboardUtil;

import java.util.ArrayList;

public class CardPwdAdapter extends BaseAdapter{

    public Context context;
    /**
     * Starts empty; callers fill it in place through getList().
     */
    public ArrayList<CardPwdEntity> list;
    /**
     * Fixed for this instance, so switching between one row and all rows needs a new adapter.
     */
    private boolean is_more ;
    public CardPwdAdapter(Context context ,boolean is_more) {
        this.context = context;
        this.list = new ArrayList<CardPwdEntity>();
        this.is_more =is_more;
    }

    @Override
    public int getCount() {
        // In collapsed mode the count is 1 when any entry exists, otherwise it is the full size;
        // an empty or null list gives 0. Example: 4 entries give 1 collapsed or 4 in full.
        if (list!=null) {
                if (!is_more){
                    if(list.size()!=0){
                        return list.size();
                    }
                }else{
                    if(list.size()!=0&&list.size()>=1){
                        return 1;
                    }
                }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the adapter offers no stable ids.
        return 0;
    }

    public ArrayList<CardPwdEntity> getList(){
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder viewHolder;
        // A recycled row keeps its holder in the view tag, so findViewById runs once per inflated
        // row.
        if (null == convertView) {
            viewHolder = new CardViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_cardpwd_item, null);
            viewHolder.cardNoText = (TextView) convertView.findViewById(R.id.cp_jh_card);
            viewHolder.cardNoCopy = (TextView) convertView.findViewById(R.id.cp_jh_card_copy);
            viewHolder.cardPwdText = (TextView) convertView.findViewById(R.id.cp_jh_cardpwd);
            viewHolder.cardPwdCopy = (TextView) convertView.findViewById(R.id.cp_jh_cardpwd_copy);
            viewHolder.cardNumberText = (TextView) convertView.findViewById(R.id.cardnum);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (CardViewHolder) convertView.getTag();
        }
        final CardPwdEntity entity = list.get(position);
        // Shows a 1-based label: position 0 appends 1 to the cp_num string.
        viewHolder.cardNumberText.setText(context.getString(R.string.cp_num)+ (position+1));
        viewHolder.cardNoText.setText(entity.card_no);
        viewHolder.cardPwdText.setText(entity.card_pwd);
        // The listeners are replaced on every bind so a recycled row copies the entity now at its
        // position.
        viewHolder.cardNoCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity, or this cast throws ClassCastException when the
                // button is tapped.
                ClipboardUtil.copyText((Activity)context,entity.card_no);
            }
        });
        viewHolder.cardPwdCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtil.copyText((Activity)context,entity.card_pwd);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's five TextViews, found once per inflated row.
     */
    public class CardViewHolder {

        public TextView cardNoText;
        public TextView cardNoCopy;
        public TextView cardPwdText;
        public TextView cardPwdCopy;
        public TextView cardNumberText;

    }
}
