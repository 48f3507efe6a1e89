/* Stand-in for Flutter's Android embedding, which no registry here serves: only what the plugin uses. */
package io.flutter.plugin.common;

/** Carries method calls between the platform side and Dart, one channel name each. No codec: calls go as objects. */
public interface BinaryMessenger {
    /** Sends a call from the platform side to Dart. */
    void send(String channel, MethodCall call);

    /** Sets the handler of Dart's calls on the channel; null removes it. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
