/*
 * A full-screen popup shows an update description and offers an update button and an optional
 * close button. ButterKnife binds the describe and close fields and routes clicks on close and
 * update to the two annotated methods. Tapping update dismisses the popup and then notifies the
 * listener set through setOnClickListener.
 */
package com.elvelin.framework.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.http.response.UpdateResponse;
import com.selberix.rms.R;

public class UpdatePopupWindow extends PopupWindow {
    @BindView(R.id.describe)
    public TextView describe;
    @BindView(R.id.close)
    public ImageView close;
    private OnClickListener onClickListener;

    public UpdatePopupWindow(Context context, UpdateResponse.UpdateEntity updateEntity){
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_update, null);
        setContentView(view);
        // Binding must follow inflation, because it looks the views up in this view; describe and
        // close are null until it runs.
        ButterKnife.bind(this, view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());

        describe.setText(updateEntity.describe);
        // The close button shows only when isupdate is 0; any other value hides it.
        close.setVisibility(updateEntity.isupdate==0? View.VISIBLE:View.GONE);
    }

    @OnClick(R.id.close)
    public void close(){
        dismiss();
    }

    /**
     * This overrides PopupWindow's own no-argument update(), so any call to update() on this popup
     * dismisses it and fires the listener instead of refreshing its layout.
     */
    @Override
    @OnClick(R.id.update)
    public void update(){
        dismiss();
        if(onClickListener != null) onClickListener.onClick();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener{
        void onClick();
    }
}
