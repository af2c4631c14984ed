/*
 * A dialog with camera, gallery and cancel buttons, styled with AppTheme_BottomEnter. Each button
 * passes its own view id to clickListener and then dismisses, so the caller tells the choices
 * apart by comparing that id with R.id.camera, R.id.gallery or R.id.cancel.
 */
package com.elvelin.framework.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selberix.rms.R;

import app.base.AppDialogFragment;

public class ImageChooseDialogFragment extends AppDialogFragment {
    public OnClickListener clickListener;

    /**
     * An empty Bundle is set because this dialog takes no arguments.
     */
    public static ImageChooseDialogFragment newInstance() {
        ImageChooseDialogFragment f = new ImageChooseDialogFragment();
        Bundle bundle = new Bundle();
        f.setArguments(bundle);
        return f;
    }

    public interface OnClickListener{
        void OnClick(int id);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate
        // rather than onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_BottomEnter);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        // Keeps the soft keyboard hidden while the dialog is showing.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Inflated with a null root, so the layout's root layout_ attributes are not applied here.
        return inflater.inflate(R.layout.fragment_dialog_image_choose, null);
    }

    public void setClickListener(OnClickListener l){
        clickListener = l;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null)clickListener.OnClick(v.getId());
                dismiss();
            }
        });
        view.findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null)clickListener.OnClick(v.getId());
                dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is reported too, so a listener receives R.id.cancel and must ignore it if
                // it only cares about the other two choices.
                if(clickListener!=null)clickListener.OnClick(v.getId());
                dismiss();
            }
        });
    }
}
