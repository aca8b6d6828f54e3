/*
 * Bridges a Flutter method channel named "ffxkpl" to the Kepler SDK. When the engine attaches, the
 * plugin registers itself as the channel's handler and reads the app key and secret from the
 * application's manifest meta-data into static fields. An "initSdk" call starts the SDK's
 * asynchronous initialisation, which sets the shared static initialized flag on success. "openUrl"
 * needs that flag set before it opens a page. Both calls answer through result.success with a JSON
 * object holding code 1 or 0 and a message; result.error is used only when dispatching "openUrl"
 * throws.
 */
package plugin;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiBaseManager;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerAttachException;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.Objects;

import org.json.JSONException;

/** KeplerPlugin */
public class KeplerPlugin implements FlutterPlugin, MethodCallHandler, ActivityAware {
  public MethodChannel channel;

  /**
   * These fields are static, so every plugin instance shares them, and they keep their values
   * after the engine detaches; initialized stays true for the rest of the process.
   */
  public static Application application;
  public static String appKey;
  public static String appSecret;
  public static boolean initialized = false;
  public Activity activity;

  /**
   * SDK messages are logged at error level through logError, so they show up under the same tag as
   * real errors.
   */
  public static void logSdk(String type, String message)
  {
    logError(type, message);
  }

  public static void logError(String type, String message)
  {
    Log.e("FfxkplPlugin", "[" + type + "] " + message);
  }

  public static void logInfo(String type, String message)
  {
    Log.i("FfxkplPlugin", "[" + type + "] " + message);
  }

  /**
   * Returns the package's display label, or an empty string if the package manager cannot find the
   * package.
   */
  public final String getAppName(String pkName) {
    PackageManager manager = application.getPackageManager();
    String name;
    try {
      ApplicationInfo info = manager.getApplicationInfo(pkName, 0);
      name = (String) manager.getApplicationLabel(info);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      name = "";
    }
    return name;
  }

  /**
   * Checks run in order: an earlier successful init answers code 1 at once; a null application or
   * a missing or empty key or secret answers code 0. Only when all checks pass is the SDK started,
   * and the reply then comes from one of the listener callbacks rather than from this method.
   */
  public void asyncInitSdk(@NonNull final Result result) {
    final JSONObject response = new JSONObject();
    if (initialized){
      logError("SDK", "Kepler asyncInitSdk repeat init");
      response.put("code", 1);
      response.put("message", "重复初始化，本次初始化已取消");
      result.success(response);
      return;
    }
    if (application==null)
    {
      logError("SDK", "application是null");
      response.put("code", 0);
      response.put("message", "Kepler asyncInitSdk application是null");
      result.success(response);
      return;
    }

    if (appKey == null || appSecret == null || appKey.isEmpty() || appSecret.isEmpty()){
      response.put("code", 0);
      response.put("message", "Kepler asyncInitSdk 授权失败");
      result.success(response);
      return;
    }

    KeplerApiBaseManager.asyncInitSdk(application,appKey, appSecret,application.getPackageName(),new AsyncInitListener() {
      @Override
      public void onFailure() {
        logSdk("SDK", "Kepler asyncInitSdk 授权失败，请检查lib 工程资源引用；包名,签名证书是否和注册一致");
        response.put("code", 0);
        response.put("message", "Kepler asyncInitSdk 授权失败 请检查lib 工程资源引用；包名,签名证书是否和注册一致");
        result.success(response);
      }

      @Override
      public void onSuccess() {
        // The flag is set before replying, so an openUrl call sent after this reply is accepted.
        initialized = true;
        logSdk("SDK", "Kepler asyncInitSdk onSuccess");
        // The WebView service check only affects logging; code 1 is returned whether or not the
        // service is null.
        if (KeplerApiManager.getWebViewService() != null) {
          logSdk("SDK", "WebView服务初始化成功");
        } else {
          logSdk("SDK", "警告: WebView服务为null");
        }
        response.put("code", 1);
        response.put("message", "Kepler asyncInitSdk onSuccess");
        result.success(response);
      }
    });
  }

