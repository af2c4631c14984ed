package app.webaction;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialog.ShareDialog;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.web.WebInitConfig;
import com.elvelin.framework.web.action.ConfigAware;
import com.elvelin.framework.web.action.ContextAware;

public class ShareClickListener implements View.OnClickListener, ContextAware, ConfigAware {

    public Context context;
    public WebInitConfig config;

    /**
     * 点击
     */
    @Override
    public void onClick(View v) {
        if(null == context || !(context instanceof FragmentActivity))
            return;
        FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
        context.sendBroadcast(new Intent("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW"));
        ShareInfo share =  config.shareInfo;
        ShareDialog shareDialog = ShareDialog.newStatusInstance(0,
                share.imgUrl, share.shareUrl, share.title, share.content, "");
        shareDialog.show(fm, ShareDialog.class.getName());
    }

    /**
     * @param c 实现接口设置的上下文对象
     */
    @Override
    public void setContext(Context c) {
        this.context = c;
    }

    @Override
    public void setConfig(WebInitConfig conf) {
        this.config = conf;
    }
}
