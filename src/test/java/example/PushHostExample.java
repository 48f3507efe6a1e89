/*
 * Runs one session from start to finish: a launch carrying a tapped notification's extras,
 * initialize, waiting on the maker's registration, flushing the main looper, reading the token and
 * the launch payload twice, a tap while running, then detaching. Each step prints its reply,
 * followed by every event it caused, once and in order.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.StandInEngine;
import push.flutter.FlutterPushPlugin;

/**
 * The start: plays the host app of the plugin under Robolectric, as a Flutter app's engine would, and
 * prints every call, answer and event. The maker and its credentials come from -Dpush.type,
 * -Dpush.appId, -Dpush.appKey and -Dpush.appSecret.
 */
@RunWith(RobolectricTestRunner.class)
public class PushHostExample {
    private static final String CHANNEL = "com.lib.jf_flutter_push";
    private StandInEngine engine;
    /**
     * Index of the next entry of engine.sent to print; it only grows, so no event is printed
     * twice.
     */
    private int printed;

    @Test
    public void run() throws InterruptedException {
        String type = System.getProperty("push.type", "xiaomi");
        // A main-action launch with extras is what the plugin keeps as its launch payload, as the
        // tests check.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("orderId", "1001").putExtra("title", "Your order shipped");
        Activity activity = Robolectric.buildActivity(Activity.class, launch).create().get();
        engine = new StandInEngine(activity);
        FlutterPushPlugin plugin = new FlutterPushPlugin();
        engine.attach(plugin);
        System.out.println("attached to an activity launched by a tap: " + launch.getExtras());

        // All three keys are always sent, so whichever maker is chosen finds its own; each maker
        // class reads only the keys it needs.
        Map<String, Object> options = new HashMap<>();
        options.put("appId", System.getProperty("push.appId", "sample-app-id"));
        options.put("appKey", System.getProperty("push.appKey", "sample-app-key"));
        options.put("appSecret", System.getProperty("push.appSecret", "sample-app-secret"));
        Map<String, Object> args = new HashMap<>();
        args.put("type", type);
        args.put("options", options);
        call("initialize", args);
        // Registration answers on the SDK's thread; its token reaches Dart when the main looper runs.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Registration threads are found by their name suffix; the 5000 ms cap stops a stuck
            // registration from hanging the run.
            if (thread.getName().endsWith("-push-registration")) {
                thread.join(5000);
            }
        }
        // The token was posted to the main looper, so it reaches engine.sent only when the looper
        // is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        printEvents();

        call("getToken", null);
        call("getLaunchNotification", null);
        // Asked twice to show the payload is handed over only once: the second reply is an empty
        // map.
        call("getLaunchNotification", null);

        Intent tap = new Intent(Intent.ACTION_VIEW);
        // Each maker carries a tap differently: Vivo as a message id plus a pushData JSON string,
        // Xiaomi as a MiPushMessage under key_message, and the others as plain extras.
        if (type.equals("vivo")) {
            tap.putExtra("vivo_push_messageId", 42L).putExtra("pushData", "{\"orderId\":\"1002\"}");
        } else if (type.equals("xiaomi")) {
            MiPushMessage message = new MiPushMessage();
            message.setContent("{\"orderId\":\"1002\"}");
            tap.putExtra("key_message", message);
        } else {
            tap.putExtra("orderId", "1002");
        }
        System.out.println("tap while running: " + tap.getExtras() + " -> consumed " + engine.newIntent(tap));
        printEvents();

        // Activity first, then engine, the reverse of attach.
        engine.detachFromActivity(plugin);
        engine.detachFromEngine(plugin);
        // With the handler removed, the channel answers missingPlugin.
        System.out.println("detached; getLaunchNotification now -> " + engine.call(CHANNEL, "getLaunchNotification", null));
    }

    private void call(String method, Object arguments) {
        // Reply.toString gives the kind plus the value when one is set, such as "success" followed
        // by the token for getToken.
        System.out.println("dart -> " + method + " " + arguments + ": " + engine.call(CHANNEL, method, arguments));
        printEvents();
    }

    private void printEvents() {
        // Starting from printed, rather than zero, skips events already shown.
        for (; printed < engine.sent.size(); printed++) {
            System.out.println("event -> dart: " + engine.sent.get(printed));
        }
    }
}
