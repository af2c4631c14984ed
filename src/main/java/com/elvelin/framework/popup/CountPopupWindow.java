/*
 * A full-screen, focusable popup lets the user edit a cart item's quantity with minus and plus
 * buttons and a text field, and reports the new value through OnUpdateListener when confirm is
 * tapped. The constructor builds and wires everything. The listener must be set with
 * setOnUpdateListener before confirm is tapped, or confirm only dismisses. The position, index and
 * priceView arguments are not used here and are handed back unchanged in onUpdate so the caller
 * can find the row to refresh.
 */
package com.elvelin.framework.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.ProductCartInfoEntity;
import com.selberix.rms.R;

public class CountPopupWindow extends PopupWindow {
    private OnUpdateListener onUpdateListener;


    public CountPopupWindow(Context context,  ProductCartInfoEntity cartInfo, int position,int index, TextView priceView){
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_count, null);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // A non-null background drawable lets the back key dismiss the popup on older platform
        // versions.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        TextView reduce = (TextView) view.findViewById(R.id.reduce);
        TextView add = (TextView) view.findViewById(R.id.add);
        final EditText count = (EditText) view.findViewById(R.id.count);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);

        // The field starts at the cart's current quantity, and confirm compares against this same
        // cartInfo.number.
        count.setText(String.valueOf(cartInfo.number));
        reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field changes nothing, as in the add handler; the field takes digits only.
                if(TextUtils.isEmpty(count.getText().toString().trim())) return;
                int c = Integer.parseInt(count.getText().toString().trim());
                // The minimum quantity is 1: from 2 a tap gives 1, and further taps do nothing.
                if(c <= 1) return;
                count.setText(String.valueOf(c -1));
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(count.getText().toString().trim())) return;
                int c = Integer.parseInt(count.getText().toString().trim());
                // When is_xg is 1, xgnum caps the quantity. With xgnum 5 and the field at 5, 5 + 1
                // > 5, so the toast shows the limit and the field stays at 5. The cast requires
                // the popup's context to be a SuperActivity.
                if (cartInfo.is_xg == 1 && c + 1 > cartInfo.xgnum) {
                    ((SuperActivity) context).showToast(String.format(context.getString(R.string.trolley_v2_sub_item_tip_restriction), String
                            .valueOf(cartInfo.xgnum)));
                    return;
                }
                count.setText(String.valueOf(c + 1));
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty field, confirm neither notifies nor dismisses.
                if(TextUtils.isEmpty(count.getText().toString().trim())) return;
                if(onUpdateListener != null){
                    int number = 0;
                    try{
                        // If parsing throws, number keeps its initial 0.
                        number = Integer.parseInt(count.getText().toString().trim());
                    }catch (Exception e){

                    }
                    // Only a changed quantity is reported; the popup dismisses in both cases.
                    if(number != cartInfo.number) onUpdateListener.onUpdate(position,index,priceView, number);
                }
                dismiss();
            }
        });

    }

    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }

    public interface OnUpdateListener{
        void onUpdate(int position, int index, TextView priceView, int number);
    }
}
