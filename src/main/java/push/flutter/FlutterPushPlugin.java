/*
 * Bridges a Flutter method channel to one of several push clients on Android. Dart calls
 * "initialize" to choose a client by a type string and start it with dispatchResult as its
 * callback, which forwards SDK results to Dart on the main thread. Notification taps arrive as
 * intents: the activity's launch intent is parsed on attach and held in launchNotification until
 * Dart fetches it, while later intents go straight to Dart as "newNotification". parseIntentData
 * decodes both kinds, and its result depends on which client pushImpl holds.
 */
package push.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import honor.HonorPush;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import logging.PushLog;

import oppo.OppoPush;

import push.PushClient;

import vivo.VivoPush;

import xiaomi.XiaomiPush;

public class FlutterPushPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.NewIntentListener {

    public final String TAG = "<Push_IO>";
    /**
     * Application context from the engine binding, handed to the chosen client's init; null until
     * onAttachedToEngine.
     */
    public Context context = null;
    public MethodChannel channel;
    /**
     * Client set by the last supported "initialize" call, except "huawei", which leaves it
     * unchanged; parseIntentData checks its type to choose a decoder.
     */
    public PushClient pushImpl;
    public ActivityPluginBinding activityBinding = null;
    /**
     * 是否厂商SDK实现了APP内(前台）接收通知的回调
     * 支持：Huawei
     * 不支持：Xiaomi, Oppo, Vivo, Honor
     */
    public boolean isSupportTapNotifyInApp = false;
    /**
     * 点击通知栏启动APP时带入的通知数据（onAttachedToActivity），由 getLaunchNotification 取出
     */
    public final HashMap<String, Object> launchNotification = new HashMap<>();
    /**
     * Created on engine attach and cleared on detach; dispatchResult uses it both to post work and
     * to tell that the engine has gone.
     */
    public Handler mainHandler;

    /**
     * Picks one of three decoders: a vivo message id key wins first, then a XiaomiPush client or a
     * "key_message" key, else every bundle entry. Decode errors are logged and swallowed, so the
     * caller gets whatever was added before the failure, possibly an empty map, which both callers
     * treat as no notification.
     */
    public final Map<String, Object> parseIntentData(@NonNull Intent intent) {
        Map<String, Object> data = new HashMap<>();
        Bundle extraData = intent.getExtras();
        if (extraData != null) {
            PushLog.debug(TAG, "extra data=" + extraData + "\nimpl=" + pushImpl);

            if (extraData.containsKey("vivo_push_messageId")) {
                try {
                    // Without a VivoPush client or a "pushData" key the map stays empty. Example:
                    // id 42 with pushData as a JSON string gives vivo_push_messageId=42 plus the
                    // JSON's top-level fields.
                    if (pushImpl instanceof VivoPush || extraData.containsKey("pushData")) {
                        // Bundle.getLong returns the default 0 when the value under this key is
                        // not a long.
                        long vivoMsgId = extraData.getLong("vivo_push_messageId", 0);
                        Object vivoContent = extraData.get("pushData");
                        data.put("vivo_push_messageId", vivoMsgId);
                        if (vivoContent instanceof String) {
                            data.putAll(MapUtils.jsonToMap((String) vivoContent));
                        } else if (vivoContent instanceof Map) {
                            data.putAll((Map<String, Object>) vivoContent);
                        }
                    }
                } catch (Exception e) {
                    PushLog.error(TAG, "decode bundle data error(vivo)=" + e);
                }
            } else if (pushImpl instanceof XiaomiPush || extraData.containsKey("key_message")) {
                try {
                    Serializable serializable = intent.getSerializableExtra("key_message");
                    if (serializable instanceof MiPushMessage) {
                        MiPushMessage intentMessage = (MiPushMessage) serializable;
                        data.putAll(MapUtils.jsonToMap(intentMessage.getContent()));
                    }
                } catch (Exception e) {
                    PushLog.error(TAG, "decode bundle data error(xiaomi)=" + e);
                }
            } else {
                try {
                    // Copies the extras as they are, which is how a tap reaches Dart for any other
                    // client.
                    data.putAll(MapUtils.bundleToMap(extraData));
                } catch (Exception e) {
                    PushLog.error(TAG, "decode bundle data error=" + e);
                }
            }
        } else {
            PushLog.debug(TAG, "`tap` notification bar not found extras, launcher `APP`");
        }

        PushLog.debug(TAG, "finally intent data=" + data);

        return data;
    }

    public final void sendToChannel(String method, Object value) {
        channel.invokeMethod(method, value);
    }

