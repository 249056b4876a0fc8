// Stand-in for Flutter's DartExecutor: the Flutter engine is the app's host and is not available to
// this build. It only holds the engine's BinaryMessenger.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor {
    private final BinaryMessenger binaryMessenger = new BinaryMessenger();

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }
}