  /**
   * The incoming JSON object is reused as the reply, so the response echoes url and isjx alongside
   * the added code and message. For example, {url:"u", isjx:"2"} opens a lite page and answers
   * {url:"u", isjx:"2", code:1, message:...}.
   */
  public void openUrl(JSONObject json, @NonNull final Result result) {
    if (initialized==false){
      json.put("code", 0);
      json.put("message", "Kepler asyncInitSdk 未初始化");
      result.success(json);
      return;
    }

    try {
      // A url that onMethodCall never copied in is missing here and comes back as null, which the
      // emptiness check below answers with code 0.
      String url = json.getString("url");

      logError("OpenUrl", "打开链接" + url);

      // 如果 url 为空，返回错误信息
      if (url == null || url.equals("")) {
        json.put("code", 0);
        json.put("message", "url不能为空");
        result.success(json);
        return;
      }

      KeplerAttachParameter keplerAttachParameter = new KeplerAttachParameter();
      String pkName = application.getPackageName();
      keplerAttachParameter.putKeplerAttachParameter("appName", getAppName(pkName));
      // The return schema is "sdkback" followed by the app key read from the manifest.
      keplerAttachParameter.putKeplerAttachParameter("appSchema", "sdkback" + appKey);
      keplerAttachParameter.putKeplerAttachParameter("appBundleId", pkName);
      Log.i("OpenUrl", "keplerAttachParameter: " + keplerAttachParameter.toString());

      // isjx "1" selects openJXUrlPage and "2" selects openJXLiteUrlPage; any other value,
      // including a missing one, falls through to openJDUrlPage. Objects.equals keeps a null isjx
      // from throwing.
      String isjx = json.getString("isjx");
          if(Objects.equals(isjx, "1")) {
            KeplerApiManager.getWebViewService().openJXUrlPage(url, keplerAttachParameter, application, new OpenAppAction() {
              @Override
              public void onStatus(int status) {
                logSdk("OpenUrl", "onStatus: " + status);
              }
            }, 15);
          }else if(Objects.equals(isjx, "2")){
            KeplerApiManager.getWebViewService().openJXLiteUrlPage(url,  keplerAttachParameter, application, new OpenAppAction() {
              @Override
              public void onStatus(int status) {
                logSdk("OpenUrl", "onStatus: " + status);
              }
            },15);
          }else {
            KeplerApiManager.getWebViewService().openJDUrlPage(url, keplerAttachParameter, application, new OpenAppAction() {
              @Override
              public void onStatus(int status) {
                logSdk("OpenUrl", "onStatus: " + status);
              }
            }, 15);
          }
      // Code 1 is sent as soon as the open call returns; the status codes passed to onStatus are
      // only logged and never reach Flutter.
      json.put("code", 1);
      json.put("message", "打开成功");
      result.success(json);

    } catch (JSONException | KeplerBufferOverflowException | KeplerAttachException e) {
      logError("OpenUrl", "openUrl: " + e.getMessage());
      e.printStackTrace();
      json.put("code", 0);
      json.put("message", "打开失败" + e.getMessage());
      result.success(json);
    }
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    // The activity reference is set on attach and reattach and cleared on both kinds of detach.
    this.activity=binding.getActivity();
    logInfo("Activity","绑定Activity成功");
  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    // The Dart side must use the same channel name, or its calls never reach this handler.
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "ffxkpl");
    channel.setMethodCallHandler(this);

    this.application = (Application) flutterPluginBinding.getApplicationContext();

    // 初始化元数据
    try {
      ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(
              application.getPackageName(), PackageManager.GET_META_DATA);
      // Keys absent from the meta-data leave appKey or appSecret null, and asyncInitSdk later
      // rejects that with code 0.
      this.appKey = appInfo.metaData.getString("kpl_appkey");
      this.appSecret = appInfo.metaData.getString("kpl_secret");
      Log.i("Init", "appKey: " + this.appKey);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      logError("Init", "初始化元数据失败: " + e.getMessage());
    }
  }

  @Override
  public void onDetachedFromActivity() {
    this.activity=null;
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    this.activity=null;
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // Only the handler is removed; the static application, key, secret and initialized flag are
    // left as they are.
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    if (call.method.equals("initSdk")) {
      asyncInitSdk(result);
    } else if (call.method.equals("openUrl")) {
      try {
        JSONObject jsonObject = new JSONObject() ;
        // Only non-null arguments are copied, so the JSON object passed on contains just the keys
        // Flutter actually sent.
        if (call.argument("url") != null) {
          jsonObject.put("url", call.argument("url"));
        }

        if (call.argument("isjx") != null) {
          jsonObject.put("isjx", call.argument("isjx"));

        }
        openUrl(jsonObject,result);
      } catch (Exception e) {
        // Exceptions thrown while building the arguments or inside openUrl are reported as a
        // channel error with code "ERROR".
        result.error("ERROR", e.getMessage(), null);
      }
    } else {
      result.notImplemented();
    }
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    this.activity=binding.getActivity();
  }
}