    /**
     * Passed to each client's init, so it may be called from SDK threads; only the thread that
     * sends the pair changes.
     */
    public final void dispatchResult(String method, Object value) {
        // An empty method name is dropped without sending anything, and so is an SDK callback that
        // comes after the engine has detached.
        Handler handler = mainHandler;
        if (method.isEmpty() || handler == null) {
            return;
        }

        PushLog.debug(TAG, "method=" + method + ", result=" + value + ", thread=" + Thread.currentThread());
        // channel calls are made on the main thread
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            channel.invokeMethod(method, value);
        } else {
            handler.post(() -> sendToChannel(method, value));
        }
    }

    /**
     * When the flag is true, taps are left to the push SDK's in-app callback, so the intent is
     * ignored here.
     */
    public final void onTapIntent(Intent newIntent) {
        PushLog.debug(TAG, "tapByIntent action=" + newIntent.getAction() + ", isSupportTapNotifyInApp=" + isSupportTapNotifyInApp);
        if (isSupportTapNotifyInApp) {
            return;
        }

        Map<String, Object> data = parseIntentData(newIntent);
        if (!data.isEmpty()) {
            // Sent directly, not through dispatchResult, because onNewIntent is delivered on the
            // main thread.
            channel.invokeMethod("newNotification", data);
        }
    }

    /**
     * Only an ACTION_MAIN intent with decoded data replaces launchNotification; other actions or
     * empty extras leave earlier data in place.
     */
    public final void handleLaunchIntent() {
        Activity host = activityBinding.getActivity();
        Intent launchIntent = host.getIntent();
        PushLog.debug(TAG, "tapByLauncher action=" + launchIntent.getAction());
        Map<String, Object> data = parseIntentData(launchIntent);
        if (Intent.ACTION_MAIN.equals(launchIntent.getAction()) && !data.isEmpty()) {
            // Clearing first keeps keys from an older launch out of the new payload.
            launchNotification.clear();
            launchNotification.putAll(data);
        }
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activityBinding = binding;
        activityBinding.addOnNewIntentListener(this);
        // Must follow the assignment above, since handleLaunchIntent reads the activity from
        // activityBinding.
        handleLaunchIntent();
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Created before any client exists, so dispatchResult can post as soon as init calls back.
        mainHandler = new Handler(Looper.getMainLooper());
        this.context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), "com.lib.jf_flutter_push");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromActivity() {
        // Stops the departing activity's binding from delivering further intents to this plugin.
        activityBinding.removeOnNewIntentListener(this);
        activityBinding = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // The config-change detach does the same cleanup; the reattach registers the listener
        // again.
        onDetachedFromActivity();
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // A later engine starts without stale launch data, and SDK callbacks after this point are
        // dropped by dispatchResult.
        this.launchNotification.clear();
        this.channel.setMethodCallHandler(null);
        this.mainHandler = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Expects a map of type and options; options that are missing or not a map fall back to an
        // empty map, so no credentials are found. Each supported type sets
        // isSupportTapNotifyInApp, then answers success, and an unknown type answers an error
        // without touching pushImpl.
        if ("initialize".equals(call.method)) {
            Map<String, Object> args = call.arguments();
            Map<String, Object> map = new HashMap<>();
            if (args != null) {
                String type = (String) ValueUtils.orDefault(args.get("type"), "");
                Object options = ValueUtils.orDefault(args.get("options"), new HashMap<>());
                if (!(options instanceof Map)) {
                    options = map;
                }
                map = (Map<String, Object>) options;

                PushLog.debug(TAG, "push init of type=" + type + ", params=" + map + ", thread=" + Thread.currentThread());

                String appId = ValueUtils.orDefault((String) map.get("appId"), "");
                String appKey = ValueUtils.orDefault((String) map.get("appKey"), "");
                String appSecret = ValueUtils.orDefault((String) map.get("appSecret"), "");
                switch (type) {
                    case "xiaomi":
                        isSupportTapNotifyInApp = false;
                        pushImpl = new XiaomiPush();
                        pushImpl.init(context, XiaomiParams.of("appId", appId, "appKey", appKey), this::dispatchResult);
                        result.success(null);
                        break;
                    case "huawei":
                        // Only the flag changes, so getToken and parseIntentData keep using any
                        // client set by an earlier call.
                        isSupportTapNotifyInApp = true;
                        result.success(null);
                        break;
                    case "oppo":
                        isSupportTapNotifyInApp = false;
                        pushImpl = new OppoPush();
                        pushImpl.init(context, OppoParams.of("appKey", appKey, "appSecret", appSecret), this::dispatchResult);
                        result.success(null);
                        break;
                    case "vivo":
                        isSupportTapNotifyInApp = false;
                        pushImpl = new VivoPush();
                        pushImpl.init(context, VivoParams.of("appId", appId, "appKey", appKey), this::dispatchResult);
                        result.success(null);
                        break;
                    case "honor":
                        isSupportTapNotifyInApp = false;
                        pushImpl = new HonorPush();
                        pushImpl.init(context, HonorParams.of("appId", appId), this::dispatchResult);
                        result.success(null);
                        break;
                    default:
                        result.error("not impl", null, null);
                        break;
                }
            } else {
                result.error("args error, check pls.", null, null);
            }
        } else if ("getToken".equals(call.method)) {
            // The token is both sent to Dart as "newToken" and returned; with no client the answer
            // is an empty string and nothing is sent.
            if (pushImpl != null) {
                String token = pushImpl.getToken();
                channel.invokeMethod("newToken", token);
                result.success(token);
            } else {
                result.success("");
            }
        } else if ("getLaunchNotification".equals(call.method)) {
            // Copy then clear makes the launch payload one-shot: a second call gets an empty map.
            HashMap<String, Object> data = new HashMap<>(launchNotification);
            launchNotification.clear();
            result.success(data);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public boolean onNewIntent(@NonNull Intent intent) {
        onTapIntent(intent);
        // Returning true reports the intent as handled by this plugin.
        return true;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // The recreated activity has a new binding. The launch intent is not read again, because
        // its payload may already have been delivered.
        activityBinding = binding;
        activityBinding.addOnNewIntentListener(this);
    }
}
