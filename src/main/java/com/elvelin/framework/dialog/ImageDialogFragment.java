/*
 * A dialog that loads an image from a URL into a SimpleDraweeView sized from caller-given width
 * and height, with a separate close control. Tapping the image calls clickListener, and tapping
 * close calls closeListener. Both paths then dismiss, and either listener may be null.
 */
package com.elvelin.framework.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.image2.ImageLoader2;
import app.base.AppDialogFragment;

public class ImageDialogFragment extends AppDialogFragment {

    public OnClickListener clickListener;
    public OnCloseListener closeListener;

    /**
     * width and height are multiplied by AppUtil.getScreenDensity() before use. For example, 300 x
     * 400 with a factor of 2 gives 600 x 800.
     */
    public static ImageDialogFragment newInstance(String url, int width, int height) {
        ImageDialogFragment f = new ImageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        f.setArguments(bundle);
        return f;
    }

    public interface OnClickListener {
        void onClick();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public void setCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        // Inflated with a null root, so the root's layout_ attributes from XML are not applied
        // here.
        return inflater.inflate(R.layout.fragment_dialog_image, null);
    }

    public void setClickListener(OnClickListener l) {
        clickListener = l;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String url = getArguments().getString("url");
        int width = getArguments().getInt("width");
        int height= getArguments().getInt("height");

        SimpleDraweeView admDrawee = (SimpleDraweeView) view.findViewById(R.id.image);
        // New params replace any set in the layout XML, including RelativeLayout rules on the
        // image view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (width * AppUtil.getScreenDensity()),(int) (height * AppUtil.getScreenDensity()));
        admDrawee.setLayoutParams(params);
        admDrawee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) clickListener.onClick();
                dismiss();
            }
        });
        // The load starts after size and click handling are in place.
        ImageLoader2.loadUrl(admDrawee,url);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(closeListener != null) closeListener.onClose();
                dismiss();
            }
        });
    }
}
