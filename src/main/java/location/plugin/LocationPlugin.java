/*
 * Connects a Flutter method channel named ffxapp_location to the AMap location and search SDKs on
 * Android. onMethodCall routes each method name to a handler. getLocation, startLocation and
 * stopLocation first require that init has set the shared initialized flag; the searches, the
 * service check and destroy do not. A one-shot fix uses a throwaway client, while continuous
 * tracking uses the shared locationClient and pushes each fix back to Dart as onLocationChanged on
 * the same channel. SDK results are turned into maps and returned as Gson JSON strings, and
 * failures go through result.error with string codes.
 */
package location.plugin;

import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.IndoorData;
import com.amap.api.services.routepoisearch.RoutePOIItem;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.GsonBuilder;

import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.core.ServiceSettings;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;

import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiResult;

import com.amap.api.services.routepoisearch.RoutePOISearch;
import com.amap.api.services.routepoisearch.RoutePOISearchQuery;
import com.amap.api.services.routepoisearch.RoutePOISearchResult;

/**
 * 高德地图定位插件实现类
 */
public class LocationPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  /**
   * Log tag shared by every log call in this class.
   */
  private static final String TAG = "FfxappLocationPlugin";

  /**
   * Created in onAttachedToEngine and used both ways: it receives Dart calls and sends streamed
   * fixes back from startLocation's listener.
   */
  public MethodChannel channel;
  /**
   * Application context from the engine binding, so SDK clients and searches are not tied to one
   * activity's lifetime.
   */
  public Context context;
  /**
   * Shared tracking client. startLocation creates it lazily and reuses it on later calls;
   * destroyClient and onDetachedFromEngine release it and reset it to null.
   */
  public AMapLocationClient locationClient;
  /**
   * Options last applied to locationClient; startLocation replaces this object on every call.
   */
  public AMapLocationClientOption clientOption;
  /**
   * Gate read by checkInitialized. Only a successful initSdk sets it to true; destroyClient and
   * engine detachment set it back to false.
   */
  public boolean initialized = false;

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
    // The application context outlives any activity, which suits SDK objects that can live across
    // screens.
    context = binding.getApplicationContext();
    // Dart must open a channel with this exact name for calls to arrive here.
    channel = new MethodChannel(binding.getBinaryMessenger(), "ffxapp_location");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    // Stops before onDestroy, then sets the field to null so the next startLocation builds a new
    // client.
    if (locationClient != null) {
      locationClient.stopLocation();
      locationClient.onDestroy();
      locationClient = null;
    }
    // After detachment, location calls answer NOT_INITIALIZED until init runs again.
    initialized = false;
    // Unregisters this handler so a detached engine no longer delivers calls to the plugin.
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // Each case replies through result either directly or from an SDK callback. Unknown names fall
    // to notImplemented.
    switch (call.method) {
      case "init":
        initSdk(call, result);
        break;
      case "getLocation":
        // checkInitialized has already sent the NOT_INITIALIZED error, so the method returns
        // without replying again.
        if (!checkInitialized(result)) {
          return;
        }
        fetchLocation(call, result);
        break;
      case "startLocation":
        // Tracking needs init, because the client construction below depends on the privacy flags
        // initSdk sets.
        if (!checkInitialized(result)) {
          return;
        }
        startLocation(call, result);
        break;
      case "stopLocation":
        // An uninitialized stop is rejected here; an initialized stop with no client replies false
        // instead.
        if (!checkInitialized(result)) {
          return;
        }
        stopLocation(result);
        break;
      case "destroy":
        // Destroy is not gated, so it can be called before init and still clears state and replies
        // true.
        destroyClient(result);
        break;
      case "isLocationServiceEnabled":
        // Reads only system provider settings, so no init is needed.
        isLocationServiceEnabled(result);
        break;
      case "getInputTips":
        // The searches below are not gated by initialized and use whatever key ServiceSettings
        // already holds.
        getInputTips(call, result);
        break;
      case "searchPOIByKeyword":
        searchPoiByKeyword(call, result);
        break;
      case "searchPOIAround":
        searchPoiAround(call, result);
        break;
      case "searchPOIAlongRoute":
        searchPoiAlongRoute(call, result);
        break;
      case "searchPOIById":
        searchPoiById(call, result);
        break;
      case "searchPOIInPolygon":
        searchPoiInPolygon(call, result);
        break;
      default:
        // Tells Dart that no handler exists for this method name.
        result.notImplemented();
        break;
    }
  }

  /**
   * 初始化高德地图SDK
   */
  public final void initSdk(MethodCall call, MethodChannel.Result result) {
    // Any unexpected exception becomes INIT_ERROR and leaves initialized as it was.
    try {
      // 检查用户是否已同意隐私政策
      Boolean agreePrivacy = call.argument("agreePrivacy");
      // A missing argument counts as refusal. Either way the SDK privacy state is not touched and
      // initialized stays false.
      if (agreePrivacy == null || !agreePrivacy) {
        result.error("PRIVACY_NOT_AGREED", "必须同意隐私政策才能使用定位SDK", null);
        return;
      }

      // 更新隐私合规信息
      AMapLocationClient.updatePrivacyShow(context, true, true);
      // Together with updatePrivacyShow above, this records consent before any location handler
      // can construct a client, since those handlers wait for the flag set below.
      AMapLocationClient.updatePrivacyAgree(context, true);

      // 从请求参数中获取API Key
      String apiKey = call.argument("apiKey");
      
      // 如果传入了API Key，则设置API Key
      if (apiKey != null && !apiKey.isEmpty()) {
        // A failure while setting the key is only logged. Init still reports success, so a bad key
        // shows up later as location or search errors.
        try {
          // 设置定位SDK的API Key
          AMapLocationClient.setApiKey(apiKey);
          
          // 设置搜索SDK的API Key
          ServiceSettings.getInstance().setApiKey(apiKey);
          
          // The same key goes to both the location SDK and the search ServiceSettings, so one
          // argument configures both.
          Log.i(TAG, "API Key set successfully for both Location and Search SDKs");
        } catch (Exception e) {
          Log.e(TAG, "Error setting API Key: " + e.getMessage());
        }
      } else {
        // A null and an empty apiKey both land here and leave the SDKs with whatever key they
        // already have.
        Log.i(TAG, "No API Key provided, using the one from AndroidManifest.xml if available");
      }

      // Set only after consent succeeds; a key failure above does not stop it.
      initialized = true;
      result.success(true);
    } catch (Exception e) {
      Log.e(TAG, "Error initializing location SDK: " + e.getMessage());
      result.error("INIT_ERROR", e.getMessage(), null);
    }
  }

  /**
   * 获取单次定位
   */
  public final void fetchLocation(MethodCall call, MethodChannel.Result result) {
    // Exceptions while building or starting the client become LOCATION_ERROR. Fix failures arrive
    // later through the listener with their own codes.
    try {
      // A one-shot client of its own, released after its fix, so the shared client that
      // startLocation streams from keeps its listener and its tracking.
      AMapLocationClient onceClient = new AMapLocationClient(context);

      // 设置定位参数
      AMapLocationClientOption option = new AMapLocationClientOption();
      
      // 设置定位场景
      String locationPurpose = call.argument("locationPurpose");
      // A null or unrecognised purpose leaves the option at the SDK default, so "walk" sets
      // nothing.
      if (locationPurpose != null) {
        switch (locationPurpose) {
          case "signIn":
            option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
            break;
          case "transport":
            option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
            break;
          case "sport":
            option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
            break;
        }
      }

      // 设置定位精度模式
      Boolean isHighAccuracy = call.argument("isHighAccuracy");
      // A null or false value selects Battery_Saving; only an explicit true selects
      // Hight_Accuracy.
      if (isHighAccuracy != null && isHighAccuracy) {
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
      } else {
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
      }

      // 设置是否只定位一次
      option.setOnceLocation(true);

      // 设置是否需要地址信息
      Boolean needAddress = call.argument("needAddress");
      // Address lookup defaults to on: null gives true, and only an explicit false turns it off.
      option.setNeedAddress(needAddress == null || needAddress);

      // 设置是否使用缓存
      Boolean useCache = call.argument("useCache");
      // Cache use follows the same rule: null gives true, and only an explicit false disables it.
      option.setLocationCacheEnable(useCache == null || useCache);

      // 设置定位参数
      onceClient.setLocationOption(option);

      // 设置定位监听
      onceClient.setLocationListener(new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
          // Replies through the result captured by this call, then stops and releases its client,
          // because this request wants a single fix.
          if (aMapLocation != null) {
            // Error code 0 is success, returned as the JSON of locationToMap. Any other code is
            // sent as its decimal string, with errorToMap as details.
            if (aMapLocation.getErrorCode() == 0) {
              // 定位成功
              Map<String, Object> locationMap = locationToMap(aMapLocation);
              String jsonStr = toJson(locationMap);
              result.success(jsonStr);
            } else {
              // 定位失败
              result.error(
                  String.valueOf(aMapLocation.getErrorCode()),
                  aMapLocation.getErrorInfo(),
                  errorToMap(aMapLocation));
            }
          } else {
            // A null fix still answers the call, so Dart's future does not hang.
            result.error("NULL_LOCATION", "Location result is null", null);
          }
          // 停止定位
          onceClient.stopLocation();
          // The client is destroyed after replying. Every getLocation call builds its own client
          // and never touches locationClient.
          onceClient.onDestroy();
        }
      });

      // 开始定位
      onceClient.startLocation();
    } catch (Exception e) {
      Log.e(TAG, "Error getting location: " + e.getMessage());
      result.error("LOCATION_ERROR", e.getMessage(), null);
    }
  }

  /**
   * 开始持续定位
   */
  public final void startLocation(MethodCall call, MethodChannel.Result result) {
    // Exceptions here become LOCATION_ERROR, and the call is answered before any fix arrives.
    try {
      // Reusing the existing client keeps repeated starts on one client; only its listener and
      // options are replaced below.
      if (locationClient == null) {
        locationClient = new AMapLocationClient(context);
      }

      // 设置定位监听
      locationClient.setLocationListener(new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
          // The call has already returned true by the time fixes arrive, so fixes are pushed
          // through channel.invokeMethod. Failed fixes are only logged and null fixes are ignored,
          // so Dart hears nothing about either.
          if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
              // 定位成功
              Map<String, Object> locationMap = locationToMap(aMapLocation);
              String jsonStr = toJson(locationMap);
              // Pushes an event on the same channel with the JSON of locationToMap; Dart must
              // handle the onLocationChanged method to receive it.
              channel.invokeMethod("onLocationChanged", jsonStr);
            } else {
              // 定位失败
              Log.e(TAG, "Location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
          }
        }
      });

      // 设置定位参数
      clientOption = new AMapLocationClientOption();
      
      // 设置定位场景
      String locationPurpose = call.argument("locationPurpose");
      // Uses the same purpose mapping as fetchLocation: unknown or null values leave the purpose
      // unset.
      if (locationPurpose != null) {
        switch (locationPurpose) {
          case "signIn":
            clientOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
            break;
          case "transport":
            clientOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
            break;
          case "sport":
            clientOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
            break;
        }
      }

      // 设置定位精度模式
      Boolean isHighAccuracy = call.argument("isHighAccuracy");
      // Only an explicit true selects Hight_Accuracy; null or false selects Battery_Saving.
      if (isHighAccuracy != null && isHighAccuracy) {
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
      } else {
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
      }

      // 设置是否需要地址信息
      Boolean needAddress = call.argument("needAddress");
      // Null gives true, so addresses are included unless Dart passes false.
      clientOption.setNeedAddress(needAddress == null || needAddress);

      // 设置是否只定位一次
      clientOption.setOnceLocation(false);
      
      // 设置是否允许模拟位置
      clientOption.setMockEnable(false);
      
      // 设置是否使用缓存
      Boolean useCache = call.argument("useCache");
      // Null gives true, so cached fixes are allowed unless Dart passes false.
      clientOption.setLocationCacheEnable(useCache == null || useCache);

      // 设置定位时间间隔
      Integer interval = call.argument("interval");
      // The interval is used as given, with no range check; a missing argument gives 2000.
      clientOption.setInterval(interval != null ? interval : 2000);

      // 设置定位参数
      locationClient.setLocationOption(clientOption);

      // 开始定位
      locationClient.startLocation();
      // Success only means tracking started, not that a fix has arrived.
      result.success(true);
    } catch (Exception e) {
      Log.e(TAG, "Error starting location: " + e.getMessage());
      result.error("LOCATION_ERROR", e.getMessage(), null);
    }
  }

  /**
   * 停止持续定位
   */
  public final void stopLocation(MethodChannel.Result result) {
    // Stopping keeps the client, listener and options, so a later startLocation reuses the same
    // client. false means tracking was never started or the client was destroyed.
    if (locationClient != null) {
      locationClient.stopLocation();
      result.success(true);
    } else {
      result.success(false);
    }
  }

  /**
   * 销毁定位客户端
   */
  public final void destroyClient(MethodChannel.Result result) {
    try {
      // Stop comes before onDestroy, and the field is set to null so the next start creates a new
      // client.
      if (locationClient != null) {
        locationClient.stopLocation();
        locationClient.onDestroy();
        locationClient = null;
      }
      // Unlike stopLocation, this also clears initialized, so location calls need init again.
      initialized = false;
      result.success(true);
    } catch (Exception e) {
      Log.e(TAG, "Error destroying location client: " + e.getMessage());
      result.error("DESTROY_ERROR", e.getMessage(), null);
    }
  }

  /**
   * 检查定位服务是否已开启
   */
  public final void isLocationServiceEnabled(MethodChannel.Result result) {
    try {
      // LOCATION_SERVICE is a standard system service; the cast gives access to provider state.
      LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      boolean gpsEnabled = false;
      boolean networkEnabled = false;
      
      // If the manager is null, both flags stay false and the reply is false.
      if (locationManager != null) {
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
      }
      
      // Returns true when either provider is on. For example, GPS off with network on gives true.
      // Permissions are not checked.
      result.success(gpsEnabled || networkEnabled);
    } catch (Exception e) {
      Log.e(TAG, "Error checking location service status: " + e.getMessage());
      result.error("SERVICE_CHECK_ERROR", e.getMessage(), null);
    }
  }

  /**
   * 检查SDK是否已初始化
   */
  public final boolean checkInitialized(MethodChannel.Result result) {
    // Replies with the error itself, so a caller that gets false must return without replying.
    if (!initialized) {
      result.error("NOT_INITIALIZED", "请先调用init方法初始化定位SDK", null);
      return false;
    }
    return true;
  }

  /**
   * 获取输入提示
   */
  public final void getInputTips(MethodCall call, MethodChannel.Result result) {
    try {
      // Only keyword is required. city may be null and is passed to the query as it is.
      String keyword = call.argument("keyword");
      String city = call.argument("city");
      Boolean cityLimit = call.argument("cityLimit");
      Double latitude = call.argument("latitude");
      Double longitude = call.argument("longitude");
      
      Log.i(TAG, "输入提示搜索请求参数: keyword=" + keyword + ", city=" + city + ", cityLimit=" + cityLimit + 
           ", latitude=" + latitude + ", longitude=" + longitude);
      
      // A null and an empty keyword are both rejected before any SDK object is built.
      if (keyword == null || keyword.isEmpty()) {
        result.error("INVALID_ARGUMENT", "关键字不能为空", null);
        return;
      }
      
      InputtipsQuery inputTipsQuery = new InputtipsQuery(keyword, city);
      // City restriction is applied only when Dart sends a value; otherwise the query keeps its
      // default.
      if (cityLimit != null) {
        inputTipsQuery.setCityLimit(cityLimit);
      }
      
      // The location bias is added only when both coordinates are present; one alone is ignored.
      if (latitude != null && longitude != null) {
        LatLonPoint location = new LatLonPoint(latitude, longitude);
        inputTipsQuery.setLocation(location);
      }
      
      Inputtips inputTips = new Inputtips(context, inputTipsQuery);
      inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
        @Override
        public void onGetInputtips(List<Tip> tipList, int resultCode) {
          Log.i(TAG, "获取输入提示结果: resultCode=" + resultCode);
          
          // 1000 is the only code treated as success; every other code becomes an error whose code
          // is that number as a string.
          if (resultCode == 1000) { // 成功
            Map<String, Object> resultMap = new HashMap<>();
            List<Map<String, Object>> tips = new ArrayList<>();
            
            // A null tip list with code 1000 still succeeds, with an empty tips array and count 0.
            if (tipList != null) {
              for (Tip tip : tipList) {
                tips.add(tipToMap(tip));
              }
            }
            
            resultMap.put("tips", tips);
            resultMap.put("count", tips.size());
            
            String jsonStr = toJson(resultMap);
            result.success(jsonStr);
          } else {
            Log.e(TAG, "获取输入提示失败: resultCode=" + resultCode);
            result.error(String.valueOf(resultCode), "获取输入提示失败", null);
          }
        }
      });
      
      // The request is asynchronous, so the reply comes from the listener above, not from this
      // method.
      inputTips.requestInputtipsAsyn();
      
    } catch (Exception e) {
      Log.e(TAG, "Error getting input tips: " + e.getMessage(), e);
      result.error("INPUT_TIPS_ERROR", e.getMessage(), null);
    }
  }

  /**
   * AMapLocation转换为Map
   */
  public final Map<String, Object> locationToMap(AMapLocation location) {
    // Copies SDK getters as they are, with no defaults. Null strings, such as a missing address,
    // are dropped from the JSON by toJson.
    Map<String, Object> map = new HashMap<>();
    map.put("latitude", location.getLatitude());
    map.put("longitude", location.getLongitude());
    map.put("accuracy", location.getAccuracy());
    map.put("altitude", location.getAltitude());
    map.put("speed", location.getSpeed());
    map.put("bearing", location.getBearing());
    map.put("timestamp", location.getTime());
    map.put("address", location.getAddress());
    map.put("country", location.getCountry());
    map.put("province", location.getProvince());
    map.put("city", location.getCity());
    map.put("district", location.getDistrict());
    map.put("street", location.getStreet());
    map.put("streetNum", location.getStreetNum());
    map.put("cityCode", location.getCityCode());
    map.put("adCode", location.getAdCode());
    map.put("poiName", location.getPoiName());
    map.put("aoiName", location.getAoiName());
    map.put("locationType", location.getLocationType());
    map.put("locationDetail", location.getLocationDetail());
    map.put("gpsAccuracyStatus", location.getGpsAccuracyStatus());
    return map;
  }

  /**
   * 错误结果转换为Map
   */
  public final Map<String, Object> errorToMap(AMapLocation location) {
    // Sent as the details of result.error so Dart gets the code, message and locationDetail
    // together.
    Map<String, Object> map = new HashMap<>();
    map.put("errorCode", location.getErrorCode());
    map.put("errorInfo", location.getErrorInfo());
    map.put("locationDetail", location.getLocationDetail());
    return map;
  }
  
  /**
   * Tip转换为Map
   */
  public final Map<String, Object> tipToMap(Tip tip) {
    // Tip fields are copied as they are. The location entry is added only when the tip has a
    // point, so some tips carry no location key.
    Map<String, Object> map = new HashMap<>();
    map.put("id", tip.getPoiID());
    map.put("name", tip.getName());
    map.put("district", tip.getDistrict());
    map.put("adcode", tip.getAdcode());
    
    if (tip.getPoint() != null) {
      Map<String, Object> location = new HashMap<>();
      location.put("latitude", tip.getPoint().getLatitude());
      location.put("longitude", tip.getPoint().getLongitude());
      map.put("location", location);
    }
    
    map.put("address", tip.getAddress());
    return map;
  }

  /**
   * 将Map转换为JSON字符串
   */
  public final String toJson(Map<String, Object> map) {
    // A null map and a serialisation failure both give "{}", so callers always receive a non-null
    // string.
    if (map == null) {
      return "{}";
    }
    
    try {
      // Gson with default settings leaves out map entries whose value is null instead of writing
      // JSON null.
      return new GsonBuilder().create().toJson(map);
    } catch (Exception e) {
      Log.e(TAG, "Error converting map to JSON: " + e.getMessage(), e);
      return "{}";
    }
  }

  /**
   * 搜索POI（按关键字）
   */
  public final void searchPoiByKeyword(MethodCall call, MethodChannel.Result result) {
    try {
      String keyword = call.argument("keyword");
      String city = call.argument("city");
      String types = call.argument("types");
      Integer page = call.argument("page");
      Integer pageSize = call.argument("pageSize");
      Boolean cityLimit = call.argument("cityLimit");

      // 打印请求参数信息
      Log.i(TAG, "POI关键字搜索请求参数: keyword=" + keyword + ", city=" + city + ", types=" + types + 
            ", page=" + page + ", pageSize=" + pageSize + ", cityLimit=" + cityLimit);

      // A null and an empty keyword are both rejected; types and city may be null.
      if (keyword == null || keyword.isEmpty()) {
        result.error("INVALID_ARGUMENT", "关键字不能为空", null);
        return;
      }

      // The constructor takes keyword, types and city in that order.
      PoiSearch.Query query = new PoiSearch.Query(keyword, types, city);
      // Page size defaults to 20 and is passed on unchecked.
      query.setPageSize(pageSize != null ? pageSize : 20);
      // Dart pages start at 1: page 1 becomes 0 and page 3 becomes 2. replyPoiResult adds the 1
      // back.
      query.setPageNum(page != null ? page - 1 : 0); // 高德SDK页码从0开始
      
      if (cityLimit != null) {
        query.setCityLimit(cityLimit);
      }

      PoiSearch poiSearch = new PoiSearch(context, query);
      // Only a list search is issued here, so the single-item callback is left empty.
      poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiItemSearched(PoiItem poiItem, int rCode) {
          // 当查询POI详情时调用
        }

        @Override
        public void onPoiSearched(PoiResult poiResult, int rCode) {
          // Shares replyPoiResult with the around and polygon searches, so all three return the
          // same JSON shape.
          replyPoiResult(poiResult, rCode, result);
        }
      });
      poiSearch.searchPOIAsyn();
    } catch (Exception e) {
      Log.e(TAG, "Error searching POI by keyword: " + e.getMessage(), e);
      result.error("POI_SEARCH_ERROR", e.getMessage(), null);
    }
  }

  /**
   * 搜索POI（周边）
   */
  public final void searchPoiAround(MethodCall call, MethodChannel.Result result) {
    try {
      String keyword = call.argument("keyword");
      String types = call.argument("types");
      Double latitude = call.argument("latitude");
      Double longitude = call.argument("longitude");
      Integer radius = call.argument("radius");
      Integer page = call.argument("page");
      Integer pageSize = call.argument("pageSize");
      Integer sortRule = call.argument("sortRule");

      // 打印请求参数信息
      Log.i(TAG, "POI周边搜索请求参数: keyword=" + keyword + ", types=" + types + 
            ", latitude=" + latitude + ", longitude=" + longitude + 
            ", radius=" + radius + ", page=" + page + ", pageSize=" + pageSize + 
            ", sortRule=" + sortRule);

      // Only the centre is required; keyword and types may both be null here, unlike keyword
      // search.
      if (latitude == null || longitude == null) {
        result.error("INVALID_ARGUMENT", "中心点坐标不能为空", null);
        return;
      }

      // The city is null because the circular bound set below limits the area.
      PoiSearch.Query query = new PoiSearch.Query(keyword, types, null);
      query.setPageSize(pageSize != null ? pageSize : 20);
      query.setPageNum(page != null ? page - 1 : 0); // 高德SDK页码从0开始
      
      // 设置排序规则
      if (sortRule != null && sortRule == 1) {
        // Only sortRule 1 turns distance sorting off. null, 0, 2 and any other value keep distance
        // sorting.
        query.setDistanceSort(false);
      } else {
        query.setDistanceSort(true);
      }

      PoiSearch poiSearch = new PoiSearch(context, query);
      // Radius defaults to 1000 and is passed to the bound unchecked.
      int searchRadius = radius != null ? radius : 1000;
      LatLonPoint center = new LatLonPoint(latitude, longitude);
      // The bound is set on the search, not the query, and must be in place before searchPOIAsyn
      // runs.
      poiSearch.setBound(new PoiSearch.SearchBound(center, searchRadius));
      poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiItemSearched(PoiItem poiItem, int rCode) {
          // 当查询POI详情时调用
        }

        @Override
        public void onPoiSearched(PoiResult poiResult, int rCode) {
          replyPoiResult(poiResult, rCode, result);
        }
      });
      poiSearch.searchPOIAsyn();
    } catch (Exception e) {
      Log.e(TAG, "Error searching POI around: " + e.getMessage(), e);
      result.error("POI_SEARCH_ERROR", e.getMessage(), null);
    }
  }

  /**
   * 搜索POI（沿途）
   */
  public final void searchPoiAlongRoute(MethodCall call, MethodChannel.Result result) {
    try {
      Double startLatitude = call.argument("startLatitude");
      Double startLongitude = call.argument("startLongitude");
      Double endLatitude = call.argument("endLatitude");
      Double endLongitude = call.argument("endLongitude");
      Integer searchType = call.argument("searchType");
      Integer strategy = call.argument("strategy");

      // 打印请求参数信息
      Log.i(TAG, "POI沿途搜索请求参数: startLatitude=" + startLatitude + ", startLongitude=" + startLongitude + 
            ", endLatitude=" + endLatitude + ", endLongitude=" + endLongitude + 
            ", searchType=" + searchType + ", strategy=" + strategy);

      // All four coordinates are required; any missing one rejects the call before a query is
      // built.
      if (startLatitude == null || startLongitude == null || endLatitude == null || endLongitude == null) {
        result.error("INVALID_ARGUMENT", "起点和终点坐标不能为空", null);
        return;
      }

      LatLonPoint start = new LatLonPoint(startLatitude, startLongitude);
      LatLonPoint end = new LatLonPoint(endLatitude, endLongitude);

      // 搜索类型
      RoutePOISearch.RoutePOISearchType type = RoutePOISearch.RoutePOISearchType.TypeGasStation; // 默认类型
      // 1 to 4 map to gas station, maintenance station, ATM and toilet. null or any other number,
      // such as 7, falls back to gas station.
      if (searchType != null) {
        switch (searchType) {
          case 1:
            type = RoutePOISearch.RoutePOISearchType.TypeGasStation;
            break;
          case 2:
            type = RoutePOISearch.RoutePOISearchType.TypeMaintenanceStation;
            break;
          case 3:
            type = RoutePOISearch.RoutePOISearchType.TypeATM;
            break;
          case 4:
            type = RoutePOISearch.RoutePOISearchType.TypeToilet;
            break;
          default:
            type = RoutePOISearch.RoutePOISearchType.TypeGasStation; // 确保有默认值
            break;
        }
      }

      // 驾驶策略
      int routeStrategy = 0;
      // The strategy defaults to 0 and is passed to the query without a range check.
      if (strategy != null) {
        routeStrategy = strategy;
      }

      // The fifth constructor argument is fixed at 250 and cannot be set from Dart.
      RoutePOISearchQuery query = new RoutePOISearchQuery(start, end, routeStrategy, type, 250);
      RoutePOISearch routeSearch = new RoutePOISearch(context, query);
      routeSearch.setPoiSearchListener(new RoutePOISearch.OnRoutePOISearchListener() {
        @Override
        public void onRoutePoiSearched(RoutePOISearchResult routeSearchResult, int rCode) {
          // Route results go through replyRouteResult, which uses a smaller map than list
          // searches.
          replyRouteResult(routeSearchResult, rCode, result);
        }
      });
      routeSearch.searchRoutePOIAsyn();
    } catch (Exception e) {
      Log.e(TAG, "Error searching POI along route: " + e.getMessage(), e);
      result.error("ROUTE_POI_SEARCH_ERROR", e.getMessage(), null);
    }
  }

  /**
   * 根据POI ID查询POI详情
   */
  public final void searchPoiById(MethodCall call, MethodChannel.Result result) {
    try {
      String poiId = call.argument("poiId");

      // 打印请求参数信息
      Log.i(TAG, "POI根据ID搜索请求参数: poiId=" + poiId);

      // A null and an empty ID are both rejected before any search object is built.
      if (poiId == null || poiId.isEmpty()) {
        result.error("INVALID_ARGUMENT", "POI ID 不能为空", null);
        return;
      }

      // 按ID搜索时使用空的查询条件
      PoiSearch.Query query = new PoiSearch.Query("", "", "");
      // The query holds only empty strings; the lookup target is the ID passed to searchPOIIdAsyn
      // below.
      PoiSearch poiSearch = new PoiSearch(context, query);
      poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiItemSearched(PoiItem poiItem, int rCode) {
          Log.i(TAG, "POI根据ID搜索结果: resultCode=" + rCode);
          // With code 1000, a non-null item is wrapped under the "poi" key and a null item becomes
          // POI_NOT_FOUND.
          if (rCode == 1000) { // 成功
            if (poiItem != null) {
              Map<String, Object> poiMap = poiItemToMap(poiItem);
              
              // 包装一层，确保返回值是 {"poi": {...}}
              Map<String, Object> resultMap = new HashMap<>();
              resultMap.put("poi", poiMap);
              
              Log.i(TAG, "POI搜索结果详情: " + resultMap);
              
              String jsonStr = toJson(resultMap);
              result.success(jsonStr);
            } else {
              result.error("POI_NOT_FOUND", "未找到指定 ID 的 POI", null);
            }
          } else {
            String errorMsg;
            // Four known codes get fixed messages, and any other code gets a generic message that
            // includes it. For example, 1806 gives the network message. The error code sent is
            // always the number as a string.
            switch (rCode) {
              case 1100:
                errorMsg = "服务响应错误";
                break;
              case 1101:
                errorMsg = "服务数据错误";
                break;
              case 1806:
                errorMsg = "网络连接异常";
                break;
              case 1901:
                errorMsg = "无效的参数 - POI ID 可能格式错误";
                break;
              default:
                errorMsg = "POI 搜索失败，错误码: " + rCode;
                break;
            }
            Log.e(TAG, "POI根据ID搜索失败: " + errorMsg);
            result.error(String.valueOf(rCode), errorMsg, null);
          }
        }

        @Override
        public void onPoiSearched(PoiResult poiResult, int rCode) {
          // 当查询POI列表时调用
        }
      });

      // The inner catch gives a synchronous failure of searchPOIIdAsyn its own error code, separate
      // from failures while building the request.
      try {
        // The listener sends the reply later; the catch only covers a failure thrown while issuing
        // the request.
        poiSearch.searchPOIIdAsyn(poiId);
      } catch (Exception e) {
        Log.e(TAG, "搜索POI ID时发生异常: " + e.getMessage(), e);
        result.error("POI_SEARCH_EXCEPTION", "搜索POI ID时发生异常: " + e.getMessage(), null);
      }
    } catch (Exception e) {
      Log.e(TAG, "Error searching POI by ID: " + e.getMessage(), e);
      result.error("POI_SEARCH_ERROR", e.getMessage(), null);
    }
  }

  /**
   * 搜索多边形内POI
   */
  public final void searchPoiInPolygon(MethodCall call, MethodChannel.Result result) {
    try {
      String keyword = call.argument("keyword");
      String types = call.argument("types");
      List<List<Double>> polygonPoints = call.argument("polygonPoints");
      Integer page = call.argument("page");
      Integer pageSize = call.argument("pageSize");

      // 打印请求参数信息
      Log.i(TAG, "POI多边形搜索请求参数: keyword=" + keyword + ", types=" + types + 
            ", polygonPoints=" + polygonPoints + 
            ", page=" + page + ", pageSize=" + pageSize);

      // A null or empty vertex list is rejected. Pairs that are too short are dropped later, so
      // the bound can still end up with fewer vertices than were sent.
      if (polygonPoints == null || polygonPoints.isEmpty()) {
        result.error("INVALID_ARGUMENT", "多边形顶点坐标不能为空", null);
        return;
      }

      // The city is null because the polygon bound limits the area.
      PoiSearch.Query query = new PoiSearch.Query(keyword, types, null);
      query.setPageSize(pageSize != null ? pageSize : 20);
      query.setPageNum(page != null ? page - 1 : 0); // 高德SDK页码从0开始

      PoiSearch poiSearch = new PoiSearch(context, query);
      
      // 设置多边形
      List<LatLonPoint> points = new ArrayList<>();
      // Each entry is read as [latitude, longitude], and values after the second are ignored. For
      // [[31.2,121.4],[31.3]], only the first point is kept.
      for (List<Double> point : polygonPoints) {
        if (point.size() >= 2) {
          points.add(new LatLonPoint(point.get(0), point.get(1)));
        }
      }
      
      // The polygon is built from the filtered list, not from the raw argument.
      poiSearch.setBound(new PoiSearch.SearchBound(points));
      poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiItemSearched(PoiItem poiItem, int rCode) {
          // 当查询POI详情时调用
        }

        @Override
        public void onPoiSearched(PoiResult poiResult, int rCode) {
          replyPoiResult(poiResult, rCode, result);
        }
      });
      poiSearch.searchPOIAsyn();
    } catch (Exception e) {
      Log.e(TAG, "Error searching POI in polygon: " + e.getMessage(), e);
      result.error("POI_SEARCH_ERROR", e.getMessage(), null);
    }
  }

  /**
   * 处理POI搜索结果
   */
  public final void replyPoiResult(PoiResult poiResult, int rCode, MethodChannel.Result result) {
    // 1000 is the only success code; any other code is sent as an error under its decimal string.
    if (rCode == 1000) {
      Map<String, Object> resultMap = new HashMap<>();
      List<Map<String, Object>> pois = new ArrayList<>();
      List<Map<String, Object>> cities = new ArrayList<>();
      
      // A null result with code 1000 still succeeds, through the empty branch below.
      if (poiResult != null) {
        if (poiResult.getPois() != null) {
          for (PoiItem poiItem : poiResult.getPois()) {
            pois.add(poiItemToMap(poiItem));
          }
        }
        
        // Suggestion cities and keywords are copied only when the SDK returns them; otherwise the
        // lists stay empty.
        if (poiResult.getSearchSuggestionCitys() != null) {
          for (SuggestionCity city : poiResult.getSearchSuggestionCitys()) {
            Map<String, Object> cityMap = new HashMap<>();
            cityMap.put("name", city.getCityName());
            cityMap.put("cityCode", city.getCityCode());
            cityMap.put("adCode", city.getAdCode());
            cityMap.put("num", city.getSuggestionNum());
            cities.add(cityMap);
          }
        }
        
        List<String> keywords = new ArrayList<>();
        if (poiResult.getSearchSuggestionKeywords() != null) {
          keywords.addAll(poiResult.getSearchSuggestionKeywords());
        }
        
        resultMap.put("pois", pois);
        resultMap.put("count", pois.size());
        // pageCount comes from the SDK response, while count is only the number of items on this
        // page.
        resultMap.put("pageCount", poiResult.getPageCount());
        // Turns the 0-based page back into Dart's 1-based page. A request for page 3 sends 2 and
        // reports 3. It reports 0 when there are no pages.
        resultMap.put("currentPage", poiResult.getPageCount() > 0 ? poiResult.getQuery().getPageNum() + 1 : 0);
        
        Map<String, Object> suggestionMap = new HashMap<>();
        suggestionMap.put("cities", cities);
        suggestionMap.put("keywords", keywords);
        resultMap.put("suggestion", suggestionMap);
      } else {
        // This branch keeps the same top-level keys, but suggestion is an empty object with no
        // cities or keywords.
        resultMap.put("pois", pois);
        resultMap.put("count", 0);
        resultMap.put("pageCount", 0);
        resultMap.put("currentPage", 0);
        resultMap.put("suggestion", new HashMap<String, Object>());
      }
      
      String jsonStr = toJson(resultMap);
      result.success(jsonStr);
    } else {
      Log.e(TAG, "POI搜索失败: resultCode=" + rCode);
      result.error(String.valueOf(rCode), "POI搜索失败", null);
    }
  }

  /**
   * 处理沿途搜索结果
   */
  public final void replyRouteResult(RoutePOISearchResult routeSearchResult, int rCode, MethodChannel.Result result) {
    // Route searches also treat 1000 as the only success code.
    if (rCode == 1000) {
      Map<String, Object> resultMap = new HashMap<>();
      List<Map<String, Object>> pois = new ArrayList<>();
      
      // A null result or null POI list still succeeds, with an empty pois array and count 0.
      if (routeSearchResult != null && routeSearchResult.getRoutePois() != null) {
        for (RoutePOIItem routePoiItem : routeSearchResult.getRoutePois()) {
          pois.add(routePoiToMap(routePoiItem));
        }
      }
      
      resultMap.put("pois", pois);
      resultMap.put("count", pois.size());
      
      String jsonStr = toJson(resultMap);
      result.success(jsonStr);
    } else {
      Log.e(TAG, "沿途搜索失败: resultCode=" + rCode);
      result.error(String.valueOf(rCode), "沿途搜索失败", null);
    }
  }
  
  /**
   * PoiItem转换为Map
   */
  public final Map<String, Object> poiItemToMap(PoiItem poiItem) {
    // Null strings become "", a missing point gives 0.0 coordinates, and indoorData is always
    // present, so most keys exist on every item.
    Map<String, Object> map = new HashMap<>();
    map.put("id", poiItem.getPoiId() != null ? poiItem.getPoiId() : "");
    
    map.put("name", poiItem.getTitle() != null ? poiItem.getTitle() : "");
    map.put("type", poiItem.getTypeDes() != null ? poiItem.getTypeDes() : "");
    map.put("typeCode", poiItem.getTypeCode() != null ? poiItem.getTypeCode() : "");
    map.put("address", poiItem.getSnippet() != null ? poiItem.getSnippet() : "");
    
    Map<String, Object> location = new HashMap<>();
    location.put("latitude", poiItem.getLatLonPoint() != null ? poiItem.getLatLonPoint().getLatitude() : 0.0);
    location.put("longitude", poiItem.getLatLonPoint() != null ? poiItem.getLatLonPoint().getLongitude() : 0.0);
    map.put("location", location);
    
    // Distance is copied as the SDK reports it, with no default applied.
    map.put("distance", poiItem.getDistance());
    map.put("tel", poiItem.getTel() != null ? poiItem.getTel() : "");
    map.put("province", poiItem.getProvinceName() != null ? poiItem.getProvinceName() : "");
    map.put("city", poiItem.getCityName() != null ? poiItem.getCityName() : "");
    map.put("district", poiItem.getAdName() != null ? poiItem.getAdName() : "");
    map.put("adCode", poiItem.getAdCode() != null ? poiItem.getAdCode() : "");
    map.put("cityCode", poiItem.getCityCode() != null ? poiItem.getCityCode() : "");
    map.put("businessArea", poiItem.getBusinessArea() != null ? poiItem.getBusinessArea() : "");
    
    // 添加室内地图数据
    IndoorData indoorData = poiItem.getIndoorData();
    // Without indoor data, a placeholder with an empty ID, floor 0 and an empty floor name keeps
    // the shape stable.
    if (indoorData != null) {
      Map<String, Object> indoorDataMap = new HashMap<>();
      indoorDataMap.put("poiId", indoorData.getPoiId() != null ? indoorData.getPoiId() : "");
      indoorDataMap.put("floor", indoorData.getFloor());
      indoorDataMap.put("floorName", indoorData.getFloorName() != null ? indoorData.getFloorName() : "");
      map.put("indoorData", indoorDataMap);
    } else {
      Map<String, Object> emptyIndoorData = new HashMap<>();
      emptyIndoorData.put("poiId", "");
      emptyIndoorData.put("floor", 0);
      emptyIndoorData.put("floorName", "");
      map.put("indoorData", emptyIndoorData);
    }
    
    map.put("postcode", poiItem.getPostcode() != null ? poiItem.getPostcode() : "");
    map.put("website", poiItem.getWebsite() != null ? poiItem.getWebsite() : "");
    map.put("email", poiItem.getEmail() != null ? poiItem.getEmail() : "");
    
    LatLonPoint enterLocation = poiItem.getEnter();
    if (enterLocation != null) {
      Map<String, Object> enterLocationMap = new HashMap<>();
      enterLocationMap.put("latitude", enterLocation.getLatitude());
      enterLocationMap.put("longitude", enterLocation.getLongitude());
      map.put("enterLocation", enterLocationMap);
    } else {
      // toJson drops null values, so the JSON has no enterLocation key at all rather than a null
      // value.
      map.put("enterLocation", null);
    }
    
    LatLonPoint exitLocation = poiItem.getExit();
    if (exitLocation != null) {
      Map<String, Object> exitLocationMap = new HashMap<>();
      exitLocationMap.put("latitude", exitLocation.getLatitude());
      exitLocationMap.put("longitude", exitLocation.getLongitude());
      map.put("exitLocation", exitLocationMap);
    } else {
      // The same applies to the exit: with no point, the exitLocation key is left out of the JSON.
      map.put("exitLocation", null);
    }
    
    // parkingType follows the empty-string default used for the other text fields.
    map.put("parkingType", poiItem.getParkingType() != null ? poiItem.getParkingType() : "");
    return map;
  }
  
  /**
   * RoutePOIItem转换为Map
   */
  public final Map<String, Object> routePoiToMap(RoutePOIItem routePOIItem) {
    // Uses the same keys as poiItemToMap up to businessArea. Fields a route item lacks are filled
    // with "", and indoorData and the later fields are not included.
    Map<String, Object> map = new HashMap<>();
    map.put("id", routePOIItem.getID());
    map.put("name", routePOIItem.getTitle());
    map.put("type", "");
    map.put("typeCode", "");
    map.put("address", "");
    
    Map<String, Object> location = new HashMap<>();
    // The coordinates come straight from getPoint, with no 0.0 fallback as in poiItemToMap.
    location.put("latitude", routePOIItem.getPoint().getLatitude());
    location.put("longitude", routePOIItem.getPoint().getLongitude());
    map.put("location", location);
    
    // Distance is copied as the route item reports it.
    map.put("distance", routePOIItem.getDistance());
    map.put("tel", "");
    map.put("province", "");
    map.put("city", "");
    map.put("district", "");
    map.put("adCode", "");
    map.put("cityCode", "");
    map.put("businessArea", "");
    
    return map;
  }
}
