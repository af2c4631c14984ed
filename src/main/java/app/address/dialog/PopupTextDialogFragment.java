/*
 * Shows a bottom-entering dialog with a title and a text body. Both texts are passed as arguments
 * from newInstance, so they survive recreation of the fragment. onCreateView makes the window
 * background transparent and keeps the soft keyboard hidden. onViewCreated fills the two text
 * views and makes the empty area, the close button and the confirm button all dismiss the dialog.
 */
package app.address.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selberix.rms.R;

import app.base.AppDialogFragment;

public class PopupTextDialogFragment extends AppDialogFragment {
    /**
     * Stores the texts under the keys title and content, which onViewCreated reads back; use this
     * factory rather than the constructor so that getArguments is set.
     */
    public static PopupTextDialogFragment newInstance(String titile,String content){
        PopupTextDialogFragment popupTextDialogFragment = new PopupTextDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title",titile);
        bundle.putString("content",content);
        popupTextDialogFragment.setArguments(bundle);
        return popupTextDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme_BottomEnter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is usable here because DialogFragment creates its dialog before it calls
        // onCreateView.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return inflater.inflate(R.layout.popup_select_txt,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title = getArguments().getString("title");
        String content = getArguments().getString("content");
        // Tapping the empty area around the content closes the dialog, just as the two buttons do.
        view.findViewById(R.id.empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView)view.findViewById(butterknife.R.id.title)).setText(title);
        ((TextView)view.findViewById(R.id.txt)).setText(content);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Confirm has no action of its own; like close, it only dismisses.
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
