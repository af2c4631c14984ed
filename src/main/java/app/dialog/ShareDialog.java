/*
 * Sets up a full-width sheet pinned to the bottom of the screen and routes each button to a
 * sharing path chosen from the arguments. Link shares build WeChatShareHelper or QqShareHelper
 * from img, url, title and content. With a non-empty uris list, the WeChat and QQ buttons instead
 * send the images in an ACTION_SEND_MULTIPLE intent to that app's package, and Moments, Qzone and
 * copy are hidden. Every button, cancel included, closes the sheet after its action.
 */
package app.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import java.util.ArrayList;

import app.base.AppDialogFragment;
import app.image2.QqShareHelper;
import app.image2.WeChatShareHelper;
import app.util.PackageInfoUtil;
import app.util.ToastUtils;

/**
 * The bottom share sheet: shares a link (image, url, title, content) to a WeChat chat, WeChat
 * Moments, QQ or Qzone, or copies the link. When images are given (newInstance with uris), the
 * WeChat and QQ buttons hand the images to those apps through the system's send intent instead.
 * status 0: opened from a web page, 1: opened from a screen of the app; both show the same
 * channels. The screen that opened it blurred itself; dismissing sends the broadcast that
 * un-blurs it.
 */
public class ShareDialog extends AppDialogFragment implements View.OnClickListener {

    /**
     * Passed as the share type for both the QQ and the Qzone link shares.
     */
    private static final int QQ_SHARE_TYPE_DEFAULT = 1;

    /**
     * Builds the link-only variant: no uris are stored, so getUris returns an empty list and every
     * button shows, except copy when url is empty.
     */
    public static ShareDialog newStatusInstance(int status, String img, String url, String title, String content, String extra) {
        ShareDialog dialog = new ShareDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putString("img", img);
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("extra", extra);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Reuses the link arguments and adds the image list; a null uris list is stored as null and
     * read back as empty, so the sheet then behaves as the link-only variant.
     */
    public static ShareDialog newInstance(int status, int type, String img, String url, String title, String content, ArrayList<Uri> uris) {
        ShareDialog dialog = newStatusInstance(status, img, url, title, content, "");
        dialog.getArguments().putInt("type", type);
        dialog.getArguments().putParcelableArrayList("uris", uris);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Background and bottom gravity are set on the window here, while the width is applied in
        // onStart, once the dialog has its content.
        window.setBackgroundDrawableResource(R.drawable.transparent);
        window.setGravity(Gravity.BOTTOM);
        return inflater.inflate(R.layout.dialog_share, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // MATCH_PARENT makes the sheet span the screen's width; its height follows the layout.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.share_wechat).setOnClickListener(this);
        view.findViewById(R.id.share_moments).setOnClickListener(this);
        view.findViewById(R.id.share_qq).setOnClickListener(this);
        view.findViewById(R.id.share_qzone).setOnClickListener(this);
        view.findViewById(R.id.share_copy).setOnClickListener(this);
        view.findViewById(R.id.share_cancel).setOnClickListener(this);
        // Decided once, when the view is built: a non-empty image list switches the sheet to the
        // two chat buttons plus cancel.
        boolean images = !getUris().isEmpty();
        // Moments, Qzone and the link take a page; with images only the chats are offered.
        view.findViewById(R.id.share_moments).setVisibility(images ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.share_qzone).setVisibility(images ? View.GONE : View.VISIBLE);
        // Copy is also hidden when url is null or empty, since there would be no link to put on
        // the clipboard.
        view.findViewById(R.id.share_copy).setVisibility(images || TextUtils.isEmpty(arg("url")) ? View.GONE : View.VISIBLE);
    }

    /**
     * Any missing argument reads as null, including every one of them when getArguments() is null;
     * the share helpers then receive null for that field.
     */
    private String arg(String key) {
        return getArguments() == null ? null : getArguments().getString(key);
    }

    private ArrayList<Uri> getUris() {
        // Never returns null, so callers can test isEmpty directly; a missing Bundle or key yields
        // a fresh empty list.
        ArrayList<Uri> uris = getArguments() == null ? null : getArguments().<Uri>getParcelableArrayList("uris");
        return uris == null ? new ArrayList<Uri>() : uris;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_wechat) {
            // The image list is read again on each tap; the same emptiness test that chose the
            // visible buttons chooses the path a tap takes.
            if (!getUris().isEmpty()) shareImages("com.tencent.mm", R.string.noweixin);
            else shareToWechat(0);
        } else if (id == R.id.share_moments) {
            // Moments is only visible without images, so it always takes the link path.
            shareToWechat(1);
        } else if (id == R.id.share_qq) {
            // No string resource is given for QQ, so 0 makes shareImages fall back to its generic
            // not-installed text.
            if (!getUris().isEmpty()) shareImages("com.tencent.mobileqq", 0);
            else new QqShareHelper(getActivity(), arg("img"), arg("url"), arg("title"), arg("content"), QQ_SHARE_TYPE_DEFAULT).sendQqShare();
        } else if (id == R.id.share_qzone) {
            new QqShareHelper(getActivity(), arg("img"), arg("url"), arg("title"), arg("content"), QQ_SHARE_TYPE_DEFAULT).sendQzoneShare();
        } else if (id == R.id.share_copy) {
            // The clip label is the title and the clip text is the url; with no clipboard service
            // nothing is copied and no toast appears, but the sheet still closes.
            ClipboardManager cm = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText(arg("title"), arg("url")));
                ToastUtils.showToast("链接已复制");
            }
        }
        dismiss();
    }

    // type 0: a WeChat chat; 1: Moments (WeChatShareHelper's scenes)
    private void shareToWechat(int type) {
        // The install check comes first, so WeChatShareHelper is only built when the WeChat app is
        // present.
        if (!PackageInfoUtil.isPackageInstalled("com.tencent.mm")) {
            ToastUtils.showToastResource(R.string.noweixin);
            return;
        }
        new WeChatShareHelper(getActivity(), arg("img"), MaisidiApplication.getInstance().api,
                arg("url"), arg("title"), arg("content"), type);
    }

    private void shareImages(String packageName, int notInstalled) {
        if (!PackageInfoUtil.isPackageInstalled(packageName)) {
            // notInstalled is a string resource id, with 0 meaning none was given.
            if (notInstalled != 0) ToastUtils.showToastResource(notInstalled);
            else ToastUtils.showToast("未安装该应用");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.setPackage(packageName);
        // The list passed is the one held in the arguments; EXTRA_TEXT adds the content as
        // accompanying text.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, getUris());
        intent.putExtra(Intent.EXTRA_TEXT, arg("content"));
        // The read-permission flag lets the target app open the content URIs in the stream;
        // NEW_TASK starts the target in its own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // With an explicit package and no matching activity the start throws, which becomes a
            // failure toast instead of a crash; the sheet is dismissed either way.
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast("分享失败");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null) {
            // Runs for every dismissal, including back presses and taps outside, so the opening
            // screen always gets the broadcast to remove its blur.
            getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE"));
        }
    }
}
