/*
 * Shows a full-screen popup that prompts the user to follow an account, filling its text from the
 * entity's keywords and the given title. Its two actions both launch WeChat's launcher activity
 * and dismiss the popup. One then downloads the image at weixin_url on a background task and saves
 * it to the gallery; the other copies the keywords to the clipboard. Tapping the outer layout only
 * dismisses. dismiss is overridden so that a listener registered through the nested interface is
 * told before every dismissal, including the ones openWX triggers.
 */
package com.elvelin.framework.myself.guide.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.myself.guide.entry.WeixinPublicEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.image2.ClipboardUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NewWXPopupWindow extends PopupWindow {
    /**
     * Kept because openWX and the download task use the context after init has returned, when the
     * constructor argument is no longer in scope.
     */
    private Context context;
    /**
     * Passes first as true, so the content text uses R.string.wx_gzh.
     */
    public NewWXPopupWindow(Context context,WeixinPublicEntity entity,String title){
        super(context);
        this.context = context;
        init(context,entity,title,true);
    }

    public NewWXPopupWindow(Context context,WeixinPublicEntity entity,String title,boolean first){
        super(context);
        this.context = context;
        init(context,entity,title,first);
    }
    private void init(final Context context,final WeixinPublicEntity entity,String title,boolean first){
        View view = LayoutInflater.from(context).inflate(R.layout.new_wx_gzh, null);
        setContentView(view);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

        // A non-null background lets PopupWindow react to outside touches and the back key on
        // older platform versions; an empty BitmapDrawable draws nothing.
        setBackgroundDrawable(new BitmapDrawable());

        RelativeLayout linear_gzh = (RelativeLayout) view.findViewById(R.id.linear_gzh);
        LinearLayout linear_download = (LinearLayout) view.findViewById(R.id.linear_download);
        LinearLayout linear_keywords = (LinearLayout) view.findViewById(R.id.linear_keywords);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView copytoast = (TextView) view.findViewById(R.id.copytoast);

        // The chosen format string gets weixin_keywords as its only argument: first selects
        // wx_gzh, and false selects wx_gzh1.
        content.setText(String.format(context.getString(first ? R.string.wx_gzh : R.string.wx_gzh1),entity.weixin_keywords));

        copytoast.setText(title);

        // A null or empty weixin_url hides the download row, so its click handler only runs with a
        // non-empty URL.
        linear_download.setVisibility(TextUtils.isEmpty(entity.weixin_url) ? View.GONE : View.VISIBLE);

        linear_gzh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        linear_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openWX dismisses the popup first, but the task still starts and completes on its
                // own; its save step reads the outer context field.
                openWX();
                new DownloadBitmapTask().execute(entity.weixin_url);
            }
        });

        linear_keywords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWX();
                // The cast requires that the context given to the constructor is an Activity.
                ClipboardUtil.copyText((Activity) context, entity.weixin_keywords);
            }
        });
    }
    private void openWX() {
        Intent intent = new Intent();
        // The component is named explicitly, so the intent targets exactly this package and
        // activity. FLAG_ACTIVITY_NEW_TASK allows the start when the stored context is not an
        // Activity.
        ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        context.startActivity(intent);
        dismiss();
    }
    /**
     * Fetches params[0] over HTTP, buffers the whole body in memory in 1024-byte reads, and
     * decodes it into a Bitmap. Any exception leaves the result null. The stream and the
     * connection are released in finally on both paths.
     */
    public class DownloadBitmapTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        public Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url
                        .openConnection();
                urlConnection.connect();

                inputStream = urlConnection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                byte[] data = new byte[1024];

                int len = 0;
                while ((len = inputStream.read(data)) != -1) {
                    baos.write(data, 0, len);
                }
                byte[] bytes = baos.toByteArray();
                // decodeByteArray returns null when the bytes do not form a decodable image.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0,
                        bytes.length);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // path and the fixed name yng.jpg only build the message text; the save itself goes
            // through AppUtil.saveBitmapToGallery.
            File path = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            try {
               AppUtil.saveBitmapToGallery(context, result);
                // Message what 0 with the text as obj goes to the application's handler, and only
                // if the save call did not throw.
                MaisidiApplication.getInstance().handler.obtainMessage(0, "保存成功" + path + File.separator + "yng.jpg").sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private OnDismissListener onDismissListener;
    /**
     * This nested interface has the same simple name as PopupWindow.OnDismissListener, which it
     * hides inside this class.
     */
    public interface OnDismissListener{
        public void onDismiss();
    }
    @Override
    public void dismiss() {
        if(onDismissListener!=null){
            onDismissListener.onDismiss();
        }
        super.dismiss();
    }
    /**
     * This overload takes the nested interface, so it sits beside PopupWindow's own
     * setOnDismissListener rather than replacing it.
     */
    public void setOnDismissListener(OnDismissListener onDismissListener){
        this.onDismissListener = onDismissListener;
    }
}
