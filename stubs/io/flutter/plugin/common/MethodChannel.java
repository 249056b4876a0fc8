// Stand-in for Flutter's MethodChannel: the Flutter engine is the app's host and is not available
// to this build. A channel is a name on a BinaryMessenger; its handler answers calls sent by the
// Dart side, and invokeMethod sends a call to the Dart side.
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.sendToDart(name, new MethodCall(method, arguments));
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The reply to one call. */
    public interface Result {
        void success(Object result);

        /** The handler has no such method (Dart sees a missing plug-in). */
        void notImplemented();
    }
}
