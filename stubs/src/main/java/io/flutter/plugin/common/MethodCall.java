// Stand-in for the Flutter engine's MethodCall, which no registry serves: a method name and its
// arguments, a map of name to value.
package io.flutter.plugin.common;

import java.util.Map;

public class MethodCall {
    public final String method;
    /**
     * This stub always takes a map, while Flutter's arguments may be any Object.
     */
    public final Map<String, Object> arguments;

    public MethodCall(String method, Map<String, Object> arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return arguments == null ? null : (T) arguments.get(key);
    }
}
