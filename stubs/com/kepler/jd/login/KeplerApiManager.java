// Stand-in for the JD Kepler trade SDK (not served here): after init, each of the three page kinds is
// handed to Android as a view intent for its url, marked with the kind, and the status goes to the action.
package com.kepler.jd.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerAttachException;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KeplerApiManager {
  static WebViewService webViewService;

  public static WebViewService getWebViewService() {
    return webViewService;
  }

  public static class WebViewService {
    private final Context context;

    WebViewService(Context context) {
      this.context = context;
    }

    /**
     * In this stub the context and timeout arguments are ignored: the page is started from the
     * application that asyncInitSdk saved, and opening never waits or times out, unlike the Kepler
     * SDK, which takes both into account.
     */
    public void openJDUrlPage(String url, KeplerAttachParameter parameter, Context context, OpenAppAction action, int timeout)
        throws KeplerBufferOverflowException, KeplerAttachException, JSONException {
      open("jd", url, parameter, action);
    }

    public void openJXUrlPage(String url, KeplerAttachParameter parameter, Context context, OpenAppAction action, int timeout)
        throws KeplerBufferOverflowException, KeplerAttachException, JSONException {
      open("jx", url, parameter, action);
    }

    public void openJXLiteUrlPage(String url, KeplerAttachParameter parameter, Context context, OpenAppAction action, int timeout)
        throws KeplerBufferOverflowException, KeplerAttachException, JSONException {
      open("jxlite", url, parameter, action);
    }

    private void open(String kind, String url, KeplerAttachParameter parameter, OpenAppAction action)
        throws KeplerBufferOverflowException, KeplerAttachException, JSONException {
      if (parameter == null) {
        throw new KeplerAttachException("no attach parameter");
      }
      JSONObject attached = new JSONObject();
      for (Map.Entry<String, String> entry : parameter.values.entrySet()) {
        attached.put(entry.getKey(), entry.getValue());
      }
      if (attached.toString().length() > KeplerAttachParameter.CAPACITY) {
        throw new KeplerBufferOverflowException("attach parameters exceed " + KeplerAttachParameter.CAPACITY);
      }
      action.onStatus(OpenAppAction.STATUS_STARTED);
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          .putExtra("kepler_page", kind).putExtra("kepler_attach", attached.toString()));
      action.onStatus(OpenAppAction.STATUS_OPENED);
    }
  }
}
