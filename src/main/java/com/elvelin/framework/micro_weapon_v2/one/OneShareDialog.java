/*
 * Full-screen dialog with a transparent background that turns a share card into an image. initData
 * reads the item from the arguments into a ShareItemViewModel scoped to this dialog. It puts the
 * matching child fragment into container and copies the item's desc to the clipboard. Whenever
 * submitting becomes false, the container is captured as a bitmap and shown in img as a preview.
 * The WeChat chat, WeChat timeline and download buttons each capture container again, then send or
 * save the result. captureContainer hands each bitmap to a callback whose return value says
 * whether the callback keeps it.
 */
package com.elvelin.framework.micro_weapon_v2.one;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.micro_weapon_v2.entity.WeaponsListRes;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.ToastUtils;
import app.util.ImageUtils;
import app.fennolix.share.item.ShareItemViewModel;

public class OneShareDialog extends AppCompatDialogFragment {


    /**
     * Stores the item in the arguments under "item", which initData reads back. Arguments are kept
     * when the fragment is recreated.
     */
    public static OneShareDialog newInstance(WeaponsListRes.Item item) {
        Bundle args = new Bundle();
        args.putSerializable("item",item);
        OneShareDialog fragment = new OneShareDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hosts the child share fragment and is the view that captureContainer draws into bitmaps.
     */
    @BindView(R.id.container)
    public View container;

    /**
     * Its height is subtracted from the space available to the preview in updateImage.
     */
    @BindView(R.id.layout)
    public View layout;

    @BindView(R.id.progress)
    public View progress;

    @BindView(R.id.img)
    public ImageView img;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_one_share,container,false);
    }

    /**
     * Public so child fragments can fetch it through getParentFragment(). It is assigned in
     * initData before any child fragment transaction is committed.
     */
    public ShareItemViewModel viewModel;
    @Override
    public void onResume() {
        super.onResume();
        //填充父窗口
        Window window = getDialog().getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
        // Views are bound before initData because its observers touch progress and img right away.
        setTransparentBackground();
        initData();

    }


    public final void updateImage() {

        captureContainer(new OnBitMapCallBack() {
            @Override
            public boolean onBitmap(Bitmap bitmap) {

                ViewGroup.LayoutParams lp = img.getLayoutParams();
                // The bitmap's aspect ratio is scaled to img's width and capped by the free
                // height. Example: a 1000×2000 bitmap in a 500px-wide img wants 1000px. With a
                // 1800px view, a 400px layout and 30dp = 90px, the cap is 1310, so the height is
                // 1000. The int cast truncates.
                lp.height = Math.min((int) (1.0 * bitmap.getHeight() / bitmap.getWidth() * img.getWidth()), getView().getHeight() - layout.getHeight() - ImageUtils.dpToPx(getContext(),30f));

                img.setLayoutParams(lp);
                img.setImageBitmap(bitmap);
                // Returns true because the ImageView keeps showing the bitmap, so captureContainer
                // must not recycle it.
                return true;
            }
        });

    }


    @OnClick
    public void close() {
        dismiss();
    }

    @OnClick
    public void weixin() {
        // The check returns true when WeChat is reported missing; it shows a toast and the share
        // is abandoned.
        if (checkWeChatInstalled()) {
            return;
        }


        captureContainer(new OnBitMapCallBack() {
            @Override
            public boolean onBitmap(Bitmap bitmap) {
                // false sends to a chat session. Returning false lets captureContainer recycle the
                // bitmap once sendReq has run.
                shareImage(OneShareDialog.this,bitmap,false);
                dismiss();
                return false;
            }
        });

    }
    @OnClick
    public void friends() {
        if (checkWeChatInstalled()) {
            return;
        }


        captureContainer(new OnBitMapCallBack() {
            @Override
            public boolean onBitmap(Bitmap bitmap) {
                shareImage(OneShareDialog.this,bitmap,true);
                dismiss();
                return false;
            }
        });

    }

    /**
     * The return value states ownership: true means the callback keeps the bitmap, and false means
     * captureContainer recycles it.
     */
    public interface OnBitMapCallBack {

        public boolean onBitmap(Bitmap bitmap);
    }

    @OnClick
    public void download() {

        captureContainer(new OnBitMapCallBack() {
            @Override
            public boolean onBitmap(Bitmap bitmap) {

                try {
                    // The title is made unique with the current time, and the description embeds
                    // the item id. Any failure, including a missing selected item, is caught and
                    // shown as a toast, and the dialog stays open.
                    MediaStore.Images.Media.insertImage(getContext().getContentResolver(),
                            bitmap, "share" + System.currentTimeMillis(), "分享"+viewModel.getSelectedItem().getValue().id);

                    ToastUtils.showMessage("已保存图片");
                    dismiss();

                } catch (Exception e) {
                    ToastUtils.showMessage(e.getMessage());
                    e.printStackTrace();
                }
                return false;
            }
        });





    }

    /**
     * Runs on the UI thread through two nested posts. container must have a non-zero size by then,
     * or Bitmap.createBitmap throws.
     */
    public void captureContainer(OnBitMapCallBack callBack) {
        container.post(new Runnable() {
            @Override
            public void run() {



                //先预绘制一次并丢弃，下一次post时再截图
                Bitmap stageBitmap = Bitmap.createBitmap(
                        container.getWidth(),
                        container.getHeight(), Bitmap.Config.ARGB_8888);

                //用来装载要绘制的图形
                Canvas stageCanvas = new Canvas(stageBitmap);

                //绘制到Canvas上
                container.draw(stageCanvas);
                // The staging bitmap is only drawn into and then thrown away, so it is recycled at
                // once.
                stageBitmap.recycle();




                container.post(new Runnable() {
                    @Override
                    public void run() {

                        Bitmap bitmap= Bitmap.createBitmap(
                                container.getWidth(),
                                container.getHeight(), Bitmap.Config.ARGB_8888);

                        //用来装载要绘制的图形
                        Canvas canvas = new Canvas(bitmap);

                        //绘制到Canvas上
                        container.draw(canvas);

                        // Recycling happens only when the callback declines ownership.
                        if (!callBack.onBitmap(bitmap))
                            bitmap.recycle();
                    }
                });
            }
        });

    }

    /**
     * Returns true when WeChat is not installed, so callers abort on true.
     */
    public final boolean checkWeChatInstalled() {

        if (!MaisidiApplication.getInstance().api.isWXAppInstalled()) {
            ToastUtils.showMessage("可能没有安装微信");
            return true;
        }

        return false;
    }




    public final void initData() {

        // Scoped to this dialog, not shared with the activity's vm. Loading state here does not
        // reach the activity's share button.
        viewModel = new ViewModelProvider(this).get(ShareItemViewModel.class);
        viewModel.setSelectedItem((WeaponsListRes.Item) getArguments().getSerializable("item"));

        viewModel.getSubmitting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                progress.setVisibility(aBoolean==null?View.GONE:aBoolean?View.VISIBLE:View.GONE);

                // Only an explicit false starts a capture. Every later change back to false, such
                // as after a child image finishes loading or fails, refreshes the preview.
                if(aBoolean != null && !aBoolean){
                    Log.e("OneshareDialog","updateImg");

                    triggerImageUpdate(OneShareDialog.this);
                }
            }
        });

        viewModel.getSelectedItem().observe(this, new Observer<WeaponsListRes.Item>() {
            @Override
            public void onChanged(WeaponsListRes.Item item) {

                // Same subtype-based fragment selection as the activity, but with no title to
                // update.
                Fragment f = getChildFragmentManager().findFragmentById(R.id.container);
                if (item != null) {

                    if (item instanceof WeaponsListRes.ProductItem) {
                        if (!(f instanceof ShareGoodsFragment))
                            getChildFragmentManager().beginTransaction().replace(R.id.container, new ShareGoodsFragment()).commit();
                    } else if (item instanceof WeaponsListRes.CouponItem) {
                        if (!(f instanceof ShareCouponFragment))
                            getChildFragmentManager().beginTransaction().replace(R.id.container, new ShareCouponFragment()).commit();
                    } else {
                        if (!(f instanceof ShareSingleFragment))
                            getChildFragmentManager().beginTransaction().replace(R.id.container, new ShareSingleFragment()).commit();
                    }

                    // Runs on every non-null emission, replacing the clipboard contents with the
                    // item's desc each time.
                    copyText(OneShareDialog.this,item.desc);

                } else {
                    // A null item empties the container.
                    if (f != null) {
                        getChildFragmentManager().beginTransaction().remove(f).commit();
                    }
                }
            }
        });
    }

    public static void triggerImageUpdate(OneShareDialog oneShareDialog) {
        oneShareDialog.updateImage();
    }

    public void setTransparentBackground() {
        // Called from onViewCreated, while the dialog and its window already exist.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }



    public static void shareImage(OneShareDialog oneShareDialog, Bitmap bitmap, boolean toF) {
        oneShareDialog.shareToWeChat(bitmap,toF);
    }

    public static void copyText(OneShareDialog oneShareDialog, String s) {
        oneShareDialog.copyToClipboard(s);
    }

    public final void copyToClipboard(String s) {
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Plain-text clip labelled "dxm_share". It overwrites whatever the clipboard held.
        cm.setPrimaryClip(ClipData.newPlainText("dxm_share",s));
    }


    public final void shareToWeChat(Bitmap bitmap, boolean toF) {


        WXImageObject wxImageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();

        msg.mediaObject = wxImageObject;

        // The compressed JPEG bytes become the message thumbnail, while the full bitmap is carried
        // by WXImageObject.
        byte[] bytes = ImageUtils.toJpegBytesUnder32k(bitmap);


        msg.thumbData = bytes;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A millisecond timestamp gives each request its own transaction id.
        req.transaction = "dxm_share_"+System.currentTimeMillis();
        req.message = msg;
        // toF true posts to the WeChat timeline; false sends to a chat session.
        req.scene = toF?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
        MaisidiApplication.getInstance().api.sendReq(req);

        // Runs right after sendReq is dispatched and calls submitShare on this dialog's view
        // model.
        resetState();
    }

    public final void resetState() {

        viewModel.submitShare();
    }

}
