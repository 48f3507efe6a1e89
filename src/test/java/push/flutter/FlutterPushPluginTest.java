/*
 * Checks the plugin through StandInEngine's channel and intent hooks: replies to initialize,
 * getToken and getLaunchNotification, the payloads sent as "newNotification" for taps, and
 * "newToken" for each maker. Registration results arrive on other threads and must reach Dart only
 * once the main looper runs, so the tests join those threads and idle the looper as separate
 * steps. Each test starts with a fresh engine and plugin, so sent holds only its own events.
 */
package push.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import io.flutter.embedding.engine.StandInEngine;
import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class FlutterPushPluginTest {
    private static final String CHANNEL = "com.lib.jf_flutter_push";
    private StandInEngine engine;
    private FlutterPushPlugin plugin;

    /**
     * A main launch with no extras, so the plugin starts with no launch payload.
     */
    @Before
    public void setUp() {
        start(new Intent(Intent.ACTION_MAIN));
    }

    /**
     * Replaces the activity, the engine and the plugin together; a test that calls this again
     * starts clean.
     */
    private void start(Intent launch) {
        Activity activity = Robolectric.buildActivity(Activity.class, launch).create().get();
        engine = new StandInEngine(activity);
        plugin = new FlutterPushPlugin();
        engine.attach(plugin);
    }

    private StandInEngine.Reply call(String method, Object arguments) {
        return engine.call(CHANNEL, method, arguments);
    }

    /**
     * options is passed as is, so a test can send a non-map value.
     */
    private static Map<String, Object> initArgs(String type, Object options) {
        Map<String, Object> args = new HashMap<>();
        args.put("type", type);
        args.put("options", options);
        return args;
    }

    /**
     * Arguments alternate key and value; a HashMap takes null values, which the JSON cases need.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Values of the calls with that name that the plugin sent to Dart. */
    private List<Object> sent(String method) {
        List<Object> values = new ArrayList<>();
        for (MethodCall call : engine.sent) {
            if (call.method.equals(method)) {
                values.add(call.arguments);
            }
        }
        return values;
    }

    /** Waits for the SDKs' registration threads to end, without running the main looper. */
    private static void joinRegistrations() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().endsWith("-push-registration")) {
                thread.join(5000);
            }
        }
    }

    private static void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Extras go through putExtra(String, Serializable), so each value must be Serializable, as
     * String, Long, HashMap and MiPushMessage are.
     */
    private static Intent tap(Object... extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        for (Map.Entry<String, Object> extra : map(extras).entrySet()) {
            intent.putExtra(extra.getKey(), (Serializable) extra.getValue());
        }
        return intent;
    }

    @Test
    public void engineAttachAnswersOnTheChannelAndDetachRemovesTheHandler() throws Exception {
        start(new Intent(Intent.ACTION_MAIN).putExtra("orderId", "7"));
        assertEquals("notImplemented", call("unknownMethod", null).kind);

        engine.detachFromEngine(plugin);

        assertEquals("missingPlugin", call("getLaunchNotification", null).kind);
        assertTrue(plugin.launchNotification.isEmpty());
        // An SDK callback that comes later on its own thread is dropped.
        Executors.newSingleThreadExecutor().submit(() -> plugin.dispatchResult("newToken", "late")).get();
        idleMainLooper();
        assertTrue(engine.sent.isEmpty());
    }

    @Test
    public void huaweiLeavesTappedNotificationsToTheSdk() {
        StandInEngine.Reply reply = call("initialize", initArgs("huawei", map()));
        assertEquals("success", reply.kind);
        assertEquals(null, reply.value);

        engine.newIntent(tap("title", "hi"));

        assertTrue(engine.sent.isEmpty());
    }

    @Test
    public void initializeErrors() {
        // Reply.value holds the error code: "not impl" for an unknown type, and "args error, check
        // pls." when the arguments are null.
        assertEquals("not impl", call("initialize", initArgs("nokia", map())).value);
        assertEquals("args error, check pls.", call("initialize", null).value);
        assertTrue(engine.sent.isEmpty());
    }

    @Test
    public void getTokenIsEmptyBeforeAnyMakerIsInitialized() {
        StandInEngine.Reply reply = call("getToken", null);
        assertEquals("success", reply.kind);
        assertEquals("", reply.value);
        assertTrue(engine.sent.isEmpty());
    }

    @Test
    public void launchPayloadIsKeptOnlyForMainAndDeliveredOnce() {
        start(new Intent(Intent.ACTION_MAIN).putExtra("orderId", "7"));
        assertEquals(map("orderId", "7"), call("getLaunchNotification", null).value);
        assertEquals(map(), call("getLaunchNotification", null).value);

        start(new Intent(Intent.ACTION_VIEW).putExtra("orderId", "8"));
        assertEquals(map(), call("getLaunchNotification", null).value);
    }

    @Test
    public void tapWhileRunningSendsTheParsedPayload() {
        MiPushMessage message = new MiPushMessage();
        message.setContent("{\"orderId\":\"9\"}");
        HashMap<String, Object> vivoMap = new HashMap<>(map("orderId", "6"));

        assertTrue(engine.newIntent(tap("vivo_push_messageId", 5L,
                "pushData", "{\"order\":{\"id\":5,\"tags\":[\"a\",{\"b\":null}]},\"note\":null}")));
        engine.newIntent(tap("vivo_push_messageId", 6L, "pushData", vivoMap));
        engine.newIntent(tap("key_message", message));
        engine.newIntent(tap("title", "hi", "count", 3L));
        // Nothing parsed: a vivo id alone, and no extras at all.
        engine.newIntent(tap("vivo_push_messageId", 4L));
        engine.newIntent(new Intent(Intent.ACTION_VIEW));

        Map<String, Object> tags = map("b", null);
        assertEquals(Arrays.asList(
                map("vivo_push_messageId", 5L, "note", null,
                        "order", map("id", 5, "tags", Arrays.asList("a", tags))),
                map("vivo_push_messageId", 6L, "orderId", "6"),
                map("orderId", "9"),
                map("title", "hi", "count", 3L)), sent("newNotification"));
    }

    @Test
    public void activityDetachRemovesTheNewIntentListener() {
        engine.detachFromActivity(plugin);

        assertFalse(engine.newIntent(tap("title", "hi")));
        assertTrue(engine.sent.isEmpty());
    }

    @Test
    public void tapAfterTheActivityIsRecreatedForAConfigChangeStillReachesDart() {
        Activity recreated = Robolectric.buildActivity(Activity.class).create().get();
        engine.detachFromActivityForConfigChanges(plugin);
        engine.reattachToActivityForConfigChanges(plugin, recreated);

        assertTrue(engine.newIntent(tap("title", "hi")));
        assertEquals(Arrays.asList(map("title", "hi")), sent("newNotification"));
        assertEquals(recreated, plugin.activityBinding.getActivity());
    }

    @Test
    public void dispatchResultReachesDartOnlyThroughTheMainLooperAndDropsAnEmptyMethod() throws Exception {
        Thread sdkThread = new Thread(() -> {
            plugin.dispatchResult("newToken", "t1");
            plugin.dispatchResult("", "t2");
        });
        sdkThread.start();
        sdkThread.join();
        assertTrue(engine.sent.isEmpty());

        idleMainLooper();
        plugin.dispatchResult("", "t3");

        assertEquals(1, engine.sent.size());
        assertEquals(Arrays.asList("t1"), sent("newToken"));
    }

    /**
     * Nothing is sent before the looper idles; afterwards there is exactly one non-empty token,
     * and it matches what getToken returns.
     */
    private void assertMakerRegisters(String type, Map<String, Object> options) throws Exception {
        assertEquals("success", call("initialize", initArgs(type, options)).kind);
        joinRegistrations();
        assertTrue(engine.sent.isEmpty());

        idleMainLooper();
        List<Object> tokens = sent("newToken");
        assertEquals(1, tokens.size());
        assertNotEquals("", tokens.get(0));
        assertEquals(tokens.get(0), call("getToken", null).value);
    }

    /**
     * Each maker test passes only the keys that its maker class reads.
     */
    @Test
    public void xiaomiRegistersAndHandsItsTokenToDart() throws Exception {
        assertMakerRegisters("xiaomi", map("appId", "mi-id", "appKey", "mi-key"));
    }

    @Test
    public void oppoRegistersAndHandsItsTokenToDart() throws Exception {
        assertMakerRegisters("oppo", map("appKey", "op-key", "appSecret", "op-secret"));
    }

    @Test
    public void vivoRegistersAndHandsItsTokenToDart() throws Exception {
        assertMakerRegisters("vivo", map("appId", "vi-id", "appKey", "vi-key"));
    }

    @Test
    public void honorRegistersAndHandsItsTokenToDart() throws Exception {
        assertMakerRegisters("honor", map("appId", "ho-id"));
    }

    @Test
    public void refusedRegistrationSendsNoToken() throws Exception {
        // Options that are not a map leave every credential empty, which the SDK refuses.
        assertEquals("success", call("initialize", initArgs("xiaomi", "not a map")).kind);
        joinRegistrations();
        idleMainLooper();

        assertTrue(engine.sent.isEmpty());
        // The refusal leaves the maker without an id, and the log under the Xiaomi tag shows that
        // the failure path ran.
        assertEquals("", plugin.pushImpl.getToken());
        assertFalse(ShadowLog.getLogsForTag("<Push_Xiaomi>").isEmpty());
    }
}
