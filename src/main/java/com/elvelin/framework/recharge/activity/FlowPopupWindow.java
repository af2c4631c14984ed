/*
 * Full-screen popup that shows a message and offers submit and cancel actions for a flow recharge.
 * It reports the user's choice to the rest of the app through broadcasts limited to this app's
 * package, not through callbacks. The constructor inflates the layout, fills the title and wires
 * both buttons. The order details passed in are only carried as broadcast extras. Both buttons end
 * in dismiss(), which first notifies the optional listener from setOnDismissListener and then
 * closes the window.
 */
package com.elvelin.framework.recharge.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.rms.R;

import app.util.AppUtil;

public class FlowPopupWindow extends PopupWindow {


    private OnDismissListener onDismissListener;

    public FlowPopupWindow(final Context context, String value, final String phone_num, final String phone_style, final String mOType, final String package_unit, final int tag) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View mainView = inflater.inflate(R.layout.recharge_flow_pop, null);
        // 设置Popwindow的View
        this.setContentView(mainView);
        // 设置Popwindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置Popwindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置背景
        this.setBackgroundDrawable(new BitmapDrawable());

        //获取当前屏幕高
        int screenHeight = AppUtil.getScreenSize()[1];

        TextView title = (TextView) mainView.findViewById(R.id.flow_text);
        TextView cancel = (TextView) mainView.findViewById(R.id.finish_back_txt);
        TextView submit = (TextView) mainView.findViewById(R.id.submit);


        title.setText(value);
        final RelativeLayout linear = (RelativeLayout) mainView.findViewById(R.id.linear_flow);


        // Submit broadcasts the phone, carrier, amount and unit under the extra keys phone, style,
        // amount and package_unit, then closes the popup.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                context.sendBroadcast(new Intent("com.selberix.rms.ACTION_RECHARGE_FLOW_SUBMIT").setPackage(context.getPackageName()).putExtra("phone",phone_num)
                .putExtra("style",phone_style).putExtra("amount",mOType).putExtra("package_unit",package_unit));
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancel picks its first notification by tag: 1 sends the refresh action and any
                // other value sends the plain flow action. Both carry the phone under phone and
                // the carrier under phone_style.
                if (tag==1){
                    context.sendBroadcast(new Intent("com.selberix.rms.ACTION_RECHARGE_FLOW_REFRESH").setPackage(context.getPackageName()).putExtra("phone",phone_num)
                    .putExtra("phone_style",phone_style));
                }else{
                    context.sendBroadcast(new Intent("com.selberix.rms.ACTION_RECHARGE_FLOW").setPackage(context.getPackageName()).putExtra("phone",phone_num)
                            .putExtra("phone_style",phone_style));
                }

                // Every cancel ends with this finish action, sent after the refresh or flow
                // broadcast and carrying no extras.
                context.sendBroadcast(new Intent("com.selberix.rms.ACTION_RECHARGE_FLOW_FINISH").setPackage(context.getPackageName()));
                dismiss();
            }
        });

    }

    @Override
    public void dismiss() {
        // The listener is optional and runs before the window closes. Both button handlers reach
        // it through this method.
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
        super.dismiss();

    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    /**
     * Because it is declared inside the class, this interface hides PopupWindow's own listener
     * type of the same name, so the setter here takes this no-argument variant.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

}
