/*
 * Stand-in, shared by the makers' push SDK stand-ins in stubs/: it plays the makers' push servers,
 * which can't be reached here. A registration runs on a thread of its own and hands back an id derived
 * from the maker, the app's package name and the credentials; an empty credential is refused.
 */
package pushsdk;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class RegistrationServer {

    /** Receives the id, or null and the reason of a refusal. */
    public interface Listener {
        void onResult(String id, String refusal);
    }

    private static final Map<String, String> ids = new ConcurrentHashMap<>();

    private RegistrationServer() {
    }

    public static void register(Context context, String maker, Listener listener, String... credentials) {
        String packageName = context.getPackageName();
        new Thread(() -> {
            for (String credential : credentials) {
                if (credential == null || credential.isEmpty()) {
                    ids.remove(maker);
                    listener.onResult(null, "empty credential");
                    return;
                }
            }
            String seed = maker + "|" + packageName + "|" + String.join("|", credentials);
            String id = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
            ids.put(maker, id);
            listener.onResult(id, null);
        }, maker + "-push-registration").start();
    }

    /** The id last handed to the maker, or "" when it has none. */
    public static String idOf(String maker) {
        return ids.getOrDefault(maker, "");
    }
}
