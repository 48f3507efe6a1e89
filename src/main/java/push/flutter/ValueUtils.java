package push.flutter;

public final class ValueUtils {
    private ValueUtils() {
    }

    /** The value, or defaultValue when the value is null. */
    public static <T> T orDefault(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }
}
