package app.webaction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import app.util.SellerUtils;
import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.web.WebInitConfig;
import com.elvelin.framework.web.action.ActionAware;
import com.elvelin.framework.web.action.ContextAware;
import com.elvelin.framework.web.action.InputRebateOrderNoDialogFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

public class ActionClickListener implements View.OnClickListener, ContextAware, ActionAware {

    public Context context;
    public WebInitConfig.OptionAction actionInfo;


    /**
     * 点击
     */
    @Override
    public void onClick(View v) {
        if(null == context) return;
        if(SellerUtils.isSellerAccount()) {
            Intent i=new Intent(context, WXEntryActivity.class);
            i.putExtra("isTourist",true);
            context.startActivity(i);  //游客
        } else if (null != actionInfo) {
            ImageLoader.getInstance().loadImage(actionInfo.extra.toString(),new ImageLoadingListener(){

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                    if(context instanceof SuperOldActivity){
                        SuperOldActivity activity=(SuperOldActivity) context;
                        activity.hideProgressDialog();
                        InputRebateOrderNoDialogFragment dialog = InputRebateOrderNoDialogFragment.newInstance(BitmapFactory.decodeResource(context.getResources(), R.drawable.tiandanhao_02));
                        dialog.show(activity.getSupportFragmentManager(), InputRebateOrderNoDialogFragment.class.getSimpleName());
                    }
                }

                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                    if(context instanceof SuperOldActivity){
                        SuperOldActivity activity=(SuperOldActivity) context;
                        activity.showProgressDialog(R.string.loading);
                    }
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1,FailReason arg2) {

                    if(context instanceof SuperOldActivity){
                        SuperOldActivity activity=(SuperOldActivity) context;
                        activity.hideProgressDialog();
                        InputRebateOrderNoDialogFragment dialog = InputRebateOrderNoDialogFragment.newInstance(BitmapFactory.decodeResource(context.getResources(), R.drawable.tiandanhao_02));
                        dialog.show(activity.getSupportFragmentManager(), InputRebateOrderNoDialogFragment.class.getSimpleName());
                    }
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1,Bitmap bitmap) {
                    if(context instanceof SuperOldActivity){
                        SuperOldActivity activity=(SuperOldActivity) context;
                        activity.hideProgressDialog();
                        InputRebateOrderNoDialogFragment dialog = InputRebateOrderNoDialogFragment.newInstance(bitmap);
                        dialog.show(activity.getSupportFragmentManager(), InputRebateOrderNoDialogFragment.class.getSimpleName());
                    }
                }
            });
        } else {
            if (context instanceof SuperOldActivity) {
                SuperOldActivity activity = (SuperOldActivity) context;
                InputRebateOrderNoDialogFragment dialog = InputRebateOrderNoDialogFragment.newInstance(BitmapFactory.decodeResource(context.getResources(), R.drawable.tiandanhao_02));
                dialog.show(activity.getSupportFragmentManager(), InputRebateOrderNoDialogFragment.class.getSimpleName());
            }
        }
    }

    @Override
    public void setActionInfo(WebInitConfig.OptionAction info) {
        this.actionInfo = info;
    }

    /**
     * @param c 实现接口设置的上下文对象
     */
    @Override
    public void setContext(Context c) {
        this.context = c;
    }
}
