/*
 * Static wrappers that write debug and error lines to Android's Log under the caller's tag.
 */
package logging;

import android.util.Log;

public final class PushLog {
    private PushLog() {
    }

    public static void debug(String tag, String text) {
        Log.d(tag, text);
    }

    public static void error(String tag, String text) {
        Log.e(tag, text);
    }
}
