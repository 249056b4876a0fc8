// Stand-in for Flutter's FlutterEngine: the Flutter engine is the app's host and is not available
// to this build. It runs no Dart; it holds the DartExecutor (with the messenger) and the plug-ins.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(
                context.getApplicationContext(), dartExecutor.getBinaryMessenger()));
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    /** Detaches every plug-in. */
    public void destroy() {
        plugins.removeAll();
    }
}
