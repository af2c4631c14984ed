/*
 * Shows the data-sharing rules as an untitled dialog that enters from the bottom on a transparent
 * window. onCreate sets the theme, onCreateView removes the title and inflates the layout, and
 * onViewCreated wires the close button and fills in the telephone line.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selberix.rms.R;

import app.base.AppDialogFragment;

public class DataShareRulesDialog extends AppDialogFragment {

    public static DataShareRulesDialog newInstance() {
        return new DataShareRulesDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle runs here, before the dialog is created, so that the bottom-enter theme applies
        // to it.
        setStyle(STYLE_NORMAL, R.style.AppTheme_BottomEnter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature is requested before the inflated content is attached to the window.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        return inflater.inflate(R.layout.activity_datashare_attr_list_rules, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        String telNumber = "000-00000000";
        TextView tvTelContent = view.findViewById(R.id.tel_content);
        // The number fills the first format specifier in the string resource.
        tvTelContent.setText(String.format(getString(R.string.data_share_rules_tel_content), telNumber));
    }

}
