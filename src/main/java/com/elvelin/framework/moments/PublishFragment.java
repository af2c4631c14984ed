/*
 * Bottom dialog with two choices. A tap on either choice dismisses the dialog and then forwards
 * the tapped view to the registered listener, which can tell the choices apart by view id. Cancel
 * only dismisses. With no listener set, a choice just closes the dialog.
 */
package com.elvelin.framework.moments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selberix.rms.R;

/**
 * 发朋友圈的底部选择框：“从相册选择”（llyt_album）或“发文字”（llyt_write），点选后交给 OnClickListener 并关闭。
 */
public class PublishFragment extends DialogFragment {

    public interface OnClickListener {
        void onClick(View v);
    }

    public OnClickListener onClickListener;

    public static PublishFragment newInstance() {
        return new PublishFragment();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar. This is done while creating the dialog, before its content is
        // set, as requestWindowFeature requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is adjusted in onStart, where the dialog and its window already exist. It is
        // pinned to the bottom at full width, with the height following the content.
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_moments_publish, container, false);
        View.OnClickListener choose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs. The listener receives the
                // tapped view itself, so its id tells llyt_album from llyt_write.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        };
        view.findViewById(R.id.llyt_album).setOnClickListener(choose);
        view.findViewById(R.id.llyt_write).setOnClickListener(choose);
        view.findViewById(R.id.publish_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
