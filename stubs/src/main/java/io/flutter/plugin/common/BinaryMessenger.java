// Stand-in for the Flutter engine's BinaryMessenger, which no registry serves. It keeps each
// channel's handler, and send() delivers a method call to it as the Dart side would.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** Sends a call to the channel's handler; a channel without one answers notImplemented. */
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        // The call is delivered at once and unencoded, while Flutter sends encoded bytes
        // asynchronously.
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) result.notImplemented();
        else handler.onMethodCall(call, result);
    }
}
