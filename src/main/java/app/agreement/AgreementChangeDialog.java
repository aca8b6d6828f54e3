/*
 * Shows a modal dialog that tells the user about changes to the service agreement and privacy
 * policy, built from a fixed layout when the dialog is created. The caller supplies the change
 * text, an app key that is passed on to the link helper, and a one-argument callback. The callback
 * receives true from the accept button and false from the refuse button. Refusing also ends the
 * app's process.
 */
package app.agreement;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenretec.app.R;
import com.zenretec.app.agreement.AgreementLinkHelper;

import kotlin.jvm.functions.Function1;

/**
 * 用户协议变更提醒对话框Java类
 */
public final class AgreementChangeDialog extends Dialog {
    public final String appKey;
    public final String changeContent;
    /**
     * Invoked with a Boolean from exactly one of the two button listeners.
     */
    public final Function1 onResult;

    public AgreementChangeDialog(Context context, String appKey, String changeContent, Function1 onResult) {
        super(context);
        
        this.appKey = appKey;
        this.changeContent = changeContent;
        this.onResult = onResult;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android only accepts window features requested
        // before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_agreement_change);
        
        // 设置对话框属性
        setCanceledOnTouchOutside(false);
        // With both flags false, neither an outside tap nor the back key closes the dialog, so
        // only the two buttons can end it.
        setCancelable(false);
        
        // 设置窗口大小
        Window window = getWindow();
        if (window != null) {
            // Full width, and only as tall as the layout needs.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            
            // 设置透明背景
            window.setBackgroundDrawableResource(android.R.color.transparent);
            
            // 设置遮罩透明度
            window.setDimAmount(0.3f);
        }
        
        // Runs after setContentView, because setupViews looks up views in that layout and
        // findViewById would return null before it.
        setupViews();
    }

    public void setupViews() {
        // 设置标题
        TextView titleText = findViewById(R.id.titleText);
        titleText.setText("用户协议变更提醒");
        
        // 显示变更内容
        showChangeContent();
        
        // 设置链接文字
        setupLinks();
        
        // 设置按钮
        Button refuseButton = findViewById(R.id.refuseButton);
        refuseButton.setText("拒绝");
        refuseButton.setOnClickListener(v -> {
            // The callback runs before the process is killed, so the caller sees false first;
            // killProcess and System.exit then terminate the app.
            onResult.invoke(false);
            dismiss();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        });
        
        Button acceptButton = findViewById(R.id.acceptButton);
        acceptButton.setText("同意");
        acceptButton.setOnClickListener(v -> {
            onResult.invoke(true);
            dismiss();
        });
    }

    public void showChangeContent() {
        TextView contentText = findViewById(R.id.changeContentText);
        // Example: changeContent "A" yields the intro line, a blank line, "A", a blank line, then
        // the closing sentence. An empty string leaves just the two blank lines between them.
        String source = "亲爱的用户，我们的服务协议和隐私政策进行了以下重要更新：\n\n"
                + changeContent + "\n\n"
                + "为了继续使用我们的服务，请您仔细阅读更新内容。";
        contentText.setText(source);
    }
    
    public void setupLinks() {
        final TextView linksText = findViewById(R.id.agreementLinksText);
        
        // 使用协议链接帮助类来设置链接，传入appKey参数
        String agreementText = "您可以点击查看完整的《服务协议》、《隐私政策》和《第三方应用接入服务协议》。";
        // The helper receives the appKey and this dialog's context to build the clickable
        // agreement links.
        AgreementLinkHelper.INSTANCE.linkifyText(linksText, agreementText, appKey, getContext());
    }
}
