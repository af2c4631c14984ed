package app.webaction;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.util.SellerUtils;
import com.elvelin.framework.myshop.order.management.ui.OrderManagementFragmentActivity;
import com.elvelin.framework.web.action.ContextAware;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;

/**
 * 点击后，进入订单页面
 */
public class OrderClickListener implements View.OnClickListener, ContextAware {

    public Context context;


    /**
     * 点击后，游客进入WXEntryActivity，否则进入订单列表页面。
     */
    @Override
    public void onClick(View v) {
        if (null == context){
            return;
        }
        if(SellerUtils.isSellerAccount()){
            Intent i=new Intent(context, WXEntryActivity.class);
            i.putExtra("isTourist",true);
            context.startActivity(i); //游客
        }else{
            Intent intent = new Intent(context,OrderManagementFragmentActivity.class);
            intent.putExtra("orderType", 12);
            context.startActivity(intent);
        }
    }

    /**
     * @param c 实现接口设置的上下文对象
     */
    @Override
    public void setContext(Context c) {
        this.context = c;
    }

}
