/*
 * Bridges a Flutter method channel to the Alibaba Baichuan trade and login SDK on Android.
 * onMethodCall sends each named call to one handler. Each handler replies through result.success
 * with a JSON string: code 1 for success, 0 for failure, plus a message or a data object.
 * result.error is used only when building that JSON throws. The plugin keeps the channel and
 * application from engine attach and the activity from activity attach; sdkInitialized records a
 * successful init and is cleared when the activity detaches, which also shuts the SDK down.
 */
package dorriro.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.example.ffxalbc.web.WebviewActivity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里百川插件 - 实现与Flutter的通信
 */
public class DorriroPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
  /**
   * Created in onAttachedToEngine with this plugin as handler; onDetachedFromEngine only clears
   * the handler and keeps the object.
   */
  public MethodChannel channel;
  /**
   * Set on attach and reattach and nulled on full detach; login, openAuthUrl and openByUrl reply
   * with code 0 instead of opening UI while it is null.
   */
  public Activity activity;
  /**
   * Captured once per engine attach; initSdk fails fast with code 0 while it is null, since the
   * SDK init call needs it.
   */
  public Application application;
  // SDK初始化状态标记
  public boolean sdkInitialized = false;

  /**
   * 初始化阿里百川SDK
   * @param result 结果回调
   */
  public final void initSdk(final MethodChannel.Result result) {
    // The outer catch turns any exception thrown before the SDK takes over, including one from
    // init itself, into a code 0 JSON reply rather than letting it reach the channel.
    try {
      // A repeat call after a successful init replies code 1 at once without calling the SDK, so
      // Dart can call initSdk on every start.
      if (sdkInitialized) {
        Log.i("initSdk", "阿里百川SDK已经初始化，无需重复初始化");
        JSONObject res = new JSONObject();
        res.put("code", 1);
        res.put("message", "阿里百川SDK已初始化，无需重复初始化");
        result.success(res.toString());
        return;
      }

      if (application == null) {
        Log.e("initSdk", "阿里百川SDK初始化失败：application为null");
        JSONObject res = new JSONObject();
        res.put("code", 0);
        res.put("message", "阿里百川SDK初始化失败：application为null");
        result.success(res.toString());
        return;
      }

      // 创建初始化回调
      AlibcTradeInitCallback initCallback = new AlibcTradeInitCallback() {
        @Override
        public void onFailure(int code, String msg) {
          // Failure leaves sdkInitialized false, so a later initSdk tries init again.
          Log.e("initSdk", "阿里百川SDK初始化失败：" + msg + "，错误码：" + code);
          try {
            JSONObject res = new JSONObject();
            res.put("code", 0);
            res.put("message", "阿里百川SDK初始化失败：" + msg + "，错误码：" + code);
            result.success(res.toString());
          } catch (JSONException e) {
            Log.e("initSdk", "JSON解析错误：" + e.getMessage());
            result.error("JSON_ERROR", "JSON解析错误：" + e.getMessage(), null);
          }
        }

        @Override
        public void onSuccess() {
          // The flag is set before the reply is built, so even if JSON building fails, later calls
          // take the early-return branch.
          sdkInitialized = true;
          try {
            Log.i("initSdk", "阿里百川SDK初始化成功");
            JSONObject res = new JSONObject();
            res.put("code", 1);
            res.put("message", "阿里百川SDK初始化成功");
            result.success(res.toString());
          } catch (JSONException e) {
            Log.e("initSdk", "JSON解析错误：" + e.getMessage());
            result.error("JSON_ERROR", "JSON解析错误：" + e.getMessage(), null);
          }
        }
      };

      Log.i("initSdk", "开始初始化阿里百川SDK");
      // 初始化SDK，指定初始化策略为在调用API前初始化; the result is answered once, by the callback.
      // sdkInitialized stays false until onSuccess runs, so a repeat initSdk before then calls init
      // again.
      AlibcTradeSDK.init(
              this.application,
              initCallback,
              AlibcTradeSDK.InitStrategy.BEFORE_CALL_API
      );
    } catch (Exception e) {
      Log.e("initSdk", "阿里百川SDK初始化异常：" + e.getMessage());
      try {
        JSONObject res = new JSONObject();
        res.put("code", 0);
        res.put("message", "阿里百川SDK初始化异常：" + e.getMessage());
        result.success(res.toString());
      } catch (JSONException jsonException) {
        Log.e("initSdk", "JSON解析错误：" + jsonException.getMessage());
        result.error("JSON_ERROR", "JSON解析错误：" + jsonException.getMessage(), null);
      }
    }
  }

  /**
   * 检查登录状态
   * @param result 结果回调
   */
  public final void isLogin(MethodChannel.Result result) {
    // Synchronous: the reply is sent before this method returns, for example
    // {"code":1,"data":false} when nobody is signed in.
    try {
      AlibcLogin loginInstance = AlibcLogin.getInstance();
      boolean isLogin = loginInstance.isLogin();
      Log.i("isLogin", "检查登录状态：" + (isLogin ? "已登录" : "未登录"));

      JSONObject res = new JSONObject();
      res.put("code", 1);
      // put with a boolean stores a JSON boolean, not the string "true" or "false".
      res.put("data", isLogin);
      result.success(res.toString());
    } catch (Exception e) {
      Log.e("isLogin", "检查登录状态异常：" + e.getMessage());
      try {
        JSONObject res = new JSONObject();
        res.put("code", 0);
        res.put("message", "检查登录状态异常：" + e.getMessage());
        result.success(res.toString());
      } catch (JSONException jsonException) {
        Log.e("isLogin", "JSON解析错误：" + jsonException.getMessage());
        result.error("JSON_ERROR", "JSON解析错误：" + jsonException.getMessage(), null);
      }
    }
  }

  /**
   * 用户登录
   * @param result 结果回调
   */
  public final void login(final MethodChannel.Result result) {
    // Two paths: if already logged in, the reply is built at once from the current Session;
    // otherwise the SDK login UI is shown and the reply comes from its callback.
    try {
      AlibcLogin loginInstance = AlibcLogin.getInstance();
      if (loginInstance.isLogin()) {
        // 用户已经登录，返回用户和会话信息
        Session session = loginInstance.getSession();
        Log.i("login", "用户已登录，用户ID：" + session.openId + "，用户昵称：" + session.nick);

        JSONObject res = new JSONObject();
        res.put("code", 1);
        JSONObject data = new JSONObject();
        // These six keys (openID, userNick, avatarUrl, openSid, topAccessToken, topAuthCode) match
        // those built after showLogin and in logout, so Dart can parse one shape; Android's
        // JSONObject.put with a null value removes the key, so null session fields are simply
        // absent.
        data.put("openID", session.openId);
        data.put("userNick", session.nick);
        data.put("avatarUrl", session.avatarUrl);
        data.put("openSid", session.openSid);
        data.put("topAccessToken", session.topAccessToken);
        data.put("topAuthCode", session.topAuthCode);
        res.put("data", data);
        result.success(res.toString());
      } else {
        // The activity is checked only on this branch, because only showing the login UI needs
        // one; an already logged-in user gets a reply without it.
        if (this.activity == null) {
          // 无法登录：activity为空
          Log.e("login", "登录失败：Activity不可用");
          JSONObject res = new JSONObject();
          res.put("code", 0);
          res.put("message", "登录失败：Activity不可用");
          result.success(res.toString());
          return;
        }

        Log.i("login", "用户未登录，显示登录界面");
        loginInstance.showLogin(new AlibcLoginCallback() {
          @Override
          public void onSuccess(int loginResult, String openId, String nick) {
            try {
              // The session is read again after login so its fields can fill in what the callback
              // lacks.
              Session session = loginInstance.getSession();
              Log.i("login", "登录成功，用户ID：" + openId + "，用户昵称：" + nick);

              JSONObject res = new JSONObject();
              res.put("code", 1);
              res.put("message", "登录成功");
              JSONObject data = new JSONObject();
              // The callback's openId and nick go in first, and non-null session values below
              // overwrite them; for example, if session.nick is null the callback's nick stays as
              // userNick.
              data.put("openID", openId);
              data.put("userNick", nick);

              // 添加会话信息（如果有）
              if (session != null) {
                if (session.openId != null) {
                  data.put("openID", session.openId);
                }
                if (session.nick != null) {
                  data.put("userNick", session.nick);
                }
                // These keys appear only when the session is non-null and the value is non-null;
                // otherwise the data holds just openID and userNick.
                data.put("avatarUrl", session.avatarUrl);
                data.put("openSid", session.openSid);
                data.put("topAccessToken", session.topAccessToken);
                data.put("topAuthCode", session.topAuthCode);
              }

              res.put("data", data);
              result.success(res.toString());
            } catch (JSONException e) {
              Log.e("login", "JSON解析错误：" + e.getMessage());
              result.error("JSON_ERROR", "JSON解析错误：" + e.getMessage(), null);
            }
          }

          @Override
          public void onFailure(int code, String msg) {
            try {
              Log.e("login", "登录失败：" + msg + "，错误码：" + code);
              JSONObject res = new JSONObject();
              res.put("code", 0);
              res.put("message", "登录失败：" + msg + "，错误码：" + code);
              result.success(res.toString());
            } catch (JSONException e) {
              Log.e("login", "JSON解析错误：" + e.getMessage());
              result.error("JSON_ERROR", "JSON解析错误：" + e.getMessage(), null);
            }
          }
        });
      }
    } catch (Exception e) {
      // Reached only for exceptions thrown synchronously here, such as from getInstance or
      // showLogin; callback errors are answered inside the callbacks.
      Log.e("login", "登录异常：" + e.getMessage());
      try {
        JSONObject res = new JSONObject();
        res.put("code", 0);
        res.put("message", "登录异常：" + e.getMessage());
        result.success(res.toString());
      } catch (JSONException jsonException) {
        Log.e("login", "JSON解析错误：" + jsonException.getMessage());
        result.error("JSON_ERROR", "JSON解析错误：" + jsonException.getMessage(), null);
      }
    }
  }

  /**
   * 用户登出
   * @param result 结果回调
   */
  public final void logout(final MethodChannel.Result result) {
    // Logout needs no activity and is not gated on isLogin, so the SDK callback decides success
    // even when nobody was signed in.
    try {
      AlibcLogin loginInstance = AlibcLogin.getInstance();
      Log.i("logout", "开始退出登录");
      loginInstance.logout(new AlibcLoginCallback() {
        @Override
        public void onSuccess(int logoutResult, String openId, String nick) {
          try {
            // Built the same way as the login reply: callback openId and nick first, then
            // overridden by non-null session values read after logout completes.
            Session session = loginInstance.getSession();
            Log.i("logout", "退出登录成功，用户ID：" + openId + "，用户昵称：" + nick);

            JSONObject res = new JSONObject();
            res.put("code", 1);
            res.put("message", "退出登录成功");
            JSONObject data = new JSONObject();
            data.put("openID", openId);
            data.put("userNick", nick);

            // 添加会话信息（如果有）
            if (session != null) {
              if (session.openId != null) {
                data.put("openID", session.openId);
              }
              if (session.nick != null) {
                data.put("userNick", session.nick);
              }
              data.put("avatarUrl", session.avatarUrl);
              data.put("openSid", session.openSid);
              data.put("topAccessToken", session.topAccessToken);
              data.put("topAuthCode", session.topAuthCode);
            }

            res.put("data", data);
            result.success(res.toString());
          } catch (JSONException e) {
            Log.e("logout", "JSON解析错误：" + e.getMessage());
            result.error("JSON_ERROR", "JSON解析错误：" + e.getMessage(), null);
          }
        }

        @Override
        public void onFailure(int code, String msg) {
          try {
            Log.e("logout", "退出登录失败：" + msg + "，错误码：" + code);
            JSONObject res = new JSONObject();
            res.put("code", 0);
            res.put("message", "退出登录失败：" + msg + "，错误码：" + code);
            result.success(res.toString());
          } catch (JSONException e) {
            Log.e("logout", "JSON解析错误：" + e.getMessage());
            result.error("JSON_ERROR", "JSON解析错误：" + e.getMessage(), null);
          }
        }
      });
    } catch (Exception e) {
      Log.e("logout", "退出登录异常：" + e.getMessage());
      try {
        JSONObject res = new JSONObject();
        res.put("code", 0);
        res.put("message", "退出登录异常：" + e.getMessage());
        result.success(res.toString());
      } catch (JSONException jsonException) {
        Log.e("logout", "JSON解析错误：" + jsonException.getMessage());
        result.error("JSON_ERROR", "JSON解析错误：" + jsonException.getMessage(), null);
      }
    }
  }

  /**
   * 打开授权URL
   * @param url 授权URL
   * @param result 结果回调
   */
  public final void openAuthUrl(String url, final MethodChannel.Result result) {
    try {
      Log.i("openAuthUrl", "准备打开授权URL：" + url);
      // 设置授权回调
      WebviewActivity.authCallback = new WebviewActivity.AuthCallback() {
        @Override
        public void onAuthSuccess(String code, String state) {
          try {
            Log.i("openAuthUrl", "授权成功，授权码：" + code + "，状态：" + state);
            JSONObject res = new JSONObject();
            res.put("code", 1);
            res.put("message", "授权成功");
            JSONObject data = new JSONObject();
            // Here "code" inside data is the authorization code from the page, separate from the
            // top-level status code 1.
            data.put("code", code);
            data.put("state", state);
            res.put("data", data);
            result.success(res.toString());
          } catch (JSONException e) {
            Log.e("openAuthUrl", "JSON解析错误：" + e.getMessage());
            result.error("JSON_ERROR", "JSON解析错误：" + e.getMessage(), null);
          }
        }

        @Override
        public void onAuthFailure(String msg) {
          try {
            Log.e("openAuthUrl", "授权失败：" + msg);
            JSONObject res = new JSONObject();
            res.put("code", 0);
            res.put("message", "授权失败：" + msg);
            result.success(res.toString());
          } catch (JSONException e) {
            Log.e("openAuthUrl", "JSON解析错误：" + e.getMessage());
            result.error("JSON_ERROR", "JSON解析错误：" + e.getMessage(), null);
          }
        }
      };

      // This check runs after the static callback has been assigned.
      if (this.activity == null) {
        // 无法打开授权URL：activity为空
        Log.e("openAuthUrl", "打开授权URL失败：Activity不可用");
        JSONObject res = new JSONObject();
        res.put("code", 0);
        res.put("message", "打开授权URL失败：Activity不可用");
        result.success(res.toString());
        return;
      }

      // 启动WebviewActivity打开授权URL
      Log.i("openAuthUrl", "启动WebviewActivity打开授权URL");
      // No reply is sent on this path; the Dart future completes only when WebviewActivity calls
      // onAuthSuccess or onAuthFailure.
      Intent intent = new Intent(this.activity, WebviewActivity.class);
      // The URL travels as the "url" extra and an empty Bundle as "arguments"; a null url is
      // passed through unchanged.
      intent.putExtra("url", url);
      Bundle bundle = new Bundle();
      intent.putExtra("arguments", bundle);
      this.activity.startActivity(intent);
    } catch (Exception e) {
      Log.e("openAuthUrl", "打开授权URL异常：" + e.getMessage());
      try {
        JSONObject res = new JSONObject();
        res.put("code", 0);
        res.put("message", "打开授权URL异常：" + e.getMessage());
        result.success(res.toString());
      } catch (JSONException jsonException) {
        Log.e("openAuthUrl", "JSON解析错误：" + jsonException.getMessage());
        result.error("JSON_ERROR", "JSON解析错误：" + jsonException.getMessage(), null);
      }
    }
  }

  /**
   * 通过URL打开页面
   * @param url 要打开的URL
   * @param backUrl 返回时的URL
   * @param result 结果回调
   */
  public final void openByUrl(String url, String backUrl, final MethodChannel.Result result) {
    try {
      // Checked first because the SDK call below needs a live activity to open the page from.
      if (this.activity == null) {
        // 无法打开URL：activity为空
        Log.e("openByUrl", "打开URL失败：Activity不可用");
        JSONObject res = new JSONObject();
        res.put("code", 0);
        res.put("message", "打开URL失败：Activity不可用");
        result.success(res.toString());
        return;
      }

      // 设置显示参数
      AlibcShowParams showParams = new AlibcShowParams();
      // 未指定返回URL时使用默认值
      if (backUrl == null || backUrl.equals("")) {
        backUrl = "alisdk://";
      }
      // Passed to the SDK empty, and the taoke params below are three empty strings, so no extra
      // values travel with the page.
      HashMap<String, String> extraParams = new HashMap<>();
      // The log records the backUrl after the default was applied.
      Log.i("openByUrl", "打开URL：" + url + "，返回URL：" + backUrl);
      // 设置返回URL
      showParams.setBackUrl(backUrl);
      // 设置打开类型为自动
      showParams.setOpenType(OpenType.Auto);
      // 设置原生启动失败时的处理模式
      showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);

      // 通过URL打开页面
      AlibcTrade.openByUrl(
              this.activity,
              "",
              url,
              null,
              new WebViewClient(),
              new WebChromeClient(),
              showParams,
              new AlibcTaokeParams("", "", ""),
              extraParams,
              new AlibcTradeCallback() {
                @Override
                public void onFailure(int errCode, String errMsg) {
                  // The reply is sent only from this trade callback, never before openByUrl
                  // returns; on failure it carries the SDK's message and error code.
                  try {
                    Log.e("openByUrl", "打开URL失败：" + errMsg + "，错误码：" + errCode);
                    JSONObject res = new JSONObject();
                    res.put("code", 0);
                    res.put("message", "打开URL失败：" + errMsg + "，错误码：" + errCode);
                    result.success(res.toString());
                  } catch (JSONException e) {
                    Log.e("openByUrl", "JSON解析错误：" + e.getMessage());
                    result.error("JSON_ERROR", "JSON解析错误：" + e.getMessage(), null);
                  }
                }

                @Override
                public void onTradeSuccess(AlibcTradeResult tradeResult) {
                  try {
                    // tradeResult is not read; the success reply carries only code 1 and a
                    // message, with no data object.
                    Log.i("openByUrl", "打开URL成功");
                    JSONObject res = new JSONObject();
                    res.put("code", 1);
                    res.put("message", "打开URL成功");
                    result.success(res.toString());
                  } catch (JSONException e) {
                    Log.e("openByUrl", "JSON解析错误：" + e.getMessage());
                    result.error("JSON_ERROR", "JSON解析错误：" + e.getMessage(), null);
                  }
                }
              }
      );
    } catch (Exception e) {
      // Covers exceptions thrown while setting up the params or by the SDK call itself; in that
      // case neither trade callback replies.
      Log.e("openByUrl", "打开URL异常：" + e.getMessage());
      try {
        JSONObject res = new JSONObject();
        res.put("code", 0);
        res.put("message", "打开URL异常：" + e.getMessage());
        result.success(res.toString());
      } catch (JSONException jsonException) {
        Log.e("openByUrl", "JSON解析错误：" + jsonException.getMessage());
        result.error("JSON_ERROR", "JSON解析错误：" + jsonException.getMessage(), null);
      }
    }
  }

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    // The name "ffxalbc" must match the channel name used on the Dart side, or calls never reach
    // this handler.
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "ffxalbc");
    channel.setMethodCallHandler(this);
    // The cast holds because an Android app's application context is its Application object;
    // initSdk passes it to the SDK.
    this.application = (Application) flutterPluginBinding.getApplicationContext();
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    // Only the handler is cleared; channel and application keep their values until the next engine
    // attach replaces them.
    channel.setMethodCallHandler(null);
  }

  /**
   * Dispatch is by exact method name, and unknown names get notImplemented. The two URL calls read
   * arguments inside their own try, so a wrong argument type that makes call.argument throw
   * becomes a code 0 "参数错误" reply instead of an uncaught exception.
   */
  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // 处理Flutter方法调用
    if (call.method.equals("initSdk")) {
      // 初始化SDK
      initSdk(result);
    } else if (call.method.equals("login")) {
      // 用户登录
      login(result);
    } else if (call.method.equals("isLogin")) {
      // 检查登录状态
      isLogin(result);
    } else if (call.method.equals("logout")) {
      // 用户登出
      logout(result);
    } else if (call.method.equals("openByUrl")) {
      // 通过URL打开页面
      try {
        String url = call.argument("url");
        String backUrl = call.argument("back_url");
        openByUrl(url, backUrl, result);
      } catch (Exception e) {
        try {
          JSONObject res = new JSONObject();
          res.put("code", 0);
          res.put("message", "参数错误: " + e.getMessage());
          result.success(res.toString());
        } catch (JSONException jsonException) {
          result.error("JSON_ERROR", "JSON error: " + jsonException.getMessage(), null);
        }
      }
    } else if (call.method.equals("openAuthUrl")) {
      // 打开授权URL
      try {
        // A missing "url" key yields null, which openAuthUrl logs and puts into the intent as is.
        String url = call.argument("url");
        openAuthUrl(url, result);
      } catch (Exception e) {
        try {
          JSONObject res = new JSONObject();
          res.put("code", 0);
          res.put("message", "参数错误: " + e.getMessage());
          result.success(res.toString());
        } catch (JSONException jsonException) {
          result.error("JSON_ERROR", "JSON error: " + jsonException.getMessage(), null);
        }
      }
    } else {
      // 处理未实现的方法
      result.notImplemented();
    }
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    // After this, login, openAuthUrl and openByUrl can open UI.
    this.activity = binding.getActivity();
  }

  /**
   * Configuration changes leave sdkInitialized as it is, unlike onDetachedFromActivity; the
   * recreated activity replaces the old one when it reattaches.
   */
  @Override
  public void onDetachedFromActivityForConfigChanges() {
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    // The recreated activity replaces the one held before the configuration change; the SDK and
    // its flag are left as they were.
    this.activity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivity() {
    // Full detach clears the activity, shuts the SDK down and resets the flag, so the next initSdk
    // calls init again instead of taking the early return.
    this.activity = null;
    AlibcTradeSDK.destory();
    this.sdkInitialized = false;
  }
}
