/*
 * Bridges Flutter to the native agreement dialogs and stored acceptance state over a
 * MethodChannel. Engine attachment registers the channel handler. Activity attachment supplies the
 * activity and the shared AgreementStore that every call needs. onMethodCall dispatches three
 * method names to handlers, which read arguments and open a dialog. A callback object then saves
 * acceptance to the store and answers the pending Flutter result. A refusal in the first agreement
 * dialog does not answer the result; instead it hands the result on to a second dialog, whose
 * answer is final.
 */
package app.agreement;

import android.app.Activity;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * 协议管理Flutter插件，通过MethodChannel处理协议相关调用Java类
 */
public final class AgreementPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    public MethodChannel channel;
    /**
     * Null whenever no activity is attached, including during a configuration change; onMethodCall
     * checks for this.
     */
    public Activity activity;
    /**
     * The process-wide singleton, looked up again on every activity attach.
     */
    public AgreementStore store;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "cn.ffxia.ffxapp/agreement");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
        store = AgreementStore.Companion.getInstance(activity);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        activity = null;
        store = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
        store = AgreementStore.Companion.getInstance(activity);
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
        store = null;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Clears the handler so the channel stops delivering calls to this plugin once the engine
        // detaches.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Copying the fields into locals means the null check and the handlers below all see the
        // same pair of values.
        Activity activity = this.activity;
        AgreementStore agreementStore = this.store;
        
        if (activity == null || agreementStore == null) {
            // Calls arriving while no activity is attached fail immediately with NO_ACTIVITY, and
            // no dialog is attempted.
            result.error("NO_ACTIVITY", "Activity未初始化", null);
            return;
        }

        String method = call.method;
        if (method != null) {
            switch (method) {
                case "getAgreementStatus":
                    handleGetStatus(agreementStore, result);
                    break;
                case "showAgreementDialog":
                    handleShowAgreementDialog(activity, agreementStore, call, result);
                    break;
                case "showAgreementChangeDialog":
                    handleShowChangeDialog(activity, agreementStore, call, result);
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        } else {
            result.notImplemented();
        }
    }

    public void handleGetStatus(AgreementStore agreementStore, MethodChannel.Result result) {
        try {
            // Replies with a map such as {isAccepted: false, version: ""} before any acceptance,
            // or {isAccepted: true, version: "1.0"} after the callbacks save it.
            Pair<Boolean, String> status = agreementStore.getStatus();
            boolean isAccepted = status.component1();
            String version = status.component2();
            result.success(MapsKt.mapOf(
                TuplesKt.to("isAccepted", isAccepted),
                TuplesKt.to("version", version)
            ));
        } catch (Exception e) {
            result.error("ERROR", "获取协议状态失败: " + e.getMessage(), null);
        }
    }

    public void handleShowAgreementDialog(Activity activity, AgreementStore agreementStore, 
                                         MethodCall call, MethodChannel.Result result) {
        try {
            String appKey = call.argument("appKey");
            // A missing appKey argument becomes an empty string, so the dialogs never receive
            // null.
            if (appKey == null) {
                appKey = "";
            }
            showAgreementDialog(activity, agreementStore, appKey, result);
        } catch (Exception e) {
            result.error("ERROR", "显示协议弹窗失败: " + e.getMessage(), null);
        }
    }

    public void handleShowChangeDialog(Activity activity, AgreementStore agreementStore, 
                                      MethodCall call, MethodChannel.Result result) {
        try {
            String appKey = call.argument("appKey");
            if (appKey == null) {
                appKey = "";
            }
            String changeContent = call.argument("changeContent");
            // A missing changeContent also becomes an empty string, which the change dialog simply
            // inserts between its fixed sentences.
            if (changeContent == null) {
                changeContent = "";
            }
            showChangeDialog(activity, agreementStore, appKey, changeContent, result);
        } catch (Exception e) {
            result.error("ERROR", "显示协议变更弹窗失败: " + e.getMessage(), null);
        }
    }

    public void showAgreementDialog(Activity activity, AgreementStore agreementStore, 
                                   String appKey, MethodChannel.Result result) {
        // The result is not answered here; AgreementCallback answers it, or passes it on, once the
        // user chooses.
        new AgreementDialog(activity, false, appKey, 
            new AgreementCallback(agreementStore, result, this, activity, appKey)).show();
    }

    public void showPrivacyDialog(Activity activity, AgreementStore agreementStore, 
                                 String appKey, MethodChannel.Result result) {
        // Opened only through resumeAgreementDialog after the first dialog is refused, with the
        // flag set to true and AcceptCallback answering the same result.
        new AgreementDialog(activity, true, appKey, 
            new AcceptCallback(agreementStore, result)).show();
    }

    public void showChangeDialog(Activity activity, AgreementStore agreementStore, 
                                String appKey, String changeContent, MethodChannel.Result result) {
        new AgreementChangeDialog(activity, appKey, changeContent, 
            new ChangeCallback(agreementStore, result)).show();
    }

    /**
     * Extends Kotlin's Lambda with arity 1 so it can be passed wherever a Function1 is expected.
     * The dialog's Boolean arrives through invoke.
     */
    public static final class AgreementCallback extends Lambda implements Function1 {
        public final AgreementStore store;
        public final MethodChannel.Result result;
        public final AgreementPlugin plugin;
        public final Activity activity;
        public final String appKey;

        public AgreementCallback(AgreementStore store, MethodChannel.Result result, 
                               AgreementPlugin plugin, Activity activity, String appKey) {
            super(1);
            this.store = store;
            this.result = result;
            this.plugin = plugin;
            this.activity = activity;
            this.appKey = appKey;
        }

        public void onAgreementResult(boolean isAccepted) {
            if (isAccepted) {
                // Mask 1 makes the store save the default version "1.0" and ignore the null
                // version.
                AgreementStore.saveAcceptanceWithDefaults(store, null, 1, null);
                // Acceptance is answered as true. A refusal sends no answer yet, because the
                // result is handed to the follow-up dialog.
                result.success(true);
            } else {
                // 拒绝后再次显示协议弹窗
                AgreementPlugin.resumeAgreementDialog(plugin, activity, store, appKey, result);
            }
        }

        @Override
        public Object invoke(Object o) {
            // The argument must be a non-null Boolean; unboxing null would throw.
            onAgreementResult((Boolean) o);
            return Unit.INSTANCE;
        }
    }

    public static final class AcceptCallback extends Lambda implements Function1 {
        public final AgreementStore store;
        public final MethodChannel.Result result;

        public AcceptCallback(AgreementStore store, MethodChannel.Result result) {
            super(1);
            this.store = store;
            this.result = result;
        }

        public void onAcceptResult(boolean isAccepted) {
            if (isAccepted) {
                AgreementStore.saveAcceptanceWithDefaults(store, null, 1, null);
            }
            // Answers Flutter with the user's choice whether or not anything was saved, so this
            // reply ends the refuse-then-retry path.
            result.success(isAccepted);
        }

        @Override
        public Object invoke(Object o) {
            onAcceptResult((Boolean) o);
            return Unit.INSTANCE;
        }
    }

    public static final class ChangeCallback extends Lambda implements Function1 {
        public final AgreementStore store;
        public final MethodChannel.Result result;

        public ChangeCallback(AgreementStore store, MethodChannel.Result result) {
            super(1);
            this.store = store;
            this.result = result;
        }

        public void onChangeResult(boolean isAccepted) {
            if (isAccepted) {
                // Stores acceptance under the default version "1.0" before replying true; a
                // refusal saves nothing and replies false.
                AgreementStore.saveAcceptanceWithDefaults(store, null, 1, null);
                result.success(true);
            } else {
                result.success(false);
            }
        }

        @Override
        public Object invoke(Object o) {
            onChangeResult((Boolean) o);
            return Unit.INSTANCE;
        }
    }

    public static void resumeAgreementDialog(AgreementPlugin plugin, Activity activity, 
                                           AgreementStore store, String appKey, MethodChannel.Result result) {
        // Moves the pending result to the follow-up dialog, so it is still answered once.
        plugin.showPrivacyDialog(activity, store, appKey, result);
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
    }
}
