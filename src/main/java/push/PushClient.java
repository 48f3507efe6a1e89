package push;

import android.content.Context;

/**
 * One phone maker's push SDK, as the plugin drives it: {@link #init} registers with the SDK, and the
 * registration id that the SDK hands back, on a thread of its own, reaches the callback as "newToken".
 */
public interface PushClient {

    /** Receives what the SDK reports: a method name for Dart and its value. */
    interface ResultCallback {
        void onResult(String method, Object value);
    }

    void init(Context context, PushParams params, ResultCallback callback);

    /** The registration id that the SDK holds, or "" before one was handed back. */
    String getToken();
}
