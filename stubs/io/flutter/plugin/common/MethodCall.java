// Stand-in for Flutter's MethodCall: the Flutter engine is the app's host and is not available to
// this build, so this plain class carries a method name and its arguments (a Map from the Dart side).
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument under key, or null when the arguments are not a Map or lack the key. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return arguments instanceof Map ? (T) ((Map<?, ?>) arguments).get(key) : null;
    }

    @Override
    public String toString() {
        return "MethodCall(" + method + ", " + arguments + ")";
    }
}
