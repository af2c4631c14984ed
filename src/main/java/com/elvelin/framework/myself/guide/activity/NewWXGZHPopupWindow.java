/*
 * A full-screen popup offering two choices. linear_gogzh only closes it, while linear_goyng
 * launches another app's launcher activity by explicit component name and then closes. dismiss
 * notifies the class's own OnDismissListener first, in the same way NewWXBandPopupWindow does.
 */
package com.elvelin.framework.myself.guide.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selberix.rms.R;

public class NewWXGZHPopupWindow extends PopupWindow {
    private OnDismissListener onDismissListener;

    /**
     * context is final because the click listener created here keeps it in order to start the
     * activity later.
     */
    public NewWXGZHPopupWindow(final Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.new_gowx_gzh, null);
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        RelativeLayout linear_gogzh = (RelativeLayout) view.findViewById(R.id.linear_gogzh);
        LinearLayout linear_goyng = (LinearLayout) view.findViewById(R.id.linear_goyng);
        linear_gogzh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        linear_goyng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // NEW_TASK lets startActivity work when context is not an Activity, and it opens
                // the other app in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                // If no such component is installed, startActivity throws
                // ActivityNotFoundException and the dismiss below does not run.
                context.startActivity(intent);
                dismiss();
            }
        });

    }

    @Override
    public void dismiss() {
        if (onDismissListener != null)
            onDismissListener.onDismiss();
        super.dismiss();
    }


    /**
     * Inside this class, this nested type hides PopupWindow.OnDismissListener, so the setter below
     * takes this type.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
