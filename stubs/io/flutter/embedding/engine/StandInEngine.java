/*
 * Stand-in for Flutter's engine, for a host of the plugin (the example and the tests): it is the
 * BinaryMessenger and the ActivityPluginBinding, passes Dart's calls in to the handler that a
 * MethodChannel set, records what the plugin sends to Dart, and hands a new intent to the listeners.
 * No codec and no Dart: calls and values go as objects.
 */
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class StandInEngine implements BinaryMessenger, ActivityPluginBinding {

    /** What Dart got back for a call: success, error (value is the code), notImplemented, or missingPlugin. */
    public static final class Reply implements MethodChannel.Result {
        public String kind;
        public Object value;

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            kind = "error";
            value = errorCode;
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
        }

        @Override
        public String toString() {
            return kind + (value != null ? " " + value : "");
        }
    }

    /** Every call that the plugin sent to Dart, in order. */
    public final List<MethodCall> sent = new ArrayList<>();
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final List<PluginRegistry.NewIntentListener> newIntentListeners = new ArrayList<>();
    private Activity activity;
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;

    public StandInEngine(Activity activity) {
        this.activity = activity;
        this.pluginBinding = new FlutterPlugin.FlutterPluginBinding(activity.getApplicationContext(), this);
    }

    /** Attaches the plugin to this engine, then to the activity when it is ActivityAware. */
    public void attach(FlutterPlugin plugin) {
        plugin.onAttachedToEngine(pluginBinding);
        if (plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(this);
        }
    }

    public void detachFromActivity(ActivityAware plugin) {
        plugin.onDetachedFromActivity();
    }

    /** As in Flutter, the old activity's binding, with its listeners, is dropped for a config change. */
    public void detachFromActivityForConfigChanges(ActivityAware plugin) {
        plugin.onDetachedFromActivityForConfigChanges();
        newIntentListeners.clear();
    }

    /** Reattaches the plugin to the activity that was recreated for a config change. */
    public void reattachToActivityForConfigChanges(ActivityAware plugin, Activity recreated) {
        activity = recreated;
        plugin.onReattachedToActivityForConfigChanges(this);
    }

    public void detachFromEngine(FlutterPlugin plugin) {
        plugin.onDetachedFromEngine(pluginBinding);
    }

    /** Passes a call from Dart in on the channel and returns the answer. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.kind = "missingPlugin";
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
        return reply;
    }

    /** Hands an intent that reached the activity to the listeners; true when one consumed it. */
    public boolean newIntent(Intent intent) {
        boolean consumed = false;
        for (PluginRegistry.NewIntentListener listener : new ArrayList<>(newIntentListeners)) {
            consumed |= listener.onNewIntent(intent);
        }
        return consumed;
    }

    @Override
    public void send(String channel, MethodCall call) {
        // As in Flutter, messages to Dart must come from the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("channel message sent off the main thread: " + call);
        }
        sent.add(call);
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void addOnNewIntentListener(PluginRegistry.NewIntentListener listener) {
        newIntentListeners.add(listener);
    }

    @Override
    public void removeOnNewIntentListener(PluginRegistry.NewIntentListener listener) {
        newIntentListeners.remove(listener);
    }
}
