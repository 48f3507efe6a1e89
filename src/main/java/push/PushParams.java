package push;

import java.util.HashMap;
import java.util.Map;

/** The credentials that a maker's {@link PushClient} registers with, by name. */
public class PushParams {
    private final Map<String, String> values = new HashMap<>();

    protected PushParams() {
    }

    /** Builds the credentials from pairs: key, value, key, value, and so on. */
    public static PushParams of(String... keysAndValues) {
        PushParams params = new PushParams();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /** The value given under key, or "" when there is none. */
    public String get(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
