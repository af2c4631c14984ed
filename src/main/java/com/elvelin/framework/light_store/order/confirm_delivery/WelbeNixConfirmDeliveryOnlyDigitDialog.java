/*
 * Declares a code-entry dialog with six display cells, an info line, a send button and a ten-key
 * number pad. Annotations tie its click handlers to send, back, cancel and the number keys.
 */
package com.elvelin.framework.light_store.order.confirm_delivery;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.selberix.rms.R;

public class WelbeNixConfirmDeliveryOnlyDigitDialog extends AppCompatDialogFragment {
    @BindView(R.id.textView11)
    public TextView tv1;
    @BindView(R.id.textView12)
    public TextView tv2;
    @BindView(R.id.textView13)
    public TextView tv3;
    @BindView(R.id.textView14)
    public TextView tv4;
    @BindView(R.id.textView15)
    public TextView tv5;
    @BindView(R.id.textView16)
    public TextView tv6;
    @BindView(R.id.info)
    public TextView info;
    @BindView(R.id.send)
    public TextView get_code;


    @OnClick(R.id.send)
    public void get_code() {
        throw null;
    }

    /**
     * All ten number keys route to the single num method, which receives the tapped view.
     */
    @OnClick({R.id.textView1,
            R.id.textView2,
            R.id.textView3,
            R.id.textView4,
            R.id.textView5,
            R.id.textView6,
            R.id.textView7,
            R.id.textView8,
            R.id.textView9,
            R.id.textView10,})
    public void num(View v) {
        throw null;
    }

    @OnClick(R.id.back)
    public void back() {
        throw null;
    }
    @OnClick(R.id.cancel)
    public void cancel() {
        throw null;
    }
}
