/*
 * Routes Flutter method-channel calls to the JPush SDK and to Android notification APIs, and
 * answers most calls at once while the SDK's real outcomes arrive later as events through
 * PushEventDispatcher. Alias and tag calls register a named pending operation with the dispatcher
 * to get a sequence number, pass that number to JPush, and reply null straight away. The debug
 * flag is kept in the shared preferences, so a later initialize without an explicit flag reuses
 * it. Local notifications are posted with delay on a main-looper Handler, tracked in companion
 * maps keyed by the caller's string id, and shown under a non-negative int derived from that id.
 */
package com.example.ffxapp_jpush

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.core.app.NotificationManagerCompat

import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface

// The dispatcher is a Java singleton; its calls below go to the one instance.
import push.bridge.PushEventDispatcher.INSTANCE as PushEventDispatcher

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.util.UUID

import kotlin.math.max

/**
 * JPush 核心功能插件
 * 包含推送管理、别名标签、推送设置、扩展功能等
 */
class JPushFlutterPlugin(
    private val appContext: Context,
    private val prefs: SharedPreferences
) : MethodChannel.MethodCallHandler {

    /**
     * Each branch answers the Flutter result once, either here or in its handler. Badge calls
     * reply null without doing anything, and unknown method names get notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            // 基础信息
            "getPlatformVersion" -> result.success("Android ${Build.VERSION.RELEASE}")
            
            // 调试控制
            "setDebugMode" -> handleSetDebugMode(call, result)
            
            // 别名标签管理
            "setAlias" -> handleSetAlias(call, result)
            "deleteAlias" -> handleDeleteAlias(result)
            "getAlias" -> handleGetAlias(result)
            "addTags" -> handleAddTags(call, result)
            "removeTags" -> handleRemoveTags(call, result)
            "getAllTags" -> handleGetAllTags(result)
            "validTag" -> handleValidTag(call, result)
            
            // 注册ID与推送控制
            "getRegistrationId" -> handleGetRegistrationId(result)
            "isPushEnabled" -> handleIsPushEnabled(result)
            "setPushEnabled" -> handleSetPushEnabled(call, result)
            "setPushTime" -> handleSetPushTime(call, result)
            
            // 扩展功能设置
            "setExtendedFeatures" -> handleSetExtendedFeatures(call, result)
            
            "initialize" -> handleInitialize(call, result)
            
            "requestNotificationPermission" -> handleRequestNotificationPermission(result)
            
            // 本地通知
            "addLocalNotification" -> scheduleLocalNotification(call, result)
            "removeLocalNotification" -> handleRemoveLocalNotification(call, result)
            
            // 角标（Android 默认不支持，保持兼容）
            "setBadge" -> result.success(null)
            "clearBadge" -> result.success(null)
            
            else -> result.notImplemented()
        }
    }
    
    /**
     * State here lives for the whole process, not for one plugin instance, and both maps are keyed
     * by the local notification's string id.
     */
    companion object {
        // 本地通知的ID到int映射（跨实例共享，保证取消可命中）
        private val notificationIds = mutableMapOf<String, Int>()
        // 尚未触发的本地通知任务（移除时一并取消）
        private val pendingNotifications = mutableMapOf<String, Runnable>()
        /**
         * Bound to the main looper, so delayed notification tasks run on the main thread and can
         * be removed with removeCallbacks.
         */
        private val mainHandler = Handler(Looper.getMainLooper())

        /**
         * Posts a "pushEnabled" operation result with code 0 on success and -1 on failure. For
         * example, enabled=false and success=true gives code 0 with data {enabled=false,
         * success=true}.
         */
        fun notifyPushEnabled(enabled: Boolean, success: Boolean) {
            val data = mutableMapOf<String, Any>()
            data["enabled"] = enabled
            data["success"] = success
            PushEventDispatcher.postOperationResult("pushEnabled", if (success) 0 else -1, data)
        }
    }

    // ================== 调试与初始化 ==================
    
    private fun handleSetDebugMode(call: MethodCall, result: MethodChannel.Result) {
        // A call without the argument switches debug logging off.
        val enabled = call.argument<Boolean>("enabled") ?: false
        // Stored before the SDK call, so the choice is kept even if the SDK throws. apply() writes
        // asynchronously.
        prefs.edit().putBoolean("debug_mode", enabled).apply()
        
        // Any SDK error is swallowed, so the caller always gets success.
        try {
            JPushInterface.setDebugMode(enabled)
        } catch (_: Throwable) {}
        
        result.success(null)
    }
    
    private fun handleInitialize(call: MethodCall, result: MethodChannel.Result) {
        // An explicit argument wins; otherwise the value stored by setDebugMode is used,
        // defaulting to false.
        val enableDebug = call.argument<Boolean>("enableDebugLog") 
            ?: prefs.getBoolean("debug_mode", false)
        val requestPermissionOnInit = call.argument<Boolean>("requestPermissionOnInit") ?: false
        val features = call.argument<Map<String, Any>>("features")
        
        // 应用扩展功能设置
        features?.let { applyFeatures(it) }
        
        // Debug mode is set before init so init runs with the chosen logging level. Failures are
        // swallowed, so initialize always replies success.
        try {
            JPushInterface.setDebugMode(enableDebug)
            JPushInterface.init(appContext)
        } catch (_: Throwable) {}
        
        // 根据参数决定是否立即申请通知权限
        if (requestPermissionOnInit) {
            try {
                // The anonymous Result does not answer the Flutter call; it turns the permission
                // outcome into a status event instead. A non-String success value counts as
                // "authorized".
                val permHandler = JpushPlugin.getInstance()
                permHandler.requestAuthorization(object : MethodChannel.Result {
                    override fun success(result: Any?) {
                        val status = result as? String ?: "authorized"
                        PushEventDispatcher.postStatus(status)
                    }
                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                        PushEventDispatcher.postStatus("denied")
                    }
                    override fun notImplemented() {
                        // If the permission handler reports notImplemented, the system
                        // notification setting decides the status. If that check itself throws,
                        // the status counts as authorized.
                        val ok = try { NotificationManagerCompat.from(appContext).areNotificationsEnabled() } catch (_: Throwable) { true }
                        PushEventDispatcher.postStatus( if (ok) "authorized" else "denied")
                    }
                })
            } catch (_: Throwable) {
                // The same fallback applies when getting the handler or starting the request
                // throws.
                val ok = try { NotificationManagerCompat.from(appContext).areNotificationsEnabled() } catch (_: Throwable) { true }
                PushEventDispatcher.postStatus( if (ok) "authorized" else "denied")
            }
        }

        // 主线程投递一次连接事件
        Handler(Looper.getMainLooper()).post { PushEventDispatcher.postConnected(true) }

        // The connected event was only queued with post, so when this runs on the main thread the
        // Dart side gets this reply before that event.
        result.success(null)
    }

    private fun handleRequestNotificationPermission(result: MethodChannel.Result) {
        try {
            val permHandler = JpushPlugin.getInstance()
            // The Flutter result is handed over, so the permission handler answers this call
            // itself.
            permHandler.requestAuthorization(result)
        } catch (_: Throwable) {
            // 回退：至少返回当前权限状态，避免悬挂
            val ok = try { NotificationManagerCompat.from(appContext).areNotificationsEnabled() } catch (_: Throwable) { true }
            // Replies from the current system setting, so the Dart future still completes.
            result.success(if (ok) "authorized" else "denied")
        }
    }

    // ================== 别名和标签管理 ==================
    
    private fun handleSetAlias(call: MethodCall, result: MethodChannel.Result) {
        // A missing or empty alias skips the SDK and registers no pending operation, but the call
        // still replies null. The real outcome arrives later as a dispatcher event tied to seq.
        val alias = call.argument<String>("alias")
        if (!alias.isNullOrEmpty()) {
            val seq = PushEventDispatcher.addPendingOperation("setAlias")
            JPushInterface.setAlias(appContext, seq, alias)
        }
        result.success(null)
    }
    
    private fun handleDeleteAlias(result: MethodChannel.Result) {
        // The reply only means the request was sent; success or failure comes back through the
        // dispatcher.
        val seq = PushEventDispatcher.addPendingOperation("deleteAlias")
        JPushInterface.deleteAlias(appContext, seq)
        result.success(null)
    }
    
    private fun handleGetAlias(result: MethodChannel.Result) {
        // Replies null at once; the alias value itself arrives later through the dispatcher.
        val seq = PushEventDispatcher.addPendingOperation("getAlias")
        JPushInterface.getAlias(appContext, seq)
        result.success(null)
    }
    
    private fun handleAddTags(call: MethodCall, result: MethodChannel.Result) {
        // Converted to a set before the SDK call, so duplicates collapse: ["a","a","b"] is sent as
        // {"a","b"}. An empty list sends nothing.
        val tags = call.argument<List<String>>("tags") ?: emptyList()
        if (tags.isNotEmpty()) {
            val seq = PushEventDispatcher.addPendingOperation("addTags")
            JPushInterface.addTags(appContext, seq, tags.toSet())
        }
        result.success(null)
    }
    
    private fun handleRemoveTags(call: MethodCall, result: MethodChannel.Result) {
        // Same rules as addTags, but removal goes through JPush deleteTags.
        val tags = call.argument<List<String>>("tags") ?: emptyList()
        if (tags.isNotEmpty()) {
            val seq = PushEventDispatcher.addPendingOperation("removeTags")
            JPushInterface.deleteTags(appContext, seq, tags.toSet())
        }
        result.success(null)
    }
    
    private fun handleGetAllTags(result: MethodChannel.Result) {
        val seq = PushEventDispatcher.addPendingOperation("getAllTags")
        // Like getAlias, the tag list comes back asynchronously and not in this reply.
        JPushInterface.getAllTags(appContext, seq)
        result.success(null)
    }
    
    private fun handleValidTag(call: MethodCall, result: MethodChannel.Result) {
        // An empty tag is skipped. Otherwise the bind state is queried with checkTagBindState and
        // reported through the dispatcher.
        val tag = call.argument<String>("tag")
        if (!tag.isNullOrEmpty()) {
            val seq = PushEventDispatcher.addPendingOperation("validTag")
            JPushInterface.checkTagBindState(appContext, seq, tag)
        }
        result.success(null)
    }

    // ================== 注册ID与推送控制 ==================
    
    private fun handleGetRegistrationId(result: MethodChannel.Result) {
        // An SDK exception is treated the same as having no registration id.
        val reg = try {
            JPushInterface.getRegistrationID(appContext)
        } catch (_: Throwable) {
            null
        }
        // An empty string is turned into null, so Dart sees one value for "not registered yet".
        if (reg.isNullOrEmpty()) {
            result.success(null)
        } else {
            result.success(reg)
        }
    }
    
    private fun handleIsPushEnabled(result: MethodChannel.Result) {
        try {
            // The SDK answers whether push is stopped, so the value is negated. Any error is
            // reported as false.
            val isEnabled = !JPushInterface.isPushStopped(appContext)
            Log.d("log_jpush", "Push is currently ${if (isEnabled) "enabled" else "disabled"}")
            result.success(isEnabled)
        } catch (e: Throwable) {
            Log.e("log_jpush", "Failed to check push status: ${e.message}")
            result.success(false)
        }
    }
    
    private fun handleSetPushEnabled(call: MethodCall, result: MethodChannel.Result) {
        // A missing argument defaults to true and resumes push.
        val enable = call.argument<Boolean>("enabled") ?: true
        try {
            if (enable) {
                JPushInterface.resumePush(appContext)
                Log.d("log_jpush", "Push enable operation initiated")
            } else {
                JPushInterface.stopPush(appContext)
                Log.d("log_jpush", "Push disable operation initiated")
            }
            // true only means the SDK call returned without throwing. The pushEnabled event
            // follows the reply.
            result.success(true)
            notifyPushEnabled(enable, true)
        } catch (e: Throwable) {
            Log.e("log_jpush", "Failed to initiate ${if (enable) "enable" else "disable"} push: ${e.message}")
            result.success(false)
            notifyPushEnabled(enable, false)
        }
    }
    
    private fun handleSetPushTime(call: MethodCall, result: MethodChannel.Result) {
        try {
            // Days are read as Number so any numeric type from Dart is accepted; each is truncated
            // with toInt, so 2.9 becomes day 2.
            val days = call.argument<List<Number>>("days") ?: emptyList()
            // With no hours given, the window defaults to 0–23, the whole day.
            val startHour = call.argument<Int>("startHour") ?: 0
            val endHour = call.argument<Int>("endHour") ?: 23
            
            // 验证参数
            if (days.isEmpty()) {
                Log.w("log_jpush", "setPushTime called with empty days, ignoring")
                result.success(false)
                return
            }
            
            // Each hour is checked on its own. startHour greater than endHour is not rejected, so
            // start 22 and end 6 passes through to the SDK.
            if (startHour < 0 || startHour > 23 || endHour < 0 || endHour > 23) {
                Log.e("log_jpush", "Invalid hour range: startHour=$startHour, endHour=$endHour")
                result.success(false)
                return
            }
            
            // Only days 0 through 6 pass; a value of 7 rejects the whole call.
            if (days.any { it.toInt() !in 0..6 }) {
                Log.e("log_jpush", "Invalid day values: $days")
                result.success(false)
                return
            }
            
            // The set drops repeated days, so [1,1,3] is sent as {1,3}.
            JPushInterface.setPushTime(appContext, days.map { it.toInt() }.toSet(), startHour, endHour)
            Log.d("log_jpush", "Push time set: days=$days, hours=$startHour-$endHour")
            result.success(true)
        } catch (e: Throwable) {
            Log.e("log_jpush", "Failed to set push time: ${e.message}")
            result.success(false)
        }
    }

    // ================== 扩展功能设置 ==================
    
    private fun handleSetExtendedFeatures(call: MethodCall, result: MethodChannel.Result) {
        val features = call.argument<Map<String, Any?>>("features") ?: emptyMap()
        
        try {
            // Each value is cast to Boolean. A null or non-Boolean value throws and is reported as
            // EXTENDED_FEATURES_ERROR. Features handled before that entry stay applied, and
            // unknown keys are ignored.
            features.forEach { (key, value) ->
                val enabled = value as Boolean
                when (key) {
                    "userGroupPush" -> {
                        JPushInterface.setSmartPushEnable(appContext, enabled)
                    }
                    "geofencePush" -> {
                        JPushInterface.setGeofenceEnable(appContext, enabled)
                    }
                    "autoStart" -> {
                        JCollectionAuth.enableAutoWakeup(appContext, enabled)
                    }
                    "linkRegulator" -> {
                        JPushInterface.setLinkMergeEnable(appContext, enabled)
                    }
                    "userInsight" -> {
                        JPushInterface.setDataInsightsEnable(appContext, enabled)
                    }
                    "appActiveTime" -> {
                        JCollectionAuth.enableAppTerminate(appContext, enabled)
                    }
                }
            }
            result.success(null)
        } catch (e: Exception) {
            result.error("EXTENDED_FEATURES_ERROR", "Failed to set extended features: ${e.message}", null)
        }
    }
    
    /**
     * Used by initialize. Unlike setExtendedFeatures, it skips non-Boolean values silently and
     * never reports an error.
     */
    private fun applyFeatures(features: Map<String, Any>) {
        // An exception from one SDK call stops the remaining keys from being applied.
        try {
            features["userGroupPush"]?.let { 
                if (it is Boolean) JPushInterface.setSmartPushEnable(appContext, it)
            }
            features["geofencePush"]?.let { 
                if (it is Boolean) JPushInterface.setGeofenceEnable(appContext, it)
            }
            features["autoStart"]?.let { 
                if (it is Boolean) JCollectionAuth.enableAutoWakeup(appContext, it)
            }
            features["linkRegulator"]?.let { 
                if (it is Boolean) JPushInterface.setLinkMergeEnable(appContext, it)
            }
            features["userInsight"]?.let { 
                if (it is Boolean) JPushInterface.setDataInsightsEnable(appContext, it)
            }
            features["appActiveTime"]?.let { 
                if (it is Boolean) JCollectionAuth.enableAppTerminate(appContext, it)
            }
        } catch (_: Exception) {
            // 忽略扩展功能设置错误，不影响主要功能
        }
    }

    // ================== 本地通知 ==================

    private fun scheduleLocalNotification(call: MethodCall, result: MethodChannel.Result) {
        // Without an id a random UUID is used and returned, so the caller needs the reply to
        // remove the notification later.
        val id = call.argument<String>("id") ?: UUID.randomUUID().toString()
        val title = call.argument<String>("title") ?: ""
        val body = call.argument<String>("body") ?: ""
        val extras = call.argument<Map<String, Any?>>("extras") ?: emptyMap()
        // A missing fireTime means now. Past times clamp to zero delay: a fireTime 1000 ms ago
        // gives max(0, -1000) = 0, so the task runs on the next main-loop pass.
        val fireTime = call.argument<Long>("fireTime") ?: System.currentTimeMillis()
        val delay = max(0L, fireTime - System.currentTimeMillis())
        val task = object : Runnable {
            override fun run() {
                // The two-argument remove only deletes the entry while it still maps to this task,
                // so a newer task stored under the same id is kept.
                pendingNotifications.remove(id, this)
                val nid = showNotification(id, title, body, extras)
                // Records the system id that showNotification used, so removal can cancel the
                // shown notification.
                notificationIds[id] = nid
                // 投递到内部事件总线（发出规范化消息）
                PushEventDispatcher.postMessage(mapOf(
                    "messageId" to id,
                    "title" to title,
                    "alert" to body,
                    "extras" to extras,
                    "opened" to false,
                    "platform" to "android"
                ))
            }
        }
        // Registered before posting, so a removal can find it and cancel it before it fires.
        pendingNotifications[id] = task
        mainHandler.postDelayed(task, delay)
        result.success(id)
    }

    private fun handleRemoveLocalNotification(call: MethodCall, result: MethodChannel.Result) {
        // A missing or empty id does nothing but reply null.
        val id = call.argument<String>("id") ?: ""
        if (id.isNotEmpty()) {
            // One not shown yet is cancelled before its fire time.
            pendingNotifications.remove(id)?.let { mainHandler.removeCallbacks(it) }
            val nm = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // A recorded id is cancelled directly. Otherwise the same masked hash that
            // showNotification uses is recomputed, which covers ids with no recorded entry.
            notificationIds[id]?.let {
                nm.cancel(it)
                notificationIds.remove(id)
            } ?: run {
                nm.cancel(id.hashCode() and 0x7FFFFFFF)
            }
        }
        result.success(null)
    }

    private fun showNotification(id: String, title: String, body: String, extras: Map<String, Any?>): Int {
        // The channel is created on every call from API 26 on; creating a channel that already
        // exists does not duplicate it.
        val nm = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "ffxapp_local"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "本地通知", NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = "ffxapp 本地通知"
            channel.enableLights(true)
            channel.lightColor = android.graphics.Color.BLUE
            channel.enableVibration(true)
            nm.createNotificationChannel(channel)
        }

        // Before API 26 there are no channels, so the deprecated builder without a channel id is
        // used.
        val builder: Notification.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(appContext, channelId)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(appContext)
        }

        // An empty title falls back to the app label, and an app icon of 0 falls back to the
        // system info icon.
        builder.setContentTitle(if (title.isNotEmpty()) title else appContext.applicationInfo.loadLabel(appContext.packageManager))
            .setContentText(body)
            .setSmallIcon(appContext.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_dialog_info)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())

        // The tap intent carries messageId, title and alert plus every extra. Values of other
        // types, including null, are stored as their toString() text.
        val intent = Intent(appContext, JNotifyBridgeActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("messageId", id)
            putExtra("title", title)
            putExtra("alert", body)
            extras.forEach { (k, v) ->
                when (v) {
                    is String -> putExtra(k, v)
                    is Int -> putExtra(k, v)
                    is Long -> putExtra(k, v)
                    is Boolean -> putExtra(k, v)
                    is Double -> putExtra(k, v)
                    is Float -> putExtra(k, v)
                    else -> putExtra(k, v.toString())
                }
            }
        }
        // FLAG_IMMUTABLE is only added from API 23. Newer Android versions require each
        // PendingIntent to declare whether it is mutable.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or 
                   (if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
        // The request code comes from the id's hash, so FLAG_UPDATE_CURRENT only refreshes the
        // extras of the intent with the same code.
        builder.setContentIntent(
            PendingIntent.getActivity(appContext, id.hashCode(), intent, flags)
        )

        val notification = builder.build()
        // Clearing the sign bit keeps the notification id non-negative. For example, a hash of -5
        // becomes -5 and 0x7FFFFFFF = 2147483643.
        val nid = id.hashCode() and 0x7FFFFFFF
        nm.notify(nid, notification)
        return nid
    }
}
