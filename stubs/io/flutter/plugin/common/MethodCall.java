/* Stand-in for Flutter's Android embedding, which no registry here serves: only what the plugin uses. */
package io.flutter.plugin.common;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T arguments() {
        return (T) arguments;
    }

    @Override
    public String toString() {
        return method + " " + arguments;
    }
}
