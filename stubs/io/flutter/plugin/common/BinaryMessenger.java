// Stand-in for Flutter's BinaryMessenger: the Flutter engine is the app's host and is not available
// to this build. No bytes cross here: handlers are kept by channel name, and the public methods
// below are the Dart side's end, so a test or a run can send calls as Dart would and see the calls
// the Android side makes back.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, List<MethodCall>> toDart = new HashMap<>();

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    void sendToDart(String channel, MethodCall call) {
        toDart.computeIfAbsent(channel, c -> new ArrayList<>()).add(call);
    }

    /**
     * Dart side: sends call on channel; reply gets the handler's answer, if it gives one. Returns
     * false when no handler is set on the channel (Dart would see a missing plug-in).
     */
    public boolean send(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMethodCall(call, reply);
        return true;
    }

    /** Dart side: the calls the Android side has made on channel so far, oldest first. */
    public List<MethodCall> received(String channel) {
        return toDart.getOrDefault(channel, new ArrayList<>());
    }
}
