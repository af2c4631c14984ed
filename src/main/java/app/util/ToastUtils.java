/*
 * Shows toasts with custom layouts through the application context, one method per look: plain
 * centered text, a fixed-size top banner, a centered long message from a string or resource id,
 * and a success or failure icon with text. Only showToast, and the methods that call it, hand
 * their work to ThreadUtils.runOnUiThread; the others build the Toast on the calling thread, which
 * needs a Looper.
 */
package app.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.thread.ThreadUtils;

public class ToastUtils {

    
    public static void showToast(final String message) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(MaisidiApplication.getInstance());
                // With a null parent the root's own layout width and height attributes are not
                // applied.
                View view = inflater.inflate(R.layout.toast_text_view, null);
                TextView textView = (TextView) view.findViewById(butterknife.R.id.text);
                textView.setText(message);

                MaisidiApplication application = MaisidiApplication.getInstance();
                // The null check keeps makeText from receiving null; setView below then replaces
                // the default view with the custom one.
                String text = message == null ? "" : message;
                Toast toast = Toast.makeText(application, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setView(view);
                toast.show();
            }
        });
    }

    
    public static void showToastResource(int resId) {
        // The resource id is resolved to text first, then shown like any other message.
        showMessage(MaisidiApplication.getInstance().getString(resId));
    }

    public static void showMessage(String message) {
        showToast(message);
    }

    public static void showAnnualMeetingToast(String message) {
        LayoutInflater inflater = LayoutInflater.from(MaisidiApplication.getInstance());
        View view = inflater.inflate(R.layout.toast_annualmeeting, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.toast_annualmeeting_layout);
        float density = AppUtil.getScreenDensity();
        // Width and height are fixed dp sizes turned into pixels: at density 2 the banner is 714
        // by 158 pixels.
        layout.getLayoutParams().width = (int) (357.0f * density);
        layout.getLayoutParams().height = (int) (79.0f * density);
        TextView textView = (TextView) view.findViewById(R.id.toast_annualmeeting_msg);
        textView.setText(message);

        Toast toast = new Toast(MaisidiApplication.getInstance());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    public static void showUserToast(Object msg) {
        View view = null;
        // Only Integer and String messages are shown; anything else returns with no toast.
        if ((msg instanceof Integer)) {
            Toast.makeText(MaisidiApplication.getInstance(), (Integer)msg, Toast.LENGTH_SHORT);
        } else if (msg instanceof  String) {
            Toast.makeText(MaisidiApplication.getInstance(), (String)msg, Toast.LENGTH_SHORT);
        } else {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(MaisidiApplication.getInstance());
        view = inflater.inflate(R.layout.toast_user_defined, null);
        TextView textView = (TextView) view.findViewById(R.id.toast_user_defined_tv);
        // An Integer message is shown as the text of the string resource it refers to.
        textView.setText(msg instanceof Integer ? MaisidiApplication.getInstance().getString((Integer) msg) : msg.toString());

        Toast toast = new Toast(MaisidiApplication.getInstance());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    public static void showIconToast(Context context, boolean isSuccess, String message) {
        // Unlike the other methods, this one uses the caller's context for both the toast and the
        // inflater.
        Toast toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        //获取自定义布局
        View view = inflater.inflate(R.layout.toast_iv_tv, null);
        //设置图片
        ImageView iv = (ImageView) view.findViewById(R.id.iv);
        // The image shows success or failure; the text is the message as given.
        if (isSuccess)
            iv.setImageResource(R.drawable.weapon_succendnew);
        else
            iv.setImageResource(R.drawable.dxm_cashier_fail);
        //设置文字
        TextView tv = (TextView) view.findViewById(R.id.tv);
        tv.setText(message);
        //设置布局
        toast.setView(view);
        //设置显示时长
        toast.setDuration(Toast.LENGTH_SHORT);
        //设置显示的位置
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
