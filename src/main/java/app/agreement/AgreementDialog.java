/*
 * Shows a dialog with the agreement text, whose document names become links, and two buttons that
 * each pass the user's choice to onResult and then close the dialog. The constructor only stores
 * the flag, key and callback. onCreate sets up the window, then setupViews fills the title, text
 * and buttons, using the reminder wording when isPrivacyReminder is true. Back presses and outside
 * touches do not close it.
 */
package app.agreement;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenretec.app.R;
import com.zenretec.app.agreement.AgreementLinkHelper;

import kotlin.jvm.functions.Function1;

/**
 * 用户协议与隐私政策对话框Java类
 */
public final class AgreementDialog extends Dialog {
    public final boolean isPrivacyReminder;
    /**
     * Passed on to AgreementLinkHelper when the links are applied; nothing else here reads it.
     */
    public final String appKey;
    /**
     * Called with true for agree and false for disagree, before the dialog is dismissed.
     */
    public final Function1 onResult;

    /**
     * isPrivacyReminder is false for the first dialog and true for the second one that follows a
     * refusal.
     */
    public AgreementDialog(Context context, boolean isPrivacyReminder, String appKey, Function1 onResult) {
        super(context);
        this.isPrivacyReminder = isPrivacyReminder;
        this.appKey = appKey;
        this.onResult = onResult;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_agreement);
        // The two buttons are the only exits, and each one calls onResult.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        Window window = getWindow();
        if (window != null) {
            // Full width and content height, with a transparent background so the layout's own
            // background shows, over a light dim.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0.3f);
        }

        setupViews();
    }

    public void setupViews() {
        TextView titleText = findViewById(R.id.titleText);
        titleText.setText(isPrivacyReminder ? "温馨提示" : "用户协议与隐私政策");

        String intro = isPrivacyReminder
                ? "我们非常重视您的个人信息保护。\n\n"
                : "欢迎使用！\n\n";
        String body = isPrivacyReminder
                ? "您需要同意《服务协议》、《隐私政策》和《第三方应用接入服务协议》后才能继续使用我们的服务。"
                : "请您仔细阅读并充分理解《服务协议》、《隐私政策》和《第三方应用接入服务协议》，点击同意即表示您已阅读并同意全部条款。";
        // The labels are found in body and shifted past intro into the whole text.
        SpannableString text = new SpannableString(intro + body);
        AgreementLinkHelper.INSTANCE.applyLinks(text, body, intro.length(), appKey, getContext());
        TextView contentText = findViewById(R.id.contentText);
        // A transparent highlight keeps a pressed link from showing a colored box.
        contentText.setHighlightColor(Color.TRANSPARENT);
        contentText.setText(text);
        // Without LinkMovementMethod, taps would not reach the clickable spans in the text.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        Button disagreeButton = findViewById(R.id.disagreeButton);
        disagreeButton.setText(isPrivacyReminder ? "仍不同意" : "不同意");
        disagreeButton.setOnClickListener(v -> {
            // The callback runs before dismiss, so it is called while the dialog is still showing.
            onResult.invoke(false);
            dismiss();
        });

        Button agreeButton = findViewById(R.id.agreeButton);
        agreeButton.setText("同意");
        agreeButton.setOnClickListener(v -> {
            onResult.invoke(true);
            dismiss();
        });
    }
}
