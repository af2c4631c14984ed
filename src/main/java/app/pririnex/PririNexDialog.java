/*
 * Dialog fragment that shows one token string both as text and as a bitmap built by
 * AppUtil.createCode128Bitmap, with a close button that dismisses it. The token travels only
 * through the fragment arguments, so it is still present when the fragment is recreated.
 */
package app.pririnex;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.elvelin.framework.listener.OnCancelListener;
import com.selberix.rms.R;

import app.base.AppDialogFragment;
import app.util.AppUtil;

public class PririNexDialog extends AppDialogFragment {
    /**
     * These view fields are public and remain null until onViewCreated assigns them.
     */
    public Button closeButton;
    public TextView tokenText;
    public ImageView tokenImage;
    public OnCancelListener cancelListener;

    /**
     * Use this factory rather than the constructor. The token must sit under the "pririNex"
     * argument key, because onViewCreated reads it back from there.
     */
    public static PririNexDialog newInstance(String pririNex) {
        Bundle bundle = new Bundle();
        bundle.putString("pririNex", pririNex);
        PririNexDialog fragment = new PririNexDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.city_token_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After binding, each view is found by its id in city_token_dialog; those ids must exist
        // in that layout or the calls below get a null view.
        ButterKnife.bind(this, view);
        closeButton = view.findViewById(R.id.city_token_dialog_close);
        tokenImage = view.findViewById(R.id.city_token_image);
        tokenText = view.findViewById(R.id.city_token_text);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PririNexDialog.this.dismiss();
            }
        });
        // getArguments is non-null only when the fragment was built through newInstance, and the
        // same argument feeds both the label and the bitmap.
        tokenText.setText(getArguments().getString("pririNex"));
        Bitmap bitmap = AppUtil.createCode128Bitmap(getArguments().getString("pririNex"));
        tokenImage.setImageBitmap(bitmap);

    }

}
