/*
 * Shows a privacy-policy consent dialog that the user must answer, because it cannot be cancelled.
 * The second message has a styled, clickable span that opens the policy in a WebViewActivity.
 * Confirming sends an agreement broadcast, then notifies the optional listener, then dismisses.
 * Refusing calls finishAll on the ActivityStack singleton and then dismisses. The highlight colour
 * is read in onCreate so that the span's draw callback can use it later in onViewCreated.
 */
package app.dialog;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.rms.R;

import app.ActivityStack;
import app.base.AppDialogFragment;

public class PrivacyDialogFragment extends AppDialogFragment {

    /**
     * Optional callback run after the agreement broadcast on confirm; it may stay null, because
     * the confirm handler checks for null.
     */
    public OnConfirmListener confirmListener;
    /**
     * Resolved colour int for the policy link text; it stays 0 until onCreate runs, and only
     * updateDrawState reads it.
     */
    public int highlightColor;

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelling off, neither the back key nor a touch outside closes the dialog, so only
        // the confirm or cancel button can end it.
        setCancelable(false);
        highlightColor = ContextCompat.getColor(getContext(), R.color.yellow_custom4);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content view is set, which is
        // why it happens here rather than in onViewCreated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        // Inflating with a null parent means the layout root's XML layout params are not applied
        // to a container.
        return inflater.inflate(R.layout.fragment_dialog_protocal, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = view.findViewById(R.id.title);
        title.setText("RMS隐私政策提示");

        // Spannable
        String str = "为了收集产品活跃度信息，我们的产品集成了友盟SDK，SDK将收集您的设备标识。更多详情，敬请查阅《RMS隐私政策》。\n" +
                "我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。";
        SpannableString spannableString = new SpannableString(str);
        // Offsets 48 to 56 are character indices into str, with the end excluded; any edit to the
        // text before or inside the policy title shifts them, and all three spans must be kept in
        // step.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 48, 56, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), 48, 56, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The clickable span opens WebViewActivity with the policy address in the "url" extra; it
        // only gets touches because msg2 is given a LinkMovementMethod below.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", "https://www.mall.example/protocol/rms_privacy.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(highlightColor);
            }

        }, 48, 56, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // 第一段文字
        TextView msg1 = view.findViewById(R.id.msg1);
        msg1.setText("欢迎使用RMS！为了更好地保护您的权益，在此为您介绍在服务过程中我们将如何规范安全地收集、存储及使用您的信息，请您充分了解：");

        // 第二段文字
        TextView msg2 = view.findViewById(R.id.msg2);
        msg2.setText(spannableString);
        // Without a LinkMovementMethod, a TextView ignores taps on ClickableSpan regions.
        msg2.setMovementMethod(LinkMovementMethod.getInstance());

        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The broadcast goes out before the listener runs and before dismiss, so receivers
                // learn of the agreement even when no listener is set.
                getContext().sendBroadcast(new Intent("com.selberix.rms.PRIVACY_PROTOCOL_AGREEMENT"));
                if (confirmListener != null) confirmListener.onConfirm();
                dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refusing consent calls finishAll on the ActivityStack singleton before the
                // dialog closes.
                ActivityStack.getInstance().finishAll();
                dismiss();
            }
        });
    }
}
