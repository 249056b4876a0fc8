// Stand-in for the plug-in list of Flutter's engine: the Flutter engine is the app's host and is
// not available to this build. Adding attaches a plug-in once; removing detaches it.
package io.flutter.embedding.engine.plugins;

import java.util.ArrayList;
import java.util.List;

public class PluginRegistry {
    private final FlutterPlugin.FlutterPluginBinding binding;
    private final List<FlutterPlugin> attached = new ArrayList<>();

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    public void add(FlutterPlugin plugin) {
        if (!attached.contains(plugin)) {
            attached.add(plugin);
            plugin.onAttachedToEngine(binding);
        }
    }

    public void remove(FlutterPlugin plugin) {
        if (attached.remove(plugin)) {
            plugin.onDetachedFromEngine(binding);
        }
    }

    public void removeAll() {
        for (FlutterPlugin plugin : new ArrayList<>(attached)) {
            remove(plugin);
        }
    }
}
