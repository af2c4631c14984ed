/*
 * Builds share requests for QQ and Qzone from one piece of content and sends them through the
 * application's mTencent client. The constructor stores the content and records the calling
 * Activity's class name in preferences. sendQqShare or sendQzoneShare then fills a Bundle and
 * posts the SDK call to the main thread. When a share completes, the matching listener records the
 * Activity name again under two keys and starts several reporting tasks; only the Qzone listener
 * also starts ShareStateChangeTask.
 */
package app.image2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.selberix.asdsellerapk.MaisidiApplication;

import app.MainThreadHandler;
import app.share.task.GiftShareTask;
import app.share.task.NewerTaskApplyTask;
import app.share.task.ShareStateChangeTask;
import app.share.task.TaskShareReportTask;
import app.share.task.TotalTaskFinishTask;
import app.util.PrefsManager;

import java.util.ArrayList;

public class QqShareHelper
{
    // 分享标记  1:(QQ自动打开分享到QZone的对话框)  2:(QQ分享页面上“分享到QZone”按钮将被隐藏)
    public int shareFlags = 0;

    /**
     * The listeners read this when a share completes, so it has to be set before either share is
     * sent; the constructor sets it.
     */
    public Activity activity;
    public String title, summary, targetUrl, imageUrl;

    /**
     * QQ/Qzone share type; 5 shares a local image to QQ, 6 sends no target url to Qzone.
     */
    public int shareType;

    /**
     * qq 手机 分享后 的 结果 处理
     */
    public IUiListener qqListener = new IUiListener()
    {
        @Override
        public void onComplete(Object o)
        {
            // Store the activity's name.
            PrefsManager.getInstance().putString2("bounty_activityname", activity.getClass().getName());
            // The Activity name is written under both keys on every completed share; the
            // constructor has already written the first one.
            PrefsManager.getInstance().putString2("sub_findshare", activity.getClass().getName());

            // Each completion creates new task objects instead of reusing earlier ones.
            new GiftShareTask().execute(); //分享成功 调用接口

            //分享成功 任务结束 接口
            new TotalTaskFinishTask().execute();  //常规任务

            new NewerTaskApplyTask().execute();  //新手的分享结束接口

            //专属报告 任务完成接口
            new TaskShareReportTask().execute();

        }

        @Override
        public void onCancel()
        {
            if (shareType == 5)
            {
            }
        }

        @Override
        public void onError(UiError uiError)
        {
        }
    };

    /**
     * qqZone 手机 分享后 的结果处理
     */
    public IUiListener qzoneListener = new IUiListener()
    {
        @Override
        public void onCancel()
        {
        }

        @Override
        public void onComplete(Object result)
        {
            // Store the activity's name.
            PrefsManager.getInstance().putString2("bounty_activityname", activity.getClass().getName());
            PrefsManager.getInstance().putString2("sub_findshare", activity.getClass().getName());

            new GiftShareTask().execute(); //分享成功 调用接口

            //分享成功 任务结束 接口
            new TotalTaskFinishTask().execute();  //常规任务

            new NewerTaskApplyTask().execute();  //新手的分享结束接口

            //专属报告 任务完成接口
            new TaskShareReportTask().execute();

            new ShareStateChangeTask().execute(); //分享成功后 更改 任务的 分享审核状态 的 接口
        }

        @Override
        public void onError(UiError e)
        {
        }

    };

    @SuppressLint("NewApi")
    public QqShareHelper(Activity context,
                           String imageUrl,
                           String shareUrl,
                           String title,
                           String summary,
                           int shareType)
    {
        this.activity = context;
        this.imageUrl = imageUrl;
        this.targetUrl = shareUrl;
        this.title = title;
        this.summary = summary;
        this.shareType = shareType;

        // Store the activity's name.
        PrefsManager.getInstance().putString2("bounty_activityname", context.getClass().getName());
    }

    /**
     * 分享消息参数
     *
     * @param bundle
     */
    public final void doShareToQq(final Bundle bundle)
    {
        // The share call is posted to the main-thread handler; if mTencent is null when it runs,
        // nothing is shared and no listener is called.
        MainThreadHandler.getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                // QQ分享要在主线程做
                if (MaisidiApplication.getInstance().mTencent != null)
                    MaisidiApplication.getInstance().mTencent.shareToQQ(activity, bundle,qqListener);

            }
        });
    }

    /**
     * 分享 信息 到 qq空间
     *
     * @param params
     */
    public final void doShareToQzone(final Bundle params)
    {

        MainThreadHandler.getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                // QQ分享要在主线程做
                if (MaisidiApplication.getInstance().mTencent != null)
                    MaisidiApplication.getInstance().mTencent.shareToQzone(activity, params,qzoneListener);

            }
        });

    }

    public void sendQqShare()
    {
        final Bundle params = new Bundle();
        // For shareType 5 the Bundle carries no title, target URL or summary, and the image goes
        // under "imageLocalUrl" as a local path; every other type sends title, target URL, summary
        // and a remote "imageUrl".
        if (shareType != 5) {
            params.putString("title", title);
            params.putString("targetUrl", targetUrl);
            params.putString("summary", summary);
        }
        if (shareType == 5) {
            params.putString("imageLocalUrl", imageUrl);
        }else {
            params.putString("imageUrl", imageUrl);
        }
        params.putString(shareType != 5 ? "imageUrl" : "imageLocalUrl", imageUrl);
        // appName reuses the title.
        params.putString("appName", title);
        // shareType goes out as req_type and shareFlags as cflag.
        params.putInt("req_type", shareType);
        params.putInt("cflag", shareFlags);
        // Bit 1 is checked first, so with both bits set only its message goes to the application
        // handler; neither message changes the Bundle.
        if ((shareFlags & 1) != 0)
        {
            MaisidiApplication.getInstance().handler.obtainMessage(0,
                    "在好友选择列表会自动打开分享到qzone的弹窗~~~")
                    .sendToTarget();
        } else if ((shareFlags & 2) != 0)
        {
            MaisidiApplication.getInstance().handler.obtainMessage(0,
                    "在好友选择列表隐藏了qzone分享选项~~~")
                    .sendToTarget();
        }
        doShareToQq(params);
    }

    public void sendQzoneShare()
    {
        // 分享 qzone 的信息
        final Bundle params = new Bundle();
        params.putInt("req_type", shareType);
        params.putString("title", title);
        params.putString("summary", summary);
        if (shareType != 6) {
            params.putString("targetUrl", targetUrl);
        }

        // Qzone takes images as a list, so the single imageUrl is wrapped in a one-element
        // ArrayList.
        final ArrayList<String> imageUrlArray = new ArrayList<String>();
        imageUrlArray.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrlArray);
        doShareToQzone(params);
    }
}
