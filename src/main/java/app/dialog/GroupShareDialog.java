/*
 * Shows the invite dialog after a group payment. Its title follows shareType, and its description
 * includes the number of people still missing when that count is given. The WeChat and Moments
 * buttons pass the share image, url, title and content from the arguments to WeChatShareHelper
 * with scene 0 or 1; the cancel button only closes. Every button dismisses the dialog, and every
 * dismissal sends the broadcast that the opening screen listens for.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.base.AppDialogFragment;
import app.image2.WeChatShareHelper;
import app.util.PackageInfoUtil;
import app.util.ToastUtils;

/**
 * Invites friends to a group buy after paying for it: shares the group's page to a WeChat chat or
 * to Moments. shareType is the pay result that led here (0: joined a group, 1: opened a group,
 * -1: the group's detail page); lastNumber is how many people the group still needs.
 */
public class GroupShareDialog extends AppDialogFragment implements View.OnClickListener {

    /**
     * lastNumber is kept as text and only shown, never parsed, so any string or null is accepted.
     */
    public static GroupShareDialog newInstance(String shareImg, String shareUrl, String shareTitle, String shareContent,
                                               long grouponId, int shareType, String lastNumber) {
        GroupShareDialog dialog = new GroupShareDialog();
        Bundle bundle = new Bundle();
        bundle.putString("share_img", shareImg);
        bundle.putString("share_url", shareUrl);
        bundle.putString("share_title", shareTitle);
        bundle.putString("share_content", shareContent);
        bundle.putLong("groupon_id", grouponId);
        bundle.putInt("shareType", shareType);
        bundle.putString("last_number", lastNumber);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_group_share, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments and a missing shareType both fall to -1, which gives the generic
        // invite title.
        int shareType = args == null ? -1 : args.getInt("shareType", -1);
        String lastNumber = args == null ? null : args.getString("last_number");
        TextView title = (TextView) view.findViewById(R.id.group_share_title);
        // 0 reads as joining succeeded, 1 as opening the group succeeded, and any other value as a
        // plain invitation to join.
        if (shareType == 0) {
            title.setText("参团成功");
        } else if (shareType == 1) {
            title.setText("开团成功");
        } else {
            title.setText("邀请好友参团");
        }
        TextView desc = (TextView) view.findViewById(R.id.group_share_desc);
        // A null or empty count drops the number; with lastNumber "2" the text says 2 more people
        // are needed to form the group, followed by the invitation.
        if (TextUtils.isEmpty(lastNumber)) {
            desc.setText("快去邀请好友一起拼团吧");
        } else {
            desc.setText("还差" + lastNumber + "人成团，快去邀请好友一起拼团吧");
        }
        view.findViewById(R.id.group_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.group_share_moments).setOnClickListener(this);
        view.findViewById(R.id.group_share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.group_share_wechat) {
            share(0);
        } else if (id == R.id.group_share_moments) {
            share(1);
        }
        // Cancel reaches here too, so every button closes the dialog; a share stopped by the
        // install check still closes it after its toast.
        dismiss();
    }

    // type 0: a WeChat chat; 1: Moments (WeChatShareHelper's scenes)
    private void share(int type) {
        // Without the WeChat app the share helper is never built, and the user sees the "no
        // WeChat" string resource instead.
        if (!PackageInfoUtil.isPackageInstalled("com.tencent.mm")) {
            ToastUtils.showToastResource(R.string.noweixin);
            return;
        }
        Bundle args = getArguments();
        // The helper is created and not kept, so anything it does happens from its constructor;
        // this path reads the arguments without a null check and needs those set by newInstance.
        new WeChatShareHelper(getActivity(), args.getString("share_img"), MaisidiApplication.getInstance().api,
                args.getString("share_url"), args.getString("share_title"), args.getString("share_content"), type);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // getActivity() is null once the fragment has detached, and the broadcast is then skipped.
        super.onDismiss(dialog);
        // The detail page blurred itself before showing this dialog.
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE"));
        }
    }
}
